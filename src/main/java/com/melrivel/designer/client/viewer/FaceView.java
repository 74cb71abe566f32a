/*
 * A surface view that also keeps its CAD face, which EntityView reads to match textures by normal.
 */
package com.melrivel.designer.client.viewer;

import com.melrivel.cad.model.CadFace;

public class FaceView extends SurfaceView {

    private final CadFace face;

    public FaceView(CadFace face) {
        super(face);
        this.face = face;
    }

    public CadFace face() {
        return face;
    }
}
