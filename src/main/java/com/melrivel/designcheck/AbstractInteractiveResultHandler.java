/*
 * Shows a modal option dialog for a design check result and then acts on the chosen option against
 * the editor. handleResult must run first, because it stores the result in designCheckResult,
 * which the dialog and every dealWith method read. If the result already carries a handled type,
 * the dialog is skipped and that stored choice is replayed. The dialog holds HTML warning text,
 * optional images and a "do not show again" box. Ticking the box saves the answer as the Config
 * error validation, and any setting other than ASK then answers in place of the dialog.
 * handleUserChoice maps the chosen option string to OK, accept, reject, cut-face or digital-print
 * handling; subclasses supply the options and the title.
 */
package com.melrivel.designcheck;

import com.melrivel.config.Config;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designcheck.thing2d.handlers.IDCHandlerOptions;
import com.melrivel.designcheck.thing2d.results.IntersectsBoundaryCheckerResult;
import com.melrivel.geom.twodimensional.AreaFactory;
import com.melrivel.logger.Logger;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.solids.faces.faceoperations.CutFaceOperation;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.BareBonesBrowserLaunch;
import com.melrivel.utils.Constants;
import com.melrivel.utils.ImageHelpers;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.IsEditor;

import java.awt.BorderLayout;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;

/**
 *
 * An abstract ResultHandler that builds an interactive dialog using handleResult - a Warning
 *
 * Extending classes need to implement all abstract methods
 */
public abstract class AbstractInteractiveResultHandler extends ResultHandler {

    /**
     * The editor that the handlers act on. dealWithOkay and dealWithCutFace read this field for
     * most of their work even though they receive an editor parameter.
     */
    protected IsEditor isEditable;

    /**
     * Controls only whether the checkbox is visible; a hidden box stays unselected, so the answer
     * is never written to Config.
     */
    protected boolean useDoNotShowChk = true;

    public AbstractInteractiveResultHandler(IsEditor p) {
        this.isEditable = p;
    }

    /**
     * Returns the option index chosen in the dialog, or the answer from Config or testing mode.
     */
    public int getPlacementWarningDialog(DesignCheckResult r) {
        JPanel p = createHandlerContentPane(r);
        return showAndHandlePlacementDailog(p);
    }

    /**
     * The text pane renders HTML, and hyperlinks in it are handed to BareBonesBrowserLaunch.
     */
    public JPanel createHandlerContentPane(DesignCheckResult r) {
        String warningText = getWarningText(r);

        JPanel p = new JPanel(new BorderLayout());

        JTextPane text = new JTextPane();
        text.setContentType("text/html");
        text.setEditable(false);
        text.setOpaque(false);
        text.setEditorKit(JEditorPane.createEditorKitForContentType("text/html"));
        text.addHyperlinkListener(new BareBonesBrowserLaunch());
        text.setText(warningText);

        p.add(text, BorderLayout.NORTH);

        return p;
    }

    public String getWarningText(DesignCheckResult r) {
        // True when the subclass options include every accept/reject placement option, and only
        // then are the accept/reject instructions appended.
        boolean thisThing = Arrays.asList(getPlacementOptions()).containsAll(Arrays.asList(IDCHandlerOptions.AcceptRejectPlacement.getPlacementOptions()));
        String warningText;
        if (thisThing) {
            // Line breaks are turned into <br /> tags because the text is shown as HTML, then
            // wrapped at a width of 400.
            warningText = DialogHelper.getSimpleWorkWrappedText(r.getErrorMessage().replace(Constants.eol, "<br />") + "<br />Click accept to proceed as is or reject to undo.", 400);
        } else {
            warningText = DialogHelper.getSimpleWorkWrappedText(r.getErrorMessage().replace(Constants.eol, "<br />"), 400);
        }
        return warningText;
    }

    public int getPlacementWarningDialog(DesignCheckResult r, URL... images) {
        JPanel p = createHandlerContentPane(r, images);
        return showAndHandlePlacementDailog(p);
    }

    /**
     * Images go in a row above the text, each scaled to 400 by 400. One IOException abandons the
     * whole image row, which is then never added, but the text is still shown.
     */
    public JPanel createHandlerContentPane(DesignCheckResult r, URL... images) {
        String warningText = getWarningText(r);

        JPanel p = new JPanel(new BorderLayout());
        try {
            JPanel imagePanel = new JPanel();
            imagePanel.setLayout(new BoxLayout(imagePanel, BoxLayout.X_AXIS));
            for (URL imageURL : images) {
                BufferedImage image = ImageIO.read(imageURL);
                imagePanel.add(new JLabel(new ImageIcon(ImageHelpers.getScaledImage(image, 400, 400))));
            }
            p.add(imagePanel, BorderLayout.NORTH);
        } catch (IOException ex) {
            Logger.getInstance().addEntry("debug", "failed to read image");
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }

        JTextPane text = new JTextPane();
        text.setContentType("text/html");
        text.setEditable(false);
        text.setOpaque(false);
        text.setEditorKit(JEditorPane.createEditorKitForContentType("text/html"));
        text.addHyperlinkListener(new BareBonesBrowserLaunch());
        text.setText(warningText);

        p.add(text, BorderLayout.CENTER);

        return p;
    }

