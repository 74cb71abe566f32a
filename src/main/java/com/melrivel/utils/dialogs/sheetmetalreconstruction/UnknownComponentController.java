/*
 * Lets the user decide what happens to a group of unrecognized solid geometries in an assembly:
 * leave them, remove them, or swap each one for a part chosen from a sectioned combo box or the
 * library. init must run first. It wires three mutually exclusive radio buttons, a highlight
 * toggle, the name field, the library button and the combo box, and it may pick a candidate at
 * once from the group's display name. Every choice ends in replaceUnknownAll or removeAll, which
 * act on all geometries in the group. Per-geometry results are cached in maps keyed by the
 * geometry: the overlapping face, the location on it, the side, the highlight view and the
 * replacement copy.
 */
package com.melrivel.utils.dialogs.sheetmetalreconstruction;

import com.melrivel.cad.model.Feature;
import com.melrivel.cad.recognition.FeatureExtractor;
import com.melrivel.config.Config;
import com.melrivel.designer.client.viewer.ShapeViewFactory;
import com.melrivel.designer.client.viewer.View;
import com.melrivel.designer.client.viewer.Viewer;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.geom.twodimensional.AxisAlignedBoundingBox;
import com.melrivel.library.LibraryDlg;
import com.melrivel.library.LibraryPanels;
import com.melrivel.occjava.Mesher;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.partnumber.FixedPartnumber;
import com.melrivel.things.solids.CadSolidThing;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.PEMInterrogator;
import com.melrivel.things.thing2d.fasteners.PemBuilder;
import com.melrivel.things.thing2d.fasteners.Screw;
import com.melrivel.things.thing2d.fasteners.Spacer;
import com.melrivel.things.thing2d.footprints.RubberFoot;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.css.PseudoClass;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.DepthTest;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.swing.SwingUtilities;

public class UnknownComponentController {
    @FXML
    Button findButton;
    @FXML
    AnchorPane view3d;
    @FXML
    CustomComboBox<ComboBoxItem<Thing>> comboBox;
    @FXML
    RadioButton leaveCheckBox;
    @FXML
    RadioButton removeCheckBox;
    @FXML
    RadioButton changeCheckBox;
    @FXML
    ToggleButton showButton;
    @FXML
    Button featuresButton;
    @FXML
    TextField nameField;
    @FXML
    Label quantityLabel;
    private Assembly assembly;
    private List<CadSolidThing> unknownGeometries;
    private List<Thing> possibleThings;
    private Viewer viewer;
    /**
     * Holds one red overlay per geometry, created on first use. The same node is kept so the show
     * button can put it into the main viewer and take it out again.
     */
    private Map<CadSolidThing, View> selectionViewIndicator = new HashMap<>();
    /**
     * Holds the geometry's bounding-box center in the flats frame of its face; only the first two
     * entries are read. A missing entry means the face search has not run, or has run and found no
     * face.
     */
    private Map<CadSolidThing, double[]> locationInFace = new HashMap<>();
    /**
     * Holds the first ThickFace that is not a PathBend and whose bounding box touches the
     * geometry's.
     */
    private Map<CadSolidThing, ThickFace> face = new HashMap<>();
    /**
     * True when the geometry's center lies below the face's own z=0.
     */
    private Map<CadSolidThing, Boolean> onBottom = new HashMap<>();
    /**
     * Holds the current replacement copy for each geometry. The entry stays after the user
     * switches to leave or remove, so the copy can still be detached from its parent.
     */
    private Map<CadSolidThing, Thing> convertedThing = new HashMap<>();

    /**
     * Renames the parent of every geometry in the group, and any replacement already made for it,
     * to the field's text. Null geometries and geometries without a parent are skipped.
     */
    @FXML
    void onNameChange(ActionEvent event) {
        if (null != unknownGeometries) {
            for(CadSolidThing solidThing : unknownGeometries){
                if (null != solidThing && null != solidThing.getParent()) {
                    solidThing.getParent().setDisplayName(nameField.getText());
                    if (convertedThing.containsKey(solidThing)) {
                        convertedThing.get(solidThing).setDisplayName(nameField.getText());
                    }
                }
            }
        }
    }

