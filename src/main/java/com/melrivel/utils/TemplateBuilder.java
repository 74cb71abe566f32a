/*
 * Builds sheet-metal assemblies in code, such as flat panels and L and U brackets, and attaches 2D
 * features to their faces: shapes, holes, fasteners, text, images, SVGs and library items. Each
 * bracket or panel builder creates an Assembly, sets its metal info and adds a template "KFactor"
 * parameter to the assembly's parser. It then places a Part absolutely in the assembly and a first
 * RectFace absolutely in the part. Further faces hang off Bends joined by Seams. Most add helpers
 * take the parser from the root, create the feature and attach it with an Attachment2D at
 * location[0], location[1]. ThickFace and Face overloads pass the face's flats to those helpers.
 * The instance methods form a fluent chain: withUBracket must run before the other with methods,
 * which look up the first ThickFace of the stored assembly.
 */
package com.melrivel.utils;

import com.melrivel.designerAPI.FileReader;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.io.svg.SVGImportReturn;
import com.melrivel.io.svg.SVGReader;
import com.melrivel.io.svg.SVG_v1ImportReturn;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.space.Countersink;
import com.melrivel.space.TappedHole;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.space.axis.Axis3D;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Assembly;
import com.melrivel.things.Face;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.partnumber.FixedPartnumber;
import com.melrivel.things.partoperations.Attachment2DPartOp;
import com.melrivel.things.partoperations.PartOpPlacer;
import com.melrivel.things.solids.faces.Bend;
import com.melrivel.things.solids.faces.RectFace;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.attachments.Axis3DAttachment;
import com.melrivel.things.thing2d.dimensionLine.CircleDimensionLine;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.Screw;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.things.thing2d.paths.Arc;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.Ellipse;
import com.melrivel.things.thing2d.paths.Line;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.patterngroup.Pattern;
import com.melrivel.things.thing2d.patterngroup.PatternGroup;
import com.melrivel.things.thing2d.svg.SVGThing2D;
import com.melrivel.things.thing2d.svg.SVGThing2D_v1;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.utils.colors.MelrivelPowderColor;
import com.melrivel.utils.colors.SilkColor;
import com.melrivel.viewer.CreateSubAssemRunnable;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.tappedHole.TappedHoleModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * Offers two styles of use: static factory and add methods called directly, and an instance chain
 * that keeps one assembly in a field and returns it from build.
 */
public class TemplateBuilder {

    /** The assembly a builder chain works on. */
    private Assembly assembly;

    /** Starts the chain with a U bracket, as buildUBracket makes it. */
    public TemplateBuilder withUBracket(double height, double width, double length) {
        // Replaces any assembly an earlier with call stored, so features added before this call
        // are no longer reachable from build.
        assembly = buildUBracket(height, width, length);
        return this;
    }

    /** Adds a circle to the first face of the assembly. */
    public TemplateBuilder withCircle(PathType type, double[] location, double rad, boolean onBottom) {
        // When the assembly has no ThickFace, nothing is added and the chain still continues, with
        // no log entry.
        firstFace().ifPresent(face -> {
            try {
                // The face is a ThickFace, so this resolves to the ThickFace overload, which
                // forwards to the face's flats.
                addCircle(face, type, location, rad, onBottom);
            } catch (BadFormulaException ex) {
                // A formula error is only logged, so the chain returns normally and the caller
                // cannot tell that the circle is missing.
                Logger.getInstance().addEntry("silly", "failed to add a circle while building");
            }
        });
        return this;
    }

    /** Adds a rectangle to the first face of the assembly. */
    public TemplateBuilder withRectangle(PathType type, double[] location, double width, double height, boolean onBottom) {
        firstFace().ifPresent(face -> {
            try {
                // The ThickFace overload without a colour is used, which forwards a null colour so
                // the rectangle keeps its default colour.
                addRectangle(face, type, location, width, height, onBottom);
            } catch (InvalidFinishException ex) {
                // As with circles, the failure is logged and the chain continues without the
                // rectangle.
                Logger.getInstance().addEntry("silly", "failed to add a rectangle while building");
            }
        });
        return this;
    }

    /**
     * Takes the first ThickFace in the order ThingExplorer streams the assembly's things, so which
     * face of a multi-face bracket receives features depends on that order.
     */
    private Optional<ThickFace> firstFace() {
        return ThingExplorer.streamProperThingsFrom(assembly)
                .filter(ThickFace.class::isInstance)
                .map(ThickFace.class::cast)
                .findFirst();
    }

    /**
     * Returns the field as is: null if no with call that sets the assembly has run yet.
     */
    public Assembly build() {
        return assembly;
    }

    /**
     * The public order is (height, width, length), and the helper's order is (length, width,
     * height). Arguments are passed by name, so each value reaches the parameter of the same name.
     * The first-render visitor then runs on the finished tree.
     */
    public static Assembly buildLBracket(double height, double width, double length) {
        Assembly assembly = buildLBracketNoBeforeRender(length, width, height);
        BeforeRenderingFirstTimeVisitor.performOn(assembly,false);
        return assembly;
    }

