/*
 * Abstract base for solid segments built from a path segment: it takes its name and parser from
 * the segment's parent path and keeps only the segment's ID reference, looking the segment up
 * again on each request. It is marked transient and reports itself as not exportable.
 */
package com.melrivel.things.solids.segments;

import com.melrivel.things.IsTransient;
import com.melrivel.things.solids.compositesolid.CompositeSolid;
import com.melrivel.things.thing2d.paths.PathIDReference;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.util.Optional;

public abstract class SolidPathSegment extends CompositeSolid implements IsTransient{
    private final PathIDReference pathSegmentRef;
    
    public SolidPathSegment(PathSegment pathSegment){
        super(pathSegment.getParent().getName(), pathSegment.getParent().getParser());
        // Holding the ID reference rather than the segment itself is why getPathSegment returns an
        // Optional, which is empty when the lookup fails.
        this.pathSegmentRef = pathSegment.getSegID();
    }
    
    public SolidPathSegment(SolidPathSegment solidPathSegment){
        super(solidPathSegment);
        // The copy shares the same reference object with its source.
        this.pathSegmentRef = solidPathSegment.pathSegmentRef;
    }
    
    public Optional<PathSegment> getPathSegment(){
        return pathSegmentRef.getSegment();
    }

    @Override
    protected boolean isExportable() {
        return false;
    }
}
