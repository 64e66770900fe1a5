package com.valdetra.sinktwice;

/**
 * Base for components that load state, tick at a fixed period and save state.
 */
public abstract class LoopTask {
	public final Main main;
	private final TickThread ticker;
	
	public LoopTask(final Main main, final long msPerTick, final boolean busyWait, final boolean improveSwingCompliance) {
		this.main = main;
		// The ticker only calls onTick after init(), so ticks never see state that has not been
		// loaded.
		ticker = new TickThread(msPerTick, busyWait, this::onTick, improveSwingCompliance);
	}
	
	public abstract void onTick(long tickCount);
	
	// Loads state, then starts ticking.
	public final void init() {
		load();
		ticker.start();
	}
	
	// Stops ticking, then saves state.
	public final void destroy() {
		ticker.stop();
		// Saving can overlap a tick that is still running, because stopping does not wait for the
		// thread.
		save();
	}

	public abstract void load();
	public abstract void save();
}
