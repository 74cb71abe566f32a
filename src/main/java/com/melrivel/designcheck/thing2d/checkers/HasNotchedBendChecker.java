/*
 * Reports notched items whose paths cross auto bend exclusions on the same face. checkThing2D acts
 * only when the item's properties hold "Notched" set to true, asks
 * findInterferingBendExclusionZones for the crossing exclusions, and adds one HasNotchedBendResult
 * naming them all plus the item.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.HasNotchedBendResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.Thing2DGeometryInterrogator;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Checks if there is a notched path that overlaps an auto bend exclusion.
 * 
 *
 */
public class HasNotchedBendChecker extends Thing2DChecker {

    @Override
    public void checkThing2D( Thing2D thing2DToCheck, DesignCheckResults designCheckInfo ) {
        // Items without the property, or with it set to anything but true, are skipped.
        if ( thing2DToCheck.getProperties().has( "Notched", Boolean.valueOf( true ) ) ) {
            List<Thing2D> bendExclusions = findInterferingBendExclusionZones( thing2DToCheck );
            // An empty list means no crossing exclusion, so nothing is reported.
            if ( ! bendExclusions.isEmpty() ) {
                DesignCheckResult result = new HasNotchedBendResult();
                result.addAllErrorSubjects( bendExclusions );
                result.addErrorSubject( thing2DToCheck );
                designCheckInfo.addResult( result );
            }
        }
    }

    /**
     * Searches the flats of the item's containing face; an item with no face yields an empty list.
     */
    private List<Thing2D> findInterferingBendExclusionZones( Thing2D thing2DToCheck ) {
        ThickFace containingFace = thing2DToCheck.getContainingFace();
        if ( null != containingFace ) {
            List<Thing2D> bendExclusions = containingFace.getFlats().streamExistingNonTransientIn2D().filter( t -> ThingInterrogator.isAutoBendExclusion( t ) ).collect( Collectors.toList() );
            // Keeps auto bend exclusions first, then only those whose path intersects the checked
            // item's path.
            return containingFace.getFlats().streamExistingIn2D().filter( t -> ThingInterrogator.isAutoBendExclusion( t ) ) // check if it's an exclusion
                    .map( t -> t )
                    .filter( p -> Thing2DGeometryInterrogator.doPathsIntersect( p, thing2DToCheck ) ) // filter by path
                                                                                                      // intersection
                    .collect( Collectors.toList() );
        }
        return new ArrayList<>();
    }
}
