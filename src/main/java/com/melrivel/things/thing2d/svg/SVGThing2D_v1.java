/*
 * Places an SVG graphic on a 2D thing and draws it by rasterizing the parsed SVG tree into bitmaps
 * rather than painting vectors on every frame. The draw path picks one of three sources: a forced
 * one-time capture, a cached capture once the pixel size passes 1000, or a scheduled capture that
 * createNextCapture writes into nextCapture and that draw later promotes into currentCapture. The
 * SVG's size comes from boundingRect (in inches), and the thing's size comes from the width and
 * height parameters. The ratio between the two scales every capture. The parsed root node is built
 * lazily from the document string. Captures are cleared after a drag and when the editor is
 * disposed, and silk colors are recomputed on each relative-component invalidation.
 */
package com.melrivel.things.thing2d.svg;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.io.svg.SVGReader;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.bounds.Bounds2D;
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
 * Represents an SVG document within thing definition.
 */
public class SVGThing2D_v1 extends Thing2D implements IsEditorTransient, HasWidth, HasHeight, ISVGThing {
	/**
	 * SVG bounds in inches, which every capture converts to points. Its width and height are
	 * divisors in the SVG-to-thing scale, so it must be set, with non-zero size, before the object
	 * is copied or drawn.
	 */
	private Rectangle2D boundingRect;
	/**
	 * Source for lazy parsing in getRootGraphicsNode. isEmpty and isCorrupted read it directly, so
	 * it is expected to be non-null.
	 */
	private String svgDocumentString; //this is the original document source string dumped into XML.
	
	
	//memory volatile items
	private Optional<GraphicsNode> rootGraphicsNode;
	/**
	 * currentCapture is what the scheduled path draws, and nextCapture is the newer render waiting
	 * to be promoted. maxCapture is a single cached image reused for any zoom above the size
	 * threshold.
	 */
	private final transient SVGImageCapture currentCapture;
	private final transient SVGImageCapture nextCapture;
	private final transient SVGImageCapture maxCapture;
	/**
	 * Has its scales set in scheduleNextCapture just before each scheduling, and its busy flag
	 * gates promotion of nextCapture.
	 */
	private final SVGCaptureTask_v1 captureTask;
	
	/**
	 * Holds a bitmap through a WeakObserver plus the pixel size it was rendered at. That size
	 * defaults to 1 so the getScale methods never divide by zero before a render is recorded.
	 */
	class SVGImageCapture {
		private final transient WeakObserver<BufferedImage> capture = new WeakObserver<>();
		private double uncorrectedPixelWidth=1;
		private double uncorrectedPixelHeight=1;
		public SVGImageCapture() {}
		/**
		 * Copies the image only when the source still holds one. If it holds none, this capture
		 * keeps its previous image but still takes the new pixel sizes.
		 */
		public void setFrom(SVGImageCapture svgImageCapture) {
			if (svgImageCapture.capture.observerExists())
				setCapture(svgImageCapture.capture.getObserver().get());
			uncorrectedPixelWidth=svgImageCapture.uncorrectedPixelWidth;
			uncorrectedPixelHeight=svgImageCapture.uncorrectedPixelHeight;
		}
		public void setCapture(BufferedImage image) {capture.setObserver(image);}
		public boolean imageExists() {return capture.observerExists();}
		public void clear() {capture.clearObserver();}
		/**
		 * Callers check imageExists first, since this reads the observed value directly.
		 */
		public BufferedImage getImage() {return capture.getObserver().get();}
		public void setImage(BufferedImage image) {capture.setObserver(image);}
		public int getImageWidth() {return capture.getObserver().get().getWidth();}
		public int getImageHeight() {return capture.getObserver().get().getHeight();}
		/**
		 * Turns an SVG extent in points into inches, then divides by the recorded pixel width to
		 * give inches per pixel.
		 */
		public double getScaleX(double svgWidth) {return Conversions.ptsToInches(svgWidth)/uncorrectedPixelWidth;}
		public double getScaleY(double svgHeight) {return Conversions.ptsToInches(svgHeight)/uncorrectedPixelHeight;}
		public double getUncorrectedPixelWidth() {return uncorrectedPixelWidth;}
		public void setUncorrectedPixelWidth(double uncorrectedPixelWidth) {this.uncorrectedPixelWidth = uncorrectedPixelWidth;}
		public double getUncorrectedPixelHeight() {return uncorrectedPixelHeight;}
		public void setUncorrectedPixelHeight(double uncorrectedPixelHeight) {this.uncorrectedPixelHeight = uncorrectedPixelHeight;}
	}
	
	
	/**
	 * Leaves boundingRect, the document string and the root node unset. The importer or setters
	 * must fill them before drawing.
	 */
	public SVGThing2D_v1() {
		super();
		setType(PathType.GRAPHIC);
		
		captureTask = new SVGCaptureTask_v1(this);
		currentCapture = new SVGImageCapture();
		nextCapture = new SVGImageCapture();
		maxCapture = new SVGImageCapture();
	}
	
