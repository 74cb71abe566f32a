/*
 * Modal dialog that shows the parts library in one of two layouts and, once closed, returns the
 * thing chosen for placement, if any. The no-argument showModal uses a single LibraryPanel. The
 * overload builds a logo, tabbed libraries and a cancel button, and routes results and menu
 * actions through the shared controller. Closing the window goes to whichever of the two owns the
 * exit logic.
 */
package com.melrivel.library;

import com.melrivel.things.MetalInfo;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.dialogs.DialogHelper;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Optional;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class LibraryDlg extends JDialog {
	
	private LibraryPanel library;
	private final LibraryDlgController controller = new LibraryDlgController();
	private final boolean canPlace;
	private final MetalInfo metalInfo;

	public LibraryDlg(boolean CanPlace) {
		this(CanPlace, null);
	}

	/**
	 * The metal info is handed to the fasteners tab of the tabbed library.
	 */
	public LibraryDlg(boolean CanPlace, MetalInfo metalInfo) {
		this.setTitle("Library Manager");
		DialogHelper.setDesignerWindowThumbNail(this);
		// Application modality makes setVisible(true) in showModal block until the dialog is
		// hidden, so the return value is read only after the user is done.
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		this.canPlace = CanPlace;
		this.metalInfo = metalInfo;

		this.setResizable(false);
		// Closing goes through onExit() instead of closing directly.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		this.addWindowListener(new WindowAdapter() {
		  @Override
		public void windowClosing(WindowEvent ex) {
			// library is set only by the no-argument showModal; in the tabbed layout it stays null
			// and the controller handles exit.
			if (library != null) {
				library.onExit();
			} else {
				controller.onExit(null);
			}
		  }
		});
	}

	public LibraryDlgController getController() {
		return controller;
	}
	
	 public Optional<Thing2D> showModal() {
		library = new LibraryPanel(this, canPlace);
		this.getContentPane().add(library,BorderLayout.CENTER);
		library.addMenu(this.getRootPane());
		pack();
        DialogHelper.centerJDialog(this);
        this.setVisible(true);
        return library.getThingToPlace();
    }

	/**
	 * Shows the tabbed library with the given tab selected and returns the thing chosen there.
	 */
	public Optional<Thing2D> showModal(LibraryPanels panelToDisplay) {
		JPanel content = new JPanel(new BorderLayout());
		content.add(LibraryDlgFactory.createLogoPanel(), BorderLayout.NORTH);
		content.add(LibraryDlgFactory.createLibrariesTabbedPane(canPlace, metalInfo, panelToDisplay, this), BorderLayout.CENTER);
		content.add(LibraryDlgFactory.createCancelButtonPanel(this), BorderLayout.SOUTH);
		this.setContentPane(content);
		LibraryMenuBar menuBar = new LibraryMenuBar(this);
		// Registration has to come before setVisible, which blocks until the dialog closes.
		controller.register(menuBar);
		this.setJMenuBar(menuBar.getComponent());
		pack();
		DialogHelper.centerJDialog(this);
		this.setVisible(true);
		return controller.getThingToPlace();
	}
	
	
	
	
}
