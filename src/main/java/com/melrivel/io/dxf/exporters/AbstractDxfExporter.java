/*
 * Holds the DXF options and layer that the exporters hand to their builders. Each instance starts
 * with new default objects, and the setters can replace them.
 */
package com.melrivel.io.dxf.exporters;

import com.melrivel.io.dxf.DXFLayer;
import com.melrivel.io.dxf.DXFOptions;

public abstract class AbstractDxfExporter {

	private DXFOptions dxfOptions;
	private DXFLayer dxfLayer;

	public AbstractDxfExporter() {
		dxfOptions = new DXFOptions();
		dxfLayer = new DXFLayer();
	}

	public DXFOptions getDxfOptions() {
		return dxfOptions;
	}

	public void setDxfOptions(DXFOptions dxfOptions) {
		this.dxfOptions = dxfOptions;
	}

	public DXFLayer getDxfLayer() {
		return dxfLayer;
	}

	public void setDxfLayer(DXFLayer dxfLayer) {
		this.dxfLayer = dxfLayer;
	}
}
