/*
 * Plays a boosted, clipped sine with a light vibrato, low-passed by a one-pole filter; amplitude
 * falls fast for the first 5000 samples, then slowly, and render returns null once it drops below
 * 1e-6 after 1000 samples.
 */
package com.valdetra.sinktwice.music;

import static java.lang.Math.PI;
import static java.lang.Math.exp;
import static java.lang.Math.min;
import static java.lang.Math.sin;

/** A decaying sine tone with a slow vibrato, clipped and low-pass filtered. */
public final class ResonantTone extends Synth{
  private double[] phases = new double[2];
  private double step = 666;
  private final double history[] = new double[2];
  private final double outputs[] = new double[2];
  private double feedback;
  private double[] lfo = new double[2];
  private double decayRate = 0.0002;
  private double amplitude = 1;
  private double depth = 0;
  private double boost = 0;
  
  public ResonantTone(Integer sampleRate, Double volume, Double limit, Double frequency) {
    super(null, volume*0.1, null, frequency);
    feedback = 0.9;
    Double curve;
    Double factor;
    
    factor = 0.35;
    if(factor != null) {
      curve = 13.0;
      // 1/e^8.45 ≈ 2.1e-4 cycles per sample, a vibrato near 4.7 Hz at 22050 Hz; render scales it
      // by min(depth, 0.2)/20 = 0.01, so each sample advances the period by 0.99 to 1.01.
      step = 1/exp((1-factor)*curve);
      depth = factor;
    }
    
    factor = 0.25;
    if(factor != null) {
      curve = 15.0;
      decayRate = 1/exp((1-factor)*curve);
    }
    
    factor = 0.5;
    // e² ≈ 7.4, enough to clip the sine into a near-square wave.
    if(factor != null) boost = exp(factor*4);
  }
  
  @Override public final Double render(){
    // feed the phase through a sine wave
    lfo[0] = sin(phases[0] * PI*2);
    
    // do the lfo
    periodPos += lfo[0] * (min(depth, 0.2)/20);
    
    // feed phase through oscillator
    outputs[0] = sin(PI*2 * this.phase);
    
    // make sure nothing is clipping
    outputs[0] *= boost;
    outputs[0] = outputs[0]>1? 1 : outputs[0]<-1? -1:outputs[0];
    
    // put amplitude envelope
    outputs[0] *= amplitude;
    outputs[0] = outputs[0]>1? 1 : outputs[0]<-1? -1:outputs[0];
    
    // lowpass a lot
    outputs[0] *= (1-feedback);
    // With feedback 0.9 this is y = 0.1·x + 0.9·y_prev.
    outputs[0] += history[0]*feedback;
    history[0] = outputs[0];
    
    double value = outputs[0];
    output = value;
    
    // 0.9993^5000 ≈ 0.03, so this extra decay leaves about 3% of the level by sample 5000.
    if(sampleCount < 5000) amplitude *= 0.9993;
    
    // advance the phases
    phases[0] += step;
    phases[1] += (step + (Math.random() - 0.5));
    
    phases[0] %= 1;
    phases[1] %= 1;
    
    amplitude *= (1 - decayRate);
    amplitude += 0*decayRate;
    
    if(sampleCount < 1000 || amplitude >= 1E-6) return value;
    return null;
  }
}
