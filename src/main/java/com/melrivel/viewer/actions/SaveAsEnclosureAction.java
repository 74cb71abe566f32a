/*
 * Menu action that hands the current design and the main window to the file manager's saveFileAs
 * routine, to write the design to a new file.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public class SaveAsEnclosureAction extends DesignerAction {

    private DesignerApplication app;

    public SaveAsEnclosureAction(DesignerApplication app) {
        super("SAVE_AS");
        this.app = app;
        setShortDescription("Save Enclosure to new file (*.pda)");
        setName("Save As");
    }

    @Override
    public void actionPerformed(DesignerActionEvent designerActionEvent) {
        // The file manager is fetched from the injector on each invocation rather than being held
        // by the action.
        IFileManager fm = Guicer.make(IFileManager.class);
        fm.saveFileAs(app.getParentAwtWindow(), app.getThingToRender());
    }
}
