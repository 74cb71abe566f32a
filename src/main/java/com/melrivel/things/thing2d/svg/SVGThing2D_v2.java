/*
 * Represents an imported SVG graphic as a 2D thing that is placed, sized, hit-tested and drawn
 * like other Thing2D shapes. The SVG markup is kept as a string and parsed lazily into a Batik
 * GraphicsNode. That node is painted into transparent ARGB BufferedImages. One raster is cached in
 * the inner capture holder and reused by draw until the needed scale drifts, the editor is
 * disposed or a drag ends. Every raster takes the bounding rectangle, converted from inches to
 * 96-per-inch points, as its source region, and the thing's width and height stretch that region
 * to the placed size. Silk colours are re-extracted from a one-to-one render whenever the bounds
 * or the graphics node are set.
 */
package com.melrivel.things.thing2d.svg;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.io.svg.SVGReader_v2;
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
import com.melrivel.things.thing2d.components.calculators.local.SVGThing2DLocalGeneralPathCalculator;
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

public class SVGThing2D_v2 extends Thing2D implements IsEditorTransient, HasWidth, HasHeight, ISVGThing {

    /*
        This is NOT an actual SVG bounding box.  Instead,
        it is a rectangle in SVG document coordinates that includes the entire svg graphic.
     */
    private Rectangle2D boundingRect;

    /**
     * The serialized SVG markup. It is parsed into the root graphics node on first use and rebuilt
     * into a document by getDocumentCopy. An empty value makes isEmpty and isCorrupted report
     * true.
     */
    private String svgDocumentString;

    /**
     * Has three states. Null means not parsed yet, so getRootGraphicsNode parses svgDocumentString
     * on first use. An empty Optional is reported as corrupt by isCorrupted. A present node is
     * what every capture paints.
     */
    private Optional<GraphicsNode> rootGraphicsNode;

    /**
     * Cache of the last rendered raster. It is transient and each constructor builds a fresh one,
     * so a copy never starts with another thing's raster.
     */
    private final transient SVGImageCapture maxCapture;

    /**
     * Sets the GRAPHIC path type, which hasType and hasNonEmptyType compare against. Bounds and
     * markup stay null until set.
     */
    public SVGThing2D_v2(){
        setType(PathType.GRAPHIC);
        maxCapture = new SVGImageCapture();
    }

    public SVGThing2D_v2(SVGThing2D_v2 other) {
        super(other);
        // Bounds are copied into a new rectangle, so resizing one copy's source region cannot
        // affect the other. The markup string is shared, and rootGraphicsNode is not copied, so
        // this copy parses its own node on first use.
        this.boundingRect = new Rectangle2D.Double(other.boundingRect.getX(), other.boundingRect.getY(), other.boundingRect.getWidth(), other.boundingRect.getHeight());
        this.svgDocumentString = other.svgDocumentString;
        this.maxCapture = new SVGImageCapture();
        // Rebuilds the silk colours from the copied bounds. Through createImage and
        // getRootGraphicsNode this also parses the markup into this copy's node.
        updateColors();
    }

    // V1 Copy Constructor for backwards compatibility
    public SVGThing2D_v2(SVGThing2D_v1 svgThing2D_v1) {
        super(svgThing2D_v1);

        // The v1 bounds are scaled by 0.75 through RectangleMath.scale and used as this version's
        // source region. The markup carries over unchanged, and colours are rebuilt from it.
        this.boundingRect =  RectangleMath.scale(svgThing2D_v1.getBoundRectangle2D(), 0.75);
        this.svgDocumentString = svgThing2D_v1.getSvgDocumentString();
        this.maxCapture = new SVGImageCapture();
        updateColors();
    }

