/*
 * Builds GLDrawOptions from a Config; the default ignores the Config and returns Guicer's
 * GLDrawOptions.
 */
package com.melrivel.viewer3D.modular.editor.builders;

import com.melrivel.config.Config;
import com.melrivel.guice.Guicer;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;

public interface Editor3DGLDrawOptionsBuilder {
	
	default GLDrawOptions buildDrawOptions(Config config){
		return Guicer.make(GLDrawOptions.class);
	}

}
