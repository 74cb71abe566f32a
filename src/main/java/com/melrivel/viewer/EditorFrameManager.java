/*
 * Keeps one editor frame per face being edited, keyed by the 2D thing the editor draws, and opens
 * faces in one consistent way. editFace reuses the frame registered for the face's flats, or
 * builds, registers and sets up a new one. It then raises the frame and, when asked, replaces the
 * editor's selection. removeEditorFrame drops an entry and disposes of its window; the map is a
 * ConcurrentHashMap reached through the lazily created instance.
 */
package com.melrivel.viewer;

import com.melrivel.logger.Logger;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorFrame;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

//use this class to keep track of open faces so we don't open any face more than once.
//also use it to consistently open faces
//TODO: Consider making this a factory
public class EditorFrameManager {

    private static EditorFrameManager instance;

    /**
     * Synchronized so that two threads cannot each create the instance; the public constructor
     * still allows separate managers.
     */
    public static synchronized EditorFrameManager getInstance() {
        if (instance == null) {
            instance = new EditorFrameManager();
        }
        return instance;
    }

    private final Map<Thing2D, EditorFrame> openEditorFrames;

    public EditorFrameManager() {
        this.openEditorFrames = new ConcurrentHashMap<>();
    }

    public void editFace(Viewer2DParent viewer2DParent, ThickFace faceToEdit, Set<Thing2D> thingsToHighlight, Solid.EDGE_TYPE edgeType) {
        if (faceToEdit != null) {
            FaceFlats flats = faceToEdit.getFlats();
            EditorFrame editorFrame;
            Editor editor;
            //if we have the face editor open just bring that window to front
            if (hasEditorFrame(flats)) {
                Logger.getInstance().addEntry("silly", "Editing face using existing face editor: " + faceToEdit.getName());
                editorFrame = getEditorFrame(flats);
                editor = editorFrame.getEditor();
            } else {
                Logger.getInstance().addEntry("silly", "Editing face " + faceToEdit.getName());
                editorFrame = EditorFactory.createFaceEditorFrame(viewer2DParent, faceToEdit);
                editor = editorFrame.getEditor();
                addEditorFrame(editorFrame);
                // The bottom flag and the profile clearing apply only to a newly built editor; a
                // reused one keeps its state.
                editor.setShowingBottomFromAction(getShowingBottomFlag(edgeType));
                faceToEdit.clearSurroundingProfiles();
            }

            editorFrame.showAndRaise();

            //if we received a list of thingsToHighlight - lets push that out to the selection manager
            if (thingsToHighlight != null) {
                // Clearing and adding quietly, then firing once, gives listeners a single change
                // event; an empty set clears the selection and still fires.
                editor.getCanvas().getSelectionManager().clearSelectionQuietly();
                for (Thing2D t : thingsToHighlight) {
                    editor.getCanvas().getSelectionManager().addSelectedObjectQuietly(t);
                }
                editor.getCanvas().getSelectionManager().fireSelectionChangedListeners();
            }
        } else {
            Logger.getInstance().addEntry("debug", "no face to edit!");
        }
    }

    public EditorFrame getEditorFrame(Thing2D editorRootThing2D) {
        return openEditorFrames.get(editorRootThing2D);
    }

    private void addEditorFrame(EditorFrame editorFrame) {
        // A frame already registered for the same drawn thing is not replaced.
        if (!hasEditorFrame(editorFrame)) {
            Editor editor = editorFrame.getEditor();
            openEditorFrames.put(editor.getThing2DToDraw(), editorFrame);
        }
    }

    public void removeEditorFrame(Thing2D editorRootThing2D) {
        EditorFrame editorFrame = openEditorFrames.remove(editorRootThing2D);
        if (null != editorFrame) {
            editorFrame.disposeOfWindow();
        }
    }

    public boolean hasEditorFrame(EditorFrame editorFrame) {
        return hasEditorFrame(editorFrame.getEditor().getThing2DToDraw());
    }

    public boolean hasEditorFrame(Thing2D editorRootThing2D) {
        return openEditorFrames.containsKey(editorRootThing2D);
    }

    public void clearEditorFrames() {
        // Only forgets the frames; unlike removeEditorFrame, it disposes of no windows.
        this.openEditorFrames.clear();
    }

    private boolean getShowingBottomFlag(Solid.EDGE_TYPE edgeType) {
        // True for BOTTOM and SUB_BOTTOM, false for any other edge type, including null.
        return edgeType == Solid.EDGE_TYPE.BOTTOM || edgeType == Solid.EDGE_TYPE.SUB_BOTTOM;
    }
}
