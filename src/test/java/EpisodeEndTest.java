/*
 * Plays a new game to the end of its episode by killing every enemy until the result screen
 * appears. It then checks that a boss came, that level, rank, score and ammo were written to the
 * store, and what the stats screen shows. Last, it checks that pound returns to the same game and
 * that a game built from the save gets the stored values back.
 */
import static org.junit.Assert.*;

import org.junit.Test;

import core.Actor;
import core.Campaign;
import core.Missile;
import utils.ResourceManager;
import utils.SaveStore;
import visual.GameScreen;
import visual.ResultScreen;

public class EpisodeEndTest {

    @Test
    public void bossKillSavesProgressShowsStatsAndTheSaveContinues() throws Exception {
        Phone.start();
        GameScreen game = Phone.newGame();
        Campaign player = game.player;
        // A 1500 score raises the rank to 1 and the threshold from 500 to 550, both of which the
        // store must then keep.
        player.addScore(1500);
        player.refill(1);
        player.refill(3);
        Actor[] units = game.level.getUnits();
        ResourceManager assets = ResourceManager.getInstance();
        boolean bossSeen = false;
        // Each pass refills health and kills every live enemy, noting any unit in mode 6, which
        // the test counts as the boss.
        while (!(Phone.current() instanceof ResultScreen)) {
            player.setHealth(player.getThreshold());
            for (int k = 1; k < 5; k++) {
                Actor unit = units[k];
                if (unit != null && unit.isAlive()) {
                    bossSeen |= unit.getMode() == 6;
                    Phone.kill(unit);
                }
            }
            Thread.sleep(20);
        }
        assertTrue(bossSeen);
        assertEquals(1, assets.getLevel());

        SaveStore store = SaveStore.getInstance();
        assertEquals(1, store.getLevel());
        assertEquals(550, store.getThreshold());
        assertEquals(1, store.getRank());
        assertEquals(1500, store.getScore());
        assertEquals(60, store.getSlot1Ammo());
        // No type 2 weapon was ever picked up, and its slot is stored as -1; the continued game
        // below then holds three weapons.
        assertEquals(-1, store.getSlot2Ammo());
        assertEquals(20, store.getSlot3Ammo());

        String[] lines = (String[]) Phone.get(Phone.current(), "title");
        assertEquals("Episode 1 stats:", lines[0]);
        // The kills went through Phone.kill rather than by shots, so no frag or hit is counted.
        assertEquals("Frags: 0", lines[1]);
        assertEquals("Accuracy: 0%", lines[2]);
        assertTrue(lines[3], lines[3].matches("Duration: 00:\\d\\d"));
        assertEquals("SERGEANT MAJOR", lines[5]);

        Phone.press(Phone.POUND);
        assertSame(game, Phone.waitFor(GameScreen.class));
        assertFalse(game.paused);

        // The true flag builds the game from the store; its loop is stopped so the values below
        // stay as loaded.
        GameScreen continued = new GameScreen(true);
        Phone.stopLoop(continued);
        Campaign back = continued.player;
        assertEquals(550, back.getThreshold());
        assertEquals(1, back.getRank());
        assertEquals(1500, back.getScore());
        Missile[] weapons = back.getWeapons();
        assertEquals(3, weapons.length);
        assertEquals(60, weapons[1].getAmmo());
        assertEquals(3, weapons[2].getType());
        assertEquals(20, weapons[2].getAmmo());
    }
}
