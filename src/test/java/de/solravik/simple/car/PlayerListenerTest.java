/*
 * Drives PlayerListener end to end. Each test builds a Harness on its own temporary copy of the
 * plugin folder, connects players and feeds console lines such as "alice /car spawn sedan", "bob
 * interact 1" or "alice press 17". It then checks cars, messages, GUI labels and world elements.
 * The numbers in "interact" and "hit" are 1-based positions in that player's world-element list.
 * Car physics runs on its own thread, so movement, landing, crashes and thread ends are polled
 * with Harness.await instead of asserted at once.
 */
package de.solravik.simple.car;

import static de.solravik.simple.car.Harness.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.risingworld.api.gui.GuiElement;
import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.api.worldelements.World3DText;

/** Each job of PlayerListener, through the console stand-in server with the plugin as it starts. */
class PlayerListenerTest {

	/**
	 * A fresh directory per test, so files one test writes are never read by another.
	 */
	@TempDir
	Path tmp;

	/**
	 * Positions are compared to within 0.01 on each axis.
	 */
	private static void assertAt(float x, float y, float z, Vector3f v) {
		assertEquals(x, v.x, 0.01f, "x of " + v);
		assertEquals(y, v.y, 0.01f, "y of " + v);
		assertEquals(z, v.z, 0.01f, "z of " + v);
	}

	private static float yaw(Car car) {
		// The model's yaw in radians, as toAngles()[1] gives it.
		return car.model.getRotation().toAngles()[1];
	}

	@Test
	void spawnsInEachForm() throws Exception {
		Harness h = new Harness(tmp);
		// Four spawns: alice at her own position (5, 1, 7); bob for alice, placed at alice's
		// position; bob at (10, 1, 20); and bob at (-3, 2, 4) with yaw 90.
		h.run("connect alice", "connect bob admin", "alice pos 5 1 7", "alice /car spawn sedan", "bob /car spawn sedan alice",
				"bob /car spawn sedan 10 1 20", "bob /car spawn sedan -3 2 4 90");

		assertEquals(4, h.plugin.cars.size());
		assertAt(5, 1, 7, h.car(0).model.getPosition());
		assertAt(5, 1, 7, h.car(1).model.getPosition());
		assertAt(10, 1, 20, h.car(2).model.getPosition());
		assertAt(-3, 2, 4, h.car(3).model.getPosition());
		// No yaw argument gives 0; the 90 degrees given are stored as PI/2 radians.
		assertEquals(0f, yaw(h.car(2)), 0.001f);
		assertEquals((float) Math.PI / 2, yaw(h.car(3)), 0.001f);
		Player alice = h.player("alice");
		Player bob = h.player("bob");
		// The PLAYER form makes the named player the owner, while the position form makes the
		// sender the owner.
		assertSame(alice, h.car(0).owner);
		assertSame(alice, h.car(1).owner);
		assertSame(bob, h.car(2).owner);
		// Each car is shown to each online player, whoever spawned it.
		for (Car car : h.plugin.cars) {
			assertTrue(alice.getWorldElements().contains(car.model));
			assertTrue(bob.getWorldElements().contains(car.model));
		}
	}

