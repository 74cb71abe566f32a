/*
 * Components implement update to refresh their state from a Thing2D and layer draw options.
 */
package com.melrivel.things.thing2d.components;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

public interface Thing2DComponent {

	void update(Thing2D thingToUpdate, LayerDrawOptions drawOptions);

}
