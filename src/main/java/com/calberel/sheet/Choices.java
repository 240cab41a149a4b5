/*
 * Holds choices in the order added; getChoices returns the internal list itself, so changes made
 * through it alter this object.
 */
package com.calberel.sheet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of choices.
 */
public class Choices implements Serializable {

    private List<Choice> choices = new ArrayList<Choice>();

    public void add(Choice choice) {
        choices.add(choice);
    }

    public List<Choice> getChoices() {
        return choices;
    }
}
