/*
 * Holds text as an annotation whose extents come from a SolidText built from the same text, font
 * and parser. The solid fills with an override colour copied from the annotation's textColor, and
 * getViewMinima and getRealMinima both pass straight through to it.
 */
package com.melrivel.things.annotation;

import com.melrivel.formula.Parser;
import com.melrivel.space.Point3D;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.SolidText;

import java.awt.Color;
import java.awt.Font;

public class Text3D extends Annotation3D
{
    /**
     * Built by the text constructor, or shared with the source object after copying; every extent
     * query reads from it.
     */
    private SolidText solidText;
    
    public Text3D(String text, Font font, Parser parser)
    {
        super(text, font, parser);
        solidText = new SolidText(text, font, parser);
        solidText.getColorComponent().setUseOverrideColorForFill(true);
        // The inherited DesignerColor is rebuilt as an AWT Color, alpha included, because the
        // override takes a Color; the local name covers the field only inside this constructor.
        DesignerColor c = this.textColor;
        Color textColor = new Color(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha());
        solidText.getColorComponent().setColorOverride(textColor);
    }
    
    public Text3D(Text3D t3d2)
    {
        // The copy shares the original's solidText, which supplies the extents for getViewMinima
        // and getRealMinima.
        super(t3d2);
        solidText = t3d2.solidText;
    }   

    @Override
    public Annotation3D copy()
    {
        return new Text3D(this);
    }

    @Override
    public String getDescriptiveLabel()
    {
        return "Text3D";
    }

    @Override
    public int getPriority()
    {
        return 10;
    }

    @Override
    public Point3D getViewMinima()
    {
        return solidText.getViewMinima();
    }

    @Override
    public double[] getRealMinima(Connectable.CONNECTION_TYPE ct)
    {
        return solidText.getRealMinima(ct);
    }
    
}
