/*
 * Identifies a group of linked faces by a UUID string and a display name, attached to a face
 * through setLinkedFlats. It is exported to, and read from, a plain key map. It also moves user
 * children onto one face from every other face in the same assembly that shares that face's group.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.things.visitors.LinkedFacesCollectorStrategy;
import com.melrivel.things.visitors.Thing3DVisitor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LinkedFlats {

    private String ID;
    private String name;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Each new instance gets a fresh random ID, so two default instances never share a group.
     */
    public LinkedFlats() {
        ID = UUID.randomUUID().toString();
        name = "Un-named LinkedFlats";
    }  
    
    /**
     * A copy keeps the same ID, so it stays in the same group as its source.
     */
    private LinkedFlats(LinkedFlats linkedFlats) {
        this.ID = linkedFlats.ID;
        this.name = linkedFlats.name;
    }
    
    public LinkedFlats copy() {
        return new LinkedFlats(this);
    }
    
    /**
     * LinkedHashMap keeps ID ahead of name in the exported order.
     */
    public Map<String,Object> exportPD(ThickFace f) {
        Map<String,Object> exportMap = new LinkedHashMap<>();
        exportMap.put("ID", ID);
        exportMap.put("name", name);
        return exportMap;
    }    
    
    /**
     * A missing key keeps the random ID or the default name. Values are cast to String, so a value
     * of another type throws ClassCastException.
     */
    public static void importYAML(ThickFace f, Map<String,Object> opMap){
        LinkedFlats linkedFlats = new LinkedFlats();
        
        if(opMap.containsKey("ID")) {
            linkedFlats.setID((String) opMap.get("ID"));
        }
        if(opMap.containsKey("name")) {
            linkedFlats.setName((String) opMap.get("name"));
        }
        f.setLinkedFlats(linkedFlats);
    }
    
    /**
     * Faces are collected using existingFace's own LinkedFlats, not this one. Nothing happens for
     * a null face or a face with no parent assembly.
     */
    public void transferUserChildrenTo(ThickFace existingFace) throws ObjectNotFoundException {
        
        if(existingFace!=null){
            
            existingFace.getParentAssembly()
                    .ifPresent(a -> {
                        LinkedFacesCollectorStrategy strategy
                                = new LinkedFacesCollectorStrategy(existingFace.getLinkedFlats());
                        Thing3DVisitor.visit(strategy, a);
                        List<ThickFace> faces
                                = strategy.getFaces();
                        for (ThickFace face: faces) {
                            if (!existingFace.equals(face)) {
                                face.getFlats().transferUserChildrenTo(existingFace.getFlats());
                            }
                        }
                    });
        }
    }
}
