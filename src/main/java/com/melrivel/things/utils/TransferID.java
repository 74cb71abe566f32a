/*
 * Immutable named property that holds one ID string under the name "TransferID"; copy makes a new
 * holder with the same string.
 */
package com.melrivel.things.utils;

public class TransferID implements TransientProperty {

    private final String id;

    public TransferID(String id) {
        this.id = id;
    }

    @Override
    public TransferID copy() {
        return new TransferID(id);
    }

    @Override
    public String getPropertyName() {
        return "TransferID";
    }

    public String getId() {
        return id;
    }
}
