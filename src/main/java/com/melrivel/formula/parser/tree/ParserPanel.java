/*
 * Lays out the parameters of one parser as rows of label, formula field and Delete button,
 * followed by Add and Apply buttons, in a vertical panel that scrolls. setParser caches the
 * parser's parameter set, and refreshPanel rebuilds the rows from that cached set, so a new parser
 * shows only after both are called in that order. Every row, field and button carries a name, and
 * getComponent finds components by that name and their class.
 */
package com.melrivel.formula.parser.tree;

import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.gui.CustomButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * One row a parameter of the selected parser: its name, its formula and a delete button, all named
 * by the parameter's label, with the add and apply buttons under them.
 */
public class ParserPanel extends JPanel {

    public Parser parser;
    public ParameterSet parserLastParameterSet;
    public final JPanel mainPanel = new JPanel();

    public ParserPanel(Parser parser) {
        super(new BorderLayout());
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        add(new JScrollPane(mainPanel), BorderLayout.CENTER);
        // Must come before refreshPanel, which reads parserLastParameterSet and would fail while
        // it is still null.
        setParser(parser);
        refreshPanel();
    }

    public final void setParser(Parser parser) {
        this.parser = parser;
        this.parserLastParameterSet = parser.getParameterSet();
    }

    public final void refreshPanel() {
        // Clearing first lets refreshPanel run again without stacking a second copy of the rows.
        mainPanel.removeAll();
        parserLastParameterSet.getParameters().forEach(param -> {
            JPanel row = new JPanel(new GridLayout(1, 3, 5, 5));
            row.setName(param.getLabel());
            row.add(new JLabel(param.getLabel()));
            JTextField value = new JTextField(param.getFormula());
            // The row, the field and the Delete button all share the label as their name, so only
            // the class passed to getComponent tells them apart: getComponent(label,
            // JTextField.class) gives the formula field.
            value.setName(param.getLabel());
            row.add(value);
            CustomButton delete = new CustomButton();
            delete.setText("Delete");
            delete.setName(param.getLabel());
            row.add(delete);
            mainPanel.add(row);
        });
        JPanel buttons = new JPanel();
        JButton add = new JButton("Add");
        add.setName("addBtn");
        JButton apply = new JButton("Apply");
        apply.setName("applyChanges");
        buttons.add(add);
        buttons.add(apply);
        mainPanel.add(buttons);
        // Needed after removeAll and add, or the changed children may not be laid out and drawn
        // again.
        mainPanel.revalidate();
        mainPanel.repaint();
    }

    /**
     * The first component under the panel with this name and of this class, or null.
     */
    public <T extends Component> T getComponent(String name, Class<T> type) {
        return AWTUtils.getAllComponents(mainPanel, type).stream()
                .filter(c -> name.equals(c.getName()))
                .findFirst()
                .orElse(null);
    }
}
