/*
 * A side-panel tool for editing one selected DimensionLine3D that the user is allowed to edit: its
 * prefix, its postfix and whether its arrows are inverted. updateTool copies the line's values
 * into two text fields and a checkbox. updateSelection writes the widget values back to the line,
 * regenerates its geometry and then hands off to the superclass. Values are written when Enter is
 * pressed in a widget (which also reloads the widgets from the line) or when a widget loses focus
 * permanently, so typing alone changes nothing on the line. canUseOnSelection decides whether the
 * panel is shown.
 */
package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.Selectable;
import com.melrivel.things.annotation.DimensionLine3D;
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
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class DimensionLineTool extends Editor3DSelectionEditTool implements KeyListener, FocusListener {


    /**
     * These three widgets hold the values shown for the selected line; updateTool fills them and
     * updateSelection reads them.
     */
    private JTextField prefixField;
    private JTextField postfixField;
    private JCheckBox invertArrowsBox;

    public DimensionLineTool(Selection3DManipulator selectionEditor) {
        super(selectionEditor, "DimensionTool", Tool.TOOL_TYPE.DIMENSION_TOOL);

        // A vertical BoxLayout stacks the prefix row, the postfix row and the checkbox in the
        // order the add methods below are called.
        getComponent().setLayout(new BoxLayout(getComponent(), BoxLayout.Y_AXIS));

        addPrefixField();
        addPostfixField();
        addInvertArrowsBox();

        // One listener serves all three widgets, so Enter or a permanent focus loss in any of them
        // writes all three values to the line at once.
        prefixField.addKeyListener(this);
        prefixField.addFocusListener(this);
        postfixField.addKeyListener(this);
        postfixField.addFocusListener(this);
        invertArrowsBox.addKeyListener(this);
        invertArrowsBox.addFocusListener(this);
    }

    public JTextField getPrefixField() {
        return prefixField;
    }

    public JTextField getPostfixField() {
        return postfixField;
    }

    public JCheckBox getInvertArrowsBox() {
        return invertArrowsBox;
    }

    private void addPrefixField() {
        JPanel textPanel = new JPanel();
        textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.X_AXIS));
        prefixField = new JTextField("");//prefix should always be blank in the text field, where it only contains the added prefix text
        prefixField.setHorizontalAlignment(SwingConstants.LEFT);
        prefixField.setToolTipText("Set prefix for dimension line");
        textPanel.add(new JLabel("Prefix: "));
        textPanel.add(prefixField);

        getComponent().add(textPanel);
    }

    private void addPostfixField() {
        JPanel postfixPanel = new JPanel();
        postfixPanel.setLayout(new BoxLayout(postfixPanel, BoxLayout.X_AXIS));
        postfixField = new JTextField("");//postfix should always be blank in the text field, where it only contains the added postfix text
        postfixField.setHorizontalAlignment(SwingConstants.LEFT);
        postfixField.setToolTipText("Set postfix for dimension line");
        postfixPanel.add(new JLabel("Postfix: "));
        postfixPanel.add(postfixField);

        getComponent().add(postfixPanel);
    }

    private void addInvertArrowsBox() {
        invertArrowsBox = new JCheckBox("Invert Arrows");
        invertArrowsBox.setHorizontalAlignment(SwingConstants.LEFT);
        invertArrowsBox.setToolTipText("Flip arrows of selected dimension line");
        getComponent().add(invertArrowsBox);
    }

    @Override
    public void keyTyped(KeyEvent e) {

    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Only Enter commits; updateTool(null) then reloads the widgets from the line so they show
        // what it now stores.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            updateSelection();
            updateTool(null);
        }
    }


    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void focusGained(FocusEvent e) {
    }


    @Override
    public void focusLost(FocusEvent e) {
        // A temporary focus loss, such as focus moving to another window, is ignored; a permanent
        // move to another component writes the values.
        if (!e.isTemporary()) {
            updateSelection();
        }
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        // Always returns an empty result, so this tool adds no design-check entries.
        DesignCheckResults designCheckResults = new DesignCheckResults();

        return designCheckResults;
    }

    /**
     * Visible only when the selection can be edited by this tool.
     *
     * @param evt - the action event
     * @return whether this should be visible
     */
    @Override
    public boolean isToolVisible(DesignerActionEvent evt) {
        return canUseOnSelection();
    }

    @Override
    public boolean canUseOnSelection() {
        boolean canUse = false;
        // Exactly one item must be selected, so the loop only tests that item; for example, a
        // single dimension line the user may not edit gives false and the panel is hidden.
        if (selectionEditor.getSelectionManager().has1Selected()) {
            for (Object o : selectionEditor.getSelectionManager().getAllSelections()) {
                Selectable t = (Selectable) o;
                if (t instanceof DimensionLine3D && selectionEditor.checkIfUserEditable(t)) {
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
            // Index 0 is the only item because has1Selected passed.
            Selectable selection = selectionEditor.getSelectionManager().getAllSelections().get(0);

            if (selection != null) {
                if (selectionEditor.checkIfUserEditable(selection)) {
                    // All three widget values are written, then the line's geometry is regenerated
                    // if it has a geometry component, so the new text and arrow direction get
                    // redrawn.
                    if (selection instanceof DimensionLine3D) {
                        ((DimensionLine3D) selection).setPrefix(prefixField.getText());
                        ((DimensionLine3D) selection).setPostfix(postfixField.getText());
                        ((DimensionLine3D) selection).setInvertArrows(invertArrowsBox.isSelected());
                        ((DimensionLine3D) selection).getGeometryComponent().ifPresent(GeometryComponent3D::doRegen);
                    }
                }
            }
        }
        // The superclass update runs in every case, including when nothing was written because
        // there is not exactly one selection.
        super.updateSelection();
    }

    @Override
    public void updateTool(DesignerActionEvent evt) {
        // Only the prefix is cleared here; the postfix and checkbox keep their last values until a
        // DimensionLine3D is loaded below.
        prefixField.setText("");
        // Visibility comes from canUseOnSelection and ignores evt, so the null event passed from
        // keyPressed is accepted.
        getComponent().setVisible(isToolVisible(evt));

        if (selectionEditor.getSelectionManager().has1Selected()) {
            Selectable selection = selectionEditor.getSelectionManager().getAllSelections().get(0);
            // This check does not test whether the user may edit the line, so its values are
            // loaded even when the panel stays hidden.
            if (selection instanceof DimensionLine3D) {
                prefixField.setText(((DimensionLine3D) selection).getPrefix());
                postfixField.setText(((DimensionLine3D) selection).getPostfix());
                invertArrowsBox.setSelected(((DimensionLine3D) selection).isInvertArrows());
            }
        }
    }

    @Override
    public void updateToolNewMode(ModeChangeActionEvent evt) {
        // A mode change simply reloads the widgets and visibility.
        updateTool(evt);
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        // Edits made through this tool are recorded as MODIFIED undo entries.
        return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
    }

}
