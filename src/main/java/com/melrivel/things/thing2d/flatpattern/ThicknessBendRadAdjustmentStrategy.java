/*
 * Walks a 3D design and sets each visited part that is found in the given map to its mapped
 * thickness. It records, per part, the difference from the old thickness. Traversal follows only
 * connections that exist and are not virtual, so parts reached only through virtual connections
 * keep their thickness.
 */
package com.melrivel.things.thing2d.flatpattern;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.visitors.Thing3DVisitor;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;

import java.util.HashMap;
import java.util.Map;

public class ThicknessBendRadAdjustmentStrategy implements Thing3DVisitorStrategy {
    
    private final Map<Part, Double> partThicknesses;
    // tally the adjustments
    private final Map<Part, Double> partThicknessAdjustments = new HashMap<>();
    
    public ThicknessBendRadAdjustmentStrategy(Map<Part, Double> partThicknesses) {
        this.partThicknesses = partThicknesses;
    }

    @Override
    public void actOn(Thing3D thing3DToVisit) {
        if (thing3DToVisit instanceof Part) {
            Part part = (Part) thing3DToVisit;
            if (partThicknesses.containsKey(part)) {
                // The difference must be taken before setThickness; otherwise it would always be
                // zero.
                partThicknessAdjustments.put(part, partThicknesses.get(part) - part.getMetal().getThickness());
                // The thickness is set through the Double's string form, for example "3.0".
                part.getMetal().setThickness(partThicknesses.get(part).toString());
            }
        }
    }

    @Override
    public boolean followThisConnection(IsAttachment connection) {
        return (connection.isExist() && !connection.isVirtual());
    }

    // adjusts thickness of each part to the settings stored in map
    public static void adjustThicknessAndBendRad(Thing3D design, Map<Part, Double> partThicknesses) {
        // A new strategy is made for each call and dropped after the visit, so its adjustment
        // tally is not returned to the caller.
        Thing3DVisitorStrategy strategy = new ThicknessBendRadAdjustmentStrategy(partThicknesses);
        Thing3DVisitor.visit(strategy, design);
    }
}
