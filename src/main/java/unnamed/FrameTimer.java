/*
 * Runs its own thread from construction: while active, each pass sleeps intervalMs and then calls
 * owner.onTimer(this), so the owner can tell its timers apart. Passes shorter than 20 ms are
 * padded, so an inactive timer polls at that rate instead of spinning, and terminate ends the loop
 * after the current pass.
 */
package unnamed;

public final class FrameTimer extends Thread {
	private VideoPokerCanvas owner;
	private long intervalMs;

	public volatile boolean active = false;

	private volatile boolean looping;

	public FrameTimer(long intervalMs, VideoPokerCanvas owner) {
		this.owner = owner;
		this.intervalMs = intervalMs;
		looping = true;
		start();
	}

	public final synchronized void enable() {
		active = true;
	}

	public final synchronized void disable() {
		active = false;
	}

	public final void terminate() {
		looping = false;
	}

	public final void run() {
		long startTime;
		while (looping) {
			startTime = System.currentTimeMillis();
			if (active) {
				try {
					Thread.sleep(intervalMs);
				} catch (InterruptedException ie) {
				}

				owner.onTimer(this);
			}

			int elapsed;
			if ((elapsed = (int)(System.currentTimeMillis() - startTime)) < 20) {
				try {
					Thread.sleep(20 - elapsed);
				} catch (InterruptedException ie) {
				}
			}
		}
	}
}
