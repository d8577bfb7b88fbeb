/*
 * Runs the object-finding screens of the game on a full-screen canvas, driven by the step counter
 * state that nextStep advances. For a level step, setUpLevel reads the level file into int[7] records (readLevelFile),
 * picks the objects to find (pickObjectsToFind), builds image paths (setBackgroundPaths, setObjectPaths) and builds a '|'-separated,
 * paged list of names (buildNameList). The point tests findObjectAt and findDifferenceAt then find the record under a point
 * and take it out of the shared lists. Most state is static and shared by these methods, so setUpLevel
 * must finish before any hit test or name list is used.
 */
package temp;

import com.nokia.mid.ui.FullCanvas;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Graphics;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MainCanvas extends FullCanvas implements Runnable {


    //Variables Système
    private int levelSource;
    /**
     * Holds midlet.prefs, whose level and flag fields nextStep reads and writes.
     */
    /**
     * Supplies the fonts through midlet.fonts: entry 0 draws the text box, entry 1 draws the header
     * caption.
     */
    /**
     * Game object read for its preferences (midlet.prefs.soundEnabled) and its fonts (midlet.fonts); the handlers
     * also reach the preferences through McVenture.instance.
     */
    /**
     * Owning MIDlet, used for application properties, preferences and fonts.
     */
    // used for access to options and records
    private McVenture midlet;
    /**
     * State selector read by the switch in paint; a value with no case (for example 26 to 32)
     * draws only the black background and the softkeys.
     */
    /**
     * Current screen state; keyPressed and keyReleased both branch on it.
     */
    /**
     * Current screen; refreshCommands and handleCommand both branch on this value.
     */
    private int state = 0;  //Step Global
    private int lineHeight = 0;
    private int itemOk;
    /**
     * Step 23 of nextStep reads slot 0 as the level number minus one and slot 1 as a flag.
     */
    private int[] freePlayChoices = {0, 1, 0};
    /**
     * A nonzero slot 0 sets both flags in step 13 of nextStep.
     */
    private int[] newGameChoices = {1, 0};
    /**
     * Checked on every tick; while it stays true, nextStep is called on each pass of the loop.
     */
    // forces the current level to end
    private static boolean nextStepPending = false;

    /**
     * Filled with 200 lines by loadObjectNames; entry n-1 is the name buildNameList shows for object number n.
     */
    private static String[] objectNames = new String[200];
    /**
     * Text table addressed from the bases titlesStart (state 18) and interludesStart (state 20) plus Preferences.currentLevel.
     */
    /**
     * Its size of 159 makes endingLast, which is 158, the last valid index.
     */
    /**
     * String table: dialogueStarts marks dialogue sections in it, ids in speakerIds index names in it, and
     * entry 0 is the title used by drawIntroBox.
     */
    private static String[] texts = new String[159];  //Tableau contenant les traductions

    //GLOBALS
    private static short mapHeight;
    private static short mapWidth;
    
    //Variables Globales
    /**
     * Holds int[6] pieces {srcX, srcY, width, height, destX, destY}; entry i is drawn from
     * poolImages[i + 4].
     */
    private Vector records = new Vector();
    /**
     * records holds one int[7] per level line ([2],[3] width and height, [4],[5] left and top,
     * [6] object number); objectsToFind holds the Integer object numbers still to find, filled by pickObjectsToFind
     * and shrunk by findObjectAt.
     */
    private Vector objectsToFind = new Vector();
    /**
     * Count of objects to find, set in setUpLevel: 19 for level 5, 6 for level 6, 12 otherwise.
     */
    /**
     * Number of successful fire actions that ends the game, compared with foundCount in keyPlay.
     */
    private static int toFindCount;
    /**
     * Number of records read from the level file; it is not reduced when findObjectAt removes records.
     */
    private static int recordCount;
    /**
     * Number of distinct names in the list built by buildNameList.
     */
    /**
     * Chooses how the 0 key picks pageStart and pageEnd: above 6, exactly 6, or below.
     */
    private static int nameCount;
    /**
     * Pixels moved per 40 ms tick; stepSize returns it with a sign.
     */
    private static int scrollStep = 3; //marge pour la collision
    // temporary draw offset for compositing keyframe structures
    /**
     * Coordinates turned into a slot index by findObjectAt when fire is pressed.
     */
    // [0] = up ; [1] = right ; [2] = down ; [3] = left
    private int[] playerPos = { 0, 0 };
    /**
     * Last record hit by findObjectAt or findDifferenceAt; it refers to the same array held in records, not a
     * copy.
     */
    /**
     * Entries 2 to 5 describe the rectangle whose centre becomes the particle origin: x = hitRecord[4]
     * + hitRecord[2] / 2, y = hitRecord[5] + hitRecord[3] / 2.
     */
    private static int[] hitRecord = new int[7];
    /**
     * burstX and burstY are the centre of the record last hit by findDifferenceAt.
     */
    /**
     * Map coordinates of the view centre, taken when the end sequence spawns its ring of bursts.
     */
    private static short burstX;
    private static short burstY;
    private static int[] picked; //Indices des objets cachés ramassés
    /**
     * Count of valid entries at the front of picked; isPicked, findObjectAt and buildNameList use it as the number
     * already picked.
     */
    /**
     * Count of successful fires, raised once per hit in keyPlay.
     */
    private static int foundCount = 0;
    /**
     * Set once foundCount reaches toFindCount; after that paintPlay follows the phases in endPhase.
     */
    // true while the end-of-level sequence plays
    private static boolean levelEnding = false;

    //Variables globales (aléatoire)
    /**
     * Shared by particle spawning and by the random sprite row chosen in drawParticles.
     */
    private static Random random = new Random();
    /**
     * Step 20 of nextStep compares the stored level against this; once the level is greater, the end
     * images are loaded.
     */
    public static int levelCount = 7;

    /**
     * Names joined by '|', with "xN" added when an object number occurs N times.
     */
    /**
     * The text box shows the span of this buffer between offsets pageOffsets[pageStart] and pageOffsets[pageEnd].
     */
    private static StringBuffer nameList;
    /**
     * Offsets into nameList: slot 0 stays 0, each later slot marks where a page of six
     * names starts, and the last slot holds the total length.
     */
    private static short[] pageOffsets;

    /**
     * Record indices picked by pickObjectsToFind when Preferences.currentLevel is 6, kept in ascending order; findDifferenceAt removes them
     * as they are hit.
     */
    private Vector differences;
    /**
     * Created empty in pickObjectsToFind; findDifferenceAt searches it after differences, using a vertical offset for the
     * centre.
     */
    private Vector lowerDifferences;
    /**
     * Row 0 holds resource paths: slots 0-3 are backgrounds and slot 4+j is the image of record j.
     */
    private String[][] poolImageNames;
    private Image[] poolImages;
    /**
     * Offset of the current id/text pair inside its section; grows by 2 per entry.
     */
    private static int textIndex = 0;
    /**
     * Upper bound used by the 0 key when choosing pageStart and pageEnd.
     */
    private static int pageCount;

    /**
     * Subtracted, together with nameBoxHeight, from screenHeight before image 23 is centred vertically.
     */
    private int softBarHeight;
    private int nameBoxHeight;
    /**
     * pageStart and pageEnd are set by buildNameList; pageEnd ends at 1 whenever the name list has any entry and at
     * 0 when it is empty.
     */
    /**
     * Pair picked with the 0 key; pageEnd is pageStart + 1 except in the two edge cases.
     */
    private static int pageStart = 0;
    private static int pageEnd = 1;
    /**
     * Image of the record last hit, taken from slot 4 + its record index of poolImages.
     */
    private static Image hitImage;
    /**
     * hintActive enables the image 27 timer and hintBursting suppresses it; a hit on slot hintTarget clears hintBursting.
     */
    /**
     * Set when a hint fires; while it stays true, further hint presses do nothing.
     */
    private static boolean hintActive;
    private static boolean hintBursting; 
    private boolean running = true;
    private static int screenHeight;

    /**
     * Reads a level file: the first line is one integer, which is returned, and each following
     * line holds seven comma-separated integers; "1,2,30,40,10,20,42" becomes
     * int[]{1,2,30,40,10,20,42} in records. Returns -1 if an IOException comes before the first
     * line is parsed.
     */
    private int readLevelFile(int level){
        int numLevel = -1;
        int[] objData = new int[7];
      
        try{
            int dataIndex = 0;
            String resourcePath = "/data/big/HO_Level_" + level + ".lv";
       
            // lecture numlevel
            String numString = "";
       
            InputStream is = this.getClass().getResourceAsStream(resourcePath);
            InputStreamReader isr = new InputStreamReader(is);
            // Characters are gathered up to '\n' with '\r' dropped, so both LF and CRLF line ends
            // parse.
            int r = isr.read();
            char c =(char)r;
            while(c != '\n'){
                if(c != '\r' && c != '\n'){
                    numString = numString + c;
                }
                r = isr.read();
                c =(char)r;
               
            }
            numLevel = Integer.parseInt(numString);
            String oneObject = "";
            // Lecture Objets : 7 integer separes par une ','
       
            r = isr.read();
            c =(char)r;
           
            // The loop ends through the return below, once the read after a line's '\n' hits end
            // of stream.
            while(running){
                while(c != '\n' ){
                   
                    if(c== ','){
                        // A comma closes one field; modulo 7 keeps dataIndex inside objData, so
                        // the field after the seventh wraps to slot 0.
                        objData[dataIndex] = Integer.parseInt(oneObject);
                        dataIndex = (dataIndex+1)%7;
                        oneObject = "";
                    }else if(c != '\r' && c != '\n'){
                        oneObject = oneObject + c;
                    }
                    r = isr.read();
                    c =(char)r;
                   
                }
                // The last field of a line has no trailing comma and is closed by the '\n'
                // instead.
                objData[dataIndex] = Integer.parseInt(oneObject);
                // A new array is stored because objData is reused for every line.
                records.addElement(new int[] { objData[0], objData[1],objData[2], objData[3],objData[4], objData[5], objData[6]});
                dataIndex = (dataIndex+1)%7;
                oneObject = "";
               
                if((r = isr.read())== -1){
                    isr.close();
                    return numLevel;
                }
               
                c =(char)r;
            }
        }catch(IOException e){
            System.out.println ("Erreur d'entrée/Sortie: " + e.getMessage());
        }
       
       
        return  numLevel;
    }
   
    /**
     * Fills the four background slots from the number on the level file's first line; with 3 they
     * become background/3_1.png to background/3_4.png.
     */
    private void setBackgroundPaths(int name){

        for (int i = 0; i < 4; i++){
            poolImageNames[0][i] = "background/" + name + "_" + (i + 1) + ".png";
        }
        
    }

    /**
     * Builds the image path of each record from its object number, zero-padded to three digits.
     */
    private void setObjectPaths(){
        String supplement = "";
      
        for(int i = 0; i < recordCount; i++){
            String nbTemp = String.valueOf(((int[]) records.elementAt(i))[6]);
             
            // Pads to three characters: 7 becomes "007" and 42 becomes "042"; a number of three or
            // more digits gets no padding.
            for(int j = 0; j < (3-nbTemp.length()); j++){
                supplement = supplement + "0";
            }
           
            String objNum = supplement + nbTemp;
            poolImageNames[0][i+4] = "objets/objet_"+ objNum +".png";
            supplement = "";
        }
    }

    /**
     * Builds the '|'-separated name list and its page offsets by counting how often each object
     * number occurs.
     */
    private void buildNameList(){
        nameList = new StringBuffer("");
        pageOffsets = null;
        
        int hiddenLeft = toFindCount - foundCount;
        Vector indices = new Vector();
        Vector quantities = new Vector();
        
        int k = 0;
    
        // With Preferences.currentLevel equal to 6 it counts the records already picked (through picked); otherwise
        // it counts the object numbers left in objectsToFind.
        if (Preferences.currentLevel == 6){
            
            for (int i = 0; i < foundCount; i++){
                k = 0;
            
                // Linear search for an earlier entry with the same object number; k equal to the
                // size means none was found.
                while (k < indices.size() && ((Integer) indices.elementAt(k)).intValue() != ((int[]) records.elementAt(picked[i]))[6]){
                    k++;
                }
        
                if (k < indices.size()){
                    quantities.setElementAt(new Integer(((Integer) quantities.elementAt(k)).intValue() + 1), k);
                }else{
                    indices.addElement(new Integer(((int[]) records.elementAt(picked[i]))[6]));
                    quantities.addElement(new Integer(1));
                }
            }
            
            nameCount = indices.size();
            
            for (int i = 0; i < nameCount; i++){
            
                // Object numbers start at 1, while objectNames starts at 0.
                int idx = ((Integer) indices.elementAt(i)).intValue() - 1;
            
                if (((Integer) quantities.elementAt(i)).intValue() > 1){
                    nameList.append(objectNames[idx] + "x" + ((Integer) quantities.elementAt(i)).intValue() + "|");
                }else{
                    nameList.append(objectNames[idx] + "|");
                }
            
            }
        }else{
           
            // Only the first toFindCount - foundCount entries of objectsToFind are counted, which is the number
            // still to find.
            for (int i = 0; i < hiddenLeft; i++){
                System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
               System.out.println("j=" + k + " count=" + indices.size());
                while (k < indices.size() && !objectsToFind.elementAt(i).equals(indices.elementAt(k)) ){
                  
                    k++;
                }
               
                if (k < indices.size()){
                    quantities.setElementAt(new Integer(((Integer) quantities.elementAt(k)).intValue() + 1), k);
                
                }else{
                
                    indices.addElement(objectsToFind.elementAt(i));
                    quantities.addElement(new Integer(1));
                }
               
                // Resetting k makes the next search start from the first distinct entry.
                k = 0;
            }
            
            nameCount = indices.size();
            // Slot count for pageOffsets: with 8 names it is 1 + 8/6 = 2, plus 1 for the remainder,
            // giving 3: slot 0 = 0, slot 1 = end of the sixth name, slot 2 = total length.
            pageCount = 1 + nameCount / 6;
            
            if (nameCount % 6 > 0){
                pageCount++;
            }
            
            pageOffsets = new short[pageCount];
            
            int p = 1;
            
            for (int i = 0; i < nameCount; i++ ){
            
                int idx = ((Integer) indices.elementAt(i)).intValue() - 1;
                
                if (((Integer) quantities.elementAt(i)).intValue() > 1){
                    nameList.append(objectNames[idx] + "x" + ((Integer) quantities.elementAt(i)).intValue() + "|");
                }else{
                    nameList.append(objectNames[idx] + "|");
                }
                
                // une page tous les 6 objets
                if ((i + 1) % 6 == 0){
                    // Records the buffer length after every sixth name as the start of the next
                    // page.
                    pageOffsets[p] = (short) nameList.length();
                    p++;
                }
            
            }
            
            // The last slot always gets the full length; with exactly 6 or 12 names this rewrites
            // the value the loop already stored there.
            pageOffsets[pageCount - 1] = (short) nameList.length();
            
            // Every branch sets pageStart to 0; pageEnd becomes 1 unless the list is empty (pageCount is
            // then 1), in which case it is 0.
            if (nameCount > 6){
                pageStart = 0;
                pageEnd = 1;
            }else if (nameCount < 6)
            {
                if (pageCount > 1)
                {
                    pageStart = 0;
                    pageEnd = 1;
                }else{
                    pageStart = 0;
                    pageEnd = 0;
                }
            }else{
                pageStart = 0;
                pageEnd = pageCount - 1;
            }
        }
    
    }

    /**
     * Chooses what the player must find: for most levels random object numbers go into objectsToFind,
     * and for Preferences.currentLevel 6 six distinct record indices go into differences.
     */
    private void pickObjectsToFind(){
       
        int i = 0;
        int k = 0;
        int index = 0;
        Vector temp = new Vector();
       
        // Candidate record indices 0 to recordCount-1; each pick removes one, so no record is drawn
        // twice.
        for(int j = 0; j < recordCount; j++){
            temp.addElement(new Integer(j));
        }
       
        switch (Preferences.currentLevel){
        
            case 1:
                // Adds object number 6 as a fixed first entry, drops candidate index 1, and counts
                // one slot as filled.
                objectsToFind.addElement(new Integer(6));
                temp.removeElementAt(1);
                i++;
                break;
                
            case 5:
                // Adds 6 + 3 + 10 = 19 fixed entries, the same count setUpLevel sets for level 5.
                for (int j = 0; j < 6; j++ ){
                    objectsToFind.addElement(new Integer(133));
                }
    
                for (int j = 0; j < 3; j++ ){
                    objectsToFind.addElement(new Integer(134));
                }
                
                for (int j = 0; j < 10; j++ ){
                    objectsToFind.addElement(new Integer(135));
                }
                
                // Raising i to toFindCount makes the random loop below add nothing.
                i += toFindCount;
                break;

            default:
               break;
            }
            
        if (Preferences.currentLevel != 6){
        System.out.println("nbObjetsCaches : " + toFindCount + " nbo : " + recordCount);
        
            for (; i < toFindCount; i++){
                // After i picks, temp holds recordCount - i candidates, so k is a valid position in
                // it.
                k = Math.abs(random.nextInt()) % (recordCount - i);
                System.out.println("nb=" + k + " index=" + index + " v size:" + temp.size());
                index = ((Integer) temp.elementAt(k)).intValue();
                // Stores the object number (field 6) of the picked record, not the record index.
                objectsToFind.addElement(new Integer(((int[]) records.elementAt(index))[6]));
                temp.removeElementAt(k);
            }
            
        
        }else{
            // For Preferences.currentLevel 6 the picks are kept as record indices and lowerDifferences starts empty.
            int position = 0;
            
            k = 0;
            random.nextInt();
            i = 0;
            differences = new Vector();
            lowerDifferences = new Vector();
        
            for (int j = 0; j < 6; j++){
                
                position = Math.abs(random.nextInt()) % (recordCount - j);
                index = ((Integer) temp.elementAt(position)).intValue();
            
                // insertion triée
                while (i < differences.size() && index > ((Integer) differences.elementAt(i)).intValue()){
                    // Finds the first larger element, so differences stays in ascending order; i is
                    // reset after each insert.
                    i++;
                }
            
                differences.insertElementAt(new Integer(index), i);
                temp.removeElementAt(position);
                i = 0;
            }
            
        }
    
    }

    /**
     * Sets up a level in a fixed order: read records, set counts, choose targets, build paths,
     * load images, size the board, clear picks, build the name list, then pick the next step.
     */
    private void setUpLevel(int lvl){
       
        //Initialise les vecteurs
        objectsToFind = new Vector();
        records = new Vector();
      
        //Initialise les variables globales
        toFindCount = 0;
        foundCount = 0;
      
        // Must run first because recordCount, pickObjectsToFind and the path table all depend on the records it
        // adds.
        int num = readLevelFile(lvl);
       
        recordCount = records.size();
       
        System.out.println("objdu fond size : " + recordCount);
        switch (lvl){
            case 5:
                toFindCount = 19;
                break;
            case 6:
                toFindCount = 6;
                break;
            default:
                toFindCount = 12;
        }

        pickObjectsToFind();
      
        // Four background slots plus one image slot per record.
        poolImageNames = new String[1][4 + recordCount];
      
        setBackgroundPaths(num);
        setObjectPaths();
      
        loadPoolImages(0);
      
        // Reads poolImages[0] straight after loadPoolImages(0); shifting left by one doubles it, so a width
        // of 120 gives 240.
        mapWidth = (short)(poolImages[0].getWidth() << 1);
        mapHeight = (short)(poolImages[0].getHeight() << 1);
      
        // Every slot starts at -1, and foundCount is already 0, so isPicked finds no record picked yet.
        picked = new int[toFindCount];
        
        for(int j = 0; j < toFindCount; j++){
            picked[j] = -1;
        }
      
        // Runs after pickObjectsToFind and the picked reset, since it counts objectsToFind or picked.
        buildNameList();
      
        // The next step depends on Preferences.gameMode and Preferences.currentLevel: 19 when Preferences.gameMode is 0, otherwise 25 for Preferences.currentLevel
        // 6 and 14 for the rest.
        if (Preferences.gameMode != 0){
            
            if (Preferences.currentLevel != 6){
                setState(14);
            }else{
                setState(25);
            }
        }else{
            setState(19);
        }
    
    }

    /**
     * Loads 159 text lines for the language number 0-4 into texts.
     */
    private void loadTexts(int lang){
    
        InputStream stream = null;
    
        try{
            switch (lang){
                case 0:
                    stream = this.getClass().getResourceAsStream("/lang/big/textes_en.txt");
                    break;
                case 1:
                    stream = this.getClass().getResourceAsStream("/lang/big/textes_fr.txt");
                    break;
                case 2:
                    stream = this.getClass().getResourceAsStream("/lang/big/textes_de.txt");
                    break;
                case 3:
                    stream = this.getClass().getResourceAsStream("/lang/big/textes_es.txt");
                    break;
                case 4:
                    stream = this.getClass().getResourceAsStream("/lang/big/textes_it.txt");
                    break;
            }
        
            InputStreamReader isr = new InputStreamReader(stream);
    
            // Each of the 159 lines must end in '\n'; '\r' is dropped.
            for(int j = 0; j < 159; j++){
                String charReader = "";
                char cReader = ' ';
            
                while(cReader != '\n'){
                    int ret = isr.read();
                    cReader = (char)ret;
                
                    if(cReader != '\r' && cReader != '\n'){
                        charReader += cReader;
                    }
                
                }
            
                texts[j] = charReader;
            }
            isr.close();
        
        }catch(IOException e){
            System.out.println("Erreur d'entrée/Sortie: " + e.getMessage());
        }
    
    }
   
    /**
     * Loads 200 object names for the language number 0-4 into objectNames, one per line, in
     * object-number order.
     */
    private void loadObjectNames(int lang){
        InputStream stream = null;
        
        try{
            switch (lang){
                case 0:
                    stream = this.getClass().getResourceAsStream("/lang/big/objets_en.txt");
                    break;
                case 1:
                    stream = this.getClass().getResourceAsStream("/lang/big/objets_fr.txt");
                    break;
                case 2:
                    stream = this.getClass().getResourceAsStream("/lang/big/objets_de.txt");
                    break;
                case 3:
                    stream = this.getClass().getResourceAsStream("/lang/big/objets_es.txt");
                    break;
                case 4:
                    stream = this.getClass().getResourceAsStream("/lang/big/objets_it.txt");
                    break;
            }
        
            InputStreamReader isr = new InputStreamReader(stream);
            
            for (int i = 0; i < 200; i++) {
                String charReader = "";
                char cReader = ' ';
                
                while (cReader != '\n'){
                
                    int ret = isr.read();
                    cReader = (char) ret;
                
                    if (cReader != '\r' && cReader != '\n'){
                        charReader += cReader;
                    }
                
                }
            
                objectNames[i] = charReader;
            }
            isr.close();
            
        }catch(IOException e){
            System.out.println("Erreur d'entrée/Sortie: " + e.getMessage());
        }
    
    }

    /**
     * Stores a picked record index at slot foundCount; it does not advance foundCount, so the same slot is
     * overwritten until the count changes.
     */
    private static void markPicked(int index){
        picked[foundCount] = index;
    }
   
    /**
     * Returns true when the index is at or beyond recordCount or appears among the first foundCount picked
     * indices.
     */
    private static boolean isPicked(int index){
        boolean isPicked = false;
        
        if (index < recordCount){
            
            for (int i = 0; i < foundCount; i++){
            
                if (picked[i] == index){
                    isPicked = true;
                }
            
            }
        }else{
            isPicked = true;
        }
        
        return isPicked;
    }

    /**
     * With scrollStep at 3, canMoveLeft and canMoveUp accept values of 3 or more, and canMoveDown and canMoveRight accept values
     * up to mapHeight - 4 and mapWidth - 4.
     */
    private static boolean canMoveLeft(int x){
        boolean ok = false;
        
        if(x - scrollStep > -1){
            ok = true;
        }
        
        return ok;
    }

    private static boolean canMoveDown(int y){
        boolean ok = false;
        
        if(y + scrollStep < mapHeight){
            ok = true;
        }
        
        return ok;
    }

    private static boolean canMoveUp(int y){
        boolean ok = false;
        
        if(y - scrollStep > -1){
            ok = true;
        }
        
        return ok;
    }

    private static boolean canMoveRight(int x){
        boolean ok = false;
        
        if(x + scrollStep < mapWidth){
            ok = true;
        }
        
        return ok;
    }

    /**
     * Both edges are inclusive: for rect {10,20,30,40} the point passes when x is 10..40 and y is
     * 20..60.
     */
    private static boolean isInside(int x, int y, int[] rect){
        boolean isInside = false;
        
        if (rect[0] <= x && x <= rect[0] + rect[2] && y <= rect[1] + rect[3] && y >= rect[1]){
            isInside = true;
        }
        
        return isInside;
    }

    /**
     * Returns the object number of the record under (x, y) if that number is still to be found,
     * removing the record and one matching objectsToFind entry; otherwise returns -1.
     */
    private int findObjectAt(int x, int y){
        
        int idx = 0;
        int num = 0;
        int numRef = 0;
        boolean b = false;
    
        // Only the first recordCount - foundCount records are tested, since found records are removed from
        // records.
        for (int i = 0; i < recordCount - foundCount; i++){
            num = ((int[]) records.elementAt(i))[6];
              
            int[] rect = {
                ((int[]) records.elementAt(i))[4]
                , ((int[]) records.elementAt(i))[5]
                , ((int[]) records.elementAt(i))[2]
                , ((int[]) records.elementAt(i))[3]
            };
              
            // When records overlap, a hit on one whose number is not listed falls through to the
            // later records.
            if (isInside(x, y, rect)){
                System.out.println("number: " + num);
                System.out.println("objetsCaches.size(): " + objectsToFind.size());
                
                // Searches the entries still to find for this object number; idx points one past
                // the match when b turns true.
                while(idx < toFindCount - foundCount && idx < objectsToFind.size() && !b){
                    System.out.println("objetsCaches.elementAt(" + idx + "): " + objectsToFind.elementAt(idx));
                    System.out.println("((Integer) objetsCaches.elementAt(" + idx + ")).intValue(): " + ((Integer) objectsToFind.elementAt(idx)).intValue());
                
                    if (((Integer) objectsToFind.elementAt(idx)).intValue() == num){
                         b = true;
                    }
                    idx++;
                
                }
                
                if (b){
                    hitRecord = (int[]) records.elementAt(i);
                    numRef = num;
                    records.removeElementAt(i);
                    hitImage = poolImages[i + 4];
                    // idx - 1 is the matched entry, since idx was incremented after the match.
                    objectsToFind.removeElementAt(idx - 1);
                    
                    // Shifts the later path and image slots down by one, so slot j+4 still matches
                    // record j after the removal.
                    for (int j = i + 4; j < 4 + recordCount - foundCount - 1; j++){
                        poolImageNames[0][j] = poolImageNames[0][j + 1];
                        poolImages[j] = poolImages[j + 1];
                    }
    
                    return numRef;
                }else{
                    // Resets the search position for the next overlapping record.
                    idx = 0;
                }
            }
        }
      
        return -1;
    }

    /**
     * Finds the record under (x, y) among the indices in differences, then lowerDifferences, skipping
     * picked ones; returns the record index rather than the object number, or -1.
     */
    private int findDifferenceAt(int x, int y){
       
        int value = 0;
        int index = 0;
        int upperCount = differences.size();
        int lowerCount = lowerDifferences.size();
        
        for (int i = 0; i < upperCount; i++){
            index = ((Integer) differences.elementAt(i)).intValue();
            
            // Records stay in the records vector here, so the indices in differences remain valid; only
            // picked ones are skipped.
            if (!isPicked(index)){
                int[] rect = {
                    ((int[]) records.elementAt(index))[4]
                    , ((int[]) records.elementAt(index))[5]
                    , ((int[]) records.elementAt(index))[2]
                    , ((int[]) records.elementAt(index))[3]
                
                };
             
                if (isInside(x, y, rect)){
                    hitRecord = (int[]) records.elementAt(index);
                    value = index;
                    hitImage = poolImages[index + 4];
                    differences.removeElementAt(i);
                    // Centre of the hit record: for rect {10,20,30,40} it is (25, 40).
                    burstX = (short) (hitRecord[4] + hitRecord[2] / 2);
                    burstY = (short) (hitRecord[5] + hitRecord[3] / 2);
                    
                    return value;
                }
            }
        }
        
        for (int i = 0; i < lowerCount; i++){
            index = ((Integer) lowerDifferences.elementAt(i)).intValue();
           
            if (!isPicked(index)){
                int[] rect = {
                    ((int[]) records.elementAt(index))[4]
                    , ((int[]) records.elementAt(index))[5]
                    , ((int[]) records.elementAt(index))[2]
                    , ((int[]) records.elementAt(index))[3]
                };
               
                if (isInside(x, y, rect)){
                    hitRecord = (int[]) records.elementAt(index);
                    value = index;
                    hitImage = poolImages[index + 4];
                    lowerDifferences.removeElementAt(i);
                    burstX = (short) (hitRecord[4] + hitRecord[2] / 2);
                    // Same centre, moved down by half of screenHeight - softBarHeight - nameBoxHeight.
                    burstY = (short) (hitRecord[5] + (screenHeight - softBarHeight - nameBoxHeight) / 2 + hitRecord[3] / 2);
                    
                    return value;
                }
            }
        }
      
        return -1;
    }

    /**
     * Acts on the current step state, either setting up the next screen or passing a step number to
     * setState.
     */
    private void nextStep(){
        System.out.println("Dans next Step!! : " + state);
        if(state == 1){
            setState(3);
        }else if (state == 3){ //Langue sélectionnée
            setState(0);
            // Object names and texts are both loaded with Preferences.language as the language number.
            loadObjectNames(Preferences.language);
            loadTexts(Preferences.language);
            loadBigImages();
        }else if (state == 13){
            setState(0);
            nextStepPending = false;
            Preferences.currentLevel = 1;
            Preferences.timedPlay = newGameChoices[0] != 0;
            Preferences.gameMode = 0;
            
            midlet.prefs.savedLevel = 1;
            midlet.prefs.savedTimed = newGameChoices[0] != 0;
            midlet.prefs.storyUnfinished = true;

            // Replaces the path table with three intro image paths before loadPoolImages(0) loads them.
            poolImageNames = new String[1][3];
            textIndex = 0;
            
            for(int i = 0; i < 3; i++){
                    poolImageNames[0][i] = "intro/open" + (i + 1) + ".png";
            }
            
            loadPoolImages(0);
            setState(17);
        }else if (state == 18 || state == 14 || state == 24 || state == 25){
          
            setState(0);
            nextStepPending = false;
            // Half of the doubled size, so the point starts at the full width and height of
            // poolImages[0].
            playerPos[0] = mapWidth / 2;
            playerPos[1] = mapHeight / 2;
          
            // With levelSource 0 the level comes from midlet.prefs; otherwise from Preferences.currentLevel.
            if(levelSource == 0){
                setUpLevel(midlet.prefs.savedLevel);
            }else{
                setUpLevel(Preferences.currentLevel);
            }
        }else if (state == 20){
            // Once the stored level is greater than levelCount (7), i.e. 8, the end image is loaded and
            // step 21 is chosen; otherwise step 18.
            if(midlet.prefs.savedLevel > levelCount){
                state = 0;
                midlet.prefs.highestLevel = levelCount;
                midlet.prefs.storyUnfinished = false;
                midlet.prefs.gameInProgress = false;
                poolImageNames = new String[1][1];
                
                for(int i = 0; i < 1; i++){
                    poolImageNames[0][i] = "fin/fin" + (1) + ".png";
                }
                
                loadPoolImages(0);
                setState(21);
            }else{
                setState(18);
            }
            
            nextStepPending = false;
        }else if (state == 23){
            setState(0);
            nextStepPending = false;
          
            Preferences.gameMode = 1;
            // freePlayChoices[0] is stored level-minus-one, so 0 starts level 1.
            Preferences.currentLevel = freePlayChoices[0] + 1;
            Preferences.timedPlay = freePlayChoices[1] != 0;
            
            setUpLevel(Preferences.currentLevel);
        }else{
            // Any other step moves on to the next number.
            setState(state + 1);
        }
    
    }



/*
 * A full-screen canvas driven by a step number: setState switches to a new step and prepares the state
 * that step needs, then always ends by calling refreshCommands. Most steps only point items, and sometimes
 * optionCounts, at one of the fixed int arrays declared below. Steps 14 and 25 reset flags and compute
 * centred draw positions from the canvas size fields. Steps 19 and 21 load numbers and a text from
 * the shared string table texts. sizeChanged separately records whether the canvas is wider
 * than tall.
 */


    /**
     * Eighteen rows of four values; rows 8 and 9 are all zero.
     */
    private int[][] menuTiles = new int[][] {{0, 33, 37, 22}, {59, 33, 37, 22}, {37, 0, 22, 33}, {37, 55, 22, 33},
            {0, 0, 37, 33}, {59, 0, 37, 33}, {0, 55, 37, 33}, {59, 55, 37, 33}, {0, 0, 0, 0}, {0, 0, 0, 0},
            {29, 110, 29, 32}, {0, 110, 29, 32}, {90, 110, 32, 29}, {58, 110, 32, 29}, {37, 33, 22, 22},
            {0, 88, 37, 22}, {59, 88, 37, 22}, {37, 88, 22, 22}};

    /**
     * Row-for-row partner of menuTiles, with the same eighteen rows and zero rows at 8 and 9.
     */
    private int[][] frameTiles = new int[][] {{0, 8, 8, 12}, {23, 8, 8, 12}, {8, 0, 15, 8}, {8, 20, 15, 8},
            {0, 0, 8, 8}, {23, 0, 8, 8}, {0, 20, 8, 8}, {23, 20, 8, 8}, {0, 0, 0, 0}, {0, 0, 0, 0},
            {0, 48, 9, 9}, {0, 40, 9, 9}, {9, 40, 9, 9}, {17, 40, 9, 9}, {8, 8, 15, 12},
            {0, 28, 8, 12}, {23, 8, 8, 12}, {8, 28, 15, 12}};
	/**
	 * Vertical step between list rows; every menu places its list rowHeight + 2 * inset below the title
	 * at titleTop.
	 */
	/**
	 * Read from menuTiles while the fields are initialised, so that table must be filled before an
	 * instance is constructed.
	 */
	//hauteur du texte
	/**
	 * Height of one menu row, taken from sprite row 0 (the left edge tile), so one edge tile spans
	 * exactly one row.
	 */
	/**
	 * Fourth value of the first menuTiles row, so 22.
	 */
	private int rowHeight = menuTiles[0][3];
	private boolean menuReached = false;
	/**
	 * Selected row in the current menu; UP and DOWN wrap it around the length of that screen's
	 * array, so UP from row 0 gives the last row.
	 */
	/**
	 * Highlighted entry of whichever menu is on screen: 0 or 1 in the confirmations, 0 to 3 in the
	 * in-game menu; opening a confirmation resets it to 0.
	 */
	private int selection = 0;
	/**
	 * The active int array for the current step; it is set by setState to one of the fixed arrays
	 * below, and many steps leave it unchanged.
	 */
	private int[] items;
	/* Menu data */
	private int[] optionCounts;
	/**
	 * Pair of Font.langStrings indices reused as the item list by states 5, 7, 16, 24 and 33.
	 */
	/**
	 * Entries of the two-item confirmation menus; keyRestartConfirmation and keyExitConfirmation treat entry 1 as the confirming
	 * choice.
	 */
	/**
	 * The same array object is shared by newGameValues and gameMenuValues, so a write through any of the
	 * three names changes all of them.
	 */
	private int[] confirmItems = { 4, 3 };
	private int[] languageItems = { 5, 6, 7, 8, 9 };
	private int[] mainMenuItems = { 13, 56, 15, 16, 17, 18 };
	private int[] continueItems = { 32, 33 };
	private static int[] playMenuItems = { 42, 43 };
	private int[] freePlayItems = { 30, 31, 13 };
	private int[] freePlayOptionCounts = { 1, 2, 0 };
	private int[] newGameItems = { 31, 13 };
	/**
	 * Option count per row for state 13, paired with the chosen option in newGameChoices; row 1 has zero
	 * options, so LEFT and RIGHT leave it unchanged.
	 */
	private int[] newGameOptionCounts = { 2, 0 };
	/**
	 * Entries of the four-item in-game menu; its length sets the up/down wrap-around in keyGameMenu.
	 */
	private int[] gameMenuItems = { 33, 20, 34, 12 };
	//Option Menu Section
	// Contains the number of elements for each menu
	private int[] gameMenuOptionCounts = { 0, 2, 0, 0 };
	private int[] optionsItems = { 20, 21, 22 };
	/**
	 * Held-direction flags indexed 0 up, 1 right, 2 down, 3 left; keyReleased clears them in
	 * states 14 and 25.
	 */
	/**
	 * A direction key in keyPlay sets exactly one flag, and fire clears all four.
	 */
	//up//right//down//left
	/**
	 * One flag per item; the cancel action clears all four in states 14 and 25.
	 */
	private boolean[] directionHeld = new boolean[4];
	// elapsed time at which the current level started
	private long levelStart;
	private Image[] images;
	/**
	 * Origin added to the picture, its pieces, particles and sprites.
	 */
	/**
	 * A map coordinate plus the offset gives a screen coordinate, so offsets are zero or negative
	 * while the map is scrolled.
	 */
	private static int offsetX = 0;
	private static int offsetY = 0;
	/**
	 * Screen position of the top-left corner of the current player frame.
	 */
	private static int playerY = 0;
	private static int playerX = 0;
	private static int hintIconOffset;
	/**
	 * Section bounds in texts: section Preferences.currentLevel runs from dialogueStarts[Preferences.currentLevel - 1] up to dialogueStarts[Preferences.currentLevel]
	 * as pairs of id string and text.
	 */
	private static final short[] dialogueStarts;
	/* Offsets into the string table, derived from the lookup table */
	private static final int endingStart;
	/**
	 * Line count of currentText wrapped by font 0; refreshed on every text-box paint and read by
	 * keyDialogue for paging.
	 */
	private int textLineCount;
	/* Data buffers */
	/**
	 * Ids parsed from before the | of the current id string; one or two of them form the text-box
	 * title.
	 */
	private static Vector speakerIds;
	/**
	 * Integer offsets added to 8 to pick pictures from images for the item strip of state 19;
	 * only sizes 1 and 2 are drawn.
	 */
	/**
	 * Ids parsed from after the | of the current id string.
	 */
	private static Vector pictureIds = new Vector();
	private static String currentText;
	private static int playerFrames = 4;
	/**
	 * Frame counter shared by two users: the overlay in paintPlay draws on counts 11 to 19 and
	 * stops at 20, while the text-box blink wraps it modulo 10.
	 */
	private static int effectFrame;
	private static short blink;
	/**
	 * drawHitPiece is drawn while this stays below 5; it is reset to 0 on each hit.
	 */
	private static int hitPieceTicks;
	private static int hintCount;
	private static int arrowBlink;
	/**
	 * Particle rows {x, y, dx, dy, age}; only the first particleCount rows are live.
	 */
	/**
	 * Cell positions (x in column 0, y in column 1), indexed by the cell numbers stored in fireworks.
	 */
	private static short[][] particles;
	private static boolean showEndPicture;
	/**
	 * Time the canvas was created; steps 14 and 25 store the elapsed time since then in levelStart.
	 */
	/**
	 * startClock and lastClock both start at construction time; state 24 copies lastClock back into startClock.
	 */
	/**
	 * Both timestamps start at construction time; confirming a restart copies lastClock into startClock.
	 */
	/**
	 * Baseline for hintStart, which the hint sets to nowMillis minus this value.
	 */
	private long startClock = System.currentTimeMillis();
	/**
	 * True while the in-game menu replaces the play field; cleared when play resumes and set again
	 * when exit is confirmed.
	 */
	private boolean menuOpen = true;
	/**
	 * Default value that steps 1 to 3 copy back into countdown, so countdown starts over each time one of
	 * those steps is entered.
	 */
	private int splashDelay = 2000;
	/**
	 * Decreased by 40 on each tick in states 1 to 3; nextStep runs once it reaches zero.
	 */
	private int countdown = splashDelay;
	/**
	 * screenWidth and screenHeight serve as the screen width and height in states 17 to 21 and in the softkey
	 * layout, while the other states ask getWidth and getHeight directly.
	 */
	/**
	 * Used as the right and bottom edges when placing images and text.
	 */
	// canvas width and height
	private static int screenWidth;
	private static boolean landscape = false;

	/**
	 * Every step change resets selection to 0 before the switch, so each step starts from a cleared
	 * selection.
	 */
	private void setState(int newStep) {
		System.out.println("ChangeStep : " + newStep);

		selection = 0;
		this.state = newStep;

		switch (this.state) {
		case 4:
			items = languageItems;
			// Only while menuReached is false (step 6 sets it true): if the preference flag firstRun is off,
			// this recurses into step 5, which replaces items with confirmItems and runs refreshCommands once.
			// Control then returns here and refreshCommands runs a second time at the end.
			if (!menuReached) {
				if (!midlet.prefs.firstRun)
					setState(this.state + 1);
				// The preference flag is cleared whether or not the skip happened, so it holds for
				// a single entry into step 4.
				midlet.prefs.firstRun = false;
			}

			break;
		case 1:
		case 2:
		case 3:
			countdown = splashDelay;
			break;
		case 5:
			items = confirmItems;
			break;
		case 6:
			items = mainMenuItems;
			menuReached = true;
			menuOpen = false;
			break;
		case 33:
			items = confirmItems;
			break;
		case 8:
			// Steps 8, 9 and 15 differ only in the second argument; the first is the canvas height
			// minus image 2's height, twice rowHeight and lineHeight.
			initScroll((getHeight() - (images[2].getHeight() + rowHeight + rowHeight + lineHeight)),
					25);
			break;
		case 9:
			initScroll((getHeight() - (images[2].getHeight() + rowHeight + rowHeight + lineHeight)),
					23);
			break;
		case 7:
			items = confirmItems;
			break;
		case 10:
			items = optionsItems;
			break;
		case 12:
			items = continueItems;
			break;
		case 13:
			items = newGameItems;
			optionCounts = newGameOptionCounts;
			break;
		case 14:
			if (midlet.prefs.soundEnabled)
				stopSound();
			items = gameMenuItems;
			optionCounts = gameMenuOptionCounts;
			menuOpen = false;
			hintActive = false;
			hintBursting = false;
			textLineCount = 0;
			textIndex = 0;
			for (int j = 0; j < directionHeld.length; j++) {
				directionHeld[j] = false;
			}
			// Halving mapWidth and mapHeight and subtracting them from the centre places an mapWidth by mapHeight
			// area in the middle of width screenWidth. The height used is screenHeight minus softBarHeight and nameBoxHeight.
			playerPos[0] = mapWidth / 2;
			playerPos[1] = mapHeight / 2;
			offsetX = (short) ((screenWidth / 2) - playerPos[0]);
			offsetY = (short) (((screenHeight - softBarHeight - nameBoxHeight) / 2) - playerPos[1]);
			// Image 20 is divided by playerFrames, so width/(2*playerFrames) is half of one slice. With a width
			// of 160 and playerFrames = 4, it subtracts 20 from the horizontal centre.
			playerX = (short) ((screenWidth / 2) - (images[20].getWidth() / (2 * playerFrames)));
			playerY = (short) (((screenHeight - softBarHeight - nameBoxHeight) / 2) - (images[20]
					.getHeight() / 2));
			hintIconOffset = images[4].getHeight() / 3;
			hitPieceTicks = 5;
			hintCount = 0;
			arrowBlink = 0;
			effectFrame = 20;
			particles = new short[16][5];
			levelStart = System.currentTimeMillis() - startClock;

			break;
		case 16:
			items = confirmItems;
			break;
		case 15:
			initScroll((getHeight() - (images[2].getHeight() + rowHeight + rowHeight + lineHeight)),
					24);
			break;
		case 17:
			System.out.println("dans init step intro");
			currentText = texts[3];
			break;

		case 19:
			textIndex = 0;
			effectFrame = 0;
			speakerIds = new Vector();
			pictureIds = new Vector();

			// The string index is the entry for Preferences.currentLevel (one-based) in dialogueStarts plus textIndex, which was
			// just reset to 0.
			String chaine = texts[dialogueStarts[Preferences.currentLevel - 1] + textIndex];// On recupere la chaine;

			String chaine2 = "";
			int index = 0;

			// values before '|' go to speakerIds, values after it to pictureIds
			int comma = chaine.indexOf(",");
			int pipe = chaine.indexOf("|");

			// Example "3,7|2": the first comma at 1 comes before '|' at 3, so "3" is read in the
			// loop and "7" is read up to the '|'. The text after the '|' then puts 2 into
			// pictureIds.
			if (comma > 0 && comma < pipe) {//c'est une suite

				while (comma >= 0 && comma < pipe) {
					chaine2 = chaine.substring(index, comma);
					speakerIds.addElement(new Integer(Integer.parseInt(chaine2)));
					index = comma + 1;
					comma = chaine.indexOf(",", index);
				}
				chaine2 = chaine.substring(index, pipe);
				speakerIds.addElement(new Integer(Integer.parseInt(chaine2)));

			} else {//une seule valeur

				chaine2 = chaine.substring(0, pipe);
				System.out.println("chaine: " + chaine2);
				speakerIds.addElement(new Integer(Integer.parseInt(chaine2)));

			}

			// Parsing restarts just past '|'; with nothing after it, pictureIds stays empty.
			index = pipe + 1;
			comma = chaine.indexOf(",", index);
			int lmax = chaine.length();
			System.out.println("+++++++++++++++++++++++++++++++++fin>index : " + lmax + ">" + index);

			if (comma > 0) {//Y a une suite
				while (comma >= 0) {
					chaine2 = chaine.substring(index, comma);
					pictureIds.addElement(new Integer(Integer.parseInt(chaine2)));
					index = comma + 1;
					comma = chaine.indexOf(",", index);
				}
				chaine2 = chaine.substring(index, lmax);
				pictureIds.addElement(new Integer(Integer.parseInt(chaine2)));
			} else if (lmax > index) {//Pas de suite
				chaine2 = chaine.substring(index);
				pictureIds.addElement(new Integer(Integer.parseInt(chaine2)));
			}

			// The text comes from the string right after the numbers string.
			currentText = texts[dialogueStarts[Preferences.currentLevel - 1] + textIndex + 1];

			break;

		case 21:
			showEndPicture = true;
			speakerIds = new Vector();
			textIndex = 0;
			effectFrame = 0;
			// Like step 19, but there is a single number at endingStart and its text is at endingStart + 1.
			currentText = texts[endingStart + 1];
			speakerIds.addElement(new Integer(Integer.parseInt(texts[endingStart])));
			break;
		case 20:
			blink = 0;
			effectFrame = 0;
			particles = new short[225][2];
			initFireworks();
			break;

		case 22:
			items = playMenuItems;
			break;

		case 23:
			items = freePlayItems;
			optionCounts = freePlayOptionCounts;
			break;
		case 24:
			items = confirmItems;
			break;
		case 25:
			hintActive = false;
			hintBursting = false;
			particles = new short[32][5];
			playerPos[0] = mapWidth / 2;
			playerPos[1] = mapHeight / 2;
			offsetX = (short) ((screenWidth / 2) - playerPos[0]);
			// Same as step 14 except the vertical centre is a quarter of the height, not a half,
			// and the array has 32 rows.
			offsetY = (short) (((screenHeight - softBarHeight - nameBoxHeight) / 4) - playerPos[1]);
			playerX = (short) ((screenWidth / 2) - (images[20].getWidth() / (2 * playerFrames)));
			playerY = (short) (((screenHeight - softBarHeight - nameBoxHeight) / 4) - (images[20]
					.getHeight() / 2));
			for (int j = 0; j < directionHeld.length; j++) {
				directionHeld[j] = false;
			}
			hintIconOffset = images[4].getHeight() / 3;
			hitPieceTicks = 5;
			hintCount = 0;
			arrowBlink = 0;
			effectFrame = 20;
			levelStart = System.currentTimeMillis() - startClock;

			break;

		default:
			break;

		}
		refreshCommands();
	}

	protected final void sizeChanged(int w, int h) {
		// True only when the width is strictly greater than the height, so 320x240 gives true and
		// a square screen gives false.
		landscape = (w > h);
		System.out.println("sizeChanged - w: " + w + " h: " + h + " isInLandScapeMode: " + landscape);
	}



/*
 * Paints a full-screen Nokia canvas whose content is chosen by the state value state. The screens
 * include a portrait-only warning in landscape, a loading bar, menus built from indices into
 * Font.langStrings, a best-times table, centred pictures, tiled scenes and text pages. Most menu
 * states follow one pattern: two background calls, a title drawn through drawTitle at titleTop, then
 * an item list placed a row pitch below it. After the state's drawing, paint overlays left and
 * right softkey labels picked through softLeft and softRight from softLabels. Other code must set state, the
 * image arrays, the index fields and screenWidth/screenHeight before a repaint; paint only reads them, apart
 * from offsetX, offsetY, boxWidth, boxBottom and boxRows, which it recomputes every frame.
 */

    /**
     * Label ids boxed as Integer; the item fields below hold positions in this Vector, not the ids
     * themselves.
     */
    private Vector softLabels;
    private String portraitHint = "SWITCH TO PORTRAIT";

    /**
     * Positions in softLabels of the left and right softkey labels; -1 means that side draws
     * nothing.
     */
    /**
     * Targets handed to handleCommand by the left and right soft keys; both are -1 until set.
     */
    /**
     * -1 means no command is bound to that key; resetSoftKeys restores this for both keys.
     */
    private int softLeft = -1;
    /**
     * Passed to handleCommand when # is pressed during play.
     */
    private int softRight = -1;
    private int textColor = 0xffffff;
    private int bgColor = 0xffffff;
    /**
     * Margin kept on each side of the screen; a box is never wider than the screen width minus
     * twice this, before tile rounding.
     */
    private int margin = 30;
    // menu list to select the language
    //y pour le text de la question
    /**
     * Top y of the title banner in the scrolling text view.
     */
    private int titleTop = 30;
    //interalle entre les deux menus
    /**
     * Half the title banner's extra height; also the inset of the text box contents and its
     * sideways overhang past the screen edges.
     */
    private int inset = 3;
    private int markerStyle = 1;
    /**
     * Bottom y of the form box in the form drawer, and the text box height in the scrolling view.
     */
    private int boxBottom = 0;
    /**
     * Pixel width of the box most recently laid out.
     */
    private int boxWidth = 0;
    /**
     * Number of text rows in the form box most recently laid out.
     */
    private int boxRows = 0;
    /* Navigation */
    /**
     * Scroll state written together by initScroll.
     */
    private int bodyLines = 0;
    private int visibleLines = 0;
    /**
     * In the scrolling states topLine and bottomLine always move together; UP stops while topLine is 1 and
     * DOWN stops once bottomLine reaches bodyLines.
     */
    private int topLine = 0;
    private int bottomLine = 0;
    private int bodyHeight = 0;
    private int soundTitle = 2;
    /**
     * The language prompt in five languages.
     */
    //4
    // language prompt in each supported language
    private static String[] languagePrompts = {"YOUR LANGUAGE ?", "VOTRE LANGUE ?", "IHRE SPRACHE ?", "\u00bf TU IDIOMA ?",
            "TUA LINGUA ?"};
    private int continueTitle = 40;
    /**
     * One Font.langStrings index per row of the times table in state 11; row n also reads slot n of
     * midlet.prefs.hasBestTime and midlet.prefs.bestTimes, so this array's length sets how many slots are read.
     */
    private static int bestTimeLabels[] = {
        57, 58, 59, 60, 61, 62, 63
    };
    private static int playMenuTitle = 41;
    private int freePlayTitle = 43;
    private int[] freePlayValues = {32, 3, 4};
    private int newGameTitle = 32;
    /**
     * Refers to the same array object as confirmItems, so writing an element through either field changes
     * what states 5, 7, 13, 16, 24 and 33 show.
     */
    private int[] newGameValues = confirmItems;
    private int exitTitle = 19;
    private int optionsTitle = 15;
    private int bestTimesTitle = 56;
    private int resetTitle = 29;
    private int loadedCount = 0;

    private String[] imageNamesSmall = new String[] {
        "signes.png",
        "title.png",
        "exl.png",
        "panneau.png"
    };
    /**
     * Denominator of the loading bar in state 0; the bar is full when loadedCount reaches
     * imageNamesSmall.length + 1.
     */
    /**
     * Small-set count plus one, because loadSmallImages ticks once before its loop and once per
     * file: 4 names give 5 ticks.
     */
    private int totalToLoad = imageNamesSmall.length + 1;
    /**
     * Last dialogueStarts entry, 124; the next three constants chain from it to 131, 138 and 158.
     */
    private static final int titlesStart;
    private static final int interludesStart;
    private static short leftBarWidth;
    private static short rightBarWidth;
    /**
     * Restart confirmation is up; paintPlay checks this before any other screen.
     */
    private boolean restartConfirm = false;
    /**
     * Exit confirmation is up; checked second in paintPlay.
     */
    private boolean exitConfirm = false;

    public final void paint(Graphics graphics) {
        try {
            // In landscape only the warning text is drawn, centred with anchor TOP|HCENTER (0x11),
            // and paint returns before any state screen or softkey.
            if (getHeight() < getWidth()) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, getWidth(), getHeight());
                graphics.setColor(0xffffff);
                graphics.drawString(portraitHint, getWidth() / 2, getHeight() / 2, 0x11);
                return;
            }
            graphics.setColor(0);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            switch (state) {
                case 2:
                    drawSplash(graphics, bgColor, images[3]);
                    break;

                case 1:
                    drawSplash(graphics, bgColor, images[2]);
                    break;

                case 3:
                    drawSplash(graphics, 0, images[1]);
                    break;

                case 0:
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, getWidth(), getHeight());
                    midlet.fonts[0].drawStringCentered(graphics, getWidth() / 2, getHeight() / 2, Font.langStrings[0]);
                    // Clip, outline and inner fill build a bar 7 pixels tall, set margin in from
                    // each side and Font.defaultLineHeight below the centre text.
                    graphics.setClip(margin, getHeight() / 2 + Font.defaultLineHeight, getWidth() - 2 * margin + 1, 7);
                    graphics.setColor(textColor);
                    graphics.drawRect(margin, getHeight() / 2 + Font.defaultLineHeight, getWidth() - 2 * margin, 6);
                    graphics.setColor(0);
                    graphics.fillRect(margin + 1, getHeight() / 2 + Font.defaultLineHeight + 1, getWidth() - (2 * margin + 1), 5);
                    graphics.setColor(textColor);
                    // Fill width is the inner width times loadedCount / totalToLoad; with a 176-pixel screen
                    // and margin 30 the inner width is 113, so loadedCount 3 of totalToLoad 10 fills 33 pixels.
                    graphics.fillRect(margin + 2, getHeight() / 2 + Font.defaultLineHeight + 2, ((getWidth() - (2 * margin + 3)) * loadedCount) / totalToLoad, 3);
                    break;

                case 4:
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawTitle(graphics, languagePrompts[Preferences.language], titleTop);
                    drawMenu(graphics, images[1], languageItems, titleTop + rowHeight + 2 * inset, selection, markerStyle);
                    break;

                case 5:
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawTitle(graphics, Font.langStrings[soundTitle], titleTop);
                    drawMenu(graphics, images[1], confirmItems, titleTop + rowHeight + 2 * inset, selection, markerStyle);
                    break;

                case 6:
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    // Anchor 17 is TOP|HCENTER, so the heading image is centred 10 pixels from the
                    // top and the list starts at that image's height.
                    graphics.drawImage(images[2], getWidth() / 2, 10, 17);
                    drawMenu(graphics, images[1], mainMenuItems, images[2].getHeight(), selection, markerStyle);
                    break;

                case 7:
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawTitle(graphics, Font.langStrings[exitTitle], titleTop);
                    drawMenu(graphics, images[1], confirmItems, titleTop + rowHeight + 2 * inset, selection, markerStyle);
                    break;

                case 10:
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawTitle(graphics, Font.langStrings[optionsTitle], titleTop);
                    drawMenu(graphics, images[1], optionsItems, titleTop + rowHeight + 2 * inset, selection, markerStyle);
                    break;

                case 11:
                    drawBackground(graphics);
                    drawBorder(graphics);
                    drawTitle(graphics, Font.langStrings[bestTimesTitle], titleTop);
                    drawBox(graphics, images[1], -40, titleTop + rowHeight + 2 * inset, getWidth() + 80, 7);
                    boxWidth = widestLabel(bestTimeLabels);
                    // Splits the width left after the widest label (boxWidth) and a sample time into
                    // three equal gaps; with width 176, boxWidth 90 and a time 30 wide, labelX is 18
                    // and times start at 2 * 18 + 90 = 126.
                    int labelX = (getWidth() - boxWidth - midlet.fonts[0].stringWidth("88:88")) / 3;
                    System.out.println("l_w: " + boxWidth);
                    for (int row = 0; row < bestTimeLabels.length; row++) {
                        // Rows step by rowHeight below the list origin, and each text is lowered by
                        // half of rowHeight minus Font.defaultLineHeight plus the offset from menuTiles[4][3].
                        int rowY = titleTop + rowHeight + 2 * inset + rowHeight * row + (rowHeight - Font.defaultLineHeight) / 2 + menuTiles[4][3];
                        midlet.fonts[0].drawString(graphics, labelX, rowY, Font.langStrings[bestTimeLabels[row]]);
                        // stored time shown as minutes:seconds, or ??:?? when none is stored
                        if (midlet.prefs.hasBestTime[row]) {
                            // The stored value is in milliseconds; 600000 is ten minutes, so the
                            // first digit holds tens of minutes and the remainder supplies the
                            // units digit.
                            long time = midlet.prefs.bestTimes[row];
                            String tens;
                            if (time / 600000L >= 1L) {
                                tens = String.valueOf(time / 600000L);
                                time %= 600000L;
                            } else {
                                tens = "0";
                            }
                            // Example: 754000 gives tens "1", remainder 154000, units 2 and
                            // seconds 34, so the text is "12:34"; 65000 gives "0", "1", a padded
                            // "05", so "01:05".
                            String text = tens + String.valueOf(time / 60000L) + ":";
                            if (time / 1000L % 60L < 10L) {
                                text = text + "0";
                            }
                            text = text + String.valueOf(time / 1000L % 60L);
                            midlet.fonts[0].drawString(graphics, 2 * labelX + boxWidth, rowY, text);
                        } else {
                            midlet.fonts[0].drawString(graphics, 2 * labelX + boxWidth, rowY, "??:??");
                        }
                    }
                    break;

                case 12:
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawTitle(graphics, Font.langStrings[continueTitle], titleTop);
                    drawMenu(graphics, images[1], continueItems, titleTop + rowHeight + 2 * inset, selection, markerStyle);
                    break;

                case 13:
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    boxBottom = drawTitle(graphics, Font.langStrings[newGameTitle], titleTop);
                    drawForm(graphics, images[1], newGameItems, titleTop + boxBottom, selection, newGameValues, newGameOptionCounts, newGameChoices, markerStyle);
                    break;

                case 17:
                    // The value returned by drawIntroBox(graphics) is the height kept free at the
                    // bottom, so the picture is centred in the space above it.
                    int bottomHeight = drawIntroBox(graphics);
                    int height = poolImages[textIndex].getHeight();
                    int width = poolImages[textIndex].getWidth();
                    int x = (screenWidth - width) / 2;
                    int y = (screenHeight - bottomHeight - height) / 2;
                    // When screen and image widths differ in parity the halved gap is odd and
                    // integer division drops half a pixel, so x is rounded up; width 176 and image
                    // 101 give 37, raised to 38.
                    if (screenWidth % 2 == 1 && width % 2 == 0 || screenWidth % 2 == 0 && width % 2 == 1) {
                        x++;
                    }
                    if (screenHeight % 2 == 1 && height % 2 == 0 || screenHeight % 2 == 0 && height % 2 == 1) {
                        y++;
                    }
                    graphics.setClip(x, y, width, height);
                    graphics.drawImage(poolImages[textIndex], x, y, 20);
                    break;

                case 19:
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, getWidth(), getHeight());
                    // mapWidth and mapHeight are the total width and height of the four tiles, so this
                    // centres the tiled picture; the results are stored in the static offsetX and
                    // offsetY.
                    offsetX = (short) ((screenWidth - mapWidth) / 2);
                    offsetY = (short) ((screenHeight - mapHeight) / 2);
                    graphics.drawImage(poolImages[0], offsetX, offsetY, 20);
                    graphics.drawImage(poolImages[1], offsetX + poolImages[0].getWidth(), offsetY, 20);
                    graphics.drawImage(poolImages[2], offsetX, offsetY + poolImages[0].getHeight(), 20);
                    graphics.drawImage(poolImages[3], offsetX + poolImages[2].getWidth(), offsetY + poolImages[1].getHeight(), 20);
                    // Strip height is four times Font.defaultLineHeight; it is blacked out at the top, and the
                    // items below are lifted the same distance off the bottom edge.
                    int stripHeight = Font.defaultLineHeight + 3 * Font.defaultLineHeight;
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, getWidth(), stripHeight);
                    if (pictureIds.size() > 0) {
                        int size = pictureIds.size();
                        if (size == 1) {
                            // A single item is centred horizontally with its bottom stripHeight
                            // above the screen bottom.
                            Image item = images[8 + ((Integer) pictureIds.elementAt(0)).intValue()];
                            int itemX = (screenWidth - item.getWidth()) / 2;
                            int itemY = screenHeight - stripHeight - item.getHeight();
                            graphics.setClip(itemX, itemY, item.getWidth(), images[8].getHeight());
                            graphics.drawImage(item, itemX, itemY, 20);
                        } else if (size == 2) {
                            Image first = images[8 + ((Integer) pictureIds.elementAt(0)).intValue()];
                            int firstY = screenHeight - stripHeight - first.getHeight();
                            // With two items the first starts 20 pixels off the left edge and the
                            // second sits right against its right side, both bottom-aligned like
                            // the single item.
                            graphics.setClip(-20, firstY, first.getWidth(), first.getHeight());
                            graphics.drawImage(first, -20, firstY, 20);
                            Image second = images[8 + ((Integer) pictureIds.elementAt(1)).intValue()];
                            int secondX = -20 + first.getWidth();
                            int secondY = screenHeight - stripHeight - second.getHeight();
                            graphics.setClip(secondX, secondY, second.getWidth(), second.getHeight());
                            graphics.drawImage(second, secondX, secondY, 20);
                        }
                    }
                    drawDialogueBox(graphics);
                    break;

                case 18:
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, getWidth(), getHeight());
                    midlet.fonts[0].drawStringCentered(graphics, screenWidth / 2, screenHeight / 2 - Font.defaultLineHeight / 2, Font.langStrings[39] + " " + Preferences.currentLevel + ":");
                    // Preferences.currentLevel counts from 1 here, so Preferences.currentLevel of 1 shows texts[titlesStart]; the width
                    // from countLines for screenWidth - 10 is passed back into the wrapping draw call.
                    midlet.fonts[0].drawWrapped(graphics, screenWidth / 2, screenHeight / 2 + Font.defaultLineHeight / 2, screenWidth - 10, 0, midlet.fonts[0].countLines(screenWidth - 10, texts[(titlesStart + Preferences.currentLevel) - 1]), texts[(titlesStart + Preferences.currentLevel) - 1], true);
                    break;

                case 14:
                    paintPlay(graphics);
                    break;

                case 9:
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawBackground(graphics);
                    drawBorder(graphics);
                    drawScrollText(graphics, bodyHeight, 16, 23, topLine, bottomLine, visibleLines, bodyLines);
                    break;

                case 8:
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawScrollText(graphics, bodyHeight, 17, 25, topLine, bottomLine, visibleLines, bodyLines);
                    break;

                case 15:
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawScrollText(graphics, bodyHeight, 27, 24, topLine, bottomLine, visibleLines, bodyLines);
                    break;

                case 20:
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, getWidth(), getHeight());
                    offsetX = (short) ((screenWidth - mapWidth) / 2);
                    offsetY = (short) ((screenHeight - mapHeight) / 2);
                    graphics.drawImage(poolImages[0], offsetX, offsetY, 20);
                    graphics.drawImage(poolImages[1], offsetX + poolImages[0].getWidth(), offsetY, 20);
                    graphics.drawImage(poolImages[2], offsetX, offsetY + poolImages[0].getHeight(), 20);
                    graphics.drawImage(poolImages[3], offsetX + poolImages[2].getWidth(), offsetY + poolImages[1].getHeight(), 20);
                    drawPattern(graphics);
                    drawFireworks(graphics);
                    // The offset is 2 lower than in state 18, so Preferences.currentLevel of 2 selects
                    // texts[interludesStart].
                    drawTitle(graphics, texts[(interludesStart + Preferences.currentLevel) - 2], screenHeight / 2 - 20);
                    break;

                case 21:
                    if (showEndPicture) {
                        int pictureHeight = poolImages[0].getHeight();
                        int pictureWidth = poolImages[0].getWidth();
                        // Same parity rounding as state 17, applied to the single picture centred
                        // on the full screen.
                        int pictureX = (screenWidth - pictureWidth) / 2;
                        int pictureY = (screenHeight - pictureHeight) / 2;
                        if (screenWidth % 2 == 1 && pictureWidth % 2 == 0 || screenWidth % 2 == 0 && pictureWidth % 2 == 1) {
                            pictureX++;
                        }
                        if (screenHeight % 2 == 1 && pictureHeight % 2 == 0 || screenHeight % 2 == 0 && pictureHeight % 2 == 1) {
                            pictureY++;
                        }
                        // Top and bottom black bars of height pictureY are filled before the picture, so
                        // where a rounded-up pictureY makes a bar overlap the picture by a row, the
                        // picture covers it.
                        graphics.setClip(0, 0, screenWidth, pictureY);
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, screenWidth, pictureY);
                        graphics.setClip(0, screenHeight - pictureY, screenWidth, pictureY);
                        graphics.fillRect(0, screenHeight - pictureY, screenWidth, pictureY);
                        graphics.setClip(pictureX, pictureY, pictureWidth, pictureHeight);
                        graphics.drawImage(poolImages[0], pictureX, pictureY, 20);
                        drawDialogueBox(graphics);
                    } else {
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                        // When showEndPicture is false the canvas shows the wrapped currentText text with
                        // Font.langStrings[46] centred four Font.defaultLineHeight below the middle.
                        int lineCount = midlet.fonts[0].countLines(screenWidth - 10, currentText);
                        graphics.setColor(0xffffff);
                        midlet.fonts[0].drawWrapped(graphics, 10, screenHeight / 2 - 2 * Font.defaultLineHeight, screenWidth - 10, 1, lineCount, currentText, false);
                        midlet.fonts[0].drawStringCentered(graphics, screenWidth / 2, screenHeight / 2 + 4 * Font.defaultLineHeight, Font.langStrings[46]);
                    }
                    break;

                case 16:
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawTitle(graphics, Font.langStrings[resetTitle], titleTop);
                    // The returned value is multiplied by the row pitch rowHeight, so the list starts
                    // that many rows below titleTop instead of one.
                    boxRows = midlet.fonts[0].countLines(getWidth(), Font.langStrings[resetTitle]);
                    drawMenu(graphics, images[1], confirmItems, titleTop + rowHeight * boxRows + 2 * inset, selection, markerStyle);
                    break;

                case 22:
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawTitle(graphics, Font.langStrings[playMenuTitle], titleTop);
                    drawMenu(graphics, images[1], items, titleTop + rowHeight + 2 * inset, selection, markerStyle);
                    break;

                case 23:
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawTitle(graphics, Font.langStrings[freePlayTitle], titleTop);
                    drawForm(graphics, images[1], items, titleTop + 2 * inset, selection, freePlayValues, optionCounts, freePlayChoices, markerStyle);
                    break;

                case 24:
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawTitle(graphics, Font.langStrings[44], titleTop);
                    // The second title line sits two row pitches below the first, so the list
                    // starts three pitches plus 2 * inset below titleTop.
                    drawTitle(graphics, Font.langStrings[35], titleTop + 2 * rowHeight);
                    drawMenu(graphics, images[1], confirmItems, titleTop + 2 * rowHeight + rowHeight + 2 * inset, selection, markerStyle);
                    break;

                case 25:
                    paintDifferences(graphics);
                    break;

                case 33:
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawTitle(graphics, Font.langStrings[66], titleTop);
                    drawMenu(graphics, images[1], confirmItems, titleTop + rowHeight + 2 * inset, selection, markerStyle);
                    break;

                default:
                    break;
            }
            // Every softkey frame is measured from images[3], so without it the softkeys are
            // skipped and the clip is left as the state set it.
            if (images == null || images.length <= 3 || images[3] == null) {
                return;
            }
            String leftLabel = null;
            String rightLabel = null;
            if (softLeft != -1) {
                // Entries in softLabels are Integers; values below 1000 index Font.langStrings, while
                // 1000 or more yields an empty label, which suppresses that softkey.
                if (((Integer) softLabels.elementAt(softLeft)).intValue() < 1000) {
                    leftLabel = Font.langStrings[((Integer) softLabels.elementAt(softLeft)).intValue()];
                } else {
                    leftLabel = "";
                }
            }
            if (softRight != -1) {
                if (((Integer) softLabels.elementAt(softRight)).intValue() < 1000) {
                    rightLabel = Font.langStrings[((Integer) softLabels.elementAt(softRight)).intValue()];
                } else {
                    rightLabel = "";
                }
            }
            if (softLeft != -1 && !leftLabel.equals("")) {
                // Only states 14 and 25, with all of restartConfirm, exitConfirm and menuOpen false, use the alternate
                // bar of height softBarHeight and widths leftBarWidth / rightBarWidth with a centred label; all other cases
                // use the framed label drawn at the height of images[3].
                if ((state != 14 && state != 25) || restartConfirm || exitConfirm || menuOpen) {
                    drawLabelBar(graphics, 0, screenHeight - images[3].getHeight(), leftLabel);
                } else {
                    drawFrame(graphics, 0, screenHeight - softBarHeight, leftBarWidth, softBarHeight);
                    midlet.fonts[0].drawStringCentered(graphics, leftBarWidth / 2, screenHeight - softBarHeight / 2 - Font.defaultLineHeight / 2, leftLabel);
                }
            }
            if (softRight != -1 && !rightLabel.equals("")) {
                if ((state != 14 && state != 25) || restartConfirm || exitConfirm || menuOpen) {
                    // width of the right softkey frame: two edges plus the text rounded down to whole middle tiles
                    int rightWidth;
                    if (images != null && images.length > 3 && images[3] != null) {
                        int edge = images[3].getWidth() / 3;
                        int middle = images[3].getWidth() - edge * 2;
                        // Example: an image 30 wide gives edge 10 and middle 10, so a label 47
                        // wide yields 20 + 40 = 60 and the frame starts 60 pixels left of screenWidth.
                        rightWidth = edge * 2 + midlet.fonts[0].stringWidth(rightLabel) / middle * middle;
                    } else {
                        rightWidth = 0;
                    }
                    drawLabelBar(graphics, screenWidth - rightWidth, screenHeight - images[3].getHeight(), rightLabel);
                } else {
                    drawFrame(graphics, screenWidth - rightBarWidth, screenHeight - softBarHeight, rightBarWidth, softBarHeight);
                    midlet.fonts[0].drawStringCentered(graphics, screenWidth - rightBarWidth / 2, screenHeight - softBarHeight / 2 - Font.defaultLineHeight / 2, rightLabel);
                }
            }
            // Resets the clip so later drawing on this Graphics is not limited to the last softkey
            // area.
            graphics.setClip(0, 0, getWidth(), getHeight());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }



