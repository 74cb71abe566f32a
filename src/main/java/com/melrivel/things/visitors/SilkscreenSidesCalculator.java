/*
 * Counts silkscreen setups over 3D things by summing, for each thick face that is not a bend, two
 * counts: one with the flag passed as true and one with it false. Each count runs the setup
 * calculation with the maximum width and height in both orientations and keeps the smaller result.
 * getNumSilkscreenSidesForThing3D adds this up over the existing non-transient things streamed
 * from a root, using a part-only filter when the root is a Part. getNumSilkscreenSidesForOnly
 * scores just the given thing.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.utils.StreamFilters;
import com.melrivel.utils.Constants;
import com.melrivel.utils.colors.SilkscreenSetupsFactory;

import java.util.function.Predicate;

public class SilkscreenSidesCalculator {
    private static int calcNumSilkSides(Thing thingToVisit) {
        int silkscreenSides = 0;
        if (thingToVisit instanceof ThickFace
                    && !(thingToVisit instanceof PathBend)) {
            // Note: some bin assemblies have a bend that is in the
            // floor so just exclude bends in this calculation
            int high = SilkscreenSetupsFactory.calcNumSilkscreenSetups(
                        (ThickFace) thingToVisit, true,
                        Constants.MaxSilkscreenSetupWidth,
                        Constants.MaxSilkscreenSetupHeight);
            // wide stays 0 when high is 0, so the minimum is 0 and the swapped orientation is
            // never computed; with high 2 and wide 1, the total grows by 1.
            int wide = 0;
            if (high > 0) {
                wide = SilkscreenSetupsFactory.calcNumSilkscreenSetups(
                            (ThickFace) thingToVisit, true,
                            Constants.MaxSilkscreenSetupHeight,
                            Constants.MaxSilkscreenSetupWidth);
            }
            silkscreenSides += Math.min(high, wide);
            // Same two-orientation check with the flag false; its minimum adds to the total, so a
            // face can give, for example, 1 + 1 = 2.
            high = SilkscreenSetupsFactory.calcNumSilkscreenSetups(
                        (ThickFace) thingToVisit, false,
                        Constants.MaxSilkscreenSetupWidth,
                        Constants.MaxSilkscreenSetupHeight);
            wide = 0;
            if (high > 0) {
                wide = SilkscreenSetupsFactory.calcNumSilkscreenSetups(
                            (ThickFace) thingToVisit, false,
                            Constants.MaxSilkscreenSetupHeight,
                            Constants.MaxSilkscreenSetupWidth);
            }
            silkscreenSides += Math.min(high, wide);
        }

        return silkscreenSides;
    }

    public static int getNumSilkscreenSidesForThing3D(Thing3D thing3DToCheck) {
        int numSilkscreenSides = 0;
        if (thing3DToCheck == null) {
            return numSilkscreenSides;
        }

        // Roots that are not a Part accept every connection.
        Predicate<IsAttachment> partOnlyFilter =
                thing3DToCheck instanceof Part
                ? StreamFilters.partOnlyFilter((Part) thing3DToCheck)
                : c -> true;
        // Each streamed thing that is not a non-bend ThickFace adds 0.
        return thing3DToCheck
                        .streamExistingNonTransient(partOnlyFilter)
                        .mapToInt(SilkscreenSidesCalculator::calcNumSilkSides)
                        .sum();
    }

    public static int getNumSilkscreenSidesForOnly(Thing3D thing3DToCheck) {
        // Scores only the given thing without any traversal; null and non-ThickFace things give 0
        // because the instanceof test fails.
        return calcNumSilkSides(thing3DToCheck);
    }
}
