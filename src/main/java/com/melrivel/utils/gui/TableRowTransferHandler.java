/*
 * Enables drag-and-drop row reordering inside a JTable. On drag, the selected row index is wrapped
 * in a DataHandler under a private Integer flavor. On drop, the index is read back and passed to
 * the table model's reorder method, which must be a ReorderableTableModel. Components implementing
 * HasTransferables provide their own transferable and import decision, but importData only ever
 * imports into a JTable. The cursor is changed while dragging to show whether a drop is allowed.
 */
package com.melrivel.utils.gui;

import com.melrivel.logger.Logger;
import com.melrivel.workstations.gui.ReorderableTableModel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragSource;
import java.io.IOException;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataHandler;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

public class TableRowTransferHandler extends TransferHandler {
    /**
     * Declared with Integer.class, so getTransferData with this flavor yields an Integer row
     * index.
     */
    private final DataFlavor localObjectFlavor = new ActivationDataFlavor(Integer.class, "Integer Row Index");

    @Override
    protected Transferable createTransferable(JComponent c) {
        if (c instanceof HasTransferables) {
            return ((HasTransferables) c).createDataHandler().getDataHandler();
        } else if (c instanceof JTable) {
            JTable table = (JTable) c;
            // With no selection, getSelectedRow gives -1; that value is carried through the
            // transfer and the drop is refused when it is read back.
            return new DataHandler(table.getSelectedRow(), this.localObjectFlavor.getMimeType());
        } else {
            return null;
        }
    }

    @Override
    public boolean canImport(TransferHandler.TransferSupport info) {
        boolean canImport = false;
        Component c = info.getComponent();
        if (c instanceof HasTransferables) {
            canImport = ((HasTransferables) c).canImport(info);
        } else if (c instanceof JTable) {
            // Accepts only real drops, not clipboard pastes, and only payloads in the row-index
            // flavor.
            canImport = info.isDrop() && info.isDataFlavorSupported(this.localObjectFlavor);
        }

        c.setCursor(canImport ? DragSource.DefaultMoveDrop : DragSource.DefaultMoveNoDrop);
        return canImport;
    }

    @Override
    public int getSourceActions(JComponent c) {
        return TransferHandler.COPY_OR_MOVE;
    }

    @Override
    public boolean importData(TransferHandler.TransferSupport info) {
        Component target = info.getComponent();
        boolean rval;
        // Only a JTable target is imported; any other component returns false, even if its own
        // canImport accepted the drop.
        if (target instanceof JTable) {
            rval = this.importNonHasTransferablesTableData(target, info);
        } else {
            rval = false;
        }

        return rval;
    }

    /**
     * Assumes the transfer is a drop on a JTable whose model is a ReorderableTableModel; otherwise
     * the casts throw.
     */
    private boolean importNonHasTransferablesTableData(Component target, TransferHandler.TransferSupport info) {
        JTable table = (JTable) target;
        JTable.DropLocation dl = (JTable.DropLocation) info.getDropLocation();
        int index = dl.getRow();
        int max = table.getModel().getRowCount();
        // A row of -1 or past the end means "append", so the index becomes the row count.
        if (index < 0 || index > max) {
            index = max;
        }

        target.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        try {
            Transferable transferable = info.getTransferable();
            if (null == transferable) {
                return false;
            } else {
                Integer rowFrom = (Integer) transferable.getTransferData(this.localObjectFlavor);
                // Adjusts for the row being removed before it is reinserted. Example: with 5 rows,
                // dragging row 1 onto drop row 4 gives index 3, and reorder(1, 3) places it just
                // before the former row 4. Dragging row 3 onto row 0 leaves the index at 0.
                if (index > rowFrom) {
                    --index;
                }

                if (rowFrom != -1 && rowFrom != index) {
                    ((ReorderableTableModel) table.getModel()).reorder(rowFrom, index);
                    // Keeps the new selection on an existing row rather than one past the last
                    // row.
                    if (index == max) {
                        --index;
                    }

                    table.getSelectionModel().setSelectionInterval(index, index);
                    return true;
                } else {
                    return false;
                }
            }
        } catch (UnsupportedFlavorException | IOException e) {
            // Transfer failures are logged and reported as a failed import instead of being
            // thrown.
            Logger.getInstance().addEntry("error", e.getMessage());
            return false;
        }
    }

    @Override
    protected void exportDone(JComponent c, Transferable t, int act) {
        // Restores the default cursor on the drag source once a move finishes or the drag is
        // cancelled.
        if (act == TransferHandler.MOVE || act == TransferHandler.NONE) {
            c.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

    }
}
