/*
 * Models a straight 2D line that starts at its local origin and ends at a parser-backed end point,
 * and supplies its geometry, editing, import and undo behaviour. The end point is the only state
 * this class adds. setEnd and initEnd register this line as the point's value-changed listener and
 * notify change observers, so later edits to the point reach the line. Geometry comes from
 * getCorners, which yields either the two end points or, when the brush is filled, the corners of
 * a thick line; makeGeneralPath, makeCompositePath and the important-point methods all build on
 * that list. Local and root coordinates are converted through the inherited coordinate
 * transformer.
 */
package com.melrivel.things.thing2d.paths;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.snappoints.calculators.LineSnapPtCalculator;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.modifiers.local.LineLocalGeometryModifier;
import com.melrivel.things.thing2d.draggable.DraggableLine;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.legacy.Line_v6;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.svg.exporters.LineSvgExporter;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FillTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.LineThicknessTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.EndPtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.LengthTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasEndPt;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLength;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Line extends PathObject implements Cloneable, UnCloneable, HasLength, HasEndPt
{
    //region class members and associated methods

    private ValuePoint2D end;

    /**
     * True only when the base path checks pass, o is a Line, and its end point itself validates; a
     * Line with a null end fails here.
     */
    public static boolean validate( Object o )
    {
        return PathObject.validate( o ) && o instanceof Line && ValuePoint2D.validate( ((Line)o).end );
    }

    /**
     * Passes the parser down to the end point as well, since the base call covers only inherited
     * members; a null end is skipped.
     */
    public void setParser( Parser p, boolean deepSet )
    {
        super.setParser( p, deepSet );
        if ( end != null )
            end.setParser( p );
    }

    /**
     * Mirrors setParser: the end point is detached too when present.
     */
    public void removeFromParser()
    {
        super.removeFromParser();
        if ( end != null )
            end.removeFromParser();
    }

    public Rectangle2D createRectWithNoLineThickness()
    {
        return new Rectangle2D.Double( 0, 0, getEnd().getX().getVal(), getEnd().getY().getVal() );
    }

    public boolean isFlat()
    {
        return true;
    }

    public ValuePoint2D getEnd()
    {
        return end;
    }

    /**
     * The old point's listener is removed first, so later edits to a replaced point no longer
     * reach this line.
     */
    public void setEnd( ValuePoint2D end )
    {
        if ( null != this.end )
            this.end.removeValueChangedListener( this );
        initEnd( end );
    }

    /**
     * Shared by the setters and constructors; a null point is stored without a listener, and
     * observers are notified either way.
     */
    private void initEnd(ValuePoint2D end) {
        this.end = end;

        if( null != this.end )
            this.end.addValueChangedListener( this );

        changeObservers.notify( this );
    }

    /**
     * With no end yet, a point is created with a new Parser rather than this line's parser;
     * otherwise the existing point is updated in place and keeps its listeners.
     */
    public void setEnd( double x, double y )
    {
        if ( end == null )
            initEnd( new ValuePoint2D(x, y, new Parser() ) );
        else {
            end.setInPlace( x, y );
            changeObservers.notify(this);
        }
    }
    public void setEnd( String x, String y ) throws BadFormulaException
    {
        if ( end == null )
            initEnd( new ValuePoint2D( x, y, new Parser() ));
        else {
            end.setInPlace( x, y );
            changeObservers.notify(this);
        }
    }

    /**
     * Maps the local end offset through the transformer into root coordinates.
     */
    public Point2D getEndAbsolute() {
        //trans from local rel coordinates to World Coordinates
        double[] e = getCoordinate2DTransformer().toRoot2DCoords(end.getPt());
        return new Point2D.Double(e[0], e[1]);
    }
    /**
     * Inverse of getEndAbsolute: the root-space point is mapped back into this line's local frame
     * before it is stored, so the stored end stays relative to the line's own origin.
     */
    public void setEndAbsolute(Point2D pt) {
        double[] e = new double[] {pt.getX(), pt.getY()};
        //trans from World Coordinates to local rel coordinates
        e = fromRoot2DCoords(e);
        setEnd( e[0], e[1] );
    }

    public void updateEnd( double[] newEnd )
    {
        updateEnd( newEnd[0], newEnd[1] );
    }

    /**
     * Writes the two coordinates straight into the existing point; when end is null or fails
     * validation the call does nothing and no point is created.
     */
    public void updateEnd( double x, double y ){

        if ( ValuePoint2D.validate( end ) )
        {
            end.getX().setValStr( x );
            end.getY().setValStr( y );
        }
    }

    /**
     * The line always starts at the local origin (0, 0). Filled brushes delegate to Bounds2D for
     * the corners of a band of the brush thickness around the line; unfilled ones give just origin
     * and end, e.g. end (3, 4) yields [(0, 0), (3, 4)]. An invalid end gives an empty list.
     */
    public List<double[]> getCorners()
    {
        if ( !ValuePoint2D.validate( end ) )
        {
            return new ArrayList<double[]>();
        }
        else if ( getBrush().isFilled() )
        {
            return Bounds2D.getCornersOfLine( end.getPt(), getBrush().getLineThicknessDouble() );
        }
        else
        {
            List<double[]> corners = new ArrayList<>();
            corners.add( new double[]{0.0, 0.0} );
            corners.add( end.getPt() );

            return corners;
        }
    }

    public boolean isClosed()
    {
        return true;
    }

    /**
     * Empty when the end lies within eps of the origin or the brush thickness is at most eps; a
     * null end is not handled here.
     */
    public boolean isEmpty() {
        return VecMath.magnitude( end.getPt() ) < Constants.eps || getBrush().getLineThicknessDouble() <= Constants.eps;
    }

    public Path2D.Double makeGeneralPath()
    {
        // Walks every corner in order and closes back to the first, so both the four-corner filled
        // case and the two-point unfilled case are handled.
        List<double[]> corners = getCorners();
        double[] c = corners.get( 0 );
        Path2D.Double gp = new Path2D.Double();
        gp.moveTo( c[0], c[1] );
        for ( int i = 1; i < corners.size(); i++ )
        {
            c = corners.get( i );
            gp.lineTo( c[0], c[1] );
        }
        c = corners.get( 0 );
        gp.lineTo( c[0], c[1] );

        return gp;
    }

    /**
     * Builds a filled composite path with this line's parser, type and colour. The corners become
     * a start point followed by displacement vectors between consecutive corners; e.g. unfilled
     * corners (0, 0) and (3, 4) give the points (0, 0) and (3, 4).
     */
    @Override
    public CompositePath makeCompositePath()
    {
        CompositePath compPath = new CompositePath();
        compPath.setName( "Line Path" );
        compPath.setParser( getParser(), true );
        compPath.setType( getType() );
        compPath.getBrush().setFilled( true );
        // The colour string is copied from this line itself, so an InvalidFinishException is only
        // logged, not rethrown.
        try {
            compPath.getColorComponent().setColorStr( getColorComponent().getColorStr() );
        } catch (InvalidFinishException ex) {
            Logger.getInstance().addEntry("debug", "should never be an InvalidColorException here");
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }

        if ( !isEmpty() )
        {
            List<double[]> corners = getCorners();
            List<double[]> points = new ArrayList<>();
            // Four corners come from the filled case: the list holds the first corner, the three
            // edge vectors between consecutive corners, then the first corner again.
            if ( corners.size() == 4 )
            {
                points.add( corners.get( 0 ) );
                points.add( VecMath.subtract( corners.get( 1 ), corners.get( 0 ) ) );
                points.add( VecMath.subtract( corners.get( 2 ), corners.get( 1 ) ) );
                points.add( VecMath.subtract( corners.get( 3 ), corners.get( 2 ) ) );
                points.add( corners.get( 0 ) );
            }
            else
            {
                double[] current = corners.get( 0 );
                points.add( current );

                for ( int i = 1; i < corners.size(); i++ )
                {
                    double[] corner = corners.get( i );
                    points.add( VecMath.subtract( corner, current ) );
                    current = corner;
                }
            }

            Parser p = getParser();
            for( double[] v : points ) {

                // zero-length segments are left out of the composite path
                LineSegment line = new LineSegment( v[0], v[1], p );
                if ( !line.isEmpty() )
                {
                    compPath.addSegmentQuietly(new LineSegment(v[0], v[1], p));
                }
            }
            // Segments are added quietly inside the loop and regenerated once here, after all of
            // them are in place.
            compPath.regenerateSegments();
        }

        // Empty lines still reach this step and produce a composite path with no segments.
        setModsAndFixLoc( compPath );

        return compPath;
    }


    /**
     * Two lines duplicate each other only when the base checks pass, both ends and both line
     * thicknesses are non-null, and each pair matches through its own duplicates check.
     */
    @Override
    public boolean duplicates( Thing2D t )
    {
        if ( !super.duplicates( t ) )
            return false;

        if ( !( t instanceof Line ) )
            return false;

        Line l = (Line)t;
        //if end is null or lineThickness is null, not a duplicate
        if ( end == null || l.end == null || brush.getLineThickness() == null || l.getBrush().getLineThickness() == null )
            return false;

        else
            return end.duplicates( l.end ) &&
                   brush.getLineThickness().duplicates( l.getBrush().getLineThickness() );
    }

    //endregion

    //region constructors

    public Line()
    {
        // The end stays null until a setter runs, so getCorners returns an empty list and
        // getLength returns 0.0.
        setName( "line" );
    }

    public Line( ValuePoint2D p )
    {
        setName( "line" );
        // The end is installed before the parser is set, so the deep setParser call reaches the
        // new point as well.
        initEnd(p);
        setParser( p.getParser(), true );
        // New lines default to a thickness of 4.0; the string and double constructors apply the
        // same default.
        getBrush().setLineThicknessDouble( 4.0 );
    }

    public Line( String xStr, String yStr, Parser p ) throws BadFormulaException
    {
        setName( "line" );
        initEnd( new ValuePoint2D( xStr, yStr, p ) );
        setParser( p, true );
        getBrush().setLineThicknessDouble( 4.0 );
    }

    public Line( double x, double y, Parser p )
    {
        setName( "line" );
        initEnd( new ValuePoint2D( x, y, p ) );
        setParser( p, true );

        getBrush().setLineThicknessDouble( 4.0 );
    }

    /**
     * Copy constructor: the end point is copied with copy(), this line is registered as its
     * listener, and the brush is replaced by a copy instead of the source's brush.
     */
    public Line( Line l )
    {

        super( l );

        setParser( l.getParser(), true );

        end = l.end.copy();

        if ( null != end )
            end.addValueChangedListener( this );

        setParser( l.getParser(), true );
        brush = l.brush.copy();
    }

    /**
     * Converts a legacy Line_v6 by wrapping its end in a new ValuePoint2D before the parser is
     * set.
     */
    public Line( Line_v6 l )
    {

        super( l );

        initEnd( new ValuePoint2D( l.getEnd() ) );

        setParser( l.getParser(), true );
    }

    @Override
    protected void initComponents()
    {
        super.initComponents();

        // The line-specific modifier is what onDrewInFace later asks to reflect the geometry.
        localGeometryComponent.setLocalGeometryModifier( new LineLocalGeometryModifier( this ) );

        if ( null != snapPtComponent )
        {
            snapPtComponent.ifPresent(component -> component.setSnapPtCalculator(new LineSnapPtCalculator( this )));
        }

        svgExporter = new LineSvgExporter( this );
    }


    /**
     * Reads the end offset from the "dx" and "dy" attributes as formula strings, then lets
     * PathObjectFactory apply the shared attributes; a BadFormulaException is logged and null is
     * returned.
     */
    public static Line importPD( Element el, Parser parser )
    {

        try {

            String xStr = el.getAttribute( "dx" );
            String yStr = el.getAttribute( "dy" );

            Line l = new Line( xStr, yStr, parser );

            PathObjectFactory.importHelper( l, el, parser );

            return l;
        } catch ( BadFormulaException ex ) {
            Logger.getInstance().addEntry( "silly", "could not import DPort" );
            Logger.getInstance().addEntry( "silly", ex.getMessage() );

            return null;
        }
    }

    /**
     * Requires an "end" entry holding a list, which ValuePoint2D.importYAML turns into the point;
     * a missing or non-list entry, or a formula that fails to parse, is logged and yields null.
     */
    public static Line importYAML(Map<String, Object> attributeMap, Parser parser) {
        try {
            // Since Java doesn't have tuples, we use lists instead
            if (attributeMap.containsKey("end") && attributeMap.get("end") != null && attributeMap.get("end") instanceof List) {
                ValuePoint2D end = ValuePoint2D.importYAML((List<String>) attributeMap.get("end"), parser);
                Line l = new Line(end);

                PathObjectFactory.importHelperYAML(l, attributeMap, parser);

                return l;
            } else {
                Logger.getInstance().addEntry("minor", "Line was missing end point: " + attributeMap.toString());
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "could not import Line: " + attributeMap.toString());
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
        return null;
    }

    //endregion

    //region I/O

    public Element exportVer3PD( Document doc )
    {
        return null;
    }

    //endregion

    //region Cloneable
    //clone, backUpClone, unClone, copy

    public Line clone() throws CloneNotSupportedException
    {
        // The end point and the line thickness of the result are replaced with clones of this
        // line's values.
        Line r = (Line)super.clone();

        r.setEnd( end.clone() );
        r.end.addValueChangedListener( r );

        if ( getBrush() != null && getBrush().getLineThickness() != null )
        {
            r.getBrush().setLineThickness( getBrush().getLineThickness().clone() );
        }

        return r;
    }

    public Line backUpClone() throws CloneNotSupportedException
    {
        // Unlike clone, the end is rebuilt through the ValuePoint2D copy constructor, and the
        // thickness object itself is handed to the backup.
        Line r = (Line) super.backUpClone();
        r.setEnd( new ValuePoint2D( end ) );
        r.getBrush().setLineThickness( getBrush().getLineThickness() );

        return r;
    }

    /**
     * Restores state from a backup: the end goes through setEnd with a point built by the copy
     * constructor, which moves the listener and notifies observers, and the backup's thickness
     * object is set on the brush.
     */
    public void unClone( Object o )
    {
        super.unClone( o );

        assert Line.class.isInstance( o ) : "Trying to unclone a rectangle from a non-rectangle";

        Line r = (Line)o;
        setEnd(new ValuePoint2D( r.end ));
        getBrush().setLineThickness( r.getBrush().getLineThickness() );
    }

    //endregion

    //region Iteratable, HasPathNormal
    //setIterator, getNext/This(Piece/PathNormal)

    public void setIterator( int num )
    {
        // Any requested count is ignored; the base iterator is always set up with 1.
        super.setIterator( 1 );
    }

    /**
     * While nextPiece is below numPieces, where is the fraction nextPiece / numPieces and the
     * counter advances; once the pieces are used up the method returns null. Points are returned
     * as 3D triples with z = 0.
     */
    public double[] getNextPathPiece()
    {
        if ( this.nextPiece.intValue() < numPieces.intValue() )
        {
            double where = ( (double)this.nextPiece.intValue() ) / ( (double)numPieces.intValue() );
            this.nextPiece++;

            if ( where < 1.0 )
                return new double[]{ 0.0, 0.0, 0.0 };
            else
                return new double[]{ end.getX().getVal(), end.getY().getVal(), 0.0 };
        }

        return null;
    }


    /**
     * The end offset is lifted to 3D with z = 0 and combined with the z axis through
     * VecMath.normalVector; a zero result is logged as an error and null is returned.
     */
    public double[] getThisPathNormal()
    {
        double[] v = getEnd().getPt();
        v = new double[]{ v[0], v[1], 0.0 };
        double[] normal = VecMath.normalVector( v, new double[]{ 0.0, 0.0, 1.0 } );

        if ( VecMath.isZeroVector( normal, 1e-8 ) )
        {
            Logger.getInstance().addEntry( "error", "Bad path normal!" );
            return null;
        }
        return normal;
    }


    //endregion

    //region Viewable
    //addImportantPointsToList, addImportantPtsRelativeTo

    public void addImportantPointsToList( List<double[]> pts, LayerDrawOptions drawOptions )
    {
        // When the layer draws this line, its end and every corner are added in root coordinates;
        // in the unfilled case the end appears twice, since it is also the second corner.
        super.addImportantPointsToList( pts, drawOptions );

        if ( drawOptions.doDraw( this ) )
        {
            pts.add( getCoordinate2DTransformer().toRoot2DCoords( end.getPt() ) );

            getCorners().stream().
                    map( pt -> getCoordinate2DTransformer().toRoot2DCoords( pt ) ).
                    forEach( pts::add );
        }
    }

    /**
     * Adds the same points as addImportantPointsToList, but converted relative to the given parent
     * through addImportantPtRelativeTo.
     */
    public void addImportantPtsRelativeTo( List<double[]> pts, Thing2D parent, LayerDrawOptions drawOptions )
    {
        super.addImportantPtsRelativeTo( pts, parent, drawOptions );

        if ( drawOptions.doDraw( this ) )
        {
            addImportantPtRelativeTo( pts, end.getPt(), parent );

            for ( double[] d : getCorners() )
                addImportantPtRelativeTo( pts, d, parent );
        }
    }

    //endregion

    //region Editor support
    //getPropertiesPanel, copy, getLength/setLength, makeDraggables,

    public EditorPropertiesPanel getPropertiesPanel( Editor editor )
    {
        // Adds end-point, length, fill and thickness tools after the inherited ones.
        EditorPropertiesPanel propsPanel = super.getPropertiesPanel( editor );
        propsPanel.addFixedTool( new EndPtTool( editor, false ) );
        propsPanel.addFixedTool( new LengthTool( editor, false ) );
        propsPanel.addFixedTool( new FillTool( editor, false ) );
        propsPanel.addFixedTool( new LineThicknessTool( editor, false ) );

        return propsPanel;
    }

    public PathObject copy() {
        return new Line( this );
    }

    /**
     * Length is the distance from the local origin to the end, e.g. end (3, 4) gives 5.0. A null
     * end is logged and reported as 0.0.
     */
    public Double getLength() {
        if (end != null) {
            return VecMath.magnitude( end.getPt() );
        } else {
            Logger.getInstance().addEntry("minor", this.getClass().getCanonicalName(), new Object() {}.getClass().getEnclosingMethod().getName(), "tried to get length of null line end point");
            return 0.0;
        }
    }

    /**
     * Keeps the direction and rescales the end: end (3, 4) with length 10 becomes (6, 8). The
     * numbers are written into each coordinate before observers are notified.
     */
    public void setLength(double length) {
        if (end != null) {
            double[] v = VecMath.scale( VecMath.normalize(end.getPt()), length );
            end.getX().setValStr(v[0]);
            end.getY().setValStr(v[1]);
            changeObservers.notify(this);
        } else {
            Logger.getInstance().addEntry("minor", this.getClass().getCanonicalName(), new Object() {}.getClass().getEnclosingMethod().getName(), "tried to set length of line with no end point");
        }
    }

    /**
     * Only plain numbers are accepted; text that Double.parseDouble rejects is rethrown as a
     * BadFormulaException.
     */
    public void setLength(String val) throws BadFormulaException {
        try {
            double v = Double.parseDouble(val);
            setLength(v);
            changeObservers.notify(this);
        } catch (NumberFormatException nfe) {
            throw new BadFormulaException("String does not parse as double: " +  val);
        }
    }

    /**
     * Returns two drag handles, the end handle first and the origin handle second.
     */
    public List<Selectable2D> makeDraggables()
    {
        List<Selectable2D> draggables = new ArrayList<>();
        DraggableLine dl = new DraggableLine( this );
        dl.setEditFlavor(DraggableLine.LINE_EDIT_FLAVOR.END);
        draggables.add(dl);
        dl = new DraggableLine( this );
        dl.setEditFlavor(DraggableLine.LINE_EDIT_FLAVOR.ORIGIN);
        draggables.add(dl);

        return draggables;
    }

    /**
     * Local presentation corrections run before the base placement handling, so the base works
     * with the corrected geometry.
     */
    public void onPrinciplePlacementInRootThing2D(ToViewCoordinateTransform faceTrans, boolean placedFromEditor, boolean placedOnBottom)
    {
        //fix the bounds, recalc the face presentation local coordinates
        EditorPlacementUtils.doLocalPresentationCorrections( this, faceTrans );

        super.onPrinciplePlacementInRootThing2D(faceTrans, placedFromEditor, placedOnBottom);
    }

    /**
     * Acts only when the line sits in a face. For each axis the face transform flips relative to
     * 3D, the local geometry is reflected on that axis and the matching attachment scale factor is
     * negated.
     */
    public void onDrewInFace()
    {
        if (getContainingFace() != null) {
            boolean[] flips = getContainingFace().getFaceTrans().getFlipsRelativeTo3D();
                if ( flips[0] ){
                    localGeometryComponent.getLocalGeometryModifier().reflectX();
                    getAttach2D().getScaleFactor().getX().scale(-1);
                }
                if ( flips[1] ) {
                    localGeometryComponent.getLocalGeometryModifier().reflectY();
                    getAttach2D().getScaleFactor().getY().scale(-1);
                }
        }
    }

    //endregion

    public String toString()
    {
        return "Line{" + "end=" + end + '}';
    }

    /**
     * A line encloses no area here, so 0 is returned.
     */
    @Override
    public double calcArea() {
        return 0;
    }

    @Override
    public boolean hasConsecutiveLineSegments() {
        return false;
    }

    public boolean hasConsecutiveLines() {
        return false;
    }

}
