package com.melrivel.exceptions;

import com.melrivel.io.dxf.DXFImportReturnObject;
import com.melrivel.things.Assembly;

/**
 * DXFUnsupportedEntityException hands back the most recent assembly generated 
 * during an import, the created thing, but with import errors 
 * created along with it 
 */
public class DXFUnsupportedEntityException extends Exception{

    private final DXFImportReturnObject importReturnObject;
    private final Assembly problemAssembly;

    /**
     * The import object must be non-null, since getMessage builds the text from it.
     */
    public DXFUnsupportedEntityException(DXFImportReturnObject importReturnObject, Assembly problemAssembly) {
        this.importReturnObject = importReturnObject;
        this.problemAssembly = problemAssembly;
    }

    @Override
    public String getMessage(){
        return importReturnObject.createImportErrorsString();
    }

    public Assembly getProblemAssembly() {
        return problemAssembly;
    }

    public DXFImportReturnObject getImportReturnObject() {
        return importReturnObject;
    }
}
