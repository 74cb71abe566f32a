package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.MinimumCutoutThicknessResult;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Arc;
import com.melrivel.things.thing2d.paths.Line;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.mods.PathExpander;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.PathIntersectionUtils;
import com.melrivel.utils.Constants;

import java.awt.geom.Rectangle2D;

/**
* This class checks that cutouts are not too thin for the metal.  A cutout fails if it is an open segment
* thinner than half the metal thickness, if its bounding box is no wider or taller than half the metal
* thickness, or if shrinking it by a quarter of the metal thickness makes it self-intersect or flip orientation.
*/
public class MinimumCutoutThicknessChecker extends Thing2DChecker
{
    public MinimumCutoutThicknessChecker()
    {
    }

    /**
     * This constructor has the extra parameter of a root Thing2D.
     * 
     * @param rootThing2D
     */
    public MinimumCutoutThicknessChecker(Thing2D rootThing2D)
    {
        super(rootThing2D);
    }

    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults)
    {
        // The checks run in order and the first that reports a problem stops the rest, so at most
        // one result is added per cutout.
        if (quickReturnCondition(thing2DToCheck))
            return;
        else if (doSimpleSegmentCheck(thing2DToCheck)) {}
        else if (doBoundsCheck(thing2DToCheck)) {}
        else if (doShrinkCheck(thing2DToCheck)) {}
        else
            return;
        createAndAddResult(thing2DToCheck, designCheckResults);
    }


    private boolean quickReturnCondition(Thing2D thing2DToCheck)
    {
        // Only cutouts that are path objects reach the later checks; doShrinkCheck casts to
        // PathObject and relies on this filter.
        if ((!checkTemplateObjects && thing2DToCheck.getDesignTraits().isTemplate()) ||
                thing2DToCheck.getType() != PathType.CUTOUT ||
                !(thing2DToCheck instanceof PathObject))
            return true;
        return false;
    }

    /**
     * We know we have a cutout.  Simplest thing is that if it is a segment already, we can just look at
     * the line thickness and check it against half the metal thickness.
     * All items are stored and moved as inches; the line thickness is in points (1/72 inch).
     * 
     * @param thing2DToCheck
     * @return
     * @throws NumberFormatException
     */
    private boolean doSimpleSegmentCheck(Thing2D thing2DToCheck) throws NumberFormatException
    {
        if (!isSegmentWithActualLineThickness(thing2DToCheck))
            return false;
        Double lineThicknessVal = ((PathObject) thing2DToCheck).getBrush().getLineThicknessDouble();
        Units.UNITS lengthUnits = Units.UNITS.INCHES;
        // Points are divided by 72 to get inches, then rounded to the display digits, so a value
        // just under half the metal thickness can round up and pass. For example 9 points gives
        // 0.125 inch, which is not below half of 0.25 inch.
        Double convertedLineThickness = Double.valueOf(lengthUnits.convertAndFormatNoLabel(lineThicknessVal /72.0,
                Units.UNITS.INCHES, Config.Instance().getDecimalDigitsForDisplay()));
        double metalThickness = getMetalThickness();
        // When there is no metal info the thickness is 0, so this never fails.
        return convertedLineThickness < metalThickness / 2.0;
    }

    /**
     * All items are stored and moved as inches.
     * 
     * If the bounding box of the cutout has a width or height of at most half the metal thickness, we have an issue.
     * 
     * @param thing2DToCheck
     * @return
     */
    private boolean doBoundsCheck(Thing2D thing2DToCheck)
    {
        Rectangle2D.Double rectBounds = thing2DToCheck.getLocalBoundaryComponent().getRect();
        double width = rectBounds.getWidth();
        double height = rectBounds.getHeight();
        double metalThickness = getMetalThickness();
        // The comparison uses Constants.eps, so a side equal to half the metal thickness within
        // tolerance also fails. With no metal info only a degenerate box of width or height zero
        // fails.
        return ScalarMath.lessThanEqual(width, metalThickness/2.0, Constants.eps) ||
                ScalarMath.lessThanEqual(height, metalThickness/2.0, Constants.eps);
    }
    
    /**
     * Shrinks the path by a quarter of the metal thickness; if the shrunken path self-intersects
     * or its orientation flips, the cutout is too thin.
     * 
     * If the thing is not a path object, this method will throw a class cast exception.
     * 
     * @param thing2DToCheck
     * @return
     */
    private boolean doShrinkCheck(Thing2D thing2DToCheck)
    {
        PathObject po = (PathObject) thing2DToCheck;
        CompositePath cp = po.makeCompositePath();
        // A negative offset shrinks the path; a quarter of the thickness on each side removes half
        // the thickness across the cutout.
        CompositePath shrunkenPath = PathExpander.expandPath(cp, -getMetalThickness()/4.0);
        // A flipped orientation means the shrink collapsed the path through itself. With zero
        // metal thickness the path is unchanged and only existing self-intersections fail.
        return PathIntersectionUtils.hasSelfIntersections(shrunkenPath) || !shrunkenPath.isCCW() == cp.isCCW();
    }
    
    /**
     * This method will return 0 only if the metal or root info is null or the overall thickness is 0.
     * 
     * @return
     */
    public double getMetalThickness()
    {
        if (null == rootThing2D)
            return 0;
        MetalInfo metal = rootThing2D.getMetal();
        if (null == metal)
            return 0;
        return rootThing2D.getMetal().getThickness();
    }

    private static boolean isSegmentWithActualLineThickness(Thing2D thing2DToCheck)
    {
        // Open composite paths count as strokes like lines and arcs, so their line thickness is
        // the cut width; closed paths go on to the area checks.
        return thing2DToCheck instanceof Line ||
                thing2DToCheck instanceof Arc ||
                ((thing2DToCheck instanceof CompositePath) &&
                        !((CompositePath) thing2DToCheck).isClosed());
    }
    
    private void createAndAddResult(Thing2D thing2DToCheck,
            DesignCheckResults designCheckResults)
    {
        MinimumCutoutThicknessResult minimumCutoutThicknessResult = new MinimumCutoutThicknessResult(getMetalThickness());
        minimumCutoutThicknessResult.addErrorSubject(thing2DToCheck);
        designCheckResults.addResult(minimumCutoutThicknessResult);
    }
}