    /**
     * Must run once after FXML injection and before any handler fires. unknownGeometries must be
     * non-empty, since the name, tooltip and preview all read its first element. The combo box is
     * set up last because its initial selection may already call replaceUnknownAll, which reads
     * changeCheckBox inside the toggle group.
     */
    public void init(Assembly assembly, List<CadSolidThing> unknownGeometries, List<Thing> possibleThings, Viewer viewer) {
        this.assembly = assembly;
        this.unknownGeometries = unknownGeometries;
        this.possibleThings = possibleThings;
        this.viewer = viewer;
        initCheckBoxes();
        initViewButton();
        initNameAndQuantityLabels();
        initFindButton();
        initComboBox();

        // The feature inspector button is shown only to program admins.
        featuresButton.setVisible(Config.Instance().isProgramAdmin());
        // A separate preview viewer, sized to view3d and anchored across it, shows only the first
        // geometry of the group.
        Viewer subViewer = new Viewer();
        subViewer.bindSizeToParent(view3d);
        view3d.getChildren().add(subViewer.pane());
        setAnchors(subViewer.pane());
        subViewer.controller().setThingToView(unknownGeometries.get(0));
    }

    /**
     * Pins all four edges at zero so the pane fills the anchor pane as it resizes.
     */
    private void setAnchors(Pane pane) {
        AnchorPane.setTopAnchor(pane, 0.0);
        AnchorPane.setBottomAnchor(pane, 0.0);
        AnchorPane.setRightAnchor(pane, 0.0);
        AnchorPane.setLeftAnchor(pane, 0.0);
    }

    private void initFindButton() {
        // The library dialog is opened on the Swing event thread, and its result is handed back to
        // the JavaFX thread before any control is touched. A chosen part is appended as a
        // selectable item, selected, and applied to the whole group. If the dialog returns
        // nothing, nothing changes.
        findButton.setOnAction(event -> {
            SwingUtilities.invokeLater(() -> {
                LibraryDlg libraryDlg = new LibraryDlg(true, null);
                libraryDlg.showModal(LibraryPanels.FASTENERS).ifPresent(selection -> {
                    Platform.runLater(() -> {
                        ComboBoxItem<Thing> comboBoxItem = new ComboBoxItem<>(selection.getPartnumber(), true, selection.getThing2DOfInterest());
                        comboBox.getItems().add(comboBoxItem);
                        comboBox.getSelectionModel().select(comboBoxItem);
                        // The change option must be selected before replaceUnknownAll, because
                        // replaceUnknown picks its path from that button.
                        changeCheckBox.setSelected(true);
                        replaceUnknownAll();
                    });
                });
            });
        });
    }

    /**
     * Initialize the name field and the quantity label
     */
    private void initNameAndQuantityLabels() {
        nameField.setPrefWidth(85);
        // The field starts with the first geometry's parent name, so that parent must exist.
        nameField.setText(getUnknownDisplayName());
        Tooltip tt = new Tooltip();
        tt.setStyle("-fx-font: normal bold 3 Langdon; -fx-text-fill: white;");
        nameField.setTooltip(new Tooltip(getUnknownDisplayName()));
        // The quantity is the size of the group list as passed to init.
        quantityLabel.setText(String.valueOf(unknownGeometries.size()));
    }

    private String getUnknownDisplayName() {
        // Reads only the first geometry's parent, so the whole group is shown under one name.
        // Throws if the list is empty or that parent is null.
        return unknownGeometries.get(0).getParent().getDisplayName();
    }

    /**
     * Initialize the view button
     */
    private void initViewButton() {
        // Each press flips every overlay. A node that has a parent is already in the scene and is
        // removed from the main viewer; otherwise it is added.
        showButton.setOnAction(event -> {
            for (CadSolidThing unknownGeometry : unknownGeometries) {
                if (null != getSelectionViewIndicator(unknownGeometry).getPhysicalNode().getParent()) {
                    viewer.viewModel().getChildren().remove(getSelectionViewIndicator(unknownGeometry).getPhysicalNode());
                } else {
                    viewer.viewModel().getChildren().add(getSelectionViewIndicator(unknownGeometry).getPhysicalNode());
                }
            }
        });
    }

