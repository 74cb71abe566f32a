/*
 * Holds a conic arc entity (type 104): six coefficients taken from a Conic, a Z plane
 * displacement, and start and end points in that plane. Every value is a final PaddedVariable
 * created in the constructor. Setters overwrite its text in place, so a variable obtained from a
 * getter reflects later setter calls. validateParameterData emits the eleven values in a fixed
 * order that is the entity's parameter order.
 */
package com.melrivel.iges.objects.internal;

import com.melrivel.geom.twodimensional.Conic;
import com.melrivel.iges.internal.PaddedVariable;

public class IgesConic extends IgesCurve
{
    private final PaddedVariable A;
    private final PaddedVariable B;
    private final PaddedVariable C;
    private final PaddedVariable D;
    private final PaddedVariable E;
    private final PaddedVariable F;
    private final PaddedVariable z;
    private final PaddedVariable startX;
    private final PaddedVariable startY;
    private final PaddedVariable endX;
    private final PaddedVariable endY;



    /**
     * Requires a non-null conic and start and end arrays of at least two elements, read as x then
     * y. A shorter array throws ArrayIndexOutOfBoundsException and a null one throws
     * NullPointerException.
     */
    public IgesConic( Conic conic, double[] s, double[] e, float z )
    {
        super( new PaddedVariable( IgesEntityTypes.CONIC ) );

        this.A = new PaddedVariable( conic.getA() );
        this.B = new PaddedVariable( conic.getB() );
        this.C = new PaddedVariable( conic.getC() );
        this.D = new PaddedVariable( conic.getD() );
        this.E = new PaddedVariable( conic.getE() );
        this.F = new PaddedVariable( conic.getF() );
        this.z = new PaddedVariable( z );
        this.startX = new PaddedVariable( s[0] );
        this.startY = new PaddedVariable( s[1] );
        this.endX = new PaddedVariable( e[0] );
        this.endY = new PaddedVariable( e[1] );
    }



    @Override
    public void validateParameterData()
    {
        // Starts from an empty list so that calling this again, as writeParameterData does before
        // every write, does not duplicate parameters.
        getParameterData().clearEntityParamVars();

        // The order here is the file's parameter order: coefficients A to F, then z, then start
        // and end. Moving a line shifts every later value.
        getParameterData().addEntityParamVar( A );
        getParameterData().addEntityParamVar( B );
        getParameterData().addEntityParamVar( C );
        getParameterData().addEntityParamVar( D );
        getParameterData().addEntityParamVar( E );
        getParameterData().addEntityParamVar( F );
        getParameterData().addEntityParamVar( z );
        getParameterData().addEntityParamVar( startX );                         // X1
        getParameterData().addEntityParamVar( startY );                         // Y1
        getParameterData().addEntityParamVar( endX );                           // X2
        getParameterData().addEntityParamVar( endY );                           // Y2
    }



    // Parameter 1: A
    // The coefficient 'A' of the conic arc
    // --------------------------------------------------------------------
    public PaddedVariable getA()
    {
        return A;
    }

    public void setA( double A )
    {
        // Replaces the stored text rather than the variable, so the instance added by
        // validateParameterData keeps the new value.
        this.A.setValStr( A );
    }



    // Parameter 2: B
    // The coefficient 'B' of the conic arc
    // --------------------------------------------------------------------
    public PaddedVariable getB()
    {
        return B;
    }

    public void setB( double B )
    {
        this.B.setValStr( B );
    }



    // Parameter 3: C
    // The coefficient 'C' of the conic arc
    // --------------------------------------------------------------------
    public PaddedVariable getC()
    {
        return C;
    }

    public void setC( double C )
    {
        this.C.setValStr( C );
    }



    // Parameter 4: D
    // The coefficient 'D' of the conic arc
    // --------------------------------------------------------------------
    public PaddedVariable getD()
    {
        return D;
    }

    public void setD( double D )
    {
        this.D.setValStr( D );
    }



    // Parameter 5: E
    // The coefficient 'E' of the conic arc
    // --------------------------------------------------------------------
    public PaddedVariable getE()
    {
        return E;
    }

    public void setE( double E )
    {
        this.E.setValStr( E );
    }



    // Parameter 6: F
    // The coefficient 'F' of the conic arc
    // --------------------------------------------------------------------
    public PaddedVariable getF()
    {
        return F;
    }

    public void setF( double F )
    {
        this.F.setValStr( F );
    }



    // Parameter 7: z
    // The z item of the conic arc
    // --------------------------------------------------------------------
    public PaddedVariable getZ()
    {
        return z;
    }

    public void setZ( double z )
    {
        this.z.setValStr( z );
    }

    /**
     * Same as setZ(double), but passes the float to setValStr unchanged, so the float overload
     * formats it.
     */
    public void setZ( float z )
    {
        this.z.setValStr( z );
    }



    // Parameter 8: X1 and Y1
    // The start item of the conic arc
    // --------------------------------------------------------------------
    public PaddedVariable getStartX()
    {
        return startX;
    }

    public PaddedVariable getStartY()
    {
        return startY;
    }

    /**
     * Index 0 becomes X1 and index 1 becomes Y1. Extra elements are ignored, and fewer than two
     * throw.
     */
    public void setStart( double[] start )
    {
        startX.setValStr( start[0] );
        startY.setValStr( start[1] );
    }



    // Parameter 9: X2 and Y2
    // The end item of the conic arc
    // --------------------------------------------------------------------
    public PaddedVariable getEndX()
    {
        return endX;
    }

    public PaddedVariable getEndY()
    {
        return endY;
    }

    /**
     * Same layout as setStart: index 0 becomes X2 and index 1 becomes Y2.
     */
    public void setEnd( double[] end )
    {
        endX.setValStr( end[0] );
        endY.setValStr( end[1] );
    }
}
