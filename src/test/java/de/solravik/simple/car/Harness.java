package de.solravik.simple.car;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.risingworld.api.gui.GuiElement;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.objects.Player;
import standin.ConsoleServer;

/** The plugin in the console stand-in server, on a copy of plugin/ with Config lines added. */
class Harness {

	final File pluginFolder;
	final File worldFolder;
	ConsoleServer console;
	SimpleCar plugin;

	Harness(Path tmp, String... config) throws Exception {
		pluginFolder = tmp.resolve("plugin").toFile();
		worldFolder = tmp.resolve("world").toFile();
		// Files.walk gives a folder before its contents, so Files.copy creates each folder before
		// the files inside it. Paths holding bkup are skipped, so no saved cars are restored from
		// the source folder.
		try (Stream<Path> files = Files.walk(Path.of("plugin"))) {
			for (Path from : files.collect(Collectors.toList()))
				if (!from.toString().contains("bkup"))
					Files.copy(from, tmp.resolve(from), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		// The lines are appended, and a later line for a key overrides an earlier one, so they win
		// over the shipped values.
		Files.write(tmp.resolve("plugin/Config.txt"), List.of(config), StandardOpenOption.APPEND);
		start();
	}

	/** Loads and enables the plugin, as the server does at start. */
	void start() throws Exception {
		// A new server on the same folders each time, so calling start() after onDisable acts as a
		// restart.
		console = new ConsoleServer(pluginFolder, worldFolder);
		plugin = (SimpleCar) console.plugin;
	}

	void run(String... lines) {
		for (String line : lines)
			console.handle(line);
	}

	Player player(String name) {
		return console.server.getPlayer(name);
	}

	Car car(int id) {
		return plugin.cars.get(id);
	}

	List<String> texts(String name) {
		// Only label texts, in element order. The tests read the HUD values by index.
		return player(name).getGuiElements().stream().filter(e -> e instanceof GuiLabel).map(e -> ((GuiLabel) e).getText()).collect(Collectors.toList());
	}

	String lastMessage(String name) {
		List<String> messages = player(name).getMessages();
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** Clicks the last GUI element NAME has whose label reads text. */
	void click(String name, String text) {
		List<GuiElement> elements = player(name).getGuiElements();
		// Searches from the end, so the newest matching element, the one on top, is clicked. Click
		// numbers start at 1.
		for (int i = elements.size() - 1; i >= 0; i--) {
			if (elements.get(i) instanceof GuiLabel && ((GuiLabel) elements.get(i)).getText().equals(text)) {
				run(name + " click " + (i + 1));
				return;
			}
		}
		fail(name + " has no \"" + text + "\" in " + texts(name));
	}

	/** NAME opens the menu of the car that is its world element N and clicks text in it. */
	void menu(String name, int element, String text) {
		run(name + " interact " + element);
		click(name, text);
	}

	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls up to 500 times at 20 ms, about 10 s, before failing.
		for (int i = 0; i < 500; i++) {
			if (condition.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		fail("never: " + what);
	}

	static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()));
		} catch (IOException ex) {
			throw new java.io.UncheckedIOException(ex);
		}
	}
}
