/*
 * Extends the show/hide contract with camera control: the camera, GL draw options, the canvas and
 * an optional top-view connection. resetView has overloads for a default view, a named viewpoint,
 * a projected view or a ViewPoint object, and the boolean and NoRepaint variants set whether a
 * repaint follows.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.IsProjectedView;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;

import java.util.Optional;

public interface View3DManipulator extends ShowHide3DManipulator {
  public Optional<Connectable> getTopViewConnection();

  public void revalidateComponent();

  public void resetView(boolean repaint);

  public void resetViewNoRepaint();

  public void resetView(Camera.VIEW_POINT viewpoint, boolean repaint);

  public void resetView(IsProjectedView view);

  public void resetView(ViewPoint viewpoint);

  public void resetViewNoRepaint(Camera.VIEW_POINT viewpoint);

  public Camera getCamera();

  public GLDrawOptions getGLDrawOptions();

  public Editor3DCanvas getCanvas();

}
