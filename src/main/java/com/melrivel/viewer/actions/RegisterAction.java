/*
 * Menu action, with R as its mnemonic, that starts the registration flow against the application's
 * parent window so the user can register or change an existing registration.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.io.Registerer;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.event.KeyEvent;

public class RegisterAction extends DesignerAction {

    private DesignerApplication app;

    public RegisterAction(DesignerApplication app) {
        super("");
        this.app = app;
        setShortDescription("Register or alter registration");
        setName("Register");
        setMnemonicKey(KeyEvent.VK_R);
    }

    @Override
    public void actionPerformed(DesignerActionEvent e) {
        Registerer.register(app.getParentAwtWindow());
    }
}
