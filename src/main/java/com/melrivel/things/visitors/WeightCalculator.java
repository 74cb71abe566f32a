package com.melrivel.things.visitors;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.Units;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;

public class WeightCalculator {

    /**
     * Gets the weight by multiplying volume by density. If the face has no metal defined, it will return 0.
     * @param f the {@link ThickFace} to calculate weight
     * @return the weight
     */
    private static double calculateWeightOfFace(ThickFace f) {
        // A face with no metal has volume 0 and so weight 0, whatever its density.
        double volume = 0;
        if (f.getMetal() != null) {
            volume = getVolume(f);
        }
        // The density units decide the weight units. The KG overloads below treat this result as
        // pounds.
        return f.getDensity() * volume;
    }

    /*
     * Calculates the weight of a {@link FlatpatternThing2D} by multiplying area by density, and then multiplying
     * results by metal thickness.
     * @param flatpattern the {@link FlatpatternThing2D} to get weight of
     * @param metalDensity the density to use in calculation
     * @param metalThickness the thickness to use in calculation
     * @return the weight of the flatpattern
     */
    private static double calculateFlatpatternWeight(FlatpatternThing2D flatpattern, double metalDensity, double metalThickness) {
        double flatpatternArea = Thing3DAreaCalculator.calculateFlatpatternArea(flatpattern);
        // Weight is density times thickness times area. For example, 0.1 × 0.06 × 100 = 0.6.
        return (metalDensity * metalThickness * flatpatternArea);
    }

    private static double getVolume(ThickFace f){
        return f.getMetal().getThickness() * Thing3DAreaCalculator.calculateAreaOfFace(f);
    }

    /*
     * Returns the weight of the top level {@link Thing3D} passed in.
     * @param topLevelThing3D the {@link Thing3D} to get the weight of
     * @return the weight of the {@link Thing3D} passed in, or 0 if it is null
     */
    public static double getWeightOfThing3D(Thing3D topLevelThing3D) {
        if (topLevelThing3D == null) {
            return 0;
        }
        // This sums the weight of every face returned by streamFaces. A tree with no faces weighs
        // 0.
        return ThingExplorer.streamFaces(topLevelThing3D)
            .mapToDouble(face -> calculateWeightOfFace(face))
            .sum();
    }

    /*
     * Returns the weight of the top level {@link Thing3D} passed in.
     * @param topLevelThing3D the {@link Thing3D} to get the weight of
     * @param units the units of the returned weight; KG converts from pounds
     * @return the weight of the {@link Thing3D} passed in
     */
    public static double getWeightOfThing3D(Thing3D topLevelThing3D, Units.WEIGHT_UNITS units) {
        double weight = getWeightOfThing3D(topLevelThing3D);
        if (units == Units.WEIGHT_UNITS.KG) {
            // 0.453592 converts pounds to kilograms, so 10 lb gives 4.53592 kg. Any other unit is
            // returned unchanged.
            weight *= 0.453592;
        }
        return weight;
    }

    public static double getFlatpatternWeight(Part part, Units.WEIGHT_UNITS units){
        FlatpatternThing2D flatpattern = part.getFlatpattern();
        // The density comes from the part's initial face, so the whole flat pattern is taken to be
        // one metal.
        double metalDensity = part.getInitialFace().getDensity();
        double metalThickness = part.getMetalThickness();
        double weight = calculateFlatpatternWeight(flatpattern, metalDensity, metalThickness);
        if (units == Units.WEIGHT_UNITS.KG) {
            weight *= 0.453592;
        }
        return weight;
    }
}
