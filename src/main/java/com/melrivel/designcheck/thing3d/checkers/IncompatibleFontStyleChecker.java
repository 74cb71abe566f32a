/*
 * Reports, for each thick face, one result listing all text items that ThingExplorer finds with an
 * incompatible font style. Faces with none add null, and other Thing3D types are ignored.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.IncompatibleFontStyleResult;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.text2d.Text2D;

import java.util.List;

public class IncompatibleFontStyleChecker extends AbstractThing3DChecker{
    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof ThickFace) {
            ThickFace face = (ThickFace)thing3DToCheck;
            designCheckInfo.addResult(checkThisFace(face));
        }
    }
    private DesignCheckResult checkThisFace(ThickFace face) {
        List<Text2D> texts = ThingExplorer.getText2DsWithIncompatibleFontStyle(face);
        if (texts.isEmpty()) {
            return null;
        }
        IncompatibleFontStyleResult result = new IncompatibleFontStyleResult();
        // Only the text items become subjects; the face itself is not added.
        result.addAllErrorSubjects(texts);
        return result;
    }
}