	/**
	 * Gives the copy its own capture task and empty capture slots, so the two objects never share
	 * cached bitmaps. The copy does reuse the source's rootGraphicsNode field.
	 */
	public SVGThing2D_v1(SVGThing2D_v1 other) {
		super(other);
		
		this.boundingRect = new Rectangle2D.Double(other.boundingRect.getX(), other.boundingRect.getY(), other.boundingRect.getWidth(), other.boundingRect.getHeight());
		setWidth(other.getWidth().copy());
		setHeight(other.getHeight().copy());
		
		this.svgDocumentString = other.svgDocumentString;
		
		captureTask=new SVGCaptureTask_v1(this);
    	
    	currentCapture = new SVGImageCapture();
    	nextCapture = new SVGImageCapture();
    	maxCapture = new SVGImageCapture();
    	
    	// If the source never parsed its document, this copies null, and the copy parses lazily on
    	// first use.
    	this.rootGraphicsNode=other.rootGraphicsNode;
	}
	
	@Override
	protected void initComponents() {
		super.initComponents();
		colorComponent=new MultiColorComponent(this);
		localGeometryComponent.setLocalAreaCalculator(new GeneralPathBasedLocalAreaCalculator(this));
		//change out the default snap point calculator with the SVG specific one.
		snapPtComponent.ifPresent(c->c.setSnapPtCalculator(new SVGThing2DSnapPtCalculator(this) )); 
	}
	
	@Override
	public SVGThing2D_v1 copy() {
		return new SVGThing2D_v1(this);
	}
	
	@Override
    public boolean hasType(PathType pt, ThickFace.SIDE_SEARCH_FLAG ssf) {
		if (!isExist()) return false;
		if (!ssf.thing2DMatchesSurfaceSide(isOnBottom())) return false;
        if(getType() == null) {
            Logger.getInstance().addEntry("debug", "should not have a null path type");
            return false;
        }
        if(getType() == pt) return true;
        return false;            
    }
	
	@Override
	public void draw(CanvasDrawAction drawAction) {
		final Graphics2D g = drawAction.getGraphics();	
		final LayerDrawOptions drawOptions = drawAction.getDrawOptions();
		if (!drawOptions.doDraw(this)) return;
		if (!intersectsViewport(drawAction)) {return;} //doesn't intersect; no need to draw.
		
        // Saved so every transform change below, including the scale in drawCapture, is undone
        // before super.draw runs in the caller's transform.
        AffineTransform oldT = g.getTransform();
        
        // Adjust the transform to adjust for SVG writing starting at bottom left Vs top left
        g.translate(0, getHeight().getVal());
        g.scale(1,-1); //flip around x-axis
		
        //Transform current transform into a unity scaling transform using rendering hints.
        //While this may do a matrix inversion it only is in effect for the draw operation.
        //Inches to pixel
    	Graphics2DUtils.renderInInches(g); //this changes the contract from render to points to render to inches
		// Priority order: a forced capture, then the cached max capture for large pixel sizes,
		// then the scheduled capture. Only the scheduled capture may be absent, and when it is
		// absent nothing is drawn.
		Optional<BufferedImage> oImage;
		if (drawAction.isUseOneTimeSVGImageCapture()) { //force one time capture. 
			oImage = Optional.of(getOneTimeImageCapture(g));
		}
		else if (inMaxScenario(g)) {
			oImage = Optional.of(getMaxCaptureImage(g));
		}
		else {
			oImage = getScheduledCaptureImage(drawAction);
		}
		oImage.ifPresent(image->drawCapture(image, g));
        
        g.setTransform(oldT);
        super.draw(drawAction);
	}
	
