package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.event.ActionEvent;

public abstract class EditorAction extends DesignerAction {
    protected final Editor editor;
    private boolean enabledState;

    public EditorAction(Editor e, boolean disableActionWhenTyping) {
        super((null != e) ? e.getParentAWTWindow() : null);
        editor = e;
        if(disableActionWhenTyping) {
            editor.addActionToDisableWhenTyping(this);
        }
        // Called from the constructor, so an override runs before the subclass's own fields are
        // set; it may use only the editor field.
        addKeyBindings();
    }

    /**
     * For actions written against the 2D editor interface: the editor is the program's Editor, and
     * a non-empty actionID replaces the class-name ID.
     */
    public EditorAction(IEditor2D e, boolean disableActionWhenTyping, String actionID) {
        this((Editor) e, disableActionWhenTyping);
        if (!actionID.isEmpty()) {
            setActionID(actionID);
        }
    }

    /**
     * Actions that handle the editor's DesignerActionEvent override the event form below; this
     * hands them each Swing action event wrapped in one.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        actionPerformed(new DesignerActionEvent<>(editor, e));
    }

    public void actionPerformed(DesignerActionEvent e) {
    }

    protected void addKeyBindings() {
        // Override to add in child classes
    }

    protected void putInActionMap(String actionCommandKey) {
        editor.getActionMap().put(actionCommandKey, this);
        this.setActionCommandKey(actionCommandKey);
    }

    /**
     * The editor's hash code is appended so that two editors sharing a window bind separate action
     * map entries, for example "COPY" becomes "COPY" followed by that editor's hash.
     */
    public String getUniqueActionMapKey(String actionMapKey) {
        return actionMapKey + editor.hashCode();
    }

    /**
     * Returns the stored enabled state for non text entry mode, use before disabling for text entry. Be sure to call storeEnabledStateForTextEntry() if you intend to use this.
     *
     * @return the internally stored state of the enabled state before text entry.
     */
    public boolean getEnabledStateForNonTextEntry() {
        return enabledState;
    }

    /**
     * Store the current enabled state of the action before text entry.
     */
    public void storeEnabledStateForTextEntry() {
        enabledState = isEnabled();
    }

    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
    }
}
