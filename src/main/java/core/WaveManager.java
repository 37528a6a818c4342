/*
 * Runs one battle. Slot 0 of units holds the player and slots 1 to 4 hold enemies, and each update
 * call moves every live unit, tests its missiles against every other live unit, ticks pickups and
 * refills empty slots. Enemy types follow wavePosition, which counts spawns toward
 * ResourceManager.waveLength; the last spawn is the level's boss, and clearing the board after it
 * advances the level, pauses and saves. Level 4 instead spawns regular enemies until a countdown,
 * stepped by tickCountdown, reaches zero. A level change sets reloadPending, so the first update
 * after resume loads images and resets per-level stats.
 */
package core;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import utils.Geometry;
import utils.ResourceManager;
import utils.SaveStore;
import visual.GameScreen;

/**
 * Owns round pacing and the entities participating in a battle.
 */
public class WaveManager {

	/**
	 * Shared by every instance and by EnemyUnit through randomBelow.
	 */
	private static final Random rng = new Random();
	private static Geometry geometry = Geometry.getInstance();

	private SaveStore config = SaveStore.getInstance();

	private int spawnCount = 0;
	private int wavePosition = 0;
	private int lastHeading = 0;
	/**
	 * Slot 0 holds the player; slots 1 to 4 hold enemies, or null when free.
	 */
	private Actor[] units = new Actor[5];
	/**
	 * Whether each slot's last checked move fit; enemy brains receive it as their moved argument,
	 * and it is reset to true when a slot empties.
	 */
	private boolean[] lastMoveFit = new boolean[5];
	private Vector pickups = new Vector();
	/**
	 * Per-slot copies of live units' poses, used as obstacles in update; null marks a slot to
	 * ignore.
	 */
	private Pose[] slotPaths = new Pose[5];
	private Blip pickup = null;
	private boolean paused = false;
	/**
	 * Set when a target of mode 10 is destroyed.
	 */
	private boolean reachedGoal = false;
	private boolean reloadPending = false;
	private boolean levelStarted = false;
	private boolean idleFlag = false;


	private boolean bossWave = false;
	private long elapsed = 0;
	private GameScreen view = null;
	private ResourceManager  state = ResourceManager.getInstance();

	private int extraLives = 0;
	private int shotCount = 0;
	private int hitCount = 0;
	private int points = 0;
	/**
	 * Stays -1 unless set; only level 4 sets it, to 120, and tickCountdown stops it at 0.
	 */
	private int countdown = -1;

	private Pose scratchPath = new Pose();
	private Pose lastTarget=  new Pose();
	private Missile currentTrigger = null;
	private Missile[] triggers = null;

	public WaveManager(GameScreen view) {
		System.gc();
		this.view = view;
		createPlayer();
		// Level 4 is timed, so its countdown starts here as well as in startLevel.
		if (this.state.getLevel() == 4) {
			setCountdown(120);
		}
		for (int i = 1; i < 5; i++) {
			units[i] = null;
		}
		for (int i = 0; i < 5; i++) {
			lastMoveFit[i] = true;
		}
	}

