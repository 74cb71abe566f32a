/*
 * Builds one collapsible panel per reconstructed sheet metal part, where the user picks metal
 * type, thickness, powder coat color and chem film, and writes each choice into the part's formula
 * parser as a parameter named after the part (" Metal Type", " Metal Thickness", " Color") that
 * the part's metal is then bound to. init must run once after FXML injection: it seeds the
 * dropdowns from the part's measured thickness through MetalOptionsHelper, writes the first
 * parameter values, and only then installs the change handlers, which later update the same
 * parameters. The sheetMetalPart field is set during init and is read by the chem film and delete
 * handlers. The OK button renames the part and relabels its three parameters to match.
 */
package com.melrivel.utils.dialogs.sheetmetalreconstruction;

import com.melrivel.designer.client.viewer.Viewer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.formula.units.MetalThickness;
import com.melrivel.logger.Logger;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.utils.colors.PowderCoat;
import com.melrivel.utils.colors.MelrivelPowderCoats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.util.Callback;

public class PartOptionsComponentController {

    @FXML
    TitledPane partOptionsComponent;

    @FXML
    TextField partNameField;

    @FXML
    Button viewPartBtn;

    @FXML
    Button okBtn;

    @FXML
    ComboBox metalTypeComboBox;

    @FXML
    ComboBox metalThicknessComboBox;

    /**
     * Items wrap PowderCoat objects; the two group header rows are built with false and a null
     * value, so code reading getThing() must not land on a header.
     */
    @FXML
    ComboBox<ComboBoxItem<PowderCoat>> powderCoatComboBox;

    @FXML
    private CheckBox chemFilmCheckBox;

    /**
     * Assigned inside initPowderCoatOptions, so onChemFilm and onDelete can only work once init
     * has run.
     */
    private Part sheetMetalPart;

    /**
     * Shared lookup tables from MetalThickness; when a metal type's stock map is empty,
     * refreshMetalThicknessValues falls back to the non-stock map for that type.
     */
    private final Map<String, Map<String,String>> gaugeToDisplayByMetalType = MetalThickness.gaugeToDisplayByMetalType;
    private final Map<String, Map<String,String>> nonStockGaugesToDisplayByMetalType = MetalThickness.nonStockGaugesToDisplayByMetalType;

    /**
     * Mirrors the checkbox into the metal's treatment set; setChemFilmCheckBoxEnables keeps the
     * box disabled and cleared for non-aluminum materials.
     */
    @FXML
    void onChemFilm(ActionEvent event) {
        if(chemFilmCheckBox.isSelected()) {
            sheetMetalPart.getMetal().addTreatment(MetalInfo.TREATMENT_TYPE.CHEM_FILM);
        } else {
            sheetMetalPart.getMetal().removeTreatment(MetalInfo.TREATMENT_TYPE.CHEM_FILM);
        }
    }

    @FXML
    void onDelete(ActionEvent event) {
        // After the first delete the component has no parent, so a repeated action does nothing
        // and the part is not removed from its parent a second time; the cast assumes the
        // container is a Pane.
        if(null != partOptionsComponent.getParent()) {
            ((Pane) partOptionsComponent.getParent()).getChildren().remove(partOptionsComponent);
            sheetMetalPart.removeFromParent();
        }
    }

    /**
     * Handlers are installed last so the select() calls made while seeding the dropdowns don't
     * trigger them; the first parameter values are written directly instead. Metal options come
     * first because the chem film check reads the material name that setMetalTypeParameter binds.
     */
    public void init(Part sheetMetalPart) {
        partOptionsComponent.setText(sheetMetalPart.getName());
        initMetalOptions(sheetMetalPart);
        initPowderCoatOptions(sheetMetalPart);
        setUpActionHandlers(sheetMetalPart);
        setChemFilmCheckBoxEnables(sheetMetalPart);
    }

