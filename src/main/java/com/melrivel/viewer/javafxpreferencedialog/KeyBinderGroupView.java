/*
 * Builds the shortcut-keys tab as a vertical stack: a title label, instruction labels, then one
 * TitledPane per group. Each pane holds an HBox of numOfColumns VBox columns, and the group's rows
 * are dealt into the columns in turn as KeyBinderView nodes sharing the controller. Panes start
 * collapsed unless the groups came from a search, so matches are visible at once.
 */
package com.melrivel.viewer.javafxpreferencedialog;

import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.apache.commons.lang3.text.WordUtils;

public class KeyBinderGroupView extends VBox {
    private int numOfColumns;
    private IKeyBindingController keyBindingController;
    private boolean isSearchResult = false;

    private final String KEY_BINDING_TAB_HEADER_STRING = "Shortcut keys";
    private final String INSTRUCTION_HEADER_TEXT = "Instructions:";
    private final String INSTRUCTION_BODY_TEXT = "To change the shortcuts, press the button next to the functions. \nYou can also search for the function using the search box.";
    /**
     * Child order is fixed by the call order below: heading, instructions, then the group panes.
     */
    public KeyBinderGroupView(int numOfColumns, IKeyBindingController keyBindingController, List<KeyBinderGroup> filteredKeyBindingsGroup, boolean isSearchResult){
        this.numOfColumns = numOfColumns;
        this.keyBindingController = keyBindingController;
        this.isSearchResult = isSearchResult;
        setPadding(new Insets(20.0, 20.0, 0.0, 20.0));

        addMainHeadingNode();
        addInstructionNode();
        generateKeyBinderGroup(filteredKeyBindingsGroup);
    }

    private void generateKeyBinderGroup(List<KeyBinderGroup> filteredKeyBindingsGroup){
        for(KeyBinderGroup filteredKeyBinding: filteredKeyBindingsGroup) {

            // Compares the raw header before formatting, so only a group whose header is exactly
            // "MAIN_MENU" gets no pane.
            if(filteredKeyBinding.getHeader().equals("MAIN_MENU")){
                continue;
            }
            TitledPane keyBindsGroupPane = new TitledPane();
            HBox keyBindsColumnHBox = new HBox();
            // numOfColumns must be at least 1 whenever a group has rows, since rows are placed
            // into vBox[0] onward.
            VBox[] vBox = new VBox[this.numOfColumns];

            buildKeyBindsGroupPane(keyBindsGroupPane);
            buildVBoxes(vBox);

            // Underscores become spaces and each word is capitalised with the rest lowercased, so
            // "EDIT_TOOLS" becomes "Edit Tools".
            String currentHeader = WordUtils.capitalizeFully(filteredKeyBinding.getHeader().replaceAll("_", " "));
            generateKeyBinder(filteredKeyBinding, vBox, currentHeader);

            for (int i = 0; i < this.numOfColumns; i++) {
                keyBindsColumnHBox.getChildren().add(vBox[i]);
            }
            keyBindsGroupPane.setText(currentHeader);
            keyBindsGroupPane.setContent(keyBindsColumnHBox);
            getChildren().add(keyBindsGroupPane);
        }
    }


    private void buildKeyBindsGroupPane(TitledPane keyBindsGroupPane) {
        keyBindsGroupPane.getStyleClass().add("Title-medium");
        keyBindsGroupPane.setStyle("-fx-padding: 20 0 0 0;");
        keyBindsGroupPane.setAnimated(false);
        // Search results keep TitledPane's default expanded state; all other panes start
        // collapsed.
        if(!this.isSearchResult)
            keyBindsGroupPane.setExpanded(false);
    }


    private void buildVBoxes(VBox[] vBox) {
        for(int i = 0; i < this.numOfColumns; i++) {
            vBox[i] = new VBox();
            vBox[i].setStyle("-fx-padding: 0px 20px 20px 20px");
            vBox[i].setAlignment(Pos.BASELINE_LEFT);
            vBox[i].setMaxWidth(10);
        }
    }


    /**
     * Places rows round-robin across the columns: with 2 columns and 5 rows, column 0 gets rows 1,
     * 3 and 5, and column 1 gets rows 2 and 4.
     */
    private void generateKeyBinder(KeyBinderGroup filteredKeyBinding, VBox[] vBox, String currentHeader) {
        int currentColumn = 0;
        String previousHeader = "";
        for (KeyBinder eachRow : filteredKeyBinding.getKeyBinder()) {
            // Wraps back to the first column after the last one is filled.
            if (currentColumn >= this.numOfColumns) {
                currentColumn = 0;
            }
            // currentHeader is fixed for the whole call, so this resets the column only on the
            // first row, and only when the header is not empty.
            if (!currentHeader.equals(previousHeader)) {
                currentColumn = 0;
                previousHeader = currentHeader;
            }
            KeyBinderView keyBinderHBox = new KeyBinderView(eachRow, this.keyBindingController);
            vBox[currentColumn].getChildren().add(keyBinderHBox);
            currentColumn++;
        }
    }


    private void addMainHeadingNode(){
        Label headingLabel = new Label(KEY_BINDING_TAB_HEADER_STRING);
        headingLabel.getStyleClass().add("Title-large");
        this.getChildren().add(headingLabel);
    }

    private void addInstructionNode(){
        Label instructionLabelHeader = new Label(INSTRUCTION_HEADER_TEXT);
        Label instructionLabelBody = new Label(INSTRUCTION_BODY_TEXT);
        instructionLabelHeader.setPadding(new Insets(10, 0, 0, 0));
        this.getChildren().add(instructionLabelHeader);
        this.getChildren().add(instructionLabelBody);
    }

}
