/*
 * Builds SVG documents from a drawable 2D face or an assembly projection and writes them to UTF-8
 * files. makeSVGDocument drives the main path: it builds an empty DOM, exports the face into a "g"
 * group, adds optional text headers to the root "svg" element, then shifts the group and sizes the
 * root so the header sits above the drawing. The by-type entry points first copy the face's flats,
 * drop undrawn children, ungroup everything and regroup leaves per PathType, split into top and
 * bottom. They swap the copy onto the face for the export and then restore the original flats.
 */
package com.melrivel.io.svg;

import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.svg.exporters.ISvgExporter;
import com.melrivel.things.thing2d.utils.GroupFactory;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.dialogs.status.IStatusCollector;
import com.melrivel.utils.svg.SVGExportUtils;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;

import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.Charsets;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SVGWriter {
    
    /**
     * Uses default graphics-export options and delegates to the three-argument write.
     */
    public static void write(File svgFile, IsDrawable2D drawable2D){
        SVGExportOption options = new SVGExportOption();
        options.setDefaultGraphicsExport();
        write(svgFile, drawable2D, options);
    }
    
    public static void write(File svgFile, IsDrawable2D drawable2D, SVGExportOption options){
        // A null target is ignored silently, and parser or I/O failures below are only logged, so
        // callers get no signal that nothing was written.
        if(svgFile == null) return;
        try {
            Document doc = makeSVGDocument(svgFile.getName(), drawable2D, options);
            String s = StringHelpers.XMLNodeToString(doc, null);
            
            // Missing parent directories are created before the file, so a path into a new folder
            // still works.
            File svgDir = svgFile.getParentFile();
            if(null != svgDir && !svgDir.exists()){
                svgDir.setReadable(true, false);
                svgDir.setWritable(true,false);
                svgDir.mkdirs();
            }
            
            if(!svgFile.exists()){
                svgFile.createNewFile();
            }

            // The text is encoded as UTF-8 explicitly rather than with the platform default
            // charset.
            FileOutputStream fileOutputStream =new FileOutputStream(svgFile);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, Charsets.UTF_8);
            BufferedWriter out = new BufferedWriter(outputStreamWriter);
            out.write(s);
            out.close();
        } catch (ParserConfigurationException ex) {
            Logger.getInstance().addEntry("debug", "Parser not configured properly!");
            Logger.getInstance().addEntry("debug", ex.getMessage());
        } catch (IOException ex) {
            Logger.getInstance().addEntry("debug", "Failed to write to " + svgFile.getName());
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
    }
    
    /**
     * Returns the written file, or null when pdaFile is null or building or writing fails.
     */
    public static File write3rdAngleViews(File pdaFile, Assembly assembly, LayerDrawOptions drawOptions, SVGExportOption options, Optional<IStatusCollector> statusCollector){
        if(pdaFile == null) return null;
        try {
            Document doc = createJustDocument(pdaFile.getName());
            // The projection fills doc in place through generateView, so doc must exist before it
            // is constructed.
            SVGFaceProjection projection = new SVGFaceProjection(assembly, doc, drawOptions, options, statusCollector);
            projection.generateView();
            
            String s = StringHelpers.XMLNodeToString(doc, null);
            // The output name comes from the assembly name, not from pdaFile, and sits beside
            // pdaFile or in a GRAPHICS subfolder of its directory for graphics exports.
            String name = assembly.getName() + " - flattened view.svg";
            File svgFile;
            if(options.isExportForGraphics()){
                svgFile = new File(pdaFile.getParentFile() + "/GRAPHICS/", name);
            }else{
                svgFile = new File(pdaFile.getParentFile(), name);
            }
            
            File svgDir = svgFile.getParentFile();
            if(null != svgDir && !svgDir.exists()){
                svgDir.setReadable(true, false);
                svgDir.setWritable(true,false);
                svgDir.mkdirs();
            }
            
            if(!svgFile.exists()){
                svgFile.createNewFile();
            }
            
            FileOutputStream fileOutputStream =new FileOutputStream(svgFile);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, Charsets.UTF_8);
            BufferedWriter out = new BufferedWriter(outputStreamWriter);
            out.write(s);
            out.close();
            return svgFile;
        } catch (ParserConfigurationException ex) {
            Logger.getInstance().addEntry("debug", "Parser not configured properly!");
            Logger.getInstance().addEntry("debug", ex.getMessage());
            return null;
        } catch (IOException ex) {
            Logger.getInstance().addEntry("debug", "Failed to write to " + pdaFile.getName());
            Logger.getInstance().addEntry("debug", ex.getMessage());
            return null;
        }
    }
    
    public static Document makeSVGDocument(String documentURI, IsDrawable2D drawable2D, SVGExportOption options)
            throws DOMException, ParserConfigurationException {

        // The silkscreen display quality is forced to 8 while exporting and the previous value is
        // put back before returning.
        int displayQuality = Config.Instance().getSilkscreenDisplayQuality();
        Config.Instance().setSilkscreenDisplayQuality(8);

        Document doc = createJustDocument(documentURI);
        // The face is exported before the header exists, so its bounds are computed without the
        // header.
        Element thingView = createSVGThingView(doc, options, drawable2D);
        Rectangle2D viewBox = getThingRectInStandardView(drawable2D);

        Element main = doc.createElement("svg");
        main.setAttribute("xmlns", "http://www.w3.org/2000/svg");
        main.setAttribute("version", "1.1");

        // finalizeView appends the header text to main first, so in document order the header
        // elements come before the drawing group appended next.
        finalizeView(doc, thingView, main, options, viewBox);

        main.appendChild(thingView);
        doc.appendChild(main);
        
        Config.Instance().setSilkscreenDisplayQuality(displayQuality);
        return doc;
    }

    /**
     * Returns an empty DOM document with only its URI set; callers add the root element
     * themselves.
     */
    public static Document createJustDocument(String documentURI) throws ParserConfigurationException{
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.newDocument();
            doc.setDocumentURI(documentURI);
            return doc;
    }
    
    /**
     * Bounds of the drawable's thing in its standard view orientation, taken under the drawable's
     * own draw options.
     */
    public static Rectangle2D getThingRectInStandardView(IsDrawable2D drawable){
        return drawable.getThing2DToDraw().getRelativeBoundaryComponent().getStandardViewOrientedRect(drawable.getDrawOptions());
    }

    public static Element createSVGThingView(Document doc, SVGExportOption options, IsDrawable2D drawable2D)
            throws DOMException {
        LayerDrawOptions drawOptions = drawable2D.getDrawOptions();
        ThickFace face = drawable2D.getFace();

        Element thingView = doc.createElement("g");

        // The presentation bitmap is attached to the face only when both options are set.
        if (options.isIncludePresentationBitmap()
                && options.isExportForPresentation()) {
            SVGExportUtils.addPresentationBitmapToFace(options, drawOptions, face);
        }

        // Give correct name to top level group from viewer
        String digiOrSilkFaceStr;
        // The group id depends on which side is shown, e.g. a face named "Top" printed directly
        // gives "Top-DigitalPrintFace".
        if (face.isDirectColorPrinting(drawOptions.isShowingBottom())) {
            digiOrSilkFaceStr = "DigitalPrintFace";
        } else {
            digiOrSilkFaceStr = "SilkscreenFace";
        }
        thingView.setAttribute("id", face.getName() + "-" + digiOrSilkFaceStr);

        // The exporter comes from the face's flats and must be given the document, drawable and
        // options before doExport, which appends the exported elements into thingView.
        ISvgExporter exporter = face.getFlats().getSvgExporter();
        exporter.setDocument(doc);
        exporter.setDrawable2D(drawable2D);
        exporter.setOptions(options);

        exporter.doExport(thingView);

        return thingView;
    }

    public static void finalizeView(Document doc, Element e, Element mainE, SVGExportOption options, Rectangle2D viewBox) throws DOMException {
        // Worked example: viewBox x=-1, y=-3, w=4, h=2 and header 6 by 0.5 give offset (2, 1.5),
        // so the group is translated by (2, 1.5) and the root viewBox becomes 0 0 6 2.5.
        Rectangle2D headerRect = addHeaderNoWrap(doc, mainE, options);

        // offsets to center of the view.
        double[] offset = offsetsToCenter(viewBox, headerRect);
        
        e.setAttribute("transform", String.format(Locale.ROOT, "translate(%f, %f)", offset[0], offset[1]));
        // Width is the wider of drawing and header, and height stacks the header on top of the
        // drawing.
        double w = viewBox.getWidth() < headerRect.getWidth() ? headerRect.getWidth() : viewBox.getWidth();
        double h = viewBox.getHeight() + headerRect.getHeight();
        viewBox = new Rectangle2D.Double(0, 0, w, h);
        setViewBox(mainE,viewBox);
    }
    
    /**
     * Same sizing as finalizeView, but the offset ignores the view rectangle's position and only
     * centres horizontally and moves the group down by the header height.
     */
    public static void finalizeProjectionView(Document doc, Element e, Element mainE, SVGExportOption options, Rectangle2D viewBox) throws DOMException {
        Rectangle2D headerRect = addHeaderNoWrap(doc, mainE, options);

        // offsets to center of the view.
        double[] offset = offsetsToCenterForProjection(viewBox, headerRect);
        
        e.setAttribute("transform", String.format(Locale.ROOT, "translate(%f, %f)", offset[0], offset[1]));
        double w = viewBox.getWidth() < headerRect.getWidth() ? headerRect.getWidth() : viewBox.getWidth();
        double h = viewBox.getHeight() + headerRect.getHeight();
        viewBox = new Rectangle2D.Double(0, 0, w, h);
        setViewBox(mainE,viewBox);
    }

    /**
     * Width and height carry an "in" unit and equal the viewBox size, so one user unit is one
     * inch. Locale.ROOT keeps a dot as the decimal separator whatever the default locale.
     */
    public static void setViewBox(Element e, Rectangle2D viewBox){
        e.setAttribute("width", String.format(Locale.ROOT, "%fin", viewBox.getWidth()));
        e.setAttribute("height", String.format(Locale.ROOT, "%fin", viewBox.getHeight()));
        e.setAttribute("viewBox", String.format(Locale.ROOT, "%f %f %f %f", viewBox.getX(), viewBox.getY(),
                viewBox.getWidth(), viewBox.getHeight()));
    }
    
    /**
     * offsetX moves rect1's x to zero by its absolute value and centres it within the wider width.
     * offsetY is the absolute value of rect1's bottom edge (y + height) plus rect2's height.
     * Example: rect1 (-1, -3, 4, 2) and rect2 6 by 0.5 give (1 + 1, 1 + 0.5) = (2, 1.5).
     */
    public static double[] offsetsToCenter(Rectangle2D rect1, Rectangle2D rect2){
        double w = Math.max(rect1.getWidth(), rect2.getWidth());
        double offsetX = Math.abs(rect1.getX()) + ((w - rect1.getWidth()) / 2.0);
        double offsetY = Math.abs(rect1.getY()+rect1.getHeight())  +rect2.getHeight();
        return new double[]{offsetX, offsetY};
    }
    
    /**
     * Example: rect1 width 4, rect2 6 by 0.5 give (1, 0.5); rect1's x and y are not used.
     */
    public static double[] offsetsToCenterForProjection(Rectangle2D rect1, Rectangle2D rect2){
        double w = Math.max(rect1.getWidth(), rect2.getWidth());
        double offsetX = ((w - rect1.getWidth()) / 2.0);
        double offsetY = rect2.getHeight();
        return new double[]{offsetX, offsetY};
    }

    /**
     * Returns a zero-size rectangle when headers are off or the text is empty, so the finalize
     * methods then add no space.
     */
    private static Rectangle2D addHeaderNoWrap(Document doc, Element e, SVGExportOption options) {
        double[] headerDim = new double[2];
        if (options.isIncludeHeader()) {
            String headerText = options.getHeaderText();
            if (!headerText.isEmpty()) {
                headerDim = createAndAddJobHeader(options, doc, headerText, e);
                if (options.isItar()) {
                    // The second header only grows the height; the width stays that of the job
                    // header.
                    headerDim[1] += createAndAddItarHeader(options, doc, e, headerDim);
                }
            }
        }
        return new Rectangle2D.Double(0,0,headerDim[0], headerDim[1]);
    }

    private static double[] createAndAddJobHeader(SVGExportOption options, Document doc, String headerText, Element e) throws DOMException {
        // Sizes are in inches: 18 pt / 72 = 0.25 in, matching the inch-based viewBox.
        double actualFontSize = 18.0;
        double fontSize = actualFontSize / 72.0; // font in in
        String fontFamily = "Arial-Bold";
        int fontMod = Font.PLAIN;
        Element eHeader = createTextElement(doc, fontSize, fontMod, fontFamily);
        // The AWT font is only used to measure and kern the text; the returned array is read as
        // width at index 0 and height at index 1.
        Font font = new Font(fontFamily, fontMod, (int) actualFontSize); // not exactly the same as fontSize, but close enough to get a kerning correct line
        double[] headerDim = SVGExportUtils.exportTextToSVGWithKerningNoWrap(headerText, doc, eHeader, font);
        e.appendChild(eHeader);
        return headerDim;
    }

    private static double createAndAddItarHeader(SVGExportOption options, Document doc, Element e, double[] currentHeaderDim) throws DOMException {
        // 14 pt / 72 is about 0.194 in.
        double actualFontSize = 14.0;
        double fontSize = actualFontSize / 72.0; // font in in
        String fontFamily = "Arial-Bold";
        int fontMod = Font.PLAIN;
        Element itarHeader = createTextElement(doc, fontSize, fontMod, fontFamily);
        // Shifted down by the height reached so far, so it is drawn directly under the job header.
        itarHeader.setAttribute("transform", String.format(Locale.ROOT, "translate(%f, %f)", 0.0, currentHeaderDim[1]));
        Font font = new Font(fontFamily, fontMod, (int) actualFontSize);
        // The job header's width is passed in, and the returned value is the extra height added to
        // the header.
        double heightOffSet = SVGExportUtils.exportItarTextToSVGWithKerning(doc, itarHeader, font, currentHeaderDim[0]);
        e.appendChild(itarHeader);
        return heightOffSet;
    }

    private static Element createTextElement(Document doc, double fontSize, int fontMod, String fontFamily) throws DOMException {
        Element eHeader = doc.createElement("text");
        eHeader.setAttribute("font-size", Double.toString(fontSize));
        eHeader.setAttribute("fill", "rgb(0, 0, 0)");
        // Both callers pass Font.PLAIN, so the weight written is "Regular" and boldness comes only
        // from the family name.
        eHeader.setAttribute("font-weight", (fontMod == Font.BOLD) ? "Bold" : "Regular");
        eHeader.setAttribute("font-family", fontFamily);
        return eHeader;
    }

    
    /**
     * Grouping works on the trimmed copy in place, so the caller's thing2D is not regrouped. The
     * cast needs the copy to be a FaceFlats, and the face's own flats are swapped out only for the
     * duration of write.
     */
    public static void writeByType(Thing2D thing2D, File svgFile, IsDrawable2D drawable2D, SVGExportOption options){
        Thing2D copyRemoved = removeThing2DByLayerDrawWithCopy(thing2D, drawable2D.getDrawOptions());
        Thing2D copyGrouped = groupChildrenByType(copyRemoved);

        ThickFace face = drawable2D.getFace();
        FaceFlats oldFaceFlats = face.getFlats();
        face.setFlats((FaceFlats) copyGrouped);
        write(svgFile, drawable2D, options);
        face.setFlats(oldFaceFlats);
    }
    
    /**
     * Always trims and regroups the face's current flats rather than a passed thing. Returns an
     * empty Optional when building fails, and the original flats are restored in both cases
     * because the exceptions are caught first.
     */
    public static Optional<Document> createSVGDocumentByType(String documentURI, IsDrawable2D drawable2D, SVGExportOption options) {

        ThickFace face = drawable2D.getFace();
        FaceFlats oldFaceFlats = face.getFlats();
        
        Thing2D copyRemoved = removeThing2DByLayerDrawWithCopy(oldFaceFlats, drawable2D.getDrawOptions());
        Thing2D copyGrouped = groupChildrenByTypeWithCopy(copyRemoved);
        
        face.setFlats((FaceFlats) copyGrouped);
        Document svgDoc = null;
        try {
            svgDoc = makeSVGDocument(documentURI, drawable2D, options);
        } catch (ParserConfigurationException ex) {
            Logger.getInstance().addEntry("debug", "Parser not configured properly!");
            Logger.getInstance().addEntry("debug", ex.getMessage());
        } catch (DOMException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        face.setFlats(oldFaceFlats);

        return Optional.ofNullable(svgDoc);
    }

    public static Thing2D removeThing2DByLayerDrawWithCopy(Thing2D thing2D, LayerDrawOptions options) {
        // Removal happens on a copy, and a child is dropped if it does not exist or is not drawn
        // under the given options.
        Thing2D copy = thing2D.copyWithAttach2D();
        Thing2DExplorer.getAllChildren(copy)
                .stream()
                .filter(child -> !child.isExist() || !child.isDrawn(options))
                .forEach(child -> copy.removeAttach2DQuietly(child.getAttach2D()));
        // Called once after all removals so the copy can react to the changed children.
        Thing2DModifier.onChildrenChanged(copy);
        return copy;
    }

    public static Thing2D groupChildrenByType(Thing2D thing2D) {
        // Deep ungroup first so every leaf is a direct candidate for the per-type regrouping
        // below.
        GroupFactory.doDeepUngroup(thing2D, true);
        
        PathType[] possibleTypes = PathType.values();

        List<Thing2D> ungroupedThing2Ds = Thing2DExplorer.getAllExistingNonTransientChildren(thing2D);

        Map<PathType, List<Thing2D>> pathTypeThing2DTopMap = new HashMap<>();
        Map<PathType, List<Thing2D>> pathTypeThing2DBottomMap = new HashMap<>();
        // Each PathType is checked against every leaf, filling separate maps for top-side and
        // bottom-side items.
        for (PathType type : possibleTypes) {
            sortThingsToGroup(type, ungroupedThing2Ds, pathTypeThing2DTopMap, pathTypeThing2DBottomMap);
        }
        boolean onBottom = false;
        // Top-side groups are created before bottom-side groups.
        createTypeGroupsCutoutsFirst(thing2D, pathTypeThing2DTopMap, onBottom);
        onBottom = true;
        createTypeGroupsCutoutsFirst(thing2D, pathTypeThing2DBottomMap, onBottom);
        return thing2D;
    }

    public static Thing2D groupChildrenByTypeWithCopy(Thing2D thing) {
        Thing2D copy = thing.copy();
        return groupChildrenByType(copy);
    }

    private static boolean isChildOfScrew(Thing2D ungroupedThing2D) {
        return ungroupedThing2D.getFundamentalThing2D().getType() == PathType.SCREW
                && ungroupedThing2D.getType() != PathType.SCREW;
    }

    public static void sortThingsToGroup(PathType type, List<Thing2D> things,
            Map<PathType, List<Thing2D>> topMap, Map<PathType, List<Thing2D>> bottomMap) {
        // Only non-empty lists are put into the maps, so a type key exists only when it has
        // members; an earlier list for the same type is replaced.
        List<Thing2D> bottomList = new ArrayList<>();
        List<Thing2D> topList = new ArrayList<>();

        things.stream()
                .filter(t -> thingIsToBeGrouped(t, type))
                .forEach(t -> sortThingByOnBottom(t, bottomList, topList));

        if (bottomList.size() > 0) {
            bottomMap.put(type, bottomList);
        }
        if (topList.size() > 0) {
            topMap.put(type, topList);
        }
    }

    /**
     * Sends the thing to exactly one of the two lists, according to isOnBottom.
     */
    public static void sortThingByOnBottom(Thing2D thing, List<Thing2D> bottomList, List<Thing2D> topList) {
        if (thing.isOnBottom()) {
            bottomList.add(thing);
        } else {
            topList.add(thing);
        }
    }

    /**
     * Makes one group per map key named after the type, e.g. "CUTOUT Group" for PathType.CUTOUT;
     * the group order follows HashMap key order.
     */
    public static void createTypeGroups(Thing2D thing2D, Map<PathType, List<Thing2D>> typeMap, boolean onBottom) {
        typeMap.keySet().forEach(type -> {
            Thing2D group = GroupFactory.groupThing2Ds(typeMap.get(type), thing2D, onBottom);
            group.setName(type.toString() + " Group");
        });
    }

    public static void createTypeGroupsCutoutsFirst(Thing2D thing2D, Map<PathType, List<Thing2D>> typeMap, boolean onBottom) {
        
        // Removing CUTOUT changes the caller's map, so cutouts are grouped only once, after all
        // other types.
        List<Thing2D> cutouts = typeMap.get(PathType.CUTOUT);
        typeMap.remove(PathType.CUTOUT);

        typeMap.keySet().forEach(type -> {
            Thing2D group = GroupFactory.groupThing2Ds(typeMap.get(type), thing2D, onBottom);
            group.setName(type.toString() + " Group");
        });
        // The cutout group is made last and brought to the front, so it ends up above the other
        // type groups.
        if (cutouts != null && !cutouts.isEmpty()) {
            Thing2D cutoutGroup = GroupFactory.groupThing2Ds(cutouts, thing2D, onBottom);
            cutoutGroup.setName(PathType.CUTOUT.toString() + " Group");
            cutoutGroup.bringToFront();
        }


    }

    private static boolean isSVGHeaderOrBitmap(Thing2D ungroupedThing2D) {
        // Exact name match on the two names used for the export header and the view bitmap.
        return ungroupedThing2D.getName().equals("SVGExportHeader") || ungroupedThing2D.getName().equals("SVGExportViewBitmap");
    }

    private static boolean isChildOfPEM(Thing2D ungroupedThing2D) {
        // True for a part inside a PEM but not for the PEM itself, so its parts stay with it
        // rather than joining a type group.
        return ungroupedThing2D.getFundamentalThing2D().getType() == PathType.PEM
                && ungroupedThing2D.getType() != PathType.PEM;
    }

    private static boolean thingIsOfType(Thing2D ungroupedThing2D, PathType type) {
        return ungroupedThing2D.getType() == type;
    }

    private static boolean isChildOfCSK(Thing2D ungroupedThing2D) {
        // A child of a Circle with a countersink stays with that circle.
        return ungroupedThing2D.getParent() instanceof Circle
                && ((Circle) ungroupedThing2D.getParent()).hasCountersink();
    }

    private static boolean isChildOfTappedHole(Thing2D ungroupedThing2D) {
        return (ungroupedThing2D.getParent() instanceof Circle)
                && ((Circle) ungroupedThing2D.getParent()).hasTappedHole();
    }

    /**
     * A thing is regrouped only if it has the given type and is not part of a screw, PEM,
     * countersunk or tapped circle, nor the export header or bitmap.
     */
    private static boolean thingIsToBeGrouped(Thing2D t, PathType type) {
        return thingIsOfType(t, type)
                && !isChildOfScrew(t)
                && !isChildOfPEM(t)
                && !isChildOfCSK(t)
                && !isChildOfTappedHole(t)
                && !isSVGHeaderOrBitmap(t);
    }
}
