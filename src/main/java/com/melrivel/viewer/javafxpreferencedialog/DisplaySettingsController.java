/*
 * Builds the display preferences page: initialize loads render quality, 3D outlines, circle
 * measurement, interface size, background color, UI font and button size from the Config
 * singleton, and acceptInfo writes them back. The standard/custom radio pair controls whether the
 * font and button-size controls are enabled and whether the custom settings pane is visible. When
 * saving, the interface size is written first; the font and button-size savers then read it back
 * from Config and store their values only when it is CUSTOM. The background color is converted
 * between AWT and JavaFX colors in both directions.
 */
package com.melrivel.viewer.javafxpreferencedialog;

import com.melrivel.config.Config;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.tools.ButtonToolSizeHandler;
import com.melrivel.viewer2D.ColorSwingInterop;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontSizeTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleMap;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

public class DisplaySettingsController  implements Initializable
{  
    @FXML
    private Slider imageRenderQualitySlider;
    
    @FXML 
    private CheckBox showOutlines3dViewCheckBox;
    
    @FXML
    private RadioButton diameterRadioButton;
    
    @FXML
    private RadioButton radiusRadioButton;
    
    @FXML
    private ColorPicker backGroundColorPicker;
    
    @FXML
    private RadioButton standardInterfaceRadioButton;
    
    @FXML
    private RadioButton customInterfaceRadioButton;
    
    @FXML
    private ComboBox <String> fontFamilyComboBox;
   
    @FXML
    private ComboBox <Object> fontSizeComboBox;
    
    @FXML
    private ComboBox <String> fontStyleComboBox;
    
    @FXML
    private ComboBox <ButtonToolSizeHandler.BUTTON_SIZE>buttonSizeComboBox; 
    
