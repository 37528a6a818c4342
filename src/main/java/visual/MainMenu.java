/*
 * Draws the game's main menu over a background image and routes key presses to the game and to the
 * other screens. A single shared instance is kept in a static field. returnToMenu hands it the
 * running GameScreen so that game can be resumed later, and reveals the Resume entry by setting
 * firstItem to 0. When a game starts or resumes, releaseImages drops the background and the button
 * buffer, and loadImages rebuilds them on return. freshStart records whether a game has been
 * started or resumed since launch, and it decides between loading a saved game and unpausing the
 * current one.
 */
package visual;

import base.Survivor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import utils.ResourceManager;

public class MainMenu extends Canvas{
    /* object contains items and methods to process main screen */
    
    private static MainMenu instance = null;
    private ResourceManager resources = ResourceManager.getInstance();    
   
    private final int topMargin = 40;           // top margin per screen pixels
    
    /**
     * Index positions are fixed: keyPressed maps selectedIndex 0..6 to these entries, and entry 0
     * stays hidden while firstItem is 1.
     */
    private String[] menuItems = {"Resume", "New Game", 
                                  "Instructions", "Settings", 
                                  "Intro", "About", 
                                  "Quit"};    
    public int selectedIndex = 1; // initial selection is on second item
    public boolean freshStart = true;// first time running the game (without resuming)
    /**
     * Either 0 or 1; the list is drawn and wrapped from this index, so a value of 1 hides Resume.
     */
    public int firstItem = 1; // first menu item to be displayed
    
    private GameScreen gameScreen = null;
    
    /**
     * Scratch image one button tall; a 20-pixel row of the shared button strip is copied into it
     * and then drawn onto the screen.
     */
    private Image buffer = Image.createImage(61, 20);
    
    public MainMenu(){
        instance = this;   
        // A saved level above zero makes Resume available from the first showing.
        if (resources.getLevel() > 0)
            firstItem = 0;
    }
    
    protected void paint(Graphics g) {             
        // The clip covers the 140-pixel menu area plus the 20-pixel button row drawn at y=140.
        g.setClip(0, 0, 128, 140+20);
        
        Graphics g1 = null;
        // If buffer was released, getGraphics throws and g1 stays null; the later drawImage on g1
        // then throws into the button block's catch, so the buttons are skipped while the menu
        // text is still drawn.
        try{
            g1 = buffer.getGraphics();
        } catch(Exception e){}

        // draw gmm  
        try{
            g.drawImage(resources.gmmImage, 0, 0, Graphics.TOP|Graphics.LEFT);
        } catch(Exception e){}

        g.setFont(resources.smallFont);
        g.setColor(12108513);
        
        // draw button
        try{
            // Drawing the strip at y=-80 puts its rows 80..99 into the 20-pixel buffer, which is
            // then shown at the bottom left.
            g1.drawImage(resources.buttonsImage, 0, 0-4*20, Graphics.TOP|Graphics.LEFT);
            g.drawImage(buffer, 0, 140, Graphics.TOP|Graphics.LEFT);
            // Right button: strip row 5 when a started game can be resumed, otherwise row 1.
            if(firstItem == 0){
                if(!freshStart)    
                    g1.drawImage(resources.buttonsImage, 0, 0-5*20, Graphics.TOP|Graphics.LEFT);
                else    
                    g1.drawImage(resources.buttonsImage, 0, 0-1*20, Graphics.TOP|Graphics.LEFT);
            }else{
                    g1.drawImage(resources.buttonsImage, 0, 0-1*20, Graphics.TOP|Graphics.LEFT);
            }
            
            // Anchored by its right edge at x=128, so the 61-pixel button ends at the screen edge.
            g.drawImage(buffer, 128, 140, Graphics.TOP|Graphics.RIGHT);
            
        } catch(Exception e){}

        // Rows count from the first visible item: with firstItem 1, New Game sits at y=40 and Quit
        // at y=40+5*12=100.
        int textLine = 0;
        // go over all items
        for (int item = firstItem; item < menuItems.length; item++) {
            if (selectedIndex == item)
                g.setColor(16777215);  // fill color for text headers
            else
                g.setColor(12108513);  // fill color for text headers
            
            g.drawString(menuItems[item], 128-10, topMargin + textLine*12, Graphics.TOP|Graphics.RIGHT);
            textLine++;
        }
        
    }    
    
