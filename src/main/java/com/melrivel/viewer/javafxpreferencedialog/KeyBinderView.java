package com.melrivel.viewer.javafxpreferencedialog;

import com.melrivel.viewer.designeractions.DesignerKeyStroke;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;
import com.sun.javafx.PlatformUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputDialog;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.apache.commons.lang3.text.WordUtils;

/**
 * The purpose of this class is to provide a HBox container that holds the key binder label, the colon label, and a vertical
 * stack of KeyBind buttons. An object of the KeyBinder class is used to retrieve information to populate the labels and buttons
 * of the key binder view. This class also creates click event listeners for each button added and separate text input
 * dialog box when one of them is clicked, with a List of KeyCodes that accepts key combinations pressed by user.
 */
public class KeyBinderView extends HBox {
    private String TEXT_DIALOG_BOX_HEADER_STRING = "Press keys you'd like to set";
    private IKeyBindingController controller;
    private final double DIALOG_BOX_WIDTH = 640;

    public KeyBinderView(KeyBinder keyBinder, IKeyBindingController controller) {
        this.controller = controller;
        String functionName = keyBinder.getKey();
        List<DesignerKeyStroke> retrievedKeyStrokeList = keyBinder.getValue();

        setStyle("-fx-padding: 20px 0px 0px 0px");
        setSpacing(10);
        setAlignment(Pos.CENTER);

        /* first add in key binder label */
        getChildren().add(generateKeyBindLabel(functionName));
        getChildren().add(new Label(":"));

        /* add a vertical stack of key combination buttons after the label */
        VBox buttonStack = new VBox(10);
        for ( int i = 0 ; i < retrievedKeyStrokeList.size(); i++ ) {
            buttonStack.getChildren().add(createKeyBindButton(functionName, KeyBindingUtil.getStringFromKeyStroke(retrievedKeyStrokeList.get(i))));
        }
        getChildren().add(buttonStack);
    }

	/*
     ================================================================
	 HELPER METHODS
	 ================================================================
	 */
    private Label generateKeyBindLabel(String functionName) {
        Label keyBindingLabel = new Label();
        keyBindingLabel.setText(WordUtils.capitalizeFully(functionName.replaceAll("_"," ")));
        keyBindingLabel.getStyleClass().add("Label-Option");
        keyBindingLabel.setStyle("-fx-alignment: top-left;");
        keyBindingLabel.setMinWidth(32);
        keyBindingLabel.hoverProperty().addListener(e -> keyBindingLabel.setTooltip(new Tooltip(keyBindingLabel.getText())));
        return keyBindingLabel;
    }

    private Button createKeyBindButton(String functionName, String buttonText) {
        Button keyBindButton = new Button();
        keyBindButton.setMinSize(70, 20);
        keyBindButton.getStyleClass().add("key-binding-button");
        keyBindButton.setText(buttonText);
        keyBindButton.setOnAction(e -> {
            String keyCombinationString = keyBindButton.getText();
            TextInputDialog td = createTextInputDialogBox(functionName, keyCombinationString);
            td.showAndWait();
        });
        return keyBindButton;
    }

    private TextInputDialog createTextInputDialogBox(String oldFunctionName, String oldKeyStrokeString) {
        List<KeyCode> keysPressedList = new ArrayList<>();
        /*
         * initialize text input dialog and set its parameters
         */
        TextInputDialog td = new TextInputDialog();
        td.getEditor().setText(oldKeyStrokeString);
        td.setHeaderText(TEXT_DIALOG_BOX_HEADER_STRING);

        TextField dialogEditor = td.getEditor();
        Button okButton = (Button) td.getDialogPane().lookupButton(ButtonType.OK);

        /* disable editor and instead put a key press listener for dialog pane that populates the editor */
        dialogEditor.setDisable(true);
        td.getDialogPane().setOnKeyPressed(e -> addToKeyList(keysPressedList, dialogEditor, e));
        td.getDialogPane().setOnKeyReleased(e -> removeFromKeyList(keysPressedList, e));
        // The handler is replaced rather than chained, so the dialog is not re-shown on a
        // conflict; the work is deferred with runLater so the confirmation alert opens after the
        // dialog has finished closing.
        okButton.setOnAction(e -> Platform.runLater(() -> replaceKeyBindingWithUserGivenInput(oldFunctionName, oldKeyStrokeString, dialogEditor)));
        return td;
    }

