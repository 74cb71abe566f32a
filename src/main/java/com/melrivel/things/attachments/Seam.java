package com.melrivel.things.attachments;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.AffineTransformParamExtractor;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.space.Translation3D;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.transforms.TransformCollector;
import com.melrivel.things.legacy.Seam_v6;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.solids.faces.absolute.FaceAbsolute;
import com.melrivel.things.solids.faces.faceoperations.FaceOperation;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.things.welds.legacy.Weld_v1;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.w3c.dom.Element;

public class Seam extends Connectable {

	/**
	 * These three fields are override values. null means "use the matching base Value". Each
	 * setBase* call clears its override.
	 */
	private Integer parentSide;
	private Double parentSideLoc;
	private Double childSideLoc;

	//and the base values    
	private Value baseParentSide;
	private Value baseParentSideLoc;
	private Value baseChildSideLoc;

	public Double getChildSideLoc()
	{
		if (childSideLoc == null)
		{
			return baseChildSideLoc.getVal();
		} else
		{
			return childSideLoc;
		}
	}

	public void setParentSide(Integer parentSide)
	{
		this.parentSide = parentSide;
	}

	public void setParentSideLoc(Double parentSideLoc)

	{
		this.parentSideLoc = parentSideLoc;
	}

	public void setChildSideLoc(Double childSideLoc)
	{
		this.childSideLoc = childSideLoc;
	}

	public void setBaseChildSideLoc(Value childSideLoc)
	{

		this.baseChildSideLoc = childSideLoc;
		this.childSideLoc = null;

	}

	public Integer getParentSide()
	{
		if (this.parentSide == null)
		{
			return baseParentSide.getInt();
		} else
		{
			return parentSide;
		}
	}

	public void setBaseParentSide(Value parentSide)
	{

		this.baseParentSide = parentSide;
		this.parentSide = null;

	}

	public Double getParentSideLoc()
	{
		if (this.parentSideLoc == null)
		{
			return baseParentSideLoc.getVal();
		} else
		{
			return parentSideLoc;
		}
	}

	public void setBaseParentSideLoc(Value parentSideLoc)
	{
		this.baseParentSideLoc = parentSideLoc;
		this.parentSideLoc = null;
	}

	public Value getBaseChildSideLoc()
	{
		return baseChildSideLoc;
	}

	public Value getBaseParentSide()
	{
		return baseParentSide;
	}

	public Value getBaseParentSideLoc()
	{
		return baseParentSideLoc;
	}

	@Override
	public boolean isVirtual()
	{
		return false;
	}

	@Override
	public boolean isDerived()
	{
		return false;
	}

	@Override
	public Weld_v1 getWeld()
	{
		return null;
	}

	/**
	 * Construction registers the seam on both faces and clears the parent's adjusted profile so it
	 * is rebuilt with this seam. Passing exist as null leaves existence unset.
	 */
	public Seam(ThickFace parent, ThickFace child, Value parentSide, Value parentSideLoc, Value childSideLoc, Value exist)
	{

		this.parent = parent;
		this.setChild(child);
		this.baseParentSide = parentSide;
		this.baseParentSideLoc = parentSideLoc;
		this.baseChildSideLoc = childSideLoc;
		((ThickFace) this.parent).getProfileComponent().clearAdjustedProfile();
		this.exist = exist;

		parent.addConnection(this);
		child.addConnection(this);

	}

	public Seam(Seam seam)
	{

		this.setChild(seam.getChild());
		this.parent = seam.parent;
		this.baseParentSide = seam.baseParentSide;
		this.baseParentSideLoc = seam.baseParentSideLoc;
		this.baseChildSideLoc = seam.baseChildSideLoc;
		((ThickFace) this.parent).getProfileComponent().clearAdjustedProfile();
		if (seam.exist == null)
		{
			this.exist = null;
		} else
		{
			this.exist = new Value(seam.exist);
		}

		parent.addConnection(this);
		this.getChild().addConnection(this);

	}

