/*
 * Orders library tree nodes by ascending loading priority, so lower values come first.
 */
package com.melrivel.library;

import java.util.Comparator;

public class FileTreeNodeSorter implements Comparator<FileTreeNode> {

    @Override
    public int compare(FileTreeNode o1, FileTreeNode o2) {
        return o1.getLoadingPriority() - o2.getLoadingPriority();
    }

}
