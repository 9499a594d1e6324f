package com.welriria.apis;

/**
 * Holds one reference, which is fixed at construction.
 */
public final class ReferenceHolder {
	public final l9.l_2 holder;

	public ReferenceHolder(l9.l_2 aHolder) {
		this.holder = aHolder;
	}
}
