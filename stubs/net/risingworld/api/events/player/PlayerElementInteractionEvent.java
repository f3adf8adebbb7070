/* Stand-in for the game server's plugin API, which no registry serves: the game server is not rebuilt here. */
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Player;
import net.risingworld.api.worldelements.WorldElement;

public class PlayerElementInteractionEvent extends PlayerEvent {

	private final WorldElement element;

	public PlayerElementInteractionEvent(Player player, WorldElement element) {
		super(player);
		this.element = element;
	}

	public WorldElement getWorldElement() {
		return element;
	}
}
