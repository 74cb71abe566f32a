/*
 * Turns a flat-pattern DXF file into a bent sheet-metal assembly. loadFile parses the file through
 * DXFReader and sorts the 2D entities into bend lines, an outer profile and cutouts. It builds one
 * part on a face made from that profile, inside a prototype assembly whose metal parameters come
 * from defaults the user can edit in a dialog. BendStation then turns the flat assembly into a
 * bent one, which is accepted only when its bend count matches the bend lines. The prototype
 * assembly is kept in defaultAssembly between calls and cleared after each load, so every load
 * builds and shows it again.
 */
package com.melrivel.io.dxf;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.BadMetalInfoException;
import com.melrivel.exceptions.DXFUnsupportedEntityException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.io.FileLoadException;
import com.melrivel.io.IsExportableFileLoadStrategy;
import com.melrivel.logger.Logger;
import com.melrivel.space.Scale3D;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.utils.Thing2DGeometryInterrogator;
import com.melrivel.things.thing2d.visitors.BendLineCollector;
import com.melrivel.things.visitors.BendCollector;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.dialogs.EditAssemblyDlg;
import com.melrivel.utils.sort.SortByArea;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.workstations.constraints.BendStation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

/**
 * The K-factor and the two Boolean overrides stay null until set; null means the fixed defaults in
 * makeDefaultCRSAssembly are used.
 */
public class DXFFlatPatternReader implements IsExportableFileLoadStrategy {

    private final RendererParent rendererParent;
    private File file;
    private Assembly defaultAssembly;
    private Boolean badSideBottomOverride;
    private Boolean markRedAtLaserOverride;
    private static final Set<String> extensions;
    private static final Set<String> descriptions;

    static {
        extensions = new HashSet<String>();
        extensions.add("dxf");

        descriptions = new HashSet<String>();
        descriptions.add("Solidworks Flat Pattern exported as Autodesk DXF File with Bend Lines and labels (*.dxf)");
    }

    public Double getKfactor() {
        return kfactor;
    }

    public void setKfactor(Double kfactor) {
        this.kfactor = kfactor;
    }

    public File getFile() {
        return file;
    }
    private Double kfactor;

    /**
     * Builds the defaults only when none is held, and unless testing shows them in a modal dialog
     * for the user to edit before any part is made. A new JFrame serves as the dialog owner when
     * no renderer parent was given. A held assembly, such as one passed to setDefaultAssembly, is
     * returned as is with no dialog.
     */
    public Assembly getPrototypeAssembly(String name) {
        if (defaultAssembly == null) {
            makeDefaultCRSAssembly(name);
            if (!Config.Instance().isTesting()) {
                EditAssemblyDlg dlg;
                if (rendererParent == null) {
                    dlg = new EditAssemblyDlg(defaultAssembly, new JFrame(), "DXF Import Defaults");
                } else {
                    dlg = new EditAssemblyDlg(defaultAssembly, rendererParent, "DXF Import Defaults");
                }
                dlg.showModal();
            }
        }

        return defaultAssembly;
    }

    /**
     * Thickness goes into a subset of the parameter set and has its unit depend on MetalType, so
     * the thickness choices follow the metal type. MetalInfo in convertFlatThing2DToFlatAssembly
     * looks these parameters up by the names "MetalType" and "Thickness", so the names must stay
     * in step with that call.
     */
    public void makeDefaultCRSAssembly(String name) {
        Assembly assembly = new Assembly();
        assembly.setName(name);
        Parameter param = new Parameter("MetalType", "Cold Rolled Steel");
        param.setTemplate(true);
        param.setUnitLabel("MetalType");
        assembly.getParser().getParameterSet().add(param);
        param = new Parameter("Thickness", "18");
        param.setTemplate(true);
        param.setUnitLabel("MetalThickness");
        param.setUnitDepends("MetalType");
        assembly.getParser().getParameterSet().setSubSet(new ParameterSet());
        assembly.getParser().getParameterSet().getSubSet().add(param);
        param = new Parameter("Default Color", "Almond, High Gloss, Smooth Polyester Powder");
        param.setTemplate(true);
        param.setUnitLabel("MetalColor");
        assembly.getParser().getParameterSet().add(param);
        // With no K-factor set the formula is ".35"; a set value of 0.4 gives the formula "0.4"
        // through Double.toString.
        if (kfactor == null) {
            param = new Parameter("KFactor", ".35");
        } else {
            param = new Parameter("KFactor", kfactor.toString());
        }
        param.setUnitLabel("Unitless");
        param.setTemplate(true);
        assembly.getParser().getParameterSet().add(param);
        // The two truth flags default to "0" and "1", and an override replaces only the formula;
        // true becomes "1" and false "0".
        param = new Parameter("Mark Red at Laser", "0");
        if (hasMarkRedAtLaserOverride()) {
            param.setFormula(markRedAtLaserOverride ? "1" : "0");
        }
        param.setUnitLabel("Unitless");
        param.setTruth(true);
        param.setTemplate(true);
        assembly.getParser().getParameterSet().add(param);
        param = new Parameter("Bad Side Bottom", "1");
        if (hasBadSideBottomOverride()) {
            param.setFormula(badSideBottomOverride ? "1" : "0");
        }
        param.setUnitLabel("Unitless");
        param.setTruth(true);
        param.setTemplate(true);
        assembly.getParser().getParameterSet().add(param);
        defaultAssembly = assembly;
    }

