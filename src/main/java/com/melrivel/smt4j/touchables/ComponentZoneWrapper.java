/*
 * Ties a touchable zone to one AWT component and a label; toString returns the label, so messages
 * that print the zone show it.
 */
package com.melrivel.smt4j.touchables;

import java.awt.Component;

/**
 * A touchable zone covering one Swing component.
 */
public class ComponentZoneWrapper implements TouchableZone {

    private final Component component;
    private final String name;

    public ComponentZoneWrapper(Component component, String name) {
        this.component = component;
        this.name = name;
    }

    public Component getComponent() {
        return component;
    }

    @Override
    public String toString() {
        return name;
    }
}
