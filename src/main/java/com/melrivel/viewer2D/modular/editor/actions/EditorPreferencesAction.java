/*
 * Shows a modal, tabbed Preferences viewer with five setting panels and then applies the current
 * Config to the editor. This rebuilds the editor's result handler manager and reloads the grid
 * size, offset and alpha before the grid is generated again.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.config.Config;
import com.melrivel.designcheck.thing2d.Thing2DResultHandlerManagerFactory;
import com.melrivel.logger.Logger;
import com.melrivel.utils.dialogs.informationalviewer.InformationTabStyle;
import com.melrivel.utils.dialogs.informationalviewer.InformationViewer;
import com.melrivel.utils.dialogs.informationalviewer.panel.ApplicationSettings;
import com.melrivel.utils.dialogs.informationalviewer.panel.DisplaySettings;
import com.melrivel.utils.dialogs.informationalviewer.panel.EditorSettings;
import com.melrivel.utils.dialogs.informationalviewer.panel.MechAdminPanel;
import com.melrivel.utils.dialogs.informationalviewer.panel.ProgramAdminPanel;
import com.melrivel.viewer2D.modular.canvas.grid.GridManager;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.Optional;

public class EditorPreferencesAction extends EditorAction {
    public EditorPreferencesAction(Editor editor0) {
        super(editor0, true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The builder returns an Optional; when it is empty the failure is logged and no settings
        // are applied.
        Optional<InformationViewer> window = new InformationViewer.ViewerBuilder()
                .addInfoContainer(new ApplicationSettings())
                .addInfoContainer(new DisplaySettings())
                .addInfoContainer(new EditorSettings())
                .addInfoContainer(new ProgramAdminPanel())
                .addInfoContainer(new MechAdminPanel())
                .corpLabel(InformationViewer.createDefaultCorpLabel_1())
                .modalType(Dialog.ModalityType.APPLICATION_MODAL)
                .title("Preferences")
                .owner(editor.getParentAWTWindow())
                .viewerStyle(new InformationTabStyle())
                .build();

        if (window.isPresent()){
            window.get().showViewer();
            // preferenceDone runs after showViewer returns and reads its values from Config, so
            // only settings stored there take effect.
            preferenceDone();
        }else{
            Logger.getInstance().addEntry("silly", "Failed to launch preference Dialog");
        }
        notifyObserver();
    }

    /**
     * Reapplies the editor-side settings from Config, and does nothing without an editor.
     */
    public void preferenceDone(){
        if (null != editor){
            editor.setResultHandlerManager(Thing2DResultHandlerManagerFactory.createEditorManager(editor));

            GridManager gridManager = editor.getCanvas().getGridManager();
            // Size, offset and alpha are set before generateGrid, so the new grid for the drawn
            // thing uses the new values; the repaint then shows it.
            gridManager.getGrid().setSize(Config.Instance().getGridSizeX(),Config.Instance().getGridSizeY());
            gridManager.getGrid().setUserOffset(Config.Instance().getGridOffset());
            gridManager.getGrid().setAlpha(Config.Instance().getGridAlpha());
            gridManager.getGrid().generateGrid(editor.getThing2DToDraw());
            editor.repaint();
        }
    }
}
