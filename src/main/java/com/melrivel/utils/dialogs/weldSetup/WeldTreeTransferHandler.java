/*
 * Moves weld nodes within the weld setups tree by drag and drop. createTransferable packs the
 * selected weld nodes themselves, canImport limits where they may land, and importData turns the
 * drop into calls on the WeldSetupsTree, which makes the actual changes to setups. Only the MOVE
 * action is offered.
 */
package com.melrivel.utils.dialogs.weldSetup;

import com.melrivel.things.welds.Weld;
import com.melrivel.things.welds.setups.WeldSetup;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Drags weld nodes within the weld setups tree: dropped on or among a weld setup's welds they
 * join that setup at the drop position; dropped on "Welds" they leave their setup.
 */
public class WeldTreeTransferHandler extends TransferHandler
{
    /**
     * A private flavor whose data is the list of selected tree nodes itself, handed over as the
     * same list object.
     */
    private static final DataFlavor WELD_NODES_FLAVOR = new DataFlavor(List.class, "Weld nodes");

    private final WeldSetupsTree weldSetupsTree;

    public WeldTreeTransferHandler(WeldSetupsTree weldSetupsTree)
    {
        this.weldSetupsTree = weldSetupsTree;
    }

    @Override
    public int getSourceActions(JComponent c)
    {
        return MOVE;
    }

    @Override
    protected Transferable createTransferable(JComponent c)
    {
        TreePath[] paths = ((JTree) c).getSelectionPaths();
        // Only weld nodes are carried, so selected setup nodes or the main Welds node are left out
        // of the drag.
        List<DefaultMutableTreeNode> weldNodes = new ArrayList<>();
        if (paths != null)
        {
            for (TreePath path : paths)
            {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                if (WeldSetupsTree.isWeldNode(node))
                {
                    weldNodes.add(node);
                }
            }
        }
        // With no weld selected, returning null means no drag starts.
        return weldNodes.isEmpty() ? null : new Transferable()
        {
            @Override
            public DataFlavor[] getTransferDataFlavors()
            {
                return new DataFlavor[] { WELD_NODES_FLAVOR };
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor)
            {
                return WELD_NODES_FLAVOR.equals(flavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
            {
                if (!isDataFlavorSupported(flavor))
                {
                    throw new UnsupportedFlavorException(flavor);
                }
                return weldNodes;
            }
        };
    }

    @Override
    public boolean canImport(TransferSupport support)
    {
        // Only drags carrying weld nodes are accepted, and clipboard pastes are refused.
        if (!support.isDrop() || !support.isDataFlavorSupported(WELD_NODES_FLAVOR))
        {
            return false;
        }
        TreePath path = ((JTree.DropLocation) support.getDropLocation()).getPath();
        // There is no path when the drop lies over no node of the tree.
        if (path == null)
        {
            return false;
        }
        DefaultMutableTreeNode target = (DefaultMutableTreeNode) path.getLastPathComponent();
        // Accepted targets are the main Welds node, a setup node, or a weld directly inside a
        // setup; a weld under any other parent is refused.
        return weldSetupsTree.isMainWeldsNode(target) || WeldSetupsTree.isWeldSetupNode(target)
                || (WeldSetupsTree.isWeldNode(target) && target.getParent() != null
                        && WeldSetupsTree.isWeldSetupNode((DefaultMutableTreeNode) target.getParent()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean importData(TransferSupport support)
    {
        // The casts below rely on the target checks made in canImport.
        if (!canImport(support))
        {
            return false;
        }
        List<DefaultMutableTreeNode> weldNodes;
        try
        {
            weldNodes = (List<DefaultMutableTreeNode>) support.getTransferable().getTransferData(WELD_NODES_FLAVOR);
        }
        catch (UnsupportedFlavorException | IOException ex)
        {
            return false;
        }
        JTree.DropLocation location = (JTree.DropLocation) support.getDropLocation();
        DefaultMutableTreeNode target = (DefaultMutableTreeNode) location.getPath().getLastPathComponent();
        // Minus one when the drop lands on a node rather than between its children.
        int index = location.getChildIndex();
        if (WeldSetupsTree.isWeldNode(target))
        {
            // dropped on a weld of a setup: take that weld's place
            DefaultMutableTreeNode setupNode = (DefaultMutableTreeNode) target.getParent();
            // Example: dropped on the third weld of a setup, the welds go in at index 2, ahead of
            // that weld.
            index = setupNode.getIndex(target);
            target = setupNode;
        }
        for (DefaultMutableTreeNode weldNode : weldNodes)
        {
            Weld weld = (Weld) WeldSetupsTree.getWrapper(weldNode).getNodeObject();
            if (weldSetupsTree.isMainWeldsNode(target))
            {
                // The drop index plays no part here.
                weldSetupsTree.removeNodeFor(weld);
            }
            else
            {
                WeldSetup weldSetup = weldSetupsTree.getWeldSetupFrom(target).get();
                // The index counts the setup's children before the move, so it is kept within them.
                int childIndex = index < 0 ? -1 : Math.min(index, target.getChildCount() - (target.isNodeChild(weldNode) ? 1 : 0));
                // Example: in a setup with four welds, one of which is being dragged, a drop at
                // index 4 gives min(4, 3) = 3.
                weldSetupsTree.addWeldToWeldSetup(weld, weldSetup, childIndex);
                if (index >= 0)
                {
                    // Each following weld goes one place after the one before, so the dragged
                    // welds keep their selection order; a drop onto a node keeps -1 for all of
                    // them.
                    index++;
                }
            }
        }
        return true;
    }
}
