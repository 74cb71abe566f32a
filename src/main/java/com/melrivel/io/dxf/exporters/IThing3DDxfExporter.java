/*
 * Contract for appending a 3D thing's DXF text to a StringBuilder.
 */
package com.melrivel.io.dxf.exporters;

import com.melrivel.things.Thing3D;

public interface IThing3DDxfExporter extends IDxfExporter {
	void appendTo(Thing3D thing, StringBuilder entityString);
}
