/*
 * Editor root for a ViewThing3D, which is both the edited Thing and, as the covariant override
 * shows, a Thing2D that receives attachments directly.
 */
package com.melrivel.viewer2D.modular.editor.rootthing2d;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.viewer2D.modular.editor.Editor;

public class ViewThing3DEditorRootThing extends EditorRootThing {
    
    public ViewThing3DEditorRootThing() {
        // The no-argument form starts from a newly constructed ViewThing3D.
        super(new ViewThing3D());
    }
    
    public ViewThing3DEditorRootThing(ViewThing3D viewThing3D) {
        super(viewThing3D);
    }
    
    @Override
    public ViewThing3D getThingToDraw() {
        return (ViewThing3D)thingToDraw;
    }
    
    @Override
    public ViewThing3D getThing2DToDraw() {
        // Returns the same object as getThingToDraw, and a root replaced via setThingToDraw with
        // another type makes both casts throw.
        return (ViewThing3D)thingToDraw;
    }
    
    @Override
    public DesignCheckResults placeAttachment2D(Editor editor, Attachment2D attachment2D) {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        // Returns an untouched result when the view or the attachment is null.
        ViewThing3D viewThing3D = getThingToDraw();
        
        if ( viewThing3D != null && attachment2D != null ) {
            Thing2D attachmentChildThing2D = attachment2D.getChild();
            Thing2DModifier.addAttach2D( viewThing3D, attachment2D );
            // The child is checked after being added to the view, and creation visibility follows
            // only if the check finds nothing.
            designCheckResults = Thing2DDesignChecker.doInteractiveEditorPlacementCheckOnOneThing2D( editor, attachmentChildThing2D, false );

            if ( designCheckResults.isEmpty() ) attachmentChildThing2D.setVisibilityToList( editor.getDrawOptions().creationVisibilityList );
        }
        
        return designCheckResults;
    }
}
