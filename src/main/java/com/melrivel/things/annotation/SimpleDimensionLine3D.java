/*
 * Draws a 3D annotation that measures the straight-line distance between two endpoints and prints
 * that length at the midpoint. It can also draw the X, Y and Z parts of that distance as separate
 * colored dimension lines that step from the first point to the second. Either endpoint can be
 * pinned to a SnapPt3D by ID: the snap setters look the point up in the top assembly and overwrite
 * the stored endpoint, and while pinned the plain point setters do nothing. A shaft-plus-arrowhead
 * solid is rebuilt as the camera moves, so its thickness follows the viewing distance, and the
 * attach point's rotation is updated to aim that solid along the line. Instances are built
 * directly, copied, or read from a YAML attribute map, and stored snap IDs are resolved again
 * after the first render.
 */
package com.melrivel.things.annotation;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.space.Point3D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.relativeplace.AttachPt;
import com.melrivel.things.attachments.relativeplace.SolidMatePt;
import com.melrivel.things.components.CompositeSurfaceFactory;
import com.melrivel.things.components.GeometryComponent3D;
import com.melrivel.things.loaders.AnnotationLoader;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.SnapPt3D;
import com.melrivel.things.solids.compositesolid.CompositeSolid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.visitors.ClassCollector;
import com.melrivel.units.user.DisplayUnitProvider;
import com.melrivel.utils.ArrayHelpers;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;
import com.melrivel.viewer.rendering.gl.shapes.GLBoundaryShape;

import java.awt.Color;
import java.awt.Font;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.math3.exception.MathIllegalArgumentException;
import org.apache.commons.math3.geometry.euclidean.threed.CardanEulerSingularityException;
import org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;

public class SimpleDimensionLine3D extends Annotation3D implements CameraDependent {

    /**
     * Endpoints are held in the parent's frame; getP1In, getP2In and getComponentsIn carry them
     * into another thing's frame through the parent's coordinate transformer.
     */
    private Point3D firstPoint;
    private Point3D secondPoint;
    /**
     * ID of the SnapPt3D this end is pinned to; while it is non-null, setFirstPoint ignores new
     * points.
     */
    private String firstSnapID;
    private String secondSnapID;
    /**
     * Shaft and arrowhead solids are created on the first recalcShape call and resized in place on
     * later calls.
     */
    private Cylinder dimLine;
    private Cylinder dimCone;
    /**
     * Holds the shaft and arrowhead solids and backs the geometry component, the 3D bounds and the
     * view and real minima.
     */
    private final CompositeSolid dimensionLine;
    /**
     * The per-axis leg colors are progressively darker reds, so the X, Y and Z legs drawn by draw
     * can be told apart.
     */
    private final Color xAxisColor = Color.RED;
    private final Color yAxisColor = Color.RED.darker().darker();
    private final Color zAxisColor = Color.RED.darker().darker().darker().darker();
    private boolean showComponents;
    /**
     * Look-distance factor at the last rebuild; it starts at 0, and updateForView compares against
     * it to skip rebuilds after small camera moves.
     */
    private double oldLookDis;

    public SimpleDimensionLine3D( String text,
                                  Font font,
                                  Parser p  ) {
        // Both endpoints start at the origin with component legs shown; the composite solid stays
        // empty until recalcShape fills it.
        super( text, font, p );
        firstPoint = new Point3D( 0.0, 0.0, 0.0 );
        secondPoint = new Point3D( 0.0, 0.0, 0.0 );
        showComponents = true;

        dimensionLine = new CompositeSolid( "SimpleDimensionLine", getParser() );
        setDisplayName( "SimpleDimensionLine" );

        getColorComponent().setUseOverrideColorForFill( true );

        geometryComponent = Optional.of( new GeometryComponent3D( dimensionLine,
                                                                  new CompositeSurfaceFactory() ) );
    }
    
