/*
 * Describes the editor's 2D root with a fixed text that can always be added. The describable
 * object is the same text, so lookups match only that string. equals is not overridden, so
 * IDDescriptions treats each instance as distinct.
 */
package com.melrivel.things.id.descriptions;

public class SnapPtEditorRootThing2DIDDescription implements IDDescription {

    @Override
    public boolean canAddDescription() {
        return true;
    }

    @Override
    public String getDescription() {
        return "EditorRootThing2D";
    }

    @Override
    public Object getDescribableObj() {
        return "EditorRootThing2D";
    }

    @Override
    public boolean hasSameDescribableObj(Object describableObj) {
        return "EditorRootThing2D".equals(describableObj);
    }
}
