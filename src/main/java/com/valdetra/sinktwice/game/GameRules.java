/*
 * Holds one set of game settings as public fields and converts them to and from a single-line text
 * form. toConfigString writes eleven key=value pairs joined by | in a fixed order, and parseRules
 * reads exactly that order back. Both hand the ship lists to Ship.serialize and Ship.parseShips,
 * and parseRules checks the name and strategy texts with Ship.isValidName. The no-argument
 * constructor fills in a default setup, and the copy constructor duplicates another instance.
 * parseRules writes the fields only after every pair has passed its check, so a failed parse
 * leaves the object unchanged.
 */
package com.valdetra.sinktwice.game;

import java.util.Arrays;

/**
 * a container with some housekeeping routines (related to loading and storing game rules/settings)
 *
 */
public final class GameRules {

  // see parseRules and toConfigString ; ATTENTION : They should be kept in sync with each other.
  // see also the separators | and = which must not occur in strings of the game rules (name, ships, etc.)
  //
  public String  name;
  public boolean locked;
  public boolean borderAroundShipsRequired;
  public boolean turnEndsEvenAfterHit;
  public int     boardWidthPlayer1;
  public int     boardWidthPlayer2;
  public int     boardHeightPlayer1;
  public int     boardHeightPlayer2;
  /**
   * Ship arrays per player, written in config text by Ship.serialize as blocks such as patrol
   * boat,2,1;destroyer,3,1.
   */
  public Ship[]  shipsPlayer1;
  public Ship[]  shipsPlayer2;
  public String  computerStrategy;


  /**
   * Wraps the config string, giving for example [RULES
   * name=...|locked=true|...|computerStrategy=rand_plain].
   */
  @Override public final String toString() {
    final StringBuilder strB = new StringBuilder();
    strB.append("[RULES ").append(toConfigString()).append("]");
    return strB.toString();
  }


  /**
   * Defaults are 10 by 10 boards for both players, five width-1 ships of lengths 5, 4, 3, 3 and 2
   * for each, locked set, and strategy rand_plain.
   */
  public GameRules() {
    this.name           = "original Milton Bradley [LOCKED]";
    this.locked         = true;
    this.borderAroundShipsRequired = false;
    this.turnEndsEvenAfterHit = false;
    this.boardWidthPlayer1 = 10;
    this.boardWidthPlayer2 = 10;
    this.boardHeightPlayer1 = 10;
    this.boardHeightPlayer2 = 10;
    // Both players get arrays parsed separately from the same text, so they are distinct array
    // objects.
    this.shipsPlayer1 = Ship.parseShips("aircraft carrier,5,1;battleship,4,1;destroyer,3,1;submarine,3,1;patrol boat,2,1");
    this.shipsPlayer2 = Ship.parseShips("aircraft carrier,5,1;battleship,4,1;destroyer,3,1;submarine,3,1;patrol boat,2,1");
    this.computerStrategy = "rand_plain";
  }


  /**
   * Copies every field; the ship arrays are new arrays but hold the same Ship objects, whose
   * fields are final. A null ship array in V throws NullPointerException.
   */
  GameRules(final GameRules V) {
    this.name             = V.name;
    this.locked           = V.locked;
    this.borderAroundShipsRequired = V.borderAroundShipsRequired;
    this.turnEndsEvenAfterHit = V.turnEndsEvenAfterHit;
    this.boardWidthPlayer1 = V.boardWidthPlayer1;
    this.boardWidthPlayer2 = V.boardWidthPlayer2;
    this.boardHeightPlayer1 = V.boardHeightPlayer1;
    this.boardHeightPlayer2 = V.boardHeightPlayer2;
    this.shipsPlayer1     = Arrays.copyOf(V.shipsPlayer1, V.shipsPlayer1.length);
    this.shipsPlayer2     = Arrays.copyOf(V.shipsPlayer2, V.shipsPlayer2.length);
    this.computerStrategy = V.computerStrategy;
  }


