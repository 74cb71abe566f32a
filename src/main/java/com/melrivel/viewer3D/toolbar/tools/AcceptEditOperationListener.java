/*
 * Callback run by an operation editor after its Accept commits the operation.
 */
package com.melrivel.viewer3D.toolbar.tools;

public interface AcceptEditOperationListener {
    void onAcceptEditOperation();
}