    /**
     * Builds the bracket tree without running the first-render visitor, for callers that run it
     * themselves. Example: length 10, width 4, height 3 gives a top face with width 10 and length
     * 4, a bend with length 4 and a sub face with width 3 and length 4.
     */
    public static Assembly buildLBracketNoBeforeRender(double length, double width, double height) {
        Assembly assembly = new Assembly("Bracket Assembly");
        assembly.setInParentID("Bracket Assembly");
        assembly.setID("Bracket Assembly");
        try {
            // The powder colour string is looked up by name in powderColorUpdates before it is
            // passed in. An InvalidOperatorException is logged and the build continues with
            // whatever metal the assembly already had.
            assembly.updateMetalInfo("18", "Cold Rolled Steel", MelrivelPowderColor.powderColorUpdates.get("Almond, High Gloss, Smooth Polyester Powder"));
        } catch (InvalidOperatorException ex) {
            Logger.getInstance().addEntry("silly", "failed to set metal while building");
        }
        // Marked as a template parameter and added to the assembly parser's parameter set, so
        // every Value built on that parser below can see it. The bend's own kFac is still set
        // separately to ".5".
        Parameter param = new Parameter("KFactor", ".42");
        param.setTemplate(true);

        Parser parser = assembly.getParser();
        parser.getParameterSet().add(param);

        Part part = new Part("Bracket Part");
        part.setName("Bracket Part");
        part.setID("Bracket Part");
        part.setInParentID("Bracket Part");
        // A random UUID is appended to the base name, so two brackets built in one session never
        // share a part number. The display name then copies that generated number.
        part.setPartnumber(new FixedPartnumber("Bracket Part" + java.util.UUID.randomUUID().toString()));
        part.setDisplayName(part.partnumber().getPartnumber());
        // The AbsolutePlace is not kept; constructing it is the only step that relates the part to
        // the assembly.
        new AbsolutePlace(assembly, part);
        // The part shares the assembly's parser, so the face and bend Values created with the same
        // parser live in one formula context.
        part.setParser(parser,true);
        // Copies the metal that was just set on the assembly, so the part reflects the gauge,
        // material and finish chosen above.
        part.setMetal(assembly.getMetal());

        RectFace face = new RectFace();
        face.setPickable(true);
        face.setName("Top level face");
        face.setID("Top level face");
        face.setInParentID("Top level face");
        // Width and length cross over here: the face's width is the bracket length and its length
        // is the bracket width. The bend and the second face also use width as their length, so
        // the seam edges match.
        face.setWidth(new Value(length, parser));
        face.setLength(new Value(width, parser));
        new AbsolutePlace(part, face);

        Bend bend = new Bend();
        bend.setLength(new Value(width, parser));
        bend.setID("bend1");
        bend.setInParentID("bend1");
        try {
            // The inner radius, k factor and bend angle are given as formula strings and evaluated
            // against the shared parser.
            bend.setIRad(".1", parser);
            bend.setkFac(".5", parser);
            bend.setbAng("90", parser);
        } catch (BadFormulaException e) {
        }
        // The Seam constructor joins the top face to the bend. The same argument pattern (2.0,
        // 0.0, width) is used again for the bend-to-sub-face seam below.
        new Seam(face, bend, new Value(2.0, parser), new Value(0.0, parser), new Value(width, parser), null);

        // Reusing the variable is harmless because the top face stays reachable through its
        // AbsolutePlace and seam.
        face = new RectFace();
        face.setPickable(true);
        face.setName("sub face");
        face.setID("sub face");
        face.setInParentID("sub face");
        // The sub face's width is the bracket height, which gives the second leg of the L.
        face.setWidth(new Value(height, parser));
        face.setLength(new Value(width, parser));
        new Seam(bend, face, new Value(2.0, parser), new Value(0.0, parser), new Value(width, parser), null);
        // Runs only after every Value of the bracket has been created on the parser.
        parser.checkListeners();
        return assembly;
    }

    /**
     * Same tree as the L builder above, with four differences. The faces are not set pickable. The
     * finish name is passed straight to updateMetalInfo without the powderColorUpdates lookup. A
     * metal error propagates instead of being logged. The first-render visitor runs before
     * returning.
     */
    public static Assembly buildLBracketWithThickness(double height, double width, double length,double thickness) throws InvalidOperatorException {
        Assembly assembly = new Assembly("Bracket Assembly");
        assembly.setID("Bracket Assembly");
        assembly.setInParentID("Bracket Assembly");
        assembly.updateMetalInfo("18", "Cold Rolled Steel", "Almond, High Gloss, Smooth Polyester Powder");
        // The thickness becomes the KFactor parameter's text through String.valueOf. For example,
        // 0.06 is stored as "0.06".
        Parameter param = new Parameter("KFactor", String.valueOf(thickness));
        param.setTemplate(true);

        Parser parser = assembly.getParser();
        parser.getParameterSet().add(param);

        Part part = new Part("Bracket Part");
        part.setName("Bracket Part");
        part.setID("Bracket Part");
        part.setInParentID("Bracket Part");
        part.setPartnumber(new FixedPartnumber("Bracket Part" + java.util.UUID.randomUUID().toString()));
        part.setDisplayName(part.partnumber().getPartnumber());
        new AbsolutePlace(assembly, part);
        part.setParser(parser,true);
        part.setMetal(assembly.getMetal());

        RectFace face = new RectFace();
        face.setName("Top level face");
        face.setID("Top level face");
        face.setInParentID("Top level face");
        face.setWidth(new Value(length, parser));
        face.setLength(new Value(width, parser));
        new AbsolutePlace(part, face);

        Bend bend = new Bend();
        // This bend uses the ID "bracket bend", while the other L builders use "bend1".
        bend.setID("bracket bend");
        bend.setInParentID("bracket bend");
        bend.setLength(new Value(width, parser));
        try {
            bend.setIRad(".1", parser);
            bend.setkFac(".5", parser);
            bend.setbAng("90", parser);
        } catch (BadFormulaException e) {
        }
        new Seam(face, bend, new Value(2.0, parser), new Value(0.0, parser), new Value(width, parser), null);

        face = new RectFace();
        face.setName("sub face");
        face.setID("sub face");
        face.setInParentID("sub face");
        face.setWidth(new Value(height, parser));
        face.setLength(new Value(width, parser));
        new Seam(bend, face, new Value(2.0, parser), new Value(0.0, parser), new Value(width, parser), null);
        parser.checkListeners();
        // The visitor runs after checkListeners, so the first render sees the fully built and
        // wired tree.
        BeforeRenderingFirstTimeVisitor.performOn(assembly,false);
        return assembly;
    }

    /**
     * Like buildLBracketWithThickness, except that the caller's finish string is used as the
     * powder colour. The three dimensions keep their own names and are not reordered, so length
     * sets the top face's width.
     */
    public static Assembly buildLBracket(double height, double width, double length,double thickness,String finish) throws InvalidOperatorException {
        Assembly assembly = new Assembly("Bracket Assembly");
        assembly.setID("Bracket Assembly");
        assembly.setInParentID("Bracket Assembly");
        // An InvalidOperatorException thrown here stops the build and reaches the caller before
        // any part exists.
        assembly.updateMetalInfo("18", "Cold Rolled Steel", finish);
        Parameter param = new Parameter("KFactor", String.valueOf(thickness));
        param.setTemplate(true);

        Parser parser = assembly.getParser();
        parser.getParameterSet().add(param);

        Part part = new Part("Bracket Part");
        part.setName("Bracket Part");
        part.setID("Bracket Part");
        part.setInParentID("Bracket Part");
        part.setPartnumber(new FixedPartnumber("Bracket Part" + java.util.UUID.randomUUID().toString()));
        part.setDisplayName(part.partnumber().getPartnumber());
        new AbsolutePlace(assembly, part);
        part.setParser(parser,true);
        part.setMetal(assembly.getMetal());

        RectFace face = new RectFace();
        face.setName("Top level face");
        face.setID("Top level face");
        face.setInParentID("Top level face");
        face.setWidth(new Value(length, parser));
        face.setLength(new Value(width, parser));
        new AbsolutePlace(part, face);

        Bend bend = new Bend();
        bend.setLength(new Value(width, parser));
        bend.setID("bracket bend");
        bend.setInParentID("bracket bend");
        try {
            bend.setIRad(".1", parser);
            bend.setkFac(".5", parser);
            bend.setbAng("90", parser);
        } catch (BadFormulaException e) {
        }
        new Seam(face, bend, new Value(2.0, parser), new Value(0.0, parser), new Value(width, parser), null);

        face = new RectFace();
        face.setName("sub face");
        face.setID("sub face");
        face.setInParentID("sub face");
        face.setWidth(new Value(height, parser));
        face.setLength(new Value(width, parser));
        new Seam(bend, face, new Value(2.0, parser), new Value(0.0, parser), new Value(width, parser), null);
        parser.checkListeners();
        BeforeRenderingFirstTimeVisitor.performOn(assembly,false);
        return assembly;
    }