    @Override
    protected void initComponents(){
        // The super call runs first so the inherited components exist before they are replaced or
        // configured. getColorComponent later casts the multi-colour component back to its type.
        super.initComponents();

        colorComponent = new MultiColorComponent(this);

        localGeometryComponent.setLocalAreaCalculator(new GeneralPathBasedLocalAreaCalculator(this))
                              .setLocalGeneralPathCalculator(new SVGThing2DLocalGeneralPathCalculator());

        // The Optional field itself is checked for null as well as for presence. Only a present
        // component gets the SVG snap-point calculator.
        if(null != snapPtComponent) {
            snapPtComponent.ifPresent(component -> component.setSnapPtCalculator(new SVGThing2DSnapPtCalculator(this)));
        }

        svgExporter = new ISvgThingSvgExporter(this);
    }

    @Override
    public SVGThing2D_v2 copy() {
        return new SVGThing2D_v2(this);
    }

    /**
     * Lets callers holding a general reference get this as the v2 type. importYAML relies on it
     * after SVGReader_v2 builds a thing.
     */
    public Optional<SVGThing2D_v2> getSVGThing2D(){return Optional.of(this);}

    @Override
    public boolean hasType(PathType type, ThickFace.SIDE_SEARCH_FLAG side){
        // Returns true only when the thing exists, lies on the requested surface side and has
        // exactly the requested path type. A null type is logged and treated as no match.
        if(!isExist() || !side.thing2DMatchesSurfaceSide(isOnBottom()))
            return false;
        else{
            if(getType() == null){
                Logger.getInstance().addEntry("debug", "should not have a null path type");
                return false;
            }
            if(getType() == type)
                return true;
        }
        return false;
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        // The capture is drawn in a local frame flipped vertically about the thing's height and
        // scaled to 96 units per inch. Raster resolution comes from the pixel-to-inch transform
        // divided by 96.
        Graphics2D g = drawAction.getGraphics();
        LayerDrawOptions drawOptions = drawAction.getDrawOptions();

        // Only draw if the Thing2D itself and its Viewport intersect
        if(drawOptions.doDraw(this) && intersectsViewport(drawAction)){

            // Using scale-untransformed Graphics2D instance
            AffineTransform oldT = g.getTransform();
            // Translating before flipping maps a point (x, y) to (x, h - y), so the image's top
            // row lands on the thing's top edge. Scaling first would push the translation into
            // flipped space and move the image below the origin.
            g.translate(0, getHeight().getVal());
            g.scale(1, -1);

            Graphics2DUtils.renderInInches96(g);

            AffineTransform affineTransform = drawAction.getPixelToInchTransform().get();

            // Divides out the 96-per-inch unit so the result is device pixels per point. For
            // example, 192 pixels per inch gives 2.
            double scaleX = affineTransform.getScaleX() / 96;
            double scaleY = affineTransform.getScaleY() / 96;

            // Reuses the cached raster unless none exists or the scale has drifted, then draws it
            // stretched to the thing's size.
            Optional<BufferedImage> oImage = Optional.of(getMaxCaptureImage(scaleX, scaleY));
            oImage.ifPresent(image -> drawCapture(image, g));

            // The transform is restored before the base class draws, so the inherited drawing uses
            // the unflipped frame.
            g.setTransform(oldT);
            super.draw(drawAction);
        }
    }

    private void drawCapture(BufferedImage image, Graphics2D g) {
        // Stretches the raster to the placed size in points. For example, a 2 inch wide thing is
        // 192 points, so a 384 pixel wide capture is scaled by 0.5.
        double currentXScale = Conversions.inchesToPts96(getWidth().getVal()) / image.getWidth();
        double currentYScale = Conversions.inchesToPts96(getHeight().getVal()) / image.getHeight();

        g.scale(currentXScale, currentYScale);
        g.drawImage(image, 0, 0, null);
    }


    /**
     * Renders a new raster through captureOneTimeImage and stores it when needsToRecreate asks for
     * one, otherwise returns the stored raster. The scale used is not stored alongside;
     * needsToRecreate works it out from the stored image width.
     */
    BufferedImage getMaxCaptureImage(Double currentDrawScaleX, Double currentDrawScaleY){
        if(maxCapture.needsToRecreate(currentDrawScaleX, currentDrawScaleY)){
            BufferedImage image = captureOneTimeImage(currentDrawScaleX, currentDrawScaleY);
            maxCapture.setImage( image );
            return image;
        }

        return maxCapture.getImage();
    }

