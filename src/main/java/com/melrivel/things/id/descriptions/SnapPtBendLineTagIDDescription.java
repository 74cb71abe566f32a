/*
 * Describes a snap point on a bend-line tag, taking the current text from ProgrammaticIDBuilder
 * and matching other tags by ID. The older format names the tag's bend line, found either through
 * the tag's bend path or by looking up a PathBend in the tag's parent part.
 */
package com.melrivel.things.id.descriptions;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.compositePaths.BendLinePath;
import com.melrivel.things.utils.ProgrammaticIDBuilder;
import com.melrivel.workstations.entities.BendLineTag;

import java.util.ArrayList;
import java.util.List;

public class SnapPtBendLineTagIDDescription implements IDDescription {

    private final BendLineTag bendTag;

    public SnapPtBendLineTagIDDescription(BendLineTag bendTag) {
        this.bendTag = bendTag;
    }

    @Override
    public boolean canAddDescription() {
        return null != bendTag;
    }

    @Override
    public String getDescription() {
        return ProgrammaticIDBuilder.buildIDForBendLineTag(bendTag);
    }

    @Override
    public BendLineTag getDescribableObj() {
        return bendTag;
    }

    @Override
    public boolean hasSameDescribableObj(Object describableObj) {
        if (bendTag == null || !(describableObj instanceof BendLineTag)) {
            return false;
        }
        BendLineTag otherBendPath = (BendLineTag) describableObj;
        return bendTag.getID().equals(otherBendPath.getID());
    }

    @Override
    public List<String> getDesriptionVariations() {
        List<String> variations = new ArrayList<>();
        addVariation(variations, getDescription());
        addVariation(variations, getOldDescription());
        return variations;
    }

    private String getOldDescription() {
        // A StringBuilder lets the lambdas below append, since lambdas cannot reassign a local
        // String.
        StringBuilder oldDescription = new StringBuilder();
        if (null != bendTag) {
            oldDescription.append("BendLineTag");

            BendLinePath bendPath = bendTag.getBendPath();
            if (null != bendPath) {
                BendLine bendLine = bendPath.getParsedBendLine();
                // Appended only when the path has a parsed bend line.
                if (null != bendLine) {
                    oldDescription.append(", BendLine: ");
                    oldDescription.append(bendLine.getDisplayName());
                    oldDescription.append(", ID: ");
                    oldDescription.append(bendLine.getID());
                }
            } else {
                // Without a bend path, a parent part is needed; if there is none, the text stays
                // "BendLineTag".
                bendTag.getParentPart().ifPresent(part -> {
                    String bendLineID = bendTag.getBendLineID();
                    // Takes the text after the first colon, e.g. "X: 12" gives "12"; a bendLineID
                    // without a colon throws ArrayIndexOutOfBoundsException here.
                    String bendID = bendLineID.split(":")[1].trim();

                    ThingExplorer.findPathBendByIDInPart(part, bendID).ifPresent(bend -> {
                        oldDescription.append(", BendLine: ");
                        oldDescription.append(bend.getDisplayName());
                        oldDescription.append(", ID: ");
                        // Appends the full bendLineID, not only the extracted part, e.g. "X: 12".
                        oldDescription.append(bendLineID);
                    });
                });
            }
        }
        return oldDescription.toString();
    }

}
