package com.melrivel.things.thing2d.paths;

import com.melrivel.formula.Conversions;
import com.melrivel.things.thing2d.attachments.Attachment2D;

/**
 * This PathBendLine subclass inner attributes are simply copied values of another BendLine, and not references to values
 * defined in the Parser.
 *
 *  This BendLine is not part of the Parser space, so changes to parser global values have no effect on the values in this
 *  class. Initial values are copied from the BendLine object passed in the constructor.
 */
public class ParsedBendLine extends PathBendLine
{
    private double parsedInnerRad;
    private double parsedBendAngle;
    private double parsedKFactor;
    private double parsedThickness;

    public ParsedBendLine( PathBendLine bendLine )
    {
        // The superclass copy still links to the parser; removeFromParser below severs that link
        // once the values are captured.
        super( bendLine );
        initParsedAttributes( bendLine );

        // keep the ID of the bend line this was copied from
        setID( bendLine.getID() );

        // the values are copied, so no parser references are needed
        removeFromParser();
    }

    public ParsedBendLine( ParsedBendLine other )
    {
        super( other );
        this.parsedInnerRad = other.parsedInnerRad;
        this.parsedBendAngle = other.parsedBendAngle;
        this.parsedKFactor = other.parsedKFactor;
        this.parsedThickness = other.parsedThickness;
    }

    /**
     * The values are read now, so later parser changes never reach this object.
     */
    private void initParsedAttributes( BendLine bendLine )
    {
        this.parsedInnerRad = bendLine.getInnerRad();
        this.parsedBendAngle = bendLine.getBAng();
        this.parsedKFactor = bendLine.getKFactor().getVal();
        this.parsedThickness = bendLine.getThickness().getVal();

        Attachment2D attachment = bendLine.getAttach2D();
        // The attachment is copied without a parent, keeping this object detached from the
        // original's hierarchy.
        if (attachment != null)
            attachment.copyToNoParent( this );
    }

    @Override
    public ParsedBendLine copy()
    {
        return new ParsedBendLine( this );
    }

    @Override
    public ParsedBendLine copyWithAttach2D()
    {
        ParsedBendLine bendLine = copy();

        if( getAttach2D() != null )
            bendLine.setAttach2D( getAttach2D().copy() );

        return bendLine;
    }

    @Override
    public ParsedBendLine clone() throws CloneNotSupportedException
    {
        return ( ParsedBendLine )super.clone();
    }

    @Override
    public ParsedBendLine backUpClone() throws CloneNotSupportedException
    {
        return ( ParsedBendLine ) super.backUpClone();
    }

    @Override
    public void unClone( Object o )
    {
        super.unClone( o );
        assert o instanceof ParsedBendLine : "Trying to unclone a ParsedBendLine from a non-ParsedBendLine";

        ParsedBendLine bendLine = ( ParsedBendLine )o;
        this.parsedBendAngle = bendLine.parsedBendAngle;
        this.parsedInnerRad = bendLine.parsedInnerRad;
        this.parsedKFactor = bendLine.parsedKFactor;
        this.parsedThickness = bendLine.parsedThickness;
    }

    @Override
    public Double getBendAllowance()
    {
        // The neutral radius is the inner radius plus thickness times K-factor. For radius 1,
        // thickness 2 and K 0.5 at 90 degrees, the allowance is 2 × π/2 ≈ 3.14.
        double neutralRadius = parsedInnerRad + ( parsedThickness * parsedKFactor );
        double angle = Conversions.deg2rad( parsedBendAngle );
        return Math.abs( neutralRadius * angle );
    }

    @Override
    public Double getFlatBendWidth()
    {
        // no metal, no width
        if ( getMetal() == null )
            return Double.NaN;

        // Unlike the bend allowance, this uses only the inner radius, ignoring thickness and
        // K-factor.
        return Math.abs( parsedInnerRad * Conversions.deg2rad( parsedBendAngle ) );
    }

    // when the attachment changes, the cached center line is cleared, and the
    // incoming/outgoing bend lines too if the parsed values are known, so that
    // they are recalculated when next queried.
    @Override
    public void setAttach2D( Attachment2D attachment )
    {
        super.setAttach2D( attachment );
        centerLine = null;

        // If either the K-factor or the thickness is NaN, the cached incoming and outgoing lines
        // are kept.
        if ( !Double.isNaN( parsedKFactor ) && !Double.isNaN( parsedThickness ) )
        {
            incoming = null;
            outgoing = null;
        }
    }

    @Override
    public void setAttach2DOnly( Attachment2D attachment )
    {
        super.setAttach2DOnly( attachment );

        // Same invalidation as setAttach2D, so both attachment paths leave the caches consistent.
        centerLine = null;

        if ( !Double.isNaN( parsedKFactor ) && !Double.isNaN( parsedThickness ) )
        {
            incoming = null;
            outgoing = null;
        }
    }

    public double getParsedBendAngle()
    {
        return parsedBendAngle;
    }

    public double getParsedInnerRad()
    {
        return parsedInnerRad;
    }

    public double getParsedKFactor()
    {
        return parsedKFactor;
    }

    public double getParsedThickness()
    {
        return parsedThickness;
    }
}
