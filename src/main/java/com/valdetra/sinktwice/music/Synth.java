package com.valdetra.sinktwice.music;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

/** An abstract implementation of an object which renders sound data off
  a separate thread.
*/
public abstract class Synth{
  protected double periodPos = 0;
  protected double phase = 0;
  /** How many samples this player has rendered so far. */
  protected long sampleCount = 0;
  /** How many seconds into the playback this is, derived from
    sampleCount; it is 0 while the first sample is rendered. */
  protected double time = 0;
  protected double envelope = 1;
  protected double smoothing = 0;
  protected Double output = 0.0D;
  protected double previousOutput = 0;
  
  /** A volume multiplier applied to every rendered sample. */
  private double volume = 1.0D;
  public final int sampleRate;
  /** Samples are clamped to plus or minus this value, which is kept
    between 0 and 1. */
  private double limit = 1;
  private double timeStep;
  private final int channels;
  /**
   * This buffer holds 500 mono 16-bit frames at 2 bytes each, so bufferFrames times 2 must not
   * exceed its length.
   */
  private final byte[] buffer;
  private final int bufferFrames;
  private boolean started = false;
  /** Set once a stop has been requested; the thread then ends after
    writing its current buffer. */
  private volatile boolean stopRequested;
  private final AudioFormat format;
  private final DataLine.Info lineInfo;
  /** A frequency. */
  public final double frequency;
  private double periodLength;
  private final Thread thread;

  /** Create a synth which will make some audio for you. */
  public Synth(){
    this(null, null, null, null);
  }
  
  /** Create a synth which will make some audio for you.
      @param sampleRate The number of discrete values per second to play
      when rendering the output waveform. */
  public Synth(Integer sampleRate, Double volume, Double limit, Double frequency){
    // The rate is at least 10, and 22050 when null.
    if(sampleRate != null) this.sampleRate = Math.max(10, sampleRate);
    else this.sampleRate = 22050;
    
    if(volume != null) this.volume = volume;
    
    if(limit != null) this.limit = Math.min(1D, Math.max(0D, limit));
    
    // A minimum of 1 keeps sampleRate / frequency finite.
    if(frequency != null) this.frequency = Math.max(1D, frequency);
    else this.frequency = 440;
    
    // This is samples per cycle, for example 22050/440 ≈ 50.1. The floor of 1 means the base step
    // never exceeds one cycle per sample.
    periodLength = Math.max(1, this.sampleRate / this.frequency);
    timeStep = 1D / this.sampleRate;
    
    channels = 2;

    int bufferSamples = 1000;
    bufferFrames = 500;

    /* (bufferSize / (SAMPLE_RATE * CHANNELS * SAMPLE_SIZE_IN_BYTES))
      * 1000 = latency in ms
    */
    buffer = new byte[bufferSamples];

    // output is mono, 16 bit, signed, little endian
    format = new AudioFormat(this.sampleRate, 16, 1, true, false);
    lineInfo = new DataLine.Info(SourceDataLine.class, format);

    thread = new Thread(() -> {
      SourceDataLine line = null;

      try {
        line = (SourceDataLine) AudioSystem.getLine(lineInfo);
        /* This just reserves and readies the sound card or
        whatever it is for use by this player. It won't make
        noise by itself. Writing to it will. */
        line.open(format);
        line.start();
        Double renderResult;
        double amplitude;
        short s;
        
        while(true){
          // fill the buffer
          int index = 0;
          bufferLoop:for(int i = 0; i < bufferFrames; ++i){
            
            // Phase is computed before render, so it is the fraction of the cycle for this sample.
            // Subclasses may shift periodPos inside render.
            phase = periodPos / periodLength;
            
            renderResult = render();
            
            periodPos += 1;
            // Java's % on doubles keeps the sign of the dividend, so a periodPos pushed negative
            // yields a negative phase.
            periodPos %= periodLength;
            ++sampleCount;
            // This is updated after render, so the first render sees time 0.
            time = sampleCount * timeStep;
            
            // a null sample means the sound has finished
            if(renderResult == null) break bufferLoop;
            
            // Volume is applied before the limit clamp.
            amplitude = renderResult * this.volume;
            
            // clamp, then scale to 16 bit value
            amplitude = amplitude > this.limit?this.limit: amplitude < -this.limit? -this.limit: amplitude;
            s = (short) Math.round(amplitude * Short.MAX_VALUE);
            // The low byte comes first, to match the little-endian format.
            buffer[index++] = (byte) s;
            buffer[index++] = (byte) (s >> 8);
          }

          // This blocks until the line has room.
          if(index > 0) line.write(buffer, 0, index);
          
          // Check for exit condition
          if(index <= 0 || stopRequested) break;
        }
      } catch(Exception e){
        // Any failure, including no line being available, ends the thread, and the line is still
        // closed below.
        e.printStackTrace();
      } finally {
        if(line != null){
          // drain lets the queued audio finish playing before the line closes.
          line.drain();
          line.close();
        }
      }
    });
    
    // As a daemon, this thread does not keep the JVM alive.
    thread.setDaemon(true);
  }

  /** Render a sample of this instrument's value.

  @return The sample, scaled so that 1 is the maximum positive
  amplitude and -1 is the maximum negative amplitude, or null once
  the sound has finished. */
  public abstract Double render();
  
  /** Calling this starts a player thread running off a synth
    implemented as a subclass of Synth. It can only be called once. */
  public final void start(){
    // A Thread can be started only once, so a second start is refused.
    if(started) {
      System.err.println("Player has been started before,"
        + " can't be started again, even once it has finished.");
      return;
    }
    started = true;
    // A stop() made from here on holds, even before the thread begins.
    stopRequested = false;
    thread.start();
  }

  /** Ask the internal thread to stop after its current buffer. */
  public final void stop(){
    stopRequested = true;
  }
}
