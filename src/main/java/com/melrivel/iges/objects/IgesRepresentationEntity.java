/*
 * Base for composite IGES objects: it owns a list of IGES entities and a properties object holding
 * an optional color and transform. Writing handles the properties first, then each entity in list
 * order, in both the directory-entry and parameter-data passes. Subclasses fill the list through
 * addEntity, or set a sub-entity creator and call createSubEntities, which runs the creator only
 * while the list is empty. The transform and color accessors forward to the properties object.
 */
package com.melrivel.iges.objects;

import com.melrivel.iges.objects.internal.IgesColor;
import com.melrivel.iges.objects.internal.IgesEntity;
import com.melrivel.iges.objects.internal.IgesEntityWritable;
import com.melrivel.iges.objects.internal.IgesTransform;
import com.melrivel.iges.objects.subobjectcreator.IgesRepresentationSubEntityCreator;
import com.melrivel.utils.collections.ListHelpers;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class IgesRepresentationEntity implements IgesEntityWritable, HasIgesEntityProperties {

    /**
     * getEntities returns this same list, so changes made through it change what is written.
     */
    protected final List<IgesEntity> entities = new ArrayList<>();
    protected String name;
    protected IgesEntityProperties properties;
    private boolean subfigureRep;
    /**
     * Null unless a subclass or setSubEntityCreator provides one; createSubEntities calls it
     * whenever the list is empty.
     */
    protected IgesRepresentationSubEntityCreator subEntityCreator;

    public IgesRepresentationEntity(String name) {
        this.name = name;
        properties = new IgesEntityProperties();
    }

    @Override
    public void writeDirectoryEntry(BufferedWriter writer) throws IOException {
        properties.writeDirectoryEntry(writer);

        for (IgesEntity entity : entities) {
            entity.writeDirectoryEntry(writer);
        }
    }

    @Override
    public void writeParameterData(BufferedWriter writer) throws IOException {
        properties.writeParameterData(writer);

        for (IgesEntity entity : entities) {
            entity.writeParameterData(writer);
        }
    }

    public void writeParameterData(BufferedWriter writer, Optional<? extends IStatusCollector> statusCollector) throws IOException {
        properties.writeParameterData(writer);

        for (IgesEntity entity : entities) {
            entity.writeParameterData(writer);
        }
    }

    // XXX do we want to require implementation?
    public void createSubEntities() {
        // Once the list holds anything, later calls do nothing, so sub-entities built in a
        // constructor are neither rebuilt nor doubled.
        if (entities.isEmpty()) {
            subEntityCreator.create();
        }
    }

    public List<IgesEntity> getEntities() {
        return entities;
    }

    /**
     * Searches the entity list in order through ListHelpers for the first entity of the given
     * class.
     */
    public Optional getEntityByClass(Class classToFind) {
        return ListHelpers.findFirstOfClassInList(entities, classToFind);
    }

    public void addEntity(IgesEntity entity) {
        // Skips null and any entity already present by equals, so adding the same curve twice
        // keeps one copy at its first position.
        if (null != entity && !entities.contains(entity)) {
            entities.add(entity);
        }
    }

    public void addEntity(Optional<? extends IgesEntity> entity) {
        if (entity.isPresent()) {
            addEntity(entity.get());
        }
    }

    public void addEntities(List<IgesEntity> entities) {
        // The parameter hides the field of the same name; each item goes through addEntity, so
        // nulls and repeats are dropped.
        entities.forEach(entity -> addEntity(entity));
    }

    public void addEntities(int idx, List<IgesEntity> entities) {
        // Unlike the overload without an index, this inserts every item at idx as given, with no
        // null or repeat check. idx must lie in 0..size, or addAll throws
        // IndexOutOfBoundsException.
        this.entities.addAll(idx, entities);
    }

    public void removeEntity(IgesEntity entity) {
        entities.remove(entity);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // getters and setters for transform and color forward to properties

    @Override
    public Optional<IgesTransform> getTransform() {
        return properties.getTransform();
    }

    @Override
    public void setTransform(IgesTransform transform) {
        // transform must be non-null. An identity transform is ignored, so an earlier non-identity
        // transform stays in place.
        if(!transform.isIdentity()) {
            properties.setTransform(transform);
        }
    }

    @Override
    public void setTransform(Optional<IgesTransform> transform) {
        // An empty Optional leaves the current transform unchanged, whereas setColor with an empty
        // Optional clears the color.
        transform.ifPresent(t -> setTransform(t));
    }

    @Override
    public Optional<IgesColor> getColor() {
        return properties.getColor();
    }

    @Override
    public void setColor(Optional<IgesColor> color) {
        properties.setColor(color);
    }

    @Override
    public void setColor(IgesColor color) {
        properties.setColor(color);
    }

    public IgesEntityProperties getProperties() {
        return properties;
    }

    public IgesRepresentationSubEntityCreator getSubEntityCreator() {
        return subEntityCreator;
    }

    public void setProperties(IgesEntityProperties properties) {
        this.properties = properties;
    }

    public void setSubEntityCreator(IgesRepresentationSubEntityCreator subEntityCreator) {
        this.subEntityCreator = subEntityCreator;
    }

    public boolean isSubfigureRep() {
        return subfigureRep;
    }

    public void setSubfigureRep(boolean subfigureRep) {
        this.subfigureRep = subfigureRep;
    }

}
