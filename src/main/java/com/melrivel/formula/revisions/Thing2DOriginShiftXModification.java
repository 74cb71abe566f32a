/*
 * Moves a 2D thing's attachment location along its own x direction by an amount held as a formula
 * string. When the attachment is rotated, modify evaluates the amount with the thing's parser and
 * adds a rotated (amount, 0) vector; otherwise it adds the string straight onto the x coordinate.
 * Copying, importing and exporting carry the version and the string under baseRevision and value.
 */
package com.melrivel.formula.revisions;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.Constants;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class Thing2DOriginShiftXModification extends AbstractRevisionModification {

    /**
     * Not checked at import; it is evaluated only inside modify, against the parser of the thing
     * being modified.
     */
    private final String value;

    @Override
    public String getName() {
        return "thing2DOriginShiftX";
    }

    public Thing2DOriginShiftXModification(Integer version, String value) {
        super(version);
        this.value = value;
    }

    protected Thing2DOriginShiftXModification(Thing2DOriginShiftXModification oldChange) {
        super(oldChange);
        this.value = oldChange.value;
    }

    @Override
    public Thing2DOriginShiftXModification copy() {
        return new Thing2DOriginShiftXModification(this);
    }

    @Override
    public String modify(Object object) {
        if (object instanceof Thing2D) {
            Thing2D t = (Thing2D) object;
            //assuming that plus or minus properly handles units inside the val
            try {
                // Rotations whose magnitude is at or below Constants.eps count as zero, and the
                // amount is then added onto x as text rather than through an evaluated vector.
                if (Math.abs(t.getAttach2D().getDRotCCW()) > Constants.eps) {
                    Value val = new Value(value, t.getParser());
                    //need to shift the location by a vector in the rotated direction
                    double[] v = new double[]{val.getVal(), 0};
                    // Turned by the positive rotation, the opposite sense to
                    // Thing2DAnchorShiftModification; with a rotation of 0 the vector would stay
                    // (amount, 0) and change x alone.
                    v = VecMath.apply2DRotationDegrees(t.getAttach2D().getDRotCCW(), v);
                    t.getAttach2D().getLocation().add(v);
                } else {
                    t.getAttach2D().getLocation().setX(t.getAttach2D().getLocation().getX().add(value));
                }
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Failed to modify " + ((Thing2D) object).getName() + " with modification: " + getName() + " value: " + value);
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        } else {
            Logger.getInstance().addEntry("minor", "thing2DOriginShiftXModification", "Modify", "Tried to modify a " + object.getClass().getName() + " only can modify thing2D");
        }
        return null;
    }

    /**
     * A non-whole baseRevision is logged and gives null; the value attribute is taken as is.
     */
    public static Thing2DOriginShiftXModification importPD(Element e) {
        try {
            int version = Integer.parseInt(e.getAttribute("baseRevision"));
            String value = e.getAttribute("value");
            return new Thing2DOriginShiftXModification(version, value);
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "failed to import base version for revision from " + e.getAttribute("baseRevision"));
            return null;
        }
    }

    public static Thing2DOriginShiftXModification importYAML(Map<String, Object> map) {
        try {
            int version = Integer.parseInt(map.get("baseRevision").toString());
            // A YAML value that is not a string, e.g. a plain number, is taken in its string form.
            Object rawValue = map.get("value");
            String value = rawValue == null ? null : rawValue.toString();
            return new Thing2DOriginShiftXModification(version, value);
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "thing2DOriginShiftXModification", "importYAML", "failed to import base version for revision from " + map.get("baseRevision"));
            return null;
        }
    }    
    
    /**
     * Writes the keys that importYAML reads back.
     */
    @Override
    public void exportPD(List<Object> dataList) {
        Map<String, Object> attributes = new LinkedHashMap<>();
        attributes.put("name", getName());
        attributes.put("baseRevision", getVersion().toString());
        attributes.put("value", value);
        dataList.add(attributes);
    }
}