/*
 * Drives a full-screen phone canvas whose key input is routed by a numbered screen state held in
 * state. keyPressed drops input in landscape or for one key code, reads the game action into gameAction,
 * and gives the two soft keys to handleCommand. Each state then moves the selection, scrolls a line
 * window, pages through entries of the shared string table, or passes a state number to setState.
 * keyReleased clears the scroll and direction flags that presses set. drawBackground draws one image
 * centred in the area screenWidth by screenHeight.
 */


	private String             moreGamesUrl     = "";
	private boolean            hasMoreGames          = false;
	/**
	 * Chained assignments: element 7 of dialogueStarts is 124, so titlesStart is 124, interludesStart 131, endingStart 138 and
	 * endingLast 158.
	 */
	private static final int   endingLast         = (endingStart = (interludesStart = (titlesStart = (dialogueStarts = new short[] { 6, 24, 48, 70, 86, 100, 114, 124 })[7])
			+ 7) + 7) + 20;

	/* Text display */
	/**
	 * First wrapped line of the three-line page shown in the text box; advances by 3.
	 */
	private static int         pageLine;
	private long               lastClock          = startClock;
	/**
	 * -10000 matches no game action, so while it is set every gameAction test in keyPressed is false
	 * and only key codes count.
	 */
	/**
	 * Game action compared against UP, DOWN, LEFT, RIGHT and FIRE alongside raw key codes; the start
	 * value matches none of them.
	 */
	private int                gameAction         = -10000;
	/**
	 * Each flag is set once by holdUp or holdDown, and both record their time in the shared keyDownTime.
	 */
	// virtual a key
	private boolean            holdingUp;
	// virtual b key
	private boolean            holdingDown;
	private long               keyDownTime;

	private Player             player;

	/* ---------------------------------------------------------------
	 * Input handling
	 * --------------------------------------------------------------- */

	protected final void keyPressed(int keyCode) {
		// Input is ignored in landscape orientation
		if (getHeight() < getWidth()) {
			return;
		}

		// Key code -10 returns before the game action is read, so gameAction keeps the value from the
		// previous key.
		if (keyCode == -10) {
			return;
		}

		try {
			if (player != null) {
				player.getState();
			}
		} catch (Exception e) {
			// Player not in a valid state; ignore
		}

		try {
			// Kept in a field because keyReleased tests it too; there it is set to the action of
			// the released key.
			gameAction = getGameAction(keyCode);
		} catch (Exception e) {
			gameAction = -10000;
		}

		/* Left soft key */
		if (keyCode == -6) {
			handleCommand(softLeft);
			return;
		}
		/* Right soft key */
		if (keyCode == -7) {
			handleCommand(softRight);
			return;
		}

		switch (state) {
		case 0:
			break;

		case 1:
			if (keyCode == KEY_NUM5 || gameAction == FIRE) {
				nextStep();
			}
			break;

		case 2:
			if (keyCode == KEY_NUM5 || gameAction == FIRE) {
				nextStep();
			}
			break;

		case 3:
			if (keyCode == KEY_NUM5 || gameAction == FIRE) {
				countdown = -1;
			}
			break;

		case 4:
			if (keyCode == KEY_NUM5 || gameAction == FIRE) {
				// The choice is applied only when it differs from Preferences.language, so confirming the
				// current entry skips the three update calls.
				if (Preferences.language != selection) {
					Preferences.language = selection;
					loadObjectNames(Preferences.language);
					loadTexts(Preferences.language);
					midlet.fonts[0].loadLanguage(Preferences.language);
				}
				if (menuReached) {
					setState(10);
				} else {
					nextStep();
				}
			} else if (keyCode == KEY_NUM2 || gameAction == UP) {
				selection--;
				if (selection < 0) {
					selection = languageItems.length - 1;
				}
				buildLabels();
			} else if (keyCode == KEY_NUM8 || gameAction == DOWN) {
				selection = (selection + 1) % languageItems.length;
				buildLabels();
			}
			break;

		case 5:
			if (keyCode == KEY_NUM5 || gameAction == FIRE) {
				// Row 1 turns the preference flag on and calls playSound(0); row 0 turns it off and
				// calls stopSound.
				midlet.prefs.soundEnabled = selection == 1;

				if (midlet.prefs.soundEnabled) {
					playSound(0);
				} else {
					stopSound();
				}

				if (menuReached) {
					setState(10);
				} else {
					setState(6);
				}
			} else if (keyCode == KEY_NUM2 || gameAction == UP) {
				// With two rows, adding one mod 2 toggles the row, so UP and DOWN act the same.
				selection = (selection + 1) % 2;
			} else if (keyCode == KEY_NUM8 || gameAction == DOWN) {
				selection = (selection + 1) % 2;
			}
			break;

		case 6:
			// Entries from the fifth on shift by one when hasMoreGames is not set
			int menuShift = 0;

			// With hasMoreGames false, row 5 of the six rows maps to case 6 and case 5 is skipped; with
			// hasMoreGames true, row 5 is case 5 and case 6 cannot be reached.
			if (selection >= 5) {
				menuShift = !hasMoreGames ? 1 : 0;
			}

			if (keyCode == KEY_NUM5 || gameAction == FIRE) {
				switch (selection + menuShift) {
				case 0:
					setState(22);
					break;
				case 1:
					setState(11);
					break;
				case 2:
					setState(10);
					break;
				case 3:
					setState(9);
					break;
				case 4:
					setState(8);
					break;
				case 5:
					try {
						// ConnectionNotFoundException is ignored, and the state stays unchanged.
						midlet.platformRequest(moreGamesUrl);
					} catch (ConnectionNotFoundException e) {
					}
					break;
				case 6:
					setState(7);
					break;
				}
			} else if (keyCode == KEY_NUM2 || gameAction == UP) {
				selection--;
				if (selection < 0) {
					selection = mainMenuItems.length - 1;
				}
			} else if (keyCode == KEY_NUM8 || gameAction == DOWN) {
				selection = (selection + 1) % mainMenuItems.length;
			}
			break;

		case 7:
			if (keyCode == KEY_NUM5 || gameAction == FIRE) {
				if (selection == 1) {
					McVenture.quitApp();
				} else {
					setState(6);
				}
			} else if (keyCode == KEY_NUM2 || gameAction == UP) {
				selection--;
				if (selection < 0) {
					selection = confirmItems.length - 1;
				}
			} else if (keyCode == KEY_NUM8 || gameAction == DOWN) {
				selection = (selection + 1) % confirmItems.length;
			}
			break;

		case 8:
			if (keyCode == KEY_NUM2 || gameAction == UP) {
				// topLine never drops below 1; holdUp and holdDown run whether or not the window moved.
				if (topLine - 1 > 0) {
					topLine--;
					bottomLine--;
				}
				holdUp();
			} else if (keyCode == KEY_NUM8 || gameAction == DOWN) {
				if (bottomLine + 1 <= bodyLines) {
					topLine++;
					bottomLine++;
				}
				holdDown();
			}
			break;

		case 9:
			if (keyCode == KEY_NUM2 || gameAction == UP) {
				if (topLine - 1 > 0) {
					topLine--;
					bottomLine--;
				}
				holdUp();
			} else if (keyCode == KEY_NUM8 || gameAction == DOWN) {
				if (bottomLine + 1 <= bodyLines) {
					topLine++;
					bottomLine++;
				}
				holdDown();
			}
			break;

		case 10:
			if (keyCode == KEY_NUM5 || gameAction == FIRE) {
				switch (selection) {
				case 0:
					setState(5);
					break;
				case 1:
					setState(4);
					break;
				case 2:
					setState(16);
					break;
				}
			} else if (keyCode == KEY_NUM2 || gameAction == UP) {
				selection--;
				if (selection < 0) {
					selection = optionsItems.length - 1;
				}
			} else if (keyCode == KEY_NUM8 || gameAction == DOWN) {
				selection = (selection + 1) % optionsItems.length;
			}
			break;

		case 11:
			break;

		case 12:
			if (keyCode == KEY_NUM5 || gameAction == FIRE) {
				if (selection == 0) {
					setState(33);
				} else {
					// Row 1 loads Preferences.currentLevel and Preferences.timedPlay from the preferences and zeroes Preferences.gameMode before going to
					// state 18.
					Preferences.currentLevel = midlet.prefs.savedLevel;
					Preferences.gameMode = 0;
					Preferences.timedPlay = midlet.prefs.savedTimed;
					setState(18);
				}
			} else if (keyCode == KEY_NUM2 || gameAction == UP
					|| keyCode == KEY_NUM8 || gameAction == DOWN) {
				selection = (selection + 1) % confirmItems.length;
			}
			break;

		case 13:
			if (keyCode == KEY_NUM5 || gameAction == FIRE) {
				switch (selection) {
				case 0:
					// Confirming row 0 only moves the selection to row 1; row 1 clears the
					// preference flag and sets the static nextStepPending.
					selection = 1;
					break;
				case 1:
					midlet.prefs.gameInProgress = false;
					nextStepPending = true;
					break;
				}
			} else if (keyCode == KEY_NUM6 || gameAction == RIGHT) {
				// Example: row 0 has two options, so RIGHT from 1 gives (1 + 1) % 2 = 0, and LEFT
				// from 0 wraps to 1.
				if (newGameOptionCounts[selection] > 0) {
					newGameChoices[selection] = (newGameChoices[selection] + 1) % newGameOptionCounts[selection];
				}
			} else if (keyCode == KEY_NUM4 || gameAction == LEFT) {
				if (newGameOptionCounts[selection] > 0) {
					newGameChoices[selection]--;
					if (newGameChoices[selection] < 0) {
						newGameChoices[selection] = newGameOptionCounts[selection] - 1;
					}
				}
			} else if (keyCode == KEY_NUM2 || gameAction == UP) {
				selection--;
				if (selection < 0) {
					selection = newGameOptionCounts.length - 1;
				}
			} else if (keyCode == KEY_NUM8 || gameAction == DOWN) {
				selection = (selection + 1) % newGameOptionCounts.length;
			}
			break;

		case 14:
			System.out.println("STEP_GAME RightSK == " + softRight);
			// Exactly one handler gets the key, tried in the order restartConfirm, exitConfirm, menuOpen, with keyPlay as
			// the fallback.
			if (restartConfirm) {
				keyRestartConfirmation(keyCode);
			} else if (exitConfirm) {
				keyExitConfirmation(keyCode);
			} else if (menuOpen) {
				keyGameMenu(keyCode);
			} else {
				keyPlay(keyCode);
			}
			break;

		case 15: /* Scrolling continues while the key is held */
			System.out.println("ScrollDown : " + holdingDown);
			if (keyCode == KEY_NUM2 || gameAction == UP) {
				if (topLine - 1 > 0) {
					topLine--;
					bottomLine--;
				}
				// The flag and timestamp keyDownTime mark a held key; keyReleased clears holdingUp and holdingDown in
				// states 8, 9 and 15.
				holdingUp = true;
				keyDownTime = System.currentTimeMillis();
			} else if (keyCode == KEY_NUM8 || gameAction == DOWN) {
				if (bottomLine + 1 <= bodyLines) {
					topLine++;
					bottomLine++;
				}
				holdingDown = true;
				keyDownTime = System.currentTimeMillis();
			}
			break;

		case 16:
			if (keyCode == KEY_NUM5 || gameAction == FIRE) {
				// Row 1 clears the preference flag and calls reset(); either row then goes to state
				// 10.
				if (selection == 1) {
					midlet.prefs.gameInProgress = false;
					midlet.prefs.reset();
				}
				setState(10);
			} else if (keyCode == KEY_NUM2 || gameAction == UP) {
				selection--;
				if (selection < 0) {
					selection = confirmItems.length - 1;
				}
			} else if (keyCode == KEY_NUM8 || gameAction == DOWN) {
				selection = (selection + 1) % confirmItems.length;
			}
			break;

		case 17: /* Pages through the text, three lines at a time */
			if (keyCode == KEY_NUM5 || gameAction == FIRE || keyCode == KEY_NUM8) {
				// pageLine is the first line shown and textLineCount the line count; text comes from entries
				// 3, 4 and 5 as textIndex goes 0 to 2. Example: with 7 lines pageLine goes 0, 3, 6, and
				// the next press loads the next entry, or after entry 5 resets pageLine and goes to
				// state 18.
				if (textIndex + 1 < 3 || pageLine + 3 < textLineCount) {
					if (pageLine + 3 >= textLineCount) {
						textIndex++;
						currentText = texts[3 + textIndex];
						pageLine = 0;
					} else {
						pageLine += 3;
					}
				} else {
					pageLine = 0;
					setState(18);
				}
			}
			break;

		case 18:
			if (keyCode == KEY_NUM5 || gameAction == FIRE) {
				nextStepPending = true;
			}
			break;

		case 19:
			keyDialogue(keyCode);
			break;

		case 20:
			if (keyCode == KEY_NUM5 || gameAction == FIRE) {
				nextStepPending = true;
			}
			break;

		case 21: /* Pages through the text, two table entries per page */
			if (keyCode == KEY_NUM5 || gameAction == FIRE) {
				// Each page pairs a number at endingStart + textIndex with the text after it. Example: at
				// textIndex 0, 140 < 158, so textIndex becomes 2, entry 141 is shown and entry 140 is
				// parsed; at textIndex 18, 158 is not below 158, so paging ends.
				if (endingStart + textIndex + 2 < endingLast || pageLine + 3 < textLineCount) {
					if (pageLine + 3 >= textLineCount) {
						speakerIds = new Vector();
						pictureIds = new Vector();
						textIndex += 2;
						currentText = texts[endingStart + textIndex + 1];
						pageLine = 0;
						String s = texts[endingStart + textIndex];
						// Integer.parseInt throws NumberFormatException if the entry is not a
						// decimal number.
						speakerIds.addElement(new Integer(Integer.parseInt(s)));
					} else {
						pageLine += 3;
					}
				} else if (showEndPicture) {
					showEndPicture = false;
					currentText = texts[endingLast];
					pageLine = 0;
				} else {
					setState(6);
				}
			}
			break;

		case 22:
			keyPlayMenu(keyCode);
			break;

		case 23:
			if (keyCode == KEY_NUM5 || gameAction == FIRE) {
				switch (selection) {
				case 0:
				case 1:
					// Rows 0 and 1 jump to row 2 on confirm; only row 2 sets nextStepPending.
					selection = 2;
					break;
				case 2:
					nextStepPending = true;
					break;
				}
			} else if (keyCode == KEY_NUM2 || gameAction == UP) {
				selection--;
				if (selection < 0) {
					selection = freePlayItems.length - 1;
				}
			} else if (keyCode == KEY_NUM8 || gameAction == DOWN) {
				selection = (selection + 1) % freePlayItems.length;
			} else if (keyCode == KEY_NUM6 || gameAction == RIGHT) {
				// optionCounts gives the option count per row and freePlayChoices the chosen option, with the same
				// wrap-around as state 13.
				if (optionCounts[selection] > 0) {
					freePlayChoices[selection] = (freePlayChoices[selection] + 1) % optionCounts[selection];
				}
			} else if (keyCode == KEY_NUM4 || gameAction == LEFT) {
				if (optionCounts[selection] > 0) {
					freePlayChoices[selection]--;
					if (freePlayChoices[selection] < 0) {
						freePlayChoices[selection] = optionCounts[selection] - 1;
					}
				}
			}
			break;

		case 24:
			if (keyCode == KEY_NUM2 || gameAction == UP) {
				selection = (selection + 1) % 2;
			} else if (keyCode == KEY_NUM8 || gameAction == DOWN) {
				selection = (selection + 1) % 2;
			} else if (keyCode == KEY_NUM5 || gameAction == FIRE) {
				if (selection == 1) {
					// Row 1 restores startClock from lastClock and sets nextStepPending; row 0 goes to state 6 and calls
					// refreshCommands.
					startClock = lastClock;
					nextStepPending = true;
				} else {
					setState(6);
					refreshCommands();
				}
			}
			break;

		case 25:
			keyDifferences(keyCode);
			break;

		case 33:
			if (keyCode == KEY_NUM5 || gameAction == FIRE) {
				if (selection == 1) {
					setState(13);
				} else {
					setState(12);
				}
			} else if (keyCode == KEY_NUM2 || gameAction == UP) {
				selection--;
				if (selection < 0) {
					selection = confirmItems.length - 1;
				}
			} else if (keyCode == KEY_NUM8 || gameAction == DOWN) {
				selection = (selection + 1) % confirmItems.length;
			}
			break;

		default:
			break;
		}
	}

	protected final void keyReleased(int keyCode) {
		// Releasing any key ends held scrolling in the three scrolling states.
		if (state == 9 || state == 15 || state == 8) {
			holdingUp = false;
			holdingDown = false;
		}

		/* Clear the held state of the released direction */
		if (state == 14 || state == 25) {
			// The direction is matched from the key code or from the released key's own action.
			try {
				gameAction = getGameAction(keyCode);
			} catch (Exception e) {
				gameAction = -10000;
			}
			if (keyCode == KEY_NUM6 || gameAction == RIGHT) {
				directionHeld[1] = false;
			} else if (keyCode == KEY_NUM4 || gameAction == LEFT) {
				directionHeld[3] = false;
			} else if (keyCode == KEY_NUM2 || gameAction == UP) {
				directionHeld[0] = false;
			} else if (keyCode == KEY_NUM8 || gameAction == DOWN) {
				directionHeld[2] = false;
			}
		}
	}

	private void drawBackground(Graphics g) {
		// Centres image 10 in the screenWidth by screenHeight area; for example, a width of 176 and an image
		// 128 wide give x = 24. Math.abs keeps the offset non-negative when the image is larger
		// than the area.
		int x = Math.abs(screenWidth - images[10].getWidth()) / 2;
		int y = Math.abs(screenHeight - images[10].getHeight()) / 2;
		g.setClip(x, y, images[10].getWidth(), images[10].getHeight());
		g.drawImage(images[10], x, y, Graphics.TOP | Graphics.LEFT);
	}



