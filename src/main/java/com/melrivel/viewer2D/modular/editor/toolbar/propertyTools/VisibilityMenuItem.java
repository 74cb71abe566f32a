/*
 * A toggle button that carries one visibility, or none for the item labelled "Add All". It
 * forwards every Swing item event, both selection and deselection, to its own list of state
 * listeners, passing itself rather than the event.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.logger.Logger;
import com.melrivel.viewer.utils.visibility.Visibility;

import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JToggleButton;

public class VisibilityMenuItem extends JToggleButton {

	private final Visibility visibility;
	/**
	 * Holds listeners in registration order; a listener already present is not added again.
	 */
	private final List<VisibilityMenuItemStateChangedListener> itemStateChangedListeners;

	public VisibilityMenuItem(String name, Visibility visibility) {
		super(name);
		
		this.visibility = visibility;
		itemStateChangedListeners = new ArrayList<>();
		
		// Hooking the item listener in the constructor means that programmatic setSelected calls
		// notify the listeners too, not only user clicks.
		addItemListener(this::fireVisibilityMenuItemStateChangedListeners);
	}
	
	public boolean isAddAllMenuItem() {
		return getText().equals("Add All");
	}

	public Visibility getVisibility() {
		// The "Add All" item is recognised by its label, so it yields null even when it was built
		// with a visibility.
		if(isAddAllMenuItem()) {
			return null;
		}

		if(visibility == null) {
			Logger.getInstance().addEntry("debug", "visibility was null!");
			return null;
		}

		return visibility;
	}

	public List<VisibilityMenuItemStateChangedListener>
	getVisibilityMenuItemStateChangedListeners() {
		return itemStateChangedListeners;
	}

	public void addVisibilityMenuItemStateChangedListener(
			VisibilityMenuItemStateChangedListener listener) {
		if (!itemStateChangedListeners.contains(listener)) {
			itemStateChangedListeners.add(listener);
		}
	}

	public void removeVisibilityMenuItemStateChangedListener(
			VisibilityMenuItemStateChangedListener listener) {
		itemStateChangedListeners.remove(listener);
	}

	public void clearVisibilityMenuItemStateChangedListener(
			VisibilityMenuItemStateChangedListener listener) {
		itemStateChangedListeners.clear();
	}

	public void fireVisibilityMenuItemStateChangedListeners(ItemEvent e) {
		itemStateChangedListeners.forEach(listener -> 
				listener.onItemStateChanged(this));		
	}

}
