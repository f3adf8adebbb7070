package de.solravik.simple.car;

import static de.solravik.simple.car.Harness.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.risingworld.api.objects.Player;

/** Enabling with a Config.txt, saving and restoring the cars, and the autosave. */
class SimpleCarTest {

	@TempDir
	Path tmp;

	@Test
	void enablingTakesEveryConfigKey() throws Exception {
		// Each key is set to a value other than its default.
		String[] keys = {"delta:20", "physics:false", "physics_delta:30", "height_collision:false", "collision_damage:false",
			"fall_damage:false", "bkup:false", "autobkup:0", "autobkup_message:true", "message_carenter_global:true",
			"message_carenter_private:false", "cardestroy_hitplayer:false", "carfuel:false", "carlive:false", "3dtextlive:false",
			"help:admin", "carlist:none", "modellist:admin", "getid:none", "refuelME:admin", "repairME:none", "lockME:admin",
			"refuelID:all", "repairID:none", "lockID:all", "save:all", "carowner:none", "carownerID:all", "carspawnME:admin",
			"carspawnPLAYER:all", "carspawnPOSITION:none", "carspawnPOSITIONR:all", "carenter:admin", "carhit:none",
			"gotocar:all", "carinfo:admin", "carmodelinfo:none"};
		Config cnf = new Harness(tmp, keys).plugin.cnf;
		for (String key : keys) {
			String[] kv = key.split(":");
			// The file key 3dtextlive is read into the field textlive3d.
			Object value = Config.class.getField(kv[0].equals("3dtextlive") ? "textlive3d" : kv[0]).get(cnf);
			// Lower-cased so booleans and Perm names compare with the file text.
			assertEquals(kv[1], String.valueOf(value).toLowerCase(), kv[0]);
		}
	}

	@Test
	void configAliasesAndLinesItSkips() throws Exception {
		File f = tmp.resolve("Config.txt").toFile();
		Files.write(f.toPath(), List.of("delta:10", "ups:30", "physics_ups:20", "carspawn:none", "carspawnME:all",
			"help:maybe", "carlist:none:x", "physics", "carenter:admin", "carenter:all"));
		Config cnf = new Config(f);
		// ups:30, read after delta:10, sets delta to 1000/30 = 33 ms. physics_ups:20 likewise
		// gives 1000/20 = 50.
		assertEquals(33, cnf.delta);
		assertEquals(50, cnf.physics_delta);
		assertEquals(Config.Perm.ALL, cnf.carspawnME);
		// carspawn sets every spawn form, and carspawnME:all then overrides only that one.
		assertEquals(Config.Perm.NONE, cnf.carspawnPLAYER);
		assertEquals(Config.Perm.NONE, cnf.carspawnPOSITIONR);
		// An unknown value, an extra ":x" and a line with no colon are skipped, and the defaults
		// stay.
		assertEquals(Config.Perm.ALL, cnf.help);
		assertEquals(Config.Perm.ALL, cnf.carlist);
		assertTrue(cnf.physics);
		assertEquals(Config.Perm.ALL, cnf.carenter);
	}

	@Test
	void carTypeKeysSetTheCarsMaximums() throws Exception {
		Harness h = new Harness(tmp);
		// live and fuel set the maximums and a new car's starting values. An empty scale keeps 1,
		// and an unparsable boolean is skipped.
		Files.write(h.pluginFolder.toPath().resolve("assets/truck.car"), List.of("model:sedan.obj", "texture:sedan.png",
			"tr:2", "td:3", "live:250", "fuel:80", "scale:", "lighting_enabled:maybe", "lighting_enabled:false"));
		h.run("connect alice", "alice /car spawn truck");
		Car car = h.car(0);
		assertEquals(250f, car.live);
		assertEquals(80f, car.fuel);
		// tc is PI times td: 3 * PI.
		assertEquals(3 * (float) Math.PI, car.cmodel.tc, 0.001f);
		assertEquals(360 / (3 * (float) Math.PI / 6), car.cmodel.maxdps, 0.001f);
		assertEquals(1f, car.cmodel.scale);
		assertFalse(car.cmodel.lighting_enabled);
	}

