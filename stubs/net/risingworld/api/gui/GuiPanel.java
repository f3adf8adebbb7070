/* Stand-in for the game server's plugin API, which no registry serves: the game server is not rebuilt here. */
package net.risingworld.api.gui;

public class GuiPanel extends GuiElement {

	private int borderColor;
	private float borderThickness;

	/**
	 * The relative flags are ignored here; in the game a true flag reads the numbers as fractions
	 * of the screen.
	 */
	public GuiPanel(float x, float y, boolean relativePosition, float width, float height, boolean relativeSize) {
		super(x, y, width, height);
	}

	public void setSize(float width, float height, boolean relative) {
		this.width = width;
		this.height = height;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public int getBorderColor() {
		return borderColor;
	}

	public void setBorderThickness(float borderThickness, boolean relative) {
		this.borderThickness = borderThickness;
	}

	public float getBorderThickness() {
		return borderThickness;
	}
}