	public Seam(Seam_v6 seam, Thing3D parent)
	{
		this.setChild((ThickFace) seam.getChild().upgradeFromV6());
		this.parent = (ThickFace) parent;
		this.baseParentSide = new Value(seam.getParentSide());
		this.baseChildSideLoc = new Value(seam.getChildSideLoc());
		this.baseParentSideLoc = new Value(seam.getParentSideLoc());
		((ThickFace) this.parent).getProfileComponent().clearAdjustedProfile();
		if (seam.getExist() == null)
		{
			this.exist = null;
		} else
		{
			this.exist = new Value(seam.getExist());
		}

		this.parent.addConnection(this);
		this.getChild().addConnection(this);
	}

// <editor-fold defaultstate="collapsed" desc="Import / Export">
	@Override
	public void exportPD(List<Object> parentList)
	{
		// derived connections are not written
		if (this.getParent() == null || this.isDerived())
		{
			return;
		}

		Map<String, Object> seamMap = new LinkedHashMap<>();
		seamMap.put("className", "Seam");
		seamMap.put("parentSide", this.baseParentSide.exportPD());
		seamMap.put("parentSideLoc", this.baseParentSideLoc.exportPD());
		seamMap.put("childSideLoc", this.baseChildSideLoc.exportPD());
		this.exportExists(seamMap);

		parentList.add(seamMap);
	}

	/**
	 *
	 * @param doc Element
	 * @param parser passed to the formulas that are instantiated
	 */
	public static Seam importPD(Thing3D parent, ThickFace f, Element doc, Parser parser)
	{
		// Returns null when the parent is not a ThickFace or any formula fails to parse. The
		// failure is logged as "minor" rather than thrown.
		Seam a = null;

		if (parent != null && ThickFace.class.isInstance(parent))
		{
			String parentSideStr, parentLocStr, childLocStr;
			parentSideStr = doc.getAttribute("parentSide");
			parentLocStr = doc.getAttribute("parentSideLoc");
			childLocStr = doc.getAttribute("childSideLoc");

			Value parentSide, parentSideLoc, childSideLoc;
			try
			{
				parentSide = new Value(parentSideStr, parser);
				parentSideLoc = new Value(parentLocStr, parser);
				childSideLoc = new Value(childLocStr, parser);

				a = new Seam((ThickFace) parent, f, parentSide, parentSideLoc, childSideLoc, null);
				a.importExists(doc);
			} catch (BadFormulaException ex)
			{
				Logger.getInstance().addEntry("minor",
						String.format("import error: seam %s to %s - parentSide: %s, parentLoc: %s, childLoc: %s",
						f.getName(), parent.getName(), parentSideStr, parentLocStr, childLocStr));
			}

		}
		return a;

	}

	/**
	 *
	 * @param parser passed to the formulas that are instantiated
	 */
	public static Seam importYAML(Thing3D parent, ThickFace f, Map<String, Object> attributeMap, Parser parser)
	{
		Seam a = null;

		if (parent != null && ThickFace.class.isInstance(parent))
		{

			String parentSideStr, parentLocStr, childLocStr;
			// A missing key makes get() return null, and toString then throws. Only
			// BadFormulaException is caught here.
			parentSideStr = attributeMap.get("parentSide").toString();
			parentLocStr = attributeMap.get("parentSideLoc").toString();
			childLocStr = attributeMap.get("childSideLoc").toString();

			Value parentSide, parentSideLoc, childSideLoc;
			try
			{
				parentSide = new Value(parentSideStr, parser);
				parentSideLoc = new Value(parentLocStr, parser);
				childSideLoc = new Value(childLocStr, parser);

				a = new Seam((ThickFace) parent, f, parentSide, parentSideLoc, childSideLoc, null);
				a.importExistsYAML(attributeMap);
			} catch (BadFormulaException ex)
			{
				Logger.getInstance().addEntry("minor",
						String.format("import error: seam %s to %s - parentSide: %s, parentLoc: %s, childLoc: %s",
						f.getName(), parent.getName(), parentSideStr, parentLocStr, childLocStr));
			}

		}
		return a;

	}
// </editor-fold>

