/*
 * Loads assemblies and parts from PD files, YAML or JSON strings, DXF flat patterns and the parts
 * library, then prepares each loaded assembly for use. Every method is static. The short overloads
 * fill in defaults (renderGLSurfaces false, useMergedFlats true) and pass control to a few worker
 * methods. The workers validate the input, parse it and check that the result is an Assembly. They
 * then hand it to one of the runAfterImportChecks variants. Those variants run the part-number
 * replace-and-upgrade visitor, then the parser's listener check, then, in most variants, the
 * before-rendering visitor. Empty paths, missing files and wrong content types are mostly logged
 * and answered with null rather than thrown.
 */
package com.melrivel.designerAPI;

import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.designerAPI.templates.TemplateUpdater;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.BadMetalInfoException;
import com.melrivel.exceptions.DXFUnsupportedEntityException;
import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.files.DesignerFileManager;
import com.melrivel.files.IFileManager;
import com.melrivel.formula.Parser;
import com.melrivel.formula.revisions.RevisionFailedException;
import com.melrivel.guice.Guicer;
import com.melrivel.io.FileLoadException;
import com.melrivel.io.PDReader;
import com.melrivel.io.dxf.DXFFlatPatternReader;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.Screw;
import com.melrivel.things.utils.PrototypeBuilder;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.things.visitors.ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor;
import com.melrivel.utils.TimeTracker;
import com.melrivel.viewer.rendering.RendererParent;

import java.io.File;
import java.util.UUID;

public class FileReader {

    /**
     * Imports a PD file upgraded to a given template revision, then runs the full 3D design check
     * on it. The PartsManager instance is fetched first and the result is discarded.
     */
    public static void timeFullFileImport(String path, int revNum) throws RevisionFailedException {
        PartsManager.Instance();
        Assembly panel = importPDFileByPathByRevNum(path, revNum);
        Thing3DDesignChecker.doFullDesignCheck(panel);
    }

        /**
         * Template-based version of timeFullFileImport, with timing. The panel comes from the
         * parts library by part number and revision rather than from a file, and the import and
         * design-check steps are labelled in the TimeTracker.
         */
        public static void timeFullTemplateImport(String partnumber, int revNum) throws RevisionFailedException {
        PartsManager.Instance();
        // The tracker is switched on and configured before the first recordAccumulatorTime call.
        // The labelled accumulateTime calls then follow the import and the design check, and
        // soutAccumulator prints the totals last.
        TimeTracker.getInstance().setOn(true);
        TimeTracker.getInstance().setInNanoSecs(false);
        TimeTracker.getInstance().setSoutOnlyNonZeroTime(true);
        TimeTracker.getInstance().recordAccumulatorTime();
        TimeTracker.getInstance().recordAccumulatorTime();
        Assembly panel = importTemplateByPartNumByRevNum(partnumber, revNum);
        TimeTracker.getInstance().accumulateTime("Import File");
        TimeTracker.getInstance().recordAccumulatorTime();
        Thing3DDesignChecker.doFullDesignCheck(panel);
        TimeTracker.getInstance().accumulateTime("Full Design Check");
        TimeTracker.getInstance().accumulateTime("Do Full Import");
        TimeTracker.getInstance().soutAccumulator();
    }

    /**
     * Loads through an injected IFileManager rather than PDReader.parsePD directly. PDReader is
     * registered as a load strategy and the file is set as the save file, both before
     * actuallyLoadAssembly is called. None of the runAfterImportChecks steps are applied.
     */
    public static Assembly doDesignerLoadByRev(String pdPath) throws DXFUnsupportedEntityException, BadMetalInfoException {
        IFileManager fileManager = Guicer.make(IFileManager.class);
        fileManager.addIsExportableFileLoadStrategy(new PDReader());
        File f = new File(pdPath);
        fileManager.setSaveFile(f);
        return fileManager.actuallyLoadAssembly();
    }

