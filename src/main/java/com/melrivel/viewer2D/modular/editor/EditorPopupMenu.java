/*
 * Builds the editor's right-click menu and carries out its commands. Callers choose which items
 * appear through the add methods, and each item gets its own handler plus a UserUsageEventHandler
 * as a second listener. When the editor reports a hover change, the top hovered selectable is
 * stored in selectableUnderMouse and the menu is shown at the mouse. The handlers act on that
 * stored value later, when an item is clicked. Several handlers bracket their change with the
 * editor's held undo item: they accept it on success, undo it when the change fails and clear it
 * when the user cancels.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.merge.Merge;
import com.melrivel.undo.UndoItem;
import com.melrivel.userusage.UserUsageEventHandler;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.gui.SubassemblyAttachController;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.editor.actions.Editor2DUtils;
import com.melrivel.viewer2D.modular.editor.listeners.SelectableUnderMouseChangedListener;
import com.melrivel.viewer2D.modular.editor.menubar.builders.EditorMenuItemFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Optional;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Registered as a SelectableUnderMouseChangedListener, so the menu opens in response to hover
 * notifications from the editor.
 */
public class EditorPopupMenu extends JPopupMenu implements IEditorPopupMenu, SelectableUnderMouseChangedListener {

    private final Editor editor;
    /**
     * Null until the first hover callback or setter call, and afterwards an Optional that may be
     * empty, which is why the handlers test null and isPresent together.
     */
    private Optional<Selectable2D> selectableUnderMouse;

    public EditorPopupMenu(Editor editor) {
        this.editor = editor;
        selectableUnderMouse = null;
    }

    @Override
    public void onSelectableUnderMouseChanged(MouseEvent me, final double[] selectableMousePos) {

        // Read fresh on every callback, so the menu targets whatever was topmost when it opened,
        // not what the mouse is over when an item is clicked.
        selectableUnderMouse = editor.getHover().getTopHover();

        // Make sure we hovered on something, then show the pop up menu
        if ((null != selectableUnderMouse && selectableUnderMouse.isPresent()) || Config.Instance().isProgramAdmin()) {
            // Program admins get the menu even with nothing hovered. In that case the handlers
            // that need a hovered object do nothing, and Display Info falls back to the face or
            // the thing being drawn.
            show(me.getComponent(), me.getX(), me.getY());
        }
    }
    
    /* Menu Items */
    
    public void addDisplayInfoMIT() {
        JMenuItem mit = new JMenuItem("Display Info");
        mit.addActionListener(this::onDisplayInfoPopupPressed);
        mit.addActionListener(new UserUsageEventHandler());
        add(mit);
    }
    
    /**
     * Chooses the subject in order: a hovered Thing2D shows its Attach2D info tree as HTML,
     * otherwise a FaceEditor shows its face, otherwise the editor's thing to draw shows its plain
     * info tree. When none of these applies, the dialog still opens with both strings empty.
     */
    private void onDisplayInfoPopupPressed(ActionEvent e) {
        
        String message = "";
        String subMessage = "";
        
        if (null != selectableUnderMouse
                && selectableUnderMouse.isPresent()
                && selectableUnderMouse.get() instanceof Thing2D) {
            Thing2D t = (Thing2D) selectableUnderMouse.get();
            message = t.getAttach2D().getThingInfoTreeHTML(editor.getDrawOptions());
            subMessage = "Info for " + t.getDisplayName();

        } else if (editor instanceof FaceEditor) {
            message = editor.getFace().getThingInfoTreeHTML(editor.getDrawOptions());
            subMessage = "Info for " + editor.getFace().getDisplayName();

        } else if (editor.getThing2DToDraw() != null) {
            message = editor.getThing2DToDraw().getThingInfoTree(editor.getDrawOptions());
            subMessage = "Info for " + editor.getThing2DToDraw().getDisplayName();
        }
        
        DialogHelper.showMessageDialogWithSubMessage(editor.getParentAWTWindow(), message, subMessage, "Thing Info", JOptionPane.INFORMATION_MESSAGE, false, false);
    }
    
    public void addDeleteMIT() {
        add(EditorMenuItemFactory.createDeleteMIT(editor));
    }

