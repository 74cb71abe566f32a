/*
 * Models a straight callout line from a start point to an end point and draws it as a two-tone
 * dashed segment with a filled arrowhead at the end point. Both points are DoubleValuePoint2D
 * values, and the parent FreeCallout is registered as a value-changed listener on each, so moving
 * either point notifies the parent. draw builds the line path and the arrowhead path from the
 * current points, then restores the Graphics2D colour and stroke. The arrowhead's width is
 * computed on first use and then cached, either from the parent's root Thing2D boundary or from
 * the line's own length.
 */
package com.melrivel.things.thing2d.callout;

import com.melrivel.space.DoubleValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.colors.ColorChooser;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

public class FreeCalloutLine {
    private FreeCallout parent;
    private DoubleValuePoint2D startPt;
    private DoubleValuePoint2D endPt;
    
    /**
     * Null means the width is not yet known; getArrowWidth fills it on first use, and
     * setArrowWidth(null) makes the next use recompute it.
     */
    private Double arrowWidth;
    
    public FreeCalloutLine(FreeCallout parent)
    {
        this.parent = parent;
        initStartPt(new DoubleValuePoint2D(0d, 0d));
        initEndPt(new DoubleValuePoint2D(0d, 0d));
    }
    
    public FreeCalloutLine(FreeCalloutLine other)
    {
        // A point is copied only when it validates, otherwise it stays null; the parent is not
        // copied, so the copy's listeners are registered against a null parent.
        if(other.hasValidStartPt())
        {
            initStartPt(other.startPt.copy());
        }
        if(other.hasValidEndPt())
        {
            initEndPt(other.endPt.copy());
        }
        this.arrowWidth = other.arrowWidth;
    }
    
    public FreeCalloutLine copy()
    {
        return new FreeCalloutLine(this);
    }
    
    public void draw(Graphics2D g, DisplayStrategy displayStrategy)
    {
        Color oldColor = g.getColor();
        Stroke oldStroke = g.getStroke();
        
        DisplayResolutionManager resolutionManager = displayStrategy.getDisplayManager().getDisplayResolution();
        // Lengths are given in pixels and converted through the resolution manager. The black
        // pattern (10 on, 10 off) drawn over the white one (20 on, 20 off), both at phase 0,
        // repeats every 40 pixels as black 10, white 10, black 10, gap 10.
        float[] blackDashes = { (float)resolutionManager.fromPixelsToInches(10) };
        float[] whiteDashes = { (float)resolutionManager.fromPixelsToInches(20) };
        Stroke dashedWhite = new BasicStroke((float)resolutionManager.fromPixelsToInches(1), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, whiteDashes, 0);
        Stroke dashedBlack = new BasicStroke((float)resolutionManager.fromPixelsToInches(1), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, blackDashes, 0);
        Stroke arrowOutline = new BasicStroke((float)resolutionManager.fromPixelsToInches(1));
        
        GeneralPath lineGP = getLineGP();
        GeneralPath arrowGP = getArrowGP();
                
        g.setColor(Color.WHITE);
        g.setStroke(dashedWhite);
        g.draw(lineGP);

        g.setColor(Color.BLACK);
        g.setStroke(dashedBlack);
        g.draw(lineGP);
        
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke((float)resolutionManager.fromPixelsToInches(1)));
        g.fill(arrowGP);
        
