/*
 * Represents a solid text surface whose text, font and size live in a text-attributes object and
 * whose depth is a plain thickness. Both building constructors give the solid its own top-level
 * parser and a zero offset, while the text attributes use the parser passed in. The minima methods
 * return the origin for every connection type.
 */
package com.melrivel.things.solids;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.Point3D;
import com.melrivel.space.Value;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.text2d.TextAttributes;

import java.awt.Font;
import java.util.UUID;

public class SolidText extends Solid 
{
    protected TextAttributes textAttributes; 
    private double thickness;
    
    /**
     * The thickness defaults to 0.048 when the solid is built from a Font.
     */
    public SolidText(String orig, Font initFont, Parser p)
    {
        // The parser must be set before the offset Value is created, since that Value is built on
        // getParser().
        this.setParser(new Parser(), false); //top level parser
        this.setID(UUID.randomUUID().toString());
        this.setName(getDescriptiveLabel());
        setOffsetDistance(new Value(0., getParser()));

        textAttributes = new TextAttributes(orig, initFont, p);
        this.thickness = .048;
    }

    /**
     * May throw BadFormulaException while the text attributes are being built, since the size and
     * font are given as strings.
     */
    public SolidText(String orig, String textFamily, String textStyle, String textSize, double thickness, Parser p) throws BadFormulaException
    {
        this.setParser(new Parser(), false); //top level parser
        this.setID(UUID.randomUUID().toString());
        this.setName(getDescriptiveLabel());
        setOffsetDistance(new Value(0., getParser()));

        textAttributes = new TextAttributes(orig, textSize, textFamily, textStyle, p);
        this.thickness = thickness;
    }
    
    /**
     * The copy shares the source's text-attributes object by reference.
     */
    public SolidText(SolidText solidText) 
    {
        super(solidText);
        this.textAttributes = solidText.textAttributes;
        this.thickness = solidText.thickness;
    }

    @Override
    public SolidText copy()
    {
        return new SolidText(this);
    }

    
    public TextAttributes getTextAttrib()
    {
        return textAttributes;
    }

    @Override
    public Point3D getViewMinima()
    {
        return new Point3D(getRealMinima(Connectable.CONNECTION_TYPE.BENT));
    }
    /**
     * Returns the origin regardless of the connection type.
     */
    @Override
    public double[] getRealMinima(Connectable.CONNECTION_TYPE connectionType)
    {
        return new double[]
        {
            0.,0.,0.
        };
    }

    @Override
    public String getDescriptiveLabel()
    {
        return "Solid Text Surface";
    }

    public double getThickness() {
        return thickness;
    }
    
}
