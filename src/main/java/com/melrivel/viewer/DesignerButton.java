/*
 * Custom buttons for the designer. Apart from the image-and-text constructor, each constructor
 * also registers the new button with the user-usage session tracker once CustomButton has been set
 * up.
 */
package com.melrivel.viewer;

import com.melrivel.userusage.UserUsageSessionTracker;
import com.melrivel.utils.gui.CustomButton;
import com.melrivel.viewer.designeractions.DesignerAction;

public class DesignerButton extends CustomButton {

    public DesignerButton() {
        super();
        // Registration follows super(), so the tracker receives a component the superclass has
        // already built.
        UserUsageSessionTracker.getInstance().registerSessionForComponent(this);
    }

    public DesignerButton(DesignerAction action) {
        super(action);
        UserUsageSessionTracker.getInstance().registerSessionForComponent(this);
    }

    public DesignerButton(String buttonImagePath) {
        super(buttonImagePath);
        UserUsageSessionTracker.getInstance().registerSessionForComponent(this);
    }

    public DesignerButton(String buttonImagePath, String text) {
        super(buttonImagePath, text);
    }

    public DesignerButton(String buttonImagePath, DesignerAction action) {
        super(buttonImagePath, action);
        UserUsageSessionTracker.getInstance().registerSessionForComponent(this);
    }
}
