/*
 * Applies hinge settings from a map of YAML values to a PianoHinge. importYAML checks for each
 * known key and hands it to a private helper. Attach points go to the right and left leaves.
 * Length, angle and color become formulas on the assembly parser's HingeLength, HingeAngle and
 * HingeColor parameters, and lengthEditable sets a flag on the hinge. Keys that are absent leave
 * the hinge as it was, and the hinge parser's listeners are checked once at the end.
 */
package com.melrivel.things.thing2d.importers;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.things.Thing3D;
import com.melrivel.things.hinges.PianoHinge;
import com.melrivel.things.solids.faces.RectFace;

import java.util.Arrays;
import java.util.Map;

public class PianoHingeAttributeImporter {

    public PianoHingeAttributeImporter()
    {

    }


    public static void importYAML(PianoHinge hinge, Map<String, Object> attributeMap)
    {
        if (attributeMap.containsKey("rightAttachPt")) {
            importRightAttachPt(hinge, attributeMap);
        }

        if (attributeMap.containsKey("leftAttachPt")) {
            importLeftAttachPt(hinge, attributeMap);
        }

        if (attributeMap.containsKey("length")) {
            importLength(hinge, attributeMap);
        }

        if (attributeMap.containsKey("lengthEditable")) {
            importLengthEditable(hinge, attributeMap);
        }

        if (attributeMap.containsKey("angle")) {
            importAngle(hinge, attributeMap);
        }

        if (attributeMap.containsKey("hingeColor")) {
            importColor(hinge, attributeMap);
        }


        // Listeners are checked once, after every key present has been applied, not once per
        // attribute.
        hinge.getParser().checkListeners();
    }

    private static void importLengthEditable(PianoHinge hinge, Map<String, Object> attributeMap) {

        // The value must be a Boolean: any other type throws ClassCastException, and a null value
        // throws NullPointerException when it is unboxed.
        hinge.setLengthEditable(((Boolean)attributeMap.get("lengthEditable")).booleanValue());
    }


    private static void importRightAttachPt(PianoHinge hinge, Map<String, Object> attributeMap)
    {
        // The YAML value is a single map, so it is wrapped in a one-element list to match
        // importAttachPtsYAML, and it is parsed with the assembly's parser.
        Thing3D.importAttachPtsYAML(hinge.getRightLeaf(), Arrays.asList((Map<String,Object>)attributeMap.get("rightAttachPt")), hinge.getAssembly().getParser());

    }

    private static void importLeftAttachPt(PianoHinge hinge, Map<String, Object> attributeMap)
    {
        Thing3D.importAttachPtsYAML(hinge.getLeftLeaf(), Arrays.asList((Map<String,Object>)attributeMap.get("leftAttachPt")), hinge.getAssembly().getParser());
    }

    private static void importLength(PianoHinge hinge, Map<String, Object> attributeMap)
    {
        try {
            // The formula is first parsed in the right leaf's width parameter set. HingeLength is
            // changed only if that parse gives a number; any exception is swallowed, so
            // HingeLength keeps its old formula.
            String newLengthFormula = attributeMap.get("length").toString();
            // first try to parse the new length. If we fail, do nothing.
            double newLengthValue = ((RectFace)hinge.getRightLeaf()).getValWidth().getParameterSet().parse(newLengthFormula);
            // a NaN result counts as a failed parse
            if (Double.isNaN(newLengthValue)) {
                throw new BadFormulaException("Unable to set new hinge length. Staying with default value");
            }
            hinge.getAssembly().getParser().getParamByName("HingeLength").setFormula(newLengthFormula);
        } catch (Exception e) {

        }
    }

    private static void importColor(PianoHinge hinge, Map<String, Object> attributeMap)
    {
        // Unlike angle and length, this is a cast rather than toString, so a value that is not a
        // string throws ClassCastException.
        String color = (String)attributeMap.get("hingeColor");
        hinge.getAssembly().getParser().getParamByName("HingeColor").setFormula(color);
    }

    private static void importAngle(PianoHinge hinge, Map<String, Object> attributeMap)
    {
        // toString lets a numeric YAML value such as 90 become the formula "90".
        String angle = attributeMap.get("angle").toString();
        hinge.getAssembly().getParser().getParamByName("HingeAngle").setFormula(angle);
    }



}