	/**
	 * Scales the bitmap so its pixels span the thing's size in points. For example, if the width
	 * converts to 144 points and the image is 288 pixels wide, the x scale is 0.5.
	 */
	private void drawCapture(BufferedImage image, Graphics2D g) {
		double currentXScale = Conversions.inchesToPts(getWidth().getVal()) / image.getWidth();
		double currentYScale = Conversions.inchesToPts(getHeight().getVal()) / image.getHeight();
		g.scale(currentXScale, currentYScale);
		g.drawImage(image, 0, 0, null);
	}
	
	private BufferedImage getOneTimeImageCapture(Graphics2D g) {
		return captureOneTimeImage(g);
	}
	
	/**
	 * Renders only once and then reuses that image at every zoom above the threshold, until
	 * OnDoneDrag or onEditorDisposal clears it.
	 */
	private BufferedImage getMaxCaptureImage(Graphics2D g) {
		BufferedImage image;
		if (maxCapture.imageExists()) {
			image = maxCapture.getImage();
		} 
		else {
			image = captureOneTimeImage(g);
			maxCapture.setImage(image);
		}
		return image;
	}
	
	private Optional<BufferedImage> getScheduledCaptureImage(CanvasDrawAction drawAction) {
		//The logic flow of this class is not a simple to understand. This is because the processing occurs after the draw happens. 
		//It goes something like this:
		//	Just before drawing check to see if the next capture is available
		// 		- if so set current capture from the next capture. This will put next out of date, but will cause the path
		//			stuttering to end.
		//	check to see if capture is working on a task
		//		- If not, schedule the next capture, this is done while drawing. This is helpful to record the current scale 
		//			because only with the scale can you properly do rendering hints to avoid a matrix inversion.
		//	draw the current capture; add in some scale to enforce the scale by capture rule and call it good fit's rendering hint rules. 
		if (!captureTask.isCreatingImage()) {
			// Promotion and rescheduling happen only while the task is idle, so nextCapture is not
			// read while an image is being created.
			if (nextCapture.imageExists()) {
				currentCapture.setFrom(nextCapture);
			}
			scheduleNextCapture(drawAction);
		}
		
		// Until the first scheduled render finishes, this returns empty, and the SVG is skipped
		// for that frame.
		if (currentCapture.imageExists()) {
			return Optional.of(currentCapture.getImage());
		}
		
		return Optional.empty();
	}
	
	/**
	 * Returns true if we either intersect the viewport or no viewport is provided.
	 */
	private boolean intersectsViewport(CanvasDrawAction drawAction) {
		// With no viewport, the graphic is always treated as visible.
		Optional<Rectangle> viewport=drawAction.getViewport();
		if (viewport.isPresent()) {
			Rectangle2D svgRect=getSVGPixelRect(drawAction.getPixelToInchTransform());
	        return RectangleMath.doRectsIntersect(viewport.get(), svgRect);
		}
		else {
			return true;
		}
	}
	
	/**
	 * Maps the local rectangle in inches into pixel space. getBounds rounds it out to an integer
	 * Rectangle before the overlap test.
	 */
	private Rectangle2D getSVGPixelRect(Optional<AffineTransform> pixelToInchTransform) {
		Rectangle2D svgRect=this.relativeBoundaryComponent.getFromLocalRect();
		if (pixelToInchTransform.isPresent()) {
			svgRect=pixelToInchTransform.get().createTransformedShape(svgRect).getBounds();
		}
		return svgRect;
	}
	