    @Override
    public MultiColorComponent getColorComponent(){return (MultiColorComponent)colorComponent;}

    @Override
    protected void invalidateJustThisRelativeComponents() {
        super.invalidateJustThisRelativeComponents();
    }

    /*
     * Uncorrected Width, not accounting for that the graphic might
     * have a different magnitude scale from the actual width.
     */
    private int getUncorrectedWidth(double zoomScaleX) {
        // Converts the source width from inches to points, multiplies by zoom and rounds up. For
        // example, a 1.01 inch rect at zoom 1 gives ceil(96.96) = 97 pixels. The abs keeps the
        // size positive for negative scales.
        double w = Math.abs(Conversions.inchesToPts96(boundingRect.getWidth()) * zoomScaleX);
        int uncorrectedWidth = (int) Math.ceil(w);
        return uncorrectedWidth;
    }

    /*
     * Uncorrected Height, not accounting for that the graphic might
     * have a different magnitude scale from the actual height.
     */
    private int getUncorrectedHeight( double zoomScaleY) {
        // Height counterpart of getUncorrectedWidth, with the same inch-to-point conversion, zoom,
        // abs and round-up.
        double h = Math.abs(Conversions.inchesToPts96(boundingRect.getHeight()) * zoomScaleY);
        int uncorrectedHeight = (int) Math.ceil(h);
        return uncorrectedHeight;
    }

    private boolean intersectsViewport(CanvasDrawAction drawAction) {
        // Without a viewport the thing is always drawn. Otherwise its boundary rect, mapped to
        // pixels, must overlap the viewport.
        Optional<Rectangle> viewport = drawAction.getViewport();
        if(viewport.isPresent()) {
            Rectangle2D svgRect = getSVGPixelRect(drawAction.getPixelToInchTransform());
            return RectangleMath.doRectsIntersect(viewport.get(), svgRect);
        }
        return true;
    }

    private Rectangle2D getSVGPixelRect(Optional<AffineTransform> pixelToInchTransform) {
        // Starts from the boundary component's rectangle. When a pixel-to-inch transform exists,
        // the rectangle is transformed and widened to integer pixel bounds; otherwise it is
        // returned untransformed.
        Rectangle2D svgRect = relativeBoundaryComponent.getFromLocalRect();
        if(pixelToInchTransform.isPresent()) {
            svgRect = pixelToInchTransform.get().createTransformedShape(svgRect).getBounds();
        }
        return svgRect;
    }

    private double getSVGToThingScaleX() {
        // Ratio of placed width to source width, both in inches. For example, a 3 inch thing over
        // a 1.5 inch source gives 2.
        return getWidth().getVal() / boundingRect.getWidth();
    }

    private double getSVGToThingScaleY() {
        return getHeight().getVal() / boundingRect.getHeight();
    }

    public BufferedImage captureOneTimeImage(Double currentDrawScaleX, Double currentDrawScaleY){

        // Combines the draw scale with the thing-to-source stretch so the raster matches the
        // placed size on screen. For example, draw scale 2 and stretch 1.5 on a 1 inch source
        // gives ceil(96 * 3) = 288 pixels wide.
        double zoomScaleX = currentDrawScaleX * getSVGToThingScaleX();
        double zoomScaleY = currentDrawScaleY * getSVGToThingScaleY();

        double w = Math.abs(Conversions.inchesToPts96(boundingRect.getWidth()) * zoomScaleX);
        double h = Math.abs(Conversions.inchesToPts96(boundingRect.getHeight()) * zoomScaleY);

        // The origin is converted but not zoomed, because createCaptureImage translates by it
        // after scaling, so it stays in point units.
        double x = Conversions.inchesToPts96(boundingRect.getX());
        double y = Conversions.inchesToPts96(boundingRect.getY());

        int uncorrectedWidth = (int) Math.ceil(w);
        int uncorrectedHeight = (int) Math.ceil(h);
        // Absolute scales are passed so a negative ratio never mirrors the painted graphic inside
        // the raster.
        return createCaptureImage(x, y, uncorrectedWidth, uncorrectedHeight, Math.abs(zoomScaleX), Math.abs(zoomScaleY));
    }

