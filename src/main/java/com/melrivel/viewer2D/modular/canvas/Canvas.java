/*
 * Maps a 2D thing onto a Swing component and draws it there. The canvas keeps a desired viewport,
 * which is the inch region asked for, and an actual viewport, which is the same region widened to
 * the component's aspect ratio. From rotation, a y-flip, optional inverts, the viewport scale, the
 * face transform and the pan it builds a cached AffineTransform. doDraw applies that transform and
 * runs the pre-draw decorators, the subclass's drawThing2DToDraw, the sketch mode and the
 * post-draw decorators, then restores pixel space for the last decorators. Any viewport or
 * face-transform change clears the cache, and it is rebuilt lazily. Building it needs a component
 * with a nonzero size.
 */
package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.space.AffineTransformParamExtractor;
import com.melrivel.space.Java2DWrapper;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.FaceCoordinateTransformChangedListener;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.HasStandardOrientation;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.Constants;
import com.melrivel.utils.svg.SVGAttachmentTransforms;
import com.melrivel.viewer.ICanvas;
import com.melrivel.viewer.IThingRenderer;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.displaystrategies.CanvasDisplayStrategy;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.grid.GridManager;
import com.melrivel.viewer2D.modular.canvas.listeners.CanvasShowingBottomChangedListener;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.canvas.managers.LayersManager;
import com.melrivel.viewer2D.modular.decorations.AxisDecorator;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;
import com.melrivel.viewer2D.modular.editor.listeners.GridSnapChangedListener;
import com.melrivel.viewer2D.modular.editor.listeners.GridToggleChangedListener;
import com.melrivel.viewer2D.modular.editor.managers.EditorSketchModeManager;
import com.melrivel.viewer2D.modular.editor.rootthing2d.EditorRootThing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import javax.swing.SwingUtilities;

/*
 * A canvas represents a viewport onto a thing to draw
 *
 * A canvas knows how to transform itself into different view.  Most importantly, a canvas knows how to transform itself into either inches or
 * pixels.  The relationship between these two is represented by the ResolutionManager object.
 */
public abstract class Canvas implements ICanvas, IsDrawable2D, GridToggleChangedListener, GridSnapChangedListener, FaceCoordinateTransformChangedListener {

    protected CanvasComponent component;

    protected EditorRootThing rootThing;

    /**
     * Region requested in inches, holding pan, width, height and inverts; recalcActualViewport
     * derives actualViewport from it.
     */
    protected CanvasViewport desiredViewport;

    /**
     * Snapshot of the desired viewport taken at the end of makeViewport, after centering; null
     * until makeViewport first runs.
     */
    protected CanvasViewport unModifiedDesiredViewport;

    /**
     * Copy of the desired viewport whose width and height are stretched so their ratio matches the
     * component's; its width sets the pixels-per-inch scale.
     */
    protected CanvasViewport actualViewport;

    protected CanvasViewport unModifiedActualViewport;

    protected LayerDrawOptions drawOptions;

    protected LayersManager layersManager;

    protected DisplayStrategy displayStrategy;

    private SelectionManager selectionManager;

    private EditorSketchModeManager sketchManager;

    private GridManager gridManager;

    private LinkedList<CanvasDecorator> preDrawDecorators;

    private LinkedList<CanvasDecorator> postDrawDecorators;

    private LinkedList<CanvasDecorator> postPixelDrawDecorators;

    /**
     * Cache of the transform applied to the Graphics2D in doDraw. It takes drawing coordinates
     * (inches) to component pixels, and its inverse takes pixels back. Null means stale, and
     * getPixelToInchTransform rebuilds it.
     */
    private AffineTransform pixelToInchTransform;

    /**
     * Degrees; converted with Math.toRadians and applied about the component's pixel center.
     */
    private double canvasRotation;

    private boolean showingBottom;

    private boolean templatesUnlocked;

    private final List<CanvasShowingBottomChangedListener> showingBottomChangedListeners;

    /**
     * Fraction by which the viewport scale shrinks when Config enables viewport padding: the scale
     * is multiplied by |1 - padding|.
     */
    private double padding;

    /**
     * Created lazily by getDrawAction and shared by every draw pass, decorator and sketch mode;
     * syncDrawAction refreshes its state on each paint.
     */
    private CanvasDrawAction drawAction;

    private Optional<CanvasDrawOverrides> drawOverrides = Optional.empty();
    
    /**
     * Defaults are set first; the listener list is final, so it is assigned here rather than in
     * initDefaults.
     */
    protected Canvas() {
        initDefaults();

        showingBottomChangedListeners = new ArrayList<CanvasShowingBottomChangedListener>();
    }
    
