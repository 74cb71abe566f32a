/*
 * Backs the upload form: it fills the category and subcategory choice boxes from
 * LibraryHttpInterface, tracks the selections, chosen file and email, and records whether the user
 * submitted or cancelled. init must run after FXML loading and registers the selection listeners
 * before filling the categories, so the initial Uncategorized selection also fills the
 * subcategories. Submit and Cancel store a return value and then call the owning dialog's close,
 * which unblocks its show method.
 */
package com.melrivel.utils.dialogs.libraryupload;

import com.melrivel.config.Config;
import com.melrivel.io.LibraryHttpInterface;
import com.melrivel.io.OnlineItemCategory;
import com.melrivel.io.OnlineItemSubCategory;
import com.melrivel.utils.dialogs.informationalviewer.panel.RegistrationPanel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import javafx.fxml.FXML;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.stage.FileChooser;

 public class LibraryUploadDialogController {
     @FXML
     private ChoiceBox<String> categoryDropdown;
     @FXML
     private ChoiceBox<String> subCategoryDropdown;
     @FXML
     private TextField emailField;
     @FXML
     private Label swFileLabel;
     @FXML
     private RadioButton rememberEmailRadio;
     @FXML
     private Label validEmailLabel;

     private LibraryUploadDialog dialog;
     private File solidWorksFile;
     /**
      * Stays null until Submit or Cancel sets it.
      */
     private LibraryUploadDialog.RETURN_VALUES returnValue;
     private static final String UNCATEGORIZED = "Uncategorized";
     private String selectedCategory;
     private String selectedSubCategory;

     public void init( LibraryUploadDialog libraryUploadDialog ) {
         this.dialog = libraryUploadDialog;
         //add listeners
         categoryDropdown.getSelectionModel().selectedItemProperty().addListener(
             (observable, oldCategory, newCategory) -> {
                 // A category change rebuilds the subcategory list, whose selectFirst in turn
                 // updates selectedSubCategory through the second listener.
                 selectedCategory = newCategory;
                 populateSubCategoryDropdown(newCategory);
             }
         );
         subCategoryDropdown.getSelectionModel().selectedItemProperty().addListener(
             (observable, oldSubCategory, newSubCategory) -> {
                 selectedSubCategory = newSubCategory;
             }
         );

         populateCategoryDropdown();
         // The email and remember flag are prefilled from the stored config.
         emailField.setText(Config.Instance().getCustomerEmail());
         rememberEmailRadio.setSelected(Config.Instance().isRememberUserInfo());
     }

     private void populateSubCategoryDropdown(String category) {
         subCategoryDropdown.getItems().clear();

         List<String> subCategories = new ArrayList<>();
         OnlineItemSubCategory[] onlineCategories = LibraryHttpInterface.getSubCategories(category);
         // A null response from the service counts as no subcategories, leaving only
         // Uncategorized.
         if(null != onlineCategories){
             for (OnlineItemSubCategory subCat : onlineCategories) {
                 subCategories.add(subCat.getSubCat());
             }
         }

         // Uncategorized is always offered but not added a second time if the service returned it;
         // after sorting, a reply of [Mounts, Brackets] becomes [Brackets, Mounts, Uncategorized].
         if (!subCategories.contains(UNCATEGORIZED)) {
             subCategories.add(UNCATEGORIZED);
         }
         Collections.sort(subCategories);
         subCategoryDropdown.getItems().addAll(subCategories);
         // Selecting the first entry fires the subcategory listener, so selectedSubCategory
         // matches the visible choice.
         subCategoryDropdown.getSelectionModel().selectFirst();
     }

     private void populateCategoryDropdown() {
         categoryDropdown.getItems().clear();

         List<String> categories = new ArrayList<>();
         OnlineItemCategory[] onlineCategories = LibraryHttpInterface.getCategories();
         if(null != onlineCategories){
             for (OnlineItemCategory category : onlineCategories) {
                 categories.add(category.getCat());
             }
         }

         if (!categories.contains(UNCATEGORIZED)) {
             categories.add(UNCATEGORIZED);
         }
         // Unlike subcategories, categories keep the service's order, with Uncategorized appended
         // at the end when missing.
         categoryDropdown.getItems().addAll(categories);
         // This fires the category listener, which sets selectedCategory and fills the
         // subcategories for Uncategorized.
         categoryDropdown.getSelectionModel().select(UNCATEGORIZED);
     }

     @FXML
     void browseFile() {
         FileChooser fileChooser = new FileChooser();
         fileChooser.getExtensionFilters().add(getSolidWorksPartExtension());
         // Cancelling the chooser returns null, which leaves any earlier file choice and label in
         // place.
         File file = fileChooser.showOpenDialog(null);
         if(null != file){
             swFileLabel.setText(file.getName());
             solidWorksFile = file;
         }
     }

     @FXML
     void onCancel() {
         returnValue = LibraryUploadDialog.RETURN_VALUES.CANCEL;
         dialog.close();
     }

     @FXML
     void onSubmit() {
         // An invalid email keeps the dialog open and shows the warning label; returnValue is left
         // unchanged.
         if(!validateEmail()) {
             validEmailLabel.setVisible(true);
             return;
         }
         validEmailLabel.setVisible(false);
         //Update Config
         Config.Instance().setRememberUserInfo(rememberEmailRadio.isSelected());
         if(rememberEmailRadio.isSelected()){
             Config.Instance().setCustomerEmail(emailField.getText());
         }

         returnValue = LibraryUploadDialog.RETURN_VALUES.SUBMIT;
         dialog.close();
     }

     private boolean validateEmail() {
         Pattern emailPattern = RegistrationPanel.EMAIL_PATTERN;
         // Pattern.matches recompiles the shared pattern's source and requires the whole text to
         // match; flags set on the shared Pattern are not carried over.
         return Pattern.matches(emailPattern.pattern(), emailField.getText());
     }

     public LibraryUploadDialog.RETURN_VALUES getReturnValue() {
         return returnValue;
     }

     public File getSolidWorksFile() {
         return solidWorksFile;
     }

     private static FileChooser.ExtensionFilter getSolidWorksPartExtension() {
         return new FileChooser.ExtensionFilter("Solidworks Part File (*.SLDPRT)", "*.SLDPRT");
     }

     public String getSelectedCategory() {
         return selectedCategory;
     }

     public String getSelectedSubCategory() {
         return selectedSubCategory;
     }
 }
