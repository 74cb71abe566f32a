/*
 * Shifts a 2D thing's attachment location by x and y amounts stored as text. modify parses both
 * amounts as plain doubles, turns the vector by the negative of the attachment's counter-clockwise
 * rotation and adds it to the location. The other methods copy, import and export the version and
 * the two strings under the keys baseRevision, shiftX and shiftY.
 */
package com.melrivel.formula.revisions;

import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class Thing2DAnchorShiftModification extends AbstractRevisionModification {

    /**
     * Kept as unparsed strings that are converted only inside modify, so a bad number is accepted
     * on import and fails later when applied.
     */
    private final String shiftX;
    private final String shiftY;

    @Override
    public String getName() {
        return "thing2DAnchorShift";
    }

    public Thing2DAnchorShiftModification(Integer version, String shiftX, String shiftY) {
        super(version);
        this.shiftX = shiftX;
        this.shiftY = shiftY;
    }

    protected Thing2DAnchorShiftModification(Thing2DAnchorShiftModification oldChange) {
        super(oldChange);
        this.shiftX = oldChange.shiftX;
        this.shiftY = oldChange.shiftY;
    }

    @Override
    public Thing2DAnchorShiftModification copy() {
        return new Thing2DAnchorShiftModification(this);
    }

    /**
     * With a rotation of 0 the vector is not turned, so shiftX "5" and shiftY "-2" add (5, -2) to
     * the location. A non-numeric amount is logged with both raw strings and leaves the location
     * unchanged, because both parses happen before the add. Always returns null.
     */
    @Override
    public String modify(Object object) {
        if (object instanceof Thing2D) {
            Thing2D t = (Thing2D) object;
            try {
                double dx = Double.parseDouble(shiftX);
                double dy = Double.parseDouble(shiftY);
                double[] v = new double[]{dx, dy};
                // The negative angle is the opposite sense to the turn in
                // Thing2DOriginShiftXModification, which rotates by the positive angle.
                v = VecMath.apply2DRotationDegrees(-t.getAttach2D().getDRotCCW(), v);
                t.getAttach2D().getLocation().add(v);
            } catch (NumberFormatException ex) {
                Logger.getInstance().addEntry("minor", "Failed to modify " + t.getName() + " with modification: " + getName() + " shiftX: " + shiftX + " shiftY: " + shiftY);
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        } else {
            Logger.getInstance().addEntry("minor", "thing2DOriginShiftXModification", "Modify", "Tried to modify a " + object.getClass().getName() + " only can modify Thing2D");
        }
        return null;
    }

    /**
     * Only baseRevision is parsed here; if it is not a whole number, this is logged once and the
     * method returns null.
     */
    public static Thing2DAnchorShiftModification importPD(Element e) {
        try {
            int version = Integer.parseInt(e.getAttribute("baseRevision"));
            String shiftX = e.getAttribute("shiftX");
            String shiftY = e.getAttribute("shiftY");
            return new Thing2DAnchorShiftModification(version, shiftX, shiftY);
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "thing2DOriginShiftXModification", "importV3", "failed to import base version for revision from " + e.getAttribute("baseRevision"));
            return null;
        }
    }

    public static Thing2DAnchorShiftModification importYAML(Map<String, Object> map) {
        try {
            int version = Integer.parseInt(map.get("baseRevision").toString());
            String shiftX = map.get("shiftX").toString();
            String shiftY = map.get("shiftY").toString();
            return new Thing2DAnchorShiftModification(version, shiftX, shiftY);
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "thing2DOriginShiftXModification", "importV3", "failed to import base version for revision from " + map.get("baseRevision"));
            return null;
        }
    }    
    
    @Override
    public void exportPD(List<Object> dataList) {
        Map<String, Object> attributes = new LinkedHashMap<>();
        attributes.put("name", getName());
        attributes.put("baseRevision", getVersion().toString());
        attributes.put("shiftX", shiftX);
        attributes.put("shiftY", shiftY);
        dataList.add(attributes);
    }
}
