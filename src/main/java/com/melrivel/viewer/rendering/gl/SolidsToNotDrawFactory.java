/*
 * Builds a SolidsToNotDraw set by collecting the IDs of the solids from the assemblies that
 * footprints point to. Each method streams the non-transient Footprints in some scope and keeps
 * those with an assembly whose first child part exists. It then wraps every solid of that part in
 * an InParentID and adds it to a fresh set. The four methods differ only in the footprint scope
 * and in whether PEM footprints are skipped.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.utils.StreamFilters;

import java.util.Objects;

public class SolidsToNotDrawFactory {
	
	/**
	 * Scans only footprints that pass the partOnlyFilter for this part. A footprint with no
	 * assembly, or with an assembly that has no child part, adds nothing, so the result may be
	 * empty.
	 */
	public static SolidsToNotDraw getSheetStockOnly(Part sheetStockPart) {
		SolidsToNotDraw solidsToNotDraw = new SolidsToNotDraw();
		
		sheetStockPart.streamExistingNonTransientByClass(Footprint.class, StreamFilters.partOnlyFilter(sheetStockPart))
					  .map(Footprint::getAssembly)
					  .filter(Objects::nonNull)
					  .map(Thing3D::getFirstChildPart)
					  .filter(Objects::nonNull)
					  .flatMap(ThingInterrogator::streamPartsSolids)
					  .map(InParentID::new)
					  .forEach(solidsToNotDraw::addID);
		return solidsToNotDraw;
	}
	
	/**
	 * Takes its footprints from the face's flats in 2D rather than from a part, with no PEM
	 * exclusion.
	 */
	public static SolidsToNotDraw getSheetStockOnly(ThickFace f) {
		SolidsToNotDraw solidsToNotDraw = new SolidsToNotDraw();
		
		f.getFlats().streamExistingNonTransientIn2D(Footprint.class)
				  .map(Footprint::getAssembly)
				  .filter(Objects::nonNull)
				  .map(Thing3D::getFirstChildPart)
				  .filter(Objects::nonNull)
				  .flatMap(ThingInterrogator::streamPartsSolids)
				  .map(InParentID::new)
				  .forEach(solidsToNotDraw::addID);
		return solidsToNotDraw;
	}
	
	/**
	 * Skips every footprint that is a PEM, so only the solids of non-PEM footprint assemblies are
	 * added, searched across the whole thing.
	 */
	public static SolidsToNotDraw getSheetStockAndPemsOnly(Thing3D thing) {
		SolidsToNotDraw solidsToNotDraw = new SolidsToNotDraw();

		thing.streamExistingNonTransientByClass(Footprint.class)
		          .filter(fp->!(fp instanceof PEM))
		          .map(Footprint::getAssembly)
		          .filter(Objects::nonNull)
		          .map(Thing3D::getFirstChildPart)
		          .filter(Objects::nonNull)
		          .flatMap(ThingInterrogator::streamPartsSolids)
		          .map(InParentID::new)
		          .forEach(solidsToNotDraw::addID);
		return solidsToNotDraw;
	}
	
	/**
	 * Applies the same PEM exclusion as the Thing3D version, but limited by the partOnlyFilter to
	 * footprints of this part.
	 */
	public static SolidsToNotDraw getSheetStockAndPemsOnlyInPart(Part part) {
		SolidsToNotDraw solidsToNotDraw = new SolidsToNotDraw();

		part.streamExistingNonTransientByClass(Footprint.class,StreamFilters.partOnlyFilter(part))
		          .filter(fp->!(fp instanceof PEM))
		          .map(Footprint::getAssembly)
		          .filter(Objects::nonNull)
		          .map(Thing3D::getFirstChildPart)
		          .filter(Objects::nonNull)
		          .flatMap(ThingInterrogator::streamPartsSolids)
		          .map(InParentID::new)
		          .forEach(solidsToNotDraw::addID);
		return solidsToNotDraw;
	}

}