    private BufferedImage createCaptureImage(double x, double y, int w, int h, double zoomScaleX, double zoomScaleY) {
        // w and h must be at least 1, since BufferedImage rejects zero or negative sizes. Scaling
        // precedes translation so the point-unit origin (x, y) lands on pixel (0, 0). With no
        // parsed node, the image stays fully transparent.
        BufferedImage max = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g = max.createGraphics();
        g.scale(zoomScaleX, zoomScaleY);
        g.translate(-x, -y);
        getRootGraphicsNode().ifPresent(graphicsNode -> graphicsNode.paint(g));
        g.dispose();

        return max;
    }

    public BufferedImage createCaptureImage(){
        // Renders the source region at one pixel per point, ignoring the placed width and height
        // and the current zoom.
        double x = Conversions.inchesToPts96(boundingRect.getX());
        double y = Conversions.inchesToPts96(boundingRect.getY());

        int width = getUncorrectedWidth(1);
        int height = getUncorrectedHeight(1);

        BufferedImage max = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g = max.createGraphics();
        g.scale(1, 1);
        g.translate(-x, -y);
        getRootGraphicsNode().ifPresent(graphicsNode -> graphicsNode.paint(g));
        g.dispose();

        return max;
    }

    @Override
    public void onEditorDisposal(){
        // Hands null to the capture holder in place of the cached raster, so the next draw finds
        // no image and renders anew.
        maxCapture.setCapture(null);
    }

    /**
     * Holds the last raster through a WeakObserver plus recorded pixel sizes that start at 1. As
     * an inner class it reads the enclosing thing's width-to-source ratio when deciding whether to
     * re-render.
     */
    class SVGImageCapture {
        private final transient WeakObserver<BufferedImage> capture;

        private double uncorrectedPixelWidth = 1;
        private double uncorrectedPixelHeight = 1;

        public SVGImageCapture(){
            capture = new WeakObserver<>();
        }

        public void setFrom(SVGImageCapture svgImageCapture){
            // Copies the other holder's raster only when it has one, and always copies its
            // recorded pixel sizes.
            if(svgImageCapture.capture.observerExists())
                setCapture(svgImageCapture.capture.getObserver().get());
            uncorrectedPixelWidth = svgImageCapture.uncorrectedPixelWidth;
            uncorrectedPixelHeight = svgImageCapture.uncorrectedPixelHeight;
        }

        public void setCapture(BufferedImage image){
            capture.setObserver(image);
        }

        public boolean imageExists(){return capture.observerExists();}

        public boolean needsToRecreate(Double currentDrawScaleX, Double currentDrawScaleY) {
            // With no raster held, a new one is always needed. Otherwise the x zoom implied by the
            // stored image width is compared with the requested x zoom, and a new raster is needed
            // once the computed difference exceeds 10. The y scale plays no part.
            if(!imageExists()) {
                return true;
            } else {
                double oldZoomScaleX = getScaleX(getImageWidth()) * getSVGToThingScaleX();
                double newZoomScaleX = currentDrawScaleX * getSVGToThingScaleX();
                double scalePercent = newZoomScaleX / oldZoomScaleX * 100;
                double scaleDifference = Math.abs(1 - scalePercent);

                return scaleDifference > 10;
            }
        }

        public void clear(){
            capture.clearObserver();
        }

        /**
         * Meant to be called once needsToRecreate has returned false, as getMaxCaptureImage does.
         */
        public BufferedImage getImage(){return capture.getObserver().get();}

        public void setImage(BufferedImage image){capture.setObserver(image);}

        public int getImageWidth() {return capture.getObserver().get().getWidth();}

        public int getImageHeight() {return capture.getObserver().get().getHeight();}

        public double getScaleX(double svgWidth) {
            // Converts a pixel width in points to inches and divides by the recorded uncorrected
            // pixel width. For example, 192 points with the default of 1 gives 2.
            return Conversions.ptsToInches96(svgWidth) / uncorrectedPixelWidth;
        }

