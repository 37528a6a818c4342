/*
 * MIDlet entry point that keeps a static reference to itself and its Display, so other code can
 * reach them through the static getters; those getters need the constructor to have run first. On
 * the first start it shows a LoadingScreen, and on a resume it shows again whatever was current.
 */
package base;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import visual.LoadingScreen;

public class Survivor extends MIDlet {

    private static Survivor instance = null;
    private Display display = null;

    public Survivor() {
        instance = this;
        display = Display.getDisplay(instance);
    }

    public void startApp() {
        Displayable current = Display.getDisplay(instance).getCurrent();
        if (current == null) {
            Display.getDisplay(instance).setCurrent(new LoadingScreen());
        } else {
            Display.getDisplay(instance).setCurrent(current);
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public static Display getDisplay() {
        return instance.display;
    }

    public static Survivor getInstance() {
        return instance;
    }

    public void exit() {
        notifyDestroyed();
    }
}