    private void initDefaults() {
        // The component is given this canvas; its width and height are what getWidth, getHeight
        // and every scale computation read.
        this.component = new CanvasComponent(this);
        this.desiredViewport = new CanvasViewport();
        this.actualViewport = new CanvasViewport();
        this.drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        this.layersManager = new LayersManager();
        // The display strategy is sized from the component's dimensions at construction time, not
        // from later resizes.
        this.displayStrategy = new CanvasDisplayStrategy(this.component.getWidth(), this.component.getHeight(), 0, 0, Color.black, Color.blue);
        this.selectionManager = new SelectionManager();
        // Sketch and grid managers stay null until setters run; doDraw skips the sketch mode and
        // initGrid only logs while they are null.
        this.sketchManager = null;
        this.gridManager = null;
        this.preDrawDecorators = new LinkedList<CanvasDecorator>();
        this.postDrawDecorators = new LinkedList<CanvasDecorator>();
        this.postPixelDrawDecorators = new LinkedList<CanvasDecorator>();
        this.showingBottom = true;
        this.templatesUnlocked = false;
        this.canvasRotation = 0.0D;
        this.padding = Constants.viewportPaddingPercentage;
    }

    public double getPadding() {
        return this.padding;
    }

    public void setPadding(double paddingAmount) {
        this.padding = paddingAmount;
    }

    public double getCanvasRotation() {
        return this.canvasRotation;
    }

    public void setCanvasRotation(double canvasRotation) {
        this.canvasRotation = canvasRotation;
    }

    /**
     * Returns the cached transform without building it, so the result may be null.
     */
    public AffineTransform getPixelToInchTransformQuietly() {
        return this.pixelToInchTransform;
    }

    /**
     * Builds the transform on first use after a clear; the build throws when the component has no
     * size.
     */
    public AffineTransform getPixelToInchTransform() {
        if (this.pixelToInchTransform == null)
            calcPixelToInchTransform();
        return this.pixelToInchTransform;
    }

    public void clearPixelToInchTransform() {
        this.pixelToInchTransform = null;
    }

    /**
     * Because AffineTransform appends each step on the right, a point is transformed in the
     * reverse of the order written here. A point is first panned, then face-transformed, then
     * scaled to pixels, then inverted, then y-flipped, and finally rotated about the pixel center.
     */
    public void calcPixelToInchTransform() {
        this.pixelToInchTransform = new AffineTransform();

        final double[] center = getCenter();
        // Center is half the width and half the height, e.g. an 800x600 component gives (400,
        // 300); a zero in either dimension drops to the throwing branch.
        if (center[0] != 0 && center[1] != 0) {

            this.pixelToInchTransform.rotate(Math.toRadians(this.canvasRotation), center[0], center[1]);

            // flip to math coordinate system
            this.pixelToInchTransform.translate(0, getHeight());
            this.pixelToInchTransform.scale(1, -1);

            // flip based on invert setting
            if (this.actualViewport.isInvertX()) {
                this.pixelToInchTransform.translate(getWidth(), 0);
                this.pixelToInchTransform.scale(-1, 1);
            }

            // A second y mirror; combined with the flip above it returns y to the downward pixel
            // direction.
            if (this.actualViewport.isInvertY()) {
                this.pixelToInchTransform.translate(0, getHeight());
                this.pixelToInchTransform.scale(1, -1);
            }

            // Pixels per inch from the actual viewport, e.g. 80 when an 800-pixel-wide component
            // shows 10 inches and padding is off.
            final double scale = getActualViewportScaleFac();
            this.pixelToInchTransform.scale(scale, scale); // scale units to inches

            final AffineTransform faceTran = getFCTAffineTransform();
            // A missing face transform is logged and left out, so the transform stays usable
            // without it.
            if (null == faceTran) {
                Logger.getInstance().addEntry("error", "FaceTran null!");
            } else {
                this.pixelToInchTransform.concatenate(faceTran);
            }

            if (this.actualViewport == null) {
                Logger.getInstance().addEntry("error", "Actual Viewport was Null");
            } else if (this.pixelToInchTransform == null) {
                Logger.getInstance().addEntry("silly", Thread.currentThread().toString());
                Logger.getInstance().addEntry("error", "pixel to inch transform was null");
            } else if (hasBadScales()) {
                Logger.getInstance().addEntry("error", "pixel to inch transform has no scale");
            } else {
                this.pixelToInchTransform.translate(this.actualViewport.getPanX(), this.actualViewport.getPanY());
            }
        } else {
            this.pixelToInchTransform = null;
            throw new RuntimeException("No Size to this Canvas");
        }
    }

    /**
     * A zero x or y scale would make the transform non-invertible, which breaks the pixel-to-inch
     * inversions elsewhere.
     */
    private boolean hasBadScales() {
        final AffineTransformParamExtractor extractor = new AffineTransformParamExtractor(this.pixelToInchTransform);
        return extractor.getScaleX() == 0 || extractor.getScaleY() == 0;
    }

    /**
     * The same rotation about the pixel center that calcPixelToInchTransform starts with, built as
     * a standalone transform.
     */
    private AffineTransform getCanvasRotationTransform() {
        final double[] center = getCenter();
        return Java2DWrapper.getRotateInstance(Math.toRadians(this.canvasRotation), center[0], center[1]);
    }