	/**
	 * Returns a new locked copy of the pose with the move applied. Moves 1 and 2 strafe at -90 and
	 * +90 degrees, 5 goes forward and 6 goes backward. Each of these is first tried on a probe
	 * whose size is widened by 15 before canPlace, and lastMoveFit records whether it fit.
	 * Moves 3 and 4 turn by 15 degrees with no check and leave lastMoveFit unchanged. Any other
	 * value returns an unchanged copy.
	 */
	private Pose applyMove(int index, Pose pose, Pose[] paths, byte move) {
		Pose next = new Pose();
		next.copyFrom(pose);
		Pose probe = new Pose();
		probe.copyFrom(pose);
		probe.setSize(probe.getSize() + 15);
		int angle = next.getAngle();
		switch (move) {
			case 1:
				int[] delta = Geometry.offsetsForAngle(angle - 90);
				probe.translateX(delta[0]);
				probe.translateY(delta[1]);
				// canPlace sees only the widened probe; next moves by the same offset only when
				// the probe passes, so a blocked move leaves the unit in place.
				if (geometry.canPlace(move, probe, paths)) {
					next.translateX(delta[0]);
					next.translateY(delta[1]);
					lastMoveFit[index] = true;
				} else {
					lastMoveFit[index] = false;
				}
				break;
			case 2:
				delta = Geometry.offsetsForAngle(angle + 90);
				probe.translateX(delta[0]);
				probe.translateY(delta[1]);
				if (geometry.canPlace(move, probe, paths)) {
					next.translateX(delta[0]);
					next.translateY(delta[1]);
					lastMoveFit[index] = true;
				} else {
					lastMoveFit[index] = false;
				}
				break;
			case 3:
				next.rotate(-15);
				break;
			case 4:
				next.rotate(15);
				break;
			case 5:
				delta = Geometry.offsetsForAngle(angle);
				probe.translateX(delta[0]);
				probe.translateY(delta[1]);
				if (geometry.canPlace(move, probe, paths)) {
					next.translateX(delta[0]);
					next.translateY(delta[1]);
					lastMoveFit[index] = true;
				} else {
					lastMoveFit[index] = false;
				}
				break;
			case 6:
				delta = Geometry.offsetsForAngle(angle);

				// Reverses the forward offset to step backward.
				for (int k = 0; k < 2; k++) {
					delta[k] *= -1;
				}
				probe.translateX(delta[0]);
				probe.translateY(delta[1]);
				if (geometry.canPlace(move, probe, paths)) {
					next.translateX(delta[0]);
					next.translateY(delta[1]);
					lastMoveFit[index] = true;
				} else {
					lastMoveFit[index] = false;
				}
				break;
		}
		next.lock();
		return next;
	}

	/**
	 * Returns the next enemy type and counts it in wavePosition, or -1 to leave this slot empty
	 * for now. The last place in the wave waits until all four enemy slots are empty, then gives
	 * the level's boss.
	 */
	private int pickSpawnType() {
		int type = 0;
		if (wavePosition == ResourceManager.waveLength - 1) {
			if (freeSlots() != 4) {
				return -1;
			}
			loadBotImage();
			type = bossType();
		} else if (this.state.getLevel() == 4) {
			if (countdown <= 0) {
				return -1;
			}
			// Level 4 draws from types 0-5 and undoes the increment below, so wavePosition never
			// reaches the boss place.
			type = randomBelow(6);
			wavePosition--;
		} else if (wavePosition < ResourceManager.waveLength / 3 * 2) {
			if (this.state.getLevel() > 0) {
			type = randomBelow(this.state.getLevel() + 1);
			}
		} else {
			type = randomBelow(this.state.getLevel() + 2);
		}
		wavePosition++;
		return type;
	}

	/**
	 * Maps levels 0-3 to boss types 6-9; any other level gives 0.
	 */
	private int bossType() {
		int type = 0;
		switch (state.getLevel()) {
		case 0: type = 6;break;
		case 1:type = 7; break;
		case 2: type = 8;break;
		case 3:type = 9;break;
		}
		return type;
	}

	private void updatePickups() {
		// Walks backward so removing the current element, here or in applyPickup, does not shift
		// pickups not yet visited.
		for (int i = pickups.size() - 1; i >= 0; i--) {
			pickup = (Blip) pickups.elementAt(i);
			pickup.tick();
			if (pickup.getTimer() < 0) {
				pickups.removeElementAt(i);
			} else {
				applyPickup(pickup, i);
			}
		}

		// Both player power-up timers count down once per update and stop at 0.
		if (units[0].getFireCooldown() > 0) {
			units[0].setFireCooldown(units[0].getFireCooldown() - 1);
		}
		if (units[0].getAutoFireCount() > 0) {
			units[0].setAutoFireCount(units[0].getAutoFireCount() - 1);
		}
	}

	/**
	 * The reload itself happens in the first update that sees reloadPending.
	 */
	public void advanceLevel() {
		state.setLevel(state.getLevel() + 1);
		reloadPending = true;
	}

