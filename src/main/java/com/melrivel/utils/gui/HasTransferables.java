package com.melrivel.utils.gui;

import javax.activation.DataHandler;
import javax.swing.TransferHandler;

/**
 * A component that hands TableRowTransferHandler its own drag data and decides its own drops.
 */
public interface HasTransferables {

    /** The data of one drag. */
    interface TransferData {
        DataHandler getDataHandler();
    }

    /**
     * Supplies the data for one drag.
     */
    TransferData createDataHandler();

    /**
     * Returning false rejects the drop on this component.
     */
    boolean canImport(TransferHandler.TransferSupport info);
}
