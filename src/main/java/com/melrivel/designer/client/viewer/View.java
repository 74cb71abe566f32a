/*
 * Common contract for 3D and 2D view nodes: selection and hover flags, the JavaFX node that
 * represents the view, and defaults that push a line colour or material down the view's node tree.
 */
package com.melrivel.designer.client.viewer;

import com.melrivel.things.DesignerColor;
import com.melrivel.viewer2D.JavaFxColorInterop;

import javafx.scene.Node;
import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.Shape3D;

public interface View extends FxNodeSearchable {

    boolean isSelected();

    void setSelected(boolean selected);

    boolean isHovered();

    void setHovered(boolean hovered);

    Node getPhysicalNode();

    /**
     * The view itself is recoloured if it is a PolyLine3D, then each PolyLine3D node that visit
     * reaches; other nodes are left alone.
     */
    default void setLineColor(DesignerColor color) {
        Color colorFx = JavaFxColorInterop.convert(color);
        if (this instanceof PolyLine3D) {
            ((PolyLine3D) this).setColor(colorFx);
        }
        visit(node -> {
            if (node instanceof PolyLine3D) {
                ((PolyLine3D) node).setColor(colorFx);
            }
        });
    }

    default void setMaterial(PhongMaterial phongMaterial) {
        if (this instanceof Shape3D) {
            ((Shape3D)this).setMaterial(phongMaterial);
        }
        visit(node -> {
            if (node instanceof Shape3D) {
                ((Shape3D)node).setMaterial(phongMaterial);
            }
        });
    }

}
