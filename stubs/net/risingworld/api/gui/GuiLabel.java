/* Stand-in for the game server's plugin API, which no registry serves: the game server is not rebuilt here. */
package net.risingworld.api.gui;

public class GuiLabel extends GuiElement {

	private volatile String text = "";
	private int fontColor;
	private int fontSize;

	/**
	 * The relative flag is ignored here; in the game a true flag reads x and y as fractions of the
	 * screen.
	 */
	public GuiLabel(float x, float y, boolean relative) {
		super(x, y, 0f, 0f);
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}

	public int getFontColor() {
		return fontColor;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getFontSize() {
		return fontSize;
	}
}
