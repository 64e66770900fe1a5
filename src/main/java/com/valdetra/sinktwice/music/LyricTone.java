package com.valdetra.sinktwice.music;

import static java.lang.Math.PI;
import static java.lang.Math.sin;

/** A tone that plays its text as Morse code and ends after the last sign. */
public final class LyricTone extends Synth{
  /** The length of a dot in seconds; a dash and the gap between letters take three, a word gap seven. */
  static final double UNIT = 0.06;
  private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.,?!-/";
  private static final String[] CODES = {
    ".-", "-...", "-.-.", "-..", ".", "..-.", "--.", "....", "..", ".---", "-.-", ".-..", "--",
    "-.", "---", ".--.", "--.-", ".-.", "...", "-", "..-", "...-", ".--", "-..-", "-.--", "--..",
    "-----", ".----", "..---", "...--", "....-", ".....", "-....", "--...", "---..", "----.",
    ".-.-.-", "--..--", "..--..", "-.-.--", "-....-", "-..-."
  };
  /** One entry per unit of time: true while the tone sounds. */
  private final boolean[] units;
  
  public LyricTone(String text, Double volume, Double limit) {
    super(null, volume, limit, 660D);
    StringBuilder signs = new StringBuilder();
    for(String word: text.toUpperCase().trim().split("\\s+")){
      StringBuilder letters = new StringBuilder();
      for(char c: word.toCharArray()){
        int i = LETTERS.indexOf(c);
        if(i < 0) continue;
        if(letters.length() > 0) letters.append("000");
        letters.append(CODES[i].replace("-", "1110").replace(".", "10"));
        // Each sign above ends with a gap of one unit, which the letter needs only inside.
        letters.setLength(letters.length() - 1);
      }
      if(letters.length() == 0) continue;
      if(signs.length() > 0) signs.append("0000000");
      signs.append(letters);
    }
    units = new boolean[signs.length()];
    for(int i = 0; i < units.length; i++) units[i] = signs.charAt(i) == '1';
  }
  
  @Override public final Double render(){
    int unit = (int) (time / UNIT);
    if(unit >= units.length) return null;
    return units[unit]? sin(phase*PI*2) * 0.5: 0D;
  }
}
