package com.melrivel.designerAPI.Folder;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Parser;
import com.melrivel.io.PDReader;
import com.melrivel.io.yaml.exporters.thing3d.AssemblyExporter;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a one-part calibration assembly by editing the export map of an existing assembly and
 * reading that map back in.
 */
public class CalibrationFactory {

  /**
   * Create a calibration assembly to calibrate the given part on the given assembly. This gets problematic when more than one single part exists with the same ID in the same assembly.
   */
  static public Assembly makeCalibrationJobFor(Assembly parentAssembly, String partID) {
    // Only assemblies with bends get a calibration job; every other case falls through to the log
    // entry and null.
    if (ThingInterrogator.hasBends(parentAssembly)) {
      //create the export entry
      Map<String, ? extends Object> assemblyExport = new AssemblyExporter().export(parentAssembly);

      //extract just the component node of the assembly
      Map<String, Object> assemblyEntry = (Map<String, Object>) assemblyExport.get("Assembly");
      List<HashMap<String, Map<String, Object>>> components = new ArrayList<>();

      // An explicit iterator is used because removing from the entry set inside a for-each loop
      // would throw ConcurrentModificationException. Components are kept aside to be filtered and
      // put back later.
      Iterator<Map.Entry<String, Object>> it = assemblyEntry.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry<String, Object> entry = it.next();

        if (entry.getKey().equals("Components")) {
          components.addAll((List<HashMap<String, Map<String, Object>>>) entry.getValue());
          it.remove();
        }
        if (entry.getKey().equals("Connections")) {
          it.remove();
        }
      }

      if (!components.isEmpty()) {

        //find the part for the part ID
        int idx = components.size();
        // Walks backwards so that remove(idx) does not shift the indices still to visit; with 3
        // components, idx runs 2, 1, 0.
        while (--idx >= 0) {

          //if the ID does not match remove the part
          if (!((String) components.get(idx).get("Part").get("ID")).equals(partID)) {
            components.remove(idx);
          }
        }

        //there should be one part left
        if (components.size() == 1) {
          //we have our component now make and add an absolute connection
          return makeCalibrationAssembly(assemblyExport, components, components.get(0).get("Part"));

        } else {
          Logger.getInstance().addEntry("debug", "No part exists in " + parentAssembly + " with ID " + partID);
          return null;
        }
      }
    }
    Logger.getInstance().addEntry("minor", "No bends in assembly " + parentAssembly + ", so no folder calibration needed!");
    return null;
  }

  static private Assembly makeCalibrationAssembly(Map<String, ? extends Object> assemblyExport, List<HashMap<String, Map<String, Object>>> components, Map<String, Object> partEntry) {
    //add an absolute connection to the part export entry
    Map<String, Object> assemblyEntry = (Map<String, Object>) assemblyExport.get("Assembly");
    // Both helpers edit the same map that components.get(0) holds, so the component put back
    // carries the new name and connections.
    modifyNames(assemblyEntry, partEntry);
    addEmptyConnectionTo(assemblyEntry, partEntry);

    assemblyEntry.put("Components", components);

    // Reads the edited map back as a new Assembly; the export map, not the original assembly, is
    // what gets changed.
    return (Assembly) PDReader.processYAMLMap(assemblyExport, false, new Parser());
  }

  /**
   * Appends a suffix, so "Box" becomes "Box Calibration Assembly"; a missing name key stays
   * missing.
   */
  static private void modifyNames(Map<String, Object> assemblyEntry, Map<String, Object> partEntry) {
    if (assemblyEntry.containsKey("name")) {
      String assemblyName = (String) assemblyEntry.remove("name");

      assemblyName += " Calibration Assembly";
      assemblyEntry.put("name", assemblyName);
    }

    if (partEntry.containsKey("name")) {
      String partName = (String) partEntry.remove("name");

      partName += " Calibration Part";
      partEntry.put("name", partName);
    }
  }

  /**
   * The part gets an Absolute connection only if it already had a Connections key; the assembly
   * always gets one, replacing any existing list.
   */
  static private void addEmptyConnectionTo(Map<String, Object> assemblyMap, Map<String, Object> partEntry) {

    if (partEntry.containsKey("Connections")) {
      partEntry.remove("Connections");

      //add absolute connection to connections list
      LinkedHashMap<String, String> connectionMap = new LinkedHashMap<>();
      connectionMap.put("className", "Absolute");
      List<LinkedHashMap<String, String>> connections = new ArrayList<>();
      connections.add(connectionMap);
      //add connections to part
      partEntry.put("Connections", connections);

    }

    //add absolute connection to connections list
    LinkedHashMap<String, String> connectionMap = new LinkedHashMap<>();
    connectionMap.put("className", "Absolute");
    List<LinkedHashMap<String, String>> connections = new ArrayList<>();
    connections.add(connectionMap);

    //add connections to assembly
    assemblyMap.put("Connections", connections);
  }
}