    /**
     * Repeats the y-flip and invert steps of calcPixelToInchTransform as a separate transform,
     * reading the height straight from the component.
     */
    private AffineTransform getPixelToCanvasViewTransform() {
        final AffineTransform pixelToCanvasView = AffineTransform.getTranslateInstance(0, this.component.getHeight());
        
        pixelToCanvasView.scale(1, -1);

        if (this.actualViewport.isInvertX()) {
            pixelToCanvasView.translate(getWidth(), 0);
            pixelToCanvasView.scale(-1, 1);
        }

        if (this.actualViewport.isInvertY()) {
            pixelToCanvasView.translate(0, this.component.getHeight());
            pixelToCanvasView.scale(1, -1);
        }
        
        return pixelToCanvasView;
    }

    /**
     * Uniform scale by the actual viewport's pixels-per-inch, the same factor
     * calcPixelToInchTransform uses.
     */
    private AffineTransform getViewportScaleTransform() {
        final double scale = getActualViewportScaleFac();
        return AffineTransform.getScaleInstance(scale, scale);
    }

    /**
     * getDrawAction creates the draw action if none exists yet, so this never acts on a null
     * action.
     */
    public void shutDownDrawTaskScheduler() {
        getDrawAction().getScheduler().shutDown();
    }

    public CanvasDrawAction getDrawAction() {
        if (this.drawAction == null) {
            this.drawAction = new CanvasDrawAction();
        }
        return this.drawAction;
    }

    /**
     * Pushes this paint's graphics, options, strategy, face transform, visible rect and transform
     * into the shared draw action, so things and decorators draw with the current context.
     */
    private void syncDrawAction(final Graphics2D g) {
        getDrawAction().setGraphics(g);
        getDrawAction().setDrawOptions(this.drawOptions);
        getDrawAction().setDisplayStrategy(this.displayStrategy);
        getDrawAction().setFaceTrans(getFaceTrans());
        getDrawAction().setViewport(this.component.getVisibleRect());
        // getPixelToInchTransform builds the transform on demand, which needs the canvas to have
        // a size.
        getDrawAction().setPixelToInchTransform(getPixelToInchTransform());
    }

    public Optional<CanvasDrawOverrides> getDrawOverrides() {
        return drawOverrides;
    }

    public void setDrawOverrides(Optional<CanvasDrawOverrides> drawOverrides) {
        this.drawOverrides = drawOverrides;
    }

    public void setDrawOverrides(CanvasDrawOverrides drawOverrides) {
        this.drawOverrides = Optional.of(drawOverrides);
    }

    /**
     * The validity check comes first, so the transform is only built when the component has a size
     * and both viewports validate.
     */
    public void doDraw(final Graphics2D g2) {
        if (isValidCanvasToDraw()) {
            doDraw(g2, getPixelToInchTransform());
        }
    }

    /**
     * Order matters here. Clearing and stroke setup happen in pixel space, then the canvas
     * transform covers the pre-draw decorators, the thing and the sketch mode, and the post-pixel
     * decorators run after the transform is restored.
     */
    public void doDraw(final Graphics2D g2, final AffineTransform currentCanvasTransform) {
        final boolean isValidCanvasToDraw = isValidCanvasToDraw();
        if (isValidCanvasToDraw) {
            syncDrawAction(g2);
            g2.setBackground(this.displayStrategy.getBackgroundColor());
            // Clears the whole component with the background color before any transform is
            // applied.
            g2.clearRect(0, 0, this.component.getWidth(), this.component.getHeight());

            // set line width based on output resolution
            g2.setStroke(new BasicStroke((float) this.displayStrategy.getDisplayManager().getDisplayResolution()
                    .fromPixelsToInches(1.0D)));

            // set transform for canvas view
            final AffineTransform oldT = g2.getTransform();
            // Concatenated onto the incoming transform rather than replacing it, so any transform
            // the graphics already carries stays beneath.
            g2.transform(currentCanvasTransform);

            // Reset on every paint so each pass starts with an empty draw stack.
            this.drawOptions.clearDrawStack();

            // The field is used directly here; syncDrawAction has already created it through
            // getDrawAction.
            this.preDrawDecorators.forEach(decorator -> decorator.decorate(this, this.drawAction));

            drawThing2DToDraw();

            if (this.sketchManager != null && this.sketchManager.getCurrentMode() != null) {
                this.sketchManager.getCurrentMode().draw(this.drawAction);
            }
            
            this.postDrawDecorators.forEach(decorator -> decorator.decorate(this, this.drawAction));
            
            // Back in component pixels, so post-pixel decorators draw in pixel coordinates.
            g2.setTransform(oldT);
            
            this.postPixelDrawDecorators.forEach(decorator -> decorator.decorate(this, this.drawAction));
        }
    }

    /**
     * Draws the whole thing once per face layer, setting the layer before each draw and skipping
     * ignored layers. drawOptions is left on the last layer drawn, and an empty layer list draws
     * nothing.
     */
    protected void drawAFaceLayer(final LayerDrawOptions.LAYER_OR_SPECIAL layerOrSpecial) {
        this.drawOptions.setLayerOrSpecial(layerOrSpecial);
        for (final String layer : getFace().getLayers().getLayerList()) {
            if (!getIgnoredLayers().contains(layer)) {
                this.drawOptions.setLayerToDraw(layer);
                getThing2DToDraw().draw(getDrawAction());
            }
        }
    }

