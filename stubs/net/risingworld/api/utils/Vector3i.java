/* Stand-in for the game server's plugin API, which no registry serves: the game server is not rebuilt here. */
package net.risingworld.api.utils;

public class Vector3i {

	public int x;
	public int y;
	public int z;
}
