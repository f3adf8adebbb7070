/*
 * Routes a player's actions to the cars in plugin.cars. A /car command is split on whitespace and
 * dispatched on its second word, and most subcommands must first pass allowed() against their
 * Config permission. Commands that take an ID treat it as a list index, so when a car is removed
 * the ids of the cars after it shift down. Interacting with or hitting a world element finds the
 * car whose model is that same object. Key events reach only the car this player drives that has a
 * physics thread, and they set that thread's movement flags.
 */
package de.solravik.simple.car;

import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerCommandEvent;
import net.risingworld.api.events.player.PlayerConnectEvent;
import net.risingworld.api.events.player.PlayerElementHitEvent;
import net.risingworld.api.events.player.PlayerElementInteractionEvent;
import net.risingworld.api.events.player.PlayerKeyEvent;
import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.api.worldelements.WorldElement;

/**
 * Takes the /car commands, opens a car's menu, steers the driven car with the keyboard, lets cars
 * be hit and shows the cars to joining players. A car's id is its index in plugin.cars.
 */
public class PlayerListener implements Listener {

	/**
	 * Holds no car state of its own; the plugin's cars list, cnf settings and server are read
	 * afresh on every event.
	 */
	private SimpleCar plugin;
	
	public PlayerListener (SimpleCar plugin) {
		this.plugin = plugin;
	}
	
	@EventMethod
	public void onPlayerCommand (PlayerCommandEvent evt) {
		Player player = evt.getPlayer();
		// Trimming, then splitting on runs of whitespace, turns " /car  spawn sedan" into ["/car",
		// "spawn", "sedan"]; an empty command still yields [""], so cmd[0] always exists.
		String[] cmd = evt.getCommand().trim().split("\\s+");
		// Other commands, "/cars" included, are left untouched for other listeners.
		if (!cmd[0].equals("/car"))
			return;
		
		// A bare "/car" switches on the empty string and reaches default, the unknown-command
		// message.
		switch (cmd.length > 1 ? cmd[1] : "") {
			case "help":
				if (this.allowed(player, this.plugin.cnf.help)) {
					player.sendTextMessage("[#0000ff]/car list - the car types");
					player.sendTextMessage("[#0000ff]/car models - the cars placed in the world");
					player.sendTextMessage("[#0000ff]/car spawn TYPE [PLAYER | X Y Z [YAW]] - spawns a car");
					player.sendTextMessage("[#0000ff]/car getid - the id of the car you drive");
					player.sendTextMessage("[#0000ff]/car owner [ID] - the owner of the car you drive or of car ID");
					player.sendTextMessage("[#0000ff]/car refuel ID, /car repair ID, /car lock ID");
					player.sendTextMessage("[#0000ff]/car save - saves the cars");
				}
				break;
			case "list":
				// list and models go straight to their GUIs with no allowed() check in this
				// method.
				new CarListGui(player, this.plugin);
				break;
			case "models":
				new ModelListGui(player, this.plugin);
				break;
			case "spawn":
				this.spawn(player, cmd);
				break;
			case "getid":
				if (this.allowed(player, this.plugin.cnf.getid)) {
					// drivenCar has already told the player when there is no such car.
					Car car = this.drivenCar(player);
					if (car != null)
						player.sendTextMessage("[#0000ff]Car id: " + this.plugin.cars.indexOf(car));
				}
				break;
			case "owner":
				Car owned = null;
				// With an ID argument the carownerID permission applies, and without one carowner
				// does. When the ID form is refused, the else branch is skipped because the length
				// is not 2, so only allowed()'s message is sent.
				if (cmd.length > 2 && this.allowed(player, this.plugin.cnf.carownerID))
					owned = this.carById(player, cmd);
				else if (cmd.length == 2 && this.allowed(player, this.plugin.cnf.carowner))
					owned = this.drivenCar(player);
				if (owned != null)
					player.sendTextMessage("[#0000ff]Owner of car (" + this.plugin.cars.indexOf(owned) + "): " + owned.owner.getName());
				break;
			case "refuel":
				if (this.allowed(player, this.plugin.cnf.refuelID)) {
					Car car = this.carById(player, cmd);
					if (car != null) {
						// Fills to the model's maximum; updateFuel follows each change to fuel, as
						// updateLive does for live.
						car.fuel = car.cmodel.maxfuel;
						car.updateFuel();
						player.sendTextMessage("[#0000ff]Car successfully refueled!");
					}
				}
				break;
			case "repair":
				if (this.allowed(player, this.plugin.cnf.repairID)) {
					Car car = this.carById(player, cmd);
					if (car != null) {
						car.live = car.cmodel.maxlive;
						car.updateLive();
						// A repaired car is at full live, and onPlayerConnect shows the live text
						// only below full, so the text is taken from every connected player's view
						// here.
						if (this.plugin.cnf.textlive3d)
							for (Player p : this.plugin.getServer().getAllPlayers())
								if (this.plugin.getServer().isPlayerConnected(p.getName()))
									p.removeWorldElement(car.textLive);
						player.sendTextMessage("[#0000ff]Car successfully repaired!");
					}
				}
				break;
			case "lock":
				if (this.allowed(player, this.plugin.cnf.lockID)) {
					Car car = this.carById(player, cmd);
					if (car != null) {
						// Toggles, so the same command locks an unlocked car and unlocks a locked
						// one.
						car.locked = !car.locked;
						player.sendTextMessage("[#0000ff]Car " + (car.locked ? "locked" : "unlocked") + "!");
					}
				}
				break;
			case "save":
				if (this.allowed(player, this.plugin.cnf.save)) {
					this.plugin.save();
					player.sendTextMessage("[#0000ff]Saved cars!");
				}
				break;
			default:
				player.sendTextMessage("[#ff0000]Unknown command! See /car help");
		}
	}
	
