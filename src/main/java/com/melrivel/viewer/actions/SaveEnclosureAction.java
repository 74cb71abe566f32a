package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public class SaveEnclosureAction extends DesignerAction {

    private DesignerApplication app;

    public SaveEnclosureAction(DesignerApplication app) {
        super("SAVE");
        this.app = app;
        setShortDescription("Save Enclosure to file (*.pda)");
        setName("Save");
    }

    @Override
    public void actionPerformed(DesignerActionEvent designerActionEvent) {
        // Writes to the current save file; saveFile asks for one only when there is none yet.
        Guicer.make(IFileManager.class).saveFile(app.getParentAwtWindow(), app.getThingToRender());
    }
}