        /**
         * Same sequence as the one-argument overload, but the load call receives the revision
         * number.
         */
        public static Assembly doDesignerLoadByRev(String pdPath, int rev) throws DXFUnsupportedEntityException, BadMetalInfoException {
        IFileManager fileManager = Guicer.make(IFileManager.class);
        fileManager.addIsExportableFileLoadStrategy(new PDReader());
        File f = new File(pdPath);
        fileManager.setSaveFile(f);
        return fileManager.actuallyLoadAssembly(rev);
    }

    /**
     * Defaults to renderGLSurfaces false and useMergedFlats true, without any template revision
     * upgrade.
     */
    public static Assembly importPDFileByPath(String pdPath)
    {
        return importPDFileByPath(pdPath, false, true);
    }

    public static Assembly importPDFileByPathNoBeforeRender(String pdPath)
    {
        return importPDFileByPathNoBeforeRender(pdPath, false, true);
    }

    public static Assembly importPDFileByPath(String pdPath, boolean upgradeRevisionFromTemplate) throws RevisionFailedException
    {
        return importPDFileByPath(pdPath, upgradeRevisionFromTemplate, false, true);
    }

    public static Assembly importPDFileByPathByRevNum(String pdPath, int revNum) throws RevisionFailedException {
        return importPDFileByPathByRevNum(pdPath, revNum, false, true);
    }

    /**
     * A null or empty path is logged as minor and returns null before any File is built. For
     * example, "" never reaches importPDFile.
     */
    public static Assembly importPDFileByPath(String pdPath, boolean renderGLSurfaces, boolean useMergedFlats)
    {
        if ((pdPath != null) && (!pdPath.isEmpty()))
        {
            return importPDFile(new File(pdPath), renderGLSurfaces, useMergedFlats);
        }
        else
        {
            Logger.getInstance().addEntry("minor", "pdPath is empty or null");
            return null;
        }
    }

    public static Assembly importPDFileByPathNoBeforeRender(String pdPath, boolean renderGLSurfaces, boolean useMergedFlats)
    {
        if ((pdPath != null) && (!pdPath.isEmpty()))
        {
            return importPDFileNoBeforeRender(new File(pdPath), renderGLSurfaces, useMergedFlats);
        }
        else
        {
            Logger.getInstance().addEntry("minor", "pdPath is empty or null");
            return null;
        }
    }


    /**
     * Path form of the upgrade-capable import. Unlike the three-argument overload, it goes through
     * the private runAfterImportChecks, which can upgrade from the template and also removes empty
     * objects.
     */
    public static Assembly importPDFileByPath(String pdPath, boolean upgradeRevisionFromTemplate, boolean renderGLSurfaces, boolean useMergedFlats) throws RevisionFailedException
    {
        if ((pdPath != null) && (!pdPath.isEmpty()))
        {
            return importPDFile(new File(pdPath), upgradeRevisionFromTemplate, renderGLSurfaces, useMergedFlats);
        }
        else
        {
            Logger.getInstance().addEntry("minor", "pdPath is empty or null");
            return null;
        }
    }

    /**
     * Rejects null or empty paths like the other path overloads, then upgrades the loaded assembly
     * to revNum.
     */
    public static Assembly importPDFileByPathByRevNum(String pdPath, int revNum, boolean renderGLSurfaces, boolean useMergedFlats) throws RevisionFailedException {
        if ((pdPath != null) && (!pdPath.isEmpty()))
        {
            return importPDFileByRevNum(new File(pdPath), revNum, renderGLSurfaces, useMergedFlats);
        }
        else
        {
            Logger.getInstance().addEntry("minor", "pdPath is empty or null");
            return null;
        }
    }

    public static Assembly importPDFile(File pdFile)
    {
        return importPDFile(pdFile, false, true);
    }

    public static Assembly importPDFile(File pdFile, boolean upgradeRevisionFromTemplate) throws RevisionFailedException
    {
        return importPDFile(pdFile, upgradeRevisionFromTemplate, false, true);
    }

