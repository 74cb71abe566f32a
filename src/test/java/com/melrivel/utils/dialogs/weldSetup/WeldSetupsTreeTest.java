/*
 * Checks that dropping a weld on the setup it already sits in, at index -1, moves it to the end of
 * that setup's children. The setup is built with a and b, so after the drop its children must read
 * b then a.
 */
package com.melrivel.utils.dialogs.weldSetup;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.things.Assembly;
import com.melrivel.things.welds.PlugWeld;
import com.melrivel.things.welds.Weld;
import com.melrivel.things.welds.setups.WeldSetup;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

class WeldSetupsTreeTest {

    /**
     * Creates a plug weld with the given ID, adds it to the assembly and returns it.
     */
    private static Weld weld(Assembly assembly, String id) {
        PlugWeld weld = new PlugWeld();
        weld.setWeldID(id);
        assembly.addWeld(weld);
        return weld;
    }

    @Test
    void aWeldDroppedOnItsOwnSetupMovesToTheEnd() {
        Assembly assembly = new Assembly();
        Weld a = weld(assembly, "a");
        Weld b = weld(assembly, "b");
        WeldSetup setup = new WeldSetup(List.of(a, b));
        WeldSetupsTree setupsTree = new WeldSetupsTree();
        // The first add puts a into the tree under the setup; the second add is the drop under
        // test.
        setupsTree.addWeldToWeldSetup(a, setup, -1);

        // dropped on the setup node itself, which the drop handler passes on as index -1
        setupsTree.addWeldToWeldSetup(a, setup, -1);

        // The JTree is reached through the panel's first child, a scroll pane, so that its root
        // can be searched for the setup node.
        JTree tree = (JTree) ((JScrollPane) setupsTree.getComponent(0)).getViewport().getView();
        DefaultMutableTreeNode setupNode = setupsTree.findNodeFor(setup, (DefaultMutableTreeNode) tree.getModel().getRoot()).get();
        assertEquals(List.of(b, a), setupsTree.getAllChildWeldNodes(setupNode).stream()
                .map(node -> WeldSetupsTree.getWrapper(node).getNodeObject())
                .collect(Collectors.toList()));
    }
}
