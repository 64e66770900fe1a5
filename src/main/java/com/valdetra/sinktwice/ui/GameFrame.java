/*
 * Owns the game window and passes every key, wheel and mouse event from a toolkit-wide AWT
 * listener to the open menu and the active overlay. The int state chooses one of two overlays
 * built in load. setState swaps them: the old overlay gets onActivate(false), the corner buttons
 * are rebuilt, then the new overlay gets onActivate(true). In the menu state the menu sees each
 * event first, and the overlay sees it only if it was not consumed. load must run before events
 * arrive, because handleEvent dereferences the window and menu it creates.
 */
package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.LoopTask;
import com.valdetra.sinktwice.Main;
import com.valdetra.sinktwice.RandomUtil;
import com.valdetra.sinktwice.music.EffectType;
import com.valdetra.sinktwice.music.MelodyPlayer;
import com.valdetra.sinktwice.music.ModulatedSine;
import com.valdetra.sinktwice.battle.BattleScreen;
import com.valdetra.sinktwice.battle.GameOverOverlay;
import com.valdetra.sinktwice.battle.Overlay;

import java.awt.AWTEvent;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.font.GlyphVector;
import java.awt.font.TextAttribute;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * creates and manages the game window, input listeners, menu items
 */
public final class GameFrame extends LoopTask
{
	public final Font titleFont   = createFont("Courier New", 18f, true, false);
	public final Font smallFont    = createFont("Courier New", 14f, true, false);
	
