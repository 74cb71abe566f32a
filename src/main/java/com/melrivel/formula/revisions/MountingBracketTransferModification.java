/*
 * A revision step that works only when both source and target are assemblies. For each existing
 * source face whose name contains "Mounting Bracket", it runs a FaceFeatureTransferModification at
 * its own version onto the target face of the same name. It exports only its name and base
 * revision.
 */
package com.melrivel.formula.revisions;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Assembly;
import com.melrivel.things.solids.faces.ThickFace;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Carries the features of the mounting bracket faces of an older revision onto the faces of the
 * same name in the upgraded assembly.
 */
public class MountingBracketTransferModification extends AbstractRevisionTransfer {

    private static final String MOUNTING_BRACKET = "Mounting Bracket";

    public MountingBracketTransferModification(Integer version) {
        super(version);
    }

    protected MountingBracketTransferModification(MountingBracketTransferModification oldChange) {
        super(oldChange);
    }

    @Override
    public String getName() {
        return "MountingBracketTransfer";
    }

    @Override
    public void exportPD(List<Object> dataList) {
        Map<String, Object> attributes = new LinkedHashMap<>();
        attributes.put("name", getName());
        attributes.put("baseRevision", getVersion().toString());
        dataList.add(attributes);
    }

    @Override
    public MountingBracketTransferModification copy() {
        return new MountingBracketTransferModification(this);
    }

    @Override
    public String modify(Object fromO, Object toO) {
        // Any other pair of objects is left unchanged; the method returns null either way.
        if (fromO instanceof Assembly && toO instanceof Assembly) {
            for (ThickFace fromFace : ThingExplorer.getFaces((Assembly) fromO)) {
                String name = fromFace.getName();
                // The null check comes first, so contains never sees a missing name. The match is
                // case-sensitive: "Left Mounting Bracket" qualifies and "mounting bracket" does
                // not.
                if (fromFace.isExist() && name != null && name.contains(MOUNTING_BRACKET)) {
                    new FaceFeatureTransferModification(getVersion(), name, name, null, false).modify(fromO, toO);
                }
            }
        }
        return null;
    }
}
