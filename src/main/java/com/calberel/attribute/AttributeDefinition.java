/*
 * A persisted entity describing one key: its label, explanation, default value, options, style,
 * mandatory flag and validation text. Its own value and widget types are optional, and the
 * resolved getters fill them from the owning group definition. JPA lifecycle callbacks stamp the
 * created and modified times, and the version column gives optimistic locking. Identity rests on a
 * uid assigned at construction and compared without regard to case, and the object renders itself
 * as JSON or as a DOM element.
 */
package com.calberel.attribute;

import com.calberel.utils.ValueType;
import com.calberel.utils.WidgetType;
import com.calberel.utils.domain.APIUtils;
import com.calberel.utils.domain.DatedObject;
import com.calberel.utils.domain.UidGen;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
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
 * How one key of an AttributeGroupDefinition is shown and checked, and its default value. A null
 * value type or widget type falls back to the group definition's.
 */
@Entity
@Table(name = "ATTRIBUTE_DEFINITION")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class AttributeDefinition implements DatedObject, Serializable {

    @Id
    @GeneratedValue
    private Long id;

    /**
     * Set from UidGen in the no-arg constructor, which JPA also uses when loading, so a loaded
     * row's column value then replaces the generated one; the column holds at most 12 characters.
     */
    @Column(name = "UID", unique = true, nullable = false, length = 12)
    private String uid = "";

    @ManyToOne(optional = false)
    @JoinColumn(name = "ATTRIBUTE_GROUP_DEFINITION_ID")
    private AttributeGroupDefinition attributeGroupDefinition;

    @Column(name = "ATTRIBUTE_KEY", length = 100, nullable = false)
    private String key = "";

    @Column(name = "LABEL", length = 100)
    private String label;

    @Column(name = "EXPLANATION", length = 4000)
    private String explanation;

    @Column(name = "DEFAULT_VALUE", length = 4000)
    private String value;

    @Column(name = "OPTION_LIST", length = 4000)
    private String options;

    @Column(name = "STYLE", length = 100)
    private String style;

    /**
     * Starts false and setMandatory ignores null, so the setter cannot make it null; getElement
     * calls toString on it and relies on that.
     */
    @Column(name = "MANDATORY", nullable = false)
    private Boolean mandatory = false;

    @Column(name = "VALIDATION", length = 4000)
    private String validation;

    /**
     * Null means the group definition's type applies. Values are stored by enum constant name, so
     * renaming a constant leaves existing rows unreadable.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "VALUE_TYPE")
    private ValueType valueType;

    @Enumerated(EnumType.STRING)
    @Column(name = "WIDGET_TYPE")
    private WidgetType widgetType;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATED")
    private Date created = null;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "MODIFIED")
    private Date modified = null;

    /**
     * Managed by JPA for optimistic locking: an update made from a stale copy fails rather than
     * overwriting a newer one.
     */
    @Version
    @Column(name = "VERSION")
    private Long version;

    public AttributeDefinition() {
        super();
        this.setUid(UidGen.getUid());
    }

    /**
     * Goes through this() so the uid is assigned first, and a null key becomes the empty string
     * via setKey. The definition is not put into the group's set here; that is a separate call to
     * AttributeGroupDefinition.add.
     */
    public AttributeDefinition(AttributeGroupDefinition attributeGroupDefinition, String key) {
        this();
        this.setAttributeGroupDefinition(attributeGroupDefinition);
        this.setKey(key);
    }

    public String toString() {
        return "AttributeDefinition(" + getUid() + ")";
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AttributeDefinition)) return false;
        AttributeDefinition ad = (AttributeDefinition) o;
        // Uids are compared ignoring case, and hashCode lowercases with Locale.ROOT to match,
        // which keeps HashSet membership in the group definition consistent.
        return getUid().equalsIgnoreCase(ad.getUid());
    }

    public int hashCode() {
        return getUid().toLowerCase(Locale.ROOT).hashCode();
    }

    @Transient
    public ValueType getResolvedValueType() {
        // Example: own value type null and the group's TEXT gives TEXT. The group definition must
        // be set, or this throws NullPointerException. Because the group's setter ignores null and
        // the field starts at TEXT, the result is non-null whenever the group is set through its
        // setters.
        return (this.getValueType() != null) ? this.getValueType() : this.getAttributeGroupDefinition().getValueType();
    }

    @Transient
    public WidgetType getResolvedWidgetType() {
        return (this.getWidgetType() != null) ? this.getWidgetType() : this.getAttributeGroupDefinition().getWidgetType();
    }

    /**
     * org.json drops a key put with a null value, so unset fields are absent.
     */
    @Transient
    public JSONObject getJSONObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("uid", this.getUid());
        // Nests only the group's identity, not its full rendering; this line also needs the group
        // definition set.
        object.put("attributeGroupDefinition", this.getAttributeGroupDefinition().getIdentityJSONObject());
        object.put("key", this.getKey());
        object.put("label", this.getLabel());
        object.put("explanation", this.getExplanation());
        object.put("value", this.getValue());
        object.put("options", this.getOptions());
        object.put("style", this.getStyle());
        object.put("mandatory", this.getMandatory());
        object.put("validation", this.getValidation());
        // Raw and resolved types are both sent, so a client can tell an inherited type (valueType
        // absent) from one set on this definition.
        object.put("valueType", this.getValueType());
        object.put("widgetType", this.getWidgetType());
        object.put("resolvedValueType", this.getResolvedValueType());
        object.put("resolvedWidgetType", this.getResolvedWidgetType());
        object.put("created", this.getCreated());
        object.put("modified", this.getModified());
        return object;
    }

    @Transient
    public Element getElement(Document document) {
        Element element = document.createElement("AttributeDefinition");
        element.setAttribute("uid", this.getUid());
        element.appendChild(this.getAttributeGroupDefinition().getIdentityElement(document));
        element.appendChild(APIUtils.getElement(document, "Key", this.getKey()));
        element.appendChild(APIUtils.getElement(document, "Label", this.getLabel()));
        element.appendChild(APIUtils.getElement(document, "Explanation", this.getExplanation()));
        element.appendChild(APIUtils.getElement(document, "Value", this.getValue()));
        element.appendChild(APIUtils.getElement(document, "Options", this.getOptions()));
        element.appendChild(APIUtils.getElement(document, "Style", this.getStyle()));
        // The toString call depends on mandatory staying non-null, which setMandatory ensures.
        element.appendChild(APIUtils.getElement(document, "Mandatory", this.getMandatory().toString()));
        element.appendChild(APIUtils.getElement(document, "Validation", this.getValidation()));
        // Unlike the JSON form, the XML carries only the resolved types, so an inherited type
        // cannot be told apart from an explicit one here.
        element.appendChild(APIUtils.getElement(document, "ValueType", this.getResolvedValueType().toString()));
        element.appendChild(APIUtils.getElement(document, "WidgetType", this.getResolvedWidgetType().toString()));
        return element;
    }

    @PrePersist
    public void onCreate() {
        // On first save, created and modified get the same instant, so a definition never updated
        // has equal timestamps.
        this.setCreated(Calendar.getInstance().getTime());
        this.setModified(this.getCreated());
    }

    @PreUpdate
    public void onModify() {
        // JPA runs this only when it flushes an update to this row; if nothing changed, modified
        // stays as it was.
        this.setModified(Calendar.getInstance().getTime());
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        if (uid != null) {
            this.uid = uid;
        }
    }

    public AttributeGroupDefinition getAttributeGroupDefinition() {
        return attributeGroupDefinition;
    }

    public void setAttributeGroupDefinition(AttributeGroupDefinition attributeGroupDefinition) {
        this.attributeGroupDefinition = attributeGroupDefinition;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        // A null key is stored as the empty string to satisfy the non-null column; the group's
        // getAttributeDefinition matches keys with equals, so such a definition answers only to an
        // empty lookup key.
        if (key == null) {
            key = "";
        }
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public Boolean getMandatory() {
        return mandatory;
    }

    public void setMandatory(Boolean mandatory) {
        if (mandatory != null) {
            this.mandatory = mandatory;
        }
    }

    public String getValidation() {
        return validation;
    }

    public void setValidation(String validation) {
        this.validation = validation;
    }

    public ValueType getValueType() {
        return valueType;
    }

    public void setValueType(ValueType valueType) {
        this.valueType = valueType;
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(WidgetType widgetType) {
        this.widgetType = widgetType;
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
