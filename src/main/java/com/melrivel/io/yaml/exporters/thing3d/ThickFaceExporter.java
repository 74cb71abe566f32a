package com.melrivel.io.yaml.exporters.thing3d;

import com.melrivel.guice.Guicer;
import com.melrivel.io.yaml.exporters.IYamlMapCreator;
import com.melrivel.logger.Logger;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.LinkedFlats;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.solids.faces.faceoperations.FaceOperationsManager;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** An exporter that derived classes can use BUT YOU CAN NEVER USE TO EXPORT
 * ThickFace IN GENERAL. Monoface and PolyFace must have their own non-generic
 * classes. */
public abstract class ThickFaceExporter extends FaceExporter {

	/**
	 * Subclasses use this to export specific face kinds; ThickFace itself is never exported
	 * generically.
	 */
	@Override
	public boolean canExport(final Object obj) {
		return obj instanceof ThickFace;
	}

	/** small helper method to export some things that are common to all
	 * thickface exporters. Derived classes must call this first. */
	protected void exportFaceHelperFirst(final ThickFace f, final Map<String, Object> parentMap) {
		// Layers are written before the common helper, so "layers" is the first key in the map.
		exportLayers(f, parentMap);
		exportHelper(f, parentMap);
		exportIsPickable(f, parentMap);
		exportDirectPrinting(f, parentMap);
	}

	/** small helper method to export some things that are common to all
	 * thickface exporters. Derived classes must call this last, and may
	 * override since each derived class is specific about types but must call
	 * the super.exportSolidHelperLast(). */
	@Override
	protected void exportSolidHelperLast(final Solid solid, final Map<String, Object> parentMap) {

		// DO NOT CHANGE THIS ORDER WITHOUT TAKING EXTREME CARE, OR IT WILL BREAK!!
		final ThickFace f = (ThickFace) solid;
		exportFaceTrans(f, parentMap);
		exportLinkedFlats(f, parentMap);
		exportFaceOperations(f, parentMap);
		exportComponentsPD(f, parentMap);
		// Attach points and connections sit between the components and the flats.
		super.exportSolidHelperLast(f, parentMap);
		exportFlats(f, parentMap);
		// DO NOT CHANGE THIS ORDER WITHOUT TAKING EXTREME CARE, OR IT WILL BREAK!!

		Logger.getInstance().addEntry("silly", "   - done exporting face " + f.getName());
	}

	protected static void exportDirectPrinting(final ThickFace f, final Map<String, Object> parentMap) {
		// The block is written only once either side has been asked about, and then all four flags
		// go in together.
		if (f.isAlreadyAskedAboutSilkscreensBottom() || f.isAlreadyAskedAboutSilkscreensTop()) {
			final Map<String, Object> map = new LinkedHashMap<>();
			map.put("Top", f.isTopDirectPrinting());
			map.put("Bottom", f.isBottomDirectPrinting());
			map.put("Asked Bottom", f.isAlreadyAskedAboutSilkscreensBottom());
			map.put("Asked Top", f.isAlreadyAskedAboutSilkscreensTop());
			parentMap.put("Direct Printing", map);
		}
	}

	protected static void exportLayers(final ThickFace f, final Map<String, Object> parentMap) {
		parentMap.put("layers", f.getLayers().getExportLayerList());
	}

	protected static void exportIsPickable(final ThickFace f, final Map<String, Object> parentMap) {
		// A false value is left out, so a missing "pickable" key stands for false.
		if (f.isPickable()) {
			parentMap.put("pickable", true);
		}
	}

	private static void exportLinkedFlats(final ThickFace f, final Map<String, Object> parentMap) {
		final LinkedFlats linkedFlats = f.getLinkedFlats();
		if (linkedFlats != null) {
			// LinkedFlats exports itself relative to the face it belongs to.
			parentMap.put("LinkedFlats", linkedFlats.exportPD(f));
		}
	}

	private static void exportFaceOperations(final ThickFace f, final Map<String, Object> parentMap) {
		final FaceOperationsManager faceOpsManager = f.getFaceOpsManager();
		// A null or empty manager writes no "FaceOperations" key.
		if (!(faceOpsManager == null || faceOpsManager.isEmpty())) {
			final List<Map<String, Map<String, Object>>> faceOps = faceOpsManager.getFaceOperations().stream()
					.map(faceOp -> faceOp.exportPD(f)).collect(Collectors.toList());
			if (!faceOpsManager.isEmpty()) {
				parentMap.put("FaceOperations", faceOps);
			}
		}
	}

	/** export the faces base profile. This should be used for all ThickFace
	 * derived classes that have a base profile to export to give information
	 * about what the basic shape of the face is. <br>
	 * call in the derived classes after the common helper.
	 *
	 * @param f the face thats base profile should be exported
	 * @param attributeMap the map to export to */
	protected static void exportBaseProfile(final ThickFace f, final Map<String, Object> attributeMap) {
		// getProfileComponent() must not be null for the face being exported.
		final CompositePath profile = f.getProfileComponent().getBaseProfile();
		final Map<String, ? extends Object> baseProfileMap = Guicer.make(IYamlMapCreator.class).createYamlMap(profile);
		// Only the inner "CompositePath" entry is kept, so the "CompositePath" wrapper key is not
		// written.
		attributeMap.put("BaseProfile", baseProfileMap.get("CompositePath"));
	}
}
