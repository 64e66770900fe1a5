package soundstub;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.SourceDataLine;

/**
 * Stand-in for a sound card's output line: takes writes at the pace its format plays at, with a
 * buffer of a tenth of a second, and when closed prints its sample rate, the frames written and
 * their peak level (1.0 is full scale).
 */
final class StubLine implements SourceDataLine {
	private final DataLine.Info info;
	private AudioFormat format;
	private int bufferFrames;
	private boolean open, running;
	private long startNanos, frames;
	private int peak;

	StubLine(DataLine.Info info) {
		this.info = info;
	}

	@Override
	public void open(AudioFormat format, int bufferSize) {
		if (format.getSampleSizeInBits() != 16 || format.getEncoding() != AudioFormat.Encoding.PCM_SIGNED)
			throw new IllegalArgumentException("Only signed 16-bit PCM: " + format);
		this.format = format;
		bufferFrames = bufferSize > 0 ? bufferSize / format.getFrameSize() : (int) (format.getSampleRate() / 10);
		open = true;
	}

	@Override public void open(AudioFormat format) { open(format, -1); }

	@Override
	public void start() {
		running = true;
		startNanos = System.nanoTime() - nanos(frames);
	}

	@Override
	public int write(byte[] data, int offset, int length) {
		if (!open) throw new IllegalStateException("Line not open");
		if (!running) start();
		int size = format.getFrameSize();
		length -= length % size;
		boolean bigEndian = format.isBigEndian();
		for (int i = offset; i + 1 < offset + length; i += 2) {
			int sample = bigEndian ? (data[i] << 8) | (data[i + 1] & 0xFF) : (data[i + 1] << 8) | (data[i] & 0xFF);
			peak = Math.max(peak, Math.abs(sample));
		}
		frames += length / size;
		// A device takes new data only when its buffer has room for it.
		sleepUntil(startNanos + nanos(frames - bufferFrames));
		return length;
	}

	@Override
	public void drain() {
		if (running) sleepUntil(startNanos + nanos(frames));
	}

	@Override
	public void close() {
		if (!open) return;
		open = running = false;
		System.out.printf("sound stub: line closed, %.0f Hz, %d frames, peak %.4f%n",
				format.getSampleRate(), frames, peak / 32768.0);
	}

	private long nanos(long frameCount) {
		return (long) (frameCount * 1e9 / format.getSampleRate());
	}

	private static void sleepUntil(long nanoTime) {
		long wait;
		while ((wait = nanoTime - System.nanoTime()) > 0) {
			try {
				Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	@Override public void stop() { running = false; }
	/**
	 * flush keeps the written frames counted, so drain still waits for them; the Java Sound
	 * contract has flush discard queued data.
	 */
	@Override public void flush() {}
	@Override public boolean isRunning() { return running; }
	@Override public boolean isActive() { return running; }
	@Override public AudioFormat getFormat() { return format; }
	@Override public int getBufferSize() { return format == null ? 0 : bufferFrames * format.getFrameSize(); }
	/**
	 * Always the whole buffer, while a real line reports only the room that can be written without
	 * blocking.
	 */
	@Override public int available() { return getBufferSize(); }
	@Override public int getFramePosition() { return (int) frames; }
	@Override public long getLongFramePosition() { return frames; }
	@Override public long getMicrosecondPosition() { return format == null ? 0 : nanos(frames) / 1000; }
	@Override public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
	@Override public Line.Info getLineInfo() { return info; }
	@Override public void open() { throw new IllegalArgumentException("Needs a format"); }
	@Override public boolean isOpen() { return open; }
	@Override public Control[] getControls() { return new Control[0]; }
	@Override public boolean isControlSupported(Control.Type control) { return false; }
	@Override public Control getControl(Control.Type control) { throw new IllegalArgumentException("No controls"); }
	/**
	 * Listeners are ignored, so no open, start, stop or close events are sent as real lines send
	 * them.
	 */
	@Override public void addLineListener(LineListener listener) {}
	@Override public void removeLineListener(LineListener listener) {}
}