    private SimpleDimensionLine3D( String textStr,
                                   String fontFamily,
                                   String fontStyleStr, 
                                   String fontSize,
                                   Parser p ) throws BadFormulaException {
        // Used only by import: the superclass builds the text and font from string fields and may
        // reject them with BadFormulaException, which makeInstanceForImport catches.
        super( textStr,
               fontFamily,
               fontStyleStr,
               fontSize,
               p );
        firstPoint = new Point3D( 0.0, 0.0, 0.0 );
        secondPoint = new Point3D( 0.0, 0.0, 0.0 );
        showComponents = true;

        dimensionLine = new CompositeSolid( "SimpleDimensionLine", getParser() );
        setDisplayName( "SimpleDimensionLine" );

        getColorComponent().setUseOverrideColorForFill( true );

        geometryComponent = Optional.of( new GeometryComponent3D( dimensionLine,
                new CompositeSurfaceFactory() ) );
    }

    public SimpleDimensionLine3D( SimpleDimensionLine3D other ) {
        super( other );
        // The copy holds the same Point3D objects as the source, not new ones, and its snap IDs
        // start as null; a fresh empty composite solid is made so the copy's shape is rebuilt
        // separately.
        this.firstPoint = other.firstPoint;
        this.secondPoint = other.secondPoint;
        this.showComponents = other.showComponents;

        dimensionLine = new CompositeSolid( "SimpleDimensionLine", getParser() );
        setDisplayName( "SimpleDimensionLine" );

        getColorComponent().setUseOverrideColorForFill( true );

        geometryComponent = Optional.of( new GeometryComponent3D( dimensionLine,
                                                                  new CompositeSurfaceFactory() ) );
    }

    @Override 
    public SimpleDimensionLine3D copy() {
       return new SimpleDimensionLine3D( this );
    }

    @Override
    public SimpleDimensionLine3D clone() throws CloneNotSupportedException {
        super.clone(); //this checks whether the object can actually be cloned

        SimpleDimensionLine3D simpleDimLine = copy();

        return simpleDimLine;
    }

    @Override
    public void unClone( Object copy ) {
        assert copy instanceof SimpleDimensionLine3D : "Trying to unclone a SimpleDimensionLine3D from a non-SimpleDimensionLine3D";
        SimpleDimensionLine3D annotation = (SimpleDimensionLine3D) copy;
        this.manager = annotation.getManager();
        this.manager.remove( annotation ); 
        this.manager.add( this );
        this.textAttributes = annotation.textAttributes;
        this.userEditedFontSize = annotation.userEditedFontSize;
        this.textColor = annotation.textColor;
        this.firstPoint = new Point3D( annotation.firstPoint.getArray() );
        this.secondPoint = new Point3D( annotation.secondPoint.getArray() );

        this.setFirstSnapID( annotation.firstSnapID );
        this.setSecondSnapID( annotation.secondSnapID );
    }

    /**
     * Reads content and font keys unconditionally, so those must be present. Points and snap IDs
     * are optional. The instance may be null if the text formula is bad, and then null is
     * returned.
     */
    public static SimpleDimensionLine3D importYAML( Thing3D parent,
                                    Map<String, Object> attributeMap,
                                    Parser p ) {
        // The factory returns null only when the text formula is rejected, and in that case
        // nothing else is imported.
        SimpleDimensionLine3D simpleDimLine = makeInstanceForImport( attributeMap, p );
        if ( null == simpleDimLine ) {
            return null;
        }
        importHelperYAML( simpleDimLine, attributeMap );
        AnnotationLoader.importHelperYAML( simpleDimLine, attributeMap, p );

        // Points are stored as strings read with parseDoubleArray; when a key is missing that end
        // stays at the origin.
        if ( attributeMap.containsKey( "firstPoint" ) ) {
            String firstPointStr = attributeMap.get( "firstPoint" ).toString();
            simpleDimLine.firstPoint = new Point3D( ArrayHelpers.parseDoubleArray( firstPointStr ) );

        }

        if ( attributeMap.containsKey( "secondPoint" ) ) {
            String secondPointStr = attributeMap.get( "secondPoint" ).toString();
            simpleDimLine.secondPoint = new Point3D( ArrayHelpers.parseDoubleArray( secondPointStr ) );

        }   

        // Snap IDs are stored as they are, without a lookup; conversionsAfterFirstTimeRender later
        // moves the endpoints onto the snap points.
        if ( attributeMap.containsKey( "firstSnapID" ) ) {
            simpleDimLine.firstSnapID = attributeMap.get( "firstSnapID" ).toString();

        }

        if ( attributeMap.containsKey( "secondSnapID" ) ) {
            simpleDimLine.secondSnapID = attributeMap.get( "secondSnapID" ).toString();

        }

        if ( attributeMap.containsKey( "showComponents" ) ) {
            simpleDimLine.showComponents = Boolean.parseBoolean( attributeMap.get( "showComponents" ).toString() );

        }

        // Attach points and connections are restored last, after the fields of this class have
        // been set.
        importAttachPtsYAML( simpleDimLine, (List<Map<String, Object>>) attributeMap.get( "AttachPts" ), p );
        importConnectionsYAML( parent, simpleDimLine, (List<Map<String, Object>>) attributeMap.get( "Connections" ), p );

        return simpleDimLine;
    }

