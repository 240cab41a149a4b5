package com.calberel.kiwi;

/**
 * An entity that belongs to one Environment.
 */
public interface EnvironmentObject {
}
