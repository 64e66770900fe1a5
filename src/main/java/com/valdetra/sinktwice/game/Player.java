package com.valdetra.sinktwice.game;

import com.valdetra.sinktwice.RandomUtil;
import com.valdetra.sinktwice.Setting;
import com.valdetra.sinktwice.TickThread;
import com.valdetra.sinktwice.music.EffectType;
import com.valdetra.sinktwice.battle.BattleScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Stores the fleet, the board and the statistics of one player. One instance for every player in every {@link Game} instance.
 */
public final class Player implements Iterable<Ship> {
    /**
     * Used to reach the sound player and the display when the computer acts.
     */
    private final GameScreen screen;
    public final Game game;
    /** False if this is player 1, true if this is player 2. */
    public final boolean secondPlayer;
    public final Ship[] ships;
    public final boolean isComputer;

    private int cursor = 0;

    public boolean vertical = false;

    public final Board board;

    /**
     * Both counters are raised in playComputerTurn, once per shot and once per shot that lands on
     * a ship.
     */
    public int shotCount = 0, hitCount = 0;
    /**
     * Holds the opponent's ships this player has sunk, not this player's own ships. A set, so a
     * ship counts once however often it is recorded.
     */
    public final Set<Ship> sunkShips = new HashSet<>();

    @Override
    public final Iterator<Ship> iterator() { return new ShipIterator(this); }

    /**
     * Initialize player instance. Should only be called by {@link Game#Game(GameScreen, GameRules, String)}, as that
     * is implemented to pass on needed params.
     */
    Player(GameScreen screen, Game game, boolean secondPlayer, Ship[] ships, int boardWidth, int boardHeight, String playerType) {
        this.screen = screen;
        this.game = game;
        this.secondPlayer = secondPlayer;
        this.ships = ships;

        // Only "computer" makes a computer player. Any other type, including null, gives a human
        // player.
        if (playerType != null) { switch(playerType) {
            case "computer": this.isComputer = true; break;
            case "human_hotSeat": this.isComputer = false; break;
            default: this.isComputer = false; break;
        }} else this.isComputer = false;

        // The width becomes the board's row count and the height its column count.
        this.board = new Board(this, boardWidth, boardHeight);
    }

    /**
     * Passing false to removeShip only tests whether the ship has a cell on the board. Returns the
     * first ship in fleet order with no cell, or null once every ship is placed.
     */
    public final Ship findUnplacedShip() {
        for (Ship ship : ships) if (!board.removeShip(ship, false)) return ship;
        return null;
    }

    /**
     * Precondition: the fleet is not empty. With no ships, moveCursor sets the cursor to -1 and
     * this throws.
     */
    public final Ship currentShip() { return ships[cursor]; }
    /**
     * Clamps the cursor to 0..ships.length-1 and returns false when it had to clamp. Example: 3
     * ships, cursor 1, offset +5 gives cursor 2 and false.
     */
    public final boolean moveCursor(int offset) {
        cursor += offset;
        if (cursor < 0) { cursor = 0; return false; }
        if (cursor >= ships.length) { cursor = ships.length - 1; return false; }
        return true;
    }
    public final boolean selectShip(Ship anotherShipInTheFleet) {
        // Matches by identity, not equals, so only a ship from this fleet array is found.
        for (int i = 0; i < ships.length; i++) if (ships[i] == anotherShipInTheFleet) { cursor = i; return true; }
        return false;
    }

