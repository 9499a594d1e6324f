package com.welriria.apis;

/**
 * Holds a scene's transformation system, which is fixed at construction.
 */
public final class TransformationSystemHolder {
	public final l9.l_2 transformationSystem;

	public TransformationSystemHolder(l9.l_2 transformationSystem) {
		this.transformationSystem = transformationSystem;
	}
}
