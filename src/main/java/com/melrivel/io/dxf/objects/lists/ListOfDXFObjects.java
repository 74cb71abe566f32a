package com.melrivel.io.dxf.objects.lists;

import com.melrivel.io.dxf.objects.DXFObject;

import java.util.List;

/**
 * Wraps a list so that two lists holding the same objects in any order compare equal.
 */
public class ListOfDXFObjects {

    private final List<? extends DXFObject> objects;
    
    public List<? extends DXFObject> getObjects(){return objects;}
    
    public ListOfDXFObjects(List<? extends DXFObject> objects){
        this.objects = objects;
    }
    //The performance on this is not so good, but we don't need it to be
    //for the purposes of determining if this is a duplicate
    @Override
    public boolean equals(Object obj) {
        // A null list, or lists of different sizes, are never equal, even to another null list.
        if (obj == null){ return false; }
        if (getClass() != obj.getClass()){ return false; }
        final ListOfDXFObjects other = (ListOfDXFObjects)obj;
        //first quick test to see if there is no way they are equal
        if (objects == null || other.objects == null || objects.size() != other.objects.size()){ 
            return false; 
        }
        //there's no way around it, need to see if lists contain each other
        boolean forward = contains(other);
        boolean backwards = other.contains(this);
        if (forward && backwards){ return true; }
        return false;
    }
    
    @Override
    public int hashCode() {
        int hash = 1;
        for (DXFObject obj : objects){
            hash *= obj.hashCode();
        }
        return hash;
    }
    
    private boolean contains(ListOfDXFObjects other){
        if (other == null || other.objects == null){ return false; }
        for (DXFObject obj : other.objects){
            if (!containsDXFObject(obj)){
                return false;
            }
        }
        return true;
    }

    /**
     * Compares with other.equals(obj), so a null argument would throw here.
     */
    private boolean containsDXFObject(DXFObject other){
        if (objects == null || objects.isEmpty()){
            return false;
        }
        for (DXFObject obj : objects){
            if (other.equals(obj)){ return true; }
        }
        return false;
    }                    
}
