/*
 * Builds and draws one enemy. The constructor sets health, armor, movement AI, size, weapons and
 * burst count from the type number, and paint draws the unit from sprite sheets held in assets.
 * Types 0-5 show a cell chosen by heading and type while alive and a decay frame once dead. Types
 * 6-9 show a heading cell while alive and a staggered set of explosions once dead. After death,
 * WaveManager counts size down on each update, so paint also uses size as a death-animation timer.
 */
package core;

import javax.microedition.lcdui.Graphics;

import ai.AmbushAi;
import ai.BaseAi;
import ai.ChaserAi;
import ai.PatrolAi;
import ai.SnipeAi;
import ai.StalkerAi;

/**
 * Describes an enemy bot participating in the wave mode battle.
 */
public class EnemyUnit extends Actor {
	/**
	 * True until the first paint after a boss dies; that paint seeds the explosion arrays and then
	 * clears it.
	 */
	private boolean firstFrame = true;
	/**
	 * Number of explosions in a boss's death burst; it must stay at most 10, the length of the
	 * three frame arrays.
	 */
	private int burstCount = 2;

	/**
	 * Per-explosion frame counter; an explosion is drawn only while its counter is 4 to 7, so a
	 * lower start value delays it.
	 */
	private int[] frameOffsets = new int[10];
	/**
	 * frameX and frameY hold the top-left corner of each explosion's 40 by 40 clip box.
	 */
	private int[] frameX = new int[10];
	private int[] frameY = new int[10];

	public EnemyUnit(int type) {
		setMode(type);
		setPos(new Pose());

		// Types 0-5 are regular units with one weapon at size 15. Types 6-9 are bosses with two
		// weapons, the second delayed, at size 25.
		switch (type) {
		case 0:
			setHealth(20);
			setArmor(100);
			setBrain(new AmbushAi());
			this.pos.setSize(15);
			addWeapon(0, true);
			break;
		case 1:
			setHealth(25);
			setArmor(200);
			setBrain(new PatrolAi());
			this.pos.setSize(15);
			addWeapon(1, true);
			break;
		case 2:
			setHealth(35);
			setArmor(300);
			setBrain(new StalkerAi());
			this.pos.setSize(15);
			addWeapon(1, true);
			break;
		case 3:
			setHealth(25);
			setArmor(600);
			setBrain(new SnipeAi());
			this.pos.setSize(15);
			addWeapon(2, true);
			break;
		case 4:
			setHealth(35);
			setArmor(700);
			setBrain(new ChaserAi());
			this.pos.setSize(15);
			addWeapon(3, true);
			break;
		case 5:
			setHealth(45);
			setArmor(1000);
			setBrain(new ChaserAi());
			this.pos.setSize(15);
			addWeapon(3, true);
			break;
		case 6: 
			setHealth(60);
			setArmor(1000);
			setBrain(new PatrolAi());
			((BaseAi) getBrain()).engageRange = 70;
			((BaseAi) getBrain()).closeRange = 40;
			this.pos.setSize(25);
			addWeapon(0, true);
			addWeapon(0, true);
			weapons[1].setDelay(3);
			burstCount = 3;
			break;
		case 7: 
			setHealth(85);
			setArmor(5000);
			setBrain(new StalkerAi());
			this.pos.setSize(25);
			addWeapon(0, true);
			addWeapon(1, true);
			weapons[1].setDelay(3);
			burstCount = 3;
			break;
		case 8: 
			setHealth(140);
			setArmor(10000);
			setBrain(new SnipeAi());
			this.pos.setSize(25);
			addWeapon(1, true);
			addWeapon(2, true);
			weapons[1].setDelay(3);
			burstCount = 5;
			break;
		case 9: 
			setHealth(200);
			setArmor(20000);
			setBrain(new ChaserAi());
			this.pos.setSize(25);
			addWeapon(2, true);
			addWeapon(3, true);
			weapons[1].setDelay(15);
			burstCount = 5;
			break;
		}
	}

