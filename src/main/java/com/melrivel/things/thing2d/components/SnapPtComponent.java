package com.melrivel.things.thing2d.components;

import com.melrivel.reference.IReference;
import com.melrivel.reference.IsSnapPtReference;
import com.melrivel.reference.ReferenceFixer;
import com.melrivel.things.Thing;
import com.melrivel.things.id.descriptions.SnapPtThing2DIDDescription;
import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.snappoints.calculators.DefaultSnapPtCalculator;
import com.melrivel.things.snappoints.calculators.ISnapPtCalculator;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.footprints.SnapPtFootprint;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Tracks, through flags, what must be regenerated on the next update; update clears the regen
 * flags once it has run.
 */
public class SnapPtComponent implements Thing2DComponent {
	private boolean regen = true;
	private boolean regenSnapPt2Ds = true;

	/**
	 * 3D snap points are off by default and are generated only after regenSnapPt3Ds or doFullRegen
	 * has been called.
	 */
	private boolean regenSnapPt3Ds = false;
	private boolean neverRegenSnapPt3Ds = false;

	/**
	 * Starts true, so the first regeneration repoints references; update then clears it, and it
	 * stays off unless withSnapPtRefFixing turns it back on.
	 */
	private boolean fixSnapPtRefs = true;
	private ISnapPtCalculator snapPtCalculator;

	public SnapPtComponent(Thing2D thing) {
		this.snapPtCalculator = new DefaultSnapPtCalculator(thing);
	}

	/**
	 * "Regenerate" the stored snapPt info.
	 * Depending on whether fullRegen was called or not, this may only recalculate the 2D SnapPoint info or it may also calculate the 3D SnapPoint info.
	 * If Things have references to Points (like Lines do) this update() will "fix" those references so they continue pointing to the updated SnapPoint info.
	 * 
	 * @param thingToUpdate
	 */
	@Override
	public final void update(Thing2D thingToUpdate, LayerDrawOptions drawOptions) {
		// Ephemeral Things never generate snap points, whatever the flags say.
		if (Thing2DInterrogator.isEphemeral(thingToUpdate)) {
			return;
		} else if (regen) {
			if (null == drawOptions) {
				// A null drawOptions falls back to showing everything, so no snap point is dropped
				// by layer filtering.
				drawOptions = LayerDrawOptions.getShowEverythingDrawOptions();
			}

			// The calculator may have been built for a Thing that is gone, or swapped in without
			// one; it is bound lazily to the Thing being updated.
			if (!snapPtCalculator.hasThing()) {
				this.snapPtCalculator.setThing(thingToUpdate);
			}

			SnapPtFootprint footprint;
			Optional<SnapPtFootprint> footprintOp = thingToUpdate.getSnapPtFootprint();
			if (footprintOp.isPresent()) {
				footprint = footprintOp.get();
			} else {
				// A Thing without a footprint gets a fresh empty one, which the calculator then
				// fills.
				footprint = SnapPtFootprint.createEmptyFootprintFor(thingToUpdate);
			}
			updateSnapPtFootprint(thingToUpdate, footprint, drawOptions);

			if (this.fixSnapPtRefs) {
				// Must run after the footprint is updated so references point at the new snap
				// points rather than the cleared ones.
				postUpdateFixSnapPtRefs(footprint.getSnapPts(), thingToUpdate);
				this.fixSnapPtRefs = false;
			}

			// reset the needs regen flags
			this.regen = false;
			// 3D flags are cleared even when neverRegenSnapPt3Ds blocked generation, so a pending
			// 3D request is dropped rather than deferred.
			this.regenSnapPt2Ds = false;
			this.regenSnapPt3Ds = false;
		}
	}

	private void updateSnapPtFootprint(Thing2D thingToUpdate, SnapPtFootprint footprint, LayerDrawOptions drawOptions) {
		// wipe out existing SnapPts if they're getting regenerated
		if (this.regenSnapPt2Ds) {
			// Clearing forces the else branch below, which builds the snap points anew instead of
			// updating them in place.
			footprint.clearSnapPts();
		}

		// calculate SnapPoint2Ds
		if (footprint.hasSnapPts()) {
			this.getSnapPtCalculator().updateSnapPts(drawOptions);
		} else {
			SnapPtID snapPtId = createSnapPtId(thingToUpdate);
			footprint.addSnapPts(this.getSnapPtCalculator().calcSnapPt2Ds(snapPtId, drawOptions, true), thingToUpdate);
		}

		// calculate SnapPoint3Ds
		if (!this.neverRegenSnapPt3Ds && this.regenSnapPt3Ds) {
			footprint.generateSnapPts3D();
		}
	}

	public SnapPtID createSnapPtId(Thing2D parent) {
		SnapPtID snapPtID = new SnapPtID();
		snapPtID.addDescription(new SnapPtThing2DIDDescription(parent));
		snapPtID.createID();
		return snapPtID;
	}

	/**
	 * Points all SnapPoint references found under the 2D root of the given Thing at the given SnapPoints.
	 */
	public static void postUpdateFixSnapPtRefs(Set<SnapPoint2D> snapPts, Thing2D thingToUpdate) {
		// Searches the whole 2D tree from the root, not only this Thing, because references
		// elsewhere may point at its snap points.
		List<IReference> snapPtRefs = thingToUpdate.get2DRoot().streamAll().flatMap(Thing::gatherReferences).filter(IsSnapPtReference.class::isInstance).collect(Collectors.toList());
		// Skips the fixer when nothing references a snap point.
		if (!snapPtRefs.isEmpty()) {
			ReferenceFixer.fixRef(snapPtRefs, snapPts);
		}
	}

	/**
	 * Mark flag indicating that regeneration is needed.
	 */
	public final void doRegen() {
		// Without regenSnapPt2Ds the existing snap points are updated in place, not rebuilt.
		this.regen = true;
	}

	/**
	 * Mark flags indicating that all SnapPoints should be recalculated during regeneration
	 */
	public final void doFullRegen() {
		this.regen = true;
		this.regenSnapPt2Ds = true;
		this.regenSnapPt3Ds = true;
	}

	/**
	 * Mark flag indicating that the "2D" SnapPoints should be recalculated, while the 3D SnapPoints should be left alone.
	 * Will also "doRegen".
	 */
	public final void regenSnapPt2Ds() {
		this.regenSnapPt2Ds = true;
		this.regen = true;
	}

	/**
	 * Mark flag indicating that the 3D SnapPoints should be recalculated on the next regeneration.
	 */
	public final void regenSnapPt3Ds() {
		// Does not set regen, so it only takes effect on a regeneration requested some other way.
		this.regenSnapPt3Ds = true;
	}

	/**
	 * Ensure that the 3D SnapPoints will never be generated for this Thing.
	 */
	public final void setNeverRegenSnapPt3Ds() {
		this.neverRegenSnapPt3Ds = true;
	}

	/**
	 * Flag to indicate whether the Things' SnapPoint references should be fixed after generating SnapPoint info.
	 */
	public final void withSnapPtRefFixing(boolean fixSnapPtsRefs) {
		this.fixSnapPtRefs = fixSnapPtsRefs;
	}

	public ISnapPtCalculator getSnapPtCalculator() {
		return snapPtCalculator;
	}

	public void setSnapPtCalculator(ISnapPtCalculator snapPtCalculator) {
		this.snapPtCalculator = snapPtCalculator;
	}

	public boolean needsRegen() {
		return regen;
	}
}
