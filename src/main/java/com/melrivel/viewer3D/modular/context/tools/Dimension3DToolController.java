/*
 * Maintains a JavaFX tree of the rendered thing's dimension lines that pass the draw-options
 * filter, with one top-level item per line and one child item holding that line's per-axis
 * details. init must run first: it creates the root and the controller list, and registers expand
 * and collapse handlers that tie tree expansion to the viewer's selection. onSelectionChanged
 * works the other way, expanding the matching item when a dimension line becomes selected.
 * refreshView brings the tree in line with the current dimension-line list, adding missing items,
 * refreshing each top controller's text, removing items for lines no longer listed and collapsing
 * items whose line is not selected.
 */
package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.things.Selectable;
import com.melrivel.things.Thing3D;
import com.melrivel.things.annotation.DimensionLine3D;
import com.melrivel.things.id.DesignerID;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLSelectionManager;
import com.melrivel.viewer3D.modular.Selection3DManipulator;
import com.melrivel.viewer3D.modular.View3DManipulator;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.IEditor3D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.listeners.SelectionObjectChangedListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;

public class Dimension3DToolController implements SelectionObjectChangedListener {

    @FXML
    private Text rootNameText;

    @FXML
    private ToggleButton showAllToggleButton;

    @FXML
    private TreeView<?> tree;

    /**
     * Created in init; every child added by this class is a top-level item whose value is a
     * DimensionLine3DTreeObject, which findTreeItem, containsTreeItemFor and refreshView cast
     * without checking.
     */
    private TreeItem root;
    private View3DManipulator view3DManipulator;
    /**
     * Controllers are added in createTopTreeItem and removed by refreshView when their line leaves
     * the list; refreshView looks them up by dimension line to refresh their text.
     */
    private List<DimensionLine3DTreeItemTopController> topLevelTreeControllers;

    @FXML
    void onToggleShowAll(ActionEvent event) {
        // Applies the toggle state to every listed line: selected removes its ID from the not-draw
        // set, unselected adds it.
        for (DimensionLine3D dimensionLine3D : getDimensionLines()) {
            if (showAllToggleButton.isSelected()) {
                view3DManipulator.getGLDrawOptions().getSolidsToNotDraw().removeID(new DesignerID(dimensionLine3D.getID()));
            } else {
                view3DManipulator.getGLDrawOptions().getSolidsToNotDraw().addID(new DesignerID(dimensionLine3D.getID()));
            }
        }
        // Regeneration is requested once after the whole loop rather than once per line.
        view3DManipulator.getGLDrawOptions().doRegenOnSolids();
        refreshView();
    }

    /**
     * Must be called before any other method, since the list, the manipulator and the root are all
     * set here; the cast to Editor3D throws ClassCastException for a manipulator of any other
     * type.
     */
    public void init(View3DManipulator view3DManipulator) {
        topLevelTreeControllers = new ArrayList<>();
        this.view3DManipulator = view3DManipulator;
        root = new TreeItem("Root");
        root.setExpanded(true);
        tree.setRoot(root);
        tree.setEditable(true);
        initEventHandlers((Editor3D) view3DManipulator);
    }

    private void initEventHandlers(IEditor3D view3DManipulator) {
        this.addBranchExpandedHandler(view3DManipulator);
        this.addBranchCollapsedHandler(view3DManipulator);
    }

    private void addBranchCollapsedHandler(IEditor3D view3DManipulator) {
        // TreeItem events bubble up through parent items, so this root handler sees collapses of
        // every item; the value check skips the root and the detail child, whose value is a plain
        // string. Collapsing a line's item removes that line from the selection, but only when
        // something is selected and the current selection is a DimensionLine3D.
        root.addEventHandler(TreeItem.<Object>branchCollapsedEvent(), (EventHandler<TreeItem.TreeModificationEvent<Object>>) event -> {
                    if (event.getSource().getValue() instanceof DimensionLine3DTreeObject) {
                        DimensionLine3DTreeObject treeObj = (DimensionLine3DTreeObject) (event.getSource().getValue());
                        DimensionLine3D dimLine = treeObj.dimensionLine3D;
                        GLSelectionManager selectionManager = ((Selection3DManipulator) view3DManipulator).getSelectionManager();
                        if (selectionManager.hasSelections()) {
                            if (selectionManager.getSelected() instanceof DimensionLine3D) {
                                selectionManager.remove(dimLine);
                            }
                        }
                    }
                }
        );
    }