	public void paint(Graphics graphics) {
		// Locks the pose while it is read for drawing; the matching unlock is the last statement
		// of paint.
		this.pos.lock();
		if (getMode() < 6) {
			if (isAlive()) {
				// Sheet cells are shadowGap wide, one column per 15 degrees of heading, and each
				// type has a row 15 pixels down; e.g. angle -45 gives column 3*shadowGap. The
				// image is shifted by the cell offset so only that cell falls inside the clip.
				int column = (Math.abs(this.pos.getAngle()) / 15) * shadowGap;
				int row = 15 * getMode();

				int clipX = pos.getX() - (shadowGap / 2);
				int clipY = pos.getY() - (radius / 2);
				graphics.setClip(clipX, clipY, shadowGap, radius);
				// Anchor 20 is Graphics.TOP | Graphics.LEFT, as in every drawImage here.
				graphics.drawImage(this.assets.enemyImage, pos.getX() - column
						- (shadowGap / 2), pos.getY() - row - (radius / 2), 20);
				// Restores the clip to the full 128 by 160 area so later drawing is not cut to
				// this cell.
				graphics.setClip(0, 0, 128, 160);
				draw(graphics);

			} else {
				// Decay frames are 35 pixels wide, and size picks a new one every 20 steps; e.g.
				// size 45 gives 45/20 = 2, a 70 pixel shift.
				int frameShift = (size / 20) * 35;
				graphics.setClip(pos.getX() - 17, pos.getY() - 12, 35, 35);
				graphics.drawImage(this.assets.decayImage, pos.getX() - frameShift - 17,
						pos.getY() - 17, 20);
				graphics.setClip(0, 0, 128, 160);
			}
		} else {
			if (!isAlive()) {
				if (firstFrame) {
					// sound
					assets.playSfx(7);
					firstFrame = false;
					// Sets the spread of start counters: with burstCount 3, randomBelow(6) gives
					// 0..5, so explosions 1 and 2 start between -1 and 4 and can appear up to five
					// frames late. Index 0 is the centre explosion, set after the loop.
					size = 2 * burstCount;
					for (int x = 1; x < burstCount; x++) {
						frameOffsets[x] = 4 - ((WaveManager.randomBelow(size)));
						// Each extra explosion lands 11 to 30 pixels up and left of the unit's
						// position.
						frameX[x] = pos.getX()
								- (30 - (WaveManager
										.randomBelow(20)));
						frameY[x] = pos.getY()
								- (30 - (WaveManager
										.randomBelow(20)));
						int dx = pos.getX() - (40 / 2);
						int dy = pos.getY() - (40 / 2);
						graphics.setClip(dx, dy, 40, 40);
						// Shift 120 shows the 40-pixel frame that starts 120 pixels into
						// rocketImage, centred on the unit.
						int frameShift = 120;
						graphics.drawImage(this.assets.rocketImage, pos.getX()
								- (40 / 2) - frameShift, pos.getY() - (40 / 2), 20);
						graphics.setClip(0, 0, 128, 160);

					}
					// The centre explosion starts at 3, so the increment below brings it to 4 on
					// this same paint, playing its sound and showing it at once.
					frameOffsets[0] = 3;
					frameX[0] = pos.getX() - (40 / 2);
					frameY[0] = pos.getY() - (40 / 2);
					// Adds 20 to the count WaveManager decrements each update, which sets how long
					// the dead boss keeps its slot; e.g. burstCount 3 gives 6 + 20 = 26.
					size=size+20;
				}

				for (int x = 0; x < burstCount; x++) {
					frameOffsets[x]++;
					// Each explosion plays the sound once, on the frame its counter reaches 4.
					if (frameOffsets[x] == 4) {
						// fire sound
						assets.playSfx(7);
					}
					if (frameOffsets[x] > 3 && frameOffsets[x] < 8) {

						// Counter n selects the frame 40*n pixels in, so counters 4 to 7 show the
						// frames starting at 160 to 280.
						int frameShift = 40 * frameOffsets[x];
						int dx = frameX[x];
						int dy = frameY[x];
						graphics.setClip(dx, dy, 40, 40);
						graphics.drawImage(this.assets.rocketImage, frameX[x]
								- frameShift, frameY[x], 20);
						graphics.setClip(0, 0, 128, 160);
					}
				}

			} else {
				// Boss sheets use 25 pixel cells in a single row, one per 15 degrees of heading.
				int column = (Math.abs(this.pos.getAngle()) / 15) * 25;
				graphics.setClip(pos.getX() - 12, pos.getY() - 12, 25, 25);
				graphics.drawImage(this.assets.bossImage, pos.getX() - 12
						- column, pos.getY() - 12, 20);
				graphics.setClip(0, 0, 128, 160);

			}
		}

		// Debug overlay: a centre dot and a box whose side is the size value.
		if (assets.showDebug) {
			graphics.setColor(0xff0000);
			graphics.drawRect(pos.getX() - 1, pos.getY() - 1, 2, 2);
			graphics.setColor(0x0000ff);
			graphics.drawRect(pos.getX() - (this.pos.getSize() / 2), pos
					.getY()
					- (this.pos.getSize() / 2), this.pos.getSize(),
					this.pos.getSize());
		}
		this.pos.unlock();
	}
}
