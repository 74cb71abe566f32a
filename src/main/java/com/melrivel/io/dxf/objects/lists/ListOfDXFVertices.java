package com.melrivel.io.dxf.objects.lists;

import com.melrivel.io.dxf.objects.DXFVertex;

import java.util.List;

/**
 * Same order-blind equality as the object list, but for vertices.
 */
public class ListOfDXFVertices {
    private final List<DXFVertex> vertices;
    
    public List<DXFVertex> getVertices(){return vertices;}
    
    public ListOfDXFVertices(List<DXFVertex> vertices){
        this.vertices = vertices;
    }
    
    
    //The performance on this is not so good, but we don't need it to be
    //for the purposes of determining if this is a duplicate
    @Override
    public boolean equals(Object obj) {
        if (obj == null){ return false; }
        if (getClass() != obj.getClass()){ return false; }
        final ListOfDXFVertices other = (ListOfDXFVertices)obj;
        //first quick test to see if there is no way they are equal
        if (vertices == null || other.vertices == null || vertices.size() != other.vertices.size()){ 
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
        int hash = 7;
        hash = 23 * hash + (vertices != null ? vertices.hashCode() : 0);
        return hash;
    }
        
    
    private boolean contains(ListOfDXFVertices other){
        if (other == null || other.vertices == null){ return false; }
        for (DXFVertex vertex : other.vertices){
            if (!containsVertex(vertex)){
                return false;
            }
        }
        return true;
    }

    private boolean containsVertex(DXFVertex other){
        if (vertices == null || vertices.isEmpty()){
            return false;
        }
        for (DXFVertex vertex : vertices){
            if (vertex.equals(other)){ return true; }
        }
        return false;
    }                    
}
