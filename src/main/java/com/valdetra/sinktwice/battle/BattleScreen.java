package com.valdetra.sinktwice.battle;

import static com.valdetra.sinktwice.game.GameEventType.*;

import com.valdetra.sinktwice.HelpTexts;
import com.valdetra.sinktwice.Main;
import com.valdetra.sinktwice.RandomUtil;
import com.valdetra.sinktwice.Setting;
import com.valdetra.sinktwice.TickThread;
import com.valdetra.sinktwice.game.Board;
import com.valdetra.sinktwice.game.BoardField;
import com.valdetra.sinktwice.game.Game;
import com.valdetra.sinktwice.game.GameEventType;
import com.valdetra.sinktwice.game.Player;
import com.valdetra.sinktwice.game.Ship;
import com.valdetra.sinktwice.music.EffectType;
import com.valdetra.sinktwice.ui.Button;
import com.valdetra.sinktwice.ui.GameScreen;

import java.awt.AWTException;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;

/**
 * Game state where players take turns placing their ships and shooting on the opponents ships.
 */
public final class BattleScreen implements Overlay {
	private final Main main;
	private boolean buttonsCreated = false;
	private BoardField hoveredField = null;
	private boolean hoverOwnBoard = false;
	private boolean allPlaced = false;
	private boolean enterButtonAdded = false;
	private boolean blink = false;
	private int delay = 0;
	private boolean turnJustSwitched = false;
	private final Robot robot;
	private double ownBoardCenterX = 0;
	private double ownBoardCenterY = 0;
	private double opponentBoardCenterX = 0;
	private double opponentBoardCenterY = 0;


	public BattleScreen(Main main) {
		this.main = main;
		Robot robot = null;
		try {robot = new Robot();} catch (AWTException e) {e.printStackTrace();}
		this.robot = robot;
	}


	@Override
	public final void tick(long time) {
		// Toggles the blinking end-of-turn text every fifth tick value.
		if (time % 5 == 0) {
			blink = !blink;
		}
		//wait while a delay is pending
		if (delay > 0) {
			delay--;
			return;
		}
		// Each tick past the delay has a 60% chance to return, so the computer acts on about 40%
		// of ticks.
		if (RandomUtil.nextDouble() < 0.6) return; //random animation delay

		Game game = main.game.activeGame();
		if (game == null) return;
		Player player = game.activePlayer();
		if (!player.isComputer) return;

		//computer makes turn
		switch (game.mode) {
			//place ships of active player
			case PLACING_SHIPS:
				//choose a ship which is not yet placed
				Ship ship = player.findUnplacedShip();
				if (ship == null) {
					// turnJustSwitched is set by confirmAction. The first tick after all ships are
					// placed only announces it and waits 6 ticks; the next tick switches to
					// shooting and ends the turn.
					if (turnJustSwitched) {
						//play sound for completed placement
						main.sound.playText("ALL SHIPS PLACED");
						turnJustSwitched = false;
						//delay animation
						delay = 6;
						return;
					}

					//all ships placed, continue with shooting
					game.setMode(GameEventType.SHOOTING);
					break;
				} else {
					// A false result ends the game and shows the menu;
					// tick does nothing further for this turn.
					if (!player.playComputerTurn()) {
						main.game.endGame();
						main.display.setState(GameScreen.MENU);
						return;
					}

					//after placement of each ship a wait is made
					return;
				}

			//player must shoot at opponent ship
			case SHOOTING:
				if (game.canShoot && game.winner == null) {
					//play computer turn
					if (!player.playComputerTurn()) {
						main.game.endGame();
						main.display.setState(GameScreen.MENU);
						return;
					}

					//computer turn after a ship was sunk is delayed for 12 ticks
					if (game.message != null) {
						delay = 12;
						return;
					}
					//computer stays at turn after a normal hit
					//computer turn after each hit is delayed for 3 ticks
					delay = 3;
					return;
				}

				//turn was just switched, delay before continuing
				if (turnJustSwitched) {
					turnJustSwitched = false;
					//delay animation
					delay = 6;
					return;
				}
				break;

			default:
				return;
		}

		//end the turn of the computer
		game.switchTurn();
		main.display.setState(GameScreen.BATTLE);
	}


