package com.calberel.sheet;

import java.io.Serializable;

/**
 * One choice: the name it is known by and the value shown for it.
 */
public class Choice implements Serializable {

    private String name;
    private String value;

    /**
     * Both are stored as given; neither is checked for null.
     */
    public Choice(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
