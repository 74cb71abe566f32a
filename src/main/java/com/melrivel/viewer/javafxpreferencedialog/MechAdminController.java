/*
 * Keeps one check box in sync with Config's ask-about-revision-on-import flag. initialize shows
 * the stored value with a tooltip, and acceptInfo writes the box's current state back when the
 * main controller saves.
 */
package com.melrivel.viewer.javafxpreferencedialog;

import com.melrivel.config.Config;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Tooltip;

public class MechAdminController implements Initializable {

    @FXML public CheckBox promptRevChangesCheckBox;

    /**
     * Called from the main controller's saving thread; it overwrites the stored flag even if the
     * box was not touched.
     */
    public void acceptInfo() {
        Config.Instance().setAskAboutRevisionOnImport(promptRevChangesCheckBox.isSelected());
    }

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        initializePromptRevChangesCheckBox();
    }

    private void initializePromptRevChangesCheckBox() {
        promptRevChangesCheckBox.setSelected(Config.Instance().isAskAboutRevisionOnImport());
        promptRevChangesCheckBox.setTooltip(new Tooltip("For each part that has a revision change, ask about whether to do the mod"));
    }
}
