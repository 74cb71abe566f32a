/*
 * Decides whether two parts have equivalent bends. hasSameBends first requires both parts to agree
 * on whether any bend has tooling set. It then pairs bends across the parts by ID and compares
 * inner radius and k-factor within Constants.eps, plus tool names and the urethane flag. The check
 * runs in both directions, so an extra bend on either side fails the match.
 */
package com.melrivel.things.reconciliation.logic;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.exceptions.NotFullyDefinedException;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.utils.Constants;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Compares the bends of parts, matching bends by ID and checking their
 * radius, k-factor and tooling.
 */
public class PartBendIterrogator {

    public static boolean hasSameBends(Part p1, Part p2) {
        boolean p1HasTooling = hasToolingSet(p1);
        boolean p2HasTooling = hasToolingSet(p2);

        // Tooling counts as set when at least one bend has it, so a part with tooling on one bend
        // and a part with none already differ here.
        if (!(p1HasTooling == p2HasTooling)) {
            return false;
        }

        Set<PathBend> bendsInP1 = getPathBends(p1);
        Set<PathBend> bendsInP2 = getPathBends(p2);

        if (bendsInP1.isEmpty() && bendsInP2.isEmpty()) {
            return true;
        }

        // Both directions are needed: with p1 bends {A} and p2 bends {A, B}, every p1 bend is
        // found in p2, but B is missing from p1, so the result is false.
        boolean p2HasAllP1Bends = bendsInP1.stream().allMatch(b -> partContainsSameBend(b, p2));
        boolean p1HasAllP2Bends = bendsInP2.stream().allMatch(b -> partContainsSameBend(b, p1));

        return p2HasAllP1Bends && p1HasAllP2Bends;
    }

    public static boolean partContainsSameBend(PathBend b, Part p) {
        Optional<PathBend> matchingBendById = getMatchingBend(b, p);

        if (!matchingBendById.isPresent()) {
            return false;
        }

        PathBend matchingBend = matchingBendById.get();
        try {
            return ScalarMath.equal(matchingBend.getIRadVal(), b.getIRadVal(), Constants.eps) &&
                    ScalarMath.equal(matchingBend.getKFactor(), b.getKFactor(), Constants.eps) &&
                    Objects.equals(matchingBend.getUpperToolName(), b.getUpperToolName()) &&
                    Objects.equals(matchingBend.getLowerToolName(), b.getLowerToolName()) &&
                    matchingBend.isUrethane() == b.isUrethane();
        } catch (NotFullyDefinedException e) {
            // A bend whose radius or k-factor is not fully defined never counts as the same.
            return false;
        }
    }

    public static Optional<PathBend> getMatchingBend(PathBend b, Part p) {
        String bendId = b.getID();
        Set<PathBend> bends = getPathBends(p);
        return bends.stream().filter(bend -> bend.getID().equals(bendId)).findFirst();
    }

    public static boolean hasToolingSet(Part p) {
        Set<PathBend> bends = getPathBends(p);
        return bends.stream().anyMatch(PathBend::hasToolingSet);
    }

    public static void updateWithBend(Part p1, double kfactor, String upperToolName, String lowerToolName, boolean urethane) {
    }

    public static Set<PathBend> getPathBends(Part part) {
        List<PathBend> bends = ThingExplorer.getBends(part);
        return new HashSet<>(bends);
    }
}
