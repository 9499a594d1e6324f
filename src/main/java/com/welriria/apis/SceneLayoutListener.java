/*
 * Rebuilds the scene camera's projection on each layout change, from fixed scale values and the
 * sceneView's current width and height.
 */
package com.welriria.apis;

import android.view.View;

import com.google.ar.sceneform.math.Matrix;

public final class SceneLayoutListener implements View.OnLayoutChangeListener {
	public final OwnerFragment owner;

	public SceneLayoutListener(OwnerFragment owner) {
		this.owner = owner;
	}

	@Override // android.view.View.OnLayoutChangeListener
	public void onLayoutChange(View v, int newLeft, int newTop, int newRight, int newBottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// projection matrix scaled by the view's aspect ratio
		float[] pjData = {0.2f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f / (5.0f * owner.sceneView.getHeight() / owner.sceneView.getWidth()), 0.0f, 0.0f, 0.0f, 0.0f, -0.001f, 0.0f, 0.0f, 0.0f, -1.0f, 1.0f};
		Matrix projTransform = new Matrix();
		float[] projMatrix = projTransform.data = new float[16];
		projTransform.set(pjData);
		owner.sceneView.getScene().camera.projectionMatrix.set(projMatrix);
	}
}
