package com.valdetra.sinktwice.game;

/**
 * Cells are indexed [row][col]. A BoardField's x is its row and its y is its column.
 */
public final class Board {

    public final Player owner;

    public final int rows, cols;
    private final BoardField[][] cells;

    public Board(Player owner, int rows, int cols) {
        this.owner = owner;

        this.rows = rows;
        this.cols = cols;
        this.cells = new BoardField[rows][cols];
        for (int x = 0; x < rows; x++) {
            for (int y = 0; y < cols; y++) {
                this.cells[x][y] = new BoardField(this, x, y);
            }
        }
    }

    public final BoardField cellAt(int row, int col) {
        // Returns null outside the board. tryPlace relies on this when its margin reaches past the
        // edge.
        if (row < 0 || col < 0 || row >= this.rows|| col >= this.cols) return null;
        return this.cells[row][col];
    }

    /**
     * Tries to place a ship on this board, checking the bounds and collisions with other ships.
     * @param ship The ship that is being positioned on the board.
     * @param isVertical If true, ship will be rotated by 90 degrees.
     * @param actuallyPerformTheAction If false, only tests whether the ship fits.
     * @return true, if the ship fits at the given position.
     */
    public final boolean tryPlace(final Ship ship, final boolean isVertical, final int xA, final int yA, final boolean actuallyPerformTheAction) {
        // Adjust ship to rotation
        // Inclusive start and stop values
        final int xB, yB;
        // Vertical means the ship spans width rows and length columns; horizontal swaps these.
        // Example: length 4, width 1, horizontal at (2,3) covers rows 2 to 5 in column 3.
        if (isVertical) {
            xB = xA + (ship.width - 1);
            yB = yA + (ship.length - 1);
        } else {
            xB = xA + (ship.length - 1);
            yB = yA + (ship.width - 1);
        }
        // Check bounds
        if (xA < 0 || yA < 0 || xB >= this.rows || yB >= this.cols) return false;

        // Reserve space around ship, if that setting is enabled
        final int margin = owner.game.rules.borderAroundShipsRequired ? 1 : 0;
        // Look for collision with each boarded ship
        for (int x = xA - margin; x <= xB + margin ; x++) {
            for (int y = yA - margin; y <= yB + margin; y++) {
                final BoardField testField = this.cellAt(x, y);
                // Collision test with any other ship, but not with ourselves
                if (testField != null && testField.ship != null && testField.ship != ship) return false;
            }
        }

        // Remove the ship from its previous position before placing it
        if (actuallyPerformTheAction) {
            // The old cells must be cleared before the new ones are written. Otherwise the ship
            // would keep cells from both positions.
            this.removeShip(ship, true);
            for (int x = xA; x <= xB; x++) {
                for (int y = yA; y <= yB; y++) this.cells[x][y].ship = ship;
            }
        }

        // OK, success!
        return true;
    }

    /**
     * Tries to remove a ship from the board. Optionally not removing, but only testing if the ship is actually placed.
     * @param ship The ship to be removed.
     * @return true, if ship was found on the board.
     */
    public final boolean removeShip(final Ship ship, final boolean actuallyPerformTheAction) {
        // Scans the whole board, because a ship occupies several cells.
        boolean found = false;
        for (int x = 0; x < rows; x++) for (int y = 0; y < cols; y++) {
            if (this.cells[x][y].ship == ship) {
                found = true;
                if (actuallyPerformTheAction) this.cells[x][y].ship = null;
            }
        }
        return found;
    }

    /**
     * An unplaced ship also yields 0, the same as a sunk one.
     */
    public final int countUnshot(final Ship ship) {
        int count = 0;
        for (int x = 0; x < rows; x++) for (int y = 0; y < cols; y++) {
            if (this.cells[x][y].ship == ship && !this.cells[x][y].shot) count++;
        }
        return count;
    }

}
