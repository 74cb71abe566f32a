/*
 * Drives the key-binding preference page. On FXML initialization it renders every binding group
 * from EditorKeyBindings into the scroll pane, wires a search field that swaps in a single
 * filtered group, and fades the search toolbar in or out as the user scrolls. This controller is
 * handed to KeyBinderGroupView, and KeyBinderView calls generateContent through
 * IKeyBindingController to redraw after an edit. acceptInfo writes the current bindings held by
 * EditorKeyBindings to its YAML file. The scroll handler and the Ctrl+F handler act on the same
 * toolbar and the same two transitions.
 */
package com.melrivel.viewer.javafxpreferencedialog;

import com.melrivel.files.FileHelpers;
import com.melrivel.viewer.EventQueueProxy;
import com.melrivel.viewer.designeractions.DesignerKeyStroke;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;

import java.awt.event.InputEvent;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.util.Duration;

public class KeyBindingController implements Initializable, IKeyBindingController {
    /**
     * These are injected by the FXML loader, so they are null until initialize runs, and every
     * method here that touches them depends on that order.
     */
    @FXML public ScrollPane scrollPane;
    @FXML public ToolBar toolBar;
    @FXML public TextField searchText;

    /**
     * Each transition runs for 200 ms; its target node and opacity range are only set in
     * initialize.
     */
    private FadeTransition fadeIn = new FadeTransition(Duration.millis(200));
    private FadeTransition fadeOut = new FadeTransition(Duration.millis(200));

    /**
     * Edits made through KeyBinderView change the lists held by EditorKeyBindings directly, so
     * nothing reaches the file until this runs.
     */
    public void acceptInfo() {
        saveKeyBindingsToYML();
    }

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        initKeyBindings();

        /* animation for search bar appear */
        fadeIn.setNode(toolBar);
        fadeIn.setFromValue(0.0);
        fadeIn.setToValue(1.0);
        fadeIn.setCycleCount(1);
        fadeIn.setAutoReverse(false);

