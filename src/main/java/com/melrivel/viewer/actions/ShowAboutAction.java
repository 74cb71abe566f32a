/*
 * Shows an about dialog whose text is built line by line: product name, a web address, a version
 * and a build label. When the configuration reports a company user, a block of admin flag lines
 * follows. The dialog is parented to the window given at construction, and the text is rebuilt on
 * every call.
 */
package com.melrivel.viewer.actions;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.Window;
import java.awt.event.KeyEvent;

public class ShowAboutAction extends DesignerAction {
    private final Window parentWindow;

    public ShowAboutAction(Window parentWindow) {
        super("");
        this.parentWindow = parentWindow;
        this.setShortDescription("View information about Melrivel Designer");
        this.setName("About Melrivel Designer");
        this.setMnemonicKey(KeyEvent.VK_B);
    }

    @Override
    public void actionPerformed(DesignerActionEvent e) {
        // Every appended line, including the last, ends with this separator.
        String eol = "<br>";
        StringBuilder sb = new StringBuilder();
        sb.append("Melrivel Designer");
        sb.append(eol);
        sb.append("http://www.cad-tool.example");
        sb.append(eol);
        sb.append("Version: ");
        sb.append("5.8.0.10");
        sb.append(eol);
        sb.append("Build Date: ");
        sb.append("Mar, 21");
        sb.append(eol);
        if (Config.Instance().isCompanyUser()) {
            appendUserFlags(eol, sb);
        }
        DialogHelper.showMessageDialog(parentWindow, sb.toString(), "About Melrivel Designer");
    }

    /**
     * Adds a spacer line, a heading, then one line for each admin flag that is set. The three
     * checks are independent, so a user may get none, some or all of them; with none set, only the
     * heading appears.
     */
    private void appendUserFlags(String eol, StringBuilder sb) {
        sb.append(eol);
        sb.append("Melrivel User Flags: ");
        sb.append(eol);
        if (Config.Instance().isProgramAdmin()) {
            sb.append("ProgramAdmin");
            sb.append(eol);
        }
        if (Config.Instance().isMechanicalAdmin()) {
            sb.append("MechanicalAdmin");
            sb.append(eol);
        }
        if (Config.Instance().isLibraryAdmin()) {
            sb.append("LibraryAdmin");
            sb.append(eol);
        }
    }
}
