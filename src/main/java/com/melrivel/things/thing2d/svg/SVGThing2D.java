/*
 * Renders an imported SVG graphic as a resizable rectangular 2D thing on a face, and derives
 * silkscreen colours from its pixels. The SVG is kept as document text and parsed lazily into a
 * Batik root graphics node. Drawing paints that node into an ARGB image sized for the current zoom
 * and scales the image onto the thing's width and height. The image is cached in an
 * SVGImageCapture until a drag finishes or the editor is disposed. A separate capture at scale 1.0
 * feeds the colour analysis whenever the bounds, the graphics node or relative components change.
 */
package com.melrivel.things.thing2d.svg;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.io.svg.SVGReader;
import com.melrivel.io.svg.SVGUtils;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.IsEditorTransient;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.snappoints.calculators.SVGThing2DSnapPtCalculator;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.MultiColorComponent;
import com.melrivel.things.thing2d.components.calculators.local.GeneralPathBasedLocalAreaCalculator;
import com.melrivel.things.thing2d.draggable.DraggableWidthHeight;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.svg.exporters.ISvgThingSvgExporter;
import com.melrivel.things.thing2d.utils.Graphics2DUtils;
import com.melrivel.things.thing2d.utils.RectangleMath;
import com.melrivel.things.thing2d.utils.Thing2DGeometryModifier;
import com.melrivel.utils.Constants;
import com.melrivel.utils.WeakObserver;
import com.melrivel.utils.colors.BitmapColorHelper;
import com.melrivel.utils.colors.SilkColor;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesFactory;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.AssemblyNameTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.InsideOutsideTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.SVGToFileTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.HeightTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.WidthTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasHeight;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasWidth;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.batik.gvt.GraphicsNode;
import org.w3c.dom.Document;

/**
 * An SVG graphic held as a thing of type GRAPHIC, sized by its own width and height and editable
 * through eight edge and corner drag handles.
 */
public class SVGThing2D extends Thing2D implements IsEditorTransient, HasWidth, HasHeight, ISVGThing {

    /**
     * Extent of the graphic in SVG space, in inches; converted to points for rendering and divided
     * into width and height to get the SVG-to-thing scale.
     */
    private Rectangle2D boundingRect;
    private String svgDocumentString;
    /**
     * Stays null until getRootGraphicsNode parses svgDocumentString; after that an empty Optional
     * means parsing produced no node.
     */
    private Optional<GraphicsNode> rootGraphicsNode;
    /**
     * Per-instance cache of the last zoomed render; created fresh in every constructor, so copies
     * never share it.
     */
    private final transient SVGImageCapture maxCapture;

    public SVGThing2D() {
        super();
        this.setType(PathType.GRAPHIC);
        maxCapture = new SVGImageCapture();
    }

    /**
     * Copies the bounds into a new rectangle, so later edits to one do not move the other, and
     * shares the document string. The graphics node is not copied. updateColors then renders the
     * copy, which parses the string again through getRootGraphicsNode.
     */
    public SVGThing2D(SVGThing2D other) {
        super(other);
        this.boundingRect = new Rectangle2D.Double(other.boundingRect.getX(), other.boundingRect.getY(), other.boundingRect.getWidth(), other.boundingRect.getHeight());
        this.svgDocumentString = other.svgDocumentString;
        this.maxCapture = new SVGImageCapture();
        updateColors();
    }

    /**
     * Converts an older v1 thing by passing its bounding rectangle through RectangleMath.scale
     * with a factor of 0.75 and keeping its document text, then computes the silk colours.
     */
    public SVGThing2D(SVGThing2D_v1 svgThing2D_v1) {
        super(svgThing2D_v1);
        this.boundingRect = RectangleMath.scale(svgThing2D_v1.getBoundRectangle2D(), 0.75);
        this.svgDocumentString = svgThing2D_v1.getSvgDocumentString();
        this.maxCapture = new SVGImageCapture();
        updateColors();
    }

