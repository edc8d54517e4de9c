/*
 * Builds a three-level catalog tree by hand and checks that getChildByPath walks it from the root
 * or from a given node, for absolute, relative and trailing-slash paths.
 */
package com.renrilia.util.catalog;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class CatalogTest {

	@Test
	public void findsNodesByPath() {
		CatalogNode root = new CatalogNodeImpl("/");
		CatalogNode a = new CatalogNodeImpl("a", root);
		CatalogNode b = new CatalogNodeImpl("b", a);
		// c is built from a's path rather than from a itself, and it must still resolve as /a/c.
		CatalogNode c = new CatalogNodeImpl("c", a.getPath());
		root.add(a);
		a.add(b);
		a.add(c);
		assertEquals("/a", a.getPath().getPath());
		assertEquals("/a/b", b.getPath().getPath());
		assertEquals("b", b.getName());

		Catalog catalog = new Catalog.Abstract() {
			public CatalogNode getRoot() {
				return root;
			}
		};
		// A null start node makes the walk begin at the root.
		assertSame(root, catalog.getChildByPath(null, new Path("/")));
		assertSame(c, catalog.getChildByPath(null, new Path("/a/c")));
		assertSame(b, catalog.getChildByPath(root, new Path("a/b/")));
		assertSame(b, catalog.getChildByPath(a, new Path("b")));
		assertNull(catalog.getChildByPath(null, new Path("/a/x")));
		// b sits under a, not under the root, so /b finds nothing.
		assertNull(catalog.getChildByPath(null, new Path("/b")));
		assertEquals(2, catalog.getChildren(a).length);
	}
}
