/* Stand-in for the game server's plugin API, which no registry serves: the game server is not rebuilt here. */
package net.risingworld.api.worldelements;

import net.risingworld.api.utils.CollisionShape;
import net.risingworld.api.utils.Crosshair;
import net.risingworld.api.utils.ImageInformation;
import net.risingworld.api.utils.ModelInformation;
import net.risingworld.api.utils.Quaternion;

/**
 * Only keeps the settings it is given and returns them; unlike the game, nothing here draws the
 * model, checks its collision shape, or raises interaction or hit events on its own.
 */
public class World3DModel extends WorldElement {

	private final ModelInformation model;
	private final ImageInformation texture;
	private volatile Quaternion rotation = new Quaternion();
	private volatile CollisionShape collisionShape;
	private float scale = 1f;
	private boolean lightingEnabled = true;
	private boolean interactable;
	private boolean hittable;
	private Crosshair interactionCrosshair;

	public World3DModel(ModelInformation model, ImageInformation texture) {
		this.model = model;
		this.texture = texture;
	}

	public ModelInformation getModel() {
		return model;
	}

	public ImageInformation getTexture() {
		return texture;
	}

	/** Pitch, yaw and roll in radians. */
	public void setRotation(float x, float y, float z) {
		this.rotation = new Quaternion().fromAngles(x, y, z);
	}

	public void setRotation(Quaternion rotation) {
		this.rotation = rotation;
	}

	public Quaternion getRotation() {
		return rotation;
	}

	public void setCollisionShape(CollisionShape collisionShape) {
		this.collisionShape = collisionShape;
	}

	public CollisionShape getCollisionShape() {
		return collisionShape;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}

	public void setLightingEnabled(boolean lightingEnabled) {
		this.lightingEnabled = lightingEnabled;
	}

	public boolean isLightingEnabled() {
		return lightingEnabled;
	}

	public void setInteractable(boolean interactable) {
		this.interactable = interactable;
	}

	public boolean isInteractable() {
		return interactable;
	}

	public void setInteractionCrosshair(Crosshair interactionCrosshair) {
		this.interactionCrosshair = interactionCrosshair;
	}

	public Crosshair getInteractionCrosshair() {
		return interactionCrosshair;
	}

	public void setHittable(boolean hittable) {
		this.hittable = hittable;
	}

	public boolean isHittable() {
		return hittable;
	}
}