    /**
     * Get the highlight view for the unknown geometry, creating it on first use
     *
     * @param unknownGeometry
     * @return view
     */
    private View getSelectionViewIndicator(CadSolidThing unknownGeometry) {
        // Builds a shape view of the geometry in half-transparent red with depth testing disabled,
        // so it draws over the model even where other solids hide it.
        if (null == selectionViewIndicator.get(unknownGeometry)) {
            selectionViewIndicator.put(unknownGeometry, new ShapeViewFactory().create(unknownGeometry));
            selectionViewIndicator.get(unknownGeometry).setMaterial(new PhongMaterial(new Color(1, 0, 0, 0.5)));
            selectionViewIndicator.get(unknownGeometry).getPhysicalNode().setDepthTest(DepthTest.DISABLE);
        }
        return selectionViewIndicator.get(unknownGeometry);
    }

    /**
     * Set CheckBoxes Single Selection
     */
    private void initCheckBoxes() {
        // The toggle group makes leave, change and remove mutually exclusive. Leave is the
        // default, and change stays disabled until the combo action or the initial name match
        // enables it.
        ToggleGroup toggleGroup = new ToggleGroup();
        leaveCheckBox.setToggleGroup(toggleGroup);
        changeCheckBox.setToggleGroup(toggleGroup);
        removeCheckBox.setToggleGroup(toggleGroup);
        leaveCheckBox.setSelected(true);
        changeCheckBox.setDisable(true);
        // With change unselected, every geometry takes the replaceWithUnknown path, which detaches
        // any replacement and reconnects the original part.
        leaveCheckBox.setOnAction(event -> replaceUnknownAll());
        removeCheckBox.setOnAction(event -> {
            removeAll();
        });
        // Change does nothing without a combo value. replaceWithSelected also returns early for
        // header items, whose thing is null.
        changeCheckBox.setOnAction(event -> {
            if (null != comboBox.getValue()) {
                replaceUnknownAll();
            }
        });
    }

    /**
     * Show the feature viewer for the first unknown geometry
     */
    public void onFeaturesButton() {
        // Opens the feature dialog over this row's window for the first geometry only.
        CadSolidThing shape = unknownGeometries.get(0);
        showFeatureViewer(shape, view3d.getScene().getWindow());
    }

    /**
     * Runs feature recognition on the shape's CAD geometry and opens an application-modal window.
     * The left side is a scrollable list with one row per recognized feature plus a final Unused
     * row; the right side is a viewer of the whole shape. Each Show button clears a shared
     * highlight group and fills it with that feature's own faces, or with the faces no feature
     * claimed, in translucent red drawn over the model. show() does not wait, so the caller
     * continues at once.
     */
    public static void showFeatureViewer(CadSolidThing shape, Window parent) {
        Stage dialog = new Stage();
        dialog.setMinHeight(600);
        dialog.setMinWidth(1000);
        dialog.initModality(Modality.APPLICATION_MODAL);
        dialog.initOwner(parent);

        HBox splitHorizontal = new HBox();
        VBox dialogVbox = new VBox(20);
        ScrollPane scroll = new ScrollPane();
        scroll.setContent(dialogVbox);

        FeatureExtractor featureExtractor = new FeatureExtractor();
        // Extraction runs once here. The button handlers below read its results later through the
        // captured extractor.
        featureExtractor.perform(shape.getCadShape());

        Viewer featureViewer = new Viewer();

        featureViewer.controller().setThingToView(shape);

        // One group holds whatever is highlighted, so clearing its children switches the highlight
        // without rebuilding the viewer.
        Group featureView = new Group();
        featureViewer.viewModel().getChildren().add(featureView);

        featureExtractor.streamAllFeatures().forEach(feature -> {
            HBox featurePanel = new HBox();
            Button showFeatureButton = new Button("Show");
            showFeatureButton.setOnAction(event -> {
                featureView.getChildren().clear();
                feature.streamJustThisFaces().forEach(face -> {
                    Mesher.triangulate(face);
                    View faceView = new ShapeViewFactory().create(face);
                    faceView.setMaterial(new PhongMaterial(new Color(1, 0, 0, 0.5)));
                    faceView.getPhysicalNode().setDepthTest(DepthTest.DISABLE);
                    featureView.getChildren().add(faceView.getPhysicalNode());
                    // Re-adds the group if it has been detached from the scene. For a feature with
                    // no faces this check never runs.
                    if (null == featureView.getParent()) {
                        featureViewer.viewModel().getChildren().add(featureView);
                    }
                });
            });
            featurePanel.getChildren().add(new Text(feature.getClass().getSimpleName()));
            featurePanel.getChildren().add(showFeatureButton);
            dialogVbox.getChildren().add(featurePanel);
        });
        HBox unusedFacesPanel = new HBox();
        Button showUnusedFacesButton = new Button("Show");
        showUnusedFacesButton.setOnAction(event -> {
            // This button re-attaches the group before filling it, so the check applies even when
            // there are no unused faces.
            if (null == featureView.getParent()) {
                featureViewer.viewModel().getChildren().add(featureView);
            }
            featureView.getChildren().clear();
            featureExtractor.getUnUsedFaces().forEach(face -> {
                Mesher.triangulate(face);
                View faceView = new ShapeViewFactory().create(face);
                faceView.setMaterial(new PhongMaterial(new Color(1, 0, 0, 0.5)));
                faceView.getPhysicalNode().setDepthTest(DepthTest.DISABLE);
                featureView.getChildren().add(faceView.getPhysicalNode());
            });
        });
        unusedFacesPanel.getChildren().add(new Text("Unused"));
        unusedFacesPanel.getChildren().add(showUnusedFacesButton);
        dialogVbox.getChildren().add(unusedFacesPanel);

        splitHorizontal.getChildren().add(scroll);
        featureViewer.pane().setMinSize(800, 600);
        featureViewer.pane().setPrefWidth(800);
        featureViewer.pane().setPrefHeight(600);
        splitHorizontal.getChildren().add(featureViewer.pane());

        // The stage minimums of 1000 by 600 set above keep the window larger than this initial 300
        // by 200 scene.
        Scene dialogScene = new Scene(splitHorizontal, 300, 200);
        dialog.setScene(dialogScene);
        dialog.show();
    }