    /**
     * Like the other L builders, except that the bend angle comes from the caller instead of "90",
     * the faces are not set pickable, and the metal error propagates.
     */
    public static Assembly buildAngledLBracket(double height, double width, double length, double angle) throws InvalidOperatorException {
        Assembly assembly = new Assembly("Bracket Assembly");
        assembly.setID("Bracket Assembly");
        assembly.setInParentID("Bracket Assembly");
        assembly.updateMetalInfo("18", "Cold Rolled Steel", MelrivelPowderColor.powderColorUpdates.get("Almond, High Gloss, Smooth Polyester Powder"));
        Parameter param = new Parameter("KFactor", ".42");
        param.setTemplate(true);

        Parser parser = assembly.getParser();
        parser.getParameterSet().add(param);

        Part part = new Part("Bracket Part");
        part.setName("Bracket Part");
        part.setID("Bracket Part");
        part.setInParentID("Bracket Part");
        part.setPartnumber(new FixedPartnumber("Bracket Part" + java.util.UUID.randomUUID().toString()));
        part.setDisplayName(part.partnumber().getPartnumber());
        new AbsolutePlace(assembly, part);
        part.setParser(parser,true);
        part.setMetal(assembly.getMetal());

        RectFace face = new RectFace();
        face.setName("Top level face");
        face.setID("Top level face");
        face.setInParentID("Top level face");
        face.setWidth(new Value(length, parser));
        face.setLength(new Value(width, parser));
        new AbsolutePlace(part, face);

        Bend bend = new Bend();
        bend.setLength(new Value(width, parser));
        bend.setID("bend1");
        bend.setInParentID("bend1");
        try {
            bend.setIRad(".1", parser);
            bend.setkFac(".5", parser);
            // The angle is turned into formula text with Double.toString. For example, 45 becomes
            // "45.0", which the parser then evaluates.
            bend.setbAng(Double.toString(angle), parser);
        } catch (BadFormulaException e) {
        }
        new Seam(face, bend, new Value(2.0, parser), new Value(0.0, parser), new Value(width, parser), null);

        face = new RectFace();
        face.setName("sub face");
        face.setID("sub face");
        face.setInParentID("sub face");
        face.setWidth(new Value(height, parser));
        face.setLength(new Value(width, parser));
        new Seam(bend, face, new Value(2.0, parser), new Value(0.0, parser), new Value(width, parser), null);
        // The visitor runs directly after the last seam is created.
        BeforeRenderingFirstTimeVisitor.performOn(assembly,false);
        return assembly;
    }

    /**
     * Uses the default powder colour from powderColorUpdates and gauge "18". It passes a null
     * transform, which the full overload replaces with a new one.
     */
    public static Assembly buildPanel(double length, double width) {
        return buildPanel(length, width, MelrivelPowderColor.powderColorUpdates.get("Almond, High Gloss, Smooth Polyester Powder"), "18", null);
    }

    /**
     * Keeps the caller's face transform and uses the default colour and gauge.
     */
    public static Assembly buildPanel(double length, double width, ToViewCoordinateTransform faceTrans) {
        return buildPanel(length, width, MelrivelPowderColor.powderColorUpdates.get("Almond, High Gloss, Smooth Polyester Powder"), "18", faceTrans);
    }

    /**
     * Keeps the caller's colour and gauge and lets the full overload create the face transform.
     */
    public static Assembly buildPanel(double length, double width, String powderCoatColor, String materialGuage ) {
        return buildPanel(length, width, powderCoatColor, materialGuage, null);
    }

    /**
     * Builds and sizes the face first on a temporary Parser. Only after the assembly exists is the
     * face moved to the assembly's parser. If updateMetalInfo throws, the exception is logged and
     * an assembly with a name and IDs but no part or face is returned.
     */
    public static Assembly buildPanel(double length, double width, String powderCoatColor, String materialGuage, ToViewCoordinateTransform faceTrans) {
        Parser parser = new Parser();
        RectFace face = new RectFace();

        face.setName("Panel Face");
        face.setID("Panel Face");
        face.setInParentID("Panel Face");

        // A missing transform is replaced by a new one built on the temporary parser, not the
        // assembly's.
        if (null == faceTrans) {
            faceTrans = new ToViewCoordinateTransform(parser);
        }

        face.setParser(parser,true);
        face.setWidth(new Value(width, parser));
        face.setLength(new Value(length, parser));
        face.setFaceTrans(faceTrans);
        // The returned profile is not used. This call and syncFlats run while the face still uses
        // the temporary parser.
        face.getProfileComponent().getAdjustedProfile();
        face.syncFlats();
        face.setPickable(true);

        Assembly assembly = new Assembly();
        try {
            assembly.setName("Panel Assembly");
            assembly.setID("Panel Assembly");
            assembly.setInParentID("Panel Assembly");
            assembly.updateMetalInfo(materialGuage, "Cold Rolled Steel", powderCoatColor);

            Parameter param = new Parameter("KFactor", ".42");
            param.setTemplate(true);

            // Reassigning the local variable does not move Values already created with the
            // temporary parser. The face's width, length and transform keep that parser object.
            parser = assembly.getParser();
            parser.getParameterSet().add(param);

            Part part = new Part("Panel Part");
            part.setID("Panel Part");
            part.setInParentID("Panel Part");
            part.setParser(parser,true);
            part.setMetal(assembly.getMetal());

            // Switches the face to the assembly's parser just before it is placed under the part,
            // so later lookups through the face use the assembly's formula context.
            face.setParser(parser,true);
            new AbsolutePlace(assembly, part);
            new AbsolutePlace(part, face);

        } catch (InvalidOperatorException ex) {
            Logger.getInstance().addEntry("silly", "message");
        }

        return assembly;
    }

    /**
     * Same panel layout as the full overload, but the string is used as the gauge, the colour is
     * always the default, and the face gets a new transform with no name. Generic IDs are used:
     * "Face", "part" and "Assembly".
     */
    public static Assembly buildPanel(double length, double width, String metalThickness) {
        Parser parser = new Parser();
        RectFace face = new RectFace();
        ToViewCoordinateTransform trans = new ToViewCoordinateTransform(parser);

        face.setParser(parser,true);
        face.setWidth(new Value(width, parser));
        face.setLength(new Value(length, parser));
        face.setFaceTrans(trans);
        face.getProfileComponent().getAdjustedProfile();
        face.syncFlats();
        face.setPickable(true);
        face.setID("Face");
        face.setInParentID("Face");

        Assembly assembly = new Assembly();
        try {
            assembly.setName("New Assembly");
            assembly.setID("Assembly");
            assembly.setInParentID("Assembly");
            assembly.updateMetalInfo(metalThickness, "Cold Rolled Steel", MelrivelPowderColor.powderColorUpdates.get("Almond, High Gloss, Smooth Polyester Powder"));

            Parameter param = new Parameter("KFactor", ".42");
            param.setTemplate(true);

            // As in the full overload, the face's earlier Values keep the temporary parser. Only
            // the part and the later face.setParser call use the assembly's parser.
            parser = assembly.getParser();
            parser.getParameterSet().add(param);

            Part part = new Part("part");
            part.setParser(parser,true);
            part.setMetal(assembly.getMetal());
            part.setID("part");
            part.setInParentID("part");

            face.setParser(parser,true);
            new AbsolutePlace(assembly, part);
            new AbsolutePlace(part, face);

        } catch (InvalidOperatorException ex) {
            Logger.getInstance().addEntry("silly", "message");
        }

        return assembly;
    }

