/*
 * Holds a metal, angle and model as a fixed key whose equality compares all three fields with
 * equals.
 */
package com.melrivel.space;

import com.melrivel.things.MetalInfo;

class MetalAngleModelPair {
    private final MetalInfo metal;
    private final Double angle;
    private final String model;

    public MetalAngleModelPair(MetalInfo metal, Double angle, String model) {
        this.metal = metal;
        this.angle = angle;
        this.model = model;
    }

    @Override
    public int hashCode() {
        // Hashes the joined text of the three fields, so equal pairs hash alike only when equal
        // MetalInfo objects give the same toString.
        return (metal.toString() + ":" + angle + ":" + model).hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (getClass() != other.getClass()) {
            return false;
        }
        MetalAngleModelPair otherPair = (MetalAngleModelPair) other;
        return this.metal.equals(otherPair.metal) && this.angle.equals(otherPair.angle) && this.model.equals(otherPair.model);
    }
}
