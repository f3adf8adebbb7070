/* Stand-in for the game server's plugin API, which no registry serves: the game server is not rebuilt here. */
package net.risingworld.api.utils;

public class CollisionShape {

	private CollisionShape() {
	}

	/** A convex hull around the model; there is no physics engine here to use it. */
	public static CollisionShape createHullCollisionShape() {
		return new CollisionShape();
	}
}
