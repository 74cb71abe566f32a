/*
 * Flattens an assembly or part, sets the sheet thickness in inches, recomputes its bends with a
 * POS3000 bend model, writes DXF flat patterns, and then returns the thing to the flat or folded
 * state it had before. Assembly exports return the created files and a per-file warnings map in a
 * FlatpatternReturn. Part exports return the exporter's list of DxfFileReturn. Overloads without
 * useSmallFolderTool pass false.
 */
package com.melrivel.designerAPI.Folder;

import com.melrivel.POS3000.exceptions.FolderOffException;
import com.melrivel.designerAPI.FileReader;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.designerAPI.templates.TemplateModifier;
import com.melrivel.io.dxf.DXFCreationWarnings;
import com.melrivel.io.dxf.DxfFlatPatternExportOptions;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.MetalBendModel;
import com.melrivel.things.POS3000BendModel;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.flatpattern.FlatpatternDXFExporter;
import com.melrivel.things.visitors.FlattenStrategy;
import com.melrivel.things.visitors.Thing3DVisitor;
import com.melrivel.utils.dialogs.status.FileStatusDialog;
import com.melrivel.utils.dialogs.status.StatusDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlatpatternCreator {

  public static FlatpatternReturn exportAssemblyToFolderFlatpatterns(File assemblyFile, Double actualThickness) throws FolderOffException {
    return exportAssemblyToFolderFlatpatterns(assemblyFile, actualThickness, false);
  }

  /**
   * Works on the assembly read from assemblyFile, so the caller gets back only the created files
   * and the warnings.
   */
  public static FlatpatternReturn exportAssemblyToFolderFlatpatterns(File assemblyFile, Double actualThickness, boolean useSmallFolderTool) throws FolderOffException {
    Assembly assembly = FileReader.importPDFile(assemblyFile);
    // Captured before flattening so the final visit can restore the flat or folded state the
    // assembly had on entry.
    boolean isFlat = assembly.isFlat();
    Thing3DVisitor.visit(new FlattenStrategy(true), assembly);
    // Radii are frozen before the thickness change, and only then is every bend recomputed by the
    // model for the new thickness.
    TemplateModifier.freezeBendRads(assembly);
    TemplateModifier.modifyThickness(assembly, actualThickness, "inches");
    MetalBendModel model = new POS3000BendModel(useSmallFolderTool);
    assembly.updateAllBendsForMetalBendModel(model);

    // DXF Files should be named by filename and thickness of flatpattern.
    String name = assemblyFile.getName();
    // The extension is taken from the last dot. For a .pda file in any letter case, "frame.pda" at
    // thickness 0.04 becomes "frame - 0.04THICK.pda". Other extensions leave the name unchanged.
    String ext = name.substring(name.lastIndexOf('.'));

    if (ext != null && ext.equalsIgnoreCase(".pda")) {
      name = name.substring(0, name.lastIndexOf('.'));
      name += " - " + Double.toString(actualThickness) + "THICK.pda";
    }

    // The same map instance is handed to the exporter and then returned, so whatever the exporter
    // records in it reaches the caller.
    Map<File, List<DXFCreationWarnings>> warningsMap = new HashMap<>();
    List<File> filesCreated = FlatpatternDXFExporter.exportFlatpatterns(assembly, name, assemblyFile.getParentFile(), warningsMap, null);

    // restore the assembly to the state the user left it...
    Thing3DVisitor.visit(new FlattenStrategy(isFlat), assembly);

    FlatpatternReturn returnVal = new FlatpatternReturn(warningsMap, filesCreated);

    return returnVal;
  }

  public static FlatpatternReturn exportAssemblyToFolderFlatpatterns(Assembly assembly, File baseFolder, String fileName, Double actualThickness) throws FolderOffException {
    return exportAssemblyToFolderFlatpatterns(assembly, baseFolder, fileName, actualThickness, false);
  }

  /**
   * Same steps as the file-based variant, but on an in-memory assembly with the caller's fileName
   * used as-is. Only the flat state is restored afterwards; the new thickness and recomputed bends
   * stay on the assembly.
   */
  public static FlatpatternReturn exportAssemblyToFolderFlatpatterns(Assembly assembly, File baseFolder, String fileName, Double actualThickness, boolean useSmallFolderTool) throws FolderOffException {
    boolean isFlat = assembly.isFlat();
    Thing3DVisitor.visit(new FlattenStrategy(true), assembly);
    TemplateModifier.freezeBendRads(assembly);
    TemplateModifier.modifyThickness(assembly, actualThickness, "inches");
    MetalBendModel model = new POS3000BendModel(useSmallFolderTool);
    assembly.updateAllBendsForMetalBendModel(model);

    Map<File, List<DXFCreationWarnings>> warningsMap = new HashMap<>();
    List<File> filesCreated = FlatpatternDXFExporter.exportFlatpatterns(assembly, fileName, baseFolder, warningsMap, null);

    // restore the assembly to the state the user left it...
    Thing3DVisitor.visit(new FlattenStrategy(isFlat), assembly);

    FlatpatternReturn returnVal = new FlatpatternReturn(warningsMap, filesCreated);
    return returnVal;
  }

  /**
   * These only forward to the private builder; the five-argument form uses the standard folder
   * tool.
   */
  public static List<DxfFileReturn> exportPartToDxfFlatpatterns(Part part, Double actualThickness, DxfFlatPatternExportOptions options, boolean updateBends, FileStatusDialog dialog) throws FolderOffException {
    return createPartDxfFlatPatterns(part, actualThickness, options, updateBends, dialog);
  }

  public static List<DxfFileReturn> exportPartToDxfFlatpatterns(Part part, Double actualThickness, DxfFlatPatternExportOptions options, boolean updateBends, FileStatusDialog dialog, boolean useSmallFolderTool) throws FolderOffException {
    return createPartDxfFlatPatterns(part, actualThickness, options, updateBends, dialog, useSmallFolderTool);
  }

  private static List<DxfFileReturn> createPartDxfFlatPatterns(Part part, Double actualThickness, DxfFlatPatternExportOptions options, boolean updateBends, FileStatusDialog dialog) throws FolderOffException {
    return createPartDxfFlatPatterns(part, actualThickness, options, updateBends, dialog, false);
  }

  private static List<DxfFileReturn> createPartDxfFlatPatterns(Part part, Double actualThickness, DxfFlatPatternExportOptions options, boolean updateBends, FileStatusDialog dialog, boolean useSmallFolderTool) throws FolderOffException {
    StatusDialog.appendStatus("Creating DXF Flatpatterns for " + part.getDisplayName(), dialog);

    boolean isFlat = part.isFlat();
    Thing3DVisitor.visit(new FlattenStrategy(true), part);

    // when creating DXF files of Parts with no options, we shouldn't mess with the rads and thickness of the part. Only run bend update when a Folder File has been provided.
    if (ThingInterrogator.hasBends(part) && options.hasFolderFile() && updateBends) {
      TemplateModifier.freezeBendRads(part);
      TemplateModifier.modifyThicknessForPart(part, actualThickness, "inches");
      MetalBendModel model = new POS3000BendModel(useSmallFolderTool);
      part.updateAllBendsForMetalBendModel(model);
    }

    String name = part.getName();
    // Unlike the assembly path, the suffix is always appended: part "Bracket" at 0.125 gives
    // "Bracket - 0.125THICK.pda".
    name += " - " + Double.toString(actualThickness) + "THICK.pda";

    // Starts empty so that a FileNotFoundException from the exporter yields an empty list after
    // logging, and the part is still restored below.
    List<DxfFileReturn> returnVal = new ArrayList<>();
    try {
      returnVal = FlatpatternDXFExporter.exportFlatpatterns(part, name, options, dialog);
    } catch (FileNotFoundException ex) {
      Logger.getInstance().addEntry("minor", "failed to write dxf file");
    }

    // restore the part to the state the user left it...
    Thing3DVisitor.visit(new FlattenStrategy(isFlat), part);

    return returnVal;
  }
}