    private void initPowderCoatOptions(Part sheetMetalPart) {
        this.sheetMetalPart = sheetMetalPart;

        String[] colorStrings = MelrivelPowderCoats.getColorStrs();
        List<ComboBoxItem<PowderCoat>> powderCoatColors = new ArrayList<>();
        List<ComboBoxItem<PowderCoat>> nonStockPowderCoatColors = new ArrayList<>();
        // Several color strings can resolve to the same PowderCoat; this set keeps each coat only
        // once across both lists.
        HashSet<PowderCoat> usedPowderCoat = new HashSet<>();
        for (String colorStr : colorStrings) {
            PowderCoat powderCoat = MelrivelPowderCoats.getPowderCoat(colorStr);
            if(!usedPowderCoat.contains(powderCoat)) {
                if(powderCoat.stocked) {
                    powderCoatColors.add(new ComboBoxItem<>(powderCoat.partnumber, true, powderCoat));
                } else {
                    nonStockPowderCoatColors.add(new ComboBoxItem<>(powderCoat.partnumber, true, powderCoat));
                }
                usedPowderCoat.add(powderCoat);
            }
        }

        // Each group is ordered by part number on its own, so stocked and non-stocked coats each
        // read in order beneath their own header.
        powderCoatColors.sort(Comparator.comparing(p -> p.getThing().partnumber));
        nonStockPowderCoatColors.sort(Comparator.comparing(p -> p.getThing().partnumber));
        ObservableList<ComboBoxItem<PowderCoat>> fxPowderCoats = FXCollections.observableArrayList();

        fxPowderCoats.add(new ComboBoxItem("Stocked", false, null));
        fxPowderCoats.addAll(powderCoatColors);
        fxPowderCoats.add(new ComboBoxItem("Non Stocked", false, null));
        fxPowderCoats.addAll(nonStockPowderCoatColors);
        powderCoatComboBox.setItems(fxPowderCoats);
        // Index 1 is the first stocked coat in part-number order, just after the "Stocked" header
        // at index 0; setPowderCoatParameter below reads this selection.
        powderCoatComboBox.getSelectionModel().select(fxPowderCoats.get(1));

        setPowderCoatParameter(sheetMetalPart);
        setCustomCellFactory(powderCoatComboBox);
    }

    // Use custom cell factory because we are displaying strings for items
    // but the actual values held by the combo box items are powder coat objects
    private void setCustomCellFactory(ComboBox<ComboBoxItem<PowderCoat>> colorBox) {
        // The factory ignores its ListView argument, so calling it with null gives the closed
        // combo box's button the same part-number rendering as the popup rows.
        Callback<ListView<ComboBoxItem<PowderCoat>>, ListCell<ComboBoxItem<PowderCoat>>> factory = listView -> new PowderCoatListCell();
        colorBox.setCellFactory(factory);
        colorBox.setButtonCell(factory.call(null));
    }

    /**
     * Reuses the "<part> Color" parameter if present, otherwise creates a template parameter with
     * unit label MetalColor in the last parameter subset; either way it holds the coat's database
     * ID, and the finish is then bound by that label.
     */
    private void setPowderCoatParameter(Part sheetMetalPart) {
        PowderCoat powderCoatOption = powderCoatComboBox.getValue().getThing();
        Parser parser = sheetMetalPart.getParser();
        String paramLabel = sheetMetalPart.getName() + " Color";
        if(parser.getParameterSet().getParamByName(paramLabel) != null) {
            Parameter defaultColorParam = parser.getParameterSet().getParamByName(paramLabel);
            defaultColorParam.setFormula(powderCoatOption.dataBaseID);
        } else {
            Parameter defaultColorParam = new Parameter(paramLabel, powderCoatOption.dataBaseID);
            defaultColorParam.setTemplate(true);
            defaultColorParam.setUnitLabel("MetalColor");
            parser.getLastParameterSubSet().add(defaultColorParam);
        }
        try {
            sheetMetalPart.getMetal().setFinish(paramLabel);
        } catch (InvalidFinishException | BadFormulaException e) {
            // A failure to bind the finish is logged and swallowed so the dialog keeps working;
            // passivation below is still recomputed.
            e.printStackTrace();
            Logger.getInstance().addEntry("silly", "could not set color " + paramLabel + " on step import.");
        }
        setPassivationIfNeeded(sheetMetalPart);
    }

    private void initMetalOptions(Part sheetMetalPart) {
        // The ranking compares each metal type's nearest gauge thickness to the measured one; for
        // a measured 0.06, a type with a gauge at 0.0598 (distance 0.0002) ranks ahead of one
        // whose nearest is 0.0625 (distance 0.0025).
        double partThickness = sheetMetalPart.getMetalThickness();

        List<String> closestMetalTypes = MetalOptionsHelper.getPossibleMetalTypesForThickness(partThickness);

        // Every type in the stock display map is offered, not just the ranked ones, in that map's
        // key order.
        Set<String> metalTypes = gaugeToDisplayByMetalType.keySet();

        initMetalTypeDropdown(sheetMetalPart, closestMetalTypes, metalTypes);
        initMetalThicknessDropdown(sheetMetalPart, closestMetalTypes);
        String gaugeOfSheetPart = ThingInterrogator.getGaugeOfSheetPart(sheetMetalPart);
        // The gauge read from the part may be a gauge number or an inch value; the helper turns
        // either into a display string from the top-ranked type's dropdown.
        String gaugeToSelect = MetalOptionsHelper.getClosestGaugeByMetalType(closestMetalTypes.get(0), gaugeOfSheetPart);
        metalThicknessComboBox.getSelectionModel().select(gaugeToSelect);

        try {
            // The thickness parameter is written only after a value is selected, because
            // setMetalThicknessParameter reads the selected display string.
            setMetalThicknessParameter(sheetMetalPart);
        } catch (BadFormulaException e) {
            Logger.getInstance().addEntry("minor", "Failed to set metal thickness parameter on " + sheetMetalPart.getName());
        }
    }

