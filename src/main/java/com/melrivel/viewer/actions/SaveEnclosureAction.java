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
        // Plain Save also goes through saveFileAs.
        Guicer.make(IFileManager.class).saveFileAs(app.getParentAwtWindow(), app.getThingToRender());
    }
}
