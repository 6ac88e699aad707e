/*
 * Pairs a text label with an integer value; the no-argument constructor leaves them null and 0.
 */
package com.norbetro.model;

/**
 * Label类
 */
public class Label {
    private String label;
    private int value;

    public Label() {
    }

    public Label(String label, int value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public int getValue() {
        return value;
    }
}
