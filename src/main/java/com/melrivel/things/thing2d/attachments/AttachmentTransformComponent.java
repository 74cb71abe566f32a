/*
 * Builds and caches the ordered 3D transforms that place an attachment's child: translation,
 * rotation about z, in-plane scale, an optional flip along z and a metal-thickness offset along z.
 * The list is rebuilt lazily on the first getTransformsFor call after construction or doRegen, and
 * otherwise comes from the cache. Callers must call doRegen when the attachment's location,
 * rotation, scale, child or side changes, or they get stale transforms.
 */
package com.melrivel.things.thing2d.attachments;

import com.melrivel.space.Rotation3D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Scale3D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Translation3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.thing2d.BendFlats;
import com.melrivel.things.thing2d.IsEditorRootThing2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.footprints.SnapPtFootprint;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class AttachmentTransformComponent {

	private final List<Transform3D> transforms = new ArrayList<>();
	private boolean regen;

	public AttachmentTransformComponent(){
		this.regen = true;
	}

	/**
	 * A copy takes deep copies of the cached transforms and keeps the source's regen flag, so a
	 * cache that was still stale is rebuilt on first use.
	 */
	private AttachmentTransformComponent(AttachmentTransformComponent other) {
		other.transforms.stream().map(Transform3D::copy).forEach(this.transforms::add);
		this.regen = other.regen;
	}

	public AttachmentTransformComponent copy() {
		return new AttachmentTransformComponent(this);
	}

	/**
	 * The attachment is read only when the cache is rebuilt; while it is fresh, the stored list
	 * comes back whatever attachment is passed. A new list is returned, so callers can remove
	 * entries without touching the cache.
	 */
	public List<Transform3D> getTransformsFor(Attachment2D a) {
		if (this.regen){
			recalcTransforms(a);
			this.regen = false;
		}
		return new ArrayList<>(transforms);
	}

	private void recalcTransforms(Attachment2D a) {
		transforms.clear();

		ValuePoint2D location = a.getLocation();
		if (hasTranslation(location)) {
			// The 2D point is padded to three components, and the added z is 0.
			double[] translation = Arrays.copyOf(location.getPt(), 3);
			addTransform(new Translation3D(translation));
		}

		Value rotCCW = a.getRotCCW();
		if (hasRotation(rotCCW)) {
			double[] normal = {0, 0, 1};
			double rot = rotCCW.getVal();
			addTransform(new Rotation3D(rot, normal));
		}

		ValuePoint2D scaleFactor = a.getScaleFactor();
		if (hasScale(scaleFactor)) {
			double[] scales = Arrays.copyOf(scaleFactor.getPt(), 3);
			// z is forced to 1 so the in-plane scale never scales thickness; for example, a scale
			// of (2,3) becomes (2,3,1).
			scales[2] = 1;
			addTransform(new Scale3D(scales));
		}

		// The flip and thickness steps are always built, but addTransform drops them when they
		// come out as scales (1,1,1) or translation (0,0,0).
		double[] scales = getOnBottomFlipScales(a);
		addTransform(new Scale3D(scales));

		double[] translation = getThicknessTranslation(a);
		addTransform(new Translation3D(translation));
	}

	private static boolean hasTranslation(ValuePoint2D location) {
		return location != null && location.getPt() != null && !VecMath.isZeroVector(location.getPt());
	}

	private static boolean hasScale(ValuePoint2D scaleFactor) {
		return scaleFactor != null && scaleFactor.getPt() != null && !VecMath.eq(scaleFactor.getPt(), VecMath.ONE);
	}

	private static boolean hasRotation(Value rotCCW) {
		return rotCCW != null && null != rotCCW.getVal() && !ScalarMath.isZero(rotCCW.getVal());
	}

	private void addTransform(Transform3D transform) {
		// Null and identity transforms are skipped, so the list holds only steps that change a
		// point.
		if (null != transform && !transform.isIdentity()) {
			transforms.add(transform);
		}
	}

	/**
	 * A null child, an editor root and a snap-point footprint under bend flats are never flipped.
	 */
	private static double[] getOnBottomFlipScales(Attachment2D a) {
		double[] scales = {1,1,1};
		Thing2D child = a.getChild();
		if(null==child){
			return scales;
		} else if (child instanceof IsEditorRootThing2D) {
			return scales;
		} else if (child instanceof  SnapPtFootprint && child.getParent() instanceof BendFlats) {
			return scales;
		} else if (!child.isFundamentalThing2D() && flippedSide(a)){
			// non-fundamental child attached on the other side is flipped
			scales[2] = -1;
		} else if(child.isFundamentalThing2D() && child.isOnBottom()){
			// fundamental child on the bottom is flipped
			scales[2] = -1;
		}
		return scales;
	}

	/**
	 * Pairs with the flip: a flipped non-fundamental child and a fundamental child on top are
	 * lifted by the child's metal thickness. A fundamental child on the bottom is flipped but not
	 * lifted, and a child with no metal keeps the offset at 0.
	 */
	private static double[] getThicknessTranslation(Attachment2D a) {
		double[] translation = {0,0,0};
		Thing2D child = a.getChild();
		if (null==child) {
			return translation;
		} else if (child instanceof IsEditorRootThing2D) {
			return translation;
		} else if (!child.isFundamentalThing2D() && flippedSide(a)) {
			// flipped child is offset by the metal thickness
			MetalInfo metal = child.getMetal();
			if (null != metal) {
				translation[2] = metal.getThickness();
			}
		} else if(child.isFundamentalThing2D() && !child.isOnBottom()){
			// fundamental child on top is offset by the metal thickness
			MetalInfo metal = child.getMetal();
			if (null != metal) {
				translation[2] = metal.getThickness();
			}
		}
		return translation;
	}

	/**
	 * A side counts as flipped only when the parent itself has an attachment and this attachment
	 * is not on the same side.
	 */
	private static boolean flippedSide(Attachment2D a) {
		return Thing2DInterrogator.hasAttach2D(a.getParent()) && !a.isOnSameSide();
	}

	public void doRegen() {
		this.regen = true;
	}
}