    /**
     * Returns an index into getPlacementOptions; every branch yields 0 or a dialog or Config
     * answer.
     */
    public int showAndHandlePlacementDailog(JPanel p) {
        JCheckBox doNotShowChk = new JCheckBox("Do not show warning again", false);
        doNotShowChk.setToolTipText("Select this if you do not wish to receive this warning again");
        p.add(doNotShowChk, BorderLayout.SOUTH);
        doNotShowChk.setVisible(useDoNotShowChk);
        String[] options = getPlacementOptions();
        int defaultOption = 1;
        if (options.length == 2) {
            defaultOption = 0;
        }
        String title = getTitle();
        // In testing mode no dialog appears and option 0 is returned.
        if (Config.Instance().isTesting()) {
            return 0;
        } else if (!isConfigOptionSet(designCheckResult)) {
            int result;
            // Error and warning differ only in the message icon; "Reject" is the initially
            // selected button when it is among the options.
            if (designCheckResult.isError()) {
                result = JOptionPane.showOptionDialog(isEditable.getParentAWTWindow(),
                    p,
                    title,
                    defaultOption,
                    JOptionPane.ERROR_MESSAGE,
                    null,
                    options,
                    "Reject");
            } else {
                result = JOptionPane.showOptionDialog(isEditable.getParentAWTWindow(),
                    p,
                    title,
                    defaultOption,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    options,
                    "Reject");
            }

            // Closing the dialog counts as option 0, which getConfigOption treats as accept.
            if (result == JOptionPane.CLOSED_OPTION) {
                result = 0;
            }
            // Only a dialog that was actually shown can store an answer. Option 0 becomes ACCEPT,
            // 1 becomes REJECT, and anything else is only logged.
            if (doNotShowChk.isSelected()) {
                setConfigOption(result);
            }
            return result;
        } else {
            return getConfigOption();
        }
    }

    /**
     * REJECT maps to 1, except with a single option, where 1 would be out of range, so it maps to
     * 0. Any other setting, ASK included, yields 0.
     */
    public int getConfigOption() {
        int option = -1; //0 = accept, 1 = reject
        if (Config.Instance().getDoERROR_VALIDATION().equals(Config.ERROR_VALIDATION.REJECT)) {
            if (getPlacementOptions().length == 1) {
                option = 0;
            } else {
                option = 1;
            }
        } else if (!Config.Instance().getDoERROR_VALIDATION().equals(Config.ERROR_VALIDATION.REJECT)) {
            option = 0;
        }
        return option;
    }

    public void setConfigOption(int option) {
        if (option == 0) {
            Config.Instance().setErrorValidation(Config.ERROR_VALIDATION.ACCEPT);
        } else if (option == 1) {
            Config.Instance().setErrorValidation(Config.ERROR_VALIDATION.REJECT);
        } else {
            Logger.getInstance().addEntry("debug", "There is a new option for Error Validation in the Config.");
        }
    }

    /**
     * The result argument is not consulted; only the global Config setting matters.
     */
    public boolean isConfigOptionSet(DesignCheckResult r) {
        return !(Config.Instance().getDoERROR_VALIDATION().equals(Config.ERROR_VALIDATION.ASK));
    }

    public abstract String[] getPlacementOptions();

    public abstract String getTitle();

