/*
 * A persisted Thing that groups PathBend objects by holding ID references to them rather than the
 * bends themselves. Most queries resolve the references and quietly skip those that no longer
 * resolve. Parent, parent attachment, metal and child all come from the first reference in the
 * list. The group owns no attachments of its own, and removing it from its parent instead removes
 * each member bend.
 */
package com.melrivel.things;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.designer.reflection.PersistList;
import com.melrivel.reference.IReference;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.models.cache.BendGroupParentCalculator;
import com.melrivel.things.solids.faces.PathBend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.tree.TreePath;

@Persist
public class BendGroup extends Thing
{

    /**
     * Bends are persisted as ID references under the name "bends". They are resolved each time a
     * bend is needed.
     */
    @PersistList(refName = "bends",
                 argType = ThingIDReference.class)
    private List<ThingIDReference<PathBend>> bends;

    public BendGroup()
    {
        this.bends = new ArrayList<>();
    }

    public BendGroup(BendGroup other)
    {
        super(other);
        // Each reference is copied and cast back. The result is collected into a new ArrayList, so
        // the copy's list is independent of the other group's list.
        this.bends = other.bends
            .stream()
            .map(ThingIDReference::copy)
            .map(ref -> (ThingIDReference<PathBend>) ref)
            .collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    protected void initModelCache()
    {
        super.initModelCache();
        // Installs a group-specific parent calculator after the base cache is set up.
        this.modelCache.setParentCalculator(new BendGroupParentCalculator(this));
    }

    @Override
    public BendGroup copy()
    {
        return new BendGroup(this);
    }

    /**
     * Counts references, including ones that no longer resolve. A group can therefore be non-empty
     * while getBends returns nothing.
     */
    public boolean isEmtpy()
    {
        return this.bends.isEmpty();
    }

    public boolean notEmtpy()
    {
        return this.bends.isEmpty() == false;
    }

    /**
     * Only references that resolve are returned, so the result may be shorter than the stored
     * list.
     */
    public List<PathBend> getBends()
    {
        return this.bends.stream()
            .map(ThingIDReference::getRef)
            .filter(Optional::isPresent)
            .map(Optional::get)
            .collect(Collectors.toList());
    }

    public void setBends(List<ThingIDReference<PathBend>> bends)
    {
        this.bends = bends;
    }

    /**
     * Null bends and bends already present (by equals on the resolved bends) are ignored. Returns
     * this for chaining.
     */
    public BendGroup add(PathBend bend)
    {
        if (null != bend && contains(bend) == false)
        {
            this.bends.add(new ThingIDReference<>(bend));
        }
        return this;
    }

    /**
     * Resolves every reference on each call.
     */
    public boolean contains(PathBend bend)
    {
        return getBends()
            .stream()
            .anyMatch(bend::equals);
    }

    public BendGroup addAll(Collection<PathBend> bends)
    {
        bends.forEach(this::add);
        return this;
    }

    /**
     * A resolved reference is compared by equals on its bend. An unresolved reference is compared
     * by ID match, so a stale reference to the same bend is removed as well.
     */
    public void removeBend(PathBend bend)
    {
        this.bends.removeIf(ref ->
        {
            if (ref.isPresent())
            {
                return ref.get().equals(bend);
            }
            return ref.getId().matches(bend);
        });
    }

    @Override
    public String getDescriptiveLabel()
    {
        return "bendgroup";
    }

    @Override
    public TreePath getTreePath()
    {
        TreePath tree = new TreePath(this);
        this.bends.stream().forEach(bend -> tree.pathByAddingChild(bend));
        return tree;
    }

    @Override
    public List<Thing> getTreeChildren()
    {
        // The bends the references point at; a reference that no longer resolves is left out.
        return this.bends.stream()
            .flatMap(bend -> bend.getRef().stream())
            .map(Thing.class::cast)
            .collect(Collectors.toList());
    }

    @Override
    public IsAttachment getParentAttachment()
    {
        // Uses only the first reference. If the group is empty or that reference does not resolve,
        // the result is null even when later bends would resolve.
        return this.bends.stream()
            .findAny()
            .map(ThingIDReference::getRef)
            .filter(Optional::isPresent)
            .map(Optional::get)
            .map(bend -> bend.getParentAttachment())
            .orElse(null);
    }

    @Override
    public Thing getParent()
    {
        return this.bends.stream()
            .findAny()
            .map(ThingIDReference::getRef)
            .filter(Optional::isPresent)
            .map(Optional::get)
            .map(bend -> bend.getParent())
            .orElse(null);
    }

    @Override
    public MetalInfo getMetal()
    {
        // Like the parent lookup, the metal comes from the first reference only, and is null if
        // that reference is missing or does not resolve.
        return this.bends.stream()
            .findAny()
            .map(ThingIDReference::getRef)
            .filter(Optional::isPresent)
            .map(Optional::get)
            .map(bend -> bend.getMetal())
            .orElse(null);
    }

    @Override
    public Stream<Thing> streamOneLevel(Predicate<IsAttachment>... attachmentFilters)
    {
        return this.bends.stream()
            .map(ThingIDReference::getRef)
            .filter(Optional::isPresent)
            .map(Optional::get)
            .map(Thing.class::cast);
    }

    @Override
    public Stream<Thing> streamExistingOneLevel(Predicate<IsAttachment>... attachmentFilters)
    {
        // The same as streamOneLevel but keeps only bends for which isExist is true.
        return this.bends.stream()
            .map(ThingIDReference::getRef)
            .filter(Optional::isPresent)
            .map(Optional::get)
            .filter(Thing::isExist)
            .map(Thing.class::cast);
    }

    @Override
    public Stream<IReference> gatherReferences()
    {
        // Adds the bend references themselves to the references gathered by the base class.
        return Stream.concat(this.bends.stream(),
                             super.gatherReferences());
    }

    @Override
    public List<IsAttachment> getAttachments()
    {
        // Returns a new empty list on every call, since the group owns no attachments.
        return new ArrayList<>();
    }

    @Override
    public void removeFromParent()
    {
        // Acts on the member bends, not on the group itself.
        this.bends.stream()
            .map(ThingIDReference::getRef)
            .filter(Optional::isPresent)
            .map(Optional::get)
            .map(Thing.class::cast)
            .forEach(Thing::removeFromParent);
    }

    //<editor-fold desc="Null Ops">
    @Override
    public void removeAttachment(IsAttachment attachment)
    {

    }

    @Override
    public void addAttachment(IsAttachment attachment)
    {

    }

    @Override
    public void addAttachment(int index, IsAttachment attachment)
    {

    }
    //</editor-fold>

    @Override
    public Optional<Thing3D> getChild()
    {
        // Empty when the group has no bends, when the first reference does not resolve, or when
        // that bend has no child.
        return this.bends.stream()
            .findAny()
            .map(ThingIDReference::getRef)
            .filter(Optional::isPresent)
            .map(Optional::get)
            .map(Thing3D::getChild)
            .filter(Optional::isPresent)
            .map(Optional::get);
    }
}
