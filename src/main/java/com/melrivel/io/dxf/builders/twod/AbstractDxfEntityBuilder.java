package com.melrivel.io.dxf.builders.twod;

import com.melrivel.io.dxf.DXFLayer;
import com.melrivel.io.dxf.DXFOptions;

/**
 * Holds the options and layer a builder writes with; both start non-null, as in the exporters.
 */
public abstract class AbstractDxfEntityBuilder implements IDxfEntityBuilder {

	protected DXFOptions dxfOptions;
	protected DXFLayer dxfLayer;

	public AbstractDxfEntityBuilder() {
		dxfOptions = new DXFOptions();
		dxfLayer = new DXFLayer();
	}

	@Override
	public DXFOptions getDxfOptions() {
		return dxfOptions;
	}

	@Override
	public void setDxfOptions(DXFOptions dxfOptions) {
		// Stored as given, not copied, so later changes to this options object show in the
		// builder's output.
		this.dxfOptions = dxfOptions;
	}

	@Override
	public DXFLayer getDxfLayer() {
		return dxfLayer;
	}

	@Override
	public void setDxfLayer(DXFLayer dxfLayer) {
		this.dxfLayer = dxfLayer;
	}
}
