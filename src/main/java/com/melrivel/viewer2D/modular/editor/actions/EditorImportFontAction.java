/*
 * After the user accepts a warning about silkscreening custom fonts, lets them pick a .ttf or .otf
 * file and adds the loaded font to the font families. The chooser opens in the stored last file
 * path when path remembering is on, but this action never stores a new path.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.config.Config;
import com.melrivel.fonts.UserFont;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Optional;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class EditorImportFontAction extends EditorAction {

    public EditorImportFontAction(Editor editor) {
        super(editor, true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Any answer other than OK ends the action before a file dialog opens.
        int answer = DialogHelper.showConfirmDialog(getWindow(), "When importing your own fonts, please realize that some fonts do not Silkscreen well. If you use this font in combination with Silkscreening (rather than Digital Print) we will review your design manually before approving it. If you stick to large fonts (above 13pt) there will not generally be problems. With some fonts (no super slim lines or features) you can go as low as 9pt. If the paint used in your enclosure is Sandtex or other rough paint, an additional 2pt size is recommended. Continue anyway?", "User Font Warning", JOptionPane.OK_CANCEL_OPTION);
        if (answer == JOptionPane.OK_OPTION) {
            //create file chooser, remember the path
            JFileChooser fileChooser;
            // The stored path is used only when remembering is enabled and a path has been
            // recorded; otherwise the chooser opens in its default directory.
            if (Config.Instance().isRememberFilePath() && Config.Instance().getLastFilePath() != null) {
                fileChooser = new JFileChooser(Config.Instance().getLastFilePath());
            } else {
                fileChooser = new JFileChooser();
            }
            //they want a font file
            fileChooser.setFileFilter(new FileNameExtensionFilter("True Type Font File", "ttf", "otf"));

            // The open dialog is parented to the editor's window; cancelling it adds nothing.
            if (fileChooser.showOpenDialog(editor.getParentAWTWindow()) == JFileChooser.APPROVE_OPTION) {
                String filePath = fileChooser.getSelectedFile().getPath();
                File file = new File(filePath);
                //this is all we really need, the method sorts the rest out
                
                Optional<UserFont> font = UserFont.loadFile(file);
                // An empty result adds nothing, and this action shows no message for it.
                if(font.isPresent()){
                 
                    FontFamilies.addUserFont(font.get());
                }
            }
        }
    }

}