    /**
     * Remove all geometries
     */
    private void removeAll() {
        // Detaches each geometry's part and any replacement. The cached maps keep their entries,
        // so a later leave or change can still reconnect or reattach.
        for (CadSolidThing unknownGeometry : unknownGeometries) {
            remove(unknownGeometry);
        }
    }

    /**
     * Replace all geometries
     */
    private void replaceUnknownAll() {
        // Applies the current option to every geometry. In the change path, each call detaches the
        // earlier replacement before making a new copy, so repeated selections do not stack parts.
        for (CadSolidThing unknownGeometry : unknownGeometries) {
            replaceUnknown(unknownGeometry);
        }
    }

    /**
     * Initialize the comboBox
     */
    private void initComboBox() {

        // Sections are appended in a fixed order, each with a non-selectable header only when it
        // has members. A thing can appear in more than one section, for example a PEM whose name
        // contains handle.
        List<ComboBoxItem<Thing>> values = new ArrayList<>();

        addNutsIfAny(values);
        addStudsIfAny(values);
        addStandoffsIfAny(values);
        addScrewsIfAny(values);
        addHandlesIfAny(values);
        addRubberFootIfAny(values);
        addSpacersIfAny(values);
        // Others must come after every specific section, because it drops things already present
        // in values.
        addRemaining(values);
        // TBD is always appended, so the list has selectable entries even with no candidates.
        addTBD(values);

        comboBox.setItems(FXCollections.observableList(values));
        setComboBoxCellFactory(comboBox);

        // Picking a header leaves the radio buttons alone. Picking a part enables and selects
        // change, then applies it to the group.
        comboBox.setOnAction(event -> {
            ComboBoxItem comboBoxItem = comboBox.getValue();
            if (comboBoxItem.getThing() != null) {
                changeCheckBox.setDisable(false);
                changeCheckBox.setSelected(true);
                replaceUnknownAll();
            }
        });

        // Runs last so the item it looks up is already in the combo box.
        setInitialSelectionBasedOnName();
    }

    private void setComboBoxCellFactory(CustomComboBox comboBox) {
        // Header items, the ones that are not selectable, get the section-header pseudo-class and
        // are disabled so they cannot be picked. Empty cells are reset because JavaFX reuses cells
        // as the list scrolls.
        PseudoClass header = PseudoClass.getPseudoClass("section-header");
        comboBox.setCellFactory(listView -> new ListCell<ComboBoxItem>() {
            @Override
            public void updateItem(ComboBoxItem item, boolean empty) {
                super.updateItem(item, empty);
                if (empty) {
                    setText(null);
                    setDisable(false);
                    pseudoClassStateChanged(header, false);
                } else {
                    setText(item.toString());
                    setDisable(!item.isSelectable());
                    pseudoClassStateChanged(header, !item.isSelectable());
                }
            }
        });
    }


