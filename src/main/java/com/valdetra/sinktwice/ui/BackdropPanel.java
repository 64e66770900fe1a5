/*
 * Paints the whole game window each frame: a backdrop of stars, wave layers, sky glow and a
 * day/night tint, then the current screen via game.paint, two clocks, the active overlay, a
 * tooltip with crosshair, and finally a full-screen explosion flash. paintComponent calls repaint
 * before anything else, so painting loops continuously, throttled to one frame per 16 ms. The
 * package-visible shakeAmount and flashTicks are consumed here, shrinking as frames are drawn.
 * Font metrics are cached on the first paint and reused by drawOverlay to lay out tooltips.
 */
package com.valdetra.sinktwice.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.util.Locale;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JPanel;

import com.valdetra.sinktwice.HelpTexts;
import com.valdetra.sinktwice.RandomUtil;
import com.valdetra.sinktwice.Setting;
import com.valdetra.sinktwice.game.Game;
import com.valdetra.sinktwice.battle.Overlay;

public final class BackdropPanel extends JPanel {

    private final GameFrame game;

    /**
     * Screen-shake strength in pixels; applied and decayed only while above 1.
     */
    double shakeAmount = 0;
    /**
     * Remaining flash frames; each painted frame decrements it by one.
     */
    int flashTicks = 0;

    /**
     * Size seen on the previous paint, compared against the current size to detect resizes.
     */
    int lastWidth = 0;
    private int lastHeight = 0;

    private long lastPaintMillis = 0;
    FontRenderContext fontContext = null;
    private FontRenderContext altFontContext = null;
    private FontMetrics fontMetrics = null, altFontMetrics = null;

    private final Random random = new Random();
    /**
     * Twelve wave layers are allocated, but the wave loop only advances and draws the odd indices.
     */
    private double[] wavePhase = new double[12];
    private double[] waveSpeed = new double[12];

