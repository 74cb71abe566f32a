/*
 * Assembles the JavaFX viewing pane: an AnchorPane holding a depth-buffered SubScene with the
 * model group and camera, a Viewer2D overlay on top, and a ViewerController that is reset whenever
 * the pane is resized. The sub-scene tracks the pane's size, and the model group's origin stays at
 * the pane centre. getSwingComponent embeds the pane in a Swing JFXPanel, and main shows a sample
 * bracket that way.
 */
package com.melrivel.designer.client.viewer;

import com.melrivel.config.Config;
import com.melrivel.io.NativesLoader;
import com.melrivel.things.Assembly;
import com.melrivel.things.DesignerColor;
import com.melrivel.utils.TemplateBuilder;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer2D.ColorSwingInterop;
import com.sun.javafx.application.PlatformImpl;

import java.awt.Dimension;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.Insets;
import javafx.scene.Camera;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.SceneAntialiasing;
import javafx.scene.SubScene;
import javafx.scene.effect.Light;
import javafx.scene.effect.Lighting;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Pane;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class Viewer {

    public static final String MODEL_VIEW_ID = "MODEL_VIEW_ID";
    public static final String VIEWER_ID = "VIEWER";

    private Pane viewPane;
    private SubScene subScene;
    private Group viewModel;
    private Camera camera;
    private Viewer2D viewer2D;
    private ViewerController controller;

    // For Swing
    private JFXPanel panel;

    public Viewer() {
        init();
    }

    private void init() {
        Config.Instance().setMaxSilkscreenResolution(32768);
        viewer2D = new Viewer2D(this);
        viewPane = new AnchorPane();
        viewModel = new Group();
        viewModel.setId(MODEL_VIEW_ID);

        // The 1000 by 500 size only holds until the bindings below take over from the pane. The
        // true flag requests a depth buffer, so nearer faces hide farther ones.
        subScene = new SubScene(viewModel, 1000.0, 500.0, true, SceneAntialiasing.BALANCED);
        subScene.widthProperty().bind(viewPane.widthProperty());
        subScene.heightProperty().bind(viewPane.heightProperty());

        // Binding layout to half the pane size puts the group's origin at the pane centre, so
        // resizing keeps the model centred.
        viewModel.layoutXProperty().bind(viewPane.widthProperty().divide(2));
        viewModel.layoutYProperty().bind(viewPane.heightProperty().divide(2));

        camera = new PerspectiveCamera(false);
        subScene.setCamera(camera);
        camera.setEffect(new Lighting(new Light.Point()));
        // The camera is a child of the model group, so the group's layout offset applies to it as
        // well.
        viewModel.getChildren().add(camera);

        setBackground();

        viewPane.getChildren().add(subScene);
        // The 2D layer lies over the 3D view.
        viewPane.getChildren().add(viewer2D);

        controller = new ViewerController(this, viewer2D);

        // listen to sizing changes
        viewPane.widthProperty().addListener((obs, oldVal, newVal) -> controller.resetView());
        viewPane.heightProperty().addListener((obs, oldVal, newVal) -> controller.resetView());
    }

    void setBackground() {
        // Builds a vertical gradient from the configured background colour at the top to a
        // brighter shade at the bottom. Proportional coordinates (0,0) to (0,1) make it span the
        // pane's height at any size.
        DesignerColor backgroundColor = ColorSwingInterop.convert(Config.Instance().getBackgroundColor());
        Stop[] stops = new Stop[] { new Stop(0, ColorSwingInterop.convertFx(backgroundColor)),
                new Stop(1, ColorSwingInterop.convertFx(backgroundColor.brighter())) };
        viewPane.setBackground(new Background( new BackgroundFill( new LinearGradient(0,0,0,1, true, CycleMethod.NO_CYCLE, stops), new CornerRadii(0), new Insets(0))));
    }

    public void bindSizeToParent(Pane pane) {
        viewPane.prefWidthProperty().bind(pane.widthProperty());
        viewPane.prefHeightProperty().bind(pane.heightProperty());
    }

    public Pane pane() {
        return viewPane;
    }

    public Camera camera() {
        return camera;
    }

    public Group viewModel() {
        return viewModel;
    }

    public SubScene subScene() {
        return subScene;
    }

    public ViewerController controller() {
        return controller;
    }

    /**
     * The panel is created once and cached. Its scene must be set on the JavaFX thread, so the
     * caller blocks on a latch until that runs; called on the JavaFX thread itself, it would wait
     * forever. If interrupted, the panel may be returned before its scene is set.
     */
    public JFXPanel getSwingComponent() {
        if (null != panel) {
            return panel;
        }
        panel = new JFXPanel();
        CountDownLatch latch = new CountDownLatch(1);
        Platform.runLater(() -> {
            Scene scene = new Scene(pane(), 700, 300);
            panel.setScene(scene);
            latch.countDown();
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return panel;
    }

    /**
     * Standalone demo: starts JavaFX, sets the data and native-library paths, then shows a
     * U-bracket in a Swing dialog.
     */
    public static void main(String args[]) {
        PlatformImpl.startup(() -> {

            // Any earlier override is cleared before the main library directory is checked below.
            DataDirs.setOverrideDataDir(null);
            String rootDirectory;
            // When running from the build output folder the project root is one level up;
            // otherwise it is the executable directory.
            if (DataDirs.getExecutableDir().endsWith("jdesigner\\out")) {
                rootDirectory = DataDirs.getExecutableDir()+"/../";
            }
            else {
                rootDirectory = DataDirs.getExecutableDir()+"/";
            }
            if (DataDirs.getMainLibraryDir().isEmpty()) {
                DataDirs.setOverrideDataDir(rootDirectory);
            }
            Config.Instance().setSilkscreenDisplayQuality(100);

            NativesLoader.NATIVES_PATH_OVERRIDE = rootDirectory + "natives";

            Assembly assembly = TemplateBuilder.buildUBracket(0.3, 0.5, 0.1);

            Viewer viewer = new Viewer();
            viewer.controller().setThingToView(assembly);

            // The dialog is built on the Swing thread. getSwingComponent waits there until the
            // JavaFX thread, which is free once this startup task ends, has set the scene.
            SwingUtilities.invokeLater(() -> {
                JDialog dialog = new JDialog();
                dialog.setContentPane(viewer.getSwingComponent());
                dialog.setPreferredSize(new Dimension(1000, 800));
                dialog.pack();
                dialog.setVisible(true);
            });
        });
    }

}
