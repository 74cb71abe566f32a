/*
 * Shows a single CAD face as a JavaFX mesh built from the face's polygonisation. The mesh is
 * back-face culled and covered by a translucent black material until a texture is applied.
 */
package com.melrivel.designer.client.viewer;

import com.melrivel.cad.model.CadFace;
import com.melrivel.occjava.Mesher;

import javafx.scene.Node;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.CullFace;
import javafx.scene.shape.MeshView;
import javafx.scene.shape.TriangleMesh;

public class SurfaceView extends MeshView implements View {

    private final CadFace surf;
    private boolean hovered;
    private boolean selected;

    public SurfaceView(CadFace surf) {
        super(JavaFxTriangles.toJavaFXMeshSimple(Mesher.processPoly(surf)));
        this.surf = surf;

        setCullFace(CullFace.BACK);
        // Black at alpha 0.3, so geometry behind the face shows through.
        PhongMaterial material = new PhongMaterial(new Color(0, 0, 0, 0.3));
        setMaterial(material);
    }

    public CadFace surface() {
        return surf;
    }

    public void setTexture(WritableImage texture) {
        // Texture coordinates are written into the existing mesh from the face's geometric surface
        // before the new material is set. The translucent material is replaced, not combined.
        JavaFxTriangles.textureCoordinates((TriangleMesh) getMesh(), surf.getGeomSurface());
        PhongMaterial material = new PhongMaterial();
        material.setDiffuseMap(texture);
        setMaterial(material);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isHovered() {
        return hovered;
    }

    @Override
    public void setHovered(boolean hovered) {
        this.hovered = hovered;
    }

    @Override
    public Node getPhysicalNode() {
        return this;
    }

}
