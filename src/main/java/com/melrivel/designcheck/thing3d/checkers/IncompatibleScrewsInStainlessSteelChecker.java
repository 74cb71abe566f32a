/*
 * Flags a top-level assembly that has a stainless part with template screws while any template
 * screw in the assembly is not stainless. check returns null for nested assemblies, for assemblies
 * with no qualifying stainless part, and when every template screw is stainless. Otherwise
 * createResult reports the assembly as the single subject.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.IncompatibleScrewsInStainlessSteelResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.fasteners.Screw;
import com.melrivel.things.visitors.ClassCollector;

/*
 * Make sure customer didn't mess up and place a screw in a stainless part that is not also stainless - 3D
 */

public class IncompatibleScrewsInStainlessSteelChecker extends AbstractThing3DChecker{
    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof Assembly) {
            Assembly assembly = (Assembly)thing3DToCheck;
            designCheckInfo.addResult(check(assembly));
        }
    }
    
    private DesignCheckResult check(Assembly a) {        
        // Only the top-level assembly is judged, so nested assemblies passed to checkThing3D add
        // nothing.
        if (!ThingInterrogator.isTopLevelAssembly(a)) {
            return null;
        }
        
        // A part qualifies only if its material name contains "Stainless" (case-sensitive) and at
        // least one of its own screws has a template design trait.
        boolean isStainlessEnclosure = a.streamExistingByClass(Part.class).anyMatch(p -> isStainlessMetal(p) && hasTemplateScrews(p));
        if (!isStainlessEnclosure ) {
            return null;
        }
      
        // This scan covers template screws across the whole assembly, not only those in the
        // stainless parts found above.
        boolean hasNonStainlessScrew =  ClassCollector.streamExistingTemplateThingsByClassIn(a, Screw.class).
            anyMatch(s -> !s.isStainless());
        
        if (hasNonStainlessScrew) {
            return createResult(a);
        }
        
        
        return null;
    }
    
    private DesignCheckResult createResult(Assembly a) {
        IncompatibleScrewsInStainlessSteelResult incompatibleScrewsResult = new IncompatibleScrewsInStainlessSteelResult();
        incompatibleScrewsResult.addErrorSubject(a);
        return incompatibleScrewsResult;
    }
    
    private boolean hasTemplateScrews(Part p) {
        // True when any of the part's screws has a template design trait.
        return p.streamExistingByClass(Screw.class).anyMatch(s -> s.getDesignTraits().isTemplate());
    }
    
    private boolean isStainlessMetal(Part p){
        // A part with no metal is never treated as stainless.
        return p.getMetal() != null && p.getMetal().getMaterialName().contains("Stainless");    
    }
}
