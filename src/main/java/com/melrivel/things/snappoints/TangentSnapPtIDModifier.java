/*
 * Rewrites a snap-point ID whose identifier names a tangent point so that it names a side index
 * and a position on an arc segment. modify extracts the identifier and parses a side index from
 * it. It then asks the path finders in turn for the path the ID refers to, and fetches the base
 * segment at that index. The arc's signed sweep theta picks a label. At any failed step it logs an
 * error and returns the ID unchanged.
 */
package com.melrivel.things.snappoints;

import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.Thing;
import com.melrivel.things.id.IDModifier;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.utils.Constants;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;

public class TangentSnapPtIDModifier implements IDModifier {

    /**
     * Tried in list order; the first finder that both recognises the ID and returns a path
     * supplies the path.
     */
    private static final List<PathInTangentIDFinder> PATH_IN_TANGENT_ID_FINDERS = Arrays.asList(
        new FaceProfileInTangentIDFinder(),
        new FlatpatternProfileInTangentIDFinder(),
        new CompositePathInTangentIDFinder()
    );

    @Override
    public String getIdentifyingString() {
        return "Tangent";
    }

    @Override
    public List<String> getBadIdentifyingStrings() {
        return Arrays.asList("Start Tangent", "End Tangent");
    }

    @Override
    public String modify(Thing rootThing, String idToModify) {

        // get Identifier from idToModify
        Optional<String> oIdentifier = removeIdentifier(idToModify);

        // no Identifier was found.
        if (!oIdentifier.isPresent()) {
            Logger.getInstance().addEntry("error", "Unable to parse identifier out of ID: " + idToModify);
            return idToModify;
        }

        String oldIdentifier = oIdentifier.get();
        OptionalInt oSideIndex = getSideIndex(oldIdentifier);
        
        if (!oSideIndex.isPresent()) {
            Logger.getInstance().addEntry("error", "No sideIndex found in ID: " + idToModify);
            return idToModify;
        }

        Optional<CompositePath> oPath = findPathInTangentID(rootThing, idToModify);
        if (!oPath.isPresent()) {
            Logger.getInstance().addEntry("error", "No path found in ID: " + idToModify);
            return idToModify;
        }

        int sideIndex = oSideIndex.getAsInt();
        CompositePath path = oPath.get();

        PathSegment segment = path.getExistingBaseSegmentByIndex(sideIndex);
        if (!(segment instanceof ArcSegment)) {
            Logger.getInstance().addEntry("error", "Segment in Path at index " + sideIndex + " is not an arc segment");
            return idToModify;
        }

        ArcSegment arcSegment = (ArcSegment) segment;
        double theta = arcSegment.getTheta();
        double absTheta = Math.abs(theta);

        // Labels use the runtime simple class name, so a subclass of ArcSegment produces its own
        // name in the label.
        String lowerLeft = arcSegment.getClass().getSimpleName() + " - Lower Left";
        String lowerRight = arcSegment.getClass().getSimpleName() + " - Lower Right";
        String upperRight = arcSegment.getClass().getSimpleName() + " - Upper Right";
        String upperLeft = arcSegment.getClass().getSimpleName() + " - Upper Left";

        String segmentIdentifier = "";
        // Worked cases: theta 90 gives absTheta 90, which lies in (0,180), and theta is
        // non-negative, so the label is "ArcSegment - Lower Right". Theta -270 lies in (180,360)
        // and is negative, so the label is "ArcSegment - Upper Left". A magnitude matching no
        // branch leaves segmentIdentifier empty.
        if (ScalarMath.isZero(absTheta, Constants.eps)) {
            segmentIdentifier = "Start";
        } else if (ScalarMath.isStrictlyBetween(absTheta, 0.0, 180.0, Constants.eps)) {
            segmentIdentifier = ScalarMath.isNonNegative(theta) ? lowerRight : upperRight;
        } else if (ScalarMath.equal(absTheta, 180.0)) {
            segmentIdentifier = "Mid";
        } else if (ScalarMath.isStrictlyBetween(absTheta, 180.0, 360.0, Constants.eps)) {
            segmentIdentifier = ScalarMath.isNonNegative(theta) ? lowerLeft : upperLeft;
        }

        // Keeps the "PROFILE: " prefix that profile snap points carry. For example, side 3, theta
        // 90 and a profile ID give "PROFILE: 3 - ArcSegment - Lower Right".
        String profile = idToModify.contains("PROFILE: ") ? "PROFILE: " : "";
        String newIdentifier = profile + sideIndex + " - " + segmentIdentifier;

        // replaceAll reads oldIdentifier as a regular expression and replaces every match, not
        // just the first.
        return idToModify.replaceAll(oldIdentifier, newIdentifier);
    }

    /**
     * A finder that recognises the ID but finds no path lets the next finder try. The result is
     * empty when none succeeds.
     */
    private static Optional<CompositePath> findPathInTangentID(Thing rootThing, String idToModify) {
        return PATH_IN_TANGENT_ID_FINDERS
            .stream()
            .filter(finder -> finder.hasPath(idToModify))
            .map(finder -> finder.getPath(rootThing, idToModify))
            .filter(path -> path.isPresent())
            .map(path -> path.get())
            .findFirst();
    }

}