	private final void confirmAction() {
		// Not null-checked; every caller has already returned when there is no active game.
		Game game = main.game.activeGame();

		//end the turn depending on game mode
		switch (game.mode) {
			case PLACING_SHIPS:
				game.switchTurn();
				
				//delay ticks before message
				delay = 6;
				//announce the switch in a following tick
				turnJustSwitched = true;
                
				//placement ends once the first player is active again
				if (!game.activePlayer().secondPlayer) {
					game.setMode(GameEventType.SHOOTING);
				}
				break;

			case SHOOTING:
				if (game.winner == null) {
					game.switchTurn();
					//delay ticks before message
					delay = 6;
					//announce the switch in a following tick
					turnJustSwitched = true;
				} else {
					main.display.setState(GameScreen.GAME_OVER);
				}
				break;
		}
		
		// After a win, the state stays at game over set above.
		if (game.winner == null) {
            Player player;
			if (!(player = game.activePlayer()).isComputer) {
				main.display.setState(GameScreen.SHOW_TURN);
			} else {
				main.display.setState(GameScreen.BATTLE);
			}
        }
	}


	@Override
	public final void onActivate(boolean active) {
		//reset shown message
		if (active) {
			// Forces boards and the enter button to be re-added on the next render.
			buttonsCreated = false;
			enterButtonAdded = false;
			refreshStatus();
		}
	}


	@Override
	public final void onKey(KeyEvent ev, int event, int keyCode) {
		Game game = main.game.activeGame();
		if (game == null) return;
		Player player = game.activePlayer();
		if (player.isComputer) {
			return;
		}

		//handle enter
		if (event == KeyEvent.KEY_RELEASED && keyCode == KeyEvent.VK_ENTER) {
			if (enterButtonAdded) {
				confirmAction();
			}
			return;
		}

		//other keys
		if (event == KeyEvent.KEY_PRESSED) {
			switch (keyCode) {
				//select previous ship
				case KeyEvent.VK_UP:
					moveSelection(false);
					break;
				//select next ship
				case KeyEvent.VK_DOWN:
					moveSelection(true);
					break;
			}
		}
	}


