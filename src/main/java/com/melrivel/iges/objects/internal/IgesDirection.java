package com.melrivel.iges.objects.internal;

import com.melrivel.iges.internal.PaddedVariable;

/**
 * Direction vector written as three numeric parameters XD, YD, ZD.
 */
public class IgesDirection extends IgesEntity
{
    private final PaddedVariable xDir;         // X dimension of the direction in terms of the global coordinate system
    private final PaddedVariable yDir;         // Y dimension of the direction in terms of the global coordinate system
    private final PaddedVariable zDir;         // Z dimension of the direction in terms of the global coordinate system



    // The entity type number is 123 according to the IGES specification.
    // --------------------------------------------------------------------
    public IgesDirection()
    {
        super( new PaddedVariable( IgesEntityTypes.DIRECTION ) );

        xDir = new PaddedVariable();
        yDir = new PaddedVariable();
        zDir = new PaddedVariable();
    }



    /**
     * The array must hold at least three values; only the first three are used.
     */
    public IgesDirection( double[] dir )
    {
        super( new PaddedVariable( IgesEntityTypes.DIRECTION ) );

        xDir = new PaddedVariable( dir[0] );
        yDir = new PaddedVariable( dir[1] );
        zDir = new PaddedVariable( dir[2] );
    }



    @Override
    public void validateParameterData()
    {
              // Clear first so repeated writes do not duplicate the three components.
              getParameterData().clearEntityParamVars();

        getParameterData().addEntityParamVar( xDir );
        getParameterData().addEntityParamVar( yDir );
        getParameterData().addEntityParamVar( zDir );
    }


    // Parameter 1: XD
    // Parameter 2: YD
    // Parameter 3: ZD
    // -----------------------------------------------------------------------
    public PaddedVariable getxDir()
    {
        return xDir;
    }

    public PaddedVariable getyDir()
    {
        return yDir;
    }

    public PaddedVariable getzDir()
    {
        return zDir;
    }

    /**
     * Only the first three entries are read; shorter arrays throw.
     */
    public void setDirectionVec( double[] dir )
    {
        this.xDir.setValStr( Double.toString( dir[0] ) );
        this.yDir.setValStr( Double.toString( dir[1] ) );
        this.zDir.setValStr( Double.toString( dir[2] ) );
    }
}