    /**
     * Draws the given thing in the current pass of the draw options; a null thing draws nothing.
     */
    protected void draw(final Thing2D thing2D) {
        if (null != thing2D) {
            thing2D.draw(getDrawAction());
        }
    }

    /**
     * Redraws what is drawn over the thing (the mode, the decorators); they are drawn with it on
     * each paint, so the canvas is repainted.
     */
    public void drawOtherStuff() {
        repaint();
    }

    public void onDispose() {
        shutDownDrawTaskScheduler();
    }

    /**
     * True only with a thing to draw, a nonzero component size and both viewports valid.
     */
    private boolean isValidCanvasToDraw() {
        return getThing2DToDraw() != null && isValidComponent() && CanvasViewport.validate(this.desiredViewport)
                && CanvasViewport.validate(this.actualViewport);
    }

    /**
     * Called by doDraw with the canvas transform already applied; subclasses choose which passes
     * and layers to draw.
     */
    protected abstract void drawThing2DToDraw();

    @SuppressWarnings("unused")
    public void drawCanvasAxis(final Graphics2D g2, final Color c) {
        AxisDecorator.drawAxisInCanvasCoords(g2, c);
    }

    public void addPostDrawDecorator(final CanvasDecorator decorator) {
        this.postDrawDecorators.add(decorator);
    }

    public void removePostDrawDecorator(final CanvasDecorator decorator) {
        this.postDrawDecorators.remove(decorator);
    }

    public void clearPostDrawDecorators() {
        this.postDrawDecorators.clear();
    }

    public void addPostPixelDrawDecorator(final CanvasDecorator decorator) {
        this.postPixelDrawDecorators.add(decorator);
    }

    public void removePostPixelDrawDecorator(final CanvasDecorator decorator) {
        this.postPixelDrawDecorators.remove(decorator);
    }

    public void clearPostPixelDrawDecorators() {
        this.postPixelDrawDecorators.clear();
    }

    public void addPreDrawDecorator(final CanvasDecorator decorator) {
        this.preDrawDecorators.add(decorator);
    }

    public void removePreDrawDecorator(final CanvasDecorator decorator) {
        this.preDrawDecorators.remove(decorator);
    }

    public void clearPreDrawDecorators() {
        this.preDrawDecorators.clear();
    }

    /**
     * Returns the first pre-draw decorator whose runtime class is exactly classToFind; subclasses
     * do not match. Returns null when none matches.
     */
    @SuppressWarnings("unchecked")
    public <T extends CanvasDecorator> T getPreDecoratorByClass(final Class<? extends CanvasDecorator> classToFind) {
        for (final CanvasDecorator decorator : this.preDrawDecorators) {
            if (decorator.getClass().getName().equals(classToFind.getName())) {
                if (decorator.getClass().equals(classToFind)) {
                    return (T) decorator;
                }
            }
        }
        return null;
    }

    /**
     * Matches when classToFind is the decorator's class or a subclass of it, e.g. a decorator of
     * class A matches a query for subclass B of A, but not the reverse. Returns the first match or
     * null.
     */
    @SuppressWarnings("unchecked")
    public <T extends CanvasDecorator> T getPreDecoratorAssignableFromClass(final Class<? extends CanvasDecorator> classToFind) {
        for (final CanvasDecorator decorator : this.preDrawDecorators) {
            if (decorator.getClass().isAssignableFrom(classToFind)) {
                return (T) decorator;
            }
        }
        return null;
    }

    /**
     * Same exact-class match as getPreDecoratorByClass, over the post-draw decorators.
     */
    @SuppressWarnings("unchecked")
    public <T extends CanvasDecorator> T getPostDecoratorByClass(final Class<? extends CanvasDecorator> classToFind) {
        for (final CanvasDecorator decorator : this.postDrawDecorators) {
            if (decorator.getClass().equals(classToFind)) {
                return (T) decorator;
            }
        }
        return null;
    }

    /**
     * The inch size that stays fixed on screen: the canvas's width plus height in pixels, in
     * inches at the current scale; null while the canvas has no size.
     */
    public Double getFixedFont() {
        if (!isValidComponent()) {
            return null;
        }
        return CanvasCoordinateManager.fromPixelsToInches(this, (double) (getWidth() + getHeight()));
    }

    public CanvasComponent getComponent() {
        return this.component;
    }

    @Override
    public abstract Thing2D getThing2DToDraw();

    public abstract Thing getThingToDraw();

    public abstract EditorRootThing getEditorRootThing();

    /**
     * Delegates to setEditorRootThingNoBackgroudRecalc with no extra steps.
     */
    public void setEditorRootThing(final EditorRootThing rootThing) {
        setEditorRootThingNoBackgroudRecalc(rootThing);
    }

    /**
     * The listener is registered before the viewport is made, so later face-transform changes
     * clear the cached transform. The grid is regenerated after the viewport exists. When the
     * root's thing is null or has empty bounds, only the field is stored.
     */
    public void setEditorRootThingNoBackgroudRecalc(final EditorRootThing rootThing) {
        this.rootThing = rootThing;
        boolean hasValidRootThingToDraw = hasValidRootThingToDraw();
        if (hasValidRootThingToDraw) {
            addFCTChangeListener();
            makeViewport();
            initGrid();
            applyCanvasRotationToChildren();
        }
    }

