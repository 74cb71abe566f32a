/*
 * Refers to a path segment by its ID string and resolves it lazily against a parent thing.
 * getSegment searches the parent's segments on first use and caches a hit in a weak observer,
 * while changing the ID or the parent clears that cache so the next call searches again. Only the
 * ID string is persisted, and copies start without a parent or a cached segment. The IReference
 * listener methods do nothing.
 */
package com.melrivel.things.thing2d.paths;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReference;
import com.melrivel.reference.ReferenceChangedListener;
import com.melrivel.things.Thing;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.id.ID;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.utils.WeakObserver;

import java.util.Optional;

/**
 * This class is for those that only know the string of the PathObject.
 * it holds on to the string-name and is resolved when ready.
 * 
 * bases its id off of the segment ids.
 */

@Persist(type = Persist.PersistType.SINGLE)
public class PathIDReference<PathExtension extends PathSegment> implements IReference<PathExtension>
{
    @Persist private String id;
    /**
     * Cache of the resolved segment; getRef only reads it and never starts a search.
     */
    private final WeakObserver<PathExtension> segmentRef;
    private Thing parentThing;
    private final DesignerID designerID;
    
          
    // intended for use by reflection
    public PathIDReference()
    { 
        this.id = "";
        segmentRef = new WeakObserver<PathExtension>();
        parentThing = null; //unknown
        designerID = new DesignerID();
    }
    
    public PathIDReference(String id)
    {
        this.id = id;
        segmentRef = new WeakObserver<PathExtension>();
        parentThing = null; //unknown
        designerID = new DesignerID(this.id);
    }
   
    public static boolean validate(PathIDReference pathIDRef)
    {
        // A missing segment also fails validation, and checking it may run a lookup and log a
        // miss.
        if( null == pathIDRef
            || null == pathIDRef.getIdStr()
            || null == pathIDRef.getParentThing()
            || !pathIDRef.getSegment().isPresent())
        {
            return false;
        }
        return true;
    }
    
    public Optional<PathExtension> getSegment()
    {
        // With no parent there is nothing to search, so empty is returned and nothing is logged.
        if(parentThing == null)
            return Optional.empty();

        if(!segmentRef.observerExists())
        {
            Optional<PathSegment> pathSeg = PathByIDRetriever.findPathSegment(parentThing,id);
            if(pathSeg.isPresent())
                segmentRef.setObserver((PathExtension)pathSeg.get());
            else
                Logger.getInstance().addEntry("minor", "Unable to find "+id+" in "+parentThing.getName());
        }
        return segmentRef.getObserver();
    }
        
    private PathIDReference(PathIDReference orig) 
    {
        this.id = orig.id;
        designerID = new DesignerID(this.id);
        segmentRef = new WeakObserver<PathExtension>();
        parentThing = null; //parent thing is set elsewhere
    }
    
    @Override
    public String getIdStr()
    {
        return id;
    }
    
    @Override
    public void setId(String id)
    {
        this.id = id;
        this.designerID.setId(this.id);
        clearRef();
    }

    @Override
    public ID getId()
    {
        return designerID;
    }
    
    public Thing getParentThing()
    {
        return this.parentThing;
    }
    
    public void setParentThing(Thing parentThing)
    {
        this.parentThing = parentThing; //this parentThing should contain this.id
        clearRef();
    }
      
    /**
     * A null argument gives false because equals is called on the stored string.
     */
    public boolean isId(String id)
    {
        return this.id.equals(id);
    }
    
    public PathIDReference copy()
    {
        return new PathIDReference<PathExtension>(this);
    }
    
    @Override
    public Optional<PathExtension> getRef()
    {
        return segmentRef.getObserver();
    }
    
    @Override
    public void clearRef()
    {
        segmentRef.clearObserver();
    }
    
    @Override
    public void fixRef(PathExtension newRef)
    {
        // setId clears the cache, so the new segment has to be stored after it or it would be
        // wiped.
        this.setId(newRef.getSegID().getIdStr());
        segmentRef.setObserver(newRef);
    }
    
    @Override
    public void addListener(ReferenceChangedListener listener) {}

    @Override
    public void removeListener(ReferenceChangedListener listener) {}

    @Override
    public void clearListener() {}

    @Override
    public void fireListeners() {}

    @Override
    public void cleanListeners() {}
   
}
