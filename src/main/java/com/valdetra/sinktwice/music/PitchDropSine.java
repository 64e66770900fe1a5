/*
 * Plays a short, clipped, heavily smoothed sine at 12000 Hz on a 44100 Hz line whose pitch sags as
 * it fades; it lasts 0.01 s.
 */
package com.valdetra.sinktwice.music;

import static java.lang.Math.PI;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.pow;
import static java.lang.Math.sin;

import java.util.Random;

/** A falling tone. */
public final class PitchDropSine extends Synth{
  private final Random random = new Random();
  
  public PitchDropSine() {}
  public PitchDropSine(Double volume, Double limit) {super(44100, volume, null, 12000D);}
  
  @Override public final Double render(){
    smoothing = max(-1, min(1, pow(time, 0.005)));
    output = sin(phase*PI*2);
    output *= 3;
    output = max(-1, min(1, output));
    output = output*(1-smoothing) + previousOutput*smoothing;
    previousOutput = output;
    
    // Synth adds 1 to periodPos after each sample, so the net step is 1 − 10·time: 0.9 by the 0.01
    // s end.
    periodPos -= time*10;
    
    envelope = max(0, min(1, 1 - time*100));
    
    output *= envelope*10;
    
    if(sampleCount < 100 || envelope > 0) return output;
    return null;
  }
}