    private void initMetalTypeDropdown(Part sheetMetalPart, List<String> closestMetalTypes, Set<String> metalTypes) {
        ObservableList<String> metalTypesToDisplay = FXCollections.observableArrayList();
        metalTypes.forEach(metalTypesToDisplay::add);
        metalTypeComboBox.setItems(metalTypesToDisplay);
        // Falls back to the first listed type when the ranking comes back empty.
        if(!closestMetalTypes.isEmpty()) {
            metalTypeComboBox.getSelectionModel().select(closestMetalTypes.get(0));
        } else {
            metalTypeComboBox.getSelectionModel().select(metalTypesToDisplay.get(0));
        }

        // The type parameter is written before the chem film check because that check reads the
        // material name the metal is rebound to here.
        setMetalTypeParameter(sheetMetalPart, metalTypeComboBox);
        setChemFilmCheckBoxEnables(sheetMetalPart);
    }

    private void setChemFilmCheckBoxEnables(Part sheetMetalPart) {
        // Chem film is allowed only when the material name contains "aluminum" in any case; when
        // disabled, the treatment and the tick are both cleared so switching to steel does not
        // keep a stale chem film.
        chemFilmCheckBox.setDisable(!sheetMetalPart.getMetal().getMaterialName().toLowerCase().contains("aluminum"));
        if(chemFilmCheckBox.isDisable()) {
            sheetMetalPart.getMetal().removeTreatment(MetalInfo.TREATMENT_TYPE.CHEM_FILM);
            chemFilmCheckBox.setSelected(false);
        }
    }

    /**
     * Reuses or creates the "<part> Metal Type" parameter holding the chosen type, rebinds the
     * metal's material to it, and calls onParserModified so the metal re-reads the parser.
     */
    private void setMetalTypeParameter(Part sheetMetalPart, ComboBox metalTypeDropdown) {
        String metalTypeOption = metalTypeDropdown.getValue().toString();
        Parser parser = sheetMetalPart.getParser();
        String paramLabel = sheetMetalPart.getName() + " Metal Type";
        if(parser.getParameterSet().getParamByName(paramLabel) != null) {
            Parameter metalTypeParam = parser.getParameterSet().getParamByName(paramLabel);
            metalTypeParam.setFormula(metalTypeOption);
        } else {
            Parameter metalTypeParam = new Parameter(paramLabel, metalTypeOption);
            metalTypeParam.setTemplate(true);
            metalTypeParam.setUnitLabel("MetalType");
            parser.getLastParameterSubSet().add(metalTypeParam);
        }
        sheetMetalPart.getMetal().setMaterial(paramLabel);
        sheetMetalPart.getMetal().onParserModified(parser);
        // Passivation is evaluated after the material is rebound to the new parameter, so it sees
        // the new material.
        setPassivationIfNeeded(sheetMetalPart);
    }

    /**
     * Passivation is kept only for stainless steel with a bare finish; for example stainless with
     * "No Finish" gains it, and switching that part to a powder coat or to aluminum removes it.
     */
    private void setPassivationIfNeeded(Part sheetMetalPart) {
        MetalInfo metal = sheetMetalPart.getMetal();
        String partnumber = metal.getPowderCoat().partnumber;
        if(partnumber.equals("No Finish") || partnumber.equals("Grained Finish") || partnumber.equals("Tumbler Finish")) {
            if(metal.getMaterialName().toLowerCase().contains("stainless steel")) {
                metal.addTreatment(MetalInfo.TREATMENT_TYPE.PASSIVATION);
            } else {
                metal.removeTreatment(MetalInfo.TREATMENT_TYPE.PASSIVATION);
            }
        } else {
            metal.removeTreatment(MetalInfo.TREATMENT_TYPE.PASSIVATION);
        }
    }

