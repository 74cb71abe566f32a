/*
 * Depth-first walk that hands each verified node to visitOneNode, then its children from last to
 * first; an unverified node hides its whole subtree.
 */
package com.melrivel.library;

public abstract class AbstractFileTreeNodeVisitor {

	protected abstract void visitOneNode(FileTreeNode node);

	public void visitNodes(FileTreeNode topLevelNode) {
		if (topLevelNode.isVerified()) {
			visitOneNode(topLevelNode);
			if (!topLevelNode.isLeaf() && topLevelNode.getAllowsChildren()) {
				for (int i = topLevelNode.getChildCount(); --i >= 0;) {
					visitNodes((FileTreeNode) topLevelNode.getChildAt(i));
				}
			}
		}
	}

}
