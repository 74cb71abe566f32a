/*
 * Tries to enter trim mode by building a new TrimSketchMode with four of the five option panes. If
 * the mode reports through shouldExit that it cannot start, an information dialog explains what
 * trim mode needs and the move-mode action is triggered instead. Otherwise the mode is installed,
 * the draw-type actions are disabled and observers are notified. The panes start as
 * DefaultOptionPane instances and the setters can replace them; because they are read each time
 * the action runs, a replacement takes effect from the next trigger.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.optionpane.DefaultOptionPane;
import com.melrivel.utils.dialogs.optionpane.OptionPane;
import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.TrimSketchMode;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class ChangeTrimSketchModeAction extends EditorAction {

    private OptionPane setupPane;
    private OptionPane nonPathOptionPane;
    private OptionPane selectObjectPane;
    private OptionPane quickExitPane;
    private OptionPane nonClosedCutoutsPane;

    public ChangeTrimSketchModeAction(Editor theEditor) {
        super(theEditor, true);
        setShortDescription("Trim an object");
        setupPane = new DefaultOptionPane();
        nonPathOptionPane = new DefaultOptionPane();
        selectObjectPane = new DefaultOptionPane();
        quickExitPane = new DefaultOptionPane();
        nonClosedCutoutsPane = new DefaultOptionPane();
    }

    /**
     * Launches a dialog box if the trim mode reports that it should exit.
     * If so, Trim Mode is not changed to.
     */
    public void actionPerformed(ActionEvent event) {
        if (editor != null && editor.getSketchManager() != null && event.getSource() instanceof ActionableComponent) {

            // A new mode is built on every trigger, so it receives any panes set through the
            // setters since the last run; quickExitPane is not passed here and is used only by
            // quickExit.
            TrimSketchMode mode = new TrimSketchMode(editor, nonPathOptionPane, selectObjectPane, setupPane, nonClosedCutoutsPane);
            if (mode.shouldExit()) {
                quickExit();
            } else {
                editor.getSketchManager().setMode(mode);
                // Trim mode disables the draw-type actions, where text mode enables them.
                editor.getActionManager().disableDrawTypeActions();
                notifyObserver();

            }
        }
    }

    private void quickExit() {
        String message = "<ul><li>To use trim mode you must have at least "
                + "two intersecting objects (of the same path type), with at "
                + "least one selected.</li></ul>";
        // The dialog is parented to the editor's AWT window and uses quickExitPane, so a pane set
        // through setQuickExitPane is the one shown.
        DialogHelper.showMessageDialog(editor.getParentAWTWindow(), message,
                "Trim Mode Intersection Instructions",
                JOptionPane.INFORMATION_MESSAGE, quickExitPane);
        // After the dialog, the move-mode action is triggered with true, so the editor switches to
        // move mode instead of staying without trim mode.
        editor.getActionManager().getChangeMoveSketchModeAction().onDummyAction(true);
    }

    public void setSetupPane(OptionPane setupPane) {
        this.setupPane = setupPane;
    }

    public void setNonPathOptionPane(OptionPane nonPathOptionPane) {
        this.nonPathOptionPane = nonPathOptionPane;
    }

    public void setSelectObjectPane(OptionPane selectObjectPane) {
        this.selectObjectPane = selectObjectPane;
    }

    public void setQuickExitPane(OptionPane quickExitPane) {
        this.quickExitPane = quickExitPane;
    }

    public void setNonClosedCutoutsPane(OptionPane nonClosedCutoutsPane) {
        this.nonClosedCutoutsPane = nonClosedCutoutsPane;
    }
}