    private void addBranchExpandedHandler(IEditor3D view3DManipulator) {
        // Expanding a line's item makes it the only selection, unless it is already among the
        // selected 3D objects, in which case the selection is left alone; that check also stops
        // the expansion done by onSelectionChanged from clearing a selection it just reacted to.
        root.addEventHandler(TreeItem.<Object>branchExpandedEvent(), (EventHandler<TreeItem.TreeModificationEvent<Object>>) event -> {
                    if (event.getSource().getValue() instanceof DimensionLine3DTreeObject) {
                        DimensionLine3DTreeObject treeObj = (DimensionLine3DTreeObject) (event.getSource().getValue());
                        DimensionLine3D dimLine = treeObj.dimensionLine3D;
                        GLSelectionManager selectionManager = ((Selection3DManipulator) view3DManipulator).getSelectionManager();
                        if (!selectionManager.getSelected3Ds().contains(dimLine)) {
                            selectionManager.clearSelections();
                            selectionManager.addSelection3Ds(Arrays.asList(dimLine));
                        }
                    }
                }
        );
    }

    @Override
    public void onSelectionChanged(DesignerActionEvent selectionEvent) {
        // Acts only when the selection is a DimensionLine3D that has an item in the tree;
        // expanding that item then fires the expanded handler above.
        Selectable selectable = selectionEvent.getSelectionManager().getSelected();
        if (selectable instanceof DimensionLine3D) {
            DimensionLine3D dimensionLine3D = (DimensionLine3D) selectable;
            findTreeItem(dimensionLine3D).ifPresent(treeItem -> {
                        if (!treeItem.isExpanded()) {
                            treeItem.setExpanded(true);
                        }
                    }
            );
        }
    }

    /**
     * Matches top-level items by identity of the wrapped line and returns the first match, or
     * empty if the line has no item.
     */
    private Optional<TreeItem> findTreeItem(DimensionLine3D dimensionLine3D) {
        return root.getChildren().stream().filter(child -> {
            DimensionLine3DTreeObject dimensionLine3DTreeObject = (DimensionLine3DTreeObject) ((TreeItem) child).getValue();
            return dimensionLine3DTreeObject.dimensionLine3D == dimensionLine3D;
        }).findFirst();
    }

    /**
     * Example: the list holds A and B while the tree holds A and C; B gets new items, the
     * controllers of A and B refresh their text, C's item and controller are removed, and A and B
     * are collapsed unless selected.
     */
    public void refreshView() {
        setRootNameText();
        List<DimensionLine3D> dimensionLine3Ds = getDimensionLines();
        for (DimensionLine3D dimensionLine3D : dimensionLine3Ds) {
            if (!containsTreeItemFor(dimensionLine3D)) {
                tryToCreateTreeItems(dimensionLine3D);
            }
            // The controller lookup uses equals, while the tree lookups in this class use
            // identity.
            Optional<DimensionLine3DTreeItemTopController> opController = topLevelTreeControllers.stream().
                    filter(controller -> controller.getDimensionLine3D().equals(dimensionLine3D)).findFirst();
            opController.ifPresent(controller -> controller.refresh());
        }
        // clean-up dimension lines that no longer exist
        ObservableList<TreeItem> treeItems = root.getChildren();
        int idx = treeItems.size();
        // Walking backwards means removing the item at idx does not shift items not yet visited.
        while (idx-- > 0) {
            TreeItem child = treeItems.get(idx);
            DimensionLine3DTreeObject dimensionLine3DTreeObject = (DimensionLine3DTreeObject) child.getValue();
            DimensionLine3D dimensionLine3D = dimensionLine3DTreeObject.dimensionLine3D;
            if (!dimensionLine3Ds.contains(dimensionLine3D)) {
                // The parent here is the root, since only top-level items are iterated.
                child.getParent().getChildren().remove(child);
                topLevelTreeControllers.removeIf(controller -> controller.getDimensionLine3D() == dimensionLine3D);
            }
            // A line removed just above no longer has an item, so only items still in the tree can
            // be collapsed.
            if (containsTreeItemFor(dimensionLine3D)) {
                if (!dimensionLine3D.isSelected()) {
                    if (child.isExpanded()) {
                        child.setExpanded(false);
                    }
                }
            }
        }
    }

