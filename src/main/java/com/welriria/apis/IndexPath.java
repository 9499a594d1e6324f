/*
 * A mutable section-and-row pair locating a list item; the copy constructor duplicates both
 * values, and the empty constructor leaves both at zero.
 */
package com.welriria.apis;

import java.io.Serializable;

public final class IndexPath implements Serializable {
	public int row, section;
	public IndexPath(IndexPath source) {
		section = source.section;
		row = source.row;
	}
	public IndexPath(int sectionNum, int rowNum) {
		section = sectionNum;
		row = rowNum;
	}
	public IndexPath() {
		
	}
}
