package com.melrivel.iges.objects.internal;

import com.melrivel.iges.internal.IgesDirectoryEntryStatus;
import com.melrivel.iges.internal.PaddedVariable;
import com.melrivel.iges.objects.IgesRepresentationEntity;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * The type Iges subfigure definition.
 */
public class IgesSubfigureDefinition extends IgesEntity {

    /**
     * Zero marks this definition as non-nested; it is written as the first parameter and never
     * changes.
     */
    private final PaddedVariable nestedLevel = new PaddedVariable("0"); // 0 for non-nested instances.
    private final PaddedVariable name;
    private final PaddedVariable memberCount;
    private final List<IgesRepresentationEntity> member;

    /**
     * Instantiates a new Iges subfigure definition.
     *
     * @param name the name
     */
    public IgesSubfigureDefinition(String name) {
        this(name, new ArrayList<>());
    }

    /**
     * Instantiates a new Iges subfigure definition.
     *
     * @param name   the name
     * @param member the member
     */
    public IgesSubfigureDefinition(String name, List<IgesRepresentationEntity> member) {
        super(new PaddedVariable("308"));
        this.name = new PaddedVariable(name);
        // Captured once here; only addMember keeps it in step, so later changes made straight to
        // the passed list leave it stale.
        this.memberCount = new PaddedVariable(member.size());
        // The caller's list is kept, not copied, so outside changes to it show up in this
        // definition.
        this.member = member;
    }

    /**
     * Gets first color.
     *
     * @return the first color
     */
    public Optional<IgesColor> getFirstColor() {
        // Only the first member is asked for a color; an empty definition yields an empty
        // Optional.
        Optional<IgesRepresentationEntity> firstMember = member.stream().findFirst();
        if (firstMember.isPresent()) {
            return firstMember.get().getColor();
        }
        return Optional.empty();
    }

    @Override
    public void validateParameterData() {
        // Parameters are rebuilt from scratch each time, so calling this twice does not duplicate
        // values.
        getParameterData().clearEntityParamVars(); // needed in case entity modified (no leftover values).
        getParameterData().addEntityParamVar(nestedLevel); // typical value
        getParameterData().addEntityParamVar(name); // user-defined string name
        // The count covers the visible entities of every member, matching the pointers written
        // by the loop below.
        getParameterData().addEntityParamVar(getEntityCount());

        // Only visible entities are written; each is marked physically dependent and validated
        // before being added, so its own parameters are current.
        this.member.forEach(member -> {
            member.getEntities().stream()
                    .filter(IgesSubfigureDefinition::isVisible)
                    .forEach(d -> {
                        d.getDirectoryEntry().getStatus().setSubordinateEntitySwitch(IgesDirectoryEntryStatus.SUBORDINATE_ENTITY_SWITCH.PHYSICALLY_DEPENDENT); // see IGES format
                        d.validateParameterData();
                        getParameterData().addEntityParamVar(d);
                    });
        });
    }

    private PaddedVariable getEntityCount() {
        // Counts visible entities across all members, e.g. two members holding 3 and 4 visible entities give "7".
        return new PaddedVariable(Long.toString(this.member.stream().flatMap(d -> d.getEntities().stream())
                .filter(IgesSubfigureDefinition::isVisible)
                .count()));
    }

    private static boolean isVisible(IgesEntity d) {
        return d.getDirectoryEntry().getStatus().getBlankStatus() == IgesDirectoryEntryStatus.BLANK_STATUS.VISIBLE;
    }

    /**
     * Gets members.
     *
     * @return the members
     */
    public List<IgesRepresentationEntity> getMembers() {
        return this.member;
    }

    /**
     * Gets all entities.
     *
     * @return the all entities
     */
    public List<IgesEntity> getAllEntities() {
        return this.member.stream().flatMap(representation -> representation.getEntities().stream()).collect(Collectors.toList());
    }

    /**
     * Add member.
     *
     * @param obj the obj
     */
    public void addMember(IgesRepresentationEntity obj) {
        // Null and duplicate members are ignored, so the member count changes only on a real
        // addition.
        if (null != obj && !member.contains(obj)) {
            this.member.add(obj);
            this.memberCount.setValStr(member.size());
        }
    }

    /**
     * Add members.
     *
     * @param parts the parts
     */
    public void addMembers(List<IgesRepresentationEntity> parts) {
        // Each part goes through addMember, so nulls and duplicates in the list are skipped.
        parts.forEach(part -> addMember(part));
    }

    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
        return this.name.getValStr();
    }

    @Override
    public void writeParameterData(BufferedWriter iges) throws IOException {
        // Write out subordinates representational entities first.
        for (IgesRepresentationEntity subett : this.member) {
            // Members' parameter data is written before this definition's own, matching the order
            // used for directory entries.
            subett.writeParameterData(iges);
        }

        super.writeParameterData(iges);
    }

    @Override
    public void writeDirectoryEntry(BufferedWriter iges) throws IOException {
        //Write out the subordiante entities entries to the correct pointers before writing this definition.
        for (IgesRepresentationEntity subett : this.member)
            subett.writeDirectoryEntry(iges);

        // Written after the members, so their directory entries come first.
        super.writeDirectoryEntry(iges);
    }

}