    /**
     * Only runs for a rotation beyond eps. It passes the rotation to each existing 2D child that
     * has a standard orientation, except children marked MODIFIED_AUTOGENERATED.
     */
    private void applyCanvasRotationToChildren() {
        if (ScalarMath.isNonZero(this.canvasRotation, Constants.eps)) {
            final Thing2D thing2DToDraw = getThing2DToDraw();
            thing2DToDraw.streamExistingIn2D()
                .filter(child -> child
                    .getAutoGeneratedType() != Thing.AUTO_GENERATED_TYPE.MODIFIED_AUTOGENERATED)
                .filter(HasStandardOrientation.class::isInstance)
                .map(HasStandardOrientation.class::cast)
                .forEach(child -> child.applyCanvasRotation(this.canvasRotation));
        }
    }

    /**
     * Reads the thing from the stored root, not from getThing2DToDraw; empty bounds count as
     * invalid.
     */
    protected boolean hasValidRootThingToDraw() {
        final Thing2D thing2DToDraw = this.rootThing.getThing2DToDraw();
        return thing2DToDraw != null && !thing2DToDraw.getRectBounds().isEmpty();
    }

    public void initGrid() {
        if (this.gridManager == null) {
            Logger.getInstance().addEntry("debug", "no grid set up for canvas");
        } else {
            this.gridManager.regenerateGrid(this);
        }
    }

    public CanvasViewport getDesiredViewport() {
        return this.desiredViewport;
    }

    public CanvasViewport getUnModifiedDesiredViewport() {
        return this.unModifiedDesiredViewport;
    }

    public CanvasViewport getActualViewport() {
        return this.actualViewport;
    }

    public CanvasViewport getUnModifiedActualViewport() {
        return this.unModifiedActualViewport;
    }

    /**
     * Does nothing until the component has a size, leaving the viewports as they were.
     */
    public void makeViewport() {
        if (isValidComponent()) {
            makeViewport(getCanvasThing2DToDrawRect());
        }
    }

    /**
     * Sets the desired viewport, which recalculates the actual one, before centering, so
     * getCanvasCenterInches uses the new scale. The snapshots are taken after centering, so they
     * include the pan.
     */
    public void makeViewport(final Rectangle2D viewportBounds) {
        final CanvasViewport viewport = new CanvasViewport(viewportBounds);
        viewport.modifyInvertsForCanvas(this);
        setDesiredViewport(viewport);
        centerViewport(viewportBounds);
        // this is stored as backup for later so that we can return to
        // unmodified bounds as things change
        this.unModifiedDesiredViewport = this.desiredViewport.copy();
        this.unModifiedActualViewport = this.actualViewport.copy();
    }

    /**
     * Pan is the canvas center in inches minus the bounds center, e.g. a center of (5, 4) and
     * bounds centered at (2, 1) give a pan of (3, 3). The actual viewport is then recalculated so
     * the cache is cleared.
     */
    public void centerViewport(final Rectangle2D bounds) {
        final double[] thing2DCenter = {bounds.getCenterX(), bounds.getCenterY()};
        final double[] canvasCenter = getCanvasCenterInches();

        final double[] pan = VecMath.subtract(canvasCenter, thing2DCenter);
        this.desiredViewport.setPanX(pan[0]);
        this.desiredViewport.setPanY(pan[1]);

        recalcActualViewport();
    }

    public void centerViewport() {
        centerViewport(getCanvasThing2DToDrawRect());
    }

    public double[] getCanvasCenterInches() {
        return fromPixelToInchNoPanCoords(getCenter());
    }

    /**
     * Inverts the transform that has no pan. If inversion fails, the result stays at the preset
     * (0, 0).
     */
    public double[] fromPixelToInchNoPanCoords(final double[] pixelCoords) {
        final Point2D pixelPt = new Point2D.Double(pixelCoords[0], pixelCoords[1]);
        Point2D inchPt = new Point2D.Double();
        final AffineTransform pixelToInchNoPanTransform = getPixelToInchNoPanTransform();
        if (pixelToInchNoPanTransform != null) {
            try {
                inchPt = pixelToInchNoPanTransform.inverseTransform(pixelPt, inchPt);
            } catch (final NoninvertibleTransformException ex) {
                Logger.getInstance().addEntry("debug",
                        "non-invertible face coordinate transform is bad news");
            }
        }
        return new double[]{inchPt.getX(), inchPt.getY()};
    }

    /**
     * Same pieces in the same order as calcPixelToInchTransform, minus the pan, so inverting it
     * yields inch positions before any pan is applied.
     */
    private AffineTransform getPixelToInchNoPanTransform() {
        final AffineTransform toViewTransform = new AffineTransform();
        
        toViewTransform.concatenate(getCanvasRotationTransform());
        
        toViewTransform.concatenate(getPixelToCanvasViewTransform());
        
        toViewTransform.concatenate(getViewportScaleTransform());
        
        toViewTransform.concatenate(getFCTAffineTransform());
        
        return toViewTransform;
    }

