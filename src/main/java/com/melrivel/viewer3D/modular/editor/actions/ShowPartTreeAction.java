/*
 * Opens the part tree, a hierarchical list of the design's faces and objects, by obtaining an
 * IThingTree from Guicer and calling showTree; it needs no editor.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.guice.Guicer;
import com.melrivel.things.tree.IThingTree;
import com.melrivel.viewer.designeractions.DesignerAction;

import java.awt.event.ActionEvent;

public class ShowPartTreeAction extends DesignerAction {

    public ShowPartTreeAction()
    {
    	super();
    	putValue(DesignerAction.SHORT_DESCRIPTION, "View a hierarchical list of all the faces and objects in your design");
    	putValue(DesignerAction.NAME, "Show Part Tree");
    }
    
    public void actionPerformed(ActionEvent e)
    {
       Guicer.make(IThingTree.class).showTree();
    }
}
