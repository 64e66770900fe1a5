package soundstub;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

/**
 * Stand-in for a sound card's mixer: hands out any number of {@link StubLine}s for signed 16-bit
 * PCM at any rate and channel count.
 */
final class StubMixer implements Mixer {
	private static final Mixer.Info INFO = new Mixer.Info("Sound device stub", "stubs/sound-device",
			"plays into nothing, printing a line per sound", "1") {};
	private static final DataLine.Info LINES = new DataLine.Info(SourceDataLine.class, new AudioFormat[] {
			new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16,
					AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false),
			new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16,
					AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, true) },
			AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);

	@Override public Mixer.Info getMixerInfo() { return INFO; }
	@Override public Line.Info[] getSourceLineInfo() { return new Line.Info[] { LINES }; }
	@Override public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
	@Override public Line.Info[] getSourceLineInfo(Line.Info info) { return isLineSupported(info) ? getSourceLineInfo() : getTargetLineInfo(); }
	@Override public Line.Info[] getTargetLineInfo(Line.Info info) { return getTargetLineInfo(); }
	@Override public boolean isLineSupported(Line.Info info) { return info.matches(LINES); }

	@Override
	public Line getLine(Line.Info info) throws LineUnavailableException {
		if (!isLineSupported(info)) throw new IllegalArgumentException("Not supported: " + info);
		return new StubLine(LINES);
	}

	@Override public int getMaxLines(Line.Info info) { return AudioSystem.NOT_SPECIFIED; }
	/**
	 * Always empty, while a real mixer lists the source lines open on it.
	 */
	@Override public Line[] getSourceLines() { return new Line[0]; }
	@Override public Line[] getTargetLines() { return new Line[0]; }
	@Override public void synchronize(Line[] lines, boolean maintainSync) { throw new IllegalArgumentException(); }
	@Override public void unsynchronize(Line[] lines) { throw new IllegalArgumentException(); }
	@Override public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
	@Override public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
	@Override public void open() {}
	@Override public void close() {}
	/**
	 * Open from the start and close is ignored, while a real mixer reports false until opened.
	 */
	@Override public boolean isOpen() { return true; }
	@Override public Control[] getControls() { return new Control[0]; }
	@Override public boolean isControlSupported(Control.Type control) { return false; }
	@Override public Control getControl(Control.Type control) { throw new IllegalArgumentException("No controls"); }
	@Override public void addLineListener(LineListener listener) {}
	@Override public void removeLineListener(LineListener listener) {}
}
