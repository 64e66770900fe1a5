/*
 * Runs a tick callback at a fixed period on its own daemon thread at maximum priority. It waits
 * either by spinning on the clock or by sleeping, and can post each tick to the Swing event thread
 * instead of running it in place. A period below 1 creates no thread, so start() does nothing.
 * Once stop() clears the flag, the loop ends after its current wait, and the flag is never set
 * again. The class also holds two static helpers, one for decimal formatting and one for opening a
 * browser.
 */
package com.valdetra.sinktwice;

import java.awt.Desktop;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

public class TickThread {
	private final Thread thread;
	private volatile boolean running = true;
	private long tickCount = 0;

	public TickThread(final long msPerTick, final boolean busyWait, final Consumer<Long> tickCode, final boolean improveSwingCompliance) {
		if (msPerTick < 1) {
			thread = null;
			return;
		}
		thread = new Thread(
				() -> {
					long nextTick = System.currentTimeMillis() + msPerTick;

					while (running) {
						if (busyWait) {
							while (nextTick <= System.currentTimeMillis()) nextTick += msPerTick;
							while (System.currentTimeMillis() < nextTick) { }
						} else {
							// Sleeping waits a fixed period after each tick, so the tick's own
							// running time adds to the interval.
							try { Thread.sleep(msPerTick);
							} catch(InterruptedException e) { e.printStackTrace(); }
						}
						// Checking running again after the wait means a stop during the wait skips
						// that tick.
						if (running && tickCode != null) {
							if (improveSwingCompliance) {
								// The tick runs later on the Swing event thread, with the count
								// of this tick.
								final long tick = tickCount;
								SwingUtilities.invokeLater(
										() -> tickCode.accept(Long.valueOf(tick))
								);
							} else {
								tickCode.accept(Long.valueOf(tickCount));
							}
							// Only this thread changes tickCount, so the count of each tick goes
							// up by one.
							tickCount++;
						}
					}
				}
		);
		thread.setDaemon(true);
		thread.setPriority(Thread.MAX_PRIORITY);
	}

	/**
	 * The isAlive check keeps a second start() from throwing while the thread runs.
	 */
	public final void start() { if (thread != null && !thread.isAlive()) thread.start(); }
	public final void stop() { running = false; }

	public static String formatDecimal(double decimal, int decimalPlaces) {
		BigDecimal bd = new BigDecimal(decimal);
		// BigDecimal(double) keeps the exact binary value before rounding half up. For example,
		// 0.125 with 2 places gives "0.13". toPlainString avoids exponent notation.
		bd = bd.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);
		return bd.toPlainString();
	}
	
	public static boolean openInBrowser(String url) {
		try {
			// A malformed URL throws MalformedURLException, which is an IOException, so it is
			// caught and the method returns false.
			URI uri = new URL(url).toURI();
			Desktop desktop = Desktop.isDesktopSupported()? Desktop.getDesktop(): null;
			if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
				desktop.browse(uri);
				return true;
			}
			return false;
		} catch (URISyntaxException | IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