    /**
     * Builds a U: one bottom face with two bends, each leading to a face of the given height. It
     * does not run the first-render visitor, so callers must run it themselves if they need it.
     */
    public static Assembly buildUBracket(double height, double width, double length) {
        Assembly assembly = new Assembly("Test Assembly");
        assembly.setID("Test Assembly");
        assembly.setInParentID("Test Assembly");
        try {
            assembly.updateMetalInfo("18", "Cold Rolled Steel", MelrivelPowderColor.powderColorUpdates.get("Almond, High Gloss, Smooth Polyester Powder"));
        } catch (InvalidOperatorException ex) {
            Logger.getInstance().addEntry("silly", "failed to set metal while building");
        }
        try {
            assembly.updateMetalInfo("18", "Cold Rolled Steel", MelrivelPowderColor.powderColorUpdates.get("Almond, High Gloss, Smooth Polyester Powder"));
        } catch (InvalidOperatorException ex) {
            Logger.getInstance().addEntry("silly", "failed to set metal while building");
        }
        // Same template KFactor parameter as the other builders, added to the assembly's parser.
        Parameter param = new Parameter("KFactor", ".42");
        param.setTemplate(true);

        Parser parser = assembly.getParser();
        parser.getParameterSet().add(param);

        Part part = new Part("Test Part");
        part.setID("Test Part");
        part.setInParentID("Test Part");
        new AbsolutePlace(assembly, part);
        part.setParser(parser,true);
        part.setMetal(assembly.getMetal());

        RectFace faceBottom = new RectFace();
        faceBottom.setName("Top level face");
        faceBottom.setID("Top level face");
        faceBottom.setInParentID("Top level face");
        faceBottom.setWidth(new Value(length, parser));
        faceBottom.setLength(new Value(width, parser));
        new AbsolutePlace(part, faceBottom);

        // Both bends are fully set up before any seam uses them. Each has length width, inner
        // radius .1, k factor .5 and angle 90.
        Bend bend1 = new Bend();
        bend1.setID("Bend1");
        bend1.setInParentID("Bend1");
        bend1.setLength(new Value(width, parser));
        try {
            bend1.setIRad(".1", parser);
            bend1.setkFac(".5", parser);
            bend1.setbAng("90", parser);
        } catch (BadFormulaException e) {
        }

        Bend bend2 = new Bend();
        bend2.setID("Bend2");
        bend2.setInParentID("Bend2");
        bend2.setLength(new Value(width, parser));
        try {
            bend2.setIRad(".1", parser);
            bend2.setkFac(".5", parser);
            bend2.setbAng("90", parser);
        } catch (BadFormulaException e) {
        }

        // The two seams from the bottom face differ only in their first Value: 2.0 for bend1 and
        // 0.0 for bend2. The rest of the arguments are the same.
        new Seam(faceBottom, bend1, new Value(2.0, parser), new Value(0.0, parser), new Value(width, parser), null);

        RectFace face1 = new RectFace();
        face1.setName("sub1 face");
        face1.setID("sub1 face");
        face1.setInParentID("sub1 face");
        face1.setWidth(new Value(height, parser));
        face1.setLength(new Value(width, parser));
        // Each leg joins its bend with the same (2.0, 0.0, width) pattern. This seam attaches
        // face1 to bend1; face2 attaches to bend2 the same way below.
        new Seam(bend1, face1, new Value(2.0, parser), new Value(0.0, parser), new Value(width, parser), null);

        new Seam(faceBottom, bend2, new Value(0.0, parser), new Value(0.0, parser), new Value(width, parser), null);

        RectFace face2 = new RectFace();
        face2.setName("sub2 face");
        face2.setID("sub2 face");
        face2.setInParentID("sub2 face");
        face2.setWidth(new Value(height, parser));
        face2.setLength(new Value(width, parser));
        new Seam(bend2, face2, new Value(2.0, parser), new Value(0.0, parser), new Value(width, parser), null);

        return assembly;
    }

