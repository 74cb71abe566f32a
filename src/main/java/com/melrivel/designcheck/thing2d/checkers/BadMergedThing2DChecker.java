/*
 * Reports merged paths whose path is not good as ERROR results. checkThing2D reacts only to a
 * MergedThing2D whose isPathGood is false. For that path it builds one BadMergedThing2DResult. The
 * error subjects are the fundamental Thing2Ds of those root children whose IDs match the merge's
 * path entity IDs.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.BadMergedThing2DResult;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.MergedThing2D;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class BadMergedThing2DChecker extends Thing2DChecker {

	public BadMergedThing2DChecker(Thing2D rootThing2D, boolean checkTemplateObjects) {
		super(rootThing2D, checkTemplateObjects);
	}

	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {
    	if (thing2DToCheck instanceof MergedThing2D) {
    		MergedThing2D mergedThing2D = (MergedThing2D)thing2DToCheck;
    		if( mergedThing2D.isPathGood() == false ) {
    			BadMergedThing2DResult result = new BadMergedThing2DResult();
    			result.setBadMergeThing2D(mergedThing2D);
    			result.setErrorType(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR);
    			
    			addMergeEntitiesAsErrorSubjects(result, mergedThing2D);
    			
    			
    			designCheckInfo.addResult(result);
    		}
    	}
	}

	private void addMergeEntitiesAsErrorSubjects(BadMergedThing2DResult result, MergedThing2D mergedThing2D) {
		
		// The root's existing non-transient children are collected once into a list, so each path
		// entity lookup below can stream it again.
		List<Thing2D> rootMergeChildren = rootThing2D.streamExistingNonTransientIn2D()
				.collect(Collectors.toList());
		
		mergedThing2D.getPathEntities()
			.stream()
			.map( mergeEntity -> findMergeEntity(rootMergeChildren, mergeEntity) )
			.filter( mergeEntity -> mergeEntity.isPresent() )
			.map( mergeEntity -> mergeEntity.get() )
			.map( mergeEntity -> mergeEntity.getFundamentalThing2D() ).distinct()
			.forEach( mergeEntity -> result.addErrorSubject(mergeEntity) );
	}
	
	private Optional<Thing2D> findMergeEntity(List<Thing2D> rootChildren, String mergeEntity) {
		// Uses a linear search by ID and takes the first match, so the cost grows with children
		// times entities.
		return rootChildren.stream().filter( child -> child.getID().equals(mergeEntity) ).findFirst();
	}

}