    /**
     * pdFile must be non-null, since exists() is called on it directly. A missing file and
     * non-assembly content each log a minor entry and yield null.
     */
    public static Assembly importPDFile(File pdFile, boolean renderGLSurfaces, boolean useMergedFlats)
    {
        if (pdFile.exists())
        {
            IsExportable file = PDReader.parsePD(pdFile);

            // instanceof is false for null, so a null parse result also takes the "not an assembly
            // file" branch.
            if (file instanceof Assembly) {
                return runAfterImportChecks((Assembly) file, renderGLSurfaces);
            }
            else {
                Logger.getInstance().addEntry("minor", "tried to load assembly from file " + pdFile.getAbsolutePath() + " but it was not an assembly file");
                return null;
            }
        }
        Logger.getInstance().addEntry("minor", "file " + pdFile.getAbsolutePath() + " does not exist");
        return null;
    }

    /**
     * Same as importPDFile, except that the before-rendering visitor is not run on the result.
     */
    public static Assembly importPDFileNoBeforeRender(File pdFile, boolean renderGLSurfaces, boolean useMergedFlats)
    {
        if (pdFile.exists())
        {
            IsExportable file = PDReader.parsePD(pdFile);

            if (file instanceof Assembly) {
                return runAfterImportChecksNoBeforeRender((Assembly) file, renderGLSurfaces);
            }
            else {
                Logger.getInstance().addEntry("minor", "tried to load assembly from file " + pdFile.getAbsolutePath() + " but it was not an assembly file");
                return null;
            }
        }
        Logger.getInstance().addEntry("minor", "file " + pdFile.getAbsolutePath() + " does not exist");
        return null;
    }


    /**
     * Like the three-argument importPDFile, but post-processing goes through the private variant.
     * That variant applies the template upgrade when requested and removes empty objects.
     */
    public static Assembly importPDFile(File pdFile, boolean upgradeRevisionFromTemplate, boolean renderGLSurfaces, boolean useMergedFlats) throws RevisionFailedException
    {
        if (pdFile.exists())
        {
            IsExportable file = PDReader.parsePD(pdFile);

            if (file instanceof Assembly)
            {
                return runAfterImportChecks((Assembly) file, upgradeRevisionFromTemplate, renderGLSurfaces);
            }
            else
            {
                Logger.getInstance().addEntry("minor", "tried to load assembly from file " + pdFile.getAbsolutePath() + " but it was not an assembly file");
                return null;
            }
        }
        Logger.getInstance().addEntry("minor", "file " + pdFile.getAbsolutePath() + " does not exist");
        return null;
    }

    public static Assembly importPDFileByRevNum(File pdFile, int revNum) throws RevisionFailedException {
        return importPDFileByRevNum(pdFile, revNum, false, true);
    }

    /**
     * The loaded assembly is always upgraded to revNum by runAfterImportChecksByRevNum, so any
     * RevisionFailedException from that upgrade reaches the caller.
     */
    public static Assembly importPDFileByRevNum(File pdFile, int revNum, boolean renderGLSurfaces, boolean useMergedFlats) throws RevisionFailedException
    {
        if (pdFile.exists())
        {
            IsExportable file = PDReader.parsePD(pdFile);

            if (file instanceof Assembly)
            {
                return runAfterImportChecksByRevNum((Assembly) file, revNum, renderGLSurfaces);
            }
            else
            {
                Logger.getInstance().addEntry("minor", "tried to load assembly from file " + pdFile.getAbsolutePath() + " but it was not an assembly file");
                return null;
            }
        }
        Logger.getInstance().addEntry("minor", "file " + pdFile.getAbsolutePath() + " does not exist");
        return null;
    }

