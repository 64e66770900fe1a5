/*
 * Makes one short sine blip for NoiseShower: the shower creates it, calls advance once per sample,
 * adds the value to its output and removes it when alive goes false.
 */
package com.valdetra.sinktwice.music;

import static java.lang.Math.PI;
import static java.lang.Math.min;
import static java.lang.Math.pow;
import static java.lang.Math.sin;

final class Droplet{
  double start;
  double length;
  double speed;
  double phase;
  boolean alive;
  NoiseShower owner;
  
  Droplet(NoiseShower cloud){
    owner = cloud;
    
    start = owner.time;
    length = 0.0003 + owner.random.nextDouble()*0.001;
    
    phase = 0;
    alive = true;
    
    speed = 0.05 + cloud.random.nextDouble()*0.45;
    speed = pow(speed, 0.5);
  }
  
  
  double advance(){
    double value = sin(phase*PI*2); // sine
    
    phase += speed;
    phase %= 1;
    
    double dev = owner.random.nextDouble() * 0.02;
    speed += dev;
    
    double age = owner.time-start;
    double progress = min(1, age/length);
    double antiProgress = 1 - progress;
    
    double amplitude = antiProgress * antiProgress;
    
    // The envelope is (1 − progress)², so a blip dies once about 97% of its length has passed.
    if(amplitude < 0.001) alive = false;
    
    value *= amplitude;
    return value;
  }
}
