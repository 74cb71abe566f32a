/*
 * Produces side labels the same way FeatureTable.getSideString does, except that tapped circles
 * are not exempted and PEM labels never use red-green notation. PEMs get a "HEX ON " or "STICKS
 * OUT " prefix plus the panel or part side. Other Thing2D instances get Front or Back on panels,
 * or Outside or Inside on other parts, chosen by isOnBottom.
 */
package com.melrivel.viewer.tools.inspectiontables;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.PEMInterrogator;

import java.util.Optional;

public class PemSideString {


    public String getSideString(Thing thing) {
        if (!(thing instanceof Thing2D)) {
            return "";
        }
        Thing2D thing2d = (Thing2D) thing;
        if (thing instanceof PEM) {
            return getPemSideString((PEM) thing);
        }
        Optional<Part> part = thing2d.getParentPart();
        if (!part.isPresent()) {
            return "";
        }
        return getThingSideStringForPanel(thing2d, part);
    }

    private String getThingSideStringForPanel(Thing2D thing2d, Optional<Part> part) {
        boolean partIsPanel = ThingInterrogator.isPanel(part.get());
        String onBottomStr = partIsPanel ? "Front" : "Outside";
        String onTopStr = partIsPanel ? "Back" : "Inside";
        return thing2d.isOnBottom() ? onBottomStr : onTopStr;
    }

    String getPemSideString(PEM pem) {
        // A missing part number gives "bad pem", and no parent part gives only the prefix; e.g. a
        // bottom-side non-hex PEM on a non-panel part reads "STICKS OUT OutSide".
        if (null == pem.getPartnumber() || pem.getPartnumber().isEmpty()) {
            return "bad pem";
        }
        String sideName = "STICKS OUT ";
        if (PEMInterrogator.isHexNut(pem)) {
            sideName = "HEX ON ";
        }
        Optional<Part> p = pem.getParentPart();
        if (!p.isPresent()) {
            return sideName;
        }
        return getPemSideStringForPanel(pem, sideName, p);
    }

    private String getPemSideStringForPanel(PEM pem, String sideName, Optional<Part> p) {
        boolean partIsPanel = ThingInterrogator.isPanel(p.get());
        String onBottomStr = partIsPanel ? "Front" : "OutSide";
        String onTopStr = partIsPanel ? "Back" : "Inside";
        return sideName + (pem.isOnBottom() ? onBottomStr : onTopStr);
    }
}