	public void update() {
		if (paused) {
			return;
		}
		// The wave is won once the boss has spawned (its spawn pushes wavePosition to waveLength)
		// and all four enemy slots are empty. Pausing here means nothing runs until resume, and
		// the next update then handles reloadPending.
		if (wavePosition >= ResourceManager.waveLength && bossWave && freeSlots() == 4
				&& this.state.getLevel() != 4) {
			advanceLevel();
			bossWave = false;
			paused = true;
			wavePosition = 0;
			saveProgress();
			return;
		}
		// Level 4 ends once the countdown has reached 0 and the last enemies are gone.
		if (this.state.getLevel() == 4&& countdown==0&&freeSlots()==4) {
			advanceLevel();
			paused = true;
			return;
		}
		if (reloadPending) {
			reloadPending = false;
			loadEnemyImage();
			startLevel();
			return;
		}
		updatePickups();

		for (int i = 0; i < 5; i++) {
			if (null != units[i]) {
				units[i].getPos().clamp();
				triggers = units[i].getWeapons();
				if (units[i].isAlive()) {
					scratchPath.copyFrom(units[i].getPos());
					lastHeading = scratchPath.getAngle();
					// Fills slotPaths with every other live unit's pose and tests this unit's
					// missiles against each of them, enemies included; i == 0 marks the player's
					// shots for hit counting and scoring. Dead, empty and own slots become null.
					for (int k = 0; k < 5; k++) {
						if (null != units[k] && k != i && units[k].isAlive()) {
							if (slotPaths[k] == null) {
								slotPaths[k] = new Pose();
							}
							slotPaths[k].copyFrom(units[k].getPos());
							applyMissiles(triggers, units[k], i == 0);
						} else {
							slotPaths[k] = null;
						}
					}

					for (int j = 0; j < triggers.length; j++) {
						if (triggers[j] != null) {
							triggers[j].update();
						}
					}

					// The player's pose is left out of the paths given to the brain; enemy brains
					// receive it separately as their target.
					slotPaths[0] = null;
					byte move = chooseMove(units[i], slotPaths,lastMoveFit[i], i == 0);

					// Move 7 fires instead of moving; only the player's shots are counted for
					// getHitPercent.
					if (move == 7) {
						if (i == 0) {
							units[i].update(false);
							shotCount++;
						} else {
							units[i].update(true);
						}
					} else {
						// Enemies get the player's pose back in slot 0 so they cannot move into
						// the player; for the player, slot 0 stays null, which leaves out its own
						// pose.
						if (i != 0) {
							if (slotPaths[0] == null) {
								slotPaths[0] = new Pose();
							}
							slotPaths[0].copyFrom(units[0].getPos());
						}
						scratchPath.copyFrom(units[i].getPos());

						units[i].setPos(applyMove(i, scratchPath, slotPaths, move));
					}
				} else {
					// After death, size counts down one per update. While it is 0 or more, the
					// dead unit's missiles keep updating and EnemyUnit paints its death frames;
					// below 0 the slot is freed.
					units[i].size--;
					if (units[i].size >= 0) {
						for (int j = 0; j < triggers.length; j++) {
							if (triggers[j] != null) {
								triggers[j].update();
							}
						}
					} else {
						units[i]=null;
						lastMoveFit[i]=true;
					}
				}

			}
		}

				if (freeSlots() > 0) {

					if (this.state.getLevel() != 4) {
						// randomRange(100) gives 1..100, and 80 of those values pass, so outside
						// level 4 a refill has an 80% chance each update; level 4 refills on every
						// update.
						if (randomRange(100) > 20) {
							spawnUnits(freeSlots(), true);
						}
					} else {

						spawnUnits(freeSlots(), true);
					}
				}

			
			

	}

	/**
	 * The player's move comes from its brain with no pose arguments; enemies get their own pose,
	 * the player's pose, the obstacle paths and whether their last move fit.
	 */
	private byte chooseMove(Actor unit, Pose[] paths,
			boolean moved, boolean first) {
		byte move;
		if (first) {
			move = unit.getBrain().decide(null, null, null, true);
			// While autoFireCount runs, the player fires every update on its own, and a fire
			// choice becomes move 0, which applyMove treats as no change, so the player does not
			// fire twice.
			if (unit.getAutoFireCount() > 0) {
				unit.update(false);
				shotCount++;
				if (move == 7) {
					move = 0;
				}
			}
		} else {
			move = unit.getBrain().decide(unit.getPos(), units[0].getPos(), paths,
					moved);
		}

		return move;
	}

