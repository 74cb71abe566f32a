/*
 * Holds the outline profiles of a thick face: a base profile made from the face, and an adjusted
 * profile copied from the base, after which the face's operations run. Both are built on demand.
 * Setting a base drops the adjusted profile, and setting an adjusted profile clears the
 * per-connection-type segment cache, so readers recompute from the current profile. The face is
 * held weakly, so most face callbacks are skipped once it is gone, and null profile errors are
 * mostly logged rather than thrown.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.formula.Parser;
import com.melrivel.formula.visitors.ParserOutlinerStrategy;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.SnapPtComponent;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.utils.Constants;
import com.melrivel.utils.WeakObserver;
import com.melrivel.viewer.EventQueueProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class FaceProfileComponent {
	/**
	 * Callbacks through this reference run only while the face is still alive.
	 */
	private final WeakObserver<ThickFace> faceRef;
	private CompositePath baseProfile, adjustedProfile;

	/** the map of segements is used to store the segments once to avoid having to recreate them for every operation.
	 */
	private final Map<Connectable.CONNECTION_TYPE, List<PathSegmentAbsolute>> segments;

	public FaceProfileComponent(ThickFace face) {
		this.faceRef = new WeakObserver<>(face);
		this.baseProfile = null;
		this.adjustedProfile = null;
		this.segments = new HashMap<>();
	}

	public FaceProfileComponent(ThickFace face, CompositePath baseProfile) {
		this.faceRef = new WeakObserver<>(face);
		this.baseProfile = baseProfile;
		this.adjustedProfile = null;
		this.segments = new HashMap<>();
	}

	public boolean hasBaseProfile() {
		return baseProfile != null;
	}

	public CompositePath getBaseProfile(){
		if (baseProfile == null) {
			// Builds a fresh profile from the face; it stays null if the face is gone.
			regenerateBaseProfile();
		}

		if (baseProfile == null) {
			Logger.getInstance().addEntry( "debug", "The face " + this + " has no base profile!");
		}

		return baseProfile;
	}

	public void setBaseProfile(CompositePath baseProfile) {
		// Falls back to a new Parser when the face is gone, so the failure log still has a parser
		// to outline.
		Parser p = faceRef.observerExists() ? faceRef.getObserver().get().getParser() : new Parser();
		try {
			// Closes the path if its ends are within Constants.eps, otherwise adds a closing line;
			// a null profile lands in the catch and is only logged.
			if (!baseProfile.closeIfClose(Constants.eps))
				baseProfile.closeWithLine();
		} catch (NullPointerException ex) {
			logBadProfile(p);
		}

		// wipe out 2d attached stuff
		if(Thing2DInterrogator.hasAttach2D(baseProfile)){
			// If the face's parent connection is an AbsolutePlace, the profile's transforms to
			// FLAT are added to it before the 2D attachment is dropped; otherwise the attachment
			// stays.
			Optional<AbsolutePlace> ap = faceRef.getObserver().map(Thing3D::getParentConnection).filter(AbsolutePlace.class::isInstance).map(AbsolutePlace.class::cast);
			ap.ifPresent(a -> {
				a.addTransforms(baseProfile.getTransformsTo(Connectable.CONNECTION_TYPE.FLAT), a.getChild().getParser());
				baseProfile.setAttach2D(null);
			});
		}

		if (null != this.baseProfile)
			this.baseProfile.dispose();
		this.baseProfile = baseProfile;
		this.baseProfile.setType(PathType.OUTLINE);
		faceRef.ifPresent(f -> this.baseProfile.setParentFace(f));
		// Any adjusted profile came from the old base, so it is dropped and rebuilt on the next
		// getAdjustedProfile.
		clearAdjustedProfile();
	}

	private void logBadProfile(Parser p) {
		String name = "ThickFace";
		Parser assemblyParser = new Parser();
		if (faceRef.observerExists()) {
			ThickFace f = faceRef.getObserver().get();
			name = f.getName();
			Optional<Assembly> a = f.getParentAssembly();
			if (a.isPresent())
				assemblyParser = a.get().getParser();
		}
		Logger.getInstance().addEntry( "minor", "Couldn't set base profile for face " + name);
		Logger.getInstance().addEntry( "minor", "--- top parser ---");
		try {
			// Both outlines can hit nulls in the parser tree, so they share one catch that logs a
			// short note instead.
			Logger.getInstance().addEntry( "minor", ParserOutlinerStrategy.getOutlineForParser( assemblyParser, true, false, false));
			Logger.getInstance().addEntry( "minor", "--- faces parser's top ---");
			Logger.getInstance().addEntry( "minor", ParserOutlinerStrategy.getOutlineForParser( p.getRootParser(), true, false, false));
		} catch (NullPointerException ex1) {
			Logger.getInstance().addEntry( "debug", "couldn't write debug info because of null pointer");
		}
	}

	public void regenerateBaseProfile() {
		// setBaseProfile already clears the adjusted profile; the second clear also covers a
		// vanished face, where no new base is set.
		getCompositePath().ifPresent(this::setBaseProfile);
		this.clearAdjustedProfile();
		// The flats' snap points are then fully regenerated, but only if the face and its snap
		// component both exist.
		faceRef.getObserver().map(ThickFace::getFlats).map(Thing2D::getSnapPtComponent).filter(Optional::isPresent).map(Optional::get).ifPresent(SnapPtComponent::doFullRegen);
	}

	private Optional<CompositePath> getCompositePath() {
		if (!faceRef.observerExists())
			return Optional.empty();

		ThickFace f = faceRef.getObserver().get();
		CompositePath cp = f.makeCompositePath();
		cp.setType(PathType.OUTLINE);
		Parser p = f.getParser();
		// The parser is attached only when the face has one; the path's parent face is set either
		// way.
		if (null != p)
			cp.setParser(p, true);
		cp.setParentFace(f);		
		return Optional.of(cp);
	}

	public CompositePath getAdjustedProfile() {
		if (adjustedProfile == null) {
			initAdjustedProfile();
		}
		return adjustedProfile;
	}

	public void initAdjustedProfile() {

		//if BaseProfile is null, generate it first.
		if (baseProfile == null) {
			try {
				// A null composite path from the face is caught and logged here, leaving
				// baseProfile null so that setAdjustedFromBase does nothing.
				getCompositePath().ifPresent(this::setBaseProfile);
			} catch (NullPointerException ex) {
				String name = faceRef.observerExists() ? faceRef.getObserver().get().getName() : "ThickFace";
				Logger.getInstance().addEntry( "error", "bad composite path in face " + name);

				Logger.getInstance().addEntry( "error", ex.getMessage());
			}
		}

		setAdjustedFromBase();
	}

	private void setAdjustedFromBase() {
		if (null != baseProfile) {
			// Derived child connections are removed first, then the copy is installed, and only
			// after that do the face's operations run.
			faceRef.ifPresent(ThickFace::removeAllDerivedChildConnections);

			setAdjustedProfile(baseProfile.copy());
			faceRef.ifPresent(f -> {f.applyFaceOperations(); f.postAdjustedProfileInitialized();});
		} 
	}

	private void setAdjustedProfile(CompositePath adjustedProfile) {
		setAdjustedProfileQuietly(adjustedProfile);
		// Invalidates only the face and its flats, not the wider model.
		faceRef.ifPresent(f -> {f.getFlats().invalidateJustThisComponent(); f.invalidateJustThisComponent();});
	}

	/**
	 * sets the adjusted profile without dispatching events to invalidate anything else in the model.
	 */
	private void setAdjustedProfileQuietly(CompositePath adjustedProfile) {
		this.adjustedProfile = adjustedProfile;
		// The cached segments belonged to the previous profile, so they are dropped.
		segments.clear();

		if (Thing2DInterrogator.hasAttach2D(adjustedProfile)) {
			// A 2D attachment is replaced by its location offset, stored as the adjusted
			// translation.
			this.adjustedProfile.setAdjustedTranslation(adjustedProfile.getAttach2D().getDLocation());
			this.adjustedProfile.setAttach2D(null);
		}
		this.adjustedProfile.setType(PathType.OUTLINE);
	}

	/**
	 * sets the adjusted profile and posts an invalidation event, adjusting all assembly connections that need to
	 * because of the old profile and sets all affected things as invalid
	 */
	public void updateAdjustedProfile(CompositePath adjustedProfile) {
		if(!hasAdjustedProfile())
			setAdjustedProfile(adjustedProfile);
		else {
			// The old profile is copied before replacement, so the face still has it when updating
			// seam connections.
			CompositePath oldProfile = getAdjustedProfile().copy();
			setAdjustedProfile(adjustedProfile);
			faceRef.ifPresent(f -> f.updateSeamConnections(oldProfile));
		}
	}

	public boolean hasAdjustedProfile() {
		return null != adjustedProfile;
	}

	public void regenerateAdjustedProfile() {
		// Unlike initAdjustedProfile, this does not build a missing base; it only logs and leaves
		// the adjusted profile as it is.
		if (!hasBaseProfile())
			Logger.getInstance().addEntry( "minor", "BaseProfile is null! Should always be initialized!");
		else {
			setAdjustedFromBase();
		}
	}

	public void clearAdjustedProfile() {
		segments.clear();
		if (null != adjustedProfile) {
			adjustedProfile.dispose();
			adjustedProfile = null;
		}
	}

	/**
	 * Results are cached per connection type from the adjusted profile if present, else the base;
	 * the cache is cleared whenever either profile changes.
	 */
	public List<PathSegmentAbsolute> getSegments(Connectable.CONNECTION_TYPE connectionType) {

		//if both the base path and the adjusted path are null, there must not be any segments,
		// so don't recalculate them every single time.
		if (baseProfile == null && adjustedProfile == null) {
			// A new empty list is returned each time and is not cached.
			return new ArrayList<>();
		}

		if (!segments.containsKey(connectionType)) {
			// The adjusted profile wins over the base; for example, with both set, FLAT segments
			// come from the adjusted path and are reused until a profile change clears the map.
			if (null != adjustedProfile)
				segments.put(connectionType, PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(adjustedProfile, connectionType));
			else if(null != baseProfile)
				segments.put(connectionType, PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(baseProfile, connectionType));
		}

		// The cached list itself is returned, so a caller's changes persist until the cache is
		// cleared.
		return segments.get(connectionType);
	}
	
	public boolean isCCW() {
		try {
			// getAdjustedProfile may build the profile first, and a null profile anywhere ends in
			// the catch.
			return getAdjustedProfile().isCCW();
		} catch (NullPointerException ex) {			
			String faceName = "missing face", partName = "missing part", assemblyName = "missing assembly";
			// The face details are only read while the face still exists.
			if (faceRef.observerExists()) {
				faceName = faceRef.getObserver().get().getName();
				Optional<Part> part = faceRef.getObserver().get().getParentPart();
				if (part.isPresent()) {
					partName = part.get().getName();
					Optional<Assembly> assembly = part.get().getParentAssembly();
					assemblyName = assembly.map(a -> a.getName()).orElse("missing assembly");
				}
			}
			Logger.getInstance().addEntry( "minor", "Face: " + faceName + ": " + partName + ": " + assemblyName + " has bad profile");
			Logger.getInstance().addEntry( "minor", ex.getMessage());
			EventQueueProxy.writeEventWithStacktraceToFile(ex, "isCCW");
			// On failure the face is reported as counter-clockwise, after the log entries and the
			// stack trace file are written.
			return true;
		}
	}
}
