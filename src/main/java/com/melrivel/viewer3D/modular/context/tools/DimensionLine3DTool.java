/*
 * Hosts the JavaFX dimension-line tree in a Swing JFXPanel so it can act as an editor tool. The
 * constructor schedules the FXML load on the JavaFX thread and blocks until that load finishes.
 * refreshTool and updateTool then forward refreshes to the controller on the JavaFX thread.
 */
package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.View3DManipulator;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.Font;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.layout.VBox;

import javax.swing.JComponent;

public class DimensionLine3DTool extends Editor3DTool {
    /**
     * Counted down once in initView's finally block, so the constructor also returns when loading
     * fails; constructing this tool on the JavaFX thread would block forever, because the queued
     * initView cannot run while await holds that thread.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    private final JFXPanel mainPanel;

    private VBox treePane;
    private Dimension3DToolController controller;


    public DimensionLine3DTool(View3DManipulator view3DManipulator) {
        super("Dimensioned3DTool", Tool.TOOL_TYPE.DIMENSION_3D_TOOL);
        // Creating a JFXPanel starts the JavaFX runtime, which the runLater call below needs.
        mainPanel = new JFXPanel();

        Platform.runLater(() -> initView(view3DManipulator));

        try {
            done.await();
        } catch (InterruptedException e) {
            // TODO fix exception handling
            e.printStackTrace();
        }
    }

    private void initView(View3DManipulator view3DManipulator) {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("3d-dimensioning-tree.fxml"));
            treePane = loader.load();
            controller = loader.getController();
            controller.init(view3DManipulator);
            Scene scene = new Scene(treePane);
            mainPanel.setScene(scene);
        } catch (IOException e) {
            // TODO fix exception handling
            e.printStackTrace();
        } finally {
            done.countDown();
        }
    }

    @Override
    public JComponent getComponent() {
        return mainPanel;
    }

    @Override
    public boolean isToolVisible(DesignerActionEvent evt) {
        // The tool is always reported visible, and the panel is made visible each time this is
        // asked.
        boolean visible = true;
        mainPanel.setVisible(visible);
        return visible;
    }


    @Override
    public void refreshTool() {
        super.refreshTool();
        // The refresh is posted to the JavaFX thread because the controller changes scene-graph
        // nodes.
        Platform.runLater(() -> controller.refreshView());
    }

    public Dimension3DToolController getController() {
        return controller;
    }

    @Override
    public void updateTool(DesignerActionEvent evt) {
        // The tree is refreshed before the base class handles the event.
        refreshTool();
        super.updateTool(evt);
    }


    @Override
    public void updateToolFont(Font font) {
        // The font is set on the Swing panel only once the tree has loaded; JavaFX nodes inside
        // the scene are not restyled here.
        if (null != treePane) {
            mainPanel.setFont(font);
        }
    }

}
