package com.melrivel.iges.objects.internal;

import com.melrivel.iges.internal.PaddedVariable;

/**
 * Arc entity written as seven numeric parameters in the fixed order Z, XT, YT, X1, Y1, X2, Y2, all
 * in the arc's own plane at height Z.
 */
public class IgesCircularArc extends IgesCurve
{
    private final PaddedVariable z = new PaddedVariable();      // The Z displacement of the arc plane.
    private final PaddedVariable centerX = new PaddedVariable(); // The X and Y coordinates of
    private final PaddedVariable centerY = new PaddedVariable(); // the centre

    private final PaddedVariable startX = new PaddedVariable();  // The X and Y coordinates of
    private final PaddedVariable startY = new PaddedVariable();  // the start position

    private final PaddedVariable endX = new PaddedVariable();    // and the X and Y coordinates of
    private final PaddedVariable endY = new PaddedVariable();    // the end position


    // The entity type number is 100 according to the IGES specification.
    // --------------------------------------------------------------------
    public IgesCircularArc()
    {
        super( new PaddedVariable(IgesEntityTypes.CIRCULAR_ARC) );
    }



    @Override
    public void validateParameterData()
    {
              // Clearing first makes the method repeatable; without it every write would append a
              // second copy of the seven parameters.
              getParameterData().clearEntityParamVars();

        // The order of these additions is the order written to the file, so reordering them
        // changes the meaning of every value.
        getParameterData().addEntityParamVar( z );                              // Z
        getParameterData().addEntityParamVar( centerX );                        // XT
        getParameterData().addEntityParamVar( centerY );                        // YT
        getParameterData().addEntityParamVar( startX );                         // X1
        getParameterData().addEntityParamVar( startY );                         // Y1
        getParameterData().addEntityParamVar( endX );                           // X2
        getParameterData().addEntityParamVar( endY );                           // Y2
    }



    // Parameter 1: Z
    // The Z value
    // -----------------------------------------------------------------------
    public PaddedVariable getZ()
    {
        return z;
    }

    public void setZ( double z )
    {
        this.z.setValStr( z );
    }

    public void setZ( float z )
    {
        this.z.setValStr( z );
    }



    // Parameter 2: XT, YT - the center
    // The X center coordinate
    // The Y center coordinate
    // -----------------------------------------------------------------------
    public PaddedVariable getCenterX()
    {
        return centerX;
    }

    public PaddedVariable getCenterY()
    {
        return centerY;
    }

    /**
     * Only indices 0 and 1 are read; an array shorter than two elements throws, and extra elements
     * are ignored.
     */
    public void setCenter( double[] center )
    {
        this.centerX.setValStr( center[0] );
        this.centerY.setValStr( center[1] );
    }



    // Parameter 3: X1, Y1 - the start
    // The X coordinate of the start position
    // The Y coordinate of the start position
    // -----------------------------------------------------------------------
    public PaddedVariable getStartX()
    {
        return startX;
    }

    public PaddedVariable getStartY()
    {
        return startY;
    }

    /**
     * Same two-element rule as setCenter; the start point should lie on the circle defined by the
     * centre.
     */
    public void setStart( double[] start )
    {
        startX.setValStr( start[0] );
        startY.setValStr( start[1] );
    }



    // Parameter 4: X2, Y2 - the end
    // The X coordinate of the end position
    // The Y coordinate of the end position
    // -----------------------------------------------------------------------
    public PaddedVariable getEndX()
    {
        return endX;
    }

    public PaddedVariable getEndY()
    {
        return endY;
    }

    /**
     * Same two-element rule as setStart; the end point should lie on the same circle as the start.
     */
    public void setEnd( double[] end )
    {
        endX.setValStr( end[0] );
        endY.setValStr( end[1] );
    }
}
