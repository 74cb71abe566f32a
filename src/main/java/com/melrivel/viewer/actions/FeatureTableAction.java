/*
 * Shows a feature table for the current root thing in a dialog that is built lazily. The table is
 * created in the constructor and subscribed to thing-existence and selection-change events, so it
 * follows edits even while hidden. One constructor takes selection events from a 2D
 * SelectionManager and the table's draw options; the other takes them from a 3D editor's event
 * router. The dialog's owner window is resolved from the component that fired the first action.
 */
package com.melrivel.viewer.actions;

import com.jogamp.newt.event.awt.AWTWindowAdapter;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer.ThingContainer;
import com.melrivel.viewer.ThingExistenceListeners;
import com.melrivel.viewer.tools.inspectiontables.FeatureTable;
import com.melrivel.viewer.tools.inspectiontables.ThingSelectionChangeListener;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class FeatureTableAction extends AbstractAction {

	/**
	 * Null until the first action. It is created once and then only shown or hidden.
	 */
	private JDialog dialog;
	private final FeatureTable table;
	private final ThingContainer thingContainer;

	/**
	 * Used with a 2D selection manager. The table is built with the container's draw options, and
	 * the 3D constructor uses the no-argument FeatureTable.
	 */
	public FeatureTableAction(ThingSelectionChangeListener tableSelectionListener, ThingExistenceListeners existenceListeners, ThingContainer thingContainer, SelectionManager selectionManager) {
		super("Feature Table Action");
		this.thingContainer = thingContainer;
		putValue(Action.SHORT_DESCRIPTION, "Dialog with a table showing the name of features, No. of features, and the side the feature is on.");
		table = new FeatureTable(thingContainer.getDrawOptions());
		table.getEventHandler().addThingSelectionChangeListeners(tableSelectionListener);
		existenceListeners.addListener(table.getEventHandler());
		selectionManager.addSelectionChangedListener(table.getEventHandler());
		// Called last, after the event handler has been wired to all three listener sources.
		table.initSelectionPane();
	}

	public FeatureTableAction(ThingSelectionChangeListener tableSelectionListener, ThingExistenceListeners existenceListeners, ThingContainer thingContainer, Editor3D editor) {
		super("Feature Table Action");
		this.thingContainer = thingContainer;
		putValue(Action.SHORT_DESCRIPTION, "Dialog with a table showing the name of features, No. of features, and the side the feature is on.");
		table = new FeatureTable();
		table.getEventHandler().addThingSelectionChangeListeners(tableSelectionListener);
		existenceListeners.addListener(table.getEventHandler());
		editor.getEventRouter().addSelectionChangedListener(table.getEventHandler());
		table.initSelectionPane();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The owner window is fixed by the source of this first call. Later calls from other
		// components reuse the same dialog.
		if (null == dialog) {
			createDialog(e.getSource());
		}
		if (!dialog.isVisible()) {
			// The thing map is rebuilt only when the dialog goes from hidden to shown. Pressing
			// the action while it is open does not refresh it.
			thingContainer.getRootThing().ifPresent(rootThing -> table.initThingMap(rootThing));
			dialog.setVisible(true);
			DialogHelper.centerJDialog(dialog);
		}
	}

	private void createDialog(Object source) {
		Window parent = null;
		// If the source is not a Component, the parent stays null and the dialog has no owner
		// window.
		if (source instanceof Component) {
			parent = getParentWindow((Component) source);
			parent.addComponentListener(new AWTWindowAdapter() {
				@Override
				public synchronized void windowClosed(WindowEvent we) {
					dialog.setVisible(false);
				}
			});
		}
		dialog = new JDialog(parent);
		dialog.setTitle("Feature Table");
		dialog.getContentPane().add(table.getTableScrollPane(), BorderLayout.CENTER);
		dialog.setPreferredSize(new Dimension(500, 500));
		dialog.pack();
	}

	private Window getParentWindow(Component comp) {
		// A menu item sits in a popup menu, so its window ancestor is not the main window. The
		// window is found through the popup's invoker instead. This expects the item's parent to
		// be a JPopupMenu and the invoker to be a JComponent; otherwise the casts throw
		// ClassCastException.
		if (comp instanceof JMenuItem) {
			JMenuItem menuItem = (JMenuItem) comp;
			JPopupMenu popupMenu = (JPopupMenu) menuItem.getParent();
			Component invoker = popupMenu.getInvoker();
			JComponent invokerAsJComponent = (JComponent) invoker;
			return SwingUtilities.getWindowAncestor(invokerAsJComponent);
		}
		return SwingUtilities.getWindowAncestor(comp);
	}

}
