package com.renrilia.util.tree;

import java.util.List;

/**
 * <p>
 * It is to build a tree and output the tree.
 * </p>
 *
 */
public interface TreeBuilder<O> {

    /**
     * Called on the start of the building.
     */
    void buildBegin();

    /**
     * Add a new node to the tree.
     */
    void addTreeNode(TreeNode<O> node);

    /**
     * Called on the end of the building.
     */
    void buildEnd();

    /**
     * Output the tree of the parent.
     *
     * @param parentId  The Id of the parent node to be found.
     * @param output The output to receive the node.
     * @param depth  The max level of the depth scanning.
     */
    void output(String parentId, TreeOutput<O> output, int depth);

    /**
     * Output the parents of the given node.
     *
     * @param nodeId The id of the given node.
     * @param output The output
     * @param depth  The max steps of the parents lookup.
     */
    void parents(String nodeId, List<TreeNode<O>> output, int depth);

}// End of TreeBuilder
