/*
 * Keeps the game's shared fonts, images, sound clips and saved settings, reached through
 * getInstance. Construction binds the SaveStore singleton and loads three images at once.
 * loadImages then loads the rest, reports progress to a LoadingScreen and copies the sound,
 * vibration, music, level and name settings from the store into static fields. loadPlayer and
 * savePlayer convert a Campaign to and from the store's records. playSfx and playMusic build a
 * fresh AudioClip on each call, gated by soundMode and musicMode.
 */
package utils;

import com.samsung.util.AudioClip;

import core.Campaign;
import core.Missile;

import visual.LoadingScreen;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class ResourceManager {

	private static ResourceManager instance = null;
	/**
	 * Every load and save below goes through this SaveStore, which opens and closes its record
	 * store for each single value read or written.
	 */
	private SaveStore store = SaveStore.getInstance();

	public boolean showDebug = false;
	public boolean isGameOver = false;

	private final int cellSize = 14;

	public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

	/**
	 * Starts at 9, which matches no case in the stop switch of playMusic, so playMusic(9) before
	 * any track has started stops nothing. It is never reset after a stop.
	 */
	private int currentTrack = 9;
	
	public static AudioClip menuMusic = null;
	public static AudioClip winMusic = null;
	public static AudioClip loseMusic = null;
	
	public static AudioClip blasterSound = null;
	public static AudioClip machineGunSound = null;
	public static AudioClip rocketSound = null;
	public static AudioClip explosionSound = null;
	public static AudioClip railgunSound = null;

	//Enemies in one wave, the boss included
	public static int waveLength = 30;

	//Font stats
	public static int charWidth = 0;
	public static int lineHeight = 0;
	
	//Weapons
	public Image weaponsImage = null; 
	public Image bossImage = null;
	public Image samsungLogo = null;
	public Image logoImage = null;
	public Image stripesImage = null;
	public Image gradientImage = null;
	public Image glsImage = null; 
	public Image gmmImage = null;
	public Image spareImage = null;
	public Image panelImage = null; 
	public Image backgroundImage = null;  
	public Image heroImage = null;   
	public Image enemyImage =null;
	public Image tulbarImage = null;
	public Image nextImage =null;
	public Image bonusImage = null;
	public Image rocketImage = null;
	public Image weaponsSheetImage = null;
	public Image crosshairImage = null;
	public Image decayImage = null;
	public Image completeImage = null;
	public Image failedImage = null;
	public Image hotkeysImage = null;
	public Image buttonsImage = null;

	//Save Parameters
	public static int soundMode = 0; //0 sound 1 mute
	public static int vibrationMode = 0;		
	public static int musicMode = 0; //0 ie enabled 1 disabled
	/**
	 * Static, so it is shared by all instances; setLevel is the only writer, and it does not write
	 * the value back to the store.
	 */
	private static int level = 0;
	public static String playerName = "";

	//Progress added per load step
	private static int loadSteps = 5;
	
	/**
	 * If one of these images fails to load, the ones after it stay null and the error is dropped.
	 */
	public ResourceManager() {
		
		//Make Singleton
		instance = this;
		
      try {
    	  
          glsImage = Image.createImage("/gls.png");
          
          logoImage = Image.createImage("/logo.png");
          
          gmmImage = Image.createImage("/gmm.png");
		} catch (Exception err2) {
		}
	}

	/**
	 * Example: level 2 gives waveLength 30 + 2 * 10 = 50.
	 */
	public void setLevel(int newLevel) {
		level = newLevel;

		//Set wave length
		waveLength = 30 + level * 10;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Missing records read as 0, so an empty store yields threshold, rank and score of 0.
	 */
	public Campaign loadPlayer() {
		Campaign current = new Campaign();

		//Build new Campaign based on NV persistence storage
		int ammo = 0; 

		//Health threshold
		current.setThreshold(store.getThreshold());

		//Rank
		current.setRank(store.getRank());

		//Score
		current.addScore(store.getScore());

		//Add the Blaster
		current.addWeapon(0, false);

		//Slot 1 Optional Weapon/Equipment
		ammo = store.getSlot1Ammo();
		// A slot never saved reads back as 0, not -1, so a fresh save fills all three slots with
		// ammo 0. Only a stored -1 leaves a slot empty.
		if (ammo >= 0) {
			current.addWeapon(1, false);

			Missile[] weapons = current.getWeapons();
			// The stored ammo goes into the last entry of getWeapons().
			weapons[weapons.length - 1].setAmmo(ammo);
		}

		//Slot 2 Optional Weapon/Equipment
		ammo = store.getSlot2Ammo();
		if (ammo >= 0) {
			current.addWeapon(2, false);

			Missile[] weapons = current.getWeapons();
			weapons[weapons.length - 1].setAmmo(ammo);
		}

		//Slot 3 Optional Weapon/Equipment
		ammo = store.getSlot3Ammo();
		if (ammo >= 0) {
			current.addWeapon(3, false);

			Missile[] weapons = current.getWeapons();
			weapons[weapons.length - 1].setAmmo(ammo);
		}

		return current;
	}

	/**
	 * Each slot is first set to -1, so a weapon type absent from the Campaign reads back as an
	 * empty slot in loadPlayer. Each weapon of type 1, 2 or 3 then writes its ammo into its slot;
	 * type 0 matches no case and is not saved, and if two weapons share a type the later one wins.
	 */
	public void savePlayer(Campaign state) {
		//Store player on persistent storage
		//Health threshold
		store.setThreshold(state.getThreshold());

		//Rank
		store.setRank(state.getRank());

		//Score
		store.setScore(state.getScore());

		//Reset the Slot ammo
		store.setSlot1Ammo(-1);
		store.setSlot2Ammo(-1);
		store.setSlot3Ammo(-1);

		//Restore the others
		Missile[] slots = state.getWeapons();
		for (int i = 0; i < slots.length; i++) {
			switch (slots[i].getType()) {
			
			case 1:
				store.setSlot1Ammo(slots[i].getAmmo());
				break;

			case 2:
				store.setSlot2Ammo(slots[i].getAmmo());
				break;
			case 3:
				store.setSlot3Ammo(slots[i].getAmmo());
				break;
			}
		}
	}
	
	/**
	 * charWidth and lineHeight are set before the try, so they hold values even when an image
	 * fails. Any exception ends the whole block, so a failed image also skips the settings reads
	 * below, leaving them at their defaults.
	 */
	public void loadImages(LoadingScreen s) {
		charWidth = smallFont.charWidth('a');
		lineHeight = smallFont.getHeight() + 1;
		
		try
      {
			
			samsungLogo = Image.createImage("/LOGO_SAMSUNG.png");
			// Each of the 20 addProgress calls adds loadSteps, so a full run adds 20 * 5 = 100.
			s.addProgress(loadSteps);
			
			
      	heroImage = Image.createImage("/hero.png");
      	s.addProgress(loadSteps);
      	
      	stripesImage = Image.createImage("/stripes.png");
      	s.addProgress(loadSteps);
      	
      	gradientImage = Image.createImage("/gradient.png");
      	s.addProgress(loadSteps);

      	bonusImage = Image.createImage("/bonus.png");
      	s.addProgress(loadSteps);
      	
      	rocketImage = Image.createImage("/rocket.png");
      	s.addProgress(loadSteps);

      	weaponsSheetImage = Image.createImage("/weapons.png");
      	s.addProgress(loadSteps);

  		System.gc();
  		System.gc();
  		decayImage =  Image.createImage("/decay.png");
      	s.addProgress(loadSteps);


  		buttonsImage =  Image.createImage("/all-buttons.png");
  		s.addProgress(loadSteps);
      	// These two steps add progress without loading anything; they count toward the total of
      	// 100.
      	s.addProgress(loadSteps);
      	s.addProgress(loadSteps);
      	
  		tulbarImage = Image.createImage("/tulbar.png");

  		
  		weaponsImage = Image.createImage("/allweapons.png");

  		s.addProgress(loadSteps);
      	s.addProgress(loadSteps);
      	s.addProgress(loadSteps);

  		crosshairImage = Image.createImage("/crosschairs.png");
  		
  		s.addProgress(loadSteps);
	      s.addProgress(loadSteps);


  		hotkeysImage = Image.createImage("/hotkeys_small.png");
      	s.addProgress(loadSteps);

      	//Load Settings
      	soundMode = store.getSoundMode();
      	s.addProgress(loadSteps);

      	vibrationMode = store.getVibrationMode();
      	musicMode = store.getMusicMode();
      	// setLevel also recomputes waveLength, so a stored level of 1 gives waves of 40.
      	setLevel(store.getLevel());
      	s.addProgress(loadSteps);

      	playerName = store.getPlayerName();
      	s.addProgress(loadSteps);
   	
      	System.gc();
      }
      catch (Exception err)
      {
      }
	}

	/**
	 * The first call constructs the instance, which loads the three constructor images and binds
	 * the SaveStore singleton.
	 */
	public static ResourceManager getInstance() {
		if (instance == null)
			instance = new ResourceManager();

		return instance;
	}
	
	/**
	 * Ids 4 to 8 each create a new clip from its file and play it; any other id, or muted sound,
	 * plays nothing but still requests garbage collection. Exceptions are printed and dropped.
	 */
	public void playSfx(int id) {
		try {
			
			//Sound only when not muted
			if (soundMode == 0 && AudioClip.isSupported()){
				switch (id) {
					case 4: {
						blasterSound = new AudioClip(1, "/blaster.mmf");
						blasterSound.play(1, 5);
					}
	               break;
	            case 5: {
	            	machineGunSound = new AudioClip(1, "/machinegun.mmf");
	            	machineGunSound.play(1, 5);
				}
	               break;
	            case 6: {
	               rocketSound = new AudioClip(1, "/rocket.mmf");
	               rocketSound.play(1, 5);
				}
	               break;
	            case 7: {   
	            	explosionSound = new AudioClip(1, "/explosion.mmf");
	            	explosionSound.play(1, 5);
				}
	               break;
	            case 8: {
	            	railgunSound = new AudioClip(1, "/railgun.mmf");
	            	railgunSound.play(1, 5);
				}
	               break;
				}
			}      
			
			//Garbage collect some sound samples
			System.gc();         
		} catch (Exception err) {
			err.printStackTrace();
		}
    }
	
	/**
	 * Ids 1 to 3 start a track with play(200, 5) and record it in currentTrack. Id 9 stops the
	 * recorded track and plays the blaster effect. When music is off, any id stops the menu clip
	 * if present and plays the blaster effect, which playSfx still suppresses when sound is muted.
	 */
	public void playMusic(int id) {
		try {
			if (!(AudioClip.isSupported())) return;
			
			if (musicMode == 0) {
				switch (id) {
					case 1: {
						menuMusic = new AudioClip(1, "/menu_music.mmf");
						menuMusic.play(200, 5);
						currentTrack = 1;
	               }
		               break;
					
					case 2: {
						winMusic = new AudioClip(1, "/win_music.mmf");
						winMusic.play(200, 5);
						currentTrack = 2;
	               }
		               break;
					case 3: {
						loseMusic = new AudioClip(1, "/lose_music.mmf");
						loseMusic.play(200, 5);
						currentTrack = 3;
	               }
		               break;
		
					case 9: {
						//kill the current track
						switch (currentTrack) {
							case 1: menuMusic.stop();
	               		break;
							case 2: winMusic.stop();
		               break;
							case 3: loseMusic.stop();
		               break;
						}
						
						//Play Blaster
						playSfx(4);
	               }
		               break;
				}
			}
			else {
				//Stop the menu music, which is never made while music starts off
				if (menuMusic != null) menuMusic.stop();
				
				//Play Blaster
				playSfx(4);
			}
			
			//Garbage collect
			System.gc();

		} catch (Exception err) {
			err.printStackTrace();
		}  
    }
}
