/*
 * Runs the startup prompts in a fixed order: a new-version offer, autorecovery, a resolution
 * warning, release notes once per release key, and finally the settings and getting-started
 * viewer. A local flag carries the autorecovery outcome into the viewer build. Config records
 * which prompts have been shown, so later startups can skip them.
 */
package com.melrivel.designer.client;

import com.google.inject.Inject;
import com.melrivel.config.Config;
import com.melrivel.io.VersionChecker;
import com.melrivel.io.backups.Autorecovery;
import com.melrivel.io.backups.RecoverFileDlg;
import com.melrivel.logger.Logger;
import com.melrivel.utils.BareBonesBrowserLaunch;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.dialogs.informationalviewer.InformationCardStyle;
import com.melrivel.utils.dialogs.informationalviewer.InformationViewer;
import com.melrivel.utils.dialogs.informationalviewer.panel.ApplicationSettings;
import com.melrivel.utils.dialogs.informationalviewer.panel.DisplaySettings;
import com.melrivel.utils.dialogs.informationalviewer.panel.EditorSettings;
import com.melrivel.utils.dialogs.informationalviewer.panel.GettingStartedPanel;

import java.awt.Dialog;
import java.util.Optional;

import javax.swing.JOptionPane;

public class StartupDialogs {
  private final JDesigner designer;
  
  @Inject
  public StartupDialogs(JDesigner designer) {
    this.designer = designer;
  }
  
  public void startupDialogs() {

        if (VersionChecker.versionCheck()) {
            String msg = getDownloadNewVersionMsg();
            String[] buttons = {"Download Now", "Delay Upgrading to New Version"};
            // showOptionDialog returns the index of the chosen button, so "Download Now" at index
            // 0 matches YES_OPTION. Picking the other button or closing the dialog opens nothing.
            int result = JOptionPane.showOptionDialog(designer.getParentAwtWindow(), msg, "New Version Available", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, buttons, buttons[0]);
            if (result == JOptionPane.YES_OPTION) {
                BareBonesBrowserLaunch.openURL(Constants.DOWNLOADS_PAGE);
            }
            
        }

        // Set only when the user accepts recovery; a true value stops the getting-started panel
        // from being forced on below.
        boolean autorecovered = false;

        if (Autorecovery.Instance().hasBackups()) {
            RecoverFileDlg rbd = new RecoverFileDlg(designer);

            int retVal = rbd.showModal();
            if (retVal == JOptionPane.YES_OPTION) {
                autorecovered = true;
            }
        }

        if (Constants.ScreenResolutionNotTrusted) {
            String msg = "The screen resolution for your computer could not be determined." + 
                    " Please be aware that text may be the wrong size on your display";
            String title = "Computer Resolution Warning";
            DialogHelper.showMessageDialog(designer.getParentAwtWindow(), msg, title, JOptionPane.ERROR_MESSAGE);
        }

        //Display the "What's New" Dialog on every update
        if (!Config.Instance().getVersionsShownReleaseNotes().contains("Mar, 21")) {
            // The key is recorded right after the notes are shown, so they appear only once until
            // the key changes. The literal here and the one in the check must match.
            HelperDialogs.showWhatsNew(designer.getParentAwtWindow());
            Config.Instance().addVersionShownReleaseNotes("Mar, 21");
        }

        // Each settings panel is forced on while the preferences-shown flag is false. The
        // getting-started panel is forced on unless a file was just recovered. If build returns an
        // empty result, it is logged instead of shown.
        Optional<InformationViewer> viewer = new InformationViewer.ViewerBuilder()
                .addInfoContainer(new ApplicationSettings().setShowOverride(!Config.Instance().hasShownPreferences4_3_1()))
                .addInfoContainer(new DisplaySettings().setShowOverride(!Config.Instance().hasShownPreferences4_3_1()))
                .addInfoContainer(new EditorSettings().setShowOverride(!Config.Instance().hasShownPreferences4_3_1()))
                .addInfoContainer(new GettingStartedPanel(designer).setShowOverride(!autorecovered))
                .corpLabel(InformationViewer.createDefaultCorpLabel_1())
                .modalType(Dialog.ModalityType.APPLICATION_MODAL)
                .title("Open")
                .owner(designer.getParentAwtWindow())
                .viewerStyle(new InformationCardStyle())
                .build();
        if (viewer.isPresent()) {
            viewer.get().showViewer();
            // The flag is set only when the viewer was present, so an empty build keeps the
            // settings panels forced on at the next startup.
            Config.Instance().setHasShownPreferences4_3_1(true);
            designer.updateDesignerUI();
        } else {
            Logger.getInstance().addEntry("silly", "Start Up Viewer Failed to Launch!");
        }   
    }
    
  /**
   * The two platform line separators leave one blank line between the headline and the
   * recommendation.
   */
  private String getDownloadNewVersionMsg()
{
  String msg = "A Newer Version of Melrivel Designer is Available On Our Website";
  msg += System.getProperty("line.separator");
  msg += System.getProperty("line.separator");
  msg += "We recommend upgrading your version so that you can enjoy all of Melrivel Designer's features and bug fixes.";
  return msg;
}

}
