/*
 * Lets an implementing JavaFX Parent pass a visitor over its node tree through ViewUtils; any
 * other implementor visits nothing.
 */
package com.melrivel.designer.client.viewer;

import java.util.function.Consumer;

import javafx.scene.Node;
import javafx.scene.Parent;

public interface FxNodeSearchable {

    default void visit(Consumer<Node> visitor) {
        if (!(this instanceof Parent)) {
            return;
        }

        ViewUtils.visit((Parent) this, visitor);
    }
}
