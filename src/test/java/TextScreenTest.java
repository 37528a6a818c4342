/*
 * Opens menu items on a TextScreen and checks how it scrolls and what the About page shows. Each
 * press of 8 or 2 moves the first shown line by 7, stops within the text and never goes above 0,
 * and pound returns to the menu.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import visual.MainMenu;
import visual.TextScreen;

public class TextScreenTest {

    /**
     * Shows the main menu, steps down until the given item is selected and picks it with key 5.
     */
    private TextScreen open(int item) throws Exception {
        MainMenu menu = MainMenu.getInstance();
        base.Survivor.getDisplay().setCurrent(menu);
        Phone.waitFor(MainMenu.class);
        while (menu.selectedIndex != item) {
            Phone.press(56);
        }
        Phone.press(53);
        return (TextScreen) Phone.waitFor(TextScreen.class);
    }

    @Test
    public void instructionsPageWithinBoundsAndPoundGoesBack() throws Exception {
        Phone.start();
        TextScreen text = open(2);
        // pages holds the text line by line, so its size is the number of lines.
        int lines = ((Vector) Phone.get(text, "pages")).size();
        Phone.press(50);
        assertEquals(0, ((Integer) Phone.get(text, "firstLine")).intValue());
        Phone.press(56);
        assertEquals(7, ((Integer) Phone.get(text, "firstLine")).intValue());
        // Pressing down as many times as there are lines is more than enough to reach the last
        // page, where scrolling stops.
        for (int i = 0; i < lines; i++) {
            Phone.press(56);
        }
        int last = ((Integer) Phone.get(text, "firstLine")).intValue();
        // The last page starts inside the text and its 7 lines reach its end.
        assertTrue(last < lines && last + 7 >= lines);
        Phone.press(50);
        assertEquals(last - 7, ((Integer) Phone.get(text, "firstLine")).intValue());
        Phone.press(Phone.POUND);
        Phone.waitFor(MainMenu.class);
        // Runs the repaint the text screen queued before pound left it.
        Phone.paint(text);
    }

    @Test
    public void aboutShowsTheSuitesNameAndVersion() throws Exception {
        Phone.start();
        Vector lines = (Vector) Phone.get(open(5), "pages");
        assertEquals("Survivor", lines.elementAt(0));
        assertEquals("Version: 1.0.0", lines.elementAt(1));
    }
}