    public void addRemoveVisibilityMIT() {
        JMenuItem mit = new JMenuItem("Remove Visibility");
        mit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onRemoveVisibilityPopupPressed();
            }
        });
        mit.addActionListener(new UserUsageEventHandler());
        add(mit);
    }
    
    /**
     * Removes only the visibility the editor is currently drawing, so the thing keeps any others.
     * It is deleted through Editor2DUtils only once its list has no entries left.
     */
    private void onRemoveVisibilityPopupPressed() {
        if (null != selectableUnderMouse
                && selectableUnderMouse.isPresent()
                && selectableUnderMouse.get() instanceof Thing2D) {

            Thing2D selectedThing = (Thing2D) selectableUnderMouse.get();

            // Remove the current visibility from this thing's visibility list
            selectedThing.removeVisibility(editor.getDrawOptions().visibility);

            if (selectedThing.getVisibilityList().isEmpty()) {
                // since the visibility list is empty - the part should be removed
                Editor2DUtils.deleteSelectedThing2D(editor, selectedThing);
            }
        }

    }
    
    public void addRotateMIT() {
        JMenuItem mit = new JMenuItem("Rotate");
        mit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onRotatePopupPressed();
            }
        });
        mit.addActionListener(new UserUsageEventHandler());
        add(mit);
    }
    
    private void onRotatePopupPressed() {
        if (null != selectableUnderMouse
                && selectableUnderMouse.isPresent()
                && selectableUnderMouse.get() instanceof Thing2D
                && editor != null) {
            // The instanceof test is on the hovered object, but the rotation is read and set on
            // the Thing2D returned by getThing2DOfInterest.
            Thing2D t = selectableUnderMouse.get().getThing2DOfInterest();

            // Recorded before the dialog so the old rotation is held; every outcome below then
            // accepts, undoes or clears this held item.
            editor.addUndo(t.getAttach2D(), UndoItem.UNDO_ACTION_TYPE.MODIFIED);

            String newRotation = JOptionPane.showInputDialog(
                    editor.getParentAWTWindow(),
                    "Rotation",
                    t.getAttach2D().getRotCCW().getVal());

            if (newRotation != null) {
                try {
                    // Parsing here only validates the text. "abc" throws NumberFormatException
                    // before anything is stored, while "45" passes and is handed on as text to
                    // setValStr, which may still throw BadFormulaException. Both failures call
                    // undoHeldItem.
                    Double.parseDouble(newRotation);
                    t.getAttach2D().getRotCCW().setValStr(newRotation);

                    editor.acceptHeldItem();

                    // Force a repaint when done.
                    repaint();

                } catch (BadFormulaException ex) {
                    editor.undoHeldItem();
                } catch (NumberFormatException ex) {
                    editor.undoHeldItem();
                }
            } else {
                // Null means the dialog was cancelled, so the held item is dropped with nothing
                // applied.
                editor.clearHeldItem();
            }
        }
    }
    
    public void addPropertiesMIT() {
        JMenuItem mit = new JMenuItem("Properties");
        mit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onPropertiesPopupPressed();
            }
        });
        mit.addActionListener(new UserUsageEventHandler());
        add(mit);
    }
    
    /**
     * Selects the hovered object quietly, records stationary undos for every selected Thing2D and
     * its Attach2D, and shows the object's properties panel in an OK/Cancel dialog. Only OK pushes
     * the tool values to the selection and runs the placement check; Cancel or closing the dialog
     * only unregisters the panel.
     */
    private void onPropertiesPopupPressed() {
        if (null != selectableUnderMouse
                && selectableUnderMouse.isPresent()
                && editor != null) {

            SelectionManager selectionManager = editor.getSelectionManager();

            // select the object under the mouse
            selectionManager.setSelectedObjectQuietly(selectableUnderMouse.get());

            // add a stationary undo to the selected things
            for (Thing2D t : selectionManager.getSelectedThing2Ds()) {
                editor.addUndo(t, UndoItem.UNDO_ACTION_TYPE.STATIONARY);
                editor.addUndo(t.getAttach2D(), UndoItem.UNDO_ACTION_TYPE.STATIONARY);
            }

            EditorPropertiesPanel props = selectableUnderMouse.get().getPropertiesPanel(editor);
            // The panel hears selection changes only while the dialog is open, because it is
            // removed again below whichever button closed the dialog.
            selectionManager.addSelectionChangedListener(props);

            // iterate over the tools and refresh them all
            props.refreshTools();

            int n = JOptionPane.showConfirmDialog(
                    editor.getParentAWTWindow(),
                    props,
                    "Properties",
                    JOptionPane.OK_CANCEL_OPTION);

            if (n == JOptionPane.OK_OPTION) {
                DesignCheckResults designCheckResults = new DesignCheckResults();
                // Each ContextTool's update returns its own results, which are merged here so the
                // placement check receives them together with the selected things.
                designCheckResults.addResults(props.updateTools());

                // now that tools are updated, do design check
                Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, designCheckResults, selectionManager.getSelectedThing2Ds(), false);
                editor.refreshPoints();
                editor.repaint();
            }

            // stop listening for selection changes
            selectionManager.removeSelectionChangedListener(props);
        }
    }
    
    public void addSubAssemblyAttachOptions() {
        JMenuItem mit = new JMenuItem("Change Connection Method");
        mit.addActionListener(l -> onSubAssemblyAttachOptions());
        mit.addActionListener(new UserUsageEventHandler());
        add(mit);
    }
    
    /**
     * Opens one SubassemblyAttachController view for each selected Thing2D that is a subassembly
     * and skips the rest. The message below appears only when the hovered object is missing or is
     * not a Thing2D.
     */
    private void onSubAssemblyAttachOptions() {

        if (selectableUnderMouse.isPresent() && selectableUnderMouse.get() instanceof Thing2D) {
            SelectionManager selectionManager = editor.getSelectionManager();

            // select the object under the mouse
            selectionManager.setSelectedObjectQuietly(selectableUnderMouse.get());

            for (Thing2D t : selectionManager.getSelectedThing2Ds()) {
                if (t.isSubassembly()) {
                    SubassemblyAttachController controller = new SubassemblyAttachController(t);
                    controller.showView();
                }
            }
        } else {
            DialogHelper.showMessageDialog("No subassembly higlighted!");
        }
    }
    
    public void addSendBehindMIT() {
        JMenuItem mit = new JMenuItem("Send Behind");
        mit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onSendBehindPressed();
            }
        });
        mit.addActionListener(new UserUsageEventHandler());
        add(mit);
    }
    
    private void onSendBehindPressed() {
        if (null != selectableUnderMouse
                && selectableUnderMouse.isPresent()
                && selectableUnderMouse.get() instanceof Thing2D
                && editor != null) {

            // The boolean from moveObjectToBack decides the undo outcome: true keeps the held item
            // and repaints, while false undoes it without a repaint.
            if (editor.moveObjectToBack((Thing2D) selectableUnderMouse.get())) {
                editor.acceptHeldItem();
                editor.repaint();
            } else {
                editor.undoHeldItem();
            }
        }
    }

    public void addMergeMIT() {
        JMenuItem mit = new JMenuItem("Merge");
        mit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onMergePopupPressed();
            }
        });
        mit.addActionListener(new UserUsageEventHandler());
        add(mit);
    }
    
    private void onMergePopupPressed() {
        if (null != selectableUnderMouse && selectableUnderMouse.isPresent() && editor != null) {

            SelectionManager selectionManager = editor.getSelectionManager();

            Merge merge = new Merge(editor, selectableUnderMouse.get());
            List<CompositePath> mergedObjects = merge.handleMergePopup();

            // Pop-up failed! Clear the undo list
            if (mergedObjects == null) {
                Logger.getInstance().addEntry("debug", "Merge pop-up failed!");
                editor.clearHeldItem();
            } else {
                // Pop-up complete, add undo item to important list
                editor.acceptHeldItem();
                // On success the selection is emptied quietly and refilled with exactly the merged
                // paths, and only then is the thing to draw updated with them.
                selectionManager.clearSelectionQuietly();
                mergedObjects.forEach((mergedObject) -> {
                    selectionManager.addSelectedObject(mergedObject);
                });
                editor.updateThingToDrawAfterPlace(mergedObjects);
            }
        }
    }

    public void addShowThing2DToDrawLocation() {
        JMenuItem mit = new JMenuItem("Show Location Relative To Root");
        mit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onShowThing2DToDrawLocationPressed();
            }
        });
        mit.addActionListener(new UserUsageEventHandler());
        add(mit);
    }
    
    private void onShowThing2DToDrawLocationPressed() {
        if (null != editor) {
            // The sketch manager keeps the mouse position in pixels. Converting it through the
            // canvas gives inches, which displayVector formats for the label.
            double[] loc = CanvasCoordinateManager.fromPixelsToInches(editor.getCanvas(), editor.getSketchManager().getMousePos());
            JLabel label = new JLabel(VecMath.displayVector(loc));
            JOptionPane.showMessageDialog(editor.getCanvas().getComponent(), label, "Thing2D To Draw Location", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /* Getters/Setters */

    public Editor getEditor() {
        return editor;
    }

    public Optional<Selectable2D> getSelectableUnderMouse() {
        return selectableUnderMouse;
    }

    /**
     * Optional.of throws NullPointerException on null, so this setter can never store an empty
     * value; only the hover callback can.
     */
    public void setSelectableUnderMouse(Selectable2D selectableUnderMouse) {
        this.selectableUnderMouse = Optional.of(selectableUnderMouse);
    }
    
}
