/*
 * Runs the designer's startup prompts in a fixed order on its window: a new-version offer, file
 * autorecovery, a screen-resolution warning, one-time release notes, and finally an information
 * viewer of setup panels. The autorecovery answer decides whether the getting-started panel
 * appears, so recovery must run before the viewer is built. The Config singleton remembers which
 * notes and preference panels have been shown, so later starts skip them.
 */
package com.melrivel.designer;

import com.google.inject.Inject;
import com.melrivel.config.Config;
import com.melrivel.io.HttpPrivacyPolicy;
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
import com.melrivel.utils.dialogs.informationalviewer.panel.PrivacyPolicyPanel;
import com.melrivel.utils.dialogs.informationalviewer.panel.RegistrationPanel;

import java.awt.Dialog;
import java.util.Optional;

import javax.swing.JOptionPane;

public class StartupDialogs {
  /**
   * Its parent window owns every dialog shown here, and the designer itself is passed to the
   * recovery dialog and the getting-started panel.
   */
  private final JDesigner designer;
  
  
  @Inject
  public StartupDialogs(final JDesigner designer) {
    this.designer = designer;
  }

  /**
   * Each prompt is modal in turn, so the caller does not regain control until the user has worked
   * through all of them.
   */
  public void startupDialogs() {
    // CHECK FOR A NEW VERSION
    if (VersionChecker.versionCheck()) {

      final String message = getDownloadNewVersionMsg();

      //Custom button text
      String[] options = {"Download Now",
        "Delay Upgrading to New Version"};
      // showOptionDialog returns the index of the chosen button: 0 for download, 1 for delay, and
      // -1 when the dialog is closed. Only 0 opens the downloads page in a browser.
      int returnVal = JOptionPane.showOptionDialog(designer.getParentAwtWindow(),
          message,
          "New Version Available",
          JOptionPane.YES_NO_OPTION,
          JOptionPane.INFORMATION_MESSAGE,
          null,
          options,
          options[0]);

      if (returnVal == 0) {

        final String downloadPage = Constants.DOWNLOADS_PAGE;

        BareBonesBrowserLaunch.openURL(downloadPage);

      }
    }
    
    // Stays false unless backups exist and the recovery dialog returns 0; when true, the
    // getting-started panel is not forced.
    boolean autorecovered = false;

    if (Autorecovery.Instance().hasBackups()) {
      RecoverFileDlg dlg = new RecoverFileDlg(designer);
      autorecovered = (dlg.showModal() == 0);
    }

    if (Constants.ScreenResolutionNotTrusted) {

      String title = "Computer Resolution Warning";
      String message = "The screen resolution for your computer could not be determined. Please be aware that text may be the wrong size on your display";

      DialogHelper.showMessageDialog(designer.getParentAwtWindow(), message, title, JOptionPane.ERROR_MESSAGE);
    }

    // The release notes show once per key: the key is recorded after the dialog, so later starts
    // skip it.
    if(!Config.Instance().getVersionsShownReleaseNotes().contains("Jan08,20")) {
      HelperDialogs.showWhatsNew(designer.getParentAwtWindow());
      Config.Instance().addVersionShownReleaseNotes("Jan08,20");
    }

    // Each panel's show override comes from Config. Privacy and registration show unless
    // registration prompts were turned off, the three settings panels show until the preferences
    // flag is set, and getting-started shows unless a file was recovered.
    Optional<InformationViewer> viewer = new InformationViewer.ViewerBuilder()
            .addInfoContainer(new PrivacyPolicyPanel(new HttpPrivacyPolicy(Config.Instance()))
                    .setShowOverride(!Config.Instance().isDoNotPromptRegistration()))
            .addInfoContainer(new RegistrationPanel().setShowOverride(!Config.Instance().isDoNotPromptRegistration()))
            .addInfoContainer(new ApplicationSettings().setShowOverride(!Config.Instance().hasShownPreferences4_3_1()))
            .addInfoContainer(new DisplaySettings().setShowOverride(!Config.Instance().hasShownPreferences4_3_1()))
            .addInfoContainer(new EditorSettings().setShowOverride(!Config.Instance().hasShownPreferences4_3_1()))
            .addInfoContainer(new GettingStartedPanel(designer).setShowOverride(!autorecovered))
            .corpLabel(InformationViewer.createDefaultCorpLabel_1())
            .modalType(Dialog.ModalityType.APPLICATION_MODAL)
            .title("Open").owner(designer.getParentAwtWindow())
            .viewerStyle(new InformationCardStyle())
            .build();
    // Only a viewer that was built marks the settings panels as shown and refreshes the designer
    // UI; an empty result leaves all flags unchanged, so the panels are offered again next time.
    if(viewer.isPresent()) {
      viewer.get().showViewer();
      Config.Instance().setHasShownPreferences4_3_1(true);
      designer.updateDesignerUI();
    } else {
      Logger.getInstance().addEntry("silly", "Start Up Viewer Failed to Launch!");
    }
  }

  /**
   * Two system line separators leave a blank line between the announcement and the recommendation.
   */
  private String getDownloadNewVersionMsg() {
    String message = "A Newer Version of Melrivel Designer is Available On Our Website";

    message = message + System.getProperty("line.separator");
    message = message + System.getProperty("line.separator");

    message = message + "We recommend upgrading your version so that you can enjoy all of Melrivel Designer's features and bug fixes.";

    return message;
  }
}
