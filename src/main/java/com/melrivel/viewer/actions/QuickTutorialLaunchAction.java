/*
 * Menu action that opens the quick-start tutorial page in the system web browser when triggered;
 * it holds no state and has no preconditions.
 */
package com.melrivel.viewer.actions;

import com.melrivel.utils.BareBonesBrowserLaunch;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public class QuickTutorialLaunchAction extends DesignerAction {

    public QuickTutorialLaunchAction() {
        // An empty key goes to the base action; the visible label and tooltip come from the
        // setters below.
        super("");
        setShortDescription("Launch the Quick Start Tutorial");
        setName("QuickStart");
    }

    @Override
    public void actionPerformed(DesignerActionEvent ae) {
        BareBonesBrowserLaunch.openURL("http://www.designer-help.example/wiki/index.php/Quick_Start");
    }
}
