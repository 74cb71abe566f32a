/*
 * Loads IGES files through OpenCascade. The reader's combined shape is scaled and converted into
 * the program's things. An assembly result is returned as it is, while any other Thing3D is
 * wrapped in a new part inside a new assembly. The static block loads the native libraries when
 * the class initialises, before any reader is built. A missing file, or a shape that does not
 * convert to a Thing3D, gives null rather than an exception.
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

import org.welvalix.opencascade.jni.IGESControl_Reader;
import org.welvalix.opencascade.jni.TopoDS_Shape;

public class IgesFileLoaderStrategy implements IsExportableFileLoadStrategy
{

    static
    {
        NativesLoader.initOcc();
    }

    @Override
    public IsExportable loadFile(File file) throws FileLoadException, BadMetalInfoException, BadFormulaException, DXFUnsupportedEntityException
    {
        if (!file.exists())
        {
            return null;
        }
        IGESControl_Reader reader = new IGESControl_Reader();
        reader.readFile(file.getPath());
        reader.transferRoots();
        TopoDS_Shape shape = reader.oneShape();
        // The whole shape is scaled uniformly by Conversions.mmtoinches(1) before conversion,
        // treating the read coordinates as millimetres.
        shape = OccInterop.transform(shape, new Scale3D(Conversions.mmtoinches(1)));
        // Only a Thing3D result is kept; an empty conversion or any other type becomes null.
        Thing3D thing = ShapeToThingConverter.fullConvert(shape).filter(Thing3D.class::isInstance).map(Thing3D.class::cast).orElse(null);
        if (thing == null)
        {
            return null;
        }
        if (thing instanceof Assembly)
        {
            return thing;
        } else
        {
            Assembly assembly = new Assembly();
            Part part = new Part();
            // The file name becomes both the name and the display name of the converted thing, not
            // of the wrapping part or assembly.
            thing.setDisplayName(file.getName());
            thing.setName(file.getName());
            // These constructors are called only for their effect of attaching the second argument
            // to the first, nesting the thing in the part and the part in the assembly.
            new AbsolutePlace(part, thing);
            new AbsolutePlace(assembly, part);
            return assembly;
        }

    }

    @Override
    public Set<String> getExtensions()
    {
        Set<String> extensions = new HashSet<>();
        extensions.add("iges");
        extensions.add("igs");
        return extensions;
    }

    @Override
    public Set<String> getFileFilterDescriptions()
    {
        Set<String> descriptions = new HashSet<>();
        descriptions.add("(*.igs)");
        return descriptions;
    }

    @Override
    public boolean needsSavingAfterImport()
    {
        return true;
    }

}
