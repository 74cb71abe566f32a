/*
 * Declares what selection handling needs from a 3D editor: the GL selection manager, result
 * handlers, an editability check, draw options and the thing to render, which may be empty. It
 * inherits the undo listener methods and redeclares repaintCanvas from Undo3DManipulator.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.designcheck.ResultHandlerManager;
import com.melrivel.things.Selectable;
import com.melrivel.things.Selectable3D;
import com.melrivel.things.Thing3D;
import com.melrivel.viewer.rendering.gl.GLSelectionManager;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.Optional;

public interface Selection3DManipulator extends Undo3DManipulator{

  public GLSelectionManager getSelectionManager();

  public ResultHandlerManager getResultHandlerManager();

  public boolean checkIfUserEditable(Selectable selectable);

  public LayerDrawOptions getDrawOptions();

  @Override
  public void repaintCanvas();

  public boolean sameVisibilty(Selectable3D selected);

  public Optional<Thing3D> getThing3DToRender();

}
