/*
 * Shows four developer drawing options as check boxes and saves them back to Config. initialize
 * sets each box from a Config getter, and three of them also get tooltips. acceptInfo, called by
 * the main controller on finish, writes every box's selection through a matching setter.
 */
package com.melrivel.viewer.javafxpreferencedialog;

import com.melrivel.config.Config;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Tooltip;

public class ProgramAdminController implements Initializable {

    @FXML public CheckBox drawFacePtsCheckBox;
    @FXML public CheckBox drawLocalAxisCheckBox;
    @FXML public CheckBox drawFps3dEditorCheckBox;
    @FXML public CheckBox draw3dFrustumsCheckBox;

    /**
     * Package-private, so only code in this package, such as the main controller's save step, can
     * trigger it. All four settings are written unconditionally.
     */
    void acceptInfo() {
        Config.Instance().setShowFrustums(draw3dFrustumsCheckBox.isSelected());
        Config.Instance().setShowFPS(drawFps3dEditorCheckBox.isSelected());
        Config.Instance().setDrawLocalAxis(drawLocalAxisCheckBox.isSelected());
        Config.Instance().setDrawImportantPoints(drawFacePtsCheckBox.isSelected());
    }

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        initializeDrawFacePtsCheckBox();
        initializeDrawLocalAxisCheckBox();
        initializeDrawFps3dEditor();
        initializeDraw3dFrustums();
    }

    /**
     * Unlike the other three boxes, this one gets no tooltip.
     */
    private void initializeDraw3dFrustums() {
        draw3dFrustumsCheckBox.setSelected(Config.Instance().isShowFrustums());
    }

    private void initializeDrawFps3dEditor() {
        // Reads the editor frame-rate flag, while acceptInfo stores this box through setShowFPS.
        drawFps3dEditorCheckBox.setSelected(Config.Instance().isShowEditor3DFPS());
        drawFps3dEditorCheckBox.setTooltip(new Tooltip("Draws the FPS of the Editor3D"));
    }

    private void initializeDrawLocalAxisCheckBox() {
        drawLocalAxisCheckBox.setSelected(Config.Instance().isDrawLocalAxis());
        drawLocalAxisCheckBox.setTooltip(new Tooltip("Whenever Attachment2D is being drawn, draw local coordinate axis"));
    }

    private void initializeDrawFacePtsCheckBox() {
        drawFacePtsCheckBox.setSelected(Config.Instance().isDrawImportantPoints());
        drawFacePtsCheckBox.setTooltip(new Tooltip("Whenever face outline is being drawn, draw important points"));
    }
}
