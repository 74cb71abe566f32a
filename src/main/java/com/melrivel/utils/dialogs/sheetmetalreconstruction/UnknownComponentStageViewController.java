/*
 * Drives the wizard step that shows solids the reconstruction left unknown. init embeds a 3D
 * viewer of the assembly, groups the unknown solids by similar bounding box size and runs
 * recognition on a background thread. Each finished group is then added to the list on the FX
 * thread as its own item view. Previous swaps the panel back to the dialog's cached edit-part
 * scene; Finish names the assembly after the save file and disposes the dialog.
 */
package com.melrivel.utils.dialogs.sheetmetalreconstruction;

import com.melrivel.cad.recognition.GeometryRecognition;
import com.melrivel.designer.client.viewer.Viewer;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.CadSolidThing;
import com.melrivel.viewer.EventQueueProxy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import org.apache.commons.io.FilenameUtils;

public class UnknownComponentStageViewController {

    @FXML Button previousBtn;
    @FXML Button finishBtn;

    @FXML Pane unknownGeometryStageView;
    @FXML VBox unknownGeometryItemsContainer;
    @FXML AnchorPane editorBox;

    private Viewer viewer;
    private Assembly assembly;
    private SheetMetalReconstructionDialog parentDialog;

    public void init(Assembly assembly, JFXPanel fxPanel, SheetMetalReconstructionDialog parentDialog) {
        this.assembly = assembly;
        this.parentDialog = parentDialog;
        // With no assembly, init returns before creating the viewer, the item list or the button
        // handlers.
        if(null == assembly)
            return;
        viewer = new Viewer();

        setAnchors();
        // Inserted at index 0 so the viewer sits behind any other children of editorBox.
        editorBox.getChildren().add(0, viewer.pane());
        viewer.bindSizeToParent(editorBox);
        viewer.controller().setThingToView(assembly);

        initUnknownGeometryItemContainer(assembly);

        initNavButtonHandlers(fxPanel);
    }

    private void initNavButtonHandlers(JFXPanel fxPanel) {
        finishBtn.setOnAction(event -> {
            finishImport();
        });

        previousBtn.setOnAction(event -> {
            Scene scene = parentDialog.getEditPartViewScene();
            fxPanel.setScene(scene);
        });
    }

    private void finishImport() {
        IFileManager fileManager = Guicer.make(IFileManager.class);
        // Without a save file the assembly keeps its name; with one, "bracket.step" becomes the
        // name "bracket".
        if(null != fileManager.getSaveFile()) {
            String fileName = fileManager.getSaveFile().getName();
            fileName = FilenameUtils.removeExtension(fileName);

            assembly.setName(fileName);
            assembly.setDisplayName(fileName);
        }

        parentDialog.dispose();
    }

    /**
     * Similarity is tested against each group's seed only, not transitively: with A~B and B~C but
     * not A~C, A's group is {A, B} and C seeds a group of its own.
     */
    private void initUnknownGeometryItemContainer(Assembly assembly) {
        // Group unknown solids whose oriented bounding boxes have a similar overall size
        List<List<CadSolidThing>> similarUnknowns = new ArrayList<>();
        List<CadSolidThing> unknowns = assembly.streamExistingByClass(CadSolidThing.class).collect(Collectors.toList());
        // Solids already placed here cannot seed a further group.
        List<CadSolidThing> used = new ArrayList<>();
        unknowns.forEach(unknownShape1 -> {
            if(!used.contains(unknownShape1)) {
                List<CadSolidThing> similarUnknownsToShape = new ArrayList<>();
                similarUnknownsToShape.add(unknownShape1);
                used.add(unknownShape1);
                unknowns.forEach(unknownShape2 -> {
                    if(unknownShape1 != unknownShape2 && unknownShape1.getCadShape().getOrientatedBoundingBox().similarOverallSize(unknownShape2.getCadShape().getOrientatedBoundingBox())) {
                        similarUnknownsToShape.add(unknownShape2);
                        used.add(unknownShape2);
                    }
                });
                similarUnknowns.add(similarUnknownsToShape);
            }
        });

        // The spinner stays until the first group's recognition finishes; later remove calls find
        // nothing to remove.
        ProgressIndicator pi = new ProgressIndicator();
        pi.setCenterShape(true);
        unknownGeometryItemsContainer.getChildren().add(pi);
        unknownGeometryItemsContainer.setAlignment(Pos.CENTER);

        // Runs recognition off the FX thread so the dialog stays responsive. Only each group's
        // first solid is analysed, and its candidates stand for the whole group.
        new Thread(() -> {
            GeometryRecognition recognition = new GeometryRecognition();
            similarUnknowns.forEach(unknownShapes -> {
                List<Thing> possibleThings = recognition.determinePossible(unknownShapes.get(0).getCadShape());
                // All UI changes are posted to the FX thread, so items appear one by one in group
                // order.
                Platform.runLater(() -> {
                    unknownGeometryItemsContainer.getChildren().remove(pi);
                    unknownGeometryItemsContainer.setAlignment(Pos.TOP_CENTER);
                    addUnknownGeometryItemView(assembly, unknownShapes, possibleThings);
                });
            });
        }).start();
    }

    /**
     * Each group gets a fresh FXML view and controller. If loading fails, one event is logged for
     * each solid ID in the group and no view is added.
     */
    private void addUnknownGeometryItemView(Assembly assembly, List<CadSolidThing> unknownGeometries, List<Thing> possibleThings) {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("unknownComponentView.fxml"));
            GridPane fastenerSelectionView = loader.load();
            UnknownComponentController controller = loader.getController();
            controller.init(assembly, unknownGeometries, possibleThings, viewer);
            unknownGeometryItemsContainer.getChildren().add(fastenerSelectionView);
        } catch (IOException e) {
            for(CadSolidThing unknownGeometry : unknownGeometries) {
                EventQueueProxy.writeEventWithStacktraceToFile(e, "Failed to create unknown geometry item view for ID:" + unknownGeometry.getID());
            }
        }
    }

    private void setAnchors() {
        AnchorPane.setTopAnchor(viewer.pane(), 0.0);
        // Leaves a 5 px gap beneath the viewer.
        AnchorPane.setBottomAnchor(viewer.pane(), 5.0);
        AnchorPane.setRightAnchor(viewer.pane(), 0.0);
        AnchorPane.setLeftAnchor(viewer.pane(), 0.0);
    }

    /**
     * Depends on init having created the viewer, which only happens when the assembly is not null.
     */
    public void refresh() {
        viewer.controller().resetView();
    }
}
