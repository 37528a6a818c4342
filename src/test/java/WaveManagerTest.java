/*
 * Drives a WaveManager by hand on a game whose own loop is stopped. It checks that a wave spawns
 * its regular units first and the boss only later, how much damage player hits deal, that a kill
 * scores once, and what each pickup does when touched.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import core.Actor;
import core.Blip;
import core.Campaign;
import core.EnemyUnit;
import core.Missile;
import core.Pose;
import core.WaveManager;
import utils.ResourceManager;
import visual.GameScreen;

public class WaveManagerTest {

    /**
     * A separate WaveManager is built on the stopped game, so only the test's update calls move
     * it.
     */
    private WaveManager battle() throws Exception {
        Phone.start();
        GameScreen game = Phone.newGame();
        Phone.stopLoop(game);
        return new WaveManager(game);
    }

    @Test
    public void waveSpawnsItsLengthAndTheBossOnlyIntoAnEmptyField() throws Exception {
        WaveManager level = battle();
        Campaign player = level.getPlayer();
        Actor[] units = level.getUnits();
        // The last unit of a wave is the boss, so a wave brings waveLength - 1 regular units
        // first.
        int regular = ResourceManager.waveLength - 1;
        Vector seen = new Vector();
        Actor held = null;
        Actor boss = null;
        // The loop runs for at most 5000 frames, stopping once a unit in mode 6 or above, which
        // the test counts as the boss, appears. Each frame refills the player's health and kills
        // each regular unit as soon as it is seen.
        for (int frame = 0; frame < 5000 && boss == null; frame++) {
            level.update();
            player.setHealth(player.getThreshold());
            for (int k = 1; k < 5; k++) {
                Actor unit = units[k];
                if (unit == null || !unit.isAlive()) {
                    continue;
                }
                if (unit.getMode() >= 6) {
                    boss = unit;
                    assertNull("boss waits for an empty field", held);
                } else {
                    if (!seen.contains(unit)) {
                        seen.addElement(unit);
                    }
                    // The last regular unit is kept alive for 100 frames before it dies.
                    if (seen.size() == regular && held == null) {
                        held = unit;
                        Phone.frames(level, 100);
                        Phone.kill(held);
                        held = null;
                    } else if (unit != held) {
                        Phone.kill(unit);
                    }
                }
            }
        }
        assertNotNull(boss);
        assertEquals(regular, seen.size());
        // After the boss arrives, another 100 frames must leave every other slot empty.
        Phone.frames(level, 100);
        for (int k = 1; k < 5; k++) {
            assertTrue("nothing spawns after the boss", units[k] == null || units[k] == boss);
        }
    }

    @Test
    public void playerHitsDoFullDamageOrHalfAgainWithTheAmplifier() throws Exception {
        WaveManager level = battle();
        EnemyUnit target = Phone.idleEnemies(level, 1);
        Phone.press(53);
        // The first hit on the idle type 1 enemy leaves it at 20 health.
        Phone.frames(level, 2);
        assertEquals(20, target.getHealth());

        level.getPlayer().setFireCooldown(150);
        Phone.frames(level, 4);
        Phone.press(53);
        Phone.frames(level, 2);
        // After setFireCooldown(150) and four frames, the next hit takes 7, from 20 to 13.
        assertEquals(13, target.getHealth());
    }

    @Test
    public void aKillScoresOnceThoughSeveralShotsStillFly() throws Exception {
        WaveManager level = battle();
        EnemyUnit target = Phone.idleEnemies(level, 0);
        Campaign player = level.getPlayer();
        // The refill gives a second weapon, so two shots are in flight at once.
        player.refill(1);
        target.setHealth(1);
        int points = level.getPoints();
        Missile[] shots = player.getWeapons();
        for (int i = 0; i < shots.length; i++) {
            shots[i].launch(target.getPos(), false);
        }
        level.update();
        assertFalse(target.isAlive());
        // Both shots reach the target, which has 1 health, yet the kill adds one point and 100
        // score only once.
        assertEquals(points + 1, level.getPoints());
        assertEquals(100, player.getScore());
    }

    /**
     * Drops a pickup with the given phase and index on the player's own position. The next update
     * must collect it, and the pickup list was emptied by idleEnemies, so the list ends empty.
     */
    private void pickUp(WaveManager level, int phase, int index) {
        Blip drop = new Blip();
        drop.setPhase(phase);
        drop.setIndex(index);
        Pose spot = new Pose();
        spot.copyFrom(level.getPlayer().getPos());
        spot.setSize(10);
        drop.setPose(spot);
        level.getPickups().addElement(drop);
        level.update();
        assertEquals(0, level.getPickups().size());
    }

    @Test
    public void eachPickupTakesEffectOnTouch() throws Exception {
        WaveManager level = battle();
        Phone.idleEnemies(level, 0);
        Campaign player = level.getPlayer();

        pickUp(level, 0, 2);
        // Phase 0 puts the weapon type given by the index, here 2, into slot 1.
        assertEquals(2, player.getWeapons()[1].getType());

        player.setHealth(100);
        pickUp(level, 1, -1);
        // Phase 1 adds a third of the 500 threshold, with integer division: 100 becomes 266. From
        // 450 it stops at 500.
        assertEquals(100 + 500 / 3, player.getHealth());
        player.setHealth(450);
        pickUp(level, 1, -1);
        assertEquals(500, player.getHealth());

        player.setHealth(10);
        pickUp(level, 2, -1);
        // Phase 2 fills health to the threshold at once.
        assertEquals(500, player.getHealth());

        player.setFireCooldown(50);
        pickUp(level, 3, -1);
        // Phase 3 sets autofire to 99 and clears the fire cooldown; phase 4 sets the cooldown to
        // 149 and clears autofire, so each pickup cancels the other.
        assertEquals(99, player.getAutoFireCount());
        assertEquals(0, player.getFireCooldown());

        pickUp(level, 4, -1);
        assertEquals(149, player.getFireCooldown());
        assertEquals(0, player.getAutoFireCount());
    }
}
