/*
 * Variant of the estimate echo that posts only the parts the user selects. It adjusts background
 * colours, runs the full design check, asks the user to pick from the assembly's non-hardware
 * parts, then posts the assembly with those part IDs. The server's text reply is shown in a
 * scrollable 800x800 dialog. Unlike the full-case action, no black-screws decision dialog is
 * shown, and the check result never blocks the post.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.io.Orderer;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.visitors.CheckAndFixCloseBackgroundColorsVisitor;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer.rendering.Renderer3D;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ViewSomePartsOfEnclosurePostVariablesAction extends AbstractAction {

    private Renderer3D renderer;

    public ViewSomePartsOfEnclosurePostVariablesAction(Renderer3D renderer) {
        this.renderer = renderer;
        putValue(SHORT_DESCRIPTION, "Get a text dump of the post variables for instant quote for the parts selected case");
        putValue(NAME, "Echo Partial Instant Quote Request");
        putValue(MNEMONIC_KEY, KeyEvent.VK_T);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        renderer.getRootAssem().ifPresent(mainAssembly -> {
            if (mainAssembly != null) {

                CheckAndFixCloseBackgroundColorsVisitor.performOn(mainAssembly);
                // The check always covers the whole assembly, even when only some parts are later
                // selected.
                DesignCheckResults designCheckInfo = Thing3DDesignChecker.doFullDesignCheck(mainAssembly);

                // Hardware parts are left out, so the selection dialog lists only non-hardware
                // parts.
                List<Part> parts = ThingInterrogator.getNonHardwareParts(mainAssembly);
                // Only the IDs picked in this dialog are sent, and the dialog is owned by the
                // renderer parent's window.
                List<String> partIDs = HelperDialogs.getSelectedPartIDs(renderer.getRendererParent().getParentAwtWindow(), parts);

                // Expects a thing to render to be present, because its name is read with
                // Optional.get(), which throws NoSuchElementException when empty.
                String response = Orderer.postEnclosureToServer(mainAssembly, partIDs, Orderer.InquiryType.ESTIMATE,
                        renderer.getThingToRender().get().getName(), designCheckInfo, "/jdesigner/test.php");
                JTextArea textArea = new JTextArea(response);
                // make scrolling text area
                JScrollPane scroller = new JScrollPane(textArea);
                scroller.setPreferredSize(new Dimension(800, 800));
                JOptionPane.showMessageDialog(renderer.getRendererParent().getParentAwtWindow(), scroller, "php post variables", JOptionPane.INFORMATION_MESSAGE);
            } else {
                DialogHelper.showMessageDialog(null, "Must have an enclosure to estimate", "Missing Enclosure", JOptionPane.ERROR_MESSAGE);
            }
        });
    }
}