	// connectable required stuff

	@Override
	public Connectable copyTo(Thing3D parent, Thing3D child)
	{

		if (this.isDerived())
		{
			return null;
		}
		// The child's existing parent connections are removed before the new Seam registers
		// itself, so the child ends up with this copy as its parent link.
		child.removeParentConnections();
		Value tmpExists = null;
		if (this.exist != null)
		{
			tmpExists = new Value(this.exist);
		} 
		return new Seam((ThickFace) parent, (ThickFace) child, new Value(this.baseParentSide),
				new Value(this.baseParentSideLoc), new Value(this.baseChildSideLoc), tmpExists);

	}

	// Connectable required stuff

	@Override
	public Connectable copy()
	{
		return new Seam(this);
	}

	// connectable required

	@Override
	public boolean moveTo(Thing3D parent, Thing3D child)
	{
		// A side is only rewired when the target differs and is a ThickFace. Otherwise it is left
		// as is, yet true is still returned.
		if (this.parent != parent && parent instanceof ThickFace)
		{
			this.parent.removeConnection(this);
			this.parent = (ThickFace) parent;
			this.parent.addConnection(this);
		}

		if (this.getChild() != child && child instanceof ThickFace)
		{
			this.getChild().removeConnection(this);
			this.setChild((ThickFace) child);
			this.getChild().addConnection(this);
		}

		return true;
	}

	// connectable required

	@Override
	public void resetConnection(Thing3D t, Connectable.CONNECTION_TYPE type)
	{
		if (t instanceof ThickFace)
		{
			ThickFace f = (ThickFace) t;
			if (!this.isParent(t))
			{
                //I'm the child of our parent object
				this.setChildSideLoc(getBaseChildSideLoc().getVal());
                //now, also need to set this in the parent object!!

				if (this.getParent() != null && this.getParent() instanceof ThickFace)
				{
					ThickFace parent = (ThickFace) this.getParent();
					if (parent.getSeamInfo() != null && parent.getSeamInfo().containsKey(this))
					{
						try
						{
                            //We want the actual 2D location of our childsideedge end, in the child-objects' coordinate system.
                            //This is also, mathematically, our translate vector.

							PathSegmentAbsolute childSideEdge = f.makeSegmentsInFaceCoords(type).get(0);

							// This is the end of edge 0 at its full path length, i.e. the far end
							// of the child's first edge.
							double end[] = f.getLocOnEdge(0, childSideEdge.pathLength(), true, type);

                            // so, to get to the top level coordinate space, we need to apply the inverses of the transformations between the
							// initial face and ourself...
							Optional<ThickFace> initialFace = f.getParentPart().map(Thing3D::getInitialFace);
							if (initialFace.isPresent())
							{
								List<Transform3D> transforms = TransformCollector.getInverseTransformsBetween(initialFace.get(), f, type);
								// The inverse transforms carry the point from f's frame up to the
								// initial face's frame. Without an initial face the point stays in
								// f's own coordinates.
								for (Transform3D transform : transforms)
								{
									end = transform.applyToVector(end);
								}
							}

							parent.getSeamInfo().get(this).setChildSideEnd(end);
						} catch (ObjectNotFoundException ex)
						{
							Logger.getInstance().addEntry("debug", "no getty this");
						}
					}

				}

			} else
			{
                //First set parentside
				this.setParentSide(getBaseParentSide().getInt());
                // Set parentSideLoc

				this.setParentSideLoc(getBaseParentSideLoc().getVal());
                //I am the parent.
                // ... so I update the SeamInfo held by the parent
				if (this.getParent() != null && this.getParent() instanceof ThickFace)
				{
					ThickFace parent = (ThickFace) this.getParent();
					if (parent.getSeamInfo() != null && parent.getSeamInfo().containsKey(this))
					{
						try
						{
                            //First, I search out ParentSide
							double[] parentSideStart = parent.getLocOnEdge(this.getParentSide(), 0, true, type);

                            //Transform this, for the SeamInfo
							Optional<ThickFace> initialFace = f.getParentPart().map(Thing3D::getInitialFace);
							if (initialFace.isPresent())
							{
								List<Transform3D> transforms = TransformCollector.getInverseTransformsBetween(initialFace.get(), f, type);
								for (Transform3D transform : transforms)
								{
									parentSideStart = transform.applyToVector(parentSideStart);
								}
							}

							parent.getSeamInfo().get(this).setParentSide(getParentSide());
							parent.getSeamInfo().get(this).setParentSideStart(parentSideStart);

						} catch (ObjectNotFoundException ex)
						{
							Logger.getInstance().addEntry("debug", "grrr shouldn't get this");
						}
					}

				}

			}
		}
	}

