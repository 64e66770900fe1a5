/*
 * An undecorated, maximized frame that hosts the backdrop panel. It re-maximizes itself on open,
 * restore and activation, and turns a close request into the quit-confirmation screen state.
 */
package com.valdetra.sinktwice.ui;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

public final class GameWindow extends JFrame implements WindowListener {

    private final GameFrame game;
    final BackdropPanel panel;

    GameWindow(GameFrame game) {
        this.game = game;

        // Closing is routed to windowClosing, which asks the quit question instead of disposing the
        // frame.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setExtendedState(JFrame.MAXIMIZED_BOTH);
        setUndecorated(true);
        addWindowListener(this);

        panel = new BackdropPanel(game);
        setContentPane(panel);

        setVisible(true);


    }

    @Override
    public final void windowOpened(WindowEvent e) {
        keepMaximized();
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        // Instead of closing, the window switches the game to the confirm-quit screen.
        game.setState(GameScreen.CONFIRM_QUIT);
    }

    @Override
    public final void windowClosed(WindowEvent e) {
    }

    @Override
    public final void windowIconified(WindowEvent e) {
    }

    @Override
    public final void windowDeiconified(WindowEvent e) {
        keepMaximized();
    }

    @Override
    public final void windowActivated(WindowEvent e) {
        keepMaximized();
    }

    @Override
    public final void windowDeactivated(WindowEvent e) {
    }

    /**
     * The window is re-maximized unless it is already maximized or its iconified bit is set, so
     * minimizing is not undone.
     */
    private final void keepMaximized() {
        int state = getExtendedState();
        if (state != JFrame.MAXIMIZED_BOTH && (state & JFrame.ICONIFIED) == 0) {
            setExtendedState(JFrame.MAXIMIZED_BOTH);
        }
    }
}
