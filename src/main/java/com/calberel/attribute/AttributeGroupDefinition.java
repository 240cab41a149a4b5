/*
 * A persisted entity owned by one Environment that holds its key list as a single string, default
 * value and widget types, and a set of per-key AttributeDefinitions. Lookups by key scan that set,
 * and getResolvedKeyChoices joins the key list with each definition's label to build display
 * choices. The set is mapped by each definition's own group reference and cascades all operations.
 * The JSON and XML renderings cover only the group's own fields, and the identity forms come from
 * APIUtils.
 */
package com.calberel.attribute;

import com.calberel.kiwi.Environment;
import com.calberel.kiwi.EnvironmentObject;
import com.calberel.sheet.Choice;
import com.calberel.sheet.Choices;
import com.calberel.utils.ValueType;
import com.calberel.utils.WidgetType;
import com.calberel.utils.domain.APIUtils;
import com.calberel.utils.domain.DatedObject;
import com.calberel.utils.domain.UidGen;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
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

/**
 * The shape of an AttributeGroup: its comma-separated keys, the value and widget types they take
 * by default, and an AttributeDefinition for each key that needs more.
 */
@Entity
@Table(name = "ATTRIBUTE_GROUP_DEFINITION")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class AttributeGroupDefinition implements EnvironmentObject, DatedObject, Serializable {

    @Id
    @GeneratedValue
    private Long id;

    @Column(name = "UID", unique = true, nullable = false, length = 12)
    private String uid = "";

    @ManyToOne(optional = false)
    @JoinColumn(name = "ENVIRONMENT_ID")
    private Environment environment;

    @Column(name = "NAME", length = 100, nullable = false)
    private String name = "";

    /**
     * Kept as one string of at most 4000 characters; getResolvedKeyChoices trims each entry and
     * skips empty ones.
     */
    @Column(name = "KEY_LIST", length = 4000, nullable = false)
    private String keys = "";

    /**
     * Default for every key whose AttributeDefinition leaves its own type null; the setters ignore
     * null, so these stay set.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "VALUE_TYPE", nullable = false)
    private ValueType valueType = ValueType.TEXT;

    @Enumerated(EnumType.STRING)
    @Column(name = "WIDGET_TYPE", nullable = false)
    private WidgetType widgetType = WidgetType.INPUT;

    /**
     * Eagerly loaded and cascaded: persisting, merging or removing this group does the same to
     * every definition in the set. Each definition's attributeGroupDefinition field owns the
     * relation, so adding to this set alone does not set the foreign key; the definition must also
     * point at this group, as its two-argument constructor arranges.
     */
    @OneToMany(mappedBy = "attributeGroupDefinition", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
    private Set<AttributeDefinition> attributeDefinitions = new HashSet<AttributeDefinition>();

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATED")
    private Date created = null;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "MODIFIED")
    private Date modified = null;

    @Version
    @Column(name = "VERSION")
    private Long version;

    public AttributeGroupDefinition() {
        super();
        this.setUid(UidGen.getUid());
    }

    public AttributeGroupDefinition(Environment environment) {
        this();
        this.setEnvironment(environment);
    }

    @Transient
    public boolean add(AttributeDefinition attributeDefinition) {
        // This is a HashSet add, so a definition whose uid equals an existing one ignoring case is
        // refused and false is returned. A member's uid must not change while it is in the set, or
        // it stays filed under its old hash.
        return this.getAttributeDefinitions().add(attributeDefinition);
    }

    @Transient
    public boolean remove(AttributeDefinition attributeDefinition) {
        // Removal matches by uid ignoring case, not by object identity. With cascade ALL but no
        // orphan removal, dropping a definition from the set does not by itself delete its row.
        return this.getAttributeDefinitions().remove(attributeDefinition);
    }

    public String toString() {
        return "AttributeGroupDefinition(" + getUid() + ")";
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AttributeGroupDefinition)) return false;
        AttributeGroupDefinition agd = (AttributeGroupDefinition) o;
        return getUid().equalsIgnoreCase(agd.getUid());
    }

    public int hashCode() {
        return getUid().toLowerCase(Locale.ROOT).hashCode();
    }

    @Transient
    public AttributeDefinition getAttributeDefinition(String key) {
        for (AttributeDefinition attributeDefinition : this.getAttributeDefinitions()) {
            // Exact, case-sensitive key match in one pass over the whole set; a null key or a key
            // no definition has gives null.
            if (attributeDefinition.getKey().equals(key)) {
                return attributeDefinition;
            }
        }
        return null;
    }

    /**
     * The default value of the key, from its AttributeDefinition; null when the key has none.
     */
    @Transient
    public String getValue(String key) {
        AttributeDefinition attributeDefinition = this.getAttributeDefinition(key);
        if (attributeDefinition != null) {
            return attributeDefinition.getValue();
        }
        return null;
    }

    /**
     * One Choice per key, in the order of keys: the name is the key, the value its
     * AttributeDefinition's label or, without one, the key itself.
     */
    @Transient
    public Choices getResolvedKeyChoices() {
        Choices choices = new Choices();
        // Example: keys " colour, size,,weight" gives colour, size and weight in that order, and
        // the empty entry between the commas is skipped. If size has a definition labelled "Size
        // (cm)", its choice shows that label, while colour and weight, having no labels, show
        // their keys.
        for (String key : this.getKeys().split(",")) {
            key = key.trim();
            if (key.length() > 0) {
                AttributeDefinition attributeDefinition = this.getAttributeDefinition(key);
                String label = (attributeDefinition != null) ? attributeDefinition.getLabel() : null;
                choices.add(new Choice(key, ((label == null) || (label.length() == 0)) ? key : label));
            }
        }
        return choices;
    }

    @Transient
    public JSONObject getJSONObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("uid", this.getUid());
        object.put("name", this.getName());
        object.put("keys", this.getKeys());
        object.put("valueType", this.getValueType());
        object.put("widgetType", this.getWidgetType());
        object.put("created", this.getCreated());
        object.put("modified", this.getModified());
        return object;
    }

    @Transient
    public JSONObject getIdentityJSONObject() throws JSONException {
        // AttributeDefinition uses this to nest a reference to its group in its own JSON.
        return APIUtils.getIdentityJSONObject(this);
    }

    @Transient
    public Element getElement(Document document) {
        Element element = document.createElement("AttributeGroupDefinition");
        element.setAttribute("uid", this.getUid());
        element.appendChild(APIUtils.getElement(document, "Name", this.getName()));
        element.appendChild(APIUtils.getElement(document, "Keys", this.getKeys()));
        // These toString calls depend on both types staying non-null, which their setters ensure
        // by ignoring null.
        element.appendChild(APIUtils.getElement(document, "ValueType", this.getValueType().toString()));
        element.appendChild(APIUtils.getElement(document, "WidgetType", this.getWidgetType().toString()));
        return element;
    }

    @Transient
    public Element getIdentityElement(Document document) {
        return APIUtils.getIdentityElement(document, this);
    }

    @PrePersist
    public void onCreate() {
        // Same timestamp scheme as AttributeDefinition: both fields get one instant on first save.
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

    public String getUid() {
        return uid;
    }

    /**
     * Null is ignored, so the setter cannot make the uid null; equals and hashCode depend on that.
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        if (name == null) {
            name = "";
        }
        this.name = name;
    }

    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        // Null becomes the empty string to satisfy the non-null column.
        if (keys == null) {
            keys = "";
        }
        this.keys = keys;
    }

    public ValueType getValueType() {
        return valueType;
    }

    public void setValueType(ValueType valueType) {
        if (valueType != null) {
            this.valueType = valueType;
        }
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(WidgetType widgetType) {
        if (widgetType != null) {
            this.widgetType = widgetType;
        }
    }

    public Set<AttributeDefinition> getAttributeDefinitions() {
        return attributeDefinitions;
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
}
