/*
 * Gets GLDrawOptions from Guicer and adds a "MainEditor" visibility restriction. Its first
 * argument is "Admin" when the given Config reports a company user and "User" otherwise, keyed on
 * Config rather than on admin preferences.
 */
package com.melrivel.viewer3D.modular.editor.builders;

import com.melrivel.config.Config;
import com.melrivel.guice.Guicer;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;

public class DesignerEditor3DGLDrawOptionsBuilder implements Editor3DGLDrawOptionsBuilder {
	
	@Override
	public GLDrawOptions buildDrawOptions(Config config) {
		GLDrawOptions ret = Guicer.make(GLDrawOptions.class);
		if(config.isCompanyUser()){
			ret.getDrawOptions().setVisibilityRestriction(new RestrictedVisibility("Admin", "MainEditor"));
		}else{
			ret.getDrawOptions().setVisibilityRestriction(new RestrictedVisibility("User", "MainEditor"));	
		}
		
		return ret;
	}
}