    @Override
    public void conversionsAfterFirstTimeRender() {
        setFirstSnapID( firstSnapID );
        setSecondSnapID( secondSnapID );
    }

    /**
     * The content and font keys are read without checks, so a missing one throws
     * NullPointerException from toString; a formula error is only logged as minor, and null is
     * returned.
     */
    protected static SimpleDimensionLine3D makeInstanceForImport( Map<String, Object> attributeMap, Parser p ) {
        SimpleDimensionLine3D t = null;
        String textStr = attributeMap.get( "content" ).toString();
        String fontFamily = attributeMap.get( "fontFamily" ).toString();
        String fontStyleStr = attributeMap.get( "fontStyle" ).toString();
        String fontSize = attributeMap.get( "fontSize" ).toString();
        try {
            t = new SimpleDimensionLine3D( textStr, fontFamily, fontStyleStr, fontSize, p );
        } catch ( BadFormulaException ex ) {
            Logger.getInstance().addEntry( "minor", "Bad formula in text element: " + ex.getMessage() );
        }
        return t;
    }

    @Override
    public void draw(GLInstance gLInstance, boolean selectionRender) {
        // Draws only in normal (non-selection) passes, when annotations are enabled and a top
        // thing to render exists. Both endpoints are first brought into that thing's frame, so the
        // printed length is measured in that frame.
        Optional<Thing3D> root = gLInstance.getTopThingToRender();

        if ( root.isPresent() ) {
            if ( !selectionRender &&    
                 gLInstance.getGlDrawOptions().doDraw( this ) &&
                 gLInstance.getGlDrawOptions().showAnnotations3D ) {

                double[] p1 = getP1In( root.get() );
                double[] p2 = getP2In( root.get() );

                double[] mainLine = VecMath.subtract( p2, p1 );
                double length = VecMath.magnitude( mainLine );
                double[] midPoint = VecMath.add( p1, VecMath.scale( mainLine, 0.5 ) );
                // The number of digits comes from the display-unit settings; with 2 digits, a
                // length of 3.14159 prints as "3.14".
                int numDecimals = Guicer.getInjector().getInstance( DisplayUnitProvider.class ).displayDigits();

                // Visibility colors are judged against this annotation's own attach face, or the
                // root's initial face when there is none.
                ThickFace face = ( getInitialFace() == null ? root.get().getInitialFace() : getInitialFace() );
                
                Color textColor = gLInstance.getVisibleTextColor( face );

                GLRenderFactory.renderText( String.format( "%." + numDecimals + "f", length ), 
                                            getTextFont(), 
                                            gLInstance.getVisibleTextColor( face ), 
                                            midPoint, 
                                            gLInstance );

                // The legs form a staircase from p1 to p2: X starts at p1, Y starts at (p2x, p1y,
                // p1z) and Z starts at (p2x, p2y, p1z). Example: p1 = (0,0,0) and p2 = (3,4,0)
                // give an X leg of 3 with its midpoint at (1.5,0,0) and a Y leg of 4 with its
                // midpoint at (3,2,0); the Z leg is skipped.
                if ( showComponents ) {
                    //draw x component
                    double[] xLine = new double[] { mainLine[0], 0, 0 };
                    length = Math.abs( mainLine[0] );
                    // Legs within 0.005 of zero are not drawn, which also keeps normalize from
                    // ever receiving a zero vector.
                    if ( !ScalarMath.equalAsPrimitives( 0.0, length, 0.005 ) ) { //check length
                        midPoint = new double[] { p1[0] + ( mainLine[0] / 2.0 ),
                                                           p1[1],
                                                           p1[2]
                        };

                        double[] dir = VecMath.normalize( xLine );

                        Color lineColor = gLInstance.getVisibleDecorationColor( xAxisColor, face );
                        
                        GLRenderFactory.renderDimensionLine( gLInstance,
                                                             lineColor,
                                                             textColor,
                                                             dir,
                                                             length,
                                                             numDecimals,
                                                             midPoint,
                                                             p1,
                                                             getTextFont() );
                    }

                    //draw y component
                    double[] yLine = new double[] { 0, mainLine[1], 0 };
                    length = Math.abs( mainLine[1] );
                    // Same tolerance test as the X leg; the Y leg is placed at the x-coordinate of
                    // p2.
                    if ( !ScalarMath.equalAsPrimitives( 0.0, length, 0.005 ) ) { //check length
                        midPoint = new double[] { p2[0],
                                                           p1[1] + ( mainLine[1] / 2.0 ),
                                                           p1[2]
                        };


                        double[] dir = VecMath.normalize( yLine );

                        Color lineColor = gLInstance.getVisibleDecorationColor( yAxisColor, face );

                        GLRenderFactory.renderDimensionLine( gLInstance, 
                                                             lineColor, 
                                                             textColor,
                                                             dir, 
                                                             length, 
                                                             numDecimals, 
                                                             midPoint, 
                                                             new double[] { p2[0], p1[1], p1[2] }, 
                                                             getTextFont() );
                    }

                    //draw z component
                    double[] zLine = new double[] { 0, 0, mainLine[2] };
                    length = Math.abs( mainLine[2] );
                    // The Z leg is the last step and ends exactly at p2.
                    if ( !ScalarMath.equalAsPrimitives( 0.0, length, 0.005 ) ) { //check length
                        midPoint = new double[] { p2[0],
                                                           p2[1],
                                                           p1[2] + ( mainLine[2] / 2.0 )
                        };

                        double[] dir = VecMath.normalize( zLine );

                        Color lineColor = gLInstance.getVisibleDecorationColor( zAxisColor, face );

                        GLRenderFactory.renderDimensionLine( gLInstance, 
                                                             lineColor,
                                                             textColor,
                                                             dir, 
                                                             length, 
                                                             numDecimals, 
                                                             midPoint, 
                                                             new double[] { p2[0], p2[1], p1[2] }, 
                                                             getTextFont() );
                    }
                }
            }
        }
    }

