/*
 * Edits which weld setup each of an assembly's welds belongs to, using a Swing tree under a hidden
 * root with two group nodes: Welds for unassigned welds, and WeldSetups for setups whose children
 * are their welds. Every node's user object is a NodeObjectWrapper that pairs the wrapped object
 * with a display name, and nodes are located by a preorder search for the wrapped object.
 * addWeldToWeldSetup and removeWeldsNodeFor also update each WeldSetup's own weld list. Buttons
 * add and remove setups, drag and drop goes through a transfer handler given this panel, and
 * selection changes become WeldsSelectedEvents for registered listeners.
 */
package com.melrivel.utils.dialogs.weldSetup;

import com.melrivel.things.Assembly;
import com.melrivel.things.welds.Weld;
import com.melrivel.things.welds.WeldCollector;
import com.melrivel.things.welds.setups.WeldSetup;
import com.melrivel.utils.StreamHelpers;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer.DesignerButton;
import com.melrivel.viewer3D.modular.editor.actionevents.NewSketchedSelectableEvent;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.NewSketchedSelectable3DListener;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.BoxLayout;
import javax.swing.DropMode;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class WeldSetupsTree extends JPanel implements NewSketchedSelectable3DListener
{

    private JTree tree;
    /**
     * The root is hidden by initTree. The root and the group nodes wrap plain strings, so
     * isWeldNode and isWeldSetupNode are false for all three.
     */
    private final DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(new NodeObjectWrapper("root node, should be invisible", "root node, should be invisible"));
    private final DefaultTreeModel defaultTreeModel = new DefaultTreeModel(rootNode);
    /**
     * Built in the constructor before initTree, which installs it on the JTree.
     */
    private final WeldTreeTransferHandler transferHandler;
    /**
     * Parent of one node per setup; getWeldSetups reads only its direct children.
     */
    private final DefaultMutableTreeNode weldSetupNodes = new DefaultMutableTreeNode(new NodeObjectWrapper("WeldSetups", "WeldSetups"));
    /**
     * Parent of welds not in any setup; hasUnsignedWelds is true while it has any weld child.
     */
    private final DefaultMutableTreeNode weldsNode = new DefaultMutableTreeNode(new NodeObjectWrapper("Welds", "Welds"));
    private final List<WeldsSelectedListener> weldsSelectedListeners = new ArrayList<>();
    private DesignerButton createNewWeldSetupButton;
    private DesignerButton removeWeldSetupButton;
    private DesignerButton acceptCloseButton;

    /**
     * The transfer handler must exist before initTree uses it. The buttons then stack below the
     * tree in the vertical BoxLayout, in the order they are added.
     */
    WeldSetupsTree()
    {
        transferHandler = new WeldTreeTransferHandler(this);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        initTree();
        initCreateNewSetupButton();
        initRemoveWeldSetupButton();
        intialAcceptCloseButton();
    }

    private void intialAcceptCloseButton()
    {
        acceptCloseButton = new DesignerButton("Accept Changes and Close", "com/melrivel/icons/finish.png");
        add(acceptCloseButton);

        acceptCloseButton.addActionListener(this::onAcceptClose);

    }

    /**
     * Only shows a warning when any weld is still under Welds; it does not hide the window itself.
     */
    private void onAcceptClose(ActionEvent evt)
    {
        if (hasUnsignedWelds())
        {
            DialogHelper.showMessageDialog(SwingUtilities.getWindowAncestor(this),
                    "Not all welds have been a signed to a weld setup.",
                    "Imcomplete Weld Setup"
            );
        }
    }

    private void initTree()
    {
        tree = new JTree();
        tree.setRootVisible(false);
        tree.setModel(defaultTreeModel);
        tree.setDragEnabled(true);
        tree.setDropMode(DropMode.ON_OR_INSERT);
        tree.setTransferHandler(transferHandler);
        // Allows several rows to be selected, but only as one contiguous block, so onTreeSelection
        // may receive several paths.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.CONTIGUOUS_TREE_SELECTION);

        // Welds is inserted first, so it appears above WeldSetups.
        addNodeToDefaultTreeModel(defaultTreeModel, rootNode, weldsNode);
        addNodeToDefaultTreeModel(defaultTreeModel, rootNode, weldSetupNodes);

        expandTree();

        add(new JScrollPane(tree));

        tree.addTreeSelectionListener(this::onTreeSelection);
    }

    private void initCreateNewSetupButton()
    {
        createNewWeldSetupButton = new DesignerButton();
        createNewWeldSetupButton.setText("Add Weld Setup");

        add(createNewWeldSetupButton);

        createNewWeldSetupButton.addActionListener(this::onAddWeldSetup);
    }

    private void initRemoveWeldSetupButton()
    {
        removeWeldSetupButton = new DesignerButton();
        removeWeldSetupButton.setText("Remove Weld Setup");

        add(removeWeldSetupButton);

        removeWeldSetupButton.addActionListener(this::onRemoveWeldSetup);

    }

    /**
     * Turns the selected paths into one weld list: a weld node counts itself, a setup node counts
     * its direct weld children, and the group nodes count nothing. When nothing is selected,
     * getSelectionPaths is null and no event fires. Otherwise an event fires even if the list is
     * empty, for example when only the Welds group is selected.
     */
    private void onTreeSelection(TreeSelectionEvent evt)
    {
        TreePath[] paths = tree.getSelectionPaths();
        if (null != paths)
        {
            List<DefaultMutableTreeNode> selectedNodes = new ArrayList<>();
            for (TreePath path : paths)
            {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
                if (isWeldNode(selectedNode))
                {
                    selectedNodes.add(selectedNode);
                }
                else if (isWeldSetupNode(selectedNode))
                {
                    getAllChildWeldNodes(selectedNode).stream()
                            .forEach(node -> selectedNodes.add(node));
                }
            }

            List<Weld> welds = selectedNodes.stream()
                    .filter((node) -> isWeldNode(node))
                    .map((node) -> (Weld) getWrapper(node).getNodeObject())
                    .collect(Collectors.toList());

            WeldsSelectedEvent newEvt = new WeldsSelectedEvent(welds);
            fireWeldsSelectedListeners(newEvt);
        }
    }

    private void onAddWeldSetup(ActionEvent evt)
    {
        addNewWeldSetupNode(new WeldSetup());
        refreshTree();
    }

    private void refreshTree()
    {
        defaultTreeModel.reload();
        expandTree();
    }

    private void onRemoveWeldSetup(ActionEvent evt)
    {
        // Acts on the lead selected path only. If that path is not a setup node nothing is
        // removed, but the tree is still reloaded.
        if (null != tree.getSelectionPath())
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent();
            if (isWeldSetupNode(node))
            {
                // Sends the setup's welds back to Welds before detaching the setup node.
                removeNodeFor(getWrapper(node).getNodeObject());

            }
            refreshTree();

        }
    }

    public static boolean isWeldNode(DefaultMutableTreeNode node)
    {
        return getWrapper(node).getNodeObject() instanceof Weld;
    }

    public static boolean isWeldSetupNode(DefaultMutableTreeNode node)
    {
        return getWrapper(node).getNodeObject() instanceof WeldSetup;
    }

    /**
     * Appends the setup node under WeldSetups, then places each weld the setup already lists
     * through addWeldToWeldSetup. That call pulls the weld's existing node out of wherever it was,
     * for example out of Welds during populateFrom.
     */
    private void addNewWeldSetupNode(WeldSetup weldSetup)
    {
        String weldSetupName = getNewWeldSetupNodeName(weldSetup);

        DefaultMutableTreeNode newWeldSetupNode = new DefaultMutableTreeNode(new NodeObjectWrapper(weldSetup, weldSetupName));
        weldSetupNodes.add(newWeldSetupNode);

        refreshTree();

        weldSetup.getWeldObjects().stream()
                .forEach((weld) -> addWeldToWeldSetup(weld, weldSetup, -1));

    }

    private void addNewWeldNode(Weld weld)
    {
        weldsNode.add(new DefaultMutableTreeNode(new NodeObjectWrapper(weld, weld.getClass().getSimpleName())));
        refreshTree();
    }

    /**
     * Re-adds the weld under Welds only if no node for it is there yet. The first node found for
     * it elsewhere, for example under a setup, is removed first, so the weld is not shown twice.
     */
    public void addWeldBackToWelds(Weld weld)
    {
        Optional<DefaultMutableTreeNode> oWeldNode = findNodeFor(weld, weldsNode);

        if (!oWeldNode.isPresent())
        {
            removeWeldsNodeFor(weld);
            addNewWeldNode(weld);
        }
        refreshTree();

    }

    /**
     * Puts weld under weldSetup at index, where -1 means last, and does nothing if either argument
     * is null. If the setup has no attached node, only the setup node is created and the welds it
     * already lists are placed, so weld itself is added only if the setup holds it. If weld
     * already sits under this setup it is just moved. Otherwise its old node is removed, which
     * also takes it off any former setup's list, then a new named node is added and weld is added
     * to weldSetup.
     */
    public void addWeldToWeldSetup(Weld weld, WeldSetup weldSetup, int index)
    {

        if (null == weldSetup || null == weld)
        {
            return;
        }

        Optional<DefaultMutableTreeNode> oWeldSetupNode = findNodeFor(weldSetup, weldSetupNodes);

        if (!oWeldSetupNode.isPresent() || null == oWeldSetupNode.get().getParent())
        {
            addNewWeldSetupNode(weldSetup);
        }
        else
        {
            // Searches only the setups subtree, so a weld still under Welds is not found here and
            // takes the removal branch.
            Optional<DefaultMutableTreeNode> oWeldNode = findNodeFor(weld, weldSetupNodes);

            if (oWeldNode.isPresent())
            {
                NodeObjectWrapper weldSetupNodeWrapper = getWrapper((DefaultMutableTreeNode) oWeldNode.get().getParent()); //extract weld setup from welds parent node

                if (weldSetupNodeWrapper.wrappes(weldSetup))
                {
                    if (-1 == index)
                    {
                        // -1 becomes the last child index. Moving within the same parent still
                        // puts the node last, because insertNodeInto detaches it first and the
                        // count drops by one. For example, with 3 children the index is 2; after
                        // detaching, 2 children remain, so the node goes to the end.
                        index = oWeldSetupNode.get().getChildCount() - 1;
                    }
                    moveNode(oWeldNode.get(), oWeldSetupNode.get(), index);
                    return;

                }
                else
                {
                    removeWeldsNodeFor(weld);
                }
            }
            else
            {
                removeWeldsNodeFor(weld);
            }

            DefaultMutableTreeNode newWeldNode = new DefaultMutableTreeNode(
                    new NodeObjectWrapper(weld, getNewWeldNodeName(weld, oWeldSetupNode.get()))
            );
            oWeldSetupNode.get().add(newWeldNode);
            weldSetup.addWeld(weld);

            if (-1 == index)
            {
                // The new node was just appended, so childCount - 1 is its current position and
                // moveNode keeps it last.
                index = oWeldSetupNode.get().getChildCount() - 1;
            }

            moveNode(newWeldNode, oWeldSetupNode.get(), index);

        }
        refreshTree();
    }

    /**
     * DefaultTreeModel.insertNodeInto detaches the node from any current parent before inserting,
     * so this both moves and inserts. index must lie between 0 and the parent's child count after
     * detaching. The full reload can collapse expanded rows, which is why expandTree follows.
     */
    public void moveNode(DefaultMutableTreeNode node, DefaultMutableTreeNode newParent, int index)
    {
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        model.insertNodeInto(node, newParent, index);
        model.reload();
        expandTree();
    }

    /**
     * Picks the lowest free numeric suffix among the direct children of WeldSetups. For a setup of
     * class WeldSetup, with WeldSetup0 and WeldSetup1 present, the result is WeldSetup2; a gap
     * left by a removed setup is reused.
     */
    private String getNewWeldSetupNodeName(WeldSetup weldSetup)
    {
        int index = 0;
        String baseWeldSetupName = weldSetup.getClass().getSimpleName();

        String weldSetupName = baseWeldSetupName + index;

        while (!isFreeChildName(weldSetupName, weldSetupNodes))
        {
            index++;
            weldSetupName = baseWeldSetupName + index;
        }

        return weldSetupName;
    }

    /**
     * Builds the name from the weld's class simple name, the setup node's number, a dot, and the
     * lowest free index among parentNode's children. Under setup node WeldSetup2, a weld of class
     * S gets S2.0, then the next gets S2.1.
     */
    private String getNewWeldNodeName(Weld weld, DefaultMutableTreeNode parentNode)
    {
        int index = 0;
        String baseWeldName = weld.getClass().getSimpleName() + getWeldSetupNodeNumber(parentNode) + ".";
        String weldName = baseWeldName + index;

        while (!isFreeChildName(weldName, parentNode))
        {
            index++;
            weldName = baseWeldName + index;
        }
        return weldName;

    }

    /**
     * Returns the first run of digits, with an optional leading minus, in the setup node's name.
     * The name must contain such a run or group() throws IllegalStateException; names from
     * getNewWeldSetupNodeName always end in digits.
     */
    private String getWeldSetupNodeNumber(DefaultMutableTreeNode weldSetupNode)
    {
        String weldSetupNodeName = getWrapper(weldSetupNode).getNodeName();

        Pattern p = Pattern.compile("-?\\d+");
        Matcher m = p.matcher(weldSetupNodeName);
        m.find();
        return m.group();

    }

    /**
     * Walks preorder from root, root included, and returns the first node whose wrapper wraps
     * object; the result is empty when none does.
     */
    public Optional<DefaultMutableTreeNode> findNodeFor(Object object, DefaultMutableTreeNode root)
    {
        return StreamHelpers.enumerationAsStream(root.preorderEnumeration())
                .filter(DefaultMutableTreeNode.class::isInstance)
                .map(DefaultMutableTreeNode.class::cast)
                .filter((node) ->
                {
                    return getWrapper(node).wrappes(object);
                })
                .findFirst();
    }

    /**
     * Checks only the direct children of root and is true when no child's wrapper name equals name
     * exactly.
     */
    public boolean isFreeChildName(String name, DefaultMutableTreeNode root)
    {
        return StreamHelpers.enumerationAsStream(root.children())
                .filter(DefaultMutableTreeNode.class::isInstance)
                .noneMatch((node) ->
                {
                    return getWrapper((DefaultMutableTreeNode) node).getNodeName().equals(name);
                });
    }

    /**
     * Direct children only; setup nodes and deeper nodes are skipped.
     */
    public List<DefaultMutableTreeNode> getAllChildWeldNodes(DefaultMutableTreeNode root)
    {
        return StreamHelpers.enumerationAsStream(root.children())
                .filter(DefaultMutableTreeNode.class::isInstance)
                .map(DefaultMutableTreeNode.class::cast)
                .filter((node) -> isWeldNode(node))
                .collect(Collectors.toList());
    }

    public List<DefaultMutableTreeNode> getAllChildWeldSetupsNodes(DefaultMutableTreeNode root)
    {
        return StreamHelpers.enumerationAsStream(root.children())
                .filter(DefaultMutableTreeNode.class::isInstance)
                .map(DefaultMutableTreeNode.class::cast)
                .filter((node) -> isWeldSetupNode(node))
                .collect(Collectors.toList());
    }

    /**
     * Returns the setups in the order their nodes sit under WeldSetups.
     */
    public List<WeldSetup> getWeldSetups()
    {
        return getAllChildWeldSetupsNodes(weldSetupNodes).stream()
                .map((node) -> (WeldSetup) getWrapper(node).getNodeObject())
                .collect(Collectors.toList());
    }

    /**
     * Removes the first node for weld found anywhere in the tree. If its parent was a setup node,
     * the weld is also removed from that WeldSetup. Nothing happens when no node exists, and the
     * tree is not reloaded here.
     */
    public void removeWeldsNodeFor(Weld weld)
    {
        Optional<DefaultMutableTreeNode> oNode = findNodeFor(weld, rootNode);

        if (oNode.isPresent())
        {
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) oNode.get().getParent();
            parentNode.remove(oNode.get());
            Optional<WeldSetup> oWeldSetup = getWeldSetupFrom(parentNode);
            if (oWeldSetup.isPresent())
            {
                oWeldSetup.get().removeWeld(weld);
            }
        }
    }

    public Optional<WeldSetup> getWeldSetupFrom(DefaultMutableTreeNode node)
    {
        if (isWeldSetupNode(node))
        {
            return Optional.of((WeldSetup) getWrapper(node).getNodeObject());
        }
        else
        {
            return Optional.empty();
        }
    }

    boolean hasUnsignedWelds()
    {
        return !getAllChildWeldNodes(weldsNode).isEmpty();
    }

    boolean isMainWeldSetupsNode(DefaultMutableTreeNode node)
    {
        return node == weldSetupNodes;
    }

    boolean isMainWeldsNode(DefaultMutableTreeNode node)
    {
        return node == weldsNode;
    }

    /**
     * Nodes without a parent are ignored. A weld node is detached and the weld goes back to Welds.
     * A setup node first sends each of its listed welds back to Welds through this same method,
     * then is detached. Objects of any other type do nothing.
     */
    public void removeNodeFor(Object object)
    {
        Optional<DefaultMutableTreeNode> oNode = findNodeFor(object, rootNode);
        if (oNode.isPresent() && null != oNode.get().getParent())
        {
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) oNode.get().getParent();
            if (object instanceof Weld)
            {
                parentNode.remove(oNode.get());
                addWeldBackToWelds((Weld) object);
            }
            else if (object instanceof WeldSetup)
            {
                ((WeldSetup) object).getWeldObjects().forEach((weld) -> removeNodeFor(weld));
                parentNode.remove(oNode.get());
            }

        }
    }

    /**
     * Breadth-first order opens each parent before its children. getRowForPath gives -1 for a path
     * inside a collapsed parent, so a child's row is valid only once its parent is open.
     */
    public void expandTree()
    {
        for (Enumeration e = rootNode.breadthFirstEnumeration(); e.hasMoreElements();)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            if (node.isLeaf())
            {
                continue;
            }
            int row = tree.getRowForPath(new TreePath(node.getPath()));
            tree.expandRow(row);
        }
    }

    /**
     * Welds go under Welds first, so adding each existing setup afterwards moves the welds it
     * lists out of Welds and under that setup. Whatever is left under Welds is unassigned.
     */
    void populateFrom(Assembly assembly)
    {
        WeldCollector.getExistingWeldsInThing3D(assembly)
                .stream()
                .forEachOrdered((weld) -> addNewWeldNode(weld));

        assembly.getWeldSetups()
                .stream()
                .forEachOrdered((weldSetups) -> addNewWeldSetupNode(weldSetups));

        expandTree();

    }

    /**
     * Appends node as the parent's last child; when the parent is the root, it also fires
     * nodeStructureChanged for the whole tree.
     */
    private static void addNodeToDefaultTreeModel(DefaultTreeModel treeModel, DefaultMutableTreeNode parentNode, DefaultMutableTreeNode node)
    {
        treeModel.insertNodeInto(node, parentNode, parentNode.getChildCount());
        if (parentNode == treeModel.getRoot())
        {
            treeModel.nodeStructureChanged((TreeNode) treeModel.getRoot());
        }
    }

    public static NodeObjectWrapper getWrapper(DefaultMutableTreeNode node)
    {
        return (NodeObjectWrapper) node.getUserObject();
    }

    /**
     * Null and already registered listeners are ignored, so each listener is called once per
     * event, in registration order.
     */
    public void addWeldsSelectedListener(WeldsSelectedListener listener)
    {
        if (null != listener && !weldsSelectedListeners.contains(listener))
        {
            weldsSelectedListeners.add(listener);
        }
    }

    public void removeWeldsSelectedListener(WeldsSelectedListener listener)
    {
        weldsSelectedListeners.remove(listener);
    }

    private void fireWeldsSelectedListeners(WeldsSelectedEvent evt)
    {
        weldsSelectedListeners.stream().forEach((listener) -> listener.onWeldsSelected(evt));
    }

    /**
     * Handles only newly sketched welds, which always start under Welds as unassigned.
     */
    @Override
    public void onSketched(NewSketchedSelectableEvent evt)
    {
        if (evt.getNewSelectable() instanceof Weld)
        {
            addNewWeldNode((Weld) evt.getNewSelectable());
        }
    }

    public DesignerButton getAcceptButton()
    {
        return acceptCloseButton;
    }
}
