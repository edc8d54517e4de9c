package com.renrilia.util.tree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * The default tree builder.
 * </p>
 *
 */
public class DefaultTreeBuilder<O> implements TreeBuilder<O> {

    /**
     * The all tree nodes.
     */
    protected Map<String, TreeNode<O>> nodes = new LinkedHashMap<>();

    /**
     * Nodes that has not parent found.
     */
    protected List<TreeNode<O>> noParentNodes = new ArrayList<>();

    /**
     * Called on the start of the building.
     */
    @Override
    public void buildBegin() {
        // Clearing both collections lets one builder be reused for another build.
        this.nodes.clear();
        this.noParentNodes.clear();
    }// End of buildBegin.

    /**
     * Add a new node to the tree.
     */
    @Override
    public void addTreeNode(TreeNode<O> node) {
        // Put the node first as we should make sure the node can find
        // itself from the node map on the process to build the tree.
        this.nodes.put(node.getId(), node);
        // The node is stored before its parent lookup, so a node whose parent id equals its own id
        // becomes its own child. A parent added later is not found yet, so the node is parked for
        // buildEnd. A duplicate id replaces the earlier map entry, but the earlier node stays
        // attached to its parent.
        TreeNode<O> parent = this.nodes.get(node.getParentId());
        if (parent != null) {
            parent.addChild(node);
        } else {
            this.noParentNodes.add(node);
        }
    }// End of addTreeNode.

    /**
     * Called on the end of the building.
     */
    @Override
    public void buildEnd() {
        // Give the nodes without parent another try.
        for (TreeNode<O> node : this.noParentNodes) {
            // Nodes whose parent never arrived stay detached. They are reachable only by id, never
            // through a parent's output.
            TreeNode<O> parent = this.nodes.get(node.getParentId());
            if (parent != null) {
                parent.addChild(node);
            }// End if
        }// End for

        noParentNodes.clear();
    }// End of buildEnd.

    @Override
    public void output(String parentId, TreeOutput<O> output, int depth) {

        if (output == null) {
            return;
        }

        // A null output or an unknown id yields no callbacks at all.
        TreeNode<O> parent = this.nodes.get(parentId);
        if (parent == null) {
            return;
        }

        Object cookies = output.rootFound(parent);
        // Children start at level 0. With depth 0 only rootFound is called; with depth 2 children
        // and grandchildren are emitted.
        output(cookies, parent, output, 0, depth);
    }// End of output.

    /**
     * Output the children of the given parent.
     *
     * @param cookies The cookies for the children.
     * @param parent  The parent node.
     * @param output  The output
     * @param current The current level of the depth scanning.
     * @param depth   The max level of the depth scanning.
     */
    protected void output(Object cookies, TreeNode<O> parent, TreeOutput<O> output, int current, int depth) {

        // The depth bound also stops endless recursion when nodes form a cycle.
        if (current >= depth) {
            return;
        }

        List<TreeNode<O>> children = parent.getChildren();
        for (TreeNode<O> node : children) {
            // The cookies a node returns go to its own children, while siblings all receive their
            // parent's cookies.
            Object childCookies = output.nodeFound(cookies, node, current);
            output(childCookies, node, output, current + 1, depth);
        }
    }// End of output.

    @Override
    public void parents(String nodeId, List<TreeNode<O>> output, int depth) {

        TreeNode<O> found = this.nodes.get(nodeId);
        if (found == null) {
            return;
        }

        parents(found, output, 0, depth);
    }// End of parents.

    protected void parents(TreeNode<O> node, List<TreeNode<O>> output, int current, int depth) {
        if (current >= depth) {
            return;
        }

        String parentId = node.getParentId();
        // This walks upward, nearest parent first. With depth 3 at most three ancestors are added,
        // and the walk stops at the first parent id that matches no node.
        TreeNode<O> parent = this.nodes.get(parentId);
        if (parent != null) {
            output.add(parent);
            parents(parent, output, current + 1, depth);
        }
    }// End of parents.

}// End of DefaultTreeBuilder
