/*
 * Feeds nodes to DefaultTreeBuilder between buildBegin and buildEnd, with children arriving before
 * their parents. It then walks the tree with a TreeOutput that records each node and its depth,
 * and collects the ancestors of a leaf. The value each callback returns is handed to that node's
 * children, which the test uses as an indent that grows by one dash per level.
 */
package com.renrilia.util.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class DefaultTreeBuilderTest {

	/**
	 * A minimal node whose data is its own id; its children are kept in insertion order.
	 */
	static class Node implements TreeNode<String> {
		final String id, parentId;
		final List<TreeNode<String>> children = new ArrayList<>();

		Node(String id, String parentId) {
			this.id = id;
			this.parentId = parentId;
		}

		public String getId() {
			return id;
		}

		public String getParentId() {
			return parentId;
		}

		public String getData() {
			return id;
		}

		public void addChild(TreeNode<String> node) {
			children.add(node);
		}

		public List<TreeNode<String>> getChildren() {
			return children;
		}
	}

	@Test
	public void buildsOutputsAndFindsParents() {
		DefaultTreeBuilder<String> builder = new DefaultTreeBuilder<>();
		builder.buildBegin();
		// children may come before their parents
		builder.addTreeNode(new Node("c", "b"));
		builder.addTreeNode(new Node("b", "a"));
		builder.addTreeNode(new Node("a", ""));
		builder.addTreeNode(new Node("d", "a"));
		builder.buildEnd();

		StringBuilder out = new StringBuilder();
		TreeOutput<String> output = new TreeOutput<String>() {
			public Object rootFound(TreeNode<String> root) {
				out.append(root.getId());
				return "";
			}

			public Object nodeFound(Object indent, TreeNode<String> node, int depth) {
				out.append(" ").append(indent).append(node.getId()).append(depth);
				return indent + "-";
			}
		};
		builder.output("a", output, 5);
		// The children of a come out as d then b, both at depth 0 with the empty indent returned
		// by rootFound. c is one level deeper and gets the dash returned for b.
		assertEquals("a d0 b0 -c1", out.toString());
		out.setLength(0);
		// A depth limit of 1 stops before c, which sits at depth 1.
		builder.output("a", output, 1);
		assertEquals("a d0 b0", out.toString());

		List<TreeNode<String>> parents = new ArrayList<>();
		builder.parents("c", parents, 5);
		// Ancestors are listed nearest first: b, then a.
		assertEquals("ba", parents.get(0).getId() + parents.get(1).getId());
		parents.clear();
		builder.parents("c", parents, 1);
		// The limit caps the ancestors collected at one.
		assertEquals(1, parents.size());
	}
}
