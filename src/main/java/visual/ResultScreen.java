/*
 * Shows an end-of-episode stats screen on a MIDP canvas, typing each stat line out one character
 * at a time with a blinking cursor and then drawing rank stripes. open loads the failed or
 * complete images into the shared ResourceManager, builds the six title strings from the game
 * panel's level, timer and player rank, makes this canvas current and then blocks in runAnimation,
 * repainting every 25 ms until animating turns false. keyPressed ends that loop, releases the
 * images and either returns to the main menu or resumes the game panel. Because the constructor
 * calls open, it does not return until the screen is left.
 */
package visual;

import base.Survivor;
import utils.ResourceManager;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ResultScreen
        extends Canvas {
    private ResourceManager store = ResourceManager.getInstance();
    private GameScreen gamePanel = null;
    private boolean gameOver = false;
    /**
     * Volatile because keyPressed, run by the event thread, clears it while runAnimation keeps
     * looping on it.
     */
    private volatile boolean animating = true;
    /**
     * Target text for each line; open appends the stats to entries 0 to 3 and the rank name to
     * entry 5, while entry 4 stays a fixed heading.
     */
    private String[] title = {
        "Episode ", "Frags: ", "Accuracy: ", "Duration: ", "Current rank:", ""};
    /**
     * Each buffer holds the prefix of the matching title typed so far.
     */
    private StringBuffer[] fields = new StringBuffer[6];
    /**
     * Line currently being typed; once it reaches fields.length (6), paint stops typing and draws
     * the rank stripes instead.
     */
    private int indexOfTitle = 0;
    private int charIndex = 0;
    private int rank = 0;
    private int typeDelay = 0;
    private boolean cursorShown = false;
    private boolean isMenu = true;
    private Thread screenThread = null;

    public ResultScreen(GameScreen panel, boolean failed) {
        open(panel, failed);
    }

    protected void paint(Graphics g) {
        if (!animating) {
            return;
        }
        int tempY = 25;

        g.setClip(0, 0, 128, 140 + 20);

        g.setFont(ResourceManager.smallFont);
        g.setColor(16777215);

        // On failure the episode header is never drawn, typing starts at the frags line, and every
        // line moves up 15 pixels.
        if (gameOver) {
            try {
                g.drawImage(this.store.failedImage, 0, 0, 20);
            } catch (Exception e) {
            }

            tempY -= 15;
            g.setColor(16770776);
            if (indexOfTitle == 0)
                indexOfTitle++;
        } else {
            g.setColor(15007715);
            try {
                g.drawImage(this.store.completeImage, 0, 0, 20);
                int currentLevel = this.store.getLevel();
                if (currentLevel < 5) {
                    g.drawImage(this.store.nextImage, 128, 160, 40);
                }
            } catch (Exception e) {
            }
            g.drawString(this.fields[0].toString() +
                         drawLining(0), 5, 5 + tempY, 20);
        }

        // Type the current line out one character per two frames
        if (this.indexOfTitle < this.fields.length) {
            // typeDelay alternates between 1 and 0, so a character is appended only on every other
            // paint.
            if (this.typeDelay <= 0) {
                this.typeDelay = 1;

                // Appends the next character until the line is complete, then moves to the next
                // line on a later paint.
                if (this.charIndex < this.title[this.indexOfTitle].length()) {
                    char current = this.title[this.indexOfTitle].charAt(this.
                            charIndex);
                    this.fields[this.indexOfTitle] = this.fields[this.
                            indexOfTitle].append(current);
                    this.charIndex++;
                } else if (this.fields[this.indexOfTitle].toString().compareTo(
                        this.title[this.indexOfTitle]) == 0) {
                    this.charIndex = 0;
                    this.indexOfTitle++;
                }
            } else {
                this.typeDelay--;
            }
        } else {
            // The stripes image is shifted left by rank * 10 so the 10-pixel clip exposes one
            // frame; rank 3 draws at x = 2 - 30 = -28, showing image columns 30 to 39, once at the
            // left edge and once at x = 117.
            int stripeOffset = (this.rank * 10);
            int endOfString = 128;
            g.setClip(2, 75 + tempY, 10, 15);
            g.drawImage(this.store.stripesImage, 2 - stripeOffset, 75 + tempY, 20);
            g.setClip(endOfString - 11, 75 + tempY, 10, 15);
            g.drawImage(this.store.stripesImage, endOfString - 11 -
                        stripeOffset,
                        75 + tempY, 20);

            g.setClip(0, 0, 128, 140 + 20);
        }

        g.drawString(this.fields[1].toString() + drawLining(1), 5, 20 + tempY,
                     20);
        g.drawString(this.fields[2].toString() + drawLining(2), 5, 35 + tempY,
                     20);
        g.drawString(this.fields[3].toString() + drawLining(3), 5, 50 + tempY,
                     20);

        // Anchor 0x11 is HCENTER|TOP, centring these two lines on x = 64; the other lines use 20,
        // TOP|LEFT.
        g.drawString(this.fields[4].toString() + drawLining(4), 64, 75 + tempY,
                     0x11);
        g.drawString(this.fields[5].toString() + drawLining(5), 64, 90 + tempY,
                     0x11);
    }

    /**
     * Only the line being typed gets a cursor, and each call toggles it, so it alternates between
     * "|" and a space on successive paints; after typing ends no line matches and no cursor is
     * shown.
     */
    private String drawLining(int cur) {
        String lining = "";
        if (cur == this.indexOfTitle) {
            this.cursorShown = (!this.cursorShown);
            if (this.cursorShown) {
                lining = "|";
            } else {
                lining = " ";
            }
        }
        return lining;
    }

    public void keyPressed(int keyCode) {
        switch (keyCode) {
        case -6:
        case 42:
            this.store.playMusic(9);

            this.animating = false;
            releaseImages();

            MainMenu.getInstance().returnToMenu(this.gamePanel);
            // After a failure or the final level the menu starts at item 1, and a selection on
            // item 0 is moved down by one.
            if (gameOver || this.store.getLevel() >= 5) {

                MainMenu.getInstance().firstItem = 1;
                if (MainMenu.getInstance().selectedIndex == 0) {
                    MainMenu.getInstance().selectedIndex += 1;
                }
            }
            break;

        case -7:
        case 35:
            // Resuming is only possible after a won episode below level 5; otherwise this key does
            // nothing.
            if (!gameOver) {
                int currentLevel = this.store.getLevel();
                if (currentLevel < 5) {
                    this.store.playMusic(9);

                    this.animating = false;
                    releaseImages();

                    this.gamePanel.unpause();
                }
            }
            break;
        }

        System.gc();
    }

    public void open(GameScreen panel, boolean failed) {
        this.gamePanel = panel;
        // The game panel's images are dropped before loading these; load errors are swallowed,
        // which is why paint wraps its image draws in try blocks.
        this.gamePanel.releaseImages();
        this.rank = this.gamePanel.player.getRank();
        try {
            if (failed) {
                this.store.failedImage = Image.createImage("/failed.png");
                this.store.playMusic(3);
            } else {
                this.store.completeImage =
                        Image.createImage("/complete.png");
                this.store.nextImage = Image.createImage("/next.png");
                this.store.playMusic(2);
            }
        } catch (Exception e) {
        }
        System.gc();
        int currentLevel = this.store.getLevel();
        // Level 5 or above shows a fixed win message; level 2, for example, gives "Episode 2
        // stats:".
        if (currentLevel >= 5) {
            this.title[0] = "You win!!!";
        } else {
            StringBuffer ct = new StringBuffer();
            this.title[0] = ct.append(this.title[0]).append(this.store.
                    getLevel()).append(" stats:").toString();
        }
        StringBuffer ct = new StringBuffer();
        this.title[1] = ct.append(this.title[1]).append("")
                        .append(this.gamePanel.level.getPoints()).
                        toString();
        StringBuffer ct1 = new StringBuffer();
        this.title[2] =
                ct1.append(this.title[2]).append(this.gamePanel.level.getHitPercent()).append(
                        "%").toString();
        StringBuffer ct2 = new StringBuffer();
        this.title[3] =
                ct2.append(this.title[3]).append("").append(this.gamePanel.
                formatTime(this.gamePanel.getElapsedSeconds())).
                toString();

        StringBuffer ct5 = new StringBuffer();
        this.title[5] =
                ct5.append(this.title[5]).append(core.Campaign.getRankName(this.gamePanel.player.getRank()))
                .
                toString();
        for (int i = 0; i < this.fields.length; i++) {
            this.fields[i] = new StringBuffer();
        }

        this.gameOver = failed;

        Survivor.getDisplay().setCurrent(this);

        this.animating = true;

        runAnimation();
    }

    /**
     * Runs on the caller's thread; an exception during repaint or sleep ends the loop only once
     * all lines are typed.
     */
    private void runAnimation() {
        while (this.animating) {
            try {
                repaint();
                Thread.sleep(25);
            } catch (Exception e) {
                if (this.indexOfTitle >= this.fields.length) {
                    this.animating = false;
                }
            }
        }
    }

    /**
     * Clears the shared image references so the collector can reclaim them before the next screen
     * loads its own.
     */
    private void releaseImages() {
        this.store.playMusic(9);

        this.store.failedImage = null;
        this.store.completeImage = null;
        this.store.nextImage = null;
        System.gc();
        System.gc();
        System.gc();
    }
}