    @Override
    public String getText() {
        // Uses getMagnitude, the length between the stored points in the parent's frame, not the
        // root-frame length that draw prints.
        int numDecimals = Guicer.getInjector().getInstance( DisplayUnitProvider.class ).displayDigits();
        return String.format( "%." + numDecimals + "f", getMagnitude() );
    }

    @Override
    public void setText( String text ) {

    }

    @Override
    public GLBoundaryShape get3DBounds(GLInstance glInstance) {
        return dimensionLine.get3DBounds( glInstance );
    }

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public boolean draw3D(GLInstance glInstance, boolean selectionRender) {
        // Reports that the composite solid should be drawn whenever it exists.
        if ( null != dimensionLine ) {
            return true;
        }
        return false;
    }

    /**
     * @return the showComponents
     */
    public boolean isShowComponents() {
        return showComponents;
    }

    /**
     * @param showComponents the showComponents to set
     */
    public void setShowComponents( boolean showComponents ) {
        this.showComponents = showComponents;
    }

    /**
     * Works on float arrays, so the result carries float precision.
     */
    public double getMagnitude() {
        return VecMath.magnitude( VecMath.subtract( secondPoint.getArrayF(), 
                                                    firstPoint.getArrayF() ) );
    }

    public double[] getComponentsIn( Thing3D thing ) {
        double[] p1 = firstPoint.getArray();
        double[] p2 = secondPoint.getArray();

        // Both ends are transformed with the same connection type and flag, and their difference
        // gives the per-axis offsets in the target thing's frame.
        double[] p1FIn = getParent().getCoordinateTransformerD().getLocationRelativeTo( p1, 
                                                                                        thing, 
                                                                                        Connectable.CONNECTION_TYPE.AS_IS, 
                                                                                        true );
        double[] p2FIn = getParent().getCoordinateTransformerD().getLocationRelativeTo( p2, 
                                                                                        thing, 
                                                                                        Connectable.CONNECTION_TYPE.AS_IS, 
                                                                                        true );


        return VecMath.subtract( p2FIn, p1FIn );
    }

