/*
 * Declares the options and layer state that every DXF exporter exposes. Two default syncWith
 * methods copy both values from another exporter or from a builder by assigning whatever its
 * getters return.
 */
package com.melrivel.io.dxf.exporters;

import com.melrivel.io.dxf.DXFLayer;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.dxf.builders.twod.IDxfEntityBuilder;

public interface IDxfExporter {
	default void syncWith(IDxfExporter exporter) {
		this.setDxfOptions(exporter.getDxfOptions());
		this.setDxfLayer(exporter.getDxfLayer());
	}

	default void syncWith(IDxfEntityBuilder builder) {
		this.setDxfOptions(builder.getDxfOptions());
		this.setDxfLayer(builder.getDxfLayer());
	}

	DXFOptions getDxfOptions();

	void setDxfOptions(DXFOptions dxfOptions);

	DXFLayer getDxfLayer();

	void setDxfLayer(DXFLayer dxfLayer);
}
