package com.valdetra.sinktwice.game;

import com.valdetra.sinktwice.TickThread;

import java.awt.Shape;

public final class BoardField implements Comparable<BoardField> {

    public final Board board;
    public final int x, y; // x is the row, y is the column
    public Ship ship = null;
    public boolean shot = false;
    public Shape outline = null, hitOutline = null;
    public double pitch = 0.0, gap = 0.0;
    public double aiScore = 0.0;

    @Override
    public final String toString() { return "[BOARDFIELD x=" + x + " y=" + y + " aiScore=" + TickThread.formatDecimal(aiScore, 10) + "]"; }

    BoardField(final Board board, final int x, final int y) {
        this.board = board;
        this.x = x;
        this.y = y;
    }

    /**
     * Rows 0 to 51 become a letter and any other row "?". Columns are shown 1-based. Example: x =
     * 2, y = 9 gives "C10".
     */
    public final String coordinateName() {
        return (x >= 0 && x < 52 ? "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".substring(x, x + 1) : "?") +
                (y + 1);
    }

    @Override
    public final int compareTo(BoardField o) {
        // Return negative numbers if this boardfield is to be sorted towards the beginning of the array
        return (int) Math.signum(o.aiScore - this.aiScore);
    }

}
