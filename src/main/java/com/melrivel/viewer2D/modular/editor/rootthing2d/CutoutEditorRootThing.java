/*
 * Editor root whose edited object is itself a Thing2D, so both getters return that object and
 * attachments go straight onto it.
 */
package com.melrivel.viewer2D.modular.editor.rootthing2d;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.viewer2D.modular.editor.Editor;

public class CutoutEditorRootThing extends EditorRootThing {
    public CutoutEditorRootThing(Thing2D thing2d) {
        super(thing2d);
    }
    
    @Override
    public Thing2D getThingToDraw() {
        return (Thing2D)thingToDraw;
    }
    
    @Override
    public Thing2D getThing2DToDraw() {
        return (Thing2D)thingToDraw;
    }

    @Override
    public DesignCheckResults placeAttachment2D(Editor editor, Attachment2D attachment2D) {
        // An untouched result object is returned when the root or the attachment is null.
        DesignCheckResults designCheckResults = new DesignCheckResults();
        Thing2D thing2DToDraw = getThingToDraw();
        
        if ( thing2DToDraw != null && attachment2D != null ) {
            Thing2D attachmentChildThing2D = attachment2D.getChild();
            // The attachment is added to the root before the check, so the child is checked once
            // placed.
            Thing2DModifier.addAttach2D( thing2DToDraw, attachment2D );
            designCheckResults = Thing2DDesignChecker.doInteractiveEditorPlacementCheckOnOneThing2D( editor, attachmentChildThing2D, false );

            // Creation visibility is applied only when the placement check reports nothing.
            if ( designCheckResults.isEmpty() ) attachmentChildThing2D.setVisibilityToList( editor.getDrawOptions().creationVisibilityList );
        }

        return designCheckResults;
    }
}