	@Test
	void menuEntersDrivesAndLeaves() throws Exception {
		Harness h = new Harness(tmp);
		h.run("connect alice", "alice /car spawn sedan");
		Car car = h.car(0);
		// Element 1 is car 0's model, the only element alice has.
		h.menu("alice", 1, "enter");

		Player alice = h.player("alice");
		assertSame(alice, car.driver);
		assertEquals("[#0000ff]entered car (0)!", h.lastMessage("alice"));
		assertTrue(h.texts("alice").containsAll(List.of("(bps)", "(dps)", "(100.0/100.0)")));
		assertTrue(alice.getGuiElements().contains(h.plugin.bgSpeedometer));
		assertTrue(car.thread.isAlive());
		h.run("connect bob");
		h.menu("bob", 1, "enter");
		// A second player cannot take over the driver's seat.
		assertSame(alice, car.driver);
		assertEquals("[#ff0000]Unable to enter a car that someone else is driving!", h.lastMessage("bob"));

		// Key 17 sets the thread's w flag until it is released.
		h.run("alice press 17");
		await("the car moves along -x and uses fuel", () -> car.model.getPosition().x < -1f && car.fuel < 100f);
		// The HUD's labels: (bps), speed, (dps), turn rate, live, fuel.
		await("the HUD shows the speed", () -> Float.parseFloat(h.texts("alice").get(1)) > 0.5f);
		h.run("alice release 17");
		// The fuel label truncates to two decimals: with fuel at 97.6543, (int) (9765.43) / 100f
		// is 97.65, shown as "(97.65/100.0)".
		await("the HUD shows the fuel left", () -> h.texts("alice").get(5).equals("(" + (int) (car.fuel * 100) / 100f + "/100.0)"));
		// The driver is carried along with the car, to within half a block in x.
		assertEquals(car.driver.getPosition().x, car.model.getPosition().x, 0.5f);

		h.menu("alice", 1, "leave");
		assertNull(car.driver);
		assertEquals("[#0000ff]left car (0)!", h.lastMessage("alice"));
		Vector3f at = car.model.getPosition();
		// The exit point expected is the car's position lowered by 0.4 and moved 2 along +z.
		assertAt(at.x, at.y - 0.4f, at.z + 2f, alice.getPosition());
		assertTrue(alice.getGuiElements().isEmpty());
		// The thread stops on its own after the driver leaves, so its end is polled.
		await("the car's thread ends", () -> !car.thread.isAlive());
	}

	@Test
	void refuelsRepairsAndLocksFromTheMenuAndById() throws Exception {
		Harness h = new Harness(tmp);
		// Hitting element 2 for 40 damages car 1 to 60, which makes its live text visible to both
		// players.
		h.run("connect alice", "connect bob admin", "alice /car spawn sedan", "alice /car spawn sedan", "alice hit 2 40");
		Car car = h.car(1);
		car.fuel = 10f;
		World3DText text = car.textLive;
		assertTrue(h.player("bob").getWorldElements().contains(text));
		// The menu is opened on car 1; car 0 is destroyed before its repair is clicked.
		h.run("bob interact 2", "alice hit 1 100");
		// Car 1 is now the only car, at index 0, so the id commands below use 0.
		assertEquals(List.of(car), h.plugin.cars);

		// bob is an admin, so he can refuel and repair alice's car from the menu.
		h.click("bob", "refuel");
		assertEquals(100f, car.fuel);
		assertEquals("[#0000ff]Car successfully refueled!", h.lastMessage("bob"));
		h.click("bob", "repair");
		assertEquals(100f, car.live);
		assertFalse(h.player("alice").getWorldElements().contains(text));
		// Locking from the menu is refused for a player who is not the owner, even an admin.
		h.click("bob", "lock");
		assertEquals("[#0000ff]You cannot lock an other players car!", h.lastMessage("bob"));
		assertFalse(car.locked);

		h.menu("alice", 1, "lock");
		assertTrue(car.locked);
		assertEquals("[#0000ff]Car locked!", h.lastMessage("alice"));
		// Once the car is locked, the menu's button reads unlock.
		assertTrue(h.texts("alice").contains("unlock"));
		h.click("bob", "enter");
		assertEquals("[#ff0000]Unable to enter a locked car!", h.lastMessage("bob"));
		assertNull(car.driver);

		car.fuel = 5f;
		// The hit brings live to 70 and shows the text again; the id commands then fill fuel and
		// live and toggle the lock off.
		h.run("alice hit 1 30", "bob /car refuel 0", "bob /car repair 0", "bob /car lock 0");
		assertEquals(100f, car.fuel);
		assertEquals(100f, car.live);
		assertFalse(h.player("alice").getWorldElements().contains(text));
		assertFalse(car.locked);
		assertEquals(List.of("[#0000ff]Car successfully refueled!", "[#0000ff]Car successfully repaired!", "[#0000ff]Car unlocked!"),
				h.player("bob").getMessages().subList(h.player("bob").getMessages().size() - 3, h.player("bob").getMessages().size()));
	}

