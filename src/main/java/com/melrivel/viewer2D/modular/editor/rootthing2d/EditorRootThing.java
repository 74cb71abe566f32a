/*
 * Base for the object an editor edits: it holds a root Thing, and subclasses state which Thing2D
 * holds attachments and how a new attachment is placed and checked. The shared copy, remove and
 * draw-order operations all act on that Thing2D. Each does nothing, or returns false, when it is
 * null.
 */
package com.melrivel.viewer2D.modular.editor.rootthing2d;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.IsAttachment2DManipulator;

public abstract class EditorRootThing implements IsAttachment2DManipulator {
        
    /**
     * Subclasses cast this field in their getters, so it must hold the type each subclass expects.
     */
    protected Thing thingToDraw;
    
    public EditorRootThing(Thing thingToDraw) {
        this.thingToDraw = thingToDraw;
    }
        
    public Thing getThingToDraw() {
        return thingToDraw;
    }
    
    public void setThingToDraw(Thing thingToDraw) {
        this.thingToDraw = thingToDraw;
    }
    
    /**
     * May return null, and every helper below checks for that before acting.
     */
    public abstract Thing2D getThing2DToDraw();
    
    public abstract DesignCheckResults placeAttachment2D(Editor editor, Attachment2D attachment2D);

    @Override
    public void copyAttachmentToRoot( Attachment2D attachment2D, Thing2D parentThing2D ) {
        // Copies the attachment onto the root Thing2D, passing the given parent along to copyTo.
        if ( getThing2DToDraw() != null ) attachment2D.copyTo( getThing2DToDraw(), parentThing2D );
    }

    @Override
    public void removeAttachmentFromRoot(Attachment2D attachment2D) {
        if ( getThing2DToDraw() != null ) Thing2DModifier.removeAttach2D( getThing2DToDraw(), attachment2D );
    }
    
    @Override
    public boolean moveObjectToBack( Thing2D thing2D ) {
        if ( getThing2DToDraw() != null ) return Thing2DModifier.moveObjectToBack( getThing2DToDraw(), thing2D );
        return false;
    }
    
    @Override
    public boolean moveObjectToTopOfDrawStack( Thing2D thing2D ) {
        if ( getThing2DToDraw() != null ) return Thing2DModifier.moveObjectToTopOfDrawStack( getThing2DToDraw(), thing2D );
        return false;
    }
    
    @Override
    public boolean moveObjectToBottomOfDrawStack( Thing2D thing2D ) {
        if ( getThing2DToDraw() != null ) return Thing2DModifier.moveObjectToBottomOfDrawStack( getThing2DToDraw(), thing2D );
        return false;
    }
}
