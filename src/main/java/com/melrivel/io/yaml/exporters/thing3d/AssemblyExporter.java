/*
 * Exports an Assembly, including its nested parts, into a map under the key "Assembly". Version,
 * commit and unit information is written only for the root assembly, the one with no parent. Every
 * assembly then gets the inherited base fields, view and annotation managers, transforms,
 * connections, attach points and components, followed by assembly-level lists serialized through
 * the shared YAMLPersister. Most optional sections are left out entirely when null or empty rather
 * than written as empty values, and entries appear in the order the calls are made. Exporting a
 * root assembly also records the current time against its version ID, so it changes the assembly's
 * state.
 */
package com.melrivel.io.yaml.exporters.thing3d;

import com.melrivel.designcheck.DesignCheckRecords;
import com.melrivel.designer.reflection.YAMLPersister;
import com.melrivel.formula.TemplateImageOverride;
import com.melrivel.io.YAMLPersisterFactory;
import com.melrivel.space.CoordinateTransform;
import com.melrivel.things.Assembly;
import com.melrivel.things.welds.Weld;
import com.melrivel.things.welds.setups.WeldSetup;
import com.melrivel.utils.gui.FontFamilies;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class AssemblyExporter extends Thing3DExporter {


    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof Assembly;
    }
    
    @Override
    public Map<String, ? extends Object> export(Object exportable) {

    	Assembly assembly = (Assembly) exportable;
        
        Map<String, Object> assemblyMap = new LinkedHashMap<>();
        
	 if (assembly.getParent() == null) {
            // only export the version info for the root Assembly
            
             assemblyMap.put("designer", assembly.getPdVersion());
        
             // The version map returned here already holds an entry for the current version ID,
             // added during this export.
             assemblyMap.put("versionIds",getVersionIdsForExport(assembly));
             
             assemblyMap.put("commits",assembly.getPdCommitHash());

             exportPdUnits(assembly, assemblyMap);
             
        }
        
        
        // Left out unless the assembly was converted, so a missing key means false.
        exportConvertedFlag(assembly, assemblyMap);
        
        exportDIDPD(assembly, assemblyMap);
        
        exportHelper(assembly, assemblyMap);
        
        exportViewThing3DManager(assembly, assemblyMap);
        
        
        exportDimensionedViewManager(assembly, assemblyMap);
        exportAnnotationManager(assembly, assemblyMap);
        
        exportTransforms(assembly, assemblyMap);
        
        exportConnectionsPD(assembly, assemblyMap);
        exportAttachPtsPD(assembly, assemblyMap);
        
        // Components come after connections and attach points, and the assembly-level lists come
        // after them, which fixes the key order in the output.
        exportComponentsPD(assembly, assemblyMap);
        
        exportTemplateImageOverrides(assembly, assemblyMap);
        
        exportWelds(assembly, assemblyMap);
        exportWeldSetups(assembly, assemblyMap);
        
        exportDesignCheckResults(assembly,assemblyMap);
        
        exportTopLevelInstruction(assembly, assemblyMap);
        
        // Written for every assembly, root or nested, whatever the font export returns.
        assemblyMap.put("User Fonts", FontFamilies.exportUserFontsInAssembly(assembly));
        
        Map<String,Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();
        topLevel.put("Assembly", assemblyMap);
        return topLevel;
        
    }

    private static void exportPdUnits(Assembly assembly, Map<String, Object> assemblyMap) {
    	// No "QuotedUnits" key is written when units are unset; otherwise the units' toString text
    	// is stored.
    	if (assembly.getPdUnits() != null)
    		assemblyMap.put("QuotedUnits", assembly.getPdUnits().toString());
    }

    
     private static LinkedHashMap<String, String> getVersionIdsForExport(Assembly assembly) {

         // Uses a medium date style with a long time style, formatted for the Canadian locale,
         // taken at the moment of export.
         DateFormat df1 = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG, Locale.CANADA);

         // Stores into the assembly's own version map, so repeated exports of the same version ID
         // overwrite its timestamp rather than adding entries. A new version ID adds a new entry.
         assembly.getVersionIds().put(assembly.getVersionID(), df1.format(new Date()));

         // Returns what getVersionIds gives after the put, which includes the entry just written.
         return assembly.getVersionIds();
         
    }
    
    private static void exportTemplateImageOverrides(Assembly assembly, Map<String, Object> parentMap) {

        List<TemplateImageOverride> templateImageOverrides = assembly.getTemplateImageOverrides();
      
        
        if ((templateImageOverrides != null) && !templateImageOverrides.isEmpty()) {
            YAMLPersister persister = YAMLPersisterFactory.Instance();
            
            // The persister converts each override on its own, and the list order follows the
            // assembly's list.
            List<Object> templateImageOverrideMap = templateImageOverrides.stream()
				.map(persister::exportToYAML)
				.collect(Collectors.toList());
        
                                
            parentMap.put("templateImageOverrides", templateImageOverrideMap);
        
        }
        
        
    }

    private static void exportWelds(Assembly assembly, Map<String, Object> parentMap) {
        
        List<Weld> welds = assembly.getWelds();
      
        // A null or empty weld list leaves "welds" out. Weld setups below follow the same rule
        // under "weldSetups".
        if ((welds != null) && !welds.isEmpty()) {
        
            YAMLPersister persister = YAMLPersisterFactory.Instance();
            
            List<Object> weldsMap = welds.stream()
				.map(persister::exportToYAML)
				.collect(Collectors.toList());
        
                        
            parentMap.put("welds", weldsMap);
        
        }
        
    }
    
     private static void exportWeldSetups(Assembly assembly, Map<String, Object> parentMap) {
        
        List<WeldSetup> weldSetups = assembly.getWeldSetups();
        if ((weldSetups != null) && !weldSetups.isEmpty()) {
            YAMLPersister persister = YAMLPersisterFactory.Instance();
            List<Object> weldsMap = weldSetups.stream()
				.map(persister::exportToYAML)
				.collect(Collectors.toList());
            parentMap.put("weldSetups", weldsMap);
        }
        
    }
    
    private static void exportDesignCheckResults(Assembly assembly, Map<String, Object> parentMap) {

        DesignCheckRecords records = assembly.getDesignCheckRecords();
        if ((records != null) && !records.isEmpty()) {
            // The records produce their own export form, and nothing is written when there are
            // none.
            parentMap.put("designCheckRecords", records.export());
        }

    }
    
    private static void exportTopLevelInstruction(Assembly assembly, Map<String, Object> parentMap) {
        YAMLPersister persister = YAMLPersisterFactory.Instance();
        // The top-level instruction is optional and is also dropped when its header data is empty.
        // So "AssemblyWorkInstruction" appears only when an instruction is present and has header
        // data.
        assembly.getTopLevelInstruction()
                .filter(topLevel -> !topLevel.getHeaderData().isEmpty())
                .map(persister::exportToYAML)
                .ifPresent(exportMap -> parentMap.put("AssemblyWorkInstruction", exportMap));
    }
    
    private static void exportTransforms(Assembly assembly, Map<String, Object> parentMap) {
        
        CoordinateTransform view3D = assembly.getView3D();
        // An identity view transform is not written, so only non-identity 3D view transforms
        // produce a "Transforms" section.
        if (view3D != null && !view3D.isIdentity()) { 
            Map<String, Object> mp = new LinkedHashMap<>();
            view3D.export(mp);
            parentMap.put("Transforms", mp);  
        }
    }

    private static void exportConvertedFlag(Assembly assembly, Map<String, Object> assemblyMap) {
        if (assembly.isSolidworksConverted()) {
            // only export if true
            assemblyMap.put("solidWorksConverted", true);
        }
    }
    
    
}
