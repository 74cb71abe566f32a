/*
 * Holds the flags that choose which faces and which path types a face DXF export includes. The
 * constructor applies defaults, and the preset methods overwrite most flags in place on an
 * existing object. The static masking preset goes through the Builder, which writes the public
 * fields of one freshly defaulted instance. isIncludedType applies the flags to a single thing by
 * its path type, and DXFExportUtils.setupTheDXFOptions reads the include flags to decide which
 * layers to build.
 */
package com.melrivel.io.dxf;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;

public class DXFFaceExportOption {

	public boolean facesWithGraphics;
	public boolean facesWithCutouts;
	public boolean facesWithUserCutouts;
	public boolean facesWithMasking;
	/**
	 * allFaces is never written by the code here, so it stays false unless set directly.
	 */
	public boolean allFaces;

	public boolean exportForGraphics;
	public boolean useMergedFlats;
	public boolean includeFaceBoundary;
	public boolean includeCutouts;
	public boolean includeConstructs;
	public boolean includeMasking;
	public boolean includeCenterFaceCrossHairs;
	public boolean includeViewOrigin;
	public boolean includeCircleCrossHairs;
	/**
	 * The fields are public, so callers can bypass the setters and the Builder; includeExclusions
	 * has no setter or Builder method and can only be changed this way.
	 */
	public boolean includePEMHoles;

	public boolean includePockets;

	public boolean includeExclusions;

	public DXFFaceExportOption() {
		// Fields not set in initDefaultOptions (includeConstructs, includePockets, allFaces) keep
		// Java's default of false.
		initDefaultOptions();
	}

	public final void initDefaultOptions() {
		// Cutout-related flags default to on and masking and exclusions to off, so a default
		// export yields boundary, cutouts and PEM holes but not masking paths.
		facesWithCutouts = true;
		facesWithUserCutouts = true;
		facesWithGraphics = true;

		includeCutouts = true;
		includeFaceBoundary = true;
		useMergedFlats = true;
		exportForGraphics = false;

		includeCenterFaceCrossHairs = true;
		includeViewOrigin = true;
		includeCircleCrossHairs = false;
		includePEMHoles = true;
		facesWithMasking = false;
		includeMasking = false;
		includeExclusions = false;
	}

	public void exportFacesWithCutoutsOnly() {
		// The preset changes this object in place; includePockets and allFaces keep whatever
		// values they had before.
		facesWithCutouts = true;
		facesWithUserCutouts = false;
		facesWithGraphics = false;

		includeCutouts = true;
		includeConstructs = false;
		includeFaceBoundary = false;
		useMergedFlats = true;
		exportForGraphics = false;

		includeCenterFaceCrossHairs = true;
		includeViewOrigin = true;
		includeCircleCrossHairs = false;
		includePEMHoles = true;

		facesWithMasking = false;
		includeMasking = false;
		includeExclusions = false;
	}

	public static DXFFaceExportOption exportFacesWithMaskingOnly() {
		// Flags not named here keep the constructor defaults, so includeExclusions and
		// includePockets stay false and masking is the only path type this preset includes.
		return new Builder().withFacesWithCutouts(false)
                            .withFacesWithUserCutouts(false)
                            .withFacesWithGraphics(false)
                            .withIncludeCutouts(false)
                            .withIncludeConstructs(false)
                            .withIncludeFaceBoundary(false)
                            .withUseMergedFlats(true)
                            .withExportForGraphics(false)
                            .withIncludeCenterFaceCrossHairs(false)
                            .withIncludeViewOrigin(true)
                            .withIncludeCircleCrossHairs(false)
                            .withIncludePEMHoles(false)
                            .withFacesWithMasking(true)
                            .withIncludeMasking(true).build();

	}

	public void exportFacesWithGraphicOnlyForGraphics() {
		facesWithCutouts = false;
		facesWithUserCutouts = false;
		facesWithGraphics = true;

		// includeCutouts stays on while every face-selection flag except graphics is off, so
		// cutouts are still exported but only on faces chosen for graphics. includeExclusions and
		// includePockets are left as they were.
		includeCutouts = true;
		includeConstructs = false;
		includeFaceBoundary = true;
		useMergedFlats = true;
		exportForGraphics = true;

		includeCenterFaceCrossHairs = false;
		includeViewOrigin = false;
		includeCircleCrossHairs = true;
		includePEMHoles = false;

		facesWithMasking = false;
		includeMasking = false;
	}

    public boolean isFacesWithGraphic() {
		return facesWithGraphics;
	}

	public void setFacesWithGraphics(boolean facesWithGraphics) {
		this.facesWithGraphics = facesWithGraphics;
	}

	public boolean isUseMergedFlats() {
		return useMergedFlats;
	}

	public void setUseMergedFlats(boolean useMergedFlats) {
		this.useMergedFlats = useMergedFlats;
	}

	public boolean isIncludeFaceBoundary() {
		return includeFaceBoundary;
	}

	public void setIncludeFaceBoundary(boolean includeFaceBoundary) {
		this.includeFaceBoundary = includeFaceBoundary;
	}

	public boolean isIncludeCutouts() {
		return includeCutouts;
	}

	public void setIncludeCutouts(boolean includeCutouts) {
		this.includeCutouts = includeCutouts;
	}

	public boolean isIncludeConstructs() {
		return includeConstructs;
	}

	public void setIncludeConstructs(boolean includeConstructs) {
		this.includeConstructs = includeConstructs;
	}

	public boolean isExportForGraphics() {
		return exportForGraphics;
	}

	public void setExportForGraphics(boolean exportForGraphics) {
		this.exportForGraphics = exportForGraphics;
	}

	public boolean isFacesWithCutouts() {
		return facesWithCutouts;
	}

