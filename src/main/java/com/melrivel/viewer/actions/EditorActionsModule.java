package com.melrivel.viewer.actions;

import com.google.inject.AbstractModule;
import com.melrivel.formula.parser.tree.IParserTreeDlgFactory;
import com.melrivel.formula.parser.tree.ParserTreeDialogFactory;
import com.melrivel.things.tree.IThingTree;
import com.melrivel.things.tree.ThingTreeDlg;

/**
 * Binds IThingTree to ThingTreeDlg and the parser tree dialog's factory for injection.
 */
public class EditorActionsModule extends AbstractModule {

	@Override
	protected void configure() {
		super.configure();
		bind(IThingTree.class).to(ThingTreeDlg.class);
		bind(IParserTreeDlgFactory.class).to(ParserTreeDialogFactory.class);
	}

}
