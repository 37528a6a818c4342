/*
 * Displays a titled, paged block of text (About, Instructions or Intro), chosen by the title
 * passed to the constructor. The text is kept as one string in which '$' ends a line and '_'
 * inserts a blank line. splitLines turns it into a Vector of lines once, and paint draws a window
 * of linesPerPage lines starting at firstLine. Keys 8 and 2 move that window by whole pages, and
 * the exit key returns to the main menu. paint also holds a statistics layout that is used only
 * when the title is empty.
 */
package visual;

import base.Survivor;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import utils.ResourceManager;

public class TextScreen extends Canvas{
    /* object contains items and methods to process text and score screen */ 

    private ResourceManager resources = ResourceManager.getInstance();
    
    private final int topMargin = 40;     // top margin per screen pixels
    private final int lineHeight = 12; // height of one line of text per screen pixels

    // vector with lines to display
    private Vector pages = null;
    /**
     * Stays a multiple of linesPerPage, because paging moves it only in steps of that size from 0.
     */
    private int firstLine = 0; // # num of first line on page

    private String title = "";
    private String text = "";
    private int linesPerPage = 7;

    // statistics to display
    private int enemyCount = 0;
    private int episodeScore = 0;
    private int totalScore = 0;
    private int time = 0;
    private int rank = 0;
    private boolean statsHidden = false; // flag to show/not to show statistics

    // button image buffer
    private Image buffer = Image.createImage(61, 20);
    
    public TextScreen(String title){        
        this.title = title;
        if (this.title.equals("About")) {
            MIDlet m = Survivor.getInstance();
            // Name and version are read from the MIDlet's application properties; each '$' starts
            // a new display line.
            text = m.getAppProperty ("MIDlet-Name") + "$" + "Version: " + m.getAppProperty ("MIDlet-Version") + "$" + "developed by$Example Studio$for Example$Partner Group$" + "GAMES.EXAMPLE$";
        }
        else if (this.title.equals("Instructions")) {
            // The text is pre-broken into short lines with '$'; each '_' produces a blank spacer
            // line.
            text = "  Instructions.$$There are 5$episodes in the$game.$Every following$episode brings$stronger enemies$and more their$units.$The Boss appears$in the end of$each episode.$He is stronger$and he represents$the most strong$type of enemies.$During every$episode the goal$is to destroy a$certain number of$enemy's units and$hold out before$compatriots come.$Initially you have$the only weapon -$blaster.$During the battle$you can collect$weapon and first$aid kits from for$the killed$monsters first$aid kits.$_During the game$you can obtain$different ranks:$* Sergeant$* Sergeant Major$* Lieutenant$* Captain$* Major$* Colonel$* Major General$* General$_Controls:$2 (^) - to go$forward;$8 (v) - to go$backwards;$4 (<) - to strafe$left;$6 (>) - to strafe$right;$7 - to turn$counter-clockwise;$9 - to turn$clockwise;$5 ([i]-key) -$to make shot;$1 - to switch$weapons <forward>;$3 - to switch$weapons <backwards>.$";
        }
        else if (this.title.equals("Intro")) {
            text = "      Intro.$$The exploratory$ship has arrived$at the recently$open planet.$The ship is$wrecked, you are$the only person$who has survived.$Inhabitants of$the planet will$try to kill you$and you have to$survive in$expectation of$compatriots help.$";
        }

        // An unrecognised title leaves text empty, which gives an empty Vector and a blank page.
        pages = splitLines(text);
        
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
        g1.drawImage(resources.buttonsImage, 0, 0-5*20, Graphics.TOP|Graphics.LEFT);
        g.drawImage(buffer, 128, 140, Graphics.TOP|Graphics.RIGHT);

        // draw text if there is title
        if (! "".equals(title)) {
            int textLine = 0;
            int yTextCordCorrect = 0;
            for (int line = firstLine; line < pages.size(); line++) {
                yTextCordCorrect = 0;
                // On the About screen the seventh line (index 6) is drawn in the large font,
                // shifted down 4 pixels; each paint call resets the small font first.
                if (title.equals("About") && line == linesPerPage-1) {
                    g.setFont(resources.largeFont);
                    yTextCordCorrect = 4;
                }
                if (line >= firstLine + linesPerPage){
                    break;
                }
                g.drawString(pages.elementAt(line).toString(), 2*2, topMargin + lineHeight * textLine + yTextCordCorrect, Graphics.TOP|Graphics.LEFT);  
                textLine++;
            }
            return;
        }

        // draw statistics if they are not hidden
        if (! statsHidden) {
            g.drawString("Enemies: " + enemyCount, 2, topMargin, Graphics.TOP|Graphics.LEFT);
            g.drawString("Epizod score: " + episodeScore, 2, topMargin+12, Graphics.TOP|Graphics.LEFT);
            g.drawString("Joint score: " + totalScore, 2, topMargin+24, Graphics.TOP|Graphics.LEFT);
            g.drawString("Time: " + time, 2, topMargin+36, Graphics.TOP|Graphics.LEFT);
            g.drawString("Rank: " + rank, 2, topMargin+48, Graphics.TOP|Graphics.LEFT);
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
                Display display = Survivor.getDisplay();
                display.setCurrent(MainMenu.getInstance());
                clearBuffer();
                break;
            case KEY_NUM8: // go to next page
                // Advances only if lines remain past this page: with 20 lines firstLine goes 0, 7,
                // 14, then stays at 14 because 21 is not below 20.
                if (firstLine+linesPerPage < pages.size()) {
                    firstLine += linesPerPage;
                }
                break;
            case KEY_NUM2:  // go to prev page
                if (firstLine >= linesPerPage) {
                    firstLine -= linesPerPage;
                }
                break;

        }
        // Runs for every key, including unmapped ones and the exit key.
        repaint();
    }
    
    /* Splits string to lines. $ means new line. 
       Vector contains each line as separate element. */
    private Vector splitLines(String text){
        // Characters collect until '$' closes the line, and text after the last '$' is never
        // added. '_' adds an empty line and discards anything gathered since the last '$'.
        // Example: "A$$B$_C" gives ["A", "", "B", ""].
        String sub_str = "";
        Vector lines_vec = new Vector();
        
        for (int i = 0; i < text.length(); i++) {
            if ( text.charAt(i) == '$' ){
                lines_vec.addElement(sub_str);
                sub_str = "";
            }
            else if ( text.charAt(i) == '_' ){
                lines_vec.addElement("");
                sub_str = "";
            }
            else sub_str += text.charAt(i);
        }        
        
        return lines_vec;
    }
    
    /**
     * Once the buffer is dropped, paint skips drawing while this screen is no longer current.
     */
    private void clearBuffer(){
        buffer = null;
    }
    
    
}
