/* Stand-in for the game server's plugin API, which no registry serves: the game server is not rebuilt here. */
package net.risingworld.api.objects;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.risingworld.api.gui.GuiElement;
import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.api.worldelements.WorldElement;

/**
 * A player as the server sees it. Players join at 0 1 0, standing on the ground. Messages are
 * printed as "[NAME] text" and kept, in order.
 */
public class Player {

	private final String name;
	private volatile boolean admin;
	private volatile Vector3f position = new Vector3f(0f, 1f, 0f);
	private volatile Quaternion rotation = new Quaternion();
	private volatile int health = 100;
	private volatile boolean bleeding;
	private volatile boolean brokenBones;
	private volatile boolean flying;
	private volatile boolean mouseCursorVisible;
	private volatile boolean listenForKeyInput;
	private final CopyOnWriteArrayList<GuiElement> guiElements = new CopyOnWriteArrayList<GuiElement>();
	private final CopyOnWriteArrayList<WorldElement> worldElements = new CopyOnWriteArrayList<WorldElement>();
	private final List<String> messages = new CopyOnWriteArrayList<String>();

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isAdmin() {
		return admin;
	}

	/** Host side: set when the player joins. */
	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public void sendTextMessage(String text) {
		messages.add(text);
		System.out.println("[" + name + "] " + text);
	}

	public List<String> getMessages() {
		return messages;
	}

	public Vector3f getPosition() {
		return new Vector3f(position);
	}

	public void setPosition(float x, float y, float z) {
		this.position = new Vector3f(x, y, z);
	}

	public void setPosition(Vector3f position) {
		this.position = new Vector3f(position);
	}

	public Quaternion getRotation() {
		return rotation;
	}

	/** Pitch, yaw and roll in radians. */
	public void setRotation(float x, float y, float z) {
		this.rotation = new Quaternion().fromAngles(x, y, z);
	}

	public int getHealth() {
		return health;
	}

	public void setHealth(int health) {
		this.health = health;
	}

	public boolean isDead() {
		return health <= 0;
	}

	public boolean isBleeding() {
		return bleeding;
	}

	public void setBleeding(boolean bleeding) {
		this.bleeding = bleeding;
	}

	public boolean hasBrokenBones() {
		return brokenBones;
	}

	public void setBrokenBones(boolean brokenBones) {
		this.brokenBones = brokenBones;
	}

	public boolean isFlying() {
		return flying;
	}

	public void setFlying(boolean flying) {
		this.flying = flying;
	}

	public boolean isMouseCursorVisible() {
		return mouseCursorVisible;
	}

	public void setMouseCursorVisible(boolean mouseCursorVisible) {
		this.mouseCursorVisible = mouseCursorVisible;
	}

	/** The client's own use of these keys is not simulated: there is no client. */
	public void disableClientsideKeys(int[] keys) {
	}

	public void enableClientsideKeys(int[] keys) {
	}

	public boolean isListeningForKeyInput() {
		return listenForKeyInput;
	}

	/** Key events are sent only while this is on. */
	public void setListenForKeyInput(boolean listenForKeyInput) {
		this.listenForKeyInput = listenForKeyInput;
	}

	/** The GUI elements shown now, in the order they were added; one that is shown already is not added again. */
	public List<GuiElement> getGuiElements() {
		return guiElements;
	}

	public void addGuiElement(GuiElement element) {
		guiElements.addIfAbsent(element);
	}

	public void removeGuiElement(GuiElement element) {
		guiElements.remove(element);
	}

	/** The world elements this player has now, in the order they were added. */
	public List<WorldElement> getWorldElements() {
		return worldElements;
	}

	public void addWorldElement(WorldElement element) {
		worldElements.addIfAbsent(element);
	}

	public void removeWorldElement(WorldElement element) {
		worldElements.remove(element);
	}
}