/*
 * Paints the layers of a full-screen Nokia canvas from two image arrays and shared static state: a
 * tiled border, a 2x2 picture with extra cut-out pieces listed in records, strip-animated
 * sprites, a header with a caption, and a framed text box whose '|'-separated entries fill two
 * columns. Most layers are placed relative to the static origin offsetX/offsetY and the extents
 * screenWidth/screenHeight. Many set their own clip without restoring it, so a later layer inherits that clip
 * unless it sets one. A particle effect lives in particles with live count particleCount: spawnParticle adds, moveParticles
 * ages and moves, and drawParticles draws; particles must be allocated before the first add.
 */
/**
 * The anchor 20 passed to every drawImage here is Graphics.TOP | Graphics.LEFT (16 + 4), so each
 * position names the image's top-left corner.
 */

	// level time as displayed
	private static String timeText = "";
	/**
	 * Frame index into the strip image images[20]; playerFrames is the number of frames in that strip.
	 */
	// current frame of the player animation
	private static int playerFrame = 0;
	/**
	 * drawParticles is drawn while this is positive; it is cleared on each hit.
	 */
	private static int particleCount;

   // Tiles the screen border and draws the four corner images.
   private void drawBorder(Graphics g) {
      int width = this.images[13].getWidth();
      int height = this.images[13].getHeight();
      // One extra tile covers the remainder, e.g. screenWidth 176 with 16-pixel tiles gives 12 tiles
      // over 192 pixels, and the clip keeps each tile in its own cell.
      int count = 1 + screenWidth / width;

      int index;
      for(index = 0; index < count; ++index) {
         g.setClip(index * width, 0, width, height);
         g.drawImage(this.images[13], index * width, 0, 20);
      }

      width = this.images[18].getWidth();
      height = this.images[18].getHeight();
      count = 1 + screenWidth / width;

      for(index = 0; index < count; ++index) {
         g.setClip(index * width, screenHeight - height, width, height);
         g.drawImage(this.images[18], index * width, screenHeight - height, 20);
      }

      width = this.images[15].getWidth();
      height = this.images[15].getHeight();
      count = 1 + screenHeight / height;

      // The side columns are tiled down the screen height, one extra tile for the remainder.
      for(index = 0; index < count; ++index) {
         g.setClip(0, index * height, width, height);
         g.drawImage(this.images[15], 0, index * height, 20);
      }

      width = this.images[16].getWidth();
      height = this.images[16].getHeight();
      count = 1 + screenHeight / height;

      for(index = 0; index < count; ++index) {
         g.setClip(screenWidth - width, index * height, width, height);
         g.drawImage(this.images[16], screenWidth - width, index * height, 20);
      }

      // Corners are drawn after the edges so they cover the ends of the edge tiles.
      g.setClip(0, 0, this.images[12].getWidth(), this.images[12].getHeight());
      g.drawImage(this.images[12], 0, 0, 20);
      width = this.images[14].getWidth();
      height = this.images[14].getHeight();
      g.setClip(screenWidth - width, 0, width, height);
      g.drawImage(this.images[14], screenWidth - width, 0, 20);
      width = this.images[17].getWidth();
      height = this.images[17].getHeight();
      g.setClip(0, screenHeight - height, width, height);
      g.drawImage(this.images[17], 0, screenHeight - height, 20);
      width = this.images[19].getWidth();
      height = this.images[19].getHeight();
      g.setClip(screenWidth - width, screenHeight - height, width, height);
      g.drawImage(this.images[19], screenWidth - width, screenHeight - height, 20);
      // Restores the full-canvas clip so later layers are not limited to the last corner.
      g.setClip(0, 0, this.getWidth(), this.getHeight());
   }

   private void drawPicture(Graphics g) {
      // No clip is set here, so these four images inherit the current clip; images 1 and 3 sit to
      // the right of images 0 and 2, and images 2 and 3 sit below.
      g.drawImage(this.poolImages[0], offsetX, offsetY, 20);
      g.drawImage(this.poolImages[1], offsetX + this.poolImages[0].getWidth(), offsetY, 20);
      g.drawImage(this.poolImages[2], offsetX, offsetY + this.poolImages[0].getHeight(), 20);
      g.drawImage(this.poolImages[3], offsetX + this.poolImages[2].getWidth(), offsetY + this.poolImages[1].getHeight(), 20);
   }

   // Each vector entry holds {srcX, srcY, width, height, destX, destY}.
   private void drawPieces(Graphics g) {

      int index;
      int srcX;
      int srcY;
      int destX;
      for(index = 0; index < recordCount - foundCount; ++index) {
         srcX = ((int[])this.records.elementAt(index))[0];
         srcY = ((int[])this.records.elementAt(index))[1];
         destX = ((int[])this.records.elementAt(index))[4] + offsetX;
         int destY = ((int[])this.records.elementAt(index))[5] + offsetY;
         g.setClip(destX, destY, ((int[])this.records.elementAt(index))[2], ((int[])this.records.elementAt(index))[3]);
         // Shifting the image by -src puts its region at (srcX, srcY) on the clipped destination,
         // e.g. src (10,5) and dest (30,40) at origin 0 draws the image at (20,35).
         g.drawImage(this.poolImages[index + 4], destX - srcX, destY - srcY, 20);
      }
   }

   private void drawPlayer(Graphics g) {
      int frameWidth = this.images[20].getWidth() / playerFrames;
      int frameHeight = this.images[20].getHeight();
      int x = playerX;
      int y = playerY;
      g.setClip(x, y, frameWidth, frameHeight);
      // Shifting left by playerFrame frames exposes one frame, e.g. strip width 64 and playerFrames 4 give
      // 16-pixel frames, and playerFrame 2 shows pixels 32 to 47.
      g.drawImage(this.images[20], x - playerFrame * frameWidth, y, 20);
   }

   private void drawHeader(Graphics g) {
      // Only the top third of image 4 is visible here.
      g.setClip(0, 0, this.images[4].getWidth(), this.images[4].getHeight() / 3);
      g.drawImage(this.images[4], 0, 0, 20);
      g.setColor(0);
      this.midlet.fonts[1].drawStringCentered(g, this.images[4].getWidth() / 2, this.images[4].getHeight() / 12, timeText);
      g.setClip(this.getWidth() - this.images[4].getWidth(), 0, this.images[4].getWidth(), this.images[4].getHeight() / 3);
      // The clip height is still one third of the image, so shifting up by hintIconOffset selects a lower
      // band for the right-hand copy.
      g.drawImage(this.images[4], this.getWidth() - this.images[4].getWidth(), 0 - hintIconOffset, 20);
      g.setColor(0);
   }

   // Text box at the bottom; entries separated by '|' are laid out in two columns.
   private void drawNameBox(Graphics g) {
      // Clears a black strip tall enough for the box (nameBoxHeight) plus softBarHeight and a 2-pixel margin.
      g.setClip(0, screenHeight - this.softBarHeight - this.nameBoxHeight - 2, screenWidth, this.softBarHeight + this.nameBoxHeight + 2);
      g.setColor(0, 0, 0);
      g.fillRect(0, screenHeight - this.softBarHeight - this.nameBoxHeight - 2, screenWidth, this.softBarHeight + this.nameBoxHeight + 2);
      this.drawFrame(g, 0, screenHeight - this.softBarHeight - this.nameBoxHeight, screenWidth, this.nameBoxHeight);
      String text;
	     if(Preferences.currentLevel != 6) {
		        // Each entry must end with '|', because a -1 from indexOf would reach substring;
		        // e.g. "A|B|C|" puts A and B on row 0 and C at column 0 of row 1.
		        text = nameList.toString().substring(pageOffsets[pageStart], pageOffsets[pageEnd]);
		        int start = 0;
		        int separator = text.indexOf("|", start);
		        int length = text.length();
		        int column = -1;
		        int row = -1;
		        if(length > 0) {
		           while(separator + 1 < length) {
		              column = (column + 1) % 2;
		              if(column == 0) {
		                 ++row;
		              }

		              // Column 0 is centred at a quarter of screenWidth and column 1 at three quarters;
		              // rows 0, 1 and 2 sit 3/3, 2/3 and 1/3 of nameBoxHeight above screenHeight - softBarHeight.
		              this.midlet.fonts[0].drawStringCentered(g, (column * 2 + 1) * screenWidth / 4, screenHeight - this.softBarHeight - (3 - row) * this.nameBoxHeight / 3, text.substring(start, separator));
		              start = separator + 1;
		              separator = text.indexOf("|", start);
		           }

		           column = (column + 1) % 2;
		           if(column == 0) {
		              ++row;
		           }

		           // The loop stops once the last separator is the final character, so the last
		           // entry is drawn here.
		           this.midlet.fonts[0].drawStringCentered(g, (column * 2 + 1) * screenWidth / 4, screenHeight - this.softBarHeight - (3 - row) * this.nameBoxHeight / 3, text.substring(start, separator));
		           // Arrows appear only when toFindCount - foundCount exceeds 6.
		           if(toFindCount - foundCount > 6) {
		              // Blinking scroll arrows
		              if(arrowBlink < 5) {
		                 g.setClip(screenWidth / 2 - 4, screenHeight - this.softBarHeight - 2, 9, 5);
		                 g.drawImage(this.images[24], screenWidth / 2 - 4, screenHeight - this.softBarHeight - 2 - 7, 20);
		              }

		              // arrowBlink cycles 0 to 9 and the upper arrow shows only while it is below 5, so
		              // it blinks at half duty while the lower one stays.
		              arrowBlink = (arrowBlink + 1) % 10;
		              g.setClip(screenWidth / 2 - 3, screenHeight - this.softBarHeight / 2 - 5, 7, 10);
		              g.drawImage(this.images[24], screenWidth / 2 - 3 - 10, screenHeight - this.softBarHeight / 2 - 5 - 1, 20);
		           }
		        }
		     } else {

		    	// When Preferences.currentLevel is 6 the whole buffer is laid out rather than one span.
		    	String fullText = nameList.toString();
		        int fullStart = 0;
		        int fullSeparator = fullText.indexOf("|", 0);
		        int fullLength = fullText.length();
		        int fullColumn = -1;
		        int fullRow = -1;
		        if(fullLength > 0) {
		           while(fullSeparator + 1 < fullLength) {
		              fullColumn = (fullColumn + 1) % 2;
		              if(fullColumn == 0) {
		                 ++fullRow;
		              }

		              this.midlet.fonts[0].drawStringCentered(g, (fullColumn * 2 + 1) * screenWidth / 4, screenHeight - this.softBarHeight - (3 - fullRow) * this.nameBoxHeight / 3, fullText.substring(fullStart, fullSeparator));
		              fullStart = fullSeparator + 1;
		              fullSeparator = fullText.indexOf("|", fullStart);
		           }

		           fullColumn = (fullColumn + 1) % 2;
		           if(fullColumn == 0) {
		              ++fullRow;
		           }

		           this.midlet.fonts[0].drawStringCentered(g, (fullColumn * 2 + 1) * screenWidth / 4, screenHeight - this.softBarHeight - (3 - fullRow) * this.nameBoxHeight / 3, fullText.substring(fullStart, fullSeparator));
		        } else {

		    	   // An empty buffer falls back to this fixed string, drawn in white (0xFFFFFF)
		    	   // and wrapped to 8/10 of the width starting at 1/10, e.g. 140 of 176 pixels.
		    	   text = Font.langStrings[65];

		    	   g.setColor(16777215);
		           this.midlet.fonts[0].drawWrapped(g, screenWidth / 10, screenHeight - this.softBarHeight - 3 * this.nameBoxHeight / 3, (screenWidth << 3) / 10, 0, this.midlet.fonts[0].countLines((screenWidth << 3) / 10, text), text, false);

		         }
		     }
   }

   // Draws a framed box from the tile sheet: edges, corners and filled interior.
   private void drawFrame(Graphics g, int x, int y, int width, int height) {
      // frameTiles rows are {srcX, srcY, width, height} rectangles in images[21]. Rows 4, 5, 6 and
      // 7 are the corners, rows 2, 1, 3 and 0 the top, right, bottom and left edges, and row 14
      // the fill. The count is of whole edge tiles between the corners, e.g. width 170 with
      // 8-pixel corners and 16-pixel tiles gives 9.
      int columns = width < this.frameTiles[4][2] + this.frameTiles[5][2]?0:(width - this.frameTiles[4][2] - this.frameTiles[5][2]) / this.frameTiles[2][2];
      int rows = height < this.frameTiles[4][3] + this.frameTiles[6][3]?0:(height - this.frameTiles[4][3] - this.frameTiles[6][3]) / this.frameTiles[0][3];
      // The leftover width is covered by a cropped tile, e.g. 154 % 16 = 10.
      int restWidth = (width - this.frameTiles[4][2] - this.frameTiles[5][2]) % this.frameTiles[2][2];
      int restHeight = (height - this.frameTiles[4][3] - this.frameTiles[6][3]) % this.frameTiles[0][3];
      // The frame is drawn clockwise: top left to right, right side down, bottom right to left,
      // left side up.
      drawTile(g, this.images[21], this.frameTiles[4], x, y);
      int tileX = x + this.frameTiles[4][2];

      int index;
      for(index = 0; index < columns; ++index) {
         drawTile(g, this.images[21], this.frameTiles[2], tileX, y);
         tileX += this.frameTiles[2][2];
      }

      drawTile(g, this.images[21], new int[]{this.frameTiles[2][0], this.frameTiles[2][1], restWidth, this.frameTiles[2][3]}, tileX, y);
      drawTile(g, this.images[21], this.frameTiles[5], x + width - this.frameTiles[5][2], y);
      int tileY = y + this.frameTiles[5][3];

      for(index = 0; index < rows; ++index) {
         drawTile(g, this.images[21], this.frameTiles[1], x + width - this.frameTiles[1][2], tileY);
         tileY += this.frameTiles[1][3];
      }

      drawTile(g, this.images[21], new int[]{this.frameTiles[1][0], this.frameTiles[1][1], this.frameTiles[1][2], restHeight}, x + width - this.frameTiles[1][2], tileY);
      drawTile(g, this.images[21], this.frameTiles[7], x + width - this.frameTiles[7][2], y + height - this.frameTiles[7][3]);
      drawTile(g, this.images[21], new int[]{this.frameTiles[3][0], this.frameTiles[3][1], restWidth, this.frameTiles[3][3]}, tileX, y + height - this.frameTiles[3][3]);

      for(index = 0; index < columns; ++index) {
         // The bottom walks back by its own tile width, so tileX returns to just right of the
         // bottom-left corner.
         tileX -= this.frameTiles[3][2];
         drawTile(g, this.images[21], this.frameTiles[3], tileX, y + height - this.frameTiles[3][3]);
      }

      int leftX = tileX - this.frameTiles[6][2];
      drawTile(g, this.images[21], this.frameTiles[6], leftX, y + height - this.frameTiles[6][3]);
      // The cropped left piece goes first at the bottom, then whole tiles climb, leaving tileY at
      // the first interior row.
      drawTile(g, this.images[21], new int[]{this.frameTiles[0][0], this.frameTiles[0][1], this.frameTiles[0][2], restHeight}, leftX, tileY);

      for(index = 0; index < rows; ++index) {
         tileY -= this.frameTiles[0][3];
         drawTile(g, this.images[21], this.frameTiles[0], leftX, tileY);
      }

      int innerX = leftX + this.frameTiles[0][2];

      for(index = 0; index < rows; ++index) {
         int column;
         for(column = 0; column < columns; ++column) {
            drawTile(g, this.images[21], this.frameTiles[14], innerX, tileY);
            innerX += this.frameTiles[14][2];
         }

         drawTile(g, this.images[21], new int[]{this.frameTiles[14][0], this.frameTiles[14][1], restWidth, this.frameTiles[14][3]}, innerX, tileY);
         tileY += this.frameTiles[14][3];
         // Each interior row restarts just inside the left edge.
         innerX = x + this.frameTiles[0][2];
      }

      for(index = 0; index < columns; ++index) {
         drawTile(g, this.images[21], new int[]{this.frameTiles[14][0], this.frameTiles[14][1], this.frameTiles[14][2], restHeight}, innerX, tileY);
         innerX += this.frameTiles[14][2];
      }

      // The final cropped piece fills the bottom-right interior corner.
      drawTile(g, this.images[21], new int[]{this.frameTiles[14][0], this.frameTiles[14][1], restWidth, restHeight}, innerX, tileY);
   }

   // Particle layout: {x, y, dx, dy, age}; slow particles are discarded.
   private static void spawnParticle(short x, short y) {
      particles[particleCount][0] = x;
      particles[particleCount][1] = y;
      // Random.nextInt() may be negative, so each velocity component lies in -9 to 9.
      particles[particleCount][2] = (short)(random.nextInt() % 10);
      particles[particleCount][3] = (short)(random.nextInt() % 10);
      particles[particleCount][4] = 0;
      // Slow particles, with |dx| + |dy| below 5, leave the count unchanged, so their slot is
      // overwritten by the next add; e.g. dx 2 and dy -1 sum to 3.
      if(Math.abs(particles[particleCount][2]) + Math.abs(particles[particleCount][3]) < 5) {
         --particleCount;
      }

      ++particleCount;
   }

   private static void moveParticles() {

      for(int index = 0; index < particleCount; ++index) {
         ++particles[index][4];
         // A particle is removed when it reaches age 8, so it moves at most 7 times.
         if(particles[index][4] >= 8) {
            --particleCount;

            // Later rows shift down one place. The row moved into this index is not aged or moved
            // until the next call.
            for(int shift = index; shift < particleCount; ++shift) {
               for(int field = 0; field < particles[shift].length; ++field) {
                  particles[shift][field] = particles[shift + 1][field];
               }
            }
         } else {
            particles[index][0] = (short)(particles[index][0] + particles[index][2]);
            particles[index][1] = (short)(particles[index][1] + particles[index][3]);
         }
      }

   }

   // Sprite sheet of 4x4 frames: column by particle age, row chosen at random.
   private void drawParticles(Graphics g) {
      for(int index = 0; index < particleCount; ++index) {
         Image sheet = this.images[6];
         int drawX = offsetX + particles[index][0];
         int drawY = offsetY + particles[index][1] - sheet.getHeight() / 8;
         // Ages 1 to 7 map to columns 0 to 3 of the 4x4 sheet.
         int frameColumn = particles[index][4] / 2;
         // The row is picked anew on every draw, so particles flicker between rows.
         int randomRow = Math.abs(random.nextInt()) % 4;
         g.setClip(drawX, drawY, sheet.getWidth() / 4, sheet.getHeight() / 4);
         g.drawImage(sheet, drawX - frameColumn * sheet.getWidth() / 4, drawY - randomRow * sheet.getHeight() / 4, 20);
      }

   }

   private void drawFoundAnimation(Graphics g) {
      g.setClip(burstX + offsetX - this.images[22].getWidth() / 20, burstY + offsetY - this.images[22].getHeight() / 2, this.images[22].getWidth() / 10, this.images[22].getHeight());
      // Image 22 is a strip of 10 frames centred on (burstX, burstY) plus the origin; frame effectFrame - 10
      // is shown, e.g. width 200 and effectFrame 13 shift the strip 60 pixels left.
      g.drawImage(this.images[22], burstX + offsetX - this.images[22].getWidth() / 20 - (effectFrame - 10) * this.images[22].getWidth() / 10, burstY + offsetY - this.images[22].getHeight() / 2, 20);
   }

   private static void drawHitPiece(Graphics g) {
      int srcX = hitRecord[0];
      int srcY = hitRecord[1];
      int destX = hitRecord[4] + offsetX;
      int destY = hitRecord[5] + offsetY;
      // Uses the same src/dest convention and piece-sized clip as the records pieces.
      g.setClip(destX, destY, hitRecord[2], hitRecord[3]);
      g.drawImage(hitImage, destX - srcX, destY - srcY, 20);
      // Counts the calls to this method.
      ++hitPieceTicks;
   }



