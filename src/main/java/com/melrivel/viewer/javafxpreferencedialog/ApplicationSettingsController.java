/*
 * Builds the application preferences page: on FXML initialization each control is filled from the
 * shared Config singleton, and acceptInfo later writes the edited values back. Grid sizes are
 * stored in inches but shown in the chosen display unit. Changing the units combo box rebuilds
 * both grid spinners by converting their current values through inches, and resets the
 * decimal-places spinner. Writing back sets the display units and decimal digits before the grid
 * sizes, so the Guice-provided converter turns spinner values back into stored sizes under the
 * newly chosen units.
 */
package com.melrivel.viewer.javafxpreferencedialog;

import com.melrivel.config.Config;
import com.melrivel.guice.Guicer;
import com.melrivel.things.Units;
import com.melrivel.units.user.ConfigBasedUserUnitConverter;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontSizeTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleMap;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Slider;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;

public class ApplicationSettingsController  implements Initializable
{  
    /**
     * Created in initialize, so the accept methods must only run after FXML loading; it turns
     * displayed grid values back into stored sizes.
     */
    protected ConfigBasedUserUnitConverter userUnitConverter;
    
    @FXML
    ComboBox<String> fontFamilyComboBox;
    
    @FXML
    ComboBox<Object> fontSizeComboBox;
    
    @FXML
    ComboBox<String> fontStyleComboBox;
    
    @FXML
    Slider gridOpacitySlider;
    
    @FXML
    Spinner <Double> gridWidthSpinner;
    
    @FXML
    Spinner <Double> gridHeightSpinner;
    
    @FXML
    ComboBox<Units.UNITS> displayUnitsComboBox;
    
    @FXML
    Spinner <Integer> decimalPlacesSpinner;
    
    @FXML 
    public void onDisplayUnitsSelected(ActionEvent actionEvent) {
    }
  
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Obtained before the spinners are built so the converter exists whenever acceptInfo runs.
        userUnitConverter = Guicer.make(ConfigBasedUserUnitConverter.class);
        