	/**
	 * Records the zoom at scheduling time: the graphics scale times the SVG-to-thing scale, so the
	 * task renders at the size the thing is shown.
	 */
	private void scheduleNextCapture(CanvasDrawAction drawAction) {
		Graphics2D g = drawAction.getGraphics();
		double scaleX = g.getTransform().getScaleX();
		double scaleY = g.getTransform().getScaleY();
		captureTask.setScales( scaleX * getSVGToThingScaleX(), scaleY * getSVGToThingScaleY());
		drawAction.getScheduler().scheduleTask(captureTask);
	}
	
	/**
	 * Ratio of thing size to SVG size, both in inches. For example, a thing 4 inches wide showing
	 * an SVG 2 inches wide gives 2.
	 */
	private double getSVGToThingScaleX() {return getWidth().getVal()/boundingRect.getWidth();}
	private double getSVGToThingScaleY() {return getHeight().getVal()/boundingRect.getHeight();}
	
	
	/**
	 * Converts the SVG width to points and multiplies by the zoom. The absolute value absorbs the
	 * negative y scale from the flip, and the ceiling keeps partial pixels, so 100.2 becomes 101.
	 */
	private int getUncorrectedWidth(double zoomScaleX) {
		double w = Math.abs(Conversions.inchesToPts(boundingRect.getWidth()) * zoomScaleX);
		int uncorrectedWidth = (int)Math.ceil(w);
		return uncorrectedWidth;
	}
	
	private int getUncorrectedHeight(double zoomScaleY) {
		double h = Math.abs(Conversions.inchesToPts(boundingRect.getHeight()) * zoomScaleY);
		int uncorrectedHeight=(int)Math.ceil(h);
		return uncorrectedHeight;
	}
	
	/**
	 * Renders synchronously at the current zoom. The absolute scales are passed so the bitmap is
	 * never mirrored, because draw already applied the flip.
	 */
	public BufferedImage captureOneTimeImage(Graphics2D g) {
		//this retrieves the scale that the UI as the SVG self magnification
		double zoomScaleX = g.getTransform().getScaleX()*getSVGToThingScaleX();
		double zoomScaleY = g.getTransform().getScaleY()*getSVGToThingScaleY();
		//This retrieves the SVG bounding box and how it exists in inches on the UI.
		double x = Conversions.inchesToPts(boundingRect.getX());
		double y = Conversions.inchesToPts(boundingRect.getY());
		//this creates a screen capture from SVG to pixel image. The foundation for this is 72 DPI But depends on zoom.
		int uncorrectedWidth = getUncorrectedWidth(zoomScaleX);
		int uncorrectedHeight = getUncorrectedHeight(zoomScaleY);
		return createCaptureImage(x, y, uncorrectedWidth, uncorrectedHeight, Math.abs(zoomScaleX), Math.abs(zoomScaleY));
	}
	
	/**
	 * Renders only when the wanted pixel size differs from currentCapture's image. Otherwise
	 * nextCapture is left unchanged and nothing is promoted with a new size.
	 */
	public void createNextCapture(double zoomScaleX, double zoomScaleY) {
		//This retrieves the SVG bounding box and how it exists in inches on the UI.
		double w = Math.abs(Conversions.inchesToPts(boundingRect.getWidth()) * zoomScaleX);
		double h = Math.abs(Conversions.inchesToPts(boundingRect.getHeight()) * zoomScaleY);
		double x = Conversions.inchesToPts(boundingRect.getX());
		double y = Conversions.inchesToPts(boundingRect.getY());
		//this creates a screen capture from SVG to pixel image. The foundation for this is 72 DPI But depends on zoom.
		int uncorrectedWidth = (int)Math.ceil(w);
		int uncorrectedHeight = (int)Math.ceil(h);
		int correctedWidth = uncorrectedWidth;
		int correctedHeight = uncorrectedHeight;
		
		if (needToMakeNextCapture(correctedWidth, correctedHeight)) {
			makeNextCapture(x, y, correctedWidth, correctedHeight, Math.abs(zoomScaleX), Math.abs(zoomScaleY));
			nextCapture.setUncorrectedPixelWidth(uncorrectedWidth);
			nextCapture.setUncorrectedPixelHeight(uncorrectedHeight);
		}
	}
	