    /**
     * YAML is a super set of JSON so this method should work for both.  YAML can take JSON as input.
     */
    public static Assembly parseYAMLString(String yamlStr, boolean upgradeRevisionFromTemplate) throws RevisionFailedException
    {
        // Null and empty strings are rejected separately, each with its own debug log entry and a
        // null return.
        if (yamlStr == null)
        {
            Logger.getInstance().addEntry("debug", "YAML string in null!");
            return null;
        }

        if (yamlStr.isEmpty())
        {
            Logger.getInstance().addEntry("debug", "YAML string is empty!");
            return null;
        }

        // Each call builds a fresh Parser for the parsed content.
        IsExportable file = PDReader.parsePDString(yamlStr, new Parser());

        if (file instanceof Assembly)
        {
            Assembly assem = (Assembly) file;
            // Uses the private post-processing with renderGLSurfaces fixed to false, so any
            // upgrade happens there. The assembly returned may be the one produced by the upgrade.
            return runAfterImportChecks(assem, upgradeRevisionFromTemplate, false);
        }
        else
        {
            Logger.getInstance().addEntry("debug", "Expecting an assembly here!");
            return null;
        }
    }

    /**
     * YAML is a super set of JSON so this method should work for both.  YAML can take JSON as input.
     */
    public static Assembly parseYAMLString(String yamlStr, boolean renderGLSurfaces, boolean useMergedFlats)
    {
        if (yamlStr == null)
        {
            Logger.getInstance().addEntry("debug", "YAML string in null!");
            return null;
        }

        if (yamlStr.isEmpty())
        {
            Logger.getInstance().addEntry("debug", "YAML string is empty!");
            return null;
        }

        IsExportable file = PDReader.parsePDString(yamlStr, new Parser());

        if (file instanceof Assembly)
        {
            Assembly assem = (Assembly) file;
            // The return value is ignored, which is fine because this runAfterImportChecks
            // overload returns the same assembly it was given.
            runAfterImportChecks(assem, renderGLSurfaces);
            return assem;
        }
        else
        {
            Logger.getInstance().addEntry("debug", "Expecting an assembly here!");
            return null;
        }
    }



    /**
     * Defaults to renderGLSurfaces false, useMergedFlats true, no renderer parent and no k-factor.
     */
    public static Assembly importDXFFile(File dxfFile) throws BadMetalInfoException, BadFormulaException, DXFUnsupportedEntityException {
        return importDXFFile(dxfFile, false, true);
    }

    /**
     * Passes a null renderer parent along with the given k-factor, which may itself be null.
     */
    public static Assembly importDXFFile(File dxfFile, Double kfactor) throws BadMetalInfoException, BadFormulaException, DXFUnsupportedEntityException {
        return importDXFFile(dxfFile, false, true, null, kfactor);
    }

    /**
     * The metal settings are turned into a prototype assembly, which becomes the reader's default
     * assembly before loadFile runs.
     */
    public static Assembly importDXFFile(File dxfFile, String metalThickness, String metalType,
            String metalColor, String kFactor) throws BadMetalInfoException, BadFormulaException, DXFUnsupportedEntityException {
        if (dxfFile.exists())
        {
            // The reader is created without a renderer parent.
            DXFFlatPatternReader dxfReader = new DXFFlatPatternReader(null);

            Assembly defaultAssem = null;
            try {
                defaultAssem = PrototypeBuilder.buildPrototypeAssembly(dxfFile, metalThickness, metalType, metalColor, kFactor);
                dxfReader.setDefaultAssembly(defaultAssem);
                IsExportable loadedAssembly = dxfReader.loadFile(dxfFile);

                // A loaded result that is not an Assembly leaves the try block and ends in the
                // final log entry and a null return.
                if (loadedAssembly instanceof Assembly)
                {
                    Assembly assembly = (Assembly) loadedAssembly;

                    runAfterImportChecks(assembly, false);

                    return assembly;
                }
            } catch (FileLoadException ex) {
                // FileLoadException and InvalidOperatorException are logged at debug level and the
                // method goes on to return null. Other exceptions propagate.
                Logger.getInstance().addEntry("debug", ex.getLogMessage());
            } catch (InvalidOperatorException ex) {
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }
        }
        Logger.getInstance().addEntry("debug", "DXF file " + dxfFile.getAbsolutePath() + " does not exist");
        return null;
    }