	/**
	 * Tests each active missile against one target and applies damage. first is true for the
	 * player's missiles: their hits count toward hitCount, and while the player's fireCooldown is
	 * above 0 they deal 150%, e.g. power 20 becomes 30.
	 */
	private void applyMissiles(Missile[] missiles, Actor target,
			boolean first) {
		lastTarget.copyFrom(target.getPos());
		// A single-entry array, so the cone check looks only at this target.
		Pose[] paths = new Pose[1];
		paths[0] = target.getPos();
		for (int i = 0; i < missiles.length; i++) {
			if (missiles[i] != null && target.isAlive()) {

				currentTrigger = missiles[i];
				if (currentTrigger.isActive()) {
					switch (currentTrigger.getType()) {
					case 0:
						// Types 0 and 1 hit on box overlap or when the target lies in the
						// missile's cone, and the missile is aborted so it hits only once.
						if (geometry.overlapsBox(lastTarget, currentTrigger.track)
								|| geometry.hasTargetInCone(currentTrigger.track,
										paths, 32 , 0, 15)) {
							currentTrigger.abort();
							if (first && units[0].getFireCooldown() > 0) {
								target.damage(currentTrigger.getPower() * 150 / 100);
							} else {
								target.damage(currentTrigger.getPower());
							}
							if (first) {
								hitCount++;
							}
						}
						break;
					case 1:
						if (geometry.overlapsBox(lastTarget, currentTrigger.track)
								|| geometry.hasTargetInCone(currentTrigger.track,
										paths, 35 , 0, 25)) {
							currentTrigger.abort();
							if (first && units[0].getFireCooldown() > 0) {
								target.damage(currentTrigger.getPower() * 150 / 100);
							} else {
								target.damage(currentTrigger.getPower());
							}
							if (first) {
								hitCount++;
							}
						}
						break;
					case 2:
						// Type 2 is not aborted. A box overlap deals full damage, and a target
						// within 25 pixels (625 squared) takes 30%, or 45% when boosted; e.g.
						// power 40 gives 12 or 18. This repeats on every update while the target
						// is in range.
						if (geometry.overlapsBox(lastTarget, currentTrigger.track)) {
							if (first && units[0].getFireCooldown() > 0) {
								target.damage(currentTrigger.getPower() * 150 / 100);
							} else {
								target.damage(currentTrigger.getPower());
							}
							if (first) {
								hitCount++;
							}
						} else if (geometry.distanceSquared(
								currentTrigger.track, lastTarget) <= 625) {
							if (first && units[0].getFireCooldown() > 0) {
								target.damage(currentTrigger.getPower() * 45 / 100);
							} else {
								target.damage(currentTrigger.getPower() * 30 / 100);
							}
							if (first) {
								hitCount++;
							}
						}
						break;

					case 3:

						// Type 3 hits only when the angle from the missile to the target exactly
						// equals the missile's heading, and it is not aborted.
						if (geometry
								.angleBetween(currentTrigger.track.getX(), currentTrigger.track.getY(),
										lastTarget.getX(), lastTarget.getY()) == currentTrigger.track.getAngle()) {
							if (first && units[0].getFireCooldown() > 0) {
								target.damage(currentTrigger.getPower() * 150 / 100);
							} else {
								target.damage(currentTrigger.getPower());
							}
							if (first) {
								hitCount++;
							}
						}
						break;
					}

					// The loop skips dead targets, so this block runs only for the missile that
					// dealt the killing damage. A player kill adds the target's armor value to the
					// score.
					if (!target.isAlive()) {
						if (first) {
							points++;
							((Campaign) units[0]).addScore(target.getArmor());
						}
						if (target.getMode() == 10) {
							reachedGoal = true;
						} else {
							maybeDropPickup(target);
						}
					}

				}
			}
		}
	}

	/**
	 * When scaled, between 1 and count units are spawned, capped so wavePosition never passes
	 * waveLength. Only slots 1..total are tried, and occupied ones are skipped.
	 */
	private void spawnUnits(int count, boolean scaled) {
		int total;
		if (scaled) {
			total = randomRange(count);
		} else {
			total = count;
		}
		if (wavePosition + total > ResourceManager.waveLength) {
			total = ResourceManager.waveLength - wavePosition;
		}
		// E.g. with slot 1 taken and count 3, a total of 2 tries slots 1 and 2, so only slot 2 is
		// filled. Slots that are skipped, or that get -1, are not retried until a later update.
		for (int slot = 1; slot < total + 1; slot++) {
			if (null == units[slot]) {
				int type = pickSpawnType();
				if (type != -1) {
					units[slot] = new EnemyUnit(type);
					Pose spawn = findSpawnPose(units[slot]);
					units[slot].setPos(spawn);
					// Type 10 does not mark the boss wave.
					if (type >= 6 && type != 10) {
						bossWave = true;
					}

				}
			}
		}
	}

