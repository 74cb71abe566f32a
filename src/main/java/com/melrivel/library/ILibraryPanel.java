package com.melrivel.library;

import com.melrivel.things.thing2d.Thing2D;

import java.awt.Window;
import java.util.Optional;

import javax.swing.JPanel;

/**
 * One tab of the library dialog, as the dialog's controller uses it.
 */
public interface ILibraryPanel {

    JPanel getPanel();

    LibraryItem getSelectedItem();

    LibraryItem getMainLibraryBranch();

    Window getParentWindow();

    void setButtonsOnToolbar(FileTreeNode item);

    void refresh();

    /**
     * An empty Optional means this panel has no thing to place.
     */
    Optional<Thing2D> getThingToPlace();
}
