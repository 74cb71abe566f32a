/*
 * Places tack welds at even spacing along one path segment of an edge, with every position held as
 * a distance along that segment. The beginning, length, tackLength and inherited spacing values
 * set where tacks go, and PathSegmentInterragator turns each distance into coordinates in whatever
 * Thing is asked for. The *InPart methods resolve the referenced face's parent part and hand it to
 * the matching *In(Thing) method. Setters that change geometry call clearID, so the ID built from
 * createImportantInfoStr reflects the new values; setParser and setParentThing pass the parser and
 * parent on to the Values and the edge reference.
 */
package com.melrivel.things.welds;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReference;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.PathIDReference;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentInterragator;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

@Persist
public class TackEdgeArray extends Array {

	/**
	 * Resolved through getSegment; when it yields no segment, every location method logs an error
	 * and returns an empty result.
	 */
	@Persist(refName = "edge")
	private PathIDReference<PathSegment> edgeIDRef;
	@Persist
	private Value beginning = new Value(); // distance along edge
	@Persist
	private Value length = new Value(); // distance along edge
	/**
	 * The centre of the first and last tack is inset from each end of the run by half of this
	 * length.
	 */
	@Persist
	private Value tackLength = new Value(); // tack distance along edge

	public TackEdgeArray() {
		super();
		// Created here so setParentThing and createImportantInfoStr have a reference to call
		// before setEdgeID replaces it.
		edgeIDRef = new PathIDReference<>();
	}

    @Override
    public List<String> getValidationErrors() {
        List<String> errors = super.getValidationErrors();

		// Each field is checked on its own and appended to the superclass errors, so one call
		// reports every invalid field.
		if (!PathIDReference.validate(edgeIDRef)) { errors.add("Invalid edgeIDRef in TackEdgeArray"); }
		if (!Value.validate(beginning)) { errors.add("Invalid beginning in TackEdgeArray"); }
		if (!Value.validate(length)) { errors.add("Invalid length in TackEdgeArray"); }
		if (!Value.validate(tackLength)) { errors.add("Invalid tackLenght in TackEdgeArray"); }

		return errors;
    }

	@Override
	public Optional<ValuePoint3D> getBeginningInPart() {
		// A face without a parent part gives an empty Optional from map, and orElse turns that
		// into an empty result as well.
		if (!faceIDRef.getRef().isPresent()) {
				Logger.getInstance().addEntry("error", "Failed to get face by reference");
				return Optional.empty();
		}

		ThickFace f = faceIDRef.getRef().get();

		return f.getParentPart().map(this::getBeginningIn).orElse(Optional.empty());
	}
    
	@Override
	public Optional<ValuePoint3D> getMiddleInPart() {
		if (!faceIDRef.getRef().isPresent()) {
				Logger.getInstance().addEntry("error", "Failed to get face by reference");
				return Optional.empty();
		}

		ThickFace f = faceIDRef.getRef().get();

		return f.getParentPart().map(this::getMiddleIn).orElse(Optional.empty());
	}

	@Override
	public Optional<ValuePoint3D> getEndInPart() {
		if (!faceIDRef.getRef().isPresent()) {
				Logger.getInstance().addEntry("error", "Failed to get face by reference");
				return Optional.empty();
		}

		ThickFace f = faceIDRef.getRef().get();

		return f.getParentPart().map(this::getEndIn).orElse(Optional.empty());
	}

	@Override
	public Stream<ValuePoint3D> getLocationsInPart() {
			if (!faceIDRef.getRef().isPresent()) {
				Logger.getInstance().addEntry("error", "Failed to get face by reference");
				return Stream.empty();
			}
			
			ThickFace f  = faceIDRef.getRef().get();
			return f.getParentPart().map(this::getLocationsIn).orElse(Stream.empty());
	}

	/**
	 * Example on a segment with positive pathLength: beginning 0, length 100, tackLength 10 and
	 * spacing 30 give tack centres at 5, 35, 65 and 95, and the end point at 100 is added after
	 * the loop.
	 */
	@Override
	public Stream<ValuePoint3D> getLocationsIn(Thing ref) {

		if (!edgeIDRef.getSegment().isPresent()) {
			Logger.getInstance().addEntry("error", "Failed to get edge by reference");
			return Stream.empty();
		}
		PathSegment edge = edgeIDRef.getSegment().get();
		
		List<ValuePoint3D> locationsInRef = new ArrayList<>();
		// The sign of the segment's pathLength sets the direction: when it is not positive, every
		// distance is measured backwards from beginning.
		boolean dirPos = edge.pathLength() > 0.0; 
		// With spacing zero within eps, currentLoc would never advance, so the loop is skipped and
		// only the end point is returned.
		if (!ScalarMath.equal(getSpacing().getVal(), 0.0, Constants.eps)) {
			double currentLoc = dirPos ? beginning.getVal() + tackLength.getVal() / 2.0 : beginning.getVal() - tackLength.getVal() / 2.0; // measured along line
			double lastLoc = dirPos ? beginning.getVal() + length.getVal() - tackLength.getVal() / 2.0 : beginning.getVal() - length.getVal() + tackLength.getVal() / 2.0;
			while (dirPos ? currentLoc <= lastLoc : currentLoc >= lastLoc) { 
				double[] currentLocInRef = PathSegmentInterragator.ascendPositionOnSegment(currentLoc, edge, ref, Connectable.CONNECTION_TYPE.AS_IS);
				locationsInRef.add(new ValuePoint3D(currentLocInRef, ref.getParser()));
				currentLoc = dirPos ? currentLoc + getSpacing().getVal() : currentLoc - getSpacing().getVal(); // move along edge
			}
		}
		// getEndIn returns empty only when the edge does not resolve, which is already excluded
		// above, so the end point is added on every call that reaches here, even when the last
		// tack lies near it.
		Optional<ValuePoint3D> endLocationInRef = getEndIn(ref);
		if (endLocationInRef.isPresent()) { locationsInRef.add(endLocationInRef.get()); } // add a location at the end if needed

		return locationsInRef.stream();
	}      

