/*
 * Reports a change of the thing at the root of an editor, keeping the new root and an optional
 * previous root.
 */
package com.melrivel.viewer3D.modular.editor.actionevents;

import com.melrivel.things.Thing;
import com.melrivel.viewer.IEditor;

import java.util.Optional;

public class RootThingChangeActionEvent extends DesignerActionEvent {

    private final Thing newRootThing;
    private final Optional<Thing> oldRootThing;

    /**
     * Wraps a possibly null old root with Optional.ofNullable, so passing null leaves
     * getOldRootThing empty.
     */
    public RootThingChangeActionEvent(IEditor sourcePublisher, Thing newRootThing, Thing oldRootThing) {
        super(sourcePublisher);
        this.oldRootThing = Optional.ofNullable(oldRootThing);
        this.newRootThing = newRootThing;
    }

    /**
     * Stores the given Optional as is, so a caller must pass Optional.empty() rather than null
     * when there is no previous root.
     */
    public RootThingChangeActionEvent(IEditor ActionEventPublisher, Thing newRootThing, Optional<Thing> oldRootThing) {
        super(ActionEventPublisher);
        this.oldRootThing = oldRootThing;
        this.newRootThing = newRootThing;
    }

    public Thing getNewRootThing() {
        return this.newRootThing;
    }

    public Optional<Thing> getOldRootThing() {
        return this.oldRootThing;
    }
}
