/*
 * Persisted group of key/value Attribute records tied to an AttributeGroupDefinition and,
 * optionally, to a parent group. A value is looked up in the group's own attribute first, then up
 * the parent chain, then in the definition. A transient key-to-Attribute map is built lazily from
 * the attribute set and cleared by add and remove, so changes should go through those two methods.
 * The group also renders itself as JSON or a DOM element, in a short or detailed form. Identity,
 * hashing and ordering all use the uid, ignoring case.
 */
package com.calberel.attribute;

import com.calberel.kiwi.Environment;
import com.calberel.kiwi.EnvironmentObject;
import com.calberel.sheet.Choice;
import com.calberel.utils.ValueType;
import com.calberel.utils.WidgetType;
import com.calberel.utils.domain.APIUtils;
import com.calberel.utils.domain.DatedObject;
import com.calberel.utils.domain.UidGen;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Entity
@Table(name = "ATTRIBUTE_GROUP")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class AttributeGroup implements EnvironmentObject, DatedObject, Comparable, Serializable {

    /**
     * Database key assigned on insert; equals, hashCode and compareTo use uid, not this field.
     */
    @Id
    @GeneratedValue
    private Long id;

    /**
     * Filled by the no-arg constructor through UidGen, and setUid ignores null, so identity
     * methods can call getUid() without a null check.
     */
    @Column(name = "UID", unique = true, nullable = false, length = 12)
    private String uid = "";

    @ManyToOne(optional = false)
    @JoinColumn(name = "ENVIRONMENT_ID")
    private Environment environment;

    @ManyToOne(optional = false)
    @JoinColumn(name = "ATTRIBUTE_GROUP_DEFINITION_ID")
    private AttributeGroupDefinition attributeGroupDefinition;

    /**
     * Optional link that value lookup climbs when this group has no usable value of its own.
     */
    @ManyToOne(optional = true)
    @JoinColumn(name = "PARENT_ID")
    private AttributeGroup parent;

    @Column(name = "OWNED", nullable = false)
    private Boolean owned = true;

    @Column(name = "NAME", length = 100, nullable = false)
    private String name = "";

    /**
     * Loaded with the group and cascaded on every persistence operation, so saving or deleting the
     * group does the same to its attributes.
     */
    @OneToMany(mappedBy = "attributeGroup", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
    private Set<Attribute> attributes = new HashSet<Attribute>();

    /**
     * Lookup cache keyed by Attribute.getKey(); it is not persisted and is rebuilt on demand after
     * add or remove sets it to null.
     */
    @Transient
    private Map<String, Attribute> attributeMap;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATED")
    private Date created = null;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "MODIFIED")
    private Date modified = null;

    /**
     * JPA optimistic-lock counter: the provider bumps it on each update and rejects a write based
     * on a stale version.
     */
    @Version
    @Column(name = "VERSION")
    private Long version;

    /**
     * Each new instance gets a fresh uid, including ones the persistence provider creates before
     * loading stored columns.
     */
    public AttributeGroup() {
        super();
        this.setUid(UidGen.getUid());
    }

    public AttributeGroup(AttributeGroupDefinition attributeGroupDefinition) {
        this();
        // The environment is taken from the definition, so the group and its definition share one
        // environment.
        this.setEnvironment(attributeGroupDefinition.getEnvironment());
        this.setAttributeGroupDefinition(attributeGroupDefinition);
    }

    public AttributeGroup(AttributeGroupDefinition attributeGroupDefinition, AttributeGroup parent) {
        this(attributeGroupDefinition);
        this.setParent(parent);
    }

    @Transient
    public boolean add(Attribute attribute) {
        // The set changes first, and then the cache is dropped under the same lock that
        // getAttributeMap builds under, so the next lookup rebuilds from the updated set.
        this.getAttributes().add(attribute);
        // invalidate attributeMap
        synchronized (this) {
            this.attributeMap = null;
        }
        // Returns true even when the set already held the attribute.
        return true;
    }

    @Transient
    public boolean remove(Attribute attribute) {
        this.getAttributes().remove(attribute);
        // invalidate attributeMap
        synchronized (this) {
            this.attributeMap = null;
        }
        // Returns true even when the attribute was not in the set.
        return true;
    }

    public String toString() {
        return "AttributeGroup(" + getUid() + ")";
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AttributeGroup)) return false;
        AttributeGroup ag = (AttributeGroup) o;
        // Uids that differ only in case, such as "Ab1" and "ab1", count as the same group.
        return getUid().equalsIgnoreCase(ag.getUid());
    }

    public int compareTo(Object o) throws ClassCastException {
        if (this == o) return 0;
        if (this.equals(o)) return 0;
        // Reached only when equals is false; an argument that is not an AttributeGroup fails this
        // cast with ClassCastException.
        AttributeGroup ag = (AttributeGroup) o;
        return getUid().compareToIgnoreCase(ag.getUid());
    }

    public int hashCode() {
        // Lower-casing with the root locale lets uids that differ only in case hash alike,
        // matching the case-insensitive equals.
        return getUid().toLowerCase(Locale.ROOT).hashCode();
    }

    @Transient
    public JSONObject getJSONObject() throws JSONException {
        return this.getJSONObject(true);
    }

    @Transient
    public JSONObject getJSONObject(boolean detailed) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("uid", this.getUid());
        object.put("attributeGroupDefinition", this.getAttributeGroupDefinition().getIdentityJSONObject());
        if (this.getParent() != null) {
            object.put("parent", this.getParent().getIdentityJSONObject());
        }
        object.put("owned", this.getOwned());
        object.put("name", this.getName());
        if (detailed) {
            object.put("environment", this.getEnvironment().getIdentityJSONObject());
            object.put("created", this.getCreated());
            object.put("modified", this.getModified());
        }
        return object;
    }

    @Transient
    public JSONObject getIdentityJSONObject() throws JSONException {
        return APIUtils.getIdentityJSONObject(this);
    }

    @Transient
    public Element getElement(Document document) {
        return this.getElement(document, true);
    }

    @Transient
    public Element getElement(Document document, boolean detailed) {
        Element element = document.createElement("AttributeGroup");
        element.setAttribute("uid", this.getUid());
        element.appendChild(this.getAttributeGroupDefinition().getIdentityElement(document));
        if (this.getParent() != null) {
            element.appendChild(this.getParent().getIdentityElement(document));
        }
        element.appendChild(APIUtils.getElement(document, "Owned", this.getOwned().toString()));
        element.appendChild(APIUtils.getElement(document, "Name", this.getName()));
        if (detailed) {
            element.appendChild(this.getEnvironment().getIdentityElement(document));
            element.setAttribute("created", this.getCreated().toString());
            element.setAttribute("modified", this.getModified().toString());
        }
        return element;
    }

    @Transient
    public Element getIdentityElement(Document document) {
        return APIUtils.getIdentityElement(document, this);
    }

    /**
     * Trim surrounding whitespace from the name.
     */
    @Transient
    public void fixName() {
        if (name != null) {
            name = name.trim();
        }
    }

    /**
     * Get attributes for this AttributeGroup as a sorted List.
     *
     * @return Attribute List
     */
    @Transient
    public List<Attribute> getAttributeList() {
        // The TreeSet sorts by Attribute's own ordering. Copying into an ArrayList detaches the
        // result, so editing the list does not change the group's set.
        return new ArrayList<Attribute>(new TreeSet<Attribute>(this.getAttributes()));
    }

    @Transient
    public List<AttributeLineItem> getAttributeLineItems() {
        List<AttributeLineItem> attributeLineItems = new ArrayList<AttributeLineItem>();
        AttributeLineItem attributeLineItem;
        Attribute attribute;
        AttributeDefinition attributeDefinition;
        for (Choice choice : this.getAttributeGroupDefinition().getResolvedKeyChoices().getChoices()) {
            attributeLineItem = new AttributeLineItem();
            attributeLineItem.setKey(choice.getName());
            attributeLineItem.setLabel(choice.getValue());
            attributeLineItem.setValue(this.getValue(choice.getName()));
            attributeLineItem.setResolvedValue(this.getResolvedValue(choice.getName()));
            attributeLineItem.setInheritedValue(this.getInheritedValue(choice.getName()));
            attribute = this.getAttribute(choice.getName());
            if (attribute != null) {
                attributeLineItem.setAttribute(attribute);
            }
            attributeDefinition = this.getAttributeGroupDefinition().getAttributeDefinition(choice.getName());
            if (attributeDefinition != null) {
                attributeLineItem.setAttributeDefinition(attributeDefinition);
                attributeLineItem.setValueType(attributeDefinition.getResolvedValueType());
                attributeLineItem.setWidgetType(attributeDefinition.getResolvedWidgetType());
            } else {
                attributeLineItem.setValueType(this.getAttributeGroupDefinition().getValueType());
                attributeLineItem.setWidgetType(this.getAttributeGroupDefinition().getWidgetType());
            }
            attributeLineItems.add(attributeLineItem);
        }
        return attributeLineItems;
    }

    @Transient
    public Map<String, String> getValueMap() {
        Map<String, String> valueMap = new HashMap<String, String>();
        String value;
        for (Choice choice : this.getAttributeGroupDefinition().getResolvedKeyChoices().getChoices()) {
            value = this.getResolvedValue(choice.getName());
            if (value == null) {
                value = "";
            }
            valueMap.put(choice.getName(), value);
        }
        return valueMap;
    }

    @Transient
    public Attribute getAttribute(String key) {
        return this.getAttributeMap().get(key);
    }

    @Transient
    public Attribute getResolvedAttribute(String key) {
        Attribute attribute = this.getAttribute(key);
        if ((attribute == null) && (this.getParent() != null)) {
            attribute = this.getParent().getResolvedAttribute(key);
        }
        return attribute;
    }

    @Transient
    public String getValue(String key) {
        // try to find
        Attribute attribute = this.getAttributeMap().get(key);
        if (attribute != null) {
            return attribute.getValue();
        }
        return null;
    }

    @Transient
    public String getResolvedValue(String key) {
        String value = getValue(key);
        // if null or "", climb up AttributeGroup tree
        if (((value == null) || (value.length() == 0)) && (this.getParent() != null)) {
            value = this.getParent().getResolvedValue(key);
        }
        // if null or "", grab AttributeGroupDefinition's default
        if ((value == null) || (value.length() == 0)) {
            value = this.getAttributeGroupDefinition().getValue(key);
        }
        return value;
    }

    @Transient
    public static int getResolvedValue(AttributeGroup attributeGroup, String key, int defaultValue) {
        // avoids NPE for a null AttributeGroup
        if (attributeGroup != null) {
            return attributeGroup.getResolvedValue(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    @Transient
    public int getResolvedValue(String key, int defaultValue) {
        String valueStr = this.getResolvedValue(key);
        if (valueStr != null) {
            try {
                return Integer.parseInt(valueStr);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    @Transient
    public String getResolvedValue(String key, String defaultValue) {
        String valueStr = this.getResolvedValue(key);
        if (valueStr != null) {
            return valueStr;
        } else {
            return defaultValue;
        }
    }

    @Transient
    public String getInheritedValue(String key) {
        // climb up AttributeGroup tree
        String value = null;
        if (this.getParent() != null) {
            value = this.getParent().getResolvedValue(key);
        }
        // if null or "", grab AttributeGroupDefinition's default
        if ((value == null) || (value.length() == 0)) {
            value = this.getAttributeGroupDefinition().getValue(key);
        }
        return value;
    }

    @Transient
    public Map<String, Attribute> getAttributeMap() {
        if (attributeMap == null) {
            synchronized (this) {
                if (attributeMap == null) {
                    attributeMap = new HashMap<String, Attribute>();
                    for (Attribute attribute : this.getAttributes()) {
                        attributeMap.put(attribute.getKey(), attribute);
                    }
                }
            }
        }
        return attributeMap;
    }

    @Transient
    public boolean hasAttributes() {
        return !this.getAttributes().isEmpty();
    }

    /**
     * Create an Attribute for each resolved key choice that has none yet.
     * Preserve existing Attributes.
     */
    @Transient
    public void createMissingAttributes() {
        Map<String, Attribute> attributeMap = this.getAttributeMap();
        for (Choice choice : this.getAttributeGroupDefinition().getResolvedKeyChoices().getChoices()) {
            if (!attributeMap.containsKey(choice.getName())) {
                // The local map was taken before the loop and is not updated by add(), which only
                // clears the field; the next getAttributeMap call rebuilds it with the new
                // attributes.
                add(new Attribute(this, choice.getName()));
            }
        }
    }

    @Transient
    public ValueType getResolvedValueType(String key) {
        AttributeDefinition attributeDefinition =
                this.getAttributeGroupDefinition().getAttributeDefinition(key);
        if (attributeDefinition != null) {
            return attributeDefinition.getResolvedValueType();
        } else {
            return this.getAttributeGroupDefinition().getValueType();
        }
    }

    @Transient
    public WidgetType getResolvedWidgetType(String key) {
        AttributeDefinition attributeDefinition =
                this.getAttributeGroupDefinition().getAttributeDefinition(key);
        if (attributeDefinition != null) {
            return attributeDefinition.getResolvedWidgetType();
        } else {
            return this.getAttributeGroupDefinition().getWidgetType();
        }
    }

    @PrePersist
    public void onCreate() {
        // On first insert, modified is set to the same instant as created.
        this.setCreated(Calendar.getInstance().getTime());
        this.setModified(this.getCreated());
    }

    @PreUpdate
    public void onModify() {
        this.setModified(Calendar.getInstance().getTime());
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Null is ignored, so the uid stays set once assigned.
     */
    public void setUid(String uid) {
        if (uid != null) {
            this.uid = uid;
        }
    }

    public Environment getEnvironment() {
        return environment;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public AttributeGroupDefinition getAttributeGroupDefinition() {
        return attributeGroupDefinition;
    }

    /**
     * Null is ignored and the current definition is kept, since lookups and JSON output call
     * methods on it without a null check.
     */
    public void setAttributeGroupDefinition(AttributeGroupDefinition attributeGroupDefinition) {
        if (attributeGroupDefinition != null) {
            this.attributeGroupDefinition = attributeGroupDefinition;
        }
    }

    public AttributeGroup getParent() {
        return parent;
    }

    public void setParent(AttributeGroup parent) {
        this.parent = parent;
    }

    public Boolean getOwned() {
        return owned;
    }

    /**
     * Null is ignored, keeping the column's non-null value.
     */
    public void setOwned(Boolean owned) {
        if (owned != null) {
            this.owned = owned;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Null becomes "" to satisfy the non-null NAME column.
        if (name == null) {
            name = "";
        }
        this.name = name;
    }

    public Set<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(Set<Attribute> attributes) {
        // Null is ignored, so getAttributes() never returns null.
        if (attributes != null) {
            this.attributes = attributes;
        }
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getModified() {
        return modified;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }
}
