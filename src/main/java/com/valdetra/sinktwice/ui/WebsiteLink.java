/*
 * Menu action entry that opens a fixed web page through TickThread.openInBrowser when triggered.
 */
package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.TickThread;

final class WebsiteLink extends Option {
    WebsiteLink(MenuBuilder host, boolean makeSlider, String title) {
        super(false, title);
    }

    @Override
    public void onChange() {
        TickThread.openInBrowser(
                "http://games.example/index_reallyCrappyGames.html#SinkTwice");
    }
}
