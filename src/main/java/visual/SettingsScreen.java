/*
 * Shows a two-level settings menu: the top list names the adjustable options, and choosing one
 * replaces the list with that option's On/Off choices. The choice list opens on the current value
 * read from ResourceManager. Confirming a choice stores its index through SaveStore and in the
 * matching ResourceManager field, then returns to the top list at the option that was opened.
 * Together, currentOption, currentChoices, selected and savedIndex record which level is shown.
 * The exit key leaves the screen from the top level, and inside a choice list it backs out without
 * saving.
 */
package visual;

import base.Survivor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import utils.ResourceManager;
import utils.SaveStore;

public class SettingsScreen extends Canvas{
    /* object has all components for screen where user able to 
    set different parameters (i.e. on/off sound, on/off vibration and so on) */

    private ResourceManager resources = ResourceManager.getInstance();
    private SaveStore prefs = SaveStore.getInstance();
    
    private final int listTop = 60; // coordinate of the top point of list of settings
    /**
     * Option names double as keys: keyPressed compares currentOption against these strings.
     */
    private final String[] options = new String[] {"Sound", "Music"};
    /**
     * Row i holds the choices for options[i]; a choice's index (0 for On, 1 for Off) is the mode
     * value that gets stored.
     */
    private final String[][] choices = new String[][] {{"On", "Off"}, {"On", "Off"}};

    /**
     * The literal "Settings" marks the top level.
     */
    private String currentOption = "Settings";// current option text (on first screen will be "Settings")
    private String[] currentChoices;
    /**
     * Index of the option that was opened, restored when its choice list is left.
     */
    private int savedIndex = 0;
    private int selected = 0; // index of the selected option
    /**
     * selected is derived from this value as (cursorY - listTop) / lineHeight.
     */
    private int cursorY = 0;  // y coordinate of the cursor on the screen
    
    private Image buffer = Image.createImage(61, 20);
    
    public SettingsScreen(){
        currentChoices = options;
        cursorY = listTop;
    }
    
    protected void paint(Graphics g) {          
        // A repaint queued after the exit key finds the button buffer already dropped.
        if (buffer == null) return;
        g.setClip(0, 0, 128, 140+20);
        
        Graphics g1 = buffer.getGraphics();

        // draw gmm          
        g.drawImage(resources.gmmImage, 0, 0, Graphics.TOP|Graphics.LEFT);

        g.setFont(resources.smallFont);
        g.setColor(12108513);
        
        // draw button
        g1.drawImage(resources.buttonsImage, 0, 0-4*20, Graphics.TOP|Graphics.LEFT);
        // The left button comes from strip row 4; the same buffer is then redrawn with row 5 for
        // the right button.
        g.drawImage(buffer, 0, 140, Graphics.TOP|Graphics.LEFT);
        g1.drawImage(resources.buttonsImage, 0, 0-5*20, Graphics.TOP|Graphics.LEFT);
        g.drawImage(buffer, 128, 140, Graphics.TOP|Graphics.RIGHT);


        // draw the body of the screen
        for (int i_opt = 0; i_opt < currentChoices.length; i_opt++) {
            // selected indexes whichever list is current, so the highlight works on both levels.
            if (i_opt == selected)
                g.setColor(14996172);  // fill color for text headers
            else
                g.setColor(12108513);  // fill color for text headers

            g.drawString(currentChoices[i_opt], 128/2, listTop+i_opt*ResourceManager.lineHeight, Graphics.TOP|Graphics.HCENTER);
        }

    }    
    
    public void keyPressed(int keyCode) {
        int gkey = getGameAction(keyCode);
        if(gkey!=0){
            switch (gkey){
                case Canvas.UP:    keyCode = Canvas.KEY_NUM2;     break;
                case Canvas.DOWN:  keyCode = KEY_NUM8;     break;
                case Canvas.FIRE:  keyCode = KEY_NUM5;     break;
            }            
        }
        
        switch (keyCode) {
            case KEY_POUND:
            case -7:  // right functional key
                // At the top level, the exit key goes to the shared main menu and drops the
                // buffer.
                if (currentOption.equals("Settings")) {// if on first screen
                    Display display = Survivor.getDisplay();
                    display.setCurrent(MainMenu.getInstance());
                    clearBuffer();
                }
                else {//prv menu
                    // Inside a choice list, the exit key discards the highlighted choice and
                    // restores the top list at the option that was opened.
                    selected = savedIndex;
                    cursorY = listTop + selected * ResourceManager.lineHeight;
                    currentOption = "Settings";
                    currentChoices = options;
                }                
                repaint();
                break;

            case KEY_NUM8:
                cursorY += ResourceManager.lineHeight;
                // Wraps past the last entry: with two entries, pressing 8 on index 1 moves cursorY
                // to listTop + 2*lineHeight, which exceeds the limit, so it returns to listTop and
                // selected becomes 0.
                if (cursorY > listTop + (currentChoices.length-1) * ResourceManager.lineHeight) {
                    // if go over bottom border
                    cursorY = listTop;
                }
                selected = (cursorY-listTop)/ResourceManager.lineHeight;
                repaint();
                break;
            case KEY_NUM2:
                cursorY -= ResourceManager.lineHeight;
                // Going above the first entry wraps to the last one.
                if (cursorY < listTop) {
                    // if go over up border
                    cursorY = listTop + (currentChoices.length-1) * ResourceManager.lineHeight;
                }
                selected = (cursorY-listTop)/ResourceManager.lineHeight;
                repaint();
                break;
                
            case -6:
            case KEY_STAR:
            case KEY_NUM5: // if select option
                if (currentOption.equals("Settings")) {// if on first screen
                    savedIndex = selected;
                    // selected is still a top-level index here, so it picks both the option name
                    // and its row of choices.
                    currentOption = options[selected];
                    currentChoices = choices[selected];
                    // Preselects the option's current mode so the highlight starts on its present
                    // value.
                    if (currentOption.equals("Sound"))
                        selected = resources.soundMode;
                    else if (currentOption.equals("Vibration"))
                        selected = resources.vibrationMode;
                    else if (currentOption.equals("Music"))
                        selected = resources.musicMode;
                    // Keeps the cursor in line with the preselected choice.
                    cursorY = listTop + selected * ResourceManager.lineHeight;
                }
                else { // set option value
                    // Each branch saves the choice and mirrors it in ResourceManager so it takes
                    // effect at once.
                    if (currentOption.equals("Sound")){
                        prefs.setSoundMode(selected);
                        resources.soundMode = selected;
                    }
                    else if (currentOption.equals("Vibration")){
                        prefs.setVibrationMode(selected);
                        resources.vibrationMode = selected;
                    }                     
                    else if (currentOption.equals("Music")){
                        prefs.setMusicMode(selected);
                        resources.musicMode = selected;
                        // Turning music off (index 1) calls playMusic(9); turning it on calls
                        // playMusic(1).
                        if(selected == 1)
                            resources.playMusic(9);                        
                        else
                            resources.playMusic(1);                        
                    }
                    // After saving, the screen goes back to the top list at the option just
                    // edited.
                    selected = savedIndex;
                    cursorY = listTop + selected * ResourceManager.lineHeight;
                    currentOption = "Settings";
                    currentChoices = options;
                }
                repaint();                
                break;
        }
    }
    
    private void clearBuffer(){
        buffer = null;
    }
}
