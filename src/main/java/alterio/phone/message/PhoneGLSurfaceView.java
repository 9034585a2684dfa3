/*
 * A GL surface whose renderer only clears every frame to one fixed dark blue.
 */
package alterio.phone.message;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shown before the game starts: clears to the game's plain background colour.
 */
public class PhoneGLSurfaceView extends GLSurfaceView {

	public PhoneGLSurfaceView(Context context) {
		super(context);
		setRenderer(new Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				// Set once per surface creation; opaque dark blue, which each glClear in
				// onDrawFrame reuses.
				gl.glClearColor(0.08f, 0.08f, 0.24f, 1f);
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				// Makes the viewport cover the whole surface after each size change.
				gl.glViewport(0, 0, width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			}
		});
	}
}
