package com.melrivel.library;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.dialogs.DialogHelper;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Optional;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class LibraryDlg extends JDialog {
	
	private LibraryPanel library;

	/**
	 * CanPlace is passed to the panel and governs whether a thing can be chosen for placing.
	 */
	public LibraryDlg(boolean CanPlace) {
		this.setTitle("Library Manager");
		DialogHelper.setDesignerWindowThumbNail(this);
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		
		library = new LibraryPanel(this, CanPlace);
		
		this.getContentPane().add(library,BorderLayout.CENTER);

		library.addMenu(this.getRootPane());
		pack();
		this.setResizable(false);
		// Closing goes through library.onExit() instead of closing directly.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		this.addWindowListener(new WindowAdapter() {
		  @Override
		public void windowClosing(WindowEvent ex) {
			library.onExit();
		  }
		});
	}
	
	 /**
	  * Blocks until the modal dialog closes, then returns whatever thing the panel chose, which
	  * may be empty.
	  */
	 public Optional<Thing2D> showModal() {
        DialogHelper.centerJDialog(this);
        this.setVisible(true);
        return library.getThingToPlace();
    }
	
	
	
	
}
