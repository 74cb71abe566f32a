package com.melrivel.viewer.actions;

import com.google.inject.AbstractModule;
import com.melrivel.things.tree.IThingTree;
import com.melrivel.things.tree.ThingTreeDlg;

/**
 * Binds IThingTree to ThingTreeDlg for injection.
 */
public class EditorActionsModule extends AbstractModule {

	@Override
	protected void configure() {
		super.configure();
		bind(IThingTree.class).to(ThingTreeDlg.class);
	}

}
