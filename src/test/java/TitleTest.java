/*
 * Writes a saved game at level 2 and opens the title screen again as on a fresh launch. There,
 * pound opens a prompt on which star continues the save, restoring level, threshold, rank, score
 * and weapons. A second pound starts over at level 0 with the starting threshold of 500.
 */
import static org.junit.Assert.*;

import org.junit.Test;

import base.Survivor;
import core.Campaign;
import core.Missile;
import utils.ResourceManager;
import utils.SaveStore;
import visual.GameScreen;
import visual.LoadingScreen;
import visual.MainMenu;

public class TitleTest {

    /**
     * A new LoadingScreen, made current, stands for the next start of the MIDlet and reads the
     * store again.
     */
    private LoadingScreen nextStart() throws Exception {
        LoadingScreen title = new LoadingScreen();
        Survivor.getDisplay().setCurrent(title);
        Phone.waitTitle(title);
        return title;
    }

    @Test
    public void savedProgressAsksThenContinuesOrStartsOver() throws Exception {
        Phone.start();
        SaveStore store = SaveStore.getInstance();
        store.setLevel(2);
        store.setThreshold(632);
        store.setRank(2);
        store.setScore(3000);
        store.setSlot1Ammo(40);
        store.setSlot2Ammo(-1);
        // Slot 2 at -1 leaves the continued game without a type 2 weapon, so it holds three
        // weapons, with type 3 last.
        store.setSlot3Ammo(7);

        LoadingScreen title = nextStart();
        Phone.press(Phone.POUND);
        // With saved progress, pound first asks for confirmation instead of starting.
        assertTrue(((Boolean) Phone.get(title, "confirming")).booleanValue());
        Phone.press(Phone.STAR);
        GameScreen game = (GameScreen) Phone.waitFor(GameScreen.class);
        Campaign player = game.player;
        assertEquals(2, ResourceManager.getInstance().getLevel());
        assertEquals(632, player.getThreshold());
        assertEquals(2, player.getRank());
        assertEquals(3000, player.getScore());
        Missile[] weapons = player.getWeapons();
        assertEquals(3, weapons.length);
        assertEquals(1, weapons[1].getType());
        assertEquals(40, weapons[1].getAmmo());
        assertEquals(3, weapons[2].getType());
        assertEquals(7, weapons[2].getAmmo());

        // pausing the continued game and choosing Resume returns to it
        Phone.press(Phone.STAR);
        MainMenu menu = (MainMenu) Phone.waitFor(MainMenu.class);
        // A paused game opens the menu with Resume, index 0, selected, so key 5 picks it.
        assertEquals(0, menu.selectedIndex);
        Phone.press(53);
        assertSame(game, Phone.waitFor(GameScreen.class));
        assertFalse(game.paused);

        title = nextStart();
        Phone.press(Phone.POUND);
        // The first pound opens the prompt, and a second pound on it starts over.
        Phone.press(Phone.POUND);
        GameScreen fresh = (GameScreen) Phone.waitFor(GameScreen.class);
        assertNotSame(game, fresh);
        assertEquals(0, ResourceManager.getInstance().getLevel());
        assertEquals(500, fresh.player.getThreshold());
    }
}