	@Override
	public Optional<ValuePoint3D> getBeginningIn(Thing ref) {
		
		if (!edgeIDRef.getSegment().isPresent()) {
			Logger.getInstance().addEntry("error", "Failed to get edge by reference");
			return Optional.empty();
		}
		PathSegment edge = edgeIDRef.getSegment().get();

		// The beginning distance is mapped into ref's coordinates with an AS_IS connection and
		// uses ref's parser.
		double[] beginningLocInRef = PathSegmentInterragator.ascendPositionOnSegment(beginning.getVal(), edge, ref, Connectable.CONNECTION_TYPE.AS_IS);
		return Optional.of(new ValuePoint3D(beginningLocInRef, ref.getParser()));
	}
    
	@Override
	public Optional<ValuePoint3D> getMiddleIn(Thing ref) {
		
		if (!edgeIDRef.getSegment().isPresent()) {
			Logger.getInstance().addEntry("error", "Failed to get edge by reference");
			return Optional.empty();
		}
		PathSegment edge = edgeIDRef.getSegment().get();

		// Example: length 100 puts the midpoint at beginning + 50 on a positive segment and at
		// beginning - 50 otherwise.
		double endPt = edge.pathLength() > 0.0 ? length.getVal() / 2.0 : -length.getVal() / 2.0; 
		double[] midLocInRef = PathSegmentInterragator.ascendPositionOnSegment(beginning.getVal() + endPt, edge, ref, Connectable.CONNECTION_TYPE.AS_IS);
		return Optional.of(new ValuePoint3D(midLocInRef, ref.getParser()));
	}

	@Override
	public Optional<ValuePoint3D> getEndIn(Thing ref) {
		
		if (!edgeIDRef.getSegment().isPresent()) {
			Logger.getInstance().addEntry("error", "Failed to get edge by reference");
			return Optional.empty();
		}
		PathSegment edge = edgeIDRef.getSegment().get();

		// Same sign rule as the midpoint, with the full length: beginning ± length.
		double endPt = edge.pathLength() > 0.0 ? length.getVal(): -length.getVal(); 
		double[] endLocInRef = PathSegmentInterragator.ascendPositionOnSegment(beginning.getVal() + endPt, edge, ref, Connectable.CONNECTION_TYPE.AS_IS);
		return Optional.of(new ValuePoint3D(endLocInRef, ref.getParser()));		
	}
	
	@Override
	public double getLength() { return length.getVal(); }

	/**
	 * Returns null only when the reference itself has been set to null through setEdgeIDRef.
	 */
	public String getEdgeID() { if (null != edgeIDRef) { return edgeIDRef.getIdStr(); } else return null; }

	public void setEdgeID(String edgeID) {
		// The new reference gets the current parent so it can resolve, and clearID forces the ID
		// to be rebuilt.
		edgeIDRef = new PathIDReference<PathSegment>(edgeID);
		if (null != parentThing) { edgeIDRef.setParentThing(parentThing); }
		clearID();
	}
	
	public PathIDReference getEdgeIDRef() { return edgeIDRef; }

	public void setEdgeIDRef(PathIDReference edge) { edgeIDRef = edge; clearID(); }

    @Override
	public void setParentThing(Thing parentThing) {
		// The edge reference gets its parent before the superclass update; a null parent leaves
		// the edge's earlier parent in place.
		if (null != parentThing) { edgeIDRef.setParentThing(parentThing); }
		super.setParentThing(parentThing); // ReVisit, is this in the correct place?
	}

	public Value getLengthVal() { return length; }

	public void setLength(Value length) { this.length = length; clearID(); }

	public Value getBeginning() { return beginning; }

	public void setBeginning(Value beginning) { this.beginning = beginning; clearID(); }

	public Value getTackLength() { return tackLength; }

	public void setTackLength(Value tackLength) { this.tackLength = tackLength; clearID(); }

	@Override
	public String createID() { return "TackEdgeInterval " + createImportantInfoStr(); }

	/**
	 * Each Value is included through string concatenation, so changing any of them changes the ID
	 * that createID builds.
	 */
	@Override
	public String createImportantInfoStr() { return "Start: " + beginning + ", TackLength: " + tackLength + ", Length: " + length + ", Edge: " + edgeIDRef.getIdStr() + ", " + super.createImportantInfoStr(); }

	@Override
	protected Optional<ThickFace> calculateClosetFace(Part partToSearch, boolean onBottom) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

    @Override
    public void setParser(Parser p) {
        super.setParser(p);
        // A null parser leaves the three Values with whatever parser they already had.
        if (null != p) {
            length.setParser(p);
			tackLength.setParser(p);
			beginning.setParser(p);
		}
    }

	@Override
	public Stream<IReference> gatherReferences() { return Stream.concat(super.gatherReferences(), Stream.of(edgeIDRef)); }
}
