/*
 * Declares what a 2D sketch editor must offer on top of the generic editor, selection and drawing
 * contracts it extends. Several inherited getters are narrowed to 2D types, so callers holding
 * this type need no casts. Its other methods fall into a few groups: setters that wire in
 * collaborators, getters that expose them, mode and key-binding switches, and modal dialogs that
 * return the user's choice. Accept and reject each have a hook of their own, and the undo handling
 * on accept has its own method.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DCheckerManager;
import com.melrivel.formula.Parser;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.undo.UndoManager;
import com.melrivel.utils.dialogs.optionpane.OptionPane;
import com.melrivel.viewer.DrawManipulator;
import com.melrivel.viewer.IEditor;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.editor.actions.EditorAction;
import com.melrivel.viewer2D.modular.editor.actions.Editor2DActionManager;
import com.melrivel.viewer2D.modular.editor.context.EditorContextManager;
import com.melrivel.viewer2D.modular.editor.managers.ClipboardManager;
import com.melrivel.viewer2D.modular.editor.managers.EditorSketchModeManager;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.rootthing2d.EditorRootThing;

import java.awt.Cursor;
import java.io.File;
import java.util.Optional;

import javax.swing.filechooser.FileFilter;

public interface IEditor2D extends IEditor, KnowsIfThing2DCanBeSelected, IsEditor, DrawManipulator {

    /**
     * Covariant override: returns the 2D action manager instead of the type declared in IEditor.
     */
    @Override
    Editor2DActionManager getActionManager();

    void setCanvas(Canvas canvas);

    /**
     * The parent can be set from an Optional or from a plain reference; hasViewer2DParent lets
     * callers check for a parent before calling getViewer2DParent.
     */
    void setViewer2DParent(Optional<Viewer2DParent> viewer2DParent);

    void setViewer2DParent(Viewer2DParent parent);

    IEditorPopupMenu getPopupMenu();

    void initHover();

    @Override
    Thing2D getThing2DToDraw();

    @Override
    Canvas getCanvas();

    void setSketchBar(EditorSketchBar sketchBar);

    void setToolBar(EditorToolBar toolBar);

    @Override
    SelectionManager getSelectionManager();

    /**
     * Both this override and getSketchManager return an EditorSketchModeManager.
     */
    @Override
    EditorSketchModeManager getModeManager();

    void setSelectionManager(SelectionManager selectionManager);

    EditorSketchModeManager getSketchManager();

    MouseRouter getMouseRouter();

    void setDesignCheckManager(Thing2DCheckerManager value);

    /**
     * Registers an action with the editor; setKeyBindingsForTextEntry and
     * setKeyBindingsForNonTextEntry switch between the two key-binding sets.
     */
    void addActionToDisableWhenTyping(EditorAction a);

    void onAcceptAndClose();

    ClipboardManager getClipboardManager();

    void setCursor(Cursor cursor);

    EditorRootThing getEditorRootThing();

    void setEditorRootThing(EditorRootThing er);

    void resetMode();

    void setMode(EditorSketchMode editMode);

    Parser getParser();

    ToViewCoordinateTransform getFaceTrans();

    boolean isShowing();

    /**
     * Placing an attachment returns DesignCheckResults rather than void, so callers can inspect
     * the check outcome.
     */
    DesignCheckResults placeAttachment2D(Attachment2D t);

    Thing2DCheckerManager getDesignCheckManager();

    String getSilkColor();

    PathType getDrawType();

    /**
     * Rejecting takes the OptionPane used for the prompt, as checkFreeEditingAllowed does.
     */
    void onRejectAndClose(OptionPane o);

    void onResetView();

    void checkGraphicsTypeToSet();

    /**
     * The yes/no and confirm-warning dialogs return the user's choice as a boolean; the
     * information and error dialogs return nothing.
     */
    boolean showYesNoDialog(String title, String message);

    void showInformationDialog(String title, String message);

    boolean showConfirmWarningDialog(String title, String message);

    /**
     * Takes two file filters for the chooser and returns the chosen File.
     */
    File openFileChooser(String title, FileFilter fileFilter, FileFilter fileFilter2);

    /**
     * The Runnable is handed to the loading dialog together with the message string.
     */
    void showSimpleLoadingDialog(String loadingImportedFile, Runnable object);

    void showErrorDialog(String title, String message);

    /**
     * setShowingBottomFromAction sets the bottom-showing state to a given value, while
     * toggleShowingBottom flips it.
     */
    void setShowingBottomFromAction(boolean isShowingBottom);

    void toggleShowingBottom();

    EditorSketchBar getSketchBar();

    void handleUndosOnAcceptAndClose();

    Viewer2DParent getViewer2DParent();

    boolean hasViewer2DParent();

    void updateThingToDraw(boolean b);

    EditorContextManager getContextManager();

    UndoManager getUndoManager();

    void setUndoManager(UndoManager undoManager);

    void setDrawType(PathType value);

    void setKeyBindingsForNonTextEntry();

    boolean requestFocusInWindow();

    void setKeyBindingsForTextEntry();

    boolean requestFocus(boolean b);

    double getLineThickness();

    boolean isFilled();

    void setMoveMode();

    Thing getThingToDraw();

    boolean isDirectPrinting();

    void setDirectPrinting(boolean isChecked);

    void setFreeEditable(boolean checked);

    boolean isFreeEditable();

    void refreshPoints();

    void checkFreeEditingAllowed(OptionPane optionPane);
}
