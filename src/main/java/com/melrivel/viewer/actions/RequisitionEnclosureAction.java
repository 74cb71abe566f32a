/*
 * Menu action that sends the whole current design to the orderer as a DEFER inquiry, producing a
 * quote for a purchasing department to act on.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.io.Orderer;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.event.KeyEvent;

public class RequisitionEnclosureAction extends DesignerAction {

    private DesignerApplication app;

    public RequisitionEnclosureAction(DesignerApplication app) {
        super("REQUISITION_ENCLOSURE");
        this.app = app;
        setShortDescription("Create a quote for my purchasing department to order");
        setName("Create Requisition For My Purchasing Department");
        setMnemonicKey(KeyEvent.VK_R);
    }

    @Override
    public void actionPerformed(DesignerActionEvent designerActionEvent) {
        // This action passes null as the part list, where the partial requisition action passes
        // the chosen part IDs; that argument is what separates the two.
        Orderer.checkDesignAndPostEnclosure(Orderer.InquiryType.DEFER, null, app.getThingToRender(), app);
    }
}
