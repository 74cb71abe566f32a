/*
 * Keeps the outline of one ThickFace in two forms. The base profile is built from the face, and
 * the adjusted profile is a copy of the base that the face's operations then change. The class
 * also caches absolute segments for each connection type. getBaseProfile and getAdjustedProfile
 * build their value on first use. setBaseProfile replaces the base and drops the adjusted profile,
 * so the next read rebuilds it from the new base. The face is reached only through a WeakObserver,
 * and every face-related step is skipped once the face is gone.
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

public class FaceProfile 
{
	/**
	 * Each use goes through observerExists, ifPresent or an Optional, so a face that has been
	 * collected turns those steps into no-ops rather than failures.
	 */
	private final WeakObserver<ThickFace> faceRef;

	private CompositePath baseProfile;
	/**
	 * A null value here means the next getAdjustedProfile call will rebuild this profile from the
	 * base.
	 */
	private CompositePath adjustedProfile;
	/**
	 * Filled lazily by getSegments and cleared whenever a profile is replaced or the adjusted
	 * profile is cleared.
	 */
	private final Map<Connectable.CONNECTION_TYPE, List<PathSegmentAbsolute>> segments;
        
	/**
	 * Both profiles start out null, so the first getBaseProfile call regenerates the outline from
	 * the face.
	 */
	public FaceProfile(ThickFace face)
	{
		faceRef = new WeakObserver<>(face);
		baseProfile = null;
		adjustedProfile = null;
		segments = new HashMap<>();
	}
	
	/**
	 * The given path is stored as it is, without the closing, OUTLINE typing, attachment transfer
	 * and parent-face binding that setBaseProfile does.
	 */
	public FaceProfile(ThickFace face, CompositePath baseProfile) {
		faceRef = new WeakObserver<>(face);
		this.baseProfile = baseProfile;
		adjustedProfile = null;
		segments = new HashMap<>();
	}
	
	public boolean hasBaseProfile() {
		return baseProfile != null;
	}
	
	public CompositePath getBaseProfile() {
            // The value is still null after regeneration when the face is gone, so callers can
            // receive null.
            if (baseProfile == null) regenerateBaseProfile();
            if (baseProfile == null) {
                Logger.getInstance().addEntry("debug", "The face "+this+" has no base profile!");
            }
            return baseProfile;
	}
	public void setBaseProfile(CompositePath baseProfile)
        {
            // The parser is used only when logging a bad profile, and a fresh Parser stands in
            // when the face no longer exists.
            Parser p = faceRef.observerExists() 
                    ? faceRef.getObserver().get().getParser() 
                    : new Parser();
            try 
            {
                // When the path's ends do not meet within Constants.eps, it is closed with a
                // straight line. A null argument lands in the catch, which logs diagnostics
                // instead of rethrowing.
                if (!baseProfile.closeIfClose(Constants.eps))
                {
                    baseProfile.closeWithLine();
                }
            }
            catch (NullPointerException ex) 
            {
                logBadProfile(p);
            }

            // A 2D attachment on the incoming path is turned into transforms on the face's parent
            // connection and then removed from the path. This happens only when that connection is
            // an AbsolutePlace; otherwise the attachment stays on the path.
            if (Thing2DInterrogator.hasAttach2D(baseProfile)) {
                    faceRef.getObserver()
                            .map(Thing3D::getParentConnection)
                            .filter(AbsolutePlace.class::isInstance)
                            .map(AbsolutePlace.class::cast)
                            .ifPresent(ap -> {
                                    ap.addTransforms(baseProfile.getTransformsTo(Connectable.CONNECTION_TYPE.FLAT), ap.getChild().getParser());
                                    baseProfile.setAttach2D(null);
                            });
            }

            // The outgoing base profile is disposed before it is replaced.
            if( null != this.baseProfile )
            {
                    this.baseProfile.dispose();
            }
            this.baseProfile = baseProfile;
            this.baseProfile.setType(PathType.OUTLINE);
            faceRef.ifPresent(f -> this.baseProfile.setParentFace(f));

            // The adjusted profile was derived from the old base, so it is dropped here, which
            // also empties the segment cache.
            clearAdjustedProfile();
	}
        
        /**
         * Logs the face name, the outline of the face's assembly parser, and the root of the
         * face's parser. It falls back to the name "ThickFace" and an empty Parser, and a null
         * pointer raised while outlining is logged only at debug level.
         */
        private void logBadProfile(Parser p)
        {
            String name = "ThickFace";
            Parser assemblyParser = new Parser();
            if (faceRef.observerExists())
            {
                ThickFace f = faceRef.getObserver().get();
                name = f.getName();
                Optional<Assembly> a = f.getParentAssembly();
                if (a.isPresent())
                {
                    assemblyParser = a.get().getParser();
                }
            }
                    
            Logger.getInstance().addEntry("minor", "Couldn't set base profile for face "+name);
            Logger.getInstance().addEntry("minor", "--- top parser ---");
            try
            {
                Logger.getInstance().addEntry("minor", ParserOutlinerStrategy.getOutlineForParser(assemblyParser, true, false, false));
                Logger.getInstance().addEntry("minor", "--- faces parser's top ---");
                Logger.getInstance().addEntry("minor", ParserOutlinerStrategy.getOutlineForParser(p.getRootParser(), true, false, false));
            }
            catch (NullPointerException ex1)
            {
                Logger.getInstance().addEntry("debug", "couldn't write debug info because of null pointer");
            }
        }
	/**
	 * Rebuilds the base from the face's own composite path. It then asks the snap-point component
	 * of the face's flats, when there is one, for a full regeneration.
	 */
	public void regenerateBaseProfile(){
	    getCompositePath().ifPresent(this::setBaseProfile);
	    // setBaseProfile already clears the adjusted profile, but this call also runs when the
	    // face is gone and no path was built.
	    clearAdjustedProfile();
            faceRef.getObserver()
                    .map(ThickFace::getFlats)
                    .map(Thing2D::getSnapPtComponent)
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .ifPresent(SnapPtComponent::doFullRegen);
	}
	
	/**
	 * Builds a fresh OUTLINE path from the face, bound to the face's parser when it has one. It
	 * returns empty when the face has been collected.
	 */
	private Optional<CompositePath> getCompositePath() {
		if ( ! faceRef.observerExists() ) {
			return Optional.empty();
		}

		ThickFace f = faceRef.getObserver().get();

		CompositePath cp = f.makeCompositePath();
		cp.setType(PathType.OUTLINE);

		Parser p = f.getParser();
		if( null!=p )
        {
			cp.setParser(p, true);
		}
		cp.setParentFace(f);

		return Optional.of(cp);
	}

	public CompositePath getAdjustedProfile(){
		if ( adjustedProfile == null ) {
			initAdjustedProfile();
		}
		return adjustedProfile;
	}
	
	/**
	 * A null pointer while building the base is logged as an error. In that case the base may
	 * still be null, setAdjustedFromBase then does nothing, and the adjusted profile stays null.
	 */
	public void initAdjustedProfile(){
		if (baseProfile==null) {
            try
            {
                getCompositePath().ifPresent(this::setBaseProfile);
            }
            catch (NullPointerException ex)
            {
                String name = faceRef.observerExists() 
                        ? faceRef.getObserver().get().getName()
                        : "ThickFace";
                Logger.getInstance().addEntry("error", "bad composite path in face "+name);
                Logger.getInstance().addEntry("error", ex.getMessage());
            }
		}
		setAdjustedFromBase();
	}
	
    /**
     * The order matters here. Derived child connections are removed first, then a copy of the base
     * is installed, so the base itself is never changed. Only after that are the face operations
     * run and the post-initialisation hook called.
     */
    private void setAdjustedFromBase() {
        if (null != baseProfile) {
            faceRef.ifPresent(ThickFace::removeAllDerivedChildConnections);

            setAdjustedProfile(baseProfile.copy());
            
            faceRef.ifPresent(f -> {
                f.applyFaceOperations();
                f.postAdjustedProfileInitialized()
                ;});
        }
    }
        
	/**
	 * Installing the profile also invalidates the face and its flats, so views recompute from the
	 * new outline.
	 */
	private void setAdjustedProfile(CompositePath profile) {
            setAdjustedProfileQuietly(profile);
            faceRef.ifPresent(f -> {
                f.getFlats().invalidateJustThisComponent();
                f.invalidateJustThisComponent();
            });
	}

	/**
	 * Cached segments were computed from the old adjusted profile, so they are dropped. Any 2D
	 * attachment is folded into the adjusted translation using its DLocation and then removed.
	 */
	private void setAdjustedProfileQuietly(CompositePath profile) {
		adjustedProfile = profile;
		segments.clear();
		if(Thing2DInterrogator.hasAttach2D(profile)) {
			adjustedProfile.setAdjustedTranslation(profile.getAttach2D().getDLocation());
			adjustedProfile.setAttach2D(null);
		}
		adjustedProfile.setType(PathType.OUTLINE);
	}
	
	/**
	 * When a profile already exists, a copy of the old one is taken before the field is replaced.
	 * updateSeamConnections can then compare the old outline with the new one.
	 */
	public void updateAdjustedProfile(CompositePath adjustedProfile){
            if (!hasAdjustedProfile())
            {
                setAdjustedProfile(adjustedProfile);
            }
            else
            {
                CompositePath oldProfile = getAdjustedProfile().copy();
                setAdjustedProfile(adjustedProfile);
                faceRef.ifPresent(f -> f.updateSeamConnections(oldProfile));
            }
	}
	
	public boolean hasAdjustedProfile(){
            return null != adjustedProfile;
	}
	
	/**
	 * With no base, this only logs, and the current adjusted profile is left in place.
	 */
	public void regenerateAdjustedProfile(){
            if (!hasBaseProfile()){
                Logger.getInstance().addEntry("minor", "BaseProfile is null! Should always be initialized!");
            }
            else{
                setAdjustedFromBase();
            }
	}
	
	/**
	 * The segment cache is emptied even when there was no adjusted profile to dispose.
	 */
	public void clearAdjustedProfile(){
            if ( null != adjustedProfile ) {
                adjustedProfile.dispose();
                adjustedProfile = null;
            }
            segments.clear();
	}
	
	//  this method creates the set of absolute segments based on the connection type
	public List<PathSegmentAbsolute> getSegments(Connectable.CONNECTION_TYPE connectionType)
	{
            // With no profile at all, a new empty list is returned and nothing is cached.
            if ((baseProfile == null) && (adjustedProfile == null) ) {
                    return new ArrayList<>();
            }
            
            // Lists are built once per connection type, from the adjusted profile when present and
            // otherwise from the base. Callers receive the cached list itself.
            if (!segments.containsKey(connectionType))
            {
                if (null != adjustedProfile) {
                    segments.put(connectionType, PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(adjustedProfile, connectionType));
                }
                else if (null != baseProfile) {
                    segments.put(connectionType, PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(baseProfile, connectionType));
                }
            }
            return segments.get(connectionType);
	}
	
	/**
	 * This may build the adjusted profile as a side effect. On a null pointer it logs the face,
	 * part and assembly names, writes the stack trace, and answers true.
	 */
	public boolean isCCW()
	{
		try
                {
                    return getAdjustedProfile().isCCW();
		}
		catch (NullPointerException ex)
                {
                    String faceName="missing face";
                    String partName="missing part";
                    String assemblyName="missing assembly";
                    if (faceRef.observerExists())
                    {
                        faceName = faceRef.getObserver().get().getName();
                        Optional<Part> part = faceRef.getObserver().get().getParentPart();
                        if (part.isPresent())
                        {
                            partName = part.get().getName();
                            Optional<Assembly> assembly = part.get().getParentAssembly();
                            assemblyName = assembly.map(a -> a.getName()).orElse("missing assembly");
                        }
                    }
                    Logger.getInstance().addEntry("minor", "Face: "+faceName+": "+partName+": "+assemblyName+" has bad profile");
                    Logger.getInstance().addEntry("minor", ex.getMessage());
                    EventQueueProxy.writeEventWithStacktraceToFile(ex, "isCCW");
		    return true;
		}
	}
	
	public ThickFace getFace()
	{
	    return faceRef.get();
	}
	
	public WeakObserver<ThickFace> getFaceRef(){
	    return faceRef;
	}
}
