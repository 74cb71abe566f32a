/*
 * Saves the preference dialog when the user finishes and hides it afterwards. The dialog's content
 * is disabled under a centred progress indicator. A background thread has each of six nested tab
 * controllers write its widgets into the shared Config singleton, then closing is posted back to
 * the JavaFX thread. At initialization the program-admin and mech-admin tabs are added to or
 * removed from their tab pane according to Config's admin flags. setJDialog must be called before
 * finishing, or closing does nothing.
 */
package com.melrivel.viewer.javafxpreferencedialog;

import com.melrivel.config.Config;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class MainController implements Initializable {

    @FXML public Tab programAdminTab;
    @FXML public Tab mechAdminTab;

    @FXML public StackPane rootPane;
    @FXML public AnchorPane contentPane;

    /**
     * FXMLLoader injects these nested controllers from the view's included sub-views, so each name
     * must match its include's id followed by "Controller".
     */
    @FXML private ApplicationSettingsController applicationSettingsController;
    @FXML private EditorSettingsController editorSettingsController;
    @FXML private DisplaySettingsController displaySettingsController;
    @FXML private ProgramAdminController programAdminController;
    @FXML private MechAdminController mechAdminController;
    @FXML private KeyBindingController keyBindingController;

    /**
     * Stays null until setJDialog is called; while null, close leaves the dialog as it is.
     */
    private JavaFXPreferenceDialog javaFXPreferenceDialog;

    private int quality;
    private boolean show3DAxis;
    private boolean showFrustums;
    private int axisSize;

    public void onFinish(ActionEvent actionEvent) {
        quality = Config.Instance().getSilkscreenDisplayQuality();

        show3DAxis = Config.Instance().isShowAdditionalAxis();
        showFrustums = Config.Instance().isShowFrustums();
        axisSize = Config.Instance().getAdditionalAxisScale();

        ProgressIndicator pi = new ProgressIndicator();
        VBox box = new VBox(new Node[]{pi});
        box.setAlignment(Pos.CENTER);
        // The progress box is stacked over contentPane inside rootPane, and disabling the content
        // blocks further edits while values are saved.
        contentPane.setDisable(true);
        rootPane.getChildren().add(box);

        // Saving runs on a new thread so the JavaFX thread stays free to show the indicator; close
        // goes through Platform.runLater because window changes belong on that thread. If any
        // acceptInfo call throws, runLater is never reached and the dialog stays open and
        // disabled.
        new Thread(() -> {
            acceptInfo();
            Platform.runLater(() -> {
                close(actionEvent);
            });
        }).start();
    }

    private void close(ActionEvent actionEvent) {
        if (null != javaFXPreferenceDialog) {
            javaFXPreferenceDialog.setVisible(false);
        }
    }

    /**
     * Each call copies one tab's widget state into Config, in this fixed order.
     */
    private void acceptInfo() {
        applicationSettingsController.acceptInfo();
        editorSettingsController.acceptInfo();
        displaySettingsController.acceptInfo();
        programAdminController.acceptInfo();
        mechAdminController.acceptInfo();
        keyBindingController.acceptInfo();
    }

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        // Both admin tabs are managed in programAdminTab's pane, so that tab must sit in a TabPane
        // when initialize runs.
        TabPane tabPane = programAdminTab.getTabPane();
        addBothTabsIfNotPresent(tabPane);
    }

    private void addBothTabsIfNotPresent(TabPane tabPane) {
        // Membership is checked once, before any change. For example, a non-admin with the tab
        // present gets it removed, and an admin without it gets it added, so the pane never holds
        // a duplicate.
        boolean containsProgAdmin = tabPane.getTabs().stream().anyMatch(tab -> tab.equals(programAdminTab));
        boolean containsMechAdmin = tabPane.getTabs().stream().anyMatch(tab -> tab.equals(mechAdminTab));

        if (Config.Instance().isProgramAdmin()) {
            if (!containsProgAdmin) {
                tabPane.getTabs().add(programAdminTab);
            }
        } else {
            if (containsProgAdmin) {
                tabPane.getTabs().remove(programAdminTab);
            }
        }

        if (Config.Instance().isMechanicalAdmin()) {
            if (!containsMechAdmin) {
                tabPane.getTabs().add(mechAdminTab);
            }
        } else {
            if (containsMechAdmin) {
                tabPane.getTabs().remove(mechAdminTab);
            }
        }
    }

    /**
     * Expected right after the view is loaded, before the user can press finish.
     */
    public void setJDialog(JavaFXPreferenceDialog javaFXPreferenceDialog) {
        this.javaFXPreferenceDialog = javaFXPreferenceDialog;
    }
}