    private void addStudsIfAny(List<ComboBoxItem<Thing>> values) {
        // Keeps PEMs whose type is STUD, sorted by part number, under a Studs header.
        List<ComboBoxItem<Thing>> studs = possibleThings.stream()
                .filter(PEM.class::isInstance)
                .map(PEM.class::cast)
                .filter(pem -> pem.getPEMType() == PEM.PEM_TYPE.STUD)
                .sorted(Comparator.comparing(Thing::getPartnumber))
                .map(stud -> new ComboBoxItem<Thing>(stud.getPartnumber(), true, stud))
                .collect(Collectors.toList());
        if (!studs.isEmpty()) {
            values.add(new ComboBoxItem<>("Studs", false, null));
            values.addAll(studs);
        }
    }

    private List addNutsIfAny(List<ComboBoxItem<Thing>> values) {
        // Nuts are PEMs whose type PEMInterrogator classifies as a nut. Items are sorted by part
        // number as plain strings, so "N-10" comes before "N-2" and upper case before lower. The
        // returned list holds only the nut items, without the header.
        List<ComboBoxItem<Thing>> nuts = possibleThings.stream()
                .filter(PEM.class::isInstance)
                .map(PEM.class::cast)
                .filter(pem -> PEMInterrogator.isNut(pem.getPEMType()))
                .sorted(Comparator.comparing(Thing::getPartnumber))
                .map(nut -> new ComboBoxItem<Thing>(nut.getPartnumber(), true, nut))
                .collect(Collectors.toList());
        if (!nuts.isEmpty()) {
            values.add(new ComboBoxItem<>("Nuts", false, null));
            values.addAll(nuts);
        }
        return nuts;
    }

    private void addStandoffsIfAny(List<ComboBoxItem<Thing>> values) {
        // Keeps PEMs of type STANDOFF, under a Standoffs header.
        List<ComboBoxItem<Thing>> standOffs = possibleThings.stream()
                .filter(PEM.class::isInstance)
                .map(PEM.class::cast)
                .filter(pem -> pem.getPEMType() == PEM.PEM_TYPE.STANDOFF)
                .sorted(Comparator.comparing(Thing::getPartnumber))
                .map(standOff -> new ComboBoxItem<Thing>(standOff.getPartnumber(), true, standOff))
                .collect(Collectors.toList());
        if (!standOffs.isEmpty()) {
            values.add(new ComboBoxItem<>("Standoffs", false, null));
            values.addAll(standOffs);
        }
    }

    private void addTBD(List<ComboBoxItem<Thing>> values) {
        // Adds a TBD header followed by a placeholder PEM and a placeholder screw, built fresh for
        // each combo setup, with fixed part numbers PEM TBD and FASTENER TBD.
        values.add(new ComboBoxItem<Thing>("TBD", false,null));
        PEM tbdPem = createTBDPEM();
        values.add(new ComboBoxItem<Thing>(tbdPem.getPartnumber(), true, tbdPem));
        Screw tbdFastener = createTBDScrew();
        values.add(new ComboBoxItem<Thing>(tbdFastener.getPartnumber(), true, tbdFastener));
    }

    private Screw createTBDScrew() {
        try {
            // Builds a 6-32 screw from formula strings evaluated by a new Parser, then fixes its
            // part number. It clears attachments and assembly and regenerates paths and assembly,
            // as the PEM below does. A BadFormulaException yields null.
            Screw tbdFastener = new Screw("FASTENER TBD", "0.125", "0.125", "0.125", "0.01", "1", "0.01", "6-32", "0", false, Screw.SCREW_FINISH.NATURAL, "phillips", new Parser());
            tbdFastener.setPartnumber(new FixedPartnumber("FASTENER TBD"));
            tbdFastener.clearAssembly();
            tbdFastener.clearAttach2Ds();
            tbdFastener.generatePaths();
            tbdFastener.generateAssembly();
            return tbdFastener;
        } catch (BadFormulaException e) {
            return null;
        }
    }