    public double[] getP1In( Thing3D thing ) {
        double[] p1 = firstPoint.getArray();
        double[] p1In = getParent().getCoordinateTransformerD().getLocationRelativeTo( p1, 
                                                                                        thing, 
                                                                                        Connectable.CONNECTION_TYPE.AS_IS, 
                                                                                        true );
        return p1In;
    }

    public double[] getP2In( Thing3D thing ) {
        double[] p2 = secondPoint.getArray();
        double[] p2In = getParent().getCoordinateTransformerD().getLocationRelativeTo( p2, 
                                                                                        thing, 
                                                                                        Connectable.CONNECTION_TYPE.AS_IS, 
                                                                                        true );
        return p2In;
    }

    /**
     * @return the firstPoint
     */
    public Point3D getFirstPoint() {
        return firstPoint;
    }

    /**
     * @param firstPoint the firstPoint to set
     */
    public void setFirstPoint( Point3D firstPoint ) {
        // Has no effect while this end is pinned; call clearFirstSnapID first to move it by hand.
        // Unlike setSecondPoint, this does not update the connection rotation.
        if ( null == firstSnapID ) {
            this.firstPoint = firstPoint;
        }
    }

    /**
     * @return the secondPoint
     */
    public Point3D getSecondPoint() {
        return secondPoint;
    }

    /**
     * @param secondPoint the secondPoint to set
     */
    public void setSecondPoint( Point3D secondPoint ) {
        // A new end point also changes the direction, so the attach point's rotation is
        // recomputed.
        if ( null == secondSnapID ) {
            this.secondPoint = secondPoint;

            updateConnectionRotation();
        }

    }

    public void setFirstSnapID( String firstSnapID ) {
        // With no top assembly, this returns without changing anything.
        Optional<Assembly> parentAssembly = getTopAssembly();
        if ( false == parentAssembly.isPresent() ) return;

        List<SnapPt3D> snapPts = ClassCollector.findTransientThingByClassAndIDIn( parentAssembly.get(),
                                                                                  SnapPt3D.class,
                                                                                  firstSnapID );
         //final validation
        if ( false == snapPts.isEmpty() ) {
            this.firstSnapID = firstSnapID;
            double[] pointStart = new double[] { 0, 0, 0 };
            pointStart = snapPts.get( 0 ).getCoordinateTransformerD().getLocationRelativeTo( pointStart,     
                                                                                             ThingInterrogator.getParentSheetPart( parentAssembly.get(), snapPts.get( 0 ) ),
                                                                                             Connectable.CONNECTION_TYPE.AS_IS,
                                                                                             false );
            this.firstPoint = new Point3D( pointStart );
        }
    }