    private boolean hasBadSideBottomOverride() {
        return null != badSideBottomOverride;
    }

    public void setBadSideBottomOverride(boolean badSideBottomOverride) {
        this.badSideBottomOverride = badSideBottomOverride;
    }

    private boolean hasMarkRedAtLaserOverride() {
        return null != markRedAtLaserOverride;
    }

    public void setMarkRedAtLaserOverride(boolean markRedAtLaserOverride) {
        this.markRedAtLaserOverride = markRedAtLaserOverride;
    }

    public void setDefaultAssembly(Assembly defaultAssembly) {
        this.defaultAssembly = defaultAssembly;
    }

    public void clearDefaultAssembly() {
        defaultAssembly = null;
    }

    @Override
    public Set<String> getExtensions() {
        return extensions;
    }

    @Override
    public Set<String> getFileFilterDescriptions() {
        return descriptions;
    }

    @Override
    public boolean needsSavingAfterImport() {
        return true;
    }

    public DXFFlatPatternReader(RendererParent rendererParent) {
        this.rendererParent = rendererParent;
    }

    @Override
    public boolean canLoadFile(File file) {
        String extension = StringHelpers.getExtension(file);
        return extensions.contains(extension);
    }

    @Override
    public IsExportable loadFile(File file) throws FileLoadException, BadMetalInfoException, BadFormulaException, DXFUnsupportedEntityException {
        // The file is stored before the checks because convertDXFFileToFlatAssembly reads it from
        // this field.
        this.file = file;
        if (canLoadFile(file)) {
            if (file.exists() && file.isFile()) {
                DXFFlatpatternReaderReturnObject readerReturnObject = convertDXFFileToFlatAssembly(StringHelpers.getNameNoExtension(file));
                Assembly flatAssembly = readerReturnObject.getAssembly();
                // Clearing here means the next load builds the defaults and shows the dialog
                // again, rather than reusing this load's assembly.
                clearDefaultAssembly();
                int numFlatBendLines = BendLineCollector.getQuantityInThing3D(flatAssembly);
                Assembly assembly = BendStation.convertDXFFlatAssemblyToAssembly(flatAssembly);
                int numBends = BendCollector.getNumBends(assembly, false);
                // A flat pattern with 3 bend lines that yields a model with 2 bends is rejected
                // here. This check runs before the import-error check, so a bend mismatch is
                // reported even when entities were also skipped.
                if (numFlatBendLines != numBends) {
                    Logger.getInstance().addEntry("debug", numBends + " bends in model, but " + numFlatBendLines + " bendlines in flatpattern");
                    throw new BadMetalInfoException(assembly.getFirstChildPart());
                }
                DXFImportReturnObject importReturnObject = readerReturnObject.getImportReturnObject();
                if (importReturnObject.hasImportErrors()) {
                    // Entities the parser could not import do not stop the conversion; the
                    // exception carries both the errors and the assembly built from the rest.
                    throw new DXFUnsupportedEntityException(importReturnObject, assembly);
                }

                return assembly;
            }
            String message = "file " + file.getPath() + " is not a file or does not exist";
            throw new FileLoadException(file, message, message);
        }
        String message = "tried to load a file this loader was not designed for: " + file.getPath();
        throw new FileLoadException(file, message, message);
    }

