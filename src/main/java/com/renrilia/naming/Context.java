package com.renrilia.naming;

import java.util.List;

/**
 * A naming context: a source of named objects
 */
public interface Context<O> {

	/**
	 * @return the object of the id, or null if this context has none
	 */
	O lookup(String id);

	/**
	 * Add the objects of this context to result
	 * 
	 * @return result
	 */
	List<O> list(List<O> result);
}
