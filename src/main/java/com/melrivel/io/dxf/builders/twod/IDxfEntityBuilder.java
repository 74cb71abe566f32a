package com.melrivel.io.dxf.builders.twod;

import com.melrivel.io.dxf.DXFLayer;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.dxf.exporters.IDxfExporter;

/**
 * A builder that writes DXF entities with the options and layer it holds.
 */
public interface IDxfEntityBuilder {
	/**
	 * Takes the exporter's options and layer by reference.
	 */
	default void syncWith(IDxfExporter exporter) {
		// Whatever options and layer the builder held before are replaced, and the values are not
		// checked for null.
		this.setDxfOptions(exporter.getDxfOptions());
		this.setDxfLayer(exporter.getDxfLayer());
	}

	DXFOptions getDxfOptions();

	void setDxfOptions(DXFOptions dxfOptions);

	DXFLayer getDxfLayer();

	void setDxfLayer(DXFLayer dxfLayer);
}
