/*
 * Tree renderer that turns each Thing node into a text label and lets the wrapped renderer draw
 * it. Every node value must be a Thing for the casts to succeed.
 */
package com.melrivel.things.tree;

import com.melrivel.things.Thing;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

class ThingCellRenderer implements TreeCellRenderer
{

    TreeCellRenderer renderer;
    
    public ThingCellRenderer(TreeCellRenderer renderer)
    {
        this.renderer = renderer;
    }
    
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) 
    {
        String newValue = ((Thing)value).getDescriptiveLabel();
        String name = ((Thing)value).getDisplayName();
        // A name "Pump" with label "Part" gives "Pump (Part)"; a null name, or one starting with
        // "un-named", gives "(Part)".
        if(name != null && !name.startsWith("un-named"))
            newValue = name + " (" + newValue + ")";
        else
            newValue = "(" + newValue + ")";
            
        return renderer.getTreeCellRendererComponent(tree, newValue, selected, expanded, leaf, row, hasFocus);
    }
    
}
