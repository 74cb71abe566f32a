/*
 * Holds the BendGroup list for one Thing3D and can create default groups on demand. When an owner
 * is set and the list is empty, getBendGroups asks BendCollector to build defaults, provided the
 * owner has bends. Any caller of getBendGroups can therefore fill the list as a side effect.
 * Groups are written to and read from YAML-style maps under the key "bendGroups".
 */
package com.melrivel.things;

import com.melrivel.designer.reflection.PersistList;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.reference.IReference;
import com.melrivel.things.loaders.ThingLoader;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.visitors.BendCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class BendGroups
{

    /**
     * The owner. While it is null, no default groups are ever created.
     */
    private Thing3D thing3D;
    @PersistList(refName = "bendGroups",
                 argType = BendGroup.class)
    private List<BendGroup> bendGroups;

    public BendGroups()
    {
        this.bendGroups = new ArrayList<>();
    }

    public BendGroups(Thing3D thing3D)
    {
        this.thing3D = thing3D;
        this.bendGroups = new ArrayList<>();
    }

    /**
     * Copies each group, but the owner is not carried over, so the copy creates no defaults until
     * setThing3D is called.
     */
    private BendGroups(BendGroups other)
    {
        this.bendGroups = other.bendGroups
            .stream()
            .map(BendGroup::copy)
            .collect(Collectors.toList());
    }

    public BendGroups copy()
    {
        return new BendGroups(this);
    }

    public void setThing3D(Thing3D thing3D)
    {
        this.thing3D = thing3D;
    }

    /**
     * Flattens the resolved bends of every group, in group order. This may trigger default
     * creation.
     */
    public List<PathBend> getBends()
    {
        return getBendGroups()
            .stream()
            .flatMap(bendGroup -> bendGroup.getBends().stream())
            .collect(Collectors.toList());
    }

    /**
     * Returns the stored list when there is no owner or the list is non-empty. Otherwise it
     * replaces the list with defaults if the owner has bends.
     */
    public List<BendGroup> getBendGroups()
    {
        if (null == this.thing3D)
        {
            return this.bendGroups;
        }
        if (null != this.bendGroups && this.bendGroups.isEmpty() == false)
        {
            return this.bendGroups;
        }
        if (ThingInterrogator.hasBends(this.thing3D))
        {
            this.bendGroups = BendCollector.createDefaultBendGroupsFor(this.thing3D);
        }
        return this.bendGroups;
    }

    public void setBendGroups(List<BendGroup> bendGroups)
    {
        // The argument is copied first, since it may be this same list and clearing would empty it.
        List<BendGroup> toAdd = new ArrayList<>(bendGroups);
        clearBendGroups();
        addBendGroups(toAdd);
    }

    /**
     * Null groups and groups already in the list (by contains) are ignored. Reads the field
     * directly, so no defaults are created.
     */
    public void addBendGroup(BendGroup bendGroup)
    {
        if (null != bendGroup && this.bendGroups.contains(bendGroup) == false)
        {
            this.bendGroups.add(bendGroup);
        }
    }

    public void addBendGroups(List<BendGroup> bendGroups)
    {
        bendGroups.stream().forEach(this::addBendGroup);
    }

    public void removeBendGroup(BendGroup bendGroup)
    {
        this.bendGroups.remove(bendGroup);
    }

    public void clearBendGroups()
    {
        this.bendGroups.clear();
    }

    /**
     * Goes through getBendGroups, so asking may create default groups.
     */
    public boolean isEmpty()
    {
        return getBendGroups().isEmpty();
    }

    public int size()
    {
        return getBendGroups().size();
    }

    /**
     * Checks the field before calling getBendGroups, so groups that exist only lazily are not
     * exported. When there are none, the key is left out entirely.
     */
    public void exportBendGroups(Map<String, Object> parentMap)
    {
        if (this.bendGroups != null && this.bendGroups.isEmpty() == false)
        {
            parentMap.put("bendGroups", getBendGroups()
                .stream()
                .map(ThingLoader::doYAMLPeristorExportOn)
                .collect(Collectors.toList()));
        }
    }

    /**
     * Clears the target first. Non-map entries are skipped, each map is loaded through
     * ThingLoader, and only non-empty BendGroups are added. A missing key leaves the target empty.
     */
    public static void importBendGroupsYAML(Map<String, Object> attributeMap, BendGroups bendGroup)
    {
        bendGroup.clearBendGroups();
        List<Object> bendGroups = (List<Object>) attributeMap.get("bendGroups");
        if (null != bendGroups)
        {
            bendGroups.stream()
                .filter(Map.class::isInstance)
                .map(map -> (Map<String, Object>) map)
                .flatMap(ThingLoader::doYAMLPersisterImportOnMap)
                .filter(BendGroup.class::isInstance)
                .map(BendGroup.class::cast)
                .filter(BendGroup::notEmtpy)
                .forEach(bendGroup::addBendGroup);
        }
    }

    /**
     * Collects the references of every group. This may trigger default creation.
     */
    public Stream<IReference> gatherReferences()
    {
        return getBendGroups().stream()
            .flatMap(BendGroup::gatherReferences);
    }

}