    /**
     * Width and height must both be nonzero within eps.
     */
    protected boolean isValidComponent() {
        return !ScalarMath.isZero(getWidth(), Constants.eps) && !ScalarMath.isZero(getHeight(), Constants.eps);
    }

    /**
     * The rect depends on the draw options and on which side is showing.
     */
    public Rectangle2D getCanvasThing2DToDrawRect() {
        return getThing2DToDraw().getRectForCanvas(this.drawOptions, this.showingBottom);
    }

    /**
     * Rotates the desired width and height by the face-to-view rotation and takes absolute values
     * to get on-screen extents. It then fits the tighter dimension. For an 800x600 canvas (ratio
     * 1.33), a 10x5 viewport (ratio 2) fits width: scale 80, actual 10x7.5. A 4x6 viewport fits
     * height: scale 100, actual 8x6. An invalid desired viewport leaves everything unchanged.
     */
    public void recalcActualViewport() {
        if (CanvasViewport.validate(this.desiredViewport)) {
            this.actualViewport = this.desiredViewport.copy();
            final double canvasWidth = getWidth();
            final double canvasHeight = getHeight();
            final double canvasRatio = canvasWidth / (canvasHeight);

            double[] widthVector = {this.desiredViewport.getWidth(), this.desiredViewport.getHeight()};
            if (null != getFaceTrans()) {
                widthVector = VecMath.apply2DRotationDegrees(getFaceTrans().getFaceToViewRotation(), widthVector);
            }

            final double xWidth = Math.abs(widthVector[0]);
            final double yWidth = Math.abs(widthVector[1]);
            final double viewportRatio = xWidth / yWidth;

            final double scaleFac;
            if (ScalarMath.greaterThan(viewportRatio, canvasRatio, Constants.eps)) {
                scaleFac = canvasWidth / xWidth;
            } else {
                scaleFac = canvasHeight / yWidth;
            }

            this.actualViewport.setWidth(canvasWidth / scaleFac);
            this.actualViewport.setHeight(canvasHeight / scaleFac);
            
            // The scale changed, so the cached transform must be rebuilt.
            clearPixelToInchTransform();
        }
    }

    public void setDesiredViewport(final CanvasViewport desiredViewport) {
        this.desiredViewport = desiredViewport;
        recalcActualViewport();
    }
    
    /**
     * Leaves the actual viewport and the cached transform stale until recalcActualViewport is
     * called.
     */
    public void setDesiredViewportWithoutActualViewportRecalc(final CanvasViewport desiredViewport) {
        this.desiredViewport = desiredViewport;
    }

    /**
     * Invalidates the thing's cached bounds first, so makeViewport measures fresh bounds, then
     * queues a repaint.
     */
    public void onResetView() {
        if (getThing2DToDraw() != null) {
            getThing2DToDraw().invalidateBoundaryAndGeometryComponents();
            makeViewport();
            repaint();
        }
    }

    /**
     * Performs the same steps as onResetView.
     */
    public void onResetViewQuietly() {
        if (getThing2DToDraw() != null) {
            getThing2DToDraw().invalidateBoundaryAndGeometryComponents();
            makeViewport();
            repaint();
        }
    }

    public double getActualViewportScaleFac() {
        return getViewPortScaleFac(this.actualViewport);
    }

    /**
     * Pixels per inch is the component width over the viewport width, reduced by padding when
     * enabled. E.g. 80 with padding 0.1 becomes 72. Falls back to 1.0 without a thing, a size or a
     * valid viewport.
     */
    public double getViewPortScaleFac(final CanvasViewport viewPort) {
        if (getThing2DToDraw() != null && isValidComponent() && CanvasViewport.validate(viewPort)) {
            try {
                double scaleFac = getWidth() / viewPort.getWidth();
                if (Config.Instance().isUseViewportPadding()) {
                    scaleFac *= Math.abs(1 - this.padding); // scale viewport
                }
                return scaleFac;
            } catch (final NumberFormatException ex) {
                Logger.getInstance().addEntry("error", ex.getMessage());
            }
        }
        return 1.0;
    }

    /**
     * Same ratio for the snapshot viewport, without padding.
     */
    public double getUnModifiedActualViewportScaleFac() {
        if (getThing2DToDraw() != null && isValidComponent() && CanvasViewport.validate(this.unModifiedActualViewport)) {
            try {
                return getWidth() / this.unModifiedActualViewport.getWidth();
            } catch (final NumberFormatException ex) {
                Logger.getInstance().addEntry("error", ex.getMessage());
            }
        }
        return 1.0;
    }

