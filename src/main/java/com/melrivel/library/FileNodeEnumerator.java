package com.melrivel.library;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Enumeration over a set of file tree nodes.
 */
public class FileNodeEnumerator implements Enumeration<FileTreeNode>
{
    // PRIVATE MEMBERS
    private final List<FileTreeNode> items = new ArrayList<FileTreeNode>();

    private transient int index;

    @SuppressWarnings("unused")
    private boolean noAdminShown;


	// FUNCTIONS
	public FileNodeEnumerator(List<FileTreeNode> items) {
		this(items, new ArrayList<FileTreeNode>());
	}

    /**
     * Categories are kept only if they are template menus or shown in the cutout menu. Other nodes
     * are always kept. Both lists are filtered the same way, then merged and sorted together.
     */
    public FileNodeEnumerator(List<FileTreeNode> items, List<FileTreeNode> otherItems)
    {
        // add the set of file tree items to the list.
        for (FileTreeNode node : items)
        {
            if (node instanceof FileTreeCategory)
            {
                FileTreeCategory cat = (FileTreeCategory) node;
                if ((cat.isTemplateMenu()) || (cat.getDisplayOptions().displayThisTypeInCutoutMenu()))
                {
                    this.items.add(node);
                }
            }
            else
            {
                this.items.add(node);
            }
        }

        // add the set of other items in the same way.
        for (FileTreeNode node : otherItems)
        {
            if (node instanceof FileTreeCategory)
            {
                FileTreeCategory cat = (FileTreeCategory) node;
                if ((cat.isTemplateMenu()) || (cat.getDisplayOptions().displayThisTypeInCutoutMenu()))
                {
                    this.items.add(node);
                }
            }
            else
            {
                this.items.add(node);
            }
        }

        // sort the items and initialize the members.
        Collections.sort(this.items, new FileTreeNodeSorter());
        index = 0;
    }

    @Override
    public boolean hasMoreElements()
    {
        return (index < items.size());
    }

    @Override
    public FileTreeNode nextElement()
    {
        // Calling this after the last element throws IndexOutOfBoundsException, so check
        // hasMoreElements first.
        return items.get(index++);
    }
}