  /** @return true on success */
  public final boolean parseRules(final String STR) {
    if(STR == null) return false;
    final String str = STR.trim();
    if(str.isEmpty()) return false;
    // The -1 limit keeps trailing empty fields, so exactly eleven parts are required: a trailing |
    // gives twelve and fails, as does any value containing |.
    String[] parts = str.split("\\|", -1);
    if(parts.length != 11) return false;
    final String[] namePair = parseKeyValue(parts[0]);
    // Keys must match exactly and in this order. The name may only use characters that
    // Ship.isValidName allows, which excludes | and =, so the name cannot break the pair format.
    if(namePair == null || namePair[0].equals("name") == false || Ship.isValidName(namePair[1]) == false) return false;
    final String name = namePair[1];
    final String[] lockedPair = parseKeyValue(parts[1]);
    // Values are not trimmed: only the exact lowercase texts true and false pass, so locked= true
    // is rejected.
    if(lockedPair == null || lockedPair[0].equals("locked") == false || (lockedPair[1].equals("true") == false && lockedPair[1].equals("false") == false)) return false;
    final boolean locked = lockedPair[1].equals("true")? true : false;
    final String[] borderPair = parseKeyValue(parts[2]);
    if(borderPair == null || borderPair[0].equals("borderAroundShipsRequired") == false || (borderPair[1].equals("true") == false && borderPair[1].equals("false") == false)) return false;
    final boolean borderAroundShipsRequired = borderPair[1].equals("true")? true : false;
    final String[] turnEndsPair = parseKeyValue(parts[3]);
    if(turnEndsPair == null || turnEndsPair[0].equals("turnEndsEvenAfterHit") == false || (turnEndsPair[1].equals("true") == false && turnEndsPair[1].equals("false") == false)) return false;
    final boolean turnEndsEvenAfterHit = turnEndsPair[1].equals("true")? true : false;
    final String[] width1Pair = parseKeyValue(parts[4]);
    if(width1Pair == null || width1Pair[0].equals("boardWidth_player1") == false) return false;
    int boardWidthPlayer1;
    // Integer.parseInt accepts an optional sign but no spaces; on failure the stack trace is
    // printed and the whole parse fails.
    try { boardWidthPlayer1 = Integer.parseInt(width1Pair[1]); }
    catch(final NumberFormatException NFE) { NFE.printStackTrace(); return false; }
    final String[] width2Pair = parseKeyValue(parts[5]);
    if(width2Pair == null || width2Pair[0].equals("boardWidth_player2") == false) return false;
    int boardWidthPlayer2;
    try { boardWidthPlayer2 = Integer.parseInt(width2Pair[1]); }
    catch(final NumberFormatException NFE) { NFE.printStackTrace(); return false; }
    final String[] height1Pair = parseKeyValue(parts[6]);
    if(height1Pair == null || height1Pair[0].equals("boardHeight_player1") == false) return false;
    int boardHeightPlayer1;
    try { boardHeightPlayer1 = Integer.parseInt(height1Pair[1]); }
    catch(final NumberFormatException NFE) { NFE.printStackTrace(); return false; }
    final String[] height2Pair = parseKeyValue(parts[7]);
    if(height2Pair == null || height2Pair[0].equals("boardHeight_player2") == false) return false;
    int boardHeightPlayer2;
    try { boardHeightPlayer2 = Integer.parseInt(height2Pair[1]); }
    catch(final NumberFormatException NFE) { NFE.printStackTrace(); return false; }
    final String[] ships1Pair = parseKeyValue(parts[8]);
    if(ships1Pair == null || ships1Pair[0].equals("ships_player1") == false) return false;
    // parseShips returns null on any syntax error in the ship text, and that fails the whole
    // parse.
    final Ship[] shipsPlayer1 = Ship.parseShips(ships1Pair[1]);
    if(shipsPlayer1 == null) return false;
    final String[] ships2Pair = parseKeyValue(parts[9]);
    if(ships2Pair == null || ships2Pair[0].equals("ships_player2") == false) return false;
    final Ship[] shipsPlayer2 = Ship.parseShips(ships2Pair[1]);
    if(shipsPlayer2 == null) return false;
    final String[] strategyPair = parseKeyValue(parts[10]);
    // The strategy text must pass the same character check as names.
    if(strategyPair == null || strategyPair[0].equals("computerStrategy") == false || Ship.isValidName(strategyPair[1]) == false) return false;
    final String computerStrategy = strategyPair[1];
    // This is reached only after all eleven pairs are valid; assigning earlier would leave a
    // half-updated object when a later pair fails.
    this.name             = name                    ;
    this.locked           = locked                  ;
    this.borderAroundShipsRequired = borderAroundShipsRequired;
    this.turnEndsEvenAfterHit = turnEndsEvenAfterHit;
    this.boardWidthPlayer1  = boardWidthPlayer1     ;
    this.boardWidthPlayer2  = boardWidthPlayer2     ;
    this.boardHeightPlayer1 = boardHeightPlayer1    ;
    this.boardHeightPlayer2 = boardHeightPlayer2    ;
    this.shipsPlayer1     = shipsPlayer1            ;
    this.shipsPlayer2     = shipsPlayer2            ;
    this.computerStrategy = computerStrategy        ;
    return true;
  }


  /**
   * Writes the keys in the order parseRules expects, starting
   * name=...|locked=true|borderAroundShipsRequired=false|. If a ship array is null or empty,
   * Ship.serialize returns null and StringBuilder writes the text null, which parseRules then
   * rejects.
   */
  public final String toConfigString() {
    StringBuilder configStringB = new StringBuilder();
    configStringB.append("name=").append(name);
    configStringB.append('|').append("locked=")                   .append(locked                    ?"true":"false");
    configStringB.append('|').append("borderAroundShipsRequired=").append(borderAroundShipsRequired ?"true":"false");
    configStringB.append('|').append("turnEndsEvenAfterHit=")     .append(turnEndsEvenAfterHit      ?"true":"false");
    configStringB.append('|').append("boardWidth_player1=").append(boardWidthPlayer1);
    configStringB.append('|').append("boardWidth_player2=").append(boardWidthPlayer2);
    configStringB.append('|').append("boardHeight_player1=").append(boardHeightPlayer1);
    configStringB.append('|').append("boardHeight_player2=").append(boardHeightPlayer2);
    configStringB.append('|').append("ships_player1=").append(Ship.serialize(shipsPlayer1));
    configStringB.append('|').append("ships_player2=").append(Ship.serialize(shipsPlayer2));
    configStringB.append('|').append("computerStrategy=").append(computerStrategy);
    return configStringB.toString();
  }


  /** @return a 2-element array containing key and value, or null on error. */
  private static final String[] parseKeyValue(final String STR) {
    if(STR == null) return null;
    // Exactly one = is required: a=b=c gives three parts and returns null, while a= gives an empty
    // value, which passes here and is left to the caller to check.
    final String[] parts = STR.split("\\=", -1);
    if(parts.length != 2) return null;
    // The key must be non-empty and free of surrounding whitespace; the value is returned
    // untrimmed.
    if(parts[0].trim().equals(parts[0]) == false || parts[0].trim().isEmpty()) return null;
    return parts;
  }

}
