/*
 * Checks that mouse clicks on a toggle button flip its selected state and run its action with the
 * click count passed through. Disabling the action makes the button inactive, so later clicks run
 * nothing.
 */
package com.melrivel.utils.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.melrivel.viewer.designeractions.DesignerAction;

class CustomToggleButtonTest {

    /**
     * Dispatches a MOUSE_CLICKED event at (1, 1) with the given click count straight to the
     * button.
     */
    private static void click(CustomButton button, int count) {
        button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, count, false));
    }

    @Test
    void aClickTogglesTheButtonRunsItsActionAndADisabledActionStopsIt() {
        List<ActionEvent> runs = new ArrayList<>();
        DesignerAction action = new DesignerAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                runs.add(e);
            }
        };
        CustomToggleButton button = new CustomToggleButton("com/melrivel/icons/editor2D/contextbar/layers-visible.png", action);

        click(button, 1);
        assertTrue(button.isSelected());
        click(button, 2);
        assertFalse(button.isSelected());
        assertEquals(2, runs.size());
        // The second run came from a double click, so its event's parameter string carries
        // clickCount=2.
        assertTrue(runs.get(1).paramString().contains("clickCount=2"));

        action.setEnabled(false);
        assertFalse(button.isActive());
        click(button, 1);
        // The count is still 2, so the click on the inactive button did not reach the action.
        assertEquals(2, runs.size());
    }
}