    private PEM createTBDPEM() {
        PEM pem = new PemBuilder(new FixedPartnumber("PEM TBD"), new Parser())
                .withName("PEM TBD")
                .withDescription("PEM TBD")
                .withDiam("0.125")
                .withLength("0.125")
                .withMinThickness("1.")
                .withThread("6-32")
                .withMinDistanceToEdge("0.01")
                .withHoleDiam("0.01")
                .withCutoutDiam("0.01")
                .build()
                .get();

        // generate paths/assemblies to make sure the pem is ready to use
        try {
            pem.clearAttach2Ds();
            pem.clearAssembly();
            pem.generatePaths();
            pem.generateAssembly();
        } catch (BadFormulaException e) {
            // A formula failure is only printed; the PEM is still returned, possibly without
            // generated paths or assembly.
            e.printStackTrace();
        }

        return pem;
    }

    private void addScrewsIfAny(List<ComboBoxItem<Thing>> values) {
        List<ComboBoxItem<Thing>> screws = possibleThings.stream()
                .filter(Screw.class::isInstance)
                .map(Screw.class::cast)
                .sorted(Comparator.comparing(Thing::getPartnumber))
                .map(screw -> new ComboBoxItem<Thing>(screw.getPartnumber(), true, screw))
                .collect(Collectors.toList());
        if (!screws.isEmpty()) {
            values.add(new ComboBoxItem<>("Screws", false, null));
            values.addAll(screws);
        }
    }

    private void addHandlesIfAny(List<ComboBoxItem<Thing>> values) {
        // Matches any candidate whose name contains handle in any case, whatever its class;
        // getName must not be null.
        List<ComboBoxItem<Thing>> handles = possibleThings.stream()
                .filter(t -> t.getName().toLowerCase().contains("handle"))
                .sorted(Comparator.comparing(Thing::getPartnumber))
                .map(handle -> new ComboBoxItem<Thing>(handle.getPartnumber(), true, handle))
                .collect(Collectors.toList());
        if (!handles.isEmpty()) {
            values.add(new ComboBoxItem<>("Handles", false, null));
            values.addAll(handles);
        }
    }

    private void addRubberFootIfAny(List<ComboBoxItem<Thing>> values) {
        // Rubber feet and spacers are matched by class alone. No cast is needed, because only the
        // part number is read.
        List<ComboBoxItem<Thing>> rubberFeet = possibleThings.stream()
                .filter(RubberFoot.class::isInstance)
                .sorted(Comparator.comparing(Thing::getPartnumber))
                .map(rubberFoot -> new ComboBoxItem<Thing>(rubberFoot.getPartnumber(), true, rubberFoot))
                .collect(Collectors.toList());
        if (!rubberFeet.isEmpty()) {
            values.add(new ComboBoxItem<>("Rubber Feet", false, null));
            values.addAll(rubberFeet);
        }
    }

    private void addSpacersIfAny(List<ComboBoxItem<Thing>> values) {
        List<ComboBoxItem<Thing>> spacers = possibleThings.stream()
                .filter(Spacer.class::isInstance)
                .sorted(Comparator.comparing(Thing::getPartnumber))
                .map(spacer -> new ComboBoxItem<Thing>(spacer.getPartnumber(), true, spacer))
                .collect(Collectors.toList());
        if (!spacers.isEmpty()) {
            values.add(new ComboBoxItem<>("Spacers", false, null));
            values.addAll(spacers);
        }
    }

    private void addRemaining(List<ComboBoxItem<Thing>> values) {
        // Lists every candidate, then drops those already shown. For example, with candidates stud
        // S1 and bracket B1, values already holds S1, so Others holds only B1.
        List<ComboBoxItem<Thing>> others = possibleThings.stream()
                .sorted(Comparator.comparing(Thing::getPartnumber))
                .map(thing -> new ComboBoxItem<Thing>(thing.getPartnumber(), true, thing))
                .collect(Collectors.toList());
        removeDuplicates(values, others);
        if (!others.isEmpty()) {
            values.add(new ComboBoxItem<>("Others", false, null));
            values.addAll(others);
        }
    }

    /**
     * Drops from the others list any thing already shown under an earlier section. Each item is
     * removed at most once, on its first match, because a thing may be listed under more than one
     * earlier section.
     */
    private void removeDuplicates(List<ComboBoxItem<Thing>> values, List<ComboBoxItem<Thing>> others) {
        Iterator<ComboBoxItem<Thing>> iterator = others.iterator();
        while (iterator.hasNext()) {
            ComboBoxItem<Thing> other = iterator.next();
            for (ComboBoxItem<Thing> value : values) {
                // A duplicate is decided by identity of the wrapped thing, not by item equality.
                // Header items wrap null, but sorting candidates by part number already requires
                // them to be non-null, so headers never match.
                if (other.getThing() == value.getThing()) {
                    removeIfEqual(iterator, other, value);
                    break;
                }
            }
        }
    }

