/*
 * Holds the placement result for a FastenersLibraryPanel. register attaches to the panel's place
 * button, and a press copies the panel's selected item into thingToPlace and hides the panel's
 * window.
 */
package com.melrivel.library;

import com.melrivel.things.thing2d.Thing2D;

import java.awt.event.ActionEvent;
import java.util.Optional;

public class FastenersLibraryPanelController {
	
	private FastenersLibraryPanel displayedPanel;
	private Thing2D thingToPlace;

	public void register(FastenersLibraryPanel panel) {
		this.displayedPanel = panel;
		panel.getPlaceItemBtn().addActionListener(this::placeItemBtnPressed);
	}

	protected LibraryItem getSelectedItem(){
		return this.displayedPanel.getSelectedItem();
	}
	
	public void onExit(ActionEvent evt) {
		this.displayedPanel.getParentWindow().setVisible(false);
	}

	
	public void placeItemBtnPressed(ActionEvent evt) {
		FileTreeNode item = getSelectedItem().getLibraryItem();
		// Any other selection, including a null node, is ignored, and the window stays open.
		if(item instanceof FileTreeItem && ((FileTreeItem)item).isThing2D()) {
			Thing2D t = (Thing2D)((FileTreeItem)item).getItemCopy(null);
			this.thingToPlace = t;
			onExit(evt);
		}

	}
	
	public Optional<Thing2D> getThingToPlace(){
		return Optional.ofNullable(this.thingToPlace);
	}
}
