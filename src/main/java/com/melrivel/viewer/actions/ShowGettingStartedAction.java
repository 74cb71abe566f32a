/*
 * Reopens the quick start dialog as a modal window centred on screen.
 */
package com.melrivel.viewer.actions;

import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.GettingStartedDialog;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.event.KeyEvent;

public class ShowGettingStartedAction extends DesignerAction
{
    public ShowGettingStartedAction()
    {
        super("");
        setShortDescription("Show the Quick Start menu from first launch.");
        setName("Show Quick Start");
        setMnemonicKey( KeyEvent.VK_N );
    }
    
    @Override
    public void actionPerformed(DesignerActionEvent e)
    {
        // A fresh dialog is built on each call. Modality is set before setVisible, so the call
        // blocks until the user closes it. pack runs before centring, so centring uses the final
        // size.
        GettingStartedDialog dlg = new GettingStartedDialog();
        dlg.setModal(true);
        dlg.pack();
        DialogHelper.centerJDialog(dlg);
        dlg.setVisible(true);        
    }    
}
