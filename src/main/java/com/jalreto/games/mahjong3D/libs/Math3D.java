package com.jalreto.games.mahjong3D.libs;

import android.opengl.GLU;
import android.opengl.Matrix;

/**
 * The GL10 matrix calls for picking, done on float[16] matrices by android.opengl.
 */
public final class Math3D {

	public static void glLoadIdentity(float[] m) {
		Matrix.setIdentityM(m, 0);
	}

	public static void glTranslatef(float[] m, float x, float y, float z) {
		Matrix.translateM(m, 0, x, y, z);
	}

	public static void glFrustumf(float[] m, float left, float right, float bottom, float top, float near, float far) {
		Matrix.frustumM(m, 0, left, right, bottom, top, near, far);
	}

	/**
	 * Writes the object x, y and z at objOffset; GLU leaves them undivided by w.
	 */
	public static void gluUnProject(float winX, float winY, float winZ, float[] model, int modelOffset,
			float[] project, int projectOffset, int[] view, int viewOffset, float[] obj, int objOffset) {
		float[] v = new float[4];
		GLU.gluUnProject(winX, winY, winZ, model, modelOffset, project, projectOffset, view, viewOffset, v, 0);
		for (int i = 0; i < 3; i++) {
			obj[objOffset + i] = v[i] / v[3];
		}
	}

	/**
	 * True when the segment l1-l2 crosses the box bmin-bmax; hit gets the first point inside it.
	 */
	public static boolean CheckLineBox(float[] bmin, float[] bmax, float[] l1, float[] l2, float[] hit) {
		float tmin = 0f;
		float tmax = 1f;
		for (int i = 0; i < 3; i++) {
			float d = l2[i] - l1[i];
			if (d == 0f) {
				if (l1[i] < bmin[i] || l1[i] > bmax[i]) {
					return false;
				}
			} else {
				float t1 = (bmin[i] - l1[i]) / d;
				float t2 = (bmax[i] - l1[i]) / d;
				tmin = Math.max(tmin, Math.min(t1, t2));
				tmax = Math.min(tmax, Math.max(t1, t2));
				if (tmin > tmax) {
					return false;
				}
			}
		}
		for (int i = 0; i < 3; i++) {
			hit[i] = l1[i] + (l2[i] - l1[i]) * tmin;
		}
		return true;
	}
}
