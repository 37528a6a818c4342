/*
 * Steps a paused-loop game by hand to check movement keys, firing, the hit count and weapon
 * switching.
 */
import static org.junit.Assert.*;

import org.junit.Test;

import core.Campaign;
import core.EnemyUnit;
import core.WaveManager;
import visual.GameScreen;

public class PlayTest {

    @Test
    public void heldKeyMovesFireHitsAndWeaponKeysSwitch() throws Exception {
        Phone.start();
        GameScreen game = Phone.newGame();
        Phone.stopLoop(game);
        WaveManager level = game.level;
        Campaign player = game.player;
        EnemyUnit target = Phone.idleEnemies(level, 0);

        int x = player.getPos().getX();
        Phone.press(52);
        Phone.frames(level, 2);
        Phone.release(52);
        Phone.frames(level, 1);
        // Two frames with key 4 held move the player 10 pixels left, and the frame after the
        // release adds nothing, so each held frame moves 5 pixels.
        assertEquals(x - 10, player.getPos().getX());
        Phone.press(54);
        Phone.frames(level, 2);
        Phone.release(54);
        assertEquals(x, player.getPos().getX());

        Phone.press(53);
        Phone.frames(level, 1);
        // After one frame the fired weapon's delay reads 4, and the next frame lands the hit on
        // the idle target ahead.
        assertEquals("charge bar empties", 4, player.currentWeapon().getDelay());
        Phone.frames(level, 1);
        assertEquals(15, target.getHealth());
        assertEquals(100, level.getHitPercent());

        // The extra type 1 weapon gives keys 1 and 3 something to switch between.
        player.refill(1);
        Phone.press(49);
        assertEquals(1, player.currentWeapon().getType());
        Phone.press(51);
        assertEquals(0, player.currentWeapon().getType());
    }
}