    public void setSecondSnapID( String secondSnapID ) {
        Optional<Assembly> parentAssembly = getTopAssembly();
        // Follows the same lookup rules as setFirstSnapID, then also recomputes the connection
        // rotation.
        if ( false == parentAssembly.isPresent() ) return;

        List<SnapPt3D> snapPts = ClassCollector.findTransientThingByClassAndIDIn( parentAssembly.get(),
                                                                                  SnapPt3D.class,
                                                                                  secondSnapID );
        //final validation
        if ( false == snapPts.isEmpty() ) {
            this.secondSnapID = secondSnapID;

            double[] pointEnd = new double[] { 0, 0, 0 };
            pointEnd = snapPts.get( 0 ).getCoordinateTransformerD().getLocationRelativeTo( pointEnd,     
                                                                                           ThingInterrogator.getParentSheetPart( parentAssembly.get(), snapPts.get( 0 ) ),
                                                                                           Connectable.CONNECTION_TYPE.AS_IS,
                                                                                           false );
            this.secondPoint = new Point3D( pointEnd );

            updateConnectionRotation();
        }
    }

    public void clearSecondSnapID() {
        // Only unpins this end; the point stays where the snap point put it.
        this.secondSnapID = null;
    }

    public void clearFirstSnapID() {
        this.firstSnapID = null;
    }

    private double[] getDir() {
        // Points from the second endpoint toward the first; updateConnectionRotation turns +Z onto
        // this direction.
        return VecMath.subtract( firstPoint.getArray(), secondPoint.getArray() );
    }



    @Override
    public void updateForView( GLInstance gLInstance ) {
        double lookDis = getLookDisFactor( gLInstance );
        // Rebuilds only when the factor has changed by more than 0.5 since the last rebuild.
        // Example: a change from 10 to 10.3 is skipped, while a change from 10 to 10.6 rebuilds.
        if ( ScalarMath.distance( oldLookDis, lookDis ) > 0.5|| null == dimensionLine ) {
            recalcShape( lookDis, gLInstance );
        }
    }

    /**
     * A quarter of the camera's distance to the second endpoint, measured in the root frame when a
     * root exists and otherwise from the stored point using float arrays.
     */
    public double getLookDisFactor( GLInstance gLInstance ) {
        ViewPoint viewPoint = gLInstance.getCamera().getProperties().getCurrentViewPoint();
        Optional<Thing3D> root = gLInstance.getTopThingToRender();
        if ( root.isPresent() ) {
            return VecMath.magnitude( VecMath.subtract( viewPoint.getCameraPoint(), 
                                                        getP2In( root.get() ) ) ) / 4.0;
        }
        return VecMath.magnitude( VecMath.subtract( viewPoint.getCameraPointF(), 
                                                    secondPoint.getArrayF() ) ) / 4f;
    }

    /**
     * The shaft diameter is 1% of lookDis, and the arrowhead's length and width are five times
     * that; the shaft is shortened by the arrow length so that shaft plus arrowhead span the point
     * distance. Example: lookDis 40 gives a diameter of 0.4 and an arrow of 2.0, so a distance of
     * 10 gives a shaft of 8 and a cone offset of -8.
     */
    public void recalcShape( double lookDis, GLInstance gLInstance ) {
        oldLookDis = lookDis;
        // Queues the old buffers for destruction before the solids change.
        gLInstance.addThingVBOsToDestroy( this );

        double diam =  0.01f * lookDis;
        double length = VecMath.magnitude( VecMath.subtract( secondPoint.getArray(), 
                                                                       firstPoint.getArray() ) );
        double arrowLength = diam * 5;
        double arrowWidth = diam * 5;

        length -= arrowLength;
        if ( null == dimLine ) {
            dimLine = new Cylinder( "SimpleDimLine", length, diam, diam, 0, false, getParser() );
        } else {
            dimLine.setHeight( length );
            dimLine.setDiam( diam );
            dimLine.setTopDiam( diam );
        }

        if ( null == dimCone ) {
            dimCone = new Cylinder( "SimpleDimLineCone", arrowLength, arrowWidth, 0, 0, false, getParser() );
            // The cone's offset is the negative shaft length, so its placement follows the shaft
            // as the shaft is resized.
            dimCone.setOffsetDistance( new Value( -length, getParser() ) );
        } else {
            dimCone.setHeight( arrowLength );
            dimCone.setDiam( arrowWidth );
            dimCone.setTopDiam( 0 );
            dimCone.getOffsetDistance().setValStr( -length );
        }

        // Cleared and refilled on each call, so the composite always holds exactly these two
        // solids.
        dimensionLine.clearSolids();
        dimensionLine.addSolid( dimLine );
        dimensionLine.addSolid( dimCone );

        dimensionLine.getColorComponent().setUseOverrideColorForFill( true );

        ThickFace face = getInitialFace();

        if ( face == null ) {
            Optional<Thing3D> root = gLInstance.getTopThingToRender();

            if ( root.isPresent() ) {
                face = root.get().getInitialFace();
            }
        }
        // With no face found, the previous override color is kept.
        if ( null != face ) {
            dimensionLine.getColorComponent().setColorOverride( gLInstance.getVisibleDecorationColor( Color.BLUE, 
                                                                                                      face ) );
        }
        // The new VBO ID keys fresh buffers for the rebuilt solids, paired with the buffers queued
        // for destruction above.
        setSolidsVBOID( UUID.randomUUID().toString() );

        getBoundaryComponent().ifPresent(component -> component.doRegen());
        getGeometryComponent().ifPresent(component -> component.doRegen());
    }

