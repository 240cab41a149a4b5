/*
 * A persisted key-value entry belonging to one AttributeGroup. Its identity is a uid set at
 * construction, not its database id. Equality and hashing both use the uid and ignore case, while
 * ordering uses the key, so two attributes with the same key but different uids are unequal yet
 * compare as 0.
 */
package com.calberel.attribute;

import com.calberel.utils.domain.UidGen;

import java.io.Serializable;
import java.util.Locale;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The value of one key in an AttributeGroup. Attributes sort by key.
 */
@Entity
@Table(name = "ATTRIBUTE")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class Attribute implements Comparable<Attribute>, Serializable {

    @Id
    @GeneratedValue
    private Long id;

    @Column(name = "UID", unique = true, nullable = false, length = 12)
    private String uid = "";

    @ManyToOne(optional = false)
    @JoinColumn(name = "ATTRIBUTE_GROUP_ID")
    private AttributeGroup attributeGroup;

    @Column(name = "ATTRIBUTE_KEY", length = 100, nullable = false)
    private String key = "";

    @Column(name = "ATTRIBUTE_VALUE", length = 4000)
    private String value;

    public Attribute() {
        super();
        this.uid = UidGen.getUid();
    }

    public Attribute(AttributeGroup attributeGroup, String key) {
        this();
        this.attributeGroup = attributeGroup;
        this.key = key;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Attribute)) return false;
        // Uids are matched ignoring case; hashCode lowercases with Locale.ROOT, so equal objects
        // hash alike whatever the default locale.
        return uid.equalsIgnoreCase(((Attribute) o).uid);
    }

    public int hashCode() {
        return uid.toLowerCase(Locale.ROOT).hashCode();
    }

    public int compareTo(Attribute attribute) {
        // Plain String ordering, case-sensitive: "Size" sorts before "colour" because uppercase
        // letters have lower code points.
        return getKey().compareTo(attribute.getKey());
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
