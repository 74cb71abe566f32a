/*
 * Lets the user pick some non-hardware parts of the current root assembly and requests a deferred
 * quote for just those. ThingInterrogator supplies the parts, and the user chooses among them in a
 * dialog. The chosen IDs then go to the orderer together with the whole design.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.io.Orderer;
import com.melrivel.things.Part;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.event.KeyEvent;
import java.util.List;

public class RequisitionSomePartsOfEnclosureAction extends DesignerAction {

    private DesignerApplication app;

    public RequisitionSomePartsOfEnclosureAction(DesignerApplication app) {
        super("REQUISITION_ENCLOSURE_FOR_SOME_PARTS");
        this.app = app;
        setShortDescription("Create a quote for my purchasing department to order some parts of this design");
        setName("Create Partial Requisition For My Purchasing Department");
        setMnemonicKey(KeyEvent.VK_R);
    }

    @Override
    public void actionPerformed(DesignerActionEvent designerActionEvent) {
        // With no root assembly, no dialog is shown and nothing is sent.
        app.getRenderer().getRootAssem().ifPresent(rootAssembly -> {
            List<Part> parts = ThingInterrogator.getNonHardwareParts(rootAssembly);
            List<String> partIDs = HelperDialogs.getSelectedPartIDs(app.getParentAwtWindow(), parts);
            // An empty selection, as when the user picks nothing, sends no request.
            if (!partIDs.isEmpty()) {
                Orderer.checkDesignAndPostEnclosure(Orderer.InquiryType.DEFER, partIDs, app.getThingToRender(), app);
            }
        });
    }
}
