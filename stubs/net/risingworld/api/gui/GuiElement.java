/* Stand-in for the game server's plugin API, which no registry serves: the game server is not rebuilt here. */
package net.risingworld.api.gui;

/** Keeps what is set on it and gives it back; there is no client to draw it. */
public abstract class GuiElement {

	private final float x;
	private final float y;
	private PivotPosition pivot = PivotPosition.BottomLeft;
	private boolean clickable;
	private boolean visible = true;
	private int color;
	protected float width;
	protected float height;

	protected GuiElement(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public float getPositionX() {
		return x;
	}

	public float getPositionY() {
		return y;
	}

	public void setPivot(PivotPosition pivot) {
		this.pivot = pivot;
	}

	public PivotPosition getPivot() {
		return pivot;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