	/**
	 * The method handles button clicks by placing ships or shooting at opponent ships.\n
	 * Left mouse button places a ship at the mouse position in placement mode.\n
	 * Right mouse button rotates the selected ship in placement mode.\n
	 * Middle mouse button makes the ship under the mouse cursor the active ship.\n
	 * In shooting mode the left mouse button shoots at the field under the cursor
	 * and the right mouse button continues after the turn has ended.
	 * @param ev       Mouse event instance.
	 * @param event    Event type (down, release or click).
	 * @param button   Mouse button which triggered the event.
	 * @param source     The button under the mouse cursor or the generated enter button.
	 */
	@Override
	public final void onMouseButton(MouseEvent ev, int event, int button, Button source) {
		Game game = main.game.activeGame();
		if (game == null) return;
		Player player = game.activePlayer();
		if (player.isComputer) {
			return;
		}
		Player opponent = game.inactivePlayer();

		//handle enter: a click confirms once, on release
		if (source != null && "enter".equals(source.text)) {
			if (event == MouseEvent.MOUSE_RELEASED) confirmAction();
			return;
		}

		switch (game.mode) {
            //select ship or place a ship
            case PLACING_SHIPS:
                //place selected ship at cursor
                if (button == MouseEvent.BUTTON1) {
                    if (event == MouseEvent.MOUSE_PRESSED && hoverOwnBoard && source != null && source.value instanceof BoardField) {
						// The result counts as "ship already on the board"; refreshStatus reads it
						// the same way. If an already placed ship is moved, the selection stays on
						// it instead of jumping to the next unplaced ship.
						boolean removed = player.board.removeShip(player.currentShip(), false);
						if (player.board.tryPlace(player.currentShip(), player.vertical, source.x, source.y, true)) {
							//play sound and select another ship
                            main.sound.playEffect(EffectType.PLACE_SHIP);
                            Ship ship = null;
							if (!removed && (ship = player.findUnplacedShip()) != null) {
								player.selectShip(ship);
							}
                        }
						
                        //play sound for finished placement
						boolean alreadyShown = allPlaced;
						refreshStatus();
						if (this.allPlaced && !alreadyShown) {
                            main.sound.playText("ALL SHIPS PLACED - PRESS ENTER TO CONTINUE");
                        }
                    }
                    return;
                }
				
                //select ship at cursor
                if (button == MouseEvent.BUTTON2) {
                    if (event == MouseEvent.MOUSE_PRESSED && hoverOwnBoard && source != null && source.value instanceof BoardField) {
						Ship ship = player.currentShip();
						player.selectShip(((BoardField) source.value).ship);
						if (ship != player.currentShip()) {
                            main.sound.playEffect(EffectType.CLICK);
                        }
						refreshStatus();
                    }
                    return;
                }
				
                //rotate selected ship
                if (button == MouseEvent.BUTTON3) {
                    if (event == MouseEvent.MOUSE_PRESSED) {
                        main.sound.playEffect(EffectType.CLICK);
						player.vertical = !player.vertical;
                    }
                    return;
                }
                break;

            case SHOOTING:
                //shoot at opponent board
                if (button == MouseEvent.BUTTON1) {
                    if (event == MouseEvent.MOUSE_PRESSED && this.hoveredField != null && !hoverOwnBoard && game.canShoot && !hoveredField.shot && game.winner == null) {
                        //mark as shot
						player.shotCount++;
						hoveredField.shot = true;
						//check if it was a hit
						game.lastShotHit = hoveredField.ship != null;
						if (game.lastShotHit) {
                            player.hitCount++;
                        }

                        //request shot again
						game.canShoot = game.lastShotHit && !game.rules.turnEndsEvenAfterHit;
						if (!game.canShoot && Setting.sound_playMorseAfterEveryTurn.getBoolean()) {
                            main.sound.playText("YOUR TURN HAS ENDED - PRESS ENTER/RMB TO CONTINUE");
                        }

                        //verify sunk ships if a ship was hit
                        if (this.hoveredField.ship != null) {
                            //check if a ship was sunk
							if (opponent.board.countUnshot(hoveredField.ship) == 0) {
                                //remember sunk ship
								player.sunkShips.add(hoveredField.ship);
								
                                //display message about sunk ship
								game.message = hoveredField.ship.shipName;
                                
                                //game is over
								if (opponent.ships.length == player.sunkShips.size()) {
									game.winner = player.secondPlayer;
                                    main.sound.playText("YOU WON THE GAME - PRESS ENTER/RMB TO CONTINUE");
                                }

                                //play sink sound
								main.sound.playEffect(EffectType.SINK);
							} else {
								// A hit that does not sink clears the message, so refreshStatus
								// shows a plain hit and tick uses the short delay.
								game.message = null;
                            }
                            //play hit sound
							main.sound.playEffect(EffectType.EXPLOSION);
						} else {
                            //play miss sound
							main.sound.playEffect(EffectType.SPLASH);
                        }

                        //update status
						refreshStatus();
                    }
                    return;
                }
				
                if (button == MouseEvent.BUTTON3) {
                    //must wait for enter before switching turn to next player
                    if (event == MouseEvent.MOUSE_RELEASED && enterButtonAdded) {
						confirmAction();
                    }
                }
		}
	}


