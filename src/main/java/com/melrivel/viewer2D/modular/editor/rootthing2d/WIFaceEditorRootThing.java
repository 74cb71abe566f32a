/*
 * Face editor root subtype that adds nothing and inherits all behaviour from FaceEditorRootThing.
 */
package com.melrivel.viewer2D.modular.editor.rootthing2d;

import com.melrivel.things.solids.faces.ThickFace;

public class WIFaceEditorRootThing extends FaceEditorRootThing {   
    public WIFaceEditorRootThing(ThickFace face) {
        super(face);
    }
}
