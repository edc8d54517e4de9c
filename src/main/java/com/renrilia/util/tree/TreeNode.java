package com.renrilia.util.tree;

import java.util.List;

/**
 * <p>
 * It is a node in a tree.
 * </p>
 *
 */
public interface TreeNode<O> {

    String getId();

    /**
     * This is the lookup key into the builder's node map. A value that matches no added node
     * leaves this node without a parent.
     */
    String getParentId();

    O getData();

    /**
     * Add a child node.
     *
     * @param node The child node to be added.
     */
    void addChild(TreeNode<O> node);

    /**
     * Get all children.
     */
    List<TreeNode<O>> getChildren();

}// End of TreeNode
