package com.melrivel.things.visitors;

import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;

import java.util.List;
import java.util.Optional;

/**
 * The abstract implementation of a Thing3D visitor pattern that visits the node and all descendants.
 * This is the base preorder visitor.
 *
 * Implementors need to provide their own visitOneThing3D implementation. This base class handles
 * any tree walking that the implementor should not have to worry about.
 *
 *
 * Both overridable and abstract methods to control what is visted
 *    1) partOnly == true will only walk connections within the same parent Part.
 *    2) visitSubAssemblies determines whether visitors continue navigating sub-assemblies.
 *    3) followThisConnection is overidable to control whether the visitor traverses a connection.
 */

public abstract class AbstractTopDownThing3DVisitor {

    protected boolean partOnly;
    protected boolean existsOnly;
    protected final boolean visitSubAssemblies;

    /**
     * Visits all Thing3D objects, including sub-assemblies.
     * @param existsOnly
     */
    public AbstractTopDownThing3DVisitor(boolean existsOnly) {
        // Note this passes partOnly false, which then enables sub-assemblies through the next
        // constructor.
        this(existsOnly, false);
    }

    /**
     * A visitor that has the option to only follow connections within a Part or all Thing3D objects.
     * @param existsOnly  only visits objects that exist.
     * @param partOnly  if true, only connections within the same parent Part are traversed
     */
    public AbstractTopDownThing3DVisitor(boolean existsOnly, boolean partOnly) {
        this(existsOnly, partOnly, true);
    }

    /**
     * Most visitors will want to visit all sub-assemblies, so AbstractTopDownThing3DVisitor(boolean existsOnly, boolean part)
     * will provide the simplest interface for a visitor. For those instances when that is not the desired result,
     * AbstractTopDownThing3DVisitor(boolean existsOnly, boolean part, boolean visitSubAssemblies) allows the setting other
     * than defaults.
     * @param existsOnly
     * @param partOnly
     * @param visitSubAssemblies if true, the visitor will include sub-assemblies in the visitation. Whether a sub-assembly
     * is visited or not also is dependent upon if the sub-assembly exists or not.
     */
    public AbstractTopDownThing3DVisitor(boolean existsOnly, boolean partOnly, boolean visitSubAssemblies) {
        this.existsOnly = existsOnly;
        this.partOnly = partOnly;
        this.visitSubAssemblies = visitSubAssemblies;

    }

    /**
     * Visits the parent then all descendants.
     * @param topLevelThing3D
     * If not partOnly, all Thing3Ds are visited, starting with the given Thing3D top-down.
     * If partOnly, only connections within the same parent Part are traversed.
     */
    public void visitThing3Ds(Thing3D topLevelThing3D) {
        // A null node or a non-existing node under existsOnly prunes its whole subtree, since its
        // children are never reached.
        if (topLevelThing3D != null && (topLevelThing3D.isExist() || !existsOnly))  {
            visitOneThing3D(topLevelThing3D);
            List<Connectable> childConnections;
            if (existsOnly) {
                // With existsOnly the narrower list is read; the existence check above still
                // applies to each child when it is visited.
                childConnections = topLevelThing3D.getChildConnections();
            } else {
                childConnections = topLevelThing3D.getAllChildConnections();
            }
            for (Connectable connection : childConnections) {
                // The built-in filter runs first, so an override of followThisConnection only sees
                // connections with a non-null child that already pass the partOnly and
                // sub-assembly rules.
                if (goodConnection(connection) && followThisConnection(connection)) {
                    Thing3D child = connection.getChild();
                    visitThing3Ds(child);
                }
            }
        }
    }

    /**
     * Determines if the connection is worth traversing and visiting the child Thing3D.
     * 
     * @param connection
     * @return true if the connection is worth traversing.
     * 
     * It filters on:
     *      1) Not a null connection or null child, and,
     *      2) If partOnly, the child is not a Part and shares its parent Part with the
     *         connection's parent (or is the parent Part itself), and,
     *      3) If not visitSubAssemblies, the child is not an Assembly.
     */
    private boolean goodConnection(Connectable connection) {
        if (connection != null && connection.getChild() != null) {
            if (partOnly) {
                // A Part child ends a within-part walk, so nested Parts are never entered while
                // partOnly is set.
                if (connection.getChild() instanceof Part) {/* a Part child is never followed when walking within a part */} else {
                    Optional<Part> p = connection.getChild().getParentPart();
                    if (p.isPresent()) {
                        if (connection.getParent() instanceof Part) {
                            // Reference equality: the child must belong to this very Part object,
                            // not an equal one.
                            return (p.get() == connection.getParent());
                        } else {
                            // For a non-Part parent, both sides must resolve to the same Part; if
                            // the parent has no Part, the child's present Part never matches null,
                            // so the connection is dropped.
                            return (p.get() == connection.getParent().getParentPart().orElse(null));
                        }
                    }
                }
                // A child with no parent Part is also rejected here.
                return false;
            } else if (!this.visitSubAssemblies) {
                /* sub-assemblies are not entered */
                Thing3D child = connection.getChild();
                if (child instanceof Assembly) {
                    return false;
                }

            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns true always by default, but specific implementations may wish to inspect the
     * child in the connection to determine whether to careen down that path.
     * @param connectable
     * @return true if this connection should be navigated.
     */
    protected boolean followThisConnection(Connectable connectable) {
        return true;
    }

    /**
     * Will be called once for each descendant that is visited in the tree of this Thing3D
     * @param t
     */
    protected abstract void visitOneThing3D(Thing3D t);

    /**
     * @return the partOnly
     */
    public boolean isPartOnly() {
        return partOnly;
    }

    /**
     * Allows for a traversal that first sets partOnly == true and then subsequently
     * partOnly == false to follow the full assembly tree instead.
     *
     * @param partOnly the partOnly to set
     */
    public void setPartOnly(boolean partOnly) {
        // The flag is read on each connection, so changing it during a walk affects the remaining
        // branches.
        this.partOnly = partOnly;
    }

    /**
     * Only visit objects that exist
     * @param existsOnly
     */
    public void setExistsOnly(boolean existsOnly) {
        this.existsOnly = existsOnly;
    }

}