	/**
	 * The method handles cursor moves by refreshing the status text.\n
	 * Mouse movements in placement mode can select a board field so the status
	 * text displays the coordinate of the field.\n
	 * In shooting mode moving the mouse displays the coordinate of a field on
	 * the opponent board.
	 * @param ev		Mouse event instance.
	 * @param event The mouse action.
	 * @param source  The button under the mouse cursor.
	 */
	@Override
	public final void onMouseMove(MouseEvent ev, int event, Button source) {
		Game game = main.game.activeGame();
		if (game == null) return;
		Player player = game.activePlayer();
		if (player.isComputer) {
			return;
		}

		BoardField fieldOld = this.hoveredField;
		this.hoveredField = null;
		hoverOwnBoard = false;
		if (source != null && source.value instanceof BoardField) {
			hoveredField = (BoardField) source.value;
			// The field counts as own board when its board belongs to the active player.
			hoverOwnBoard = hoveredField.board.owner == player;
		}
		
		// Status text is rebuilt only when the hovered field changes, not on every pixel of
		// movement.
		if (hoveredField != fieldOld) {
			refreshStatus();
		}
	}


	/**
	 * The method selects the next or previous ship while placing ships.
	 * @param ev The wheeling event.
	 * @param y The amount of wheel rotations.
	 */
	@Override
	public final void onWheel(MouseWheelEvent ev, double y) {
		Game game = main.game.activeGame();
		if (game == null) return;
		Player player = game.activePlayer();
		if (player.isComputer) {
			return;
		}

		// Positive wheel rotation selects the next ship, zero or negative the previous one.
		this.moveSelection(y > 0);
	}


	private final void moveSelection(boolean forward) {
		Game game = main.game.activeGame();
		Player player = game.activePlayer();

		//select another ship depending on game mode
		switch (game.mode) {
			case PLACING_SHIPS:
				// With one ship or fewer there is nothing to cycle through. The sound plays only
				// when moveCursor reports a change.
				if (player.ships.length > 1) {
					if (forward) {
						if (player.moveCursor(1)) {
							main.sound.playEffect(EffectType.CLICK);
                        }
					} else {
						if (player.moveCursor(-1)) {
							main.sound.playEffect(EffectType.CLICK);
                        }
					}

					refreshStatus();
				}
				break;
				
			default:
				break;
		}
	}


