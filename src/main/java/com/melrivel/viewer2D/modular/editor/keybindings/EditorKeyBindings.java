/*
 * Holds the editor's default key strokes and menu mnemonics as constants and builds from them the
 * editable KeyBinderGroup table used by the preferences dialog. getAll loads that table once and
 * caches it in keyBinderGroups, where get and getSearchResults read it. If KeyBindings.yml exists
 * in the data directory, readFile parses it; otherwise createDefaults builds the groups from the
 * constants. A file that cannot be parsed is logged and replaced by the defaults. getMnemonic
 * finds the mnemonic constants by name through reflection, so those field names are part of its
 * contract.
 */
package com.melrivel.viewer2D.modular.editor.keybindings;

import com.melrivel.files.FileHelpers;
import com.melrivel.logger.Logger;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer.designeractions.DesignerKeyStroke;
import com.melrivel.viewer.javafxpreferencedialog.KeyBinder;
import com.melrivel.viewer.javafxpreferencedialog.KeyBinderGroup;
import com.melrivel.viewer.javafxpreferencedialog.KeyBindingUtil;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.KeyStroke;

public class EditorKeyBindings {

    /**
     * Each menu mnemonic must be a public int field named NAME_MNEMONIC: getMnemonic("FILE_MENU")
     * reads this field by reflection, and a renamed field quietly yields VK_UNDEFINED.
     */
    public static final int FILE_MENU_MNEMONIC = KeyEvent.VK_F;
    public static final int EDIT_MENU_MNEMONIC = KeyEvent.VK_E;
    public static final int CUTOUT_LIBRARY_FASTENERS_MENU_MNEMONIC = KeyEvent.VK_C;
    public static final int GRID_MENU_MNEMONIC = KeyEvent.VK_D;
    public static final int VIEW_MENU_MNEMONIC = KeyEvent.VK_V;
    public static final int GRAPHICS_MENU_MNEMONIC = KeyEvent.VK_G;
    public static final int HELP_MENU_MNEMONIC = KeyEvent.VK_H;

    public static final int NEW_MNEMONIC = KeyEvent.VK_N;
    public static final int LOAD_MNEMONIC = KeyEvent.VK_O;

    public static final int BEND_MNEMONIC = KeyEvent.VK_B;
    public static final int FLATTEN_MNEMONIC = KeyEvent.VK_F;

    // Draw Modes
    public static final KeyStroke ARC_MODE = KeyStroke.getKeyStroke(KeyEvent.VK_A, 0);
    public static final KeyStroke LINE_MODE = KeyStroke.getKeyStroke(KeyEvent.VK_L, 0);
    public static final KeyStroke CUTOUT_LIBRARY = KeyStroke.getKeyStroke(KeyEvent.VK_P, 0);
    /**
     * Draw mode strokes have no modifier; plain F here stays apart from Ctrl+F for FLATTEN only
     * because of the modifier.
     */
    public static final KeyStroke PLACE_FASTENERS = KeyStroke.getKeyStroke(KeyEvent.VK_F, 0);

