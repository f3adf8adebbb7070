/* Stand-in for the game server's plugin API, which no registry serves: the game server is not rebuilt here. */
package net.risingworld.api.utils;

public class Utils {

	public static class MathUtils {

		public static float degreeToRadian(float degree) {
			return degree * (float) Math.PI / 180f;
		}
	}

	/** Blocks are 1 unit; a chunk is 32 x 64 x 32 blocks. */
	public static class ChunkUtils {

		public static final int CHUNK_SIZE_X = 32;
		public static final int CHUNK_SIZE_Y = 64;
		public static final int CHUNK_SIZE_Z = 32;

		/** Splits a world position into the chunk and the block in it, written into the two vectors. */
		public static void getChunkAndBlockPosition(Vector3f position, Vector3i chunk, Vector3i block) {
			int bx = (int) Math.floor(position.x);
			int by = (int) Math.floor(position.y);
			int bz = (int) Math.floor(position.z);
			chunk.x = Math.floorDiv(bx, CHUNK_SIZE_X);
			chunk.y = Math.floorDiv(by, CHUNK_SIZE_Y);
			chunk.z = Math.floorDiv(bz, CHUNK_SIZE_Z);
			block.x = Math.floorMod(bx, CHUNK_SIZE_X);
			block.y = Math.floorMod(by, CHUNK_SIZE_Y);
			block.z = Math.floorMod(bz, CHUNK_SIZE_Z);
		}
	}
}
