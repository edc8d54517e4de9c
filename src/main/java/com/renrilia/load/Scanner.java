package com.renrilia.load;

/**
 * Hands every object of its source to a ScanListener
 */
public interface Scanner<O> {

	void scan(ScanListener<O> listener);
}
