/*
 * A persisted environment identified by a uid, with a name and an items-per-page count that
 * defaults to 10. It has no setters, so its values come only from the database or the field
 * defaults.
 */
package com.calberel.kiwi;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The space that attribute group definitions and attribute groups are kept in.
 */
@Entity
@Table(name = "ENVIRONMENT")
public class Environment implements Serializable {

    @Id
    @GeneratedValue
    private Long id;

    @Column(name = "UID", unique = true, nullable = false, length = 12)
    private String uid = "";

    @Column(name = "NAME", length = 100, nullable = false)
    private String name = "";

    @Column(name = "ITEMS_PER_PAGE", nullable = false)
    private Integer itemsPerPage = 10;

    /**
     * Only uid and name, not the page size.
     */
    @Transient
    public JSONObject getIdentityJSONObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("uid", this.getUid());
        object.put("name", this.getName());
        return object;
    }

    @Transient
    public Element getIdentityElement(Document document) {
        // Identity goes into attributes, not child elements, so the returned element has no
        // children.
        Element element = document.createElement("Environment");
        element.setAttribute("uid", this.getUid());
        element.setAttribute("name", this.getName());
        return element;
    }

    public Long getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }
}
