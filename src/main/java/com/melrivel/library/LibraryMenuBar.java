/*
 * Builds a Swing menu bar with a File menu holding an Exit item and a Help menu holding a library
 * help item, taking each mnemonic from EditorKeyBindings by key name. The constructor attaches no
 * actions, so callers fetch the items through the getters, add their own listeners, and install
 * the bar from getComponent.
 */
package com.melrivel.library;

import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;

import java.awt.Window;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class LibraryMenuBar {

	private JMenuBar menuBar;

	private JMenu fileMenu;
	private JMenuItem exitMit;

	private JMenu helpMenu;
	private JMenuItem helpLibraryMit;

	private Window parent;

	/**
	 * Constructs a LibraryMenuBar
	 * 
	 * @param owner
	 *            the window that owns this menu bar
	 */
	public LibraryMenuBar(Window owner) {

		super();

		parent = owner;

		menuBar = new JMenuBar();

		fileMenu = new JMenu("File");
		fileMenu.setMnemonic(EditorKeyBindings.getMnemonic("FILE_MENU"));
		fileMenu.getAccessibleContext().setAccessibleDescription("File Options");
		// Menus show left to right in the order they are added, so File comes before Help.
		menuBar.add(fileMenu);

		helpMenu = new JMenu("Help");
		helpMenu.setMnemonic(EditorKeyBindings.getMnemonic("EDIT_MENU"));
		helpMenu.getAccessibleContext().setAccessibleDescription("Help Options");
		menuBar.add(helpMenu);

		exitMit = new JMenuItem("Exit");
		exitMit.setMnemonic(EditorKeyBindings.getMnemonic("EXIT_MENU"));
		exitMit.getAccessibleContext().setAccessibleDescription("Exit Personal Cutout Library");
		fileMenu.add(exitMit);

		helpLibraryMit = new JMenuItem("Help for Library");
		helpLibraryMit.setMnemonic(EditorKeyBindings.getMnemonic("HELP_LIBRARY_MENU"));
		helpLibraryMit.getAccessibleContext().setAccessibleDescription("Help on Library");
		helpMenu.add(helpLibraryMit);
	}

	/**
	 * The item does nothing until a caller adds an action listener to it.
	 */
	public JMenuItem getExitMit() {
		return exitMit;
	}

	public JMenuItem getHelpLibraryMit() {
		return helpLibraryMit;
	}

	public JMenuBar getComponent() {
		return menuBar;
	}
}
