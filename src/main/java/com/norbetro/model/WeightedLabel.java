/*
 * Adds an integer weight to a label and value; the two-argument constructor leaves the weight at
 * 0.
 */
package com.norbetro.model;

public class WeightedLabel extends Label {
    private int weight = 0;

    public WeightedLabel(String label, int value) {
        super(label, value);
    }

    public WeightedLabel(String label, int value, int weight) {
        super(label, value);
        this.weight = weight;
    }

    public int getWeight() {
        return weight;
    }
}
