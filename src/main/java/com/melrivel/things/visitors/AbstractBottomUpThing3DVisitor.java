package com.melrivel.things.visitors;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.thing2d.footprints.Footprint;

/**
 * The abstract implementation of a Thing3D visitor pattern that visits the node and all ancestors.
 * This is the base postorder visitor that visits a leaf or child and then all ancestors.
 *
 * Implementors need to provide their own visitOneThing3D implementation. This base class handles
 * any tree walking that the implementor should not have to worry about.
 */
@Deprecated
public abstract class AbstractBottomUpThing3DVisitor {

    protected final Thing root;
    private final boolean applyViewTransforms;

    /**
     * @return The root of Things that another client wants to perform a visitor (postorder, bottom up semantics)
     */
    public Thing getRoot() {
        return this.root;
    }

    /**
     * Uses postorder traversal to visit the ancestors of a node first and the node itself last, stopping at the root.
     * @param reference the root of the tree
     */
    public AbstractBottomUpThing3DVisitor(Thing reference) {
        // Without the flag the root is never passed to visitOneThing3D.
        this.root = reference;
        this.applyViewTransforms = false;
    }

    /**
     * Uses postorder traversal as per AbstractBottomUpThing3DVisitor(Thing reference)  constructor, but adds
     * the ability to specify if the root node is a view of an object that should have transforms applied.
     * This specifically applies to an assembly root that is placed with an AbsolutePlace connection.
     * @param root the root of the tree
     * @param applyViewTransforms if true, an assembly root placed absolutely is visited as well
     */
    public AbstractBottomUpThing3DVisitor(Thing root, boolean applyViewTransforms) {
        this.root = root;
        this.applyViewTransforms = applyViewTransforms;
    }

    /**
     * Visits all ancestors below the root, then the given child.
     * @param bottomLevelThing3D
     * @throws ObjectNotFoundException if the walk up the parent tree reaches a null Thing3D
     */
    public void visitThing3Ds(Thing3D bottomLevelThing3D) throws ObjectNotFoundException {
        // A null argument is reported as not found, so a walk that leaves the tree through a null
        // parent ends in this exception rather than stopping quietly.
        if (bottomLevelThing3D == null) {
            throw new ObjectNotFoundException("Could not find a reference to " + root + " in " + bottomLevelThing3D + " parent tree");
        }
        else if (bottomLevelThing3D.isExist() && root != null) {
            // The root itself is not visited on the normal path, so the walk visits only the nodes
            // strictly below the root on the chain to the given node.
            if (!bottomLevelThing3D.equals(root) ) {
                Thing parent = bottomLevelThing3D.getParent();
                if (parent instanceof Thing3D) {
                    // Recursing before visiting makes the order top of the chain first, given node
                    // last; a parent that is not a Thing3D ends the climb without error.
                    visitThing3Ds((Thing3D)parent);
                } else if (parent instanceof Footprint) {
                    //check for sketchups to go up?
                }
                visitOneThing3D(bottomLevelThing3D);
            } else if (this.applyViewTransforms) {                
                //We have reached the root -- if it's an absolutely placed assembly, visit it too
                if (bottomLevelThing3D instanceof Assembly && bottomLevelThing3D.getParentConnection() instanceof AbsolutePlace) {
                    visitOneThing3D(bottomLevelThing3D);
                }
            }
        }
    }

    /**
     * Will be called once for each ancestor that is in the tree of this Thing3D
     * @param t 
     */
    protected abstract void visitOneThing3D(Thing3D t);
}
