/*
 * Saves a copy of the editor's current thing through saveFileAs, passing the parent window. Unlike
 * SaveAction, it is never disabled by this class.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.event.ActionEvent;

public class SaveNewAction extends Editor3DAction {

    public SaveNewAction(Editor3D editor) {
        super(editor);
        setShortDescription("Save a copy of your design");
    }
    
    public void actionPerformed(ActionEvent e) {
        if(null != getEditor()) {
            Guicer.make(IFileManager.class).saveFileAs(getEditor().getParentAwtWindow(), getEditor().getThingToRender());
            notifyObserver();
        }
    }

}
