package com.renrilia.load;

/**
 * A Loader whose objects can also be created, saved and deleted
 */
public interface Store<O extends Loadable> extends Loader<O> {

	/**
	 * Create a new object of an id, not saved yet
	 */
	O newObject(String id);

	/**
	 * Save the object of an id; an existing one is replaced only if overwrite
	 */
	void save(String id, O obj, boolean overwrite);

	void del(String id);
}
