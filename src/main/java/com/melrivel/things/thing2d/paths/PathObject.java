/*
 * Defines the shared behaviour of 2D path things. Their outline comes from a composite path, which
 * is traced thick or thin depending on the brush and is then moved by the composite path's own
 * transform. That outline drives bounds, hit testing and drawing. Each path owns a brush and a
 * list of path modifications, and every constructor, copy, clone and undo step rebinds the brush
 * to the owning path and carries the modifications across. Cutout paths also build bottom and top
 * GL profiles at depths read from the "Depth" property, then join matching curves by segment ID
 * into side surfaces.
 */
package com.melrivel.things.thing2d.paths;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.snappoints.calculators.PathObjectSnapPtCalculator;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.components.calculators.local.GeneralPathBasedLocalAreaCalculator;
import com.melrivel.things.thing2d.components.calculators.local.PathObjectLocalPolygonCalculator;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.IsAngularSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathMaker;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.things.thing2d.paths.mods.PathModification;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.svg.exporters.PathObjectSvgExporter;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.gl.surfaces.GLPathBySegmentProfile;
import com.melrivel.viewer.rendering.gl.surfaces.GLStaticSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurfacePathProfile;
import com.melrivel.viewer.rendering.gl.surfaces.PathSegmentCurve;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.displaystrategies.WIGraphicsDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.draw.Thing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesFactory;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.AssemblyNameTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.InsideOutsideTool;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class PathObject extends Thing2D implements PathIter {

    /**
     * Piece count and cursor for the PathIter walk; setIterator sets the count and rewinds the
     * cursor to 0.
     */
    protected Integer numPieces = null;
    protected Integer nextPiece = null;
    
    /**
     * Selection highlight flag, set and cleared by highlight() and unHighlight().
     */
    protected boolean highlight = false;

    /**
     * Every constructor creates or copies a brush and points it back at this path, and setBrush
     * rebinds a replacement the same way, so the brush always reports this object as its path.
     */
    public PathBrush brush;
    
    /**
     * Each entry is listened to by this path; addModification keeps out nulls and entries already
     * present by equals.
     */
    private List<PathModification> modifications;
    // the path object this one was made from (PathMaker.makePath); null for a path of its own
    private transient PathObject ownerPath = null;

    public abstract CompositePath makeCompositePath(); 

    public void onPathModified() { /* default nothing */ }

    @Override
    public String getDescriptiveLabel() {
        return getType().toString();
    }
    
    public abstract boolean isClosed();
    public abstract boolean isEmpty();
    public abstract List<double[]> getCorners();

    /**
     * Returns the four corners of the axis-aligned box around the outline, in the order
     * (minX,minY), (minX,maxY), (maxX,maxY), (maxX,minY); a box at x 1, y 2, width 3, height 4
     * yields (1,2), (1,6), (4,6), (4,2).
     */
    @Override
    public List<double[]> createBounds() {
        Rectangle2D rect = new Area(getGeneralPath()).getBounds2D();
        List<double[]> result = new ArrayList<>();
        double x0 = rect.getX();
        double x1 = x0 + rect.getWidth();
        double y0 = rect.getY();
        double y1 = y0 + rect.getHeight();
        result.add(new double[]{x0, y0});
        result.add(new double[]{x0, y1});
        result.add(new double[]{x1, y1});
        result.add(new double[]{x1, y0});
        return result;
    }

    @Override
    public Path2D.Double getGeneralPath() {
        // The builder is handed to the geometry component when one exists, so that component
        // decides when to run it; otherwise it runs directly on this path.
        Function<PathObject, Path2D.Double> generalPathCreator = (PathObject thing) -> {
            CompositePath cp = thing.getCompositePath();

            // A brush with point thickness gives the stroked outline, otherwise the bare centre
            // line is used; the composite path's transform is then applied in place to that
            // result.
            Path2D.Double gp = brush.hasPointThickness() ? cp.getThickGeneralPath() : cp.getThinGeneralPath();

            gp.transform(cp.getTransform());

            return gp;
        };

        if (null != localGeometryComponent) {
            return localGeometryComponent.getGeneralPath(generalPathCreator);
        }

        return generalPathCreator.apply(this);
    }
    
    /**
     * Copies the boundary component's rectangle into a new object, so callers can change the
     * result without touching the component's rectangle.
     */
    public Rectangle2D createRectWithNoLineThickness() {
        Rectangle2D rect = localBoundaryComponent.getRect();
        return new Rectangle2D.Double(rect.getMinX(), rect.getMinY(), rect.getWidth(), rect.getHeight());
    }
    
    public abstract boolean isFlat();
    protected abstract Path2D.Double makeGeneralPath();

    @Override
    public boolean hasCustomerPathType(PathType type, Boolean OnBottom) {
        if ( isExist() && Thing2DInterrogator.wasAddedByCustomer(this) ) {
            if (OnBottom == null || (isOnBottom() == OnBottom) ) {
                if ( getType().equals( type )) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean hasType(PathType type, ThickFace.SIDE_SEARCH_FLAG flag) {
        if ( isExist() && flag.thing2DMatchesSurfaceSide(isOnBottom()) ) {
            if ( getType() == null ) {
                Logger.getInstance().addEntry("debug", "should not have a null path type");
                return false;
            }

            if (getType() == type) {
                return true;
            }
        }
        
        return false;
    }

    @Override
    public boolean hasNonEmptyType(PathType type, ThickFace.SIDE_SEARCH_FLAG flag) {
        if ( isExist() && flag.thing2DMatchesSurfaceSide(isOnBottom()) ) {
            if ( getType() == null ) {
                Logger.getInstance().addEntry("debug", "should not have a null path type");
                return false;
            }

            if (getType() == type && !isEmpty()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Base answer for paths with no composite children; the next method returns null for the same
     * reason.
     */
    public boolean hasCompositePath(Boolean OnBottom) { return false; }

    public CompositePath getFirstCompositePathChild(Boolean OnBottom) { return null; }

    public PathObject() {
        super();
        modifications = new ArrayList<>();
        brush = new PathBrush(this);
    }

    public PathObject(String name, Parser parser) {
        super(name, parser);
        modifications = new ArrayList<>();
        brush = new PathBrush( this );
    }

    public PathObject(String name, Parser parser, PathType pathType) {
        super(name, parser);
        setType( pathType );
        modifications = new ArrayList<>();
        brush = new PathBrush( this );
    }

    /**
     * Copy constructor: the brush is copied and rebound to the new path, while the owner path
     * reference is shared as is. Each modification is copied, and a null source list leaves the
     * new list empty.
     */
    public PathObject(PathObject po) {
        super(po);

        modifications = new ArrayList<>();
        brush = po.brush.copy();
        brush.setPath(this);
        ownerPath = po.ownerPath;

        if ( po.modifications != null ) {
            po.modifications.forEach(mod -> modifications.add(mod.copy()));
        }
    }

    /**** beginning of legacy stuff ********/
    
     public PathObject( PathObject_v6 oldPathObject ) {
        // Converts a legacy path object, keeping its fill flag and, when present, its line
        // thickness.
        super(oldPathObject );
        modifications = new ArrayList<>();
        brush = new PathBrush(this);
        brush.setFilled( oldPathObject.isFilled() );
        // The parser is set before the thickness Value is built, so that Value is created with the
        // converted parser.
        setParser( oldPathObject.getParser(), true);
        if (oldPathObject.getLineThickness() != null) {
            brush.setLineThickness(new Value(oldPathObject.getLineThicknessDouble(), getParser()));
        }
    }
   
    /**** end of legacy stuff ********/


    @Override
    protected void initComponents() {
        // Super runs first so the geometry, snap-point and SVG parts exist before they receive
        // path-specific calculators; the snap component is optional and is only configured when
        // present.
        super.initComponents();
        
        localGeometryComponent.setLocalAreaCalculator(new GeneralPathBasedLocalAreaCalculator(this));
        localGeometryComponent.setLocalPolygonCalculator(new PathObjectLocalPolygonCalculator(this));

        snapPtComponent.ifPresent(component -> component.setSnapPtCalculator(new PathObjectSnapPtCalculator(this)));
        
        svgExporter = new PathObjectSvgExporter(this);
    }

    @Override
    public Set<IDParsable> conversionsAfterImport() {
        // The set from the super call is still returned after an empty path removes itself from
        // its parent.
        Set<IDParsable> parsables = super.conversionsAfterImport();
        
        if (isEmpty() ) {
            // an empty path object is invalid, so drop it
            removeFromParent();
        } 

        return parsables;
    }

    /**
     * Reads the common Thing2D attributes first, then the brush, then an optional Attachment2Ds
     * list; the parsed modifications finally replace the list, and each one is bound to po.
     */
    public static void importHelperYAML(PathObject po, Map<String, Object> attributeMap, Parser parser) {
        Thing2DImportHelper.importHelperYAML(po, attributeMap, parser);
        PathBrush.importHelperYAML(po.getBrush(), attributeMap, parser);
        if (attributeMap.containsKey("Attachment2Ds")) {
            Thing2DImportHelper.importFlatsYAML(po, (List) attributeMap.get("Attachment2Ds"));
        }
        po.setModifications(PathModification.importPathMods(attributeMap, parser));                
    }
    
    @Override
    public void exportFlatsVer3PD(Document doc, Element Contours) {
        // Only CUTOUT paths are written as contours; a null element from exportVer3PD is not
        // appended.
        if ( getType() == PathType.CUTOUT ) {
            Element tmpE = exportVer3PD(doc);
            if (tmpE != null) {
                Contours.appendChild(tmpE);
            }
        }
    }
    
    public abstract Element exportVer3PD(Document doc);

    @Override
    public boolean duplicates(Thing2D t){
        
        if ( !(super.duplicates(t)) ) {
            return false;
        }

        if ( !(t instanceof PathObject) ) {
            return false;
        }

        PathObject po = (PathObject)t;

        if ( brush.isFilled() != po.brush.isFilled() ) {
            return false;
        }
        
        if ( (brush.getLineThickness() == null) && (po.brush.getLineThickness() == null) ) {
            return true;
        } else if ( (brush.getLineThickness() == null) || (po.brush.getLineThickness() == null) ) {
            return false;
        }

        return brush.getLineThickness().duplicates(po.brush.getLineThickness());        
    }


    @Override
    public void highlight() { highlight = true; }

    @Override
    public void unHighlight() { highlight = false; }

    @Override
    public boolean isHighlight() { return highlight; }
        
    @Override
    public Shape getShapeForIntersection(DisplayManager displayManager) {
        return getGeneralPath();
    }
    
    @Override
    public EditorPropertiesPanel getPropertiesPanel( Editor editor ) {
        EditorPropertiesPanel props = new EditorPropertiesPanel( 1, editor );
        props.addFixedTool( new AssemblyNameTool(editor,false) );
        props.addFixedTools( EditorPropertiesFactory.getAttach2DProperties(editor) );
        if ( (getType() != PathType.CUTOUT) && (getType() != PathType.BEND_LINE) ) {
            props.addFixedTool( new InsideOutsideTool( editor, false ) );
        }
        return props;
    }
    
    @Override
    public Cursor getCursor() {
        return Cursor.getPredefinedCursor( Cursor.HAND_CURSOR );
    }

    @Override
    public void setIterator( int num ) {
        numPieces = num;
        nextPiece = 0;
    }

    /************************ begin PathIter Implementation *************************/
    @Override
    public abstract double[] getNextPathPiece();

    @Override
    public boolean thisPathContainsPt(double x, double y) {
        // Square of side 2·selectEps centred on the point; with a tolerance e, a click at (1,1)
        // tests the square from 1−e to 1+e on both axes.
        Rectangle2D.Double selR = new Rectangle2D.Double(x - Constants.selectEps, y - Constants.selectEps, Constants.selectEps * 2f, Constants.selectEps * 2f);

        // Template paths can only be picked by a mechanical admin.
        if ( getDesignTraits().isTemplate() && !Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin()  ) {
            return false;
        }

        Path2D.Double gp = getGeneralPath();
        if ( (isClosed() && Thing2DInterrogator.hasNonTransientChildren( this ))
            || (null != getType() && getType().fill(this))) {
            // meant to be filled or is closed, so do a contains test
            return gp.contains(x, y);
        }

        // meant to be a line, so have almost a rectangle contained and none outside, meaning near the line
        return gp.intersects(selR) && !gp.contains(selR);
    }

    @Override
    public void addImportantPointsToList(List<double[]> pts, LayerDrawOptions drawOptions) {
        // The one important point is the path's own origin (0,0), mapped into root 2D coordinates,
        // and it is added only when the path exists and the draw options draw it.
        if (isExist() && drawOptions.doDraw(this)) {
            double[] thing2DRelativePt = {0, 0};
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(thing2DRelativePt));
        }
    }

    @Override
    public void addImportantPtsRelativeTo(List<double[]> pts, Thing2D parent, LayerDrawOptions drawOptions) {
        if (isExist() && drawOptions.doDraw(this)) {
            // Adds the same origin point, expressed relative to the given parent.
            addImportantPtRelativeTo(pts, new double[]{0, 0}, parent);
        }
    }

    /************************ end PathIter Implementation *************************/

    public List<double[]> getPathPointsWithNoLineThickness() { 
        // Only the origin is reported here.
        List<double[]> points = new ArrayList<>();
        points.add(new double[] { 0, 0 });
        return points;
    }

    /********************** Cloneable/ undoClone implementation *******************************/
    @Override
    public abstract PathObject copy();
    
    @Override
    public void copyNonThingAttributes(Thing t) {
        super.copyNonThingAttributes(t);
        if ( t instanceof PathObject ) {
            PathObject po = (PathObject)t;
            brush.setFilled( po.brush.isFilled() );
            brush.setLineThickness(po.brush.getLineThickness());

            po.copyPathModsTo(this);
        }
     }

    private void copyPathModsTo( PathObject po ) {
        // With a non-null source list, the target's list is cleared and then refilled with copies
        // of each modification.
        if ( modifications != null ) {
            po.clearModifications();
            modifications.stream().forEach(mod -> po.addModification(mod.copy(), false));
        }
    }
    
    @Override
    public PathObject clone() throws CloneNotSupportedException {
        // The clone gets its own brush copy bound to itself and its own cloned modifications.
        PathObject po = (PathObject) super.clone();
        po.brush = brush.copy();
        po.brush.setPath(po);

        clonePathModsTo( po );

        return po;
    }

    @Override
    public PathObject backUpClone() throws CloneNotSupportedException {
        PathObject po = (PathObject) super.backUpClone();

        // When a thickness is set, the backup receives a new Value built from it.
        if (brush.getLineThickness() != null) {
            po.brush.setLineThickness(new Value(brush.getLineThickness()));            
        }

        clonePathModsTo( po );
                
        return po;
    }

    private void clonePathModsTo( PathObject po ) throws CloneNotSupportedException {
        // A fresh list is made first, so the clones are added to a list belonging only to po
        // rather than to one it may share with this object.
        po.modifications = new ArrayList<>();
        for( PathModification modification : modifications) {
            po.addModification( modification.clone(), false );
        }
    }
    
    @Override
    public void unClone(Object o) {
        // Restores from a backup by taking its brush object itself and rebinding it here, then
        // re-adding the backup's modification instances through addModification so this path
        // listens to each of them again.
        super.unClone(o);

        PathObject po = (PathObject)o;

        brush = po.brush;
        brush.setPath(this);

        clearModifications();

        po.modifications.stream().forEach(mod -> addModification(mod,false));
    }
    
    /********************** end Cloneable/undoClone implementation *********************************/
       
    public PathBrush getBrush() { return brush; }
    public void setBrush(PathBrush brush) { this.brush = brush; brush.setPath(this); }
    public List<PathModification> getModifications() { return modifications; }

    /**
     * Returns false for a null modification or one already in the list. Otherwise it appends the
     * modification, registers this path as its listener and invalidates only this component.
     */
    public boolean addModification(PathModification mod, boolean regenSegments) {

        if (null != mod && !modifications.contains(mod)) {
            modifications.add( mod );
            mod.addValueChangedListener(this);
            invalidateJustThisComponent();
            return true;
        }

        return false;
    }

    /**
     * Invalidates only when something was actually removed.
     */
    public boolean removeModification(PathModification mod) {
        boolean removed = modifications.remove(mod);
        if (removed) {
            invalidateJustThisComponent();
        }
        return removed;
    }

    public void clearModifications() {
        if (!modifications.isEmpty()) { modifications.clear(); }
    }

    /**
     * Stores the given list itself as this path's list and sets this path as each entry's parent;
     * mods must not be null because it is streamed.
     */
    public void setModifications(List<PathModification> mods) {
        modifications = mods;
        mods.stream().forEach(mod -> mod.setParentThing(this));
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        if ( isExist() ) {
            Graphics2D g = drawAction.getGraphics();
            LayerDrawOptions drawOptions = drawAction.getDrawOptions();
            DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();

            if ( null == getType() ) {
                Logger.getInstance().addEntry("debug", "There should not be a thing that has no type but has path objects");
                return;
            }

            if ( canDraw( drawOptions, displayStrategy ) ) {
                if ( displayStrategy instanceof WIGraphicsDisplayStrategy ) {
                    WIGraphicsDisplayStrategy graphicsDisplayStrategy = (WIGraphicsDisplayStrategy)displayStrategy;

                    if ( getType().isGraphicType() && (graphicsDisplayStrategy.getColorToDraw() != null) && (!graphicsDisplayStrategy.getColorToDraw().equals( getColorComponent().getSilkColor() )) ) {
                        return;
                    } 
                }
                

                Collection<Thing2DDrawStrategy> drawStrategies = displayStrategy.getDisplayManager().getThing2DDrawStrategies();
                drawStrategies.stream()
                        .filter( (drawStrategy) -> drawStrategy.canDrawThing2D(this, drawOptions) )
                        .forEachOrdered( (drawStrategy) -> drawStrategy.drawThing2D(g, this));

                if ( drawOptions.showRelativeSegments ) {
                    // A 2-pixel stroke converted to inches at the current display resolution.
                    float strokeSize = (float) displayStrategy.getDisplayManager().getDisplayResolution().fromPixelsToInches(2);
                    drawRelativeSegments(g, strokeSize);
                }

                super.draw( drawAction );
            }
        }
    }

    /**
     * Lets overriding classes run the Thing2D drawing without this class's draw steps.
     */
    protected void doSuperDraw(CanvasDrawAction drawAction) { super.draw( drawAction ); }
       
    private boolean canDraw(LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
        // display strategies are not considered here
        return drawOptions.doDraw( this );
    }

    /**
     * Draws the outline in orange, then restores the transform, colour and stroke, so the caller's
     * Graphics2D state is unchanged.
     */
    public void drawRelativeSegments( Graphics2D g, float strokeSize ) {
        AffineTransform oldT = g.getTransform();
        Color oldC = g.getColor();
        Stroke oldS = g.getStroke();
        g.setColor(Color.ORANGE);
        g.setStroke(new BasicStroke(strokeSize));
        g.draw(this.getGeneralPath());
        g.setTransform(oldT);
        g.setColor(oldC);
        g.setStroke(oldS);
    }

    public abstract double calcArea();

    @Override
    public boolean isValidForEmptyAreaCheck() {
        // GRAPHIC and MANUAL_PROCESS_GRAPHIC paths are excluded
        if ( !super.isValidForEmptyAreaCheck() ) {
            return false;
        }

        if (getType() != PathType.GRAPHIC && getType() != PathType.MANUAL_PROCESS_GRAPHIC) {
            return true;
        }

        return false;
    }

    
    public GLSurfacePathProfile getBottomGLSurfacePathProfile() {
        // The profile starts at z 0. A path on the top side is raised to metalThickness − Depth,
        // and a missing Depth defaults to the metal thickness, giving 0; thickness 2 with depth
        // 0.5 gives z 1.5.
        GLSurfacePathProfile bottomProfile = new GLSurfacePathProfile(this, 0, true);

        if (!isOnBottom()) {
            bottomProfile.setZ( getMetalThickness() - getProperties().getValueFor("Depth", Double.class).orElse( getMetalThickness() ));
        }

        // The z is set before the profile is built, so its curves are made at that height.
        bottomProfile.makeProfileFor(this);
        return bottomProfile;
    }
    
    /**
     * Each bottom curve is copied to height metalThickness, keeping x and y. Every vertex becomes
     * six values: x, y, z and the top profile's normal.
     */
    public GLSurfacePathProfile copyBottomGLSurfacePathProfileToTop( GLSurfacePathProfile bottomProfile, double metalThickness )
    {
        GLSurfacePathProfile pathProfile = new GLSurfacePathProfile( this, metalThickness, false ); 
        double[] n = pathProfile.getNormal();
        GLPathBySegmentProfile topProfile = new GLPathBySegmentProfile();

        bottomProfile.getProfile() // all curves for path
                .stream()
                .map( pathSegmentCurve -> createPathSegmentCurveEntry( pathSegmentCurve, metalThickness, n ) )
                .forEach( entry -> topProfile.add( entry.getKey(), entry.getValue() ) );

        pathProfile.setProfile( topProfile );
        return pathProfile;
    }

    /**
     * The segment stays the key so each top curve can later be found by its segment.
     */
    private AbstractMap.SimpleEntry<PathSegment, List<double[]>> createPathSegmentCurveEntry( PathSegmentCurve pathSegmentCurve, double metalThickness, double[] n )
    {
        PathSegment segment = pathSegmentCurve.getSegment();
        List<double[]> verts = pathSegmentCurve.getCurvePts()
                .stream()
                .map( v -> new double[]{ v[0], v[1], metalThickness, n[0], n[1], n[2] } )
                .collect( Collectors.toList() );

        return new AbstractMap.SimpleEntry<>( segment, verts );
    }
    
    public GLSurfacePathProfile getTopGLSurfacePathProfile()
    {
        return getTopGLSurfacePathProfile( getMetalThickness() );
    }

    public GLSurfacePathProfile getTopGLSurfacePathProfile( double z )
    {
        // The profile is built at z. A path on the bottom side is capped at its Depth, and a
        // missing Depth gives Double.MAX_VALUE, which leaves z unchanged; z 2 with depth 0.8 gives
        // 0.8.
        GLSurfacePathProfile topProfile = new GLSurfacePathProfile( this, z, false );

        if ( isOnBottom() ) {
            double depth = getProperties().getValueFor("Depth", Double.class).orElse( Double.MAX_VALUE );
            topProfile.setZ( Math.min( z, depth ) );
        }

        topProfile.makeProfileFor(this);
        return topProfile;
    }

    public List<GLSurface> getSideSurfaces( GLSurface bottomSurface, GLSurface topSurface, GLSurfacePathProfile bottomProfile, GLSurfacePathProfile topProfile, ThickFace f )
    {
        List<GLSurface> sideSurfs = new ArrayList<>();

        if ( Thing2DInterrogator.isSameType( this, PathType.CUTOUT ) ) { 
            GLPathBySegmentProfile bottomSegmentProfile = bottomProfile.getProfile();
            GLPathBySegmentProfile topSegmentProfile = topProfile.getProfile();
            
            bottomSegmentProfile.stream()
                .map( bottomCurve -> getCurveSimpleEntry( bottomCurve, topSegmentProfile ) ) // get the top curve from top profile
                .filter( entry -> entry.getValue().isPresent() ) // confirm we have matching curves in both profiles
                .map( entry -> getSideVertsLoop( entry.getKey(), entry.getValue().get() ) ) // bottom and top curve
                .filter( sideLoop -> !sideLoop.isEmpty() )
                .forEach( sideLoop -> sideSurfs.add( makeSideSurface( sideLoop, f ) ) );
        }

        return sideSurfs;
    }

    private GLStaticSurface makeSideSurface( List<double[]> sideLoop, ThickFace f )
    {
        return new GLStaticSurface( sideLoop, f, Solid.EDGE_TYPE.SIDE, Color.CYAN, GLSurface.PolyType.QUADSTRIP );
    }

    private AbstractMap.SimpleEntry<PathSegmentCurve, Optional<PathSegmentCurve>> getCurveSimpleEntry( PathSegmentCurve bottomCurve, GLPathBySegmentProfile topSegmentProfile )
    {
        Optional<PathSegmentCurve> topCurve = getMatchingTopCurve( bottomCurve, topSegmentProfile );
        return new AbstractMap.SimpleEntry<>( bottomCurve, topCurve );
    }

    protected List<double[]> getSideVertsLoop( PathSegmentCurve bottomCurve, PathSegmentCurve topCurve )
    {
        List<double[]> sideLoop = new ArrayList<>();
        List<double[]> bottomVerts = bottomCurve.getCurvePts();
        List<double[]> topVerts = topCurve.getCurvePts();

        // bottom and top vertices pair up by index
        for ( int i = 0; i < bottomVerts.size(); i++ ) {
            addVertsToSideVertsLoop( bottomVerts, topVerts, sideLoop, i );
        }

        // close the loop for full arcs
        if ( bottomCurve.getSegment() instanceof IsAngularSegment ) {
            IsAngularSegment angularSegment = (IsAngularSegment) bottomCurve.getSegment();

            if (angularSegment.isFullArc()) {
                addVertsToSideVertsLoop( bottomVerts, topVerts, sideLoop, 0 );
            }
        }

        return sideLoop;
    }

    private Optional<PathSegmentCurve> getMatchingTopCurve( PathSegmentCurve bottomCurve, GLPathBySegmentProfile topSegmentProfile ) 
    {
        String topCurveId = bottomCurve.getSegment().getSegID().getIdStr();
        return topSegmentProfile.getCurveBySegID( topCurveId );
    }

    protected void addVertsToSideVertsLoop( List<double[]> bottomVerts, List<double[]> topVerts, List<double[]> sideLoop, int i )
    {
        double[] bottomVert = Arrays.copyOf( bottomVerts.get(i), 3 );
        double[] topVert = Arrays.copyOf( topVerts.get(i), 3 );

        double[] sideNormal = 
        (i == (bottomVerts.size() - 1)) ? 
            VecMath.normalVector(VecMath.subtract(bottomVert, Arrays.copyOf(bottomVerts.get(i-1), 3)), new double[]{0, 0, -1}) : VecMath.normalVector(VecMath.subtract(Arrays.copyOf(bottomVerts.get(i + 1), 3), bottomVert), new double[]{0, 0, -1});
            
        boolean isZeroNormal = VecMath.isZeroVector( sideNormal, 1e-8d );
        
        if ( sideNormal == null || isZeroNormal ) {
            Logger.getInstance().addEntry( "debug", "side normal was null!" );
        } else if (!isZeroNormal) {
            sideLoop.add( VecMath.concatArrays( bottomVert, sideNormal ) );
            sideLoop.add( VecMath.concatArrays( topVert, sideNormal ) );
        }
    }

    @Override
    public Optional<PathObject> getPathObject() {
        // Every path object answers with itself.
        return Optional.of(this);
    }

    public boolean hasConsecutiveLineSegments() { 
        return getCompositePath().hasConsecutiveLineSegments();
    }
    
    /**
     * In this class either side gets the same in-face composite path.
     */
    public CompositePath makeCompositePathBySide( boolean makeForBottom ) { 
        return makeCompositePathInFace();
    } 

    //dealing with a flat PathObject. For composite paths that store relative children, this
    //function will get absolute values for child path objects.
    public CompositePath makeCompositePathInFace() { 
        List<PathSegmentAbsolute> segments = 
                PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(this, Connectable.CONNECTION_TYPE.AS_IS);
        
        // Segments are taken in face coordinates as is, and the new composite path takes this
        // path's type.
        CompositePath cp = PathMaker.makePath(segments, getParser());
        cp.setType(getType());
        return cp; 
    } 

    
    /**
     * Same delegation as getGeneralPath: the geometry component decides when to run PathMaker, and
     * without one the path is made directly.
     */
    public CompositePath getCompositePath() {
        Function<PathObject, CompositePath> compositePathMaker = p -> PathMaker.makePath(p);

        if (null != localGeometryComponent) {
            return localGeometryComponent.getCompositePath(compositePathMaker);
        }

        return compositePathMaker.apply(this);
    }

    /**
     * Passes this path's own modification list to cp rather than a copy.
     */
    public final void setModsAndFixLoc(CompositePath cp) {
        cp.setModifications(modifications);
    }

    /**
     * Hook for segment building; the default is the ordinary composite path.
     */
    public CompositePath getCompositePathForSegmentBuilding() { return getCompositePath(); }

    /**
     * The path object this one was made from, or this one when it was not made from another.
     */
    public PathObject getOwnerPath() {
        return null == ownerPath ? this : ownerPath;
    }

    public void setOwnerPath(PathObject ownerPath) {
        this.ownerPath = ownerPath;
    }

    /**
     * Each absolute segment is turned into a relative one with this path's parser and added
     * quietly, and the segments are regenerated once at the end. The attachment sits at the first
     * segment's start point, or at the origin when the list is empty.
     */
    protected CompositePath createCompositePathFrom(List<PathSegmentAbsolute> absoluteSegments) {
        Parser p = getParser();
        CompositePath path = new CompositePath(); 
        path.superSetParser( p, false );
        absoluteSegments.forEach( psa -> path.addSegmentQuietly( psa.makeRelativeSegment( p ) ) );
        double[] attachPt;
        if (!absoluteSegments.isEmpty())
            attachPt = absoluteSegments.get(0).getStart();
        else 
            attachPt = new double[]{ 0,0};
        path.setAttach2D( new Attachment2D( attachPt[0], attachPt[1], 0, p ) );        
        path.regenerateSegments();
        return path;
    }    
}