/*
 * Draws and drives a Nokia full-screen canvas for a game. paintPlay picks what to paint from the
 * flags restartConfirm, exitConfirm and menuOpen (restart confirmation, exit confirmation, in-game menu), and otherwise
 * paints the play field with its timed overlays. The key handlers keyRestartConfirmation, keyExitConfirmation, keyGameMenu, keyPlay and keyDialogue
 * each serve one of those screens: they move the shared cursor selection and flip the flags so the next
 * paint shows the right screen, and several end with refreshCommands(). Dialogue text comes from the static
 * texts table and is paged three lines at a time through pageLine. Speaker ids for each entry
 * are parsed into speakerIds and pictureIds. Most state is static, so it outlives any single
 * instance.
 */

	/**
	 * Refers to the very same array object as confirmItems, not a copy.
	 */
	private int[] gameMenuValues	= confirmItems;
	// Contains the index of the current selected option for each menu
    /**
     * Index 1 is rewritten by the cancel action as 1 or 0 to mirror the sound preference.
     */
    private int[] gameMenuChoices		 = {0, 0, 0, 0};

    /**
     * Slot index that, when hit, restarts the image 27 timer.
     */
    private static short hintTarget;

  /**
   * End-of-game phase: below 0 shows overlays, 0 to 1 shows image 23 plus drawParticles, 2 to 18
   * shows image 23 only, and 19 and up shows overlays again.
   */
  /**
   * -2 spawns bursts once, other negative values wait, 0 to 25 run the burst sequence, and
   * anything above 25 leaves the level.
   */
  private static int endPhase;

  /**
   * Timer base for image 27: its frames start once elapsed passes hintStart + 30000.
   */
  private static long hintStart;

  /**
   * Particles spawned at the hit centre per successful fire.
   */
  /**
   * The hint spawns twice this many particles per burst, 16 with the starting value.
   */
  private static int burstSize = 8;

  /**
   * A negative state hides the slot; 0 to 4 picks a frame of image 25 in drawFireworks.
   */
  private static short[][] fireworks = new short[ 12 ][ 2 ];//index,state

  /**
   * Current time reading compared against hintStart by the image 27 timer.
   */
  private long elapsed = 0L;

	/**
	 * Paints one frame by priority: restart confirmation, exit confirmation, in-game menu, then
	 * the five play-field layers followed by overlays. Several branches return early, so overlays
	 * placed later in those branches are skipped.
	 */
	private void paintPlay( Graphics g )
	{
		int i;

        if ( restartConfirm )
		{
			drawConfirmation( g, 35 );
        }
		else
		{
            if ( exitConfirm )
			{
				drawConfirmation( g, 19 );
            }
			else
			{
				// if we are in display of main menu
                if ( menuOpen )
				{
					drawGameMenu( g );
                }
				else
				{
					drawPicture( g );
					drawPieces( g );
					drawPlayer( g );
					drawHeader( g );
					drawNameBox( g );

					// Before the game ends, each overlay runs on its own counter; afterwards they
					// also depend on the phase in endPhase.
					if ( !levelEnding )
					{
						if ( particleCount > 0 )
						{
							drawParticles( g );
                        }
						if ( hintActive && !hintBursting )
						{
                            if ( hintCount < 12 )
							{
								i = 0;
								// Time elapsed past the 30 s grace period; a value of zero or less
								// draws no frame.
								long timeDiff = elapsed - ( hintStart + 30000 );
								// The clip is one fifth of the image height at the top-right
								// corner, so only one strip of image 27 shows.
								g.setClip( screenWidth - images[ 27 ].getWidth(), 0, images[ 27 ].getWidth(), images[ 27 ].getHeight() / 5 );

								// one frame of image 27 per elapsed 10 seconds
								while ( timeDiff > i * 10000 )
								{
									i++;
                                }

								// For example, timeDiff 25000 gives i = 3, and the image is lifted
								// by 5 - 3 + 1 = 3 fifths of its height, which puts its fourth
								// strip in the clip; i = 6 shows the first strip.
								if ( i > 0 )
								{
									g.drawImage( images[ 27 ], screenWidth - images[ 27 ].getWidth(), 0 - ( 5 - i + 1 ) * images[ 27 ].getHeight() / 5, 0x14 );
                                }
								g.setColor( 0 );
							}
						}
						// effectFrame counts up to 20; drawFoundAnimation shows on counts 11 to 19.
						if ( effectFrame < 20 )
						{
							if ( effectFrame > 10 )
							{
								drawFoundAnimation( g );
                            }
							effectFrame++;
						}

						if ( hitPieceTicks < 5 )
						{
							drawHitPiece( g );
						}
						else return ;
					}
				    else
				    {
					// Phase -2, set when the game ends, still shows the normal overlays until
					// endPhase reaches 0.
					if ( endPhase < 0 )
					{
                        if ( particleCount > 0 )
						{
							drawParticles( g );
                        }
						if ( effectFrame < 20 )
						{
							if ( effectFrame > 10 )
							{
								drawFoundAnimation( g );
                            }
							effectFrame++;
						}

                        if ( hitPieceTicks < 5 )
						{
							drawHitPiece( g );
						}
						else return ;
					}
					else
					{
						// Phases 0 and 1 centre image 23 in the area above the softBarHeight and nameBoxHeight
						// bands and add drawParticles.
						if ( endPhase < 2 )
						{
                            g.setClip( screenWidth / 2 - images[ 23 ].getWidth() / 2, ( screenHeight - softBarHeight - nameBoxHeight ) / 2 - images[ 23 ].getHeight() / 2, images[ 23 ].getWidth(), images[ 23 ].getHeight() );

                            g.drawImage( images[ 23 ], screenWidth / 2 - images[ 23 ].getWidth() / 2, ( screenHeight - softBarHeight - nameBoxHeight ) / 2 - images[ 23 ].getHeight() / 2, 0x14 );

                            drawParticles( g );
							return ;
						}

						// Phases 2 to 18 show image 23 alone.
						if ( endPhase < 19 )
						{
							g.setClip( screenWidth / 2 - images[ 23 ].getWidth() / 2, ( screenHeight - softBarHeight - nameBoxHeight ) / 2 - images[ 23 ].getHeight() / 2, images[ 23 ].getWidth(), images[ 23 ].getHeight() );

                            g.drawImage( images[ 23 ], screenWidth / 2 - images[ 23 ].getWidth() / 2, ( screenHeight - softBarHeight - nameBoxHeight ) / 2 - images[ 23 ].getHeight() / 2, 0x14 );

                            return ;
						}

						// From phase 19 on, the overlays return until all three counters have run
						// out.
						if ( hitPieceTicks < 5 || particleCount > 0 || effectFrame < 20 )
						{
							if ( particleCount > 0 )
							{
								drawParticles( g );
                            }
							if ( effectFrame < 20 )
							{
								if ( effectFrame > 10 )
								{
									drawFoundAnimation( g );
                                }
								effectFrame++;
							}

							if ( hitPieceTicks < 5 )
							{
								drawHitPiece( g );
							}
							else return ;
						}
						else return ;
					}
	    }
    }
}
}
}

    /**
     * Paints a yes/no confirmation: background layers, the question Font.langStrings[msgIndex] at y
     * titleTop, and the two confirmItems entries below it. The menu y adds the text height and twice the gap;
     * with titleTop 30 and inset 3 it is 36 + rowHeight.
     */
    private void drawConfirmation( Graphics g, int msgIndex )
	{
        drawBackground( g );
		drawBorder( g );
		// Full-canvas clip, so the text is not cut by a clip left by earlier drawing.
		g.setClip( 0, 0, getWidth(), getHeight() );
		drawTitle( g, Font.langStrings[ msgIndex ], titleTop );
        drawMenu( g, images[ 1 ], confirmItems, titleTop + rowHeight + ( inset << 1 ), selection, markerStyle );

	}

    //to select from the language menu interface