    // with Flanges on sides
    public static Assembly buildUBracketWithSideFlanges(double height, double width, double length) {
        Assembly assembly = new Assembly("Test Assembly");
        assembly.setID("Test Assembly");
        assembly.setInParentID("Test Assembly");
        try {
            assembly.updateMetalInfo("18", "Cold Rolled Steel", MelrivelPowderColor.powderColorUpdates.get("Almond, High Gloss, Smooth Polyester Powder"));
        } catch (InvalidOperatorException ex) {
            Logger.getInstance().addEntry("silly", "failed to set metal while building");
        }
        try {
            assembly.updateMetalInfo("18", "Cold Rolled Steel", MelrivelPowderColor.powderColorUpdates.get("Almond, High Gloss, Smooth Polyester Powder"));
        } catch (InvalidOperatorException ex) {
            Logger.getInstance().addEntry("silly", "failed to set metal while building");
        }
        Parameter param = new Parameter("KFactor", ".42");
        param.setTemplate(true);

        Parser parser = assembly.getParser();
        parser.getParameterSet().add(param);

        Part part = new Part("Test Part");
        part.setID("Test Part");
        part.setInParentID("Test Part");
        new AbsolutePlace(assembly, part);
        part.setParser(parser,true);
        part.setMetal(assembly.getMetal());

        RectFace faceBottom = new RectFace();
        faceBottom.setName("Top level face");
        faceBottom.setID("Top level face");
        faceBottom.setInParentID("Top level face");
        faceBottom.setWidth(new Value(length, parser));
        faceBottom.setLength(new Value(width, parser));
        new AbsolutePlace(part, faceBottom);

        Bend bend1 = new Bend();
        bend1.setID("bend1");
        bend1.setInParentID("bend1");
        bend1.setLength(new Value(width, parser));
        try {
            bend1.setIRad(".1", parser);
            bend1.setkFac(".5", parser);
            bend1.setbAng("90", parser);
        } catch (BadFormulaException e) {
        }

        Bend bend2 = new Bend();
        bend2.setID("bend2");
        bend2.setInParentID("bend2");
        bend2.setLength(new Value(width, parser));
        try {
            bend2.setIRad(".1", parser);
            bend2.setkFac(".5", parser);
            bend2.setbAng("90", parser);
        } catch (BadFormulaException e) {
        }

        new Seam(faceBottom, bend1, new Value(2.0, parser), new Value(0.0, parser), new Value(width, parser), null);

        RectFace face1 = new RectFace();
        face1.setName("sub1 face");
        face1.setID("sub1 face");
        face1.setInParentID("sub1 face");
        face1.setWidth(new Value(height, parser));
        face1.setLength(new Value(width, parser));
        new Seam(bend1, face1, new Value(2.0, parser), new Value(0.0, parser), new Value(width, parser), null);

        new Seam(faceBottom, bend2, new Value(0.0, parser), new Value(0.0, parser), new Value(width, parser), null);

        RectFace face2 = new RectFace();
        face2.setName("sub2 face");
        face2.setID("sub2 face");
        face2.setInParentID("sub2 face");
        face2.setWidth(new Value(height, parser));
        face2.setLength(new Value(width, parser));
        new Seam(bend2, face2, new Value(2.0, parser), new Value(0.0, parser), new Value(width, parser), null);

        Bend bend2Flange = new Bend();
        bend2Flange.setID("bend2flange");
        bend2Flange.setInParentID("bend2flange");
        bend2Flange.setLength(new Value(height, parser));
        try {
            bend2Flange.setIRad(".1", parser);
            bend2Flange.setkFac(".5", parser);
            bend2Flange.setbAng("90", parser);
        } catch (BadFormulaException e) {
        }

        // The flange seam on face2 uses 1.0 as its first Value, and the one on face1 uses 3.0. Its
        // span Value is height instead of width, because the flange runs along the leg.
        new Seam(face2, bend2Flange, new Value(1.0, parser), new Value(0.0, parser), new Value(height, parser), null);

        RectFace flange2 = new RectFace();
        flange2.setName("sub2 face");
        flange2.setID("sub2 face");
        flange2.setInParentID("sub2 face");
        // The flange is 0.5 wide whatever the bracket size; only its length follows height.
        flange2.setWidth(new Value(.5, parser));
        flange2.setLength(new Value(height, parser));
        new Seam(bend2Flange, flange2, new Value(2.0, parser), new Value(0.0, parser), new Value(height, parser), null);

        Bend bend1Flange = new Bend();
        bend1Flange.setID("bend1flange");
        bend1Flange.setInParentID("bend1flange");
        bend1Flange.setLength(new Value(height, parser));
        try {
            bend1Flange.setIRad(".1", parser);
            bend1Flange.setkFac(".5", parser);
            bend1Flange.setbAng("90", parser);
        } catch (BadFormulaException e) {
        }

        new Seam(face1, bend1Flange, new Value(3.0, parser), new Value(0.0, parser), new Value(height, parser), null);

        RectFace flange1 = new RectFace();
        flange1.setName("sub2 face");
        flange1.setID("sub2 face");
        flange1.setInParentID("sub2 face");
        flange1.setWidth(new Value(.5, parser));
        flange1.setLength(new Value(height, parser));
        new Seam(bend1Flange, flange1, new Value(2.0, parser), new Value(0.0, parser), new Value(height, parser), null);

        return assembly;
    }

    /**
     * Looks up a library item by part number and returns a copy built against a new parser. The
     * first Assembly is only a source for that parser and is then replaced by the copy. A
     * non-assembly item throws a RuntimeException that carries the item's description.
     */
    public static Assembly addLibraryAssembly(String partNumber) {
        Assembly assembly = new Assembly();
        // The lookup result is cast to FileTreeItem without a check, so a different item type
        // fails here with a ClassCastException.
        FileTreeItem item = (FileTreeItem) PartsManager.Instance().getItemByPartNum(partNumber);
        IsExportable exportable = item.getItemCopy(assembly.getParser());
        if (!(exportable instanceof Assembly)) {
            throw new RuntimeException("Trying to get non-Assembly. " + exportable.getDescription());
        }
        assembly = (Assembly) exportable;
        return assembly;
    }

    /**
     * Overload choice in Java is made at compile time, so a FlatpatternThing2D passed as a plain
     * Thing2D is sent to its own overload here, at run time. The radius is passed as text. For
     * example, 0.25 becomes "0.25".
     */
    public static Circle addCircle(Thing2D root, PathType type, double[] location, double rad, boolean onBottom) throws BadFormulaException {

        if (root instanceof FlatpatternThing2D) {
            return TemplateBuilder.addCircle((FlatpatternThing2D) root, type, location, rad, onBottom);
        }

        Parser p = root.getParser();
        Circle circle = new Circle(Double.toString(rad), p);
        circle.setType(type);
        circle.getColorComponent().setSilkColor(new SilkColor(p));
        // The onBottom flag is what is passed to setOnSameSide on the new attachment.
        new Attachment2D(root, circle, location[0], location[1], 0, p).setOnSameSide(onBottom);
        return circle;
    }

    /**
     * Attaches the circle to the flat pattern and marks that attachment as a flatpattern
     * attachment. It also wraps the circle in a FLAT part operation placed in the part's initial
     * face, so the feature is tied to the base face as well as to the flat view.
     */
    public static Circle addCircle(FlatpatternThing2D flatpattern, PathType type, double[] location, double rad, boolean onBottom) throws BadFormulaException {
        Parser p = flatpattern.getParser();
        Circle circle = new Circle(Double.toString(rad), p);
        circle.setType(type);
        circle.getColorComponent().setSilkColor(new SilkColor(p));

        // Requires the flat pattern to have a part with an initial face, because the part
        // operation is placed there.
        ThickFace base = flatpattern.getPart().getInitialFace();

        Attachment2D attach2d = new Attachment2D(flatpattern, circle, location[0], location[1], 0, p);
        attach2d.setOnSameSide(onBottom);
        attach2d.setAsFlatpatternAttachment();

        Attachment2DPartOp partOp = new Attachment2DPartOp(circle, Connectable.CONNECTION_TYPE.FLAT);
        PartOpPlacer.placePartOpInFace(base,partOp);
        return circle;
    }

    // pocket circle

    public static Circle makeCirclePocket(double radius, double pocketDepth) throws BadFormulaException {
        Parser p = new Parser();
        Circle circle = new Circle(radius,p);
        circle.setType(PathType.CUTOUT);
        circle.getColorComponent().setSilkColor(new SilkColor(p));
        // "Pocket" is added as a new property, while "Depth" is changed through modify. The CUTOUT
        // type is set first, so any path type the circle had is overridden.
        circle.getProperties().add("Pocket",true);
        circle.getProperties().modify("Depth",pocketDepth);

        return circle;
    }

    /**
     * Changes the path in place, whatever its earlier type. Its location and parent stay as they
     * were.
     */
    public static void turnIntoAPocket(PathObject po, double depth){

        po.setType(PathType.CUTOUT);
        po.getProperties().add("Pocket",true);
        po.getProperties().modify("Depth",depth);
    }

