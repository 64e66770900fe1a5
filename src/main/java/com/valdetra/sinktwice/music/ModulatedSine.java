/*
 * Plays a sine whose per-period phase is scaled by a slowly gliding modulator; the constructor
 * turns fixed factors into an exponential step, decay rate and amplitude, and render clips the
 * tone and shrinks amplitude each sample until it falls below 1e-6.
 */
package com.valdetra.sinktwice.music;

import static java.lang.Math.PI;
import static java.lang.Math.exp;
import static java.lang.Math.sin;

/** A decaying sine tone whose pitch wobbles with a slow modulator. */
public final class ModulatedSine extends Synth{
  private double modulatorPhase = 0;
  private double step = 666;
  private final double[] history = new double[2];
  private final double[] outputs = new double[2];
  private double feedback = 0;
  private double attackRate = 0.00001;
  private double decayRate = 0.0002;
  private double amplitude = 3;
  
  public ModulatedSine(Integer sampleRate, Double volume, Double limit, Double frequency) {
    super(null, volume*0.1, null, frequency/2);
    Double curve;
    Double factor;
    
    factor = 0.0;
    if(factor != null) {
      curve = 15.0;
      // 1/e^15 ≈ 3.1e-7 cycles per sample.
      step = 1/exp((1-factor)*curve);
    }
    
    factor = 0.25;
    if(factor != null) {
      curve = 15.0;
      // 1/e^11.25 ≈ 1.3e-5 per sample; from amplitude 1, reaching 1e-6 takes about 1.06 million
      // samples, roughly 48 s at the default 22050 Hz.
      decayRate = 1/exp((1-factor)*curve);
    }
    
    factor = 0.0;
    if(factor != null){
      curve = 10.0;
      amplitude = exp(factor*curve);
    }
  }
  
  @Override public final Double render(){
    double target = 0.8 + 0.2*sin(modulatorPhase * PI*2);
    
    double value = sin(PI*2 * phase * target);
    
    // filter
    outputs[0] = value;
    outputs[0] *= (1-feedback);
    outputs[0] += history[0]*feedback;
    history[0] = outputs[0];
    
    // clipping
    outputs[0] *= amplitude;
    outputs[0] = outputs[0]>1? 1 : outputs[0]<-1? -1 :outputs[0];
    
    output = outputs[0];
    
    
    modulatorPhase += step;
    step *= (1 - attackRate);
    // Glides step toward 0.00001, closing the gap by attackRate each sample.
    step += 0.00001*attackRate;
    modulatorPhase %= 1;
    
    amplitude *= (1 - decayRate);
    amplitude += 0*decayRate;
    
    if(amplitude < 1E-6) return null;
    return output;
  }
}