    @Override
    public String getDescriptiveLabel() {
        return "Simple DimensionLine3D";
    }

    @Override
    public Point3D getViewMinima() {
        Point3D minima;

        if ( null != dimensionLine ) {
            minima = dimensionLine.getViewMinima();
        } else {
            minima = new Point3D();
        }

        return minima;
    }

    @Override
    public double[] getRealMinima( Connectable.CONNECTION_TYPE connectionType ) {
        double[] minima;

        if ( null != dimensionLine ) {
            minima = dimensionLine.getRealMinima( connectionType );
        } else {
            minima = new double[3];
        }

        return minima;
    }

    @Override
    public ThickFace getInitialFace() {
        //for simple dimension line, the face is the
        //face of its parent SolidMatePt
        return getAttachPts().get(0)
                .getConnection().getParentFace().orElse(null);
    }

    /**
     * Acts only when there is exactly one attach point. It computes XYZ Euler angles that turn +Z
     * onto getDir, converts them from radians to degrees (pi/2 becomes 90), writes them into the
     * SolidMatePt, then regenerates the transform and bounds. A parallel or anti-parallel
     * direction throws and leaves the previous rotation; gimbal lock is only logged.
     */
    private void updateConnectionRotation() {
        if ( getAttachPts().size() == 1 ) {
            //this should be a connectable
            AttachPt attachPt = getAttachPts().get( 0 ).getConnection().getParentPt();

            try {
                double[] rotAround = VecMath.calcEulerRotations( new double[] { 0, 0, 1 }, 
                                                                 getDir(),
                                                                 RotationOrder.XYZ );
                ( (SolidMatePt) attachPt ).getRotAroundX().setValStr( rotAround[0] * 180 / Math.PI );
                ( (SolidMatePt) attachPt ).getRotAroundY().setValStr( rotAround[1] * 180 / Math.PI );
                ( (SolidMatePt) attachPt ).getRotAroundZ().setValStr( rotAround[2] * 180 / Math.PI );

                getTransformationComponent().doRegen();

                getBoundaryComponent().ifPresent(component -> component.doRegen());
            } catch ( MathIllegalArgumentException ex ) {
                //assume either parallel or anti-parallel
            } catch ( CardanEulerSingularityException ex ) {
                 Logger.getInstance().addEntry( "silly", "Gimbal Locked" );
            }
        }
    }

    @Override
    public boolean isHoverable() {
        return true;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    /**
     * @return the firstSnapID
     */
    public String getFirstSnapID() {
        return firstSnapID;
    }

    /**
     * @return the secondSnapID
     */
    public String getSecondSnapID() {
        return secondSnapID;
    }

}
