/*
 * Stand-in for the game server, which is not rebuilt here: it loads the plugin named in
 * plugin.yml, points its folder at plugin/ (or the first argument), calls onEnable, and turns
 * each typed line into what the game server would do, printing what players get.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.risingworld.api.Plugin;
import net.risingworld.api.Server;
import net.risingworld.api.World;
import net.risingworld.api.events.player.PlayerCommandEvent;
import net.risingworld.api.events.player.PlayerConnectEvent;
import net.risingworld.api.events.player.PlayerElementHitEvent;
import net.risingworld.api.events.player.PlayerElementInteractionEvent;
import net.risingworld.api.events.player.PlayerKeyEvent;
import net.risingworld.api.events.player.gui.PlayerGuiElementClickEvent;
import net.risingworld.api.gui.GuiElement;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.Utils;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.api.utils.Vector3i;
import net.risingworld.api.worldelements.World3DText;
import net.risingworld.api.worldelements.WorldElement;

/**
 * Events reach the plugin only from typed lines, handled one at a time on the console thread,
 * whereas the game server raises them from real clients. A click is sent only for an element
 * marked clickable, and key events only while that player listens for key input.
 */
public class ConsoleServer {

	static final String HELP = "lines: connect NAME [admin] | disconnect NAME | NAME /car ... | NAME press|release CODE"
			+ " | NAME show | NAME click N | NAME look | NAME interact N | NAME hit N DAMAGE | NAME pos X Y Z"
			+ " | block X Y Z ID | wait MS | stop";

	public final Server server;
	public final Plugin plugin;

	/** Loads the plugin with its folder and a world whose name is the world folder's. */
	public ConsoleServer(File pluginFolder, File worldFolder) throws Exception {
		worldFolder.mkdirs();
		server = new Server(new World(worldFolder.getName()), new File(worldFolder, "players.txt"));
		String main = null;
		try (BufferedReader yml = new BufferedReader(new InputStreamReader(ConsoleServer.class.getResourceAsStream("/plugin.yml"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = yml.readLine()) != null)
				if (line.startsWith("main:"))
					main = line.substring(5).trim();
		}
		plugin = (Plugin) Class.forName(main).getDeclaredConstructor().newInstance();
		plugin.load(pluginFolder.getPath(), server);
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		ConsoleServer console = new ConsoleServer(new File(args.length > 0 ? args[0] : "plugin"), new File(args.length > 1 ? args[1] : "world"));
		System.out.println("Plugin enabled. " + HELP);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop"))
			console.handle(line);
		console.plugin.onDisable();
		System.out.println("Plugin disabled.");
		System.exit(0);
	}

	/** Does what one typed line asks; "stop" is the caller's. */
	public void handle(String line) {
		String[] w = line.trim().split("\\s+");
		try {
			switch (w[0]) {
				case "":
					return;
				case "connect":
					Player joined = server.connect(w[1], w.length > 2 && w[2].equals("admin"));
					System.out.println(w[1] + " joined");
					plugin.triggerEvent(new PlayerConnectEvent(joined));
					return;
				case "disconnect":
					server.disconnect(w[1]);
					return;
				case "block":
					Vector3i chunk = new Vector3i();
					Vector3i block = new Vector3i();
					Utils.ChunkUtils.getChunkAndBlockPosition(vector(w, 1), chunk, block);
					server.getWorld().setBlockID(chunk, block, Integer.parseInt(w[4]));
					return;
				case "wait":
					Thread.sleep(Long.parseLong(w[1]));
					return;
			}
			Player p = server.getPlayer(w[0]);
			if (p == null || w.length < 2) {
				System.out.println(p == null ? w[0] + " is not online" : HELP);
			} else if (w[1].startsWith("/")) {
				plugin.triggerEvent(new PlayerCommandEvent(p, line.trim().substring(w[0].length()).trim()));
			} else if (w[1].equals("press") || w[1].equals("release")) {
				if (p.isListeningForKeyInput())
					plugin.triggerEvent(new PlayerKeyEvent(p, Integer.parseInt(w[2]), w[1].equals("press")));
			} else if (w[1].equals("show")) {
				List<GuiElement> elements = p.getGuiElements();
				for (int i = 0; i < elements.size(); i++)
					System.out.println((i + 1) + ") " + describe(elements.get(i)));
			} else if (w[1].equals("click")) {
				// N counts from 1, matching the numbered list that show or look prints; an N out
				// of range throws, and handle reports that line as one it cannot do.
				GuiElement element = p.getGuiElements().get(Integer.parseInt(w[2]) - 1);
				if (element.isClickable())
					plugin.triggerEvent(new PlayerGuiElementClickEvent(p, element));
				else
					System.out.println("not clickable");
			} else if (w[1].equals("look")) {
				List<WorldElement> elements = p.getWorldElements();
				for (int i = 0; i < elements.size(); i++)
					System.out.println((i + 1) + ") " + describe(elements.get(i)));
			} else if (w[1].equals("interact")) {
				plugin.triggerEvent(new PlayerElementInteractionEvent(p, p.getWorldElements().get(Integer.parseInt(w[2]) - 1)));
			} else if (w[1].equals("hit")) {
				plugin.triggerEvent(new PlayerElementHitEvent(p, p.getWorldElements().get(Integer.parseInt(w[2]) - 1), Float.parseFloat(w[3])));
			} else if (w[1].equals("pos")) {
				p.setPosition(vector(w, 2));
			} else {
				System.out.println(HELP);
			}
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		} catch (Exception ex) {
			System.out.println("cannot do \"" + line.trim() + "\": " + ex);
		}
	}

	private static Vector3f vector(String[] w, int from) {
		return new Vector3f(Float.parseFloat(w[from]), Float.parseFloat(w[from + 1]), Float.parseFloat(w[from + 2]));
	}

	private static String describe(Object element) {
		String kind = element.getClass().getSimpleName();
		if (element instanceof GuiLabel)
			kind += " \"" + ((GuiLabel) element).getText() + "\"";
		if (element instanceof GuiElement && ((GuiElement) element).isClickable())
			kind += " (clickable)";
		if (element instanceof World3DText)
			kind += " \"" + ((World3DText) element).getText() + "\"";
		if (element instanceof WorldElement)
			kind += " at " + ((WorldElement) element).getPosition();
		return kind;
	}
}
