/*
 * Interface for a node that exposes its underlying content as a plain Object.
 */
package com.renrilia.xscript.dom;

/**
 * 
 * XsElement
 *
 */
public interface XsElement {

	public Object getContent();
}
