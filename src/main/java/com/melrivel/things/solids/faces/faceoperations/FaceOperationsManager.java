/*
 * Wraps a ThickFace and its list of FaceOperations, forwarding list calls straight to that list.
 * Most constructors adopt another manager's list by reference, so managers built from one face
 * share one list. For undo, clone makes a new list holding the same operation objects, and unClone
 * refills the existing list in place from a copy and then has the face regenerate its adjusted
 * profile.
 */
package com.melrivel.things.solids.faces.faceoperations;

import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.undo.UnCloneable;

import java.util.ArrayList;
import java.util.List;

public class FaceOperationsManager implements UnCloneable {

    private ThickFace face;
    public ThickFace getFace() { return this.face; }
    public void setFace(ThickFace face) {this.face = face; }

    private List<FaceOperation> faceOperations;

    /**
     * Returns the live list; changes made through it are seen by this manager and by any manager
     * sharing it.
     */
    public List<FaceOperation> getFaceOperations() { return faceOperations; }
    public void setFaceOperations(List<FaceOperation> faceOperations) {this.faceOperations = faceOperations; }
    public void add(FaceOperation faceOperation) { this.faceOperations.add(faceOperation); }
    public void add(int idx, FaceOperation faceOperation) { this.faceOperations.add(idx, faceOperation); }
    public void addAll(List<FaceOperation> faceOperations) { this.faceOperations.addAll(faceOperations); }
    public void remove(int idx) { this.faceOperations.remove(idx); }
    public void remove(FaceOperation faceOperation) { this.faceOperations.remove(faceOperation); }
    public void clear() { this.faceOperations.clear();  }
    public boolean isEmpty() { return this.faceOperations.isEmpty(); }
    public FaceOperation get(int idx) { return this.faceOperations.get(idx);  }
    public int size() { return this.faceOperations.size(); }

    public FaceOperationsManager() {
        this.face = null;
        this.faceOperations = new ArrayList<>();
    }

    public FaceOperationsManager(ThickFace face) {
        this.face = face;
        // Reuses the face's current manager's list by reference; the face itself must not be null.
        if (face.getFaceOpsManager() != null){
            this.faceOperations = face.getFaceOpsManager().getFaceOperations();
        } else {
            this.faceOperations = new ArrayList<>();
        }
    }

    public FaceOperationsManager(ThickFace face, List<FaceOperation> faceOperations) {
        this.face = face;
        this.faceOperations = faceOperations;
    }

    public FaceOperationsManager(FaceOperationsManager listOfFaceOperations) {
        // A null source gives an empty manager with no face.
        if(listOfFaceOperations != null) {
            this.face = listOfFaceOperations.getFace();
            this.faceOperations = listOfFaceOperations.getFaceOperations();
        } else {
            this.face = null;
            this.faceOperations = new ArrayList<>();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow: the new list holds the same FaceOperation objects and the same face.
        FaceOperationsManager clonedFaceOperations = new FaceOperationsManager();
        if(this.face != null) {
            clonedFaceOperations.setFace(this.face);
        }
        for(FaceOperation faceOperation : faceOperations){
            clonedFaceOperations.add(faceOperation);
        }
        return clonedFaceOperations;
    }

    @Override
    public void unClone(Object copy) {
        assert (copy instanceof FaceOperationsManager) : "Trying to unclone a ListOfFaceOperations from a non-ListOfFaceOperations";
        FaceOperationsManager listOfFaceOps = (FaceOperationsManager)copy;

        this.face = listOfFaceOps.getFace();

        // Cleared and refilled rather than reassigned, so other holders of this list reference see
        // the restored operations.
        this.faceOperations.clear();
        listOfFaceOps.getFaceOperations().forEach(this::add);

        // The face taken from the copy must be non-null, or this throws NullPointerException.
        this.face.getProfileComponent().regenerateAdjustedProfile();
    }

    public String toString() {
        // Returns null for a null or empty list; for operations named A and B it gives
        // "FaceOperations = [A, B]".
        String result = null;
        if(faceOperations != null && faceOperations.isEmpty() == false) {
            result = "FaceOperations = [";
            int size = faceOperations.size();
            for(int i = 0; i < size - 1; i++) {
               result += faceOperations.get(i).getName() + ", ";
            }
            result += faceOperations.get(size - 1).getName() + "]";
        }
        return result;
    }

}
