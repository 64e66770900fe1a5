/*
 * Builds, once when the class is loaded, a set of fixed multi-line texts (game rules and variants,
 * the project background, notes on sound volume and on field of view) plus a shared color palette,
 * stored in static final fields. One StringBuilder is cleared with setLength(0), refilled line by
 * line and turned into a String with toString() for each text in turn, so each text has to be
 * stored before the next clearing. Body lines get the prefix s while most headings do not, and
 * every appended line, including the last, ends with a newline.
 */
package com.valdetra.sinktwice;

import java.awt.Color;

public final class HelpTexts
{
  /**
   * Holds the rules and a second section listing how this game differs, both in one string.
   */
  public static final String rulesText;
  public static final String whyText;
  public static final String volumeText;
  /**
   * Unlike the other texts it has no heading line, and every one of its lines starts with s.
   */
  public static final String volumeTip;
  public static final String fovText;

  public static final Color background;
  /**
   * Colors built with true as second argument take their alpha from the top byte of the hex value;
   * the others are fully opaque.
   */
  public static final Color glassHighlight, glassHighlightBright, hitColor, black, haze, darkRed, glowColor, shadowColor;

  /**
   * Every static final field above must be assigned exactly once in this block for the class to
   * compile, and the block finishes before any of them can be read from another class.
   */
  static
  {
    // Reused for every text; only the String returned by toString() survives each clearing.
    final StringBuilder t = new StringBuilder();

    // Single-character line prefix, held as a String so each append(s) adds it as text before the
    // line.
    final String s = "\u00df";
    t.setLength(0);
    // Headings are appended without s, except the one at the start of whyText.
    t.append("THE RULES OF THE GAME \"BATTLESHIP\"\n");
    // A line holding only s acts as a paragraph separator that still carries the prefix.
    t.append(s).append("\n");
    t.append(s).append("Two players take turns shooting at each other's ships,\n");
    t.append(s).append("which consist of individual fields, just like the boards\n");
    t.append(s).append("they are placed on. No field can be shot at more than once.\n");
    t.append(s).append("\n");
    t.append(s).append("Each shot either hits one field of one ship, which also means\n");
    t.append(s).append("that the player can continue shooting, or (which is more likely)\n");
    t.append(s).append("it falls harmlessly into the sea, and the player's turn ends.\n");
    t.append(s).append("\n");
    t.append(s).append("The shots are taken without knowing/seeing each other's board,\n");
    t.append(s).append("but meaningful decisions can be made via logic and trial&error.\n");
    t.append(s).append("\n");
    t.append(s).append("If all fields of a ship have been hit, the ship sinks. This\n");
    t.append(s).append("event, plus hits or misses, are announced to the shooter.\n");
    t.append(s).append("Whichever player sinks all of their opponent's ships first\n");
    t.append(s).append("wins and ends the game.\n");
    t.append(s).append("\n");
    t.append(s).append("But first, you need to place your ships on the boards.\n");
    t.append(s).append("There are two rule variants here: a) You can place the\n");
    t.append(s).append("ships any way you like (though only horizontally/vertically,\n");
    t.append(s).append("and of course not on top of each other). b) You have to\n");
    t.append(s).append("leave a rectangular border around each ship, so that\n");
    t.append(s).append("no ships are directly adjacent to each other. The imagined\n");
    t.append(s).append("borders can overlap, though.\n");
    // Two separator lines in a row set off the second section within the same text.
    t.append(s).append("\n");
    t.append(s).append("\n");
    // Second heading inside rulesText, also without the prefix.
    t.append("DIFFERENCES IN SINK TWICE\n");
    t.append(s).append("\n");
    t.append(s).append("* The boards can have different sizes than just 10x10 fields.\n");
    t.append(s).append("* The board sizes of both players don't have to be identical.\n");
    t.append(s).append("* The ships of both players don't have to be identical.\n");
    t.append(s).append("* The ships can have a *breadth* greater than 1.\n");
    t.append(s).append("* Optionally, a turn ends even after a successful shot.\n");
    // Stored before setLength(0) below wipes the builder; the String already returned by
    // toString() does not change when the builder is reused.
    rulesText = t.toString();

    t.setLength(0);
    // Unlike the other headings, this one starts with the prefix s.
    t.append(s).append("WHY WAS IT MADE?\n");
    t.append(s).append("\n");
    t.append(s).append("For reasons unknown, a post in a programming challenges forum on Reddit\n");
    t.append(s).append("trying to get people to write a Battleship implementation resonated\n");
    t.append(s).append("with me enough to make me start on Tuesday 2014-11-11. I stopped\n");
    t.append(s).append("development after 14 days, partly because the project was in a working\n");
    t.append(s).append("and polished state by then.\n");
    whyText = t.toString();

    t.setLength(0);
    t.append("ABOUT SOUND VOLUME\n");
    t.append(s).append("\n");
    t.append(s).append("When you adjust the volume in Sink Twice, you might notice that what you hear\n");
    t.append(s).append("changes in a nice linear fashion. Or you might not notice it, because that's\n");
    t.append(s).append("just what you would expect it to behave like.\n");
    t.append(s).append("\n");
    t.append(s).append("However, *most* games (Really.) do this wrong. When you reduce their volumes\n");
    t.append(s).append("from 100% down, you'll hardly notice a change until you're at about 60%, and\n");
    t.append(s).append("then the change becomes increasingly rapid. It's such an obvious problem that\n");
    t.append(s).append("I don't understand that it's so wide-spread. There are just a few examples that\n");
    t.append(s).append("*do not* have this bug. Even Valve's Portal 2 has it.\n");
    t.append(s).append("\n");
    t.append(s).append("It happens when the volume number you see is used directly to manipulate the\n");
    t.append(s).append("sound. Any developer possessing some level of awareness would *have to* notice\n");
    t.append(s).append("this and would realize that they have to mathematically alter the number before\n");
    t.append(s).append("it is applied to the sound. It baffles me that almost nobody does this!\n");
    t.append(s).append("\n");
    t.append(s).append("Since the acoustical behavior obviously follows some kind of bent-upwards curve,\n");
    t.append(s).append("clearly it would make sense to raise the value to the Nth power, assuming that\n");
    t.append(s).append("the original value is between 0 and 1. So, we want to keep 0 at 0 and 1 at 1, but\n");
    t.append(s).append("the middle values are just too high. If we just square the number, 0 stays 0,\n");
    t.append(s).append("1 stays 1, and 0.5 becomes 0.25 - we're going the right direction. And indeed,\n");
    t.append(s).append("this improves the acoustic behavior. If we keep experimenting, it will turn out\n");
    t.append(s).append("that an exponent of 2.7 is ideal, which adjusts the curve even further in this way.\n");
    t.append(s).append("There happens to be a famous constant that is about 2.7: Euler's Number. It is\n");
    t.append(s).append("about 2.71828, which is the limit of (1+1/n)^n as n approaches infinity.\n");
    t.append(s).append("\n");
    // The only body line in these texts appended without the prefix. Worked with the formula it
    // shows: a setting of 0.5 gives 0.5^e, about 0.152, and 0.25 gives about 0.023, while 0 and 1
    // stay at 0 and 1.
    t.append("actualVolume = Math.pow(userPreferencesVolume, Math.E);\n");
    t.append(s).append("\n");
    t.append(s).append("That's all that was asked of you, devs. Seriously, WTF!\n");
    volumeText = t.toString();

    t.setLength(0);
    t.append(s).append("Just imagine loading a new game that you just installed. Its volume is at 100%.\n");
    t.append(s).append("You want to change it because it's too loud. You will see that you have to turn\n");
    t.append(s).append("it down by at least 30% to get closer to what you really want. This is *always*\n");
    t.append(s).append("the case, so something's wrong! Now try that again with the mathematically\n");
    t.append(s).append("adjusted volume, and you'll see that it behaves just the way you want it.\n");
    volumeTip = t.toString();

    t.setLength(0);
    t.append("ABOUT THE FIELD OF VIEW IN 3D GAMES\n");
    t.append(s).append("\n");
    t.append(s).append("Deciding for a field of view (FOV) is not to be an artistic choice, there are\n");
    t.append(s).append("*objective* criteria behind this which seem to be ignored by ... almost everbody.\n");
    t.append(s).append("And btw., it matters in 3rd person games as well, but let's stick to 1st for this\n");
    t.append(s).append("text. The criteria I mentioned are of course how our eyes and brains have evolved\n");
    t.append(s).append("over millions of years. Imagine you had a 3D model of your immediate environment\n");
    t.append(s).append("and would show it on a screen you're carrying in front of you while walking around.\n");
    t.append(s).append("A computer automatically adjusts everything so that the graphics always show\n");
    t.append(s).append("exactly the right angle etc., as if the screen were really just a glass window.\n");
    t.append(s).append("Pull the screen closer to you. As you can imagine, the computer just increased\n");
    t.append(s).append("the FOV so that the graphics and the real world are still perfectly aligned.\n");
    t.append(s).append("\n");
    t.append(s).append("So, you see that the FOV you have to set for a 3D game depends on two factors:\n");
    t.append(s).append("1) Your distance from the screen. 2) The size of the screen. That is all! To find\n");
    t.append(s).append("the proper FOV setting, just sit in your desired position and turn the FOV up to\n");
    t.append(s).append("maximum. Draw circles on your desk with the mouse to rotate your 1st person view.\n");
    t.append(s).append("If the FOV is too high, you will sense some kind of visual sphere on the screen.\n");
    t.append(s).append("Turn the FOV down gradually until this feeling of there being a sphere is gone.\n");
    t.append(s).append("\n");
    t.append(s).append("Don't mind any fish-eye effects at the left and right border of the screen: This\n");
    t.append(s).append("*has to be* this way, because you are looking at a flat surface that is trying to\n");
    t.append(s).append("simulate to be wrapped around your head. (Meaning that setting those extra screens\n");
    t.append(s).append("some players use at an angle is ... umm ... wrong.) Just keep your eyes mostly at\n");
    t.append(s).append("the center of the screen, and you'll be fine. Obviously, HUDs/GUIs need to be\n");
    t.append(s).append("designed with this in mind, and usually they are not. *sigh*\n");
    t.append(s).append("\n");
    t.append(s).append("Obviously, game developers can not know the size of your screen or how\n");
    t.append(s).append("far you sit away from it, hence they do have to include FOV options, or they are\n");
    t.append(s).append("wasting the millions of dollars graphics development effort behind a broken\n");
    t.append(s).append("interface, and if you really think about it, the interface is narrow enough as it\n");
    t.append(s).append("is: All you have is controller/mouse/keyboard *input*, and audio/video *output*.\n");
    t.append(s).append("You do not feel the shape or temperature of the environment or the moving air,\n");
    t.append(s).append("you do not smell how damp it is or that you're surrounded by smoldering corpses.\n");
    t.append(s).append("With that in mind: How can a developer *not* aim to offer the optimal use of the\n");
    t.append(s).append("little bit of interface that we have available?\n");
    t.append(s).append("\n");
    t.append(s).append("Let's look at the developer side of this: A wider FOV requires more objects to be\n");
    t.append(s).append("rendered per frame, and assets like the avatar's gun-holding arms need to be\n");
    t.append(s).append("suitable for this, at the same time they also need to work well with much lower\n");
    t.append(s).append("FOVs, which can be tricky. Many people sit far away from their screens because\n");
    t.append(s).append("they play on consoles, and since today's games are often targeted at multiple,\n");
    t.append(s).append("platforms simultaneously, the majority-vote plus the framerate curses the real\n");
    t.append(s).append("gamers with too low FOVs even on their high class entertainment systems, the only\n");
    t.append(s).append("way to adjust the FOVs (If at all.) being hidden because the devs couldn't\n");
    t.append(s).append("officially ok raising the FOV due to assets and intended framerates.\n");
    // Last text kept in a field; the builder is cleared and filled once more below, but that
    // result is not stored.
    fovText = t.toString();

    // Unfinished text; it is built but never stored.
    t.setLength(0);
    t.append("ABOUT HEX TIME\n");
    t.append(s).append("\n");
    t.append(s).append("........\n");
    t.append(s).append("\n");
    t.append(s).append("\n");
    t.append(s).append("\n");
    t.append(s).append("\n");
    t.append(s).append("\n");
    t.append(s).append("\n");
    t.append(s).append("\n");

    // The one-argument Color constructor reads only the low 24 bits as RGB and sets full opacity,
    // so 0x1122 means red 0, green 0x11, blue 0x22.
    background = new Color(0x1122);
    // glassHighlight is assigned inside the expression, then brightened twice to form
    // glassHighlightBright. Its alpha is 0x3F (63 of 255) and its RGB is 0x66, 0x88, 0x99; each
    // brighter() divides a channel by 0.7, truncates and caps at 255, so red goes 102 to 145 to
    // 207, green 136 to 194 to 255, and blue 153 to 218 to 255.
    glassHighlightBright = (glassHighlight = new Color(0x3F668899, true)).brighter().brighter();
    // Opaque, with red 0xAA (170), green 0 and blue 0x22 (34).
    hitColor = new Color(0xAA0022);
    black = new Color(0x000000);
    // White at alpha 0x3F, 63 of 255, so about 25% opacity.
    haze = new Color(0x3FFFFFFF, true);
    darkRed = new Color(0x22000A);
    // Same RGB as hitColor, 0xAA0022, but with alpha 0x7F, 127 of 255, just under half opacity.
    glowColor = new Color(0x7FAA0022, true);
    // Black at alpha 0x1F, 31 of 255, about 12% opacity.
    shadowColor = new Color(0x1F000000, true);
  }
}
