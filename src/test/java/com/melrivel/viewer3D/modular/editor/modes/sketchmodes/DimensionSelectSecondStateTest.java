/*
 * Checks that releasing the mouse over nothing, while a dimension line waits for its second thing,
 * leaves that same line as the mode's draw thing, unfinished and with no second reference. The
 * editor is a dynamic proxy that answers by method name from a small map: a hover reporting
 * nothing and a mode manager whose current mode is the prepared sketch mode.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.melrivel.things.Selectable;
import com.melrivel.things.annotation.DimensionLine3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.utils.TemplateBuilder;
import com.melrivel.viewer.IEditor;
import com.melrivel.viewer.IHover;
import com.melrivel.viewer.IModeManager;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;

import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Optional;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class DimensionSelectSecondStateTest {

    @Test
    void aSecondClickOnEmptySpaceLeavesTheLineWaitingForItsSecondThing() {
        DimensionSketchMode mode = new DimensionSketchMode(null);
        mode.setParentSolid(TemplateBuilder.buildPanel(4.0, 3.0).getInitialSolid());
        DimensionLine3D line = new DimensionLine3D();
        mode.setDrawThing(line);
        IHover nothingHovered = new IHover() {
            public Optional<Selectable> getHoverThing() { return Optional.empty(); }
            public void setHoverThing(Selectable hoverThing) { }
            public Solid.EDGE_TYPE getHoverSolidEdge() { return null; }
        };
        IModeManager modes = new IModeManager() {
            public DimensionSketchMode getCurrentMode() { return mode; }
            public void setMode(com.melrivel.viewer.EDITOR_MODES newMode) { }
        };
        // Any other IEditor method the state calls gets null from this map lookup.
        Map<String, Object> parts = Map.of("getHover", nothingHovered, "getModeManager", modes);
        IEditor editor = (IEditor) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IEditor.class },
                (proxy, method, args) -> parts.get(method.getName()));
        // A single left-button release at (10, 10) on a throwaway panel.
        MouseEvent release = new MouseEvent(new JPanel(), MouseEvent.MOUSE_RELEASED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON1);

        new DimensionSelectSecondState().onMouseReleased(new MouseActionEvent<>(editor, new int[2], new int[2], new int[2], false, release));

        // assertSame checks identity, so the mode must still hold the very line set above, not a
        // copy or replacement.
        assertSame(line, mode.getDrawThing());
        assertFalse(mode.isFinishedDrawThing());
        assertNull(line.getSecondThingRef());
    }
}
