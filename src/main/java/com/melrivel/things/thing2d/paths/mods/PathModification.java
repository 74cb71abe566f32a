package com.melrivel.things.thing2d.paths.mods;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValueChangedListener;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.undo.UnCloneable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * PathMod is an effect with inputs like its child class parents
 * outputs, unlike its parents are not atomic. it is a collection of shapes and actions
 * it is in an array of mods stored in the shape that overrides
 * so to add an effect, just extend this class. 
 */
public interface PathModification extends UnCloneable {
    /**
     * Takes the path that made it this far and drops it down the pipeline
     * @param p
     */
    public void modifyPath(CompositePath p);

    /**
     * Method that is used to confirm that the modification is settled on a
     * particular CompositePath
     * @return true if valid, false otherwise
     */
    public boolean validateMod();

    /**
     * Informs the modification which Shape uses it. This is important because the
     * Shape could be a part of a array whose index represents the order the modifications
     * should be applied
     * @param t The Shape with the modification
     */
    public void setParentThing(Thing t);

    /**
     * Exports the PathModification to a Map to be written to a file later
     * @return The Map which can be safely exported to file
     */
    public Map<String, Object> exportPD();

    /**
     * Imports the data in the passed Map<String, Object> and populates itself 
     * @param m The Map with the PathModificaiton data
     * @param p The Parser to populate user units with real data
     */
    public void importYAML(Map<String, Object> m, Parser p);

    /**
     * Creates a safe copy of this PathModifiction that stores the same parameters but
     * holds no reference to anything that was passed into it
     * @return a deep copy with the same parameters
     */
    public PathModification copy();

    /**
     * Creates a copy, same parameters, no references to anything but a parent
     * shape or something similar
     * @return 
     * @throws java.lang.CloneNotSupportedException 
     */
    @Override
    PathModification clone() throws CloneNotSupportedException;

    /**
     * Takes in a Map for a values.yaml file and populates all of the PathModification
     * objects found in the Map in its List of path mods
     * @param attributeMap 
     * @param p the UserUnitToRealParser that populates Strings into user units
     * @return
     */
    static public List<PathModification> importPathMods(Map<String, Object> attributeMap, Parser p) {
        if (!attributeMap.containsKey("PathModifications")) {
            // This is a shape from an old file and does not have mods so we
            // don't need to do anything.
            return new ArrayList<>();
        }

        List<PathModification> modifications = new ArrayList<>();
        // This cast is unchecked. A value that is not a list of maps fails here with
        // ClassCastException.
        for (Map<String, Object> pathModMap : (List<Map<String, Object>>)attributeMap.get("PathModifications")) {
            if(pathModMap.containsKey("RoundedCornerMod")) {
                modifications.add(RoundedCornerMod.importYaml(pathModMap));
            }
            else if(pathModMap.containsKey("RoundAllMod")) {
                modifications.add(RoundAllMod.importYaml(pathModMap));
            }
            else {
                Logger.getInstance().addEntry("silly", "Programmer forgot a case");
            }
        }
        return modifications;
    }
    
    /**
     * Adds a listener to parent items to watch and handle data change requests
     * @param toAdd 
     */
    public void addValueChangedListener(ValueChangedListener toAdd);
}
