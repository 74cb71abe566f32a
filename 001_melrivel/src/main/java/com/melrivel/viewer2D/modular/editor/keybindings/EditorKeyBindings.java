package com.melrivel.viewer2D.modular.editor.keybindings;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * Central table of menu mnemonics and editor shortcuts, so bindings are declared once and shared.
 */
public class EditorKeyBindings {

    /**
     * Mnemonics are raw key codes for Alt-style menu access and are distinct from the KeyStroke
     * shortcuts below.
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
    /**
     * FLATTEN_MNEMONIC uses the same key as FILE_MENU_MNEMONIC; each is used within its own menu
     * scope.
     */
    public static final int FLATTEN_MNEMONIC = KeyEvent.VK_F;

    // Draw Modes
    public static final KeyStroke ARC_MODE = KeyStroke.getKeyStroke(KeyEvent.VK_A, 0);
    /**
     * Draw-mode keys carry no modifier, so they fire on a bare key press while the editor has
     * focus.
     */
    public static final KeyStroke LINE_MODE = KeyStroke.getKeyStroke(KeyEvent.VK_L, 0);
    public static final KeyStroke CUTOUT_LIBRARY = KeyStroke.getKeyStroke(KeyEvent.VK_P, 0);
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

}
