/*
 * Declares what showing and hiding parts needs: the thing being rendered, draw options, a default
 * configuration and an optional show/hide tool. The rendered thing's Dnd list can be updated from
 * visible and hidden ID lists or from a pair of IDs.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.things.Thing3D;
import com.melrivel.things.configurations.ThingConfiguration;
import com.melrivel.things.id.ID;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer3D.modular.context.tools.ShowHideTool;

import java.util.List;
import java.util.Optional;

public interface ShowHide3DManipulator {

  public Optional<Thing3D> getThing3DToRender();

  public void updateDndListForRenderedThing3D(List<ID> visible, List<ID> hidden);

  public void updateDndListForRenderedThing3D(ID id, ID id1);

  public LayerDrawOptions getDrawOptions();

  public ThingConfiguration getDefaultThingConfiguration();

  public Optional<ShowHideTool> getShowHideTool();

}
