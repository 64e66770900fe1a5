/*
 * Plays its own sine with a phase step gliding toward 0.002 cycles per sample, low-passes, scales
 * and clips it, and decays amplitude each sample until render returns null below 1e-6.
 */
package com.valdetra.sinktwice.music;

import static java.lang.Math.PI;
import static java.lang.Math.exp;
import static java.lang.Math.sin;

/** A decaying, low-pass filtered sine tone whose pitch step glides
  towards a fixed value. */
public final class SineDecay extends Synth{
  private double tonePhase = 0;
  private double step = 666;
  private final double[] history = new double[2];
  private final double[] outputs = new double[2];
  private double feedback;
  private double attackRate = 0.002;
  private double decayRate = 0.0003;
  private double amplitude = 3;

  public SineDecay(Integer sampleRate, Double volume, Double limit) {
    super(null, volume*0.15, null, MelodyPlayer.noteFrequency("F", -4, 0.0));
    feedback = 0.9;
    Double curve;
    Double factor;
    
    factor = 0.37;
    if(factor != null) {
      curve = 10.0;
      // 1/e^6.3 ≈ 0.0018, so the gap between step and 0.002 halves about every 377 samples.
      attackRate = 1/exp((1-factor)*curve);
    }
    
    factor = 0.23;
    if(factor != null) {
      curve = 10.0;
      // 1/e^7.7 ≈ 4.5e-4; from e^1.2 ≈ 3.3 amplitude needs about 33,000 samples, near 1.5 s at the
      // default 22050 Hz, to pass 1e-6.
      decayRate = 1/exp((1-factor)*curve);
    }
    
    factor = 0.12;
    if(factor != null){
      curve = 10.0;
      amplitude = exp(factor*curve);
    }
    // The glide ends at 0.002 cycles per sample, which is 44.1 Hz at 22050 Hz.
    step = 0.0005*frequency;
  }

  @Override public final Double render(){
    
    double value = sin(tonePhase * PI*2); // sine
    
    // filter
    outputs[0] = value;
    outputs[0] *= (1-feedback);
    outputs[0] += history[0]*feedback;
    history[0] = outputs[0];

    // clipping
    outputs[0] *= amplitude;
    outputs[0] = outputs[0]>1? 1 : outputs[0]<-1? -1 :outputs[0];

    output = outputs[0];
    
    
    tonePhase += step;
    
    step *= (1 - attackRate);
    step += 0.002*attackRate;
    tonePhase %= 1;
    
    amplitude *= (1 - decayRate);
    amplitude += 0*decayRate;
    
    if(amplitude < 1E-6) return null;
    
    return output;
  }
}
