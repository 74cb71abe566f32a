package com.melrivel.things.welds;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Translation3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.id.descriptions.IDDescriptions;
import com.melrivel.things.id.descriptions.IDDescriptionsFactory;
import com.melrivel.things.id.descriptions.WeldIntervalIDDescription;
import com.melrivel.things.snappoints.SnapPoint3D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.Sphere;
import com.melrivel.things.solids.compositesolid.CompositeSolid;
import com.melrivel.things.solids.faces.ThickFace;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Weld whose placement comes from a single InFaceArray; every location the array yields inside its
 * face becomes one spot weld sphere in a shared composite solid.
 */
@Persist
public class SpotWeldArray extends Weld implements IsIntervalWeld<InFaceArray> {

	@Persist private InFaceArray array = null; // only ever one here

    public SpotWeldArray() {
        super();
    }

	@Override
	public void setParentAssembly(Assembly assembly) {
		super.setParentAssembly(assembly);
		// The array resolves its references against the assembly, so it is re-parented whenever
		// the weld is, and the programmatic ID is rebuilt afterwards because it may depend on that
		// context.
		if (null != assembly && null != array) { array.setParentThing(assembly); }
		createProgrammaticID();
	}
    
	@Override
	public void setParser(Parser parser, boolean deepSet) {
		super.setParser(parser, deepSet);
		if (null != parser && null != array) { array.setParser(parser); }
	}

	@Override
	public Optional<Part> getPart() {
		// Empty when there is no array, when the array has no face, or when the face has no parent
		// part.
		return getArray().map(Interval::getFace).filter(Optional::isPresent).map(Optional::get).map(Thing::getParentPart).filter(Optional::isPresent).map(Optional::get);
	}

	public Optional<InFaceArray> getArray() {
		return Optional.ofNullable(array);
	}

	/**
	 * A null array is accepted; getArray, getInterval and getFace then return empty.
	 */
	public void setArray(InFaceArray array) {
		this.array = array;
		// The ID is regenerated because it carries a description built from the interval.
		createProgrammaticID();
	}

	@Override
	public Optional<InFaceArray> getInterval() {
		return Optional.ofNullable(array);
	}

	@Override
	public void setInterval(InFaceArray interval) {
		setArray(interval);
	}

	@Override
	protected IDDescriptions getIDDescriptions() {
		IDDescriptions descriptions = super.getIDDescriptions();
		descriptions.addDescription(new WeldIntervalIDDescription(this));
		return descriptions;
	}

	@Override
	public Optional<ThickFace> getFace() {
		if (getArray().isPresent() && getArray().get().getFace().isPresent()) {
			return getArray().get().getFace();	
		} else { return Optional.empty(); }
	}

	@Override
	public Stream<SnapPoint3D> getImportantCalloutPoints() { // ReVisit multiple points here then make snappoints unique
		// Each callout point is numbered by its position in this list, so the order of
		// getLocationsIn decides each snap point's description suffix.
		List importantPoints = new ArrayList<>();
		InFaceArray inFaceArray = array;
		// With no array set there are no callout points.
		if (null == inFaceArray) { return Stream.empty(); }
		inFaceArray.getLocationsIn(this).forEach((x) -> {
			IDDescriptions descriptions = IDDescriptionsFactory.createSnapPtWeldDesicriptionID(this, importantPoints.size()+"");
			SnapPtID snapPtID = new SnapPtID(getSelectableID());
			snapPtID.addDescriptions(descriptions.getDescriptions());
			SnapPoint3D snapPt = new SnapPoint3D(x.getDPoint(), snapPtID);
			importantPoints.add(snapPt);
		});

		return importantPoints.stream();
	}

