/*
 * Collects roots in a list, merging a root whose value matches an existing entry into that entry
 * by adding to its multiplicity instead of storing it twice. addRoot and the overloads built on it
 * take the merging path, while setRoots and the list and single-Root constructors store entries as
 * given. Two collections are equal when their lists have the same size and each contains every
 * root of the other under Root.equals, in any order.
 */
package com.melrivel.geom.twodimensional;

import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class RootInfo {
    private List<Root> roots;

    public List<Root> getRoots() {
        return roots;
    }

    public void setRoots(List<Root> roots) {
        this.roots = roots;
    }

    public void addRoot(Root newRoot) {
        // Math.abs(-0.0) is 0.0, so a negative zero is stored as 0.0 and then matches 0.0 under
        // Double.equals.
        if (Math.abs(newRoot.getDVal()) == 0.0)
            newRoot.setVal(0.0);
        if (containsRoot(newRoot)) {
            int idx = indexOf(newRoot);
            if (idx == -1) {
                Logger.getInstance().addEntry("debug", new Object() {}.getClass().getEnclosingClass().getCanonicalName(), new Object() {}.getClass().getEnclosingMethod().getName(), "Roots contains new root, so shouldn't get negative index!");
                return;
            }
            // Only the existing entry's count and category change; the new root's type is not
            // kept. Example: adding 2.0 with count 1 when 2.0 with count 1 is stored leaves one
            // entry, count 2, MULTIPLE.
            Root root = roots.get(idx);
            root.boostMultiplicity(newRoot.getMultiplicity());
        } else
            roots.add(newRoot);
    }

    public void addRoot(Double r, Integer multiplicity) {
        addRoot(new Root(r, multiplicity));
    }
    public void addRoot(Double r, Integer multiplicity, Root.ROOT_TYPE rootType) {
        addRoot(new Root(r, multiplicity, rootType));
    }

    public void addAllRoots(List<Root> other) {
        for (Root root: other)
            addRoot(root);
    }

    public boolean containsRoot(Root other) {
        // A null or empty list reports no match.
        if (roots == null || roots.isEmpty()) return false;
        for (Root root : roots) {
            if (root.equalRootValues(other)) return true;
        }
        return false;
    }

    public int indexOf(Root other) {
        for (Root root : roots) {
            if (root.equalRootValues(other)) {
                // List.indexOf compares through Root.equals, so this is the position of that entry
                // or of an earlier entry equal to it.
                return roots.indexOf(root);
            }
        }
        return -1;
    }

    public void removeRoot(Root r) {
        // Removes the first entry equal under Root.equals, so value, count, category and type must
        // all match.
        roots.remove(r);
    }

    public void removeRoot(int idx) {
        roots.remove(idx);
    }
    public void clearRoots() {
        roots.clear();
    }



    public RootInfo() {
        roots = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, so later additions through this object show up in that list.
     */
    public RootInfo(List<Root> roots) {
        this.roots = roots;
    }

    public RootInfo(Root root) {
        // Adds the root directly, without addRoot's negative-zero rewrite or merging.
        roots = new ArrayList<>();
        roots.add(root);
    }

    public RootInfo(Double root, Integer multiplicity, Root.ROOT_TYPE rootType) {
        roots = new ArrayList<>();
        addRoot(new Root(root, multiplicity, rootType));
    }




    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass())
            return false;
        RootInfo other = (RootInfo) obj;
        if (roots == null || other.roots == null) return false;
        if (roots.size() != other.roots.size()) return false;
        if (!contains(other)) return false;
        if (!other.contains(this)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 79 * hash + (this.roots != null ? this.roots.hashCode() : 0);
        return hash;
    }
    public boolean contains(RootInfo other) {
        if (other == null || other.getRoots() == null || roots == null) return false;
        for (Root r: other.getRoots())
            if (!getRoots().contains(r)) return false;
        return true;
    }
    


}
