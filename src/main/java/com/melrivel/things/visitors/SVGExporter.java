/*
 * Writes the graphic flats of each pickable face of a 3D thing to SVG files and returns a map from
 * the generated names to the files written. A static entry point builds an exporter whose
 * constructor fixes the output directory, the base file name, the draw canvas, the options and the
 * status dialog. runExporter then passes each face that has flats to exportFaceFlats. That method
 * exports the bottom side and then the top side when that side holds graphic paths. Before each
 * side it switches the shared canvas, builds a unique name and calls writeOneSide, which renders
 * the SVG and any extra byte files the options carry. The canvas, current face, options and result
 * map are shared by every face one exporter handles.
 */
package com.melrivel.things.visitors;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.files.FileHelpers;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.io.svg.SVGWriter;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.Constants;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.dialogs.status.FileStatusDialog;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasFactory;
import com.melrivel.viewer2D.modular.canvas.builders.SVGExportCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FaceEditorRootThing;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SVGExporter  {
    /**
     * Keys are face names with their side suffix for SVGs, or bare file names for extra files;
     * values are the files written. getFaceToFile hands back this same map, not a copy.
     */
    private final Map<String, File> faceToFile;

    public Map<String, File> getFaceToFile() {
        return faceToFile;

    }

    private final File directory;
    private final String baseFileName;
    private final SVGExportOption options;
    /**
     * Reused for every face; exportFaceFlats resets its root thing and side before each write.
     */
    private Canvas exportDrawCan;
    /**
     * Face being exported; createFaceName and writeOneSide both read it, so it must be set before
     * they run.
     */
    private ThickFace exportFace;
    private final FileStatusDialog dialog;

    // Make it private so it can't be created outside of this class.
    private SVGExporter(File saveFile) {
        // Only the parent directory and the extension-less name of saveFile are kept. This form
        // uses a graphics-only canvas with outlines, default options and no status dialog.
        directory = saveFile.getParentFile();
        baseFileName = StringHelpers.getNameNoExtension(saveFile);
        faceToFile = new HashMap<>();
        initDefaultGraphicDrawCan();
        options = new SVGExportOption();
        dialog = null;

    }

    private SVGExporter(File saveFile, SVGExportOption options, FileStatusDialog dialog) {
        directory = saveFile.getParentFile();
        baseFileName = StringHelpers.getNameNoExtension(saveFile);
        faceToFile = new HashMap<>();
        // Draws only real things rather than graphics, unlike the one-argument form.
        initDefaultDrawCan();
        this.options = options;
        this.dialog = dialog;
    }

    private SVGExporter(
                File saveFile,
                Canvas exportFaceCanvas,
                SVGExportOption options,
                FileStatusDialog dialog) {
        directory = saveFile.getParentFile();
        baseFileName = StringHelpers.getNameNoExtension(saveFile);
        faceToFile = new HashMap<>();
        // The caller's canvas is used as is; its draw options are not changed here.
        exportDrawCan = exportFaceCanvas;
        this.options = options;
        this.dialog = dialog;
    }

    private void initDefaultGraphicDrawCan(){
        exportDrawCan = CanvasFactory.createCanvas(new SVGExportCanvasBuilder());
        LayerDrawOptions drawOptions = exportDrawCan.getDrawOptions();
        drawOptions.setOnlyGraphicsToDraw();
        drawOptions.showOutlines = true;

    }

    private void initDefaultDrawCan() {
        exportDrawCan = CanvasFactory.createCanvas(new SVGExportCanvasBuilder());
        LayerDrawOptions drawOptions = exportDrawCan.getDrawOptions();
        drawOptions.setOnlyRealThingsToDraw();
    }

    private void exportFaceFlats(ThickFace face) {
        // Runs before any side check, so even a face with no graphic side can fill in the header.
        setHeaderTextIfNeeded(face);

        exportFace = face;
        exportDrawCan.setEditorRootThing(new FaceEditorRootThing(face));
        String faceName;

        // Empty when the face has no parent assembly, so base "Box" and face "Lid" on the bottom
        // side give "Box -  - Lid - outside.svg".
        String assemName = face
                                .getParentAssembly()
                                .map(Thing::getName)
                                .orElse("");

        // Both the canvas and its draw options switch side before createFaceName, which reads the
        // suffix from the canvas: bottom maps to " - outside", top to " - inside". With base
        // "Box", assembly "Bin" and face "Lid", this gives "Box - Bin - Lid - outside.svg" under
        // map key "Lid - outside".
        if (doBottomFlatsExport(face)) {
            exportDrawCan.setShowingBottom(true);
            exportDrawCan.getDrawOptions().setShowingBottom(true);
            if (options.isExportForGraphics()) {
                exportDrawCan.getDisplayManager().getFeatureColorManager().setBackgroundColor(Color.BLUE);
            }
            faceName = createFaceName();
            String name = baseFileName + " - " + assemName + " - " + faceName + ".svg";
            writeOneSide(name, faceName);
        }
        // Runs after the bottom side, so a face with graphics on both sides produces two files.
        if (doTopFlatsExport(face)) {
            exportDrawCan.setShowingBottom(false);
            exportDrawCan.getDrawOptions().setShowingBottom(false);
            if (options.isExportForGraphics()) {
                exportDrawCan.getDisplayManager().getFeatureColorManager().setBackgroundColor(Color.BLUE);
            }
            faceName = createFaceName();
            String name = baseFileName + " - " + assemName + " - " + faceName + ".svg";
            writeOneSide(name, faceName);
        }
    }

    private void setHeaderTextIfNeeded(ThickFace face) {
        // options is shared across faces, so once a non-empty header is set here, later faces find
        // it non-empty and keep the first face's header.
        if (options.getHeaderText().isEmpty()) {
            options.setHeaderText(
                    face.getName()
                    + Constants.eol
                    + face.getMetal().getColorStr()
                    + face.getMetal().getMaterialName());
        }
    }

    private boolean doBottomFlatsExport(ThickFace f) {
        FaceFlats flats = f.getFlats();
        ThickFace.SIDE_SEARCH_FLAG bottomFlag = ThickFace.SIDE_SEARCH_FLAG.BOTTOM;
        // A side counts only when it holds a GRAPHIC or MANUAL_PROCESS_GRAPHIC path; other path
        // types alone trigger no export.
        return flats.hasType(PathType.GRAPHIC, bottomFlag)
                || flats.hasType(PathType.MANUAL_PROCESS_GRAPHIC, bottomFlag);
    }

    private boolean doTopFlatsExport(ThickFace f) {
        FaceFlats flats = f.getFlats();
        ThickFace.SIDE_SEARCH_FLAG topFlag = ThickFace.SIDE_SEARCH_FLAG.TOP;
        return flats.hasType(PathType.GRAPHIC, topFlag)
                || flats.hasType(PathType.MANUAL_PROCESS_GRAPHIC, topFlag);
    }

    /**
     * Picks a key not yet in faceToFile: "Lid" is taken, so it tries "Lid (2)", then "Lid (3)" and
     * so on. The numbered forms drop the "PRESENTATION - " prefix. Each candidate is checked with
     * the side suffix " - inside" or " - outside" already added, matching the stored names.
     */
    private String createFaceName() {
        String faceName = exportFace.getName();
        if (options.isExportForPresentation()) {
            faceName = "PRESENTATION - " + faceName;
        }
        String side = (!exportDrawCan.isShowingBottom()) ? " - inside" : " - outside";
        if (faceToFile.containsKey(faceName + side)) {
            // Numbering starts at 2 to match the first " (2)" candidate; each taken name bumps it
            // by one.
            int copyNum = 2;
            faceName = exportFace.getName() + " (2)";
            while (faceToFile.containsKey(faceName + side)) {
                copyNum++;
                faceName = String.format("%s (%d)", exportFace.getName(), copyNum);
            }
        }
        faceName += side;
        return faceName;
    }

    private void writeOneSide(String name, String faceName) {
        Logger.getInstance().addEntry("silly", "exporting SVG for: " + name);

        File svgFile;
        // Graphics exports go to a GRAPHICS subfolder of the save directory; others sit beside the
        // save file.
        if (options.isExportForGraphics()) {
            svgFile = new File(directory + "/GRAPHICS/", name);
        } else {
            svgFile = new File(directory, name);
        }
        // The status names the file before it is written.
        FileStatusDialog.updateStatusDialog(svgFile, dialog);
        SVGWriter.writeByType(exportFace.getFlats(), svgFile, exportDrawCan, options);
        // Recorded only after writeByType returns, under the suffixed face name that
        // createFaceName checks against.
        faceToFile.put(faceName, svgFile);

        /** @TODO.  Need to create a background image filename that corresponds to the side being drawn.  There will be several background images as multiple sides may have graphic background images assigned! */
        /** @TODO ALSO we need to handle the issue of a file for multiple sides if graphics is turned off.  If graphics is turned off then we need to export a background image for each side of the face as well. */
        /** @TODO we need a way to avoid file naming conflicts.  I think we need to tie the background files to the face SVG file and then avoid overwriting existing files in the export directory. */

        Map<String, byte[]> innerExportFileData = options.getInnerExportedFileData();
        // Each extra byte payload held by the options becomes its own file, its key used as a name
        // relative to the same folder as the SVG.
        for (Map.Entry<String, byte[]> entry : innerExportFileData.entrySet()) {
            String innerUri = entry.getKey();
            File innerFile;
            if (options.isExportForGraphics()) {
                innerFile = new File(directory + "/GRAPHICS/", innerUri);
            } else {
                innerFile = new File(directory, innerUri);
            }
            // Added before the write, so the entry stays in the map even when the write below
            // fails. It is keyed by bare file name, so a later file with the same name replaces
            // it.
            faceToFile.put(innerFile.getName(), innerFile);
            FileStatusDialog.updateStatusDialog(innerFile, dialog);
            try {
                FileHelpers.writeByteArrayFile(innerFile, entry.getValue());
            } catch (IOException ex) {
                // Failures are only logged, so the remaining files and faces still export.
                Logger.getInstance().addEntry("debug", ex.getMessage());
                Logger.getInstance().addEntry("debug", "Failed write file " + innerUri);
            }
        }
    }

    public static Map<String, File> exportFaceFlatsToSVG(
                File saveFile,
                Thing3D thing3D) {
        // Null yields a new empty map without building an exporter or a canvas.
        if (thing3D == null) {
            return new HashMap<>();
        }
        SVGExporter exporter =  new SVGExporter(saveFile);
        return runExporter(thing3D, exporter);
    }

    private static Map<String, File> runExporter(Thing3D thing3D, SVGExporter exporter) {
        // Each pickable face is cast to ThickFace and faces with null flats are skipped. The rest
        // run in turn on the same exporter, so names taken by earlier faces push later duplicates
        // to numbered names.
        ThingExplorer.getPickableFaces(thing3D).stream()
                .map(ThickFace.class::cast)
                .filter(face -> null != face.getFlats())
                .forEach(face -> exporter.exportFaceFlats(face));
        return exporter.getFaceToFile();
    }

    public static Map<String, File> exportFacesToSVG(
                File saveFile,
                Thing3D thing3D,
                Canvas exportFaceCanvas,
                SVGExportOption options,
                FileStatusDialog dialog) {
        if (thing3D == null) {
            return new HashMap<>();
        }
        // Uses the caller's canvas instead of building one.
        SVGExporter exporter =  new SVGExporter(saveFile, exportFaceCanvas, options, dialog);
        return runExporter(thing3D, exporter);
    }

    public static Map<String, File> exportFacesToSVG(
                File saveFile,
                Thing3D thing3D,
                SVGExportOption options,
                FileStatusDialog dialog) {
        if (thing3D == null) {
            return new HashMap<>();
        }
        // Builds a canvas that draws only real things.
        SVGExporter exporter =  new SVGExporter(saveFile, options, dialog);
        return runExporter(thing3D, exporter);
    }

}