	/**
	 * This mutates g2. The caller must save and restore its transform.
	 */
	private Thing3D transformContextForProfileDraw(ThickFace mainFace, Graphics2D g2)
	{
		List<Transform3D> transform3Ds;
		Thing3D thingToDraw;
		if (isParent(mainFace))
		{
			// we're drawing the child. We're apparently the parent.
			transform3Ds = this.getTransform3Ds(CONNECTION_TYPE.AS_IS);
			thingToDraw = this.getChild();
		} else
		{
			// we're drawing the parent. We are apparently the child.
			// need to reverse transform.
			transform3Ds = this.getInverseTransform3Ds(CONNECTION_TYPE.AS_IS);
			thingToDraw = this.getParent();
		}
		
		AffineTransform transform = Transform3DHelpers.getTransform(transform3Ds);
		AffineTransformParamExtractor transformExtractor = new AffineTransformParamExtractor(transform);
		// Only translation, rotation and scale are replayed, so any shear in the combined
		// transform is dropped.
		g2.translate(transformExtractor.getTranslationX(), transformExtractor.getTranslationY());
		g2.rotate(Conversions.deg2rad(transformExtractor.getRotationInDeg()));
		g2.scale(transformExtractor.getScaleX(), transformExtractor.getScaleY());
		
		return thingToDraw;
	}

	//connectable required

	@Override
	public void drawProfile(Graphics2D g2, ThickFace mainFace, DisplayStrategy displayStrategy, boolean showingBottom)
	{
		// Nothing is drawn when the seam or its child does not exist.
		if (!this.isExist() || this.getChild() == null || !getChild().isExist())
		{
			return;
		}

		// This is where the profile display is adjusted:
		// the graphics context is moved into the frame of the other face
		// before its surface profiles are drawn, then restored.
		AffineTransform oldT = g2.getTransform();
		Thing3D thingToDraw = transformContextForProfileDraw(mainFace, g2);
		
		if (thingToDraw instanceof ThickFace)
		{
			((ThickFace) thingToDraw).drawSurfaceProfiles(g2, this, displayStrategy, showingBottom);
		} else
		{
			Logger.getInstance().addEntry("minor", "trying to draw a non-face object profile");
		}
		g2.setTransform(oldT);
	}

