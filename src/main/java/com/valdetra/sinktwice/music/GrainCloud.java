/*
 * Sums a changing set of Grain voices into one stream: each sample advances and prunes live
 * grains, sometimes spawns one until duration ends, then fades the sum out over half a second;
 * render returns null once no grains are left after the first 0.1 s.
 */
package com.valdetra.sinktwice.music;

import static java.lang.Math.max;

import java.util.ArrayList;
import java.util.Random;

public final class GrainCloud extends Synth{
  final Random random = new Random();
  
  private final ArrayList<Grain> grains = new ArrayList<>();
  private double duration;
  
  public GrainCloud(Integer sampleRate, Double volume, Double limit, boolean brief) {
    super(sampleRate, volume, null, null);
    
    if(brief) duration = 0.3;
    else duration = 3;
  }
  
  
  @Override public final Double render(){
    // march grains; this sample's output is the sum of their values
    output = 0.0;
    // Walks backwards so remove(i) never skips the next grain.
    for(int i = grains.size()-1; i >= 0; --i){
      Grain grain = grains.get(i);
      double grainOutput = grain.advance();
      
      output +=  grainOutput * 0.02;
      
      if(!grain.alive) grains.remove(i);
    }
    
    // spawn new grains
    if( (random.nextDouble() < 0.0005 || grains.size()==0) && time < duration)
      grains.add(new Grain(this));
    
    if(time >= duration){
      envelope = max(0, 1 - (time - duration)*2);
      output *= envelope;
    }
    
    if(time < 0.1 || grains.size()>0) return output;
    return null;
  }
}