    /**
     * Picks the action from game.mode through ModeMap, so mode must lie in 1..modeMap.length.
     * Modes mapped to 0 do nothing and return true. Returns false only when placing or shooting
     * gives up.
     */
    public final boolean playComputerTurn() {
        switch (ModeMap.modeMap[game.mode - 1]) {
            case 1: {
                // COMPUTER PLACES ITS SHIPS RANDOMLY ON THE BOARD.

                // Collect all ships that are not placed yet
                final ArrayList<Ship> placeableShips = new ArrayList<>();
                // Passing false only tests for presence, so nothing is moved here.
                for (Ship ship : ships) if (!board.removeShip(ship, false)) placeableShips.add(ship);
                // Random order, so the same fleet is not always placed in fleet order.
                Collections.shuffle(placeableShips, RandomUtil.getRandom());

                // Iterating backwards to allow removal of entries.
                for (int loops = 0; loops < 1000; loops++) {
                    // The method returns after the first ship that fits. The 1000 outer loops only
                    // repeat when every remaining ship failed all 1000 of its attempts.
                    for (int ship = placeableShips.size() - 1; ship >= 0; ship--) {
                        final Ship currentShip = placeableShips.get(ship);

                        // Try a predefined number of times to randomly put the current ship on the board
                        for (int attempts = 0; attempts < 1000; attempts++) {
                            // The row and column are drawn over the whole board, so the ship may
                            // reach past the edge. tryPlace rejects those positions, and each
                            // orientation has an even chance.
                            final int row = RandomUtil.nextInt(board.rows), col = RandomUtil.nextInt(board.cols);
                            if (board.tryPlace(currentShip, RandomUtil.nextDouble() < 0.5, row, col, true)) {
                                System.out.println("COMPUTER SHIP " + currentShip.shipName + " PLACED AFTER " + loops +
                                        " FULL DESPERATION-LOOP RUNS, AND AFTER " + attempts + " ATTEMPTS.");
                                // Ship was placed. Remove from list and play a sound.
                                placeableShips.remove(ship);
                                screen.main.sound.playEffect(EffectType.PLACE_SHIP);
                                // Refresh the battle screen if that is already loaded
                                if (screen.main.display.getOverlay() instanceof BattleScreen) {
                                    ((BattleScreen) screen.main.display.getOverlay()).refreshStatus();
                                }
                                // Only one ship is placed per call.
                                return true;
                            }
                        }
                    }
                    // If all ships were placed, no outer for loop needed
                    if (placeableShips.size() == 0) break;
                }
                // If all attempts failed, the remaining ships are left without a position on the board.
                if (placeableShips.size() != 0) {
                    // Reached only after up to 1000 x 1000 failed tries per remaining ship. With
                    // every ship already placed, the list is empty and the method returns true
                    // without placing anything.
                    JOptionPane.showMessageDialog(null, "Even though I seriously tried, I couldn't place " +
                                    placeableShips.size() + " of the " + this.ships.length + " ships on the board.\n\n" +
                                    "You can't win the game now. Please start a new one.\n\n(Sorry.)",
                            "Could not place all ships.", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            } break;

            case 2: {
                // COMPUTER SHOOTs SOMEWHERE ON THE BOARD.

                final Player player = game.inactivePlayer();

                // Get ships that are NOT fully shot
                final ArrayList<Ship> hitShips = new ArrayList<Ship>();
                // This also includes ships never hit, so the hit cells are filtered again below.
                for (Ship ship : player.ships) if (player.board.countUnshot(ship) > 0) hitShips.add(ship);

                // Get a list of all hits on ships of the opponent that are not sunk yet
                final ArrayList<BoardField> shipCells = new ArrayList<BoardField>();
                for (int x = 0; x < player.board.rows; x++) for (int y = 0; y < player.board.cols; y++) {
                    final BoardField field = player.board.cellAt(x, y);
                    // Only hits on ships that still have unshot cells are kept, so sunk ships no
                    // longer attract shots.
                    if (field.shot && field.ship != null && hitShips.contains(field.ship)) shipCells.add(field);
                }

                // Find all board fields that have not been shot yet
                final ArrayList<BoardField> candidates = new ArrayList<BoardField>();
                for (int x = 0; x < player.board.rows; x++) for (int y = 0; y < player.board.cols; y++) {
                    final BoardField field = player.board.cellAt(x, y);
                    if (!field.shot) candidates.add(field);
                }

                // With borders required, no ship can touch a sunk ship, so the 3x3 area around
                // each sunk cell holds nothing worth shooting.
                if (game.rules.borderAroundShipsRequired) {
                    final boolean[][] sunkShipIsHere = new boolean[player.board.rows][player.board.cols];
                    final boolean[][] nothingToShootAtHere = new boolean[player.board.rows][player.board.cols];
                    // Mark all fields of sunk ships
                    for (int x = 0; x < player.board.rows; x++) for (int y = 0; y < player.board.cols; y++) {
                        final BoardField field = player.board.cellAt(x, y);
                        if (field.ship != null && sunkShips.contains(field.ship)) sunkShipIsHere[x][y] = true;
                    }
                    // Find areas around the sunk ships
                    for (int x = 0; x < player.board.rows; x++) for (int y = 0; y < player.board.cols; y++) {
                        // The 3x3 neighbourhood is clipped at the board edges.
                        if (sunkShipIsHere[x][y]) for (int dx = x - 1; dx <= x + 1; dx++) {
                            for (int dy = y - 1; dy <= y + 1; dy++) {
                                if (dx >= 0 && dy >= 0 && dx < player.board.rows && dy < player.board.cols)
                                    nothingToShootAtHere[dx][dy] = true;
                            }
                        }
                    }
                    // Remove all those areas from the possible shooting targets
                    for (int x = 0; x < player.board.rows; x++) for (int y = 0; y < player.board.cols; y++) {
                        if (nothingToShootAtHere[x][y]) {
                            // A field appears at most once in candidates, so the search stops at
                            // the first match.
                            for (int i = candidates.size() - 1; i >= 0; i--) {
                                final BoardField currentBoardField = candidates.get(i);
                                if (currentBoardField.x == x && currentBoardField.y == y) {
                                    candidates.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                }

                // Empty when every field is shot or excluded by the border rule.
                if (candidates.size() == 0) {
                    JOptionPane.showMessageDialog(null, "I'm trying to shoot at stuff, but there's no field left where " +
                            "I haven't tried.\n\nSomething must be wrong with the program. You can only start a new game.\n\n" +
                            "(Sorry.)", "Could not place all ships.", JOptionPane.ERROR_MESSAGE);
                    return false;
                }

                // Shuffle candidates (so that even if everything has the very same quality, shots aren't always from top-left)
                Collections.shuffle(candidates, RandomUtil.getRandom());

                BoardField target = null;

                // If we've hit a ship that's not sunken yet
                if (shipCells.size() > 0) {
                    for (Ship hitShip : hitShips) {}

                    // Hits grouped by x axis
                    final ArrayList<BoardField>[] shipCellsSortedByX = new ArrayList[player.board.rows];
                    for (int x = 0; x < player.board.rows; x++) {
                        shipCellsSortedByX[x] = new ArrayList<>();
                        for (BoardField field : shipCells) {
                            if (field.x == x) shipCellsSortedByX[x].add(field);
                        }
                    }
                    // y axis
                    final ArrayList<BoardField>[] shipCellsSortedByY = new ArrayList[player.board.cols];
                    for (int y = 0; y < player.board.cols; y++) {
                        shipCellsSortedByY[y] = new ArrayList<>();
                        for (BoardField field : shipCells) {
                            if (field.y == y) shipCellsSortedByY[y].add(field);
                        }
                    }

                    // Lines through every pair of hits in the same row or column
                    final ArrayList<Line> lines = new ArrayList<>();
                    // Every ordered pair is added, so each pair of hits in a row or column yields
                    // two lines, one in each direction. Any merging of these depends on
                    // Line.equals.
                    for (ArrayList<BoardField> list : shipCellsSortedByX) {
                        for (BoardField x1 : list) for (BoardField x2 : list) {
                            if (x1 != x2) lines.add(new Line(x1.x, x1.y, x2.x, x2.y));
                        }
                    }
                    for (ArrayList<BoardField> list : shipCellsSortedByY) {
                        for (BoardField y1 : list) for (BoardField y2 : list) {
                            if (y1 != y2) lines.add(new Line(y1.x, y1.y, y2.x, y2.y));
                        }
                    }

                    final ArrayList<Line> duplicates = new ArrayList<>();
                    // Remove duplicate lines, restarting the comparison after every removal until none are left
                    for (boolean removed = true; removed;) {
                        removed = false;
                        check: for (int i = 0; i < lines.size(); i++) {
                            final Line line1 = lines.get(i);
                            for (int j = 0; j < lines.size(); j++) {
                                final Line line2 = lines.get(j);
                                // Line has to be compared against another one, but not itself
                                if (line1 != line2) {
                                    // But DO compare the very same line if it occurs at different places of the array!
                                    if (line1.equals(line2)) {
                                        lines.remove(line2);
                                        removed = true;
                                        break check;
                                    }
                                }
                            }
                        }
                    }

                    // Sort by strength, create a list of extrapolated shots and fill
                    Collections.sort(lines);
                    for (int l = 0; l < lines.size(); l++) {
                        final Line currentLine = lines.get(l);
                        currentLine.computeExtrapolations(player.board);
                        // Pop all extrapolated points that are not among the candidates
                        for (int i = currentLine.extrapolations.size() - 1; i >= 0; i--) {
                            final BoardField point = currentLine.extrapolations.get(i);
                            if (point == null) System.err.println("WTF! " + currentLine);
                            // BoardField does not override equals, so only the very field objects
                            // of this board match.
                            if (!candidates.contains(point)) currentLine.extrapolations.remove(i);
                        }
                        // Take one point from the extrapolations list, if there are any
                        if (currentLine.extrapolations.size() > 0) target = currentLine.extrapolations.get(0);
                    }

                    // Otherwise shoot at the candidate nearest to a known hit
                    if (target == null) {
                        Double closestDistance = null;
                        BoardField closestCandidate = null;
                        for (BoardField candidate : candidates) {
                            for (BoardField knownHitLocation : shipCells) {
                                final double dx = knownHitLocation.x - candidate.x, dy = knownHitLocation.y - candidate.y;
                                final double dist = Math.sqrt(dx * dx + dy * dy);
                                if (closestDistance == null || closestDistance > dist) {
                                    closestDistance = dist;
                                    closestCandidate = candidate;
                                }
                            }
                        }
                        target = closestCandidate;
                    }
                }

                // Reached only when no ship is hit but not yet sunk. With hits, candidates is
                // non-empty, so a target was already chosen.
                if (target == null) {
                    // Smooth a map of the unshot fields twice, then shoot at one of the fields in the densest areas.
                    // The map has a margin of one field on every side, which is filled with the average height.
                    final double[][][] heightMaps = new double[2][player.board.rows + 2][player.board.cols + 2];
                    // The two buffers swap roles each pass. The first pass reads map 0, where the
                    // candidates are set to 1.0, and writes map 1. The second pass writes the
                    // result back into map 0, which destination then names.
                    int source = 1, destination = 0;
                    for (BoardField candidate : candidates) heightMaps[0][candidate.x + 1][candidate.y + 1] = 1.0;
                    for (int pass = 0; pass < 2; pass++) {
                        source = 1 - source;
                        destination = 1 - destination;
                        double heightSum = 0.0;
                        for (int x = 1; x < heightMaps[0].length - 1; x++) {
                            for (int y = 1; y < heightMaps[0][0].length - 1; y++) {
                                heightSum += heightMaps[source][x][y];
                            }
                        }
                        // The margin gets the mean height so edge fields are not scored as if
                        // surrounded by shot fields. Example: 50 unshot fields on a 10x10 board
                        // give an average of 0.5.
                        final double average = heightSum / (player.board.rows * player.board.cols);
                        for (int x = 0; x < heightMaps[0].length; x++) {
                            for (int y = 0; y < heightMaps[0][0].length; y++) {
                                if (x == 0 || y == 0 || x == heightMaps[0].length - 1 || y == heightMaps[0][0].length - 1) {
                                    heightMaps[source][x][y] = average;
                                }
                            }
                        }
                        for (int x = 1; x < heightMaps[0].length - 1; x++) {
                            for (int y = 1; y < heightMaps[0][0].length - 1; y++) {
                                // 3x3 box average. A field whose nine neighbours are all unshot
                                // keeps 1.0. One with only three unshot neighbours gets about
                                // 0.333.
                                heightMaps[destination][x][y] = (
                                          heightMaps[source][x - 1][y]     + heightMaps[source][x - 1][y - 1]
                                        + heightMaps[source][x][y - 1]     + heightMaps[source][x + 1][y - 1]
                                        + heightMaps[source][x + 1][y]     + heightMaps[source][x + 1][y + 1]
                                        + heightMaps[source][x][y + 1]     + heightMaps[source][x - 1][y + 1]
                                        + heightMaps[source][x][y]
                                    ) / 9.0;
                            }
                        }
                    }
                    for (BoardField candidate : candidates) {
                        candidate.aiScore = heightMaps[destination][candidate.x + 1][candidate.y + 1];
                    }
                    // Sorted descending by score
                    Collections.sort(candidates);
                    final double highestScore = candidates.get(0).aiScore;
                    final double lowestScore = candidates.get(candidates.size() - 1).aiScore;
                    // Halfway between the lowest and highest score. Example: scores from 0.2 to
                    // 0.8 give a threshold of 0.5.
                    final double threshold = (highestScore - lowestScore) * 0.5 + lowestScore;
                    final ArrayList<BoardField> bestCandidates = new ArrayList<>();
                    for (int i = 0; i < candidates.size(); i++) {
                        final BoardField candidate = candidates.get(i);
                        if (candidate.aiScore >= threshold) bestCandidates.add(candidate);
                    }
                    // Never empty, because the top candidate always meets the threshold.
                    target = bestCandidates.get(RandomUtil.nextInt(bestCandidates.size()));
                }

                // Has a shot target for sure
                if (target.shot) JOptionPane.showMessageDialog(null, "TARGET CHOSEN THAT WAS ALREADY SHOT AT: " + target, "ERROR", JOptionPane.ERROR_MESSAGE);
                shotCount++;
                target.shot = true;
                // lastShotHit marks that the shot hit a ship.
                game.lastShotHit = target.ship != null;
                if (game.lastShotHit) hitCount++;
                // canShoot is set only when a hit lets the computer shoot again, so the Morse
                // turn-end notice is skipped in that case.
                game.canShoot = game.lastShotHit && !game.rules.turnEndsEvenAfterHit;
                if (!game.canShoot && Setting.sound_playMorseAfterEveryTurn.getBoolean()) {
                    screen.main.sound.playText("COMPUTER TURN HAS ENDED");
                }
                if (target.ship != null) {
                    // The ship is sunk once none of its cells is unshot.
                    if (player.board.countUnshot(target.ship) == 0) {
                        sunkShips.add(target.ship);
                        game.message = target.ship.shipName;
                        // The game is won when the opponent's whole fleet is in sunkShips.
                        if (player.ships.length == sunkShips.size()) {
                            game.winner = true;
                            screen.main.sound.playText("COMPUTER WON THE GAME"); System.out.println(TickThread.formatDecimal(System.currentTimeMillis() / 1000.0, 3) + " MORSE SHOULD BE PLAYING NOW ....... :(");
                        }
                        screen.main.sound.playEffect(EffectType.SINK);
                    } else {
                        game.message = null;
                    }
                    // Plays after SINK as well, so a sinking shot gives both sounds.
                    screen.main.sound.playEffect(EffectType.EXPLOSION);
                } else {
                    screen.main.sound.playEffect(EffectType.SPLASH);
                }

                // Refresh the battle screen if that is already loaded
                if (screen.main.display.getOverlay() instanceof BattleScreen) {
                    ((BattleScreen) screen.main.display.getOverlay()).refreshStatus();
                }
            } break;
        }
        return true;
    }

    /**
     * Prints 100 bars of 10 columns each, with 8 steps per column. Row y fills round(80 * y / 100)
     * steps. Example: at y = 50 that is 40 steps, so columns 0 to 4 show glyph 7 and column 5
     * shows glyph 0.
     */
    public static final void main(String[] args) {
        // Prints 100 rows of bars that grow in steps of one eighth of a character
        for (int y = 0; y < 100; y++) {
            int columns = 10;
            final double fill = y * 0.01;
            int steps = 8;
            final int filledSteps = (int) Math.round(steps * columns * fill);
            String bar = "";
            int offset = 0;
            for (int column = 0; column < columns; column++) {
                // Clamps this column's share to 0..7, the index of one glyph in the string below.
                final int step = Math.max(offset, Math.min(offset + steps - 1, filledSteps)) - offset;
                bar = bar + " \u258f\u258e\u258d\u258c\u258b\u258a\u2589".substring(step, step + 1);
                offset += steps;
            }
            System.out.println(bar);
        }
    }
}
