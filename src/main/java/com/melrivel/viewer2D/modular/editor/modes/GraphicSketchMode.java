/*
 * Lets the user pick a raster or vector graphic and carries it on the cursor until a mouse release
 * places it on the face. The constructor runs the whole load at once: file choosers fill
 * currentFilePaths, then load() either builds a Bitmap directly or starts a background SVG import
 * whose statuses collect in the optional StatusDialog. mouseMoved keeps the held graphic under the
 * cursor and draw paints it. mouseReleased ends the mode through finishBitmap or finishSVG, which
 * attach the graphic with undo and design checks, fall back to a bitmap when the SVG import
 * reported errors, and clear currentFilePaths so the next load asks for files again.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.files.FileHelpers;
import com.melrivel.formula.Parser;
import com.melrivel.io.svg.SVGImportReturn;
import com.melrivel.io.svg.SVGReader;
import com.melrivel.io.svg.statuses.SVGImportButtonStatus;
import com.melrivel.io.svg.statuses.SVGImportStatusable;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.svg.SVGThing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.FileFilters.GraphicsFileFilter;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.dialogs.status.IStatusable;
import com.melrivel.utils.dialogs.status.MessageStatusImp;
import com.melrivel.utils.dialogs.status.StatusDialog;
import com.melrivel.utils.gui.GUIHelpers;
import com.melrivel.viewer.EventQueueProxy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;

public class GraphicSketchMode extends EditorSketchMode {

    /**
     * Index 0 holds the chosen graphic path, empty when the user cancelled; an optional index 1
     * holds a vector file picked to go with a raster graphic.
     */
    private String[] currentFilePaths;
    /**
     * Processing choice for the bitmap, set from the image warning dialog answer or forced to
     * IncludedSVG when the picked file is itself vector.
     */
    private Bitmap.PROCEDURAL_OPTION bmpOption;
    private final FileFilter imageFilter = new FileNameExtensionFilter("Image files", ImageIO.getReaderFileSuffixes());
    private final FileFilter vectorImageFilter = new FileNameExtensionFilter(
            "Vector Graphics", "svg", "ai", "eps", "pdf", "ps", "dxf");
    private final FileFilter graphicFilter = new GraphicsFileFilter();
    /**
     * Passed to SVGReader on each import; only its default value is used here, since no code in
     * this class assigns it.
     */
    private boolean correctSilkColors;
    /**
     * Empty when the mode is built without an editor; isValidSVGImport then returns false, so an
     * SVG can never be attached in that case.
     */
    private Optional<StatusDialog> statusDialogOp = Optional.empty();

    public GraphicSketchMode(Editor editor) {
        super(editor);
        if (null != editor) {
            // The dialog has to exist before getGraphicAndShow runs, because loadSVG reports its
            // progress into it.
            this.statusDialogOp = Optional.of(new StatusDialog(editor.getParent()));
        }
        getGraphicAndShow();
    }

    public void load() throws IOException {
        // Files are only asked for when none are pending, so a caller that set paths beforehand
        // skips the choosers.
        if (null == currentFilePaths) {
            currentFilePaths = askForFilePaths();
        }
        final int length = currentFilePaths.length;
        // A pair counts as SVG when either path contains ".svg"; for example ["logo.png",
        // "logo.svg"] is imported from the SVG, and a failed import can still fall back to the PNG
        // with the SVG embedded.
        boolean isSVG = currentFilePaths[0].toLowerCase().contains(".svg") ||
                (length == 2 && currentFilePaths[1].toLowerCase().contains(".svg"));
        if (isSVG) {
            loadSVG(length < 2 ? currentFilePaths[0] : currentFilePaths[1]);
        } else {
            loadBitmap();
        }
    }

    /**
     * Shows the wait cursor, clears the selection and loads the graphic; on an IOException the
     * path is reported in a dialog. The cursor is not reset on that path.
     */
    private void getGraphicAndShow() {
        try {
            editor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // The graphic's origin is taken from the last corrected mouse position.
            origLoc = correctedMousePos;

            editor.getSelectionManager().clearSelectionQuietly();
            load();

            editor.setCursor(Cursor.getDefaultCursor());
        } catch (IOException ex) {
            DialogHelper.showMessageDialog(editor.getParentAWTWindow(),
                    "Could not load " + this.currentFilePaths[0], "file load error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void loadBitmap() throws IOException {
        // The Bitmap becomes drawObj first, so a cancelled chooser (empty path) still leaves an
        // empty bitmap held by the mode.
        initGraphicAttachment(new Bitmap(new Parser()));
        if (!currentFilePaths[0].isEmpty()) {
            Bitmap bitmap = (Bitmap) getDrawObj();
            bitmap.setProceduralOption(getBmpOption());
            if (currentFilePaths.length > 1) {
                bitmap.setByteEncodedVectorImage(encodeFileToBase64Binary(currentFilePaths[1]));
                bitmap.setVectorImageExt(FilenameUtils.getExtension(currentFilePaths[1]));
                // encodeFileToBase64Binary returns null when the vector file can't be read, so the
                // option drops to UserNeverSpecified instead of claiming an included vector image.
                if (null == bitmap.getByteEncodedVectorImage()) {
                    bitmap.setProceduralOption(Bitmap.PROCEDURAL_OPTION.UserNeverSpecified);
                }
            }
            bitmap.setFilePathAndLoadImage(currentFilePaths[0]);
            if (bitmap.getImage() == null) {

                DialogHelper.showMessageDialog(editor.getParentAWTWindow(), "Unable to load image from " + currentFilePaths[0], "Image Load Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Parsing runs in doInBackground, off the event thread. done() runs on the event thread: it
     * builds the held graphic, sends any failure (wrapped in ExecutionException, or an IOException
     * from the bitmap fallback) to handleSVGImportException, and always finishes the status
     * dialog.
     */
    private void loadSVG(String svgPath) {
        statusDialogOp.ifPresent(StatusDialog::setup);
        SwingWorker worker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                statusDialogOp.ifPresent(statusDialog ->
                        statusDialog.getCollector().addStatus(new MessageStatusImp("Beginning SVG Import...")));
                SVGImportReturn svgReturn = SVGReader.createThing2DFromSVG(new File(svgPath), correctSilkColors);
                addButtonActions(svgReturn);
                return svgReturn;
            }

            @Override
            protected void done() {
                super.done();
                try {
                    Object result = get();
                    if (result instanceof SVGImportReturn) {
                        createSVGThingFromReturn((SVGImportReturn) result);
                    }
                } catch (ExecutionException | InterruptedException | IOException iex) {
                    handleSVGImportException(iex);
                }
                statusDialogOp.ifPresent(statusDialog -> StatusDialog.onDone(statusDialog));
            }
        };
        worker.execute();

    }

    /**
     * Gives every button-type status a reference to this mode, so a button press can act on the
     * mode.
     */
    private void addButtonActions(SVGImportReturn svgReturn) {
        svgReturn.getStatuses().stream()
                .filter(status -> status instanceof SVGImportButtonStatus)
                .map(status -> ((SVGImportButtonStatus) status))
                .forEach(status -> status.setButtonAction(this));
    }

    /**
     * Writes the stack trace to file, adds a user-facing error to the status dialog and returns
     * the editor to move mode, which abandons the placement.
     */
    private void handleSVGImportException(Exception ex) {
        EventQueueProxy.writeEventWithStacktraceToFile(ex, "Importing SVG File");
        String message = "There was an error when importing your SVG image. You may try to use a different file, or you can email both your SVG and designer file to info@company.example" +
                "<br><br>To see other supported file types, you can visit the following link." +
                "<br><a href=\"http://wiki.company.example/index.php/Face_Editor#Adding_images\">Please Click Here</a>";
        statusDialogOp.ifPresent(s -> s.getCollector().addError(message));
        editor.setMoveMode();
        editor.setCursor(Cursor.getDefaultCursor());
    }

    @Override
    public void mouseReleased(double[] mousePos) {
        try {
            if (getDrawObj() instanceof Bitmap) {
                finishBitmap();
            } else {
                finishSVG();
            }
        } catch (IOException ex) {
            Logger.getInstance().addEntry("error", "failed to finish off adding graphic");
        }
        editor.setMoveMode();
    }

    /**
     * Drops statuses that don't apply to this editor, and redundant ones, before showing the rest.
     * When the import produced no SVGThing2D it falls back to loading the file paths as a bitmap.
     */
    private void createSVGThingFromReturn(SVGImportReturn svgReturn) throws IOException {
        removeUnwantedSVGImportStatuses(svgReturn);
        statusDialogOp.ifPresent(
                statusDialog -> statusDialog.getCollector().addStatuses(svgReturn.getStatuses())
        );
        Optional<SVGThing2D> svgThing2D = svgReturn.getSVGThing2D();
        if (!svgThing2D.isPresent()) {
            loadBitmap();
            return;
        }
        initGraphicAttachment(svgThing2D.get());
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        if (drawObj != null && drawObj.getAttach2D() != null) {
            LayerDrawOptions oldDrawOptions = drawAction.getDrawOptions();
            drawAction.setDrawOptions(getDrawOptionsCopyForModeDraw(oldDrawOptions));
            drawObj.getAttach2D().draw(drawAction);
            drawAction.setDrawOptions(oldDrawOptions);
        }
    }

    /**
     * New attachment at offset 0, 0 with rotation 0, on the side the editor is showing, then
     * oriented through the face transform so the preview appears in standard view.
     */
    private void initGraphicAttachment(Thing2D graphic) {
        drawObj = graphic;
        Parser parser = editor.getParser();
        Attachment2D attachment = new Attachment2D(0, 0, 0, parser);
        attachment.setOnSameSide(editor.showingBottom());

        drawObj.setAttach2D(attachment);

        EditorPlacementUtils.presentAttachmentOrientedToStandardView(attachment, editor.getFaceTrans());
    }

    @Override
    public void mouseMoved(double[] mousePosInches, boolean quietly) {
        super.mouseMoved(mousePosInches, true);
        if (drawObj != null) {
            drawObj.setLocation(mousePosInches);
            editor.repaint();
        }
    }

    /**
     * Only a graphic-plus-vector pair can be retried: a fresh Bitmap is built from index 0 with
     * the SVG embedded and placed at once. A lone SVG path is just logged as a failed import.
     */
    private void importSVGAsBitmap() throws IOException {
        if (currentFilePaths.length == 2) {
            loadBitmap();
            finishBitmap();
            Logger.getInstance().addEntry("silly", "Trying to load graphic as a bitmap with an encoded SVG file");

        } else {
            Logger.getInstance().addEntry("error", "Failed to import SVG");
        }
    }

    /**
     * Asks every SVG import status in the dialog to re-check itself against the editor, then
     * removes the changed status from the error list by identity (==, not equals) and refreshes
     * the close button text.
     */
    public void checkStatuses(IStatusable changedStatus) {
        statusDialogOp.ifPresent(statusDialog -> {
            statusDialog
                    .getCollector()
                    .getStatuses()
                    .stream()
                    .filter(status -> status instanceof SVGImportStatusable)
                    .map(status -> (SVGImportStatusable) status)
                    .forEach(status -> status.checkStatus(editor));
            statusDialog.getCollector().getErrors().removeIf(status -> status == changedStatus);
            statusDialog.updateCloseButtonText();
        });
    }

    private void removeUnwantedSVGImportStatuses(SVGImportReturn svgReturn) {
        // Each filter is applied in place to the return's status list, so the statuses passed on
        // to the dialog are already filtered.
        svgReturn.getStatuses().removeIf(isNonApplicableFilter());
        svgReturn.getStatuses().removeIf(isRedundantFilter());
    }

    private Predicate<IStatusable> isNonApplicableFilter() {
        return status -> status instanceof SVGImportStatusable &&
                !((SVGImportStatusable) status).isApplicable(editor);
    }

    private Predicate<IStatusable> isRedundantFilter() {
        return status -> status.getType() == IStatusable.STATUS_TYPE.REDUNDANT;
    }

    /**
     * Repeats the bitmap setup from loadBitmap with the current option, then attaches. If the
     * image fails to load it returns before clearing currentFilePaths; after a cancelled chooser
     * nothing is attached but the paths are still cleared.
     */
    public void finishBitmap() throws IOException {
        if (!currentFilePaths[0].isEmpty()) {
            Bitmap bitmap = (Bitmap) getDrawObj();
            bitmap.setProceduralOption(getBmpOption());
            if (currentFilePaths.length > 1) {
                bitmap.setByteEncodedVectorImage(encodeFileToBase64Binary(currentFilePaths[1]));
                bitmap.setVectorImageExt(FilenameUtils.getExtension(currentFilePaths[1]));
                if (null == bitmap.getByteEncodedVectorImage()) {
                    bitmap.setProceduralOption(Bitmap.PROCEDURAL_OPTION.UserNeverSpecified);
                }
            }
            bitmap.setFilePathAndLoadImage(currentFilePaths[0]);
            if (bitmap.getImage() == null) {
                DialogHelper.showMessageDialog(editor.getParentAWTWindow(), "Unable to load image from " + currentFilePaths[0], "Image Load Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            attachGraphic();
        }
        currentFilePaths = null;
    }

    /**
     * Errors in the status dialog send the import down the bitmap fallback. Otherwise a FaceEditor
     * switches to the GRAPHIC draw type and the SVG is attached only when every import status is
     * valid. Both branches finish the dialog and clear currentFilePaths.
     */
    void finishSVG() throws IOException {
        if (statusDialogOp.isPresent() && statusDialogOp.get().getCollector().hasErrors()) {
            importSVGAsBitmap();
            statusDialogOp.ifPresent(statusDialog -> StatusDialog.onDone(statusDialog));
            currentFilePaths = null;
        } else {
            if (!currentFilePaths[0].isEmpty()) {
                if (editor instanceof FaceEditor) {
                    editor.setDrawType(PathType.GRAPHIC);
                }
                if (isValidSVGImport()) {
                    attachGraphic();
                }
            }
            statusDialogOp.ifPresent(statusDialog -> StatusDialog.onDone(statusDialog));
            currentFilePaths = null;
        }
    }

    /**
     * allMatch is true when there are no SVG import statuses, so an import without statuses counts
     * as valid.
     */
    private boolean isValidSVGImport() {
        if (!statusDialogOp.isPresent()) {
            return false;
        }
        return statusDialogOp.get()
                .getCollector()
                .getStatuses()
                .stream()
                .filter(status -> status instanceof SVGImportStatusable)
                .map(status -> (SVGImportStatusable) status)
                .allMatch(status -> status.isValid(editor));
    }

    /**
     * The undo entry is recorded before placement so the design check can act on it. drawObj is
     * then nulled, which stops draw and mouseMoved from using the graphic. With nothing held, the
     * editor's held item is cleared instead.
     */
    public void attachGraphic() {
        if (drawObj != null) {
            editor.addUndo(drawObj, UndoItem.UNDO_ACTION_TYPE.ADDED);
            editor.getSelectionManager().clearSelectionQuietly();

            // and attach it to the face
            drawObj.onPrinciplePlacementInRootThing2D(editor.getFaceTrans(), true, editor.showingBottom());

            DesignCheckResults results = editor.placeAttachment2D(drawObj.getAttach2D());
            Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, results, drawObj);

            drawObj = null;
        } else {
            editor.clearHeldItem();
        }
    }

    @Override
    public boolean isPotentiallyFillable() {
        return false;
    }

    /**
     * The indices follow the button order in displayImageWarning: 0 vector image, 1 fix, 2 leave
     * as is. Any other value, such as -1 when the dialog is closed, becomes UserNeverSpecified.
     */
    protected void setImageOptionBasedOnUserInput(int i) {
        switch (i) {
            case 0:
                bmpOption = Bitmap.PROCEDURAL_OPTION.IncludedSVG;
                break;
            case 1:
                bmpOption = Bitmap.PROCEDURAL_OPTION.FixGraphic;
                break;
            case 2:
                bmpOption = Bitmap.PROCEDURAL_OPTION.DontFixGraphic;
                break;
            default:
                bmpOption = Bitmap.PROCEDURAL_OPTION.UserNeverSpecified;
        }
    }

    public Bitmap.PROCEDURAL_OPTION getBmpOption() {
        return bmpOption;
    }

    public void setBmpOption(Bitmap.PROCEDURAL_OPTION bmpOption) {
        this.bmpOption = bmpOption;
    }

    @Override
    public boolean isLineSizable() {
        return false;
    }

    @Override
    public Thing2D getDrawObj() {
        return this.drawObj;
    }

    /**
     * Returns null after telling the user and logging when the file can't be read; callers test
     * the stored value for null.
     */
    protected String encodeFileToBase64Binary(String fileName) {
        String encodedSVGFile = null;
        try {
            encodedSVGFile = FileHelpers.encodeFileToBase64Binary(new File(fileName));
        } catch (IOException ex) {
            DialogHelper.showMessageDialog("Couldn't read " + fileName + ". Failed to load SVG");
            Logger.getInstance().addEntry("minor", "Failed to load SVG");
        }
        return encodedSVGFile;
    }

    /**
     * Returns an empty string when the chooser is cancelled or nothing is selected; unlike the
     * graphic chooser it does not store the last file path.
     */
    protected String askForVectorImage() {
        String fileSVGPath = "";
        JFileChooser fileChooser;
        if (Config.Instance().isRememberFilePath() && Config.Instance().getLastFilePath() != null) {
            fileChooser = new JFileChooser(Config.Instance().getLastFilePath());
        } else {
            fileChooser = new JFileChooser();
        }
        fileChooser.addChoosableFileFilter(vectorImageFilter);
        fileChooser.setFileFilter(vectorImageFilter);
        fileChooser.setDialogTitle("Choose SVG");
        int svgResult = fileChooser.showOpenDialog(this.editor);
        if (svgResult == JFileChooser.APPROVE_OPTION && fileChooser.getSelectedFile() != null) {
            fileSVGPath = fileChooser.getSelectedFile().getPath();
        }
        return fileSVGPath;
    }

    /**
     * Always returns one or two paths; index 0 is empty if the user cancelled. A vector pick (by
     * the vector filter or an ".svg" name) sets IncludedSVG without asking. A raster pick shows
     * the warning, and choosing the vector option opens a second chooser whose cancellation resets
     * the option to UserNeverSpecified.
     */
    public String[] askForFilePaths() {
        String[] filePaths;
        String fileGraphicPath = "";
        String fileSVGPath = "";

        JFileChooser fileChooser;
        if (Config.Instance().isRememberFilePath() && Config.Instance().getLastFilePath() != null) {
            fileChooser = new JFileChooser(Config.Instance().getLastFilePath());
        } else {
            fileChooser = new JFileChooser();
        }
        fileChooser.addChoosableFileFilter(imageFilter);
        fileChooser.setFileFilter(graphicFilter);
        fileChooser.setDialogTitle("Choose Graphic");
        int result = fileChooser.showOpenDialog(this.editor);
        if (result == JFileChooser.APPROVE_OPTION) {
            if (fileChooser.getSelectedFile() != null) {
                fileGraphicPath = fileChooser.getSelectedFile().getPath();
                Config.Instance().setLastFilePath(fileGraphicPath);
            }
        }

        if (!fileGraphicPath.isEmpty()) {
            // Reached only with a non-empty path, so getSelectedFile is not null here.
            if (vectorImageFilter.accept(fileChooser.getSelectedFile()) ||
                    fileChooser.getSelectedFile().getName().contains(".svg")) {
                setImageOptionBasedOnUserInput(0);
            } else {
                int userInput = displayImageWarning();
                setImageOptionBasedOnUserInput(userInput);
                if (userInput == 0) {
                    fileSVGPath = askForVectorImage();
                    if (fileSVGPath.isEmpty()) {
                        bmpOption = Bitmap.PROCEDURAL_OPTION.UserNeverSpecified;
                    }
                }
            }
        }

        if (!fileSVGPath.isEmpty()) {
            filePaths = new String[2];
            filePaths[0] = fileGraphicPath;
            filePaths[1] = fileSVGPath;
        } else {
            filePaths = new String[1];
            filePaths[0] = fileGraphicPath;
        }

        return filePaths;
    }

    @Override
    public String getModeName() {
        return "Graphic";
    }

    @Override
    public String getHelpText() {
        return super.getHelpText(editor.getSketchManager().getDrawType(), this);
    }

    /**
     * Returns the index of the pressed button from the three options, or -1 when the dialog is
     * closed without a choice.
     */
    protected int displayImageWarning() {
        final String message = "If you have a vector graphic version of your image, please include it now. " +
                "<br>Vector graphic files lead to much better results for your actual enclosure" +
                "<br>when the image is a logo or has writing in it (really anything that has hard lines and curves)." +
                "<br>how would you like to proceed?";

        JPanel informationPanel = new JPanel();
        informationPanel.setLayout(new BoxLayout(informationPanel, BoxLayout.Y_AXIS));

        String messageFormated = "<html><body><p style='width: 400px;'>" + message + "</p></body></html>";

        JLabel labelBefore = new JLabel(messageFormated);
        informationPanel.add(labelBefore);
        informationPanel.add(GUIHelpers.makeHyperLink(
                "http://wiki.company.example/index.php/Face_Editor#Adding_images",
                "http://wiki.company.example/index.php/Face_Editor#Adding_images"));

        Object[] options = {"Use a vector image instead",
                "Have us fix the image if possible",
                "Leave it as is"};
        int i = JOptionPane.showOptionDialog(null,
                informationPanel, "Image Usage Message",
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);
        return i;
    }

    public void checkAndVerifyColors(Thing2D graphic) {
        // The dialog receives the graphic, the editor's face and whether the canvas is showing the
        // bottom.
        HelperDialogs.graphicColorDialog(editor.getParentAWTWindow(), graphic, editor.getFace(), editor.getCanvas().isShowingBottom());
    }
}
