/*
 * Turns sound and music off through the settings screen and checks that both the store and
 * ResourceManager's mode fields hold 1. A fresh title screen then reads the stored settings back.
 * A second test shows a clip is loaded on play only while its mode is 0.
 */
import static org.junit.Assert.*;

import org.junit.Test;

import base.Survivor;
import utils.ResourceManager;
import utils.SaveStore;
import visual.LoadingScreen;
import visual.MainMenu;
import visual.SettingsScreen;

public class SettingsTest {

    @Test
    public void soundAndMusicOffAreStoredAppliedAndReadBackOnTheNextStart() throws Exception {
        Phone.start();
        Phone.press(Phone.STAR);
        Phone.waitFor(MainMenu.class);
        // Two steps down from New game reach the settings item.
        Phone.press(56);
        Phone.press(56);
        Phone.press(53);
        SettingsScreen settings = (SettingsScreen) Phone.waitFor(SettingsScreen.class);
        // Key 5 changes the selected row, and key 8 moves to the next one, so four rows are
        // changed in turn.
        Phone.press(53);
        Phone.press(56);
        Phone.press(53);
        Phone.press(56);
        Phone.press(53);
        Phone.press(56);
        Phone.press(53);

        SaveStore store = SaveStore.getInstance();
        assertEquals(1, store.getSoundMode());
        assertEquals(1, store.getMusicMode());
        assertEquals(1, ResourceManager.soundMode);
        assertEquals(1, ResourceManager.musicMode);
        Phone.press(Phone.POUND);
        Phone.waitFor(MainMenu.class);
        // Runs the repaint the settings screen queued before pound left it.
        Phone.paint(settings);

        // Resetting the fields before the next title screen shows that their value of 1 comes from
        // the store.
        ResourceManager.soundMode = 0;
        ResourceManager.musicMode = 0;
        LoadingScreen next = new LoadingScreen();
        Survivor.getDisplay().setCurrent(next);
        Phone.waitTitle(next);
        assertEquals(1, ResourceManager.soundMode);
        assertEquals(1, ResourceManager.musicMode);
    }

    @Test
    public void clipsPlayOnlyWhileTheirSettingIsOn() throws Exception {
        Phone.start();
        ResourceManager assets = ResourceManager.getInstance();
        ResourceManager.blasterSound = null;
        ResourceManager.soundMode = 1;
        // With sound mode 1, playing effect 4 leaves blasterSound unloaded; with mode 0 the same
        // call loads it.
        assets.playSfx(4);
        assertNull(ResourceManager.blasterSound);
        ResourceManager.soundMode = 0;
        assets.playSfx(4);
        assertNotNull(ResourceManager.blasterSound);

        ResourceManager.winMusic = null;
        ResourceManager.musicMode = 1;
        // Music works the same way: id 2 loads winMusic only while music mode is 0.
        assets.playMusic(2);
        assertNull(ResourceManager.winMusic);
        ResourceManager.musicMode = 0;
        assets.playMusic(2);
        assertNotNull(ResourceManager.winMusic);
    }
}
