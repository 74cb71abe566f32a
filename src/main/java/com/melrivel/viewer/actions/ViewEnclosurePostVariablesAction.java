/*
 * Menu action that runs a full design check on the root assembly, posts the assembly to the server
 * as an estimate request and shows the server's text reply in a scrollable 800x800 message dialog.
 * Before checking, a visitor adjusts close background colours on the assembly. The design-check
 * dialog appears only when some result message mentions black screws, and the user's decision
 * there can stop the post.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.designer.DesignerApplication;
import com.melrivel.io.Orderer;
import com.melrivel.things.thing2d.visitors.CheckAndFixCloseBackgroundColorsVisitor;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.HelperDialogs;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ViewEnclosurePostVariablesAction extends AbstractAction {
    
    private final DesignerApplication designerApplication;
       
    public ViewEnclosurePostVariablesAction(DesignerApplication designerApplication) {
        this.designerApplication = designerApplication;        
        putValue(SHORT_DESCRIPTION, "Get a text dump of the post variables for instant quote for the case");
        putValue(NAME, "Echo Instant Quote Request");
        putValue(MNEMONIC_KEY, KeyEvent.VK_T);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        designerApplication.getRenderer().getRootAssem().ifPresent(mainAssembly -> {
            // Stays null unless the black-screws dialog ran; null is not FAILED, so by default the
            // request is still posted.
            DesignCheckResults.RESULT result = null;
            if (mainAssembly != null) {
                CheckAndFixCloseBackgroundColorsVisitor.performOn(mainAssembly);
                DesignCheckResults designCheckInfo = Thing3DDesignChecker.doFullDesignCheck(mainAssembly); 
                for (DesignCheckResult error : designCheckInfo.getResults()) {
                    // The first matching message opens the decision dialog with all check results;
                    // the break keeps it from opening again for later matches.
                    if (error.getErrorMessage().contains("black screws")) {
                            result = HelperDialogs.viewDesignCheckInfoAndDecide(
                                    designerApplication.getParentAwtWindow(), designerApplication, designCheckInfo);
                        break;
                    }
                }
                // Posting needs both a non-FAILED decision and a thing to render, because that
                // thing's name goes into the request along with the check results.
                if(result != DesignCheckResults.RESULT.FAILED && designerApplication.getThingToRender().isPresent()){
                    String response = Orderer.postEnclosureToServer(mainAssembly, Orderer.InquiryType.ESTIMATE, 
                            designerApplication.getThingToRender().get().getName(),designCheckInfo,"/jdesigner/test.php");
                    JTextArea textArea = new JTextArea(response);
                    // make scrolling text area
                    JScrollPane scroller = new JScrollPane(textArea);
                    scroller.setPreferredSize(new Dimension(800, 800));
                    JOptionPane.showMessageDialog(designerApplication.getParentAwtWindow(), scroller, "php post variables", JOptionPane.INFORMATION_MESSAGE);
                }
            }
            else {
                DialogHelper.showMessageDialog(null, "Must have an enclosure to estimate", "Missing Enclosure", JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    /**
     * Shows only the message text of the given check result, with no title or message type.
     */
    public static void showScrewsWarningDialog(DesignCheckResult dcr) {
        DialogHelper.showMessageDialog(dcr.getErrorMessage());
    }
}
