/*
 * Presents Things to a Swing JTree as a TreeModel whose children are computed from the current
 * thing graph on every call instead of being stored. The levels are assembly, then its
 * non-hardware parts, then each part's pickable thick faces, then the tree children of a face's
 * flats, then the tree children of each 2D thing. The root is kept as an ID reference and looked
 * up again on each getRoot. A JTree only sees changes after one of the fire methods has sent an
 * event to the registered listeners.
 */
package com.melrivel.things.tree;

import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.PartsCleanerForTech;
import com.melrivel.things.Thing;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.visitors.ClassCollector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ThingTreeModel implements TreeModel {

    // list to hold swing tree listeners
    private final Set treeChangedListeners = new HashSet();
    // the root
    ThingIDReference<Thing> root;

    public ThingTreeModel() {
        root = new ThingIDReference<>();
    }

    public ThingTreeModel(Thing root) {
        // The root's in-parent ID is wrapped in a new InParentID and resolved within the root's
        // top assembly.
        this.root = new ThingIDReference<>(new InParentID(root.getInParentID()), root.getTopAssembly());
    }

    @Override
    public Thing getRoot() {
        Optional<Thing> thing = root.getRef();
        if (thing.isPresent())
        {
          return thing.get();
        }
        // Null when the reference resolves to nothing; callers such as thingTreeChangedCallback
        // check for it.
        return null;
    }

    public void setRoot(Thing root){
        InParentID inParentID = new InParentID(root.getInParentID());
        this.root = new ThingIDReference<>(inParentID, root.getTopAssembly());
    }
    
    @Override
    public boolean isLeaf(Object node) {
        // Thing2D's are leaves once verified or when they have no children

        if (node instanceof Assembly) {
            return ((Assembly) node).getTreeChildren().isEmpty();
        } else if (node instanceof Part) {
            return ((Part) node).getTreeChildren().isEmpty();
        } else if (node instanceof ThickFace) {
            FaceFlats flats = ((ThickFace) node).getFlats();
            // A face without flats has nothing below it, so it is a leaf.
            if(null == flats){
                return true;
            }
            return Thing2DExplorer.getChildren(((ThickFace) node).getFlats()).isEmpty();
        } else if (node instanceof Thing2D) {
            Thing2D thing = (Thing2D) node;
            // A verified 2D thing is shown as a leaf even when it has children, so those children
            // are not expanded in the tree.
            return thing.getDesignTraits().isVerified()
                    || Thing2DExplorer.getChildren(thing).isEmpty();
        } else {
            return true;
        }
    }

// THIS HAS TO BE EFFICIENT
    @Override
    public int getChildCount(Object node) {
        // Each call rebuilds the full child list, so its cost grows with the size of the node's
        // subtree.
        return getChildren(node).size();
    }

    public List getChildren(Object node) {
        List children = new ArrayList();

        if (node instanceof Assembly) {
            // get parts, without the hardware parts
            List<Part> parts = ClassCollector.getThingsByClassIn(((Assembly) node), Part.class);
            // Hardware parts are taken out of the collected list before it becomes the child list.
            PartsCleanerForTech.stripHardwareParts(parts);
            children = new ArrayList(parts);

        } else if (node instanceof Part) {


            List<ThickFace> faces = ClassCollector.getThingsByClassIn(((Part) node),ThickFace.class);
            children = new ArrayList();

            // Only pickable faces become children; any other faces of the part are left out of the
            // tree.
            for(ThickFace f : faces)
              if(f.isPickable())
                children.add(f);

        } else if (node instanceof ThickFace) {
            ThickFace f = (ThickFace) node;

            if (f.getFlats() == null) {
                // Returns null here instead of an empty list; isLeaf already reports such a face
                // as a leaf.
                return null;
            } else {
                children = f.getFlats().getTreeChildren();
            }


        } else if (node instanceof Thing2D) {
            children = ((Thing2D) node).getTreeChildren();
        }

        // Any other node type gets the empty list created at the top.
        return children;
    }

    @Override
    public Object getChild(Object parent, int index) {

        List children = new ArrayList(getChildren(parent));

        // An index past the end gives null instead of throwing; with three children, index 3
        // returns null.
        if (children.size() <= index) {
            return null;

        } else {
            return children.get(index);

        }
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        List children = new ArrayList(getChildren(parent));

        if (children.isEmpty()) {
            // Gives -1 for an empty parent, the same value indexOf gives for a child that is not
            // in the list.
            return -1;
        }

        return children.indexOf(child);
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newvalue) {
        // the nodes are not modifiable through the tree
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        // Null listeners are ignored instead of being stored.
        if (l != null) {
            treeChangedListeners.add(l);
        }
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        if (l != null) {
            treeChangedListeners.remove(l);
        }
    }

    public void fireTreeNodesChanged(TreeModelEvent e) {

        // Each of the four fire methods sends the same event object to every registered listener
        // through one callback type.
        Iterator listeners = treeChangedListeners.iterator();

        while (listeners.hasNext()) {
            TreeModelListener listener = (TreeModelListener) listeners.next();
            listener.treeNodesChanged(e);
        }
    }

    public void fireTreeNodesInserted(TreeModelEvent e) {

        Iterator listeners = treeChangedListeners.iterator();

        while (listeners.hasNext()) {
            TreeModelListener listener = (TreeModelListener) listeners.next();
            listener.treeNodesInserted(e);
        }
    }

    public void fireTreeNodesRemoved(TreeModelEvent e) {

        Iterator listeners = treeChangedListeners.iterator();

        while (listeners.hasNext()) {
            TreeModelListener listener = (TreeModelListener) listeners.next();
            listener.treeNodesRemoved(e);
        }
    }

    public void fireTreeStructureChanged(TreeModelEvent e) {

        Iterator listeners = treeChangedListeners.iterator();

        while (listeners.hasNext()) {
            TreeModelListener listener = (TreeModelListener) listeners.next();
            listener.treeStructureChanged(e);
        }
    }
}