	/**
	 * The method refreshes the status text of the current game.
	 */
	public final void refreshStatus() {
		Game game = main.game.activeGame();
		if (game == null) return;
		Player player = game.activePlayer();

		//build status
		String name;
		StringBuilder b = new StringBuilder();
		switch (game.mode) {
			case PLACING_SHIPS:
				//build placement usage and print list header
				b.append("\n\u00df\n\u00dfLMB = place");
				if (hoveredField != null && hoverOwnBoard) {
					b.append(" at ").append(hoveredField.coordinateName());
				}
				b.append("\n\u00dfRMB = rotate\n\u00dfMMB = use ship under cursor\n\u00dfWHEEL / UP / DOWN = selected ship\n\u00df\n");
				// Counts ships not on the board; zero means all are placed.
				int count = 0;
				for (Ship ship : player) {
					if (player.board.removeShip(ship, false)) {
						b.append("#");
					} else {
						count++;
						b.append(" ");
					}
					if (ship == player.currentShip() && !player.isComputer) {
						b.append("> ");
					} else {
						b.append("  ");
					}
					b.append(ship.shipName).append("\n");
				}
				
				//update all ships placed
				allPlaced = count == 0;
				
				//show message depending on current state
				if (allPlaced) {
					// The headline is inserted at the front because allPlaced is only known after
					// the ship list has been built.
					b.insert(0, "ALL SHIPS ARE PLACED");
					break;
				}
				if (player.isComputer) {
					b.insert(0, "COMPUTER IS PLACING SHIPS");
					break;
				}
				b.insert(0, "PLACE YOUR SHIPS");
				break;

			case SHOOTING:
				if (game.canShoot) {
					if (game.lastShotHit) {
						if (game.message != null) {
							if (player.isComputer) {
								b.append("COMPUTER");
							} else {
								b.append("YOU");
							}
							b.append(" JUST SUNK A");
							// game.message must be non-empty here, or substring(0, 1) throws.
							name = game.message.toUpperCase();
							if ("AEIO".contains(name.substring(0, 1))) {
								b.append("N");
							}
							b.append(" ").append(name);
							if (game.winner != null) {
								b.append(" AND WON THE GAME!");
								break;
							}
							if (player.isComputer) {
								b.append("! SHOOTING AGAIN ...");
								break;
							}
							b.append("! SHOOT AGAIN!");
							if (hoveredField != null && !hoverOwnBoard) {
								b.append(" [").append(hoveredField.coordinateName()).append("]");
							}
							break;
						}
						if (player.isComputer) {
							b.append("COMPUTER LANDED A HIT! SHOOTING AGAIN ...");
							break;
						}
						b.append("THAT WAS A HIT! SHOOT AGAIN!");
						if (hoveredField != null && !hoverOwnBoard) {
							b.append(" [").append(hoveredField.coordinateName()).append("]");
						}
						break;
					}
					
					if (game.winner == null) {
						if (player.isComputer) {
							b.append("COMPUTER IS SHOOTING ...");
							break;
						}
						b.append("SHOOT!");
						if (this.hoveredField != null && !hoverOwnBoard) {
							b.append(" [").append(hoveredField.coordinateName()).append("]");
						}
					}
					break;
				}
				
				// A winning shot under turnEndsEvenAfterHit leaves canShoot false, so the sinking
				// message is built here from the message left by that shot.
				if (game.winner != null && game.rules.turnEndsEvenAfterHit) {
					if (player.isComputer) {
						b.append("COMPUTER");
					} else {
						b.append("YOU");
					}
					b.append(" JUST SUNK A");
					name = game.message.toUpperCase();
					if ("AEIO".contains(name.substring(0, 1))) {
						b.append("N");
					}
					b.append(" ").append(name);
					b.append(" AND WON THE GAME!");
					break;
				}
				
				//missed
				if (player.isComputer) {
					b.append("COMPUTER MISSED. TURN HAS ENDED.");
					break;
				}
				b.append("YOU MISSED. YOUR TURN HAS ENDED.");
		}

		//update status
		main.display.setTooltipText(b.toString());
		// Set only while a human player is shooting.
		main.display.showCursorRings = game.mode == GameEventType.SHOOTING && !game.activePlayer().isComputer;
	}


	@Override
	public final void render(Graphics2D g, int width, int height, boolean force) {
		Game game = main.game.activeGame();
		if (game == null) return;

		//recreate buttons and enter button
		if (force) {
			// A forced render rebuilds the field buttons and the enter button.
			buttonsCreated = false;
			enterButtonAdded = false;
		}

		//draw the boards of both players
		renderBoard(false, g, 0, 0, width / 2, height, 0.8);
		renderBoard(true, g, width / 2, 0, width / 2, height, 0.8);

		Player player = game.activePlayer();
		
		//move cursor to player display
		if (!buttonsCreated && robot != null) {
			if (player.isComputer) {
				if (game.mode == GameEventType.SHOOTING) {
					// For a computer's shot the pointer goes to the right screen edge at mid
					// height, beside the opponent board.
					robot.mouseMove(width - 0, height / 2);
				}
			} else {
				switch (game.mode) {
					case PLACING_SHIPS:
						robot.mouseMove((int) ownBoardCenterX, (int) ownBoardCenterY);
						break;
					case SHOOTING:
						robot.mouseMove((int) opponentBoardCenterX, (int) opponentBoardCenterY);
						break;
				}
			}
		}

		// Set only after both renderBoard calls, so both boards add their field buttons in the
		// same frame; onActivate or a forced render clears it again.
		buttonsCreated = true;
		switch (game.mode) {
			//preview of the selected ship at the hovered field
			case PLACING_SHIPS:
				if (hoveredField != null && hoverOwnBoard) {
					Rectangle2D b = hoveredField.outline.getBounds2D();
					Ship ship = player.currentShip();
					int shipW, shipL;
					// player.vertical decides whether width and length are swapped. RMB toggles it in
					// onMouseButton.
					if (player.vertical) {
						shipW = ship.width;
						shipL = ship.length;
					} else {
						shipW = ship.length;
						shipL = ship.width;
					}
					
					// The false argument only tests the placement so the preview can be coloured;
					// the click handler passes true to commit it.
					if (player.board.tryPlace(ship, player.vertical, hoveredField.x, hoveredField.y, false)) {
						g.setColor(HelpTexts.hitColor);
					} else {
						g.setColor(HelpTexts.glassHighlightBright);
					}
					// The preview spans shipW by shipL cells minus one trailing gap. Example:
					// pitch 40, gap 4, a ship 3 cells long gives 3 * 40 - 4 = 116 pixels.
					g.fill(new Rectangle2D.Double(b.getX(), b.getY(), hoveredField.pitch * shipW - hoveredField.gap, hoveredField.pitch * shipL - hoveredField.gap));
				}
		}
	}


