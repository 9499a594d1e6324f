/*
 * Carries one Sceneform transformation system as a single object that can be handed to other code.
 */
package com.welriria.apis;

import com.google.ar.sceneform.ux.TransformationSystem;

/**
 * Holds a scene's transformation system, which is fixed at construction.
 */
public final class TransformationSystemHolder {
	public final TransformationSystem transformationSystem;

	public TransformationSystemHolder(TransformationSystem transformationSystem) {
		this.transformationSystem = transformationSystem;
	}
}
