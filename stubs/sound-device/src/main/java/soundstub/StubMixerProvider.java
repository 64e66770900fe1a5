package soundstub;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for a sound card: offers one mixer whose lines play into nothing at the real pace.
 */
public final class StubMixerProvider extends MixerProvider {
	private static final StubMixer MIXER = new StubMixer();

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { MIXER.getMixerInfo() };
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		if (info == null || info.equals(MIXER.getMixerInfo())) return MIXER;
		throw new IllegalArgumentException("Not this provider's mixer: " + info);
	}
}