	@Override
	public void update3DWeldRep() {

		Optional<ThickFace> oFace = getFace(); // get Face this weld is attached to
		if (oFace.isPresent()) {

			// The composite and its fill colour are set up once, and the colour is taken from the
			// face's metal at that moment; later calls only clear the solids and rebuild them.
			if (null == weld3DRep) {
				weld3DRep = new CompositeSolid("PlugWeldArray",getParser());
				setDisplayName("PlugWeldArray");
				this.getColorComponent().setUseOverrideColorForFill(true);
				getColorComponent().setColorOverride(oFace.get().getMetal().getColor()); // different than below, notify?
			} else {
				weld3DRep.clearSolids(); // ReVisit, don't recreate this each time time number of welds
			}

			// Sphere diameter is fixed, 0.005 * 10 = 0.05, and does not come from any setting.
			double diam = 0.005 * 10; // ReVisit, magic number, change to plug weld setting
			List<ValuePoint3D> locationPoints = array.getLocationsIn(oFace.get()).collect(Collectors.toList());

			// Attach points are refreshed before the spheres are placed, because addInnerSolid
			// positions spheres relative to this weld.
			updateConnection(); // update attach points for weld and assembly
			
			for (int i=0; i < locationPoints.size(); i++) {
				ValuePoint3D locI = locationPoints.get(i);
				// Existing spheres are matched by a location string inside their ID. After
				// clearSolids this normally finds nothing, so every sphere is rebuilt.
				Optional<Solid> oSpotWeldRep = weld3DRep.getSolids().filter((Solid t) -> t.getID().contains(locI.toString())).findFirst();
				if (!oSpotWeldRep.isPresent()) {
				// Build 3D Plug Weld
				Sphere spotWeldRep = new Sphere(new Value(diam, oFace.get().getParser()));
				spotWeldRep.setID("SpotWeldSphere: weldArray: " + this.getSelectableID() + "location: " + locI.toString());
				spotWeldRep.setInParentID("SpotWeldSphere: weldArray: " + this.getInParentID() + "location: " + locI.toString());
				spotWeldRep.setParser(getParser(),true);
				
				// Add spot weld rep to composite
				if (i > 0) { addInnerSolid(locI.getDPoint(), spotWeldRep); } 
				else { weld3DRep.addSolid(spotWeldRep); }				
				} else {
					Solid spotWeldRep = oSpotWeldRep.get();
					if (spotWeldRep instanceof Sphere) {
						((Sphere)spotWeldRep).getDiam().setValStr(diam); // change size in case plug weld size changes
					}
				}
			}
			
			// Runs even when the geometry is unchanged so that dependents recalculate. Nothing
			// happens when there is no face.
			makeNewVersionID(); // Reusing this weld, needs to change version ID to trigger recalc of above geometry
		}
	} 

	@Override
	protected void updateConnection() {
		Optional<ThickFace> f = getFace();
		if (f.isPresent()) {
			Optional<ValuePoint3D> beginningInFace = array.getBeginningIn(f.get());
			if (beginningInFace.isPresent()) { // only update position if it is present inside a face / attached to a part
				// Update attach point
				if (getAttachPts().size() == 1) { update3DWeldLocation(beginningInFace.get()); } // update this weld, update 3d view
				else if (getAttachPts().isEmpty()) { // make new attach pt and force update above
					attach(beginningInFace.get());
					updateConnection();
				}
			}
		} else { Logger.getInstance().addEntry("silly", "unable to orientate plugwelds cant find face"); }
	}

	/**
	 * The face location is converted into this weld's frame. If the face has disappeared, the
	 * sphere is silently left out.
	 */
	private void addInnerSolid(double[] faceLocation, Sphere spotWeldRep) {
		Optional<ThickFace> faceOp = getFace();
		if (faceOp.isPresent()) { // face location expressed relative to this weld
			double[] locInThis = faceOp.get().getCoordinateTransformerD().getLocationRelativeTo(faceLocation, this, Connectable.CONNECTION_TYPE.AS_IS);
			weld3DRep.addSolid(spotWeldRep); // Add inner solid to composite
			weld3DRep.addTransform(spotWeldRep, new Translation3D(locInThis[0],locInThis[1],locInThis[2]));					
		}
	}
}