    /**
     * Runs the recalcActualViewport fit on the thing's own rect, e.g. 800x600 against 10x5 gives
     * 80. It returns the scale without storing a viewport or applying padding, and gives 1.0 when
     * there is nothing to fit.
     */
    public double getProfileViewPortScaleFac() {
        if (getThing2DToDraw() != null && isValidComponent()) {
            final Thing2D thing = getThing2DToDraw();
            final Rectangle2D rect = thing.getRectForJustThisThing(getDrawOptions());
            final double canvasWidth = getWidth();
            final double canvasHeight = getHeight();
            final double canvasRatio = canvasWidth / (canvasHeight);

            double[] widthVector = {rect.getWidth(), rect.getHeight()};
            if (null != getFaceTrans()) {
                widthVector = VecMath.apply2DRotationDegrees(getFaceTrans().getFaceToViewRotation(), widthVector);
            }

            final double xWidth = Math.abs(widthVector[0]);
            final double yWidth = Math.abs(widthVector[1]);
            final double viewportRatio = xWidth / yWidth;

            final double scaleFac;
            if (ScalarMath.greaterThan(viewportRatio, canvasRatio, Constants.eps)) {
                scaleFac = canvasWidth / xWidth;
            } else {
                scaleFac = canvasHeight / yWidth;
            }
            return scaleFac;
        }
        return 1.0;
    }

    @Override
    public int getWidth() {
        return this.component.getWidth();
    }

    @Override
    public int getHeight() {
        return this.component.getHeight();
    }

    /**
     * Pixel center of the component, e.g. (400, 300) for 800x600.
     */
    public double[] getCenter() {
        return new double[]{(getWidth()) / 2.0, (getHeight()) / 2};
    }

    @Override
    public LayerDrawOptions getDrawOptions() {
        return this.drawOptions;
    }

    public void setDrawOptions(final LayerDrawOptions drawOptions) {
        this.drawOptions = drawOptions;
    }

    public String getCurrentLayer() {
        return this.layersManager.getCurrentLayer();
    }

    public void setCurrentLayer(final String currentLayer) {
        this.layersManager.setCurrentLayer(currentLayer);
    }

    public java.util.List<String> getIgnoredLayers() {
        return this.layersManager.getIgnoredLayers();
    }

    public void addIgnoredLayer(String ignoredLayer) {
        this.layersManager.addIgnoredLayer(ignoredLayer);
    }

    public void addIgnoredLayers(java.util.List<String> ignoredLayers) {
        this.layersManager.addIgnoredLayers(ignoredLayers);
    }

    public void setDrawState(final LayerDrawOptions.DRAW_STATE drawState) {
        this.drawOptions.setDrawState(drawState);
    }

    @Override
    public DisplayStrategy getDisplayStrategy() {
        return this.displayStrategy;
    }

    public void setDisplayStrategy(final DisplayStrategy displayStrategy) {
        this.displayStrategy = displayStrategy;
    }

    public DisplayManager getDisplayManager() {
        return this.displayStrategy.getDisplayManager();
    }

    public boolean isUseMetalColor() {
        return this.displayStrategy.isUseMetalColor();
    }

    public void setUseMetalColor(final boolean useMetalColor) {
        this.displayStrategy.setUseMetalColor(useMetalColor);
        setBackgroundColor();
    }

    // default no op implementation to handle changing metal color
    protected void setBackgroundColor() {
    }

    @Override
    public SelectionManager getSelectionManager() {
        return this.selectionManager;
    }

    public void setSelectionManager(final SelectionManager selectionManager) {
        this.selectionManager = selectionManager;
    }

    public EditorSketchModeManager getSketchManager() {
        return this.sketchManager;
    }

    public void setSketchManager(final EditorSketchModeManager sketchManager) {
        this.sketchManager = sketchManager;
    }

    public boolean isShowingBottom() {
        return this.showingBottom;
    }

    /**
     * The field and draw options change first, then the desired viewport's inverts are redone and
     * the actual viewport recalculated. Listeners are notified only after the view is consistent.
     */
    public void setShowingBottom(final boolean showingBottom) {
        this.showingBottom = showingBottom;
        this.drawOptions.setShowingBottom(this.showingBottom);
        
        if (this.desiredViewport != null) {
            // viewport must be modified to match new state of
            // showingBottom
            // required to handle purposeful view switching from top to bottom
            // or bottom to top
            this.desiredViewport.modifyInvertsForCanvas(this);
            recalcActualViewport();
        }
        
        fireShowingBottomChangedListeners();
    }

    /**
     * Duplicate registrations are ignored.
     */
    public void addShowingBottomChangedListener(
            final CanvasShowingBottomChangedListener listener) {
        if (!this.showingBottomChangedListeners.contains(listener)) {
            this.showingBottomChangedListeners.add(listener);
        }
    }

    public void removeShowingBottomChangedListener(
            final CanvasShowingBottomChangedListener listener) {
        this.showingBottomChangedListeners.remove(listener);
    }

    /**
     * Removes every registered listener, not only the one passed.
     */
    public void clearShowingBottomChangedListener(
            final CanvasShowingBottomChangedListener listener) {
        this.showingBottomChangedListeners.clear();
    }

    /**
     * Listeners are called in registration order with the current value.
     */
    public void fireShowingBottomChangedListeners() {
        for (final CanvasShowingBottomChangedListener listener : this.showingBottomChangedListeners) {
            listener.onShowingBottomChanged(this.showingBottom);
        }
    }

    public boolean isTemplatesUnlocked() {
        return this.templatesUnlocked;
    }

    public void setTemplatesUnlocked(final boolean templatesUnlocked) {
        this.templatesUnlocked = templatesUnlocked;
    }

