/*
 * Drives the main menu with the phone keys: 2 moves the selection up and 8 moves it down, both
 * wrapping, and 5 picks an item. The Resume item sits at index 0 only while a game is paused, so
 * firstItem is 1 without one. A second New game replaces the paused game, and pausing moves the
 * game's start time forward by the length of the pause.
 */
import static org.junit.Assert.*;

import org.junit.Test;

import visual.GameScreen;
import visual.LoadingScreen;
import visual.MainMenu;

public class MenuTest {

    @Test
    public void menuWrapsAndNewGameStartsWithOrWithoutAPausedGame() throws Exception {
        Phone.start();
        Phone.waitFor(LoadingScreen.class);
        Phone.press(Phone.STAR);
        MainMenu menu = (MainMenu) Phone.waitFor(MainMenu.class);
        assertEquals("Resume hidden", 1, menu.firstItem);
        assertEquals(1, menu.selectedIndex);
        Phone.press(50);
        // Up from item 1 wraps to the last item, 6, and down from there wraps back to 1.
        assertEquals(6, menu.selectedIndex);
        Phone.press(56);
        assertEquals(1, menu.selectedIndex);

        Phone.press(53);
        GameScreen first = (GameScreen) Phone.waitFor(GameScreen.class);

        Phone.press(Phone.STAR);
        Phone.waitFor(MainMenu.class);
        assertEquals("Resume shown", 0, menu.firstItem);
        // Resume now sits at index 0, so one step down reaches New game again.
        Phone.press(56);
        Phone.press(53);
        GameScreen second = (GameScreen) Phone.waitFor(GameScreen.class);
        assertNotSame(first, second);
        // Starting over stops the paused game's loop, so only the new game runs.
        assertFalse(first.running);
        assertTrue(second.running);
    }

    @Test
    public void pauseStopsTheClockAndPoundResumesTheSameGame() throws Exception {
        Phone.start();
        GameScreen game = Phone.newGame();
        Thread.sleep(200);
        long start = ((Long) Phone.get(game, "startTime")).longValue();
        Phone.press(Phone.STAR);
        MainMenu menu = (MainMenu) Phone.waitFor(MainMenu.class);
        assertTrue(game.paused);
        // A paused game opens the menu with Resume selected.
        assertEquals(0, menu.selectedIndex);
        Thread.sleep(1200);
        Phone.press(Phone.POUND);
        assertSame(game, Phone.waitFor(GameScreen.class));
        assertFalse(game.paused);
        long shifted = ((Long) Phone.get(game, "startTime")).longValue();
        // After a 1200 ms pause the start time has moved forward by at least that much, so the
        // time spent paused does not count as play.
        assertTrue("clock skips the pause", shifted - start >= 1200);
    }
}
