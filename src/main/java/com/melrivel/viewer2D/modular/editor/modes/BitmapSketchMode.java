/*
 * Imports an image file as a Bitmap attachment in a single click. mousePressed shows a wait
 * cursor, anchors at the click and calls clickLoad. clickLoad creates the bitmap, asks for file
 * paths through choosers and an option dialog unless paths were preset with setCurrentFilePaths,
 * then calls finishBitmap. finishBitmap records the processing option, encodes an optional vector
 * file, loads the image, checks the color count on face editors, and attaches and selects the
 * result. currentFilePaths and bmpOption carry the user's choices from the dialogs into
 * finishBitmap. After a load, the mode returns the editor to move mode.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.config.Config;
import com.melrivel.files.FileHelpers;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.Bitmap.PROCEDURAL_OPTION;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.gui.GUIHelpers;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;

public class BitmapSketchMode extends EditorSketchMode {

    /**
     * Index 0 holds the bitmap path, which is empty if no file was chosen, and index 1 holds an
     * optional vector path. Null means clickLoad must ask for the paths, and clickLoad sets it
     * back to null after each load.
     */
    protected String[] currentFilePaths;
    /**
     * Holds the choice from the image warning dialog. It is copied into the Bitmap in finishBitmap
     * and is only overwritten when that dialog runs again.
     */
    protected PROCEDURAL_OPTION bmpOption;
    
    /**
     * The suffixes come from ImageIO's readers, so the chooser only offers formats ImageIO can
     * decode.
     */
    protected FileFilter imageFilter=new FileNameExtensionFilter("Image files", ImageIO.getReaderFileSuffixes()); //NOI18N
    protected FileFilter vectorImageFilter=new FileNameExtensionFilter("Vector Graphics", "svg", "ai", "eps", "pdf", "ps", "dxf"); //NOI18N

    public BitmapSketchMode(Editor editor) {
        super(editor);
        editor.getSelectionManager().clearSelectionQuietly();
    }

    /**
     * An existing Bitmap is taken as the object being drawn and selected; drawObj values of any
     * other type are ignored.
     */
    public BitmapSketchMode(Editor editor, Thing2D drawObj) {
        this(editor);
        if (drawObj instanceof Bitmap) {
            setDrawObj(drawObj);
            editor.getSelectionManager().addSelectedObject(drawObj);
        }
    }

    @Override
    public Bitmap getDrawObj() {
        return (Bitmap) drawObj;
    }

    @Override
    public void mouseDragged(double[] mousePos) {
        super.mouseDragged(mousePos);
        if (drawObj != null) {
            // Width and height are the offset of the drag from the anchor and go negative when
            // dragging left or down: an anchor at (1, 1) and a mouse at (3, 0.5) give width 2 and
            // height -0.5.
            drawObj.getWidth().setValStr(correctedMousePos[0] - origLoc[0]);
            drawObj.getHeight().setValStr(correctedMousePos[1] - origLoc[1]);
            editor.repaint();
        }
    }

    @Override
    public boolean isLineSizable() {
        return false;
    }

    @Override
    public boolean isPotentiallyFillable() {
        return false;
    }

    /**
     * Returns one element (the bitmap path, possibly empty) or two (bitmap path, then vector
     * path). Cancelling the bitmap chooser returns {""} without showing the dialog; picking a
     * bitmap and then a vector file returns both paths.
     */
    public String[] askForFilePaths(){
        String fileBmpPath="";
        String fileSVGPath="";
        
        // Ask for bitmap
        JFileChooser fileChooser;
        // The chooser opens at the remembered location only when remembering is enabled and a path
        // has been stored.
        if(Config.Instance().isRememberFilePath() && Config.Instance().getLastFilePath()!=null){
            fileChooser = new JFileChooser(Config.Instance().getLastFilePath());
        }else{
            fileChooser = new JFileChooser();
        }
        fileChooser.addChoosableFileFilter(imageFilter);
        fileChooser.setFileFilter(imageFilter);
        fileChooser.setDialogTitle("Choose Bitmap");                         
        int fd=fileChooser.showOpenDialog(editor);
                    
        if(fd == JFileChooser.APPROVE_OPTION && fileChooser.getSelectedFile()!=null){
            fileBmpPath=fileChooser.getSelectedFile().getPath();
            // Only the bitmap choice updates the remembered path; askForVectorImage never does.
            Config.Instance().setLastFilePath(fileBmpPath);
        }
        
        // Note: this does not check to see if bmpPath is valid.
        // But if it was not, loadImage() will fail and the user will be alerted.
        if(!fileBmpPath.isEmpty()){
            int userInput = displayImageWarning();
            setImageOptionBasedOnUserInput(userInput);
            
            // The option dialog returns the index of the clicked button, so 0 is the first button,
            // "Add a vector image".
            if(userInput==0){ //imageWarningOption==0 is retrieve SVG
                fileSVGPath=askForVectorImage();
                if(fileSVGPath.isEmpty()){
                    // Cancelling the vector chooser overrides the IncludedSVG option that was just
                    // set, because no vector file will be attached.
                    bmpOption=PROCEDURAL_OPTION.UserNeverSpecified;
                }
            }
            // chooseOption==1 is send Image for Fix (although we won't display this yet)
            // chooseOption==2 is Do Nothing

        }

        String[] filePaths;
        // finishBitmap treats an array length above one as the sign that a vector file was
        // supplied.
        if(!fileSVGPath.isEmpty()){
            filePaths=new String[2];
            filePaths[0]=fileBmpPath;
            filePaths[1]=fileSVGPath;
        }else{
            filePaths=new String[1];
            filePaths[0]=fileBmpPath;
        }
        
        return filePaths;
    }
    
    /**
     * Returns 0, 1 or 2 in the order of the options array, or JOptionPane.CLOSED_OPTION (-1) if
     * the dialog is closed without a choice.
     */
    protected int displayImageWarning(){
        String message="If you have a vector graphic version of your image, please include it now. <br>"+
                       "We cannot currently display vector graphics in designer (we are working on it).<br>"+
                       "However, vector graphic files lead to much better results for your actual enclosure<br>"+                                
                       "when the image is a logo or has writing in it (really anything that has hard lines and curves).<br>"+
                       "how would you like to proceed?";
        JPanel informationPanel = new JPanel();
        informationPanel.setLayout(new BoxLayout(informationPanel, BoxLayout.Y_AXIS));
        String messageFormated = "<html><body><p style='width: 400px;'>" + message + "</p></body></html>";
        informationPanel.add(new JLabel(messageFormated));
        informationPanel.add(GUIHelpers.makeHyperLink("http://www.designer-help.example/wiki/index.php/Face_Editor#Adding_images", "http://www.designer-help.example/wiki/index.php/Face_Editor#Adding_images"));
        
        //Custom button text
        Object[] options = {"Add a vector image",
                "Have us fix the image if possible",
                "Leave it as is"};
        return JOptionPane.showOptionDialog(
        null,
        informationPanel,
        "Image Usage Message",
        JOptionPane.YES_NO_CANCEL_OPTION,
        JOptionPane.QUESTION_MESSAGE,
        null,     //do not use a custom Icon
        options,  //the titles of buttons
        options[0]); //initial button to stand out
    }
    
    /**
     * Maps the dialog index to an option; -1 from a closed dialog, or any other value, falls to
     * UserNeverSpecified.
     */
    protected void setImageOptionBasedOnUserInput(int userInput){
        switch (userInput) {
            case 0:
                bmpOption=PROCEDURAL_OPTION.IncludedSVG;
                break;
            case 1:
                bmpOption=PROCEDURAL_OPTION.FixGraphic;
                break;
            case 2:
                bmpOption=PROCEDURAL_OPTION.DontFixGraphic;
                break;
            default:
                bmpOption=PROCEDURAL_OPTION.UserNeverSpecified;
                break;
        }
    }
    
    /**
     * Returns the chosen vector file path, or an empty string if the chooser is cancelled.
     */
    protected String askForVectorImage(){
        String fileSVGPath="";
        
        JFileChooser fileChooser;
        if(Config.Instance().isRememberFilePath() && Config.Instance().getLastFilePath()!=null){
            fileChooser = new JFileChooser(Config.Instance().getLastFilePath());
        }else{
            fileChooser = new JFileChooser();
        }
        fileChooser.addChoosableFileFilter(vectorImageFilter);
        fileChooser.setFileFilter(vectorImageFilter);
        fileChooser.setDialogTitle("Choose SVG");                       
        int fdSVG=fileChooser.showOpenDialog(editor);
                    
        if(fdSVG == JFileChooser.APPROVE_OPTION && fileChooser.getSelectedFile()!=null){
            fileSVGPath=fileChooser.getSelectedFile().getPath();
        }        
        
        return fileSVGPath;
    }
    
    @Override
    public void mousePressed(double[] mousePos) {
        try {
            editor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // The anchor must be set before clickLoad, since intializeNewBitmap places the
            // attachment at origLoc.
            origLoc = correctedMousePos;
            editor.getSelectionManager().clearSelectionQuietly();        
            clickLoad();
            editor.setCursor(Cursor.getDefaultCursor());        
            // After one image has been handled, the editor leaves bitmap mode for move mode.
            editor.setMoveMode();
        } catch (IOException ex) {
            DialogHelper.showMessageDialog(editor.getParentAWTWindow(), "Could not load " + currentFilePaths[0], "file load error", 0);
        }
    }

    /**
     * The steps run in a fixed order: the bitmap and its attachment must exist before finishBitmap
     * fills and attaches them. Paths preset through setCurrentFilePaths skip every dialog.
     */
    public void clickLoad() throws IOException {

        intializeNewBitmap();

        if (null==currentFilePaths) {
            currentFilePaths = askForFilePaths();
        } 

        finishBitmap();

        // setting the current files paths to null will cause the filepaths to 
        // be redetermined the next time clickLoad() is called
        currentFilePaths=null;
    }
    
    /**
     * The Bitmap gets a new Parser of its own, while its attachment uses the editor's parser. The
     * attachment sits at origLoc with a third argument of 0.
     */
    public void intializeNewBitmap(){
        // prepare bitmap/svg object
        drawObj = new Bitmap(new Parser());
        if (drawObj != null) {
            Parser p = editor.getParser();
            Attachment2D p2d = new Attachment2D(origLoc[0], origLoc[1], 0, p);
            
            p2d.setOnSameSide(editor.showingBottom()); // this ensures that this handles the top face or bottom face correctly.
            drawObj.setAttach2D(p2d);
            // Orients the attachment to the standard view using the editor's face transform.
            EditorPlacementUtils.presentAttachmentOrientedToStandardView(p2d, editor.getFaceTrans());
        }
    }
    
    public void finishBitmap() throws IOException {
        // An empty bitmap path means the chooser was cancelled, so the method returns before any
        // option is set or anything is attached.
        if(currentFilePaths[0].isEmpty()){
            return;
        }
        // The above case is if user didn't select a file

        getDrawObj().setProceduralOption(getBmpOption());
        
        // A second path means a vector file was chosen; it is stored Base64-encoded together with
        // its file extension.
        if(currentFilePaths.length >1){
            getDrawObj().setByteEncodedVectorImage(encodeFileToBase64Binary(currentFilePaths[1]));
            getDrawObj().setVectorImageExt(FilenameUtils.getExtension(currentFilePaths[1]));
            
            // CONVERSION ERROR
            if(null == getDrawObj().getByteEncodedVectorImage()){
                // encodeFileToBase64Binary returns null when reading fails, so the option falls
                // back to UserNeverSpecified because no vector data is kept.
                getDrawObj().setProceduralOption(PROCEDURAL_OPTION.UserNeverSpecified);
            }
        }

        ((Bitmap)drawObj).setFilePathAndLoadImage(currentFilePaths[0]);

        // A failed image load shows an error and returns before attaching.
        if (((Bitmap) drawObj).getImage() == null) {
            DialogHelper.showMessageDialog(editor.getParentAWTWindow(), "Unable to load image from " + currentFilePaths[0], "Image Load Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Only face editors switch to the graphic draw type, and they run the color check unless
        // the shown side uses direct color printing.
        if (editor instanceof FaceEditor) {
            editor.setDrawType(PathType.GRAPHIC);
            if (!editor.getFace().isDirectColorPrinting(editor.showingBottom())) {
                checkAndVerifyColors((Bitmap) drawObj);
            }
        }

        attachBitmap();
    }

    /**
     * Uses the metal's color as the background when the thing being drawn has a metal, and the
     * editor background otherwise. The color count from checkReduceColors, using the threshold
     * from the dialog, sets the message: above 10 gives an error, 5 to 10 a warning, and 4 or
     * fewer nothing. For example, 6 colors gives the warning.
     */
    public void checkAndVerifyColors(Bitmap bitmap) {
        Color backgroundColor;
        if (editor.getThing2DToDraw().getMetal() == null) {
            backgroundColor = editor.getBackground();
        } else {
            backgroundColor = editor.getThing2DToDraw().getMetal().getColor();
        }

        Integer threshold = HelperDialogs.getBitmapImportThresholdDlg(editor);
        int nColors = bitmap.checkReduceColors(backgroundColor, threshold);

        if (nColors > 10) {
            DialogHelper.showMessageDialog(editor.getParentAWTWindow(), "This image has " + Integer.toString(nColors) + " colors. This is beyond the capability of our silkscreen process. However, we may be able to use a silkscreen printer, provided the part is not more than 6\" tall, 10\" wide and 14\" long. Alternatively, you might want to investigate Digital Printing. ", "Silkscreen Color Error", JOptionPane.ERROR_MESSAGE);
        } else if (nColors > 4) {
            DialogHelper.showMessageDialog(editor.getParentAWTWindow(), "This image has " + Integer.toString(nColors) + " colors. If using Silkscreening, each color requires a silkscreen fee. It is also not possible to silkscreen gradients. However, we may be able to use a silkscreen printer, provided the part is not more than 6\" tall, 10\" wide and 14\" long.", "Silkscreen Color Warning", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Adds the attachment to the thing being drawn, runs principal placement, accepts the held
     * item, selects the bitmap and reports it to the editor as placed.
     */
    public void attachBitmap() {
        if (drawObj != null) {
            editor.getSelectionManager().clearSelectionQuietly();
            Thing2DModifier.addAttach2D(editor.getThing2DToDraw(), drawObj.getAttach2D());
            drawObj.onPrinciplePlacementInRootThing2D(editor.getFaceTrans(), true, editor.showingBottom());

            editor.acceptHeldItem(); // may have alerted to problems and forced an undo.

            editor.getSelectionManager().addSelectedObject(drawObj);
            java.util.List<Thing2D> thingsPlaced = new ArrayList<Thing2D>();
            thingsPlaced.add(drawObj);
            editor.updateThingToDrawAfterPlace(thingsPlaced);

            // Clearing drawObj ends the preview in draw.
            drawObj = null;
        }
    }

    @Override
    public void mouseReleased(double[] mousePos) {
        // Every release returns to move mode, whether or not the press loaded an image.
        editor.setMoveMode();
        // default mode
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        if (drawObj != null) {
            LayerDrawOptions oldDrawOptions = drawAction.getDrawOptions();
            drawAction.setDrawOptions(getDrawOptionsCopyForModeDraw(oldDrawOptions));
            drawObj.getAttach2D().draw(drawAction);
            drawAction.setDrawOptions(oldDrawOptions);
        }
    }

    public PROCEDURAL_OPTION getBmpOption() {
        return bmpOption;
    }

    public void setBmpOption(PROCEDURAL_OPTION bmpOption) {
        this.bmpOption = bmpOption;
    }
    
    /**
     * On a read failure it shows a dialog, logs a minor entry and returns null, which finishBitmap
     * checks for.
     */
    protected String encodeFileToBase64Binary(String fileName) {
        try {
            return FileHelpers.encodeFileToBase64Binary(new File(fileName));
        } catch (IOException ex) {
            DialogHelper.showMessageDialog("Couldn't read " + fileName + ". Failed to load SVG");
            Logger.getInstance().addEntry("minor", "Failed to load SVG");
            return null;
        }
    }
    
    public String[] getCurrentFilePaths() {
        return currentFilePaths;
    }

    public void setCurrentFilePaths(String[] currentFilePaths) {
        this.currentFilePaths = currentFilePaths;
    }

    @Override
    public String getModeName() {
        return "Bitmap"; // NOI18N
    }

    @Override
    public String getHelpText(){
        // The help text is chosen by the sketch manager's current draw type.
        return super.getHelpText(editor.getSketchManager().getDrawType(), this);
    }
    
}
