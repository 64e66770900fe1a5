/*
 * Makes one sine grain for GrainCloud, which creates it, calls advance once per sample and removes
 * it when alive goes false; start time and randomness come from the owning cloud.
 */
package com.valdetra.sinktwice.music;

import static java.lang.Math.PI;
import static java.lang.Math.min;
import static java.lang.Math.sin;

class Grain{
  final double start;
  final double length;
  double speed;
  double phase;
  final GrainCloud owner;
  boolean alive;
  
  Grain(GrainCloud cloud){
    owner = cloud;
    
    start = owner.time;
    length = 0.1 + owner.random.nextDouble()*0.3;
    
    phase = 0;
    alive = true;
    speed = 0.001 + cloud.random.nextDouble()*0.01;
  }
  
  
  double advance(){
    double value = sin(phase*PI*2); // sine
    
    phase += speed;
    phase %= 1;
    
    speed += 0.000001 + owner.random.nextDouble()*0.000006;
    
    double age = owner.time-start;
    double progress = min(1, age/length);
    double antiProgress = 1 - progress;
    // Fades in over the first 0.05 s; a 0.2 s grain at age 0.1 s plays at (1 − 0.5)² = 0.25.
    double startFade = min(1, age * 20);
    
    double amplitude = antiProgress * startFade * antiProgress;
    
    if(amplitude < 0.00001 && age > 0.1) alive = false;
    
    value *= amplitude;
    return value;
  }
}
