/*
 * Loads a STEP file through the OpenCascade reader into a single shape, scales it from millimetres
 * to inches and converts it into the program's 3D thing model. An Assembly result is returned as
 * is. Any other Thing3D is named after the file and nested as thing in part in assembly, so
 * loadFile returns either an Assembly or null. The extensions stp and step are registered, and
 * each import reports that it needs saving.
 */
package com.melrivel.io;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.BadMetalInfoException;
import com.melrivel.exceptions.DXFUnsupportedEntityException;
import com.melrivel.formula.Conversions;
import com.melrivel.occjava.OccInterop;
import com.melrivel.occjava.ShapeToThingConverter;
import com.melrivel.space.Scale3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.AbsolutePlace;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.welvalix.opencascade.jni.STEPControl_Reader;
import org.welvalix.opencascade.jni.TopoDS_Shape;

public class StepFileLoaderStrategy implements IsExportableFileLoadStrategy {

    public StepFileLoaderStrategy() {
    }

    @Override
    public IsExportable loadFile(File file)
            throws FileLoadException, BadMetalInfoException, BadFormulaException, DXFUnsupportedEntityException {

        // A missing file yields null rather than a FileLoadException.
        if (!file.exists()) {
            return null;
        }

        STEPControl_Reader stepReader = new STEPControl_Reader();
        // These three reader calls run in this order: read the file, translate its roots, then
        // return one shape that holds them all.
        stepReader.readFile(file.getPath());
        stepReader.transferRoots();
        TopoDS_Shape shape = stepReader.oneShape();

        // scale the read shape from millimetres to inches
        shape = OccInterop.transform(
                shape,
                new Scale3D(Conversions.mmtoinches(1))
        );

        // The filter, map and orElse steps treat fullConvert's result as an Optional. An empty
        // result, or anything that is not a Thing3D, ends as null.
        Thing3D thing = ShapeToThingConverter
                .fullConvert(shape)
                .filter(Thing3D.class::isInstance)
                .map(Thing3D.class::cast)
                .orElse(null);

        if (thing == null) {
            return null;
        }

        // An Assembly is returned without renaming, so its own names are kept.
        if (thing instanceof Assembly) {
            return thing;
        }

        // else wrap the thing, named after the file, in a part inside an assembly
        Assembly assembly = new Assembly();
        Part part = new Part();

        // The name and the display name both become the file name with its extension, for example
        // bracket.step.
        thing.setDisplayName(file.getName());
        thing.setName(file.getName());
        // Each AbsolutePlace is created only for its effect of placing the second argument inside
        // the first; the object itself is not stored.
        new AbsolutePlace(part, thing);
        new AbsolutePlace(assembly, part);

        return assembly;
    }

    @Override
    public Set<String> getExtensions() {
        Set<String> extensions = new HashSet<>();
        // Both spellings are accepted as extensions, while getFileFilterDescriptions lists only
        // the .stp pattern.
        extensions.add("stp");
        extensions.add("step");
        return extensions;
    }
    
    @Override
    public Set<String> getFileFilterDescriptions() {
        Set<String> descriptions = new HashSet<>();
        descriptions.add("(*.stp)");
        return descriptions;
    }
    
    @Override
    public boolean needsSavingAfterImport() {
        return true;
    }
}