    private boolean containsTreeItemFor(DimensionLine3D dimensionLine3D) {
        return root.getChildren().stream().anyMatch(child -> {
            DimensionLine3DTreeObject dimensionLine3DTreeObject = (DimensionLine3DTreeObject) ((TreeItem) child).getValue();
            return dimensionLine3DTreeObject.dimensionLine3D == dimensionLine3D;
        });
    }

    /**
     * Returns an empty list when there is nothing to render; otherwise the thing's distinct
     * dimension lines that the draw options accept, in stream order.
     */
    private List<DimensionLine3D> getDimensionLines() {
        Thing3D thing3D = view3DManipulator.getThing3DToRender().orElse(null);
        if (null == thing3D) {
            return new ArrayList<>();
        }
        GLDrawOptions drawOptions = view3DManipulator.getGLDrawOptions();
        return thing3D.streamExistingByClass(DimensionLine3D.class).filter(drawOptions::doDraw).distinct().collect(Collectors.toList());
    }

    /**
     * The top item gets exactly one child, the detail row, so it can be expanded; if either FXML
     * load throws, the stack trace is printed and root is left unchanged.
     */
    private void tryToCreateTreeItems(DimensionLine3D dimensionLine3D) {
        try {
            TreeItem topDimensionLineTreeItem = createTopTreeItem(dimensionLine3D);
            TreeItem expandedDimensionLineTreeItem = createExpandedTreeItem(dimensionLine3D);
            topDimensionLineTreeItem.getChildren().add(expandedDimensionLineTreeItem);
            root.getChildren().add(topDimensionLineTreeItem);
        } catch (IOException e) {
            // TODO fix exception handling
            e.printStackTrace();
        }
    }

    private void setRootNameText() {
        rootNameText.setText("Dimension Lines");
    }

    /**
     * The loaded GridPane becomes the item's graphic and its value is an empty string, so the
     * expand and collapse handlers ignore this item.
     */
    private TreeItem createExpandedTreeItem(DimensionLine3D dimensionLine3D) throws IOException {
        FXMLLoader loader = new FXMLLoader(getClass().getResource("3d-dimensioning-expanded.fxml"));
        GridPane expandedDimensionLineItem = loader.load();
        DimensionLine3DTreeItemExpandedController expandedController = loader.getController();
        expandedController.init(view3DManipulator, dimensionLine3D);
        TreeItem expandedDimensionLineTreeItem = new TreeItem("", expandedDimensionLineItem);
        expandedDimensionLineTreeItem.setExpanded(false);
        return expandedDimensionLineTreeItem;
    }

    /**
     * The top controller sets this item expanded before it is attached to root; refreshView later
     * collapses it unless its line is selected.
     */
    private TreeItem createTopTreeItem(DimensionLine3D dimensionLine3D) throws IOException {
        FXMLLoader loader = new FXMLLoader(getClass().getResource("3d-dimensioning-top.fxml"));
        HBox topDimensionLineItem = loader.load();
        TreeItem topDimensionLineTreeItem = new TreeItem(new DimensionLine3DTreeObject(dimensionLine3D), topDimensionLineItem);
        DimensionLine3DTreeItemTopController topController = loader.getController();
        topController.init(view3DManipulator, dimensionLine3D, topDimensionLineTreeItem);
        topLevelTreeControllers.add(topController);
        return topDimensionLineTreeItem;
    }

    /**
     * Keeps the line as the item's value so handlers and lookups can recover it; toString returns
     * an empty string so the cell shows only the loaded graphic.
     */
    private class DimensionLine3DTreeObject {
        DimensionLine3D dimensionLine3D;

        public DimensionLine3DTreeObject(DimensionLine3D dimensionLine3D) {
            this.dimensionLine3D = dimensionLine3D;
        }

        @Override
        public String toString() {
            return "";
        }


    }

}
