/* Stand-in for the game server's plugin API, which no registry serves: the game server is not rebuilt here. */
package net.risingworld.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.risingworld.api.utils.Utils.ChunkUtils;
import net.risingworld.api.utils.Vector3i;

/** Terrain is solid (id 1) below y = 0 and air (0) above; single blocks are set by id. */
public class World {

	private final String name;
	private final Map<String, Integer> blocks = new ConcurrentHashMap<String, Integer>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getBlockID(Vector3i chunk, Vector3i block) {
		Integer id = blocks.get(key(chunk, block));
		return id == null ? 0 : id;
	}

	public int getTerrainID(Vector3i chunk, Vector3i block) {
		return chunk.y * ChunkUtils.CHUNK_SIZE_Y + block.y < 0 ? 1 : 0;
	}

	/** Host side: sets one block; id 0 removes it. */
	public void setBlockID(Vector3i chunk, Vector3i block, int id) {
		if (id == 0)
			blocks.remove(key(chunk, block));
		else
			blocks.put(key(chunk, block), id);
	}

	private static String key(Vector3i chunk, Vector3i block) {
		return (chunk.x * ChunkUtils.CHUNK_SIZE_X + block.x) + "," + (chunk.y * ChunkUtils.CHUNK_SIZE_Y + block.y) + "," + (chunk.z * ChunkUtils.CHUNK_SIZE_Z + block.z);
	}
}