    /**
     * Same flow as the five-string overload. The bad-side-bottom and mark-red-at-laser flags are
     * applied twice: as overrides on the reader, and to the prototype assembly.
     */
    public static Assembly importDXFFile(File dxfFile, String metalThickness, String metalType,
            String metalColor, String kFactor, boolean badSideBottom, boolean markRedAtLaser) throws BadMetalInfoException, BadFormulaException, DXFUnsupportedEntityException {
        if (dxfFile.exists())
        {
            DXFFlatPatternReader dxfReader = new DXFFlatPatternReader(null);
            dxfReader.setBadSideBottomOverride(badSideBottom);
            dxfReader.setMarkRedAtLaserOverride(markRedAtLaser);

            Assembly defaultAssem = null;
            try {
                defaultAssem = PrototypeBuilder.buildPrototypeAssembly(dxfFile, metalThickness, metalType, metalColor, kFactor, badSideBottom, markRedAtLaser);
                dxfReader.setDefaultAssembly(defaultAssem);
                IsExportable loadedAssembly = dxfReader.loadFile(dxfFile);

                if (loadedAssembly instanceof Assembly)
                {
                    Assembly assembly = (Assembly) loadedAssembly;

                    runAfterImportChecks(assembly, false);

                    return assembly;
                }
            } catch (FileLoadException ex) {
                Logger.getInstance().addEntry("debug", ex.getLogMessage());
            } catch (InvalidOperatorException ex) {
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }
        }
        Logger.getInstance().addEntry("debug", "DXF file " + dxfFile.getAbsolutePath() + " does not exist");
        return null;
    }

    /**
     * Passes a null renderer parent.
     */
    public static Assembly importDXFFile(File dxfFile, boolean renderGLSurfaces, boolean useMergedFlats) throws BadMetalInfoException, BadFormulaException, DXFUnsupportedEntityException {
        return importDXFFile(dxfFile, renderGLSurfaces, useMergedFlats, null);
    }

    /**
     * Passes a null k-factor.
     */
    public static Assembly importDXFFile(File dxfFile, boolean renderGLSurfaces, boolean useMergedFlats, RendererParent rendererParent) throws BadMetalInfoException, BadFormulaException, DXFUnsupportedEntityException {
        return importDXFFile(dxfFile, renderGLSurfaces, useMergedFlats, rendererParent, null);
    }

    /**
     * Worker for the DXF overloads that take rendering flags. kfactor may be null, as it is when
     * the call comes through the shorter overloads. Here only FileLoadException is caught and
     * logged.
     */
    public static Assembly importDXFFile(File dxfFile, boolean renderGLSurfaces, boolean useMergedFlats, RendererParent rendererParent, Double kfactor) throws BadMetalInfoException, BadFormulaException, DXFUnsupportedEntityException {
        if (dxfFile.exists())
        {
            DXFFlatPatternReader dxfReader = new DXFFlatPatternReader(rendererParent);

            // The k-factor is set before loadFile, so the reader has it during the load.
            dxfReader.setKfactor(kfactor);
            
            try {
                IsExportable loadedAssembly = dxfReader.loadFile(dxfFile);

                if (loadedAssembly instanceof Assembly)
                {
                    Assembly assembly = (Assembly) loadedAssembly;

                    runAfterImportChecks(assembly, renderGLSurfaces);

                    return assembly;
                }
            } catch (FileLoadException ex) {
                Logger.getInstance().addEntry("debug", ex.getLogMessage());
            }
        }
        Logger.getInstance().addEntry("debug", "DXF file " + dxfFile.getAbsolutePath() + " does not exist");
        return null;
    }

    public static Assembly importTemplateByPartNum(String templatePartNum)
    {
        return importTemplateByPartNum(templatePartNum, false, true);
    }

