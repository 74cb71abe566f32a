/*
 * Static builders for the two sheet parts of a hinged door: the panel and the door keeper. Each
 * builder makes a rectangular face and adds an exclusion zone. It then links a Part and an
 * Assembly to the face, sets the metal, runs checkListeners and the first-render visitor, and
 * wraps the assembly in a Footprint. The panel gets its own top-level parser, registered under the
 * hinge parent's parser, which defines metal parameters; its metal is given by those parameter
 * names. The keeper reuses the parent face's parser and copies that face's metal values.
 * buildDoorKeeper needs an already-built panel, because it marks an exclusion on the panel's face.
 */
package com.melrivel.things.hinges;

import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.space.Value;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Assembly;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.solids.faces.RectFace;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;

class HingedDoorPartsFactory {

    /**
     * These labels name the parameters created in createFootprintParser. The panel's MetalInfo is
     * built from them, so its metal comes from those parameters rather than from literal values.
     */
    private static final String METAL_TYPE_PARAM_LABEL = "MetalType";
    private static final String METAL_COLOR_PARAM_LABEL = "MetalColor";
    private static final String METAL_THICKNESS_PARAM_LABEL = "Thickness";

    private static final String HINGED_DOOR_NAME = "Hinged Door";
    private static final String DOOR_KEEPER_NAME = "Door Keeper";

    private static final double DOOR_TOLERANCE = .005;

    /**
     * Throws even if called by reflection, so no instance can exist.
     */
    private HingedDoorPartsFactory() {
        throw new IllegalStateException("Utility Class");
    }

    /**
     * Creates  the hinged door footprint.  Includes logic to create all required parts
     * @param rect - cutout the hinged door panel is sized from
     * @param hinge - Hinged door will be attached to this hinge
     * @param metalInfo - Hinged door will have the same metal as the metal on the cutout
     * @return the hinged door footprint
     */
    @SuppressWarnings("checkstyle:MagicNumber") // root parameter to generate parts for the hinged door
    static Footprint buildHingedDoorPanel(Rectangle rect, PianoHinge hinge, MetalInfo metalInfo) {
        // Example: a 10 × 8 cutout with a 0.25 pin gives a panel 9.99 wide and 8 - 0.25 - 0.005 =
        // 7.745 long. parseDouble throws NumberFormatException if the pin-diameter formula is not
        // a plain number.
        double width = rect.getWidth().getVal() - .01;
        double length = rect.getHeight().getVal() - Double.parseDouble(hinge.getPinDiameterFormula()) - DOOR_TOLERANCE;

        Parser childParser = createFootprintParser(hinge, metalInfo);

        RectFace face = createRectFace(width, length, HINGED_DOOR_NAME+ " Face");

        // Marks the left leaf's area at the panel's origin, where the panel meets the leaf.
        addExclusionZoneForHinge(hinge, childParser, face);

        Part part = createPart(childParser, HINGED_DOOR_NAME);
        Assembly assembly = createAssembly(childParser, HINGED_DOOR_NAME+" Assembly");
        new AbsolutePlace(assembly, part);
        new AbsolutePlace(part, face);

        //add thickness params after creating the parts
        MetalInfo partMetal = new MetalInfo(METAL_TYPE_PARAM_LABEL, METAL_COLOR_PARAM_LABEL, METAL_THICKNESS_PARAM_LABEL, childParser);
        part.setMetal(partMetal);

        // Runs only after the metal is set, so the listener check and first-render pass see the
        // final metal.
        assembly.checkListeners();
        BeforeRenderingFirstTimeVisitor.performOn(assembly, false);

        Footprint footprint = new Footprint();
        footprint.setAssembly(assembly);
        footprint.setName(HINGED_DOOR_NAME+" Footprint");
        return footprint;
    }

    /**
     * Creates the door keeper footprint and reserves an exclusion zone for it on the door panel
     */
    @SuppressWarnings("checkstyle:MagicNumber") // root parameters for tab dimensions
    static Footprint buildDoorKeeper(ThickFace parentFace, Footprint doorPanel) {
        // The keeper shares the parent face's parser instead of getting a child parser.
        Parser parser = parentFace.getParser();
        // The keeper face is 1 wide and 2 long.
        RectFace face = createRectFace(1, 2, DOOR_KEEPER_NAME);
        // Requires the panel footprint, because the zone is placed on the panel's face.
        addExclusionZoneForDoorKeeper(doorPanel, parser, face);
        ToViewCoordinateTransform trans = new ToViewCoordinateTransform(parser);

        face.setFaceTrans(trans);

        Part part = createPart(parser, DOOR_KEEPER_NAME);
        Assembly assembly = createAssembly(parser, DOOR_KEEPER_NAME);
        new AbsolutePlace(assembly, part);
        new AbsolutePlace(part, face);

        MetalInfo parentMetal = parentFace.getMetal();
        String dataBaseID = parentMetal.getPowderCoat().dataBaseID;
        String materialName = parentMetal.getMaterialName();
        String thicknessStr = String.valueOf(parentMetal.getThickness());
        // The argument order is material, colour ID, thickness, which matches the type, colour and
        // thickness labels used for the panel.
        MetalInfo doorKeeperMetal = new MetalInfo(materialName, dataBaseID, thicknessStr, parser);
        part.setMetal(doorKeeperMetal);

        assembly.checkListeners();
        BeforeRenderingFirstTimeVisitor.performOn(assembly, false);

        Footprint footprint = new Footprint();
        footprint.setAssembly(assembly);
        footprint.setName(DOOR_KEEPER_NAME);
        return footprint;
    }