	private void maybeDropPickup(Actor unit) {
		if (unit.getMode() >= 6) {
			return;
		}
		// A fallen regular enemy drops a pickup on 350 of 1000 rolls; bosses never drop. Rolls
		// 1-180 give a refill (phase 0) whose index follows the enemy type, but type 0 gives
		// nothing; 181-260 give phase 1, 261-310 phase 2, 311-330 phase 3 and 331-350 phase 4.
		int roll = randomRange(1000);
		Pose spot = new Pose();
		pickup = new Blip();
		if (roll <= 350) {
			spot.copyFrom(unit.getPos());
			// Size 10 is the box applyPickup tests against the player.
			spot.setSize(10);
			if (roll <= 180) {
				pickup.setPhase(0);
				switch (unit.getMode()) {
				case 0:
					return;
				case 1:
				case 2:
					pickup.setIndex(1);
					break;
				case 3:
					pickup.setIndex(2);
					break;
				case 4:
				case 5:
					pickup.setIndex(3);
					break;
				}
			} else if (roll > 180 && roll <= 260) {
				pickup.setPhase(1);
			} else if (roll > 260 && roll <= 310) {
				pickup.setPhase(2);
			} else if (roll > 310 && roll <= 330) {
				pickup.setPhase(3);
			} else {
				pickup.setPhase(4);
			}
			pickup.setPose(spot);
			pickups.addElement(pickup);
		}

	}

	/**
	 * Picks the left, top or right edge, facing inward. It retries until the spot clears every
	 * live unit, with a 15 size margin, and has no cap on attempts.
	 */
	private Pose findSpawnPose(Actor unit) {
		Pose spawn = new Pose();
		Pose other = new Pose();
		spawn.setSize(unit.getPos().getSize() + 15);
		int retry = 1;
		
		while (retry != 0) {
			retry = 0;
			// Side 1 is the left edge at y 4..77 facing 0; side 2 is the line y = 23 at x 1..127
			// facing 90; side 3 is the right edge facing 180.
			int side = randomRange(3);
			if (side == 1) {
				spawn.setX(2);
				spawn.setY(randomRange(74) + 3);
				spawn.setAngle(0);
			} else if (side == 2) {
				spawn.setY(23);
				spawn.setX(randomRange(127));
				spawn.setAngle(90);
			} else {
				spawn.setX(126);
				spawn.setY(randomRange(74) + 3);
				spawn.setAngle(180);
			}
			spawn.clamp();
			for (int k = 0; k < 5; k++) {
				if (null != units[k] && units[k].isAlive()) {
					other = units[k].getPos();
					if (geometry.overlapsBox(spawn, other)) {
						retry = 1;
					}
				}
			}

		}
		// Removes the 15 margin added for the overlap test.
		spawn.setSize(spawn.getSize() - 15);
		return spawn;
	}

	/**
	 * Applies a pickup touching the player and removes it at index. Phase 1 heals a third of the
	 * threshold, capped at the threshold (e.g. threshold 90 gives +30), phase 2 restores it fully,
	 * and phases 3 and 4 each start one power-up timer and cancel the other.
	 */
	private void applyPickup(Blip drop, int index) {
		if (geometry.overlapsBox(drop.getPose(),
				units[0].getPos())) {
			switch (drop.getPhase()) {
			case 0:

				((Campaign) units[0]).refill(drop.getIndex());

				break;
			case 1:

				units[0].setHealth(units[0].getHealth()
						+ ((Campaign) units[0]).getThreshold() / 3);
				if (units[0].getHealth() > ((Campaign) units[0])
						.getThreshold()) {
					units[0].setHealth(((Campaign) units[0])
							.getThreshold());
				}
				break;
			case 2:

				units[0].setHealth(((Campaign) units[0])
						.getThreshold());
				break;
			case 3:
				units[0].setAutoFireCount(100);
				units[0].setFireCooldown(0);
				break;
			case 4:
				// applyMissiles treats a fireCooldown above 0 as the player's 150% damage boost.
				units[0].setFireCooldown(150);
				units[0].setAutoFireCount(0);
				break;
			}
			pickups.removeElementAt(index);
		}
	}

	private void createPlayer() {
		Actor player = new Campaign();
		player.addWeapon(0, false);
		// view is the player's brain, so chooseMove reads the player's moves from the screen.
		player.setBrain(view);
		units[0] = player;
	}

