/*
 * Shows a progress bar while a background thread has the shared ResourceManager load its images.
 * Once loading is done, it offers soft-key choices to start or continue a game, or to return to
 * the main menu. Three flags drive paint and keyPressed in order: ready after loading, started
 * after a further 3 s or an earlier keypress, and confirming while the continue question is shown.
 * Each path into GameScreen first releases this screen's images so the game can allocate its own.
 */
package visual;

import base.Survivor;

import utils.ResourceManager;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingScreen
extends Canvas {
    private LoadingScreen self = null;
    private ResourceManager assets = ResourceManager.getInstance();
    private final int margin = 14;
    private int barY = 0;
    private int barWidth = 0;
    private int progress = 0;
    private boolean firstFrame = true;
    private boolean ready = false;
    private boolean confirming = false;
    private final int pauseMs = 3000;
    private boolean started = false;
    private boolean waiting = true;
    private boolean showHint = true;
    private int leftButtonRow = 0;
    private int rightButtonRow = 1;
    /**
     * A 61×20 scratch image for one soft-key label, reused for both labels in turn.
     */
    private Image buffer;

    public LoadingScreen() {
        this.buffer = Image.createImage(61, 20);
        this.self = this;
        // Bar geometry: y 130, x from the 14 px margin, width 100 px. Because the bar is 100 px
        // wide, progress in percent equals the number of filled pixels.
        this.barY = 140 - 10;
        this.barWidth = 128 - 2 * 14;
        // After loading, the loader thread sets ready, waits 3 s, starts music track 1 and sets
        // started, repainting at each step. An exception during the wait or the music start is
        // ignored, and started is still set.
        new Thread(){

            public void run() {
                LoadingScreen.this.repaint();
                LoadingScreen.this.assets.loadImages(LoadingScreen.this.self);
                ready = true;
                LoadingScreen.this.repaint();
                try {
                    Thread.sleep(3000L);
                    LoadingScreen.this.assets.playMusic(1);
                }
                catch (Exception exception) {
                }
                started = true;
                LoadingScreen.this.repaint();
            }
        }.start();
    }

    protected void paint(Graphics graphics) {
        if (!ready) {
            // The first frame clears the area and draws only the backdrop. A missing image is
            // ignored so the frame still completes.
            if (firstFrame) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, 128, 140);
                try {
                    graphics.drawImage(this.assets.gmmImage, 0, 0, 20);
                }
                catch (Exception exception) {
                }
                firstFrame = false;
            } else {
                graphics.setClip(0, 0, 128, 140 + 20);
                graphics.drawImage(this.assets.gmmImage, 0, 0, 20);
                graphics.drawImage(this.assets.glsImage, 13, 59, 20);
                graphics.drawImage(this.assets.logoImage, 86, 146, 20);
                graphics.setColor(12108513);
                graphics.setFont(this.assets.smallFont);
                // The percentage label is centred over the end of the fill, 15 px above the bar.
                graphics.drawString(this.progress + "%", 14 + this.progress - 1, this.barY - 15, 17);
                graphics.drawRect(14, this.barY, this.barWidth, 7);
                graphics.fillRect(14, this.barY, this.progress, 7);
            }
        } else {
            Graphics graphics2 = this.buffer.getGraphics();
            graphics.setClip(0, 0, 128, 140 + 20);
            graphics.drawImage(this.assets.gmmImage, 0, 0, 20);
            graphics.drawImage(this.assets.glsImage, 13, 59, 20);
            // Before started, only the image in the else branch is drawn over the backdrop, with
            // no soft-key labels.
            if (started) {
                if (confirming) {
                    graphics.drawImage(this.assets.gmmImage, 0, 0, 20);
                    graphics.setColor(14996172);
                    graphics.drawString("Would you like", 128 / 2, 140 / 2, 17);
                    graphics.drawString("to continue game?", 128 / 2, 140 / 2 + 20, 17);
                }
                if (showHint) {
                    graphics.drawImage(this.assets.hotkeysImage, 25, 140 - 20, 20);
                }
                // soft-key labels are 20px rows cut from the buttons sheet
                graphics2.drawImage(this.assets.buttonsImage, 0, 0 - this.leftButtonRow * 20, 20);
                graphics.drawImage(this.buffer, 0, 140, 20);
                // The second soft-key label is cut the same way from row rightButtonRow. It is drawn
                // with anchor 24, so its right edge sits at x = 128.
                graphics2.drawImage(this.assets.buttonsImage, 0, 0 - this.rightButtonRow * 20, 20);
                graphics.drawImage(this.buffer, 128, 140, 24);
            } else {
                graphics.drawImage(this.assets.samsungLogo, 0, 0, 20);
            }
        }
    }

    /**
     * Advances the bar by n percent and forces a synchronous repaint, then sleeps 100 ms, so each
     * call also delays its caller.
     */
    public void addProgress(int n) {
        this.progress += n;
        this.repaint();
        this.serviceRepaints();
        try {
            Thread.sleep(100L);
        }
        catch (Exception exception) {
        }
    }

    /**
     * Keys are ignored until loading finishes. Before started, any key with a positive code or a
     * game action skips the 3 s wait.
     */
    public void keyPressed(int n) {
        if (!ready) {
            return;
        }
        if (started) {
            switch (n) {
                // Key -7 or # (35): at level 0 it starts a new game at once. Otherwise the first
                // press shows the continue question and switches the labels to rows 2 and 3. A
                // second press sets level 0 and starts a new game.
                case -7: 
                case 35: {
                    if (!confirming) {
                        if (this.assets.getLevel() == 0) {
                            this.assets.gmmImage = null;
                            this.releaseImages();
                            Survivor.getDisplay().setCurrent(new GameScreen(false));
                            MainMenu.getInstance().freshStart = false;
                            break;
                        }
                        this.waiting = false;
                        this.confirming = true;
                        this.showHint = false;
                        this.leftButtonRow = 2;
                        this.rightButtonRow = 3;
                        this.repaint();
                        break;
                    }
                    this.assets.setLevel(0);
                    this.assets.gmmImage = null;
                    this.releaseImages();
                    Survivor.getDisplay().setCurrent(new GameScreen(false));
                    MainMenu.getInstance().freshStart = false;
                    break;
                }
                // Key -6 or * (42): outside the question it returns to the main menu. During the
                // question it starts GameScreen with savedGame true.
                case -6: 
                case 42: {
                    if (!confirming) {
                        Survivor.getDisplay().setCurrent(MainMenu.getInstance());
                        this.releaseImages();
                        break;
                    }
                    this.assets.gmmImage = null;
                    this.releaseImages();
                    Survivor.getDisplay().setCurrent(new GameScreen(true));
                    MainMenu.getInstance().freshStart = false;
                    break;
                }
                // Any other key only hides the hotkeys hint.
                default: {
                    this.showHint = false;
                    this.repaint();
                }
            }
        } else if (n > 0 || this.getGameAction(n) > 0) {
            this.started = true;
            this.repaint();
        }
    }

    /**
     * Nulls this screen's images in the shared assets and its own buffer. gmmImage is cleared
     * separately, and only on the paths into GameScreen.
     */
    private void releaseImages() {
        this.assets.samsungLogo = null;
        this.assets.glsImage = null;
        this.assets.hotkeysImage = null;
        this.buffer = null;
        this.assets.logoImage = null;
        System.gc();
        System.gc();
        System.gc();
    }
}