    /**
     * Makes a new top-level parser registered as a child of the hinge parent's parser. It adds
     * template parameters for material name, powder-coat database ID and quoted thickness, in that
     * order.
     */
    private static Parser createFootprintParser(PianoHinge hinge, MetalInfo metalInfo) {
        Parser childParser = new Parser();

        childParser.setTopLevel(true);
        Parser parentParser = hinge.getParent().getParser();
        parentParser.addChild(childParser);
        childParser.setParent(childParser);

        //create thickness param
        Parameter thicknessParam = new Parameter(METAL_THICKNESS_PARAM_LABEL, metalInfo.getThicknessForQuote());
        thicknessParam.setTemplate(true);
        thicknessParam.setUnitLabel("MetalThickness");
        // The thickness unit depends on the MetalType parameter, tying the thickness choices to
        // the material.
        thicknessParam.setUnitDepends("MetalType");

        //create color param
        Parameter colorParam = new Parameter(METAL_COLOR_PARAM_LABEL, metalInfo.getPowderCoat().dataBaseID);
        colorParam.setTemplate(true);
        colorParam.setUnitLabel("MetalColor");

        //create type param
        Parameter materialParam = new Parameter(METAL_TYPE_PARAM_LABEL, metalInfo.getMaterialName());
        materialParam.setTemplate(true);
        materialParam.setUnitLabel("MetalType");

        childParser.getParameterSet().add(materialParam);
        childParser.getParameterSet().add(colorParam);
        childParser.getParameterSet().add(thicknessParam);

        return childParser;
    }

    /**
     * Sizes are plain numbers with no parser. The given name is used as the ID, in-parent ID and
     * display name. Unlike the drill template, the face is pickable.
     */
    private static RectFace createRectFace(double width, double length, String name) {
        RectFace face = new RectFace();
        face.setWidth(new Value(width, (Parser)null));
        face.setLength(new Value(length, (Parser)null));

        face.getProfileComponent().getAdjustedProfile();

        face.syncFlats();
        face.setPickable(true);

        face.setID(name);
        face.setInParentID(name);
        face.setDisplayName(name);
        return face;
    }

    /**
     * The name is used as the Part's name, display name, ID and in-parent ID.
     */
    private static Part createPart(Parser childParser, String name) {
        Part part = new Part(name);
        part.setDisplayName(name);
        part.setID(name);
        part.setInParentID(name);
        part.setParser(childParser, true);

        return part;
    }

    private static Assembly createAssembly(Parser childParser, String name) {
        Assembly assembly = new Assembly();
        assembly.setParser(childParser, true);
        assembly.setName(name);
        assembly.setID(name);
        assembly.setInParentID(name);

        return assembly;
    }

    private static void addExclusionZoneForHinge(PianoHinge hinge, Parser childParser, RectFace face) {
        // Sized to the left leaf's width and height, and placed at the panel face's origin.
        Rectangle hingeExclusion = new Rectangle(hinge.getLeftLeaf().getWidth().doubleValue(), hinge.getLeftLeaf().getHeight().doubleValue(), childParser);

        hingeExclusion.setType(PathType.EXCLUSION);
        hingeExclusion.getDesignTraits().setTemplate(true);

        Attachment2D a = new Attachment2D(face.getFlats(), hingeExclusion, 0, 0, 0, childParser);

        a.setOnSameSide(true);
    }

    /**
     * The zone swaps the keeper face's height and width, so it is the keeper turned a quarter
     * turn. It is centred vertically on the panel and its centre sits on the panel's right edge: x
     * = panel width - keeper height / 2, so half of it lies past that edge.
     */
    private static void addExclusionZoneForDoorKeeper(Footprint doorPanel, Parser childParser, ThickFace doorKeeperFace) {
        ThickFace hingedDoorFace = doorPanel.getAssembly().getInitialFace();

        Rectangle doorKeeperExclusion = new Rectangle(doorKeeperFace.getHeight().doubleValue(), doorKeeperFace.getWidth().doubleValue(), childParser);

        doorKeeperExclusion.setType(PathType.EXCLUSION);
        doorKeeperExclusion.getDesignTraits().setTemplate(true);

        Attachment2D a = new Attachment2D(hingedDoorFace.getFlats(), doorKeeperExclusion, hingedDoorFace.getWidth().doubleValue()-doorKeeperFace.getHeight().doubleValue()/2, hingedDoorFace.getHeight().doubleValue()/2-doorKeeperFace.getWidth().doubleValue()/2, 0, childParser);
        a.setOnSameSide(true);
    }
}
