/* Stand-in for the game server's plugin API, which no registry serves: the game server is not rebuilt here. */
package net.risingworld.api.worldelements;

import net.risingworld.api.utils.Vector3f;

/** Keeps what is set on it and gives it back; there is no client to draw it. */
public abstract class WorldElement {

	private volatile Vector3f position = new Vector3f();

	public void setPosition(float x, float y, float z) {
		this.position = new Vector3f(x, y, z);
	}

	public Vector3f getPosition() {
		return new Vector3f(position);
	}
}
