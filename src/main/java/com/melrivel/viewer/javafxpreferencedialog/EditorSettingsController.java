/*
 * JavaFX controller for the editor settings tab of the preferences dialog. When FXMLLoader calls
 * initialize, every control is loaded from the shared Config singleton, and listeners are wired
 * for the browse button and the proxy checkbox. acceptInfo does the reverse: it writes each
 * control's current state back into Config. It then passes the home directory field to
 * HomeDirInfoProcessor, which moves the data directory only when the path changed and is writable.
 */
package com.melrivel.viewer.javafxpreferencedialog;

import com.melrivel.config.Config;
import com.melrivel.guice.Guicer;
import com.melrivel.utils.dirs.IHomeDirectory;

import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.stage.DirectoryChooser;

public class EditorSettingsController implements Initializable
{
    @FXML
    public TextField homeDirTextField;
    @FXML
    public Button browseButton;
    @FXML
    public CheckBox rememberLastDirCheckBox;
    @FXML
    public RadioButton enterKeyPressedRadioButton;
    @FXML
    public RadioButton mouseLeavesFromRadioButton;
    @FXML
    public CheckBox softwareRender2DCheckBox;
    @FXML
    public CheckBox allowFreeEditingCheckBox;
    @FXML
    public CheckBox hideFreeEditingWarningDialogCheckBox;
    @FXML
    public CheckBox whatsNewCheckBox;
    /**
     * Its items are every GRAPHICS_TYPE_DEFAULT constant, added in initializeGraphicsTypeCombobox,
     * so getValue yields one of them or null if nothing is selected.
     */
    @FXML
    public ComboBox<Config.GRAPHICS_TYPE_DEFAULT> graphicsTypeComboBox;
    @FXML
    public CheckBox axis3dCheckBox;
    @FXML
    public CheckBox zoomToMouseCheckBox;
    @FXML
    public CheckBox useProxyForHttpCheckBox;
    @FXML
    public TextField addressTextField;
    @FXML
    public TextField portTextField;

