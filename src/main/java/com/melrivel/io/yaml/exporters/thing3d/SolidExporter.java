package com.melrivel.io.yaml.exporters.thing3d;

import com.melrivel.things.solids.Solid;

import java.util.Map;

/**
 * Base for solid exporters; subclasses add their own fields and finish with exportSolidHelperLast.
 */
public abstract class SolidExporter extends Thing3DExporter {

	@Override
	public boolean canExport(final Object obj) {
		return obj instanceof Solid;
	}

	// small helper method to export some things that are common to all solids
	// call this towards last on solid exporters. This is general helper that
	// handles basic stuff for solids.
	protected void exportSolidHelperLast(final Solid solid, final Map<String, Object> parentMap) {
		// Attach points come before connections in the output map.
		exportAttachPtsPD(solid, parentMap);
		exportConnectionsPD(solid, parentMap);
	}

}
