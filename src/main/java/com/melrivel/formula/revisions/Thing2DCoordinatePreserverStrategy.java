package com.melrivel.formula.revisions;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;

import java.awt.geom.Point2D;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the map of the 3d anchor ids to mapped 2d coordinates
 */
public abstract class Thing2DCoordinatePreserverStrategy {
    
    /**
     * LinkedHashMap keeps the entries in insertion order.
     */
    protected final Map<String, Point2D> thing2DToCoordinateMap = new LinkedHashMap<>();
    
    public Thing2DCoordinatePreserverStrategy() {
        
    }

    public abstract void storeCoordinatesIn(Thing3D thing3D);
    
    public abstract void restoreCoordinatesIn(Thing3D thing3D);

    /**
     * Returns the live map rather than a copy, so callers can change the strategy's state.
     */
    public Map<String, Point2D> getThing2DToCoordinateMap() {
        return this.thing2DToCoordinateMap;
    }
    
    /**
     * Return the faces on the children for storing 2D attachments.
     * @param thing3D the thing to get the list of faces to analyze on
     * @return List of ThickFace faces for 2D content extraction
     */
    protected List<ThickFace> getFacesForStorage(Thing3D thing3D) {
        return ThingExplorer.getFaces(thing3D);
    }
}
