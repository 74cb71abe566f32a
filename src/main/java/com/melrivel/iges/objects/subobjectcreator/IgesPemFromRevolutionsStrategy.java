/*
 * Rebuilds a pem's IGES sub-entities as full-turn surfaces of revolution about the z axis, in two
 * stacked rings. The body occupies z = 0 to heightBody with radii up to diamBody, and the insert
 * occupies z = -insertThickness to 0 with radii up to diamInsert. create empties the entity list,
 * then adds the body's outer wall, inner wall, top cap and bottom cap, followed by the same four
 * for the insert. Both inner walls are skipped when the hole diameter is zero within
 * Constants.eps. The caps of both parts start at the hole diameter.
 */
package com.melrivel.iges.objects.subobjectcreator;

import com.melrivel.iges.internal.IgesDirectoryEntryStatus;
import com.melrivel.iges.objects.IgesPem;
import com.melrivel.iges.objects.internal.IgesLine;
import com.melrivel.iges.objects.internal.IgesSurfaceOfRevolution;
import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;

public class IgesPemFromRevolutionsStrategy implements IgesRepresentationSubEntityCreationStrategy
{
    /**
     * The pem read for every dimension; its entity list is cleared and refilled on each create.
     */
    final private IgesPem pem;
    
    public IgesPemFromRevolutionsStrategy(IgesPem pem)
    {
        this.pem = pem;
    }
    
    @Override
    public void create()
    {
        // Clearing first means repeated create calls replace the surfaces rather than accumulate
        // them.
        pem.getEntities().clear();
        
        generateOuterSurfaceBody();
        generateInnerSurfaceBody();
        generateTopSurfaceBody();
        generateBottomSurfaceBody();
        
        // The insert surfaces follow the body's, so the entity list holds body surfaces first.
        generateOuterSurfaceInsert();
        generateInnerSurfaceInsert();
        generateTopSurfaceInsert();
        generateBottomSurfaceInsert();
    }
    
    /**
     * Returns a fresh status for each generatrix: visible, physically dependent, geometry use,
     * global defer hierarchy.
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
    
    /**
     * Outer body wall: for diamBody 8 and heightBody 6 the generatrix runs (8,0,0)-(8,0,6) and
     * revolves into the body's side.
     */
    private void generateOuterSurfaceBody()
    {
        IgesSurfaceOfRevolution surf = new IgesSurfaceOfRevolution();
        
        surf.setStartAngle(0.0);
        surf.setEndAngle(360.0);
        surf.getAxisOfRevolution().setStartPt(new double[] {0.0, 0.0, 0.0});
        surf.getAxisOfRevolution().setEndPt(new double[] {0.0, 0.0, pem.getHeightBody()});
        
        IgesLine genertrix = new IgesLine();
        // The body wall spans z = 0 to heightBody, matching its axis of revolution.
        genertrix.setStartPt(new double[] {pem.getDiamBody(), 0.0, 0.0});
        genertrix.setEndPt(new double[] {pem.getDiamBody(), 0.0, pem.getHeightBody()});
        genertrix.getDirectoryEntry().setStatus(getGenertrixStatus());
        genertrix.getDirectoryEntry().setForm(1);
        surf.setGeneratrix(genertrix);
        pem.addEntity(surf);
    }
    
    private void generateInnerSurfaceBody()
    {
        // Without a hole, this wall and the insert's inner wall are both omitted, leaving six
        // surfaces instead of eight.
        if(!ScalarMath.isZero(pem.getHoleDiam(), Constants.eps))
        {
            IgesSurfaceOfRevolution surf = new IgesSurfaceOfRevolution();
            surf.setStartAngle(0.0);
            surf.setEndAngle(360.0);
            surf.getAxisOfRevolution().setStartPt(new double[] {0.0, 0.0, 0.0});
            surf.getAxisOfRevolution().setEndPt(new double[] {0.0, 0.0, pem.getHeightBody()});
            
            IgesLine genertrix = new IgesLine();
            genertrix.setStartPt(new double[] {pem.getHoleDiam(), 0.0, 0.0});
            genertrix.setEndPt(new double[] {pem.getHoleDiam(), 0.0, pem.getHeightBody()});
            genertrix.getDirectoryEntry().setStatus(getGenertrixStatus());
            genertrix.getDirectoryEntry().setForm(1);
            surf.setGeneratrix(genertrix);
            pem.addEntity(surf);
        }
    }
    
    /**
     * Top body cap: for hole diam 3, diamBody 8 and heightBody 6 the generatrix runs
     * (3,0,6)-(8,0,6), forming a ring.
     */
    private void generateTopSurfaceBody()
    {
        IgesSurfaceOfRevolution surf = new IgesSurfaceOfRevolution();
        surf.setStartAngle(0.0);
        surf.setEndAngle(360.0);
        surf.getAxisOfRevolution().setStartPt(new double[] {0.0, 0.0, 0.0});
        surf.getAxisOfRevolution().setEndPt(new double[] {0.0, 0.0, pem.getHeightBody()});
        
        IgesLine genertrix = new IgesLine();
        // The top cap lies at heightBody, matching the end of the outer and inner body walls.
        genertrix.setStartPt(new double[] {pem.getHoleDiam(), 0.0, pem.getHeightBody()});
        genertrix.setEndPt(new double[] {pem.getDiamBody(), 0.0, pem.getHeightBody()});
        genertrix.getDirectoryEntry().setStatus(getGenertrixStatus());
        genertrix.getDirectoryEntry().setForm(1);
        surf.setGeneratrix(genertrix);
        pem.addEntity(surf);
    }
    