    /**
     * Always returns CONTINUE so the handler chain proceeds. The chosen index must lie within
     * getPlacementOptions, since it is used to index that array.
     */
    @Override
    public HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult r) {
        String choose;
        designCheckResult = r; //need to set this for methods below
        if (!r.hasHandledTypeSet()) {
            int result = getPlacementWarningDialog(r);
            // Recording the choice on the result lets a later pass over the same result replay it
            // without asking again.
            r.setHandledType(result);
            choose = getPlacementOptions()[result];
        } else {
            choose = r.getHandledType().getString();
        }

        handleUserChoice(choose, isEditable);
        return HANDLER_CHAIN_COMMAND.CONTINUE;
    }

    public void handleUserChoice(String choose, IsEditor p) {
        // DoNotCutFaceChoice is handled as a plain accept; an unmatched option is only logged.
        switch (IDCHandlerOptions.findChoose(choose)) {
            case OkChoice:
                dealWithOkay(p);
                break;
            case AcceptChoice:
                dealWithAccept(p);
                break;
            case RejectChoice:
                dealWithReject(p);
                break;
            case CutFaceChoice:
                dealWithCutFace(p);
                break;
            case DoNotCutFaceChoice:
                dealWithAccept(p);
                break;
            case SwitchToDigitalPrint:
                dealWithSwitchToDigitalPrint(p);
                break;
            default:
                Logger.getInstance().addEntry("debug", "A enum was addded without this case being updated");
                break;

        }
    }

    /**
     * Deals with two possible methods of handling the result
     *
     * When ERROR close everything When WARNNG keep the item
     */
    public void dealWithOkay(IsEditor p) {
        // Any error type other than ERROR or WARNING is only logged, so nothing is removed or
        // accepted.
        switch (designCheckResult.getErrorType()) {
            case ERROR:
                // Each subject is removed from its parent quietly, and the parents returned are
                // de-duplicated, so siblings sharing a parent trigger only one onChildrenChanged.
                designCheckResult.get2DErrorSubjects()
                    .stream()
                    .map(thing2D -> thing2D.removeFromParentQuietly())
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .distinct()
                    .forEach(Thing2DModifier::onChildrenChanged);
                break;
            case WARNING:
                // For a warning the held item is kept, then the tools and drawing are refreshed
                // and each subject is marked as moved.
                isEditable.acceptHeldItem();
                isEditable.refreshTools();
                isEditable.updateThingToDrawAfterPlace(designCheckResult.get2DErrorSubjects());
                designCheckResult.get2DErrorSubjects().forEach(thing -> Thing2DInterrogator.wasMoved(thing));
                break;
            default:
                Logger.getInstance().addEntry("debug", "Either None errorType or a enum was addded without this case being updated");
                break;
        }
    }

    public void dealWithAccept(IsEditor p) {
        // Copies the subjects into a list before passing them to the design checker's accept
        // routine.
        List<Thing2D> errorSubjects = designCheckResult.get2DErrorSubjects().stream().collect(Collectors.toList());
        Thing2DDesignChecker.onAcceptEditorPlacement(isEditable, errorSubjects, true);
    }

    public void dealWithReject(IsEditor p) {
        // Error and warning are rejected the same way; other types are only logged.
        switch (designCheckResult.getErrorType()) {
            case ERROR:
                rejectErrorSubject(p);
                break;
            case WARNING:
                rejectErrorSubject(p);
                break;
            default:
                Logger.getInstance().addEntry("debug", "Either None errorType or a enum was addded without this case being updated");
                break;
        }
    }

    public void dealWithCutFace(IsEditor editor) {
        // Acts only for a FaceEditor with an intersects-boundary result; with a FaceEditor and any
        // other result it only logs.
        if (editor instanceof FaceEditor) {
            if (designCheckResult instanceof IntersectsBoundaryCheckerResult) {
                IntersectsBoundaryCheckerResult checkResult2D = (IntersectsBoundaryCheckerResult) designCheckResult;

                ThickFace face = isEditable.getFace();
                if (null != face) {
                    Area faceArea = AreaFactory.getAreaOfOutline(face);
                    for (Thing2D errorSubject : checkResult2D.getErrorSubjects()) {
                        // Only subjects that intersect the face outline non-trivially are cut.
                        // Subjects outside the face are left untouched.
                        if (AreaFactory.hasNontrivialIntersection(faceArea, errorSubject.getRelativeGeometryComponent().getAreaCopy(face.getFlats()))) {
                            isEditable.acceptHeldItem();
                            // Only the subject being cut is removed.
                            isEditable.addUndo(errorSubject, UndoItem.UNDO_ACTION_TYPE.DELETED);
                            isEditable.removeAttachmentFromRoot(errorSubject.getAttach2D());
                            isEditable.addUndo(face.getFaceTrans(), UndoItem.UNDO_ACTION_TYPE.STATIONARY);
                            isEditable.addUndo(face.getParentConnection(), UndoItem.UNDO_ACTION_TYPE.STATIONARY);
                            isEditable.addUndo(face.getFaceOpsManager(), UndoItem.UNDO_ACTION_TYPE.CUT);

                            CutFaceOperation cutFaceOp = new CutFaceOperation(errorSubject);
                            cutFaceOp.performCutFaceOp(face);

                            //Should always be copyable, but wrapped in if present
                            Thing2DInterrogator.getCloneWithAttach2D(errorSubject)
                                    .ifPresent(cutFaceOp::setSubjectAfterOp);
                        }
                    }
                }

                // Runs even when the face is null or no subject intersects, so the held item is
                // still accepted and the selection cleared.
                isEditable.acceptHeldItem();
                isEditable.refreshTools();
                isEditable.updateThingToDrawAfterCut();
                isEditable.getSelectionManager().clearSelection();
            } else {
                Logger.getInstance().addEntry("debug", "Trying to cut faces on non-intersection results.");
            }

        }
    }

    /**
     * Sets direct printing for the side the editor shows and then accepts;
     * dealWithSwitchToDigitalPrint sets direct printing without accepting.
     */
    public void dealWithDigitalPrint(IsEditor editor) {
        editor.getFace().setDirectPrinting(editor.showingBottom(), true);
        dealWithAccept(editor);
    }

    private void dealWithSwitchToDigitalPrint(IsEditor editor) {
        // The side comes from the editor's draw options rather than from showingBottom on the
        // editor.
        boolean showingBottom = editor.getDrawOptions().isShowingBottom();
        ThickFace face = editor.getFace();
        face.setDirectPrinting(showingBottom, true);
    }

}