    /**
     * Fills the list from the stock display map of the top-ranked metal type and selects the
     * display value nearest to the part's own gauge.
     */
    private void initMetalThicknessDropdown(Part sheetMetalPart, List<String> closestMetalTypes) {
        ObservableList<String> metalThicknessToDisplay = FXCollections.observableArrayList();
        String closestMetal = closestMetalTypes.get(0);
        Collection<String> thicknessValues = gaugeToDisplayByMetalType.get(closestMetal).values();
        sortAndPopulateThicknessValues(metalThicknessToDisplay, thicknessValues);
        metalThicknessComboBox.setItems(metalThicknessToDisplay);
        String gaugeOfSheetPart = ThingInterrogator.getGaugeOfSheetPart(sheetMetalPart);
        String gaugeToSelect = MetalOptionsHelper.getClosestGaugeByMetalType(closestMetal, gaugeOfSheetPart);
        metalThicknessComboBox.getSelectionModel().select(gaugeToSelect);
    }

    /**
     * Arrays.sort uses natural String order, so display values are compared character by character
     * rather than numerically.
     */
    private void sortAndPopulateThicknessValues(ObservableList<String> metalThicknessToDisplay, Collection<String> thicknessValues) {
        Object[] sortedThicknessValues = thicknessValues.toArray();
        Arrays.sort(sortedThicknessValues);
        for(Object thicknessValue : sortedThicknessValues) {
            metalThicknessToDisplay.add((String) thicknessValue);
        }
    }

    /**
     * The dropdown shows display strings while the parameter stores the gauge key, so the
     * selection is mapped back through the helper using the metal's current material name.
     */
    private void setMetalThicknessParameter(Part sheetMetalPart) throws BadFormulaException {
        String displayedMetalThickness = (String) metalThicknessComboBox.getSelectionModel().getSelectedItem();
        String material = sheetMetalPart.getMetal().getMaterialName();
        String gauge = MetalOptionsHelper.getGaugeForMaterialThickness(material, displayedMetalThickness);
        Parser parser = sheetMetalPart.getParser();
        String paramLabel = sheetMetalPart.getName() + " Metal Thickness";
        if(parser.getParameterSet().getParamByName(paramLabel) != null) {
            Parameter metalThicknessParam = parser.getParameterSet().getParamByName(paramLabel);
            metalThicknessParam.setFormula(gauge);
        } else {
            Parameter metalThicknessParam = new Parameter(paramLabel, gauge);
            metalThicknessParam.setTemplate(true);
            metalThicknessParam.setUnitLabel("MetalThickness");
            // Ties the thickness unit to the type parameter, so the stored gauge is read against
            // the chosen metal type; a rename has to re-point this dependency.
            metalThicknessParam.setUnitDepends(sheetMetalPart.getName() + " Metal Type");
            parser.getLastParameterSubSet().add(metalThicknessParam);
        }
        sheetMetalPart.getMetal().setThickness(paramLabel);
    }

    private void setUpActionHandlers(Part sheetMetalPart) {
        setMetalTypeHandler(sheetMetalPart);
        setMetalThicknessHandler(sheetMetalPart);
        setPowderCoatHandler(sheetMetalPart);
        setNavButtonHandlers(sheetMetalPart);
    }

    private void setNavButtonHandlers(Part sheetMetalPart) {
        // Handle OK button
        okBtn.setOnAction(e -> {
            // An empty name field leaves everything as it is; the old name is captured first
            // because the parameters are still labelled with it.
            if(!partNameField.getText().isEmpty()) {
                String oldName = sheetMetalPart.getName();
                String newName = partNameField.getText();
                sheetMetalPart.setName(newName);
                sheetMetalPart.setDisplayName(newName);
                updateParametersAfterRename(sheetMetalPart, oldName, newName);
                String toastMsg = oldName + " renamed to " + newName;
                CustomJFXToast.displayToast(partOptionsComponent.getScene().getWindow(), toastMsg);
            }
        });

        viewPartBtn.setOnAction(e -> {
            Scene scene = partOptionsComponent.getParent().getScene();
            // The 3D pane is found by id in the whole scene and cleared, so only one part viewer
            // is shown at a time.
            Pane partView3D = (Pane) scene.lookup("#partView3D");
            partView3D.getChildren().clear();

            Viewer subViewer = new Viewer();
            subViewer.bindSizeToParent(partView3D);

            partView3D.getChildren().add(subViewer.pane());
            // Zero anchors on every side stretch the viewer over the whole pane; these settings
            // take effect only when the parent is an AnchorPane.
            setAnchors(subViewer.pane());

            subViewer.controller().setThingToView(sheetMetalPart);
        });
    }