	@Override
	public List<Transform3D> getTransform3Ds(CONNECTION_TYPE type)
	{
		List<Transform3D> transform3Ds = new ArrayList<>();
		
        // Here, we will get the transform3Ds in order to apply them to the child side
		// So, these transform3Ds will be the things that get us from the parent context
		// to the child context.

		ThickFace parentFace = (ThickFace) parent;
		try
		{
			// The forward chain is: move to the seam point on the parent side, rotate about that
			// edge, apply the parent's own rotation, then shift by the child's own seam offset.
			// Identity steps are skipped, so the list may be empty.
			Translation3D t = new Translation3D(this.getTranslation(type));
			if (!t.isIdentity())
			{
				transform3Ds.add(t);
			}
			
            // We want to consider only the rotation around the line of the edge of this parent side,
			// and none of the other baggage. 
			Rotation3D r = parentFace.getRotationOnEdge(this.getParentSide(), true);
			if (!r.isIdentity())
			{
				transform3Ds.add(r);
			}
			
            // So, we want the rotation of the parent thing itself...
			r = parentFace.getRotation(type);
			if (!r.isIdentity())
			{
				transform3Ds.add(r);
			}
			
            // the untranslate corrects for the location of the child
			// in the child's own context.
			try
			{
				t = new Translation3D(this.getUnTranslation(type));
				if (!t.isIdentity())
				{
					transform3Ds.add(t);
				}
			} catch (NullPointerException npe)
			{
				Logger.getInstance().addEntry("debug", "could not translate back to child in seam");
			}
		} catch (NullPointerException ex)
		{
			Logger.getInstance().addEntry("minor", "parentFace of seam missing. shouldn't happen");
		}
		return transform3Ds;
	}

	public double[] getTranslation(CONNECTION_TYPE type)
	{
		return ((ThickFace) this.parent).getLocOnEdge(this.getParentSide(), this.getParentSideLoc(), true, type);
	}

	public double[] getTranslation(CONNECTION_TYPE type, CompositePath profile)
	{
		return ((ThickFace) this.parent).getLocOnEdge(this.getParentSide(), this.getParentSideLoc(), true, type, profile);
	}

	public double[] getUnTranslation(CONNECTION_TYPE type)
	{
		// Edge 0 of the child is its seam edge. The point at childSideLoc on it is negated so it
		// can be moved to the origin.
		return VecMath.scale(((ThickFace) this.getChild()).getLocOnEdge(0, this.getChildSideLoc(), false, type), -1);
	}

	@Override
	public List<Transform3D> getInverseTransform3Ds(CONNECTION_TYPE type)
	{

		List<Transform3D> inverTransform3Ds = new ArrayList<>();
		// undo the child-side untranslation
		Translation3D t = new Translation3D(VecMath.scale(this.getUnTranslation(type), -1));
		if (!t.isIdentity())
		{
			inverTransform3Ds.add(t);
		}

		// undo the rotation of the parent thing
		Rotation3D r = ((ThickFace) this.getParent()).getRotation(type);
		// invert() mutates the Rotation3D returned by the face. The inversion is applied to that
		// object, not to a copy made here.
		r.invert();
		if (!r.isIdentity())
		{
			inverTransform3Ds.add(r);
		}
		
        //invert the rotation at parentSide
		r = ((ThickFace) this.getParent()).getRotationOnEdge(this.getParentSide(), true);
		r.invert();
		if (!r.isIdentity())
		{
			inverTransform3Ds.add(r);
		}
		
        // Annnd then, finally, we want to undo the translation along the parentside
		try
		{
			t = new Translation3D(VecMath.scale(this.getTranslation(type), -1));
			if (!t.isIdentity())
			{
				inverTransform3Ds.add(t);
			}
		} catch (NullPointerException npe)
		{
			Logger.getInstance().addEntry("debug", "could not translate back to child in seam");
		}
		
		return inverTransform3Ds;
	}
	
	public void pushFaceAbsoluteThroughSeam(FaceAbsolute fa, CONNECTION_TYPE connectable_type)
	{
		for (PathSegmentAbsolute seg : fa.getProfile())
		{
			seg.setStart(pushPointThroughSeam(seg.getStart(), connectable_type));
			seg.setEnd(pushPointThroughSeam(seg.getEnd(), connectable_type));
			seg.setMid(pushPointThroughSeam(seg.getMid(), connectable_type));
		}
	}
	
	public double[] pushPointThroughSeam(double[] pt, CONNECTION_TYPE connectable_type)
	{
		// lift the 2D point into 3D on the z = 0 plane
		pt = new double[] { pt[0], pt[1], 0 };

		return this.translateCoordinatesThrough(pt, connectable_type);
	}
	
