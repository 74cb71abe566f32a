/*
 * Flags a top-level assembly that has aluminum among its non-jig sheet parts while none of its
 * fasteners is a stainless screw. checkThing3D accepts only assemblies and hands the result of
 * check, which is null when the rule holds, to the shared results.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.AluminumMetalWithScrewsResult;
import com.melrivel.designerAPI.ScrewInterrogator;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.Screw;

public class AluminumMetalWithScrewsChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof Assembly) {
            Assembly assembly = (Assembly) thing3DToCheck;
            designCheckInfo.addResult(check(assembly));
        }
    }

    private DesignCheckResult check(Assembly a) {
        // Sub-assemblies return null here, so only a top-level assembly can carry this result.
        if(!ThingInterrogator.isTopLevelAssembly(a)){ return null; }

        // The match is a case-sensitive substring test, so any material name containing "Aluminum"
        // counts; jig parts and non-sheet parts are left out.
        boolean isAluminumEnclosure = a.streamExistingByClass(Part.class)
                .filter(f->!ThingInterrogator.isJigPart(f)&&f.isSheetPart())
                .anyMatch(p -> p.getMetal() != null && p.getMetal().getMaterialName().contains("Aluminum"));
        // A single stainless screw anywhere in the assembly clears the check, even when the other
        // screws are not stainless.
        boolean isStainlessFasteners = a.streamExistingNonTransientByClass(Screw.class)
                .anyMatch(ScrewInterrogator::isStainless);
        // An aluminum assembly with no existing screw also returns null; with two non-stainless
        // screws and no stainless one it is flagged.
        boolean hasScrews = a.streamExistingNonTransientByClass(Screw.class).anyMatch(Thing2D::isExist);

        // aluminum enclosure with non-stainless fasteners
        if(isAluminumEnclosure && !isStainlessFasteners && hasScrews) {
            AluminumMetalWithScrewsResult aluminumMetalWithScrewsResult = new AluminumMetalWithScrewsResult();
            aluminumMetalWithScrewsResult.addErrorSubject(a);
            return aluminumMetalWithScrewsResult;
        }
        return null;
    }

}