	/**
	 * The method renders the view of a board for one player.
	 * @param opponent	Whether the board of the opponent is drawn.
	 * @param g	The drawing object to draw on.
	 * @param originX	The horizontal origin of the board area.
	 * @param originY	The vertical origin of the board area.
	 * @param width	The width of the board area on the display.
	 * @param height	The height of the board area on the display.
	 * @param zoomed	Scale factor passed by the caller.
	 */
	private final void renderBoard(boolean opponent, Graphics2D g, int originX, int originY, int width, int height, double zoomed) {
		Game game = main.game.activeGame();
		Player player = game.activePlayer();
		Player opponentOfPlayer = game.inactivePlayer();

		//board of the opponent or of the active player
		Board board = opponent ? opponentOfPlayer.board : player.board;

		//calculate size + margin required for each cell
		double pitch = Math.min((double) width / board.rows, (double) height / board.cols) * 0.8;
		double cellSize = pitch * 0.9;
		
		//measure initial offset to center and draw the active player's board in a centered postion
		double boardOffsetX = originX + (width - pitch * board.rows) * 0.5;
		double boardOffsetY = originY + (height - pitch * board.cols) * 0.5;

		if (opponent) {
			opponentBoardCenterX = boardOffsetX + pitch * board.rows * 0.5;
			opponentBoardCenterY = boardOffsetY + pitch * board.cols * 0.5;
		} else {
			ownBoardCenterX = boardOffsetX + pitch * board.rows * 0.5;
			ownBoardCenterY = boardOffsetY + pitch * board.cols * 0.5;
		}

		//create buttons for board
		if (!buttonsCreated) {
			Rectangle2D.Double cellOutline;
			for (int x = 0; x < board.rows; x++) {
				for (int y = 0; y < board.cols; y++) {
					BoardField cell = board.cellAt(x, y);
					if (cell == null) continue;

					//create button for board grid
					cellOutline = new Rectangle2D.Double(boardOffsetX + x * pitch, boardOffsetY + y * pitch, cellSize, cellSize);
					main.display.addButton(x, y, null, cell, cellOutline);
					cell.pitch = pitch;
					// gap is the space between cells, subtracted once from the ship preview.
					cell.gap = pitch - cellSize;
					if (opponent) {
						cell.hitOutline = cellOutline;
					} else {
						cell.outline = cellOutline;
					}
				}
			}
		}

		//draw own ships
		if (!opponent) {
			for (int x = 0; x < board.rows; x++) {
				for (int y = 0; y < board.cols; y++) {
					//fill cell
					BoardField cell = board.cellAt(x, y);
					if (cell == null) continue;
					// The computer's ship cells are never drawn, so its fleet stays hidden.
					if (cell.ship != null && !player.isComputer) {
						if (cell.shot) {
							g.setColor(HelpTexts.hitColor);
						} else {
							g.setColor(HelpTexts.black);
						}
						g.fill(cell.outline);
					} else if (cell.shot) {
						//draw hit marker if there is no ship part to draw
						g.setColor(HelpTexts.glassHighlightBright);
						g.fill(cell.outline);
					}
				}
			}
		} else {
			//draw opponent shots
			for (int x = 0; x < board.rows; x++) {
				for (int y = 0; y < board.cols; y++) {
					//fill cell
					BoardField cell = board.cellAt(x, y);
					if (cell == null || !cell.shot) continue;
					if (cell.ship != null) {
						//draw different color if hit or sunk
						if (player.sunkShips.contains(cell.ship)) {
							g.setColor(HelpTexts.black);
						} else {
							g.setColor(HelpTexts.hitColor);
						}
					} else {
						//draw hit marker if there is no ship part to draw
						g.setColor(HelpTexts.glassHighlightBright);
					}
					g.fill(cell.hitOutline);
				}
			}
		}

		String playerName;
		if (opponentOfPlayer.isComputer) {
			if (opponent) {
				playerName = "COMPUTER:";
			} else {
				playerName = "YOU:";
			}
		} else if (player.isComputer) {
			if (!opponent) {
				playerName = "COMPUTER:";
			} else {
				playerName = "YOU:";
			}
		} else {
			if (opponent) {
				if (opponentOfPlayer.secondPlayer) {
					playerName = "PLAYER 2:";
				} else {
					playerName = "PLAYER 1:";
				}
			} else {
				playerName = "YOU:";
			}
		}

		//draw player name
		g.setFont(main.display.titleFont);
		FontMetrics fontMetrics = g.getFontMetrics();
		g.setColor(HelpTexts.hitColor);
		//draw player name above the board
		g.drawString(playerName, (int) boardOffsetX, (int) boardOffsetY - fontMetrics.getDescent());

		if (!opponent) {
			String status;
			if (player.isComputer || opponentOfPlayer.isComputer) {
				status = "YOU     ";
			} else {
				status = "PLAYER 1";
			}

			int shots;
			int kills;
			double progress;
			if (player.secondPlayer) {
				g.setColor(HelpTexts.glassHighlight);
				shots = opponentOfPlayer.shotCount;
				kills = opponentOfPlayer.sunkShips.size();
				// Player 1's progress is measured against the second player's ship cells. Example:
				// 5 hits of 17 cells gives 29.4%.
				progress = (double) opponentOfPlayer.hitCount / game.secondShipCells;
			} else {
				g.setColor(HelpTexts.hitColor);
				shots = player.shotCount;
				kills = player.sunkShips.size();
				progress = (double) player.hitCount / game.secondShipCells;
			}

			//add statistics of player 1 while shooting
			if (game.mode == GameEventType.SHOOTING) {
				status += " (PROGRESS: " + TickThread.formatDecimal(progress * 100, 1) + "%";
				if (shots == 1) {
					status += ", 1 SHOT";
				} else if (shots > 1) {
					status += ", " + shots + " SHOTS";
				}
				if (kills == 1) {
					status += ", 1 KILL";
				} else if (kills > 1) {
					status += ", " + kills + " KILLS";
				}
				status += ")";
			}

			//draw status of player 1
			g.drawString(status, (int) boardOffsetX, 32);

			if (player.isComputer || opponentOfPlayer.isComputer) {
				status = "COMPUTER";
			} else {
				status = "PLAYER 2";
			}

			if (!player.secondPlayer) {
				g.setColor(HelpTexts.glassHighlight);
				shots = opponentOfPlayer.shotCount;
				kills = opponentOfPlayer.sunkShips.size();
				// Player 2's progress is measured against the first player's ship cells.
				progress = (double) opponentOfPlayer.hitCount / game.firstShipCells;
			} else {
				g.setColor(HelpTexts.hitColor);
				shots = player.shotCount;
				kills = player.sunkShips.size();
				progress = (double) player.hitCount / game.firstShipCells;
			}

			//add statistics of player 2 while shooting
			if (game.mode == GameEventType.SHOOTING) {
				status += " (PROGRESS: " + TickThread.formatDecimal(progress * 100, 1) + "%";
				if (shots == 1) {
					status += ", 1 SHOT";
				} else if (shots > 1) {
					status += ", " + shots + " SHOTS";
				}
				if (kills == 1) {
					status += ", 1 KILL";
				} else if (kills > 1) {
					status += ", " + kills + " KILLS";
				}
				status += ")";
			}

			g.drawString(status, (int) boardOffsetX, 32 + fontMetrics.getHeight());

			//stats about the game progress
			if (game.mode == GameEventType.SHOOTING) {
				g.setColor(HelpTexts.glassHighlight);
				// Combined hits of both players over all ship cells of both fleets.
				progress = (double) (player.hitCount + opponentOfPlayer.hitCount) / game.totalShipCells;

				status = "GAME PROGRESS: " + TickThread.formatDecimal(progress * 100, 1) + "%";

				g.drawString(status, (int) boardOffsetX, 32 + 2 * fontMetrics.getHeight());
			}

			switch (game.mode) {
				case PLACING_SHIPS:
					if (allPlaced) {
						//let active player agree that all placement is done
						String msg = "ALL SHIPS PLACED";
						if (!player.isComputer) {
							msg += " - PRESS ENTER TO CONTINUE";
						}
						Rectangle2D bounds = fontMetrics.getStringBounds(msg, g);
						// width is half the screen here, because the own board is drawn from x 0,
						// so the message is centred on the screen's middle line.
						double positionX = width - bounds.getWidth() / 2, positionY = fontMetrics.getHeight();
						
						//handle enter button and blinking text
						if (!enterButtonAdded) {
							enterButtonAdded = true;
							main.display.addButton(0, 0, "enter", null, new Rectangle2D.Double(positionX - 20, positionY - 10, bounds.getWidth() + 40, bounds.getHeight() + 20));
						}
						if (blink) {
							g.setColor(HelpTexts.hitColor);
							g.drawString(msg, (int) positionX, (int) (positionY + fontMetrics.getAscent()));
						}
						return;
					}
					break;

				case SHOOTING:
					//display end of turn or of game
					if (!game.canShoot || game.winner != null) {
						//build status by active players state
						String msg;
						if (game.winner == null) {
							if (player.isComputer) {
								msg = "COMPUTER TURN HAS ENDED";
							} else {
								msg = "YOUR TURN HAS ENDED - PRESS ENTER/RMB TO CONTINUE";
							}
						} else {
							if (player.secondPlayer == game.winner) {
								if (player.isComputer) {
									msg = "COMPUTER WON THE GAME";
								} else {
									msg = "YOU WON THE GAME - PRESS ENTER/RMB TO CONTINUE";
								}
							} else if (player.isComputer) {
								msg = "COMPUTER LOST. YOU WON THE GAME. PRESS ENTER/RMB TO CONTINUE";
							} else {
								msg = "YOU LOST. YOUR OPPONENT WON THE GAME. PRESS ENTER/RMB TO CONTINUE";
							}
						}

						Rectangle2D bounds = fontMetrics.getStringBounds(msg, g);
						double positionX = width - bounds.getWidth() / 2, positionY = fontMetrics.getHeight();
						
						//handle enter button and blinking text
						if (!enterButtonAdded) {
							enterButtonAdded = true;
							main.display.addButton(0, 0, "enter", null, new Rectangle2D.Double(positionX - 20, positionY - 10, bounds.getWidth() + 40, bounds.getHeight() + 20));
						}
						if (blink) {
							g.setColor(HelpTexts.hitColor);
							g.drawString(msg, (int) positionX, (int) (positionY + fontMetrics.getAscent()));
						}
					}
			}
		}
	}
}
