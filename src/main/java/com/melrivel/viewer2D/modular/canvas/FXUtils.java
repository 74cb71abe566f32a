/*
 * Bridges AWT geometry to JavaFX nodes and walks node trees. An AWT AffineTransform's six entries
 * are reordered into a JavaFX Affine, which is either appended to the node or written into the
 * node's first transform, so repeated updates replace rather than stack. Two recursive traversals
 * hand descendants to a callback, one of them allowing early stopping.
 */
package com.melrivel.viewer2D.modular.canvas;

import java.awt.geom.AffineTransform;
import java.util.function.Consumer;
import java.util.function.Function;

import javafx.collections.ObservableList;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.transform.Affine;
import javafx.scene.transform.Transform;

public class FXUtils {
    public static final String
        // for Shapes
        ORIGINAL_LINE_WIDTH = "initialLineWidth",
        ORIGINAL_LINE_MITER_LIMIT = "lineMiterLimit",
        ORIGINAL_LINE_DASH_OFFSET = "lineDashOffset",
        ORIGINAL_LINE_DASHES = "lineDashes",

        // to maintain the calculated line width for scale invariant-ness
        SCALE_INVARIANT = "SCALE_INVARIANT",

        ORIGINAL_RADIUS_X = "ORIGINAL_RADIUS_X",
        ORIGINAL_RADIUS_Y = "ORIGINAL_RADIUS_Y",

        ORIGINAL_HEIGHT = "ORIGINAL_HEIGHT",
        ORIGINAL_WIDTH = "ORIGINAL_WIDTH",

        ORIGINAL_X = "ORIGINAL_X",
        ORIGINAL_Y = "ORIGINAL_Y";


    public static void transform(AffineTransform swingTransform, Node node) {
        double[] flatMatrix = new double[6];
        swingTransform.getMatrix(flatMatrix);
        // getMatrix fills {m00, m10, m01, m11, m02, m12}, while Affine takes rows (mxx, mxy, tx,
        // myx, myy, ty), hence indices 0,2,4 then 1,3,5; a translation by (5,7) gives
        // [1,0,0,1,5,7] and Affine(1,0,5,0,1,7).
        node.getTransforms().add(new Affine(flatMatrix[0], flatMatrix[2], flatMatrix[4],
                flatMatrix[1], flatMatrix[3], flatMatrix[5]));
    }

    public static void updateTransform(AffineTransform swingTransform, Node node) {
        ObservableList<Transform> transforms = node.getTransforms();
        if(transforms.isEmpty()) {
            transform(swingTransform, node);
        } else {
            // Assumes the first transform is the Affine added by transform(); any other Transform
            // type there throws ClassCastException.
            Affine affine = (Affine) transforms.get(0);
            double[] flatMatrix = new double[6];
            swingTransform.getMatrix(flatMatrix);
            affine.setToTransform(flatMatrix[0], flatMatrix[2], flatMatrix[4],
                flatMatrix[1], flatMatrix[3], flatMatrix[5]);
        }
    }

    /**
     * Depth-first, pre-order: each descendant is passed to the consumer before its own children,
     * but the starting node itself is passed only when it is not a Parent; null input does
     * nothing.
     */
    public static void visitChildren(Node node, Consumer<Node> consumer) {
        if (null == node) { return; }
        if (node instanceof Group) {
            ObservableList<Node> children = ((Group) node).getChildren();
            for (int i = 0; i < children.size(); ++i) {
                Node child = children.get(i);
                consumer.accept(child);
                if (child instanceof Parent) { visitChildren(child, consumer); }
            }
        } else if (node instanceof Parent) {
            ObservableList<Node> children = ((Parent) node).getChildrenUnmodifiable();
            for (int i = 0; i < children.size(); ++i) {
                Node child = children.get(i);
                consumer.accept(child);
                if (child instanceof Parent) { visitChildren(child, consumer); }
            }
        } else {
            consumer.accept(node);
        }
    }

    public static void visitChildren(Node node, Function<Node, Boolean> function) {
        if (node instanceof Parent) {
            for (Node child : ((Parent) node).getChildrenUnmodifiable()) {
                // A true result skips this child's subtree and the remaining siblings at this
                // level only, since the recursive call's outcome is not returned to callers.
                if (function.apply(child)) { break; }
                if (child instanceof Parent) { visitChildren(child, function); }
            }
        } else {
            function.apply(node);
        }
    }
}