    private void removeIfEqual(Iterator<ComboBoxItem<Thing>> iterator, ComboBoxItem<Thing> other, ComboBoxItem<Thing> value) {
        if (other.getThing() == value.getThing()) {
            iterator.remove();
        }
    }

    private void setInitialSelectionBasedOnName() {
        // Picks the first candidate, in candidate list order, whose part number occurs inside the
        // group's display name, ignoring case. For example, the name "Bracket FH-632-1" matches a
        // candidate FH-632 and also one numbered FH-6, and whichever comes first in the list wins.
        // The combo item is then found by name, since each item for a candidate is labelled with
        // its part number.
        possibleThings.stream().filter(thing -> getUnknownDisplayName().toLowerCase().contains(thing.getPartnumber().toLowerCase()))
                .findFirst()
                .ifPresent(pem -> {
                    ComboBoxItem<Thing> matchingComboItem = comboBox.getItems().stream()
                            .filter(comboItem -> comboItem.getName().equalsIgnoreCase(pem.getPartnumber()))
                            .findFirst().get();
                    comboBox.getSelectionModel().select(matchingComboItem);
                    // Mirrors the combo action: change is selected and enabled, then applied to
                    // the whole group.
                    changeCheckBox.setSelected(true);
                    changeCheckBox.setDisable(false);
                    replaceUnknownAll();
                });
    }

    /**
     * Replace unknown geometry according to the selected option
     *
     * @param unknownGeometry
     */
    private void replaceUnknown(CadSolidThing unknownGeometry) {
        // Face data is worked out on first use. calculateInFaceProperties stores nothing when no
        // face overlaps, so such a geometry is searched again on every call.
        if (null == locationInFace.get(unknownGeometry)) {
            calculateInFaceProperties(unknownGeometry);
        }
        if (changeCheckBox.isSelected()) {
            replaceWithSelected(unknownGeometry);
        } else {
            replaceWithUnknown(unknownGeometry);
        }
    }

    /**
     * Replace geometries to leave unknown
     *
     * @param unknownGeometry
     */
    private void replaceWithUnknown(CadSolidThing unknownGeometry) {
        // Undoes a replacement: detaches any converted thing, then reconnects the geometry's own
        // part to the assembly as its parent.
        if (null != convertedThing.get(unknownGeometry)) {
            convertedThing.get(unknownGeometry).removeFromParent();
        }
        unknownGeometry.getParentPart().ifPresent(p -> {
            p.getParentConnection().setParent(assembly);
            assembly.addConnection(p.getParentConnection());
        });
    }

    /**
     * Replace geometries to attach new selected item
     *
     * @param unknownGeometry
     */
    private void replaceWithSelected(CadSolidThing unknownGeometry) {
        // A fresh copy of the chosen thing is made on each call, so every geometry gets its own
        // instance.
        ComboBoxItem<Thing> comboBoxItem = comboBox.getValue();
        if (comboBoxItem.getThing() == null) {
            return;
        }
        // Both the geometry's part and any earlier replacement leave the model before the new copy
        // is recorded.
        remove(unknownGeometry);
        Thing selectedThing = comboBoxItem.getThing().copy();
        // Together, putIfAbsent and replace leave the map holding the new copy in either case. The
        // old copy was already detached by remove.
        convertedThing.putIfAbsent(unknownGeometry, selectedThing);
        if (convertedThing.get(unknownGeometry) != selectedThing) {
            convertedThing.replace(unknownGeometry, convertedThing.get(unknownGeometry), selectedThing);
        }
        // Only Thing2D results with an overlapping face are attached. Others are stored in the map
        // but placed nowhere.
        if (convertedThing.get(unknownGeometry) instanceof Thing2D && null != getFace(unknownGeometry)) {
            attach2DConvertedThing(unknownGeometry);
        }
    }

