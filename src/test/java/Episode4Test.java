/*
 * Plays saved episode 4 from the title screen. Its countdown starts at 120 and drops in real time.
 * Once the countdown is forced to zero, no enemy fills a freed slot, and killing the one unit left
 * wins and advances the level to 5.
 */
import static org.junit.Assert.*;

import org.junit.Test;

import base.Survivor;
import core.Actor;
import core.WaveManager;
import utils.ResourceManager;
import utils.SaveStore;
import visual.GameScreen;
import visual.LoadingScreen;
import visual.ResultScreen;

public class Episode4Test {

    @Test
    public void countdownEndsSpawningAndAClearedFieldWins() throws Exception {
        Phone.start();
        SaveStore.getInstance().setLevel(4);
        LoadingScreen title = new LoadingScreen();
        Survivor.getDisplay().setCurrent(title);
        Phone.waitTitle(title);
        Phone.press(Phone.POUND);
        // On the continue prompt opened by the pound key, star resumes the saved episode 4.
        Phone.press(Phone.STAR);
        GameScreen game = (GameScreen) Phone.waitFor(GameScreen.class);
        WaveManager level = game.level;
        assertEquals(120, level.getCountdown());
        Thread.sleep(1500);
        assertTrue(level.getCountdown() < 120);

        Actor[] units = level.getUnits();
        // Waits for slot 1 to be filled, so one enemy can be left standing while the others die.
        while (units[1] == null) {
            Thread.sleep(20);
        }
        level.setCountdown(0);
        Actor staying = units[1];
        for (int k = 2; k < 5; k++) {
            Actor unit = units[k];
            if (unit != null) {
                Phone.kill(unit);
            }
        }
        Thread.sleep(500);
        for (int k = 2; k < 5; k++) {
            assertNull("nothing spawns after 0", units[k]);
        }
        // The level holds at 4 while an enemy is still alive.
        assertEquals(4, ResourceManager.getInstance().getLevel());

        // Full health keeps the player alive until the last kill.
        game.player.setHealth(game.player.getThreshold());
        Phone.kill(staying);
        ResultScreen result = (ResultScreen) Phone.waitFor(ResultScreen.class);
        assertEquals(5, ResourceManager.getInstance().getLevel());
        assertEquals("You win!!!", ((String[]) Phone.get(result, "title"))[0]);
    }
}
