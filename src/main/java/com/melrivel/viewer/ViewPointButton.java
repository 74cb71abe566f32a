/*
 * A button that, when clicked, opens a view-angle dialog beside itself, then sets the chosen view
 * point on the renderer and redraws.
 */
package com.melrivel.viewer;

import com.melrivel.utils.dialogs.SlideoutViewAngleDialog;
import com.melrivel.viewer.rendering.Renderer3D;

import java.awt.Point;
import java.awt.Window;

import javax.swing.JButton;

public class ViewPointButton extends JButton {

    private final Renderer3D renderer;
    private final Window window;

    public ViewPointButton(String text, Renderer3D renderer, Window window) {
        super(text);
        this.renderer = renderer;
        this.window = window;
        addActionListener(evt -> popupToolbar());
    }

    public void popupToolbar() {
        SlideoutViewAngleDialog dialog = new SlideoutViewAngleDialog(window);
        dialog.setLocationByPlatform(false);
        dialog.setLocationRelativeTo(this);
        Point loc = dialog.getLocation();
        // The dialog is first placed relative to the button, then shifted right by the button's
        // width.
        loc.x += getWidth();
        dialog.setLocation(loc);
        dialog.showDialog();
        renderer.setViewPoint(dialog.getViewPoint());
        renderer.redisplay();
        // The dialog is disposed only after its view point has been read and applied.
        dialog.dispose();
    }
}
