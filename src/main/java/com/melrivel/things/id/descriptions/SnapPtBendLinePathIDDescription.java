/*
 * Describes a snap point on a bend-line path, taking its text from ProgrammaticIDBuilder and
 * matching other paths by ID. A second variation lists the path's parsed bend line, so IDs written
 * in that form can be stripped too.
 */
package com.melrivel.things.id.descriptions;

import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.compositePaths.BendLinePath;
import com.melrivel.things.utils.ProgrammaticIDBuilder;

import java.util.ArrayList;
import java.util.List;

public class SnapPtBendLinePathIDDescription implements IDDescription {

    private final BendLinePath bendPath;

    public SnapPtBendLinePathIDDescription(BendLinePath bendPath) {
        this.bendPath = bendPath;
    }

    @Override
    public boolean canAddDescription() {
        return null != bendPath;
    }

    @Override
    public String getDescription() {
        return ProgrammaticIDBuilder.buildIDForBendLinePath(bendPath);
    }

    @Override
    public BendLinePath getDescribableObj() {
        return bendPath;
    }

    @Override
    public boolean hasSameDescribableObj(Object describableObj) {
        // Matches by ID, not by identity, so a different instance of the same path counts as the
        // same.
        if (bendPath == null || !(describableObj instanceof BendLinePath)) {
            return false;
        }
        BendLinePath otherBendPath = (BendLinePath) describableObj;
        return bendPath.getID().equals(otherBendPath.getID());
    }

    @Override
    public List<String> getDesriptionVariations() {
        List<String> variations = new ArrayList<>();
        addVariation(variations, getDescription());
        addVariation(variations, getOldDescription());
        return variations;
    }

    /**
     * Gives "BendLinePath, BendLine: <display name>, ID: <id>", or just "BendLinePath" when there
     * is no parsed bend line, and "" without a path.
     */
    private String getOldDescription() {
        String oldDescription = "";
        if (null != bendPath) {
            oldDescription = "BendLinePath";
            BendLine bendLine = bendPath.getParsedBendLine();
            if (null != bendLine) {
                oldDescription += ", BendLine: " + bendLine.getDisplayName() + ", ID: " + bendLine.getID();
            }
        }
        return oldDescription;
    }

}