	/**
	 * Large renders switch to the cached maxCapture instead of scheduling a new bitmap for each
	 * zoom step; the threshold is 1000 pixels on either axis.
	 */
	private boolean inMaxScenario(Graphics2D g) {
		//this retrieves the scale that the UI as the SVG self magnification
		double zoomScaleX = g.getTransform().getScaleX()*getSVGToThingScaleX();
		double zoomScaleY = g.getTransform().getScaleY()*getSVGToThingScaleY();
		int pixelWidth=(int)Math.ceil(Conversions.inchesToPts(boundingRect.getWidth()) * zoomScaleX);
		int pixelHeight=(int)Math.ceil(Conversions.inchesToPts(boundingRect.getHeight()) * zoomScaleY);
		return (pixelWidth > 1000 || pixelHeight > 1000);
	}
	
	private void makeNextCapture(double x, double y, int w, int h, double zoomScaleX, double zoomScaleY) {
		nextCapture.setImage(createCaptureImage(x, y, w, h, zoomScaleX, zoomScaleY));
	}
	
	/**
	 * The image starts fully transparent. Because translate follows scale, x and y are shifted in
	 * SVG points; for example, x=36 with zoom 2 puts SVG point 36 at pixel 0. A width or height of
	 * 0 makes the BufferedImage constructor throw. With no root node, a blank image is returned.
	 */
	private BufferedImage createCaptureImage(double x, double y, int w, int h, double zoomScaleX, double zoomScaleY) {
		//max is an image buffer that will be the pixel image capture.
		BufferedImage max = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = max.createGraphics();
		//this call draws the SVG directly to g with no complicated graphics 2D transforms.
		g.scale(zoomScaleX, zoomScaleY);
		g.translate(-x, -y);
		getRootGraphicsNode().ifPresent(n->n.paint(g));
		g.dispose();	
		return max;
	}
	
	/**
	 * Compares against currentCapture, not nextCapture, so a finished but unpromoted render of the
	 * same size is not redone.
	 */
	private boolean needToMakeNextCapture(int w, int h) {
		if (!currentCapture.imageExists()) return true;
		BufferedImage current = currentCapture.getImage();
		return (current.getWidth() != w || current.getHeight() != h);
	}
	
	@Override
	public void onEditorDisposal() {
		currentCapture.setCapture(null);
		nextCapture.setCapture(null);
		maxCapture.setCapture(null);
	}
	
	@Override
	public void onPrinciplePlacementInFace(ThickFace f) {
		Thing2DGeometryModifier.adjustOrientationForFaceToViewWithParserSync(this, f);
	}
	
	@Override
	public void onPrinciplePlacementInRootThing2D(ToViewCoordinateTransform faceTrans, boolean placedFromEditor, boolean placedOnBottom) {
		Rectangle2D r = Bounds2D.getStandardViewRect(this, faceTrans, placedOnBottom);
		double w = r.getWidth();
        double h = r.getHeight(); 
        if (ScalarMath.isNonPositive(w, Constants.eps)) {
        	Logger.getInstance().addEntry("error", "Have a non-positive view rect width!");
        }
        if (ScalarMath.isNonPositive(h, Constants.eps)) {
        	Logger.getInstance().addEntry("error", "Have a non-positive view rect height!");
        }
        setWidth(r.getWidth());
        setHeight(r.getHeight());
        if (!placedFromEditor) {
        	EditorPlacementUtils.presentAttachmentOrientedToStandardView(attach2D, faceTrans);
        }
        this.invalidateComponents();
	}
	
