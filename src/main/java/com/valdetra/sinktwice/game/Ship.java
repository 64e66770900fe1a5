/*
 * Describes a ship by name, length and width, and converts ship lists between objects and the text
 * form name,length,width;name,length,width used inside GameRules config strings. The constructor
 * is private, so in this code ships are created only by parseShips. serialize writes the same form
 * back, and promptShips repeats a Swing input dialog until parseShips accepts the text.
 * isValidName is a character whitelist that keeps names free of the separators that this class and
 * GameRules split on.
 */
package com.valdetra.sinktwice.game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * a container with some housekeeping routines (related to loading and storing game rules/settings)
 *
 */
public final class Ship {

  public final String shipName;
  public final int length, width;


  /**
   * Rejects sizes below 1; parseShips checks the same before calling, so this exception is not
   * reached from there.
   */
  private Ship(final String shipName, final int length, final int width) {
    if(width < 1 || length < 1) throw new IllegalArgumentException("Width or length is less than 1.");
    this.shipName = shipName;
    this.length   = length;
    this.width    = width  ;
  }


  /**
   * Counts ships per length-by-width kind, so two 3x1 ships and one 5x1 give 2 3x1, 1 5x1 in
   * HashMap iteration order. A 2x1 and a 1x2 ship count as different kinds, and an empty array
   * gives an empty string.
   */
  public static final String summarize(final Ship[] ships) {
    Map<Integer, HashMap<Integer, Integer>> orientationIndifferentShipTypes = new HashMap<>();
    for (final Ship ship: ships) {
      HashMap<Integer, Integer> sameVariants = orientationIndifferentShipTypes.get(ship.length);
      if(sameVariants == null) {
        sameVariants = new HashMap<>();
        orientationIndifferentShipTypes.put(Integer.valueOf(ship.length), sameVariants);
      }
      final Integer fromSameVariants = sameVariants.get(Integer.valueOf(ship.width));
      if(fromSameVariants == null) sameVariants.put(ship.width, 1);
      else sameVariants.put(ship.width, fromSameVariants+1);
    }
    final StringBuilder strB = new StringBuilder();
    for (final Map.Entry<Integer, HashMap<Integer, Integer>> entry1: orientationIndifferentShipTypes.entrySet()) {
      for (final Map.Entry<Integer, Integer> entry2: entry1.getValue().entrySet()) {
        if(strB.length() > 0) strB.append(", ");
        final String kind = entry1.getKey() + "x" + entry2.getKey();
        strB.append(entry2.getValue()).append(" ").append(kind);
      }
    }
    return strB.toString();
  }


  public final static String serialize(final Ship[] shipSet) {
    // Returns null, not an empty string, when there are no ships.
    if(shipSet == null || shipSet.length == 0) return null;
    final StringBuilder strB = new StringBuilder();
    for (final Ship ship: shipSet) {
      if(strB.length() > 0) strB.append(";");
      strB.append(ship.shipName).append(",").append(ship.length).append(",").append(ship.width);
    }
    return strB.toString();
  }


  public final static Ship[] parseShips(final String STR) {
    if(STR == null || STR.trim().isEmpty()) return null;
    final String[] blocks = STR.split(";", -1);
    if(blocks.length == 0) return null;
    // An empty block makes the whole text invalid, so a trailing ; or a ;; returns null.
    for (int i=0; i<blocks.length; i++) { blocks[i] = blocks[i].trim(); if(blocks[i].isEmpty()) return null; }
    final ArrayList<Ship> ships = new ArrayList<>();
    for (final String block: blocks) {
      final String[] parts = block.split(",", -1);
      if(parts.length != 3) return null;
      if(Ship.isValidName(parts[0]) == false) return null;
      final String shipName = parts[0];
      final Integer length, width;
      // Integer.valueOf rejects surrounding spaces, so nameOfShip, 4,1 fails; any bad block
      // discards every ship parsed so far.
      try { length = Integer.valueOf(parts[1]); width = Integer.valueOf(parts[2]); }
      catch(NumberFormatException NFE) { return null; }
      if(length.intValue() <= 0 || width.intValue() <= 0) return null;
      final Ship ship = new Ship(shipName, length.intValue(), width.intValue());
      ships.add(ship);
    }
    return ships.toArray(new Ship[ships.size()]);
  }


  public final static Ship[] promptShips(final String INITIAL_VALUE) {
    StringBuilder strB = new StringBuilder();
    strB.append("Please define the ship set with the following syntax:\n\n");
    strB.append("nameOfShip,4,1;nameOfShip,4,1;nameOfShip,7,3\n\n");
    strB.append("The name and a , and the length and a , and the width.\n\n");
    strB.append("If you use several ships (which is likely), separate the\n");
    strB.append("definition blocks with a ; but do not add an extra ; at the end.\n");
    strB.append("Do not use decimal numbers, only integers, and be reasonable with the sizes.");
    final String prompt = strB.toString();
    boolean failedBefore = false;
    boolean allSyntaxOK = false;
    Ship[] ships = null;
    do {
      // Only attempts after the first show the error prefix.
      final String failedBeforeMessage = failedBefore == false ? "" : "Sorry, there was a syntax error, please try again.\n\n";
      failedBefore = true;
      // Each attempt pre-fills the dialog with INITIAL_VALUE, not the rejected input; cancelling
      // returns null and ends the loop.
      final String userInput = JOptionPane.showInputDialog(null, failedBeforeMessage + prompt, INITIAL_VALUE);
      if(userInput == null) return null;
      ships = Ship.parseShips(userInput);
      if(ships != null) allSyntaxOK = true;
    } while(allSyntaxOK == false);
    return ships;
  }


  public final static boolean isValidName(final String strINPUT) {
    // Leading or trailing whitespace fails, while inner spaces are allowed, as in patrol boat.
    if(strINPUT == null || strINPUT.trim().isEmpty() || strINPUT.trim().equals(strINPUT) == false) return false;
    // The list leaves out |, =, comma and ;, the separators used by GameRules and parseShips.
    String allowableCharacters = " _()[]{}-+*/\\#'\"!?$€§%&.:@<>ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    // Checks one UTF-16 char at a time.
    for (int i=0; i<strINPUT.length(); i++) if(allowableCharacters.contains(strINPUT.substring(i, i+1)) == false) return false;
    return true;
  }

}
