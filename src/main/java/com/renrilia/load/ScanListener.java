package com.renrilia.load;

/**
 * Receives the objects of a scan: begin, then found for each object, then end
 */
public interface ScanListener<O> {

	/**
	 * @return a cookie handed to found and end
	 */
	Object begin(String scannerId);

	void found(Object cookie, O data);

	void end(Object cookie, String scannerId);
}
