/* Stand-in for the game server's plugin API, which no registry serves: the game server is not rebuilt here. */
package net.risingworld.api.worldelements;

public class World3DText extends WorldElement {

	private volatile String text;
	private boolean billboard;

	public World3DText(String text) {
		this.text = text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setBillboard(boolean billboard) {
		this.billboard = billboard;
	}

	public boolean isBillboard() {
		return billboard;
	}
}
