package com.calberel.utils;

/**
 * The form control an attribute is edited with; SELECT offers a definition's options.
 */
public enum WidgetType {
    /**
     * Sent and read as names, e.g. widgetType=SELECT.
     */
    INPUT, TEXTAREA, SELECT, CHECKBOX
}