        initializeGridWidthSpinner(Config.Instance().getDisplayUnits(), Config.Instance().getGridSizeX());
        initializeGridHeightSpinner(Config.Instance().getDisplayUnits(), Config.Instance().getGridSizeY());
        initializeDisplayUnitsComboBoxValues();
        initializeDecimalPlacesSpinner(Config.Instance().getDecimalDigitsForDisplay());
        initializeFontFamilyComboBox();
        initializeFontSizeComboBoxValues();
        initializeFontStyleComboBox();
        initializeGridOpacitySlider();
    }
    
    private void initializeDisplayUnitsComboBoxValues(){
        ObservableList<Units.UNITS> options = 
            FXCollections.observableArrayList(Units.UNITS.values());
        
        displayUnitsComboBox.getItems().addAll(options); 

        // Set before the listener below is attached, so loading the configured units does not
        // trigger a conversion of the just-built spinners.
        displayUnitsComboBox.setValue(Config.Instance().getDisplayUnits());
        // when displayUnitsCombobox changes, update widthSpinner etc.
        displayUnitsComboBox.getSelectionModel().selectedItemProperty().addListener((observableValue, previousUnit, newUnit) -> {
            // The calls follow the pattern target.convert(value, source): the spinner's value is
            // taken from the previous unit into inches, then the spinner builder converts it into
            // the new unit.
            setDecimalPlacesSpinner(newUnit);
            initializeGridHeightSpinner(newUnit, Units.UNITS.INCHES.convert(gridHeightSpinner.getValue(), previousUnit));
            initializeGridWidthSpinner(newUnit, Units.UNITS.INCHES.convert(gridWidthSpinner.getValue(), previousUnit));
        });
    }
    
    private void setDecimalPlacesSpinner(Units.UNITS newUnit){
        // Inches get 3 decimal places and every other unit gets 1, replacing whatever the user had
        // typed in the spinner.
        if (newUnit.toString().equalsIgnoreCase("inches")) {
            initializeDecimalPlacesSpinner(3);
        }
        else {
            initializeDecimalPlacesSpinner(1);
        }
    }
    
    /**
     * Rebuilds the spinner's factory from an inch value; the bounds widen to include the current
     * value, so an existing 25-inch grid gets a 25-inch maximum instead of the usual 20.
     */
    private void initializeGridHeightSpinner(Units.UNITS unitsToDisplay, double gridValueInInch) {
        double currentValue = unitsToDisplay.convert(gridValueInInch, Units.UNITS.INCHES);
        //minimum is always either current value or tiny value, whichever is less
        double minValue = Math.min(currentValue, unitsToDisplay.convert(0.001, Units.UNITS.INCHES));
        //max is always max or currentValue, whichever is more
        double maxValue = Math.max(currentValue, unitsToDisplay.convert(20, Units.UNITS.INCHES));
        // Steps by 0.1 in the display unit, whatever that unit is.
        SpinnerValueFactory<Double> gridvalueFactory = 
            new SpinnerValueFactory.DoubleSpinnerValueFactory(minValue, maxValue, currentValue, 0.1);
        gridHeightSpinner.setValueFactory(gridvalueFactory);
    }
    
    /**
     * Same construction as the height spinner, applied to the width spinner.
     */
    private void initializeGridWidthSpinner(Units.UNITS unitsToDisplay, double gridValueInInch) {
        double currentValue = unitsToDisplay.convert(gridValueInInch, Units.UNITS.INCHES);
        //minimum is always either current value or tiny value, whichever is less
        double minValue = Math.min(currentValue, unitsToDisplay.convert(0.001, Units.UNITS.INCHES));
        //max is always max or currentValue, whichever is more
        double maxValue = Math.max(currentValue, unitsToDisplay.convert(20, Units.UNITS.INCHES));
        SpinnerValueFactory<Double> gridvalueFactory = 
            new SpinnerValueFactory.DoubleSpinnerValueFactory(minValue, maxValue, currentValue, 0.1);
        gridWidthSpinner.setValueFactory(gridvalueFactory);
    }

    /**
     * Allows 0 to 6 digits; each call replaces the factory, discarding the previous value.
     */
    private void initializeDecimalPlacesSpinner(int currentValue) {
        SpinnerValueFactory<Integer> valueFactory = 
            new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 6, currentValue, 1);
        decimalPlacesSpinner.setValueFactory(valueFactory);
    }
    
    /**
     * The slider works in percent while Config stores alpha as 0 to 255; for example, alpha 128
     * gives 128/2.55 ≈ 50.2, which shows as 50.
     */
    private void initializeGridOpacitySlider() {
        gridOpacitySlider.setMin(0); 
        gridOpacitySlider.setMax(100); 
        //max is 255, we need 100 units, so conversion is 2.55
        gridOpacitySlider.setValue( (int)Math.round(((double)Config.Instance().getGridAlpha())/2.55));
    }
    
    private void initializeFontStyleComboBox(){
        initializeComboBoxValues(FontStyleMap.getStyleStrs(), fontStyleComboBox);
        if (Config.Instance().getDefaultFontStyle()!= null){
            fontStyleComboBox.setValue(Config.Instance().getDefaultFontStyle());
        }
        else{
            // Falls back to "Regular" when no default style is configured.
            fontStyleComboBox.setValue("Regular");
        }
    }
    
    private void initializeFontSizeComboBoxValues(){
        // Resolves the family whose minimum print size bounds the size list: "Dialog" maps to
        // "Arial", and an unsupported family falls back to the first available family, or null if
        // there is none.
        String fontFamily = "Arial";
        if (Config.Instance().getDefaultFontFamily()!= null){
            fontFamily = Config.Instance().getDefaultFontFamily();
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
        // Throws NumberFormatException if the stored default size is not an integer string; the
        // value is an Integer, which acceptInfo relies on when it casts.
        fontSizeComboBox.setValue(Integer.parseInt(Config.Instance().getDefaultFontSize()));
    }
    
    private void initializeFontFamilyComboBox(){
        initializeComboBoxValues(FontFamilies.getFamilyStrs(),fontFamilyComboBox);
        
        String fontFamily = "Arial";
        if (Config.Instance().getDefaultFontFamily()!= null){
            fontFamily = Config.Instance().getDefaultFontFamily();
            if (fontFamily.equalsIgnoreCase("Dialog")){
                fontFamily = "Arial";
            }
            // The combo box is only given a value when a default family is configured; otherwise
            // it starts without a selection.
            fontFamilyComboBox.setValue(fontFamily);
        }
    }
    
    private void initializeComboBoxValues(String [] strings, ComboBox <String>comboBox){
        ObservableList<String> options = 
            FXCollections.observableArrayList(strings);
        
        comboBox.getItems().addAll(options); 
    }
    
    void acceptInfo(){
        //units combo box is first, because gridheight and gridwidth need
        //the information from it
        Config.Instance().setDisplayUnits(displayUnitsComboBox.getValue());
        
        // important method call order! decimal digits needs to be before grid width/height
        decimalPlacesAcceptInfo();
        
        Config.Instance().setDefaultFontFamily(fontFamilyComboBox.getValue());
        // The cast assumes the selected size is an Integer; any other item type would throw
        // ClassCastException here.
        Config.Instance().setDefaultFontSize(Integer.toString((Integer) fontSizeComboBox.getValue()));
        Config.Instance().setDefaultFontStyle(fontStyleComboBox.getValue());
        
        gridWidthAcceptInfo();
        gridHeightAcceptInfo();
        
        //1/2.55=1% of the value of alphas range of values
        Config.Instance().setGridAlpha((int)(Math.round(gridOpacitySlider.getValue()*2.55)));
    }

    private void decimalPlacesAcceptInfo(){
        Integer digits = decimalPlacesSpinner.getValue();
        Config.Instance().setDecimalDigitsForDisplay(digits);
    }
    
    private void gridHeightAcceptInfo() {
        // Runs after the display units were written in acceptInfo, so fromDisplay converts using
        // the units just chosen.
        double sizeY = userUnitConverter.fromDisplay(gridHeightSpinner.getValue());
        Config.Instance().setGridSizeY(sizeY);
    }

    private void gridWidthAcceptInfo() {
        double sizeX = userUnitConverter.fromDisplay(gridWidthSpinner.getValue());
        Config.Instance().setGridSizeX(sizeX);
    }
}