	public static void pushAttachment2DThroughSeams(List<Seam> seams, Attachment2D a, CONNECTION_TYPE connectionType)
	{
		seams.forEach((seam)
				-> seam.pushAttachment2DThroughConnection(a, connectionType));
	}
	
	public static void pullAttachment2DThroughSeams(List<Seam> seams, Attachment2D a, CONNECTION_TYPE connectionType)
	{
		seams.forEach((seam)
				-> seam.pullAttachment2DThroughConnection(a, connectionType));
	}
	
	public List<Transform3D> getOrientationTransform3Ds(CONNECTION_TYPE connectionType)
	{
		// Translations are dropped by this filter when they do not affect orientation, leaving the
		// rotations in their original order.
		return this.getTransform3Ds(connectionType).stream()
				.filter((transform) -> transform.affectsOrientation())
				.collect(Collectors.toList());
	}
	
	public List<Transform3D> getInverseOrientationTransform3Ds(CONNECTION_TYPE connectionType)
	{
		return this.getInverseTransform3Ds(connectionType).stream()
				.filter((transform) -> transform.affectsOrientation())
				.collect(Collectors.toList());
	}
	
	/*
	 * Get a single affine transform corresponding to all the transformations happening on a seam for flats
     */
	public AffineTransform getFlatPatternTransform()
	{
		AffineTransform trans = new AffineTransform();
		// concatenate appends each step on the right. The first transform in the list is therefore
		// the outermost, so points are mapped by the last one first.
		trans.setToIdentity();
		
		this.getTransform3Ds(CONNECTION_TYPE.FLAT).stream()
				.map((transform) -> transform.getAffineTransform())
				.filter((oat) -> oat.isPresent())
				.map((oat) -> oat.get())
				.forEach((at) -> trans.concatenate(at));
		
		return trans;
	}
	
	/*
	 * Get a single affine transform corresponding to all the transformations happening on a seam
     */
	public AffineTransform getAffineTransform()
	{
		AffineTransform trans = new AffineTransform();
		trans.setToIdentity();
		
		this.getTransform3Ds(CONNECTION_TYPE.AS_IS).stream()
				.map((transform) -> transform.getAffineTransform())
				.filter((oat) -> oat.isPresent())
				.map((oat) -> oat.get())
				.forEach((at) -> trans.concatenate(at));
		
		return trans;
		
	}
	
	/*
	 * Get a single affine transform corresponding to all the transformations that get you back to the parent objects frame of reference
     */
	public AffineTransform getInverseAffineTransform()
	{
		AffineTransform inverse = new AffineTransform();
		inverse.setToIdentity();
		
		this.getInverseTransform3Ds(CONNECTION_TYPE.AS_IS).stream()
				.map((transform) -> transform.getAffineTransform())
				.filter((oat) -> oat.isPresent())
				.map((oat) -> oat.get())
				.forEach((at) -> inverse.concatenate(at));
		
		return inverse;
	}
	
	/*
	 * Update the seam's parent side from its position on the adjusted profile of the parent.
	 * oldProfile here is the profile the current parent side index refers to.
     */
	public void updateSeamsParentParameters(CONNECTION_TYPE type, CompositePath oldProfile)
	{
		ThickFace parentFace = (ThickFace) parent;

		// The direction is taken from the old profile's segment end. It lets the adjusted profile
		// pick the matching line when the seam point lies on more than one line, such as at a
		// corner.
		double dir[] = oldProfile.getExistingBaseSegmentByIndex(getParentSide()).getEnd().getPt();

		int parentSideInt = parentFace.getProfileComponent().getAdjustedProfile().getLineIndexAtByDirection(this.getTranslation(type, oldProfile), dir);
		// -1 means no line was found. The value is still stored in parentSide below, so later
		// lookups by index will see -1.
		if (parentSideInt == -1)
		{
			Logger.getInstance().addEntry("minor", "parentSide is -1, so could not be calculated!");
			parentFace.getProfileComponent().getAdjustedProfile().getLineIndexAtByDirection(this.getTranslation(type, oldProfile), dir);
		}

		// Writing the field directly overrides baseParentSide until a setBase call or
		// reverseConnection clears it.
		parentSide = parentSideInt;

        //now, we have to ask if SeamInfo exists
		//and if so, we have to update it.
		updateParentSeamInfo(type);
	}

