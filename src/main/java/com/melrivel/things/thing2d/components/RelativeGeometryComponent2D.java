/*
 * Caches java.awt.geom.Area shapes for a 2D thing, either relative to a chosen parent or for the
 * face that contains it, and answers overlap and subtraction questions with them. getArea builds a
 * hash key from the parent, the thing's own 2D parent, its attachment placement and size, and the
 * transform chain, and asks the area calculator only when the key is missing. The public getters
 * return copies, so callers can change the result without touching areaMap; subtractAreaFrom reads
 * the cached area and only changes the caller's Area.
 */
package com.melrivel.things.thing2d.components;

import com.melrivel.geom.twodimensional.AreaFactory;
import com.melrivel.space.Point;
import com.melrivel.space.Transform3D;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.components.calculators.relative.DefaultRelativeAreaCalculator;
import com.melrivel.things.thing2d.components.calculators.relative.IRelativeAreaCalculator;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;

import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Caches the areas of this thing relative to a parent
 *
 */
public class RelativeGeometryComponent2D extends AbstractGeometryComponent2D {

	/**
	 * Builds parent-relative areas on a cache miss; it can be replaced through
	 * setRelativeAreaCalculator.
	 */
	private IRelativeAreaCalculator relativeAreaCalculator;

    public RelativeGeometryComponent2D(Thing2D thing) {
        super(thing);
        relativeAreaCalculator = new DefaultRelativeAreaCalculator(thing);
    }

    /*
     * Returns the cached area of this thing relative to the given parent. The cache key
     * includes the parent, this thing's 2D parent, its attachment placement and the
     * transforms between this thing and the parent.
     */
    private Area getArea(Thing2D parent) {
    	// With no observer, an empty Area is returned and nothing is cached.
    	if (!thingRef.observerExists()) return new Area();
    	Thing2D thing = thingRef.getObserver().get();
        HashCodeBuilder builder = new HashCodeBuilder();
        // The parent ID and the label "Root Area" come first, so these keys are hashed differently
        // from the "Face Area" keys in the same map.
        builder.append(parent.getID().hashCode());
        builder.append("Root Area".hashCode());
        // Adds the ID hash of the thing's 2D parent only when there is one.
        Thing2DInterrogator.getParent2D(thing)
        					.map(Thing::getID)
        					.map(String::hashCode)
        					.ifPresent(builder::append);
        // The relative rect is read only to feed the placement point below, so a change in size or
        // position gives a new key.
        Rectangle2D r = thing.getRelativeBoundaryComponent().getFromLocalRect(parent);
        // Only things with a 2D attachment add a placement point; others are keyed without it.
        getHashPt(thing, r).ifPresent(hashPt -> builder.append(hashPt.hashCode()));
        // A null transform list adds nothing to the key.
        List<Transform3D> transformBetween = thing.getTransformationComponent().getTransformsBetween(parent, Connectable.CONNECTION_TYPE.AS_IS);
        if (null != transformBetween) {
        	builder.append(transformBetween);
        }
        int key = builder.toHashCode();  
        if (!areaMap.containsKey(key)) {
            areaMap.put(key, relativeAreaCalculator.makeArea(parent));
        }
        return areaMap.get(key);
    }
	
    /**
     *
     * @param parent
     * @return a copy of the cached area relative to the parent
     */
    public Area getAreaCopy(Thing2D parent) {
        // The copy protects the cached area from callers that intersect, subtract or otherwise
        // change the result.
        return new Area(getArea(parent));
    }
    
    public Area getFaceArea() {
    	if (!thingRef.observerExists()) return new Area();
    	Thing2D thing = thingRef.getObserver().get();
    	ThickFace face = thing.getContainingFace();
    	// A thing with no containing face gets an empty Area.
    	if (null == face) return new Area();
        HashCodeBuilder builder = new HashCodeBuilder();
        // Keyed only by the face ID and a label, so every thing on the same face shares one cached
        // outline.
        builder.append(face.getID().hashCode());
        builder.append("Face Area".hashCode());
        int key = builder.toHashCode();  
        if (!areaMap.containsKey(key)) {
            areaMap.put(key, AreaFactory.getAreaOfOutline(face));
        }
        // Returns a copy, so changes by the caller do not reach the cached outline.
        return new Area(areaMap.get(key));
    }

    private static Optional<Point> getHashPt(Thing2D thing, Rectangle2D r) {
    	if (Thing2DInterrogator.hasAttach2D(thing)) { //Acctor
    		return Optional.of(makeHashPt(thing, r));
    	} else { //panel
    		return Optional.empty();
    	}
    }
    
    private static Point makeHashPt(Thing2D thing, Rectangle2D r) {
    	Attachment2D a = thing.getAttach2D();
		// Nine numbers go into the point: the attachment's x and y location, its two scale
		// factors, its counter-clockwise rotation, and the rect's x, y, width and height.
		double[] values = {a.getLocation().getX().getVal(), 
				   		   a.getLocation().getY().getVal(),
				   		   a.getScaleFactorX(),
				   		   a.getScaleFactorY(),
				   		   a.getDRotCCW(),
				   		   r.getX(),
				   		   r.getY(),
				   		   r.getWidth(),
				   		   r.getHeight()};
		Point pt = new Point(values);
        return pt;
    }
    
    public boolean intersectsInParentWith(Thing2D thingToCheck, Thing2D parent) {
    	if (!thingRef.observerExists() ) return false;
    	if (thingToCheck == null) return false;
    	Thing2D thing = thingRef.getObserver().get();
        // A thing never counts as intersecting itself.
        if (thing.equals(thingToCheck)) {
            return false;
        }
        // The other thing's area is taken as a copy because intersect changes it in place; this
        // thing's cached area is only read.
        Area a = thingToCheck.getRelativeGeometryComponent().getAreaCopy(parent);
        a.intersect(this.getArea(parent));
        return !a.isEmpty();
    }

    /**
     * Subtracts this part from the supplied area, oriented to the supplied
     * parent.
     *
     * @param main
     * @param t
     * @param parent
     */
    public void subtractAreaFrom(Area main, Thing2D t, Thing2D parent) {
    	// Only main is changed; the cached area is passed as the argument to subtract.
    	main.subtract(getArea(parent));
    }

	public Area getFromLocalArea() {
    	if (!thingRef.observerExists()) return new Area();
    	// The 2D root is used as the parent, so the copy is in root coordinates.
    	Thing2D root = thingRef.getObserver().get().get2DRoot();
		return getAreaCopy(root);
	}

	/**
	 * Areas cached before the swap stay in areaMap.
	 */
	public void setRelativeAreaCalculator(IRelativeAreaCalculator relativeAreaCalculator) {
		this.relativeAreaCalculator = relativeAreaCalculator;
	}
    
}
