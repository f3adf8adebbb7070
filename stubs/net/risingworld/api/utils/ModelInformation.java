/* Stand-in for the game server's plugin API, which no registry serves: the game server is not rebuilt here. */
package net.risingworld.api.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ModelInformation {

	/** A missing file throws an IOException; the model itself is not read, as nothing draws it. */
	public ModelInformation(String path) throws IOException {
		if (!new File(path).isFile())
			throw new FileNotFoundException(path);
	}
}
