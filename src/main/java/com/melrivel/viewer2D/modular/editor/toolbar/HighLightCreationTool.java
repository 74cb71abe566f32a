/*
 * Provides a toolbar combo box for choosing the highlight state used when creating highlights, and
 * passes each choice to a consumer. The box starts with an operator-view state and a
 * sticks-outside state, and either setCreationStates overload can replace them. The item listener
 * forwards the current selection to the consumer registered through setStateChangedConsumer;
 * changes made before one is registered are dropped. The inner renderer draws each state as a
 * centred label showing its toString text.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.modular.decorations.AbstractHighLightState;
import com.melrivel.viewer2D.modular.decorations.OperatorViewHighLightState;
import com.melrivel.viewer2D.modular.decorations.SticksOutSideHighLightState;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class HighLightCreationTool extends Editor2DPanelTool {
    private final JComboBox highLightCreationBox = new JComboBox();
    private Consumer<AbstractHighLightState> stateChangedConsumer;

    public HighLightCreationTool() {
        super("HighLightCreationTool", Tool.TOOL_TYPE.HIGHLIGHT_CREATION_TOOL);
        // These items are added before initComboBox attaches the listener, so the automatic
        // selection of the first item notifies nobody.
        highLightCreationBox.addItem(new OperatorViewHighLightState());
        highLightCreationBox.addItem(new SticksOutSideHighLightState());
        initComboBox();
        initTool();
        AWTUtils.changeFont(mainPanel, 18);
    }

    private void initComboBox() {
        highLightCreationBox.addItemListener(this::onHighLightStateChanged);
        highLightCreationBox.setRenderer(new HighLightCreationStateComboBoxRenderer());
        highLightCreationBox.setFont(FontFamilies.getDefaultUIFont());
        highLightCreationBox.setEditable(false);
        highLightCreationBox.getEditor().getEditorComponent().setBackground(Color.WHITE);
    }

    private void initTool() {
        getComponent().setOpaque(false);
        // A fully transparent colour plus setOpaque(false) lets the parent toolbar show through
        // around the combo box.
        getComponent().setBackground(new Color(0, 0, 0, 0));
        getComponent().setBorder(new EmptyBorder(0, 0, 0, 5));
        getComponent().add(highLightCreationBox);
    }

    private void onHighLightStateChanged(ItemEvent e) {
        // The event type is not checked. A change of selection fires a deselect and then a select
        // event, and each one passes the current selection to the consumer.
        if (null != stateChangedConsumer) {
            // While removeAllItems empties the box, the selection can be null, so no state is
            // passed on then.
            if (null != highLightCreationBox.getSelectedItem()) {
                stateChangedConsumer.accept((AbstractHighLightState) highLightCreationBox.getSelectedItem());
            }
        }
    }

    /**
     * The chosen state goes to the consumer; no selected object is changed.
     */
    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        return new DesignCheckResults();
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

    @Override
    public void checkVisible() {
    }

    public void setStateChangedConsumer(Consumer<AbstractHighLightState> stateChangedConsumer) {
        this.stateChangedConsumer = stateChangedConsumer;
    }

    public void setCreationStates(AbstractHighLightState... states) {
        // After clearing, the first state added becomes selected, which notifies any registered
        // consumer. An empty argument leaves the box empty with nothing selected.
        highLightCreationBox.removeAllItems();
        Arrays.stream(states).forEach(highLightCreationBox::addItem);
    }

    public void setCreationStates(List<AbstractHighLightState> states) {
        highLightCreationBox.removeAllItems();
        states.forEach(highLightCreationBox::addItem);
    }

    class HighLightCreationStateComboBoxRenderer extends BasicComboBoxRenderer {
        public HighLightCreationStateComboBoxRenderer() {
            setHorizontalAlignment(SwingConstants.CENTER);
            setBackground(Color.white);
        }

        @Override
        public Component getListCellRendererComponent(JList list,
                                                      Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus) {
            // Values that are not highlight states, such as null from an empty box, get the
            // default rendering.
            if (!(value instanceof AbstractHighLightState)) {
                return (super.getListCellRendererComponent(list, value,
                        index, isSelected, cellHasFocus));
            }
            AbstractHighLightState highLightState = (AbstractHighLightState)value;
            // A new label is built on each call and the selection and focus flags are not applied
            // to it, so every row has the same look.
            JLabel sl = new JLabel(highLightState.toString());
            sl.setFont(FontFamilies.getDefaultUIFont());
            AWTUtils.changeFont(sl, 18);
            return sl;
        }
    }
}
