/*
 * Editor root for a dimensioned view, which is both the edited object and the 2D target that
 * attachments are placed on. The no-argument constructor starts from a newly constructed
 * DimensionedView.
 */
package com.melrivel.viewer2D.modular.editor.rootthing2d;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.things.thing2d.dimensionedviews.IsDimensionedView;
import com.melrivel.viewer2D.modular.editor.Editor;

public class DimensionedViewEditorRootThing extends EditorRootThing {
    
    public DimensionedViewEditorRootThing() {
        super(new DimensionedView());
    }
    
    public DimensionedViewEditorRootThing(IsDimensionedView isDimensionedView) {
        // The object must also be a Thing or this cast throws, and the getters below further
        // require a DimensionedView.
        super((Thing)isDimensionedView);
    }
    
    @Override
    public DesignCheckResults placeAttachment2D(Editor editor, Attachment2D attachment2D) {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        IsDimensionedView dimensionedView = getThingToDraw();
        
        if ( dimensionedView != null && attachment2D != null ) {
            Thing2D attachmentChildThing2D = attachment2D.getChild();
            // Attachments are added through the view's own addAttach2D rather than through
            // Thing2DModifier.
            dimensionedView.addAttach2D( attachment2D );
            designCheckResults = Thing2DDesignChecker.doInteractiveEditorPlacementCheckOnOneThing2D( editor, attachmentChildThing2D, false );

            // Visibility from the creation list is set only when the check returns no results.
            if ( designCheckResults.isEmpty() ) attachmentChildThing2D.setVisibilityToList( editor.getDrawOptions().creationVisibilityList );
        }
    
        return designCheckResults;
    }

    @Override
    public DimensionedView getThingToDraw() {
        // Both getters cast the stored field, so a setThingToDraw call with another type makes
        // them throw ClassCastException.
        return (DimensionedView)this.thingToDraw;
    }

    @Override
    public DimensionedView getThing2DToDraw() {
        return (DimensionedView)this.thingToDraw;
    }
}