    /**
     * Unlike addCircle, this has no flat-pattern branch. A FlatpatternThing2D root gets a plain
     * attachment and no part operation.
     */
    public static Ellipse addEllipse(Thing2D root, PathType type, double[] location, double radx, double rady, boolean onBottom) throws BadFormulaException {

        Parser p = root.getParser();
        Ellipse ellipse = new Ellipse(radx, rady, p);
        ellipse.setType(type);
        ellipse.getColorComponent().setSilkColor(new SilkColor(p));
        new Attachment2D(root, ellipse, location[0], location[1], 0, p).setOnSameSide(onBottom);
        return ellipse;
    }

    /**
     * The text is always typed as GRAPHIC, and the font family, style and size are passed through
     * as strings.
     */
    public static Text2D addText2D(Thing2D root, double[] location, String textStr, String fontFamily, String fontStyle, String fontSize, boolean onBottom) throws BadFormulaException {

        Parser p = root.getParser();
        Text2D text = new Text2D(textStr, fontFamily, fontStyle, fontSize, p);
        text.setType(PathType.GRAPHIC);
        text.getColorComponent().setSilkColor(new SilkColor(p));
        new Attachment2D(root, text, location[0], location[1], 0, p).setOnSameSide(onBottom);
        return text;
    }

    /**
     * Passes the face's flats on to the addCircle overload that matches their type, so a face
     * circle follows the same path as any other root.
     */
    public static Circle addCircle(ThickFace face, PathType type, double[] location, double rad, boolean onBottom) throws BadFormulaException {
        return addCircle(face.getFlats(), type, location, rad, onBottom);
    }

    /**
     * Takes the parser and the same-side flag from the circle, not from the parent, so the
     * dimension line sits on the same side as the circle it measures.
     */
    public static CircleDimensionLine addCircleDimensionLine(Thing2D parent, Circle circle, double[] location) {
        if(parent instanceof FlatpatternThing2D){
            return TemplateBuilder.addCircleDimensionLine((FlatpatternThing2D) parent, circle, location);
        }
        Parser p = circle.getParser();
        boolean onBottom = circle.isOnBottom();
        CircleDimensionLine dimLine = new CircleDimensionLine(circle);
        new Attachment2D(parent, dimLine, location[0], location[1], 0, p).setOnSameSide(onBottom);
        return dimLine;
    }

    /**
     * Mirrors the flat-pattern circle overload: a flatpattern attachment plus a FLAT part
     * operation placed in the part's initial face.
     */
    public static CircleDimensionLine addCircleDimensionLine(FlatpatternThing2D flatpattern, Circle circle, double[] location){
        boolean onBottom = circle.isOnBottom();
        CircleDimensionLine dimLine = new CircleDimensionLine(circle);

        Parser p = flatpattern.getParser();
        ThickFace base = flatpattern.getPart().getInitialFace();
        Attachment2D attach2d = new Attachment2D(flatpattern, dimLine, location[0], location[1], 0, p);
        attach2d.setOnSameSide(onBottom);
        attach2d.setAsFlatpatternAttachment();
        Attachment2DPartOp partOp = new Attachment2DPartOp(dimLine, Connectable.CONNECTION_TYPE.FLAT);
        PartOpPlacer.placePartOpInFace(base,partOp);

        return dimLine;
    }

    /**
     * Starts from a 0.5 radius cutout made by addCircle, then sets the countersink taken at the
     * given index from Countersink.countersinks.
     */
    public static Circle addCSK(Thing2D root, int index, double[] location, boolean onBottom) throws BadFormulaException {
        Circle csk = addCircle(root, PathType.CUTOUT, location, 0.5, onBottom);
        csk.setCountersink(Countersink.countersinks.get(index).copy());
        return csk;
    }

    public static Circle addCSK(ThickFace face, int index, double[] location, boolean onBottom) throws BadFormulaException {
        return  addCSK(face.getFlats(),index,location,onBottom);
    }

    /**
     * Same 0.5 radius cutout, then marked as a drilled hole.
     */
    public static Circle addDrilledHole(Thing2D root, double[] location, boolean onBottom) throws BadFormulaException {
        Circle dh = addCircle(root, PathType.CUTOUT, location, 0.5, onBottom);
        dh.setDrilledHole();
        return dh;
    }

    public static Circle addDrilledHole(ThickFace face, double[] location, boolean onBottom) throws BadFormulaException {
        return  addDrilledHole(face.getFlats(), location,onBottom);
    }

    /**
     * Reads the tapped hole list as an array, so an index outside it throws
     * ArrayIndexOutOfBoundsException. The new TappedHole is built only from that entry's screw
     * size model.
     */
    public static Circle addTap(Thing2D root, int index, double[] location, boolean onBottom) throws BadFormulaException {
        Circle tap = addCircle(root, PathType.CUTOUT, location, 0.5, onBottom);
        TappedHoleModel[] taps = TappedHole.getTappedHoleList();
        tap.setTappedHole(new TappedHole(taps[index].getScrewSizeModel()));
        return tap;
    }

    public static Circle addTap(ThickFace face, int index, double[] location, boolean onBottom) throws BadFormulaException {
        return addTap(face.getFlats(), index, location, onBottom);
    }

    /**
     * Imports the PEM by part number on the root's parser. The ID and the in-parent ID get two
     * separate random UUIDs, so repeated inserts of the same part number do not clash. Placement
     * and path regeneration run only after the attachment exists.
     */
    public static PEM addPEM(Thing2D root,String partNumber,double[] location,boolean onBottom) throws BadFormulaException {
        Parser p = root.getParser();
        PEM pem = FileReader.importPEMByPartNum(partNumber,p);
        pem.setID(UUID.randomUUID().toString());
        pem.setInParentID(UUID.randomUUID().toString());
        pem.getDesignTraits().setTemplate(false);
        Attachment2D a = new Attachment2D(root,pem,location[0],location[1],0,p);
        a.setOnSameSide(onBottom);
        // This runs after the attachment is built, so the PEM is already in its face when it
        // reacts to placement.
        pem.onPlacementInFace();
        pem.regeneratePaths();
        return pem;
    }

    /**
     * Builds a placeholder with a random ID from the import helper and casts it to PEM. If the
     * helper returns another type, the cast throws ClassCastException. After that it follows the
     * same attach, place and regenerate order as addPEM.
     */
    public static PEM addPlaceholderPEM(Thing2D root,String partnumber,double[] location,boolean onBottom) throws BadFormulaException {
        Parser p = root.getParser();
        PEM pem = (PEM) Thing2DImportHelper.getPlaceHolder("PEM",UUID.randomUUID().toString(), partnumber);
        pem.setInParentID(UUID.randomUUID().toString());
        pem.getDesignTraits().setTemplate(false);
        Attachment2D a = new Attachment2D(root,pem,location[0],location[1],0,p);
        a.setOnSameSide(onBottom);
        pem.onPlacementInFace();
        pem.regeneratePaths();
        return pem;
    }