    private void replaceKeyBindingWithUserGivenInput(String oldFunctionName, String oldKeyStrokeString, TextField dialogEditor) {
        String dialogEditorText = dialogEditor.getText();
        String functionName = checkIfKeyBindingExists(dialogEditorText);

        // A combination already bound to another function needs confirmation; one bound to this
        // same function changes nothing, and an unused one is applied directly.
        if (!functionName.equals("") && !functionName.equals(oldFunctionName)) {
            showAndProcessAlert(oldFunctionName, oldKeyStrokeString, dialogEditorText, functionName);
            // The editor is reset to the old text whatever the user chose in the alert.
            dialogEditor.setText(oldKeyStrokeString);
        } else if (functionName.equals("")) {
            // Mutates the live list held by EditorKeyBindings, then rebuilds the view from it; the
            // second argument is true, unlike the conflict path.
            replaceKeyBindingMap(EditorKeyBindings.get(oldFunctionName).getValue(), oldKeyStrokeString, dialogEditorText);
            controller.generateContent(EditorKeyBindings.getAll(), true);
        }
    }

    private void showAndProcessAlert(String oldFunctionName, String oldKeyStrokeString, String dialogEditorText, String functionName) {
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION,
                dialogEditorText + " already exists for " + functionName +
                        ". Do you want to replace it?", ButtonType.OK, ButtonType.CANCEL);

