/*
 * Menu action entry that, when triggered, switches the display to the quit-confirmation screen
 * instead of ending the game directly.
 */
package com.valdetra.sinktwice.ui;

final class BackAction extends Option {
    private MenuBuilder host;

    BackAction(MenuBuilder host, boolean makeSlider, String title) {
        super(false, title);
        this.host = host;
    }

    @Override
    public void onChange() {
        host.main.display.setState(GameScreen.CONFIRM_QUIT);
    }
}
