/*
 * Builds a one-panel assembly in two steps. First it writes the metal type, a nominal gauge
 * thickness and a default finish into the assembly's parser as template parameters. Then it
 * creates a part that shares that parser and the assembly's metal, and attaches a pickable
 * rectangular face sized from the given dimensions. Both createPanel overloads end in the double
 * version, and updateMetalInfo runs before the part is given the assembly's metal.
 */
package com.melrivel.designerAPI;

import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.formula.units.MetalThickness;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.solids.faces.RectFace;

public class PDAFileCreator {

    public PDAFileCreator() {
    }

    public static Assembly createPanel(String partName, String partID, String metalType, float thickness, float width, float height) {
        // Widens the float arguments to double and delegates, so both overloads build the same
        // assembly.
        return PDAFileCreator.createPanel(partName, partID, metalType, thickness, (double) width, (double) height);
    }

    public static Assembly createPanel(String partName, String partID, String metalType, double thickness, double width, double height) {
        Assembly assembly = new Assembly("Panel Assembly");
        // If any step throws InvalidOperatorException, the message is logged and the partly built
        // assembly is still returned rather than null.
        try {
            updateMetalInfo(assembly, metalType, thickness);
            Parser parser = assembly.getParser();
            Part part = new Part(partName);
            part.setID(partID);
            part.setParser(parser, true);
            part.setMetal(assembly.getMetal());
            new AbsolutePlace(assembly, part);
            RectFace face = new RectFace();
            ToViewCoordinateTransform trans = new ToViewCoordinateTransform(parser);

            face.setParser(parser, true);
            // The face's width is taken from the panel height and its length from the panel width.
            face.setWidth(new Value(height, parser));
            face.setLength(new Value(width, parser));
            face.setFaceTrans(trans);
            face.getProfileComponent().getAdjustedProfile();
            face.syncFlats();
            face.setPickable(true);
            // Attaching the face to the part comes after the face is fully set up with its parser,
            // size, transform and synced flats.
            new AbsolutePlace(part, face);
        } catch (InvalidOperatorException ex) {
            Logger.getInstance().addEntry( "silly", ex.getMessage());
        }
        return assembly;
    }

    /**
     * Appends three template parameters to the parser's last parameter subset, then calls
     * checkListeners once after all three are present.
     */
    public static void updateMetalInfo(Assembly assembly, String metalType, double thickness) throws InvalidOperatorException {
        Parser parser = assembly.getParser();
        ParameterSet parameterSet = parser.getLastParameterSubSet();

        Parameter param = new Parameter("MetalType", metalType);
        param.setTemplate(true);
        param.setUnitLabel("MetalType");
        parameterSet.add(param);

        MetalThickness mt = new MetalThickness();
        mt.setType(metalType);

        // The thickness is stored as the nominal gauge that MetalThickness picks for the given
        // value under this metal type, and its unit is tied to the MetalType parameter added
        // above.
        param = new Parameter("Thickness", mt.getNominalGauge(thickness));
        param.setTemplate(true);
        param.setUnitLabel("MetalThickness");
        param.setUnitDepends("MetalType");
        parameterSet.add(param);

        param = new Parameter("Default Color", "No Finish");
        param.setTemplate(true);
        param.setUnitLabel("MetalColor");
        parameterSet.add(param);
        parser.checkListeners();
    }

}
