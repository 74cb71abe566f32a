/*
 * Swing JDialog that hosts the FXML preferences UI in a JFXPanel. Its modal window becomes visible
 * only after the JavaFX thread has loaded the scene.
 */
package com.melrivel.viewer.javafxpreferencedialog;

import com.melrivel.utils.dialogs.DialogHelper;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

import javax.swing.JDialog;

public class JavaFXPreferenceDialog extends JDialog {
    private JFXPanel fxPanel;
    /**
     * Counted down once by setTheScene on the JavaFX thread; showDialog blocks on it.
     */
    private CountDownLatch initLatch = new CountDownLatch(1);


    public void showDialog() {


        setTitle("Preferences Dialog");

        // Creating the JFXPanel starts the JavaFX runtime, which must happen before
        // Platform.runLater below is used.
        fxPanel = new JFXPanel();
        add(fxPanel);

        setSize(670, 700);
        setLocationRelativeTo(null);
        DialogHelper.setDesignerWindowThumbNail(this);
        setModal(true);
        setResizable(false);
        requestFocus();


        // Keeps the JavaFX runtime alive after its last window closes, so the embedded panel can
        // be used again in the same process.
        Platform.setImplicitExit(false);
        setTheScene();

        try {
            initLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Because the dialog is modal, this call blocks until the dialog is closed.
        setVisible(true);
    }


    private void setTheScene() {
        Platform.runLater(() -> {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("Designer-Preferences.fxml"));

            Parent root = null;
            try {
                root = loader.load();
                // Gives the FXML controller a reference to this dialog.
                MainController controller = loader.getController();
                controller.setJDialog(this);

            } catch (IOException e) {
                e.printStackTrace();
            }
            // If loading failed, root is null, so no scene is set, but the latch is still counted
            // down so showDialog does not wait forever.
            if (root != null) {
                Scene scene = new Scene(root);
                fxPanel.setScene(scene);
            }
            initLatch.countDown();
        });
    }

    public static void main(String[] args) {
        JavaFXPreferenceDialog dd = new JavaFXPreferenceDialog();
        dd.showDialog();
    }
}