    /**
     * templatePartNum must resolve to a FileTreeItem whose copy is an Assembly. Both casts are
     * unchecked, so any other item raises ClassCastException, and a null item raises
     * NullPointerException.
     */
    public static Assembly importTemplateByPartNum(String templatePartNum, boolean renderGLSurfaces, boolean useMergedFlats)
    {
        PartsManager partsManager = PartsManager.Instance();
        FileTreeItem item = (FileTreeItem) partsManager.getItemByPartNum(templatePartNum);

        // The copy is taken with a new Parser, giving it a parser of its own.
        IsExportable template = item.getItemCopy(new Parser());
        Assembly assembly = ((Assembly) template);

        runAfterImportChecks(assembly, renderGLSurfaces);
        
        return ((Assembly) template);
    }

        public static Assembly importTemplateByPartNumByRevNum(String templatePartNum, int revNum)
    {
        return importTemplateByPartNumByRevNum(templatePartNum, revNum, false, true);
    }

    public static Assembly importTemplateByPartNumByRevNum(String templatePartNum, int revNum, boolean renderGLSurfaces, boolean useMergedFlats)
    {
        PartsManager partsManager = PartsManager.Instance();
        FileTreeItem item = (FileTreeItem) partsManager.getItemByPartNum(templatePartNum);

        // Fetched by revision through getItemByRev, which takes no Parser, unlike the getItemCopy
        // path.
        IsExportable template = item.getItemByRev(revNum);
        Assembly assembly = ((Assembly) template);

        runAfterImportChecks(assembly, renderGLSurfaces);

        return ((Assembly) template);
    }

    public static Assembly importSheetMetalTemplateByPartNum(String templatePartNum)
    {
        return importSheetMetalTemplateByPartNum(templatePartNum, false, true);
    }

    /**
     * Runs the same steps as the public runAfterImportChecks, inline: the replace-and-upgrade
     * visitor, the listener check when a parser exists, then the before-rendering visitor.
     */
    public static Assembly importSheetMetalTemplateByPartNum(String templatePartNum, boolean renderGLSurfaces, boolean useMergedFlats)
    {
        PartsManager partsManager = PartsManager.Instance();
        FileTreeItem item = (FileTreeItem) partsManager.getItemByPartNum(templatePartNum);

        IsExportable template = item.getItemCopy(new Parser());
        Assembly assembly = ((Assembly) template);

        ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor.performOn(assembly);

        Parser p = assembly.getParser();
        if (p != null) {
            p.checkListeners();
        }

        BeforeRenderingFirstTimeVisitor.performOn(assembly, renderGLSurfaces);

        return ((Assembly) template);
    }



    /**
     * Shared post-load step for plain PD, YAML, DXF and template imports. It runs the part-number
     * replace-and-upgrade visitor first, then the parser's listener check, then the
     * before-rendering visitor with the given flag. It returns the same assembly it received.
     */
    public static Assembly runAfterImportChecks(Assembly assembly, boolean renderGLSurfaces)
    {
        ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor.performOn(assembly);

        Parser p = assembly.getParser();
        // An assembly without a parser skips the listener check rather than failing.
        if (p != null) {
            p.checkListeners();
        }

        BeforeRenderingFirstTimeVisitor.performOn(assembly, renderGLSurfaces);

        return assembly;
    }

       /**
        * Stops after the listener check and never runs the before-rendering visitor.
        */
       public static Assembly runAfterImportChecksNoBeforeRender(Assembly assembly, boolean renderGLSurfaces)
    {
        ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor.performOn(assembly);

        Parser p = assembly.getParser();
        if (p != null) {
            p.checkListeners();
        }

        return assembly;
    }


