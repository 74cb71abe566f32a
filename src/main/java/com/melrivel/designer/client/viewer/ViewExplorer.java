package com.melrivel.designer.client.viewer;

import java.util.stream.Stream;

import javafx.scene.Parent;

/**
 * Searches a node tree for views.
 */
public final class ViewExplorer {

    private ViewExplorer() {
    }

    /**
     * The selected views under the root, in the order of a depth-first walk.
     */
    public static Stream<View> streamSelected(Parent root) {
        // The root itself is tested too; the stream is empty when nothing is selected.
        return ViewUtils.streamNodeBy(root, View.class).filter(View::isSelected);
    }
}