    // Accept/Reject
    public static final KeyStroke ACCEPT_AND_CLOSE = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK);
    public static final KeyStroke REJECT_AND_CLOSE = KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK);

    // Copy/Paste
    public static final KeyStroke COPY = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
    public static final KeyStroke CUT = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK);
    public static final KeyStroke PASTE = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);

    // Undo/Redo
    public static final KeyStroke REDO = KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK);
    public static final KeyStroke UNDO = KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK);

    // Symmetry
    public static final KeyStroke SYMMETRY = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK);

    // Zoom
    public static final KeyStroke ZOOM_IN = KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK);
    public static final KeyStroke ZOOM_OUT = KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK);

    // File
    public static final KeyStroke SAVE = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK);

    // Bend

    public static final KeyStroke BEND = KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK);
    public static final KeyStroke FLATTEN = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK);

    // Menu Options
    public static final KeyStroke GRID_SIZE = KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.ALT_MASK);
    /**
     * Menu option strokes all use Alt, so letters also used elsewhere stay distinct, e.g. Alt+S
     * for grid snap against Ctrl+S and Alt+G against the plain draw mode keys.
     */
    public static final KeyStroke GRID_SNAP = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_MASK);
    public static final KeyStroke GRID_TOGGLE = KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.ALT_MASK);
    public static final KeyStroke RESET_VIEW = KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.ALT_MASK);
    public static final KeyStroke SHOW_CUTOUTS = KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.ALT_MASK);
    public static final KeyStroke SHOW_CONSTRUCTIONS = KeyStroke.getKeyStroke(KeyEvent.VK_J, InputEvent.ALT_MASK);
    public static final KeyStroke SHOW_EXCLUSIONS = KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.ALT_MASK);
    public static final KeyStroke SHOW_GRAPHICS = KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.ALT_MASK);
    public static final KeyStroke SHOW_BUILDSHEETS = KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.ALT_MASK);
    public static final KeyStroke SHOW_MASKING = KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.ALT_MASK);
    public static final KeyStroke FLIP_SIDE_SHOWING = KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.ALT_MASK);
    public static final KeyStroke DRAW_SIDE_CHANGED = KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.ALT_MASK);
    public static final KeyStroke TOGGLE_DRAW = KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.ALT_MASK);
    public static final KeyStroke TOGGLE_PAN = KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.ALT_MASK);
    public static final KeyStroke PROPERTIES = KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.ALT_MASK);

    // New/Load/Reload
    public static final KeyStroke NEW = KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.ALT_MASK);
    public static final KeyStroke LOAD = KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.ALT_MASK);
    public static final KeyStroke RELOAD = KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.ALT_MASK);

    // Cutout Library/Manager
    public static final KeyStroke CUTOUT_LIBRARY_MANAGER = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_MASK);

    // Delete
    public static final List<KeyStroke> DELETE = new ArrayList<>();

    static {
        //DEL
        DELETE.add(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        // CTRL+D
        DELETE.add(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK));
        // Backspace
        DELETE.add(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
    }

    // Esc and Ctrl+E to reset draw mode

    public static final List<KeyStroke> RESET_MODE = new ArrayList<>();

    static {
        // Esc
        RESET_MODE.add(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        // CTRL+E
        RESET_MODE.add(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
    }


    /**
     * The editable table of bindings shown in the preferences dialog, grouped under headers. It is
     * read from the user's key bindings file when one was saved, otherwise built from the defaults
     * above; the lists are live, so the dialog's changes show at once.
     */
    private static List<KeyBinderGroup> keyBinderGroups;

    /**
     * Only whether this path is a regular file decides, in getAll, between reading saved bindings
     * and building the defaults.
     */
    public static File getFile() {
        return new File(DataDirs.getDataDir(), "KeyBindings.yml");
    }

    /**
     * Synchronized so two threads making the first call cannot each build and assign a list;
     * nothing in this class resets the cache, so the file is read at most once.
     */
    public static synchronized List<KeyBinderGroup> getAll() {
        if (null == keyBinderGroups) {
            keyBinderGroups = getFile().isFile() ? readFile(getFile()) : createDefaults();
        }
        return keyBinderGroups;
    }

    /**
     * The binder of the named function, or null when there is none.
     */
    public static KeyBinder get(String functionName) {
        // Searches groups in order and returns the first binder whose name equals functionName
        // exactly, case included; a null name matches nothing and gives null.
        return getAll().stream()
                .flatMap(group -> group.getKeyBinder().stream())
                .filter(keyBinder -> keyBinder.getKey().equals(functionName))
                .findFirst()
                .orElse(null);
    }

    /**
     * Binders whose function name contains the text, case ignored.
     */
    public static List<KeyBinder> getSearchResults(String text) {
        // Locale.ROOT keeps the lowercasing independent of the default locale; an empty text
        // matches every binder because every string contains "", and a null text throws.
        String lowerText = text.toLowerCase(Locale.ROOT);
        return getAll().stream()
                .flatMap(group -> group.getKeyBinder().stream())
                .filter(keyBinder -> keyBinder.getKey().toLowerCase(Locale.ROOT).contains(lowerText))
                .collect(Collectors.toList());
    }

    /**
     * The NAME_MNEMONIC constant above for a menu NAME, or KeyEvent.VK_UNDEFINED (no mnemonic)
     * when there is none.
     */
    public static int getMnemonic(String name) {
        // Example: "NEW" gives NEW_MNEMONIC, so VK_N; a null name gives "null_MNEMONIC", which is
        // not found, so VK_UNDEFINED.
        try {
            return EditorKeyBindings.class.getField(name + "_MNEMONIC").getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException ex) {
            return KeyEvent.VK_UNDEFINED;
        }
    }

    private static List<KeyBinderGroup> createDefaults() {
        List<KeyBinderGroup> groups = new ArrayList<>();
        groups.add(group("Draw Modes", "ARC_MODE", ARC_MODE, "LINE_MODE", LINE_MODE, "CUTOUT_LIBRARY", CUTOUT_LIBRARY, "PLACE_FASTENERS", PLACE_FASTENERS));
        groups.add(group("Accept/Reject", "ACCEPT_AND_CLOSE", ACCEPT_AND_CLOSE, "REJECT_AND_CLOSE", REJECT_AND_CLOSE));
        groups.add(group("Copy/Paste", "COPY", COPY, "CUT", CUT, "PASTE", PASTE));
        groups.add(group("Undo/Redo", "REDO", REDO, "UNDO", UNDO));
        groups.add(group("Symmetry", "SYMMETRY", SYMMETRY));
        groups.add(group("Zoom", "ZOOM_IN", ZOOM_IN, "ZOOM_OUT", ZOOM_OUT));
        groups.add(group("File", "SAVE", SAVE));
        groups.add(group("Bend", "BEND", BEND, "FLATTEN", FLATTEN));
        groups.add(group("Menu Options", "GRID_SIZE", GRID_SIZE, "GRID_SNAP", GRID_SNAP, "GRID_TOGGLE", GRID_TOGGLE,
                "RESET_VIEW", RESET_VIEW, "SHOW_CUTOUTS", SHOW_CUTOUTS, "SHOW_CONSTRUCTIONS", SHOW_CONSTRUCTIONS,
                "SHOW_EXCLUSIONS", SHOW_EXCLUSIONS, "SHOW_GRAPHICS", SHOW_GRAPHICS, "SHOW_BUILDSHEETS", SHOW_BUILDSHEETS,
                "SHOW_MASKING", SHOW_MASKING, "FLIP_SIDE_SHOWING", FLIP_SIDE_SHOWING, "DRAW_SIDE_CHANGED", DRAW_SIDE_CHANGED,
                "TOGGLE_DRAW", TOGGLE_DRAW, "TOGGLE_PAN", TOGGLE_PAN, "PROPERTIES", PROPERTIES));
        groups.add(group("New/Load/Reload", "NEW", NEW, "LOAD", LOAD, "RELOAD", RELOAD));
        groups.add(group("Cutout Library/Manager", "CUTOUT_LIBRARY_MANAGER", CUTOUT_LIBRARY_MANAGER));
        // DELETE and RESET_MODE carry several strokes each, so they bypass group; the List.of is
        // copied into an ArrayList because List.of cannot be changed and the dialog edits these
        // lists.
        groups.add(new KeyBinderGroup("Delete", new ArrayList<>(List.of(binder("DELETE", DELETE)))));
        groups.add(new KeyBinderGroup("Reset Mode", new ArrayList<>(List.of(binder("RESET_MODE", RESET_MODE)))));
        return groups;
    }

    /**
     * Pairs of function name and key stroke, one binder each.
     */
    private static KeyBinderGroup group(String header, Object... namesAndStrokes) {
        List<KeyBinder> binders = new ArrayList<>();
        // Arguments must alternate String name and KeyStroke: an odd count throws
        // ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException. Example:
        // "ZOOM_IN", ZOOM_IN, "ZOOM_OUT", ZOOM_OUT makes two binders, at i = 0 and i = 2.
        for (int i = 0; i < namesAndStrokes.length; i += 2) {
            binders.add(binder((String) namesAndStrokes[i], List.of((KeyStroke) namesAndStrokes[i + 1])));
        }
        return new KeyBinderGroup(header, binders);
    }

    private static KeyBinder binder(String name, List<KeyStroke> strokes) {
        List<DesignerKeyStroke> designerStrokes = new ArrayList<>();
        for (KeyStroke stroke : strokes) {
            // Strokes made with getKeyStroke(keyCode, modifiers) carry KeyEvent.CHAR_UNDEFINED as
            // their char, so the key code and modifiers are what identify them.
            designerStrokes.add(new DesignerKeyStroke(stroke.getKeyChar(), stroke.getKeyCode(), stroke.getModifiers()));
        }
        return new KeyBinder(name, designerStrokes);
    }

    /**
     * Reads the layout the preferences dialog saves: header, then function name, then a list of
     * key and modifier texts. An unreadable file gives the defaults.
     */
    @SuppressWarnings("unchecked")
    private static List<KeyBinderGroup> readFile(File file) {
        try {
            List<KeyBinderGroup> groups = new ArrayList<>();
            // Expected shape: a map from header to a map from function name to a list of maps with
            // "key" and "modifier"; any other shape fails a cast and ends in the catch below.
            for (Map.Entry<String, Object> header : FileHelpers.readYAMLFile(file).entrySet()) {
                List<KeyBinder> binders = new ArrayList<>();
                for (Map.Entry<String, Object> function : ((Map<String, Object>) header.getValue()).entrySet()) {
                    List<DesignerKeyStroke> strokes = new ArrayList<>();
                    for (Map<String, String> stroke : (List<Map<String, String>>) function.getValue()) {
                        // An entry with no "key" adds a null stroke, which keeps the removed
                        // binding in its place.
                        strokes.add(toKeyStroke(stroke.get("key"), stroke.get("modifier")));
                    }
                    binders.add(new KeyBinder(function.getKey(), strokes));
                }
                groups.add(new KeyBinderGroup(header.getKey(), binders));
            }
            return groups;
        } catch (IOException | RuntimeException ex) {
            Logger.getInstance().addEntry("error", "Unable to read key bindings from " + file + ": " + ex.getMessage());
            return createDefaults();
        }
    }

    /**
     * An empty key gives a null stroke, as the dialog writes for a removed binding; combined
     * modifiers such as "Ctrl+Shift" are joined.
     */
    static DesignerKeyStroke toKeyStroke(String key, String modifier) {
        if (null == key || key.isEmpty()) {
            return null;
        }
        int modifiers = 0;
        if (null != modifier && !modifier.isEmpty()) {
            // split takes a regex, so the plus is escaped; each part is trimmed and its value ORed
            // in, so "Ctrl + Shift" adds both masks.
            for (String eachModifier : modifier.split("\\+")) {
                modifiers |= KeyBindingUtil.getKeyActionEvent(eachModifier.trim());
            }
        }
        // The same key text is resolved twice, once for the char and once for the key code.
        return new DesignerKeyStroke(KeyBindingUtil.getCharFromKeyString(key), KeyBindingUtil.getKeyActionEvent(key), modifiers);
    }
}
