/* Stand-in for the game server's plugin API, which no registry serves: the game server is not rebuilt here. */
package net.risingworld.api;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.risingworld.api.objects.Player;

/**
 * One Player object per name for the whole run. The names of all who ever joined are kept in a
 * file, so getAllPlayers() knows them after a restart too.
 */
public class Server {

	private final World world;
	private final File known;
	private final Map<String, Player> players = new ConcurrentHashMap<String, Player>();
	private final Set<String> online = ConcurrentHashMap.newKeySet();

	public Server(World world, File known) throws IOException {
		this.world = world;
		this.known = known;
		if (known.exists())
			for (String name : Files.readAllLines(known.toPath()))
				players.put(name, new Player(name));
	}

	public World getWorld() {
		return world;
	}

	public Collection<Player> getAllPlayers() {
		return new ArrayList<Player>(players.values());
	}

	public boolean isPlayerConnected(String name) {
		return online.contains(name);
	}

	/** The online player of that name, or null. */
	public Player getPlayer(String name) {
		return isPlayerConnected(name) ? players.get(name) : null;
	}

	public void broadcastTextMessage(String text) {
		for (Player player : getAllPlayers())
			if (isPlayerConnected(player.getName()))
				player.sendTextMessage(text);
	}

	/** Host side: a player joins. */
	public Player connect(String name, boolean admin) throws IOException {
		Player player = players.get(name);
		if (player == null) {
			player = new Player(name);
			players.put(name, player);
			try (FileWriter w = new FileWriter(known, true)) {
				w.write(name + "\n");
			}
		}
		player.setAdmin(admin);
		online.add(name);
		return player;
	}

	/** Host side: a player leaves. */
	public void disconnect(String name) {
		online.remove(name);
	}
}