        /* animation for search bar disappear */
        fadeOut.setNode(toolBar);
        fadeOut.setFromValue(1.0);
        fadeOut.setToValue(0.0);
        fadeOut.setCycleCount(1);
        fadeOut.setAutoReverse(false);
    }

    /*
     ==========================================================
     HELPER METHODS
     ==========================================================
     */
    private void initKeyBindings() {
        // Fitting to width with no horizontal bar keeps the two-column group view sized to the
        // pane instead of scrolling sideways.
        scrollPane.setFitToWidth(true);
        scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        // The first view is the full list rather than a search result, which is also what an empty
        // search field shows.
        generateContent(EditorKeyBindings.getAll(), false);
        addSearchTextListener();
    }

    @Override
    public void generateContent(List<KeyBinderGroup> filteredKeyBindingsGroup, boolean isSearchResult) {
        // Each call builds a fresh view and replaces the previous content entirely; the column
        // count is fixed here for every redraw, including search results.
        int numOfColumns = 2;
        KeyBinderGroupView mainContainerVBox = new KeyBinderGroupView(numOfColumns, this,
                filteredKeyBindingsGroup, isSearchResult);
        scrollPane.setContent(mainContainerVBox);
    }

    private void addSearchTextListener() {
	    // The handler sits on the scroll pane's parent, so key presses that bubble up from its
	    // children can trigger the search shortcut; getParent must already be non-null when this
	    // runs.
	    scrollPane.getParent().setOnKeyPressed(e -> onPressedSearchBarSetFocused(e));

        searchText.textProperty().addListener((obs, oldValue, newValue) ->
                searchFunctionName(oldValue, newValue));

        scrollPane.setOnScroll(event -> {
            // A positive deltaY reveals the toolbar and a negative one hides it; the visibility
            // checks stop repeated scroll events from restarting the fade on every tick.
            if (event.getDeltaY() > 0 && !toolBar.isVisible()) {
                toolBar.setVisible(true);
                fadeIn.playFromStart();
            } else if (event.getDeltaY() < 0 && toolBar.isVisible()) {
                toolBar.setVisible(false);
                fadeOut.playFromStart();
            }
        });
    }

    private void searchFunctionName(String oldValue, String newValue) {
        // Clearing the field restores the full grouped list.
        if (newValue.equals("")) {
            generateContent(EditorKeyBindings.getAll(), false);
        } else if (!newValue.equalsIgnoreCase(oldValue)) {
            // The results are wrapped in one group headed "Search results" and flagged as a search
            // result for the view.
            generateContent(new ArrayList<KeyBinderGroup>() {{
                add(new KeyBinderGroup("Search results", EditorKeyBindings.getSearchResults(newValue)));
            }}, true);
        }
    }

	private void onPressedSearchBarSetFocused(KeyEvent e) {
		if (e.isControlDown() && e.getCode() == KeyCode.F) {
			// Stopping a running fade-out and forcing full opacity keeps the toolbar from ending
			// up transparent after Ctrl+F shows it.
			fadeOut.stop();
			toolBar.setOpacity(1.0);
			toolBar.setVisible(true);
			searchText.requestFocus();
		}
	}

	/**
     * The purpose of this method is to persist current key stroke changes into
     * the key bindings YML file.
	 * 1. operates on each of the KeyBinderGroup objects
	 * 2. extracts each KeyBinder object
	 * 3. extracts each function name String and iterates each KeyBinder to do the same for the List of DesignerKeyStroke and corresponding
	 * key and modifier of each DesignerKeyStroke
	 * 4. finally it writes the map to file with a comment at the top
     */
	private void saveKeyBindingsToYML ()
    {
	    // LinkedHashMap keeps groups and functions in EditorKeyBindings order in the written file;
	    // the layout is header, then function name, then a list of key/modifier maps.
	    Map<String, Map<String, List<Map<String, String>>>> toSaveMap = new LinkedHashMap<>();
        try {
        	// each group has a header and list of key binders
			for (KeyBinderGroup eachKeyBinding : EditorKeyBindings.getAll()) {
				toSaveMap.put(eachKeyBinding.getHeader(), extractKeyBinds(eachKeyBinding));
			}
			FileHelpers.writeYAMLMapToFile(EditorKeyBindings.getFile(), toSaveMap, "## Keyboard bindings");
        } catch (IOException ex) {
            // The IOException is logged with its stack trace and not propagated, so acceptInfo
            // returns normally even when nothing was saved.
            EventQueueProxy.writeEventWithStacktraceToFile(ex, "Unable to write Keystoke to file.");
        }
    }

	private Map<String, List<Map<String, String>>> extractKeyBinds(KeyBinderGroup eachKeyBinding) {
		Map<String, List<Map<String, String>>> keyBindFunctions = new LinkedHashMap<>();
		for (KeyBinder eachBindFunction : eachKeyBinding.getKeyBinder()) {
			keyBindFunctions.put(eachBindFunction.getKey(), extractKeyStrokes(eachBindFunction));
		}
		return keyBindFunctions;
	}

	private List<Map<String, String>> extractKeyStrokes(KeyBinder eachBindFunction) {
		List<Map<String, String>> listOfKeyStrokes = new ArrayList<>();
		for (DesignerKeyStroke eachKeyBind : eachBindFunction.getValue()) {
			Map<String, String> map = new HashMap<>();

			String key = "";
			String modifier = "";

			// Null strokes and strokes with a key code of 0 or less are still written, as an empty
			// key and modifier, so every list slot keeps an entry.
			if (eachKeyBind != null && eachKeyBind.getKeyCode() > 0) {
				// These are the same AWT text forms that getStringFromKeyStroke produces, e.g.
				// VK_A gives "A"; a modifier mask of 0 gives an empty modifier string.
				key = java.awt.event.KeyEvent.getKeyText(eachKeyBind.getKeyCode());
				modifier = InputEvent.getModifiersExText(eachKeyBind.getModifiers());
			}

			// This is a HashMap, so the order of key and modifier inside each entry is not fixed
			// in the file.
			map.put("key", key);
			map.put("modifier", modifier);

			listOfKeyStrokes.add(map);
		}
		return listOfKeyStrokes;
	}
}
