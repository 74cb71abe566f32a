/*
 * Rebuilds a cylinder's IGES sub-entities as full 0 to 360 degree surfaces of revolution about the
 * z axis, each made by revolving one line drawn in the xz plane. create empties the cylinder's
 * entity list, then adds the outer wall, the optional inner wall, the top cap and the bottom cap
 * in that order. Each generatrix takes its x coordinate directly from getDiam() or getHoleDiam()
 * and its z range from getHeight(). Every generatrix gets form 1 and its own status object.
 */
package com.melrivel.iges.objects.subobjectcreator;

import com.melrivel.iges.internal.IgesDirectoryEntryStatus;
import com.melrivel.iges.objects.IgesCylinder;
import com.melrivel.iges.objects.internal.IgesLine;
import com.melrivel.iges.objects.internal.IgesSurfaceOfRevolution;
import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;

public class IgesCylinderFromRevolutionsStrategy implements IgesRepresentationSubEntityCreationStrategy
{
    /**
     * The cylinder whose entity list is emptied and refilled; its height and diameters are read
     * afresh on each create call.
     */
    final private IgesCylinder cylinder;
    
    public IgesCylinderFromRevolutionsStrategy(IgesCylinder cylinder)
    {
        this.cylinder = cylinder;
    }
    
    @Override
    public void create()
    {
        // Clearing first means a second create call replaces the surfaces instead of appending a
        // duplicate set.
        cylinder.getEntities().clear();
        generateOuterSurface();
        generateInnerSurface();
        generateTopSurface();
        generateBottomSurface();
    }
    
    /**
     * Outer wall: a vertical line at x = getDiam() from z = 0 to the height, revolved about the
     * axis (0,0,0)-(0,0,height); for diam 5 and height 10 the line runs (5,0,0)-(5,0,10).
     */
    private void generateOuterSurface()
    {
        IgesSurfaceOfRevolution surf = new IgesSurfaceOfRevolution();
        surf.setStartAngle(0.0);
        surf.setEndAngle(360.0);
        surf.getAxisOfRevolution().setStartPt(new double[] {0.0, 0.0, 0.0});
        surf.getAxisOfRevolution().setEndPt(new double[] {0.0, 0.0, cylinder.getHeight()});
        IgesLine genertrix = new IgesLine();
        genertrix.setStartPt(new double[] {cylinder.getDiam(), 0.0, 0.0});
        genertrix.setEndPt(new double[] {cylinder.getDiam(), 0.0, cylinder.getHeight()});
        genertrix.getDirectoryEntry().setForm(1);
        genertrix.getDirectoryEntry().setStatus(getGenertrixStatus());
        surf.setGeneratrix(genertrix);
        cylinder.addEntity(surf);
    }
    
    /**
     * Builds a new status on each call, so no two generatrices share one status instance.
     */
    private IgesDirectoryEntryStatus getGenertrixStatus()
    {
        IgesDirectoryEntryStatus status = new IgesDirectoryEntryStatus();
        status.setBlankStatus(IgesDirectoryEntryStatus.BLANK_STATUS.VISIBLE);
        status.setSubordinateEntitySwitch(IgesDirectoryEntryStatus.SUBORDINATE_ENTITY_SWITCH.PHYSICALLY_DEPENDENT);
        status.setEntityUseFlag(IgesDirectoryEntryStatus.ENTITY_USE_FLAG.GEOMETRY);
        status.setHierarchy(IgesDirectoryEntryStatus.HIERARCHY.GLOBAL_DEFER);
        return status;
    }
    
    private void generateInnerSurface()
    {
        // The inner wall is added only when the hole diameter is nonzero within Constants.eps, so
        // a solid cylinder gets three surfaces instead of four. The caps are still built, starting
        // at x = 0.
        if(!ScalarMath.isZero(cylinder.getHoleDiam(), Constants.eps))
        {
            IgesSurfaceOfRevolution surf = new IgesSurfaceOfRevolution();
            surf.setStartAngle(0.0);
            surf.setEndAngle(360.0);
            surf.getAxisOfRevolution().setStartPt(new double[] {0.0, 0.0, 0.0});
            surf.getAxisOfRevolution().setEndPt(new double[] {0.0, 0.0, cylinder.getHeight()});
            IgesLine genertrix = new IgesLine();
            genertrix.setStartPt(new double[] {cylinder.getHoleDiam(), 0.0, 0.0});
            genertrix.setEndPt(new double[] {cylinder.getHoleDiam(), 0.0, cylinder.getHeight()});
            genertrix.getDirectoryEntry().setStatus(getGenertrixStatus());
            genertrix.getDirectoryEntry().setForm(1);
            surf.setGeneratrix(genertrix);
            cylinder.addEntity(surf);
        }
    }
    
    /**
     * Top cap: a horizontal line at z = height from the hole diameter out to the diameter; for
     * hole 2, diam 5 and height 10 it runs (2,0,10)-(5,0,10) and revolves into a ring.
     */
    private void generateTopSurface()
    {
        IgesSurfaceOfRevolution surf = new IgesSurfaceOfRevolution();
        surf.setStartAngle(0.0);
        surf.setEndAngle(360.0);
        surf.getAxisOfRevolution().setStartPt(new double[] {0.0, 0.0, 0.0});
        surf.getAxisOfRevolution().setEndPt(new double[] {0.0, 0.0, cylinder.getHeight()});
        IgesLine genertrix = new IgesLine();
        genertrix.setStartPt(new double[] {cylinder.getHoleDiam(), 0.0, cylinder.getHeight()});
        genertrix.setEndPt(new double[] {cylinder.getDiam(), 0.0, cylinder.getHeight()});
        genertrix.getDirectoryEntry().setStatus(getGenertrixStatus());
        genertrix.getDirectoryEntry().setForm(1);
        surf.setGeneratrix(genertrix);
        cylinder.addEntity(surf);
    }
    
    private void generateBottomSurface()
    {
        IgesSurfaceOfRevolution surf = new IgesSurfaceOfRevolution();
        surf.setStartAngle(0.0);
        surf.setEndAngle(360.0);
        // Unlike the other three surfaces, the bottom cap's axis runs from the height down to the
        // origin.
        surf.getAxisOfRevolution().setStartPt(new double[] {0.0, 0.0, cylinder.getHeight()});
        surf.getAxisOfRevolution().setEndPt(new double[] {0.0, 0.0, 0.0});
        IgesLine genertrix = new IgesLine();
        genertrix.setStartPt(new double[] {cylinder.getHoleDiam(), 0.0, 0.0});
        genertrix.setEndPt(new double[] {cylinder.getDiam(), 0.0, 0.0});
        genertrix.getDirectoryEntry().setStatus(getGenertrixStatus());
        genertrix.getDirectoryEntry().setForm(1);
        surf.setGeneratrix(genertrix);
        cylinder.addEntity(surf);
    }
    
}