    private void generateBottomSurfaceBody()
    {
        IgesSurfaceOfRevolution surf = new IgesSurfaceOfRevolution();
        surf.setStartAngle(0.0);
        surf.setEndAngle(360.0);
        // Like the insert bottom cap, this cap's axis runs toward the origin, opposite to the
        // other body surfaces.
        surf.getAxisOfRevolution().setStartPt(new double[] {0.0, 0.0, pem.getHeightBody()});
        surf.getAxisOfRevolution().setEndPt(new double[] {0.0, 0.0, 0.0});
        
        IgesLine genertrix = new IgesLine();
        // The body bottom cap lies at z = 0, on top of the insert, over the radii from hole diam
        // to diamBody.
        genertrix.setStartPt(new double[] {pem.getHoleDiam(), 0.0, 0.0});
        genertrix.setEndPt(new double[] {pem.getDiamBody(), 0.0, 0.0});
        genertrix.getDirectoryEntry().setStatus(getGenertrixStatus());
        genertrix.getDirectoryEntry().setForm(1);
        surf.setGeneratrix(genertrix);
        pem.addEntity(surf);
    }
    
    /**
     * Outer insert wall: for diamInsert 10 and insertThickness 2 the generatrix runs
     * (10,0,-2)-(10,0,0).
     */
    private void generateOuterSurfaceInsert()
    {
        IgesSurfaceOfRevolution surf = new IgesSurfaceOfRevolution();
        surf.setStartAngle(0.0);
        surf.setEndAngle(360.0);
        surf.getAxisOfRevolution().setStartPt(new double[] {0.0, 0.0, 0.0});
        surf.getAxisOfRevolution().setEndPt(new double[] {0.0, 0.0, pem.getInsertThickness()});
        
        IgesLine genertrix = new IgesLine();
        // The insert wall spans z = -insertThickness to 0, directly under the body, which starts
        // at 0.
        genertrix.setStartPt(new double[] {pem.getDiamInsert(), 0.0, -pem.getInsertThickness()});
        genertrix.setEndPt(new double[] {pem.getDiamInsert(), 0.0, 0.0});
        genertrix.getDirectoryEntry().setStatus(getGenertrixStatus());
        genertrix.getDirectoryEntry().setForm(1);
        surf.setGeneratrix(genertrix);
        pem.addEntity(surf);
    }
    
    private void generateInnerSurfaceInsert()
    {
        // Uses the same eps test as the body's inner wall, so either both inner walls appear or
        // neither does.
        if(!ScalarMath.isZero(pem.getHoleDiam(), Constants.eps))
        {
            IgesSurfaceOfRevolution surf = new IgesSurfaceOfRevolution();
            surf.setStartAngle(0.0);
            surf.setEndAngle(360.0);
            surf.getAxisOfRevolution().setStartPt(new double[] {0.0, 0.0, 0.0});
            surf.getAxisOfRevolution().setEndPt(new double[] {0.0, 0.0, pem.getInsertThickness()});
        
            IgesLine genertrix = new IgesLine();
            genertrix.setStartPt(new double[] {pem.getHoleDiam(), 0.0, -pem.getInsertThickness()});
            genertrix.setEndPt(new double[] {pem.getHoleDiam(), 0.0, 0.0});
            genertrix.getDirectoryEntry().setStatus(getGenertrixStatus());
            genertrix.getDirectoryEntry().setForm(1);
            surf.setGeneratrix(genertrix);
            pem.addEntity(surf);
        }
    }
    
    /**
     * For hole diam 3 and diamInsert 10 the generatrix runs (3,0,0)-(10,0,0). With diamBody 8,
     * this ring shares the plane z = 0 with the body bottom cap over radii 3 to 8.
     */
    private void generateTopSurfaceInsert()
    {
        IgesSurfaceOfRevolution surf = new IgesSurfaceOfRevolution();
        surf.setStartAngle(0.0);
        surf.setEndAngle(360.0);
        surf.getAxisOfRevolution().setStartPt(new double[] {0.0, 0.0, 0.0});
        surf.getAxisOfRevolution().setEndPt(new double[] {0.0, 0.0, pem.getInsertThickness()});
        
        IgesLine genertrix = new IgesLine();
        // The insert top cap lies at z = 0, level with the body's bottom rather than at the body's
        // top.
        genertrix.setStartPt(new double[] {pem.getHoleDiam(), 0.0, 0.0});
        genertrix.setEndPt(new double[] {pem.getDiamInsert(), 0.0, 0.0});
        genertrix.getDirectoryEntry().setStatus(getGenertrixStatus());
        genertrix.getDirectoryEntry().setForm(1);
        surf.setGeneratrix(genertrix);
        pem.addEntity(surf);
    }
    
    /**
     * Insert bottom cap at z = -insertThickness, with its axis reversed; for hole 3, diamInsert 10
     * and thickness 2 the generatrix runs (3,0,-2)-(10,0,-2).
     */
    private void generateBottomSurfaceInsert()
    {
        IgesSurfaceOfRevolution surf = new IgesSurfaceOfRevolution();
        surf.setStartAngle(0.0);
        surf.setEndAngle(360.0);
        surf.getAxisOfRevolution().setStartPt(new double[] {0.0, 0.0, pem.getInsertThickness()});
        surf.getAxisOfRevolution().setEndPt(new double[] {0.0, 0.0, 0.0});
        
        IgesLine genertrix = new IgesLine();
        genertrix.setStartPt(new double[] {pem.getHoleDiam(), 0.0, -pem.getInsertThickness()});
        genertrix.setEndPt(new double[] {pem.getDiamInsert(), 0.0, -pem.getInsertThickness()});
        genertrix.getDirectoryEntry().setStatus(getGenertrixStatus());
        genertrix.getDirectoryEntry().setForm(1);
        surf.setGeneratrix(genertrix);
        pem.addEntity(surf);
    }
}
