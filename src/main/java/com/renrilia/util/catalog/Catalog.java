/*
 * Tree catalog that exposes a root node, the children of a node, and lookup of a node by path.
 * Abstract supplies the lookup: it starts from the given parent, or from the root when the parent
 * is null, and follows one '/'-separated segment at a time by matching child names. Subclasses
 * only need to supply getRoot.
 */
package com.renrilia.util.catalog;

public interface Catalog {

    public CatalogNode getRoot();

    public CatalogNode[] getChildren(CatalogNode parent);

    public CatalogNode getChildByPath(CatalogNode parent, Path path);

    static abstract class Abstract implements Catalog {

        @Override
        public CatalogNode[] getChildren(CatalogNode parent) {
            // A null parent gives an empty array rather than null.
            return null == parent ? new CatalogNode[] {} : parent.getChildren();
        }

        @Override
        public CatalogNode getChildByPath(CatalogNode parent, Path path) {

            if (null == parent) {
                if (null == (parent = getRoot())) {
                    return null;
                }
            }
            // path must not be null; a root path returns the starting node itself.
            if (path.isRoot()) {
                return parent;
            }
            return findCatalogByPath(parent, path.getPath());
        }

        public static CatalogNode findCatalogByPath(CatalogNode parent, String path) {
            int start = 0;
            // Leading slashes are skipped, so "/a/b" gives current "a" and left "b", and "a//b"
            // gives left "/b", whose slash the next call strips.
            while (start < path.length() && path.charAt(start) == '/') {
                start++;
            }
            int end = start;
            while (end < path.length() && path.charAt(end) != '/') {
                end++;
            }
            String current = path.substring(start, end);
            // When the segment runs to the end, or only a single trailing slash follows it as in
            // "a/", left is empty and the matched node is returned.
            String left    = end >= path.length()? "":path.substring(end+1);

            return findCatalogByPath(parent, current, left);
        }

        protected static CatalogNode findCatalogByPath(CatalogNode parent, String current, String left) {
            CatalogNode[] children = parent.getChildren();
            for(CatalogNode node : children) {
                // The first child with an equal name wins, so later duplicates are never reached;
                // no match gives null.
                if(node.getName().equals(current)) {
                    if(left.isEmpty()) {
                        return node;
                    }
                    return findCatalogByPath(node, left);
                }
            }
            return null;
        }
    }
}
