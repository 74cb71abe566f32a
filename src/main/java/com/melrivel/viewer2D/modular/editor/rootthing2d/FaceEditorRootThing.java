/*
 * Editor root for a ThickFace: the face is the edited object while its flats are the Thing2D that
 * holds attachments. Placement also puts the new child on the canvas's current layer before the
 * design check.
 */
package com.melrivel.viewer2D.modular.editor.rootthing2d;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.viewer2D.modular.editor.Editor;

public class FaceEditorRootThing extends EditorRootThing {
    
    public FaceEditorRootThing(ThickFace face) {
        super(face);
    }
    
    @Override
    public ThickFace getThingToDraw() {
        return (ThickFace)thingToDraw;
    }
    
    @Override
    public FaceFlats getThing2DToDraw() {
        // Returns null when no face is set, which makes the inherited helpers skip their work.
        ThickFace face = getThingToDraw();
        if ( face != null ) {
            return face.getFlats();
        } else {
            return null;
        }
    }

    public CompositePath getProfile() {
        // Has no null check, so it needs a face to be set, and returns the profile component's
        // adjusted profile.
        return getThingToDraw().getProfileComponent().getAdjustedProfile();
    }

    @Override
    public DesignCheckResults placeAttachment2D(Editor editor, Attachment2D attachment2D) {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        ThickFace face = getThingToDraw();
        
        if ( face != null && attachment2D != null ) {
            Thing2D attachmentChildThing2D = attachment2D.getChild();
            Thing2DModifier.addAttach2D( face.getFlats(), attachment2D );
            // Only this root type among those here sets the layer, and it does so before the check
            // runs.
            attachmentChildThing2D.setLayerName( editor.getCanvas().getCurrentLayer() );
            designCheckResults = Thing2DDesignChecker.doInteractiveEditorPlacementCheckOnOneThing2D( editor, attachmentChildThing2D, false );

            if ( designCheckResults.isEmpty() ) attachmentChildThing2D.setVisibilityToList( editor.getDrawOptions().creationVisibilityList );
        }
        
        return designCheckResults;
    }
}
