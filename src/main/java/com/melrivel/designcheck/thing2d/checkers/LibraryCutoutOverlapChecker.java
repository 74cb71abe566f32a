package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.LibraryCutoutOverlapResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.PathIntersectionUtils;

import java.util.List;
import java.util.stream.Collectors;

/**
 * This class is meant to make sure that the cutout paths of library items do not
 * overlap with other cutout paths under the same root.
 */
public class LibraryCutoutOverlapChecker extends Thing2DChecker {

    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {
        if(null != thing2DToCheck && ThingInterrogator.isFromLibrary(thing2DToCheck)) {
            // Only existing, non-transient CUTOUT paths inside the library item are compared.
            List<PathObject> cutoutsInLibraryItem = thing2DToCheck.streamExistingNonTransientIn2D()
                    .filter(PathObject.class::isInstance)
                    .map(PathObject.class::cast)
                    .filter(libraryItem -> libraryItem.getType().equals(PathType.CUTOUT))
                    .collect(Collectors.toList());
            LibraryCutoutOverlapResult result = new LibraryCutoutOverlapResult();
            Thing2D rootThing = thing2DToCheck.getRootThing2D();
            for(PathObject cutoutInLibraryItem : cutoutsInLibraryItem) {
                rootThing.visitChildren(t -> {
                    Thing2D t2d = (Thing2D) t;
                    // The library item's own cutouts are not excluded by the filter, so the cutout
                    // being compared is skipped here rather than matching itself.
                    if(t2d != cutoutInLibraryItem && t2d.getType() == PathType.CUTOUT && PathIntersectionUtils.doPathsIntersect(t2d, cutoutInLibraryItem)) {
                        result.addErrorSubject(t2d);
                    }
                }, at -> {
                    return null != at
                            && at.getChild() instanceof Thing2D
                            && at.getChild() != thing2DToCheck
                            && at.isExist()
                            && !at.isTransientAttachment()
                            && !at.isVirtual();
                });
            }
            // Self-matches are skipped, so any subject at all is an overlap to
            // report.
            if(result.getErrorSubjects().size() > 0) {
                result.addErrorSubject(thing2DToCheck);
                designCheckInfo.addResult(result);
            }
        }
    }
}