	private static final Map<TextAttribute, Object> textAttributes;
	static
	{
		textAttributes = new HashMap<>();
		textAttributes.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);
		textAttributes.put(TextAttribute.LIGATURES, TextAttribute.LIGATURES_ON);
	}
	
	/**
	 * Derives a bold font of the given family and size from a 12pt base, with kerning and
	 * ligatures switched on.
	 */
	private static final Font createFont(final String family, final float size, final boolean bold, final boolean italic)
	{
		Font f = new Font(family, Font.BOLD, 12);
		f = f.deriveFont(textAttributes);
		f = f.deriveFont(Font.BOLD, size);
		return f;
	}
	
	//<editor-fold defaultstate="collapsed" desc="// tooltip text">
	String tooltipText = null;
	//</editor-fold>
	public boolean showCursorRings = false;
	/**
	 * Holds one overlay instance per class, created in load and reused on every state change.
	 */
	private final Map<Class<?>, Overlay> inputHandlers = new HashMap<>();
	private Overlay activeScreen = null;
	private int state = 0;
	//<editor-fold defaultstate="collapsed" desc="// GUI">
	GameWindow window = null;
	private MenuBuilder menu = null;
	private final ArrayList<Button> buttons = new ArrayList<>();
	//</editor-fold>
	int mouseX = 0, mouseY = 0;
	//<editor-fold defaultstate="collapsed" desc="// input: menu">
	private int mouseDeltaX = 0, mouseDeltaY = 0;
	/**
	 * Holds the previous move or drag event, from which the next deltas are taken; while it is
	 * null, the deltas are 0, 0.
	 */
	private MouseEvent lastMouseEvent = null;
	//</editor-fold>
	
	public final void refreshTooltipText()
	{
		// Before load the menu is null and nothing happens; afterwards the text comes from
		// whichever menu is currently open.
		if (menu != null)
			tooltipText = menu.menuRoot.getActive().buildText();
	}
	
	public GameFrame(final Main main)
	{
		super(main, 100L, false, true);
	}
	
	@Override
	public final void onTick(final long tickCount)
	{
		if (activeScreen != null && window.isActive())
			activeScreen.tick(tickCount);
	}
	
	//<editor-fold defaultstate="collapsed" desc="// setup/cleanup">
	@Override
	public final void load()
	{
		window = new GameWindow(this);
		
		menu = new MenuBuilder(main);
		
		inputHandlers.put(GameOverOverlay.class, new GameOverOverlay(main));
		inputHandlers.put(BattleScreen.class, new BattleScreen(main));
		
		// Registered last, once the menu and overlays exist, because handleEvent reads
		// menu.menuRoot on every event it processes while the window is active.
		Toolkit.getDefaultToolkit().addAWTEventListener(this::handleEvent, AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
	}
	
	@Override
	public final void save()
	{
		window.dispose();
	}
	//</editor-fold>
	
	//<editor-fold defaultstate="collapsed" desc="// get/set">
	public final int getWindowState()
	{
		return window.getExtendedState();
	}
	
	public final void setTooltipText(final String newText)
	{
		// Blank or whitespace-only texts become null; any other text is stored untrimmed.
		tooltipText = (newText == null || newText.trim().isEmpty()) ? null : newText;
	}
	
	public final Overlay getOverlay()
	{
		return activeScreen;
	}
	
	public final int getState()
	{
		return state;
	}
	
	public final void setState(final int newState)
	{
		main.sound.cancelText();
		
		// A state of 0 falls back to MENU, so setState(0) activates the shared GameOverOverlay
		// instance.
		this.state = (newState == 0) ? GameScreen.MENU : newState;
		
		if (activeScreen != null)
			activeScreen.onActivate(false);
		// Five states share the GameOverOverlay instance, and only BATTLE uses BattleScreen. Any
		// other value throws after the old screen has already received onActivate(false).
		switch (state)
		{
			case GameScreen.MENU:
			case GameScreen.SHOW_TURN:
			case GameScreen.GAME_OVER:
			case GameScreen.CONFIRM_QUIT:
			case GameScreen.CONFIRM_NEW_GAME:
				activeScreen = inputHandlers.get(GameOverOverlay.class);
				break;
			case GameScreen.BATTLE:
				activeScreen = inputHandlers.get(BattleScreen.class);
				break;
			default:
				throw new IllegalStateException();
		}
		// The buttons depend on both state and activeScreen, so they are rebuilt after both are
		// set and before the new screen is activated.
		rebuildButtons();
		if (activeScreen != null)
			activeScreen.onActivate(true);
	}
	//</editor-fold>
	
	final void paint(final Graphics2D g)
	{
		buttons.forEach( (button) -> button.draw(g) );
	}
	
	//<editor-fold defaultstate="collapsed" desc="// hover buttons">
	public final void addButton(final int index, final int count, final String text, final Object data, final Shape shape)
	{
		buttons.add(new Button(index, count, text, data, shape));
	}
	
	protected final void rebuildButtons()
	{
		buttons.clear();
		// createButtonShape needs the panel's font context to build glyph outlines, so no buttons
		// exist until the panel has one.
		if (activeScreen == null || window.panel.fontContext == null)
			return;
		final String backSymbol;
		final String backAlt;
		switch (state)
		{
			case GameScreen.MENU:
				// In the menu the back button appears only while a game is running; with no active
				// game only quit and minimize are added.
				backSymbol = main.game.activeGame() == null ? null : ">";
				backAlt = "gui_backToGame";
				break;
			default:
				backSymbol = "<";
				backAlt = "gui_backToTitle";
				break;
		}
		if (backSymbol != null)
			addButton(0, 0, backAlt, null, createButtonShape(0d, 0d, backSymbol));
		// Quit is left out on the quit confirmation screen. Positions follow the panel's last
		// width: with lastWidth 800, quit covers x 768 to 800 and minimize covers x 732 to 764,
		// leaving a 4-pixel gap.
		if (state != GameScreen.CONFIRM_QUIT)
			addButton(0, 0, "gui_quit", null, createButtonShape(window.panel.lastWidth - 32, 0d, "X"));
		addButton(0, 0, "gui_minimize", null, createButtonShape(window.panel.lastWidth - 64 - 4, 0d, "_"));
	}
	
	private final Shape createButtonShape(final double x, final double y, final String text)
	{
		// Builds a 32x32 square with the centred glyph outline cut out of it. Example: a glyph 10
		// wide and 12 high at x 0 starts at x 11, with its baseline at y (32 - 12) / 2 + 12 = 22.
		final Area out = new Area(new Rectangle2D.Double(x, y, 32d, 32d));
		final GlyphVector glyphs = titleFont.createGlyphVector(window.panel.fontContext, text);
		final Rectangle2D bounds = glyphs.getOutline().getBounds2D();
		final Shape s = glyphs.getOutline((float)(x + (32d - bounds.getWidth()) / 2d), (float)(y + (32d - bounds.getHeight()) / 2d + bounds.getHeight()));
		out.subtract(new Area(s));
		return out;
	}
	//</editor-fold>
	
	//<editor-fold defaultstate="collapsed" desc="// input: listeners">
	private final void handleEvent(final AWTEvent e)
	{
		// only process events if main window has focus
		if (!window.isActive())
			return;
		final int id = e.getID();
		// This is the currently open menu rather than the tree root, so input reaches whichever
		// submenu is shown.
		final Menu menuRoot = menu.menuRoot.getActive();
		if (e instanceof KeyEvent)
		{
			final KeyEvent ke = (KeyEvent)e;
			final int keyCode = ke.getKeyCode();
			if (id == KeyEvent.KEY_PRESSED)
			{
				switch (keyCode)
				{
					case KeyEvent.VK_ESCAPE:
						// From the menu, Escape returns to the game only if one is active; from
						// any other state it opens the menu.
						switch (state)
						{
							case GameScreen.MENU:
								if (main.game.activeGame() != null)
									setState(GameScreen.SHOW_TURN);
								break;
							default:
								setState(GameScreen.MENU);
						}
						break;
					case KeyEvent.VK_F10:
						window.setExtendedState(Frame.ICONIFIED);
						ke.consume();
						break;
				}
				// Any pressed key with an entry in NOTE_FREQUENCIES also plays a tone at master
				// volume, whatever the state and whether or not the key was consumed.
				final Double freq = MelodyPlayer.NOTE_FREQUENCIES.get(ke.getKeyCode());
				if (freq != null)
					new ModulatedSine(null, main.settings.masterVolume, null, freq).start();
			}
			if (state == GameScreen.MENU)
				menuRoot.onKey(ke, id, keyCode);
			if (!ke.isConsumed() && activeScreen != null)
				activeScreen.onKey(ke, id, keyCode);
		}
		else if (e instanceof MouseWheelEvent)
		{
			final MouseWheelEvent we = (MouseWheelEvent)e;
			final double v = we.getPreciseWheelRotation();
			if (state == GameScreen.MENU)
				menuRoot.onWheel(we, v);
			if (!we.isConsumed() && activeScreen != null)
				activeScreen.onWheel(we, v);
		}
		else if (e instanceof MouseEvent)
		{
			final MouseEvent me = (MouseEvent)e;
			if (id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED)
			{
				mouseX = me.getX();
				mouseY = me.getY();
				if (lastMouseEvent == null)
					mouseDeltaX = mouseDeltaY = 0;
				else
				{
					mouseDeltaX = me.getX() - lastMouseEvent.getX();
					mouseDeltaY = me.getY() - lastMouseEvent.getY();
				}
				lastMouseEvent = me;
				Button hover = null;
				// Every button updates its hover state. If several report non-null, the last one
				// in list order becomes the hover passed on. A true result also plays a click.
				for (Button hb : buttons)
				{
					final Boolean played;
					if ((played = hb.updateHover(mouseX, mouseY)) != null)
					{
						hover = hb;
						if (played)
							main.sound.playEffect(EffectType.CLICK);
					}
				}
				if (state == GameScreen.MENU)
					menuRoot.onMouseMove(me, mouseDeltaX, hover);
				if (!me.isConsumed() && activeScreen != null)
					activeScreen.onMouseMove(me, mouseDeltaX, hover);
			}
			else
			{
				final int key = me.getButton();
				Button clickedButton = null;
				if (id == MouseEvent.MOUSE_PRESSED)
				{
					// As with hover, the last button whose press or release returns true is taken
					// as the clicked one.
					for (Button clickButton : buttons)
						if (clickButton.press())
							clickedButton = clickButton;
				}
				else if (id == MouseEvent.MOUSE_RELEASED)
				{
					for (Button clickButton : buttons)
						if (clickButton.release())
							clickedButton = clickButton;
				}
				// The menu receives presses and releases only when no corner button was hit, and
				// then always with a null button.
				if (clickedButton == null && state == GameScreen.MENU)
					menuRoot.onMouseButton(me, id, key, null);
				if (!me.isConsumed())
				{
					// Only a release on a gui_ button runs its action, after the prefix is
					// removed; for example, gui_quit becomes quit and opens the quit confirmation.
					// A press on such a button, or any other press or release, goes to the overlay
					// along with the button that was hit.
					if (id == MouseEvent.MOUSE_RELEASED && clickedButton != null && clickedButton.text != null && clickedButton.text.startsWith("gui_"))
						switch (clickedButton.text.substring(4))
						{
							case "backToGame":
								setState(GameScreen.SHOW_TURN);
								break;
							case "backToTitle":
								setState(GameScreen.MENU);
								break;
							case "quit":
								setState(GameScreen.CONFIRM_QUIT);
								break;
							case "minimize":
								window.setExtendedState(Frame.ICONIFIED);
								break;
							default:
								throw new IllegalStateException("Unknown gui element id: " + clickedButton.text);
						}
					else if (activeScreen != null)
						activeScreen.onMouseButton(me, id, key, clickedButton);
				}
			}
		}
	}
	//</editor-fold>
	
	public final void shake()
	{
		// check screenshake status
		if (main.settings.screenShakeStrength > 0.5)
		{
			// Shake is added only when the strength is above 0.5, and it adds between half and all
			// of the strength: with strength 0.8 and rand 0.5, the shake grows by 0.4 + 0.2 = 0.6.
			// The shift binds after the addition, so if nextInt(5) returns 3, flashTicks becomes
			// (1 + 3) << 1 = 8.
			final double rand = RandomUtil.nextDouble();
			window.panel.shakeAmount += rand * main.settings.screenShakeStrength + (1d - rand) * (main.settings.screenShakeStrength * 0.5d);
			window.panel.flashTicks = 1 + RandomUtil.nextInt(5) << 1;
		}
	}
}