    @Override
    protected void initComponents() {
        // Installs the SVG-specific components after the base set exists: multi-colour silk
        // tracking, an area calculator built on the rectangular general path, snap points when the
        // snap component is present, and the SVG exporter.
        super.initComponents();
        this.colorComponent = new MultiColorComponent(this);
        localGeometryComponent.setLocalAreaCalculator(new GeneralPathBasedLocalAreaCalculator(this));
        snapPtComponent.ifPresent(component -> component.setSnapPtCalculator(new SVGThing2DSnapPtCalculator(this)));
        this.svgExporter = new ISvgThingSvgExporter(this);
    }

    @Override
    public SVGThing2D copy() {
        return new SVGThing2D(this);
    }

    @Override
    public boolean hasType(PathType type, ThickFace.SIDE_SEARCH_FLAG flag) {
        // Matches only when the thing exists and its top or bottom placement fits the search flag.
        // A null type is logged and treated as no match rather than compared.
        if (this.isExist() && flag.thing2DMatchesSurfaceSide(this.isOnBottom())) {
            if (this.getType() == null) {
                Logger.getInstance().addEntry("debug", "should not have a null path type");
                return false;
            }
            if (this.getType() == type) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        Graphics2D g = drawAction.getGraphics();

        LayerDrawOptions drawOptions = drawAction.getDrawOptions();
        // Nothing is drawn unless the layer options accept this thing and, when a viewport is
        // known, the thing's pixel rectangle overlaps it.
        if (drawOptions.doDraw(this)) {

            if (this.intersectsViewport(drawAction)) {

                // Flip Y axis so that graphic is not upside down.
                AffineTransform oldT = g.getTransform();
                // Translating by the height and then scaling y by -1 maps local y to height minus
                // y, so SVG content, whose y runs downward, appears upright.
                g.translate(0, getHeight().getVal());    // Translate origin to bottom
                g.scale(1, -1);                             // Flip the y-axis.

                // Render in 96 DPI.
                Graphics2DUtils.renderInInches96(g);
                // The scale factors of the combined transform are the current drawing scale. They
                // can be negative after the flip, which is why the capture code takes absolute
                // values.
                AffineTransform affineTransform = g.getTransform();
                double scaleX = affineTransform.getScaleX();
                double scaleY = affineTransform.getScaleY();

                //gather max size capture of image
                Optional<BufferedImage> oImage = Optional.of(getMaxCaptureImage(scaleX, scaleY));
                oImage.ifPresent(image -> drawCapture(image, g));

                // Restores the unflipped transform before the base class draws, so base
                // decorations use normal coordinates.
                g.setTransform(oldT);
                super.draw(drawAction);
            }

        }

    }

    /**
     * Stretches the cached image onto the thing's size: the width in points divided by the image
     * width gives the x factor. For example, 192 points over a 400-pixel image gives 0.48, so the
     * full image spans exactly the thing's width.
     */
    private void drawCapture(BufferedImage image, Graphics2D g) {
        //at this point whatever g.transform is correct to take inches turning it to pixels, we need to now turn back to inches
        final double currentXScale = Conversions.inchesToPts96(this.getWidth().getVal()) / image.getWidth();
        final double currentYScale = Conversions.inchesToPts96(this.getHeight().getVal()) / image.getHeight();
        //now that we have the conversion scale for the new size, we scale
        g.scale(currentXScale, currentYScale);
        g.drawImage(image, 0, 0, null);
    }

    /**
     * Renders only on a cache miss. A hit returns the stored image even if the zoom has changed
     * since, so the cache has to be cleared for a re-render at a new scale.
     */
    BufferedImage getMaxCaptureImage(Double currentDrawScaleX, Double currentDrawScaleY) {
        if (!maxCapture.imageExists()) {
            BufferedImage image = this.captureOneTimeImage(currentDrawScaleX, currentDrawScaleY);
            maxCapture.setImage(image);
            return image;
        }
        return maxCapture.getImage();
    }

    @Override
    public MultiColorComponent getColorComponent() {
        return (MultiColorComponent) colorComponent;
    }

    @Override
    protected void invalidateJustThisRelativeComponents() {
        super.invalidateJustThisRelativeComponents();
        updateColors();
    }

    /**
     * Pixel width of the bounding rectangle at the given zoom, rounded up so a partial pixel is
     * kept, for example 150.2 becomes 151. The absolute value guards against negative zoom
     * factors.
     */
    private int getUncorrectedWidth(double zoomScaleX) {
        double w = Math.abs(Conversions.inchesToPts96(boundingRect.getWidth()) * zoomScaleX);
        int uncorrectedWidth = (int) Math.ceil(w);
        return uncorrectedWidth;
    }

    private int getUncorrectedHeight(double zoomScaleY) {
        double h = Math.abs(Conversions.inchesToPts96(boundingRect.getHeight()) * zoomScaleY);
        int uncorrectedHeight = (int) Math.ceil(h);
        return uncorrectedHeight;
    }

    private boolean intersectsViewport(CanvasDrawAction drawAction) {
        Optional<Rectangle> viewport = drawAction.getViewport();
        if (viewport.isPresent()) {
            // Without a pixel transform the local rectangle is compared unchanged; with one, it is
            // mapped to pixels and replaced by its integer bounds.
            Rectangle2D svgRect = getSVGPixelRect(drawAction.getPixelToInchTransform());
            return RectangleMath.doRectsIntersect(viewport.get(), svgRect);
        } else {
            // No viewport means the visible area is unknown, so the thing is always drawn.
            return true;
        }
    }

    private Rectangle2D getSVGPixelRect(Optional<AffineTransform> pixelToInchTransform) {
        Rectangle2D svgRect = relativeBoundaryComponent.getFromLocalRect();
        if (pixelToInchTransform.isPresent())
            svgRect = pixelToInchTransform.get().createTransformedShape(svgRect).getBounds();
        return svgRect;
    }

    /**
     * Ratio of the thing's width to the SVG's width. For example, a thing 2 in wide showing an SVG
     * 4 in wide gives 0.5.
     */
    private double getSVGToThingScaleX() {
        return this.getWidth().getVal() / boundingRect.getWidth();
    }

    private double getSVGToThingScaleY() {
        return this.getHeight().getVal() / boundingRect.getHeight();
    }

    /**
     * Folds the SVG-to-thing ratio into the draw scale, so the image has the pixel size the
     * graphic will occupy on screen. For example, a draw scale of 3 and a ratio of 0.5 give zoom
     * 1.5, so an SVG 4 in wide renders at the points of 4 in times 1.5 pixels wide. A zero-size
     * result makes BufferedImage reject the width or height.
     */
    public BufferedImage captureOneTimeImage(Double currentDrawScaleX, Double currentDrawScaleY) {
        //adjust zoom scale to go from stored image in SVG coords not to thing coords (unadjusted)
        double zoomScaleX = currentDrawScaleX * getSVGToThingScaleX();
        double zoomScaleY = currentDrawScaleY * getSVGToThingScaleY();

        double w = Math.abs(Conversions.inchesToPts96(boundingRect.getWidth()) * zoomScaleX);
        double h = Math.abs(Conversions.inchesToPts96(boundingRect.getHeight()) * zoomScaleY);
        double x = Conversions.inchesToPts96(boundingRect.getX());
        double y = Conversions.inchesToPts96(boundingRect.getY());

        int uncorrectedWidth = (int) Math.ceil(w);
        int uncorrectedHeight = (int) Math.ceil(h);

        return createCaptureImage(x, y, uncorrectedWidth, uncorrectedHeight, Math.abs(zoomScaleX), Math.abs(zoomScaleY));
    }

    private BufferedImage createCaptureImage(double x, double y, int w, int h, double zoomScaleX, double zoomScaleY) {
        // Create a buffered image to use as our canvas.
        BufferedImage max = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = max.createGraphics();
        //scale into image.
        g.scale(zoomScaleX, zoomScaleY);
        //translate top left of path to 0,0
        g.translate(-x, -y);
        //render rootGraphicsNode
        getRootGraphicsNode().ifPresent(graphicsNode -> graphicsNode.paint(g));
        g.dispose();
        return max;
    }

    /**
     * Unzoomed render of the graphic at one pixel per point, available to callers that need the
     * full-size image rather than the zoomed draw cache.
     */
    public BufferedImage createCaptureImage() {
        double x = Conversions.inchesToPts96(boundingRect.getX());
        double y = Conversions.inchesToPts96(boundingRect.getY());

        int width = getUncorrectedWidth(1.0);
        int height = getUncorrectedHeight(1.0);

        // Create a buffered image to use as our canvas.
        BufferedImage max = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = max.createGraphics();
        //scale into image.
        g.scale(1.0, 1.0);
        //translate top left of path to 0,0
        g.translate(-x, -y);
        //render rootGraphicsNode
        getRootGraphicsNode().ifPresent(graphicsNode -> graphicsNode.paint(g));
        g.dispose();
        return max;
    }

    @Override
    public void onEditorDisposal() {
        // drop the cached capture image
        maxCapture.setCapture(null);
    }

    @Override
    public boolean isCorrupted() {
        // A thing whose graphics node was never resolved (still null) counts as corrupted, just
        // like one whose parse produced nothing, as does a missing or empty document string.
        return null == svgDocumentString || svgDocumentString.isEmpty() || null == rootGraphicsNode || !rootGraphicsNode.isPresent();
    }

    @Override
    public void onPrinciplePlacementInFace(ThickFace f) {
        Thing2DGeometryModifier.adjustOrientationForFaceToViewWithParserSync(this, f);
    }

    @Override
    public void onPrinciplePlacementInRootThing2D(ToViewCoordinateTransform faceTrans, boolean placedFromEditor, boolean placedOnBottom) {
        // Sizes the thing to the rectangle it occupies in the standard view of the face.
        Rectangle2D r = this.getRelativeBoundaryComponent().getStandardViewRect(faceTrans, placedOnBottom);

        double w = r.getWidth();
        double h = r.getHeight();
        // Non-positive sizes are only logged, and the values are still applied below.
        if (ScalarMath.isNonPositive(w, Constants.eps)) {
            Logger.getInstance().addEntry("error", "Have a non-positive view rect width!");
        }
        if (ScalarMath.isNonPositive(h, Constants.eps)) {
            Logger.getInstance().addEntry("error", "Have a non-positive view rect height!");
        }

        this.setWidth(r.getWidth());
        this.setHeight(r.getHeight());

        // Only placements that did not come from the editor get the attachment presented in the
        // standard view orientation.
        if (!placedFromEditor) {
            EditorPlacementUtils.presentAttachmentOrientedToStandardView(attach2D, faceTrans);
        }
    }

    public static Optional<SVGThing2D> importYAML(Map<String, Object> childMap, Parser parser) {
        // Files newer than version 11.1 store the whole SVG under "document" and its placement
        // under "Bounds". Older files are read through the v1 importer and converted.
        if (Thing2D.getFileVersionYAML(childMap) > 11.1) {
            if (childMap.containsKey("document")) {
                String docString = (String) childMap.get("document");
                try {
                    // Rebuilds the thing by parsing the document text, then applies the stored
                    // bounds when a thing was produced.
                    Optional<SVGThing2D> svgThing2D = SVGReader.createThing2DFromSVG(docString).getSVGThing2D();
                    if (svgThing2D.isPresent())
                        Thing2DImportHelper.importBoundsYAML(svgThing2D.get(), (Map<String, Object>) childMap.get("Bounds"));
                    return svgThing2D;
                } catch (IOException ex) {
                    Logger.getInstance().addEntry("error", "Error reading in SVG document!");
                    Logger.getInstance().addEntry("error", ex.getMessage());
                }
            }
        } else {
            Optional<SVGThing2D_v1> opV1 = SVGThing2D_v1.importYAML(childMap, parser);
            if (opV1.isPresent()) {
                return Optional.of(new SVGThing2D(opV1.get()));
            }
        }
        return Optional.empty();
    }

    @Override
    public Optional<Document> getDocumentCopy() {
        // Parses the stored text again on each call, so callers receive a separate document.
        return SVGUtils.getXMLSVGDocument(this.getSvgDocumentString());
    }

    @Override
    public boolean hasNonEmptyType(PathType type, ThickFace.SIDE_SEARCH_FLAG flag) {
        boolean hasType = false;
        // Same test as hasType, with two differences: an empty graphic never matches, and a null
        // type is not logged.
        if (this.isExist() && flag.thing2DMatchesSurfaceSide(this.isOnBottom())) {
            if (this.getType() == type) {
                if (!this.isEmpty()) {
                    hasType = true;
                }
            }
        }
        return hasType;
    }

    @Override
    public Path2D.Double getGeneralPath() {
        // Hit testing and area use the local boundary rectangle, not the SVG's drawn shapes.
        return new Path2D.Double(this.localBoundaryComponent.getRect());
    }

    @Override
    public ArrayList<double[]> createBounds() {
        // Corners in order from the origin: (0,0), (w,0), (w,h), (0,h).
        ArrayList<double[]> verts = new ArrayList<>();
        double x = 0.0;
        double y = 0.0;
        double w = getWidth().getVal();
        double h = getHeight().getVal();
        verts.add(new double[]{x, -y});
        verts.add(new double[]{x + w, -y});
        verts.add(new double[]{x + w, -y + h});
        verts.add(new double[]{x, -y + h});
        return verts;
    }

    @Override
    public void addImportantPointsToList(List<double[]> pts, LayerDrawOptions drawOptions) {
        super.addImportantPointsToList(pts, drawOptions);
        if (drawOptions.doDraw(this)) {
            // The height is negated, so these points run into negative y. For w=2 and h=1 this
            // adds (2,0), (2,-1), (0,-1), the centre (1,-0.5), and the edge midpoints (1,0),
            // (1,-1), (0,-0.5) and (2,-0.5), all converted to root coordinates.
            double w = getWidth().getVal();
            double h = -getHeight().getVal();


            pts.add(this.getCoordinate2DTransformer().toRoot2DCoords(new double[]{w, 0.0}));
            pts.add(this.getCoordinate2DTransformer().toRoot2DCoords(new double[]{w, h}));
            pts.add(this.getCoordinate2DTransformer().toRoot2DCoords(new double[]{0.0, h}));

            pts.add(this.getCoordinate2DTransformer().toRoot2DCoords(new double[]{w / 2.0, h / 2.0}));

            pts.add(this.getCoordinate2DTransformer().toRoot2DCoords(new double[]{w / 2.0, 0.0}));
            pts.add(this.getCoordinate2DTransformer().toRoot2DCoords(new double[]{w / 2.0, h}));
            pts.add(this.getCoordinate2DTransformer().toRoot2DCoords(new double[]{0.0, h / 2.0}));
            pts.add(this.getCoordinate2DTransformer().toRoot2DCoords(new double[]{w, h / 2.0}));
        }
    }


    @Override
    public void addImportantPtsRelativeTo(List<double[]> pts, Thing2D parent, LayerDrawOptions drawOptions) {
        // Adds the same corner, centre and edge-midpoint set as addImportantPointsToList, relative
        // to the given parent, but without checking the draw options.
        super.addImportantPtsRelativeTo(pts, parent, drawOptions);
        double w = getWidth().getVal();
        double h = -getHeight().getVal();

        addImportantPtRelativeTo(pts, new double[]{w, 0.0}, parent);
        addImportantPtRelativeTo(pts, new double[]{w, h}, parent);
        addImportantPtRelativeTo(pts, new double[]{0.0, h}, parent);

        addImportantPtRelativeTo(pts, new double[]{w / 2.0, h / 2.0}, parent);

        addImportantPtRelativeTo(pts, new double[]{w / 2.0, 0.0}, parent);
        addImportantPtRelativeTo(pts, new double[]{w / 2.0, h}, parent);
        addImportantPtRelativeTo(pts, new double[]{0.0, h / 2.0}, parent);
        addImportantPtRelativeTo(pts, new double[]{w, h / 2.0}, parent);
    }

    @Override
    public boolean isEmpty() {
        // Blank document text, or a missing or zero width or height, counts as empty.
        return svgDocumentString.isEmpty() || getWidth() == null || getHeight() == null || getWidth().getVal() == 0 || getHeight().getVal() == 0;
    }

    @Override
    public Rectangle2D getBoundRectangle2D() {
        return boundingRect;
    }

    /**
     * Keeps the given rectangle itself, not a copy, so later changes to that rectangle change
     * these bounds.
     */
    public void setBoundRectangle2D(Rectangle2D boundingRect) {
        this.boundingRect = boundingRect;
        // recompute the silk colors from a capture of the new bounds
        updateColors();
    }

    @Override
    public String getSvgDocumentString() {
        return svgDocumentString;
    }

    public void setSvgDocumentString(String svgDocumentString) {
        this.svgDocumentString = svgDocumentString;
    }

    public Optional<GraphicsNode> getRootGraphicsNode() {
        // Parses the document on first access and keeps the result, including an empty one, so a
        // failed parse is not retried.
        if (rootGraphicsNode == null) {
            rootGraphicsNode = SVGReader.getRootGraphicsNode(svgDocumentString);
        }
        return rootGraphicsNode;
    }

    public void setRootGraphicsNode(GraphicsNode rootGraphicsNode) {
        // A null node is stored as an empty Optional, so it does not trigger a re-parse later.
        this.rootGraphicsNode = Optional.ofNullable(rootGraphicsNode);
        updateColors();
    }

    private void updateColors() {
        // Skipped until bounds exist, which is the case right after the no-argument constructor.
        if (boundingRect != null) {
            double x = Conversions.inchesToPts96(boundingRect.getX());
            double y = Conversions.inchesToPts96(boundingRect.getY());

            int width = getUncorrectedWidth(1.0);
            int height = getUncorrectedHeight(1.0);

            // Renders at scale 1.0, so the colour set depends only on the graphic and its bounds,
            // not on the current zoom.
            BufferedImage image = this.createCaptureImage(x, y, width, height, 1.0, 1.0);

            MetalInfo metal = this.getMetal();
            // The metal colour acts as the background, so pixels matching the bare metal are told
            // apart from the printed colours.
            Color backC = metal == null ? new Color(255, 255, 255, 0) : metal.getColor(); //transparent white background if no metal
            Set<SilkColor> silkColors = BitmapColorHelper.getSilkColors(image, backC, this.getParser());
            this.getColorComponent().setSilkColors(silkColors); //for silkscreen info
        }
    }

    @Override
    public List<Selectable2D> makeDraggables() {
        // One width-and-height handle for each of the four edges and four corners, eight in total.
        List<Selectable2D> draggables = new ArrayList<>();

        DraggableWidthHeight dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.WEST_EDGE);
        draggables.add(dwh);

        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.NORTH_WEST_EDGE);
        draggables.add(dwh);

        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.NORTH_EDGE);
        draggables.add(dwh);

        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.NORTH_EAST_EDGE);
        draggables.add(dwh);

        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.EAST_EDGE);
        draggables.add(dwh);

        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.SOUTH_EAST_EDGE);
        draggables.add(dwh);

        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.SOUTH_EDGE);
        draggables.add(dwh);

        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.SOUTH_WEST_EDGE);
        draggables.add(dwh);


        return draggables;
    }

    @Override
    public void OnDoneDrag(Editor editor) {
        super.OnDoneDrag(editor);
        // Drops the zoomed render so the next draw captures at the new width and height.
        this.maxCapture.clear();
    }

    public double[] getFlipsForTransforms(ToViewCoordinateTransform trans, boolean isShowingBottom, boolean isPreview) {
        // Returns x and y factors of plus or minus 1. x is toggled when the top is shown, and y is
        // inverted because SVG y points down. For example, no view flips while showing the top
        // gives {-1, -1}.
        boolean[] flips = trans.getVisualFlipsRelativeTo3DNoRotation();
        if (!isShowingBottom) {
            flips[0] = !flips[0];
        }
        //info about how to transform the SVG to visual space
        //yflips appropriately as y axis is normally downward in svg land
        return new double[]{flips[0] ? -1.0 : 1.0, flips[1] ? 1.0 : -1.0};
    }

    @Override
    public boolean thisPathContainsPt(double x, double y) {
        // Template graphics can only be hit by mechanical admins. For everyone else they never
        // contain a point.
        if (this.getDesignTraits().isTemplate()) {
            AdminPreferenceProvider adminProvider = Guicer.make(AdminPreferenceProvider.class);
            if (!adminProvider.isMechanicalAdmin()) {
                return false;
            }
        }
        return getGeneralPath().contains(x, y);
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        // Adds the fixed tools in order: assembly name, inside/outside, height, width,
        // save-SVG-to-file, then the attachment properties.
        EditorPropertiesPanel propsPanel = new EditorPropertiesPanel(1, editor);

        propsPanel.addFixedTool(new AssemblyNameTool(editor, false));
        propsPanel.addFixedTool(new InsideOutsideTool(editor, false));
        propsPanel.addFixedTool(new HeightTool(editor, false));
        propsPanel.addFixedTool(new WidthTool(editor, false));
        propsPanel.addFixedTool(SVGToFileTool.createUITool(editor, false));
        propsPanel.addFixedTools(EditorPropertiesFactory.getAttach2DProperties(editor));

        return propsPanel;
    }

    @Override
    public void setWidth(double val) {
        // Sizes go through setValStr, so numeric and formula input take the same path.
        this.getWidth().setValStr(val);
    }

    @Override
    public void setWidth(String val) throws BadFormulaException {
        this.getWidth().setValStr(val);
    }

    @Override
    public void setHeight(double val) {
        this.getHeight().setValStr(val);
    }

    @Override
    public void setHeight(String val) throws BadFormulaException {
        this.getHeight().setValStr(val);
    }

    /**
     * Holds the zoomed render through a WeakObserver together with pixel dimensions that are used
     * to convert SVG points into scale factors.
     */
    class SVGImageCapture {
        private final transient WeakObserver<BufferedImage> capture;
        private double uncorrectedPixelWidth;
        private double uncorrectedPixelHeight;

        public SVGImageCapture() {
            super();
            this.capture = new WeakObserver<>();
            // Defaults of 1.0 keep getScaleX and getScaleY from dividing by zero before real sizes
            // are set.
            this.uncorrectedPixelWidth = 1.0;
            this.uncorrectedPixelHeight = 1.0;
        }

        public void setFrom(SVGImageCapture svgImageCapture) {
            // The image is copied only while the source still holds one, while the pixel sizes are
            // always copied.
            if (svgImageCapture.capture.observerExists()) {
                this.setCapture(svgImageCapture.capture.getObserver().get());
            }
            this.uncorrectedPixelWidth = svgImageCapture.uncorrectedPixelWidth;
            this.uncorrectedPixelHeight = svgImageCapture.uncorrectedPixelHeight;
        }

        public void setCapture(BufferedImage image) {
            this.capture.setObserver(image);
        }

        public boolean imageExists() {
            return this.capture.observerExists();
        }

        public void clear() {
            this.capture.clearObserver();
        }

        public BufferedImage getImage() {
            // Callers should check imageExists first, as getMaxCaptureImage does, because the
            // value is read directly from the observer.
            return this.capture.getObserver().get();
        }

        public void setImage(BufferedImage image) {
            this.capture.setObserver(image);
        }

        public int getImageWidth() {
            return this.capture.getObserver().get().getWidth();
        }

        public int getImageHeight() {
            return this.capture.getObserver().get().getHeight();
        }

        public double getScaleX(double svgWidth) {
            // Converts the SVG width from points to inches and divides by the stored pixel width.
            // This gives inches per pixel, which is the factor 1.0 before real sizes are set.
            return Conversions.ptsToInches96(svgWidth) / this.uncorrectedPixelWidth;
        }

        public double getScaleY(double svgHeight) {
            return Conversions.ptsToInches96(svgHeight) / this.uncorrectedPixelHeight;
        }

        public double getUncorrectedPixelWidth() {
            return uncorrectedPixelWidth;
        }

        public void setUncorrectedPixelWidth(double uncorrectedPixelWidth) {
            this.uncorrectedPixelWidth = uncorrectedPixelWidth;
        }

        public double getUncorrectedPixelHeight() {
            return uncorrectedPixelHeight;
        }

        public void setUncorrectedPixelHeight(double uncorrectedPixelHeight) {
            this.uncorrectedPixelHeight = uncorrectedPixelHeight;
        }
    }

}