	@Test
	void savedCarsAreRestoredByAFreshEnable() throws Exception {
		Harness h = new Harness(tmp);
		h.run("connect alice", "connect bob admin", "alice pos 2 1 3", "alice /car spawn sedan",
			"bob /car spawn sedan 10 1.5 20 90", "alice hit 2 25", "bob /car lock 1");
		h.car(0).fuel = 42.5f;
		h.plugin.onDisable();
		assertTrue(new File(h.pluginFolder, "bkup/world.cars").exists());

		h.start();
		assertEquals(2, h.plugin.cars.size());
		Car first = h.car(0);
		Car second = h.car(1);
		assertEquals("sedan", first.cmodel.name);
		// The first car keeps the spot where alice stood when she spawned it.
		assertEquals("(2.0, 1.0, 3.0)", first.model.getPosition().toString());
		assertEquals(42.5f, first.fuel);
		assertEquals(100f, first.live);
		assertFalse(first.locked);
		assertEquals("(10.0, 1.5, 20.0)", second.model.getPosition().toString());
		assertEquals((float) Math.PI / 2, second.model.getRotation().toAngles()[1], 0.001f);
		// 100 - 25 = 75. Live and the lock survive the restart.
		assertEquals(75f, second.live);
		assertTrue(second.locked);

		h.run("connect alice");
		Player alice = h.player("alice");
		// The owner is matched by name: alice connecting again is the owner, and bob, not
		// connected, still has his name.
		assertSame(alice, first.owner);
		assertEquals("bob", second.owner.getName());
		assertEquals(List.of(first.model, second.model, second.textLive), alice.getWorldElements());
	}

	@Test
	void aSavedCarWhoseTypeOrOwnerIsGoneIsLeftOutOfTheRestore() throws Exception {
		Harness h = new Harness(tmp);
		h.run("connect bob admin");
		h.plugin.onDisable();
		// A record is nine lines: type, owner, x, y, z, yaw, fuel, live and locked as 1 or 0.
		String truck = "truck\nbob\n9.0\n1.0\n9.0\n0.0\n55.0\n100.0\n1\n";
		String sedan = "sedan\nbob\n1.0\n1.0\n5.0\n0.0\n100.0\n100.0\n0\n";
		File backup = new File(h.pluginFolder, "bkup/world.cars");
		// Only sedan exists as a type and zed is unknown, so of the four records only the bob
		// sedan is restored.
		Files.writeString(backup.toPath(), truck + "sedan\nzed\n9.0\n1.0\n9.0\n0.0\n55.0\n100.0\n1\n" + sedan + truck);

		h.start();
		assertEquals(1, h.plugin.cars.size());
		assertEquals("(1.0, 1.0, 5.0)", h.car(0).model.getPosition().toString());
		assertEquals(100f, h.car(0).fuel);
		assertFalse(h.car(0).locked);
		h.plugin.onDisable();
		// The next save writes back only the restored car.
		assertEquals(sedan, Harness.read(backup));
	}

	@Test
	void theAutosaveWritesTheBackupAndSaysSo() throws Exception {
		Harness h = new Harness(tmp, "autobkup:1", "autobkup_message:true");
		h.run("connect alice", "alice /car spawn sedan");
		File backup = new File(h.pluginFolder, "bkup/world.cars");
		// alice spawns at her start position (0, 1, 0), which the record's first lines show.
		await("the autosave writes the car", () -> backup.exists() && Harness.read(backup).startsWith("sedan\nalice\n0.0\n1.0\n0.0\n"));
		await("the autosave says so", () -> h.player("alice").getMessages().contains("[#0000ff]Saved cars!"));
	}
}
