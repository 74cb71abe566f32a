/*
 * Lets the user retype the tick labels of a selected circular gauge in one modal dialog. onButton
 * takes the gauge from the selection and builds one text field per label from createLabels, each
 * prefilled with that label's current text. The fields are shown in an OK/Cancel dialog. On OK,
 * setLabelTexts copies each field into the label at the same index and the editor repaints.
 * Cancel, or closing the dialog, changes nothing.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.CircularGauge;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Button shown while one circular gauge is selected: it asks for the text of each tick label, one
 * field a tick, and on OK writes the texts back to the gauge's labels.
 */
public class EditLabelsTool extends ContextButtonTool {

    public EditLabelsTool(Editor editor, boolean autoUpdate) {
        super("Edit Labels", editor, autoUpdate);
        this.getComponent().setToolTipText("Edit the tick labels of the gauge");
    }

    private CircularGauge getGauge() {
        Thing2D t = getSelectionManager().getSelectedThing();
        return (t instanceof CircularGauge) ? (CircularGauge) t : null;
    }

    @Override
    public void onButton() {
        CircularGauge gauge = getGauge();
        if (gauge == null) {
            return;
        }
        List<Text2D> labels = gauge.createLabels();
        // Zero rows lets the grid grow by one row per tick; the two columns hold the tick name and
        // its field, 5 pixels apart.
        JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
        List<JTextField> fields = new ArrayList<>();
        for (int i = 0; i < labels.size(); i++) {
            JTextField field = new JTextField(labels.get(i).getText(), 10);
            fields.add(field);
            // Ticks are numbered from 1 for the user, so index 0 shows as Tick 1.
            panel.add(new JLabel("Tick " + (i + 1)));
            panel.add(field);
        }
        int answer = JOptionPane.showConfirmDialog(editor.getParentAWTWindow(), panel, "Edit Labels", JOptionPane.OK_CANCEL_OPTION);
        if (answer == JOptionPane.OK_OPTION) {
            setLabelTexts(labels, fields);
            editor.repaint();
        }
    }

    /**
     * Pairs labels and fields by index, so fields must have at least as many entries as labels; an
     * empty label list changes nothing.
     */
    static void setLabelTexts(List<Text2D> labels, List<JTextField> fields) {
        for (int i = 0; i < labels.size(); i++) {
            labels.get(i).setText(fields.get(i).getText());
        }
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(getSelectionManager().has1SelectedThing2D() && getGauge() != null);
    }
}
