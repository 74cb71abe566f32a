/*
 * Toggles the side of the face the editor is showing between direct digital printing and
 * silkscreening, and keeps the action's enabled state and menu label in step with that side.
 * checkGraphics enables the action only when the requested side has graphics. Both checkGraphics
 * and switchGraphicFaceType call fixLabel, which pushes the next label text to every registered
 * listener. actionPerformed flips the setting and runs a graphic design check on the face's flats.
 * On an error result it flips the setting back by calling switchGraphicFaceType again without the
 * colour prompt; otherwise the results go to the placement and undo handling.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.logger.Logger;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.solids.faces.ThickFace.SIDE_SEARCH_FLAG;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.gui.LabelChangedListener;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class EditorGraphicsConverterAction extends EditorAction {

    /**
     * Receivers of the label text the menu item should show; being a list, it keeps registration
     * order and allows the same listener twice.
     */
    private final List<LabelChangedListener> labelChangedListeners;

    public EditorGraphicsConverterAction(Editor editor) {
        super(editor, true);
        setShortDescription("Convert Graphics");
        setMnemonicKey(KeyEvent.VK_C);
        // Stays disabled until checkGraphics finds graphics on the requested side.
        setEnabled(false);
        labelChangedListeners = new ArrayList<>();
    }

    public void addLabelChangedListener(LabelChangedListener listener) {
        this.labelChangedListeners.add(listener);
    }

    public void removeLabelChangedListener(LabelChangedListener listener) {
        this.labelChangedListeners.remove(listener);
    }

    /**
     * Delivers the label to each listener in the order they were added.
     */
    public void fireLabelChangedListeners(String newLabel) {
        for (LabelChangedListener listener : labelChangedListeners) {
            listener.OnLabelChanged(newLabel);
        }
    }

    /**
     * A null face disables the action, while a null searchSide leaves both the enabled state and
     * the label unchanged. hasGraphicsOnSide gets true for BOTTOM and false for TOP.
     */
    public void checkGraphics(ThickFace f, SIDE_SEARCH_FLAG searchSide) {
        if (f == null) {
            this.setEnabled(false);
        } else if (null != searchSide) {
            switch (searchSide) {
                case BOTTOM:
                    if (ThingInterrogator.hasGraphicsOnSide(f, true)) {
                        this.setEnabled(true);
                        this.fixLabel(f, searchSide);
                    } else {
                        this.setEnabled(false);
                    }
                    break;
                case TOP:
                    if (ThingInterrogator.hasGraphicsOnSide(f, false)) {
                        this.setEnabled(true);
                        this.fixLabel(f, searchSide);
                    } else {
                        this.setEnabled(false);
                    }
                    break;
                // Any other flag changes neither the enabled state nor the label; it is only
                // logged.
                default:
                    //this should never be reached
                    Logger.getInstance().addEntry("minor", "tried to change the graphics on a non-printable side");
                    break;
            }
        }
    }

    /**
     * The label offers the opposite of the side's current mode: a direct-printing side gets
     * "Convert to Silkscreening", any other gets "Convert to Direct Digital Printing". Every side
     * other than BOTTOM is treated as the top.
     */
    private void fixLabel(ThickFace f, SIDE_SEARCH_FLAG side) {
        if (side == SIDE_SEARCH_FLAG.BOTTOM) {
            if (f.isBottomDirectPrinting()) {
                this.fireLabelChangedListeners("Convert to Silkscreening");
            } else {
                this.fireLabelChangedListeners("Convert to Direct Digital Printing");
            }
        } else {  // side is Top
            if (f.isTopDirectPrinting()) {
                this.fireLabelChangedListeners("Convert to Silkscreening");
            } else {
                this.fireLabelChangedListeners("Convert to Direct Digital Printing");
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Without a face nothing is toggled and observers are not notified.
        ThickFace f = editor.getFace();
        // try and get the editor's face, nothing to do if it's not there
        if (f != null) {
            // toggle the direct printing setting for the face's top or bottom
            this.switchGraphicFaceType(true);
            // check the designiness of the side
            DesignCheckResults designCheckResults = Thing2DDesignChecker.doGraphicCheck(f.getFlats());

            // if there were any errors, we need to create an error message and deal
            // with the current undo
            if (!designCheckResults.isEmpty()) {
                // The setting has already been switched at this point, so isDirectColorPrinting
                // reports the new type. For example, switching away from direct printing makes
                // newGraphicFaceType "silkscreen" and oldGraphicFaceType "digital print".
                if (designCheckResults.hasErrorAtleastOneErrorResult()) {
                    String newGraphicFaceType = f.isDirectColorPrinting(editor.showingBottom()) ? "digital print" : "silkscreen";
                    String oldGraphicFaceType = !f.isDirectColorPrinting(editor.showingBottom()) ? "digital print" : "silkscreen";
                    String message
                            = "Converting to " + newGraphicFaceType
                            + " has design errors. The design errors need to be removed in order to convert to "
                            + newGraphicFaceType + ". The face will be converted back to " + oldGraphicFaceType + ".";
                    HelperDialogs.viewDesignCheckInfoWithMessage(editor.getParentAWTWindow(), designCheckResults, message);
                    // A second toggle restores the previous type; passing false skips the
                    // stock-colour question that a switch to silkscreen would otherwise ask.
                    switchGraphicFaceType(false);
                } else {
                    // deal with what happens when there are design errors, provide undo for clicking yes, annihalate undo for clicking no
                    Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, designCheckResults, editor.getThing2DToDraw());
                }
            }
            //indicate that some stuff has happened
            this.notifyObserver();
        }
    }

    /**
     * Flips the direct-printing flag for whichever side the editor is showing, and does nothing
     * when there is no face. Only a switch to silkscreen can ask about stock colours, and only
     * when showConvertColorsToStock is true; the colours are converted only on a Yes answer.
     */
    public void switchGraphicFaceType(boolean showConvertColorsToStock) {
        ThickFace f = editor.getFace();
        if (f != null) {
            if (f.isDirectColorPrinting(editor.showingBottom())) {
                f.setDirectPrinting(editor.showingBottom(), false);

                if (showConvertColorsToStock) {
                    // make sure the colors are stock silkscreenable
                    int answer
                            = JOptionPane.showConfirmDialog(
                                    editor.getParentAWTWindow(),
                                    "Convert Colors to Stock Silkscreen Colors?",
                                    "Stock Colors",
                                    JOptionPane.YES_NO_OPTION);

                    if (answer == JOptionPane.YES_OPTION) {
                        Thing2DModifier.convertColorsToStockSilkscreenColors(f.getFlats(), editor.showingBottom());
                    }
                }
            } else {
                f.setDirectPrinting(editor.showingBottom(), true);
            }
            // recalculate the menu name based on the new status
            this.fixLabel(f, editor.showingBottom() ? SIDE_SEARCH_FLAG.BOTTOM : SIDE_SEARCH_FLAG.TOP);
        }
    }
}
