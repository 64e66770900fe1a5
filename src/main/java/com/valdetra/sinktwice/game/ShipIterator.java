/*
 * Walks a player's ships array in order, from index zero up to the last ship.
 */
package com.valdetra.sinktwice.game;

import java.util.Iterator;

/**
 * Allows iterating over all ships in a player's fleet
 */
final class ShipIterator implements Iterator<Ship> {
    private Player player;
    private int index;

    ShipIterator(final Player player) {
        this.player = player;
        // Starts before the first ship, so the first next call returns ships[0].
        this.index = -1;
    }

    @Override
    public final boolean hasNext() { return index < player.ships.length - 1; }

    @Override
    public final Ship next() {
    	// Does not check bounds; callers check hasNext first.
    	index++;
    	return player.ships[index];
    }
}
