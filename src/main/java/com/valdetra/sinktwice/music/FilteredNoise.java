package com.valdetra.sinktwice.music;

import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.pow;

import java.util.Random;

public final class FilteredNoise extends Synth{
  private final Random random = new Random();
  
  private final double filterCoef = random.nextDouble()/4;
  private final double decayExponent = 3+random.nextDouble()*3;
  private final double gainScale = 3+random.nextDouble()*7;
  
  public FilteredNoise() {}
  public FilteredNoise(Integer sampleRate, Double volume, Double limit, Double frequency) {super(sampleRate, volume, null, null);}
  
  @Override public final Double render(){
    // At time 0, pow gives 0, so the first sample is unfiltered; the smoothing then climbs towards
    // 1 and is capped at 0.9.
    smoothing = max(-0.99, min(0.9, pow(time, filterCoef)));
    
    // generate a random value between -1 and 1
    output = random.nextDouble()*2 - 1;
    
    // filter it with our smoothing value
    output *= (1 - smoothing);
    output += smoothing * previousOutput;
    
    // remember it for next time as the previous output
    previousOutput = output;
    
    // make an amplitude envelope
    envelope = max(0, 1 - time*0.5) * min(1, time*1000);
    // Raising it to a power between 3 and 6 makes the decay steeper.
    envelope = pow(envelope, decayExponent);
    
    output *= envelope;
    output *= gainScale;
    output = max(-0.3, min(0.3, output));
    
    // The envelope is 0 on the first sample, so without the time guard the sound would end at
    // once.
    if(time < 0.1 || envelope > 0) return output;
    return null;
  }
}
