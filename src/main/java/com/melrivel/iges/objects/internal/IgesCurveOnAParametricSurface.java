package com.melrivel.iges.objects.internal;

import com.melrivel.iges.internal.PaddedVariable;

/**
 * Pointers to the surface and the two curves are written as zero when not set, so the later
 * parameters keep their positions.
 */
public class IgesCurveOnAParametricSurface extends IgesCurve
{
    private final PaddedVariable surfaceCreationMethod;

    private IgesSurface surface;

    private IgesCurve parametricCurve;
    private IgesCurve planarCurve;

    private final PaddedVariable preferredRepresentation;



    // The entity type number is 142 according to the IGES specification.
    // --------------------------------------------------------------------
    public IgesCurveOnAParametricSurface()
    {
        super( new PaddedVariable( IgesEntityTypes.CURVE_ON_A_PARAMETRIC_SURFACE ) );

        surfaceCreationMethod = new PaddedVariable( 0 );

        surface = null;

        parametricCurve = null;
        planarCurve = null;

        preferredRepresentation = new PaddedVariable( 0 );
    }



    @Override
    public void validateParameterData()
    {
              // Clear first so repeated writes do not duplicate parameters.
              getParameterData().clearEntityParamVars();

        getParameterData().addEntityParamVar( surfaceCreationMethod );

        // Each referenced entity is validated before its sequence is written so its own data is
        // current.
        addPointerOrZero( surface );
        addPointerOrZero( parametricCurve );
        addPointerOrZero( planarCurve );

        // The field is final and set in the constructor, so this check always passes.
        if ( null != preferredRepresentation )
        {
            getParameterData().addEntityParamVar( preferredRepresentation );
        }
    }

    private void addPointerOrZero( IgesEntity entity )
    {
        if ( null != entity )
        {
            entity.validateParameterData();
            getParameterData().addEntityParamVar( entity.getDirectoryEntry().getSequence() );
        }
        else
        {
            getParameterData().addEntityParamVar( new PaddedVariable( "0" ) );
        }
    }



    // Parameter 1: Creation
    // Curve Creation Method
    // -----------------------------------------------------------------------
    public PaddedVariable getSurfaceCreationMethod()
    {
        return surfaceCreationMethod;
    }

    public void setSurfaceCreationMethod( int surfaceCreationMethod )
    {
        this.surfaceCreationMethod.setValStr( surfaceCreationMethod );
    }



    // Parameter 2: Parent
    // Surface entity of which this curve is a part
    // -----------------------------------------------------------------------
    public IgesSurface getSurface()
    {
        return surface;
    }

    public void setSurface( IgesSurface surface )
    {
        this.surface = surface;
    }



    // Parameter 3: P-Curve
    // Pointer to the curve in parameter space (a curve entity)
    // -----------------------------------------------------------------------
    public IgesCurve getParametricCurve()
    {
        return parametricCurve;
    }

    public void setParametricCurve( IgesCurve parametricCurve )
    {
        this.parametricCurve = parametricCurve;
    }



    // Parameter 4: Model
    // Pointer to the curve in model space (a curve entity)
    // -----------------------------------------------------------------------
    public IgesCurve getPlanarCurve()
    {
        return planarCurve;
    }

    public void setPlanarCurve( IgesCurve planarCurve )
    {
        this.planarCurve = planarCurve;
    }



    // Parameter 5: Preference
    // -----------------------------------------------------------------------
    public PaddedVariable getPreferredRepresentation()
    {
        return preferredRepresentation;
    }

    public void setPreferredRepresentation( int preferredRepresentation )
    {
        this.preferredRepresentation.setValStr( preferredRepresentation );
    }
}