	@Test
	void aCarInTheAirFallsOneClimbsAStepAndOneDrivenIntoAWallStops() throws Exception {
		Harness h = new Harness(tmp);
		// Car 0 starts at y 8, high above the others. Car 1 at z 20 gets two stacked blocks at x
		// -5, and car 2 at z 40 gets one block at x -5.
		h.run("connect bob admin", "bob /car spawn sedan 0 8 0", "bob /car spawn sedan 0 1 20", "block -5 0 20 1", "block -5 1 20 1",
				"bob /car spawn sedan 0 1 40", "block -5 0 40 1");
		Car falling = h.car(0);
		Car driven = h.car(1);
		h.menu("bob", 1, "enter");
		// Landing is polled. It must cost live, and the car must come to rest between y 0.4 and
		// 1.4.
		await("the car lands", () -> falling.model.getPosition().y < 1.4f && falling.live < 100f);
		assertTrue(falling.model.getPosition().y > 0.4f);
		h.menu("bob", 1, "leave");

		h.menu("bob", 2, "enter");
		h.run("bob press 17");
		await("the car hits the wall", () -> driven.live < 100f);
		// A crash clears the w flag, although key 17 was never released.
		assertFalse(driven.thread.w);
		Thread.sleep(500);
		// The extra half second shows the car stays short of the blocks at x -5 and does not creep
		// on.
		assertTrue(driven.model.getPosition().x > -3.2f, "stopped before the wall: " + driven.model.getPosition());
		assertEquals(1f, driven.model.getPosition().y, 0.01f);
		h.menu("bob", 2, "leave");

		Car climbing = h.car(2);
		h.menu("bob", 3, "enter");
		h.run("bob press 17");
		// The single block is climbed without any loss of live.
		await("the car climbs the step", () -> climbing.model.getPosition().y > 1.9f);
		assertEquals(100f, climbing.live);
	}

