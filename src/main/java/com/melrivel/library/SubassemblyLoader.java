package com.melrivel.library;

import com.melrivel.designerAPI.FileReader;
import com.melrivel.files.FileHelpers;
import com.melrivel.things.Assembly;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.utils.dirs.DataDirs;

import java.io.File;

/**
 * Tool for loading assemblies without the creation of the editor
 */

public class SubassemblyLoader 
{   
    /**
     * Grabs the desired Assembly without creating an Editor
     * @param partnumber Partnumber of assembly (NOT ID)
     * @return derived Assembly
     */
    public static Assembly getSubassemblyByPartNumber(String partnumber)
    {
        // Scans the library files on disk rather than using the PartsManager tree. As a side
        // effect it records the footprint as the current assembly footprint.
        Thing2D item = findItemInLibrary(partnumber);

        if (item instanceof Footprint)
        {
            Footprint footprint = (Footprint) item;
            PartsManager.Instance().setAssemFP(footprint);
            return ((Footprint)item).getAssembly();
        }
        else
            return null;
    }

    /**
     * Same but uses a file and not entire library
     * @param pdc Subassembly source file
     * @return Derived Assembly
     */
    public static Assembly getAssemblyFromPDCFile(File pdc){
        Thing2D item = FileReader.importThing2DByFile(pdc);
        if (item instanceof Footprint){
            PartsManager.Instance().setAssemFP((Footprint) item);
            return ((Footprint)item).getAssembly();
        }
        else
            return null;
    }
    
    /**
     * Same but uses a file path and not entire library
     * @param path Path of subassembly source file
     * @return Derived Assembly
     */
    public static Assembly getAssemblyFromPDCFile(String path){
        Thing2D item = FileReader.importThing2DByPath(path);
        if (item instanceof Footprint){
            PartsManager.Instance().setAssemFP((Footprint) item);
            return ((Footprint)item).getAssembly();
        }
        else
            return null;
    }

    /**
     * Grabs desired Footprint + assembly
     * @param partnumber Partnumber of assembly
     * @return Footprint with assembly to import
     */
    public static Footprint getAssemblyFootprintFromPartnumber(String partnumber){
        Thing2D item = findItemInLibrary(partnumber);

        if (item instanceof Footprint){
            PartsManager.Instance().setAssemFP((Footprint) item);
            return (Footprint) item;
        }
        else
            return null;
    }

    /**
     * Finds library item by partnumber
     * @param partnumber Partnumber of desired part
     * @return Footprint (Thing2D) with item to import or grab assembly from
     */
    private static Thing2D findItemInLibrary(String partnumber){

        //This won't find the assembly by name, just partnumber
        File library = new File(DataDirs.getMainLibraryDir());
        if(!library.exists())
            return null;
        
        for(File folder : library.listFiles()){
            // Only two directory levels are searched, and "Templates" and "PEMs" are skipped. A
            // match is any part number containing the argument, so "12" matches "A123", and the
            // first file found wins.
            if(folder.isDirectory() && !folder.getName().equals("Templates") && !folder.getName().equals("PEMs")){
                for(File subDirectory : folder.listFiles()){
                    if(subDirectory.isDirectory()){
                        for(File file : subDirectory.listFiles()){
                            // Every file is imported before its extension is checked; a null
                            // import or a null part number would throw here.
                            Thing2D item = FileReader.importThing2DByFile(file);
                            if(FileHelpers.hasExtension(file, "pdc") && item.getPartnumber().contains(partnumber))
                                return item;
                        }
                        
                    }
                }
            }else{
                if(FileHelpers.hasExtension(folder, "pdc")){
                    Thing2D item = FileReader.importThing2DByFile(folder);
                    if(item instanceof Footprint && item.getPartnumber().contains(partnumber))
                        return item;
                }
            }
        }
        
        File userLibrary = new File(DataDirs.getLibraryDir());
        // When the user library directory is missing, the method returns null at once; the main
        // library was already searched above.
        if(!userLibrary.exists())
            return null;
        
        // The user library is searched at its top level only.
        for(File file : userLibrary.listFiles()){
            Thing2D item = FileReader.importThing2DByFile(file);
            if(FileHelpers.hasExtension(file, "pdc") && item instanceof Footprint)
                if (item.getPartnumber().contains(partnumber))
                    return item;
        }
        
        return null;
    }
}
