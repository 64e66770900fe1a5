/*
 * Represents a segment along one board axis between two coordinates and, on request, lists the
 * board cells along it and just past its ends. The constructor fixes the endpoints and a step
 * length. equals treats a segment and its reverse as the same line, and compareTo orders lines by
 * length. computeExtrapolations walks from the start toward the end and appends cells to the
 * extrapolations list, which the rest of the package reads.
 */
package com.valdetra.sinktwice.game;

import java.util.ArrayList;

import com.valdetra.sinktwice.RandomUtil;

/**
 * a container for representing lines, of which the "live data" (i.e. most fields) is private to this package
 *
 */
final class Line implements Comparable<Line> {

  final int   startX, startY, endX, endY;
  private final int length;
  /**
   * Filled only by computeExtrapolations, which appends without clearing, so a second call adds
   * the cells again.
   */
  final ArrayList<BoardField> extrapolations = new ArrayList<>();


  @Override public final String toString() {
    StringBuilder strB = new StringBuilder();
    strB.append("[LINE length=").append(length).append(" startX=").append(startX).append(" endX=").append(endX).append(" startY=").append(startY).append(" endY=").append(endY);
    if(extrapolations.size() > 0) {
      strB.append(" extrapolations: ");
      for(BoardField cell: extrapolations) {
        // Cells print as y,x.
        if(cell == null) strB.append("NULL");
        else strB.append(cell.y).append(",").append(cell.x);
        strB.append(" ");
      }
    }
    strB.append("]");
    return strB.toString();
  }


  Line(final int startX, final int startY, final int endX, final int endY) {
    if( ! ((startX == endX || startY == endY))) throw new IllegalArgumentException("Must be orthogonal.");
    if(startX == endX && startY == endY) throw new IllegalArgumentException("Must not just be a dot.");
    this.startX = startX;
    this.startY = startY;
    this.endX   = endX;
    this.endY   = endY;
    // Length counts steps, not cells: (2,3) to (2,7) gives 4.
    this.length = Math.max(Math.abs(startX-endX), Math.abs(startY-endY));
  }


  @Override public final boolean equals(final Object OTHER) {
    if( ! (OTHER instanceof Line)) return false;
    final Line other = (Line) OTHER;
    // A line equals its reverse: (0,0)-(0,4) equals (0,4)-(0,0).
    return startX == other.startX && endX == other.endX && startY == other.startY && endY == other.endY || startX == other.endX && endX == other.startX && startY == other.endY && endY == other.startY;
  }


  @Override public final int compareTo(final Line other) {
    // Orders shorter lines before longer ones.
    return length - other.length;
  }


  /** collects the fields strictly between both ends, then the fields just beyond both ends (if on the board), the order of the two ends chosen at random */
  void computeExtrapolations(final Board board) {
    // signum gives -1, 0 or 1 per axis; since the line is orthogonal, one of the two steps is 0.
    final int stepX = (int) Math.signum(endX - startX);
    final int stepY = (int) Math.signum(endY - startY);
    int x = startX;
    int y = startY;
    while(true) {
      x += stepX;
      y += stepY;
      // Stops on reaching the end point or leaving the board, with x checked against board.rows
      // and y against board.cols. For example, (2,3) to (2,7) adds (2,4), (2,5) and (2,6), then
      // (2,2) and (2,8) where they lie on the board.
      if(x == endX && y == endY || x < 0 || y < 0 || x >= board.rows || y >= board.cols) {
        // The random choice only decides which of the two outer cells is appended first.
        if(RandomUtil.nextDouble() < 0.5) {
          final int beforeX = startX - stepX;
          final int beforeY = startY - stepY;
          if(beforeX >= 0 && beforeY >= 0 && beforeX < board.rows && beforeY < board.cols) extrapolations.add(board.cellAt(beforeX, beforeY));
          final int afterX = endX + stepX;
          final int afterY = endY + stepY;
          if(afterX >= 0 && afterY >= 0 && afterX < board.rows && afterY < board.cols) extrapolations.add(board.cellAt(afterX, afterY));
        } else {
          final int afterX = endX + stepX;
          final int afterY = endY + stepY;
          if(afterX >= 0 && afterY >= 0 && afterX < board.rows && afterY < board.cols) extrapolations.add(board.cellAt(afterX, afterY));
          final int beforeX = startX - stepX;
          final int beforeY = startY - stepY;
          if(beforeX >= 0 && beforeY >= 0 && beforeX < board.rows && beforeY < board.cols) extrapolations.add(board.cellAt(beforeX, beforeY));
        }
        return;
      }
      extrapolations.add(board.cellAt(x, y));
    }
  }

}
