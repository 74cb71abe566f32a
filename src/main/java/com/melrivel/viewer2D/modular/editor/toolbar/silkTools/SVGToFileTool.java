/*
 * Button tool that writes the SVG document of a single selected SVGThing2D to a file the user
 * picks. onButton asks for the file, gets the selected thing's document through SVGUtils, and
 * serialises it with a default XML Transformer. The file chooser is built lazily with an overwrite
 * prompt and an .svg filter, unless one was injected through setFileChooser. checkVisible shows
 * the button only while exactly one SVG is selected.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.io.svg.SVGUtils;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.svg.SVGThing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.dialogs.filechooser.FileChooserDialogImpl;
import com.melrivel.utils.dialogs.filechooser.IFileChooserDialog;
import com.melrivel.viewer.EventQueueProxy;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

import java.awt.Window;
import java.io.File;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * A tool for saving an SVG from the Document associated with an SVGThing into a file
 * Is a context button tool because it needs to be visible when a single SVG is selected
 */
public class SVGToFileTool extends ContextButtonTool implements Viewer2DParent {

    /**
     * Null until first use or setFileChooser; once set it is reused for later saves.
     */
    private IFileChooserDialog fileChooser;

    public SVGToFileTool(Editor editor, boolean AutoUpdate) {
        super("Save SVG To File", editor, AutoUpdate);
    }

    /**
     * Passes its second argument on as the autoUpdate flag.
     */
    public static SVGToFileTool createUITool(Editor editor, boolean template) {
        SVGToFileTool sVGToFileTool = new SVGToFileTool(editor, template);
        return sVGToFileTool;
    }

    public void setFileChooser(IFileChooserDialog fileChooser) {
        this.fileChooser = fileChooser;
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

    @Override
    public void onButton() {
        File saveFile = getFileToStoreSVG();
        if (null == saveFile) {
            //Simply stop processing, user canceled
            return;
        }
        //Get the SVG
        Document svgDocument = getSelectedDocument();
        //Save the svg
        writeSVGDocToFile(saveFile, svgDocument);
    }

    /**
     * The transformer from newTransformer() copies the DOM unchanged into the file. Returns false
     * when the write completes, and true when a transformer error was logged with its stack trace.
     */
    public boolean writeSVGDocToFile(File saveFile, Document svgDocument) throws TransformerFactoryConfigurationError {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            Result output = new StreamResult(saveFile);
            Source input = new DOMSource(svgDocument);
            transformer.transform(input, output);
            return false;
        } catch (TransformerConfigurationException ex) {
            EventQueueProxy.writeEventWithStacktraceToFile(ex, "Failed to save SVG to file");
            return true;
        } catch (TransformerException ex) {
            EventQueueProxy.writeEventWithStacktraceToFile(ex, "Failed to save SVG to file");
            return true;
        }
    }

    /**
     * Only a dialog result of 0 yields a file, passed through getTargetFile so it matches the name
     * checked for overwrite; any other result returns null.
     */
    public File getFileToStoreSVG() {
        File outSVGFile = null;
        if (null == fileChooser) {
            fileChooser
              = new FileChooserDialogImpl() {
                  @Override
                  public void approveSelection() {
                      // The existence check uses the name with .svg appended where needed, the
                      // same file that will be written.
                      File f = getTargetFile(getSelectedFile());
                      if (f.exists() && getDialogType() == SAVE_DIALOG) {
                          int result = JOptionPane.showConfirmDialog(this, "The file exists, overwrite?", "Existing file", JOptionPane.YES_NO_CANCEL_OPTION);
                          switch (result) {
                              // Yes approves; No and a closed prompt return without approving;
                              // Cancel cancels the whole dialog.
                              case JOptionPane.YES_OPTION:
                                  super.approveSelection();
                                  return;
                              case JOptionPane.NO_OPTION:
                                  return;
                              case JOptionPane.CANCEL_OPTION:
                                  cancelSelection();
                                  return;
                              case JOptionPane.CLOSED_OPTION:
                                  return;
                              default:
                                  return;
                          }
                      }
                      super.approveSelection();
                  }
              };
            fileChooser.setFileFilter(new FileNameExtensionFilter("SVG (.svg)", "svg"));
            fileChooser.setMultiSelectionEnabled(false);
        }

        if (0 == fileChooser.showSaveDialog(null)) {
            outSVGFile = getTargetFile(fileChooser.getSelectedFile());
        }
        return outSVGFile;
    }

    /**
     * Returns an absolute file; e.g. "board.svg" gives 9 - 5 + 1 = 5 and is kept, while "board.ab"
     * gives 8 - 5 + 1 = 4 and becomes "board.ab.svg"; a name with no period always gets .svg.
     */
    private File getTargetFile(File selected) {
        String fileName = selected.getName();
        int lastIndexOfPeriod = fileName.lastIndexOf(".");
        // keep the name if it has an extension of three or more characters, otherwise append .svg
        if (lastIndexOfPeriod != -1 && (fileName.length() - lastIndexOfPeriod + 1) > 4) {
            return selected.getAbsoluteFile();
        }
        return new File(selected.getAbsoluteFile().getAbsolutePath() + ".svg");
    }

    /**
     * Returns null when the selection is not a single SVG or SVGUtils yields no document.
     */
    public Document getSelectedDocument() {
        if (isOneSVGThing()) {
            SVGThing2D svgThing = (SVGThing2D) getSelectionManager().getSelectedThing();
            return SVGUtils.getDocumentCopy(svgThing).orElse(null);
        } else {
            return null;
        }
    }

    @Override
    public void onEdited(Thing t) {
    }

    @Override
    public void onCloseNoEdit(Thing t) {
    }

    @Override
    public Window getParentAwtWindow() {
        return editor.getParentAWTWindow();
    }

    @Override
    public void onRefreshTool() {
    }

    @Override
    public void onSelected(Thing t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onSelected(ThickFace face, Set<Thing2D> thingsToHighlight) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean isOneSVGThing() {
        // Needs exactly one selected Thing2D, and the selected thing must be an SVGThing2D.
        return (getSelectionManager().has1SelectedThing2D() && getSelectionManager().getSelectedThing() instanceof SVGThing2D);
    }

    @Override
    public void checkVisible() {
        if (isOneSVGThing()) {
            getComponent().setVisible(true);
        } else {
            getComponent().setVisible(false);
        }
    }

}
