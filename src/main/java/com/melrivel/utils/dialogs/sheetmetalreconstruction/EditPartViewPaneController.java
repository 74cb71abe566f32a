/*
 * Drives the part-options page of the sheet-metal reconstruction dialog. For each sheet-metal part
 * of the assembly it loads a partOptionsComponent pane, stacks the panes in order and picks a
 * default enclosure style. It also wires the single navigation button. If the assembly still holds
 * CadSolidThing objects, the button switches the shared JFXPanel to the dialog's unknown-component
 * scene; otherwise it becomes Finish, which names the assembly after the save file and disposes
 * the dialog.
 */
package com.melrivel.utils.dialogs.sheetmetalreconstruction;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.solids.CadSolidThing;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import javafx.embed.swing.JFXPanel;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

import org.apache.commons.io.FilenameUtils;

public class EditPartViewPaneController {
    @FXML
    private VBox partOptionsComponentContainer;
    @FXML
    private Button nextBtn;
    @FXML
    private ComboBox enclosureStyleComboBox;

    private JFXPanel fxPanel;
    private Assembly assembly;
    private SheetMetalReconstructionDialog parentDialog;

    @FXML
    void onEnclosureStyleChange(ActionEvent event) {
        // The raw ComboBox yields Object, and the cast relies on initEnclosureStyle adding only
        // String entries; the chosen label becomes the assembly's design ID.
        assembly.setDesignID((String)enclosureStyleComboBox.getSelectionModel().getSelectedItem());
    }

    public void init(Assembly assembly, JFXPanel fxPanel, SheetMetalReconstructionDialog parentDialog) {
        this.fxPanel = fxPanel;
        this.assembly = assembly;
        this.parentDialog = parentDialog;

        List<Part> sheetMetalParts = ThingInterrogator.getSheetParts(assembly);
        for( Part sheetMetalPart: sheetMetalParts){
            FXMLLoader loader = new FXMLLoader(getClass().getResource("partOptionsComponent.fxml"));
            TitledPane partOptionsPane = null;
            try {
                partOptionsPane = loader.load();
            } catch (IOException e) {
                e.printStackTrace();
            }

            PartOptionsComponentController partOptionsController = loader.getController();
            partOptionsController.init(sheetMetalPart);

            // indexOf returns the first equal element, so for distinct parts each pane is inserted
            // at its loop position and the panes keep list order.
            int index = sheetMetalParts.indexOf(sheetMetalPart);

            partOptionsComponentContainer.getChildren().add(index, partOptionsPane);
        }

        initNavButtonHandlers();
        // With no sheet-metal parts, a message takes the first slot instead.
        if(sheetMetalParts.isEmpty()){
            partOptionsComponentContainer.getChildren().add(0, new Text("Unable reconstruct any sheet metal parts."));
        }

        initEnclosureStyle(assembly);
    }

    private void initEnclosureStyle(Assembly assembly) {
        enclosureStyleComboBox.getItems().add("1U Extrusion");
        enclosureStyleComboBox.getItems().add("2U Extrusion");
        enclosureStyleComboBox.getItems().add("5-Sided");
        enclosureStyleComboBox.getItems().add("Bracket");
        enclosureStyleComboBox.getItems().add("Consolet");
        enclosureStyleComboBox.getItems().add("Panel");
        enclosureStyleComboBox.getItems().add("L-Shape");
        enclosureStyleComboBox.getItems().add("Rackmount");
        enclosureStyleComboBox.getItems().add("U-Shape");
        enclosureStyleComboBox.getItems().add("Other");

        //Set the default based on if there are bends or not
        if( assembly.streamExistingByClass(Part.class).count() == 1) {
            // A second stream is opened because count consumed the first; findAny cannot be empty
            // here since the count was 1.
            Part part = assembly.streamExistingByClass(Part.class).findAny().get();
            if (ThingInterrogator.hasBends(part)) {
                enclosureStyleComboBox.getSelectionModel().select("Bracket");
                assembly.setDesignID("Bracket");
            } else {
                enclosureStyleComboBox.getSelectionModel().select("Panel");
                assembly.setDesignID("Panel");
            }
        } else{
            enclosureStyleComboBox.getSelectionModel().select("Other");
            assembly.setDesignID("Other");
        }
    }

    private void initNavButtonHandlers() {
        // Any remaining CadSolidThing means there are unrecognised components to review on a
        // further page; with none, this page is the last.
        List<CadSolidThing> unknowns = assembly.streamExistingByClass(CadSolidThing.class).collect(Collectors.toList());
        if(unknowns.isEmpty()){
            nextBtn.setText("Finish");
            nextBtn.setOnAction((event) -> finishImport());
        } else{
            //Can only go next.
            nextBtn.setOnAction((event) -> nextScene());
        }
    }

    private void nextScene() {
        Scene scene = parentDialog.getUnknownComponentViewScene();

        // Only the content of the shared JFXPanel changes, so the dialog window itself stays open.
        fxPanel.setScene(scene);
    }
    private void finishImport(){
        IFileManager fileManager = Guicer.make(IFileManager.class);
        // Without a save file the assembly keeps its current name and design ID. Otherwise the
        // file name minus its extension (bracket.dat becomes bracket) replaces the name, display
        // name and design ID, overriding the enclosure style chosen above.
        if( fileManager.getSaveFile() != null) {
            String fileName = fileManager.getSaveFile().getName();
            fileName = FilenameUtils.removeExtension(fileName);
            assembly.setName(fileName);
            assembly.setDisplayName(fileName);
            assembly.setDesignID(fileName);
        }
        parentDialog.dispose();
    }

}
