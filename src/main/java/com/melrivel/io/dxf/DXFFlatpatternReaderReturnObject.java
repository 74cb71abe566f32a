/*
 * Holds the result of one flat-pattern conversion: the parse result, with its entities and import
 * errors, and the assembly built from it, which stays null until setAssembly is called.
 */
package com.melrivel.io.dxf;

import com.melrivel.things.Assembly;

class DXFFlatpatternReaderReturnObject {

    private Assembly assembly = null;
    private final DXFImportReturnObject importReturnObject;

    public DXFFlatpatternReaderReturnObject(DXFImportReturnObject importReturnObject) {
        this.importReturnObject = importReturnObject;
    }

    public Assembly getAssembly() {
        return assembly;
    }

    public void setAssembly(Assembly assembly) {
        this.assembly = assembly;
    }

    public DXFImportReturnObject getImportReturnObject() {
        return importReturnObject;
    }
}