    /**
     * Attaches the screw to an axis instead of a location. An Axis3DAttachment refers to the axis
     * by ID, has the face's flats as parent and is registered through Thing2DModifier. That
     * attachment gets a new Parser of its own.
     */
    public static Screw addScrew(ThickFace face,Axis3D axis,String partNumber) throws BadFormulaException {
        Parser p = face.getFlats().getParser();
        Screw screw = FileReader.importScrewByPartNum(partNumber,p);
        screw.regenerateScrew();
        // setTemplate returns traits that are passed back to setDesignTraits, so the change is
        // stored on the screw whatever setTemplate returns.
        screw.setDesignTraits(screw.getDesignTraits().setTemplate(false));
        String axisRefID = axis.getID();
        Axis3DAttachment axis3DAttachment = new Axis3DAttachment(axisRefID,new Parser());
        axis3DAttachment.setChild(screw);
        axis3DAttachment.setParent(face.getFlats());
        Thing2DModifier.addAttach2D(face.getFlats(),axis3DAttachment);
        return screw;
    }

    public static Screw addScrew(ThickFace root,String partNumber,double[] location,boolean onBottom) throws BadFormulaException {
        return addScrew(root.getFlats(),partNumber,location,onBottom);
    }

    /**
     * Location-based screw on the root's parser. Unlike addPEM, it keeps the imported IDs and does
     * not call onPlacementInFace.
     */
    public static Screw addScrew(Thing2D root,String partNumber,double[] location,boolean onBottom) throws BadFormulaException {
        Parser p = root.getParser();
        Screw screw = FileReader.importScrewByPartNum(partNumber,p);
        screw.regenerateScrew();
        screw.setDesignTraits(screw.getDesignTraits().setTemplate(false));
        Attachment2D a = new Attachment2D(root,screw,location[0],location[1],0,p);
        a.setOnSameSide(onBottom);
        return screw;
    }

    /**
     * Makes a footprint of the sub-assembly face through createFootprint, marks it as not a
     * template, and places it through addThing2D so that onPlacementInFace runs.
     */
    public static Footprint addSubAssemFootprint(Thing2D root, Assembly subAssem, ThickFace subAssemFace, boolean subAssembFaceOnbottom, double[] location, boolean onBottom) {
        Footprint footprint = TemplateBuilder.createFootprint(subAssem, subAssemFace, subAssembFaceOnbottom);
        footprint.getDesignTraits().setTemplate(false);
        TemplateBuilder.addThing2D(root,footprint,location,onBottom);
        return footprint;
    }

    /**
     * The placement callback runs only after the attachment links the item to its root.
     */
    public static void addThing2D(Thing2D root, Thing2D thing2d, double[] location, boolean onSameSide) {
        Parser p = root.getParser();
        Attachment2D a = new Attachment2D(root, thing2d, location[0], location[1], 0, p);
        a.setOnSameSide(onSameSide);
        thing2d.onPlacementInFace();
    }

    public static PEM addPEM(Face face, String partNumber, double[] location, boolean onBottom) throws BadFormulaException {
        return addPEM(face.getFlats(),partNumber,location,onBottom);
    }

    /**
     * Passes a null colour, so the rectangle keeps its default colour.
     */
    public static Rectangle addRectangle(Thing2D root, PathType type, double[] location, double width, double height, boolean onBottom) throws InvalidFinishException {
        return addRectangle(root,type,location,width,height,null,onBottom);
    }

    public static Rectangle addRectangle(Thing2D root, PathType type, double[] location, double width, double height, String color, boolean onBottom) throws InvalidFinishException {

        Parser p = root.getParser();
        Rectangle rectangle = new Rectangle(width, height, p);
        rectangle.setType(type);
        // The colour string is applied only when one is given. A null colour leaves the colour
        // component untouched.
        if(null != color) {
            rectangle.getColorComponent().setColorStr(color);
        }
        Attachment2D a = new Attachment2D(root, rectangle, location[0], location[1], 0, p);
        a.setOnSameSide(onBottom);
        return rectangle;
    }

    public static Rectangle addRectangle(ThickFace face, PathType type, double[] location, double width, double height, boolean onBottom) throws InvalidFinishException {
        return addRectangle(face, type, location, width, height, null, onBottom);
    }

    public static Rectangle addRectangle(ThickFace face, PathType type, double[] location, double width, double height, String color, boolean onBottom) throws InvalidFinishException {
        return addRectangle(face.getFlats(), type, location, width, height, color, onBottom);
    }

    /**
     * The arc ends at (ex, ey) and passes through (mx, my), and its line thickness is fixed at
     * 2.0. No same-side flag is set.
     */
    public static Arc addArc(Thing2D root, PathType type, double[] location, double ex, double ey, double mx, double my) throws InvalidFinishException {

        Parser p = root.getParser();
        Arc arc = new Arc(ex, ey, p);
        arc.getArcSegment().setMid(mx, my);
        arc.setType(type);
        arc.getBrush().setLineThicknessDouble(2.0);

        Attachment2D.makeAttachment(root, arc, location, 0, p);
        return arc;
    }

    public static Arc addArc(ThickFace face, PathType type, double[] location, double ex, double ey, double mx, double my) throws InvalidFinishException {
        return addArc(face.getFlats(), type, location, ex, ey, mx, my);
    }

    /**
     * Sets a new transform on the face with origin (0, 0), x direction (1, 0) and y direction (0,
     * 1), built on the face's parser. It replaces any transform the face had.
     */
    public static void set90FaceCoord(ThickFace face) {

        ToViewCoordinateTransform instance = new ToViewCoordinateTransform(face.getParser());
        instance.getOrigin().getX().setVal(0.0);
        instance.getOrigin().getY().setVal(0.0);
        instance.getxDir().getX().setVal(1.0);
        instance.getxDir().getY().setVal(0.0);
        instance.getyDir().getX().setVal(0.0);
        instance.getyDir().getY().setVal(1.0);
        face.setFaceTrans(instance);
    }

    /**
     * A line to (ex, ey) with a fixed line thickness of 2.0, attached at the given location. No
     * same-side flag is set.
     */
    public static Line addLine(Thing2D root, PathType type, double[] location, double ex, double ey) throws InvalidFinishException {
        Parser p = root.getParser();
        Line line = new Line(ex, ey, p);
        line.setType(type);
        line.getBrush().setLineThicknessDouble(2.0);
        Attachment2D.makeAttachment(root, line, location, 0, p);
        return line;
    }

    /**
     * Copies the library item on the root's parser, so its formulas resolve in the root's context.
     * It then attaches the copy at (x, y). A non-Thing2D item throws a RuntimeException that
     * carries its description.
     */
    public static Thing2D addLibraryItem(Thing2D root, String partNumber, double x, double y) {
        FileTreeItem item = (FileTreeItem) PartsManager.Instance().getItemByPartNum(partNumber);
        IsExportable exportable = item.getItemCopy(root.getParser());
        if (!(exportable instanceof Thing2D)) {
            throw new RuntimeException("Opps trying to get non Thing2D item." + exportable.getDescription());
        }
        Thing2D libraryThing = (Thing2D) exportable;
        Attachment2D.makeAttachment(root, libraryThing, new double[]{x, y}, 0, root.getParser());
        return libraryThing;
    }

