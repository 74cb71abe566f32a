package com.melrivel.utils.gui;

import com.melrivel.viewer.designeractions.DesignerAction;

import java.awt.event.MouseEvent;

/**
 * A CustomButton that stays in or out: each click flips its selected state before the action
 * runs.
 */
public class CustomToggleButton extends CustomButton {

    public CustomToggleButton() {
        super();
    }

    public CustomToggleButton(DesignerAction action) {
        super(action);
    }

    public CustomToggleButton(String buttonImagePath, DesignerAction action) {
        super(buttonImagePath, action);
    }

    /** A toggle showing text on a picture, e.g. a layer's name. */
    public CustomToggleButton(String text, String buttonImagePath, DesignerAction action,
            CustomButtonImageTextDecorator.TEXT_ALIGNMENT alignment) {
        super();
        // The text lives in the decoration, so setText on this button changes the decoration's
        // text.
        setforGroundDecorator(new CustomButtonImageTextDecorator(buttonImagePath, text, FontFamilies.getDefaultUIFont(), alignment));
        setAction(action);
    }

    @Override
    protected void onClick(MouseEvent e) {
        // Flipped before super.onClick, so the action and the listeners see the new state.
        setSelected(!isSelected());
        super.onClick(e);
    }
}
