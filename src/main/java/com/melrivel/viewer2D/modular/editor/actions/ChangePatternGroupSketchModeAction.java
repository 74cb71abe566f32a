/*
 * Action that starts building a pattern group from selected objects. When its component is
 * selected, it creates the pattern-group mode with the setup pane and asks whether that mode
 * should exit at once. On a quick exit it warns if nothing is selected and fires the move-mode
 * action; otherwise it installs the mode, disables draw-type actions and notifies its observer.
 * Both branches then call editor.setMoveMode(), and the two panes can be swapped through the
 * setters.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.optionpane.DefaultOptionPane;
import com.melrivel.utils.dialogs.optionpane.OptionPane;
import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.patterngroupmode.PatternGroupSketchMode;

import java.awt.event.ActionEvent;

public class ChangePatternGroupSketchModeAction extends EditorAction {

    /**
     * Pane passed to each new pattern-group mode for its setup prompts.
     */
    private OptionPane setupPane;

    /**
     * Pane used for the no-selection message on a quick exit.
     */
    private OptionPane quickExitPane;

    public ChangePatternGroupSketchModeAction(Editor editor) {
        super(editor, true);
        setShortDescription("Create a Pattern Group from an object");

        this.setupPane = new DefaultOptionPane();
        this.quickExitPane = new DefaultOptionPane();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Reacts only when the source component is selected, so an event that deselects the toggle
        // changes nothing.
        if (editor != null && editor.getSketchManager() != null
                && e.getSource() instanceof ActionableComponent
                && ((ActionableComponent) e.getSource()).isSelected()) {
            PatternGroupSketchMode mode = new PatternGroupSketchMode(editor, this.setupPane);
            // shouldExit is asked right after construction, before the mode is installed, so a
            // mode that exits is never handed to the sketch manager.
            if (mode.shouldExit()) { // quick exit!
                this.quickExit();
            } else {
                editor.getSketchManager().setMode(mode);
                editor.getActionManager().disableDrawTypeActions();
                notifyObserver();
            }
            editor.setMoveMode();
        }
    }

    private void quickExit() {
        // The message appears only when no things are selected; when things are selected the quick
        // exit shows nothing.
        if (!this.editor.getSelectionManager().hasSelectedThing2Ds()) {
            String message = "Must select one or more objects to pattern.";
            String title = "No selection";
            DialogHelper.showMessageDialog(editor.getParentAWTWindow(), message, title, 1, this.quickExitPane);
        }

        // Fires the move-mode action on every quick exit, whether or not the message was shown.
        editor.getActionManager().getChangeMoveSketchModeAction().onDummyAction(true);
    }

    public void setSetupPane(OptionPane optionPane) {
        this.setupPane = optionPane;
    }

    public void setQuickExitPane(OptionPane quickExitPane){
        this.quickExitPane = quickExitPane;
    }
}
