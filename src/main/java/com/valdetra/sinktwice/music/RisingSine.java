/*
 * Plays a clipped tone on a 20000 Hz period whose phase advance grows with time cubed, so pitch
 * sweeps up while a squared envelope fades it out by 0.5 s.
 */
package com.valdetra.sinktwice.music;

import static java.lang.Math.PI;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.pow;
import static java.lang.Math.sin;

import java.util.Random;

/** A rising tone. */
public final class RisingSine extends Synth{
  private final Random random = new Random();
  
  public RisingSine() {}
  
  public RisingSine(Integer sampleRate, Double volume, Double limit) {super(null, volume, null, 20000D);}
  
  @Override public final Double render(){
    // 0^0.001 is 0, so smoothing is −1 on the first sample and about 0.98 by the second at 22050
    // Hz.
    smoothing = -1 + min(2, 2*pow(time, 0.001));
    output = sin(phase*PI*2);
    output *= 100;
    output = max(-1, min(1, output));
    output = output*(1-smoothing) + previousOutput*smoothing;
    previousOutput = output;
    output *= 6;
    output = max(-1, min(1, output));
    
    // Adds time³·10⁶ per sample: 1 at 0.01 s, 1000 at 0.1 s.
    periodPos += pow(time, 3)*1000000;
    
    envelope = max(0, min(1, 1 - time*2));
    envelope *= envelope;
    
    output *= envelope;
    
    if(sampleCount < 100 || envelope > 0) return output;
    return null;
  }
}