    /**
     * The given segments form the path directly. The path uses a fixed line thickness of 2.0 and
     * the root's parser for the attachment.
     */
    public static CompositePath addCompositePath(Thing2D root, PathType type, double[] location, List<PathSegmentAbsolute> segments) throws InvalidFinishException {

        Parser p = root.getParser();
        CompositePath cp = new CompositePath(segments);
        cp.setType(type);
        cp.getBrush().setLineThicknessDouble(2.0);

        Attachment2D.makeAttachment(root, cp, location, 0, p);
        return cp;
    }

    /**
     * The footprint template gets a fixed name and part number, so every footprint from here
     * shares them. The footprint's shape comes from CreateSubAssemRunnable, built from the given
     * face and side.
     */
    public static Footprint createFootprint(Assembly assembly, ThickFace face, boolean onBottom) {
        String footName = "Create Subassembly Test";

        Thing2D footTemplate = new Thing2D(footName);
        footTemplate.setPartnumber(new FixedPartnumber(footName));

        CreateSubAssemRunnable runnable = new CreateSubAssemRunnable(face, onBottom, null);
        Footprint footprint = runnable.makeFootprintForSubAssembly(footTemplate);

        return footprint;
    }

    /**
     * Creates a standalone Thing2D with its own parser and sets position and size as plain values.
     * It is not attached to anything.
     */
    public static Thing2D createAssemblyThing2D(String name, double x, double y, double width, double height) {
        Parser p = new Parser();
        Thing2D t = new Thing2D(name, p);
        t.setXVal(x);
        t.setYVal(y);
        t.setWidthVal(width);
        t.setHeightVal(height);
        return t;
    }

    /**
     * Uses a new Parser, so the arc is not linked to any root's formula context until it is
     * attached.
     */
    public static Arc makeArc(PathType type, double ex, double ey, double mx, double my, double lineThickness) {
        Parser p = new Parser();
        return TemplateBuilder.makeArc(type, ex, ey, mx, my, lineThickness, p);
    }

    /**
     * Defaults to counter-clockwise.
     */
    public static ArcSegment createArcSegment(double[] start, double[] end, double radius) {
        return createArcSegment(start, end, radius, true);
    }

    /**
     * The midpoint is computed in absolute coordinates, then both the end and the midpoint are
     * stored relative to start. Example: start (1, 1) and end (3, 1) give a stored end of (2, 0).
     * If calcMidPt returns (2, 2), the stored midpoint is (1, 1).
     */
    public static ArcSegment createArcSegment(double[] start, double[] end, double radius, boolean ccw) {
        double[] absoluteMidPt = ArcSegment.calcMidPt(start, end, radius, ccw);
        ArcSegment arcSegment = new ArcSegment(VecMath.subtract(end, start), VecMath.subtract(absoluteMidPt, start), new Parser());
        return arcSegment;
    }

    /**
     * Same result as the first addArc but with a caller-chosen parser and thickness. The type is
     * set before the midpoint here.
     */
    public static Arc makeArc(PathType type, double ex, double ey, double mx, double my, double lineThickness, Parser p) {
        Arc arc = new Arc(ex, ey, p);
        arc.setType(type);
        arc.getArcSegment().setMid(mx, my);
        arc.getBrush().setLineThicknessDouble(lineThickness);
        return arc;
    }

    /**
     * The arc is built by makeArc on a new Parser, and only the attachment uses the root's parser.
     * The int 2 is widened to a 2.0 line thickness.
     */
    public static Arc addArc(Thing2D root, PathType type, double[] location, double ex, double ey, double mx, double my, boolean onBottom) {

        Parser p = root.getParser();
        Arc arc = makeArc(type, ex, ey, mx, my, 2);
        Attachment2D a = Attachment2D.makeAttachment(root, arc, location[0], location[1], 0, p);
        a.setOnSameSide(onBottom);
        return arc;
    }

    /**
     * Wraps the item and pattern in one PatternGroup and attaches only the group to the root.
     */
    public static PatternGroup addPatternGroup(Thing2D root, double[] location, Thing2D thingToPattern, Pattern pattern) throws InvalidFinishException {
        Parser p = root.getParser();
        PatternGroup patternGroup = new PatternGroup(thingToPattern, pattern);
        Attachment2D.makeAttachment(root, patternGroup, location, 0, p);
        return patternGroup;
    }

    /**
     * Width and height become text by concatenation. For example, 2.5 becomes "2.5". The bitmap is
     * attached to the face's flats with the same-side flag set.
     */
    public static Bitmap addBitmap(Face face, BufferedImage image, double[] location, double width, double height, boolean onBottom) throws BadFormulaException {
        FaceFlats root = face.getFlats();
        Parser p = root.getParser();
        Bitmap bitmap = new Bitmap(image, "BitmapImage", width + "", height + "", p);
        Attachment2D a = Attachment2D.makeAttachment(root, bitmap, location[0], location[1], 0, p);
        a.setOnSameSide(onBottom);
        return bitmap;
    }

    /**
     * Returns null when the reader yields no SVG item, so callers must check the result. An
     * unreadable file throws IOException.
     */
    public static SVGThing2D_v1 addSVGThing2D_v1(Thing2D root, double[] location, String path) throws InvalidFinishException, IOException {
        Parser p = root.getParser();
        File file = new File(path);

        SVG_v1ImportReturn svgReturn = SVGReader.createThing2DFromSVG_v1(file, false);
        Optional<SVGThing2D_v1> svgThing2D = svgReturn.getSVGThing2D();
        SVGThing2D_v1 svg = null;
        if (svgThing2D.isPresent()) {
            svg = svgThing2D.get();
            Attachment2D.makeAttachment(root, svg, location, 0, p);
        }

        return svg;
    }

    /**
     * Same flow as the v1 version but through createThing2DFromSVG. It returns null when no item
     * is produced.
     */
    public static SVGThing2D addSVGThing2D(Thing2D root, double[] location, String path) throws InvalidFinishException, IOException {

        Parser p = root.getParser();
        File file = new File(path);
        SVGImportReturn svgReturn = SVGReader.createThing2DFromSVG(file, false);
        Optional<SVGThing2D> svgThing2D = svgReturn.getSVGThing2D();
        SVGThing2D svg = null;
        if (svgThing2D.isPresent()) {
            svg = svgThing2D.get();
            Attachment2D.makeAttachment(root, svg, location, 0, p);
        }

        return svg;
    }

    /**
     * A placeholder with no name that is found only by its ID.
     */
    public static Thing2D makePlaceholderFromID(String id){

        Thing2D t = new Thing2D();
        t.setName(null);
        t.setPlaceholder(true);
        t.setID(id);
        return t;
    }

    /**
     * A placeholder with no name and no ID set here, identified only by its fixed part number.
     */
    public static Thing2D makePlaceholderFromPartnum(String partnumber){

        Thing2D t = new Thing2D();
        t.setName(null);
        t.setPlaceholder(true);
        t.setPartnumber(new FixedPartnumber(partnumber));

        return t;
    }
}
