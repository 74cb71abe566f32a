/*
 * Context-bar tool that puts a Submit/Change button and a Remove button into one etched horizontal
 * panel tied to a BendCollectionComboTool. The submit button receives the combo tool directly. The
 * remove button receives this tool, so it can reach both this panel and its combo tool when it
 * takes them off the context bar. Visibility checks and font updates are forwarded to the child
 * tools, and getComponent returns the panel rather than either button.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.bendCollectionTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextTool;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class BendCollectionButtonTool extends ContextTool {
    private JPanel buttonPanel;
    private final BendCollectionComboTool bendCollectionComboTool;
    private final SubmitChangeButtonTool submitChangeButtonTool;
    private final RemoveButtonTool removeButtonTool;

    public BendCollectionButtonTool(Editor editor, BendCollectionComboTool bendCollectionComboTool) {
        super(editor, true);

        this.bendCollectionComboTool = bendCollectionComboTool;
        submitChangeButtonTool = new SubmitChangeButtonTool(editor, bendCollectionComboTool);
        removeButtonTool = new RemoveButtonTool(editor, this);

        // This must run after both button tools are built, because their buttons are added to the
        // panel here.
        initPanel();
    }

    private void initPanel() {
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setBorder(BorderFactory.createEtchedBorder());

        buttonPanel.add(submitChangeButtonTool.getButton());
        buttonPanel.add(removeButtonTool.getButton());
    }

    public BendCollectionComboTool getBendCollectionComboTool() {
        return bendCollectionComboTool;
    }

    @Override
    public void checkVisible() {
        // Only the submit button's checkVisible is called from here; the remove button's is not.
        submitChangeButtonTool.checkVisible();
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        return new DesignCheckResults();
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

    @Override
    public JComponent getComponent() {
        return buttonPanel;
    }

    @Override
    public void updateToolFont(Font font) {
        buttonPanel.setFont(font);
        // The combo tool's font is updated as well, even though its component is not added to this
        // panel.
        bendCollectionComboTool.updateToolFont(font);
        submitChangeButtonTool.updateToolFont(font);
        removeButtonTool.updateToolFont(font);
        refreshTool();
    }
}
