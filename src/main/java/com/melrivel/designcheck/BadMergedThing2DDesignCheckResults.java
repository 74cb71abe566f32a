/*
 * Narrows the inherited results to BadMergedThing2DResult entries, keeping their insertion order
 * through a LinkedHashSet.
 */
package com.melrivel.designcheck;

import com.melrivel.designcheck.thing2d.results.BadMergedThing2DResult;

import java.util.LinkedHashSet;
import java.util.stream.Collectors;

/**
 * Helper implementation of DesignCheckResults that only tracks BadMergedThing2D results
 */
public class BadMergedThing2DDesignCheckResults extends DesignCheckResults{
    
    @Override
    public LinkedHashSet<BadMergedThing2DResult> getResults(){
        // Builds a new set on each call; other result types are filtered out of the copy only.
        return super.getResults().stream()
                .filter(BadMergedThing2DResult.class::isInstance)
                .map(BadMergedThing2DResult.class::cast)
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }
}