    /**
     * Remove geometries
     *
     * @param unknownGeometry
     */
    private void remove(CadSolidThing unknownGeometry) {
        // Cuts the part's connection from its parent and detaches the replacement. The parent must
        // be a Thing3D or the cast throws. The part itself and the map entries stay, so leave can
        // reconnect it.
        unknownGeometry.getParentPart().ifPresent(thing3D -> {
            Thing3D parent = (Thing3D) thing3D.getParent();
            if (null != parent) {
                parent.removeConnection(thing3D.getParentConnection());
            }
        });
        if (null != convertedThing.get(unknownGeometry)) {
            convertedThing.get(unknownGeometry).removeFromParent();
        }
    }

    /**
     * Attach the geometry in the face
     *
     * @param unknownGeometry
     */
    private void attach2DConvertedThing(CadSolidThing unknownGeometry) {
        // Places the replacement on the face's flats at the first two location coordinates, using
        // the flats' parser. The bottom flag is passed to setOnSameSide. The created Attachment2D
        // is not stored by this class.
        new Attachment2D(getFace(unknownGeometry).getFlats(), (Thing2D) convertedThing.get(unknownGeometry), getLocationInFace(unknownGeometry)[0], getLocationInFace(unknownGeometry)[1], 0, getFace(unknownGeometry).getFlats().getParser())
                .setOnSameSide(isUnknownGeometryOnBottom(unknownGeometry));
    }

    private double[] getLocationInFace(CadSolidThing unknownGeometry) {
        // The three getters share one lazy computation. face, locationInFace and onBottom are
        // filled together or not at all.
        if (null == locationInFace.get(unknownGeometry)) {
            calculateInFaceProperties(unknownGeometry);
        }
        return locationInFace.get(unknownGeometry);
    }

    private boolean isUnknownGeometryOnBottom(CadSolidThing unknownGeometry) {
        // Returns a primitive, so the stored Boolean must exist. It is reached only from
        // attach2DConvertedThing, after getFace has found a face.
        if (null == locationInFace.get(unknownGeometry)) {
            calculateInFaceProperties(unknownGeometry);
        }
        return onBottom.get(unknownGeometry);
    }

    private ThickFace getFace(CadSolidThing unknownGeometry) {
        if (null == face.get(unknownGeometry)) {
            calculateInFaceProperties(unknownGeometry);
        }
        return face.get(unknownGeometry);
    }

    private void calculateInFaceProperties(CadSolidThing unknownGeometry) {
        // Finds the first non-bend ThickFace in the assembly whose bounding box touches the
        // geometry's within Constants.eps, testing intersects in both directions. It then stores
        // the face, the geometry's center in the face's flats frame, and whether that center lies
        // below the face. Both boxes come from boundary components read with get(), so the
        // geometry and every face checked must have one.
        AxisAlignedBoundingBox unknownAABB = unknownGeometry.getBoundaryComponent().get().getAxisAlignedBox(assembly, new SolidsToNotDraw());
        assembly.streamExistingByClass(ThickFace.class)
                .filter(f -> !(f instanceof PathBend))
                .filter(face -> {
                    AxisAlignedBoundingBox box = face.getBoundaryComponent().get().getAxisAlignedBox(assembly, new SolidsToNotDraw());
                    return box.intersects(unknownAABB, Constants.eps) || unknownAABB.intersects(box, Constants.eps);
                })
                .findFirst()
                .ifPresent(f -> {
                    face.put(unknownGeometry, f);
                    // getBounds would fall back to an empty box without a boundary component, but
                    // the search above already required one for this geometry.
                    double[] centerOfUnknownBounds = getBounds(unknownGeometry).getCenter();
                    locationInFace.put(unknownGeometry, assembly.getTransformationComponent().getCoordinateTransformerD().getLocationRelativeTo(centerOfUnknownBounds, f.getFlats()));
                    centerOfUnknownBounds = assembly.getTransformationComponent().getCoordinateTransformerD().getLocationRelativeTo(centerOfUnknownBounds, f);
                    // Strictly below zero counts as bottom. A center at local z -0.2 gives true;
                    // one at exactly 0 gives false.
                    onBottom.put(unknownGeometry, centerOfUnknownBounds[2] < 0);
                });
    }

    private AxisAlignedBoundingBox getBounds(Thing3D thing3D) {
        // Returns a new empty box instead of failing when the thing has no boundary component.
        return thing3D.getBoundaryComponent()
                .map(boundaryComponent3D -> boundaryComponent3D.getAxisAlignedBox(assembly, new SolidsToNotDraw()))
                .orElse(new AxisAlignedBoundingBox());
    }
}
