/*
 * Mirrors a Thing tree as a JavaFX group tree. Each included child gets its own EntityView, and a
 * Thing3D with geometry gets a shape view converted from it. refresh discards every child node and
 * rebuilds in a fixed order, because colour and texture work on the geometry view that
 * refreshGeometry creates. Each child view runs refresh in its constructor, so one refresh
 * rebuilds the whole subtree. findView then locates the view of a given Thing by identity.
 */
package com.melrivel.designer.client.viewer;

import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.CadShapeFactory;
import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.guice.Guicer;
import com.melrivel.occjava.AllThingsToShapeConverter;
import com.melrivel.occjava.ShapeConverterOptions;
import com.melrivel.space.VecMath;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.profiles.Segment2DTo3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.utils.ColorSpaceHelper;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLVBOFactory;
import com.melrivel.viewer2D.ColorSwingInterop;
import com.melrivel.viewer2D.JavaFxColorInterop;

import java.util.Optional;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.paint.PhongMaterial;

public class EntityView extends Group implements View {
    private final com.melrivel.things.Thing entity;
    /**
     * Built once from the admin preferences and used here only to look up the fill colour.
     */
    private GLDrawOptions glDrawOptions;
    private View geometryView;

    private boolean hovered;
    private boolean selected;

    public EntityView(Thing entity) {
        this.entity = entity;
        glDrawOptions = new GLDrawOptions(Guicer.make(AdminPreferenceProvider.class));

        refresh();
    }

    public final void refresh() {
        // Clearing first drops the old child views and the old geometry node, so repeated
        // refreshes do not stack duplicates.
        getChildren().clear();

        refreshChildren();
        refreshGeometry();
        refreshColor();
        refreshTexture();
        refreshTransforms();
    }

    private void refreshTexture() {
        if (entity instanceof ThickFace && null != geometryView) {
            ThickFace face = (ThickFace) entity;
            double[] bottomNormal = face.getNormalRelativeTo(face.getRoot(), true);
            double[] topNormal = face.getNormalRelativeTo(face.getRoot(), false);
            geometryView.visit(geometryChildView -> {
                if (geometryChildView instanceof FaceView) {
                    FaceView faceView = (FaceView) geometryChildView;
                    // Each face is matched by comparing its centre normal with the top and bottom
                    // normals taken relative to the root. The top is checked first, and a face
                    // matching neither, such as a side face, stays untextured.
                    double[] normal = faceView.face().getNormalAtCenter();
                    if (VecMath.eq(normal, topNormal)) {
                        // Passing null as the target makes the AWT image convert into a new JavaFX
                        // image.
                        face.getTopTextureImage().ifPresent(texture -> faceView.setTexture(SwingFXUtils.toFXImage(texture, null)));
                    } else if (VecMath.eq(normal, bottomNormal)) {
                        face.getBottomTextureImage().ifPresent(texture -> faceView.setTexture(SwingFXUtils.toFXImage(texture, null)));
                    }
                }
            });
        }
    }

    public final void refreshChildren() {
        if (null == entity) {
            return;
        }

        // A child is kept only when its attachment is not transient, exists, and does not hold a
        // Segment2DTo3D. Each new EntityView builds its own subtree recursively.
        entity.visitOneLevelChildren(child -> {
            EntityView childView = new EntityView(child);
            getChildren().add(childView);
        }, at -> !at.isTransientAttachment() && at.isExist() && !(at.getChild() instanceof Segment2DTo3D));
    }

    public final void refreshTransforms() {
        // Clears all transforms so the group sits at identity.
        getTransforms().clear();
    }

    public final void refreshColor() {
        if (null == entity || null == geometryView) {
            return;
        }

        // Only Thing3D entities get a fill colour. For other entities, or when the factory returns
        // null, the material and line colour are left as they are.
        java.awt.Color fill = entity instanceof Thing3D ? GLVBOFactory.getFillColor((Thing3D) entity, glDrawOptions) : null;
        DesignerColor color = null == fill ? null : ColorSwingInterop.convert(fill);
        if (null != color) {
            PhongMaterial material = new PhongMaterial(JavaFxColorInterop.convert(color));
            material.setSpecularColor(JavaFxColorInterop.convert(color).brighter());
            material.setSpecularPower(32);
            geometryView.setMaterial(material);

            // keep edge lines visible on dark metals
            if (!ColorSpaceHelper.isColorDifferentEnough(ColorSwingInterop.convert(entity.getMetal().getColor()), DesignerColor.BLACK)) {
                geometryView.setLineColor(DesignerColor.WHITE);
            } else {
                geometryView.setLineColor(DesignerColor.BLACK);
            }
        }
    }

    public final void refreshGeometry() {
        if (null == entity) {
            return;
        }

        if (entity instanceof Thing3D &&
                !((Thing3D) entity).getGeometryComponent().isEmpty()) {
            ShapeConverterOptions options = new ShapeConverterOptions();
            options.setConvertFacesToSheetParts(false);
            options.setConvertPEMs(true);
            options.setConvertHandles(true);
            options.setConvertScrews(true);
            AllThingsToShapeConverter shapeConverter = new AllThingsToShapeConverter(options);
            // A conversion that yields nothing gives a null shape. The factory's result is only
            // added as a child when it is non-null.
            CadShape shape = shapeConverter.runConversions(entity, Optional.empty())
                    .map(topo -> CadShapeFactory.getFactory().newShape(topo))
                    .orElse(null);

            geometryView = new ShapeViewFactory().create(shape);
            if (null != geometryView) {
                getChildren().add(geometryView.getPhysicalNode());
            }
        }
    }

    public com.melrivel.things.Thing entity() {
        return entity;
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

    public Optional<EntityView> findView(Thing thing) {
        // The comparison is by reference, so an equal but distinct Thing is not found. This view
        // is checked before any descendant.
        if (thing == entity) {
            return Optional.of(this);
        }

        // Returns the first EntityView from ViewUtils.streamNodeBy whose entity is the same
        // object, or empty if there is none.
        return ViewUtils.streamNodeBy(getPhysicalNode(), EntityView.class)
                .filter(view -> thing == view.entity)
                .findFirst();
    }
}