    private DXFFlatpatternReaderReturnObject convertDXFFileToFlatAssembly(String fileName) {
        DXFImportReturnObject importReturnObject = DXFReader.parseDXFFile(file, Config.Instance().getDisplayUnits());
        return convertFlatThing2DToFlatAssembly(importReturnObject, fileName);
    }

    /**
     * An empty parse returns a bare Assembly with no default parameters and no dialog. Otherwise
     * the part shares the assembly's parser, so its formulas see the template parameters. The
     * entity lists are split in a fixed order: bend lines leave thing2Ds first, then path objects,
     * then composite paths are taken out of the path objects. Path objects that are not composite
     * paths become cutouts, and the bend lines are appended to the cutouts after the profile is
     * chosen. Entities of any other type stay in the import object's list and are not placed.
     */
    private DXFFlatpatternReaderReturnObject convertFlatThing2DToFlatAssembly(DXFImportReturnObject importReturnObject, String assemblyName) {
        List<Thing2D> thing2Ds = importReturnObject.getThing2Ds();
        DXFFlatpatternReaderReturnObject dXFFlatpatternReaderReturnObject = new DXFFlatpatternReaderReturnObject(importReturnObject);
        if (thing2Ds == null || thing2Ds.isEmpty()) {
            dXFFlatpatternReaderReturnObject.setAssembly(new Assembly());
            return dXFFlatpatternReaderReturnObject;
        }
        Assembly flatAssembly = getPrototypeAssembly(assemblyName);
        Parser parser = flatAssembly.getParser();
        Part part = new Part();
        part.setParser(parser, true);
        part.setName(flatAssembly.getName() + " part");

        MetalInfo metal = new MetalInfo("MetalType", "Use Default", "Thickness", parser);
        part.setMetal(metal);

        List<BendLine> bendLines = removeBendLines(thing2Ds);
        List<PathObject> pathObjects = removePathObjects(thing2Ds);
        List<CompositePath> potentialProfiles = removeCompositePaths(pathObjects);

        if (potentialProfiles.isEmpty()) {
            Logger.getInstance().addEntry("debug", "No profile available");
        }

        List<Thing2D> cutouts = new ArrayList(pathObjects);
        // extractProfile moves every composite path but the chosen one into cutouts, so it must
        // run before the bend lines are appended.
        CompositePath profile = extractProfile(potentialProfiles, cutouts);

        cutouts.addAll(bendLines);

        boolean badSideBottom = true;
        if (hasBadSideBottomParam(flatAssembly)) {
            badSideBottom = isBadSideBottom(flatAssembly);
        }

        // With no profile the part is never placed, and the returned assembly holds only the
        // default parameters.
        if (profile != null) {
            PathFace f = createFaceFromProfile(profile, parser);
            // The cutouts are added with the profile's 2D location as their offset.
            double[] offset = profile.getAttach2D().getDLocation();
            f.getFlats().addToFlatsWithOffset(cutouts, offset);
            addConnections(flatAssembly, part, f);
        }
        dXFFlatpatternReaderReturnObject.setAssembly(flatAssembly);
        return dXFFlatpatternReaderReturnObject;
    }

    // largest path is the profile, the rest become cutouts
    private CompositePath extractProfile(List<CompositePath> possibleProfiles, List<Thing2D> cutouts) {
        // Both lists are changed in place: the profile leaves possibleProfiles and the rest go to
        // cutouts. An empty list gives null, and the caller then places no face.
        if (possibleProfiles.isEmpty()) {
            return null;
        }
        Collections.sort(possibleProfiles, new SortByArea());
        CompositePath profile = possibleProfiles.remove(0);
        cutouts.addAll(possibleProfiles);
        return profile;
    }

