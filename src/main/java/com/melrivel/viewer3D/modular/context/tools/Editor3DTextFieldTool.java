/*
 * Panel for editing the text and font size of one selected object that supports editable text. Its
 * two text fields share this class as key and focus listener. Pressing Enter, or a permanent focus
 * loss, writes both fields to the selection and regenerates its geometry when it is a Thing3D. The
 * base class then records undo entries, runs the design-check handlers and repaints. updateTool
 * reads the selection back into the fields and sets the panel's visibility.
 */
package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.HasEditableText;
import com.melrivel.things.Selectable;
import com.melrivel.things.Thing3D;
import com.melrivel.things.components.GeometryComponent3D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Selection3DManipulator;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Editor3DTextFieldTool extends Editor3DSelectionEditTool implements KeyListener, FocusListener {

    /**
     * Holds the object's text; "0.00" is only the placeholder until updateTool fills it.
     */
    private JTextField fieldTxt;
    /**
     * Holds the font size as typed. It is parsed and rounded when applied.
     */
    private JTextField fontSizeField;

    /**
     * Listeners are attached only after both fields are created, because the add helpers assign
     * them.
     */
    public Editor3DTextFieldTool(final Selection3DManipulator selectionEditor) {
        super(selectionEditor, "TextEditTool", Tool.TOOL_TYPE.TEXT_EDIT_CONTEXT);
        getComponent().setLayout(new BoxLayout(getComponent(), BoxLayout.Y_AXIS));
        addTextField();
        addFontField();
        fieldTxt.addKeyListener(this);
        fieldTxt.addFocusListener(this);
        fontSizeField.addKeyListener(this);
        fontSizeField.addFocusListener(this);

    }

    private void addTextField() {
        final JPanel textPanel = new JPanel();
        textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.X_AXIS));
        fieldTxt = new JTextField("0.00");
        fieldTxt.setHorizontalAlignment(SwingConstants.LEFT);
        getComponent().setToolTipText("Set Text for this item");
        fieldTxt.setToolTipText("Set Text for this item");
        textPanel.add(new JLabel("Text: "));
        textPanel.add(fieldTxt);
        getComponent().add(textPanel);
    }

    private void addFontField() {
        final JPanel fontPanel = new JPanel();
        fontPanel.setLayout(new BoxLayout(fontPanel, BoxLayout.X_AXIS));
        fontSizeField = new JTextField("0");
        fontSizeField.setHorizontalAlignment(SwingConstants.LEFT);
        // This replaces the panel tooltip set in addTextField, so the panel shows the font
        // tooltip.
        getComponent().setToolTipText("Set test font size for this item");
        fontSizeField.setToolTipText("Set test font size for this item");
        fontPanel.add(new JLabel("Font: "));
        fontPanel.add(fontSizeField);
        getComponent().add(fontPanel);
    }

    @Override
    public void keyTyped(final KeyEvent e) {
    }

    /**
     * Enter applies both fields. updateTool(null) then reloads them from the object; null is
     * accepted here because this class's isToolVisible ignores its argument.
     */
    @Override
    public void keyPressed(final KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            this.updateSelection();
            this.updateTool(null);
        }
    }

    @Override
    public void keyReleased(final KeyEvent e) {
    }

    @Override
    public void focusGained(final FocusEvent e) {
    }

    /**
     * Temporary losses such as switching windows are ignored. Moving focus between the two fields
     * counts as permanent, so it applies the edit.
     */
    @Override
    public void focusLost(final FocusEvent e) {
        if (!e.isTemporary()) {
            this.updateSelection();
        }
    }

    /**
     * The edit is already applied in updateSelection before the base class calls this, so no
     * further checks are reported.
     */
    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        final DesignCheckResults designCheckResults = new DesignCheckResults();
        return designCheckResults;
    }

    /**
     * The parent's visibility rule is not consulted; only the selection decides.
     */
    @Override
    public boolean isToolVisible(final DesignerActionEvent evt) {
        return this.canUseOnSelection();
    }
    /**
     * One object must be selected, and some entry of getAllSelections must both have editable text
     * and pass checkIfUserEditable.
     */
    @Override
    public boolean canUseOnSelection() {
        boolean canUse = false;
        if (selectionEditor.getSelectionManager().has1Selected()) {
            for (Selectable t : selectionEditor.getSelectionManager().getAllSelections()) {
                if (((t instanceof HasEditableText)
                        && selectionEditor.checkIfUserEditable(t))) {
                    canUse = true;
                    break;
                }

            }
        }
        return canUse;
    }

    @Override
    public void updateSelection() {
        if (selectionEditor.getSelectionManager().has1Selected()) {
            // Only the first entry of getAllSelections is edited.
            final Selectable selection = selectionEditor.getSelectionManager().getAllSelections().get(0);
            if ((null != selection)
                    && selectionEditor.checkIfUserEditable(selection)
                    && (selection instanceof HasEditableText)) {

                ((HasEditableText) selection).setText(fieldTxt.getText());
                // The font size is set after the text. A bad size leaves the new text applied.
                setFontSizeFromField(selection);
                if (selection instanceof Thing3D) {
                    ((Thing3D) selection).getGeometryComponent().ifPresent(GeometryComponent3D::doRegen);
                }
            }
        }
        // Runs even when nothing was edited, so undo entries, handlers and repaint still occur.
        super.updateSelection();
    }

    /**
     * The typed value is rounded to a whole number, for example "12.6" to 13.0 or "12.4" to 12.0.
     * Unparsable text such as "abc" is ignored and the size stays unchanged.
     */
    private void setFontSizeFromField(Selectable selection) {
        try {
            ((HasEditableText) selection).setFontSize(Double.valueOf(Math.round(Double.parseDouble(fontSizeField.getText()))));
        } catch (NumberFormatException nfe) {

        }
    }

    @Override
    public void updateTool(final DesignerActionEvent evt) {
        // The text field is cleared first, so it stays empty when there is no editable selection.
        // The font field keeps its previous value in that case.
        fieldTxt.setText("");
        this.getComponent().setVisible(this.isToolVisible(evt));
        if (selectionEditor.getSelectionManager().has1Selected()) {
            final Selectable selection = selectionEditor.getSelectionManager().getAllSelections().get(0);

            if ((null != selection)
                    && (selection instanceof HasEditableText)) {
                fieldTxt.setText(((HasEditableText) selection).getText());
                // The size is shown through Double.toString, so 13 appears as "13.0".
                fontSizeField.setText(Double.toString(((HasEditableText) selection).getFontSize().getVal().doubleValue()));
            }
        }
    }

    @Override
    public void updateToolNewMode(final ModeChangeActionEvent evt) {
        this.updateTool(evt);
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
    }
}
