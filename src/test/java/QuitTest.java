/*
 * Selects the last menu item with key 2 and picks it with key 5. The MIDlet then ends, and the
 * emulator no longer reports it as current.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import base.Survivor;
import visual.MainMenu;

public class QuitTest {

    @Test
    public void quitEndsTheMidlet() throws Exception {
        Phone.start();
        Phone.press(Phone.STAR);
        Phone.waitFor(MainMenu.class);
        Phone.press(50);
        assertSame(Survivor.getInstance(), MIDletBridge.getCurrentMIDlet());
        Phone.press(53);
        // Polls for up to about five seconds, since the MIDlet ends after the key press has been
        // handled.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == Survivor.getInstance(); i++) {
            Thread.sleep(50);
        }
        assertNotSame(Survivor.getInstance(), MIDletBridge.getCurrentMIDlet());
    }
}
