/*
 * Turns a view about its X or Y axis in 3D. On each frame a Camera blends the start and end angles
 * and moves the view along the depth axis, then writes the result into the frame's matrix.
 */
package cn.oa.android.app.component.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {

	public static final int AXIS_Y = 0;
	public static final int AXIS_X = 1;

	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	private final boolean reverse;
	private final int direction;
	private Camera camera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX,
			float centerY, float depthZ, boolean reverse, int direction) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
		this.direction = direction;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The camera is created only here, and Android runs initialize before applyTransformation
		// reads it.
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = this.fromDegrees;
		// Linear blend: from 0 to 90 at interpolatedTime 0.5 gives 45 degrees.
		float degrees = fromDegrees
				+ (toDegrees - fromDegrees) * interpolatedTime;

		final float centerX = this.centerX;
		final float centerY = this.centerY;
		final Camera camera = this.camera;

		final Matrix matrix = t.getMatrix();

		camera.save();
		// With reverse the depth grows from 0 to depthZ; otherwise it shrinks from depthZ to 0.
		if (reverse) {
			camera.translate(0.0f, 0.0f, depthZ * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, depthZ * (1.0f - interpolatedTime));
		}
		if (AXIS_X == direction) {
			camera.rotateX(degrees);
		}
		if (AXIS_Y == direction) {
			camera.rotateY(degrees);
		}
		camera.getMatrix(matrix);
		camera.restore();

		// Moving the pivot to the origin before the turn and back after it makes the view rotate
		// around (centerX, centerY).
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

}
