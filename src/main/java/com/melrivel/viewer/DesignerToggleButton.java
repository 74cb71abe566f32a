/*
 * Toggle button for the designer. Each constructor registers it with the user-usage session
 * tracker, and getAction returns its action typed as a DesignerAction.
 */
package com.melrivel.viewer;

import com.melrivel.userusage.UserUsageSessionTracker;
import com.melrivel.utils.gui.CustomToggleButton;
import com.melrivel.viewer.designeractions.DesignerAction;

public class DesignerToggleButton extends CustomToggleButton {

    public DesignerToggleButton() {
        super();
        UserUsageSessionTracker.getInstance().registerSessionForComponent(this);
    }

    public DesignerToggleButton(DesignerAction action) {
        super(action);
        UserUsageSessionTracker.getInstance().registerSessionForComponent(this);
    }

    public DesignerToggleButton(String buttonImagePath, DesignerAction action) {
        super(buttonImagePath, action);
        UserUsageSessionTracker.getInstance().registerSessionForComponent(this);
    }

    /**
     * The toggles of the editors are built with their designer actions.
     */
    @Override
    public DesignerAction getAction() {
        // Gives null when no action is set, as with the no-argument constructor; any other action
        // type throws ClassCastException.
        return (DesignerAction) super.getAction();
    }
}