	/**
	 * /car spawn TYPE, TYPE PLAYER, TYPE X Y Z and TYPE X Y Z YAW, each behind its own permission.
	 * The yaw is in degrees.
	 */
	private void spawn (Player player, String[] cmd) {
		// cmd includes "/car" and "spawn", so length 3 is "/car spawn TYPE", 4 adds a player name,
		// 6 adds X Y Z and 7 adds YAW.
		if (cmd.length == 3) {
			if (this.allowed(player, this.plugin.cnf.carspawnME))
				this.spawnAt(cmd[2], player);
		} else if (cmd.length == 4) {
			if (this.allowed(player, this.plugin.cnf.carspawnPLAYER)) {
				// getPlayer returns only online players, so an unknown or offline name gets the
				// not-online message.
				Player owner = this.plugin.getServer().getPlayer(cmd[3]);
				if (owner == null)
					player.sendTextMessage("[#ff0000]" + cmd[3] + " is not online!");
				else
					this.spawnAt(cmd[2], owner);
			}
		} else if (cmd.length == 6 || cmd.length == 7) {
			// Six words mean yaw 0 under carspawnPOSITION; seven read the yaw under
			// carspawnPOSITIONR.
			if (this.allowed(player, cmd.length == 6 ? this.plugin.cnf.carspawnPOSITION : this.plugin.cnf.carspawnPOSITIONR)) {
				try {
					float r = cmd.length == 7 ? Float.parseFloat(cmd[6]) : 0f;
					// In the position forms the sender owns the car; in the PLAYER form the named
					// player does.
					this.plugin.createNewCarModel(cmd[2], player, Float.parseFloat(cmd[3]), Float.parseFloat(cmd[4]), Float.parseFloat(cmd[5]), r, true);
				} catch (NumberFormatException ex) {
					player.sendTextMessage("[#ff0000]X, Y, Z and YAW must be numbers!");
				}
			}
		} else {
			player.sendTextMessage("[#ff0000]Use /car spawn TYPE [PLAYER | X Y Z [YAW]]");
		}
	}
	
	/** A car at the owner's position, facing the owner's yaw. */
	private void spawnAt (String type, Player owner) {
		Vector3f pos = owner.getPosition();
		// toAngles()[1] is the yaw in radians, turned into the degrees createNewCarModel takes; a
		// yaw of PI/2 gives 90.
		float r = (float)Math.toDegrees(owner.getRotation().toAngles()[1]);
		this.plugin.createNewCarModel(type, owner, pos.x, pos.y, pos.z, r, true);
	}
	