    /**
     * Returns the current transform unchanged, so callers can restore it after a draw that adds no
     * transform of its own.
     */
    public AffineTransform transformContextToThingToDraw(final Graphics2D g2) {
        // just get current transform since in ThingToDraw specific draw do
        // nothing
        return g2.getTransform();
    }

    public AffineTransform orientContextToThingToDraw(final Graphics2D g2) {
        return g2.getTransform();
    }

    /**
     * Returns the transform from before the face-to-view step, for the caller to restore
     * afterwards. With no face transform, the graphics is left as it was.
     */
    public AffineTransform transformContextToView(final Graphics2D g2) {
        final AffineTransform oldT = g2.getTransform();

        // transform to view coordinates for sketch elements
        if (getFaceTrans() != null) {
            g2.transform(getFaceTrans().getAffineTransformFaceToView());
        }
        return oldT;
    }

    // FaceCoordinateTransformChanged interface member
    @Override
    public void onFCTChanged(final ToViewCoordinateTransform newFaceTrans) {
        clearPixelToInchTransform();
    }

    /**
     * Null whenever there is no thing to draw.
     */
    public ToViewCoordinateTransform getFaceTrans() {
        if (getThing2DToDraw() != null) {
            return getThing2DToDraw().getFaceTrans();
        }
        return null;
    }

    /**
     * Registers only when a face transform exists at the time the root thing is set.
     */
    protected void addFCTChangeListener() {
        final ToViewCoordinateTransform faceTrans = getFaceTrans();
        if (faceTrans != null) {
            faceTrans.addFaceCoordinateTransformChangedListener(this);
        }
    }

    /**
     * Uses the view-to-face direction; with no face transform it is the identity, so the canvas
     * transform is unaffected.
     */
    public AffineTransform getFCTAffineTransform() {
        if (getFaceTrans() != null) {
            return getFaceTrans().getAffineTransformViewToFace();
        }
        return new AffineTransform();
    }

    public AffineTransform getFCTOrientationAffineTransform() {
        if (getFaceTrans() != null) {
            return getFaceTrans().getOrientationAffineTransformViewToFace();
        }
        return new AffineTransform();
    }

    /**
     * Maps a vector with the view-to-face transform, or leaves it as is when there is none.
     */
    public double[] applyFCTAffineTransform(final double[] v) {
        return VecMath.applyTransform(getFCTAffineTransform(), v);
    }

    // Hierarchy

    @Override
    public abstract ThickFace getFace();

    // Resolution Management

    public DisplayResolutionManager getResolutionManager() {
        return getDisplayStrategy().getDisplayManager().getDisplayResolution();
    }

    public GridManager getGridManager() {
        return this.gridManager;
    }

    public void setGridManager(final GridManager gridManager) {
        this.gridManager = gridManager;
    }

    // GridToggleChanged Listener interface member
    @Override
    public void onGridToggleChanged(final boolean showGrid) {
        this.gridManager.setShowGrid(showGrid);
        repaint();
    }

    // GridSnapChanged Listener interface member
    @Override
    public void onGridSnapChanged(final boolean gridSnap) {
        this.gridManager.setSnapToGrid(gridSnap);
        repaint();
    }

    public void revalidate() {
        this.component.revalidate();
    }

    /**
     * Queued on the Swing event thread, so it may be called from any thread; the repaint happens
     * after this method returns.
     */
    @Override
    public void repaint() {
        SwingUtilities.invokeLater(() -> this.component.repaint());
    }

    @Override
    public boolean showingBottom() {
        return isShowingBottom();
    }

    /**
     * Scales are -1 or 1 from the face transform's flips for the current side. The y flip is
     * toggled, so with no reported flips y still scales by -1. With no thing to draw, a default
     * transforms object is returned.
     */
    @Override
    public SVGAttachmentTransforms calculateSVGExportOrientationTransforms() {
        final SVGAttachmentTransforms transforms = new SVGAttachmentTransforms();
        if (getThing2DToDraw() != null) {
            final ToViewCoordinateTransform faceTrans = getFaceTrans();
            final boolean[] flips = faceTrans.getFlipsToStandardView(this.showingBottom);
            flips[1] = !flips[1]; // Y-axis flip
            double scaleX, scaleY;
            if (flips[0]) {
                scaleX = -1;
            } else {
                scaleX = 1;
            }
            if (flips[1]) {
                scaleY = -1d;
            } else {
                scaleY = 1;
            }
            final double rotation = faceTrans.getViewToFaceRotation();

            transforms.setScaleX(scaleX);
            transforms.setScaleY(scaleY);
            transforms.setRotation(rotation);

        }
        return transforms;
    }

    @Override
    public void repaintCanvas() {
        getComponent().repaint();
        
    }

    @Override
    public void setCursor(Cursor cursor) {
        getComponent().setCursor(cursor);
        
    }

    /**
     * Returns true whatever the component's own focus request returned.
     */
    @Override
    public boolean requestFocusInWindow() {
        getComponent().requestFocusInWindow();
        return true;
    }

    /**
     * Returns null.
     */
    @Override
    public IThingRenderer getRenderer() {
        return null;
    }
    
}
