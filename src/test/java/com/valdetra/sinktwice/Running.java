package com.valdetra.sinktwice;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Starts the program once for all tests, the way Main.main builds it, and drives it on the Swing
 * thread. What the program prints, the sound-device stand-in's lines among it, is kept for the
 * tests to read.
 */
public final class Running {
	private static Main main;
	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private static final Component source = new JPanel();

	public static synchronized Main main() throws Exception {
		if (main == null) {
			final PrintStream out = System.out;
			System.setOut(new PrintStream(new OutputStream() {
				@Override public void write(int b) {
					synchronized (printed) { printed.write(b); }
					out.write(b);
				}
			}, true));
			final Constructor<Main> constructor = Main.class.getDeclaredConstructor();
			constructor.setAccessible(true);
			main = onEdt(constructor::newInstance);
		}
		return main;
	}

	public static <T> T onEdt(Callable<T> step) throws Exception {
		final Object[] result = new Object[1];
		final Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = step.call();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) throw failure[0];
		@SuppressWarnings("unchecked") T t = (T) result[0];
		return t;
	}

	public interface Step { void run() throws Exception; }

	public static void run(Step step) throws Exception {
		onEdt(() -> { step.run(); return null; });
	}

	/** Waits until the condition holds, checked on the Swing thread while the window keeps painting. */
	public static void await(BooleanSupplier condition, long millis) throws Exception {
		final long end = System.currentTimeMillis() + millis;
		while (!onEdt(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("Timed out");
			Thread.sleep(20);
		}
	}

	/** Lets the window paint a few frames. */
	public static void frames() throws InterruptedException {
		Thread.sleep(120);
	}

	/** How many sounds are playing now. */
	public static int synthThreads() {
		int count = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack) if (frame.getClassName().startsWith("com.valdetra.sinktwice.music.Synth")) { count++; break; }
		return count;
	}

	public static KeyEvent key(int id, int keyCode) {
		return key(source, id, keyCode);
	}

	public static KeyEvent key(Component on, int id, int keyCode) {
		return new KeyEvent(on, id, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED);
	}

	public static MouseEvent mouse(int id, int button) {
		return new MouseEvent(source, id, System.currentTimeMillis(), 0, 0, 0, 1, false, button);
	}

	/** Everything printed since the last call. */
	public static String printed() {
		synchronized (printed) {
			final String s = printed.toString();
			printed.reset();
			return s;
		}
	}

	/** Waits for printed text matching the regular expression and returns all printed till then. */
	public static String awaitPrinted(String regex, long millis) throws InterruptedException {
		final StringBuilder all = new StringBuilder();
		final long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			all.append(printed());
			if (java.util.regex.Pattern.compile(regex).matcher(all).find()) return all.toString();
			Thread.sleep(20);
		}
		throw new AssertionError("Not printed: " + regex + " in " + all);
	}

	/**
	 * Answers the next dialogs the way a user would, one answer each: null cancels, "YES" confirms,
	 * any other text is typed in and accepted.
	 */
	public static Thread answerDialogs(String... answers) {
		final Thread answering = new Thread(() -> {
			try {
				for (String answer : answers) {
					final JOptionPane pane = awaitDialog();
					SwingUtilities.invokeAndWait(() -> {
						if (answer == null) pane.setValue(JOptionPane.CANCEL_OPTION);
						else if (answer.equals("YES")) pane.setValue(JOptionPane.YES_OPTION);
						else {
							pane.setInputValue(answer);
							pane.setValue(JOptionPane.OK_OPTION);
						}
					});
					while (SwingUtilities.getWindowAncestor(pane).isShowing()) Thread.sleep(10);
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		answering.setDaemon(true);
		answering.start();
		return answering;
	}

	/** Looks for the dialog on the Swing thread, which may be building or closing one meanwhile. */
	private static JOptionPane awaitDialog() throws Exception {
		while (true) {
			final JOptionPane pane = onEdt(() -> {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing()) {
						final Component content = ((JDialog) window).getContentPane().getComponent(0);
						if (content instanceof JOptionPane) return (JOptionPane) content;
					}
				}
				return null;
			});
			if (pane != null) return pane;
			Thread.sleep(20);
		}
	}
}
