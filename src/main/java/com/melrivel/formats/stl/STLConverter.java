/*
 * Moves geometry between JCSG solids and the program's assembly tree. getAssembly wraps a CSG,
 * scaled from millimetres to inches, as a solid inside a part inside a new assembly; getCSG builds
 * one CSG from the chosen children of an assembly, and writeToFile saves a CSG as STL.
 */
package com.melrivel.formats.stl;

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

public class STLConverter {


    public static Assembly getAssembly(CSG csg, String name, String displayName) {
        Assembly stlAssembly = new Assembly();
        csg = scaleFromMMToInches(csg);
        Part part = new Part();
        // The part is placed in the assembly and the solid in the part with AbsolutePlace, giving
        // the nesting assembly, part, solid.
        new AbsolutePlace(stlAssembly, part);
        CSGSolid solid = CSGSolid.fromCsg(csg);
        solid.setDisplayName(displayName);
        solid.setName(name);
        new AbsolutePlace(part, solid);

        return stlAssembly;
    }


    public static CSG getCSG(Assembly assembly, Set<String> thingIDToShow, Optional<IStatusCollector> collector) throws IOException {
        List<Thing3D> children = assembly.get3DChildren();
        // Each direct 3D child whose ID is not in thingIDToShow has removeParentConnections called
        // on it before the CSG is built from the same assembly.
        children.forEach(child -> {
            if (!thingIDToShow.contains(child.getID())) {
                child.removeParentConnections();
            }
        });

        CSG csg = CSGInterop.createCSG(assembly, collector);

        return csg;
    }

    /**
     * writeToFile
     *  Writes the CSG as an STL file, returns whether the file exists afterwards
     */
    public static boolean writeToFile(File file, CSG csg) {
        try {
            FileUtil.toStlFile(file.toPath(), csg);
            return file.exists();
        } catch (IOException ex) {
            return false;
        }


    }

    /**
     * scaleFromMMToInches
     *  Scales a CSG from millimetres to inches
     */
    private static CSG scaleFromMMToInches(CSG csg) {
        // 0.1 cm is one millimetre, so the factor is 1/25.4, about 0.03937; a 25.4 mm edge becomes
        // 1 inch.
        double mmToInches = Conversions.cmToInches(.1);
        return csg.transformed(Transform.unity().scale(mmToInches));
    }
}