private void drawGameMenu( Graphics g )
{

	{
		// Paints the in-game menu with message 37 as heading; the four gameMenuItems entries are drawn
		// with their option counts gameMenuOptionCounts and chosen options gameMenuChoices, which lets entry 1 show its
		// toggle.
		drawBackground( g );
		drawBorder( g );
		g.setClip( 0, 0, getWidth(), getHeight() );

			drawTitle( g, Font.langStrings[ 37 ], titleTop );

        drawForm( g, images[ 1 ], gameMenuItems, titleTop + rowHeight + ( inset << 1 ), selection, gameMenuValues, gameMenuOptionCounts, gameMenuChoices, markerStyle );
}
}

    /**
     * Keys for the restart confirmation. With two entries, up and down both just flip selection. Fire
     * on entry 1 resets startClock, sets nextStepPending and leaves the menu; either entry then closes the
     * confirmation and calls refreshCommands().
     */
    private void keyRestartConfirmation( int keyCode )
{
    if ( keyCode == KEY_NUM2 || gameAction == UP )
    {
        selection = ( selection + 1 ) % 2;
        return ;
}

    if ( keyCode == KEY_NUM8 || gameAction == DOWN )
    {
        selection = ( selection + 1 ) % 2;
        return ;
    }

    // Retour au menu principal
    if ( keyCode == KEY_NUM5 || gameAction == FIRE )
    {
        if ( selection == 1 )
        {
            startClock = lastClock;
            nextStepPending = true;
            menuOpen = false;
    }
        restartConfirm = false;
        refreshCommands();
    }
}

    // exit du jeu!!!
    private void keyExitConfirmation( int keyCode )
    {
        // Exit confirmation keys: up and down flip selection between the two entries.
        if ( keyCode == KEY_NUM2 || gameAction == UP )
        {
            selection = ( selection + 1 ) % 2;
            return ;
        }


        if ( keyCode == KEY_NUM8 || gameAction == DOWN )
        {
            selection = ( selection + 1 ) % 2;
            return ;
        }

        if ( keyCode == KEY_NUM5 || gameAction == FIRE )
        {
            // Entry 1 confirms: it returns to the menu state, sets gameInProgress on the preferences object,
            // calls its save() and then setState(6). Either choice closes the confirmation.
            if ( selection == 1 )
            {
                menuOpen = true;

                McVenture.instance.prefs.gameInProgress = true;

                McVenture.instance.prefs.save();


                setState( 6 );

    }

            exitConfirm = false;
            refreshCommands();
        }
    }

    /**
     * Keys for the in-game menu. Fire acts on the entry under selection: 0 resumes play, 2 and 3 open
     * the restart and exit confirmations with the cursor on entry 0, and 1 does nothing on fire.
     * Left and right change the entry's option; up and down move through the four entries with
     * wrap-around.
     */
    private void keyGameMenu( int keyCode )
{
	System.out.println("keyPressed_gameinmenu");
    if ( FIRE == gameAction || keyCode == KEY_NUM5 )
    {
        switch ( selection )
        {
            case 0:
            // Resuming while soundEnabled is on calls stopSound() first.
            if ( midlet.prefs.soundEnabled )
            {
                stopSound();
            }
            menuOpen = false;
            break;

            // recommencer la partie
            case 2:
            System.out.println( "selection de recommencer!" );
            restartConfirm = true;
            selection = 0;
            break;


            // exit du jeu
            case 3:
            System.out.println( "selection de exit!" );
            exitConfirm = true;
            selection = 0;
            break;
        }
        refreshCommands();
        return ;
    }

    if ( keyCode == KEY_NUM6 || gameAction == RIGHT )
    {
        // Only entries that have options cycle; with gameMenuOptionCounts[1] = 2 the index goes 0, 1, 0.
        if ( gameMenuOptionCounts[ selection ] > 0 )
        {
            gameMenuChoices[ selection ] = ( gameMenuChoices[ selection ] + 1 ) % gameMenuOptionCounts[ selection ];
        }

        switch ( selection )
        {
            case 1:
            // Entry 1 flips soundEnabled, then calls playSound(0) when it is on or stopSound() when it is off; left
            // does the same, since a two-state toggle has no direction.
            McVenture.instance.prefs.soundEnabled = !McVenture.instance.prefs.soundEnabled;
            if ( midlet.prefs.soundEnabled )
            {
                playSound( 0 );
            }
            else
            {
            stopSound();

            }
            break;
        }

        return ;
    }

    if ( keyCode == KEY_NUM4 || gameAction == LEFT )
{
    // Decrement with wrap: from 0 it goes to -1 and is then set to gameMenuOptionCounts - 1.
    if ( gameMenuOptionCounts[ selection ] > 0 )
    {
        gameMenuChoices[ selection ]--;

        if ( gameMenuChoices[ selection ] < 0 )
        {
            gameMenuChoices[ selection ] = gameMenuOptionCounts[ selection ] - 1;
        }
    }

    switch ( selection )
    {
        case 1:
        McVenture.instance.prefs.soundEnabled = !McVenture.instance.prefs.soundEnabled;

        if ( midlet.prefs.soundEnabled )
        {

            playSound( 0 );
        }
        else
        {
            stopSound();
        }
        break;

    }

    return ;
}

    if ( keyCode == KEY_NUM2 || gameAction == UP )
{

    selection--;

    // Up from entry 0 wraps to the last entry, 3.
    if ( selection < 0 )
    {


        selection = gameMenuItems.length - 1;
        return ;
    }
    return ;
}
if ( keyCode == KEY_NUM8 || gameAction == DOWN )
{
    // Down wraps from 3 back to 0.
    selection = ( selection + 1 ) % gameMenuItems.length;

}
}

		/**
		 * Keys during play. Fire stops movement and tries the slot under playerPos; a direction key
		 * sets one movement flag; 0 picks a pair of indices; # calls handleCommand(softRight).
		 */
		private void keyPlay( int keyCode )
		{
                 System.out.println( "keyPressed_gameingame: keycode: " + keyCode );

				if ( keyCode == KEY_NUM5 || gameAction == FIRE )
				{
                                        directionHeld[0] = false;
					directionHeld[1] = false;
					directionHeld[2] = false;
					directionHeld[3] = false;
					// Convert aux coordonées du joueur en index
                                        int slotIndex = findObjectAt( playerPos[ 0 ], playerPos[ 1 ] );

					// A negative index means there is no slot at that position, and nothing else
					// happens.
					if ( slotIndex >= 0 )
					{
						markPicked( slotIndex );
						playSound( 1 );
						// Centre of the rectangle in hitRecord, used as the origin of the particles.
						burstX = ( short ) ( hitRecord[ 4 ] + hitRecord[ 2 ] / 2 );

                        burstY = ( short ) ( hitRecord[ 5 ] + hitRecord[ 3 ] / 2 );

						particleCount = 0;

                        effectFrame = 0;

						if ( slotIndex == hintTarget )
						{
							// recalibrate and start counting down again
                            hintBursting = false;

                            // hintStart + 30000 now equals elapsed, so timeDiff in paintPlay starts
                            // again from 0 and image 27 stays hidden until more time passes.
                            hintStart = elapsed - 30000;

						}

                        hitPieceTicks = 0;

                        for ( int particleIndex = 0; particleIndex < burstSize; particleIndex++ )
						{
							spawnParticle( burstX, burstY );

                        }
						// Counts hits; reaching toFindCount ends the game, sets levelEnding and sets endPhase to -2
						// so paintPlay begins its end phases.
						foundCount++;
						buildNameList();
						if ( toFindCount == foundCount )
						{
							levelEnding = true;

                        updateBestTime();
							// c'est la fin
							// GAME FINISHED !!!!
                            particleCount = 0;

                            effectFrame = 0;

                            hitPieceTicks = 0;

                            endPhase = - 2;
						}
					}
				}
                    else if ( keyCode == KEY_NUM6 || gameAction == RIGHT )
                    {
                        // Only one flag is true at a time; the indices follow up, right, down,
                        // left.
                        directionHeld[ 0 ] = false;
                        directionHeld[ 1 ] = true;
                        directionHeld[ 2 ] = false;
                        directionHeld[ 3 ] = false;
                        return ;
                    }
                else if ( keyCode == KEY_NUM4 || gameAction == LEFT )
                {
                        directionHeld[ 0 ] = false;
                        directionHeld[ 1 ] = false;
                        directionHeld[ 2 ] = false;
                        directionHeld[ 3 ] = true;
                        return ;
                }
                    else if ( keyCode == KEY_NUM2 || gameAction == UP )
                    {
                        directionHeld[ 0 ] = true;
                        directionHeld[ 1 ] = false;
                        directionHeld[ 2 ] = false;
                        directionHeld[ 3 ] = false;
                        return ;
                    }
                        else if ( keyCode == KEY_NUM8 || gameAction == DOWN )
                        {
                            directionHeld[ 0 ] = false;
                            directionHeld[ 1 ] = false;
                            directionHeld[ 2 ] = true;
                            directionHeld[ 3 ] = false;
                            return ;
                        }
                            else if ( keyCode == KEY_NUM0 )
                            {
                                // Above 6, the 0 key steps through adjacent pairs: with pageCount 4,
                                // pageStart goes 0, 1, 2, 0 and pageEnd is always one higher.
                                if ( nameCount > 6 )
                                {
                                    pageStart = ( pageStart + 1 ) % ( pageCount - 1 );

                                pageEnd = pageStart + 1;

                                return ;
                            }
                                else
                                    if ( nameCount >= 6 )
                                    {
                                        // At exactly 6, the first index is paired with the last,
                                        // pageCount - 1.
                                        pageStart = 0;

                                        pageEnd = pageCount - 1;

                                        return ;
                                    }
                                        else if ( pageCount > 1 )
                                        {
                                            // Below 6, the pair is 0 and 1 when there are at least
                                            // two, otherwise 0 and 0.
                                            pageStart = 0;

                                            pageEnd = 1;

                                            return ;
                                        }
                                        pageStart = 0;

                                        pageEnd = 0;

                                        return ;
                            }else if ( keyCode == KEY_POUND )
                            {
                            	handleCommand( softRight );
                               System.out.println( "KEY_POUND" );
                            }
                        }

    /**
     * Paints the text box over a black canvas and returns its height. It draws the title
     * texts[0] in font 2 in blue (255 is 0x0000FF), up to three wrapped lines of currentText
     * after pageLine, and a blinking icon. The height is four steps of Font.defaultLineHeight: one title line and
     * three text lines.
     */
    private int drawIntroBox( Graphics g )
    {
        g.setClip( 0, 0, getWidth(), getHeight() );
        g.setColor( 0, 0, 0 );
        g.fillRect( 0, 0, getWidth(), getHeight() );
        int boxHeight = Font.defaultLineHeight + 3 * Font.defaultLineHeight;
        g.setColor( 255 );
        midlet.fonts[ 2 ].drawWrapped( g, 0, screenHeight - boxHeight, screenWidth, 1, 1, texts[ 0 ] + ":", false );
        textLineCount = midlet.fonts[ 0 ].countLines( screenWidth - images[ 7 ].getWidth(), currentText );

        // at most three lines of text are shown at once
        int shownLines = ( textLineCount >= pageLine + 3 ) ? 3 : textLineCount - pageLine;
        for ( int line = 0; line < shownLines; line++ )
        {
            g.setColor( 0xFFFFFF );
            midlet.fonts[ 0 ].drawWrapped( g, 0, screenHeight - boxHeight + ( line + 1 ) * Font.defaultLineHeight, screenWidth - images[ 7 ].getWidth(), pageLine + ( line + 1 ), pageLine + ( line + 1 ), currentText, false );
        }

        // blinking icon in the bottom right corner
        if ( effectFrame % 10 < 5 )
        {
            g.setClip( screenWidth - images[ 7 ].getWidth(), screenHeight - images[ 7 ].getHeight(), images[ 7 ].getWidth(), images[ 7 ].getHeight() );
            g.drawImage( images[ 7 ], screenWidth - images[ 7 ].getWidth(), screenHeight - images[ 7 ].getHeight(), 0x14 );
        }
        // Wrapping effectFrame modulo 10 makes the icon show for 5 frames and hide for 5.
        effectFrame = ( effectFrame + 1 ) % 10;
        return boxHeight;
    }

    /**
     * Same text box as drawIntroBox, but drawn over the play field: only the bottom band is
     * cleared, and the title is built from the speaker ids in speakerIds.
     */
    private void drawDialogueBox( Graphics g )
    {
        int boxHeight = Font.defaultLineHeight + 3 * Font.defaultLineHeight;
        g.setClip( 0, 0, getWidth(), getHeight() );
        g.setColor( 0, 0, 0 );
        g.fillRect( 0, getHeight() - boxHeight, getWidth(), getHeight() );

        StringBuffer title = new StringBuffer();
        // One id gives "name:" and two give "name et name:"; any other count leaves the title
        // empty.
        if ( speakerIds.size() == 1 )
        {
            title.append( texts[ ( ( Integer ) speakerIds.elementAt( 0 ) ).intValue() ] + ":" );
        }
        else if ( speakerIds.size() == 2 )
        {
            title.append( texts[ ( ( Integer ) speakerIds.elementAt( 0 ) ).intValue() ] + " et " + texts[ ( ( Integer ) speakerIds.elementAt( 1 ) ).intValue() ] + ":" );
        }
        g.setColor( 255 );
        midlet.fonts[ 2 ].drawWrapped( g, 0, screenHeight - boxHeight, screenWidth, 1, 1, title.toString(), false );
        textLineCount = midlet.fonts[ 0 ].countLines( screenWidth - images[ 7 ].getWidth(), currentText );

        // at most three lines of text are shown at once
        int shownLines = ( textLineCount >= pageLine + 3 ) ? 3 : textLineCount - pageLine;
        for ( int line = 0; line < shownLines; line++ )
        {
            g.setColor( 0xFFFFFF );
            midlet.fonts[ 0 ].drawWrapped( g, 0, screenHeight - boxHeight + ( line + 1 ) * Font.defaultLineHeight, screenWidth - images[ 7 ].getWidth(), pageLine + ( line + 1 ), pageLine + ( line + 1 ), currentText, false );
        }

        // blinking icon in the bottom right corner
        if ( effectFrame % 10 < 5 )
        {
            g.setClip( screenWidth - images[ 7 ].getWidth(), screenHeight - images[ 7 ].getHeight(), images[ 7 ].getWidth(), images[ 7 ].getHeight() );
            g.drawImage( images[ 7 ], screenWidth - images[ 7 ].getWidth(), screenHeight - images[ 7 ].getHeight(), 0x14 );
        }
        effectFrame = ( effectFrame + 1 ) % 10;
    }

                            /**
                             * Advances the dialogue on fire, 5 or 8. It moves to the next
                             * three-line page, or to the next id/text pair of section Preferences.currentLevel. At
                             * the last page of the last pair it leaves through setState, to state 14,
                             * or 25 for section 6.
                             */
                            private void keyDialogue( int keyCode )
                            {
                                if ( keyCode == KEY_NUM5 || gameAction == FIRE || keyCode == KEY_NUM8 )
                                {
                                    // The pair is the last one when the next pair would start at
                                    // or past dialogueStarts[Preferences.currentLevel]; for example base 10, end 14 and textIndex
                                    // 2 give 10 + 2 + 2 >= 14. The page is the last one when pageLine
                                    // + 3 covers textLineCount.
                                    if ( dialogueStarts[ Preferences.currentLevel - 1 ] + textIndex + 2 >= dialogueStarts[ Preferences.currentLevel ]
                                    && pageLine + 3 >= textLineCount )
                                {
                                    pageLine = 0;

                        if ( Preferences.currentLevel != 6 )
                        {

                            setState( 14 );
                        }
                        else
                        {

                            setState( 25 );
                        }
                    }
                                else
                                {
                                    // More lines remain in the current text, so only the page
                                    // moves.
                                    if ( pageLine + 3 < textLineCount )
                                    {
                                        pageLine = pageLine + 3;

                            return ;
                        }
                                            speakerIds = new Vector();

                                        pictureIds = new Vector();

                                        // Next pair: the id string sits at base + textIndex and its
                                        // text right after it.
                                        textIndex = textIndex + 2;

                                        currentText = texts[
                                            dialogueStarts[ Preferences.currentLevel - 1 ] + textIndex + 1
                                    ];

                                        pageLine = 0;

                            // format: "id,id,...|id,id,..."
                            String idVal = texts[ dialogueStarts[ Preferences.currentLevel - 1 ] + textIndex ];


                            int idIndex = 0;
                            // Ids before the | go to speakerIds. For "3,7|12" the first comma (1)
                            // lies before the pipe (3), so the loop takes "3" and the tail takes
                            // "7". For "3|4,5" the first comma lies past the pipe, and the else
                            // branch takes just "3".
                            int delimIndex = idVal.indexOf( "," );
                            int lastPipeIndex = idVal.indexOf( "|" );

                            System.out.println( idVal );
                            if ( delimIndex > 0 && delimIndex < lastPipeIndex )
                            {
                                while ( delimIndex >= 0 && delimIndex < lastPipeIndex )
                                {
                                    String idStr = idVal.substring( idIndex, delimIndex );

                                    speakerIds.addElement( new Integer( Integer.parseInt( idStr ) ) );

                                    idIndex = delimIndex + 1;

                                    delimIndex = idVal.indexOf( ",", idIndex );
                                }
                                String idStr = idVal.substring( idIndex, lastPipeIndex );

                                speakerIds.addElement( new Integer( Integer.parseInt( idStr ) ) );
                            }
                            else
                            {
                                String idStr = idVal.substring( 0, lastPipeIndex );

                                speakerIds.addElement( new Integer( Integer.parseInt( idStr ) ) );
                            }


                            // Ids after the | go to pictureIds. For "3,7|12" no comma follows index
                            // 4, so the single id 12 is added; nothing is added when the | ends
                            // the string.
                            idIndex = lastPipeIndex + 1;
                            delimIndex = idVal.indexOf( ",", idIndex );
                            System.out.println( "index de , dans " + idVal + " à partir de " + idIndex + " : " + delimIndex );
                            int valLen = idVal.length();

                            System.out.println( "fin,index,index2 " + valLen + "," + idIndex + "," + delimIndex );
                            if ( delimIndex <= 0 )
                            {
                                if ( valLen > idIndex )
                                {
                                    String idStr = idVal.substring( idIndex );

                                    pictureIds.addElement( new Integer( Integer.parseInt( idStr ) ) );
                                }
                                return ;
                            }
                            // With several ids after the |, each comma closes one id and the last
                            // id runs to the end of the string.
                            while ( delimIndex >= 0 )
                            {
                                String idStr = idVal.substring( idIndex, delimIndex );

                        pictureIds.addElement( new Integer( Integer.parseInt( idStr ) ) );

                        idIndex = delimIndex + 1;

                        delimIndex = idVal.indexOf( ",", idIndex );
                    }
                            String idStr = idVal.substring( idIndex, valLen );

                            pictureIds.addElement( new Integer( Integer.parseInt( idStr ) ) );
                        }
                        return ;
                    }
                            }

                        /**
                         * Tiles image 5 over the canvas row by row. x steps by the tile width, and
                         * when a tile reaches the right edge x is set to -w, so the increment
                         * brings it back to 0 on the next row. For example, w 32 and screenWidth 128 put
                         * tiles at 0, 32, 64 and 96. Rows continue while the row just drawn starts
                         * at or above screenHeight, so the last row may start below it.
                         */
                        private void drawPattern( Graphics g )
                        {
                            // ICI ON COLORIE L'ECRAN DU JEU
                            int w = images[ 5 ].getWidth();

                        int h = images[ 5 ].getHeight();
                        int i = 0;
                        for ( int currentTags = 0; currentTags < screenWidth; currentTags += w )
                    {
                        g.drawImage( images[ 5 ], currentTags, i, 0x14 );

                        if ( currentTags + w >= screenWidth && i <= screenHeight )
                        {
                            currentTags = 0 - w;
                            i = i + h;
                        }
                    }
            }
				/**
				 * Draws every one of the 12 fireworks slots whose state is 0 or more, as one
				 * fifth-width frame of image 25 at its cell's position (anchor 20 is TOP|LEFT).
				 * The clip is one frame wide and the image is shifted left by state frames; with a
				 * 100-pixel image and state 2 the clip shows pixels 40 to 59.
				 */
				private void drawFireworks( Graphics g )
				{
					int frame;
					short currentCell;
					for ( int currentSelectedIndex = 0; currentSelectedIndex < 12; currentSelectedIndex++ )
					{
						if ( ( frame = fireworks[ currentSelectedIndex ][ 1 ] ) >= 0 )
						{
							currentCell = fireworks[ currentSelectedIndex ][ 0 ];
							g.setClip( particles[ currentCell ][ 0 ], particles[ currentCell ][ 1 ], ( images[ 25 ].getWidth() ) / 5, images[ 25 ].getHeight() );
							g.drawImage( images[ 25 ], particles[ currentCell ][ 0 ] - frame * ( images[ 25 ].getWidth() ) / 5, particles[ currentCell ][ 1 ], 20 );

                    }
                }
            }

	

