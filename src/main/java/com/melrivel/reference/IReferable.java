/*
 * A target that references can point at, identified by its ID.
 */
package com.melrivel.reference;

public interface IReferable {
    
    String getID();
    
    String getInParentID();
    
    String getName();
    
    String getDisplayName();
}