    @FXML
    private Pane customInterfaceSettingsPane;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        initializeSilkDigitalRenderQualitySlider();
        initializeShow3DOutLinesCheckBox();
        initializeCircleMeasurementRadioButtons();
        initializeInterfaceSizeRadioButtons();
        initializeBackgroundColorPicker();
        initializeFontFamilyComboBox();
        initializeFontSizeComboBox();
        initializeFontStyleComboBox();
        initializeButtonSizeComboBox();
        // The custom settings pane starts visible only when CUSTOM is configured; afterwards it
        // changes when a radio button toggles.
        customInterfaceSettingsPane.setVisible(customInterfaceRadioButton.isSelected());
    }
    
    private void initializeComboBoxValues(String [] strings, ComboBox <String>comboBoxValues){
        ObservableList<String> options = 
            FXCollections.observableArrayList(strings);
        
        comboBoxValues.getItems().addAll(options);  
    }
    
    /**
     * Lists every BUTTON_SIZE constant and, like the font controls, starts disabled unless the
     * configured viewer size is CUSTOM.
     */
    private void initializeButtonSizeComboBox() {
        ObservableList<ButtonToolSizeHandler.BUTTON_SIZE> buttonSizes = 
            FXCollections.observableArrayList(ButtonToolSizeHandler.BUTTON_SIZE.values());
        
        buttonSizeComboBox.getItems().addAll(buttonSizes); 

        buttonSizeComboBox.setValue(Config.Instance().getButtonSize());
        buttonSizeComboBox.setDisable(!Config.Instance().getViewerSize().equals(Config.VIEWER_SIZE.CUSTOM)); 
    }

    /**
     * Shows the configured UI font style, defaulting to "Regular" when none is set.
     */
    private void initializeFontStyleComboBox(){
        initializeComboBoxValues(FontStyleMap.getStyleStrs(), fontStyleComboBox);
        if (Config.Instance().getDefaultUIFontStyle()!= null){
            fontStyleComboBox.setValue(Config.Instance().getDefaultUIFontStyle());
        }
        else{
            fontStyleComboBox.setValue("Regular");
        }
        fontStyleComboBox.setDisable(!Config.Instance().getViewerSize().equals(Config.VIEWER_SIZE.CUSTOM));
    }
    
    /**
     * Uses the same family resolution as the font family combo box ("Dialog" becomes "Arial"; an
     * unsupported family becomes the first available), so the offered sizes start at that family's
     * minimum print size.
     */
    private void initializeFontSizeComboBox(){
        String fontFamily = "Arial";
        if (Config.Instance().getDefaultUIFontFamily()!= null){
            fontFamily = Config.Instance().getDefaultUIFontFamily();
            if (fontFamily.equalsIgnoreCase("Dialog")){
                fontFamily = "Arial";
            }
        }
        if (!FontFamilies.fontSupported(fontFamily)){
            fontFamily = FontFamilies.getFamilyStream().findFirst().orElse(null);
        }
        int minimumFont = FontFamilies.getMinimumDigitalPrintFontSize(fontFamily);
        Object[] fontSizes = FontSizeTool.makeFontSizes(minimumFont);
        ObservableList<Object> fontSizeOptions = 
            FXCollections.observableArrayList(fontSizes);  
        fontSizeComboBox.getItems().addAll(fontSizeOptions);
        // Throws NumberFormatException if the stored UI font size is not an integer string.
        fontSizeComboBox.setValue(Integer.parseInt(Config.Instance().getDefaultUIFontSize()));
        fontSizeComboBox.setDisable(!Config.Instance().getViewerSize().equals(Config.VIEWER_SIZE.CUSTOM));
    }
    
    /**
     * When no UI font family is configured, the combo box is left without a selection.
     */
    private void initializeFontFamilyComboBox(){
        initializeComboBoxValues(FontFamilies.getFamilyStrs(),fontFamilyComboBox);
        
        String fontFamily = "Arial";
        if (Config.Instance().getDefaultUIFontFamily()!= null){
            fontFamily = Config.Instance().getDefaultUIFontFamily();
            if (fontFamily.equalsIgnoreCase("Dialog")){
                fontFamily = "Arial";
            }
            fontFamilyComboBox.setValue(fontFamily);
        }
        fontFamilyComboBox.setDisable(!Config.Instance().getViewerSize().equals(Config.VIEWER_SIZE.CUSTOM));
    }
    
    /**
     * Config holds an AWT color, which is converted to a JavaFX color for the picker;
     * backGroundColorAcceptInfo converts it back.
     */
    private void initializeBackgroundColorPicker() {
        java.awt.Color backgroundColor = Config.Instance().getBackgroundColor();
        Color backgroundColorFx = ColorSwingInterop.convertFx(backgroundColor);
        backGroundColorPicker.setValue(backgroundColorFx);
        backGroundColorPicker.setOnAction(new EventHandler() {
            public void handle(Event t) {
                Color c = backGroundColorPicker.getValue();
            }
        });
    }
    
    /**
     * Any viewer size other than CUSTOM selects the standard button, so saving without changes
     * stores COMPACT for any such size.
     */
    private void initializeInterfaceSizeRadioButtons() {
        ToggleGroup toggleGroup = new ToggleGroup();
        standardInterfaceRadioButton.setToggleGroup(toggleGroup);
        customInterfaceRadioButton.setToggleGroup(toggleGroup);
        Config.VIEWER_SIZE size = Config.Instance().getViewerSize();
        switch(size){
            case CUSTOM:
                customInterfaceRadioButton.setSelected(true);
                break;
            default:
                standardInterfaceRadioButton.setSelected(true);
        }
        toggleGroup.selectedToggleProperty().addListener(
        (observable, oldToggle, newToggle) -> {
            // The selection is read from the group rather than from newToggle and cast to
            // RadioButton, which holds because only the two radio buttons are added to this group.
            RadioButton rb = (RadioButton) toggleGroup.getSelectedToggle();
            setActionOnRbSelection(rb);
        }); 
    }

    private void setActionOnRbSelection(RadioButton rb){
        // Decides by the button's FXML id: an id containing "standard" in any case disables the
        // custom controls; any other id enables them.
        if(rb.getId().toLowerCase().contains("standard")){
            disableCustomUISizing();
            customInterfaceSettingsPane.setVisible(false);
        }
        else{
            enableCustomUISizing();
            customInterfaceSettingsPane.setVisible(true);
        }
    }
    
    private void initializeShow3DOutLinesCheckBox() {
        showOutlines3dViewCheckBox.setSelected(Config.Instance().isRenderOutlinesIn3D());
    }
       
    private void initializeSilkDigitalRenderQualitySlider() {
        imageRenderQualitySlider.setMin(0); 
        imageRenderQualitySlider.setMax(7); 
        // Values above 7 are capped at 7 to match the slider's maximum; for example, a stored
        // quality of 9 shows as 7.
        imageRenderQualitySlider.setValue(Math.min(7, Config.Instance().getSilkscreenDisplayQuality()));
    }
    
    private void initializeCircleMeasurementRadioButtons() {
        ToggleGroup toggleGroup = new ToggleGroup();
        diameterRadioButton.setToggleGroup(toggleGroup);
        radiusRadioButton.setToggleGroup(toggleGroup);
        if (Config.Instance().isUseDiameterForCircles()) {
            diameterRadioButton.setSelected(true);
        } else {
            radiusRadioButton.setSelected(true);
        }
        
        // Re-selects whichever button the group now reports as selected.
        toggleGroup.selectedToggleProperty().addListener(
        (observable, oldToggle, newToggle) -> {
            RadioButton rb = (RadioButton) toggleGroup.getSelectedToggle();
            rb.setSelected(true);
        });
    }
    
    private void disableCustomUISizing() {
        fontFamilyComboBox.setDisable(true);
        fontStyleComboBox.setDisable(true);
        fontSizeComboBox.setDisable(true);
        buttonSizeComboBox.setDisable(true);
    }
    
    private void enableCustomUISizing() {
        fontFamilyComboBox.setDisable(false);
        fontStyleComboBox.setDisable(false);
        fontSizeComboBox.setDisable(false);
        buttonSizeComboBox.setDisable(false);
    }
    
    /**
     * Interface size is written before the button-size and font savers because they check Config's
     * viewer size, which must already reflect the radio button just chosen.
     */
    void acceptInfo(){
        
        // The cast truncates fractional slider positions, so 6.8 is stored as 6.
        Config.Instance().setSilkscreenDisplayQuality((int) imageRenderQualitySlider.getValue());
        Config.Instance().setRenderOutlinesIn3D(showOutlines3dViewCheckBox.isSelected());
        Config.Instance().setUseDiameterForCircles(diameterRadioButton.isSelected());
        interfaceSizeAcceptInfo();
        buttonsizeAcceptInfo();
        backGroundColorAcceptInfo();
        acceptFontInfo();
    }
    
    private void acceptFontInfo(){
        
        // Each font setting is written only in CUSTOM mode, leaving the stored UI font unchanged
        // when the standard interface is chosen.
        if(Config.Instance().getViewerSize().equals(Config.VIEWER_SIZE.CUSTOM)){
            Config.Instance().setDefaultUIFontStyle(fontStyleComboBox.getValue());
        }
        if(Config.Instance().getViewerSize().equals(Config.VIEWER_SIZE.CUSTOM)){
            Config.Instance().setDefaultUIFontSize(String.valueOf(fontSizeComboBox.getValue()));
        }
        if(Config.Instance().getViewerSize().equals(Config.VIEWER_SIZE.CUSTOM)){
            Config.Instance().setDefaultUIFontFamily(fontFamilyComboBox.getValue());
        }
    }
    private void backGroundColorAcceptInfo() {
        Color backgroundColorFx = backGroundColorPicker.getValue();
        // Converts the picked JavaFX color back to an AWT color for storage.
        java.awt.Color backGroundColorSwing = ColorSwingInterop.fromFx(backgroundColorFx);
        Config.Instance().setBackgroundColor(backGroundColorSwing); 
    }
    
    private void buttonsizeAcceptInfo(){
        // In standard mode the stored button size is kept, even if the disabled combo box shows
        // another value.
        if (Config.Instance().getViewerSize().equals(Config.VIEWER_SIZE.CUSTOM)){
            ButtonToolSizeHandler.BUTTON_SIZE size = buttonSizeComboBox.getValue();
            Config.Instance().setButtonSize(size);
        }
    }
    
    private void interfaceSizeAcceptInfo(){
        // The standard button is stored as COMPACT and the custom button as CUSTOM.
        boolean regularSize = standardInterfaceRadioButton.isSelected();
        if(regularSize){
            Config.Instance().setViewerSize(Config.VIEWER_SIZE.COMPACT);
        }
        else{
            Config.Instance().setViewerSize(Config.VIEWER_SIZE.CUSTOM);
        }
    }
}
