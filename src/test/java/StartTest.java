/*
 * Checks the first start: loading reaches 100 before the title shows, the hotkeys image is loaded,
 * and the hint is on. With no saved progress, pound on the title starts episode 0, clears the
 * menu's freshStart flag, and enemies soon fill slot 1.
 */
import static org.junit.Assert.*;

import org.junit.Test;

import utils.ResourceManager;
import visual.GameScreen;
import visual.LoadingScreen;
import visual.MainMenu;

public class StartTest {

    @Test
    public void loadingFillsToFullThenTitleStartsEpisodeZero() throws Exception {
        Phone.start();
        LoadingScreen title = (LoadingScreen) Phone.current();
        assertEquals(100, ((Integer) Phone.get(title, "progress")).intValue());
        ResourceManager assets = ResourceManager.getInstance();
        assertNotNull(assets.hotkeysImage);
        assertTrue(((Boolean) Phone.get(title, "showHint")).booleanValue());

        Phone.press(Phone.POUND);
        GameScreen game = (GameScreen) Phone.waitFor(GameScreen.class);
        assertEquals(0, assets.getLevel());
        assertFalse(MainMenu.getInstance().freshStart);
        // Waits up to about five seconds for the first enemy to spawn.
        for (int i = 0; i < 100 && game.level.getUnits()[1] == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull("enemies come in", game.level.getUnits()[1]);
    }
}
