/*
 * Tree node that keeps its children in an insertion-ordered list and takes its name from the id of
 * its Path.
 */
package com.renrilia.util.catalog;

import java.util.ArrayList;
import java.util.List;

public class CatalogNodeImpl implements CatalogNode {

    protected List<CatalogNode> children = new ArrayList<>();
    protected Path              path;

    public CatalogNodeImpl(String path) {
        this.path = new Path(path);
    }

    /**
     * Builds the path by appending the name to the parent path; the node is not added to the
     * parent's children, so the caller must still call add.
     */
    public CatalogNodeImpl(String name, Path parent) {
        path = parent.append(name);
    }

    public CatalogNodeImpl(String name, CatalogNode parent) {
        path = parent.getPath().append(name);
    }

    @Override
    public String getName() {
        return path.getId();
    }

    @Override
    public String getModule() {
        return "Node";
    }

    @Override
    public Path getPath() {
        return path;
    }

    @Override
    public CatalogNode[] getChildren() {
        // Returns a new array on each call, so changing it does not change the children list.
        return children.toArray(new CatalogNode[] {});
    }

    @Override
    public void add(CatalogNode child) {
        // Null children are silently ignored.
        if (null != child) {
            children.add(child);
        }
    }
}
