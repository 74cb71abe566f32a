/*
 * Contract for a notes browser tied to one root Thing3D: it reads and replaces the root, shows or
 * hides the note list, and receives thing-change and root-change callbacks.
 */
package com.melrivel.things.notes;

import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingChangedListener;
import com.melrivel.viewer3D.modular.editor.listeners.RootChangeListener;

import java.awt.Window;
import java.util.Optional;

public interface ITechNoteBrowser extends ThingChangedListener, RootChangeListener {

    public Optional<Thing3D> getRoot();

    public void setRoot(Thing3D root);

    public void showList(Thing3D root);

    public void hideList();

    public Window getOwner();

    public void showAndRaise();

}
