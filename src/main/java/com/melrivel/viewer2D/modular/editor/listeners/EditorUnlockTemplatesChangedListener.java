/*
 * Callback that receives the new unlock-templates flag when it changes.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

public interface EditorUnlockTemplatesChangedListener {

    void onUnlockTemplatesChanged(boolean unlockTemplates);

}
