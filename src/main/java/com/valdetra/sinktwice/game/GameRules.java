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
  public Ship[]  shipsPlayer1;
  public Ship[]  shipsPlayer2;
  public String  computerStrategy;


  @Override public final String toString() {
    final StringBuilder strB = new StringBuilder();
    strB.append("[RULES ").append(toConfigString()).append("]");
    return strB.toString();
  }


  /**
   * Default: locked, 10x10 boards for both players and the same five-ship set for each.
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
    this.shipsPlayer1 = Ship.parseShips("aircraft carrier,5,1;battleship,4,1;destroyer,3,1;submarine,3,1;patrol boat,2,1");
    this.shipsPlayer2 = Ship.parseShips("aircraft carrier,5,1;battleship,4,1;destroyer,3,1;submarine,3,1;patrol boat,2,1");
    this.computerStrategy = "rand_plain";
  }


  /**
   * The ship arrays are copied into new arrays, but the Ship objects are shared; their fields are
   * final. A null source or null ship array throws NullPointerException.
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
  public final boolean parseRules(final String STR1) {
    if(STR1 == null) return false;
    final String str1 = STR1.trim();
    if(str1.isEmpty()) return false;
    // Limit -1 keeps trailing empty parts, so a stray trailing '|' makes a twelfth part and fails
    // the count below.
    String[] parts1 = str1.split("\\|", -1);
    // Exactly the eleven key=value parts written by toConfigString, in the same order; keys are
    // matched by position, not looked up.
    if(parts1.length != 11) return false;
    final String[] currentString1 = parseKeyValue(parts1[0]);
    // Names use Ship.isValidName, whose character set has no '|' or '=', so a stored name cannot
    // break the separators.
    if(currentString1 == null || currentString1[0].equals("name") == false || Ship.isValidName(currentString1[1]) == false) return false;
    final String name = currentString1[1];
    final String[] currentString2 = parseKeyValue(parts1[1]);
    // Only the exact lowercase words "true" and "false" are accepted; anything else fails the
    // whole parse.
    if(currentString2 == null || currentString2[0].equals("locked") == false || (currentString2[1].equals("true") == false && currentString2[1].equals("false") == false)) return false;
    final boolean locked = currentString2[1].equals("true")? true : false;
    final String[] currentString3 = parseKeyValue(parts1[2]);
    if(currentString3 == null || currentString3[0].equals("borderAroundShipsRequired") == false || (currentString3[1].equals("true") == false && currentString3[1].equals("false") == false)) return false;
    final boolean borderAroundShipsRequired = currentString3[1].equals("true")? true : false;
    final String[] currentString4 = parseKeyValue(parts1[3]);
    if(currentString4 == null || currentString4[0].equals("turnEndsEvenAfterHit") == false || (currentString4[1].equals("true") == false && currentString4[1].equals("false") == false)) return false;
    final boolean turnEndsEvenAfterHit = currentString4[1].equals("true")? true : false;
    final String[] currentString5 = parseKeyValue(parts1[4]);
    if(currentString5 == null || currentString5[0].equals("boardWidth_player1") == false) return false;
    int boardWidthPlayer1;
    // Any value Integer.parseInt accepts is taken as is, including zero, negatives or "+5"; a
    // value with spaces around it fails.
    try { boardWidthPlayer1 = Integer.parseInt(currentString5[1]); }
    catch(final NumberFormatException NFE) { NFE.printStackTrace(); return false; }
    final String[] currentString6 = parseKeyValue(parts1[5]);
    if(currentString6 == null || currentString6[0].equals("boardWidth_player2") == false) return false;
    int boardWidthPlayer2;
    try { boardWidthPlayer2 = Integer.parseInt(currentString6[1]); }
    catch(final NumberFormatException NFE) { NFE.printStackTrace(); return false; }
    final String[] currentString7 = parseKeyValue(parts1[6]);
    if(currentString7 == null || currentString7[0].equals("boardHeight_player1") == false) return false;
    int boardHeightPlayer1;
    try { boardHeightPlayer1 = Integer.parseInt(currentString7[1]); }
    catch(final NumberFormatException NFE) { NFE.printStackTrace(); return false; }
    final String[] currentString8 = parseKeyValue(parts1[7]);
    if(currentString8 == null || currentString8[0].equals("boardHeight_player2") == false) return false;
    int boardHeightPlayer2;
    try { boardHeightPlayer2 = Integer.parseInt(currentString8[1]); }
    catch(final NumberFormatException NFE) { NFE.printStackTrace(); return false; }
    final String[] currentString9 = parseKeyValue(parts1[8]);
    if(currentString9 == null || currentString9[0].equals("ships_player1") == false) return false;
    // A null here means the ship list was malformed; the whole rule set is then rejected.
    final Ship[] shipsPlayer1 = Ship.parseShips(currentString9[1]);
    if(shipsPlayer1 == null) return false;
    final String[] currentString10 = parseKeyValue(parts1[9]);
    if(currentString10 == null || currentString10[0].equals("ships_player2") == false) return false;
    final Ship[] shipsPlayer2 = Ship.parseShips(currentString10[1]);
    if(shipsPlayer2 == null) return false;
    final String[] currentString11 = parseKeyValue(parts1[10]);
    // The strategy identifier must pass the same character rule as ship names.
    if(currentString11 == null || currentString11[0].equals("computerStrategy") == false || Ship.isValidName(currentString11[1]) == false) return false;
    final String computerStrategy = currentString11[1];
    // Fields are only assigned once every part has parsed, so a false return leaves this object
    // unchanged.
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
   * Writes the eleven parts in the order parseRules expects. Ship.serialize gives null for a null
   * or empty set, which StringBuilder appends as the text "null".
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
  private static final String[] parseKeyValue(final String STR1) {
    if(STR1 == null) return null;
    // Limit -1 keeps an empty value, e.g. "name=" gives ["name", ""]. A value containing '='
    // yields three parts and is rejected.
    final String[] str1 = STR1.split("\\=", -1);
    if(str1.length != 2) return null;
    // The key must be non-empty with no surrounding whitespace; the value is returned untrimmed.
    if(str1[0].trim().equals(str1[0]) == false || str1[0].trim().isEmpty()) return null;
    return str1;
  }

}