    public void keyPressed(int keyCode) {
        // Arrow and fire game actions are rewritten to the number keys 2, 8 and 5, so one switch
        // handles both the keypad and the navigation keys.
        int gkey = getGameAction(keyCode);

        if(gkey!=0){
            switch (gkey){
                case Canvas.UP:    keyCode = Canvas.KEY_NUM2;     break;
                case Canvas.DOWN:  keyCode = KEY_NUM8;     break;
                case Canvas.FIRE:  keyCode = KEY_NUM5;     break;
            }            
        }
        
        switch (keyCode) {
            case -7:  // right functional key
            case KEY_POUND:
                // A game has started and Resume is shown, so this goes straight back to the stored
                // GameScreen instead of starting a new one.
                if(firstItem == 0 && !freshStart){
                    resources.playMusic(9);
                    System.gc();
                    Survivor.getDisplay().setCurrent(gameScreen);
                    releaseImages();
                    gameScreen.unpause();
                    break;
                }
                    resources.playMusic(9);
                    System.gc();
                    releaseImages();
                    // display is declared here but is in scope for the whole switch, so each later
                    // case assigns it before use.
                    Display display = Survivor.getDisplay();
                    display.setCurrent(new GameScreen(false));
                    resources.setLevel(0);// always starts from the 1st episode
                    // From now on, resume requests unpause the current game instead of loading the
                    // saved one.
                    freshStart = false;
                    break;
            case KEY_NUM8:
                selectedIndex++;
                // Wraps from Quit back to the first visible item, 0 or 1.
                if (selectedIndex > menuItems.length - 1) {
                    selectedIndex = firstItem;
                }
                repaint();
                break;
            case KEY_NUM2:
                selectedIndex--;
                // Moving above the first visible item wraps to Quit at index 6.
                if (selectedIndex < firstItem) {
                    selectedIndex = menuItems.length - 1;
                }
                repaint();
                break;
            case -6:
            case KEY_STAR:
            case KEY_NUM5: // if select option
                switch (selectedIndex) {
                    case 0:  // Resume  like first key pressed                       
                        System.gc();
                        resources.playMusic(9);
                        releaseImages();
                        if(freshStart) {//resuming saved points; else - continuing same game
                            display = Survivor.getDisplay();
                            display.setCurrent(new GameScreen(true));
                            freshStart = false;
                        }
                        else if(gameScreen != null)
                            gameScreen.unpause();
                        break;
                    case 1:  // new game
                        System.gc();
                        resources.playMusic(9);
                        releaseImages();
                        
                        // Clears the previous game's running flag before a new screen replaces it.
                        if (gameScreen != null)
                            gameScreen.running = false;
                        
                        display = Survivor.getDisplay();
                        display.setCurrent(new GameScreen(false));
                        resources.setLevel(0);
                        freshStart = false;
                        break;
                                    
                    case 2:  // Instructions
                        display = Survivor.getDisplay();
                        display.setCurrent(new TextScreen("Instructions"));
                        break;
                    case 3: // Settings
                        display = Survivor.getDisplay();
                        display.setCurrent(new SettingsScreen());
                        break;
                    case 4: // Game intro
                        display = Survivor.getDisplay();
                        display.setCurrent(new TextScreen("Intro"));
                        break;
                    case 5: // About
                        display = Survivor.getDisplay();
                        display.setCurrent(new TextScreen("About"));
                        break;                    
                    case 6: // Quit
                        Survivor m = Survivor.getInstance();
                        m.exit();
                        break;                        
                }                
        }
    }
    
    // returns to the menu from the given game screen
    public void returnToMenu(GameScreen gS) {
        System.gc();
        
        // Kept so that both Resume and the right key can unpause this same game later.
        gameScreen = gS;
        // Shows Resume and highlights it.
        firstItem = 0;
        selectedIndex = 0;
        // The game's images are released before the menu's own images are reloaded.
        gameScreen.releaseImages();
        loadImages();

        resources.playMusic(1);
        
        Display display = Survivor.getDisplay();
        display.setCurrent(this);
        repaint();
    }
  
    
    /**
     * Creates the shared menu on first use; the constructor also stores itself, so whichever
     * instance was built last is the one returned.
     */
    public static MainMenu getInstance(){
        if (instance == null)
            instance = new MainMenu();
        
        return instance;
    }
    
    
    /**
     * Failures are swallowed, leaving gmmImage and buffer as they were (null after releaseImages);
     * paint's try blocks tolerate that.
     */
    public void loadImages(){
        try {            
            resources.gmmImage = Image.createImage("/gmm.png");
            buffer = Image.createImage(61, 20);
        } catch(Exception e){}
        System.gc();
        System.gc();
        System.gc();
    }    
    
    /**
     * Drops the shared background and the button buffer so both can be reclaimed while a game
     * screen runs; loadImages must run before the menu is painted with its buttons again.
     */
    private void releaseImages(){
        buffer = null;
        resources.gmmImage = null;
        System.gc();
        System.gc();
        System.gc();        
    }
}
