/*
 * Groups highlight entries under a name together with a highlight state, and answers per-Thing
 * queries by scanning every entry. Matching compares the referenced Thing by identity.
 * HighLightedThing defines no equals or hashCode, so the set also keys entries by identity, and
 * two entries for the same Thing can coexist.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

public class HighLightedThings {

    private final HashSet<HighLightedThing> highLightedThings = new HashSet<>();
    private AbstractHighLightState highLightState = new SticksOutSideHighLightState();
    private String name ="";

    public HighLightedThings() {
    }

    /**
     * Each entry is copied into a fresh set, while the copy keeps the default state and an empty
     * name.
     */
    public HighLightedThings copy(){
        HighLightedThings copy = new HighLightedThings();
        highLightedThings.forEach(
                highLightedThing -> copy.highLightedThings.add(highLightedThing.copy())
        );
        return copy;
    }

    /**
     * Returns the live set, so changes made through it alter this collection.
     */
    public Set<HighLightedThing> get() {
        return highLightedThings;
    }

    public HighLightedThings add(HighLightedThing highLightedThing) {
        this.highLightedThings.add(highLightedThing);
        return this;
    }

    public void clear(){
        this.highLightedThings.clear();
    }

    /**
     * An entry whose Thing was collected reports null, so it matches only a null argument.
     */
    public boolean isHighLighted(Thing thing){
        return highLightedThings.stream()
                .anyMatch(highLightedThing -> highLightedThing.getThing() == thing);
    }

    /**
     * If several entries hold this Thing, findAny picks any one of their colors; if none does, the
     * result is red at alpha 0.5.
     */
    public Color getOutLineColor(Thing2D thing){
        return highLightedThings.stream()
                .filter(highLightedThing -> highLightedThing.getThing() ==thing)
                .findAny()
                .map(HighLightedThing::getOutLineColor)
                .orElse(new Color(1f, 0f, 0f, 0.5f));
    }

    public AbstractHighLightState getHighLightState() {
        return highLightState;
    }

    public void setHighLightState(AbstractHighLightState highLightState) {
        this.highLightState = highLightState;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
