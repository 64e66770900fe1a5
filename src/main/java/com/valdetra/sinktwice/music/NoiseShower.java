/*
 * Shapes white noise with a one-pole filter whose smoothing first rises, then falls, and mixes in
 * short Droplet blips that start after a random delay; a fifth-power envelope ends the sound at 2
 * s, when render starts returning null.
 */
package com.valdetra.sinktwice.music;

import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.pow;

import java.util.ArrayList;
import java.util.Random;

public final class NoiseShower extends Synth{
  final Random random = new Random();
  
  private final ArrayList<Droplet> grains = new ArrayList<>();
  private double attackEnd = 0.08 + random.nextDouble()*0.03;
  private double decayStart = 0.98 + random.nextDouble()*0.03;
  private double releaseEnd = decayStart + 0.89;
  private double density = 0.3 + random.nextDouble()*0.2;
  
  public NoiseShower() {}
  
  public NoiseShower(Double volume, Double limit) {
    super(null, volume, null, null);
  }
  
  
  @Override public final Double render(){
    
    // During the attack smoothing climbs one unit per second of time, reaching decayStart at
    // attackEnd.
    if(time < attackEnd) smoothing = decayStart - attackEnd + time;
    else {
      double age = time - attackEnd;
      double phase = 2*age;
      phase = pow(phase, 0.8);
      // Afterwards it falls as (2·age)^0.8, near 0 at age 0.5 s, bottoming out at decayStart −
      // releaseEnd = −0.89.
      smoothing = decayStart - min(releaseEnd, phase);
    }
    
    // generate a random value between -1 and 1
    output = random.nextDouble()*2-1;
    
    // filter it with our smoothing value
    output *= (1 - smoothing);
    output += smoothing * previousOutput;
    
    // remember it for next time as the previous output
    previousOutput = output;
    
    output *= max(0.1, smoothing * smoothing);
    
    // Uses the envelope left from the previous sample (1 on the first call), so noise level is 0.3
    // plus that envelope.
    output = output * 0.3 + output * envelope;
    
    // march grains
    for(int i = grains.size()-1; i >= 0; --i){
      Droplet grain = grains.get(i);
      double grainOutput = grain.advance();
      
      output +=  grainOutput ;
      
      if(!grain.alive) grains.remove(i);
    }
    
    // spawn new grains
    if( (random.nextDouble() < min(0.01, max(0, time - density)/100)) )
      grains.add(new Droplet(this));
    
    
    envelope = max(0, 1 - time*0.5) * min(1, time*1000);
    envelope = pow(envelope, 5);
    
    output *= envelope*2;
    
    if(time < 0.1 || envelope > 0) return output;
    return null;
  }
}