    /**
     * Copies the live state of each control into Config, one setter per control, with no
     * validation beyond the port check below.
     */
    void acceptInfo(){
        Config.Instance().setRememberFilePath(rememberLastDirCheckBox.isSelected());
        // The two radio buttons share one toggle group, so storing only whether the enter-key
        // button is selected captures both; false means the mouse-leaves option was chosen.
        Config.Instance().setUseReturnForDataEntry(enterKeyPressedRadioButton.isSelected());
        Config.Instance().setAllowFreeEditing(allowFreeEditingCheckBox.isSelected());
        Config.Instance().setDoNotShowAllowFreeEditingWarning(hideFreeEditingWarningDialogCheckBox.isSelected());
        Config.Instance().setSoftware2DRendering(softwareRender2DCheckBox.isSelected());
        Config.Instance().setNeverShowTheseMessages(whatsNewCheckBox.isSelected());
        // The combo starts out holding the stored value from initialization, so an untouched combo
        // writes that same value back.
        Config.Instance().setAlwaysUseGraphicsType(graphicsTypeComboBox.getValue());
        Config.Instance().setShowAdditionalAxis(axis3dCheckBox.isSelected());
        Config.Instance().setZoomToMousePosition(zoomToMouseCheckBox.isSelected());
        Config.Instance().setUseProxy(useProxyForHttpCheckBox.isSelected());
        Config.Instance().setProxyAddress(addressTextField.getText());
        // An empty port field leaves the stored proxy port as it was; otherwise the text is parsed
        // as a decimal int, so "8080" becomes 8080.
        if (!portTextField.getText().isEmpty()){
        Config.Instance().setProxyPort(Integer.parseInt(portTextField.getText()));}
        // Runs after all Config setters, so those are stored before any home directory move,
        // logger shutdown or parts reload happens.
        new HomeDirInfoProcessor().homeDirAcceptInfo(homeDirTextField);
    }
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        initializeHomeDirTextField();
        initializeRememberLastDir();
        initializeAcceptPropertyChangeRadios();
        initialize2DSoftwareRenderingCheckbox();
        initializeAllowFreeEditCheckbox();
        initializeHideFreeEditingWarningDialogCheckbox();
        initializeWhatsNewCheckbox();
        initializeGraphicsTypeCombobox();
        initializeDraw3DAxisCheckBox();
        initializeZoomToMouseCheckbox();
        initializeHttpProxyCheckbox();
        initializeAddressTextField();
        initializePortTextField();
    }

    private void initializePortTextField() {
        new PortTextFIeldFormatter().format(portTextField);
    }

    private void initializeAddressTextField() {
        addressTextField.setTooltip(new Tooltip("ip address of the proxy server for example: 192.168.1.50 or myproxy.com"));
                // Sets the address field's enabled state from the stored proxy flag once at load;
                // after that the checkbox listener keeps it in step.
                addressTextField.setDisable(!Config.Instance().isUseProxy());

    }

    private void initializeHttpProxyCheckbox() {
        useProxyForHttpCheckBox.setSelected(Config.Instance().isUseProxy());
        useProxyForHttpCheckBox.setTooltip(new Tooltip("If your company uses a proxy for web traffic set this and configure the proxy below."));
        // Fires only when the selection actually changes, and enables or disables both the address
        // and port fields to match the new state.
        useProxyForHttpCheckBox.selectedProperty().addListener((observable, oldValue, newValue) -> {
            addressTextField.setDisable(!useProxyForHttpCheckBox.isSelected());
            portTextField.setDisable(!useProxyForHttpCheckBox.isSelected());
        });
    }

    private void initializeZoomToMouseCheckbox() {
        zoomToMouseCheckBox.setTooltip(new Tooltip("Changes how the zoom works in the 3D Editor. "));
        zoomToMouseCheckBox.setSelected(Config.Instance().isZoomToMousePosition());
    }


    private void initializeDraw3DAxisCheckBox() {
        axis3dCheckBox.setTooltip(new Tooltip("Decorates with axis"));
        axis3dCheckBox.setSelected(Config.Instance().isShowAdditionalAxis());
    }

    private void initializeGraphicsTypeCombobox() {
        // Lists all enum constants in declaration order.
        ObservableList<Config.GRAPHICS_TYPE_DEFAULT> options =
                FXCollections.observableArrayList(
                        Config.GRAPHICS_TYPE_DEFAULT.values()
                );
        graphicsTypeComboBox.getItems().addAll(options);

        // Preselects the stored graphics type so the combo opens showing the current setting.
        graphicsTypeComboBox.setValue(Config.Instance().getAlwaysUseGraphicsType());
    }

    private void initializeWhatsNewCheckbox() {
        whatsNewCheckBox.setTooltip(new Tooltip("Never show the what's new dialog on startup"));
        whatsNewCheckBox.setSelected(Config.Instance().isNeverShowTheseMessages());
    }

    private void initializeHideFreeEditingWarningDialogCheckbox() {
        hideFreeEditingWarningDialogCheckBox.setTooltip(new Tooltip("Hide the Allow Free Editing Warning dialog."));
        hideFreeEditingWarningDialogCheckBox.setSelected(Config.Instance().isDoNotShowAllowFreeEditingWarning());
    }

    private void initializeAllowFreeEditCheckbox() {
        allowFreeEditingCheckBox.setTooltip(new Tooltip("Allow Drag-Editing of components"));
        allowFreeEditingCheckBox.setSelected(Config.Instance().isAllowFreeEditing());

    }

    private void initialize2DSoftwareRenderingCheckbox() {
        softwareRender2DCheckBox.setTooltip(new Tooltip("Use Software Rendering In The 2D Editor. (Note the window needs to be reopend.)"));
        softwareRender2DCheckBox.setSelected(Config.Instance().isSoftware2DRendering());
    }

    private void initializeAcceptPropertyChangeRadios() {
        // A fresh group makes the two radio buttons mutually exclusive, so selecting one below
        // clears the other.
        ToggleGroup toggleGroup = new ToggleGroup();
        enterKeyPressedRadioButton.setToggleGroup(toggleGroup);
        mouseLeavesFromRadioButton.setToggleGroup(toggleGroup);
        if(Config.Instance().isUseReturnForDataEntry()){
            enterKeyPressedRadioButton.setSelected(true);
        }else{
            mouseLeavesFromRadioButton.setSelected(true);
        }
    }


    private void initializeRememberLastDir() {
        rememberLastDirCheckBox.setTooltip(new Tooltip("Remember the last directory"));
        rememberLastDirCheckBox.setSelected(Config.Instance().isRememberFilePath());
    }

    /**
     * The field shows the current home directory as an absolute path, and the browse button reuses
     * that field both as the chooser's start point and as its output.
     */
    private void initializeHomeDirTextField() {
        //Set the text field to show the current home directory
        homeDirTextField.setText(Guicer.make(IHomeDirectory.class).getHomeDirectory().getAbsolutePath());

        //Define the event handler when the browse button is clicked
        browseButton.setOnAction(e -> {
            //Open the dialog
            DirectoryChooser directoryChooser = new DirectoryChooser();
            // The chooser starts from whatever the field holds, so a directory picked earlier but
            // not yet accepted is where the next browse opens.
            directoryChooser.setInitialDirectory(new File(homeDirTextField.getText()));
            //Get the file selected
            File selectedDirectory = directoryChooser.showDialog(homeDirTextField.getScene().getWindow());
            //If a directory was selected, set it to the text field
            if(null != selectedDirectory)
                homeDirTextField.setText(selectedDirectory.getAbsoluteFile().toString());
        });
    }

}
