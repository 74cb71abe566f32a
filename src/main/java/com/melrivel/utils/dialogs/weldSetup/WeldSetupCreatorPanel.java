/*
 * Lays out a weld setups tree on the west and a 3D weld editor in the centre, both built from the
 * same assembly. Selection flows from the tree to the editor: picking welds in the tree fires
 * onWeldsSelected, which shows their callouts and selects them in the editor. Creation flows the
 * other way: the editor's event router tells the tree about newly sketched objects. The tree is
 * built before the editor.
 */
package com.melrivel.utils.dialogs.weldSetup;

import com.melrivel.things.Assembly;
import com.melrivel.things.solids.callout3D.Callout3DMediator;
import com.melrivel.things.welds.setups.WeldSetup;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.DesignerButton;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer3D.modular.Editor3DFactory;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.builders.WeldAWIEditorBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JPanel;

public class WeldSetupCreatorPanel extends JPanel implements WeldsSelectedListener
{

    private WeldSetupsTree setupsTree;
    private Editor3D editor;

    public WeldSetupCreatorPanel(Assembly assembly)
    {
        setLayout(new BorderLayout());

        Dimension windowDim = new Dimension((int) Constants.FullScreenSize.getWidth() - 200, (int) Constants.FullScreenSize.getHeight() - 200);
        setPreferredSize(windowDim);
        setSize(windowDim);

        intialTree(assembly);
        intialEditor(assembly);

        // Both fields must already be set, so this follows the two init calls. From here on, welds
        // sketched in the editor appear under the tree's Welds node.
        editor.getEventRouter().addNewSketchedObjectListener(setupsTree);
    }

    private void intialTree(Assembly assembly)
    {
        setupsTree = new WeldSetupsTree();
        setupsTree.populateFrom(assembly);
        add(setupsTree, BorderLayout.WEST);
        setupsTree.addWeldsSelectedListener(this);
    }

    private void intialEditor(Assembly assembly)
    {
        editor = Editor3DFactory.createEditor3D(new WeldAWIEditorBuilder());
        editor.setThing3DToRender(assembly);

        add(editor, BorderLayout.CENTER);
        editor.getGLDrawOptions().getDrawOptions().setVisibilityRestriction(
                new RestrictedVisibility("Welding", "Welding Setup Creator Dialog")
        );
        // The callout mediator gets the same restricted visibility as the draw options, so both
        // use one welding context for this dialog.
        editor.getCalloutMediator().setVisibility(new RestrictedVisibility("Welding", "Welding Setup Creator Dialog"));
    }

    public List<WeldSetup> showDialog()
    {
        setVisible(true);

        return setupsTree.getWeldSetups();
    }

    public WeldSetupsTree getSetupsTree()
    {
        return setupsTree;
    }

    public void setSetupsTree(WeldSetupsTree setupsTree)
    {
        remove(this.setupsTree);
        this.setupsTree = setupsTree;
        add(setupsTree, BorderLayout.WEST);
    }

    @Override
    public void onWeldsSelected(WeldsSelectedEvent evt)
    {
        // Does nothing when the editor has no thing to render. Otherwise it passes the root and
        // the selected welds to the callout mediator and replaces the editor selection with those
        // welds, so an empty weld list just clears the selection. It then repaints.
        editor.getThing3DToRender().ifPresent((root) ->
        {
            Callout3DMediator callout3DMediator = editor.getCalloutMediator();
            callout3DMediator.setCallout3DsVisibleByThings(root, evt.getWelds());

            editor.getSelectionManager().clearSelections();

            editor.getSelectionManager().addSelection3Ds(evt.getWelds());
            editor.repaintCanvas();
        });
    }

    public Editor3D getEditor()
    {
        return editor;
    }

    public DesignerButton getAcceptButton()
    {
        return setupsTree.getAcceptButton();
    }

}
