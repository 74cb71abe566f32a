/*
 * Records one DXF entity that could not be imported, with its error text, which
 * DXFImportReturnObject shows to the user.
 */
package com.melrivel.io.dxf;

public class DXFImportError {

    private final String dxfObject;
    private final String error;

    public DXFImportError(String dxfObject, String error) {
        this.dxfObject = dxfObject;
        this.error = error;
    }

    public String getDxfObject() {
        return dxfObject;
    }

    public String getError() {
        return error;
    }

    @Override
    public int hashCode() {
        // Both fields go into the hash, and a null field adds 0.
        int hash = 5;
        hash = 17 * hash + (this.dxfObject != null ? this.dxfObject.hashCode() : 0);
        hash = 17 * hash + (this.error != null ? this.error.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DXFImportError other = (DXFImportError) obj;
        // Two errors are equal when their entity names match, both null counting as a match; the
        // error text is not compared.
        return this.dxfObject == null ? other.dxfObject == null : this.dxfObject.equals(other.dxfObject);
    }
}
