/* Stand-in for the game server's plugin API, which no registry serves: the game server is not rebuilt here. */
package net.risingworld.api;

/** Runs the task every interval seconds on its own thread after delay seconds; repetitions -1 is forever. */
public class Timer {

	private final float interval;
	private final float delay;
	private final int repetitions;
	private final Runnable task;

	public Timer(float interval, float delay, int repetitions, Runnable task) {
		this.interval = interval;
		this.delay = delay;
		this.repetitions = repetitions;
		this.task = task;
	}

	public void start() {
		Thread thread = new Thread(() -> {
			try {
				Thread.sleep((long) (delay * 1000));
				for (int i = 0; repetitions < 0 || i < repetitions; i++) {
					Thread.sleep((long) (interval * 1000));
					task.run();
				}
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		});
		thread.setDaemon(true);
		thread.start();
	}
}
