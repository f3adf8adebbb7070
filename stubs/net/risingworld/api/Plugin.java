/* Stand-in for the game server's plugin API, which no registry serves: the game server is not rebuilt here. */
package net.risingworld.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;

public abstract class Plugin {

	private String path;
	private Server server;
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

	public abstract void onEnable();

	public abstract void onDisable();

	/** Host side: called by the server before onEnable. */
	public void load(String path, Server server) {
		this.path = path;
		this.server = server;
	}

	public String getPath() {
		return path;
	}

	public Server getServer() {
		return server;
	}

	public World getWorld() {
		return server.getWorld();
	}

	public void registerEventListener(Listener listener) {
		listeners.add(listener);
	}

	public void unregisterEventListener(Listener listener) {
		listeners.remove(listener);
	}

	/**
	 * Host side: hands the event to every @EventMethod of each listener registered now whose
	 * parameter takes it. The list is a snapshot, so a listener registered or unregistered while
	 * the event is handled takes part from the next event on.
	 */
	public void triggerEvent(Object event) {
		for (Listener listener : listeners) {
			for (Method m : listener.getClass().getMethods()) {
				if (m.isAnnotationPresent(EventMethod.class) && m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(event)) {
					try {
						m.invoke(listener, event);
					} catch (InvocationTargetException ex) {
						ex.getCause().printStackTrace();
					} catch (IllegalAccessException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}
}
