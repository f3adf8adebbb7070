/* Stand-in for the game server's plugin API, which no registry serves: the game server is not rebuilt here. */
package net.risingworld.api.utils;

/** Angles are in radians: pitch, yaw and roll. The math is handed on to jMonkeyEngine's Quaternion. */
public class Quaternion {

	private final com.jme3.math.Quaternion q = new com.jme3.math.Quaternion();

	public Quaternion fromAngles(float x, float y, float z) {
		q.fromAngles(x, y, z);
		return this;
	}

	public Quaternion fromAngles(float[] angles) {
		q.fromAngles(angles);
		return this;
	}

	public float[] toAngles() {
		return q.toAngles(null);
	}
}
