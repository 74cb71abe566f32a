/*
 * Contract for turning a 2D thing into DXF text, either returned or appended.
 */
package com.melrivel.io.dxf.exporters;

import com.melrivel.things.thing2d.Thing2D;

public interface IThing2DDxfExporter extends IDxfExporter {
	String buildFor(Thing2D thing);

	void appendTo(Thing2D thing, StringBuilder entityString);
}
