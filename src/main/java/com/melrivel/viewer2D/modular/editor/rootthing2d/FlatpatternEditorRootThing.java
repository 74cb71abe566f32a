/*
 * Editor root for a Part whose flat pattern is the Thing2D that receives attachments. Placement
 * first gives the attachment the pattern's parser, then adds the attachment's child straight to
 * the pattern. It is skipped unless the pattern, its profile, the attachment and the child all
 * exist.
 */
package com.melrivel.viewer2D.modular.editor.rootthing2d;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.viewer2D.modular.editor.Editor;

public class FlatpatternEditorRootThing extends EditorRootThing {
        
    public FlatpatternEditorRootThing(Part part) {
        super(part);
    }
    
    public FlatpatternEditorRootThing( FlatpatternThing2D flatpatternThing2D ) {
        // Stores only the part, so getThing2DToDraw fetches the flat pattern from it again on each
        // call.
        super( flatpatternThing2D.getPart() );
    }
    
    @Override
    public Part getThingToDraw() {
        return (Part)thingToDraw;
    }
    
    @Override
    public FlatpatternThing2D getThing2DToDraw() {
        if ( getThingToDraw() != null ) {
            return getThingToDraw().getFlatpattern();
        } else {
            return null;
        }
    }

    @Override
    public DesignCheckResults placeAttachment2D(Editor editor, Attachment2D attachment2D) {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        FlatpatternThing2D flatpatternThing2D = getThing2DToDraw();
        
        if ( canContinue( flatpatternThing2D, attachment2D ) ) {
            Thing2D attachmentChildThing2D = attachment2D.getChild();
            // The parser is set before the child joins the pattern and before the check runs.
            attachment2D.setParser( flatpatternThing2D.getParser() );
            // Unlike the other roots here, the child is added with addChild rather than through an
            // attachment helper.
            flatpatternThing2D.addChild( attachmentChildThing2D );
            designCheckResults = Thing2DDesignChecker.doInteractiveEditorPlacementCheckOnOneThing2D( editor, attachmentChildThing2D, false );

            if ( designCheckResults.isEmpty() ) attachmentChildThing2D.setVisibilityToList( editor.getDrawOptions().creationVisibilityList );
        }
        
        return designCheckResults;
    }
    
    private static boolean canContinue( FlatpatternThing2D flatpatternThing2D, Attachment2D attachment2D ) {
        // Return true if no items are null, false otherwise.
        return !( flatpatternThing2D == null || attachment2D == null || flatpatternThing2D.getProfile() == null || attachment2D.getChild() == null );
    }
}
