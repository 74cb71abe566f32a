/*
 * Editor as seen by tools and helpers. It exposes its window, bars, canvas, managers, event
 * router, camera and 3D parent, supports undo through IsUndoable, and can look up a tool by class.
 */
package com.melrivel.viewer;

import com.melrivel.things.Selectable;
import com.melrivel.viewer.events.EventRouter;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.tools.ToolContainer;
import com.melrivel.viewer2D.modular.editor.IsUndoable;
import com.melrivel.viewer3D.modular.Viewer3DParent;

import java.awt.Window;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

public interface IEditor extends IsUndoable {

    boolean checkIfUserEditable(Selectable other);

    Window getParentAwtWindow();

    IModeBar getModeBar();

    ICanvas getCanvas();

    IContextBar getContextBar();

    IStatusBar getStatusBar();

    IMenuBar getMenuBar();

    IActionManager getActionManager();

    ISelectionManager getSelectionManager();

    IHover getHover();

    IModeManager getModeManager();

    EventRouter getEventRouter();

    Viewer3DParent getViewer3DParent();

    Camera getCamera();

    /**
     * The first tool of this class in the editor's mode bar or context bar.
     */
    default <T> Optional<T> getTool(Class<T> toolClass) {
        // The mode bar is searched before the context bar, and bars that are not ToolContainers
        // are skipped. A null tool counts as not found, so the result is empty only if neither bar
        // holds one.
        return Stream.of(getModeBar(), getContextBar())
                .filter(ToolContainer.class::isInstance)
                .map(bar -> ((ToolContainer<?, ?>) bar).getTool(toolClass))
                .filter(Objects::nonNull)
                .findFirst();
    }

}
