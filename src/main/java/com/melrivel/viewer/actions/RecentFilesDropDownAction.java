/*
 * Keeps a recent-files submenu in step with the recent-file list held in Config, and reopens a
 * chosen entry. Each time the mouse enters the submenu, its items are cleared and rebuilt from
 * Config. Picking an item asks the user about unsaved work first. It then points the file manager
 * at the chosen path, records the path in Config and loads the file into the 3D editor.
 */
package com.melrivel.viewer.actions;

import com.melrivel.config.Config;
import com.melrivel.designer.DesignerApplication;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.OptionalInt;
import java.util.prefs.BackingStoreException;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/*
    this class just adds recent items (read from config file) to the dropdown
    menu.  Its action event does nothing.
 */
public class RecentFilesDropDownAction extends DesignerAction {

    private DesignerApplication app;
    private JMenu recentFilesMenu;

    public RecentFilesDropDownAction(DesignerApplication app, JMenu recentFilesDropDownMenu) throws BackingStoreException {
        super("RECENT_FILES");
        this.app = app;
        recentFilesMenu = recentFilesDropDownMenu;
        // Rebuilding on hover rather than once means paths added to Config after construction
        // still appear. removeAll runs first so entries are not duplicated, and revalidate makes
        // Swing lay out the new items.
        recentFilesDropDownMenu.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                recentFilesMenu.removeAll();
                initializeMenu(recentFilesMenu);
                recentFilesMenu.revalidate();
            }
        });
    }

    private void initializeMenu(JMenu recentFilesMenu) {
        List<String> recentItems = Config.Instance().getRecentFileItemList();
        if (recentItems.size() > 0) {
            recentItems.forEach(recentFileItem -> addAndOpenRecentFileItem(recentFilesMenu, recentFileItem));
        }
    }

    private void addAndOpenRecentFileItem(JMenu recentFilesMenu, String recentFileItem) {
        // Blank entries in the config list produce no menu item, so an empty string is never
        // offered as a path to open.
        if (!recentFileItem.isEmpty()) {
            recentFilesMenu.add(new JMenuItem(new AbstractAction(recentFileItem) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        openThisFile(recentFileItem);
                    } catch (BackingStoreException backingStoreException) {
                        backingStoreException.printStackTrace();
                    }
                }
            }));
        }
    }

    private void openThisFile(String filepath) throws BackingStoreException {
        IFileManager fm = Guicer.make(IFileManager.class);
        if(null == fm) return;
        // Nothing is closed or loaded unless the save prompt returns true; on false the current
        // design and save file stay as they were.
        if (HelperDialogs.promptSaveDlg(app.getEditor3D().getParentAwtWindow(), app.getEditor3D().getThingToRender())) {
            app.getEditor3D().getRenderer().onCloseEnclosure();
            fm.setSaveFile(new File(filepath));
            Logger.getInstance().addEntry("silly", "loading file " + fm.getSaveFile().getPath());
            // The parent directory is stored, not the file: for designs/box.pda the last path
            // becomes designs.
            Config.Instance().setLastFilePath(fm.getSaveFile().getParent());
            Config.Instance().addToRecentItems(fm.getSaveFile().getAbsolutePath());
            LoadEnclosureByRevAction.loadFileByRev(app.getEditor3D(), OptionalInt.empty());
            app.getEditor3D().resetView(true);
            // Cleared after loading so the freshly read design does not start out marked as
            // needing a save.
            fm.setNeedsSaving(false);
        }
    }

    @Override
    public void actionPerformed(DesignerActionEvent actionEvent) {

    }
}
