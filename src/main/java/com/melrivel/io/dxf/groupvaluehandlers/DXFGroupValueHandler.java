/*
 * Handler signature: inspect a group value with reader state and return whether it was handled.
 */
package com.melrivel.io.dxf.groupvaluehandlers;

import com.melrivel.io.dxf.DXFReader;
import com.melrivel.io.dxf.objects.DXFObject;

public interface DXFGroupValueHandler {
   
    public boolean handle(DXFReader reader, DXFObject poppedEnt, String groupVal);
    
}
