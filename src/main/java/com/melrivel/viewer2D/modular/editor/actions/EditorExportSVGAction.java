package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.config.Config;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.io.svg.SVGWriter;
import com.melrivel.utils.FileFilters.SVGFilter;
import com.melrivel.viewer2D.modular.canvas.FaceCanvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasFactory;
import com.melrivel.viewer2D.modular.canvas.builders.FaceSVGExportCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FaceEditorRootThing;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * actually performs a SVG export utilizing the current FaceEditor 
 */
public class EditorExportSVGAction extends EditorAction {

    public EditorExportSVGAction(Editor editor) {
        super(editor, true);
        setShortDescription("Export Face To SVG for Presentation");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        //check if the editor is a face editor
        if ((editor instanceof FaceEditor) && null != editor.getFace()) {
            //get the svg file from the file chooser
            File svgFile = getSVGFile();
            // proceed only if a file is provided
            if (null != svgFile) {
                //cast the editor as a face editor
                FaceEditor parentEditor = (FaceEditor) editor;
                //create a face export canvas which subclasses THE face canvas
                FaceCanvas canvas = (FaceCanvas) CanvasFactory.createCanvas(new FaceSVGExportCanvasBuilder(parentEditor));
                //set the canvas size to the canvas displaystrategy size
                int width = canvas.getDisplayStrategy().getWidth();
                // The component size must match the display strategy before the view reset and the
                // write, because the exported drawing takes its extent from this size.
                int height = canvas.getDisplayStrategy().getHeight();
                canvas.getComponent().setSize(width, height);
                //set the canvas showing bottom status based on the editor showing bottom status
                canvas.setShowingBottom(editor.showingBottom());
                //set the editor root to protect the canvas from editor updates
                canvas.setEditorRootThing(new FaceEditorRootThing(parentEditor.getFace()));
                //for export, reset the viewing window
                canvas.onResetView();
                //create the SVG Export options to pass to the writer
                SVGExportOption option = new SVGExportOption();
                //switch the export options to PRESENTATION mode
                option.setPresentationExport();
                //write the SVG
                SVGWriter.write(svgFile, canvas, option);
                //notify
                notifyObserver();
            }

        }
    }

    /**
     * launches a file chooser to access a file object user specified path or
     * last saved path for file chooser
     *
     * @return a generated file, null if none
     */
    private File getSVGFile() {
        //create file chooser, remember the path
        JFileChooser fileChooser;
        // The last path is used only when remembering is enabled and a path was stored; otherwise
        // the chooser opens in its default directory.
        if (Config.Instance().isRememberFilePath() && Config.Instance().getLastFilePath() != null) {
            fileChooser = new JFileChooser(Config.Instance().getLastFilePath());
        } else {
            fileChooser = new JFileChooser();
        }

        //they want an SVG file
        fileChooser.setFileFilter(new SVGFilter());

        // initialize empty based on response
        String filePath = "";
        if (fileChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
            // get the path
            filePath = fileChooser.getSelectedFile().getPath();
            // The raw selection is stored before the extension is corrected, so the remembered
            // path can lack ".svg".
            Config.Instance().setLastFilePath(filePath);
            // check the file name, make sure it ends in ".svg"
            File file = new File(filePath);
            String name = file.getName();
            // The extension is tested on the file name but edited on the full path. A dot in a
            // directory name is therefore never mistaken for the extension, because the name has
            // no dot in that case and the suffix is appended.
            if (!name.contains(".")) {
                filePath += ".svg";
            } else if (!name.substring(name.lastIndexOf("."), name.length()).equalsIgnoreCase(".svg")) {
                // For example, "/out/panel.txt" becomes "/out/panel.svg". Case is ignored, so
                // "/out/panel.SVG" is kept unchanged.
                filePath = filePath.substring(0, filePath.lastIndexOf(".")) + ".svg";
            }

            // use the chosen path, with its ".svg" extension, as the export file
            //note that the file does NOT exist yet.
            return new File(filePath);
        }
        // the file chooser was cancelled
        return null;
    }
}
