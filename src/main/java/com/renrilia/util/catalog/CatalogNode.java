/*
 * A named tree node with a module label, a Path and a list of children that can be extended.
 */
package com.renrilia.util.catalog;

public interface CatalogNode {

    public String getName();

    public String getModule();

    public Path getPath();

    public CatalogNode[] getChildren();

    public void add(CatalogNode child);
}