    BackdropPanel(GameFrame game) {
        this.game = game;

        // A new ARGB image starts fully transparent, so the cursor disappears and drawOverlay
        // draws a crosshair in its place.
        Image image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Cursor blank = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0, 0), "invisibleCursor");
        setCursor(blank);
    }

    @Override
    public final void paintComponent(Graphics g) {
        // Scheduling the next paint first keeps the animation loop alive even when this frame
        // returns early.
        repaint();
        // Nothing is drawn while the frame's state equals ICONIFIED.
        if (game.window.getExtendedState() == JFrame.ICONIFIED) return;
        long millis = System.currentTimeMillis();
        // Frames arriving less than 16 ms after the last drawn one are skipped.
        if (millis - lastPaintMillis < 0x10) {
            //< 60 fps
            return;
        }
        lastPaintMillis = millis;

        final Graphics2D g2 = (Graphics2D) g;

        int width = getWidth();
        int height = getHeight();
        // On a resize, the buttons are rebuilt before drawing, and sizeChanged is later passed to
        // the overlay's render.
        boolean sizeChanged = width != lastWidth || height != lastHeight;
        lastWidth = width;
        lastHeight = height;
        if (sizeChanged) game.rebuildButtons();

        // Saved so the shake translation can be undone before the flash, which therefore never
        // shakes.
        AffineTransform affineTransform = g2.getTransform();

        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
        g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        setAntialiasing(g2, true);

        // Metrics are measured once, on the first paint, and reused for the clocks and tooltips.
        if (fontContext == null || fontMetrics == null) {
            g2.setFont(game.titleFont);
            fontContext = g2.getFontRenderContext();
            fontMetrics = g2.getFontMetrics();
        }
        if (altFontContext == null || altFontMetrics == null) {
            g2.setFont(game.smallFont);
            altFontContext = g2.getFontRenderContext();
            altFontMetrics = g2.getFontMetrics();
        }
        g2.setColor(HelpTexts.background);
        g2.fillRect(0, 0, width, height);

        // The view is shifted by up to half of shakeAmount in each direction, and the amount
        // decays by screenShakeFade every frame until it reaches 1 or less.
        if (shakeAmount > 1) {
            g2.translate((RandomUtil.nextDouble() - 0.5) * shakeAmount, (RandomUtil.nextDouble() - 0.5) * shakeAmount);
            shakeAmount *= game.main.settings.screenShakeFade;
        }

        final Game currentGame = game.main.game.activeGame();
        setAntialiasing(g2, true);

        if (Setting.graphics_drawStars.getBoolean()) {
            // Reseeding with a fixed value each frame yields the same star positions and alphas
            // every time, so the stars do not flicker.
            random.setSeed(0x1267);
            g2.setColor(Color.WHITE);
            for (int u = 0; u < 1000; u++) {
                // k starts in 0.01..0.91 and is raised to the fourth power, so most stars are
                // faint: 0.5 gives an alpha of 0.0625, and 0.91 gives about 0.69.
                float k = 0.01f + random.nextFloat() * 0.9f;
                k *= k;
                k *= k;
                g2.setColor(new Color(1f, 1f, 1f, k));
                // nextInt needs a positive bound, so this loop relies on the panel having a
                // nonzero width and height.
                int x = random.nextInt(width);
                int y = random.nextInt(height);
                g2.drawLine(x, y, x, y);
            }
        }

        setAntialiasing(g2, false);
        // The horizon starts at the bottom edge and is lifted to the highest wave crest drawn; the
        // sky glow and the night tint split the screen there.
        int horizon = height;

        if (Setting.graphics_drawWaves.getBoolean()) {
            double ratio = 0;
            // ratio is the first player's hit fraction minus the second's, in -1..1, with the sign
            // flipped when the second player is active.
            if (currentGame != null && Setting.graphics_oceanColorDependsOnProgressBalance.getBoolean()) {
                // Example: first player at 6/12 hits and second at 3/12 gives 0.25, which becomes
                // -0.25 while the second player is active.
                ratio = currentGame.firstPlayer.hitCount / (double) currentGame.firstShipCells;
                ratio -= currentGame.secondPlayer.hitCount / (double) currentGame.secondShipCells;
                if (currentGame.activePlayer().secondPlayer) ratio = -ratio;
            }

            //set gradient colors
            double cr = 0.17, cg = 0.20, cb = 0.23;
            // A positive ratio blends the base colour toward (0.2, 0.3, 0.4) by ratio squared, so
            // 0.5 gives k = 0.25 and red = 0.17*0.75 + 0.05 = 0.1775; a negative ratio blends
            // toward (0.40, 0.11, 0.15).
            if (ratio > 0) {
                double k = ratio * ratio;
                cr = cr * (1 - k) + k * 0.2;
                cg = cg * (1 - k) + k * 0.3;
                cb = cb * (1 - k) + k * 0.4;

            } else if (ratio < 0) {
                double k = -ratio;
                k = k * k;
                cr = cr * (1 - k) + k * 0.40;
                cg = cg * (1 - k) + k * 0.11;
                cb = cb * (1 - k) + k * 0.15;
            }

            // Layers run from index 11 down to 1, far to near, so nearer waves are painted over
            // farther ones.
            for (int u = wavePhase.length - 1; u >= 0; u -= 2) {
                double v = u / (double) (wavePhase.length - 1);
                // This factor scales the colour channels rather than alpha, darkening near layers:
                // layer 1 gets about 0.49 of the colour, while layer 11 gets all of it.
                double opacity = Math.pow(v, 0.3);
                g2.setColor(new Color((float) (cr * opacity), (float) (cg * opacity), (float) (cb * opacity)));
                // px grows exponentially with the layer index (about 1.35 for layer 1, about 27
                // for layer 11), so dividing the phase steps by it makes far layers drift more
                // slowly.
                double px = Math.exp(u * 0.3);
                wavePhase[u] += 0.01 / px;
                waveSpeed[u] += 0.005 / px;


                // The layer's base height is 150*(1 - 1/px), giving about 39 px for layer 1 and
                // about 144 px for layer 11, plus a vertical bob of amplitude 30/px², driven by
                // waveSpeed.
                double y = 150 * (1 - 1 / px) + Math.sin(waveSpeed[u] * 2 * Math.PI) * (1 / (px * px)) * 30;
                for (int x = 0; x < width; x += 4) {
                    // The ripple across x has amplitude 10/px and a spatial frequency proportional
                    // to px, so far layers ripple finer and flatter.
                    double ay = height - y + Math.sin(wavePhase[u] * 2 * Math.PI + x * px * 0.01) * (1 / px) * 10;
                    // Each 4-px-wide column is filled from the crest down to the bottom edge.
                    g2.fillRect(x, (int) ay, 4, height - (int) ay);
                    horizon = Math.min(horizon, (int) ay);
                }
            }
        }

        if (Setting.graphics_drawSky.getBoolean()) {
            // Forty translucent bands are all anchored at the horizon, with heights from 4 px (u =
            // 0) to about 265 px (u = 39) and alpha falling from 0.2, so the overlap makes the
            // glow densest just above the horizon.
            for (int u = 0; u < 40; u++) {
                g2.setColor(new Color(0.3f, 0.2f, 0.2f, ((40 - u) / 40f) * 0.2f));
                int px = (int) Math.exp(u / 7.0) + 3;
                g2.fillRect(0, horizon - px, width, px);
            }
        }

        float night = 0;
        if (currentGame != null && Setting.graphics_daytimeDependsOnGameProgress.getBoolean()) {
            // night is the share of all ship cells hit; for example, 10 hits out of 40 cells gives
            // a sky tint alpha of 0.25, while the sea below the horizon gets a third of that.
            night = (currentGame.firstPlayer.hitCount + currentGame.secondPlayer.hitCount) / (float) currentGame.totalShipCells;
        }
        if (Setting.graphics_swapNightAndDay.getBoolean()) night = 1 - night;
        g2.setColor(new Color(0.25f, 0.3f, 0.35f, night));
        g2.fillRect(0, 0, width, horizon);
        g2.setColor(new Color(0.5f, 0.5f, 0.5f, night / 3));
        g2.fillRect(0, horizon, width, height - horizon);

        setAntialiasing(g2, true);

        //paint current screen
        game.paint(g2);

        //paint time
        int timeY = 32;
        // Both clock lines are right-aligned to a point 96 px in from the right edge, measured
        // with the cached title-font metrics.
        int timeX = width - 96;


        String timeText = ZonedDateTime.now().format(DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss", Locale.ENGLISH));


        g2.setColor(HelpTexts.glassHighlight);
        g2.setFont(game.titleFont);
        g2.drawString(timeText, timeX - fontMetrics.stringWidth(timeText), timeY);

        {
            ZonedDateTime cal = ZonedDateTime.now();
            // The second clock line is in hex: year, zero-based month, zero-based day, then the
            // elapsed fraction of the day scaled to 0x10000, so noon shows 8000 and December shows
            // B.
            String year = Integer.toHexString(cal.get(ChronoField.YEAR));
            String month = Integer.toHexString(cal.get(ChronoField.MONTH_OF_YEAR) - 1);
            String dayOfMonth = Integer.toHexString(cal.get(ChronoField.DAY_OF_MONTH) - 1);
            String dayFraction = Integer.toHexString((int) (0x10000 * (cal.get(ChronoField.MILLI_OF_DAY) / (1000.0 * 60 * 60 * 24))));
            timeText = (year + "." + month + "." + dayOfMonth + ":" + dayFraction).toUpperCase();
        }
        g2.setColor(HelpTexts.glassHighlight);
        g2.setFont(game.titleFont);
        g2.drawString(timeText, timeX - fontMetrics.stringWidth(timeText), timeY + fontMetrics.getHeight());

        Overlay active = game.getOverlay();
        if (active != null) {
            // The overlay is drawn over the current screen but under the tooltip and crosshair
            // that drawOverlay adds next.
            active.render(g2, width, height, sizeChanged);
        }

        drawOverlay(g2, width, height);
        // The shake translation is removed here, so the flash below covers the unshifted panel.
        g2.setTransform(affineTransform);


        if (flashTicks > 0) {
            // The flash draws only on even ticks, so it flickers; with flashTicks at 10,
            // timePassed is 5 and brightness starts in 0.2..1.0 before the 0.7 power lifts it (0.2
            // becomes about 0.32).
            if (Setting.graphics_useExplosionFlash.getBoolean() && flashTicks % 2 == 0) {
                int timePassed = flashTicks / 2;
                float brightness = (float) (0.2 + RandomUtil.nextDouble() * 0.8 * (timePassed / 5d));
                brightness = (float) Math.pow(brightness, 0.7);
                float major = (float) RandomUtil.nextDouble();
                float minor = (float) RandomUtil.nextDouble() * major;
                // Red is full, green is random, and blue never exceeds green, so the tint ranges
                // over reds, oranges and yellows.
                g2.setColor(new Color(1f, major, minor, brightness));
                g2.fillRect(0, 0, width, height);
            }
            // The countdown runs even when the flash setting is off, so the flash period still
            // elapses.
            flashTicks--;
        }

        // The screen state is forced to 0 whenever no overlay is active.
        if (active == null || game.getState() == 0) {
            game.setState(0);
        }
    }

    private final void drawOverlay(Graphics2D g2, int width, int height) {
        // Both the tooltip and the crosshair are hidden while the mouse is within 10 px of the
        // right or bottom edge, or while the window is inactive.
        boolean overlapMessage = game.mouseX >= width - 10 || game.mouseY >= height - 10 || !game.window.isActive();
        if (overlapMessage) return;

        if (game.tooltipText != null) {
            // Each line of the tooltip is one row; a leading "ß" selects the small font and is
            // stripped, and blank rows become null but still add height.
            String[] tooltip = game.tooltipText.split("\n");
            boolean[] small = new boolean[tooltip.length];
            int tooltipWidth = 0;
            int tooltipHeight = 0;
            FontMetrics metric;
            int defaultFontHeight = fontMetrics.getHeight();
            int alternateHeight = altFontMetrics.getHeight();
            metric = fontMetrics;
            for (int u = 0; u < tooltip.length; u++) {
                if (tooltip[u].trim().isEmpty()) {
                    tooltip[u] = null;
                } else {
                    small[u] = tooltip[u].startsWith("ß");
                    if (small[u]) {
                        tooltip[u] = tooltip[u].substring(1);
                        if (tooltip[u].trim().isEmpty()) {
                            tooltip[u] = null;
                        } else {
                            tooltipWidth = Math.max(tooltipWidth, altFontMetrics.stringWidth(tooltip[u]));
                        }
                    } else {
                        tooltipWidth = Math.max(tooltipWidth, fontMetrics.stringWidth(tooltip[u]));
                    }

                }
                if (small[u]) {
                    tooltipHeight += alternateHeight;
                } else {
                    tooltipHeight += defaultFontHeight;
                }
                // The first row's font supplies the ascent and descent used to place the box and
                // the first baseline.
                if (u == 0) metric = small[u] ? altFontMetrics : fontMetrics;
            }

            int margin = 10;
            // place the tooltip right of the cursor, or left of it if it would not fit
            int x;
            // The tooltip goes 300 px right of the cursor unless it would pass width - margin; for
            // example, with width 1920, mouse at 1500 and text width 200, 2000 > 1910, so x =
            // 1000.
            if (game.mouseX + 300 + tooltipWidth > width - margin) {
                x = game.mouseX - tooltipWidth - 300;
            } else {
                x = game.mouseX + 300;
            }
            // y is the first row's baseline, so the box top is the cursor height minus descent,
            // ascent and margin.
            int y = game.mouseY - metric.getDescent();

            int boxWidth = tooltipWidth + margin * 2, boxHeight = tooltipHeight + margin * 2;

            setAntialiasing(g2, false);
            // drop shadow, offset by the margin from the box
            g2.setColor(HelpTexts.shadowColor);
            // The shadow is two overlapping rectangles, each 2 px shorter on one axis, which
            // leaves its corners notched by a pixel.
            g2.fillRect(x, y - metric.getAscent() + 1, boxWidth, boxHeight - 2);
            g2.fillRect(x + 1, y - metric.getAscent(), boxWidth - 2, boxHeight);
            g2.setColor(game.main.settings.primaryColor);
            g2.fillRect(x - margin, y - metric.getAscent() - margin, tooltipWidth + 2 * margin, tooltipHeight + 2 * margin);
            g2.setColor(HelpTexts.haze);
            g2.setStroke(new BasicStroke(1));
            // The width and height are reduced by 1 so the 1-px outline lands on the fill's last
            // pixel instead of past it.
            g2.drawRect(x - margin, y - metric.getAscent() - margin, tooltipWidth + 2 * margin - 1, tooltipHeight + 2 * margin - 1);


            setAntialiasing(g2, true);
            for (int u = 0; u < tooltip.length; u++) {
                // Before each row after the first, the baseline advances by the height of that
                // row's own font.
                if (u > 0) {
                    if (small[u]) {
                        y += alternateHeight;
                    } else {
                        y += defaultFontHeight;
                    }
                }
                if (tooltip[u] != null) {
                    if (small[u]) {
                        g2.setFont(game.smallFont);
                        g2.setColor(game.main.settings.secondaryColor);
                    } else {
                        g2.setFont(game.titleFont);
                        g2.setColor(game.main.settings.accentColor);
                    }

                    g2.drawString(tooltip[u], x, y);
                }
            }
        }
        g2.setColor(HelpTexts.haze);
        g2.setStroke(new BasicStroke(1));
        if (game.showCursorRings) {
            setAntialiasing(g2, true);
            // The cursor rings have radii 10, 20, 30 and 40.
            for (int u = 10; u < 50; u += 10) {
                g2.draw(new Ellipse2D.Double(game.mouseX - u, game.mouseY - u, u << 1, u << 1));
            }
        }
        setAntialiasing(g2, false);
        // The crosshair spans the full panel, with antialiasing off so the lines stay one pixel
        // sharp.
        g2.draw(new Line2D.Double(game.mouseX + 1, 0, game.mouseX + 1, height));
        g2.draw(new Line2D.Double(0, game.mouseY + 1, width, game.mouseY + 1));
    }

    private static void setAntialiasing(Graphics2D g2, boolean mode) {
        // Antialiasing is on only when it is requested and the user setting also allows it; every
        // other case turns it off.
        if (mode && Setting.graphics_useAntialiasing.getBoolean()) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        } else {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }
    }
}
