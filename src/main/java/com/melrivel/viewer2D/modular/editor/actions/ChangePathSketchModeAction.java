/*
 * Action that enters composite-path drawing, hands the new mode an option pane for
 * internal-segment prompts, and then shows a help dialog unless the configuration turns it off.
 * Both panes start as DefaultOptionPane and can be replaced through the setters; a replacement is
 * used from the next time the action fires.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.dialogs.optionpane.DefaultOptionPane;
import com.melrivel.utils.dialogs.optionpane.OptionPane;
import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.CompPathSketchMode;

import java.awt.event.ActionEvent;

public class ChangePathSketchModeAction extends EditorAction {

    /**
     * Pane passed to the help dialog that is shown when the action fires.
     */
    private OptionPane compPathPane;
    /**
     * Pane handed to each newly created path mode for its internal-segments prompt.
     */
    private OptionPane internalSegmentsPane;

    public ChangePathSketchModeAction(Editor editor) {
        super(editor, true);
        setShortDescription("Create a path");

        compPathPane = new DefaultOptionPane();
        internalSegmentsPane = new DefaultOptionPane();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (editor != null && editor.getSketchManager() != null
                && e.getSource() instanceof ActionableComponent) {
            CompPathSketchMode mode = new CompPathSketchMode(editor);
            // Set before setMode, so the mode already has its pane when it becomes active.
            mode.setInternalSegmentsPane(this.internalSegmentsPane);
            editor.getSketchManager().setMode(mode);
            editor.getActionManager().enableDrawTypeActions();
            notifyObserver();
        }

        // Checked outside the first block, so the help dialog shows even when the mode was not
        // switched, unless the configuration flag suppresses it.
        if (!Config.Instance().isNeverShowCompPathDrawModeHelpDialog()
                && null != e) {
            HelperDialogs.showCompPathDrawModeHelpDlg(editor.getParentAWTWindow(), this.compPathPane);
        }
    }

    public void setCompPathPane(OptionPane optionPane) {
        this.compPathPane = optionPane;
    }

    public void setInternalSegmentsPane(OptionPane optionPane) {
        this.internalSegmentsPane = optionPane;
    }
}
