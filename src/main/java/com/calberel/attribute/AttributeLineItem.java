/*
 * Serializable row that describes one key of an attribute group for display or editing: key,
 * label, the group's own value, its resolved and inherited values, value and widget types, and
 * optional links to the Attribute and AttributeDefinition behind it.
 * AttributeGroup.getAttributeLineItems fills one per key choice. The string setters turn null into
 * "", so getters never return null for those fields, and the type setters ignore null, so the
 * defaults stay in place.
 */
package com.calberel.attribute;

import com.calberel.utils.ValueType;
import com.calberel.utils.WidgetType;

import java.io.Serializable;

public class AttributeLineItem implements Serializable {

    private String key = "";
    private String label = "";
    private String value = "";
    private String resolvedValue = "";
    private String inheritedValue = "";
    /**
     * Stays TEXT when no type is ever set or only null is passed.
     */
    private ValueType valueType = ValueType.TEXT;
    /**
     * Stays INPUT when no type is ever set or only null is passed.
     */
    private WidgetType widgetType = WidgetType.INPUT;
    /**
     * Null when the group has no Attribute for this key yet; the row is still produced in that
     * case.
     */
    private Attribute attribute;
    /**
     * Null when the key has no AttributeDefinition; the two types then come from the group
     * definition.
     */
    private AttributeDefinition attributeDefinition;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        if (key == null) {
            key = "";
        }
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        if (label == null) {
            label = "";
        }
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        if (value == null) {
            value = "";
        }
        this.value = value;
    }

    public String getResolvedValue() {
        return resolvedValue;
    }

    public void setResolvedValue(String resolvedValue) {
        if (resolvedValue == null) {
            resolvedValue = "";
        }
        this.resolvedValue = resolvedValue;
    }

    public String getInheritedValue() {
        return inheritedValue;
    }

    public void setInheritedValue(String inheritedValue) {
        if (inheritedValue == null) {
            inheritedValue = "";
        }
        this.inheritedValue = inheritedValue;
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

    public Attribute getAttribute() {
        return attribute;
    }

    public void setAttribute(Attribute attribute) {
        this.attribute = attribute;
    }

    public AttributeDefinition getAttributeDefinition() {
        return attributeDefinition;
    }

    public void setAttributeDefinition(AttributeDefinition attributeDefinition) {
        this.attributeDefinition = attributeDefinition;
    }
}
