package com.melrivel.designerAPI;

import com.melrivel.formula.Conversions;
import com.melrivel.geom.jcsginterop.CSGInterop;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.solids.CSGSolid;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import eu.mihosoft.jcsg.CSG;
import eu.mihosoft.jcsg.FileUtil;
import eu.mihosoft.vvecmath.Transform;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Class for converting between CSGs, assemblies and STL files.
 * 
 */
public class STLConverter {
    
    /**
     * Get an assembly/part/flats containing the csg.
     */
    public static Assembly getAssembly(CSG csg, String name, String displayName){
        // Wraps the mesh as assembly, then part, then CSG solid, each attached with an absolute
        // placement.
        Assembly stlAssembly = new Assembly(); //Create new assembly
         //Scale the body from mm to inches
	csg = scaleFromMMToInches(csg);
        Part part = new Part();                //Create a new part
        new AbsolutePlace(stlAssembly, part); //Add part to the assembly
        CSGSolid solid = CSGSolid.fromCsg(csg); //Add the CSG Solid
        solid.setDisplayName(displayName);
        solid.setName(name);
        new AbsolutePlace(part, solid);                // add solid to part

        return stlAssembly;
    }
    
    /**
     * Detaches every direct 3D child whose ID is not in the set before building the CSG, so the
     * given assembly is changed in place.
     */
    public static CSG getCSG(Assembly a, Set<String> thingIDToShow, Optional<IStatusCollector> collector) throws IOException{
        //Detach any Thing3D's that are not in the set of things to show
        List<Thing3D> children = a.get3DChildren();
        children.forEach(child -> {
            if(!thingIDToShow.contains(child.getID())){
              child.removeParentConnections();  
            }
        });
        CSG csg = CSGInterop.createCSG(a, collector);
        
        return csg;
    }
    
    public static boolean writeToFile(File file, CSG csg){
        try {
            FileUtil.toStlFile(file.toPath(), csg);
            // Success is judged by whether the file exists afterwards; an IOException yields
            // false.
            return file.exists();
        } catch (IOException ex) {
            return false;
        }        
    }
    
    private static CSG scaleFromMMToInches(CSG csg){
        // 0.1 cm is 1 mm, so this gives the inches per millimetre factor used for a uniform scale.
        double mmToInches = Conversions.cmToInches(.1);
        return csg.transformed(Transform.unity().scale(mmToInches));
    }
}
