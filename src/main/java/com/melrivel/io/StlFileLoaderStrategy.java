package com.melrivel.io;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.BadMetalInfoException;
import com.melrivel.exceptions.DXFUnsupportedEntityException;
import com.melrivel.formula.Conversions;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.solids.CSGSolid;
import com.melrivel.viewer.EventQueueProxy;

import eu.mihosoft.jcsg.CSG;
import eu.mihosoft.jcsg.STL;
import eu.mihosoft.vvecmath.Transform;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads STL files as a CSG solid scaled to inches, wrapped as assembly, then part, then solid.
 */
public class StlFileLoaderStrategy implements IsExportableFileLoadStrategy {

    public StlFileLoaderStrategy() {
    }

    /**
     * Never returns null. If reading fails, the IOException is written to the event log and an
     * empty Assembly is still returned.
     */
    @Override
    public IsExportable loadFile(File file)
            throws FileLoadException, BadMetalInfoException, BadFormulaException, DXFUnsupportedEntityException {
        // creating assembly to return
        Assembly stlAssembly = new Assembly();
        // run standard process
        try {
            CSG csg = STL.file(file.toPath());
            csg = scaleFromMMToInches(csg);
            // any top-level thing needs to have a placeable
            // a Part is our container
            Part part = new Part();
            // that part belong to the assembly
            new AbsolutePlace(stlAssembly, part);
            //then set this part to be filled with the CSG Solid respresented by the source file
            CSGSolid solid = CSGSolid.fromCsg(csg);
            
            solid.setDisplayName(file.getName());
            solid.setName(file.getName());
            
            // and this solid will belong to the part
            new AbsolutePlace(part, solid);
        } catch (IOException ex) {
            EventQueueProxy.writeEventWithStacktraceToFile(ex, "Failed load " + file.getAbsolutePath());
        }
        // return a top-level Thing : an Assembly
        return stlAssembly;
    }

    private CSG scaleFromMMToInches(CSG csg) {
        // 0.1 cm is 1 mm, so this is about 0.03937 inches per millimetre.
        double mmToInches = Conversions.cmToInches(0.1);
        return csg.transformed(Transform.unity().scale(mmToInches));
    }

    @Override
    public Set<String> getExtensions() {
        Set<String> extensions = new HashSet<>();
        extensions.add("stl");
        return extensions;
    }
    
    @Override
    public Set<String> getFileFilterDescriptions() {
        Set<String> descriptions = new HashSet<>();
        descriptions.add("(*.stl)");
        return descriptions;
    }
    
    @Override
    public boolean needsSavingAfterImport() {
        return true;
    }
}
