/*
 * Editor root that accepts any Thing but only acts as a 2D target when that Thing is a Thing2D.
 */
package com.melrivel.viewer2D.modular.editor.rootthing2d;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.viewer2D.modular.editor.Editor;

public class PreviewEditorRootThing extends EditorRootThing {
    
    public PreviewEditorRootThing(Thing thing) {
        super(thing);
    }
    
    @Override
    public Thing2D getThing2DToDraw() {
        // Non-Thing2D roots yield null here, whereas getThingToDraw casts without a check and
        // throws ClassCastException for them.
        return (thingToDraw instanceof Thing2D) ? (Thing2D)thingToDraw : null;
    }
    
    @Override
    public Thing2D getThingToDraw() {
        return (Thing2D) thingToDraw;
    }
    
    @Override
    public DesignCheckResults placeAttachment2D(Editor editor, Attachment2D attachment2D) {
        // There are no null checks or visibility step: the target, possibly null, goes straight to
        // Thing2DModifier, and the check result is returned as is.
        Thing2DModifier.addAttach2D( getThing2DToDraw(), attachment2D );
        return Thing2DDesignChecker.doInteractiveEditorPlacementCheckOnOneThing2D( editor, attachment2D.getChild(), false );
    }
}
