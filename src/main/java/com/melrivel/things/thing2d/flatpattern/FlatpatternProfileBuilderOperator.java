/*
 * Builds or rebuilds a part's flat-pattern geometry from the part's adjusted FLAT profile in part
 * coordinates. The outer loop becomes the flat pattern's profile and each inner loop becomes a
 * template cutout child. A rebuild reuses the part's existing flat pattern and only swaps its
 * profile; otherwise a new flat pattern is created. The result is stored on the builder for later
 * steps to read, and an empty check-result set is returned.
 */
package com.melrivel.things.thing2d.flatpattern;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.models.AdjustedProfileGenerator;
import com.melrivel.things.models.ProfileManager;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DModifier;

import java.util.List;

public class FlatpatternProfileBuilderOperator extends FlatpatternBuilderOperator{
    
    public FlatpatternProfileBuilderOperator() {
        super();
    }
    
    public FlatpatternProfileBuilderOperator(boolean forDXFImport) {
        super(forDXFImport);
    }
    
    @Override
    public boolean canOperateOn(Part part) {
        return part != null;
    }
    
    @Override
    public DesignCheckResults operateOn(FlatpatternBuilder builder, Part part) {
        // get adjusted part outer and inner loops in part coordinates
        ProfileManager profileManager = AdjustedProfileGenerator.makeProfileInPartCoords(part, Connectable.CONNECTION_TYPE.FLAT, true);
        List<PathSegmentAbsolute> profile = profileManager.getOuterLoop();
        
        // The source segment ID of the first outer segment is stored on the part as the
        // flat-pattern start. Each link in that chain is null-checked, and an empty outer loop
        // leaves the stored ID unchanged.
        if (!profile.isEmpty()) {
            PathSegmentAbsolute firstSeg = profile.get(0);
            if (null != firstSeg && null != firstSeg.getParent() && null != firstSeg.getParent().getSegID()) {
                part.setFlatpatternStartSegId(firstSeg.getParent().getSegID().getIdStr());
            }
        }
        
        FlatpatternThing2D flatpattern;
        // When rebuilding, the part's current flat pattern object is kept and setProfile removes
        // its old profile before attaching the new one.
        if (builder.isRebuilding()) {
            flatpattern = part.getFlatpatternQuietly();
            flatpattern.setProfile(profile);
        } else {
            // create new flatpattern    
            flatpattern = new FlatpatternThing2D(part, profile);
        }
        
        // Each inner loop becomes a CUTOUT path marked as a template. Children are added quietly,
        // and a single onChildrenChanged call after the loop reports them all at once.
        for (List<PathSegmentAbsolute> innerLoop : profileManager.getInnerLoops()) {
            CompositePath innerCutout = new CompositePath(innerLoop);
            innerCutout.setName("Flatpattern Inner Cutout");
            innerCutout.setType(PathType.CUTOUT);
            innerCutout.getDesignTraits().setTemplate(true);
            
            flatpattern.addChildQuietly(innerCutout);
        }
        Thing2DModifier.onChildrenChanged(flatpattern);
        
        builder.setFlatpattern(flatpattern);   
     
        // ---- No Flatpattern Design Checks currently implemented ----
        DesignCheckResults results = new DesignCheckResults(); // any results go here
        return results;
    }
}