	private void updateParentSeamInfo(CONNECTION_TYPE type)
	{
		ThickFace parentFace = (ThickFace) this.parent;

		SeamInfo seamInfo = parentFace.getSeamInfo().get(this);

		if (seamInfo != null)
		{
			seamInfo.setParentSide(parentSide);
			try
			{
				// Transform this, for the SeamInfo
				Optional<ThickFace> initialFace = parentFace.getParentPart().map(Thing3D::getInitialFace);
				if (initialFace.isPresent())
				{
					double[] parentSideStart = parentFace.fromLocalCoords(initialFace.get(), parentSide, type);
					// When the parent side's start point has moved, the seam location is shifted
					// back by the distance moved, keeping the seam at the same absolute spot.
					// Example: the start moves 3 units along the side and the location was 10, so
					// it becomes 7; a start moved 3 units back against the side makes it 13.
					if (!VecMath.equal2D(seamInfo.getParentSideStart(), parentSideStart))
					{
						double[] moved = VecMath.subtract(parentSideStart, seamInfo.getParentSideStart());
						double[] alongSide = VecMath.subtract(parentFace.getTransformationComponent().getCoordinateTransformerD().getLocationRelativeTo(parentFace.getLocOnEdge(parentSide, 1.0, true, type), initialFace.get(), type), parentSideStart);
						double diff = Math.copySign(VecMath.magnitude(moved), VecMath.innerProduct(moved, alongSide));
						setParentSideLoc(getParentSideLoc() - diff);
						seamInfo.setParentSideStart(parentSideStart);
					}
				}

			} catch (ObjectNotFoundException ex)
			{
				Logger.getInstance().addEntry("debug", "grrr shouldn't get this");
			}
		}
	}

	public int reverseConnection(int parentside)
	{
		// drop the derived values so the base values are used again
		this.parentSide = null;
		this.parentSideLoc = null;
		this.childSideLoc = null;

		// swap parent and child
		Thing3D tmp = this.parent;
		this.parent = this.getChild();
		this.setChild(tmp);

		// This must run after the swap, so getChild() is the old parent, whose profile is
		// rearranged around the old parent side.
		parentside = this.correctChildProfileAndCalcNextParentSide(parentside);

		if (this.parent instanceof ThickFace)
		{
			((ThickFace) this.parent).getProfileComponent().clearAdjustedProfile();
		}

		try
		{
			// Only the formula strings are swapped. The Value objects stay in their fields, and
			// anything else holding a reference to them sees the new text.
			String tmpLoc = this.baseChildSideLoc.getValStr();
			this.baseChildSideLoc.setValStr(this.baseParentSideLoc.getValStr());
			this.baseParentSideLoc.setValStr(tmpLoc);
		} catch (BadFormulaException ex)
		{
			Logger.getInstance().addEntry("debug", ex.getMessage());
		}

		return parentside;
	}

