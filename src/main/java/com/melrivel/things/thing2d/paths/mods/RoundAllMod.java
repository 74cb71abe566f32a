/*
 * Rounds every corner of a composite path by building one RoundedCornerMod per pair of consecutive
 * base segments and running it on the path right away. Each corner mod gets copies of the two
 * segment IDs and a copy of the radius. An open path with n base segments has n-1 corners, and a
 * closed path has n, where the last corner pairs the final segment with the first. The radius is
 * saved and restored through the YAML persister.
 */
package com.melrivel.things.thing2d.paths.mods;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.formula.Parser;
import com.melrivel.io.YAMLPersisterFactory;
import com.melrivel.logger.Logger;
import com.melrivel.space.DoubleValue;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.ValueChangedListener;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.utils.Constants;

import java.util.List;
import java.util.Map;

@Persist
public class RoundAllMod implements PathModification {

    @Persist
    private DoubleValue radius; // the radius value of the corners

    public RoundAllMod(){
        super();
        radius = new DoubleValue(1);

    }

    public RoundAllMod(double radius){
        super();
        this.radius = new DoubleValue(radius);
    }

    public RoundAllMod(RoundAllMod original) {
        super();
        this.radius = original.radius.copy();
        
    }

    @Override
    public void modifyPath(CompositePath path) {
        if (!validateMod()) {
            Logger.getInstance().addEntry("error", "Invalid RoundAllMod");
            return;
        }

        List<PathSegment> segmentsToModify = path.getAdjustedSegments();
        if (segmentsToModify.size() < 1) {
            return;
        }

        // applyRoundedCornerModAt should be called for every corner
        int pathsCount = path.getExistingBaseSegments().size();
        // An open path skips the join after its last segment: 4 segments give corners 0..2, while
        // a closed path with 4 segments gives corners 0..3.
        pathsCount = !path.isClosed() ? pathsCount - 1 : pathsCount;
        for (int i = 0; i < pathsCount; i++) {
            applyRoundedCornerModAt(i, path);
        }        
    }

    private void applyRoundedCornerModAt(int i, CompositePath path){
        PathSegment segment1;
        PathSegment segment2;
    
        // Only the last index of a closed path fails this test, so that corner joins segment n-1
        // to segment 0.
        if(i + 1 < path.getExistingBaseSegments().size()){
            segment1 = path.getExistingBaseSegmentByIndex(i);
            segment2 = path.getExistingBaseSegmentByIndex(i+1);
        }
        else{
            // Last segment of a closed path: wrap around to the first one.
            segment1 = path.getExistingBaseSegmentByIndex(i);
            segment2 = path.getExistingBaseSegmentByIndex(0);
        }
        
        applyRoundedCornerModBetween(segment1, segment2, path); // apply rounded corner mod between two segments
    }

    private void applyRoundedCornerModBetween(PathSegment segment1, PathSegment segment2, CompositePath path){
        // apply a rounded corner mod between two segments
        RoundedCornerMod roundMod = new RoundedCornerMod();
        roundMod.setFirstPathSeg(segment1.getSegID().copy());
        roundMod.setSecondPathSeg(segment2.getSegID().copy());
        roundMod.setRadius(radius.copy());

        // The corner mod looks up both segments by ID in the adjusted segment list. It leaves the
        // path as it is when the two segments are not both lines, are too short for the radius, or
        // meet at no angle. It also restores the old segments when the new arc would intersect the
        // path.
        roundMod.modifyPath(path);
    }

    @Override
    public boolean validateMod() {
        // The radius must be set and non-zero
        return null != radius && ScalarMath.isNonZero(radius.getVal(), Constants.eps);}

    @Override
    public void setParentThing(Thing parentThing) {
        // nothing to do here
    }

    @Override
    public Map<String, Object> exportPD() {
        return YAMLPersisterFactory.Instance().exportToYAML(this);
    }

    @Override
    public void importYAML(Map<String, Object> modMap, Parser funcParser) {
    }

    public static RoundAllMod importYaml(Map<String, Object> pathModMap){
        // the instance of the yaml persister
        List<Object> importedObjects = YAMLPersisterFactory.Instance().importFromYAML(pathModMap);

        // Returns null unless the persister produced exactly one object and that object is a
        // RoundAllMod.
        if (importedObjects.size() == 1 && importedObjects.get(0) instanceof RoundAllMod) {
            return (RoundAllMod)importedObjects.get(0);
        }
        return null;
    }

    @Override
    public RoundAllMod copy() {
        return new RoundAllMod(this);
    }

    @Override
    public PathModification clone() throws CloneNotSupportedException {
        // The radius is cloned separately, so the original and the clone do not share one
        // DoubleValue.
        RoundAllMod clone = (RoundAllMod)super.clone();
        clone.radius = radius.clone();

        return clone;
    }

    @Override
    public void unClone(Object copy) {
        if (!(copy instanceof RoundAllMod)) {
			Logger.getInstance().addEntry("error", "Trying to unclone a RoundAllMod from a non-RoundAllMod");
			return;
        }
        RoundAllMod mod = (RoundAllMod)copy;
        // Takes the other mod's radius object itself, so both mods share it afterwards.
        this.radius = mod.radius;
    }

    public DoubleValue getRadius() {
		// A missing radius becomes 0.0, which validateMod rejects, so modifyPath then logs an
		// error and does nothing.
		if (null == radius)
			radius = new DoubleValue(0.0);
		return radius;
	}

	public void setRadius(DoubleValue radius) {
		this.radius = radius;
	}

	public void setRadius(Value r) {
		// Replaces the radius object, so listeners added earlier through addValueChangedListener
		// stay on the previous DoubleValue.
		radius = new DoubleValue(r.getVal().doubleValue());
	}

    @Override
	public void addValueChangedListener(ValueChangedListener valueChangedListener) {
		getRadius().addValueChangedListener(valueChangedListener);
	}

}
