/*
 * Exports the assembly currently shown by the application's renderer as SVG, DXF and TrueType font
 * files. Each public entry point reads the renderer's root, validates it through
 * checkDesignerExport, and configures an option object for one target (Adobe or Chrome SVG, or DXF
 * graphics, cutouts or masking). It then delegates to exportFacesToSVGFiles,
 * exportFacesToDXFFiles, exportMaskingToMasterDXFFile or SVGWriter. Output paths come from the
 * save file held by IFileManager, with GRAPHICS and MASKING folders beside it. Callers get a map,
 * list or file back; it is empty or null when validation fails, the user cancels, or the root is
 * not an Assembly.
 */
package com.melrivel.designer.client;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.files.FileHelpers;
import com.melrivel.files.IFileManager;
import com.melrivel.fonts.UserFont;
import com.melrivel.guice.Guicer;
import com.melrivel.io.dxf.DXFExportUtils;
import com.melrivel.io.dxf.DXFFaceExportOption;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.dxf.DXFWriter;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.io.svg.SVGUtils;
import com.melrivel.io.svg.SVGWriter;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.visitors.FaceDxfExporter;
import com.melrivel.things.visitors.FlattenVisitor;
import com.melrivel.things.visitors.SVGExporter;
import com.melrivel.things.visitors.UnflattenVisitor;
import com.melrivel.utils.dialogs.SVGParameterDialog;
import com.melrivel.utils.dialogs.status.FileStatusDialog;
import com.melrivel.utils.dialogs.status.IStatusCollector;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.actions.ViewNotesAction;
import com.melrivel.viewer.rendering.RedrawVisitor;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DesignerExportFactory
{

  /**
   * Writes every custom font used inside the given thing into the folder. A null status dialog is
   * allowed; the heading message is then skipped.
   */
  public static void exportUserFonts(File folderToExportTo, Thing3D menclosure, FileStatusDialog fileStatusDialog)
  {
    List<UserFont> customFonts = FontFamilies.findCustomFontsInThing(menclosure);
    if (!customFonts.isEmpty())
    {
      if (null != fileStatusDialog)
      {
        fileStatusDialog.appendMessageStatus(DesignerColor.BLUE, "EXPORTING USER FONTS...");
      }

      // Each font goes to folderToExportTo/<font file name>, and the status dialog is pointed at
      // that file before the write starts.
      customFonts.forEach((cf) ->
      {
      
        File fontFile = new File(folderToExportTo, cf.getFontFileName());
        FileStatusDialog.updateStatusDialog(fontFile, fileStatusDialog);
        cf.exportTTFFile(fontFile);

      });
    }
    else
    {
      // Having no custom fonts is not treated as a failure; it only adds a minor log entry, so
      // callers carry on regardless.
      Logger.getInstance().addEntry("minor", "Error exporting user fonts, none found.");

    }
  }

  /**
   * Validates the renderer's root before an export. If the root is absent or is not an Assembly,
   * this returns true and leaves the rejection to the caller's own Assembly check. Every failing
   * branch closes the status dialog, shows a modal message and returns false.
   */
  public static boolean checkDesignerExport(DesignerApplication app, FileStatusDialog fileStatusDialog)
  {
    // INITIAL SETUP IS ABLE TO GET SHIT OR FAIL
    Optional<Thing> root = app.getRenderer().getThingToRender();
    // The checks run in a fixed order: missing save file, unread notes, then extension. Only the
    // first failure is reported.
    if (root.isPresent() && root.get() instanceof Assembly)
    {
      Assembly a = (Assembly) root.get();
      File saveFile = Guicer.make(IFileManager.class).getSaveFile();
      if (a == null)
      {
        FileStatusDialog.closeQuitely(fileStatusDialog);
        Logger.getInstance().addEntry("minor","Tried to export when no enclosure loaded");
        JOptionPane.showMessageDialog(app.getParentAwtWindow(), "No Enclosure Loaded, cannot export","Please open an enclosure", JOptionPane.ERROR_MESSAGE);
        return false;
      }
      else if (saveFile == null)
      {
        FileStatusDialog.closeQuitely(fileStatusDialog);
        Logger.getInstance().addEntry("minor","Must first save your file before exporting");
        JOptionPane.showMessageDialog(app.getParentAwtWindow(), "Enclosure has not been saved, cannot export","Must first save your file before exporting", JOptionPane.ERROR_MESSAGE);
        return false;
      }
      else if (a.containsUnreadNotes() && Config.Instance().isCompanyUser())
      {
        // Unread notes block only company users. This branch writes no log entry and opens the
        // notes view through ViewNotesAction after the warning.
        FileStatusDialog.closeQuitely(fileStatusDialog);
        JOptionPane.showMessageDialog(app.getParentAwtWindow(), "Warning: some unread notes exist. Please read these before exporting", "Unread Notes Warning", JOptionPane.WARNING_MESSAGE);
        Guicer.make(ViewNotesAction.class).actionPerformed(null);
        return false;
      }
      else if (!FileHelpers.hasExtension(saveFile, "pda") && !FileHelpers.hasExtension(saveFile, "epda"))
      {
        // Accepts a save file ending in either pda or epda. Any other extension stops the export.
        FileStatusDialog.closeQuitely(fileStatusDialog);
        Logger.getInstance().addEntry("minor", "File must be a .pda file");
        JOptionPane.showMessageDialog(app.getParentAwtWindow(), "Must load a pda file to export", "Incorrect File Extension", JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    return true;
  }

  /**
   * Older check that takes the assembly directly. Its message parent is the status dialog's
   * window, or null when there is no dialog. It performs no save-file or extension checks.
   */
  @Deprecated
  public static boolean checkDesignerExport(Assembly a, FileStatusDialog fileStatusDialog) 
  {
    // INITIAL SETUP IS ABLE TO GET SHIT OR FAIL

    Container parentWindow = null;
    if (null != fileStatusDialog)
    {
      parentWindow = fileStatusDialog.getParentWindow();
    }

    if (a == null)
    {
      FileStatusDialog.closeQuitely(fileStatusDialog);
      Logger.getInstance().addEntry("minor", "Tried to export when no enclosure loaded");
      JOptionPane.showMessageDialog(parentWindow, "No Enclosure Loaded, cannot export", "Please open an enclosure", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    else if (a.containsUnreadNotes())
    {
      // Unlike the application-based overload, unread notes block every user here, not just
      // company users.
      FileStatusDialog.closeQuitely(fileStatusDialog);
      JOptionPane.showMessageDialog(parentWindow, "Warning: some unread notes exist. Please read these before exporting", "Unread Notes Warning", JOptionPane.WARNING_MESSAGE);
      Guicer.make(ViewNotesAction.class).actionPerformed(null);
      return false;
    }
    return true;
  }

  /**
   * Writes one presentation SVG set per sheet part for Adobe, then checks stroke widths and
   * exports fonts. The map is empty if validation fails or the dialog is cancelled.
   */
  public static Map<String, File> exportDesignerPresentationSVGsForAdobe(DesignerApplication app, FileStatusDialog dialog) throws IOException, InterruptedException, InvocationTargetException
  {
    Map<String, File> pathsToFilesExported = new HashMap<>();

    Optional<Thing> root = app.getRenderer().getThingToRender();
    if (root.isPresent() && root.get() instanceof Assembly)
    {
      Assembly a = (Assembly) root.get();
      File saveFile = Guicer.make(IFileManager.class).getSaveFile();

      if (checkDesignerExport(app, dialog))
      {

        SVGParameterDialog parameterDialog = new SVGParameterDialog();
        // invokeAndWait runs the modal parameter dialog on the event dispatch thread and blocks
        // until it closes. This method therefore has to be called from another thread.
        SwingUtilities.invokeAndWait(new Runnable()
        {
          @Override
          public void run()
          {
            if (null != dialog)
            {
              parameterDialog.showDialog(dialog.getWindow(), a);
            }
            else
            {
              parameterDialog.showDialog(app.getParentAwtWindow(), a);
            }
          }
        });

        // On cancel, nothing is written and the still-empty map is returned just below.
        if (parameterDialog.getResult().equals(JOptionPane.OK_OPTION))
        {
          boolean itar = parameterDialog.isItar();

          // A fresh option object per sheet part lets each part carry its own header from the
          // dialog. The ITAR flag is shared by all parts.
          for (Part sheetPart : ThingInterrogator.getSheetParts(a))
          {
            SVGExportOption options = new SVGExportOption();
            options.setGraphicsForPresentationInAdobeExport();

            String header = parameterDialog.getSVGHeaderFor(sheetPart);
            options.setHeaderText(header);
            options.setItar(itar);
            // Maps from separate parts are merged with putAll, so a key repeated by a later part
            // replaces the earlier file.
            pathsToFilesExported.putAll(exportFacesToSVGFiles(sheetPart, options, saveFile, dialog));
          }

          // The stroke-width check and font export run once, after all parts are written. Fonts go
          // into GRAPHICS next to the save file.
          SVGUtils.checkSVGsForStrokeWidth(a, dialog);
          exportUserFonts(new File(saveFile.getParentFile(), "GRAPHICS"), a, dialog);

        }
        
        return pathsToFilesExported;
      }
      
    }
    return pathsToFilesExported; // empty map

  }

  /**
   * Same flow as the Adobe variant, but each part's options are set for Chrome presentation.
   */
  public static Map<String, File> exportDesignerPresentationSVGsForGoogleChrome(DesignerApplication app, FileStatusDialog dialog) throws IOException, InterruptedException, InvocationTargetException
  {
    Map<String, File> pathsToFilesExported = new HashMap<>();
    // INITIAL SETUP IS ABLE TO GET SHIT OR FAIL
    Optional<Thing> root = app.getRenderer().getThingToRender();
    if (root.isPresent() && root.get() instanceof Assembly)
    {
      Assembly a = (Assembly) root.get();
      File saveFile = Guicer.make(IFileManager.class).getSaveFile();

      if (checkDesignerExport(app,dialog))
      {
        SVGParameterDialog parameterDialog = new SVGParameterDialog();
        SwingUtilities.invokeAndWait(() ->
        {
          if (null != dialog)
          {
            parameterDialog.showDialog(dialog.getWindow(), a);
          }
          else
          {
            parameterDialog.showDialog(app.getParentAwtWindow(), a);
          }
        });
        if (parameterDialog.getResult().equals(JOptionPane.OK_OPTION))
        {
          boolean itar = parameterDialog.isItar();

          for (Part sheetPart : ThingInterrogator.getSheetParts(a))
          {
            SVGExportOption options = new SVGExportOption();
            options.setGraphicsForPresentationInChromeExport();

            String header = parameterDialog.getSVGHeaderFor(sheetPart);
            options.setHeaderText(header);
            options.setItar(itar);
            pathsToFilesExported.putAll(exportFacesToSVGFiles(sheetPart, options, saveFile, dialog));
          }

          SVGUtils.checkSVGsForStrokeWidth(a, dialog);

          exportUserFonts(new File(saveFile.getParentFile(), "GRAPHICS"), a, dialog);
          return pathsToFilesExported;
        }
      }
    }
    return pathsToFilesExported; // empty map

  }

  /**
   * Shows everything that is real, with outlines, and writes third-angle views formatted for
   * Chrome.
   */
  public static File exportSVGsPresentationViewsForGoogleChrome(DesignerApplication app, FileStatusDialog dialog) throws IOException, InterruptedException, InvocationTargetException
  {
    SVGExportOption options = new SVGExportOption();
    options.setGraphicsForPresentationInChromeExport();
    LayerDrawOptions drawOptions = LayerDrawOptions.getShowEverythingDrawOptions();
    drawOptions.setOnlyRealThingsToDraw();
    drawOptions.showOutlines = true;

    return exportSVGsPresentationViews(app, dialog, options, drawOptions);
  }

  /**
   * Same draw settings as the Chrome variant, with the SVG options set for Adobe presentation.
   */
  public static File exportSVGsPresentationViewsForAdobe(DesignerApplication app, FileStatusDialog dialog) throws IOException, InterruptedException, InvocationTargetException
  {
    SVGExportOption options = new SVGExportOption();
    options.setGraphicsForPresentationInAdobeExport();
    LayerDrawOptions drawOptions = LayerDrawOptions.getShowEverythingDrawOptions();
    drawOptions.setOnlyRealThingsToDraw();
    drawOptions.showOutlines = true;

    return exportSVGsPresentationViews(app, dialog, options, drawOptions);
  }

  /**
   * Returns null when validation fails, when the root is not an Assembly, or when the inner export
   * returns null.
   */
  private static File exportSVGsPresentationViews(DesignerApplication app, FileStatusDialog dialog, SVGExportOption options, LayerDrawOptions drawOptions) throws InterruptedException, InvocationTargetException
  {
    if (!checkDesignerExport(app, dialog))
    {
      return null;
    }

    return app.getRenderer().getThingToRender()
      .filter(Assembly.class::isInstance)
      .map(Assembly.class::cast)
      .map((a) -> exportSVGsPresentationViews(a, app, dialog, options, drawOptions))
      .orElse(null);
  }

  /**
   * Unlike the per-part exporters, this shows the parameter dialog directly on the calling thread.
   * A cancelled dialog returns null.
   */
  private static File exportSVGsPresentationViews(Assembly a, DesignerApplication app, FileStatusDialog dialog, SVGExportOption options, LayerDrawOptions drawOptions)
  {
    SVGParameterDialog parameterDialog = new SVGParameterDialog();
    if (null != dialog)
    {
      parameterDialog.showDialog(dialog.getWindow(), a);
    }
    else
    {
      parameterDialog.showDialog(app.getParentAwtWindow(), a);
    }

    if (!parameterDialog.getResult().equals(JOptionPane.OK_OPTION))
    {
      return null;
    }

    boolean itar = parameterDialog.isItar();

    String header = parameterDialog.getSVGTopHeaderFor();
    // Builds one header: the top header followed by each sheet part's info header in order. For
    // example, top "T" with parts giving "A" and "B" yields "TAB". With no sheet parts, only the
    // top header remains.
    header = ThingInterrogator.getSheetParts(a).stream()
      .map((sheetPart) -> parameterDialog.getSVGPartInfoHeaderFor(sheetPart))
      .reduce(header, String::concat);

    options.setItar(itar);
    options.setHeaderText(header);

    // The writer takes an Optional, so a missing status dialog becomes Optional.empty() instead of
    // null.
    Optional<IStatusCollector> opStatus = Optional.empty();
    if (null != dialog)
    {
      opStatus = Optional.of(dialog.getCollector());
    }

    return SVGWriter.write3rdAngleViews(Guicer.make(IFileManager.class).getSaveFile(), a, drawOptions, options, opStatus);
  }

  /**
   * Exports every face of the whole assembly as Adobe graphics SVGs, without the parameter dialog.
   * Stroke widths and fonts are handled before the faces are written.
   */
  public static Map<String, File> exportDesignerGraphicsSVGsForAdobe(DesignerApplication app, FileStatusDialog dialog) throws IOException
  {
    Optional<Thing> root = app.getRenderer().getThingToRender();
    if (root.isPresent() && root.get() instanceof Assembly)
    {
      Assembly a = (Assembly) root.get();
      File saveFile = Guicer.make(IFileManager.class).getSaveFile();

      if (checkDesignerExport(app,dialog))
      {
        SVGExportOption options = new SVGExportOption();
        options.setGraphicsExportForAdobe();
        SVGUtils.checkSVGsForStrokeWidth(a, dialog);
        exportUserFonts(new File(saveFile.getParentFile(), "GRAPHICS"), a, dialog);
        return exportFacesToSVGFiles(a, options, saveFile, dialog);
      }
    }
    return new HashMap<>(); // empty map
  }

  /**
   * Chrome counterpart of the Adobe graphics export, with the same order of steps.
   */
  public static Map<String, File> exportDesignerGraphicsSVGsForGoogleChrome(DesignerApplication app, FileStatusDialog dialog) throws IOException
  {
    // INITIAL SETUP IS ABLE TO GET SHIT OR FAIL
    Optional<Thing> root = app.getRenderer().getThingToRender();
    if (root.isPresent() && root.get() instanceof Assembly)
    {
      Assembly a = (Assembly) root.get();
      File saveFile = Guicer.make(IFileManager.class).getSaveFile();

      if (checkDesignerExport(app,dialog))
      {
        SVGExportOption options = new SVGExportOption();
        options.setGraphicsExportForChrome();
        SVGUtils.checkSVGsForStrokeWidth(a, dialog);
        exportUserFonts(new File(saveFile.getParentFile(), "GRAPHICS"), a, dialog);
        return exportFacesToSVGFiles(a, options, saveFile, dialog);
      }
    }
    return new HashMap<>();
  }

  /**
   * Renders the thing's faces straight to SVG without flattening. This happens only when the save
   * file's extension matches the PDA file type; otherwise an empty map is returned.
   */
  public static Map<String, File> exportFacesToSVGFiles(Thing3D thing3D, SVGExportOption options, File pda, FileStatusDialog dialog) throws IOException
  {
    Map<String, File> facesToFiles = new HashMap<>();

    // The extension keeps its dot: "box.pda" gives ".pda". A name without a dot makes lastIndexOf
    // return -1, and substring then throws StringIndexOutOfBoundsException.
    String ext = pda.getName().substring(pda.getName().lastIndexOf("."));
    if (ext != null && ext.equalsIgnoreCase(Config.PD_FILE_TYPES.PDA.toString()))
    { // no flatten unflatten, use the rendering method
      facesToFiles = SVGExporter.exportFacesToSVG(pda, thing3D, options, dialog);
    }
    return facesToFiles;
  }

  /**
   * DXF export limited to faces that carry graphics. The list is empty when the root is not an
   * Assembly or validation fails.
   */
  public static List<File> exportDesignerFaceWithGraphicsToDXF(DesignerApplication app, FileStatusDialog dialog) throws IOException
  {
    // INITIAL SETUP IS ABLE TO GET SHIT OR FAIL
    Optional<Thing> root = app.getRenderer().getThingToRender();
    if (root.isPresent() && root.get() instanceof Assembly)
    {
      Assembly a = (Assembly) root.get();
      File saveFile = Guicer.make(IFileManager.class).getSaveFile();

      if (checkDesignerExport(app,dialog))
      {
        DXFFaceExportOption options = new DXFFaceExportOption();
        options.exportFacesWithGraphicOnlyForGraphics();
        return exportFacesToDXFFiles(a, options, saveFile, dialog);
      }
    }
    return new ArrayList<>(); // empty list
  }

  /**
   * DXF export of faces with their cutouts. The actual option setup is shared through the helper
   * below.
   */
  public static List<File> exportDesignerFaceWithCutoutsToDXF(DesignerApplication app, FileStatusDialog dialog) throws IOException
  {
    // INITIAL SETUP IS ABLE TO GET SHIT OR FAIL
    Optional<Thing> root = app.getRenderer().getThingToRender();
    if (root.isPresent() && root.get() instanceof Assembly)
    {
      Assembly a = (Assembly) root.get();
      File saveFile = Guicer.make(IFileManager.class).getSaveFile();

      if (checkDesignerExport(app,dialog))
      {
        return actuallyExportDesignerFaceWithCutoutsToDXF(a, saveFile, dialog);
      }
    }
    return new ArrayList<>(); // empty list
  }

  /**
   * Cutout export also includes pockets.
   */
  private static List<File> actuallyExportDesignerFaceWithCutoutsToDXF(Assembly a, File saveFile, FileStatusDialog dialog) throws IOException
  {
    DXFFaceExportOption options = new DXFFaceExportOption();
    options.exportFacesWithCutoutsOnly();
    options.setIncludePockets(true);
    return exportFacesToDXFFiles(a, options, saveFile, dialog);
  }

  /**
   * Writes one masking DXF per face, then appends a combined file with all maskings. Validation
   * runs first. A non-Assembly root passes it, but both pipelines then produce nothing, so the
   * result is an empty list.
   */
  public static List<File> exportDesignerFaceWithMaskingToDXF(DesignerApplication app, FileStatusDialog dialog)
  {
    if (!checkDesignerExport(app,dialog))
    {
      return new ArrayList<>();
    }

    File saveFile = Guicer.make(IFileManager.class).getSaveFile();
    DXFFaceExportOption options = DXFFaceExportOption.exportFacesWithMaskingOnly();
    // Per-face files come first. Any IOException is swallowed here, giving an empty list, so the
    // master file is still attempted.
    List<File> files = app.getRenderer().getThingToRender()
      .filter(Assembly.class::isInstance)
      .map((a) -> exportFacesToDxfFilesCatchException((Thing3D) a, options, saveFile, dialog))
      .orElse(new ArrayList<>());

    // The master file is added to the end of the list, but only when the save file passes the
    // extension check.
    app.getRenderer().getThingToRender()
      .filter(Assembly.class::isInstance)
      .flatMap((a) -> exportMaskingToMasterDXFFile((Thing3D) a, options, saveFile, dialog))
      .ifPresent((master) -> files.add(master));

    return files;
  }

  /**
   * Wraps the DXF face export so it can be used inside a stream lambda, which cannot throw a
   * checked IOException.
   */
  private static List<File> exportFacesToDxfFilesCatchException(Thing3D thing3D, DXFFaceExportOption options, File saveFile, FileStatusDialog dialog)
  {
    try
    {
      return exportFacesToDXFFiles(thing3D, options, saveFile, dialog);
    }
    catch (IOException ex)
    {
      // Only the top stack frame is logged, not the exception message.
      Logger.getInstance().addEntry("error", ex.getStackTrace()[0].toString());
      return new ArrayList<>();
    }
  }

  /**
   * Writes a DXF per face, named from the save file's base name. A model that is not flat is
   * flattened and redrawn for the export, then unflattened and redrawn so the user's view comes
   * back as it was.
   */
  public static List<File> exportFacesToDXFFiles(Thing3D thing3D, DXFFaceExportOption options, File pda, FileStatusDialog dialog) throws IOException
  {
    List<File> facesExported = new ArrayList<>();

    String name = pda.getName();
    String ext = name.substring(name.lastIndexOf("."));
    if (ext != null && ext.equalsIgnoreCase(Config.PD_FILE_TYPES.PDA.toString()))
    { // flatten unflatten, use the rendering method 
      // wasFlat remembers the starting state, so an already flat model is never unflattened
      // afterwards. If the exporter throws, the restore steps below are not reached.
      boolean wasFlat = thing3D.isFlat();
      if (!wasFlat)
      {
        FlattenVisitor.performOn(thing3D);
        RedrawVisitor.performOn(thing3D, true);
      }

      // Removes the extension: "box.pda" becomes "box".
      name = name.substring(0, name.lastIndexOf("."));
      facesExported = FaceDxfExporter.exportFaceInThing3D(thing3D, pda, name, options, dialog);

      if (!wasFlat)
      {
        UnflattenVisitor.performOn(thing3D);
        RedrawVisitor.performOn(thing3D, true);
      }
    }
    return facesExported;
  }

  /**
   * Collects the maskings of every thick face into one DXF file under MASKING beside the save
   * file. Returns the file, or empty when the extension does not match.
   */
  public static Optional<File> exportMaskingToMasterDXFFile(Thing3D thing3D, DXFFaceExportOption options, File saveFile, FileStatusDialog dialog)
  {
    Optional<File> masterDxfFile = Optional.empty();
    
    String name = saveFile.getName();
    String ext = name.substring(name.lastIndexOf("."));
    if (ext != null && ext.equalsIgnoreCase(Config.PD_FILE_TYPES.PDA.toString()))
    {
      // skip attachments without a child and hardware parts
      Predicate<IsAttachment> attachmentFilter = (a)->{return null != a.getChild() && !DXFExportUtils.isHardwarePart(a.getChild()); };
      // Walks the non-transient things, skipping attachments with no child and attachments whose
      // child is a hardware part. Each ThickFace contributes its list of maskings, which are
      // flattened into one list.
      List<Thing2D> thingsToExport = thing3D.streamExistingNonTransient(attachmentFilter)
          .filter(ThickFace.class::isInstance)
          .map(ThickFace.class::cast)
          .map(DXFExportUtils::getMaskingsFromFace)
          .flatMap(Collection::stream)
          .collect(Collectors.toList());

      name = name.substring(0, name.lastIndexOf("."));
      String dxfDirStr = saveFile.getParent() + "/MASKING/";
      File dxfDir = new File(dxfDirStr);
      // For save file "box.pda" this gives MASKING/ALL MASKINGS - box.dxf.
      File dxfFile = new File(dxfDir, "ALL MASKINGS - " + name + ".dxf");

      FileStatusDialog.updateStatusDialog(dxfFile, dialog);
      DXFOptions opts = DXFExportUtils.setupTheDXFOptions(options);
      DXFWriter.writeListToDxf(thing3D, dxfFile, thingsToExport, opts);
      masterDxfFile = Optional.of(dxfFile);
    }
    return masterDxfFile;
  }

}
