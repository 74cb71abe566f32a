/*
 * Runs a full design check on the rendered design and lets the user review the results in
 * HelperDialogs, which returns a verdict. A closing success message follows only for a PASSED or
 * FIXED verdict.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.designer.DesignerApplication;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.HelperDialogs;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class DesignCheckAction extends AbstractAction {
	private final DesignerApplication app;
	
    public DesignCheckAction(DesignerApplication app) {
    	this.app = app;
        putValue(Action.SHORT_DESCRIPTION, "Check enclosure for problems (*.pda)");
        putValue(Action.NAME, "Check Design for Problems");
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_H);
    }

    public void actionPerformed(ActionEvent e) {
    	// Without a rendered design nothing happens and no message is shown.
    	app.getThingToRender().ifPresent(thingToRender -> {
        	DesignCheckResults designCheckInfo = Thing3DDesignChecker.doFullDesignCheck(thingToRender);
            DesignCheckResults.RESULT result = HelperDialogs.viewDesignCheckInfoAndDecide(app.getParentAwtWindow(), app, designCheckInfo);
            // Any other verdict ends silently, leaving only whatever the review dialog already
            // showed.
            if (result == DesignCheckResults.RESULT.PASSED || result == DesignCheckResults.RESULT.FIXED) {
            	DialogHelper.showMessageDialog(app.getParentAwtWindow(), "Success, no design problems found!", "Design Check");
            }
    	});
        
    }

}
