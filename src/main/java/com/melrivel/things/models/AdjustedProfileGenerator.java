/*
 * Builds the outer and inner profile loops of a part by running an
 * AdjustedProfileGeneratorStrategy over the part's solids. Both methods follow the same order:
 * configure the strategy, visit the part so it collects segments, then call generateLoops, which
 * consumes them. Each then returns the resulting ProfileManager. The panel flag has to be set
 * before generateLoops, because that is where it is read.
 */
package com.melrivel.things.models;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.visitors.Thing3DVisitor;

public class AdjustedProfileGenerator {

    public static ProfileManager makeProfileInPartCoords(Part part,
                                                         Connectable.CONNECTION_TYPE connectionType,
                                                         boolean combineSegments) {
        // Passes the part's flat pattern start segment id, or null when it is absent, so the outer
        // loop can start on that segment. Segments stay in part coordinates.
        AdjustedProfileGeneratorStrategy generator = new AdjustedProfileGeneratorStrategy(connectionType,
                                                                                          combineSegments,
                                                                                          part.getFlatpatternStartSegId().orElse(null));
        generator.setForPanel(ThingInterrogator.isPanel(part));
        Thing3DVisitor.visitPartOnly(generator, part);
        generator.generateLoops(part.getFlatpatternVersion());
        return generator.getProfileManager();
    }

    public static ProfileManager makeProfileOrientedToViewCoords(Part part,
                                                                 Connectable.CONNECTION_TYPE connectionType,
                                                                 boolean combineSegments) {

        // View-oriented output takes no start segment id, so the outer loop's start segment comes
        // from the strategy's own heuristic.
        AdjustedProfileGeneratorStrategy generator = new AdjustedProfileGeneratorStrategy(connectionType,
                                                                                          combineSegments,
                                                                                          true);
        generator.setForPanel(ThingInterrogator.isPanel(part));
        Thing3DVisitor.visitPartOnly(generator, part);
        generator.generateLoops(part.getFlatpatternVersion());
        return generator.getProfileManager();
    }
}
