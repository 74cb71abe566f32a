/*
 * Shows a modal Swing dialog that lists DXF layers in a table backed by LayersManagerTableModel,
 * with OK and Cancel buttons beneath it. The constructor builds the whole layout, so showDialog
 * only sets modality and makes the dialog visible. The PathType column is edited through a combo
 * box of all PathType values, and the color column through ColorRenderer and ColorEditor. The
 * window's close button is routed to the same handler as Cancel.
 */
package com.melrivel.io.dxf;

import com.melrivel.io.dxf.objects.DXFLayerEntry;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.dialogs.DialogHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

class LayersManagerDialog extends JDialog
{
    private final List<DXFLayerEntry> layers;

    public LayersManagerDialog(List<DXFLayerEntry> layers)
    {
        this.layers = layers;
        initContents();
        
    }

    private void initContents()
    {
        LayersManagerTableModel tableModel = new LayersManagerTableModel(layers);
        JTable layersManagerTable = new JTable(tableModel);
        layersManagerTable.setShowGrid(true);
        layersManagerTable.setGridColor(Color.BLACK);
        // The 800 by 400 viewport also sets the scroll pane's preferred size below, which pack
        // then uses to size the dialog.
        layersManagerTable.setPreferredScrollableViewportSize(new Dimension(800, 400));
        layersManagerTable.setFillsViewportHeight(true);

        // Set up the PathType combobox column
        JComboBox comboBox = new JComboBox(PathType.values());
        // Editors are attached by the model's column constants, which must match the order of the
        // model's columns array.
        TableColumn column = layersManagerTable.getColumnModel().getColumn(LayersManagerTableModel.PATHTYPE_COLUMN);
        column.setCellEditor(new DefaultCellEditor(comboBox));

        column = layersManagerTable.getColumnModel().getColumn(LayersManagerTableModel.COLOR_COLUMN);
        column.setCellRenderer(new ColorRenderer(false));
        column.setCellEditor(new ColorEditor());

        JScrollPane scrollPane = new JScrollPane(layersManagerTable);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setPreferredSize(layersManagerTable.getPreferredScrollableViewportSize());

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                onOk();
            }
        });
        buttonPanel.add(okButton);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                onCancel();
            }
        });
        buttonPanel.add(cancelButton);

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        getContentPane().add(scrollPane);
        getContentPane().add(buttonPanel);

        pack();

        // DO_NOTHING_ON_CLOSE stops Swing from hiding the window on its own, so closing goes only
        // through onCancel below.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                onCancel();
            }
        });

        DialogHelper.centerJDialog(this);
    }
    
    /**
     * Returns the indices 0 to n-1, one for each entry in DXFColors.penColors; three colors give
     * {0, 1, 2}.
     */
    private static Integer[] getIndexArray() {
        Object[] colors = DXFColors.penColors.values().toArray();
        Integer[] idxArray = new Integer[colors.length];
        for (int i = 0; i < colors.length; i++) {
            idxArray[i] = new Integer(i);
        }
        return idxArray;
    }
    
    public void showDialog()
    {
        // Modality is set before setVisible, so this call blocks until one of the handlers hides
        // the dialog.
        setModal(true);

        setVisible(true);

    }


    private void onOk()
    {
        // TODO: make it push values to the model
        setVisible(false);
    }

    private void onCancel()
    {
        // TODO: revert to old colors before hiding
        setVisible(false);
    }

}
