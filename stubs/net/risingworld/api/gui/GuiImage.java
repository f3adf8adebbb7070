/* Stand-in for the game server's plugin API, which no registry serves: the game server is not rebuilt here. */
package net.risingworld.api.gui;

import net.risingworld.api.utils.ImageInformation;

public class GuiImage extends GuiElement {

	private final ImageInformation image;

	/**
	 * The relative flags are ignored here; in the game a true flag reads the numbers as fractions
	 * of the screen.
	 */
	public GuiImage(ImageInformation image, float x, float y, boolean relativePosition, float width, float height, boolean relativeSize) {
		super(x, y, width, height);
		this.image = image;
	}

	/** Sets the width; the height follows it in the image's own proportions. */
	public void setWidthProportional(float width, boolean relative) {
		this.width = width;
		this.height = width * image.getHeight() / image.getWidth();
	}
}