        public double getScaleY(double svgHeight) {
            return Conversions.ptsToInches96(svgHeight) / uncorrectedPixelHeight;
        }

        public double getUncorrectedPixelWidth() { return uncorrectedPixelWidth; }
        public void setUncorrectedPixelWidth(double uncorrectedPixelWidth) { this.uncorrectedPixelWidth = uncorrectedPixelWidth; }

        public double getUncorrectedPixelHeight() { return uncorrectedPixelHeight; }
        public void setUncorrectedPixelHeight(double uncorrectedPixelHeight) { this.uncorrectedPixelHeight = uncorrectedPixelHeight; }
    }


    @Override
    public boolean isCorrupted(){
        // Corrupt when the markup is null or empty, or the node is null or empty. A thing whose
        // node has not been requested yet counts as corrupt until getRootGraphicsNode or
        // setRootGraphicsNode runs.
        return null == svgDocumentString || svgDocumentString.isEmpty() || null == rootGraphicsNode || ! rootGraphicsNode.isPresent();
    }

    @Override
    public void onPrinciplePlacementInFace(ThickFace f) {
        Thing2DGeometryModifier.adjustOrientationForFaceToViewWithParserSync(this, f);
    }

    @Override
    public void onPrinciplePlacementInRootThing2D(ToViewCoordinateTransform faceTrans, boolean placedFromEditor, boolean placedOnBottom){
        // Width and height come from the boundary's standard-view rectangle for the face.
        // Non-positive sizes are only logged and are still applied.
        Rectangle2D r = getRelativeBoundaryComponent().getStandardViewRect(faceTrans, placedOnBottom);
        double w = r.getWidth();
        double h = r.getHeight();

        if(ScalarMath.isNonPositive(w , Constants.eps)){Logger.getInstance().addEntry("error", "Have a non-positive view rect width!");}
        if(ScalarMath.isNonPositive(h , Constants.eps)){Logger.getInstance().addEntry("error", "Have a non-positive view rect height!");}

        setWidth(r.getWidth());
        setHeight(r.getHeight());

        // Only placements not started from the editor get their attachment presented oriented to
        // the standard view.
        if(!placedFromEditor)
            EditorPlacementUtils.presentAttachmentOrientedToStandardView(attach2D, faceTrans);
    }

    public static Optional<SVGThing2D_v2> importYAML(Map<String, Object> childMap, Parser parser){
        // Files with a version above 11.1 hold the markup under "document" and bounds under
        // "Bounds". The markup is rebuilt into a thing and the bounds are applied to it. Version
        // 11.1 and older go through the v1 importer and the v1-to-v2 constructor. A missing key,
        // an IOException (logged) or a failed v1 import yields an empty Optional.
        if (getFileVersionYAML(childMap) > 11.1) {
            if (childMap.containsKey("document")) {
                String docString = (String) childMap.get("document");
                try {
                    Optional<SVGThing2D_v2> svgThing2D = SVGReader_v2.createThing2DFromSVG_v2(docString).getSVGThing2D();
                    if(svgThing2D.isPresent())
                        Thing2DImportHelper.importBoundsYAML(svgThing2D.get(), (Map<String,Object>) childMap.get("Bounds"));

                    return svgThing2D;
                } catch (IOException ex) {
                    Logger.getInstance().addEntry("error", "Error reading in SVG document!");
                    Logger.getInstance().addEntry("error", ex.getMessage());
                }
            }
        } else { // Backwards compatibility hack
            Optional<SVGThing2D_v1> opV1 = SVGThing2D_v1.importYAML(childMap, parser);
            if(opV1.isPresent()) return Optional.of(new SVGThing2D_v2(opV1.get()));
        }
        return Optional.empty();
    }

    @Override
    public Optional<Document> getDocumentCopy() {
        // Builds the document from the stored markup string, not from the cached graphics node.
        return SVGUtils.getXMLSVGDocument(getSvgDocumentString());
    }