	/**
	 * Reads the SVG source from the "document" key, builds the thing through SVGReader and then
	 * applies the "Bounds" map. A missing key or an IOException returns empty, and a non-string
	 * value fails the cast.
	 */
	public static Optional<SVGThing2D_v1> importYAML(Map<String, Object> childMap, Parser parser) {
		if (childMap.containsKey("document")) {
			String docString = ((String) childMap.get("document"));
			try {
				Optional<SVGThing2D_v1> svgThing2D = SVGReader.createThing2DFromSVG_v1(docString).getSVGThing2D();
				if (svgThing2D.isPresent()) {
					Thing2DImportHelper.importBoundsYAML(svgThing2D.get(), (Map<String, Object>)childMap.get("Bounds"));		
				}
				return svgThing2D;
			} catch (IOException ex) {
				Logger.getInstance().addEntry("error", "Error reading in SVG document!");
				Logger.getInstance().addEntry("error", ex.getMessage());
			}
		}
		return Optional.empty();
	}
	
	@Override
	public boolean hasNonEmptyType(PathType pt, ThickFace.SIDE_SEARCH_FLAG ssf) {
        boolean hasType=false;
        
        if(isExist() && ssf.thing2DMatchesSurfaceSide(isOnBottom()) && getType()==pt && !isEmpty())
            hasType=true;
        
        return hasType;            
	}

	@Override
	public Path2D.Double getGeneralPath() {		
		Path2D.Double path = new Path2D.Double(localBoundaryComponent.getRect());
		return path;
	}
	
	@Override
	public ArrayList<double[]> createBounds() {
		ArrayList<double[]> verts = new ArrayList<>();
		double x,y,w,h;
		x=0;
		y=0;
		w=getWidth().getVal();
		h=getHeight().getVal();

		verts.add( new double[]{x,-y});
		verts.add( new double[]{x+w,-y});
		verts.add( new double[]{x+w,-y+h});
		verts.add( new double[]{x,-y+h});

		return verts;
	}
	