/*
 * Draws framed menu boxes, a title banner and a scrolling text box from sprite-sheet tiles. Each
 * row of images-related table menuTiles is used as a source rectangle {x, y, width, height}; a
 * tile is cut out by clipping to the target and drawing the whole sheet shifted. menuWidth and
 * formWidth size a box to its text, rounded up to whole tiles, and the frame drawer runs before the
 * text so labels sit on top. Draw methods leave layout results in boxWidth, boxRows, boxBottom and titleGap, and
 * end with a full-screen clip.
 */

	// highlight colour
	private int			highlightColor			= 24322;
	/**
	 * Padding added on each side of the text when sizing a box.
	 */
	private int			textPadding			= Font.defaultSpaceWidth;
	/**
	 * Left inset of the body text in the scrolling view.
	 */
	private int			textInset			= 5;
	/**
	 * Set by the scrolling view to the title height plus one; the text box starts this far below
	 * the height of images[2].
	 */
	private int			titleGap;
	
	/**
	 * Text width from widestLabel plus padding on both sides, capped to the screen, rounded up to whole
	 * menuTiles[2] tiles, plus both top corner widths. With tiles 10 wide and corners 6 wide, a
	 * padded width of 56 becomes 6 tiles, so the box is 72.
	 */
	private int menuWidth(int[] itemIds)
	{
		int textWidth = widestLabel(itemIds);
		int availableWidth = getWidth() - 2 * margin;
		int maxWidth = Math.min(availableWidth, textWidth + 2 * textPadding);
		int tiles = 0;
		// A zero tile width leaves tiles at 0, so only the corner widths count.
		if (menuTiles[2][2] != 0)
			tiles = maxWidth / menuTiles[2][2] + (maxWidth % menuTiles[2][2] != 0 ? 1 : 0);
		return tiles * menuTiles[2][2] + menuTiles[4][2] + menuTiles[5][2];
	}
	
	/**
	 * counts[h] says how many values belong to entry h; values are consumed in order, vi being the
	 * first value of the current entry. Without headers, each value is measured with sprites 12
	 * and 13 and two gaps; with headers, each entry is measured as the one-line form "header:
	 * value" with three gaps. Entries with no values count only their header, and only when
	 * headers is given.
	 */
	private int formWidth(int[] headers, int[] values, int[] counts)
	{
		int widest = 0;
		int vi = 0;
		for (int h = 0; h < counts.length; h++)
		{
			if (counts[h] <= 0)
			{
				if (headers != null)
				{
					int hw = midlet.fonts[0].stringWidth(Font.langStrings[headers[h]]);
					if (hw > widest)
						widest = hw;
				}
			} else
			{
				for (int k = 0; k < counts[h]; k++)
				{
					if (headers == null)
					{
						int w = midlet.fonts[0].stringWidth(Font.langStrings[values[k + vi]])
								+ menuTiles[12][2] + menuTiles[13][2] + Font.defaultSpaceWidth * 2;
						if (w > widest)
							widest = w;
					} else
					{
						int w = midlet.fonts[0].stringWidth(Font.langStrings[headers[h]])
								+ midlet.fonts[0].stringWidth(Font.langStrings[values[k + vi]])
								+ menuTiles[12][2] + menuTiles[13][2]
								+ Font.defaultSpaceWidth * 3
								+ Font.defaultLetterSpacing
								+ midlet.fonts[0].charWidth(':');
						if (w > widest)
							widest = w;
					}
				}
				// Skips past this entry's values, matching how leftIndex advances in the form
				// drawer.
				vi += counts[h];
			}
		}
		
		int available = screenWidth - (margin << 1);
		int maxWidth = Math.min(available, widest + (textPadding << 1));
		int tiles = 0;
		if (menuTiles[2][2] != 0)
			tiles = maxWidth / menuTiles[2][2] + (maxWidth % menuTiles[2][2] != 0 ? 1 : 0);
		return tiles * menuTiles[2][2] + menuTiles[4][2] + menuTiles[5][2];
	}
	
	/**
	 * Counts the non-zero elements; an empty array gives 0.
	 */
	private static int countNonZero(int[] array)
	{
		int count = 0;
		for (int idx = 0; idx < array.length; idx++)
		{
			if (array[idx] != 0)
				count++;
		}
		
		return count;
	}
	
	/**
	 * Lays out and draws a form: entries with values take two rows, a header line then a value
	 * line between sprites 12 and 13, and the rest take one row. countPerRow must be non-null and
	 * as long as headerIds. Headers {a,b,c,d} with counts {0,2,0,1} give 2*2 + 2 = 6 rows.
	 */
	private void drawForm(Graphics g, Image img,
							 int[] headerIds, int top, int selected,
							 int[] leftItems, int[] countPerRow, int[] leftOffsets,
							 int flags)
	{
		int totalRows = 0;
		this.boxRows = 0;
		this.boxWidth = 0;
		boolean singleRowHeaders = true;
		
		this.boxRows = (countNonZero(countPerRow) << 1) + (headerIds.length - countNonZero(countPerRow));
		
		int listWidth = menuWidth(headerIds);
		int tableWidth = formWidth(null, leftItems, countPerRow);
		this.boxWidth = Math.max(listWidth, tableWidth);
		
		this.boxBottom = top + this.lineHeight
					+ this.rowHeight * this.boxRows
					+ this.menuTiles[4][3]
					+ this.menuTiles[5][3];
		int startY;
		// The box ends below the screen, so one of two fallbacks is chosen.
		if (this.boxBottom > screenHeight)
		{
			// It fits once the top offset is ignored, so it is centred on the whole screen
			// instead.
			if ((this.boxBottom - top) <= screenHeight)
			{
				singleRowHeaders = true;
				startY = (screenHeight - (this.boxBottom - top)) >> 1;
			} else
			{
				// not enough room for two lines per entry: header and value share one line
				singleRowHeaders = false;
				// One row per entry, and the width and the bottom are measured again for the
				// wider one-line layout.
				this.boxRows = headerIds.length;
				this.boxWidth = formWidth(headerIds, leftItems, countPerRow);
				this.boxBottom = top + this.lineHeight
							+ this.rowHeight * this.boxRows
							+ this.menuTiles[4][3]
							+ this.menuTiles[5][3];
				startY = top + ((screenHeight - this.boxBottom) >> 1);
			}
		} else
		{
			singleRowHeaders = true;
			startY = top + ((screenHeight - this.boxBottom) >> 1);
		}
		
		g.setClip(0, 0, this.getWidth(), this.getHeight());
		this.drawBox(g, img, (screenWidth - this.boxWidth) >> 1, startY, this.boxWidth, this.boxRows);
		
		int leftIndex = 0;
		// Starts one row above the first row because the loop adds a row before each use.
		int bandY = startY + this.menuTiles[4][3] - this.rowHeight;
		// Centres the font height Font.defaultLineHeight within a row.
		startY += (this.rowHeight - Font.defaultLineHeight) >> 1;
		startY += this.menuTiles[4][3];
		
		for (int row = 0; row < headerIds.length; row++)
		{
			bandY += this.rowHeight;
			
			// For a two-line entry the extra row makes the highlight fall on its value line.
			if ((countPerRow[row] > 0) && singleRowHeaders)
			{
				bandY += this.rowHeight;
			}
			
			// A one-entry form shows no highlight.
			if ((row == selected) && (headerIds.length != 1))
			{
				if (flags == 0)
				{
					g.setClip(0, 0, this.getWidth(), this.getHeight());
					g.setColor(0x000000);
					g.fillRect(((screenWidth - this.boxWidth) >> 1) + this.menuTiles[4][2],
							   bandY,
							   (this.boxWidth - this.menuTiles[4][2] - this.menuTiles[5][2]),
							   this.rowHeight);
				} else
				{
					if (flags == 1)
					{
						drawTile(g, this.images[1], this.menuTiles[15],
									(this.getWidth() - this.boxWidth) / 2, bandY);
						
						int x = 0;
						int i = (this.boxWidth - this.menuTiles[15][2] - this.menuTiles[16][2]) / this.menuTiles[2][2];
						
						int j = 0;
						while (j < i)
						{
							drawTile(g, this.images[1], this.menuTiles[17],
										((this.getWidth() - this.boxWidth) / 2) + this.menuTiles[4][2] + x, bandY);
							x += this.menuTiles[14][2];
							++j;
						}
						
						drawTile(g, this.images[1], this.menuTiles[16],
									x + ((this.getWidth() - this.boxWidth) / 2) + this.menuTiles[4][2], bandY);
					}
				}
			}
			
			if ((countPerRow == null) || (countPerRow[row] <= 0))
			{
				this.midlet.fonts[0]
						.drawStringCentered(g, screenWidth >> 1, startY, Font.langStrings[headerIds[row]]);
				startY += this.rowHeight;
			} else if (!singleRowHeaders)
			{
				// Total width of header, colon, value, both sprites and three gaps; the shift
				// applies to the whole difference, giving the left edge that centres the group.
				int xs = screenWidth - (this.midlet.fonts[0]
						.stringWidth(Font.langStrings[headerIds[row]]
								   + Font.langStrings[leftItems[(leftIndex + leftOffsets[row])]])
						+ Font.defaultLetterSpacing
						+ this.midlet.fonts[0].charWidth(':')
						+ this.menuTiles[12][2]
						+ this.menuTiles[13][2]
						+ Font.defaultSpaceWidth * 3) >> 1;
				
				this.midlet.fonts[0]
						.drawString(g, xs, startY, Font.langStrings[headerIds[row]] + ":");
				
				xs += this.midlet.fonts[0].stringWidth(Font.langStrings[headerIds[row]]) + Font.defaultLetterSpacing
							 + this.midlet.fonts[0].charWidth(':');
				
				xs += Font.defaultSpaceWidth;
				// Sprite 12 is centred vertically on the text line using its own height.
				drawTile(g, img, this.menuTiles[12],
							xs,
							startY + (Font.defaultLineHeight >> 1) - (this.menuTiles[12][3] >> 1));
				
				xs += this.menuTiles[12][2] + Font.defaultSpaceWidth;
				this.midlet.fonts[0].drawString(g, xs, startY, Font.langStrings[leftItems[leftIndex + leftOffsets[row]]]);
				
				xs += (this.midlet.fonts[0].stringWidth(Font.langStrings[leftItems[(leftIndex + leftOffsets[row])]])) + Font.defaultSpaceWidth;
				drawTile(g, img, this.menuTiles[13],
							xs,
							startY + (Font.defaultLineHeight >> 1) - (this.menuTiles[12][3] >> 1));
				
				// Moves to the next entry's values; header-only entries never advance it.
				leftIndex += countPerRow[row];
				
				startY += this.rowHeight;
			} else
			{
				// Left edge that centres the value and its two sprites; the sprites are then drawn
				// 10 pixels further out on each side.
				int xsn = screenWidth - (this.midlet.fonts[0]
						.stringWidth(Font.langStrings[leftItems[leftIndex + leftOffsets[row]]])
						+ this.menuTiles[12][2]
						+ this.menuTiles[13][2]
						+ (Font.defaultSpaceWidth << 1)) >> 1;
				
				this.midlet.fonts[0]
						.drawStringCentered(g, screenWidth >> 1, startY, Font.langStrings[headerIds[row]] + ":");
				startY += this.rowHeight;
				
				drawTile(g, img, this.menuTiles[12],
							xsn - 10,
							startY + (Font.defaultLineHeight >> 1) - (this.menuTiles[12][3] >> 1));
				
				xsn += this.menuTiles[12][2] + Font.defaultSpaceWidth;
				this.midlet.fonts[0].drawString(g, xsn, startY, Font.langStrings[leftItems[leftIndex + leftOffsets[row]]]);
				
				xsn += (this.midlet.fonts[0].stringWidth(Font.langStrings[leftItems[(leftIndex + leftOffsets[row])]])) + Font.defaultSpaceWidth;
				drawTile(g, img, this.menuTiles[13],
							xsn + 10,
							startY + (Font.defaultLineHeight >> 1) - (this.menuTiles[12][3] >> 1));
				
				leftIndex += countPerRow[row];
				
				startY += this.rowHeight;
			}
		}
		
		g.setClip(0, 0, screenWidth, screenHeight);
	}
	
	/**
	 * Frame of a box with the given pixel width and height counted in rows. Fill tiles cover cols
	 * whole columns, and one extra tile is set flush against the right edge to hide any remainder.
	 * Edges follow, and the corners are drawn last so they overlap the edge ends. With width 72,
	 * corners 6 wide and tiles 10 wide, cols is 6.
	 */
	private void drawBox(Graphics g, Image img, int x, int y, int width, int height)
	{
		// Inner rows plus the heights of the top and bottom corners.
		int contentHeight = height * this.rowHeight + this.menuTiles[4][3] + this.menuTiles[6][3];
		int cols = (width - this.menuTiles[4][2] - this.menuTiles[5][2]) / this.menuTiles[2][2];
		int row = 0;
		
		for (int i = 0; i < height; row++)
		{
			for (int j = 0; j < cols; j++)
			{
				drawTile(g, img, this.menuTiles[14],
							x + this.menuTiles[4][2] + (j * this.menuTiles[14][2]),
							y + this.menuTiles[4][3] + (row * this.menuTiles[14][3]));
			}
			
			drawTile(g, img, this.menuTiles[14],
						x + width - this.menuTiles[1][2] - this.menuTiles[14][2],
						y + this.menuTiles[4][3] + (row * this.menuTiles[14][3]));
			i++;
		}
		
		int i1 = 0;
		
		for (; i1 < height; ++i1)
		{
			drawTile(g, img, this.menuTiles[0], x, y + this.menuTiles[4][3] + (i1 * this.menuTiles[0][3]));
			drawTile(g, img, this.menuTiles[1],
						x + width - this.menuTiles[1][2],
						y + this.menuTiles[5][3] + (i1 * this.menuTiles[1][3]));
		}
		
		int k = 0;
		
		for (; k < cols; ++k)
		{
			drawTile(g, img, this.menuTiles[2],
						x + this.menuTiles[4][2] + (k * this.menuTiles[2][2]),
						y);
			drawTile(g, img, this.menuTiles[3],
						x + this.menuTiles[4][2] + (k * this.menuTiles[3][2]),
						y + contentHeight - this.menuTiles[3][3]);
		}
		
		drawTile(g, img, this.menuTiles[2], (x + width - this.menuTiles[1][2] - this.menuTiles[3][2]), y);
		drawTile(g, img, this.menuTiles[3],
					(x + width - this.menuTiles[1][2] - this.menuTiles[3][2]),
					y + contentHeight - this.menuTiles[3][3]);
		
		// Corners go last so they cover the ends of the tiled edges.
		drawTile(g, img, this.menuTiles[4], x, y);
		drawTile(g, img, this.menuTiles[5], (x + width - this.menuTiles[5][2]), y);
		drawTile(g, img, this.menuTiles[6], x, y + contentHeight - this.menuTiles[6][3]);
		drawTile(g, img, this.menuTiles[7],
					(x + width - this.menuTiles[7][2]),
					y + contentHeight - this.menuTiles[7][3]);
	}
	
	/**
	 * Plain menu: one label per row, centred in the space below titleY. If titleY is 30 and the
	 * box bottom works out to 130 on a 208 high screen, it starts at 30 + 39 = 69. Marker 0 shows
	 * the selected row as a black band with highlight lines at top and bottom; marker 1 shows a
	 * bar tiled from images[1] with rows 15, 17 and 16 of menuTiles.
	 */
	private void drawMenu(Graphics g, Image img, int[] labels, int titleY, int selected, int marker)
	{
		this.boxWidth = menuWidth(labels);
		int startY = titleY + lineHeight + rowHeight * labels.length + this.menuTiles[4][3] + this.menuTiles[5][3];
		
		// Reuses startY: it first holds the bottom if the box began at titleY, then becomes the
		// centred top.
		startY = titleY + (getHeight() - startY) / 2;
		
		g.setClip(0, 0, getWidth(), getHeight());
		this.drawBox(g, img, (getWidth() - this.boxWidth) / 2, startY, this.boxWidth, labels.length);
		
		for (int row = 0; row < labels.length; row++)
		{
			if (row == selected)
			{
				if (marker == 0)
				{
					g.setClip(0, 0, getWidth(), getHeight());
					g.setColor(0x000000);
					g.fillRect((getWidth() - this.boxWidth) / 2 + this.menuTiles[4][2],
							   startY + (rowHeight * row) + this.menuTiles[4][3],
							   (this.boxWidth - this.menuTiles[4][2] - this.menuTiles[5][2]),
							   rowHeight);
					g.setColor(this.highlightColor);
					g.drawLine((getWidth() - this.boxWidth) / 2 + this.menuTiles[4][2],
							   startY + (rowHeight * row) + this.menuTiles[4][3],
							   (getWidth() - this.boxWidth) / 2
							   + this.menuTiles[4][2]
							   + this.boxWidth
							   - (this.menuTiles[4][2] + this.menuTiles[5][2])
							   - 1,
							   startY + (rowHeight * row) + this.menuTiles[4][3]);
					
					g.drawLine((getWidth() - this.boxWidth) / 2 + this.menuTiles[4][2],
							   startY + (rowHeight * row) + this.menuTiles[4][3] + rowHeight,
							   (getWidth() - this.boxWidth) / 2
							   + this.menuTiles[4][2]
							   + this.boxWidth
							   - (this.menuTiles[4][2] + this.menuTiles[5][2])
							   - 1,
							   startY + (rowHeight * row) + this.menuTiles[4][3] + rowHeight);
				} else
				{
					if (marker == 1)
					{
						drawTile(g, this.images[1], this.menuTiles[15],
									(getWidth() - this.boxWidth) / 2,
									startY + (rowHeight * row) + this.menuTiles[4][3]);
						
						int x = 0;
						int i = (this.boxWidth - this.menuTiles[15][2] - this.menuTiles[16][2]) / this.menuTiles[2][2];
						
						int j = 0;
						while (j < i)
						{
							drawTile(g, this.images[1], this.menuTiles[17],
										((getWidth() - this.boxWidth) / 2) + this.menuTiles[4][2] + x,
										startY + (rowHeight * row) + this.menuTiles[4][3]);
							x += this.menuTiles[14][2];
							++j;
						}
						
						drawTile(g, this.images[1], this.menuTiles[16],
									x + ((getWidth() - this.boxWidth) / 2) + this.menuTiles[4][2],
									startY + (rowHeight * row) + this.menuTiles[4][3]);
					}
				}
			}
			
			this.midlet.fonts[0]
					.drawStringCentered(g,
										getWidth() / 2,
										startY + (rowHeight * row) + ((rowHeight - Font.defaultLineHeight) / 2) + this.menuTiles[4][3],
										Font.langStrings[labels[row]]);
		}
	}
	
	/**
	 * Title banner: the title is wrapped at screen width to get its line count, and the height is
	 * lines times font height plus 2*inset, so 2 lines with font 7 and inset 3 give 20. The
	 * background is tiled across from sprite 17, with the last strip cut down to the remaining
	 * height. Returns the height so callers can place content below it.
	 */
	private int drawTitle(Graphics g, String title, int y)
	{
		int textLines = this.midlet.fonts[0]
				.countLines(screenWidth, title);
		
		int titleHeight = Font.defaultLineHeight * textLines + (this.inset << 1);
		
		g.setClip(0, y, screenWidth, screenHeight);
		
		// background tiled row by row, the last row cut to the remaining height
		int tileH = this.menuTiles[17][3];
		int step = tileH;
		int rowY = y;
		for (int offset = 0; offset < titleHeight; offset += step)
		{
			if (step <= titleHeight - offset)
			{
				drawTileRow(g, this.images[1],
							this.menuTiles[17][0], this.menuTiles[17][1], this.menuTiles[17][2], tileH,
							0, rowY, screenWidth);
			} else
			{
				step = tileH = titleHeight - offset;
				drawTileRow(g, this.images[1],
							this.menuTiles[17][0], this.menuTiles[17][1], this.menuTiles[17][2], tileH,
							0, rowY, screenWidth);
			}
			
			rowY += step;
		}
		
		// The offset works out to inset, leaving equal padding above and below the text.
		int textY = y + ((titleHeight - textLines * Font.defaultLineHeight) >> 1);
		
		this.midlet.fonts[0]
				.drawWrapped(g, screenWidth >> 1, textY, screenWidth, 1, textLines, title, true);
		
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0, 95, 2);
		// Rule lines along the top and bottom edges of the banner.
		g.drawLine(0, y, screenWidth, y);
		g.drawLine(0, y + titleHeight, screenWidth, y + titleHeight);
		
		return titleHeight;
	}
	
	/**
	 * Clips to the target rectangle and draws the whole sheet shifted by (tx, ty), so only that
	 * source rectangle shows. Anchor 20 is TOP|LEFT, and the clip is left set to the tile.
	 */
	private static void drawTile(Graphics g, Image img, int tx, int ty, int tileW, int tileH, int x, int y)
	{
		g.setClip(x, y, tileW, tileH);
		g.drawImage(img, x - tx, y - ty, 20);
	}
	
	/**
	 * Repeats one tile across length pixels, narrowing the last tile to what remains: tileW 8 over
	 * length 20 draws 8, 8 and then 4. A length of zero or less draws nothing.
	 */
	private static void drawTileRow(Graphics g, Image img, int tx, int ty,
							  int tileW, int tileH, int x, int y, int length)
	{
		int step = tileW;
		for (int offset = 0; offset < length; offset += step)
		{
			if (step <= length - offset)
			{
				drawTile(g, img, tx, ty, tileW, tileH, x, y);
			} else
			{
				step = tileW = length - offset;
				drawTile(g, img, tx, ty, tileW, tileH, x, y);
			}
			
			x += step;
		}
	}
	
	private void initScroll(int itemCount, int firstItem)
	{
		this.bodyLines = this.midlet.fonts[0]
				.countLines((getWidth() - 2 * this.textInset - this.menuTiles[11][2]),
							Font.langStrings[firstItem]);
		
		this.bodyHeight = itemCount;
		this.visibleLines = (this.bodyHeight - 1) / Font.defaultLineHeight;
		this.topLine = 1;
		
		this.bottomLine = this.visibleLines;
	}
	
	/**
	 * Scrolling text view: banner at titleTop, then a box below it, and a scrollbar when scrollLast
	 * exceeds scrollFirst. The box starts at -inset and is 2*inset wider than the screen, so its
	 * side borders fall off screen.
	 */
	private void drawScrollText(Graphics g, int height, int titleStr, int bodyStr,
								 int firstLine, int lineCount, int scrollFirst, int scrollLast)
	{
		String title = Font.langStrings[titleStr];
		int titleY = this.titleTop;
		int titleH = drawTitle(g, title, titleY);
		
		this.titleGap = titleH + 1;
		this.boxBottom = height;
		
		// black box with a double border
		int boxX = -this.inset;
		int boxY = this.images[2].getHeight() + this.titleGap;
		int boxW = getWidth() + 2 * this.inset;
		int boxH = this.boxBottom;
		g.setClip(0, 0, getWidth(), getHeight());
		g.setColor(0);
		g.fillRect(boxX, boxY, boxW, boxH);
		g.setColor(this.highlightColor);
		g.drawRect(boxX, boxY, boxW - 1, boxH - 1);
		g.setColor(0);
		// The middle ring is black, leaving two highlight outlines with a gap between them.
		g.drawRect(boxX + 1, boxY + 1, boxW - 3, boxH - 3);
		g.setColor(this.highlightColor);
		g.drawRect(boxX + 2, boxY + 2, boxW - 5, boxH - 5);
		
		g.setColor(0xFFFFFF);
		
		int bodyX = this.textInset;
		int bodyY = this.images[2].getHeight() + this.titleGap + this.inset;
		int bodyW = getWidth() - 2 * this.textInset - this.menuTiles[11][2];
		// Draws lineCount wrapped lines of the body starting at firstLine.
		this.midlet.fonts[0].drawWrapped(g, bodyX, bodyY, bodyW, firstLine, lineCount, Font.langStrings[bodyStr], false);
		
		if (scrollLast > scrollFirst)
		{
			int range = scrollLast - scrollFirst + 1;
			int track = this.boxBottom - 2 * this.menuTiles[10][3] - 2 * this.inset;
			int thumbLen = Math.max(1, track / range);
			// Goes through a percentage to stay in integers: with track 100, range 5 and firstLine
			// 3, the offset is 100 * 40 / 100 = 40, and the thumb is 20 long.
			int thumbOffset = track * ((firstLine - 1) * 100 / range) / 100;

			g.setClip(0, 0, getWidth(), getHeight());
			
			g.setColor(this.highlightColor);
			
			g.drawLine(getWidth() - this.menuTiles[10][2] / 2 - 2,
					   this.titleGap + this.images[2].getHeight() + this.inset,
					   getWidth() - this.menuTiles[10][2] / 2 - 2,
					   this.titleGap + this.images[2].getHeight() - this.inset + this.boxBottom - 1);
			
			g.setColor(this.highlightColor);
			
			g.fillRect(getWidth() - this.menuTiles[10][2] / 2 - 3,
					   this.titleGap + this.images[2].getHeight() + this.inset + this.menuTiles[10][3] + thumbOffset,
					   3, thumbLen);
			
			// Sprite 10 is drawn at the top of the track and sprite 11 at its bottom, each cut
			// from images[1] with a clip.
			g.setClip(getWidth() - this.menuTiles[10][2] - 1,
					  this.titleGap + this.inset + this.images[2].getHeight(),
					  this.menuTiles[10][2], this.menuTiles[10][3]);
			
			g.drawImage(this.images[1],
						getWidth() - this.menuTiles[10][2] - this.menuTiles[10][0] - 1,
						this.titleGap + this.inset + this.images[2].getHeight() - this.menuTiles[10][1], 20);
			
			g.setClip(getWidth() - this.menuTiles[11][2] - 1,
					  this.titleGap - this.inset + this.boxBottom + this.images[2].getHeight() - this.menuTiles[11][3],
					  this.menuTiles[11][2], this.menuTiles[11][3]);
			
			g.drawImage(this.images[1],
						getWidth() - this.menuTiles[11][2] - this.menuTiles[11][0] - 1,
						this.titleGap - this.inset + this.boxBottom + this.images[2].getHeight() - this.menuTiles[11][3] - this.menuTiles[11][1],
						20);
		}
		
		g.setClip(0, 0, getWidth(), getHeight());
	}
	
	/**
	 * Only the first call records the time; later calls change nothing.
	 */
	private void holdUp()
	{
		if (!this.holdingUp)
		{
			this.holdingUp = true;
			this.keyDownTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * Same as holdUp but for holdingDown, writing the same keyDownTime, so the later of the two first calls wins.
	 */
	private void holdDown()
	{
		if (!this.holdingDown)
		{
			this.holdingDown = true;
			this.keyDownTime = System.currentTimeMillis();
		}
	}


/*
 * Drives the game's screens as one numeric state: it registers soft-key label ids, maps the
 * current state to a left and a right soft-key label, and turns soft-key presses into state
 * changes or in-game actions such as the hint burst. Construction measures the screen, builds the
 * label list and reads the EXL_MG_FIELD application property, which can swap in the longer menu
 * list. handleCommand compares against label indexes, so refreshCommands must run after every
 * state change to keep softLeft and softRight current. The image loaders share images, loadedCount
 * and totalToLoad, and each file loaded forces a synchronous repaint so progress can be drawn
 * between blocking loads.
 */


    private int itemAction;

    private int itemBack;

    private int itemCancel;

    private int itemExit;

    private int itemSkip;

    private int itemOption;

    private int itemOptions;

    private int itemRetry;

    private int itemFire;

    private int itemHelp;

    private int scrollY = 0;

    private int frameX = 0, frameY = 0;

    private int cursorIndex = 0;

    /**
     * Holds one more entry than mainMenuItems (36) and replaces it when the constructor finds a
     * non-empty field value.
     */
    private int[] menuItemsB = { 13, 56, 15, 16, 17, 36, 18 };

    private int pageIndex = 0;

    // [0] = x ; [1] = y
    private static short hintX, hintY;

    private String[] imageNamesBig = new String[] {
        "signes.png",
        "menu2.png",
        "title.png",
        "panneau.png",
        "boutons.png",
        "trame.png",
        "etoile2.png",
        "fleche.png",
        "cut_scenes/erika.png",
        "cut_scenes/bruce.png",
        "fond_menu.png",
        "title.png",

        "SOURCE_01.png",
        "SOURCE_02.png",
        "SOURCE_03.png",
        "SOURCE_04.png",
        "SOURCE_05.png",
        "SOURCE_06.png",
        "SOURCE_07.png",
        "SOURCE_08.png",

        "cursor.png",
        "menu.png",
        "get.png",
        "bravo.png",
        "scroll.png",
        "feu_arti.png",
        "hint_time.png",
        "hint_up.png"
    };

    // used to keep track of the level time (in ms)
    private static long m_levelTime;

    private long nowMillis = startClock;

    public Thread thread;

    private int m_tick = 0;

    /**
     * Visibility trace: "Hi" is appended on hide and "Sh" on show.
     */
    String trace = "";

    private InputStream inputStream;

    /**
     * Stores the screen size in static fields, so every instance shares the last measured size.
     * The MG lookup is two-step: EXL_MG_FIELD names another property, and only when both the name
     * and that property's value are non-empty is hasMoreGames set and mainMenuItems replaced. The
     * thread is created here but not started.
     */
    public MainCanvas(McVenture midlet) {
        this.midlet = midlet;
        screenWidth = getWidth();
        screenHeight = getHeight();

        softLabels = new Vector();
        lineHeight = Font.defaultLineHeight + 2;
        buildLabels();
        String mgCode;
        if ((mgCode = midlet.getAppProperty("EXL_MG_FIELD")) != null) {
            if (!mgCode.equals("")) {
                moreGamesUrl = midlet.getAppProperty(mgCode);
                if (moreGamesUrl != null) {
                    if (!moreGamesUrl.equals("")) {
                        hasMoreGames = true;
                        mainMenuItems = menuItemsB;
                    }
                }
            }
        }

        thread = new Thread(this);
        softBarHeight = Font.defaultLineHeight + 6;
        nameBoxHeight = Font.defaultLineHeight * 3 + 10;
        // Label widths are the value from the first font's stringWidth for the text plus 20.
        leftBarWidth = (short) (this.midlet.fonts[0].stringWidth(Font.langStrings[12]) + 20);
        rightBarWidth = (short) (this.midlet.fonts[0].stringWidth(Font.langStrings[48]) + 20);
    };

    /**
     * Losing visibility pauses the game.
     */
    protected final void hideNotify() {
        trace += "Hi";
        pauseGame();
    };

    /**
     * Regaining visibility resumes the game.
     */
    protected final void showNotify() {
        trace += "Sh";
        resumeGame();
    };

    // Stores a label id (offset by 1000 per head unit) and returns its index in the label list.
    private int addLabel(int p_label, int p_head) {
        // A non-positive head adds nothing; addLabel(10, 10) stores 10010.
        if (p_head > 0) {
            p_label += p_head * 1000;
        }
        System.out.println("p_label : " + p_label);
        softLabels.addElement(new Integer(p_label));
        return softLabels.size() - 1;
    }

    // 0 = left soft key, 2 = right soft key, 1 is ignored.
    private void setCommand(short p_cmd, int p_id) {
        switch (p_cmd) {
            case 0:
                // Later calls overwrite earlier ones, so in refreshCommands the last matching rule
                // for each key wins.
                softLeft = p_id;
                break;
            case 1:
                break;
            case 2:
                softRight = p_id;
                break;
        }
    }

    private void resetSoftKeys() {
        softLeft = -1;
        softRight = -1;
    }

    /**
     * Clearing the Vector first restarts indexes at 0, giving itemOk 0, itemAction 1, itemHelp 2,
     * itemRetry 3, itemBack 4, itemCancel 5, itemExit 6, itemSkip 7, itemOption 8, itemOptions 9
     * and itemFire 10; reordering these calls changes every index.
     */
    private void buildLabels() {
        resetSoftKeys();
        softLabels.setSize(0);
        itemOk = addLabel(1, 0);
        itemAction = addLabel(10, 0);
        itemHelp = addLabel(48, 0);
        itemRetry = addLabel(10, 10);
        itemBack = addLabel(11, 0);
        itemCancel = addLabel(12, 0);
        itemExit = addLabel(18, 0);
        itemSkip = addLabel(26, 0);
        itemOption = addLabel(27, 0);
        itemOptions = addLabel(28, 0);
        itemFire = addLabel(64, 0);
        refreshCommands();
    }

    /**
     * Rules run in order on cleared keys and may overwrite one another; state 6 ends with
     * itemAction on the right and itemExit on the left, and state 24 with itemAction right and
     * itemCancel left.
     */
    private void refreshCommands() {
        resetSoftKeys();
        if (state == 1 || state == 2 || state == 3) {
            setCommand((short) 2, itemOk);
        }
        if (state == 4 || state == 5
                || state == 7 || state == 6
                || state == 33 || state == 12
                || state == 13 || state == 10
                || state == 16 || state == 22
                || state == 24 || state == 23
        ) {
            setCommand((short) 2, itemAction);
        }
        if (state == 6) {
            setCommand((short) 0, itemExit);
        }
        if (state == 20)
        {
            setCommand((short) 2, itemFire);
        }
        if (state == 12
                || state == 33) {
            setCommand((short) 0, itemBack);
        }
        if (state == 19 || state == 17
                || state == 21
        ) {
            setCommand((short) 2, itemRetry);
        }
        if (state == 18)
        {
            setCommand((short) 2, itemAction);
        }
        if (state == 14
                || state == 25) {
            // Three layouts: on a first run with no load or save, Action and Back; otherwise with
            // no load or save, Cancel and Help; during a load or save, Action alone.
            if (menuOpen && !restartConfirm && !exitConfirm) {
                setCommand((short) 2, itemAction);
                setCommand((short) 0, itemBack);
            } else {
                if (!restartConfirm && !exitConfirm) {
                    setCommand((short) 0, itemCancel);
                    setCommand((short) 2, itemHelp);
                } else {
                    setCommand((short) 2, itemAction);
                }
            }
        }
        if (state == 10 || state == 8
                || state == 9
                || state == 11
                || state == 15
                || state == 24) {
            setCommand((short) 0, itemCancel);
        }
        if (state == 7 || state == 13
                || state == 16 || state == 22
                || state == 23) {
            setCommand((short) 0, itemBack);
        }
        // Both sides are always evaluated; Back appears in states 4 and 5 only when menuReached is
        // set.
        if ((state == 4 || state == 5) & menuReached) {
            setCommand((short) 0, itemBack);
        }
        if (state == 9) {
            setCommand((short) 2, itemOption);
        }
        if (state == 15) {
            setCommand((short) 2, itemOptions);
        }
    }

    /**
     * p_id is a label index from addLabel. Every branch that changes state returns at once;
     * setState is expected to refresh the soft keys.
     */
    private void handleCommand(int p_id) {
        if (p_id == itemOk) {
            switch (state) {
                case 17:
                    setState(18);
                    return;

                case 19:
                    // The choice between the two play states depends only on whether Preferences.currentLevel equals
                    // 6.
                    if (Preferences.currentLevel != 6) {
                        setState(14);
                    } else {
                        setState(25);
                    }
                    return;
            }

            // States with no special Ok handling advance through nextStep.
            nextStep();
            return;
        }
        // Maps each screen to its parent; state 13 goes to 12 or 22 depending on the gameInProgress
        // preference.
        if (p_id == itemBack) {
            System.out.println("click for back!!");
            switch (state) {
                case 4:
                case 5:
                case 16:
                    setState(10);
                    return;
                case 7:
                    setState(6);
                    return;
                case 12:
                    setState(22);
                    return;
                case 13:
                    if (McVenture.instance.prefs.gameInProgress)
                    {
                        setState(12);
                    } else {
                        setState(22);
                    }
                    return;
                case 14:
                case 25:
                    // Leaving the first-run layout stops sound when the soundEnabled preference is on,
                    // then clears menuOpen so the refresh shows Cancel and Help.
                    if (midlet.prefs.soundEnabled) {
                        stopSound();
                    }
                    menuOpen = false;
                    refreshCommands();
                    break;
                case 22:
                    setState(6);
                    return;
                case 23:
                    setState(22);
                    return;
                case 33:
                    setState(12);
                    return;
            };

            return;

        }
        if (p_id == itemRetry) {
            // Retry and Fire both replay key code 53, the MIDP code for the 5 key, through the
            // normal key path.
            keyPressed(KEY_NUM5);
            return;
        }
        if (p_id == itemFire) {
            keyPressed(KEY_NUM5);
            return;
        }
        if (p_id == itemHelp) {

            // Hint: pick a target sprite and burst particles on it
            if (state == 14)
            {
                // At most 12 hints per combo count and never while a burst is running. toFindCount
                // must exceed foundCount and some records row must match the chosen id, because
                // both picks take a remainder by these counts.
                if (hintCount < 12 && !hintActive) {
                    hintCount++;
                    hintActive = true;
                    hintBursting = true;
                    particleCount = 0;
                    hintStart = nowMillis - startClock;
                    int pick = Math.abs(random.nextInt()) % (toFindCount - foundCount);
                    hintTarget = (short) ((Integer) objectsToFind.elementAt(pick)).intValue();
                    int target = hintTarget;
                    Vector matches = new Vector();
                    // Collects every records row whose element 6 equals the chosen id, so one of
                    // several identical sprites is picked at random.
                    for (int r = 0; r < (recordCount - foundCount); r++) {
                        if (((int[]) records.elementAt(r))[6] == target) {
                            matches.addElement(new Integer(r));
                        }
                    }
                    int spriteIndex = ((Integer) matches.elementAt(Math.abs(random.nextInt() % matches.size()))).intValue();
                    int[] rect = ((int[]) records.elementAt(spriteIndex));
                    // The hit point is the rectangle centre from elements 4 and 2 (x) and 5 and 3
                    // (y); for x 10 and width 30, hintX is 25.
                    hintX = (short) (rect[4] + rect[2] / 2);
                    hintY = (short) (rect[5] + rect[3] / 2);
                    for (int p = 0; p < (burstSize * 2); p++) {
                        spawnParticle(hintX, hintY);
                    }
                    return;
                }
            } else if (this.state == 25)
            {
                if (hintCount < 12 && !hintActive) {

                    hintCount++;
                    hintActive = true;
                    hintBursting = true;
                    particleCount = 0;
                    hintStart = nowMillis - startClock;
                    int pick;

                    // differences is used when it holds anything, otherwise lowerDifferences;
                    // here the picked value indexes records directly, with no id matching.
                    if (differences.size() > 0) {
                        pick = Math.abs(random.nextInt()) % differences.size();
                        hintTarget = (short) ((Integer) differences.elementAt(pick)).intValue();
                    } else {
                        pick = Math.abs(random.nextInt()) % lowerDifferences.size();
                        hintTarget = (short) ((Integer) lowerDifferences.elementAt(pick)).intValue();
                    }

                    int[] rect = ((int[]) this.records.elementAt(hintTarget));

                    hintX = (short) (rect[4] + rect[2] / 2);
                    hintY = (short) (rect[5] + rect[3] / 2);
                    for (int p = 0; p < (burstSize * 2); p++) {
                        spawnParticle(hintX, hintY);
                    }

                    // A second burst at the same x, moved down by half of screenHeight minus
                    // softBarHeight and nameBoxHeight; with 208 and a total offset of 48 that is 80
                    // pixels.
                    for (int p = 0; p < (burstSize * 2); p++) {
                        spawnParticle(hintX, (short) (hintY + (screenHeight - softBarHeight - nameBoxHeight) / 2));
                    }

                }
            }

            return;
        }
        if (p_id == itemCancel) {

            // Outside the play states Cancel returns to state 6; inside them it resets progress,
            // sets menuOpen again and restarts sound 0 when the preference is on.
            if (state != 14 && state != 25) {
                setState(6);
            } else {
                for (int p = 0; p < 4; p++) {
                    directionHeld[p] = false;
                }
                menuOpen = true;
                if (midlet.prefs.soundEnabled) {
                    playSound(0);
                }
                gameMenuChoices[1] = midlet.prefs.soundEnabled ? 1 : 0;
                refreshCommands();
            }
        }
        System.out.println("av button exit");
        // A Cancel press also reaches these checks, but none match because each label has its own
        // index.
        if (p_id == itemExit)
        {
            System.out.println("button exit");
            setState(7);
            return;
        }
        if (p_id == itemSkip)
        {
            return;
        }
        if (p_id == itemOptions)
        {
            setState(9);
            return;
        }
        if (p_id == itemOption)
        {
            setState(15);
            return;
        }

    }

    /**
     * serviceRepaints blocks until the paint has run, so the new count is drawn even though the
     * caller keeps loading on the same thread; the 10 ms sleep gives the display time between
     * files.
     */
    private void loadTick() {
        loadedCount++;
        repaint();
        serviceRepaints();
        try {
            Thread.sleep(10);
        } catch (InterruptedException ex) {
            System.out.println("erreur RefreshLoad!!!!");
        }
    }

    /**
     * Any exception ends the loop, leaving later slots null, and the state still moves to 4, so
     * painting code must cope with missing images.
     */
    private void loadBigImages() {
        totalToLoad = imageNamesBig.length;
        loadedCount = 0;
        int i = 0;
        try {
            images = new Image[imageNamesBig.length];
            for (i = 0; i < imageNamesBig.length; i++) {
                if (imageNamesBig[i] != "") {
                    images[i] = Image.createImage("/images/big/" + imageNamesBig[i]);
                }
                loadTick();
            }
        } catch (Exception ex) {
            System.out.println("Failure: " + ("/images/" + "big" + "/") + imageNamesBig[i]);
        }
        setState(4);
    }

    public final void loadSmallImages() {
        int i = 0;
        try {
            // Replaces the whole images array; loadBigImages later replaces it again. Both lists
            // keep panneau.png at index 3, which drawLabelBar relies on.
            images = new Image[imageNamesSmall.length];
            loadTick();
            for (i = 0; i < imageNamesSmall.length; i++) {
                if (imageNamesSmall[i] != "") {
                    images[i] = Image.createImage("/images/big/" + imageNamesSmall[i]);
                }
                loadTick();
            }
        } catch (Exception ex) {
            System.out.println("Failure: " + ("/images/" + "big" + "/") + imageNamesSmall[i]);
        }
        // Advances the flow once the small set is in, whether or not every file loaded.
        nextStep();
    }

    /**
     * Reads only row 0 of poolImageNames; empty names are skipped without a tick, so loadedCount
     * can end below totalToLoad.
     */
    private void loadPoolImages(int p_level) {
        totalToLoad = poolImageNames[0].length;
        loadedCount = 0;
        int i = 0;
        try {
            poolImages = new Image[poolImageNames[0].length];
            for (i = 0; i < poolImageNames[0].length; i++) {
                if (poolImageNames[0][i] != "") {
                    poolImages[i] = Image.createImage("/images/" + "big" + "/" + poolImageNames[0][i]);
                    loadTick();
                } else {
                    System.out.println("Not loaded PoolImageNames[" + 0 + "][" + i + "] : " + ("/images/" + "big" + "/") + poolImageNames[0][i]);
                }
            }
        } catch (Exception ex) {
            System.out.println("Failure: " + (("/images/" + "big" + "/") + poolImageNames[0][i]));
        }

    }

    // Draws the sign panel: left cap, repeated middle slices sized to the text, right cap, then the text.
    private void drawLabelBar(Graphics p_g, int p_x, int p_y, String p_string) {
        int sliceWidth = 0;
        int capWidth = 0;
        int sliceCount = 0;
        int textWidth = midlet.fonts[0].stringWidth(p_string);
        int height = 0;
        int x = p_x;
        int y = p_y;
        // The panel image is cut into thirds: two caps and the middle slice, which takes the
        // remainder when the width is not divisible by 3.
        capWidth = images[3].getWidth() / 3;
        sliceWidth = images[3].getWidth() - capWidth * 2;
        height = images[3].getHeight();
        p_g.setClip(x, y, capWidth, height);
        p_g.drawImage(images[3], x, y, 20);
        x = p_x + capWidth;
        // For a 30-pixel image capWidth and sliceWidth are 10; 45 pixels of text give sliceCount = 4 middle slices, plus
        // one more drawn at x + 40.
        sliceCount = textWidth / sliceWidth;
        for (int i = 0; i < sliceCount; i++) {
            p_g.setClip(x + i * sliceWidth, y, sliceWidth, height);
            // Shifting the draw left by capWidth makes the clip show the image's middle third, and anchor
            // 20 is TOP|LEFT.
            p_g.drawImage(images[3], x + i * sliceWidth - capWidth, y, 20);
        }

        p_g.setClip(x + sliceCount * sliceWidth, y, sliceWidth, height);
        // Shifting by the image width minus capWidth shows the right third as the end cap. The clip is
        // left set after drawing.
        p_g.drawImage(images[3], x + sliceCount * sliceWidth - (images[3].getWidth() - capWidth), y, 20);

        // The text is centred over the middle slices horizontally, but its y comes from screenHeight,
        // the panel height and Font.defaultLineHeight, not from p_y.
        midlet.fonts[0].drawStringCentered(p_g,
                x + sliceCount * sliceWidth / 2, screenHeight - height / 2 - Font.defaultLineHeight / 2,
                p_string);
    }



/*
 * Runs the game loop of a full-screen canvas: a thread sleeps 40 ms per tick, advances a pausable
 * clock, then, depending on state, moves the player, scrolls the view, updates bursts and
 * formats the level time before calling repaint. elapsed is the difference between lastClock
 * and startClock, and level timings compare it with levelStart, using a 300000 ms limit when
 * Preferences.timedPlay is set. Most layout and timing fields are static, so all instances share them.
 */


	public final void run() {
		while (running) {
			try {
				screenWidth = getWidth();
				screenHeight = getHeight();

				Thread.sleep(40);

				// while paused the start clock follows the real clock so no time is counted
				if (!menuOpen) {
					// Uses the previous tick's lastClock, so elapsed lags the real clock by
					// one tick.
					elapsed = Math.abs(lastClock - startClock);
					nowMillis = System.currentTimeMillis();
					// A jump of more than 5000 ms, or a clock that runs backwards, is absorbed by
					// moving startClock, so a suspended phone adds no level time.
					if ((nowMillis - lastClock > 5000) || (nowMillis - lastClock < 0)) {
						startClock = startClock + ((nowMillis - lastClock));
					}
					lastClock = nowMillis;
				} else {
					elapsed = Math.abs(lastClock - startClock);
					nowMillis = System.currentTimeMillis();
					// While paused, startClock moves by the whole interval and elapsed stays
					// fixed: start 1000 and last 5000 give 4000, and after 3 s of pause, start
					// 4000 and last 8000 still give 4000.
					startClock = startClock + ((nowMillis - lastClock));
					lastClock = nowMillis;
				}

				// try to deal with lack of memory
				if ((m_tick++ % 20) == 0) {
					Runtime runtime = Runtime.getRuntime();
					runtime.gc();
				}

				if ((state == 1) || (state == 2) || (state == 3)) {
					countdown = (countdown - 40);
					if (countdown <= 0) {
						nextStep();
					}

				}

				// check for hold down of key A for one second
				if ((state == 8) || (state == 9) || (state == 15)) {
					// keyDownTime is not reset here, so once a key has been held past one second
					// the key event repeats on every tick.
					if (holdingUp) {
						if (nowMillis - keyDownTime > 1000) {
							keyPressed(KEY_NUM2);

						}
					}
					// check for hold down of key B for one second
					else if (holdingDown) {
						if (nowMillis - keyDownTime > 1000) {
							keyPressed(KEY_NUM8);
						}
					}

				}
				if (nextStepPending) {
					nextStep();
				}

				if (state == 14) {
					if (!levelEnding) {
						// advance current player animation frame
						playerFrame = (playerFrame + 1) % playerFrames;

						// scroll
						if (directionHeld[0] && canMoveUp(playerPos[1]) || directionHeld[2] && canMoveDown(playerPos[1])) {
							// Vertical movement is checked first, so only one axis moves per tick;
							// stepSize(true) gives a negative step for up.
							playerPos[1] += stepSize(directionHeld[0]);
							// stick him to the bottom
							if (mapHeight - playerPos[1] <= (screenHeight - softBarHeight - nameBoxHeight)
									/ 2) {
								offsetY = (short) (screenHeight - (mapHeight + softBarHeight
										+ nameBoxHeight));
								// Half the image height is subtracted so the sprite is centred on
								// the player's point.
								playerY = (short) (playerPos[1]
										+ offsetY - images[20].getHeight() / 2);
							}

							// stick him to the top
							else if (playerPos[1] <= (screenHeight - softBarHeight - nameBoxHeight)
									/ 2) {
								offsetY = 0;
								playerY = (short) (playerPos[1] - images[20]
										.getHeight() / 2);
							}

							// else keep him centered vertically
							else {
								offsetY = (short) ((screenHeight - softBarHeight - nameBoxHeight)
										/ 2 - playerPos[1]);
								playerY = (short) (playerPos[1]
										+ offsetY - images[20].getHeight() / 2);
							}
						} else if (directionHeld[3] && canMoveLeft(playerPos[0])
								|| directionHeld[1] && canMoveRight(playerPos[0])) {
							playerPos[0] += stepSize(directionHeld[3]);

							// stick him to the left
							if (getWidth() / 2 - playerPos[0] >= 0) {
								offsetX = 0;
								playerX = (short) (playerPos[0] - images[20]
										.getWidth()
										/ (2 * playerFrames));
							}

							// stick him to the right
							else if (mapWidth - playerPos[0] <= screenWidth / 2) {
								offsetX = (short) (screenWidth - mapWidth);
								playerX = (short) (playerPos[0] + offsetX - images[20]
										.getWidth()
										/ (2 * playerFrames));
							}

							// else keep him centered horizontally
							else {
								offsetX = (short) (screenWidth / 2 - playerPos[0]);
								playerX = (short) (screenWidth / 2
										- images[20].getWidth() / (2 * playerFrames));
							}
						}
						updateParticles();
						updateBurst();
						// calculate duration of level
						if (Preferences.timedPlay && !menuOpen && !restartConfirm && !exitConfirm) {
							// In timed mode m_levelTime is the time left, not the time used.
							m_levelTime = (300000 - (elapsed - levelStart));
							checkTimeOut();
						}

						else {
							m_levelTime = elapsed - levelStart;
						}

						// Builds mm:ss from milliseconds: 754000 gives "1", then 154000 left gives
						// "12:" and 34 seconds, so "12:34"; 65000 gives "01:05".
						if ((m_levelTime / 60000) / 10 >= 1) {
							timeText = (String.valueOf((m_levelTime / 60000) / 10));
							m_levelTime -= 600000;
						} else {
							timeText = "0";
						}

						timeText += String.valueOf(m_levelTime / 60000);
						timeText += ":";
						if (((m_levelTime / 1000) % 60) < 10) {
							timeText += "0";
						}
						timeText += String.valueOf((m_levelTime / 1000) % 60);
					}
					// the level is ending
					else {

						if (!menuOpen) {
							updateEndSequence();
						}

					}

				}
				// Like state 14, but vertically the player is kept at a quarter of the view height
				// instead of the middle.
				if (state == 25) {
					if (!levelEnding) {
						// advance current player animation frame
						playerFrame = (playerFrame + 1) % playerFrames;
						// check for direction keys and scroll
						if (directionHeld[0] && canMoveUp(playerPos[1]) || directionHeld[2] && canMoveDown(playerPos[1])) {
							playerPos[1] += stepSize(directionHeld[0]);
							// stick him to the bottom
							if (mapHeight - playerPos[1] <= (screenHeight - softBarHeight - nameBoxHeight)
									/ 4) {
								offsetY = (short) ((screenHeight - softBarHeight - nameBoxHeight)
										/ 2 - mapHeight);
								playerY = (short) (playerPos[1]
										+ offsetY - images[20].getHeight() / 2);
							}

							// stick him to the top
							else if (playerPos[1] <= (screenHeight - softBarHeight - nameBoxHeight)
									/ 4) {
								offsetY = 0;
								playerY = (short) (playerPos[1] - images[20]
										.getHeight() / 2);
							}

							// else keep him at a fixed height
							else {
								offsetY = (short) ((screenHeight - softBarHeight - nameBoxHeight)
										/ 4 - playerPos[1]);
								playerY = (short) (playerPos[1]
										+ offsetY - images[20].getHeight() / 2);
							}
						}

						else if (directionHeld[3] && canMoveLeft(playerPos[0])
								|| directionHeld[1] && canMoveRight(playerPos[0])) {
							playerPos[0] += stepSize(directionHeld[3]);

							// stick him to the left
							if (getWidth() / 2 - playerPos[0] >= 0) {
								offsetX = 0;
								playerX = (short) (playerPos[0] - images[20]
										.getWidth()
										/ (2 * playerFrames));
							}

							// stick him to the right
							else if (mapWidth - playerPos[0] <= screenWidth / 2) {
								offsetX = (short) (screenWidth - mapWidth);
								playerX = (short) (playerPos[0] + offsetX - images[20]
										.getWidth()
										/ (2 * playerFrames));
							}

							// else keep him centered horizontally
							else {
								offsetX = (short) (screenWidth / 2 - playerPos[0]);
								playerX = (short) (screenWidth / 2
										- images[20].getWidth() / (2 * playerFrames));
							}
						}
						updateParticles();
						updateBurst();
						// calculate duration of level
						if (Preferences.timedPlay && !menuOpen && !restartConfirm && !exitConfirm) {
							// Remaining time as mm:ss, for example 185000 ms left gives "03:05".
							if (((300000 - (elapsed - levelStart)) / 60000) / 10 < 10) {
								timeText = "0";
							}
							timeText += String
									.valueOf(((300000 - (elapsed - levelStart)) / 60000));
							timeText += ":";
							if (((300000 - (elapsed - levelStart)) / 1000 % 60) < 10) {
								timeText += "0";

							}
							timeText += String
									.valueOf((((300000 - (elapsed - levelStart)) / 1000) % 60));
							checkTimeOut();
						}

						else {
							// Outside timed mode only whole elapsed seconds are shown.
							timeText = String.valueOf((elapsed - levelStart) / 1000);
						}
					}
					// the level is ending
					else {
						updateEndSequence();
					}

				}
				// slideshow
				if (state == 20) {
					// blink alternates between 0 and 1, so moveFireworks runs on every second
					// tick.
					if (blink % 2 == 0) {
						moveFireworks();
					}
					blink = (short) ((blink + 1) % 2);
				}

				repaint();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the level time at index Preferences.currentLevel - 1 when no record is flagged there or the new time is
	 * lower; in timed mode, runs of 300000 ms or more are not stored.
	 */
	private void updateBestTime() {
		System.out.println("--> endLevel mis \u00e0 true ||-> UpdateBestTimeForLevel");
		if (!Preferences.timedPlay || ((elapsed - levelStart) < 300000)) {
			// was record available already for this level?
			if (!midlet.prefs.hasBestTime[Preferences.currentLevel - 1]
					// is this attempt faster?
					|| (midlet.prefs.bestTimes[Preferences.currentLevel - 1] > (elapsed - levelStart))) {

				// let's keep that record...
				midlet.prefs.bestTimes[Preferences.currentLevel - 1] = (elapsed - levelStart);
				midlet.prefs.hasBestTime[Preferences.currentLevel - 1] = true;
			}
		}
	}

	private void updateParticles() {
		if (particleCount > 0) {
			moveParticles();
		}
	}

	/**
	 * A bonus lasts 30000 ms from hintStart, and a cooldown follows for 60000 ms more: a bonus
	 * starting at 10000 is active until 40000 and cools down until after 100000.
	 */
	private void updateBurst() {
		if (hintBursting) {

			if (elapsed - hintStart < 30000) {
				if (particleCount > 0) {
					moveParticles();
				} else {
					// Bursts spawn only once particleCount has reached zero; until then each call only
					// counts the delay down.
					for (int i = 0; i < 2 * burstSize; i++) {
						spawnParticle(hintX, hintY);
					}

					if (Preferences.currentLevel == 6) {

						// When Preferences.currentLevel is 6, a second set of bursts spawns half a view height
						// lower.
						for (int i = 0; i < 2 * burstSize; i++) {
							spawnParticle(hintX, (short) (hintY
									+ (screenHeight - softBarHeight - nameBoxHeight) / 2));
						}

					}
				}
				hintIconOffset = 2 * images[4].getHeight() / 3;
				return;
			}
			hintBursting = false;
			return;

		}
		if (hintActive) {
			// The delay is held at zero for the whole cooldown.
			particleCount = 0;

			if (elapsed - (hintStart + 30000) > 60000) {
				hintActive = false;
				// After the cooldown the bar returns to a third of image 4's height below level
				// index 12 and to two thirds otherwise.
				if (hintCount < 12) {
					hintIconOffset = images[4].getHeight() / 3;
					return;
				}
				hintIconOffset = 2 * images[4].getHeight() / 3;
			}
		}
	}

	private void checkTimeOut() {
		// time limit exceeded
		if (elapsed - levelStart > 300000) {
			if (midlet.prefs.soundEnabled) {
				playSound(0);
			}

			setState(24);
		}

	}

	private void updateEndSequence() {
		if (endPhase == -2) {
			for (int i = 0; i < burstSize; i++) {
				spawnParticle(burstX, burstY);
			}
			endPhase++;
			return;
		}
		if (endPhase < 0) {
			if (particleCount > 0) {
				moveParticles();
			} else if (effectFrame == 20) {
				endPhase++;
				effectFrame = 10;
			}
		}

		// sequence finished: go on to the next screen
		else if (endPhase > 25) {
			levelEnding = false;

			if (midlet.prefs.soundEnabled) {
				playSound(0);
			}

			// When Preferences.gameMode is 0, play moves on to the next level, and state keeps the highest level
			// reached; otherwise the game goes to state 6.
			if (Preferences.gameMode == 0) {

				Preferences.currentLevel++;

				if (Preferences.currentLevel > midlet.prefs.highestLevel) {
					midlet.prefs.highestLevel = Preferences.currentLevel;
				}

				midlet.prefs.savedLevel = Preferences.currentLevel;
				setState(20);
			}

			else {
				setState(6);
			}

		}

		else {

			if (endPhase == 0 || endPhase == 19) {

				// For Preferences.currentLevel 6 the player is first placed at the centre of the map and the view is
				// centred on him.
				if (Preferences.currentLevel == 6) {
					playerPos[0] = mapWidth / 2;
					playerPos[1] = mapHeight / 2;
					offsetX = (short) ((screenWidth / 2) - playerPos[0]);
					offsetY = (short) (((screenHeight - softBarHeight - nameBoxHeight) / 2) - playerPos[1]);

					playerX = (short) ((screenWidth / 2) - (images[20].getWidth() / (2 * playerFrames)));
					playerY = (short) (((screenHeight - softBarHeight - nameBoxHeight) / 2) - (images[20].getHeight() / 2));
				}

				// Turns the view centre into map coordinates: an offsetX of -100 on a 176 wide
				// screen gives 188.
				burstX = (short) ((-offsetX) + screenWidth / 2);
				burstY = (short) ((-offsetY) + (screenHeight - softBarHeight - nameBoxHeight) / 2);
				for (int i = 0; i < 2 * burstSize; i++) {
					spawnParticle((short) ((screenWidth / 2) - offsetX),
							(short) (((screenHeight - softBarHeight - nameBoxHeight) / 2) - offsetY));

				}

				endPhase++;

			} else {

				// Steps other than 0 and 19 advance only after the delay has run out.
				if (particleCount > 0) {
					moveParticles();
				}

				else {
					endPhase++;
				}

			}

		}

	}

	/**
	 * Returns -3 or +3 with the default scrollStep.
	 */
	private static int stepSize(boolean negative) {
		if (negative) {
			return -scrollStep;
		}
		return (scrollStep);
	}

	/**
	 * Draws source rectangle {x, y, width, height} of the sheet with its top-left corner at (x, y).
	 */
	private static void drawTile(Graphics g, Image img, int[] rect, int x, int y) {
		drawTile(g, img, rect[0], rect[1], rect[2], rect[3], x, y);
	}

	/**
	 * Width of the widest of the labels Font.langStrings[ids[i]] in font 0.
	 */
	private int widestLabel(int[] ids) {
		int widest = 0;
		for (int i = 0; i < ids.length; i++) {
			int w = midlet.fonts[0].stringWidth(Font.langStrings[ids[i]]);
			if (w > widest) {
				widest = w;
			}
		}
		return widest;
	}

	/**
	 * Splash screen: the whole screen in one colour with the image centred on it.
	 */
	private void drawSplash(Graphics g, int colour, Image img) {
		g.setClip(0, 0, getWidth(), getHeight());
		g.setColor(colour);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(img, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * Plays sound n when sound is on: 0 is the menu music, which loops, 1 the jingle of a find.
	 */
	private void playSound(int n) {
		if (!midlet.prefs.soundEnabled) {
			return;
		}
		stopSound();
		try {
			inputStream = getClass().getResourceAsStream("/sounds/sound_" + n + ".mid");
			player = Manager.createPlayer(inputStream, "audio/midi");
			player.addPlayerListener(new SoundListener(this));
			player.realize();
			player.prefetch();
			if (n == 0) {
				player.setLoopCount(-1);
			}
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops and closes the player, if any.
	 */
	public final void stopSound() {
		try {
			if (player != null) {
				player.stop();
				player.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		player = null;
	}

	/**
	 * Pause: stops the sound, and during play opens the in-game menu, which stops the level clock.
	 */
	public final void pauseGame() {
		stopSound();
		if (state == 14 || state == 25) {
			menuOpen = true;
		}
		refreshCommands();
	}

	/**
	 * Resume: the menu music plays again when sound is on.
	 */
	public final void resumeGame() {
		playSound(0);
	}

	/**
	 * Fireworks between levels: the 225 cells of particles form a 15 x 15 grid over the screen, and
	 * each of the 12 slots of fireworks gets a random cell and a state below 0, so they start one
	 * after another.
	 */
	private void initFireworks() {
		for (int i = 0; i < 225; i++) {
			particles[i][0] = (short) ((i % 15) * screenWidth / 15);
			particles[i][1] = (short) ((i / 15) * screenHeight / 15);
		}
		for (int j = 0; j < 12; j++) {
			fireworks[j][0] = (short) (Math.abs(random.nextInt()) % 225);
			fireworks[j][1] = (short) (-1 - j);
		}
	}

	/**
	 * Moves every firework slot on by one frame; past the last frame (4) a slot takes a new cell
	 * and starts again below 0.
	 */
	private void moveFireworks() {
		for (int j = 0; j < 12; j++) {
			fireworks[j][1]++;
			if (fireworks[j][1] > 4) {
				fireworks[j][0] = (short) (Math.abs(random.nextInt()) % 225);
				fireworks[j][1] = -1;
			}
		}
	}

	/**
	 * Keys of the play menu (state 22): the first row goes to the game in progress (12) or to a
	 * new game (13), the second to free play (23).
	 */
	private void keyPlayMenu(int keyCode) {
		if (keyCode == KEY_NUM5 || gameAction == FIRE) {
			if (selection == 1) {
				setState(23);
			} else if (midlet.prefs.gameInProgress) {
				setState(12);
			} else {
				setState(13);
			}
		} else if (keyCode == KEY_NUM2 || gameAction == UP) {
			selection--;
			if (selection < 0) {
				selection = playMenuItems.length - 1;
			}
		} else if (keyCode == KEY_NUM8 || gameAction == DOWN) {
			selection = (selection + 1) % playMenuItems.length;
		}
	}

	/**
	 * Keys of level 6 (state 25), shared out like those of state 14. The play keys are those of
	 * keyPlay, but fire uses the hit test findDifferenceAt, which keeps the records, and 0 does nothing: the
	 * list is not paged.
	 */
	private void keyDifferences(int keyCode) {
		if (restartConfirm) {
			keyRestartConfirmation(keyCode);
		} else if (exitConfirm) {
			keyExitConfirmation(keyCode);
		} else if (menuOpen) {
			keyGameMenu(keyCode);
		} else if (keyCode == KEY_NUM5 || gameAction == FIRE) {
			directionHeld[0] = false;
			directionHeld[1] = false;
			directionHeld[2] = false;
			directionHeld[3] = false;
			int index = findDifferenceAt(playerPos[0], playerPos[1]);
			if (index >= 0) {
				markPicked(index);
				playSound(1);
				particleCount = 0;
				effectFrame = 0;
				if (index == hintTarget) {
					hintBursting = false;
					hintStart = elapsed - 30000;
				}
				hitPieceTicks = 0;
				for (int particleIndex = 0; particleIndex < burstSize; particleIndex++) {
					spawnParticle(burstX, burstY);
				}
				foundCount++;
				buildNameList();
				if (toFindCount == foundCount) {
					levelEnding = true;
					updateBestTime();
					particleCount = 0;
					effectFrame = 0;
					hitPieceTicks = 0;
					endPhase = -2;
				}
			}
		} else if (keyCode != KEY_NUM0) {
			keyPlay(keyCode);
		}
	}

	/**
	 * Paint of level 6: as state 14, over a second copy of the picture half the play height lower
	 * that lacks the differences still to find (the records in differences).
	 */
	private void paintDifferences(Graphics g) {
		if (!restartConfirm && !exitConfirm && !menuOpen) {
			int half = (screenHeight - softBarHeight - nameBoxHeight) / 2;
			g.setClip(0, 0, getWidth(), getHeight());
			offsetY += half;
			drawPicture(g);
			for (int index = 0; index < recordCount; index++) {
				if (!differences.contains(new Integer(index))) {
					int[] rect = (int[]) records.elementAt(index);
					g.setClip(rect[4] + offsetX, rect[5] + offsetY, rect[2], rect[3]);
					g.drawImage(poolImages[index + 4], rect[4] + offsetX - rect[0], rect[5] + offsetY - rect[1], 20);
				}
			}
			offsetY -= half;
		}
		paintPlay(g);
	}

}
