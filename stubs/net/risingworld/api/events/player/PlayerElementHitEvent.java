/* Stand-in for the game server's plugin API, which no registry serves: the game server is not rebuilt here. */
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Player;
import net.risingworld.api.worldelements.WorldElement;

public class PlayerElementHitEvent extends PlayerEvent {

	private final WorldElement element;
	private final float damage;

	public PlayerElementHitEvent(Player player, WorldElement element, float damage) {
		super(player);
		this.element = element;
		this.damage = damage;
	}

	public WorldElement getWorldElement() {
		return element;
	}

	public float getDamage() {
		return damage;
	}
}
