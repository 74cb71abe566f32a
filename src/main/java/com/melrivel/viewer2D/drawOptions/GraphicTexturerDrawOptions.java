/*
 * Layer draw options for the graphic texturer that draw only AbstractWITag tags, and only when
 * showTagsIn3D is set.
 */
package com.melrivel.viewer2D.drawOptions;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.workstations.entities.AbstractWITag;

public class GraphicTexturerDrawOptions extends LayerDrawOptions {
	

	public GraphicTexturerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL layerOrSpecial) {
		super(layerOrSpecial);
	}

	@Override
	public GraphicTexturerDrawOptions copy() {
		// Rebuilding as this subclass before syncing keeps the tag filtering in the copy.
		GraphicTexturerDrawOptions drawOptions = new GraphicTexturerDrawOptions(getLayerOrSpecial());
		drawOptions.syncWithOptions(this);
		return drawOptions;
	}

	@Override
	protected boolean drawTagType(Thing2D tag) {
		return tag instanceof AbstractWITag;
	}
	
	@Override
	public boolean drawTags() {
		return showTagsIn3D;
	}

}