	@Override
	public void addImportantPointsToList(List<double[]> pts, LayerDrawOptions drawOptions) {
		super.addImportantPointsToList(pts, drawOptions);
		if (drawOptions.doDraw(this)) {
			double w, h;
			w = getWidth().getVal();
			h = -getHeight().getVal();

			pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{w, 0}));
			pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{w, h}));
			pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{0, h}));

			//center points
			pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{w / 2, h / 2}));
			pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{w / 2, 0}));
			pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{w / 2, h}));
			pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{0, h / 2}));
			pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{w, h / 2}));
		}       
	}
	
	@Override
	public void addImportantPtsRelativeTo(List<double[]> pts, Thing2D parent, LayerDrawOptions drawOptions) {
		super.addImportantPtsRelativeTo(pts, parent, drawOptions);
		double w, h;
		w = getWidth().getVal();
		h = -getHeight().getVal();

		addImportantPtRelativeTo(pts, new double[]{w, 0}, parent);
		addImportantPtRelativeTo(pts, new double[]{w, h}, parent);
		addImportantPtRelativeTo(pts, new double[]{0, h}, parent);

		//center points
		addImportantPtRelativeTo(pts, new double[]{w / 2, h / 2}, parent);
		addImportantPtRelativeTo(pts, new double[]{w / 2, 0}, parent);
		addImportantPtRelativeTo(pts, new double[]{w / 2, h}, parent);
		addImportantPtRelativeTo(pts, new double[]{0, h / 2}, parent);
		addImportantPtRelativeTo(pts, new double[]{w, h / 2}, parent);
	}
	
	@Override
    public boolean isEmpty() {
		return svgDocumentString.isEmpty()
				|| this.getWidth()==null
				|| this.getHeight()==null
				|| this.getWidth().getVal()==0
				|| this.getHeight().getVal()==0;
    }

	
	////////
	//Extra Getter/Setters
	
	@Override
	public Rectangle2D getBoundRectangle2D() {
		return boundingRect;
	}

	public void setBoundRectangle2D(Rectangle2D boundingRect) {
		this.boundingRect = boundingRect;
	}
	
	@Override
	public String getSvgDocumentString() {
		return svgDocumentString;
	}

	public void setSvgDocumentString(String svgDocumentString) {
		this.svgDocumentString = svgDocumentString;
	}
	
	/**
	 * null means the document was never parsed. An empty Optional means parsing was done and
	 * produced no node, and that result is not retried.
	 */
	public Optional<GraphicsNode> getRootGraphicsNode() {
		if (rootGraphicsNode==null)
			rootGraphicsNode=SVGReader.getRootGraphicsNode(svgDocumentString);
		return rootGraphicsNode;
	}

	public void setRootGraphicsNode(GraphicsNode rootGraphicsNode) {
		this.rootGraphicsNode = Optional.ofNullable(rootGraphicsNode);
	}
	
	/**
	 * Passing null here resets the field, so the next getRootGraphicsNode call parses the document
	 * again.
	 */
	public void setRootGraphicsNode(Optional<GraphicsNode> rootGraphicsNode) {
		this.rootGraphicsNode = rootGraphicsNode;
	}

	
	@Override
	public List<Selectable2D> makeDraggables() {
		List<Selectable2D> draggables = new ArrayList<Selectable2D>();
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
		
		currentCapture.clear();
		nextCapture.clear();
		maxCapture.clear();
	}
	
	//############################################################
	//	Misc functions.
	
	public double[] getFlipsForTransforms(ToViewCoordinateTransform trans, boolean isShowingBottom, boolean isPreview) {
        boolean[] flips = trans.getVisualFlipsRelativeTo3DNoRotation();

        if(isShowingBottom == false) {
            flips[0] = !flips[0];
        }        

        return new double[] { flips[0] ? -1 : 1, flips[1] ? 1 : -1};
    }
	
	@Override
    public boolean thisPathContainsPt(double x, double y) {	
		if(getDesignTraits().isTemplate() && !Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin()) return false;
        return getGeneralPath().contains(x, y);
    }
	
	@Override
	public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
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
	public void setWidth(double val) {getWidth().setValStr(val);}
	@Override
	public void setWidth(String val) throws BadFormulaException {getWidth().setValStr(val);}
	@Override
	public void setHeight(double val) {getHeight().setValStr(val);}
	@Override
	public void setHeight(String val) throws BadFormulaException {getHeight().setValStr(val);}
	@Override
	public MultiColorComponent getColorComponent() {
		return (MultiColorComponent)colorComponent;
	}
	
	@Override
	protected void invalidateJustThisRelativeComponents() {
		super.invalidateJustThisRelativeComponents();
		updateColors();
	}

	/**
	 * TODO: Test this calculation for correctness
	 */
	private void updateColors() {
		if (boundingRect!=null) {
			// This uses the inch-to-points conversion for the origin, matching the size below from
			// getUncorrectedWidth.
			double x = Conversions.inchesToPts(boundingRect.getX());
			double y = Conversions.inchesToPts(boundingRect.getY());
			int width = getUncorrectedWidth(1);
			int height = getUncorrectedHeight(1);
			//this creates a screen capture from SVG to pixel image. The foundation for this is 72 DPI But depends on zoom.
			BufferedImage image = createCaptureImage(x, y, width, height, 1, 1);
			MetalInfo metal = getMetal();
			Color backC = (metal==null) ? new Color(255,255,255,0) : metal.getColor();
			final Set<SilkColor> silkColors=BitmapColorHelper.getSilkColors(image, backC, getParser());
			getColorComponent().setSilkColors(silkColors);		
		}
	}

	@Override
	public boolean isCorrupted() {
		// This goes through getRootGraphicsNode, so the document is parsed on first use when it
		// was never parsed or set through a setter.
		return svgDocumentString.isEmpty() || !getRootGraphicsNode().isPresent();
	}

	@Override
	public Optional<Document> getDocumentCopy() {
		return Optional.empty();
	}
}
