/*
 * Checks that a player death ends on a result screen with that game's frags, accuracy, duration
 * and rank, and that leaving it with the star key shows the main menu without its Resume entry.
 */
import static org.junit.Assert.*;

import org.junit.Test;

import core.EnemyUnit;
import core.WaveManager;
import visual.GameScreen;
import visual.MainMenu;
import visual.ResultScreen;

public class DeathTest {

    @Test
    public void deathShowsTheGamesFiguresThenTheMenuWithoutResume() throws Exception {
        Phone.start();
        GameScreen game = Phone.newGame();
        // The loop is stopped so the two shots below can be stepped by hand; it is started again
        // further down so the game itself notices the death.
        Phone.stopLoop(game);
        WaveManager level = game.level;
        EnemyUnit target = Phone.idleEnemies(level, 0);
        target.setHealth(5);
        Phone.press(53);
        Phone.frames(level, 6);
        // Two fire presses with only one hit give the 50% accuracy and single frag checked on the
        // result screen.
        Phone.press(53);
        Phone.frames(level, 2);
        assertFalse(target.isAlive());
        assertEquals("type 0 scores its armour", 100, game.player.getScore());

        game.player.setHealth(0);
        game.running = true;
        game.startThread();
        ResultScreen result = (ResultScreen) Phone.waitFor(ResultScreen.class);
        assertTrue(((Boolean) Phone.get(result, "gameOver")).booleanValue());
        String[] lines = (String[]) Phone.get(result, "title");
        assertEquals("Frags: 1", lines[1]);
        assertEquals("Accuracy: 50%", lines[2]);
        assertTrue(lines[3], lines[3].matches("Duration: 00:0\\d"));
        assertEquals("SERGEANT", lines[5]);

        Phone.press(Phone.STAR);
        MainMenu menu = (MainMenu) Phone.waitFor(MainMenu.class);
        assertEquals("Resume hidden", 1, menu.firstItem);
    }
}
