/*
 * Shows one large title and a blinking continue prompt over the screen, then turns the player's
 * confirmation into a state change. Render builds the title outline from the display state and
 * registers the prompt's padded area as a display button, caching both until clearCache empties
 * them. Enter, a right-click, or a left-click on a button calls dismiss, but only once that area
 * exists. Dismiss then picks the next screen, a game action or shutdown.
 */
package com.valdetra.sinktwice.battle;

import static com.valdetra.sinktwice.game.GameEventType.*;
import static com.valdetra.sinktwice.ui.GameScreen.*;

import com.valdetra.sinktwice.HelpTexts;
import com.valdetra.sinktwice.Main;
import com.valdetra.sinktwice.game.Game;
import com.valdetra.sinktwice.game.GameEventType;
import com.valdetra.sinktwice.ui.Button;
import com.valdetra.sinktwice.ui.GameScreen;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public final class GameOverOverlay implements Overlay {
	private final Main main;
	/**
	 * Cached title outline in 1000-point units and the prompt's click area; null means the next
	 * render rebuilds it.
	 */
	private Shape messageOutline = null, buttonBounds = null;
	private boolean blinkOn = false;
	
	public GameOverOverlay(Main main_) {
		main = main_;
	}
	
	private final void clearCache() {
		messageOutline = null;
		buttonBounds = null;
	}
	
	@Override
	public final void tick(long frame) {
		// Flips every fifth frame, so a full blink, shown then hidden, lasts ten frames.
		if (frame % 5 == 0) blinkOn = !blinkOn;
	}
	
	@Override
	public final void onActivate(boolean entered) {
		// Only entering acts; on leave the cache and display settings stay untouched.
		if (entered) {
			clearCache();
			switch (main.display.getState()) {
				case MENU:
					main.display.refreshTooltipText();
					main.display.showCursorRings = true;
					break;
				// Reads the active game's mode, so a game must exist here: the rules text shows
				// while ships are placed, and rings show while shooting.
				case SHOW_TURN:
					Game game = main.game.activeGame();
					switch (game.mode) {
						case PLACING_SHIPS:
							main.display.showCursorRings = false;
							main.display.setTooltipText(HelpTexts.rulesText);
							break;
						case SHOOTING:
							main.display.showCursorRings = (game.mode == GameEventType.SHOOTING);
							main.display.setTooltipText(null);
							break;
						default:
							main.display.showCursorRings = false;
							main.display.setTooltipText(null);
							break;
					}
					break;
				default:
					main.display.showCursorRings = true;
					main.display.setTooltipText(null);
					break;
			}
		}
	}
	
	@Override
	public final void onKey(KeyEvent event, int id, int keyCode) {
		if ((buttonBounds != null) && (id == KeyEvent.KEY_RELEASED) && (keyCode == KeyEvent.VK_ENTER)) dismiss();
	}
	
	@Override
	public final void onMouseButton(MouseEvent event, int id, int keyCode, Button button) {
		// A left release needs a button under the pointer; a right release dismisses anywhere.
		if ((buttonBounds != null) && (id == MouseEvent.MOUSE_RELEASED) && (keyCode == MouseEvent.BUTTON1) && (button != null)) dismiss();
		else if ((buttonBounds != null) && (id == MouseEvent.MOUSE_RELEASED) && (keyCode == MouseEvent.BUTTON3)) dismiss();
	}
	
	@Override
	public final void onMouseMove(MouseEvent event, int x, Button button) {
	}
	
	@Override
	public final void onWheel(MouseWheelEvent event, double amount) {
	}
	
	/**
	 * Emptying the cache first makes the next render rebuild its text for the new state. Game over
	 * ends the game before returning to the menu; states with no case here, such as BATTLE, throw
	 * IllegalStateException.
	 */
	private final void dismiss() {
		clearCache();
		switch (main.display.getState()) {
			case MENU:
				main.display.setState(GameScreen.SHOW_TURN);
				break;
			case SHOW_TURN:
				main.display.setState(GameScreen.BATTLE);
				break;
			case GAME_OVER:
				main.game.endGame();
				main.display.setState(GameScreen.MENU);
				break;
			case CONFIRM_QUIT:
				main.shutdown();
				break;
			case CONFIRM_NEW_GAME:
				main.game.startGame();
				break;
			default:
				throw new IllegalStateException();
		}
	}
	
	@Override
	public final void render(Graphics2D gr, int width, int height, boolean init) {
		if (init) clearCache();
		// Can be null in MENU, where the prompt condition checks for it; the turn and game-over
		// titles dereference it.
		Game game = main.game.activeGame();
		if (messageOutline == null) {
			String message = "Sink Twice";
			switch (main.display.getState()) {
				case SHOW_TURN:
				    if (game.activePlayer().secondPlayer) message = "Player 2";
				    else message = "Player 1";
					break;
				case GAME_OVER:
					// A false winner flag credits the first player; a computer second player
					// switches the wording to You and Computer.
					if (game.secondPlayer.isComputer) {
						if (game.winner == false) {
							message = "You won the game!";
						} else {
							message = "Computer won the game!";
						}
					} else {
						if (game.winner == false) {
							message = "Player 1 won the game!";
						} else {
							message = "Player 2 won the game!";
						}
					}
					break;
			}
			Font font = main.display.titleFont.deriveFont(Font.BOLD | Font.ITALIC, 1000.0f);
			GlyphVector glyphs = font.createGlyphVector(gr.getFontRenderContext(), message);
			messageOutline = glyphs.getOutline();
		}
		Rectangle2D bounds = messageOutline.getBounds2D();
		// Fits the outline into 80% of the tighter dimension: bounds of 5000 by 1000 on an 800 by
		// 600 screen give min(0.16, 0.6) times 0.8, or 0.128.
		double zoom = Math.min(width / bounds.getWidth(), height / bounds.getHeight()) * 0.8;
		AffineTransform oldTransform = gr.getTransform();
		gr.translate(width / 2.0, height / 2.0);
		gr.scale(zoom, zoom);
		gr.translate(-bounds.getX() - bounds.getWidth() / 2.0, -bounds.getY() - bounds.getHeight() / 2.0);
		gr.setColor(HelpTexts.hitColor);
		gr.fill(messageOutline);
		// Dividing by zoom keeps the border 4 pixels wide on screen.
		gr.setStroke(new BasicStroke((float)(4.0 / zoom)));
		gr.setColor(HelpTexts.black);
		gr.draw(messageOutline);
		gr.setTransform(oldTransform);
		// While the button is unregistered the prompt always draws, so the button gets created. In
		// MENU it draws only if a game exists.
		if ((blinkOn || (buttonBounds == null)) && (!(main.display.getState() == GameScreen.MENU) || (game != null))) {
			String prompt = "PRESS ENTER/RMB TO CONTINUE";
			switch (main.display.getState()) {
				case CONFIRM_QUIT:
					prompt = "REALLY QUIT?";
					break;
				case CONFIRM_NEW_GAME:
					prompt = "REALLY START NEW GAME? CURRENT GAME WILL BE STOPPED!";
					break;
			}
			gr.setColor(HelpTexts.hitColor);
			gr.setFont(main.display.titleFont);
			FontMetrics metrics = gr.getFontMetrics();
			Rectangle2D promptBounds = metrics.getStringBounds(prompt, gr);
			double promptX = (width - promptBounds.getWidth()) / 2.0;
			double promptY = height * 0.8;
			// drawString takes the baseline, so adding the ascent puts the text's top at promptY.
			gr.drawString(prompt, (int)promptX, (int)(promptY + metrics.getAscent()));
			if (buttonBounds == null) {
				// Pads 20 pixels left and right and 10 above and below: a 300 by 20 prompt at x
				// 250 gets x 230, width 340, height 40.
				buttonBounds = new Rectangle2D.Double(promptX - 20, promptY - 10, promptBounds.getWidth() + 40, promptBounds.getHeight() + 20);
				main.display.addButton(0, 0, null, null, buttonBounds);
			}
		}
	}
}
