/*
 * Runs the in-game view: a background thread advances the WaveManager about every 40 ms, forces a
 * repaint, and handles level reloads and running out of lives. paint composes the scene and HUD
 * into an off-screen 128×160 image and then copies it to the screen in one step. The canvas is
 * also the player's AiStrategy: keyPressed stores an action code, decide hands it to the player
 * unit when the unit asks, and keyReleased clears it. pause and unpause switch the loop between a
 * slow idle sleep and normal speed, and shift startTime so that paused time is left out of the
 * clock.
 */
package visual;

import ai.AiStrategy;

import base.Survivor;

import core.Actor;
import core.Blip;
import core.Campaign;
import core.Missile;
import core.Pose;
import core.WaveManager;

import utils.ResourceManager;
import utils.SaveStore;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen
extends Canvas
implements AiStrategy {
    /**
     * Off-screen buffer where every frame is composed before one drawImage copies it to the
     * canvas, so a half-drawn frame is never shown. releaseImages sets it to null and reloadImages
     * creates it again.
     */
    private Image frame = Image.createImage(128, 160);
    GameScreen self = null;
    private Thread gameThread = null;
    private ResourceManager assets = ResourceManager.getInstance();
    private SaveStore options = SaveStore.getInstance();
    /**
     * Action code returned by decide: 1 to 7 from keypad keys, 0 for none. keyPressed sets it on
     * the UI thread and the game thread reads it through decide.
     */
    private byte pendingAction = 0;
    public boolean running = true;
    public boolean paused = false;
    private boolean hasStarted = false;
    private boolean resetClock = false;
    /**
     * Sleep between loop iterations in ms: 40 while playing and 1500 while paused. It also scales
     * the autofire and amplifier frame counts into the numbers shown.
     */
    private int frameDelay = 40;
    private int ammoLimit = 100;
    private int blinkPhase = 0;
    public WaveManager level = null;
    private Actor[] actors = null;
    public Campaign player = null;
    private Vector effects = null;
    private Blip effect = null;
    private Missile[] bullets = null;
    private long lastFrame = 0L;
    private long startTime = 0L;
    private long pauseTime = 0L;
    private long lastTick = 0L;
    private int frameCount = 0;
    /**
     * Red pulse colour for low ammo and its signed per-frame step; paint updates both while the
     * ammo counter is low.
     */
    private int flashColor = 16711680;
    private int flashStep = 3145728;
    /**
     * Decremented on each loop iteration in which the player is not alive. At 0 the game ends with
     * a failed result and the count is set back to 4.
     */
    private int lives = 4;
    private int colorWhite = 16777215;
    private int colorGray = 3158064;
    private ResultScreen endScreen = null;

    /**
     * Image loading and timestamps come first. The player must be fetched from the level before
     * startThread runs, because startThread calls setBrain on it. With savedGame true,
     * level.resetPlayer() runs before level.reset().
     */
    public GameScreen(boolean savedGame) {
        this.self = this;
        System.gc();
        try {
            Thread.yield();
        }
        catch (Exception exception) {
        }
        this.loadImages();
        this.startTime = System.currentTimeMillis();
        this.lastTick = System.currentTimeMillis();
        this.level = new WaveManager(this);
        if (savedGame) {
            this.level.resetPlayer();
        }
        this.level.reset();
        this.player = this.level.getPlayer();
        this.startThread();
    }

    public byte decide(Pose self, Pose target, Pose[] obstacles, boolean moved) {
        // The pose arguments are ignored; the result depends only on the last key. Fire (7) is
        // cleared once it is read, so one press gives one shot. Movement codes keep coming back
        // until keyReleased sets 0.
        byte action = this.pendingAction;
        if (this.pendingAction == 7) {
            this.pendingAction = 0;
        }
        return action;
    }

    protected void paint(Graphics graphics) {
        try {
            graphics.setClip(0, 0, 128, 160);
            Graphics graphics2 = this.frame.getGraphics();
            // The background starts at y 18, below the HUD strip; anchor 20 is TOP|LEFT.
            graphics2.drawImage(this.assets.backgroundImage, 0, 18, 20);
            this.actors = this.level.getUnits();
            this.effects = this.level.getPickups();
            // Both actor loops start at index 1, and the player is painted by its own call further
            // down. This first pass draws actors that are not alive and have a mode below 6, so
            // they lie under everything else.
            for (int i = 1; i < this.actors.length; ++i) {
                if (null == this.actors[i] || this.actors[i].isAlive() || this.actors[i].getMode() >= 6) continue;
                this.actors[i].paint(graphics2);
            }
            for (int i = 0; i < this.effects.size(); ++i) {
                this.effect = (Blip)this.effects.elementAt(i);
                this.effect.paint(graphics2);
            }
            // Missiles of every actor except type 2 are drawn below the units. Type 2 missiles get
            // their own pass after the player, so they appear on top.
            for (int i = 0; i < this.actors.length; ++i) {
                if (null == this.actors[i]) continue;
                this.bullets = this.actors[i].getWeapons();
                for (int j = 0; j < this.bullets.length; ++j) {
                    if (this.bullets[j] == null || this.bullets[j].getType() == 2) continue;
                    this.bullets[j].draw(graphics2);
                }
            }
            // This pass is the complement of the first one: it draws actors that are alive or have
            // a mode of 6 or more. It walks from the last index down, so lower indices are drawn
            // over higher ones.
            for (int i = this.actors.length - 1; i >= 1; --i) {
                if (null == this.actors[i] || !this.actors[i].isAlive() && this.actors[i].getMode() < 6) continue;
                this.actors[i].paint(graphics2);
            }
            this.player.paint(graphics2);
            for (int i = 0; i < this.actors.length; ++i) {
                if (null == this.actors[i]) continue;
                this.bullets = this.actors[i].getWeapons();
                for (int j = 0; j < this.bullets.length; ++j) {
                    if (this.bullets[j] == null || this.bullets[j].getType() != 2) continue;
                    this.bullets[j].draw(graphics2);
                }
            }
            graphics2.drawImage(this.assets.gradientImage, 0, 11, 20);
            if (this.player.currentWeapon().getAmmo() > 0) {
                // Charge bar, masked from x = 35 leftward. Example: charge 10 of capacity 30 gives
                // chargeWidth = 10, a black strip from x 25 to 35. A capacity of 0 throws, and the
                // whole frame is dropped.
                int chargeWidth = this.player.currentWeapon().getDelay() * 30 / this.player.currentWeapon().getRange();
                graphics2.setColor(0);
                graphics2.fillRect(35 - chargeWidth, 11, chargeWidth, 5);
            } else {
                graphics2.setColor(0);
                graphics2.fillRect(0, 11, 35, 5);
            }
            // The toolbar covers the charge strip but sits under the health bar and the text, so
            // those must be drawn after it.
            graphics2.drawImage(this.assets.tulbarImage, 0, 0, 20);
            int barWidth = 1;
            int barX = 0;
            if (null != this.player) {
                // Percent lost below threshold, mapped onto 2..34 px ending at x = 93. Example:
                // threshold 50 and health 25 give lostPercent = 50, barWidth = 18 and barX = 75. At
                // 0 % or less a 1 px stub is drawn at x = 0.
                int lostPercent = (this.player.getThreshold() - this.player.getHealth()) * 100 / this.player.getThreshold();
                if (lostPercent > 0) {
                    barWidth = lostPercent * 32 / 100 + 2;
                    barX = 93 - barWidth;
                }
                graphics2.setColor(0);
                graphics2.fillRect(barX, 12, barWidth, 2);
            }
            // ammo counter pulses red when running low
            if (this.player.currentWeapon().getAmmo() <= 5) {
                // Colours are 0xRRGGBB. The red channel bounces between 0x0F and 0xFF in
                // steps of 0x30, one step per frame.
                if (this.flashColor < 262144 + Math.abs(this.flashStep)) {
                    this.flashStep = Math.abs(this.flashStep);
                } else if (this.flashColor > 16711680 - Math.abs(this.flashStep)) {
                    this.flashStep = -Math.abs(this.flashStep);
                }
                this.flashColor += this.flashStep;
                graphics2.setColor(this.flashColor);
            } else {
                graphics2.setColor(541184);
            }
            graphics2.setFont(ResourceManager.largeFont);
            // Weapon type 0 shows two drawn rings instead of a number. Other types show the ammo
            // count right-aligned at x 55.
            if (this.player.currentWeapon().getType() != 0) {
                graphics2.drawString("" + this.player.currentWeapon().getAmmo(), 55, 3, 24);
            } else {
                graphics2.drawArc(41, 4, 5, 5, 0, 360);
                graphics2.drawArc(46, 4, 6, 5, 0, 360);
            }
            graphics2.setColor(4325376);
            int healthShown = this.player.getHealth() / 10;
            // Any health below 10 still shows 1, so a living player never reads 0.
            if (healthShown == 0 && this.player.getHealth() > 0) {
                healthShown = 1;
            }
            graphics2.drawString("" + healthShown, 115, 3, 24);
            graphics2.setColor(16776960);
            // The rank progress line runs from x 1 to (score − previous rank score) × 126 / (next
            // − previous). Example: thresholds 100 and 200 with a score of 150 give an end x of
            // 63.
            int nextRankScore = this.player.getRankScore(this.player.getRank());
            int lastRankScore = this.player.getRankScore(this.player.getRank() - 1);
            graphics2.drawLine(1, 16, (this.player.getScore() - lastRankScore) * 126 / (nextRankScore - lastRankScore), 16);
            // Sprite sheets are cut with a clip. The rank stripe is 10 px wide, so rank 2 draws
            // the sheet at x 98 and shows its columns 20–29 through the clip at 118–127. Weapon
            // icons use 22 px cells in the same way.
            int sheetOffset = this.player.getRank() * 10;
            graphics2.setClip(118, 1, 10, 15);
            graphics2.drawImage(this.assets.stripesImage, 118 - sheetOffset, 1, 20);
            graphics2.setClip(0, 0, 128, 160);
            sheetOffset = this.player.currentWeapon().getType() * 22;
            graphics2.setClip(6, 3, 22, 8);
            graphics2.drawImage(this.assets.weaponsSheetImage, 6 - sheetOffset, 3, 20);
            graphics2.setClip(0, 0, 128, 160);
            int textY = 20;
            // Countdown text appears only on level 4 while the countdown is not negative. In the
            // last 10 seconds blinkPhase cycles 0, 1, 2, and the text is skipped when it is 2,
            // which is one frame in three.
            if (this.assets.getLevel() == 4 && this.level.getCountdown() > -1L) {
                if (this.level.getCountdown() <= 10L) {
                    this.blinkPhase = (this.blinkPhase + 1) % 3;
                }
                if (this.blinkPhase < 2) {
                    graphics2.setColor(this.colorWhite);
                    graphics2.drawString("Time Left: " + this.formatTime(this.level.getCountdown()), 125, textY, 24);
                    textY += 10;
                }
                if (this.level.getCountdown() == 0L) {
                    graphics2.setColor(this.colorWhite);
                    graphics2.drawString("Wait for", 125, 34, 24);
                    graphics2.drawString("saving group", 125, 48, 24);
                }
            }
            // Both counters are frame counts scaled by frameDelay / 100. With frameDelay 40, a
            // count of 250 frames shows as 100.
            if (this.player.getAutoFireCount() > 0) {
                graphics2.setColor(14415359);
                graphics2.drawString("Autofire: " + this.player.getAutoFireCount() * this.frameDelay / 100, 5, textY, 20);
            }
            if (this.player.getFireCooldown() > 0) {
                graphics2.setColor(16773595);
                graphics2.drawString("Amplifier: " + this.player.getFireCooldown() * this.frameDelay / 100, 5, textY, 20);
            }
            // This is the single copy to the canvas. If any step above throws, the catch prints
            // the error and this frame is not shown.
            graphics.drawImage(this.frame, 0, 0, 20);
            return;
        }
        catch (Exception exception) {
            System.out.println("Main draw error");
            exception.printStackTrace();
            return;
        }
    }

    public void keyReleased(int keyCode) {
        this.pendingAction = 0;
    }

    /**
     * Game actions are first mapped onto digit keys, so arrows, fire and digits share one path
     * below. Digits map to action codes 5 (key 2), 1 (4), 2 (6), 6 (8), 3 (7), 4 (9) and 7 (5).
     * Keys 1 and 3 switch weapons at once instead of setting an action.
     */
    public void keyPressed(int keyCode) {
        int key = keyCode;
        switch (this.getGameAction(keyCode)) {
            case UP: {
                key = KEY_NUM2;
                break;
            }
            case LEFT: {
                key = KEY_NUM4;
                break;
            }
            case RIGHT: {
                key = KEY_NUM6;
                break;
            }
            case DOWN: {
                key = KEY_NUM8;
                break;
            }
            case FIRE: {
                key = KEY_NUM5;
            }
        }
        switch (key) {
            case KEY_NUM2: {
                this.pendingAction = 5;
                break;
            }
            case KEY_NUM4: {
                this.pendingAction = 1;
                break;
            }
            case KEY_NUM6: {
                this.pendingAction = 2;
                break;
            }
            case KEY_NUM8: {
                this.pendingAction = 6;
                break;
            }
            case KEY_NUM7: {
                this.pendingAction = 3;
                break;
            }
            case KEY_NUM9: {
                this.pendingAction = 4;
                break;
            }
            case KEY_NUM5: {
                this.pendingAction = 7;
                break;
            }
            case KEY_NUM1: {
                this.player.nextWeapon();
                break;
            }
            case KEY_NUM3: {
                this.player.previousWeapon();
                break;
            }
            // Key code -6 and star pause the game before handing control back to the main menu.
            case -6: 
            case KEY_STAR: {
                this.pause();
                MainMenu.getInstance().returnToMenu(this);
            }
        }
    }

    /**
     * Slows the game loop to a 1500 ms sleep at minimum priority. It records when the pause began,
     * which unpause and getElapsedSeconds use.
     */
    public void pause() {
        System.out.println("        paused");
        this.paused = true;
        this.pauseTime = System.currentTimeMillis();
        this.gameThread.setPriority(Thread.MIN_PRIORITY);
        this.frameDelay = 1500;
    }

    /**
     * Images are reloaded first because releaseImages may have dropped the frame buffer and the
     * background. startTime moves forward by the paused span, so a 5000 ms pause adds nothing to
     * the clock. After a level reload, resetClock restarts the clock from now. The brain is set
     * again so the player follows the keys.
     */
    public void unpause() {
        System.out.println("        unpaused");
        this.reloadImages();
        this.paused = false;
        this.gameThread.setPriority(Thread.MAX_PRIORITY);
        this.frameDelay = 40;
        Survivor.getDisplay().setCurrent(this);
        this.endScreen = null;
        this.startTime += System.currentTimeMillis() - this.pauseTime;
        this.lastTick = System.currentTimeMillis();
        if (this.resetClock) {
            this.resetClock = false;
            this.startTime = System.currentTimeMillis();
        }
        this.player.setBrain(this);
    }

    /**
     * Gives the seconds from startTime to the moment of pausing; outside a pause it returns 0.
     */
    public long getElapsedSeconds() {
        if (this.paused) {
            return (this.pauseTime - this.startTime) / 1000L;
        }
        return 0L;
    }

    /**
     * Formats as MM:SS, padding each part to two digits. For example, 125 gives "02:05" and 3600
     * gives "60:00".
     */
    public String formatTime(long seconds) {
        long minutes = seconds / 60L;
        long rest = seconds % 60L;
        String minuteText = minutes < 10L ? "0" + minutes : "" + minutes;
        String secondText = rest < 10L ? "0" + rest : "" + rest;
        return minuteText + ":" + secondText;
    }

    public void showEndScreen(boolean failed) {
        this.endScreen = new ResultScreen(self, failed);
    }

    public void startThread() {
        this.player.setBrain(this);
        this.gameThread = new Thread(){

            // While paused, each iteration only sleeps frameDelay. Otherwise it steps the level,
            // paints synchronously, and then checks for a level reload and for the player's death.
            public void run() {
                while (running) {
                    lastFrame = System.currentTimeMillis();
                    if (paused) {
                        try {
                            Thread.sleep(frameDelay);
                            continue;
                        }
                        catch (Exception exception) {
                            continue;
                        }
                    }
                    // Every 15th active iteration triggers a collection, and the counter is reset
                    // so it stays small.
                    if (++frameCount % 15 == 0) {
                        System.gc();
                        frameCount = 0;
                    }
                    // level 4 runs on a once-per-second countdown
                    if (assets.getLevel() == 4 && System.currentTimeMillis() - lastTick >= 1000L) {
                        // Ticks follow wall-clock time, at most one per iteration, so the
                        // countdown does not depend on frame speed.
                        level.tickCountdown();
                        lastTick = System.currentTimeMillis();
                    }
                    try {
                        level.update();
                        repaint();
                        // serviceRepaints blocks until paint has run, so drawing never overlaps
                        // the next level.update.
                        GameScreen.this.serviceRepaints();
                        // On a reload the loop pauses itself and sets resetClock so unpause
                        // restarts the clock. It then resets the level and shows a success result.
                        // The boss image is dropped from the shared assets to free memory.
                        if (level.isReloadPending()) {
                            pause();
                            resetClock = true;
                            level.resume();
                            level.reset();
                            System.gc();
                            GameScreen.this.showEndScreen(false);
                            assets.bossImage = null;
                            System.gc();
                        }
                        if (!player.isAlive()) {
                            --lives;
                            // When lives reaches 0 the loop stops for good: running is cleared,
                            // the level is paused and a failed result is shown.
                            if (lives == 0) {
                                lives = 4;
                                pause();
                                level.pause();
                                running = false;
                                GameScreen.this.showEndScreen(true);
                                System.gc();
                            }
                        }
                        Thread.sleep(frameDelay);
                        Thread.yield();
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        };
        this.gameThread.start();
    }

    /**
     * Loads only images that are still null in the shared ResourceManager, so ones already held
     * are reused. A load failure is printed and construction continues.
     */
    private void loadImages() {
        System.gc();
        try {
            if (this.assets.enemyImage == null) {
                this.assets.enemyImage = Image.createImage("/enemy.png");
            }
            if (this.assets.backgroundImage == null) {
                this.assets.backgroundImage = Image.createImage("/bg.png");
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        System.gc();
        System.gc();
        System.gc();
    }

    /**
     * Drops the frame buffer and the shared background so they can be collected. unpause calls
     * reloadImages to restore both.
     */
    public void releaseImages() {
        this.frame = null;
        this.assets.backgroundImage = null;
        System.gc();
        System.gc();
        System.gc();
    }

    /**
     * Always creates new images, unlike loadImages. Failures are ignored silently.
     */
    public void reloadImages() {
        try {
            this.assets.backgroundImage = Image.createImage("/bg.png");
            this.frame = Image.createImage(128, 160);
        }
        catch (Exception exception) {
        }
        System.gc();
    }
}
