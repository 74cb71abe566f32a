/*
 * Adapts a list of DXFLayerEntry objects to a four-column JTable showing name, on/off status,
 * color text and path type. Each row is copied into the data array once, at construction. Later
 * edits are stored in that array and fire a cell update, and the layer entries themselves are not
 * written here.
 */
package com.melrivel.io.dxf;

import com.melrivel.io.dxf.objects.DXFEntity;
import com.melrivel.io.dxf.objects.DXFLayerEntry;

import java.util.List;

import javax.swing.table.AbstractTableModel;

class LayersManagerTableModel extends AbstractTableModel
{
    /**
     * LayersManagerDialog also uses these indices to attach its editors. They must match the
     * positions in columns, types and canEdit.
     */
    public static final int NAME_COLUMN = 0;
    public static final int STATUS_COLUMN = 1;
    public static final int COLOR_COLUMN = 2;
    public static final int PATHTYPE_COLUMN = 3;
    private final List<DXFLayerEntry> layers;
    private Object[][] data;
    private final String[] columns;
    private final Class[] types;
    private final boolean[] canEdit;

    public LayersManagerTableModel(List<DXFLayerEntry> layers)
    {
        this.layers = layers;
        columns = new String[]
        {
            "Name", "Status", "Color", "PathType"
        };
        // Giving the status column the Boolean type makes JTable show it as a check box. Only the
        // name column is read-only.
        types = new Class[]
        {
            String.class, Boolean.class, String.class, String.class
        };
        canEdit = new boolean[]
        {
            false, true, true, true
        };

        initData();
    }

    private void initData()
    {
        data = new Object[layers.size()][columns.length];
        for (int i = 0; i < layers.size(); i++)
        {
            DXFLayerEntry layer = layers.get(i);
            data[i][NAME_COLUMN] = layer.getEntryName();
            // Status is the inverse of isTurnedOff, so a layer that is on shows as checked.
            data[i][STATUS_COLUMN] = !layer.isTurnedOff();
            data[i][COLOR_COLUMN] = ComboBoxColor.getText(layer.getColor());
            data[i][PATHTYPE_COLUMN] = DXFEntity.convertToPathType(layer.getLineType());
        }
    }

    @Override
    public int getColumnCount()
    {
        return columns.length;
    }

    @Override
    public int getRowCount()
    {
        return layers.size();
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        return data[row][column];
    }

    @Override
    public void setValueAt(Object o, int row, int column)
    {
        data[row][column] = o;
        fireTableCellUpdated(row, column);
    }

    @Override
    public Class getColumnClass(int column)
    {
        return types[column];
    }

    @Override
    public String getColumnName(int i)
    {
        return columns[i];

    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        return canEdit[column];
    }
}
