package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer2D.modular.editor.Editor;

public abstract class EditorAction extends DesignerAction {
    protected final Editor editor;
    private boolean enabledState;

    public EditorAction(Editor e, boolean disableActionWhenTyping) {
        super((null != e) ? e.getParentAWTWindow() : null);
        editor = (Editor) e;
        if(disableActionWhenTyping) {
            editor.addActionToDisableWhenTyping(this);
        }
        // Called from the constructor, so an override runs before the subclass's own fields are
        // set; it may use only the editor field.
        addKeyBindings();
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
