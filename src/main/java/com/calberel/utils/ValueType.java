package com.calberel.utils;

/**
 * The kind of value an attribute holds.
 */
public enum ValueType {
    /**
     * A definition with no type set resolves to TEXT.
     */
    TEXT, INTEGER, BOOLEAN
}