    /**
     * Moves an open path, or a closed path that lies within another candidate, to the cutouts on
     * each pass, and stops when one candidate is left or a pass finds none to move. The first
     * candidate left is returned, so the list must not be empty on entry, or get(0) throws.
     */
    private CompositePath getProfile(List<CompositePath> possibleProfiles, List<Thing2D> cutouts) {
        while (possibleProfiles.size() > 1) {
            CompositePath innerPath = null;
            l2:
            for (CompositePath t0 : possibleProfiles) {
                if (!t0.isClosed()) {
                    innerPath = t0;
                    break;
                }
                for (CompositePath t1 : possibleProfiles) {
                    if (t0.equals(t1)) {
                        continue;
                    }
                    if (Thing2DGeometryInterrogator.containedWithin(t0, t1)) {
                        innerPath = t0;
                        break l2;
                    }
                }
            }
            if (innerPath == null) {
                break;
            }
            possibleProfiles.remove(innerPath);
            cutouts.add(innerPath);
        }
        return possibleProfiles.get(0);
    }

    /**
     * The profile is turned counter-clockwise before the face is built, and the face's base
     * profile is given an attachment at 0, 0, 0.
     */
    private PathFace createFaceFromProfile(Thing2D flatpattern, Parser parser) {
        CompositePath profile = ((PathObject) flatpattern).getCompositePath();
        profile.orientCCW();
        PathFace f = new PathFace("Outline", parser, profile);
        f.getProfileComponent().getBaseProfile().setAttach2D(new Attachment2D(0.0, 0.0, 0.0, parser));
        f.setPickable(true);
        f.setFaceTrans(new ToViewCoordinateTransform(parser));
        return f;
    }

    /**
     * Walks the list from the end, so removing an entry never shifts the entries still to be
     * visited. The result is in reverse order: from [A bend, B, C bend] it returns [C, A] and
     * leaves [B].
     */
    private static List<BendLine> removeBendLines(List<Thing2D> thing2Ds) {
        List<BendLine> bendLines = new ArrayList<BendLine>();
        int idx = thing2Ds.size();
        while (--idx >= 0) {
            if ((thing2Ds.get(idx) instanceof BendLine)) {
                bendLines.add((BendLine) thing2Ds.remove(idx));
            }
        }
        return bendLines;
    }

    private static List<PathObject> removePathObjects(List<Thing2D> thing2Ds) {
        List<PathObject> pathObjects = new ArrayList<PathObject>();
        int idx = thing2Ds.size();
        while (--idx >= 0) {
            if ((thing2Ds.get(idx) instanceof PathObject)) {
                pathObjects.add((PathObject) thing2Ds.remove(idx));
            }
        }
        return pathObjects;
    }

    /**
     * Same backward walk as removeBendLines; it takes composite paths out of the given list, which
     * here is the list of path objects.
     */
    private static List<CompositePath> removeCompositePaths(List<? extends Thing2D> thing2Ds) {
        List<CompositePath> compositePaths = new ArrayList<CompositePath>();
        int idx = thing2Ds.size();
        while (--idx >= 0) {
            if ((thing2Ds.get(idx) instanceof CompositePath)) {
                compositePaths.add((CompositePath) thing2Ds.remove(idx));
            }
        }
        return compositePaths;
    }

    /**
     * When the assembly has the "Bad Side Bottom" parameter, the face gets a scale of 1.0 on its
     * first axis for the formula "1" and -1.0 otherwise, which flips the face.
     */
    private void addConnections(Assembly assembly, Part part, PathFace f) {
        AbsolutePlace ap = new AbsolutePlace(part, f);
        if (hasBadSideBottomParam(assembly)) {
            Parser p = f.getParser();
            ap.addTransform(new Scale3D(isBadSideBottom(assembly) ? 1.0 : -1.0, 1.0, 1.0), p);
        }
        ap = new AbsolutePlace(assembly, part);
    }

    private boolean hasBadSideBottomParam(Assembly assembly) {
        ParameterSet parameterSet = assembly.getParser().getParameterSet();
        Parameter badSideBottomParam = parameterSet.getParamByName("Bad Side Bottom");
        return null != badSideBottomParam;
    }

    /**
     * Only the exact formula "1" counts as true; "0", " 1" or "1.0" give false, as does a missing
     * parameter.
     */
    private boolean isBadSideBottom(Assembly assembly) {
        ParameterSet parameterSet = assembly.getParser().getParameterSet();
        Parameter badSideBottomParam = parameterSet.getParamByName("Bad Side Bottom");
        if (badSideBottomParam != null) {
            String badSideBottom = badSideBottomParam.getFormula();
            return "1".equals(badSideBottom);
        }
        return false;
    }

}