	private int correctChildProfileAndCalcNextParentSide(int parentside) throws IndexOutOfBoundsException
	{
		if (this.getChild() instanceof ThickFace)
		{
			ThickFace f = (ThickFace) this.getChild();

			CompositePath baseProfile = f.getProfileComponent().getBaseProfile();
			if (null == baseProfile)
			{
				return 0;
			}

            // Effects:
			// the child's base profile is rearranged so the old parent side comes first,
			// and the adjusted profile is cleared.
			double oldEnd[] = baseProfile.getFirst().getEnd().getPt();
			int idx = this.baseParentSide.getInt();
			// s is the start of the segment that will become first, in 2D. The profile,
			// attachments and face operations are all re-expressed relative to this point.
			double s[] = Arrays.copyOf(baseProfile.getExistingBaseSegmentByIndex(idx).fromSegmentLocalCoords(new double[] { 0, 0 }), 2);

			baseProfile.reArrangeSegments(idx);
			double e[] = baseProfile.getFirst().getEnd().getPt();

			// angle of the new first segment's end, used to rotate it onto the x axis
			double angle = Conversions.mod360(VecMath.angle2DDegrees(e), true);
			baseProfile.getLocalGeometryComponent().getLocalGeometryModifier().rotate(-angle); //annnd we rotate the profile so that it goes the way we want
			this.adjustAttachment2DsAfterSeamReversal(angle, s);
			this.adjustFaceOperationsAfterSeamReversal(angle, s);
			f.getProfileComponent().clearAdjustedProfile();

			// The incoming parentside is written first. It is only replaced if the child still
			// hangs from another Seam and a matching edge is found.
			this.baseParentSide.setValStr(parentside);
			if (f.getParentConnection() instanceof Seam)
			{
				// regenerate the parent side from the midpoint of the old first segment,
				// moved into the rearranged and rotated profile
				double parentSideCoord[] = VecMath.scale(oldEnd, 0.5);
				parentSideCoord = VecMath.subtract(parentSideCoord, s);
				parentSideCoord = VecMath.apply2DRotationDegrees(-angle, parentSideCoord);

				List<PathSegmentAbsolute> segments = f.makeSegmentsInFaceCoords(CONNECTION_TYPE.FLAT);
				int edgeIndex = PathSegmentAbsolutesManager.getSegmentIndexAtPoint(segments, parentSideCoord);
				// If no segment contains the point, the caller's parentside is returned unchanged.
				if (edgeIndex != -1)
				{
					parentside = edgeIndex;
				} else
				{
					Logger.getInstance().addEntry("debug", "recalculation of baseParentSide failed!");
				}
			}
			baseProfile.regenerateSegments();

		}

		return parentside;
	}

    // Effect f's Attachment2Ds, after a profile adjustment (rotate by "angle"
	//centering it on the attachment coordinate s)

	private void adjustAttachment2DsAfterSeamReversal(double rotation, double[] s)
	{

		if (this.getChild() instanceof ThickFace)
		{
			ThickFace f = (ThickFace) this.getChild();
			if (f.getFlats() != null)
			{
				for (Attachment2D a : f.getFlats().getAttachment2Ds())
				{
					// Each attachment gets the same shift-then-rotate applied to the profile: its
					// rotation is reduced by the angle and its location is moved by -s and then
					// rotated by -angle.
					a.getRotCCW().subtractInPlace(rotation);
					double[] v = VecMath.subtract(a.getDLocation(), s);
					v = VecMath.apply2DRotationDegrees(-rotation, v);
					a.getLocation().getX().setValStr(v[0]);
					a.getLocation().getY().setValStr(v[1]);
				}
			}
		}
	}
	
	private void adjustFaceOperationsAfterSeamReversal(double rotation, double[] s)
	{
		if (this.getChild() instanceof ThickFace)
		{
			ThickFace f = (ThickFace) this.getChild();
			
			for (FaceOperation faceOp : f.getFaceOpsManager().getFaceOperations())
			{
				Thing2D t = faceOp.getSubject();
				// The subject is re-parsed with the flats' parser before its location is
				// rewritten, so that setValStr is evaluated in that context.
				t.setParser(f.getFlats().getParser(), true);
				Attachment2D a = t.getAttach2D();
				a.getRotCCW().subtractInPlace(rotation);
				double[] v = VecMath.subtract(a.getDLocation(), s);
				v = VecMath.apply2DRotationDegrees(-rotation, v);
				a.getLocation().getX().setValStr(v[0]);
				a.getLocation().getY().setValStr(v[1]);
			}
		}
	}
}
