import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import ai.AiStrategy;
import base.Survivor;
import core.Actor;
import core.EnemyUnit;
import core.Pose;
import core.WaveManager;
import visual.GameScreen;
import visual.LoadingScreen;
import visual.MainMenu;

/**
 * Runs the MIDlet in MicroEmulator's headless phone, one per test JVM, and presses its keys.
 */
public class Phone {

    public static final int STAR = 42;
    public static final int POUND = 35;

    private static boolean started = false;

    /**
     * Starts base.Survivor as the phone does and waits for the title screen.
     */
    public static void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--propertiesjad", System.getProperty("survivor.jad"), "base.Survivor"});
        waitFor(LoadingScreen.class);
        waitTitle((LoadingScreen) current());
    }

    public static void waitTitle(LoadingScreen screen) throws Exception {
        for (int i = 0; i < 200 && !((Boolean) get(screen, "started")).booleanValue(); i++) {
            Thread.sleep(50);
        }
        if (!((Boolean) get(screen, "started")).booleanValue()) {
            throw new AssertionError("title screen not reached");
        }
    }

    public static Displayable current() {
        return Survivor.getDisplay().getCurrent();
    }

    /**
     * Waits until the phone shows a screen of the given class and returns it.
     */
    public static Displayable waitFor(Class type) throws Exception {
        for (int i = 0; i < 300; i++) {
            Displayable d = Survivor.getInstance() == null ? null : current();
            if (type.isInstance(d)) {
                return d;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getName() + " on screen, but " + current());
    }

    /**
     * Presses a key on the current screen and waits until the phone has handled it.
     */
    public static void press(int key) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        settle();
    }

    public static void release(int key) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
        settle();
    }

    private static void settle() throws Exception {
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        synchronized (done) {
            Display.getDisplay(Survivor.getInstance()).callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        ran[0] = true;
                        done.notifyAll();
                    }
                }
            });
            if (!ran[0]) {
                done.wait(5000);
            }
        }
    }

    /**
     * Starts a new game from the main menu, as a user does.
     */
    public static GameScreen newGame() throws Exception {
        Survivor.getDisplay().setCurrent(MainMenu.getInstance());
        waitFor(MainMenu.class);
        while (MainMenu.getInstance().selectedIndex != 1) {
            press(56);
        }
        press(53);
        return (GameScreen) waitFor(GameScreen.class);
    }

    /**
     * Ends the game's own loop, so that a test can step the battle frame by frame.
     */
    public static void stopLoop(GameScreen game) throws Exception {
        game.running = false;
        Thread.sleep(300);
    }

    public static void frames(WaveManager level, int count) {
        for (int i = 0; i < count; i++) {
            level.update();
        }
    }

    /**
     * Fills every enemy slot with a unit of the given type that stands still and never fires:
     * slot 1 stands 25 px ahead of the player's start, the others in far corners, so no other
     * enemy spawns. Returns the one ahead.
     */
    public static EnemyUnit idleEnemies(WaveManager level, int type) {
        Actor[] units = level.getUnits();
        int[][] spots = {{64, 95}, {5, 30}, {123, 30}, {5, 125}};
        for (int k = 1; k < 5; k++) {
            EnemyUnit unit = new EnemyUnit(type);
            unit.setBrain(new AiStrategy() {
                public byte decide(Pose self, Pose target, Pose[] obstacles, boolean moved) {
                    return 0;
                }
            });
            unit.getPos().setX(spots[k - 1][0]);
            unit.getPos().setY(spots[k - 1][1]);
            unit.getPos().setAngle(90);
            units[k] = unit;
        }
        level.getPickups().removeAllElements();
        return (EnemyUnit) units[1];
    }

    /**
     * Kills the unit and lets its slot free up on the next frame.
     */
    public static void kill(Actor unit) {
        unit.setHealth(0);
        unit.size = 0;
    }

    /**
     * Reads a field that the screens keep to themselves.
     */
    public static Object get(Object owner, String name) throws Exception {
        Class type = owner.getClass();
        while (true) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) {
                    throw e;
                }
            }
        }
    }

    /**
     * Runs a repaint that the screen had queued before it was left.
     */
    public static void paint(Displayable screen) throws Exception {
        Method paint = screen.getClass().getDeclaredMethod("paint", Graphics.class);
        paint.setAccessible(true);
        paint.invoke(screen, Image.createImage(128, 160).getGraphics());
    }
}
