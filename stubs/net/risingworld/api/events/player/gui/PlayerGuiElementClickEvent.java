/* Stand-in for the game server's plugin API, which no registry serves: the game server is not rebuilt here. */
package net.risingworld.api.events.player.gui;

import net.risingworld.api.events.player.PlayerEvent;
import net.risingworld.api.gui.GuiElement;
import net.risingworld.api.objects.Player;

public class PlayerGuiElementClickEvent extends PlayerEvent {

	private final GuiElement element;

	public PlayerGuiElementClickEvent(Player player, GuiElement element) {
		super(player);
		this.element = element;
	}

	public GuiElement getGuiElement() {
		return element;
	}
}
