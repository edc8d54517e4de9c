package com.renrilia.util.tree;

/**
 * <p>
 * It is to output a tree.
 * </p>
 *
 */
public interface TreeOutput<O> {

    /**
     * Called on the root of the tree found.
     *
     * @param root The root node to be found.
     */
    Object rootFound(TreeNode<O> root);

    /**
     * Called on node of the tree found.
     *
     * @param cookies The cookies returned by the rootFound or the parent node.
     * @param node    The node to be found.
     * @param depth   The current depth of the node.
     * @return Returns the cookies for output the children.
     */
    Object nodeFound(Object cookies, TreeNode<O> node, int depth);

}// End of TreeOutput
