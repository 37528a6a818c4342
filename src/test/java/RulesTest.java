/*
 * Checks the game's rules on objects built directly, without playing: when a weapon may launch,
 * the rocket's stage timing, where the rail beam ends, weapon cycling, promotion, refills, stored
 * records and the ambush AI's choices.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import ai.AmbushAi;
import core.Campaign;
import core.Missile;
import core.Pose;
import utils.SaveStore;

public class RulesTest {

    /**
     * Phone.start returns at once if an earlier test in the same JVM already started the phone.
     */
    @BeforeClass
    public static void phone() throws Exception {
        Phone.start();
    }

    private Pose pose(int x, int y, int angle) {
        Pose p = new Pose();
        p.setX(x);
        p.setY(y);
        p.setAngle(angle);
        return p;
    }

    @Test
    public void launchIsRefusedWhileActiveInDelayOrEmpty() {
        Missile gun = new Missile(1, false);
        gun.launch(pose(64, 120, 270), false);
        assertTrue(gun.isActive());
        // A type 1 weapon starts with 60 rounds, and a launch costs one.
        assertEquals(59, gun.getAmmo());
        // A second launch while the shot is still active costs nothing and changes nothing.
        gun.launch(pose(64, 120, 270), false);
        assertEquals(59, gun.getAmmo());
        gun.abort();
        gun.launch(pose(64, 120, 270), false);
        assertEquals("refused in delay", 59, gun.getAmmo());
        // Three updates run out the delay after a launch, so the next launch is accepted again.
        for (int i = 0; i < 3; i++) {
            gun.update();
        }
        gun.abort();
        gun.launch(pose(64, 120, 270), true);
        assertTrue(gun.isActive());
        assertEquals("autofire costs no round", 59, gun.getAmmo());

        Missile empty = new Missile(1, false);
        empty.setAmmo(0);
        empty.launch(pose(64, 120, 270), false);
        assertFalse(empty.isActive());
    }

    @Test
    public void rocketIsLiveOnlyOnItsBlastStageThenEnds() {
        Missile rocket = new Missile(2, false);
        rocket.launch(pose(64, 130, 270), false);
        assertFalse(rocket.isActive());
        // The rocket's stage counts down by one per update from 11: it stays inactive through
        // stages 10 to 5, is live only on stage 4, and reaches 0 three updates after stage 3.
        assertEquals(11, rocket.getStage());
        for (int i = 0; i < 6; i++) {
            rocket.update();
            assertFalse(rocket.isActive());
        }
        rocket.update();
        assertTrue(rocket.isActive());
        assertEquals(4, rocket.getStage());
        rocket.update();
        assertFalse(rocket.isActive());
        for (int i = 0; i < 3; i++) {
            rocket.update();
        }
        assertEquals(0, rocket.getStage());
    }

    /**
     * Fires a rail shot from (64, 120) at the given angle and reads the beam end from the weapon's
     * private target field.
     */
    private int[] beamEnd(int angle) throws Exception {
        Missile rail = new Missile(3, false);
        rail.launch(pose(64, 120, angle), false);
        return (int[]) Phone.get(rail, "target");
    }

    @Test
    public void railBeamEndsOnTheScreensEdge() throws Exception {
        assertArrayEquals(new int[] {64, 0}, beamEnd(270));
        assertArrayEquals(new int[] {128, 120}, beamEnd(0));
        // At 315 degrees the beam meets the right edge at y 57, and at 285 degrees the top edge at
        // x 94. These are near, but not exactly on, the straight-line points at 56 and 96.
        assertArrayEquals(new int[] {128, 57}, beamEnd(315));
        assertArrayEquals(new int[] {94, 0}, beamEnd(285));
    }

    @Test
    public void weaponChoiceGoesUpAndDownSkippingEmptyOnesAndWrapping() {
        Campaign player = new Campaign();
        player.addWeapon(0, false);
        player.addWeapon(2, false);
        player.addWeapon(3, false);
        player.addWeapon(1, false);
        player.nextWeapon();
        assertEquals(1, player.currentWeapon().getType());
        // weapons[1] is the second weapon added, type 2. From here the cycle runs 3 then 0 forward
        // and 3 then 1 backward, so the emptied weapon is passed over both ways.
        player.getWeapons()[1].setAmmo(0);
        player.nextWeapon();
        assertEquals(3, player.currentWeapon().getType());
        player.nextWeapon();
        assertEquals(0, player.currentWeapon().getType());
        player.previousWeapon();
        assertEquals(3, player.currentWeapon().getType());
        player.previousWeapon();
        assertEquals(1, player.currentWeapon().getType());
    }

    @Test
    public void eachAddScorePromotesAtMostOneRankWithItsBonus() {
        Campaign player = new Campaign();
        // One call raises the rank by one even for a score of 2500. It also sets the threshold
        // from 500 to 550 and fills health to the new threshold.
        player.addScore(2500);
        assertEquals(1, player.getRank());
        assertEquals(550, player.getThreshold());
        assertEquals(550, player.getHealth());
        // A call that adds nothing still promotes once more, to rank 2 with threshold 632, since
        // the score already suffices.
        player.addScore(0);
        assertEquals(2, player.getRank());
        assertEquals(632, player.getThreshold());
    }

    @Test
    public void refillTopsUpAHeldWeaponToItsCapOrAddsANewOne() {
        Campaign player = new Campaign();
        player.addWeapon(0, false);
        player.addWeapon(1, false);
        // Each refill of a held type 1 weapon adds 30 rounds: 60 becomes 90, and two more refills
        // stop at the 120 cap.
        player.refill(1);
        assertEquals(90, player.getWeapons()[1].getAmmo());
        player.refill(1);
        player.refill(1);
        assertEquals(120, player.getWeapons()[1].getAmmo());
        // A refill for a type not held appends a new weapon with 20 rounds.
        player.refill(3);
        assertEquals(3, player.getWeapons().length);
        assertEquals(20, player.getWeapons()[2].getAmmo());

        Missile unlimited = new Missile(1, true);
        unlimited.addAmmo(30);
        // Adding ammo to an unlimited weapon leaves it at Integer.MAX_VALUE instead of adding to
        // it.
        assertEquals(Integer.MAX_VALUE, unlimited.getAmmo());
    }

    @Test
    public void storeKeepsWhatIsWrittenAndReadsZeroForAnUnsetRecord() {
        SaveStore store = SaveStore.getInstance();
        store.setSlot2Ammo(42);
        // A -1 stored in a slot reads back unchanged.
        store.setSlot3Ammo(-1);
        assertEquals(42, store.getSlot2Ammo());
        assertEquals(-1, store.getSlot3Ammo());
        // The vibration record is never written here and reads 0.
        assertEquals(0, store.getVibrationMode());
    }

    @Test
    public void ambushFiresAtATargetInRangeDodgesAnAllyAndAdvancesOutOfRange() {
        // The unit stands at (64, 40) facing 90 degrees, toward larger y. A target 40 pixels
        // straight ahead gives 7; an ally halfway between gives 1 or 2 instead; a target 90 pixels
        // away gives 5.
        Pose self = pose(64, 40, 90);
        assertEquals(7, new AmbushAi().decide(self, pose(64, 80, 0), new Pose[0], true));
        byte dodge = new AmbushAi().decide(self, pose(64, 80, 0), new Pose[] {pose(64, 60, 0)}, true);
        assertTrue(dodge == 1 || dodge == 2);
        assertEquals(5, new AmbushAi().decide(self, pose(64, 130, 0), new Pose[0], true));
    }
}