    /**
     * Used by the upgrade-capable file and YAML imports.
     */
    private static Assembly runAfterImportChecks(Assembly assembly, boolean upgradeRevisionFromTemplate, boolean renderGLSurfaces) throws RevisionFailedException
    {
        if (upgradeRevisionFromTemplate)
        {
            // The assembly is reassigned because the upgrader returns an assembly. All later steps
            // and the return value use that result, which may be a different object from the one
            // passed in.
            assembly = TemplateUpdater.upgradeRevisionFromTemplate(assembly);
        }

        ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor.performOn(assembly);

        Parser p = assembly.getParser();
        if (p != null) {
            p.checkListeners();
        }
        
        // This is the only post-processing variant that removes empty objects. It runs after the
        // listener check and before the before-rendering visitor.
        DesignerFileManager.removeEmptyObjects(assembly);

        BeforeRenderingFirstTimeVisitor.performOn(assembly, renderGLSurfaces);

        return assembly;
    }

    /**
     * Always upgrades to revNum, with no flag to skip it. The before-rendering visitor is the only
     * step recorded in the TimeTracker.
     */
    private static Assembly runAfterImportChecksByRevNum(Assembly assembly, int revNum, boolean renderGLSurfaces) throws RevisionFailedException
    {
        assembly = TemplateUpdater.upgradeRevisionFromTemplateToRev(assembly, revNum);

        ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor.performOn(assembly);

        Parser p = assembly.getParser();
        if (p != null) {
            p.checkListeners();
        }

        // The recorded time sits just before the visitor, so the "Before Rendering" label covers
        // only that visitor call.
        TimeTracker.getInstance().recordAccumulatorTime();

        BeforeRenderingFirstTimeVisitor.performOn(assembly, renderGLSurfaces);
        TimeTracker.getInstance().accumulateTime("Before Rendering");

        return assembly;
    }

    public static Thing2D importThing2DByPath(String path)
    {
        if ((path != null) && (!path.isEmpty()))
        {
            return importThing2DByFile(new File(path));
        }
        else
        {
            Logger.getInstance().addEntry("minor", "path to Thing2d is empty or null");
            return null;
        }
    }

    /**
     * Mirrors importPDFile but expects a Thing2D. Nothing is post-processed, and a missing file or
     * any other content type logs a minor entry and returns null.
     */
    public static Thing2D importThing2DByFile(File file)
    {
        if (file.exists())
        {
            IsExportable thing2D = PDReader.parsePD(file);
            if (thing2D instanceof Thing2D)
            {
                return (Thing2D)thing2D;
            }
            else
            {
                Logger.getInstance().addEntry("minor", "tried to load Thing2D from file " + file.getAbsolutePath() + " but it was not an Thing2D in the file");
                return null;
            }
        }
        Logger.getInstance().addEntry("minor", "file " + file.getAbsolutePath() + " does not exist");
        return null;
    }

    /**
     * The part number must resolve to a FileTreeItem holding a PEM, since both casts are
     * unchecked. The copy shares the caller's Parser.
     */
    public static PEM importPEMByPartNum(String partNum, Parser p)
    {
        PEM pem = (PEM)((FileTreeItem)PartsManager.Instance().getItemByPartNum(partNum)).getItemCopy(p);
        // A random UUID is stored as the in-parent id, so two PEMs imported from the same part
        // number never share one.
        pem.setInParentID(UUID.randomUUID().toString());
        return pem;
    }

    /**
     * Same lookup as for PEMs, but no in-parent id is assigned to the copy.
     */
    public static Screw importScrewByPartNum(String partNum, Parser p)
    {
        return (Screw)((FileTreeItem)PartsManager.Instance().getItemByPartNum(partNum)).getItemCopy(p);
    }

    public static Thing importThingByPartNum(String partNum, Parser p)
    {
        FileTreeNode node = PartsManager.Instance().getItemByPartNum(partNum);
        // Unlike the PEM and screw imports, this checks the node type first. It returns null for a
        // node that is not a FileTreeItem, and for a null node, since instanceof is false on null.
        if (node instanceof FileTreeItem) {
            return (Thing)((FileTreeItem)node).getItemCopy(p);
        }
        else {
            return null;
        }
    }

    /**
     * There is no null or empty check here. new File(null) throws NullPointerException, and an
     * empty path goes on to the missing-file check.
     */
    public static Assembly importPDFile(String path) {
        return importPDFile(new File(path));
    }
}
