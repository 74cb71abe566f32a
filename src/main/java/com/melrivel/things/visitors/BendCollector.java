package com.melrivel.things.visitors;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.exceptions.NotFullyDefinedException;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.BendGroup;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.PathBend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Collinear bends of one part are grouped only when their inner radii are equal under
 * ScalarMath.equalAsPrimitives.
 */
public class BendCollector {

    /**
     * Return the number of bends in a Thing3D
     *
     * @param thing3D
     * @param combineCollinear if true, collinear bends of the same part with
     * equal inner radius count as one
     * @return number of bends
     */
    public static int getNumBends(Thing3D thing3D, boolean combineCollinear) {
        // This list is consumed by the loop below.
        List<PathBend> bends = ThingExplorer.getBends(thing3D);
        if (!combineCollinear) {
            return bends.size();
        }

        Map<PathBend, Integer> bendQuantityMap = new HashMap<>();
        try {
            // Counts groups, not bends. For example, three bends where two are on one part,
            // collinear and of equal radius, give 2.
            while (!bends.isEmpty()) {
                PathBend mainBend = bends.remove(0);
                double mainInnerRad = mainBend.getIRadVal();
                bendQuantityMap.put(mainBend, 1);
                int idx = bends.size();
                // Walking backwards lets bends.remove(idx) run without shifting indices that are
                // still to be checked.
                while (--idx >= 0) {
                    PathBend bend = bends.get(idx);
                    double innerRad = bend.getIRadVal();
                    Optional<Part> bendPart = bend.getParentPart();
                    Optional<Part> mainBendPart = mainBend.getParentPart();
                    // Bends without a parent part never merge, so each one counts alone.
                    if (bendPart.isPresent()
                            && mainBendPart.isPresent()
                            && bendPart.get().equals(mainBendPart.get())
                            && bend.isCollinearWith(mainBend)
                            && ScalarMath.equalAsPrimitives(innerRad, mainInnerRad)) {
                        bendQuantityMap.put(mainBend, bendQuantityMap.get(mainBend) + 1);
                        bends.remove(idx);
                    }
                }
            }
        } catch (NotFullyDefinedException ex) {
            // If a radius is not fully defined, counting stops and the groups found so far are
            // returned, so the result can be too low.
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
        return bendQuantityMap.size();
    }

    /**
     * Return the bends in a Thing3D that are collinear to mainBend and have
     * the same inner radius
     *
     * @param thing3DToVisit
     * @param mainBend
     * @return bends collinear to mainBend
     */
    public static List<PathBend> getBendsCollinearTo(Thing3D thing3DToVisit, PathBend mainBend) {
        // Part membership is not checked here. mainBend matches itself if it is in the tree.
        List<PathBend> collinearBends = new ArrayList<>();
        List<PathBend> bends = ThingExplorer.getBends(thing3DToVisit);

        try {
            for (PathBend bend : bends) {
                if (bend.isCollinearWith(mainBend)
                        && ScalarMath.equalAsPrimitives(mainBend.getIRadVal(), bend.getIRadVal())) {
                    collinearBends.add(bend);
                }
            }
        } catch (NotFullyDefinedException ex) {
            // An undefined radius ends the loop, so the list holds only the matches found before
            // it.
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
        return collinearBends;
    }

    /**
     * Groups the bends of a Thing3D so that each BendGroup holds bends of the
     * same part that are collinear and have the same inner radius
     *
     * @param thing3D the Thing3D whose bends are grouped
     * @return A List filled with BendGroup objects
     */
    public static List<BendGroup> createDefaultBendGroupsFor(Thing3D thing3D) {
        return createDefaultBendGroupsFor(ThingExplorer.getBends(thing3D));
    }

    /**
     * Groups the given bends; the list is emptied in the process.
     *
     * @param bends
     * @return A List filled with BendGroup objects
     */
    public static List<BendGroup> createDefaultBendGroupsFor(List<PathBend> bends) {
        // Each remaining bend starts a group and absorbs all its matches, so every bend lands in
        // exactly one group.
        List<BendGroup> bendGroups = new ArrayList<>();

        while (!bends.isEmpty()) {
            PathBend mainBend = bends.remove(0);
            BendGroup bendGroup = new BendGroup().add(mainBend);
            bendGroups.add(bendGroup);
            Collection<PathBend> collinearBends = getBendsCollinearToFrom(mainBend, bends);
            // The matches are removed so they cannot start or join a later group.
            bends.removeAll(collinearBends);

            bendGroup.addAll(collinearBends);
        }
        return bendGroups;
    }

    /**
     * mainBend itself is included only if it is in bendsToCheck.
     */
    public static BendGroup createDefaultBendGroupForFrom(PathBend mainBend, List<PathBend> bendsToCheck) {
        Collection<PathBend> collinearBends = getBendsCollinearToFrom(mainBend, bendsToCheck);
        return new BendGroup().addAll(collinearBends);
    }

    /**
     * Return the bends from bendsToCheck that belong to the same part as
     * mainBend, are collinear to it and have the same inner radius
     *
     * @param mainBend
     * @param bendsToCheck
     * @return matching bends
     */
    public static Collection<PathBend> getBendsCollinearToFrom(PathBend mainBend, List<PathBend> bendsToCheck) {
        // Null entries are skipped. Parent parts are compared as Optionals, so two bends that both
        // lack a part match each other. Because the result is a HashSet, duplicates collapse and
        // input order is lost.
        return bendsToCheck.stream()
            .filter(Objects::nonNull)
            .filter(bend -> bend.getParentPart().equals(mainBend.getParentPart()))
            .filter(bend -> bend.isCollinearWith(mainBend))
            .filter(bend -> BendCollector.equalBendRads(mainBend, bend))
            .collect(Collectors.toCollection(HashSet::new));
    }

    /**
     * Treats an undefined radius as unequal and logs it, so such bends never group.
     */
    protected static boolean equalBendRads(PathBend bend1, PathBend bend2) {
        try {
            return ScalarMath.equalAsPrimitives(bend1.getIRadVal(), bend2.getIRadVal());
        } catch (NotFullyDefinedException ex) {
            Logger.getInstance().addEntry("minor", ex.getMessage());
            return false;
        }
    }
}
