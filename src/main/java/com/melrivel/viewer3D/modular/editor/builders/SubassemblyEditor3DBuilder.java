/*
 * Builds a designer editor that differs only in its tool bar, made by
 * SubassemblyEditor3DToolbarBuilder. Draw options, the other bars, the mode manager and event
 * wiring are inherited from DesignerEditor3DBuilder.
 */
package com.melrivel.viewer3D.modular.editor.builders;

import com.melrivel.viewer3D.modular.Editor3DToolBar;
import com.melrivel.viewer3D.modular.Viewer3DParent;
import com.melrivel.viewer3D.modular.toolbar.builders.Editor3DToolBarDirector;
import com.melrivel.viewer3D.modular.toolbar.builders.SubassemblyEditor3DToolbarBuilder;

public class SubassemblyEditor3DBuilder extends DesignerEditor3DBuilder{

	public SubassemblyEditor3DBuilder(Viewer3DParent viewer3DParent) {
		// The parent constructor creates the DesignerEditor3D that buildToolBar later reads
		// through getEditor.
		super(viewer3DParent);
	}	
	
	@Override
	public Editor3DToolBar buildToolBar() {
		SubassemblyEditor3DToolbarBuilder tbBuilder = new SubassemblyEditor3DToolbarBuilder();
		Editor3DToolBarDirector tbDirector = new Editor3DToolBarDirector(tbBuilder);
		tbDirector.makeToolBar(getEditor());
		return tbDirector.getToolBar();
	}

}