        Optional<ButtonType> pressedButton = alert.showAndWait();
        if (pressedButton.isPresent() && pressedButton.get() == ButtonType.OK) {
            replaceKeyBindingMap(EditorKeyBindings.get(oldFunctionName).getValue(), oldKeyStrokeString, dialogEditorText);
            // The other function's matching stroke is rebuilt from an empty key string, which
            // getKeyStrokeFromString turns into null, leaving a null entry that renders as "".
            replaceKeyBindingMap(EditorKeyBindings.get(functionName).getValue(), dialogEditorText, "");
            controller.generateContent(EditorKeyBindings.getAll(), false);
        }
    }

    private void addToKeyList(List<KeyCode> keysPressedList, TextField dialogEditor, KeyEvent keyEvent) {
        // At most two keys are tracked; a third press clears the list and that key is dropped, so
        // the user must release and start again.
        if (keysPressedList.size() <= 1) {
            KeyCode keyCode = keyEvent.getCode();
            // AltGr is folded into Alt so both produce the same binding text.
            if (keyCode == KeyCode.ALT_GRAPH)
                keyCode = KeyCode.ALT;
            addToKeyList(keysPressedList, dialogEditor, keyCode);
        } else {
            keysPressedList.clear();
        }
    }

    private void addToKeyList(List<KeyCode> keysPressedList, TextField dialogEditor, KeyCode keyCode) {
        // Key repeat fires pressed events for a held key; the contains check keeps it from being
        // added twice.
        if (!keysPressedList.contains(keyCode)) {
            keysPressedList.add(keyCode);
            // Invalid partial input such as a lone modifier leaves the editor text unchanged, so
            // it still shows the last valid combination.
            if (isKeyCombinationValid(keysPressedList)) {
                String keyPressedString = keysPressedList.stream().map(this::getSystemSpecificKeyString).collect(Collectors.joining("+"));
                dialogEditor.setText(keyPressedString);
            }
        }
    }

    private String getSystemSpecificKeyString(KeyCode keyCode) {
        String keyCodeString = keyCode.getName();
        if(PlatformUtil.isMac()) {
            /* only modifiers have a Mac symbol, other keys keep their name */
            String macKeyString = KeyBindingUtil.getKeyStringForMac(keyCodeString);
            return macKeyString.isEmpty() ? keyCodeString : macKeyString;
        } else {
            return keyCodeString;
        }
    }

    /**
     * The purpose of this method is to check that the pressed key combination will work on the input dialog box.
     * The key combinations will only work if: 1. These action keys such as A-Z, 0-9, etc. are pressed individually
     * or 2. A modifier like Ctrl, Alt, etc. is combined with an action key
     * @param keysPressedList list containing two or less key
     * @return true if states 1 or 2 is true
     */
    private boolean isKeyCombinationValid(List<KeyCode> keysPressedList) {
        // Callers always add before checking, so the list is never empty here and get(0) is safe.
        boolean onlyOneKeyPressedAndItsActionKey = keysPressedList.size() < 2 && !keysPressedList.get(0).isModifierKey();
        // Order matters: a letter followed by a modifier is rejected, and a second key that is
        // neither a letter nor a digit is rejected too.
        boolean keyCombinationWithModifierAsFirstKey = keysPressedList.size() == 2
                && keysPressedList.get(0).isModifierKey() && (keysPressedList.get(1).isLetterKey() || keysPressedList.get(1).isDigitKey());
        return onlyOneKeyPressedAndItsActionKey || keyCombinationWithModifierAsFirstKey;
    }

    private boolean removeFromKeyList(List<KeyCode> keysPressedList, KeyEvent keyEvent) {
        // Releasing a key removes only that key, so Ctrl stays recorded while a letter is released
        // and pressed again.
        return keysPressedList.remove(keyEvent.getCode());
    }

    /**
     * The purpose of this method is to replace the key strokes in the List of the appropriate function name that
     * match the old key stroke string with a key stroke built from the new key stroke string.
     * @param keyStrokes list of key strokes
     * @param oldKeyStrokeString key stroke string to replace
     * @param newKeyStrokeString replacing key stroke string
     * @return modified list
     */
    private List<DesignerKeyStroke> replaceKeyBindingMap(List<DesignerKeyStroke> keyStrokes, String oldKeyStrokeString, String newKeyStrokeString) {
        String modifier = "";
        String key = null;
        // "Ctrl+A" splits into modifier "Ctrl" and key "A"; input with three or more parts leaves
        // key null, so the replacement stroke is null.
        String[] keyString = newKeyStrokeString.split("\\+");

        if ( keyString.length == 1) {
            key = keyString[0];
            modifier = "";
        }
        else if (keyString.length == 2) {
            modifier = keyString[0];
            key = keyString[1];
        }

        // The list is walked backwards so a removal does not shift the indexes still to be
        // visited. Each replacement is appended to the end, past the current index, so it is not
        // visited again.
        int idx = keyStrokes.size();
        while (idx-- > 0) {
            if (oldKeyStrokeString.equals(KeyBindingUtil.getStringFromKeyStroke(keyStrokes.get(idx)))) {
                keyStrokes.remove(idx);
                keyStrokes.add(KeyBindingUtil.getKeyStrokeFromString(key, modifier));
            }
        }
        return keyStrokes;
    }

    private String checkIfKeyBindingExists(String text) {
        // The text is compared ignoring case, and the first match in group order wins; "" means no
        // function uses the combination.
        return EditorKeyBindings.getAll().stream()
                .flatMap(keyBinderGroup -> keyBinderGroup.getKeyBinder().stream())             //From a list of KeyBinderGroup to a stream of KeyBinder
                .filter(keyBinder -> keyBinder.getValue().stream()                         //getting a stream of KeyBinder that has a value that contains a DesignerKeystroke that
                .anyMatch(ks -> KeyBindingUtil.getStringFromKeyStroke(ks).equalsIgnoreCase(text)))  //when converted to string, is equalsIgnoreCase(text).
                .findFirst()                                                                     //If a satisfied KeyBinder exists (isPresent), then findFirst returns an Optional of KeyBinder
                .map(keyBinder -> keyBinder.getKey())                               //Convert the Optional<KeyBinder> to Optional<String> where it retrieves the string from the KeyBinder
                .orElse("");                                                                    //If no KeyBinder satisfied the filter in the previous step, then return "" as the default
    }

}