        g.setStroke(arrowOutline);
        g.setColor(ColorChooser.chooseArrowOutlineColorOnMetal(displayStrategy.getMetalColor()));
        g.draw(arrowGP);
        
        
        // Restoring the saved colour and stroke keeps this drawing from changing the state seen by
        // whatever draws next with the same Graphics2D.
        g.setColor(oldColor);
        g.setStroke(oldStroke);
    }
    
    
    public GeneralPath getLineGP()
    {
        GeneralPath gp = new GeneralPath();
        double[] s = getDStartPt();
        double[] e = getDEndPt();
        gp.moveTo(s[0], s[1]);
        gp.lineTo(e[0], e[1]);
        return gp;
    }
    
    
    
    public GeneralPath getArrowGP()
    {
        GeneralPath gp = new GeneralPath();
        if(validArrow())
        {
            // The head is a triangle whose base angles are 75 degrees. With tan 75° ≈ 3.732, a
            // width of 10 gives halfArrowWidth 5, arrowHeight ≈ 18.66 and q ≈ 3.864, so each side
            // is scaled by ≈ 19.32, the hypotenuse of a 5 by 18.66 right triangle.
            double halfArrowWidth = getArrowWidth() / 2;
            double tan = Math.tan(Math.toRadians(75));
            double arrowHeight = tan * halfArrowWidth;
            double q = Math.sqrt(1 + tan * tan);

            double[] e = Arrays.copyOf(getDEndPt(), 2);
            // d points from the end back toward the start. Adding it to e below moves e to the
            // centre of the arrowhead's base.
            double[] d = VecMath.nScale(VecMath.subtract(e, getDStartPt()), -arrowHeight);
            
            // When d is null, no arrowhead is built and an empty path is returned.
            if(null != d)
            {
                e = VecMath.add(e, d);
                gp.moveTo(e[0], e[1]);
                double[] v;
                // Turning d by 90 degrees gives the direction along the base, used to reach the
                // first base corner.
                double[] arrowBase = VecMath.apply2DRotationDegrees(90, d);
                arrowBase = VecMath.nScale(arrowBase, halfArrowWidth);
                
                v = VecMath.add(e, arrowBase);
                gp.lineTo(v[0], v[1]);

                // Turning d by 15 degrees and scaling by the negative side length runs from the
                // base corner to the tip. The next side, turned by -15 degrees, runs back to the
                // other corner.
                double[] arrowSide = VecMath.apply2DRotationDegrees(15, d);
                arrowSide = VecMath.nScale(arrowSide, -q * halfArrowWidth);
                v = VecMath.add(v, arrowSide);
                gp.lineTo(v[0], v[1]);

                arrowSide = VecMath.apply2DRotationDegrees(-15, d);
                arrowSide = VecMath.nScale(arrowSide, q * halfArrowWidth);
                v = VecMath.add(v, arrowSide);
                gp.lineTo(v[0], v[1]);
                
                // Returning to the base centre closes the outline, so the fill covers the whole
                // triangle.
                gp.lineTo(e[0], e[1]);
            }
        }
        return gp;
    }

    private boolean validArrow() {
        // An arrowhead is drawn only when the line is longer than the arrow width.
        return VecMath.magnitude(VecMath.subtract(getDEndPt(), getDStartPt())) > 1 * getArrowWidth();
    }

    private double getArrowHeight() {
        return Math.tan(Math.toRadians(75)) * getArrowWidth();
    }
    
    private double getArrowWidth()
    {
        if(arrowWidth == null)
        {
            arrowWidth = recalcArrowWidthBasedOnFace();
        }
        return arrowWidth;
    }

    public void setArrowWidth(Double arrowWidth) {
        this.arrowWidth = arrowWidth;
    }

    public double recalcArrowWidthBasedOnFace()
    {
        double rv = 0;
        double length;
        Thing2D rootThing2D = this.parent.getRootThing2D();
        if(rootThing2D != null)
        {
            Rectangle2D.Double rect = rootThing2D.getLocalBoundaryComponent().getRect();
            double w = rect.width;
            double h = rect.height;
            // Example: a root boundary of 100 by 60 gives length 80 and an arrow width of 1.6.
            // Without a root Thing2D, a line of length 50 gives a width of 1.
            length = (w + h) / 2;
        }
        else
        {
            length = VecMath.magnitude(VecMath.subtract(getDEndPt(), getDStartPt()));
        }
        rv = length / 50;
        return rv;
    }
    
    public double recalcArrowWidthBasedOnDimension(int ySize, int xSize)
    {
        double rv = 0;
        double length = Math.min(ySize, xSize);

        // Example: 800 by 600 gives 600 / 40 = 15.
        rv = length / 40;
        return rv;
    }
    
    public FreeCallout getParent() {
        return parent;
    }

    public void setParent(FreeCallout parent) {
        this.parent = parent;
    }

    public DoubleValuePoint2D getStartPt() {
        return startPt;
    }
    
    public double[] getDStartPt()
    {
        // Requires startPt to be non-null; the FreeCallout constructor always sets it.
        return startPt.getPt();
    }

    public void setStartPt(double[] startPt) {
        this.setStartPt(new DoubleValuePoint2D(startPt[0], startPt[1]));
    }

    public void setStartPt(DoubleValuePoint2D startPt) {
        // The parent is removed from the old point before the new point is installed, so the old
        // point no longer notifies the parent.
        if(null != this.startPt)
        {
            this.startPt.removeValueChangedListener(parent);
        }
        this.initStartPt(startPt);
    }
    
    private void initStartPt(DoubleValuePoint2D startPt) {
        this.startPt = startPt;
        if(null != this.startPt)
        {
            this.startPt.addValueChangedListener(parent);
        }
    }

    public final boolean hasValidStartPt()
    {
        return DoubleValuePoint2D.validate(startPt);
    }
    
    public DoubleValuePoint2D getEndPt() {
        return endPt;
    }
    
    public double[] getDEndPt()
    {
        return endPt.getPt();
    }

    public void setEndPt(DoubleValuePoint2D endPt) {
        if(null != this.endPt)
        {
            this.endPt.removeValueChangedListener(parent);
        }
        this.initEndPt(endPt);
    }
    
    private void initEndPt(DoubleValuePoint2D endPt) {
        this.endPt = endPt;
        if(null != this.endPt)
        {
            this.endPt.addValueChangedListener(parent);
        }
    }

    public final boolean hasValidEndPt()
    {
        return DoubleValuePoint2D.validate(this.endPt);
    }
}
