/*
 * Builds the bend editor's draw options: a fresh GLDrawOptions obtained from Guicer with 3D snap
 * points switched off. The config argument is not read.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.config.Config;
import com.melrivel.guice.Guicer;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer3D.modular.editor.builders.Editor3DGLDrawOptionsBuilder;

public class BendEditor3DGLDrawOptionsBuilder implements Editor3DGLDrawOptionsBuilder {

  @Override
  public GLDrawOptions buildDrawOptions(Config config) {
    GLDrawOptions drawOptions = Guicer.make(GLDrawOptions.class);
    drawOptions.draw3DSnapts = false;
    return drawOptions;
  }

}