	public void setFacesWithCutouts(boolean facesWithCutouts) {
		this.facesWithCutouts = facesWithCutouts;
	}

	public boolean isFacesWithUserCutouts() {
		return facesWithUserCutouts;
	}

	public void setFacesWithUserCutouts(boolean facesWithUserCutouts) {
		this.facesWithUserCutouts = facesWithUserCutouts;
	}

	public boolean isIncludeCenterFaceCrossHairs() {
		return includeCenterFaceCrossHairs;
	}

	public void setIncludeCenterFaceCrossHairs(boolean includeCenterFaceCrossHairs) {
		this.includeCenterFaceCrossHairs = includeCenterFaceCrossHairs;
	}

	public boolean isIncludeViewOrigin() {
		return includeViewOrigin;
	}

	public void setIncludeViewOrigin(boolean includeViewOrigin) {
		this.includeViewOrigin = includeViewOrigin;
	}

	public boolean isIncludeCircleCrossHairs() {
		return includeCircleCrossHairs;
	}

	public void setIncludeCircleCrossHairs(boolean includeCircleCrossHairs) {
		this.includeCircleCrossHairs = includeCircleCrossHairs;
	}

	public boolean isIncludePEMHoles() {
		return includePEMHoles;
	}

	public void setIncludePEMHoles(boolean includePEMHoles) {
		this.includePEMHoles = includePEMHoles;
	}

	public void setFacesWithMasking(boolean facesWithMasking) {
		this.facesWithMasking = facesWithMasking;
	}

	public boolean isFacesWithMasking() {
		return this.facesWithMasking;
	}

	public void setIncludeMasking(boolean includeMasking) {
	    this.includeMasking = includeMasking;
    }

    public boolean isIncludeMasking() {
		return includeMasking;
	}

	public boolean isIncludePockets() {
		return includePockets;
	}

	public void setIncludePockets(boolean includePockets) {
		this.includePockets = includePockets;
	}

	public boolean isIncludedType(Thing2D thing) {
		PathType type = thing.getType();
		// Cutouts are only checked when includeCutouts is on. A cutout that is complete through
		// the part is always included; any other cutout counts as a pocket and follows
		// includePockets. For example, a partial cutout with includePockets false returns false.
		if (this.includeCutouts && type.equals(PathType.CUTOUT)) {
			if (ThingInterrogator.isCompleteThroughCutout(thing)) return true;
			else return includePockets;
		}
		// With includeCutouts off, a CUTOUT matches none of these checks and returns false, as
		// does any type not listed. The type must not be null, because equals is called on it.
		return (this.includeConstructs && type.equals(PathType.CONSTRUCT)) ||
			   (this.includeMasking && type.equals(PathType.MASKING)) ||
			   (this.includeExclusions && type.equals(PathType.EXCLUSION)) ||
			   (this.includePEMHoles && type.equals(PathType.PEM));
	}

	public boolean isIncludeExclusions() {
		return includeExclusions;
	}

	/**
	 * Every with* method changes the single instance created in the constructor, so that instance
	 * already holds the defaults before any method is called.
	 */
	public static class Builder {

		private final DXFFaceExportOption faceOptions;

		public Builder(){
			faceOptions = new DXFFaceExportOption();
		}

		public Builder withFacesWithGraphics(boolean facesWithGraphics) {
			faceOptions.facesWithGraphics = facesWithGraphics;
			return this;
		}

		public Builder withUseMergedFlats(boolean useMergedFlats) {
			faceOptions.useMergedFlats = useMergedFlats;
			return this;
		}

		public Builder withIncludeFaceBoundary(boolean includeFaceBoundary) {
			faceOptions.includeFaceBoundary = includeFaceBoundary;
			return this;
		}

		public Builder withIncludeCutouts(boolean includeCutouts) {
			faceOptions.includeCutouts = includeCutouts;
			return this;
		}

		public Builder withIncludeConstructs(boolean includeConstructs) {
			faceOptions.includeConstructs = includeConstructs;
			return this;
		}

		public Builder withExportForGraphics(boolean exportForGraphics) {
			faceOptions.exportForGraphics = exportForGraphics;
			return this;
		}

		public Builder withFacesWithCutouts(boolean facesWithCutouts) {
			faceOptions.facesWithCutouts = facesWithCutouts;
			return this;
		}

		public Builder withFacesWithUserCutouts(boolean facesWithUserCutouts) {
			faceOptions.facesWithUserCutouts = facesWithUserCutouts;
			return this;
		}

		public Builder withIncludeCenterFaceCrossHairs(boolean includeCenterFaceCrossHairs) {
			faceOptions.includeCenterFaceCrossHairs = includeCenterFaceCrossHairs;
			return this;
		}

		public Builder withIncludeViewOrigin(boolean includeViewOrigin) {
			faceOptions.includeViewOrigin = includeViewOrigin;
			return this;
		}

		public Builder withIncludeCircleCrossHairs(boolean includeCircleCrossHairs) {
			faceOptions.includeCircleCrossHairs = includeCircleCrossHairs;
			return this;
		}

		public Builder withFacesWithMasking(boolean facesWithMasking) {
			faceOptions.facesWithMasking = facesWithMasking;
			return this;
		}

		public Builder withIncludeMasking(boolean includeMasking) {
			faceOptions.includeMasking = includeMasking;
			return this;
		}

		public Builder withIncludePEMHoles(boolean includePEMHoles) {
			faceOptions.includePEMHoles = includePEMHoles;
			return this;
		}

		public Builder withIncludePockets(boolean includePockets) {
			faceOptions.includePockets = includePockets;
			return this;
		}

		public DXFFaceExportOption build() {
			// The same instance is returned on every call and is not copied, so calling with*
			// methods after build still changes the object already returned.
			return faceOptions;
		}
	}
}
