/*
 * Builds a JavaFX form from an FXML file, hosts it in a modal Swing JDialog, and hands back the
 * user's Submit or Cancel choice plus the chosen file, category and subcategory. The constructor
 * loads the FXML and links the controller back to this object. showSwingDialog then blocks until
 * the controller calls close, after which the getters read the controller's state.
 */
package com.melrivel.utils.dialogs.libraryupload;

import com.melrivel.utils.dialogs.DialogHelper;
import com.sun.javafx.application.PlatformImpl;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.layout.VBox;

import javax.swing.JDialog;

public class LibraryUploadDialog {

    public enum RETURN_VALUES {
        SUBMIT,
        CANCEL
    }
    private LibraryUploadDialogController controller;
    private VBox content;
    private JDialog swingDialog;

    public LibraryUploadDialog(){
        loadContent();
    }

    private void loadContent() {
        // FXML loading has to run on the JavaFX thread; from any other thread runAndWait blocks
        // until it finishes, so content and controller are set before the constructor returns.
        if (!Thread.currentThread().getName().equals("JavaFX Application Thread")) {
            PlatformImpl.runAndWait(() -> initFX());
        } else {
            initFX();
        }
    }

    private void initFX() {
        FXMLLoader loader = new FXMLLoader(getClass().getResource("UploadToPublicLibraryDialog.fxml"));
        try {
            this.content = loader.load();
            setController(loader.getController());
            controller.init(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public RETURN_VALUES showSwingDialog(){
        swingDialog = new JDialog();
        swingDialog.setTitle("Upload To Library");
        swingDialog.setSize(400,280);
        swingDialog.setMinimumSize(new Dimension(400, 280));
        // Being modal makes setVisible below block the caller until close hides the dialog.
        swingDialog.setModal(true);
        swingDialog.requestFocus();

        DialogHelper.setDesignerWindowThumbNail(swingDialog);

        JFXPanel fxPanel = new JFXPanel();
        // The Scene is built on the JavaFX thread, so its creation is queued there rather than
        // done on the Swing thread.
        Platform.runLater(() -> fxPanel.setScene(new Scene(this.content)));
        swingDialog.getContentPane().add(fxPanel);

        DialogHelper.centerJDialog(swingDialog);
        // setVisible returns only once the dialog is hidden, so the value read next is whatever
        // Submit or Cancel stored; closing through the window frame sets neither, and null is
        // returned.
        swingDialog.setVisible(true);
        //begin blocking
        return getController().getReturnValue();
    }

    /**
     * Called by the controller's Submit and Cancel handlers; hiding the modal dialog releases
     * showSwingDialog. Before the dialog is shown it does nothing.
     */
    public void close(){
        if(null != swingDialog){
            swingDialog.setVisible(false);
        }
    }

    /**
     * Meaningful after the dialog closes; null if no file was browsed.
     */
    public File getFile() {
        return getController().getSolidWorksFile();
    }
    public String getCategory(){
        return getController().getSelectedCategory();
    }
    public String getSubCategory(){
        return getController().getSelectedSubCategory();
    }

    public LibraryUploadDialogController getController() {
        return controller;
    }

    private void setController(LibraryUploadDialogController controller) {
        this.controller = controller;
    }

}