    @Override
    public boolean hasNonEmptyType(PathType type, ThickFace.SIDE_SEARCH_FLAG side){
        // The empty branches act as rejections. A missing thing, a wrong side, a different type or
        // an empty thing each leave the result false. Unlike hasType, a type mismatch is never
        // logged.
        boolean hasType = false;
        if(!isExist() || !side.thing2DMatchesSurfaceSide(isOnBottom())){
        } else if(getType() != type){
        } else if(isEmpty()){
        } else{
            hasType = true;
        }

        return hasType;
    }

    @Override
    public ArrayList<double[]> createBounds(){
        // Returns the placed rectangle's corners counter-clockwise from the origin at the lower
        // left. For example, width 2 and height 1 gives (0,0), (2,0), (2,1), (0,1).
        ArrayList<double[]> verts = new ArrayList<>();
        double x = 0;
        double y = 0;
        double w = getWidth().getVal();
        double h = getHeight().getVal();
        verts.add(new double[]{x,-y});
        verts.add(new double[]{x + w,-y});
        verts.add(new double[]{x + w,-y + h});
        verts.add(new double[]{x,-y + h});
        return verts;
    }

    @Override
    public void addImportantPointsToList(List<double[]> pts, LayerDrawOptions drawOptions){
        // Adds eight points to the base class's: three corners other than the origin, the centre
        // and four edge midpoints, each converted to root coordinates. Height is negated, so the
        // points lie below the origin in local coordinates.
        super.addImportantPointsToList(pts,drawOptions);
        if (drawOptions.doDraw(this)){
            double w = getWidth().getVal();
            double h = -getHeight().getVal();
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{w,0}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{w,h}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{0,h}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{w/2.,h/2.}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{w/2.,0}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{w/2.,h}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{0,h/2.}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{w,h/2.}));
        }
    }

    @Override
    public void addImportantPtsRelativeTo(List<double[]> pts, Thing2D parent, LayerDrawOptions drawOptions){
        // Same eight local points as addImportantPointsToList, expressed relative to the given
        // parent. They are added without consulting the draw options.
        super.addImportantPtsRelativeTo(pts, parent, drawOptions);
        double w = getWidth().getVal();
        double h = -getHeight().getVal();
        addImportantPtRelativeTo(pts, new double[]{w,0}, parent);
        addImportantPtRelativeTo(pts, new double[]{w,h}, parent);
        addImportantPtRelativeTo(pts, new double[]{0,h}, parent);
        addImportantPtRelativeTo(pts, new double[]{w/2.,h/2.}, parent);
        addImportantPtRelativeTo(pts, new double[]{w/2.,0}, parent);
        addImportantPtRelativeTo(pts, new double[]{w/2.,h}, parent);
        addImportantPtRelativeTo(pts, new double[]{0,h/2.}, parent);
        addImportantPtRelativeTo(pts, new double[]{w,h/2.}, parent);
    }

    @Override
    public boolean isEmpty(){
        // Empty when the markup is empty or the width or height is missing or exactly zero.
        // svgDocumentString must be non-null when this is called.
        return svgDocumentString.isEmpty() ||
                getWidth() == null ||
                getHeight() == null ||
                getWidth().getVal() == 0 ||
                getHeight().getVal() == 0;
    }

    @Override
    public Rectangle2D getBoundRectangle2D() { return boundingRect; }
    /**
     * Replacing the source region recomputes the silk colours, since colour extraction renders
     * that region.
     */
    public void setBoundRectangle2D(Rectangle2D boundingRect) {
        this.boundingRect = boundingRect;
        updateColors();
    }

    @Override
    public String getSvgDocumentString() { return svgDocumentString; }
    /**
     * Only the string changes. A node already parsed or set stays in place, and colours are not
     * recomputed.
     */
    public void setSvgDocumentString(String svgDocumentString) {
        this.svgDocumentString = svgDocumentString;
    }

    public Optional<GraphicsNode> getRootGraphicsNode() {
        // Parses only while the field is null. Once it holds any Optional, even an empty one,
        // later calls return it without reparsing.
        if(rootGraphicsNode == null){
            rootGraphicsNode = SVGReader_v2.getRootGraphicsNode(svgDocumentString);
        }
        return rootGraphicsNode;
    }
    public void setRootGraphicsNode(GraphicsNode rootGraphicsNode){
        // A null node is stored as an empty Optional, which isCorrupted reports. Colours are then
        // recomputed from the new node.
        this.rootGraphicsNode = Optional.ofNullable(rootGraphicsNode);
        updateColors();
    }

    public void updateColors(){
        // Skipped until bounds exist. Renders the source one-to-one and extracts silk colours
        // against the metal's colour, or transparent white when there is no metal, then stores
        // them in the multi-colour component.
        if(boundingRect != null) {
            BufferedImage image = this.createImage();
            MetalInfo metal = getMetal();
            Color backC = metal == null ? new Color(255, 255, 255, 0) : metal.getColor();
            Set<SilkColor> silkColors = BitmapColorHelper.getSilkColors(image, backC, getParser());
            getColorComponent().setSilkColors(silkColors);
        }
    }

    public BufferedImage createImage(){
        // Same one-pixel-per-point render as the public createCaptureImage, routed through the
        // private helper with unit scales.
        double x = Conversions.inchesToPts96(boundingRect.getX());
        double y = Conversions.inchesToPts96(boundingRect.getY());

        int width = getUncorrectedWidth(1);
        int height = getUncorrectedHeight(1);
        return createCaptureImage(x, y, width, height, 1, 1);
    }

    @Override
    public List<Selectable2D> makeDraggables(){
        // Builds eight resize handles, one for each edge and corner. Each is a separate
        // DraggableWidthHeight so every handle keeps its own edit flavour.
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
    public void OnDoneDrag(Editor editor){
        super.OnDoneDrag(editor);
        // Drop the cached capture so it is re-rendered at the new size.
        maxCapture.clear();
    }

    public double[] getFlipsForTransforms(ToViewCoordinateTransform trans, boolean isShowingBottom, boolean isPreview){
        // Turns the view's flips into sign factors. The x flip is toggled when the bottom is not
        // shown and then gives -1. The y sign is inverted, so an unflipped y gives -1. For
        // example, no flips while showing the top gives {-1, -1}.
        boolean[] flips = trans.getVisualFlipsRelativeTo3DNoRotation();
        if (!isShowingBottom) flips[0] = !flips[0];
        return new double[]{flips[0] ? -1 : 1, flips[1] ? 1 : -1};
    }

    @Override
    public boolean thisPathContainsPt(double x, double y){
        // Templates can only be hit by mechanical admins
        if (getDesignTraits().isTemplate() && !Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin())
            return false;
        // Any other caller hit-tests against the thing's general path.
        return getGeneralPath().contains(x,y);
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor){
        // Builds a one-column panel. Fixed tools appear in the order added, with the shared
        // attachment tools last.
        EditorPropertiesPanel propsPanel = new EditorPropertiesPanel(1, editor);

            propsPanel.addFixedTool(new AssemblyNameTool(editor, false));

            propsPanel.addFixedTool(new InsideOutsideTool(editor, false));
        // height
            propsPanel.addFixedTool(new HeightTool(editor, false));
        // width
            propsPanel.addFixedTool(new WidthTool(editor, false));
        // svgtofile
            propsPanel.addFixedTool(SVGToFileTool.createUITool(editor, false));

        propsPanel.addFixedTools(EditorPropertiesFactory.getAttach2DProperties(editor));

        return propsPanel;
    };

    /**
     * The width and height setters both go through setValStr. The String forms can throw
     * BadFormulaException, as declared.
     */
    @Override public void setWidth(double val) {getWidth().setValStr(val);}
    @Override public void setWidth(String val) throws BadFormulaException {getWidth().setValStr(val);}

    @Override public void setHeight(double val) {getHeight().setValStr(val);}
    @Override public void setHeight(String val) throws BadFormulaException {getHeight().setValStr(val);}
}
