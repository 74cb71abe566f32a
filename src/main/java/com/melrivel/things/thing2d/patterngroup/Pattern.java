/*
 * Base type for patterns that repeat an item through a list of affine transforms. Each subclass
 * supplies the transforms, export attributes, editor panel, draggable handles, size and duplicate
 * check. Every pattern owns its own PatternChangedObservers, created in the constructor and
 * replaced by an empty set in clone, so a copy never notifies the listeners of the pattern it came
 * from.
 */
package com.melrivel.things.thing2d.patterngroup;

import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;

import java.awt.geom.AffineTransform;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public abstract class Pattern implements Cloneable {
    // OBSERVERS

    public PatternChangedObservers changeObservers;
    // interface methods

    public abstract HasPattern.PATTERN_TYPE getPatternType();

    public abstract List<AffineTransform> getTransforms();

    public Stream<AffineTransform> streamTransforms() {
        return getTransforms().stream();
    }

    /**
     * Used for exporting to Melrivel Designer
     */
    public abstract void addExportPDAttributes(Map<String, Object> attributeMap);

    public abstract EditorPropertiesPanel getPropertiesPanel(Editor context);

    public abstract boolean duplicates(Pattern pattern);

    public Pattern() {
        changeObservers = new PatternChangedObservers();
    }

    @Override
    public Pattern clone() throws CloneNotSupportedException {
        Pattern copy = (Pattern) super.clone();
        copy.changeObservers = new PatternChangedObservers();
        return copy;
    }

    public abstract Pattern copy();

    public abstract List<Selectable2D> makePatternDraggables(HasPattern hp);

    public abstract double[] getWidthAndHeight();
}
