/*
 * Builds Thing2D trees from two kinds of saved input: DOM elements and YAML-style nested maps. For
 * each child the code either takes a copy of a PartsManager library item, found by ID or part
 * number, or builds the object from its own description. A library lookup that yields no Thing2D
 * produces a placeholder instead, though a few YAML paths return null. A parser is then picked for
 * the object, either the caller's or one read from the file, and the object is hung on its parent
 * through an Attachment2D built from origin, rotation, side and scale settings. importFlats and
 * importFlatsYAML walk child lists and call back into the per-child importers, so nested parts are
 * read by recursion through these methods. The cutout readers at the end turn a separate element
 * layout of origin, anchor, rotation and contours into Thing2Ds that carry their own attachment.
 */
package com.melrivel.things.thing2d.importers;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.formula.revisions.FormulaChangesUpdater;
import com.melrivel.guice.Guicer;
import com.melrivel.io.CASReader;
import com.melrivel.io.yaml.importers.SketchLoader;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.hinges.PianoHinge;
import com.melrivel.things.loaders.LiftOffHingeLoader;
import com.melrivel.things.loaders.PianoHingeLoader;
import com.melrivel.things.loaders.RubberFootLoader;
import com.melrivel.things.partnumber.FixedPartnumber;
import com.melrivel.things.partnumber.ParsedPartnumber;
import com.melrivel.things.snappoints.UserSnapPt;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.GrainDirection;
import com.melrivel.things.thing2d.Group2D;
import com.melrivel.things.thing2d.IsEditorRootThing2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.Thing2DArray;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.attachments.Axis3DAttachment;
import com.melrivel.things.thing2d.callout.Callout;
import com.melrivel.things.thing2d.callout.CalloutText;
import com.melrivel.things.thing2d.callout.FreeCallout;
import com.melrivel.things.thing2d.callout.InteractiveCallout;
import com.melrivel.things.thing2d.dimensionLine.CircleDimensionLine;
import com.melrivel.things.thing2d.dimensionLine.EdgeToEdgeDimensionLine;
import com.melrivel.things.thing2d.dimensionLine.FreeDimensionLine;
import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.PemBuilder;
import com.melrivel.things.thing2d.fasteners.Screw;
import com.melrivel.things.thing2d.fasteners.loaders.PEMLoader;
import com.melrivel.things.thing2d.footprints.AutoCadSolidFootprintLoader;
import com.melrivel.things.thing2d.footprints.AutoProfileFootprintLoader;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.footprints.FootprintLoader;
import com.melrivel.things.thing2d.footprints.SpacerLoader;
import com.melrivel.things.thing2d.footprints.UserSnapPtFootprintImporter;
import com.melrivel.things.thing2d.legacy.PEMLegacyLoader;
import com.melrivel.things.thing2d.loaders.CamLockLoader;
import com.melrivel.things.thing2d.loaders.Group2DLoader;
import com.melrivel.things.thing2d.loaders.HardwareLoader;
import com.melrivel.things.thing2d.partmarking.DotPeeningThing2D;
import com.melrivel.things.thing2d.partmarking.RubberStampingThing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.CircularGauge;
import com.melrivel.things.thing2d.paths.PathObjectFactory;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.patterngroup.PatternGroup;
import com.melrivel.things.thing2d.svg.SVGThing2D;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.things.thing2d.utils.Thing2DGeometryModifier;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.TemplateBuilder;
import com.melrivel.utils.UUID;
import com.melrivel.utils.collections.MapHelpers;
import com.melrivel.utils.colors.ProtoSilkColor;
import com.melrivel.utils.colors.SilkColor;
import com.melrivel.viewer.EventQueueProxy;
import com.melrivel.workstations.entities.AbstractWITag;
import com.melrivel.workstations.entities.BendLineTag;
import com.melrivel.workstations.entities.DigitalPrintTag;
import com.melrivel.workstations.entities.GreenTag;
import com.melrivel.workstations.entities.PartTag;
import com.melrivel.workstations.entities.RedTag;
import com.melrivel.workstations.entities.SilkscreenTag;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*Contains useful methods and object for importing Thing2Ds
 */
public class Thing2DImportHelper {

