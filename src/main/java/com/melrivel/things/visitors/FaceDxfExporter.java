/*
 * Exports the flat patterns of faces in a 3D model to DXF files. exportFaceInThing3D cleans the
 * model with the design checker, then streams its existing non-transient children and hands each
 * ThickFace to exportFaceToDXF. That method asks doDXFExportOfFace whether the options select the
 * face, and setUpAndWriteDXFFile then writes it. Each written face reserves a unique name in
 * fileNames, and every DXF path is added to files before its write is tried, so the returned list
 * also holds failed writes. The DXFOptions given to a face's writers is reused for each of that
 * face's files, so every writer sets its flip and bottom flags before each write.
 */
package com.melrivel.things.visitors;

import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.io.dxf.DXFExportUtils;
import com.melrivel.io.dxf.DXFFaceExportOption;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.dxf.DXFWriter;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.status.FileStatusDialog;

import javax.swing.JOptionPane;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class FaceDxfExporter {

    /**
     * Every DXF path handed to the writer, in write order, including paths whose write failed;
     * this is the list returned to callers.
     */
    private final List<File> files;
    /**
     * Names already given out by getUniqueName, checked so that two faces with the same base, part
     * and face names get distinct files.
     */
    private final List<String> fileNames;

    /**
     * Only the parent directory of this file is used, as the root for DXF output.
     */
    private final File saveFile;
    private String baseName;
    /**
     * Base for every generated file name; getUniqueName reads this field rather than baseName.
     */
    private final String originalBaseName;

    private final DXFFaceExportOption options;
    /**
     * Status dialog that is told about each file just before it is written.
     */
    private final FileStatusDialog dialog;

    private FaceDxfExporter(File saveFile, String baseName, DXFFaceExportOption options, FileStatusDialog dialog) {
        this.saveFile = saveFile;
        this.baseName = baseName;
        this.originalBaseName = baseName;
        fileNames = new ArrayList<>();
        files = new ArrayList<>();
        this.options = options;
        this.dialog = dialog;
    }

    public List<String> getFileNames() {
        return fileNames;
    }

    public List<File> getFiles() {
        return files;
    }

    private void appendToBaseName(String name) {
        baseName = originalBaseName + " - " + name;
    }

    /**
     * Returns the DXF files attempted for the faces under topLevelThing3D; a null root yields an
     * empty list without running the design check.
     */
    public static List<File> exportFaceInThing3D(Thing3D topLevelThing3D, File saveFile, String name, DXFFaceExportOption options, FileStatusDialog dialog) {
        if (topLevelThing3D == null) {
            return new ArrayList<>();
        }

        // The model is altered here, because export errors are removed before any face is
        // inspected.
        Thing3DDesignChecker.checkAndRemoveExportErrors(topLevelThing3D);

        FaceDxfExporter exporter = new FaceDxfExporter(saveFile, name, options, dialog);

        // The filter handed to the stream rejects attachments that have no child or whose child is
        // a hardware part.
        Predicate<IsAttachment> attachmentFilter
                = a -> null != a.getChild()
                && !DXFExportUtils.isHardwarePart(a.getChild());

        topLevelThing3D.streamExistingNonTransient(attachmentFilter)
                .forEach(child -> {
                    if (child instanceof Assembly) {
                        exporter.appendToBaseName(child.getDisplayName());
                    }
                    // Only ThickFace children are exported; other types pass through untouched.
                    if (child instanceof ThickFace) {
                        exporter.exportFaceToDXF((ThickFace) child);
                    }
                });
        return exporter.getFiles();
    }

    /**
     * Builds "<base> - <part> - <face>" and, if that name is taken, appends -1, -2 and so on until
     * a free name is found, then records the result. Example: with "Kit - Lid - Front" and "Kit -
     * Lid - Front-1" taken, the first pass makes Front-1, which is taken, so its suffix 1 is
     * parsed and incremented to give "Kit - Lid - Front-2". A face with no parent part gets an
     * empty part name, as in "Kit -  - Front".
     */
    private String getUniqueName(ThickFace face) {
        String existingName = face.getDisplayName();
        String newName = "";

        String partName = face.getParentPart().map(Thing::getDisplayName).orElse("");

        String expected = originalBaseName + " - " + partName + " - " + existingName;
        if (fileNames.contains(expected)) {
            String current = expected;
            while (fileNames.contains(current)) {
                int startIndex = expected.length();
                if (expected.equals(existingName)) {
                    newName = expected + "-1";
                    current = newName;
                } else {
                    boolean newNameSet = false;
                    if (current.length() > startIndex) { // if there's a suffix after expected
                        // Skips the dash after expected, so "X-3" yields "3"; current here is
                        // always a name this loop built, so the suffix parses as an int.
                        String numberString = current.substring(startIndex + 1);
                        if (!numberString.isEmpty()) {
                            int currentIteration = Integer.parseInt(numberString);
                            newName = expected.substring(0, startIndex) + "-" + (currentIteration + 1); //increment
                            newNameSet = true;
                        }
                    }
                    // On the first collision current is still expected itself, so counting starts
                    // at 1.
                    if (!newNameSet) {
                        newName = expected.substring(0, startIndex) + "-" + 1;
                    }
                    current = newName;
                }
            }
        } else {
            newName = expected;
        }
        // The name is reserved even if the later write fails.
        fileNames.add(newName);
        return newName;
    }

    private void exportFaceToDXF(ThickFace face) {
        if (doDXFExportOfFace(face)) {
            setUpAndWriteDXFFile(face);
        }
    }

    /**
     * A face needs flats and must be pickable; it is then exported if any enabled option matches
     * it or if allFaces is set. Face operations count as a match for the cutout, user cutout and
     * masking options.
     */
    private boolean doDXFExportOfFace(ThickFace face) {
        FaceFlats flats = face.getFlats();

        if (flats == null) {
            Logger.getInstance().addEntry("debug", "No flats on face, cannot export.");
            return false;
        }

        if (!face.isPickable()) {
            return false;
        }

        return ((options.isFacesWithGraphic() && ThingInterrogator.hasGraphics(face))
                || (options.isFacesWithCutouts() && (flats.hasCustomerPathType(PathType.CUTOUT, null) || face.hasFaceOperations()))
                || (options.isFacesWithUserCutouts() && (ThingInterrogator.hasUserCutout(flats) || face.hasFaceOperations()))
                || (options.isFacesWithMasking() && (ThingInterrogator.hasMasking(flats) || face.hasFaceOperations()))
                || options.allFaces);
    }

    /**
     * Temporary view origin and crosshair attachments are added to the flats so they appear in the
     * written DXF, and are removed once writing is done; onChildrenChanged runs only when
     * something was removed.
     */
    private void setUpAndWriteDXFFile(ThickFace face) {
        String faceName = getUniqueName(face);

        Logger.getInstance().addEntry("silly", "exporting flats on: " + faceName);

        Attachment2D viewOriginAttachment = null;
        Attachment2D centerFaceCrossHarisAttachment = null;
        if (options.isIncludeViewOrigin()) {
            viewOriginAttachment = ExportFactory.addViewOrigin(face.getFlats());
        }
        if (options.isIncludeCenterFaceCrossHairs()) {
            centerFaceCrossHarisAttachment = ExportFactory.addCenterFaceCrossHaris(face);
        }

        DXFOptions opts = DXFExportUtils.setupTheDXFOptions(options);
        File dxfDir = getDXFDir();
        writeDXFFile(face, opts, dxfDir, faceName);

        FaceFlats flats = face.getFlats();
        boolean flatsChanged = false;
        if (null != viewOriginAttachment) {
            flats.removeAttach2DQuietly(viewOriginAttachment);
            flatsChanged = true;
        }
        if (null != centerFaceCrossHarisAttachment) {
            flats.removeAttach2DQuietly(centerFaceCrossHarisAttachment);
            flatsChanged = true;
        }
        if (flatsChanged) {
            Thing2DModifier.onChildrenChanged(flats);
        }
    }

    /**
     * Only one branch runs, in this priority: graphics, then masking, then pockets, then plain
     * cutouts. For example, with both graphics and masking enabled, only the graphics files are
     * written.
     */
    private void writeDXFFile(ThickFace face, DXFOptions opts, File dxfDir, String faceName) {
        if (options.isFacesWithGraphic()) {
            witeFaceDxfFilesWithGraphics(opts, face, dxfDir, faceName);
        } else if (options.isFacesWithMasking()) {
            writeFaceDxfFilesWithMasking(opts, face, dxfDir, faceName);
        } else if (options.isIncludePockets()) {
            writeFaceDxfFilesWithCutoutsAndPockets(opts, dxfDir, faceName, face);
        } else {
            writeFaceDxfFilesWithCutouts(opts, dxfDir, faceName, face);
        }
    }

    /**
     * Writes an extra " - Inside.dxf", flipped in X, only when hasPocketOnSide(face, false) holds,
     * and always writes the main ".dxf" flipped in Z as the bottom view.
     */
    private void writeFaceDxfFilesWithCutoutsAndPockets(DXFOptions opts, File dxfDir, String faceName, ThickFace face) {
        if (ThingInterrogator.hasPocketOnSide(face, false)) {
            opts.setFlipZ(false);
            opts.setFlipX(true);
            opts.setExportingBottom(false);
            File dxfFile = new File(dxfDir, faceName + " - Inside.dxf");
            files.add(dxfFile);
            FileStatusDialog.updateStatusDialog(dxfFile, dialog);
            writeFaceToDxfReportIfFailed(face, dxfFile, opts);
        }

        opts.setExportingBottom(true);
        opts.setFlipZ(true);
        // The X flip is reset so a preceding inside write does not carry over to the main file.
        opts.setFlipX(false);
        File dxfFile = new File(dxfDir, faceName + ".dxf");
        files.add(dxfFile);
        FileStatusDialog.updateStatusDialog(dxfFile, dialog);
        writeFaceToDxfReportIfFailed(face, dxfFile, opts);
    }

    /**
     * Writes exactly one ".dxf" per face from the merged flats, flipped in Z.
     */
    private void writeFaceDxfFilesWithCutouts(DXFOptions opts, File dxfDir, String faceName, ThickFace face) {
        opts.setFlipZ(true);
        File dxfFile = new File(dxfDir, faceName + ".dxf");
        files.add(dxfFile);
        FileStatusDialog.updateStatusDialog(dxfFile, dialog);

        opts.getFaceOptions().setUseMergedFlats(true);
        writeFaceToDxfReportIfFailed(face, dxfFile, opts);
    }

    /**
     * Writes " - Outside.dxf" when masking is on the true side and " - Inside.dxf" when it is on
     * the false side, so a face may get zero, one or two files. The outside view flips Z and is
     * the bottom, while the inside view flips X instead.
     */
    private void writeFaceDxfFilesWithMasking(DXFOptions opts, ThickFace face, File dxfDir, String faceName) {
        opts.setLineThickness(true);
        if (ThingInterrogator.hasMaskingOnSide(face, true)) {
            opts.setFlipZ(true);
            opts.setFlipX(false);
            opts.setExportingBottom(true);
            File dxfFile = new File(dxfDir, faceName + " - Outside.dxf");
            files.add(dxfFile);
            FileStatusDialog.updateStatusDialog(dxfFile, dialog);
            writeFaceToDxfReportIfFailed(face, dxfFile, opts);
        }

        // All three flags are set again so that the outside write's values do not carry over.
        if (ThingInterrogator.hasMaskingOnSide(face, false)) {
            opts.setFlipZ(false);
            opts.setFlipX(true);
            opts.setExportingBottom(false);
            File dxfFile = new File(dxfDir, faceName + " - Inside.dxf");
            files.add(dxfFile);
            FileStatusDialog.updateStatusDialog(dxfFile, dialog);
            writeFaceToDxfReportIfFailed(face, dxfFile, opts);
        }
    }

    /**
     * Uses the same outside and inside split as the masking writer, keyed on which side carries
     * graphics; line thickness is enabled for both files.
     */
    private void witeFaceDxfFilesWithGraphics(DXFOptions opts, ThickFace face, File dxfDir, String name) {
        opts.setLineThickness(true);
        if (ThingInterrogator.hasGraphicsOnSide(face, true)) {
            opts.setFlipZ(true);
            opts.setFlipX(false);
            opts.setExportingBottom(true);
            File dxfFile = new File(dxfDir, name + " - Outside.dxf");
            files.add(dxfFile);
            FileStatusDialog.updateStatusDialog(dxfFile, dialog);
            writeFaceToDxfReportIfFailed(face, dxfFile, opts);
        }
        if (ThingInterrogator.hasGraphicsOnSide(face, false)) {
            opts.setFlipZ(false);
            opts.setFlipX(true);
            opts.setExportingBottom(false);
            File dxfFile = new File(dxfDir, name + " - Inside.dxf");
            files.add(dxfFile);
            FileStatusDialog.updateStatusDialog(dxfFile, dialog);
            writeFaceToDxfReportIfFailed(face, dxfFile, opts);
        }
    }

    /**
     * Output goes beside saveFile, or into a GRAPHICS or MASKING subfolder that is created when
     * missing; GRAPHICS wins if both options are set. The folder follows isExportForGraphics,
     * which is separate from the isFacesWithGraphic flag that picks the writer.
     */
    private File getDXFDir() {
        String dxfDirStr = saveFile.getParent();
        File dxfDir = new File(dxfDirStr);
        if (options.isExportForGraphics()) {
            dxfDirStr += "/GRAPHICS/";
            dxfDir = new File(dxfDirStr);
            if (!dxfDir.exists()) {
                dxfDir.setReadable(true, false);
                dxfDir.setWritable(true, false);
                dxfDir.mkdirs();
            }
        } else if (options.isFacesWithMasking()) {
            dxfDirStr += "/MASKING/";
            dxfDir = new File(dxfDirStr);
            if (!dxfDir.exists()) {
                dxfDir.setReadable(true, false);
                dxfDir.setWritable(true, false);
                dxfDir.mkdirs();
            }
        }
        return dxfDir;
    }

    /**
     * A failed write is logged and reported in an error dialog, and the export continues with the
     * next file; the path stays in files.
     */
    private void writeFaceToDxfReportIfFailed(ThickFace face, File dxfFile, DXFOptions opts) {
        if (!DXFWriter.writeFaceToDxf(face, dxfFile, opts)) {
            Logger.getInstance().addEntry("minor", "unable to store cutouts from face " + dxfFile.getName());
            DialogHelper.showMessageDialog(null, "Unable to export face " + dxfFile.getName(), "Cutout export error", JOptionPane.ERROR_MESSAGE);
        }
    }

}