	/**
	 * Compares drivers by reference and returns the first match in list order.
	 */
	private Car drivenCar (Player player) {
		for (Car car : this.plugin.cars) {
			if (car.driver == player)
				return car;
		}
		player.sendTextMessage("[#ff0000]You are not driving a car!");
		return null;
	}
	
	/** The car whose id is the command's third word, or null after a message. */
	private Car carById (Player player, String[] cmd) {
		try {
			// A missing third word throws from cmd[2], and a negative or too large id throws from
			// get. Both are IndexOutOfBoundsExceptions, so "/car lock" and "/car repair 7" get the
			// same message.
			return this.plugin.cars.get(Integer.parseInt(cmd[2]));
		} catch (NumberFormatException | IndexOutOfBoundsException ex) {
			player.sendTextMessage("[#ff0000]No car with that id!");
			return null;
		}
	}
	
	/** The same checks as the GUIs: NONE refuses everyone, ADMIN refuses non-admins. */
	private boolean allowed (Player player, Config.Perm perm) {
		// Only NONE, and ADMIN for a non-admin, are refused; every other value passes.
		if (perm == Config.Perm.NONE) {
			player.sendTextMessage("[#ff0000]Disabled on this server!");
			return false;
		} else if (perm == Config.Perm.ADMIN && !player.isAdmin()) {
			player.sendTextMessage("[#ff0000]Only admins are allowed to do that!");
			return false;
		}
		return true;
	}
	
	/**
	 * Linear search by model reference; -1 for any element that is no car's model.
	 */
	private int carIndex (WorldElement element) {
		for (int i = 0; i < this.plugin.cars.size(); i++) {
			if (this.plugin.cars.get(i).model == element)
				return i;
		}
		return -1;
	}
	
	@EventMethod
	public void onPlayerElementInteraction (PlayerElementInteractionEvent evt) {
		int id = this.carIndex(evt.getWorldElement());
		// The menu gets the car's list index as the id it shows.
		if (id >= 0)
			new ScrollBoxGui(this.plugin.cars.get(id), evt.getPlayer(), id, this.plugin);
	}
	
	@EventMethod
	public void onPlayerElementHit (PlayerElementHitEvent evt) {
		int id = this.carIndex(evt.getWorldElement());
		// The checks short-circuit in order, so allowed()'s refusal message is sent only for hits
		// on a car while carlive is on.
		if (id >= 0 && this.plugin.cnf.carlive && this.allowed(evt.getPlayer(), this.plugin.cnf.carhit))
			this.plugin.decreaseLive(this.plugin.cars.get(id), evt.getDamage());
	}
	
	/**
	 * The driver's keys: W/Up, A/Left, S/Down and D/Right drive while held; Tab shows the car's
	 * spec sheet while held.
	 */
	@EventMethod
	public void onPlayerKey (PlayerKeyEvent evt) {
		Car car = null;
		for (Car c : this.plugin.cars) {
			// The loop does not break, so if several cars matched, the last one in the list would
			// win.
			if (c.driver == evt.getPlayer() && c.thread != null)
				car = c;
		}
		if (car == null)
			return;
		
		switch (evt.getKeyCode()) {
			case 17:
			case 200:
				// The flag follows press and release, so it stays set while the key is held.
				car.thread.w = evt.isPressed();
				break;
			case 30:
			case 203:
				car.thread.a = evt.isPressed();
				break;
			case 31:
			case 208:
				car.thread.s = evt.isPressed();
				break;
			case 32:
			case 205:
				car.thread.d = evt.isPressed();
				break;
			case 15:
				if (evt.isPressed())
					car.showInfoGUI();
				else
					car.hideInfoGUI();
				break;
		}
	}
	
	/** createNewCarModel and the restore show cars only to players online then. */
	@EventMethod
	public void onPlayerConnect (PlayerConnectEvent evt) {
		// Every car's model is sent to the joining player. Live text is sent only for damaged
		// cars, matching repair, which removes it.
		for (Car car : this.plugin.cars) {
			evt.getPlayer().addWorldElement(car.model);
			if (this.plugin.cnf.textlive3d && car.live < car.cmodel.maxlive)
				evt.getPlayer().addWorldElement(car.textLive);
		}
	}
}