	public Campaign getPlayer() {
		return (Campaign) units[0];
	}

	public void resetPlayer() {
		// Replaces slot 0 with the player loaded through ResourceManager and reattaches the screen
		// as its brain.
		units[0] = state.loadPlayer();
		units[0].setBrain(view);
	}

	public static int randomRange(int i) {
		// Returns 1..i; i must be positive, or the modulus throws ArithmeticException.
		return 1 + Math.abs(rng.nextInt()) % i;
	}

	public static int randomBelow(int i) {
		// Returns 0..i-1, with the same rule on i.
		return Math.abs(rng.nextInt()) % i;
	}

	public Actor[] getUnits() {
		return units;
	}

	public Vector getPickups() {
		return pickups;
	}

	public void resume() {
		System.gc();
		paused = false;
	}

	public boolean isReloadPending() {
		return reloadPending;
	}

	public int getHitPercent() {
		// An integer percent, e.g. 7 hits from 20 shots gives 35; returning 0 before any shot
		// avoids dividing by zero.
		if (shotCount != 0) {
			return (hitCount * 100) / shotCount;
		} else {
			return 0;
		}
	}

	public int getPoints() {
		return points;
	}

	public void pause() {
		paused = true;
	}

	public void startLevel() {
		// Resets per-level stats, saves the player's threshold, restarts the level 4 countdown and
		// reattaches the screen as the player's brain.
		points = 0;
		shotCount = 0;
		hitCount = 0;
		((Campaign) units[0]).saveThreshold();
		levelStarted = false;
		if (this.state.getLevel() == 4) {
			setCountdown(120);
		}
		units[0].setBrain(view);
	}

	public void reset() {
		// Empties the enemy slots, wave state, scratch poses and pickups, and puts the player back
		// at 64,120 facing 270 with no power-ups.
		bossWave = false;
		wavePosition = 0;
		for (int i = 1; i < 5; i++) {
			units[i] = null;
		}
		scratchPath = new Pose();
		lastTarget = new Pose();
		slotPaths = new Pose[5];
		units[0].setFireCooldown(0);
		units[0].setAutoFireCount(0);
		units[0].pos.setX(64);
		units[0].pos.setY(120);
		units[0].pos.setAngle(270);
		pickups.removeAllElements();
		System.gc();
	}

	public void setCountdown(int count) {
		this.countdown = count;
	}

	public long getCountdown() {
		return countdown;
	}

	public void tickCountdown() {
		// Stops at 0, which pickSpawnType and update read as the end of level 4; the default -1 is
		// never changed here.
		if (countdown > 0) {
			countdown--;
		}
	}

	public void loadEnemyImage() {
		// Frees the boss sheet and loads the enemy sheet only if it is absent; a failed load is
		// swallowed and leaves the field null, so only one of the two sheets is held at a time.
		state.bossImage = null;
		try {
			if(state.enemyImage==null){
			state.enemyImage = Image.createImage("/enemy.png");
			}
		} catch (Exception e1) {
		}
		System.gc();
		System.gc();
	}

	private void loadBotImage() {
		// Loads the current level's boss sheet in place of the enemy sheet; level 4 has no case,
		// so it only frees the enemy sheet.
		state.enemyImage = null;
		try {
			switch (state.getLevel()) {
			case 0:
				state.bossImage = Image.createImage("/blasterbot.png");
				break;
			case 1:
				state.bossImage = Image.createImage("/gunbot.png");
				break;
			case 2:
				state.bossImage = Image.createImage("/demobot.png");
				break;
			case 3:
				state.bossImage = Image.createImage("/swatbot.png");
				break;
			}
		} catch (Exception e1) {
		}
		System.gc();
		System.gc();
	}

	/**
	 * Counts empty enemy slots 1 to 4; a result of 4 means no enemy is left.
	 */
	private int freeSlots() {
		int count = 0;
		for (int i = 1; i < 5; i++) {
			if (null == units[i]) {
				count++;
			}
		}
		return count;
	}

	private void saveProgress() {
		// Called after advanceLevel, so the stored level is the next one; levels above 4 are not
		// stored.
		if (this.state.getLevel() < 4 + 1) {
			config.setLevel(this.state.getLevel());
		}
		this.state.savePlayer((Campaign) units[0]);
	}
}