    private void setPowderCoatHandler(Part sheetMetalPart) {
        powderCoatComboBox.setOnAction((e) ->  {
            setPowderCoatParameter(sheetMetalPart);
        });
    }

    private void setMetalThicknessHandler(Part sheetMetalPart) {
        metalThicknessComboBox.setOnAction((e) -> {
            // Skips the update when the selection is empty, which can happen while the item list
            // is being replaced.
            if(null == metalThicknessComboBox.getSelectionModel().getSelectedItem()) {
                return;
            }
            try {
                setMetalThicknessParameter(sheetMetalPart);
            } catch (BadFormulaException ex) {
              Logger.getInstance().addEntry("minor", "Failed to set metal thickness parameter on " + sheetMetalPart.getName());
            }
        });
    }

    private void setMetalTypeHandler(Part sheetMetalPart) {
        metalTypeComboBox.setOnAction((e) -> {
            if(null == metalTypeComboBox.getSelectionModel().getSelectedItem()) {
                return;
            }
            // The type is written first, then the thickness list is rebuilt for that type (which
            // rewrites the thickness parameter), then chem film is rechecked against the new
            // material.
            setMetalTypeParameter(sheetMetalPart, metalTypeComboBox);
            refreshMetalThicknessValues(sheetMetalPart);
            setChemFilmCheckBoxEnables(sheetMetalPart);
        });
    }

    private void setAnchors(Pane pane) {
        AnchorPane.setTopAnchor(pane, 0.0);
        AnchorPane.setBottomAnchor(pane, 0.0);
        AnchorPane.setRightAnchor(pane, 0.0);
        AnchorPane.setLeftAnchor(pane, 0.0);
    }

    /**
     * Looks up all three parameters by the old name, so they must have been created by init; after
     * relabelling, the metal is rebound to the new labels and the thickness unit dependency
     * follows the type's new label.
     */
    private void updateParametersAfterRename(Part sheetMetalPart, String oldName, String newName) {
        Parameter metalThicknessParam = sheetMetalPart.getParser().getParameterSet().getParamByName(oldName + " Metal Thickness");
        Parameter metalTypeParam = sheetMetalPart.getParser().getParameterSet().getParamByName(oldName + " Metal Type");
        metalThicknessParam.setLabel(newName + " Metal Thickness");
        metalTypeParam.setLabel(newName + " Metal Type");
        metalThicknessParam.setUnitDepends(metalTypeParam.getLabel());

        Parameter colorParam = sheetMetalPart.getParser().getParameterSet().getParamByName(oldName + " Color");
        colorParam.setLabel(newName + " Color");

        sheetMetalPart.getMetal().setThickness(metalThicknessParam.getLabel());
        sheetMetalPart.getMetal().setMaterial(metalTypeParam.getLabel());

        try {
            // A failure to rebind the finish is printed and the rename still stands.
            sheetMetalPart.getMetal().setFinish(colorParam.getLabel());
        } catch (InvalidFinishException | BadFormulaException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the thickness as close as possible across a type change: the current gauge is read
     * from the thickness parameter, then mapped to the new type's list. A gauge of "16" on a type
     * offering 14 and 18 ties at distance 2, and the helper takes whichever key its map yields
     * first.
     */
    private void refreshMetalThicknessValues(Part sheetMetalPart) {
        ObservableList<String> metalThicknessToDisplay = FXCollections.observableArrayList();
        String metalTypeOption = metalTypeComboBox.getValue().toString();
        Collection<String> thicknessValues = gaugeToDisplayByMetalType.get(metalTypeOption).values();
        if(thicknessValues.isEmpty()) {
            // Types with no stock gauges show their non-stock gauges instead.
            thicknessValues = nonStockGaugesToDisplayByMetalType.get(metalTypeOption).values();
        }
        sortAndPopulateThicknessValues(metalThicknessToDisplay, thicknessValues);
        Parameter thicknessParam = sheetMetalPart.getParser().getParameterSet().getParamByName(sheetMetalPart.getName() + " Metal Thickness");
        // Read before the items are replaced and the parameter is rewritten, since
        // setMetalThicknessParameter below overwrites this formula.
        String gauge = thicknessParam.getFormula();
        metalThicknessComboBox.setItems(metalThicknessToDisplay);
        String gaugeToSelect = MetalOptionsHelper.getClosestGaugeByMetalType(metalTypeOption, gauge);
        metalThicknessComboBox.getSelectionModel().select(gaugeToSelect);
        try {
            setMetalThicknessParameter(sheetMetalPart);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Failed to set metal thickness parameter on " + sheetMetalPart.getName());
        }
    }

}