	/**
	 * Searches all live threads rather than reading car.thread, so any physics thread still
	 * running for this car is found.
	 */
	private static boolean physicsRuns(Car car) {
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof PhysicsThread && ((PhysicsThread) t).car == car);
	}

	@Test
	void thePhysicsThreadEndsWhenTheDriverLeavesWhileItWaitsOrClimbs() throws Exception {
		Harness h = new Harness(tmp);
		// The first two have a block in their centre's step cell, so after a crash forward or back
		// the physics waits; the others have a step ahead or behind to climb.
		h.run("connect bob admin", "bob /car spawn sedan 0 1 0", "block -2 1 0 1", "block 0 0 0 1",
				"bob /car spawn sedan 0 1 20", "block 2 1 20 1", "block 0 0 20 1", "bob /car spawn sedan 0 1 40", "block -3 0 40 1",
				"bob /car spawn sedan 0 1 60", "block 3 0 60 1");
		// Even cars go with key 17 (w flag) and odd ones with key 31 (s flag), so cars 1 and 3
		// reverse towards their blocks at positive x.
		for (int i = 0; i < 4; i++) {
			Car car = h.car(i);
			h.menu("bob", i + 1, "enter");
			h.run(i % 2 == 1 ? "bob press 31" : "bob press 17");
			// The live text appearing marks a crash; a rise in y marks a climb.
			await("the car crashes or climbs", () -> h.player("bob").getWorldElements().contains(car.textLive) || car.model.getPosition().y > 1.05f);
			assertTrue(physicsRuns(car));
			h.menu("bob", i + 1, "leave");
			// Leaving must end the thread whether it is waiting after a crash or climbing.
			await("the physics thread ends", () -> !physicsRuns(car));
		}
	}

	@Test
	void aHitLowersLiveAndDestroysTheCarAtZero() throws Exception {
		Harness h = new Harness(tmp);
		h.run("connect alice", "connect bob", "alice /car spawn sedan");
		Car car = h.car(0);
		h.menu("bob", 1, "enter");
		h.run("alice hit 1 30");
		assertEquals(70f, car.live);
		// The text shows live over the model's maximum, each with one decimal.
		assertEquals("[#006aff](70.0/100.0)", car.textLive.getText());
		assertTrue(h.player("alice").getWorldElements().contains(car.textLive));

		// 70 more brings live to 0. The car is removed, its elements are taken from both players,
		// and bob stops listening for keys and loses his GUI.
		h.run("alice hit 1 70");
		assertTrue(h.plugin.cars.isEmpty());
		assertTrue(h.player("alice").getWorldElements().isEmpty());
		assertTrue(h.player("bob").getWorldElements().isEmpty());
		assertFalse(h.player("bob").isListeningForKeyInput());
		assertTrue(h.player("bob").getGuiElements().isEmpty());
		// Putting the driver out and ending the thread happen asynchronously, so they are polled.
		await("the driver is put out", () -> car.driver == null && !car.thread.isAlive());
	}

	@Test
	void listsCarTypesAndPlacedCars() throws Exception {
		Harness h = new Harness(tmp);
		// bob moves back to the origin after spawning, so "(go there)" visibly moves him to (3, 1,
		// 4).
		h.run("connect bob admin", "bob pos 3 1 4", "bob /car spawn sedan", "bob pos 0 1 0", "bob /car list");
		assertTrue(h.texts("bob").containsAll(List.of("sedan", "NEXT->")));
		h.click("bob", "sedan");
		assertTrue(h.texts("bob").containsAll(List.of("model name", "sedan", "6.0 blocks per second")));
		h.click("bob", "<-");
		assertTrue(h.texts("bob").containsAll(List.of("sedan", "NEXT->")));
		// A press of key code 1 must leave no GUI elements.
		h.run("bob press 1");
		assertTrue(h.player("bob").getGuiElements().isEmpty());

		h.run("bob /car models");
		assertTrue(h.texts("bob").containsAll(List.of("sedan", "0)", "bob")));
		// Clicks the first clickable panel, a placed car's row, by its 1-based index among bob's
		// GUI elements.
		h.run("bob click " + (h.player("bob").getGuiElements().indexOf(h.player("bob").getGuiElements().stream()
				.filter(e -> e instanceof net.risingworld.api.gui.GuiPanel && e.isClickable()).findFirst().get()) + 1));
		assertTrue(h.texts("bob").containsAll(List.of("owner", "bob", "100.0/100.0 -- 100.0%", "(3.0, 1.0, 4.0)")));
		h.click("bob", "sedan");
		assertTrue(h.texts("bob").contains("min. turning cycle:"));
		h.click("bob", "<-");
		assertTrue(h.texts("bob").contains("(go there)"));
		h.click("bob", "(go there)");
		// "(go there)" moves the player to the car's position and closes the screen.
		assertAt(3, 1, 4, h.player("bob").getPosition());
		assertTrue(h.player("bob").getGuiElements().isEmpty());
	}

	@Test
	void theListsPageOnlyToFilledSlotsAndLeaveNothingWhenClosed() throws Exception {
		Harness h = new Harness(tmp);
		Path assets = h.pluginFolder.toPath().resolve("assets");
		// 19 copies plus sedan make exactly 20 types.
		for (int i = 1; i < 20; i++)
			Files.copy(assets.resolve("sedan.car"), assets.resolve("t" + i + ".car"));
		h.run("connect bob admin", "bob /car list");
		h.click("bob", "NEXT->");
		// With exactly 20 types, one full page, NEXT must not move to an empty page.
		assertEquals(22, h.texts("bob").size(), "20 types and the two arrows: " + h.texts("bob"));
		h.run("bob press 1");
		Files.copy(assets.resolve("sedan.car"), assets.resolve("t20.car"));
		h.run("bob /car list");
		h.click("bob", "NEXT->");
		// A 21st type makes the second page hold just that type.
		assertEquals(4, h.player("bob").getGuiElements().size(), "the panel, one type and the arrows: " + h.texts("bob"));
		h.run("bob press 1");
		assertTrue(h.player("bob").getGuiElements().isEmpty());

		// 24 placed cars fill one page of the placed-car list, so NEXT keeps cars 0 to 23 shown.
		for (int i = 0; i < 24; i++)
			h.run("bob /car spawn sedan " + i + " 1 5");
		h.run("bob /car models");
		h.click("bob", "NEXT->");
		assertTrue(h.texts("bob").containsAll(List.of("0)", "23)")));
		// Two more cars give a second page with only ids 24 and 25 and both arrows.
		h.run("bob press 1", "bob /car spawn sedan 30 1 5", "bob /car spawn sedan 31 1 5", "bob /car models");
		h.click("bob", "NEXT->");
		assertEquals(List.of("sedan", "24)", "bob", "sedan", "25)", "bob", "<-PREVIOUS", "NEXT->"), h.texts("bob"));
		h.run("bob press 1");
		assertTrue(h.player("bob").getGuiElements().isEmpty());
	}

	@Test
	void anotherPlayersKeyClosesNoScreenOfThisPlayer() throws Exception {
		Harness h = new Harness(tmp);
		// bob opens a list first, so his later presses have a screen of his own to act on.
		h.run("connect alice", "connect bob", "alice /car spawn sedan", "bob /car list");
		// The car-type list, the placed-car list, a car's info, its model's info and the car's menu.
		String[][] opens = {{"alice /car list"}, {"alice press 1", "alice /car models"}, {"alice click 5"}, {"alice click 3"},
			{"alice press 1", "alice interact 1"}};
		for (String[] open : opens) {
			h.run(open);
			List<GuiElement> shown = new ArrayList<>(h.player("alice").getGuiElements());
			// These presses by bob must leave each of alice's screens exactly as it was.
			h.run("bob press 1", "bob press 14", "bob press 33");
			assertEquals(shown, h.player("alice").getGuiElements(), open[open.length - 1]);
		}
	}

	@Test
	void tabShowsTheSpecSheetAndAJoiningPlayerGetsTheCars() throws Exception {
		Harness h = new Harness(tmp);
		// Car 1 is damaged by 10 so that it has live text to send.
		h.run("connect alice", "alice /car spawn sedan", "alice /car spawn sedan", "alice hit 2 10");
		h.menu("alice", 1, "enter");
		// Key 15 shows the spec sheet while held, and releasing it hides the sheet.
		h.run("alice press 15");
		assertTrue(h.texts("alice").containsAll(List.of("type:", "sedan", "max. speed:", "6.0 blocks per second")));
		h.run("alice release 15");
		assertFalse(h.texts("alice").contains("type:"));

		h.run("connect carol");
		// A joining player gets every model, and live text only for the damaged car, in list
		// order.
		assertEquals(List.of(h.car(0).model, h.car(1).model, h.car(1).textLive), h.player("carol").getWorldElements());
	}

	@Test
	void refusesWhatIsNotAllowedAndBadArguments() throws Exception {
		// These lines are appended to Config.txt: carlist:none disables the list even for admins,
		// and help:admin refuses help to alice.
		Harness h = new Harness(tmp, "carlist:none", "help:admin");
		h.run("connect alice", "connect bob admin", "alice /car spawn sedan");
		String[][] cases = {
			{"alice /car list", "[#ff0000]Disabled on this server!"},
			{"bob /car list", "[#ff0000]Disabled on this server!"},
			{"alice /car help", "[#ff0000]Only admins are allowed to do that!"},
			{"alice /car save", "[#ff0000]Only admins are allowed to do that!"},
			{"alice /car spawn sedan 1 2 3", "[#ff0000]Only admins are allowed to do that!"},
			{"alice /car owner 0", "[#ff0000]Only admins are allowed to do that!"},
			{"alice /car refuel 0", "[#ff0000]Only admins are allowed to do that!"},
			{"bob /car refuel x", "[#ff0000]No car with that id!"},
			{"bob /car repair 7", "[#ff0000]No car with that id!"},
			{"bob /car lock", "[#ff0000]No car with that id!"},
			{"bob /car owner -1", "[#ff0000]No car with that id!"},
			{"bob /car spawn sedan nobody", "[#ff0000]nobody is not online!"},
			{"bob /car spawn sedan 1 x 3", "[#ff0000]X, Y, Z and YAW must be numbers!"},
			{"bob /car spawn", "[#ff0000]Use /car spawn TYPE [PLAYER | X Y Z [YAW]]"},
			{"bob /car spawn nosuch", "UNABLE TO LOAD MODEL OR TEXTURE!"},
			{"bob /car getid", "[#ff0000]You are not driving a car!"},
			{"bob /car owner", "[#ff0000]You are not driving a car!"},
			{"bob /car fly", "[#ff0000]Unknown command! See /car help"},
			{"bob /car", "[#ff0000]Unknown command! See /car help"},
		};
		// Each case is judged by the last message sent to its sender, the line's first word.
		for (String[] c : cases) {
			h.run(c[0]);
			assertEquals(c[1], h.lastMessage(c[0].split(" ")[0]), c[0]);
		}
		// Only alice's first car exists; no refused or failed spawn added one.
		assertEquals(1, h.plugin.cars.size());
		// An unknown type also sends this message, besides the load failure that comes last.
		assertTrue(h.player("bob").getMessages().contains("[#ff0000]GIVEN CAR TYPE DOESN'T EXIST!"));
		assertTrue(h.player("bob").getGuiElements().isEmpty());
	}
}
