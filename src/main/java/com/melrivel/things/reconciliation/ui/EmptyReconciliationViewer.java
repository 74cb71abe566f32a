/*
 * Reconciliation viewer whose view setup only creates its inherited panels and a new 3D editor,
 * adding nothing to them.
 */
package com.melrivel.things.reconciliation.ui;

import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;

public class EmptyReconciliationViewer extends ReconciliationViewer {
	
	@Override
	protected void initView() {
		stateWrapperPanel = new JPanel(new BorderLayout());
		statePanel = new JPanel(new FlowLayout());
		viewerToolPanel = new JPanel(new FlowLayout());
		// CardLayout shows one child at a time; this panel starts with none.
		cards = new JPanel(new CardLayout());
		
		editor = new Editor3D();
	}
	
}