    /*input: parent &  element
     *Imports a Thing2D from the parts library (by id or part number) or from the element itself,
     *then attaches it to the parent.
     * output: newly populated thing
     */
    public static com.melrivel.things.thing2d.Thing2D importPD(com.melrivel.things.thing2d.Thing2D parent, Element element, Parser p, boolean summary) {

        // main starts as null and each helper replaces it. Because the id test comes first, an
        // element with both id and partNum is looked up by id only.
        com.melrivel.things.thing2d.Thing2D main = null;
        if (element.hasAttribute("id")) {
            main = importByID(element, main, p);

        } else if (element.hasAttribute("partNum")) {
            main = importByPartnumber(element, main, p);

        } else {
            //not in database, so presume it is stored with this file
            main = importByFile(element, main, p, summary);
        }
        // If the existence formula fails to parse, the exist setting is cleared to null and the
        // import carries on instead of aborting.
        try {
            main.importExists(element);
        } catch (BadFormulaException ex) {
            main.setExist(null);
        }
        // The template flag is read after the thing is built, so the parser choice in importByFile
        // sees whatever template state the thing held before this call.
        Thing3D.importIsTemplate(main, element);
        // A failed attachment is only logged as minor, and the thing is still returned, unattached
        // to the parent.
        try {
            importAttachment(parent, main, element);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "unable to attach " + main + " to parent with " + element.toString());
        }
        return main;
    }

    /**
     * The main argument passed in is ignored and replaced by a fresh Thing2D. The element's
     * children are scanned once for the parameters, flats and bounds elements, and if a name
     * repeats, the last one found is used.
     */
    private static com.melrivel.things.thing2d.Thing2D importByFile(Element element, com.melrivel.things.thing2d.Thing2D main, Parser p, boolean summary) {

        //if it is not in the library, than the element includes its own description
        NodeList nodes = element.getChildNodes();
        Node n = null;
        Element paramsNode = null;
        Element flatsNode = null;
        Element bNode = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            // Names are compared ignoring case. Only nodes with these three names are cast to
            // Element, so text nodes such as whitespace fall through every test.
            if (n.getNodeName().equalsIgnoreCase("parameters")) {
                paramsNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("flats")) {
                flatsNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("bounds")) {
                bNode = (Element) n;
            }
        }
        main = new com.melrivel.things.thing2d.Thing2D();
        // importHelperPD already calls importColor, but at that point the thing still has its
        // starting parser. The second importColor below runs after the parser is set, so the
        // SilkColor is built with the final parser.
        importHelperPD(main, element);
        // The parser has to be in place before importBounds, because each bound Value is built
        // with thing.getParser().
        setCorrectParserForFileLoad(paramsNode, main, p);
        // This clears any type that importHelperPD read from the type attribute, so things
        // described inline end up with a null type.
        main.setType(null);
        importBounds(main, bNode);
        importColor(main, element);
        // A summary import reads only the top-level fields. The flats, which are the child
        // objects, are read only in a full import.
        if (!summary && flatsNode != null) {
            importFlats(main, flatsNode);
        }
        return main;
    }

    /**
     * A file-supplied parser is used only when the thing is a template and has a parameters
     * element. Parser.importV5 receives p, and when the result is equivalent to p, p itself is
     * reused, so the thing shares the caller's parser instead of holding a second equal one.
     */
    private static void setCorrectParserForFileLoad(Element paramsNode, com.melrivel.things.thing2d.Thing2D main, Parser p) {
        Parser parser;
        if (paramsNode != null && main.getDesignTraits().isTemplate()) {
            Parser tmpParser = Parser.importV5(paramsNode, p);
            if (tmpParser.equivalent(p)) {
                parser = p;
            } else {
                parser = tmpParser;
            }
        } else {
            parser = p;
        }
        main.setParser(parser, true);
    }

    /**
     * The library copy is taken with a null parser, and Thing2DModifier.setCorrectParser then
     * applies p. This happens to placeholders too, because that step runs after the null check.
     */
    private static com.melrivel.things.thing2d.Thing2D importByPartnumber(Element element, com.melrivel.things.thing2d.Thing2D main, Parser p) {
        // need to get this spec from the Parts database
        PartsManager pm = PartsManager.Instance();
        FileTreeNode m = null;

        // The partNum text goes to the parts library unchanged. No formula update is applied on
        // this DOM path.
        m = pm.getItemByPartNum(element.getAttribute("partNum"));
        // A node that is not a FileTreeItem, or whose copy is not a Thing2D, also gets a
        // placeholder, as when nothing is found.
        if (m != null && m instanceof FileTreeItem) {
            IsExportable exportable = ((FileTreeItem) m).getItemCopy(null);
            if (exportable instanceof com.melrivel.things.thing2d.Thing2D) {
                main = (com.melrivel.things.thing2d.Thing2D) exportable;
            }

        }
        if (main == null) {
            //make a place holder to represent the object. THIS SHOULD NOT HAPPEN.
            main = TemplateBuilder.makePlaceholderFromPartnum(element.getAttribute("partNum"));

            //have to set the parser after the flags are all set
        }
        // This runs for both the library copy and the placeholder, which is why it sits after the
        // null check.
        Thing2DModifier.setCorrectParser(main, p);
        return main;
    }

    /**
     * This mirrors importByPartnumber but looks up by id. A null lookup result fails the
     * instanceof test, so null and a non-item node both lead to the placeholder.
     */
    private static com.melrivel.things.thing2d.Thing2D importByID(Element element, com.melrivel.things.thing2d.Thing2D main, Parser p) {

        // need to get this spec from the Parts database
        PartsManager pm = PartsManager.Instance();
        FileTreeNode m = null;
        m = pm.getItemByID(element.getAttribute("id"));
        // Here the placeholder is made whenever the id gives no Thing2D copy, including when it
        // finds a node of the wrong kind.
        if (m instanceof FileTreeItem) {
            IsExportable exportable = ((FileTreeItem) m).getItemCopy(null);
            if (exportable instanceof com.melrivel.things.thing2d.Thing2D) {
                main = (com.melrivel.things.thing2d.Thing2D) exportable;
            }
        }
        if (main == null) {
            //make a place holder to represent the object. THIS SHOULD NOT HAPPEN.
            main = TemplateBuilder.makePlaceholderFromID(element.getAttribute("id"));
        }
        Thing2DModifier.setCorrectParser(main, p);
        return main;
    }

    /*input: thing and element
     *this populates the thing with color attribute.
     * output: newly populated thing
     */
    public static void importColor(com.melrivel.things.thing2d.Thing2D thing, Element e) {

        // With no color attribute, DOM getAttribute returns an empty string, and that string is
        // passed to SilkColor as is. The SilkColor is built with whatever parser the thing holds
        // at the time of the call.
        thing.getColorComponent().setSilkColor(new SilkColor(e.getAttribute("color"), thing.getParser()));
    }

    /*input: parent &  doc: element holding the flats
     *this takes subobjects and places them in the correct location in the tree.
     * output: newly populated parent
     */
    public static void importFlats(com.melrivel.things.thing2d.Thing2D thing, Element doc) {
        // Each child node is sent to a loader chosen by its name, ignoring case, and thing is
        // passed as the parent. The named tests come before the element-type test, so for example
        // a Text2D element goes to Text2D.importPD and never to PathObjectFactory. Text and
        // comment nodes match no test and are skipped.
        NodeList nodes = doc.getChildNodes();
        // The parser is read once, so every child in this list is imported against the same
        // parser, the one the thing held when the loop began.
        Parser p = thing.getParser();
        Node n = null; //tmp node
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);

            if (n.getNodeName().equalsIgnoreCase("Thing2D")) {
                // The recursion passes summary as false, so nested Thing2Ds read their own flats
                // in full whatever the top-level call asked for.
                Thing2DImportHelper.importPD(thing, (Element) n, p, false);
            } else if (n.getNodeName().equalsIgnoreCase("PEM")) {
                PEMLegacyLoader.importPD(thing, (Element) n, p);
            } else if (n.getNodeName().equalsIgnoreCase("Text2D")) {
                Text2D.importPD(thing, (Element) n, p, false);
            } else if (n.getNodeName().equalsIgnoreCase("Bitmap")) {
                Bitmap.importPD(thing, (Element) n, p, false);
            } else if (n.getNodeName().equalsIgnoreCase("Footprint")) {

                // A FootprintLoader is obtained from Guicer separately for each Footprint node.
                Guicer.make(FootprintLoader.class).importPD(thing, (Element) n, p, false);
            } else if (n.getNodeType() == Node.ELEMENT_NODE) {
                // Any element with a name not listed above is treated as a path object. This
                // includes misspelled names, which reach PathObjectFactory instead of being
                // reported here.
                PathObjectFactory.importPD(thing, (Element) n, p);
            }
        }

    }

    /*Maps old path type names to their current names.
     */
    private final static Map<String, String> pathTypeImportConversions = new HashMap<>();

    static {
        // The keys are legacy type strings and the values must be exact PathType constant names,
        // because the result goes to PathType.valueOf. For example, SILKSCREEN is read as GRAPHIC.
        // Names that are not keys pass through unchanged.
        pathTypeImportConversions.put("SILKSCREEN", "GRAPHIC");
        pathTypeImportConversions.put("BUILD_SHEET", "CALLOUT");
        pathTypeImportConversions.put("DIMENSION_LINE", "DIMENSION_LINES");

        //this allows views to be converted to regular projected views.
        pathTypeImportConversions.put("VIEW_THING3D", "PROJECTED_VIEW");
    }

    /*input: thing &  el: element
     *This reads in the attributes that all Thing2D objects have in common.
     */
    public static void importHelperPD(com.melrivel.things.thing2d.Thing2D t, Element el) {
        // Attributes common to every Thing come first, then color, then the optional type.
        Thing.importHelperPD(t, el);
        importColor(t, el);
        if (el.hasAttribute("type")) {
            String typeStr = el.getAttribute("type");
            if (pathTypeImportConversions.containsKey(typeStr)) {
                typeStr = pathTypeImportConversions.get(typeStr);
            }

            // PathType.valueOf is case-sensitive and throws IllegalArgumentException for a name
            // with no constant. Nothing here catches it, so the exception reaches the caller.
            t.setType(PathType.valueOf(typeStr));
        }

    }

    /*Sets the attachment in a thing. Puts the attachment in parent with child=t.
     * Input: parent, child, element
     */
    public static Attachment2D importAttachment(com.melrivel.things.thing2d.Thing2D parent, com.melrivel.things.thing2d.Thing2D t, Element el) throws BadFormulaException {

        // An attachment is built only when both OriginX and OriginY attributes exist. Otherwise
        // null is returned and nothing is linked.
        Attachment2D h = null;
        if (el.hasAttribute("OriginX") && el.hasAttribute("OriginY")) {

            String rot = el.getAttribute("rotation");
            String OriginX = el.getAttribute("OriginX");
            String OriginY = el.getAttribute("OriginY");
            // DOM getAttribute returns an empty string for a missing attribute, so a missing or
            // blank rotation, OriginX or OriginY becomes "0". For example, OriginX="5" with no
            // OriginY gives the origin strings "5" and "0". This default only applies once both
            // origin attributes are present.
            if (rot.trim().isEmpty()) {
                rot = "0";
            }
            if (OriginX.trim().isEmpty()) {
                OriginX = "0";
            }
            if (OriginY.trim().isEmpty()) {
                OriginY = "0";
            }
            // With a parent, both objects go to the constructor. A top-level import passes a null
            // parent, and then the child is set afterwards through setChild.
            if (parent != null) {
                h = new Attachment2D(parent, t, OriginX, OriginY, rot, t.getParser());
            } else {
                h = new Attachment2D(OriginX, OriginY, rot, t.getParser());
                h.setChild(t);
            }
            // onBottom takes precedence over onSameSide, and its value goes to setOnSameSide
            // unchanged: onBottom="TRUE" gives true, and any other text gives false. With neither
            // attribute the default is true.
            if (el.hasAttribute("onBottom")) {
                h.setOnSameSide(el.getAttribute("onBottom").equalsIgnoreCase("true"));
            } else if (el.hasAttribute("onSameSide")) {
                h.setOnSameSide(el.getAttribute("onSameSide").equalsIgnoreCase("true"));
            } else {
                h.setOnSameSide(true);
            }

            // The scale factors are changed only when present and are set as value strings, so a
            // formula text is kept rather than reduced to a number.
            if (el.hasAttribute("scaleFactorX")) {
                h.getScaleFactor().getX().setValStr(el.getAttribute("scaleFactorX"));
            }
            if (el.hasAttribute("scaleFactorY")) {
                h.getScaleFactor().getY().setValStr(el.getAttribute("scaleFactorY"));
            }

        }
        return h;
    }

    /**
     * This is the map counterpart of importByFile. importHelperYAML already picks a parser, and
     * the parser is chosen again at 339 with the same inputs. The type read by importHelperYAML is
     * then cleared, and color is applied again once the parser is final.
     */
    public static com.melrivel.things.thing2d.Thing2D importYAML(Map<String, Object> attributeMap, Parser p, boolean summary) {
        com.melrivel.things.thing2d.Thing2D thing2D = new com.melrivel.things.thing2d.Thing2D();

        importHelperYAML(thing2D, attributeMap, p);
        setParserFromParentOrFile(attributeMap, p, thing2D);
        thing2D.setType(null);
        // When there is no Bounds key, the lookup gives null and importBoundsYAML leaves the
        // bounds untouched.
        importBoundsYAML(thing2D, (Map<String, Object>) attributeMap.get("Bounds"));
        importColorYAML(thing2D, attributeMap);
        // Both tests are needed because a YAML key can be present with a null value, which would
        // fail the List cast loop.
        if (!summary && attributeMap.containsKey("Attachment2Ds") && attributeMap.get("Attachment2Ds") != null) {
            importFlatsYAML(thing2D, (List<Map<String, Object>>) attributeMap.get("Attachment2Ds"));
        }
        return thing2D;
    }

    /**
     * A null bounds element leaves the thing unchanged. When a bound fails to parse, width and
     * height fall back to 1 and x and y fall back to 0, each independently, so a bad width does
     * not affect height.
     */
    public static void importBounds(com.melrivel.things.thing2d.Thing2D thing, Element bNode) {
        if (bNode != null) {
            try {
                thing.setWidth(new Value(bNode.getAttribute("width"), thing.getParser()));
            } catch (BadFormulaException badFormulaException) {
                thing.setWidth(new Value(1., thing.getParser()));
            }
            try {
                thing.setHeight(new Value(bNode.getAttribute("height"), thing.getParser()));
            } catch (BadFormulaException badFormulaException) {
                thing.setHeight(new Value(1., thing.getParser()));
            }
            try {
                thing.setX(new Value(bNode.getAttribute("x"), thing.getParser()));
            } catch (BadFormulaException badFormulaException) {
                thing.setX(new Value(0., thing.getParser()));
            }
            try {
                thing.setY(new Value(bNode.getAttribute("y"), thing.getParser()));
            } catch (BadFormulaException badFormulaException) {
                thing.setY(new Value(0., thing.getParser()));
            }
        }
    }

    /**
     * When the map wraps the real attributes under child and has no className key, color is read
     * from that inner map. The stored text goes through ProtoSilkColor.convertColorOnImport first.
     * With no color key the silk color is left as it was.
     */
    public static void importColorYAML(com.melrivel.things.thing2d.Thing2D thing2D, Map<String, Object> attributeMap) {
        Map<String, Object> aMap;
        if (attributeMap.containsKey("child") && !attributeMap.containsKey("className")) {
            aMap = (Map<String, Object>) attributeMap.get("child");
        } else {
            aMap = attributeMap;
        }

        if (aMap.containsKey("color")) {
            final String colorStr = aMap.get("color").toString();
            final String convertedColorStr = ProtoSilkColor.convertColorOnImport(colorStr);
            thing2D.getColorComponent().setSilkColor(new SilkColor(convertedColorStr, thing2D.getParser()));
        }
    }

    /**
     * Once the map is non-null, all four keys must be present. A missing key makes get return null
     * and toString throw NullPointerException, which the BadFormulaException clauses here do not
     * catch. Only formula failures fall back to 1 for width and height and 0 for x and y.
     */
    public static void importBoundsYAML(com.melrivel.things.thing2d.Thing2D thing, Map<String, Object> attributeMap) {
        if (attributeMap != null) {
            Parser p = thing.getParser();
            try {
                thing.setWidth(new Value(attributeMap.get("width").toString(), p));
            } catch (BadFormulaException badFormulaException) {
                thing.setWidth(new Value(1., p));
            }
            try {
                thing.setHeight(new Value(attributeMap.get("height").toString(), p));
            } catch (BadFormulaException badFormulaException) {
                thing.setHeight(new Value(1., p));
            }
            try {
                thing.setX(new Value(attributeMap.get("x").toString(), p));
            } catch (BadFormulaException badFormulaException) {
                thing.setX(new Value(0., p));
            }
            try {
                thing.setY(new Value(attributeMap.get("y").toString(), p));
            } catch (BadFormulaException badFormulaException) {
                thing.setY(new Value(0., p));
            }
        }
    }

    /**
     * A file parser is considered only for Footprints, Group2Ds and templates, and only when the
     * Parser entry is non-null. Parser.importYAML receives p, and an equivalent result is replaced
     * by p itself. Every other case uses p directly.
     */
    public static void setParserFromParentOrFile(Map<String, Object> attributeMap, Parser p, com.melrivel.things.thing2d.Thing2D thing2D) {
        Parser parser;
        if ((thing2D instanceof Footprint ||
                thing2D instanceof Group2D ||
                thing2D.getDesignTraits().isTemplate()) &&
                attributeMap.containsKey("Parser") && attributeMap.get("Parser") != null) {
            Parser tmpParser = Parser.importYAML((Map<String, Object>) attributeMap.get("Parser"), p);
            if (tmpParser.equivalent(p)) {
                parser = p;
            } else {
                parser = tmpParser;
            }
        } else {
            parser = p;
        }
        thing2D.setParser(parser, true);
    }

    /**
     * Five names are supported, matched ignoring case. Any other name is logged and null is
     * returned, so callers must allow for a null placeholder. The PEM placeholder is built with a
     * new Parser of its own, not the caller's.
     */
    public static com.melrivel.things.thing2d.Thing2D getPlaceHolder(String childName, String ID, String partNumber) {
        com.melrivel.things.thing2d.Thing2D thing2D = null;
        if (childName.equalsIgnoreCase("Thing2D")) {
            thing2D = new com.melrivel.things.thing2d.Thing2D();
        } else if (childName.equalsIgnoreCase("PEM")) {
            thing2D = (com.melrivel.things.thing2d.Thing2D) new PemBuilder(partNumber, new Parser()).withPlaceholder().build().get();
        } else if (childName.equalsIgnoreCase("Screw")) {
            thing2D = new Screw();
        } else if (childName.equalsIgnoreCase("Footprint")) {
            thing2D = new Footprint();
        } else if (childName.equalsIgnoreCase("Group2D")) {
            thing2D = new Group2D();
        } else {
            Logger.getInstance().addEntry("debug", "items of type " + childName + " should not be placeholders");
        }

        // Callers pass null for whichever of ID and partNumber they lack. For example, importByID
        // passes a null part number, which still goes into a FixedPartnumber.
        if (thing2D != null) {
            thing2D.setName(null);
            thing2D.setPlaceholder(true);
            thing2D.setID(ID);
            thing2D.setPartnumber(new FixedPartnumber(partNumber));
        }
        return thing2D;
    }

    /**
     * The parser is set first so that the SilkColor built by importColorYAML uses it. The common
     * Thing fields, color, type and layer follow.
     */
    public static void importHelperYAML(com.melrivel.things.thing2d.Thing2D t, Map<String, Object> attributeMap, Parser parser) {
        setParserFromParentOrFile(attributeMap, parser, t);
        Thing.importHelperYAML(t, attributeMap);
        importColorYAML(t, attributeMap);
        importType(t, attributeMap);
        importLayer(t, attributeMap);
    }

    public static void importLayer(com.melrivel.things.thing2d.Thing2D t, Map<String, Object> attributeMap) {
        // A thing with no layer key is put on the layer named Default.
        if (attributeMap.containsKey("layer")) {
            t.setLayerName(attributeMap.get("layer").toString());
        } else {
            t.setLayerName("Default");
        }
    }

    public static void importType(com.melrivel.things.thing2d.Thing2D t, Map<String, Object> attributeMap) {
        // The same legacy-name table as the DOM path applies, so a map type of BUILD_SHEET becomes
        // CALLOUT. An unknown name makes valueOf throw.
        if (attributeMap.containsKey("type")) {
            String typeStr = attributeMap.get("type").toString();
            if (pathTypeImportConversions.containsKey(typeStr)) {
                typeStr = pathTypeImportConversions.get(typeStr);
            }

            t.setType(PathType.valueOf(typeStr));
        }
    }

    /**
     * Each list entry is a map with one key: the key is the child's class name and the value is
     * the child's attribute map. A child comes either from the library, when inLibrary is present,
     * or from its own description, with a fallback in each direction. It is then attached to thing
     * and passes the template flag down to its descendants.
     */
    public static void importFlatsYAML(com.melrivel.things.thing2d.Thing2D thing, List<Map<String, Object>> attachments) {
        for (Map<String, Object> attachment : attachments) {
            if (!attachment.isEmpty()) {
                // Only the first key of the entry is used. Any further keys in the same entry are
                // ignored.
                String childName = attachment.keySet().iterator().next();
                Map<String, Object> childMap = (Map<String, Object>) attachment.get(childName);
                try {
                    com.melrivel.things.thing2d.Thing2D child;
                    // Every child is imported against the parent's parser, read again for each
                    // entry.
                    Parser p = thing.getParser();

                    if (childMap.containsKey("inLibrary")) {
                        child = importThing2DFromLibraryYAML(childMap, childName, p);

                        // inLibrary is still in the map when this test runs, so the first clause
                        // of the OR is true. The fallback therefore depends on a version below
                        // 12.1 and a non-empty Attachment2Ds list. For example, version 11.0 with
                        // one attachment falls back, and version 12.1 does not.
                        if (child == null && needsToBeFixedToNotBeLibraryItem(childMap)) {
                            /*
                                The library item could not be found, so remove its connection with the
                            library and import it from its own description.
                            */
                            childMap.remove("inLibrary");
                            // The caller's map is changed in place. For a Footprint child this
                            // makes verified false for the isFootprintAuto check in
                            // importDirectlyFromMap.
                            childMap.put("verified", false);
                            child = importDirectlyFromMap(childName, childMap, p);
                        }

                    } else {
                        // This can give null, for example for an SVG whose import yields an empty
                        // Optional, which then triggers the part number fallback.
                        child = importDirectlyFromMap(childName, childMap, p);

                        /*
                            If it could not be imported from its own description, try to import it
                        from the library by its part number.
                        */
                        if (null == child) {
                            PartsManager pm = PartsManager.Instance();
                            // importByPartnumber returns a placeholder when the part number is
                            // non-empty but not found. It returns null only when the partnumber
                            // key is missing or empty, and only then does the loop skip this
                            // entry.
                            child = importByPartnumber(pm, childMap, childName, p);
                            if (null == child) {
                                Logger.getInstance().addEntry("debug", "failed to import child " + childName + " in flats");
                                continue;
                            } else {
                                //give the library copy fresh IDs
                                child.setID(UUID.randomUUID().toString());
                                child.setInParentID(UUID.randomUUID().toString());
                                // The common YAML fields are applied after the new IDs are set, so
                                // the library copy takes the saved attributes over its library
                                // defaults.
                                Thing2D.importHelperYAML(child, childMap);
                            }
                        }
                    }

                    // Only the library path can reach this point with a null child, because the
                    // direct path has already skipped its null case.
                    if (child == null) {
                        Logger.getInstance().addEntry("debug", "failed to import child in flats");
                        continue;
                    } else {

                        // The template flag is passed down after attaching, so it reaches every
                        // descendant of the child that was just added.
                        importGenericHelperYAML(thing, child, childMap);
                        Thing2DModifier.transferTemplateFlagToChildren(child);
                    }
                } catch (NullPointerException ex) {
                    // A NullPointerException is caught for each entry, so one broken child is
                    // logged with its map and stack trace and the loop moves on to the next.
                    Logger.getInstance().addEntry("debug", "failed to import a child when importing flats for " + thing.toString());
                    Logger.getInstance().addEntry("debug", "Null Pointer Exception");
                    Logger.getInstance().addEntry("debug", MapHelpers.makeStringFromYAMLMap(childMap));
                    EventQueueProxy.writeEventWithStacktraceToFile(ex, thing.getLayerName());
                }
            }
        }
    }

    /**
     * All conditions must hold. The entry must be marked inLibrary or verified (parsed with
     * Boolean.parseBoolean), have a numeric version strictly below 12.1, and carry a non-empty
     * Attachment2Ds list. A version that is not a number makes parseDouble throw
     * NumberFormatException out of this method.
     */
    private static boolean needsToBeFixedToNotBeLibraryItem(Map<String, Object> childMap) {
        return (
                (childMap.containsKey("inLibrary") ||
                        (childMap.containsKey("verified") && Boolean.parseBoolean(childMap.get("verified").toString())))
                        && childMap.containsKey("version")
                        && Double.parseDouble(childMap.get("version").toString()) < 12.1
                        && childMap.containsKey("Attachment2Ds")
                        && childMap.get("Attachment2Ds") instanceof List
                        && !((List<Map<String, Object>>) childMap.get("Attachment2Ds")).isEmpty()
        );
    }


    public static com.melrivel.things.thing2d.Thing2D importThing2DFromLibraryYAML(Map<String, Object> childMap, String childName, Parser p) {

        PartsManager pm = PartsManager.Instance();
        // The inLibrary value is matched ignoring case, so for example BYID selects the byID
        // branch.
        String inLibraryStr = childMap.get("inLibrary").toString();
        com.melrivel.things.thing2d.Thing2D main = null;
        // An inLibrary value other than these three leaves main null. The byID branch calls setID
        // after finishImportYaml only when main is not null.
        if (inLibraryStr.equalsIgnoreCase("byPartNum")) {
            // The part number is updated through FormulaChangesUpdater inside importByPartnumber.
            // A placeholder comes back when nothing is found, so finishImportYaml only logs for a
            // missing or empty part number.
            main = importByPartnumber(pm, childMap, childName, p);
            finishImportYaml(main, childMap);

        } else if (inLibraryStr.equalsIgnoreCase("byParsedPartNum")) {
            main = importByParsedPartnumber(p, childMap, pm, childName);
            finishImportYaml(main, childMap);

        } else if (inLibraryStr.equalsIgnoreCase("byID")) {
            main = importByID(pm, childMap, childName, p);
            finishImportYaml(main, childMap);
            if (main != null) {
                main.setID(UUID.randomUUID().toString());
            }
        }
        return main;
    }

    /**
     * Loads IDs from Map into parentThing, then recursively calls this method
     * with children of each map and the children of the parentThing
     */
    static void copyChildIDsFromMapToThing(com.melrivel.things.thing2d.Thing2D parentThing, Map<String, Object> parentMap) {
        // A null map means no saved data matches this subtree, and its IDs stay as they are.
        if (parentMap == null) {
            return;
        }
        String idFromMap = (String) parentMap.get("ID");
        // A missing or blank ID in the map leaves the thing's current ID, usually the random one
        // set in finishImportYaml.
        if (idFromMap != null && !idFromMap.isBlank()) {
            parentThing.setID(idFromMap);
        }
        // The set is local to one parent, so each saved child map is used at most once among that
        // parent's children. Membership uses Map.equals, so maps with identical contents count as
        // one.
        HashSet<Map<String, Object>> alreadyCopied = new HashSet<>();
        for (Attachment2D a : parentThing.getAttachment2Ds()) {
            com.melrivel.things.thing2d.Thing2D child = a.getChild();
            String thingName = child.getName();
            // Children are matched to saved maps by name, in list order. For example, two children
            // both named hole take the first and the second hole entries in turn.
            Map<String, Object> childMap = getMatchingChildMap(thingName, parentMap, alreadyCopied);
            copyChildIDsFromMapToThing(child, childMap);
        }
    }

    private static Map<String, Object> getMatchingChildMap(String thingName, Map<String, Object> parentMap, HashSet<Map<String, Object>> alreadyCopied) {
        // The entries have the same single-key shape as in importFlatsYAML, with the child's
        // attribute map held as the value.
        List<Map<String, Object>> attachments = (List) parentMap.get("Attachment2Ds");
        if (attachments == null) {
            return null;
        }
        for (Map<String, Object> childMap : attachments) {
            // The loop variable is replaced by the entry's first value, which is the child's
            // attribute map that is compared and returned.
            childMap = (Map<String, Object>) childMap.values().toArray()[0];
            // Every entry needs a name key here, because get returning null would throw when
            // equals is called on it.
            if (childMap.get("name").equals(thingName) && !alreadyCopied.contains(childMap)) {
                alreadyCopied.add(childMap);
                return childMap;
            }
        }
        return null;
    }

    /**
     * A null main is only logged. Otherwise main gets fresh random IDs first, then the common YAML
     * fields, then extras for its kind, and finally the IDs saved in the map. The saved IDs come
     * last so they win over the random ones wherever the map has them.
     */
    private static void finishImportYaml(com.melrivel.things.thing2d.Thing2D main, Map<String, Object> childMap) {
        if (main == null) {
            Logger.getInstance().addEntry("minor", "could not import object from map: " + MapHelpers.makeStringFromYAMLMap(childMap));
        } else {
            main.setID(UUID.randomUUID().toString());
            main.setInParentID(UUID.randomUUID().toString());
            Thing2D.importHelperYAML(main, childMap);

            // A thing matches one instanceof test at most, so a class that is, for example, both
            // Screw and PEM would get only the Screw extras.
            if (main instanceof Screw) {
                Screw screw = (Screw) main;
                setIsJigScrew(screw, childMap);
            } else if (main instanceof PianoHinge) {
                PianoHinge hinge = (PianoHinge) main;
                PianoHingeAttributeImporter.importYAML(hinge, childMap);
            } else if (main instanceof PEM) {
                PEM pem = (PEM) main;
                setHasDrilledHole(pem, childMap);
            }

            copyChildIDsFromMapToThing(main, childMap);
        }
    }

    private static void setHasDrilledHole(PEM pem, Map<String, Object> childMap) {
        if (childMap.containsKey("hasDrilledHole")) {
            // The value must already be a Boolean, such as a YAML true or false. A string such as
            // "true" fails the cast with ClassCastException. setIsJigScrew parses the text instead
            // and accepts either form.
            boolean hasDrilledHole = (Boolean) childMap.get("hasDrilledHole");
            pem.setHasDrilledHole(hasDrilledHole);
        }
    }

    private static void setIsJigScrew(Screw screw, Map<String, Object> childMap) {
        if (childMap.containsKey("isJigScrew")) {
            // Boolean.parseBoolean turns any text except true, in any case, into false, so a
            // missing-looking value such as "yes" clears the jig-screw flag.
            screw.setJigScrew(Boolean.parseBoolean(childMap.get("isJigScrew").toString()));
        }
    }

    /**
     * The part number text is brought up to current formula syntax before the lookup. An empty map
     * is passed, so no rev is applied, and a miss returns null without a placeholder.
     */
    public static com.melrivel.things.thing2d.Thing2D importThing2DFromLibraryYAML(String partNumber, String childName, Parser p) {
        String cleanedPartnumber = FormulaChangesUpdater.updatePartnumberFormulas(partNumber);

        FileTreeNode m = PartsManager.Instance().getItemByPartNum(cleanedPartnumber);
        return getThing2DFromFileTreeItem(m, new HashMap<>(), childName, p);
    }

    /**
     * The first matching branch decides the loader. The named tests ignore case, while the loader
     * mapKey tests use exact equals. A name that matches nothing goes to PathObjectFactory, which
     * makes it the general case for plain path shapes.
     */
    public static com.melrivel.things.thing2d.Thing2D importDirectlyFromMap(String childName, Map<String, Object> childMap, Parser p) {
        com.melrivel.things.thing2d.Thing2D main;
        // These eight loaders are created on every call, including for names that never reach
        // their branches.
        RubberFootLoader rubberFootLoader = new RubberFootLoader();
        LiftOffHingeLoader liftOffHingeLoader = new LiftOffHingeLoader();
        PianoHingeLoader pianoHingeLoader = new PianoHingeLoader();
        AutoCadSolidFootprintLoader autoCadSolidFootprintLoader = new AutoCadSolidFootprintLoader();
        SpacerLoader spacerLoader = new SpacerLoader();
        HardwareLoader hardwareLoader = new HardwareLoader();
        CamLockLoader camLockLoader = new CamLockLoader();
        SketchLoader sketchLoader = new SketchLoader();

        if (childName.equalsIgnoreCase("Thing2D")) {
            main = importYAML(childMap, p, false);
        } else if (childName.equalsIgnoreCase("Group2D")) {
            main = Guicer.make(Group2DLoader.class).importYAML(childMap, p, false);
        } else if (childName.equalsIgnoreCase("PEM")) {
            main = PEMLoader.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("PEM2")) {
            main = PEMLoader.importYAML2(childMap, p);
        } else if (childName.equalsIgnoreCase("Screw")) {
            main = Screw.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("Text2D")) {
            main = Text2D.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("PatternGroup")) {
            main = PatternGroup.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("CircularGauge")) {
            main = CircularGauge.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("CalloutText")) {
            main = CalloutText.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("BendLineTag")) {
            main = BendLineTag.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("AbstractWITag")) {
            main = AbstractWITag.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("GreenTag")) {
            main = GreenTag.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("RedTag")) {
            main = RedTag.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("DigitalPrintTag")) {
            main = DigitalPrintTag.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("SilkscreenTag")) {
            main = SilkscreenTag.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("PartTag")) {
            main = PartTag.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("GrainDirection")) {
            main = GrainDirection.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("Bitmap")) {
            main = Bitmap.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("InteractiveCallout")) {
            main = InteractiveCallout.importYAML(childMap, p, true);
        } else if (childName.equalsIgnoreCase("Callout")) {
            main = Callout.importYAML(childMap, p, false);
        } else if (childName.equalsIgnoreCase("FreeCallout")) {
            main = FreeCallout.importYAML(childMap, p, false);
        } else if (childName.equalsIgnoreCase("ViewThing3D")) {
            //views are imported as plain Thing2Ds
            main = Thing2DImportHelper.importYAML(childMap, p, false);
        } else if (childName.equalsIgnoreCase("Footprint")) {
            // A Footprint map must hold both version and verified. A missing key makes toString
            // throw NullPointerException, which importFlatsYAML catches for each child.
            double fileVersion = Double.parseDouble(childMap.get("version").toString());
            boolean verified = childMap.get("verified").toString().equalsIgnoreCase("true");
            // isFootprintAuto decides between the automatic-profile loader and the plain footprint
            // loader, using the file version and the verified flag as inputs.
            if (Guicer.make(FootprintLoader.class).isFootprintAuto(fileVersion, verified, childMap)) {
                //automatically generated footprint
                main = Guicer.make(AutoProfileFootprintLoader.class).importYAML(childMap, p, false);
            } else {
                main = Guicer.make(FootprintLoader.class).importYAML(childMap, p, false);
            }
        } else if (rubberFootLoader.mapKey().equals(childName)) {
            // These loaders are given null as their first argument here, unlike the class-based
            // branches above, which take no such argument.
            main = rubberFootLoader.importYAML(null, childMap, p, false);
        } else if (liftOffHingeLoader.mapKey().equals(childName)) {
            main = liftOffHingeLoader.importYAML(null, childMap, p, false);
        } else if (pianoHingeLoader.mapKey().equals(childName)) {
            main = pianoHingeLoader.importYAML(null, childMap, p, false);
        } else if (autoCadSolidFootprintLoader.mapKey().equals(childName)) {
            main = autoCadSolidFootprintLoader.importYAML(null, childMap, p, false);
        } else if (spacerLoader.mapKey().equals(childName)) {
            main = spacerLoader.importYAML(null, childMap, p, false);
        } else if (camLockLoader.mapKey().equals(childName)) {
            main = camLockLoader.importYAML(null, childMap, p, false);
        } else if (hardwareLoader.mapKey().equals(childName)) {
            main = hardwareLoader.importYAML(null, childMap, p, false);
        } else if (sketchLoader.mapKey().equals(childName)) {
            main = sketchLoader.importYAML(null, childMap, p, false);
        } else if (childName.equalsIgnoreCase("UserSnapPtFootprint")) {
            main = UserSnapPtFootprintImporter.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("UserSnapPt")) {
            main = UserSnapPt.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("CircleDimensionLine")) {
            main = CircleDimensionLine.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("FreeDimensionLine")) {
            main = FreeDimensionLine.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("EdgeToEdgeDimensionLine")) {
            main = EdgeToEdgeDimensionLine.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("SnapPtDimensionLine")) {
            main = SnapPtDimensionLine.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("Thing2DArray")) {
            main = Thing2DArray.importYAML(childMap, p, false);
        } else if (childName.equalsIgnoreCase("DotPeening")) {
            main = DotPeeningThing2D.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("RubberStamping")) {
            main = RubberStampingThing2D.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("SVG")) {
            Optional<SVGThing2D> svgThing2D = SVGThing2D.importYAML(childMap, p);
            // An empty Optional makes main null, which importFlatsYAML then answers with a part
            // number lookup.
            main = svgThing2D.isPresent() ? svgThing2D.get() : null;
        } else {
            main = PathObjectFactory.importYAML(childName, childMap, p);
        }
        return main;
    }

    /**
     * Existence and attachment are read for a non-null child, and a null child is ignored. After
     * the new attachment is appended to the parent, it is removed again if any other attachment in
     * the parent duplicates it. The earlier attachment stays in that case.
     */
    public static void importGenericHelperYAML(com.melrivel.things.thing2d.Thing2D parent, com.melrivel.things.thing2d.Thing2D child, Map<String, Object> childMap) {
        if (child != null) {
            try {
                // A formula error in the existence setting clears exist to null rather than
                // stopping the attachment step.
                child.importExistsYAML(childMap);
            } catch (BadFormulaException ex) {
                child.setExist(null);
            }
            try {
                importAttachmentYAML(parent, child, childMap);

                boolean isDuped = false;
                for (Attachment2D a : parent.getAttachment2Ds()) {
                    // The identity test stops the new attachment from being compared with itself,
                    // because it is already in the parent's list.
                    if (a != child.getAttach2D() && a.duplicates(child.getAttach2D())) {
                        isDuped = true;
                        break;
                    }
                }

                if (isDuped) {
                    Thing2DModifier.removeAttach2D(parent, child.getAttach2D());
                }

            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "unable to attach " + child + " to parent with " + childMap.toString());
            }
        }

    }

    private static com.melrivel.things.thing2d.Thing2D importByID(PartsManager pm, Map<String, Object> childMap, String childName, Parser p) {
        // The ID key must exist, or toString throws. The ID text goes through the same formula
        // updates as a part number.
        String cleanedID = FormulaChangesUpdater.updatePartnumberFormulas(childMap.get("ID").toString());
        // The user part number update is skipped only when template reads true. For example,
        // "False " lowercased and trimmed gives false, so the update runs, while "true" skips it.
        if (!childMap.containsKey("template")
                || childMap.get("template").toString().toLowerCase().trim().equals("false")) {
            cleanedID = FormulaChangesUpdater.updateUserPartnumberFormulas(cleanedID);
        }

        FileTreeNode m = pm.getItemByID(cleanedID);
        com.melrivel.things.thing2d.Thing2D main = getThing2DFromFileTreeItem(m, childMap, childName, p);

        // getPlaceHolder can return null for kinds it does not support. The following
        // checkForNewParser then hits a NullPointerException, catches and logs it, and null is
        // returned.
        if (main == null) {
            // make a place holder to represent the object
            main = getPlaceHolder(childName, cleanedID, null);

            Logger.getInstance().addEntry("debug", "Had to create a place holder because nothing could be found with ID: " + cleanedID);
            Logger.getInstance().addEntry("debug", "Perhaps the part number should be parsed");

        } else {
            // The map is marked as no longer a placeholder, which later readers of the same map
            // will see.
            childMap.put("placeholder", false);
        }
        checkForNewParser(main, p);

        return main;
    }

    /**
     * A thing with its own non-empty parameter set keeps its parser, which is placed under p
     * through setParent. Otherwise p replaces the thing's parser.
     */
    private static void checkForNewParser(com.melrivel.things.thing2d.Thing2D main, Parser p) {
        try {
            if (main.getParser() != null
                    && main.getParser().getParameterSet() != null
                    && !main.getParser().getParameterSet().isEmpty()) {
                //we should set the parent the parser
                main.getParser().setParent(p);

            } else {

                //should have a default parameter set for this thing2d
                main.setParser(p, true);
            }
        } catch (java.lang.NullPointerException ex) {
            Logger.getInstance().addEntry("debug", "got a null pointer exception and it should not have been possible");
        }
    }

    public static com.melrivel.things.thing2d.Thing2D importByPartnumber(PartsManager pm, Map<String, Object> childMap, String childName, Parser p) {
        String partNum = "";
        try {
            // A missing partnumber key makes toString throw. The broad catch turns that into a log
            // entry and a null result.
            partNum = childMap.get("partnumber").toString();

        } catch (Exception e) {
            Logger.getInstance().addEntry(childName + " is missing partNumber");
            return null;
        }

        // An empty part number returns null with no placeholder, and importFlatsYAML treats that
        // as a failed child.
        if (!partNum.isEmpty()) {
            String cleanedPartnumber = FormulaChangesUpdater.updatePartnumberFormulas(partNum);
            if (!childMap.containsKey("template")
                    || childMap.get("template").toString().toLowerCase().trim().equals("false")) {
                cleanedPartnumber = FormulaChangesUpdater.updateUserPartnumberFormulas(cleanedPartnumber);
            }

            // Unlike importByID, this path does not call checkForNewParser. A library copy gets
            // its parser only through getItemCopy(p) in getThing2DFromFileTreeItem.
            FileTreeNode m = pm.getItemByPartNum(cleanedPartnumber);
            com.melrivel.things.thing2d.Thing2D main = getThing2DFromFileTreeItem(m, childMap, childName, p);

            if (main == null) {
                // place holder to represent the object
                main = getPlaceHolder(childName, null, cleanedPartnumber);
                // The log shows the part number as read from the map, not the cleaned one used for
                // the lookup and the placeholder.
                Logger.getInstance().addEntry("debug", "Had to create a place holder because nothing could be found with part number: " + childMap.get("partnumber").toString());
                Logger.getInstance().addEntry("debug", "Perhaps the part number should be parsed");

            } else {
                childMap.put("placeholder", false);
            }
            return main;
        }
        return null;
    }

    /**
     * The copy is made with the given parser. A null node, a folder node or a copy that is not a
     * Thing2D all give null.
     */
    private static com.melrivel.things.thing2d.Thing2D getThing2DFromFileTreeItem(FileTreeNode node, Map<String, Object> childMap, String childName, Parser parser) {
        com.melrivel.things.thing2d.Thing2D main = null;
        if (node instanceof FileTreeItem) {
            IsExportable exportable = ((FileTreeItem) node).getItemCopy(parser);
            if (exportable instanceof com.melrivel.things.thing2d.Thing2D) {
                main = (com.melrivel.things.thing2d.Thing2D) exportable;

                // The saved revision is applied when it parses as an integer. For example, rev 3
                // sets revision 3, while "3a" is logged and the copy keeps its library revision.
                if (childMap.containsKey("rev")) {
                    try {
                        int rev = Integer.parseInt(childMap.get("rev").toString());
                        main.getRevisionManager().setRevision(rev);

                    } catch (NumberFormatException ex) {
                        Logger.getInstance().addEntry("minor", "bad rev number in object: " + childName);
                        Logger.getInstance().addEntry("minor", ex.getMessage());
                    }
                }
            }
        }
        return main;
    }

    private static com.melrivel.things.thing2d.Thing2D importByParsedPartnumber(Parser p, Map<String, Object> childMap, PartsManager pm, String childName) {
        com.melrivel.things.thing2d.Thing2D main = null;
        try {
            // The partnumber is treated as a formula, and its raw text is kept so that
            // ParsedPartnumber can parse it again later.
            String partnumberFormula = childMap.get("partnumber").toString();
            // A formula that fails to parse throws BadFormulaException before main is set, so the
            // catch below logs it and null is returned.
            String cleanedPartnumber = getCleanedPartnumber(p, childMap, partnumberFormula);
            FileTreeNode m = pm.getItemByPartNum(cleanedPartnumber);
            main = getThing2DFromFileTreeItem(m, childMap, childName, p);

            if (main == null) {
                // make a place holder to represent the object
                main = getPlaceHolder(childName, null, cleanedPartnumber);
            } else {
                childMap.put("placeholder", false);
            }
            //store the parseable partnumber so that it can be reparsed
            main.setPartnumber(new ParsedPartnumber(main.getParser(), partnumberFormula));

        } catch (BadFormulaException ex) {
            // The log ends with the parser's report, so the parameters that were available when
            // the formula failed can be seen.
            Logger.getInstance().addEntry("minor", "unable to get object from parser");
            Logger.getInstance().addEntry("minor", ex.getMessage());
            Logger.getInstance().addEntry("minor", p.exportParserReport(0));
        }
        return main;
    }

    private static String getCleanedPartnumber(Parser p, Map<String, Object> childMap, String partnumberFormula) throws BadFormulaException {
        String cleanedPartnumber;

        //first look in the parser for this thing because that is probably where it will be
        cleanedPartnumber = p.getLastParameterSubSet().parseString(partnumberFormula, true, true);
        // An unchanged result, compared ignoring case, is taken as a sign that the formula did not
        // resolve in the thing's last parameter subset, so the root parser's last subset is tried
        // next.
        if (cleanedPartnumber.equalsIgnoreCase(partnumberFormula)) {
            //if not there try with the root parser
            cleanedPartnumber = p.getRootParser().getLastParameterSubSet().parseString(partnumberFormula, true, true);
        }

        // The formula updates run only for files at version 12.1 or lower, and not at all when
        // version is missing. For example, version 12.1 gets the updates here, while
        // needsToBeFixedToNotBeLibraryItem rejects 12.1 because it uses a strict less-than.
        if (childMap.containsKey("version")
                && Double.parseDouble(childMap.get("version").toString()) <= 12.1) {

            cleanedPartnumber = FormulaChangesUpdater.updatePartnumberFormulas(cleanedPartnumber);
            if (!childMap.containsKey("template")
                    || childMap.get("template").toString().toLowerCase().trim().equals("false")) {
                cleanedPartnumber = FormulaChangesUpdater.updateUserPartnumberFormulas(cleanedPartnumber);
            }
        }

        return cleanedPartnumber;
    }


    /*Sets the attachment in a thing. Puts the attachment in parent with child.
     * Input: parent, child, attribute map
     */
    public static Attachment2D importAttachmentYAML(com.melrivel.things.thing2d.Thing2D parent, com.melrivel.things.thing2d.Thing2D child, Map<String, Object> attributeMap) throws BadFormulaException {

        // Axis3DRef is checked first, so it wins even when origin keys are also present.
        Attachment2D h = null;
        if (attributeMap.containsKey("Axis3DRef")) {
            h = new Axis3DAttachment(attributeMap.get("Axis3DRef").toString(), child.getParser());
        } else if (attributeMap.containsKey("OriginX") && attributeMap.containsKey("OriginY")) {
            h = importRegularAttachment2D(attributeMap, child);
        } else {

            //there is not any information for how to attach the thing
            if (!(child instanceof IsEditorRootThing2D)) {
                // Editor root things are expected to have no attachment, so the log is skipped for
                // them and only null is returned.
                Logger.getInstance().addEntry("minor", "Couldn't find attachment information for: " + child.getName());
                try {
                    Logger.getInstance().addEntry("minor", "Couldn't find attachment information for: "
                        + StringHelpers.writeYAMLMapToString(attributeMap));

                } catch (Exception e) {

                }
            }
            return null;
        }

        // The child is set before the attachment is appended quietly to the end of the parent's
        // list, so the parent sees a complete link. The flags below are written after the append,
        // onto the same object.
        h.setChild(child);
        Thing2DModifier.addAttach2DToEndQuietly(parent, h);

        //fills out information in the raw attachment
        if (attributeMap.containsKey("onBottom")) {
            // As on the DOM path, onBottom outranks onSameSide and its value is passed on
            // unchanged. With neither key the default is true.
            h.setOnSameSide(attributeMap.get("onBottom").toString().equalsIgnoreCase("true"));
        } else if (attributeMap.containsKey("onSameSide")) {
            h.setOnSameSide(attributeMap.get("onSameSide").toString().equalsIgnoreCase("true"));
        } else {
            h.setOnSameSide(true);
        }

        // flatpatternAttachment is true only for the text true in any case. A missing key gives
        // false.
        if (attributeMap.containsKey("flatpatternAttachment")) {
            h.setFlatpatternAttachment(attributeMap.get("flatpatternAttachment").toString().equalsIgnoreCase("true"));
        } else {
            h.setFlatpatternAttachment(false);
        }

        // zOrigin is stored as text, and a missing key gives "0.".
        if (attributeMap.containsKey("zOrigin")) {
            h.setzOrigin(attributeMap.get("zOrigin").toString());
        } else {
            h.setzOrigin("0.");
        }

        return h;

    }

    /*Builds a plain attachment from the origin, rotation and scale factors in the map.
     */
    private static Attachment2D importRegularAttachment2D(Map<String, Object> attributeMap, com.melrivel.things.thing2d.Thing2D child) throws BadFormulaException {
        // A missing or blank rotation becomes "0". For example, rotation " " trims to an empty
        // string and is read as 0.
        String rot = "";
        if (attributeMap.containsKey("rotation")) {
            rot = attributeMap.get("rotation").toString();
        }
        if (rot.trim().isEmpty()) {
            rot = "0";
        }

        String OriginX = "";
        if (attributeMap.containsKey("OriginX")) {
            try {
                // A key that is present but holds null throws here. The exception is logged and
                // the origin stays empty, and the empty text is then set to "0".
                OriginX = attributeMap.get("OriginX").toString();
            } catch (NullPointerException ex) {
                Logger.getInstance().addEntry("debug", "bad OriginX in attachment for thing " + child.getName());
            }
        }
        if (OriginX.trim().isEmpty()) {
            OriginX = "0";
        }

        String OriginY = "";
        if (attributeMap.containsKey("OriginY")) {
            try {
                OriginY = attributeMap.get("OriginY").toString();
            } catch (NullPointerException ex) {
                Logger.getInstance().addEntry("debug", "bad OriginY in attachment for thing " + child.getName());
            }
        }
        if (OriginY.trim().isEmpty()) {
            OriginY = "0";
        }

        // This constructor takes no parent. importAttachmentYAML sets the child and appends the
        // attachment to the parent afterwards.
        Attachment2D h = new Attachment2D(OriginX, OriginY, rot, child.getParser());

        // The scale factors are written as value strings, so formula text in the map is kept.
        if (attributeMap.containsKey("scaleFactorX")) {
            h.getScaleFactor().getX().setValStr(attributeMap.get("scaleFactorX").toString());
        }
        if (attributeMap.containsKey("scaleFactorY")) {
            h.getScaleFactor().getY().setValStr(attributeMap.get("scaleFactorY").toString());
        }
        return h;
    }

    /**
     * The element name prefix picks a fixed library part. For example, db15_left maps to DB15. The
     * tests run in order and the first prefix that matches wins, and an unknown prefix leaves ftn
     * null and is logged. partFlips, when given, must have at least two entries: index 0 reflects
     * in X and index 1 reflects in Y.
     */
    public static com.melrivel.things.thing2d.Thing2D importVer3DBCutoutPD(Element e, Parser p, boolean[] partFlips) {
        String name = e.getNodeName();
        FileTreeNode ftn = null;
        if (name.startsWith("db9")) {
            ftn = PartsManager.Instance().getItemByPartNum("DB9");
        } else if (name.startsWith("db15")) {
            ftn = PartsManager.Instance().getItemByPartNum("DB15");
        } else if (name.startsWith("db25")) {
            ftn = PartsManager.Instance().getItemByPartNum("DB25");
        } else if (name.startsWith("db37")) {
            ftn = PartsManager.Instance().getItemByPartNum("DB37");
        } else if (name.startsWith("db50")) {
            ftn = PartsManager.Instance().getItemByPartNum("DB50");
        } else if (name.startsWith("dvi")) {
            ftn = PartsManager.Instance().getItemByPartNum("DVI");
        }

        if (ftn != null && ftn instanceof FileTreeItem) {
            // The library copy is taken with a null parser, and p is set on the next lines before
            // any values are built.
            IsExportable item = ((FileTreeItem) ftn).getItemCopy(null);
            if (item != null && item instanceof com.melrivel.things.thing2d.Thing2D) {
                com.melrivel.things.thing2d.Thing2D t = (com.melrivel.things.thing2d.Thing2D) item;
                t.setParser(p, true);

                NodeList nodes = e.getChildNodes();
                Node n = null;
                Element originEl = null;
                Element rotationEl = null;

                // Name matching here is case-sensitive, unlike the importers above.
                for (int i = 0; i < nodes.getLength(); i++) {
                    n = nodes.item(i);
                    if (n.getNodeName().equals("origin")) {
                        originEl = (Element) n;
                    } else if (n.getNodeName().equals("rotation")) {
                        rotationEl = (Element) n;
                    }
                }

                // A missing origin returns null without logging, and so does a library item that
                // is not a Thing2D.
                if (originEl == null) {
                    return null; //if there is no origin I can't do anything
                }
                // The origin values go through cmToInches, and the rotation text goes through
                // rad2deg, before the numeric Attachment2D is built from them.
                double originX = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("x")));
                double originY = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("y")));
                double rotation = Conversions.rad2deg(Double.parseDouble(CASReader.parseElementBodyText(rotationEl)));

                Attachment2D a = new Attachment2D(originX, originY, rotation, p);
                t.setAttach2D(a);

                // The flips run after the attachment is set, so they act on the fully placed part.
                if (partFlips != null) {
                    if (partFlips[0]) {
                        Thing2DGeometryModifier.reflectX(t);
                    }
                    if (partFlips[1]) {
                        Thing2DGeometryModifier.reflectY(t);
                    }
                }
                return t;
            }
        } else {
            // The anonymous class's enclosing method is looked up by reflection at run time, which
            // gives the current method's name for the log entry.
            Logger.getInstance().addEntry("debug", "importVer3DBCutoutPD",
                    new Object() {
                    }.getClass().getEnclosingMethod().getName(), "Unable to find part for " + name);
        }
        return null;
    }

    /**
     * This builds a new Thing2D from the element's size, origin, optional anchor, rotation and
     * contours. When origin, rotation or contourList is missing, it returns null. When
     * BadFormulaException is thrown, the partly built thing is logged and still returned rather
     * than null.
     */
    public static com.melrivel.things.thing2d.Thing2D importVer3ArbCutoutPD(Element e, Parser p, boolean[] partFlips, int version) {
        com.melrivel.things.thing2d.Thing2D t = null;

        try {
            t = new com.melrivel.things.thing2d.Thing2D();
            t.setParser(p, true);

            t.setName(e.getAttribute("name"));
            // The height and width attribute strings go through the String form of cmToInches
            // before being wrapped in Values.
            t.setHeight(new Value(Conversions.cmToInches(e.getAttribute("height")), p));
            t.setWidth(new Value(Conversions.cmToInches(e.getAttribute("width")), p));

            NodeList nodes = e.getChildNodes();
            Node n = null;
            Element originEl = null;
            Element anchorEl = null;
            Element rotationEl = null;
            Element contourListEl = null;

            for (int i = 0; i < nodes.getLength(); i++) {
                n = nodes.item(i);
                if (n.getNodeName().equals("origin")) {
                    originEl = (Element) n;
                } else if (n.getNodeName().equals("anchor")) {
                    anchorEl = (Element) n;
                } else if (n.getNodeName().equals("rotation")) {
                    rotationEl = (Element) n;
                } else if (n.getNodeName().equals("contourList")) {
                    contourListEl = (Element) n;
                }
            }

            // The anchor element is optional and defaults to (0, 0), but origin, rotation and
            // contourList must all be present.
            if (originEl == null || rotationEl == null || contourListEl == null) {
                return null; //if there is no origin or rotation or contour list I can't do anything
            }

            double anchorX = 0.;
            double anchorY = 0.;
            if (anchorEl != null) {
                anchorX = Conversions.cmToInches(Double.parseDouble(anchorEl.getAttribute("x")));
                anchorY = Conversions.cmToInches(Double.parseDouble(anchorEl.getAttribute("y")));
            }
            // The anchor is cancelled twice. The thing's own x and y move by minus the anchor, and
            // the attachment origin moves by plus the anchor. For example, with converted anchor
            // (1, 2) and converted origin (5, 5), the thing's x and y become (-1, -2) and the
            // attachment origin becomes (6, 7).
            t.setX(new Value(-anchorX, p));
            t.setY(new Value(-anchorY, p));

            double originX = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("x"))) + anchorX;
            double originY = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("y"))) + anchorY;
            double rotation = Conversions.rad2deg(Double.parseDouble(CASReader.parseElementBodyText(rotationEl)));

            Attachment2D a = new Attachment2D(originX, originY, rotation, p);
            t.setAttach2D(a);

            // The paths are added before the flips, so the reflections apply to the contour
            // geometry as well.
            addPathsFromContourListElement(t, contourListEl, anchorX, anchorY, version);

            if (partFlips != null) {
                if (partFlips[0]) {
                    Thing2DGeometryModifier.reflectX(t);
                }
                if (partFlips[1]) {
                    Thing2DGeometryModifier.reflectY(t);
                }
            }
        } catch (BadFormulaException ex) {

            // The log names the cutout by its name attribute, so a failure can be traced back to
            // the element it came from.
            Logger.getInstance().addEntry("minor", "error importing arbitrary cutout named " + e.getAttribute("name"));
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
        return t;
    }

    /**
     * Each contour child produces at most one path. Children with any other name are skipped.
     */
    private static void addPathsFromContourListElement(com.melrivel.things.thing2d.Thing2D thing, Element contoursEl, double anchorX, double anchorY, int version) {
        NodeList nodes = contoursEl.getChildNodes();
        Node n;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equals("contour")) {
                addAPathFromContourElement(thing, (Element) n, anchorX, anchorY, version);
            }
        }
    }

    /**
     * The first recognised segment decides the path kind. Rectangle and circle are read from that
     * one segment, while an arc or line segment hands the whole contour to CompositePath. The
     * break stops the scan there, and a contour with no recognised segment adds nothing.
     */
    private static void addAPathFromContourElement(com.melrivel.things.thing2d.Thing2D thing, Element contourEl, double anchorX, double anchorY, int version) {
        NodeList nodes = contourEl.getChildNodes();
        Node n;
        com.melrivel.things.thing2d.Thing2D t = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equals("rectSegment")) {
                t = Rectangle.importVer3ArbCutoutPD((Element) n, thing.getParser());
                break;
            } else if (n.getNodeName().equals("circSegment2")) {
                t = Circle.importVer3ArbCutoutPD((Element) n, thing.getParser());
                break;
            } else if (n.getNodeName().equals("arcSegment3") ||
                    n.getNodeName().equals("lineSegment")) {
                t = CompositePath.importVer3PD(contourEl, thing.getParser(), version);
                break;
            }
        }
        if (t != null) {
            // Each path location is shifted by minus the anchor, so paths line up with the thing's
            // anchor-shifted bounds. For example, a segment at (3, 4) with anchor (1, 2) moves to
            // (2, 3).
            t.getAttach2D().getLocation().subtract(new double[]{anchorX, anchorY});
            // The path is attached through its own Attachment2D, and that object is re-parented
            // onto the thing.
            Thing2DModifier.addAttach2D(thing, t.getAttach2D());
        }
    }
}
