/*
 * Hosts the sheet metal import wizard, a modal Swing dialog whose content is JavaFX in a JFXPanel.
 * showDialog builds the window, schedules initFX on the FX thread, blocks on a latch until the
 * edit-part scene is set, then shows the dialog. The unknown-component scene is built on first
 * request and cached, and both controllers receive the panel and this dialog so they can swap
 * scenes. main is a standalone launcher that reconstructs a STEP test file and opens the dialog on
 * the resulting assembly.
 */
package com.melrivel.utils.dialogs.sheetmetalreconstruction;

import com.melrivel.cad.model.CadExchange;
import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.recognition.SheetMetalReconstruction;
import com.melrivel.io.NativesLoader;
import com.melrivel.things.Assembly;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dirs.DataDirs;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;

import javax.swing.JDialog;

public class SheetMetalReconstructionDialog extends JDialog {
    private JFXPanel fxPanel;
    private Assembly assembly;

    @FXML
    private BorderPane editPartViewPane;
    private EditPartViewPaneController editPartViewPaneController;

    @FXML
    private BorderPane unknownComponentStageView;
    private UnknownComponentStageViewController unknownComponentViewController;

    private Scene editPartViewScene;
    private Scene unknownComponentViewScene;

    /**
     * Counted down exactly once, in the finally block of the FX task, so showDialog stops waiting
     * even when FXML loading throws.
     */
    private CountDownLatch initLatch = new CountDownLatch(1);
    public SheetMetalReconstructionDialog(Assembly assembly) {
        this.assembly = assembly;
    }

    public void showDialog() {
        setTitle("Sheet Metal Importer");
        fxPanel = new JFXPanel();
        add(fxPanel);

        setSize(950, 800);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLocationRelativeTo(null);
        DialogHelper.setDesignerWindowThumbNail(this);
        setModal(true);
        requestFocus();

        // Keeps the JavaFX runtime running after its last window closes, so the dialog can be
        // opened again in the same process.
        Platform.setImplicitExit(false);
        Platform.runLater(() -> {
            try {
                initFX(fxPanel);
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                initLatch.countDown();
            }
        });

        try {
            // Must be called from a thread other than the FX thread: from the FX thread the queued
            // task could never run and this would wait forever.
            initLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Because the dialog is modal, this call blocks until the dialog is disposed.
        setVisible(true);
    }

    private void initFX(JFXPanel fxPanel) throws IOException {
        FXMLLoader loader = new FXMLLoader(getClass().getResource("editPartViewPane.fxml"));
        editPartViewPane = loader.load();
        editPartViewPaneController = loader.getController();
        // Passing the panel and dialog lets the controller switch scenes, for example to the
        // unknown-component step.
        editPartViewPaneController.init(assembly, fxPanel, this);

        editPartViewScene = new Scene(editPartViewPane, 900, 750);
        fxPanel.setScene(editPartViewScene);
    }

    public Scene getEditPartViewScene() {
        return editPartViewScene;
    }

    /**
     * Loaded on the first call only; if loading throws, the field stays null, null is returned and
     * the next call tries again.
     */
    public Scene getUnknownComponentViewScene() {
        try {
            if(null == unknownComponentViewScene) {
                FXMLLoader loader = new FXMLLoader(getClass().getResource("unknownComponentStageView.fxml"));
                unknownComponentStageView = loader.load();
                unknownComponentViewController = loader.getController();
                unknownComponentViewController.init(assembly, fxPanel, this);

                unknownComponentViewScene = new Scene(unknownComponentStageView, 900, 800);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return unknownComponentViewScene;
    }

    public static void main(String[] args) {
        DataDirs.setOverrideDataDir(null);
        String rootDirectory;
        // When the executable directory ends in jdesigner\out, its parent is the root for data and
        // natives; otherwise the executable directory itself is.
        if (DataDirs.getExecutableDir().endsWith("jdesigner\\out")) {
            rootDirectory = DataDirs.getExecutableDir() + "/../";
        } else {
            rootDirectory = DataDirs.getExecutableDir() + "/";
        }
        // The data directory is overridden only when no main library directory is configured.
        if (DataDirs.getMainLibraryDir().isEmpty()) {
            DataDirs.setOverrideDataDir(rootDirectory);
        }

        NativesLoader.NATIVES_PATH_OVERRIDE = rootDirectory + "natives";

        // Relative path, so it is resolved against the working directory.
        CadShape shape = CadExchange.readStep(new File("./test/com/melrivel/cad/recognition/ushapeCutouts.step"));
        SheetMetalReconstruction instance = new SheetMetalReconstruction();
        instance.perform(shape);

        SheetMetalReconstructionDialog dlg = new SheetMetalReconstructionDialog(instance.getAssembly());
        dlg.showDialog();
    }
}
