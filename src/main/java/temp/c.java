/*
 * Runs the object-finding screens of the game on a full-screen canvas, driven by the step counter
 * m_cI that nextStep advances. For a level step, setUpLevel reads the level file into int[7] records (readLevelFile),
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

public final class c extends FullCanvas implements Runnable {


    //Variables Système
    private int m_bI;
    /**
     * Holds m_prefb, whose level and flag fields nextStep reads and writes.
     */
    /**
     * Supplies the fonts through m_fontae: entry 0 draws the text box, entry 1 draws the header
     * caption.
     */
    /**
     * Game object read for its preferences (m_prefb.m_bZ) and its fonts (m_fontae); the handlers
     * also reach the preferences through McVenture.m_instanceMcVenture.
     */
    /**
     * Owning MIDlet, used for application properties, preferences and fonts.
     */
    // used for access to options and records
    private McVenture m_aMcVenture;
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
    private int m_cI = 0;  //Step Global
    private int m_dI = 0;
    private int m_eI;
    /**
     * Step 23 of nextStep reads slot 0 as the level number minus one and slot 1 as a flag.
     */
    private int[] m_maI = {0, 1, 0};
    /**
     * A nonzero slot 0 sets both flags in step 13 of nextStep.
     */
    private int[] m_qaI = {1, 0};
    /**
     * Checked on every tick; while it stays true, finishLevel is called on each pass of the loop.
     */
    // forces the current level to end
    private static boolean m_cZ = false;

    /**
     * Filled with 200 lines by loadObjectNames; entry n-1 is the name buildNameList shows for object number n.
     */
    private static String[] m_baString = new String[200];
    /**
     * Text table addressed from the bases m_alI (state 18) and m_amI (state 20) plus b.m_dI.
     */
    /**
     * Its size of 159 makes m_aoI, which is 158, the last valid index.
     */
    /**
     * String table: m_baS marks dialogue sections in it, ids in m_fVector index names in it, and
     * entry 0 is the title used by drawIntroBox.
     */
    private static String[] m_caString = new String[159];  //Tableau contenant les traductions

    //GLOBALS
    private static short m_aS;
    private static short m_bS;
    
    //Variables Globales
    /**
     * Holds int[6] pieces {srcX, srcY, width, height, destX, destY}; entry i is drawn from
     * m_baImage[i + 4].
     */
    private Vector m_bVector = new Vector();
    /**
     * m_bVector holds one int[7] per level line ([2],[3] width and height, [4],[5] left and top,
     * [6] object number); m_cVector holds the Integer object numbers still to find, filled by pickObjectsToFind
     * and shrunk by findObjectAt.
     */
    private Vector m_cVector = new Vector();
    /**
     * Count of objects to find, set in setUpLevel: 19 for level 5, 6 for level 6, 12 otherwise.
     */
    /**
     * Number of successful fire actions that ends the game, compared with m_adI in keyPlay.
     */
    private static int m_ZI;
    /**
     * Number of records read from the level file; it is not reduced when findObjectAt removes records.
     */
    private static int m_aaI_2;
    /**
     * Number of distinct names in the list built by buildNameList.
     */
    /**
     * Chooses how the 0 key picks m_avI and m_awI: above 6, exactly 6, or below.
     */
    private static int m_abI;
    /**
     * Pixels moved per 40 ms tick; stepSize returns it with a sign.
     */
    private static int m_acI = 3; //marge pour la collision
    // temporary draw offset for compositing keyframe structures
    /**
     * Coordinates turned into a slot index by findObjectAt when fire is pressed.
     */
    // [0] = up ; [1] = right ; [2] = down ; [3] = left
    private int[] m_waI = { 0, 0 };
    /**
     * Last record hit by findObjectAt or findDifferenceAt; it refers to the same array held in m_bVector, not a
     * copy.
     */
    /**
     * Entries 2 to 5 describe the rectangle whose centre becomes the particle origin: x = m_xaI[4]
     * + m_xaI[2] / 2, y = m_xaI[5] + m_xaI[3] / 2.
     */
    private static int[] m_xaI = new int[7];
    /**
     * m_fS and m_gS are the centre of the record last hit by findDifferenceAt.
     */
    /**
     * Map coordinates of the view centre, taken when the end sequence spawns its ring of bursts.
     */
    private static short m_fS;
    private static short m_gS;
    private static int[] m_yaI; //Indices des objets cachés ramassés
    /**
     * Count of valid entries at the front of m_yaI; isPicked, findObjectAt and buildNameList use it as the number
     * already picked.
     */
    /**
     * Count of successful fires, raised once per hit in keyPlay.
     */
    private static int m_adI = 0;
    /**
     * Set once m_adI reaches m_ZI; after that paintPlay follows the phases in m_aBI.
     */
    // true while the end-of-level sequence plays
    private static boolean m_dZ = false;

    //Variables globales (aléatoire)
    /**
     * Shared by particle spawning and by the random sprite row chosen in drawParticles.
     */
    private static Random m_aRandom = new Random();
    /**
     * Step 20 of nextStep compares the stored level against this; once the level is greater, the end
     * images are loaded.
     */
    public static int m_aI = 7;

    /**
     * Names joined by '|', with "xN" added when an object number occurs N times.
     */
    /**
     * The text box shows the span of this buffer between offsets m_aaS[m_avI] and m_aaS[m_awI].
     */
    private static StringBuffer m_aStringBuffer;
    /**
     * Offsets into m_aStringBuffer: slot 0 stays 0, each later slot marks where a page of six
     * names starts, and the last slot holds the total length.
     */
    private static short[] m_aaS;

    /**
     * Record indices picked by pickObjectsToFind when b.m_dI is 6, kept in ascending order; findDifferenceAt removes them
     * as they are hit.
     */
    private Vector m_dVector;
    /**
     * Created empty in pickObjectsToFind; findDifferenceAt searches it after m_dVector, using a vertical offset for the
     * centre.
     */
    private Vector m_eVector;
    /**
     * Row 0 holds resource paths: slots 0-3 are backgrounds and slot 4+j is the image of record j.
     */
    private String[][] m_aaaString;
    private Image[] m_baImage;
    /**
     * Offset of the current id/text pair inside its section; grows by 2 per entry.
     */
    private static int m_aqI = 0;
    /**
     * Upper bound used by the 0 key when choosing m_avI and m_awI.
     */
    private static int m_asI;

    /**
     * Subtracted, together with m_auI, from m_aLI before image 23 is centred vertically.
     */
    private int m_atI;
    private int m_auI;
    /**
     * m_avI and m_awI are set by buildNameList; m_awI ends at 1 whenever the name list has any entry and at
     * 0 when it is empty.
     */
    /**
     * Pair picked with the 0 key; m_awI is m_avI + 1 except in the two edge cases.
     */
    private static int m_avI = 0;
    private static int m_awI = 1;
    /**
     * Image of the record last hit, taken from slot 4 + its record index of m_baImage.
     */
    private static Image m_aImage;
    /**
     * m_eZ enables the image 27 timer and m_fZ suppresses it; a hit on slot m_eS clears m_fZ.
     */
    /**
     * Set when a hint fires; while it stays true, further hint presses do nothing.
     */
    private static boolean m_eZ;
    private static boolean m_fZ; 
    private boolean m_kZ = true;
    private static int m_aLI;

    /**
     * Reads a level file: the first line is one integer, which is returned, and each following
     * line holds seven comma-separated integers; "1,2,30,40,10,20,42" becomes
     * int[]{1,2,30,40,10,20,42} in m_bVector. Returns -1 if an IOException comes before the first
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
            while(m_kZ){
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
                m_bVector.addElement(new int[] { objData[0], objData[1],objData[2], objData[3],objData[4], objData[5], objData[6]});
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
            m_aaaString[0][i] = "background/" + name + "_" + (i + 1) + ".png";
        }
        
    }

    /**
     * Builds the image path of each record from its object number, zero-padded to three digits.
     */
    private void setObjectPaths(){
        String supplement = "";
      
        for(int i = 0; i < m_aaI_2; i++){
            String nbTemp = String.valueOf(((int[]) m_bVector.elementAt(i))[6]);
             
            // Pads to three characters: 7 becomes "007" and 42 becomes "042"; a number of three or
            // more digits gets no padding.
            for(int j = 0; j < (3-nbTemp.length()); j++){
                supplement = supplement + "0";
            }
           
            String objNum = supplement + nbTemp;
            m_aaaString[0][i+4] = "objets/objet_"+ objNum +".png";
            supplement = "";
        }
    }

    /**
     * Builds the '|'-separated name list and its page offsets by counting how often each object
     * number occurs.
     */
    private void buildNameList(){
        m_aStringBuffer = new StringBuffer("");
        m_aaS = null;
        
        int hiddenLeft = m_ZI - m_adI;
        Vector indices = new Vector();
        Vector quantities = new Vector();
        
        int k = 0;
    
        // With b.m_dI equal to 6 it counts the records already picked (through m_yaI); otherwise
        // it counts the object numbers left in m_cVector.
        if (Preferences.currentLevel == 6){
            
            for (int i = 0; i < m_adI; i++){
                k = 0;
            
                // Linear search for an earlier entry with the same object number; k equal to the
                // size means none was found.
                while (k < indices.size() && ((Integer) indices.elementAt(k)).intValue() != ((int[]) m_bVector.elementAt(m_yaI[i]))[6]){
                    k++;
                }
        
                if (k < indices.size()){
                    quantities.setElementAt(new Integer(((Integer) quantities.elementAt(k)).intValue() + 1), k);
                }else{
                    indices.addElement(new Integer(((int[]) m_bVector.elementAt(m_yaI[i]))[6]));
                    quantities.addElement(new Integer(1));
                }
            }
            
            m_abI = indices.size();
            
            for (int i = 0; i < m_abI; i++){
            
                // Object numbers start at 1, while m_baString starts at 0.
                int idx = ((Integer) indices.elementAt(i)).intValue() - 1;
            
                if (((Integer) quantities.elementAt(i)).intValue() > 1){
                    m_aStringBuffer.append(m_baString[idx] + "x" + ((Integer) quantities.elementAt(i)).intValue() + "|");
                }else{
                    m_aStringBuffer.append(m_baString[idx] + "|");
                }
            
            }
        }else{
           
            // Only the first m_ZI - m_adI entries of m_cVector are counted, which is the number
            // still to find.
            for (int i = 0; i < hiddenLeft; i++){
                System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
               System.out.println("j=" + k + " count=" + indices.size());
                while (k < indices.size() && !m_cVector.elementAt(i).equals(indices.elementAt(k)) ){
                  
                    k++;
                }
               
                if (k < indices.size()){
                    quantities.setElementAt(new Integer(((Integer) quantities.elementAt(k)).intValue() + 1), k);
                
                }else{
                
                    indices.addElement(m_cVector.elementAt(i));
                    quantities.addElement(new Integer(1));
                }
               
                // Resetting k makes the next search start from the first distinct entry.
                k = 0;
            }
            
            m_abI = indices.size();
            // Slot count for m_aaS: with 8 names it is 1 + 8/6 = 2, plus 1 for the remainder,
            // giving 3: slot 0 = 0, slot 1 = end of the sixth name, slot 2 = total length.
            m_asI = 1 + m_abI / 6;
            
            if (m_abI % 6 > 0){
                m_asI++;
            }
            
            m_aaS = new short[m_asI];
            
            int p = 1;
            
            for (int i = 0; i < m_abI; i++ ){
            
                int idx = ((Integer) indices.elementAt(i)).intValue() - 1;
                
                if (((Integer) quantities.elementAt(i)).intValue() > 1){
                    m_aStringBuffer.append(m_baString[idx] + "x" + ((Integer) quantities.elementAt(i)).intValue() + "|");
                }else{
                    m_aStringBuffer.append(m_baString[idx] + "|");
                }
                
                // une page tous les 6 objets
                if ((i + 1) % 6 == 0){
                    // Records the buffer length after every sixth name as the start of the next
                    // page.
                    m_aaS[p] = (short) m_aStringBuffer.length();
                    p++;
                }
            
            }
            
            // The last slot always gets the full length; with exactly 6 or 12 names this rewrites
            // the value the loop already stored there.
            m_aaS[m_asI - 1] = (short) m_aStringBuffer.length();
            
            // Every branch sets m_avI to 0; m_awI becomes 1 unless the list is empty (m_asI is
            // then 1), in which case it is 0.
            if (m_abI > 6){
                m_avI = 0;
                m_awI = 1;
            }else if (m_abI < 6)
            {
                if (m_asI > 1)
                {
                    m_avI = 0;
                    m_awI = 1;
                }else{
                    m_avI = 0;
                    m_awI = 0;
                }
            }else{
                m_avI = 0;
                m_awI = m_asI - 1;
            }
        }
    
    }

    /**
     * Chooses what the player must find: for most levels random object numbers go into m_cVector,
     * and for b.m_dI 6 six distinct record indices go into m_dVector.
     */
    private void pickObjectsToFind(){
       
        int i = 0;
        int k = 0;
        int index = 0;
        Vector temp = new Vector();
       
        // Candidate record indices 0 to m_aaI_2-1; each pick removes one, so no record is drawn
        // twice.
        for(int j = 0; j < m_aaI_2; j++){
            temp.addElement(new Integer(j));
        }
       
        switch (Preferences.currentLevel){
        
            case 1:
                // Adds object number 6 as a fixed first entry, drops candidate index 1, and counts
                // one slot as filled.
                m_cVector.addElement(new Integer(6));
                temp.removeElementAt(1);
                i++;
                break;
                
            case 5:
                // Adds 6 + 3 + 10 = 19 fixed entries, the same count setUpLevel sets for level 5.
                for (int j = 0; j < 6; j++ ){
                    m_cVector.addElement(new Integer(133));
                }
    
                for (int j = 0; j < 3; j++ ){
                    m_cVector.addElement(new Integer(134));
                }
                
                for (int j = 0; j < 10; j++ ){
                    m_cVector.addElement(new Integer(135));
                }
                
                // Raising i to m_ZI makes the random loop below add nothing.
                i += m_ZI;
                break;

            default:
               break;
            }
            
        if (Preferences.currentLevel != 6){
        System.out.println("nbObjetsCaches : " + m_ZI + " nbo : " + m_aaI_2);
        
            for (; i < m_ZI; i++){
                // After i picks, temp holds m_aaI_2 - i candidates, so k is a valid position in
                // it.
                k = Math.abs(m_aRandom.nextInt()) % (m_aaI_2 - i);
                System.out.println("nb=" + k + " index=" + index + " v size:" + temp.size());
                index = ((Integer) temp.elementAt(k)).intValue();
                // Stores the object number (field 6) of the picked record, not the record index.
                m_cVector.addElement(new Integer(((int[]) m_bVector.elementAt(index))[6]));
                temp.removeElementAt(k);
            }
            
        
        }else{
            // For b.m_dI 6 the picks are kept as record indices and m_eVector starts empty.
            int temp1 = 0;
            
            k = 0;
            m_aRandom.nextInt();
            i = 0;
            m_dVector = new Vector();
            m_eVector = new Vector();
        
            for (int j = 0; j < 6; j++){
                
                temp1 = Math.abs(m_aRandom.nextInt()) % (m_aaI_2 - j);
                index = ((Integer) temp.elementAt(temp1)).intValue();
            
                // insertion triée
                while (i < m_dVector.size() && index > ((Integer) m_dVector.elementAt(i)).intValue()){
                    // Finds the first larger element, so m_dVector stays in ascending order; i is
                    // reset after each insert.
                    i++;
                }
            
                m_dVector.insertElementAt(new Integer(index), i);
                temp.removeElementAt(temp1);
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
        m_cVector = new Vector();
        m_bVector = new Vector();
      
        //Initialise les variables globales
        m_ZI = 0;
        m_adI = 0;
      
        // Must run first because m_aaI_2, pickObjectsToFind and the path table all depend on the records it
        // adds.
        int num = readLevelFile(lvl);
       
        m_aaI_2 = m_bVector.size();
       
        System.out.println("objdu fond size : " + m_aaI_2);
        switch (lvl){
            case 5:
                m_ZI = 19;
                break;
            case 6:
                m_ZI = 6;
                break;
            default:
                m_ZI = 12;
        }

        pickObjectsToFind();
      
        // Four background slots plus one image slot per record.
        m_aaaString = new String[1][4 + m_aaI_2];
      
        setBackgroundPaths(num);
        setObjectPaths();
      
        loadPoolImages(0);
      
        // Reads m_baImage[0] straight after loadPoolImages(0); shifting left by one doubles it, so a width
        // of 120 gives 240.
        m_bS = (short)(m_baImage[0].getWidth() << 1);
        m_aS = (short)(m_baImage[0].getHeight() << 1);
      
        // Every slot starts at -1, and m_adI is already 0, so isPicked finds no record picked yet.
        m_yaI = new int[m_ZI];
        
        for(int j = 0; j < m_ZI; j++){
            m_yaI[j] = -1;
        }
      
        // Runs after pickObjectsToFind and the m_yaI reset, since it counts m_cVector or m_yaI.
        buildNameList();
      
        // The next step depends on b.m_eI and b.m_dI: 19 when b.m_eI is 0, otherwise 25 for b.m_dI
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
     * Loads 159 text lines for the language number 0-4 into m_caString.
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
            
                m_caString[j] = charReader;
            }
            isr.close();
        
        }catch(IOException e){
            System.out.println("Erreur d'entrée/Sortie: " + e.getMessage());
        }
    
    }
   
    /**
     * Loads 200 object names for the language number 0-4 into m_baString, one per line, in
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
            
                m_baString[i] = charReader;
            }
            isr.close();
            
        }catch(IOException e){
            System.out.println("Erreur d'entrée/Sortie: " + e.getMessage());
        }
    
    }

    /**
     * Stores a picked record index at slot m_adI; it does not advance m_adI, so the same slot is
     * overwritten until the count changes.
     */
    private static void markPicked(int index){
        m_yaI[m_adI] = index;
    }
   
    /**
     * Returns true when the index is at or beyond m_aaI_2 or appears among the first m_adI picked
     * indices.
     */
    private static boolean isPicked(int index){
        boolean isPicked = false;
        
        if (index < m_aaI_2){
            
            for (int i = 0; i < m_adI; i++){
            
                if (m_yaI[i] == index){
                    isPicked = true;
                }
            
            }
        }else{
            isPicked = true;
        }
        
        return isPicked;
    }

    /**
     * With m_acI at 3, canMoveLeft and canMoveUp accept values of 3 or more, and canMoveDown and canMoveRight accept values
     * up to m_aS - 4 and m_bS - 4.
     */
    private static boolean canMoveLeft(int x){
        boolean ok = false;
        
        if(x - m_acI > -1){
            ok = true;
        }
        
        return ok;
    }

    private static boolean canMoveDown(int y){
        boolean ok = false;
        
        if(y + m_acI < m_aS){
            ok = true;
        }
        
        return ok;
    }

    private static boolean canMoveUp(int y){
        boolean ok = false;
        
        if(y - m_acI > -1){
            ok = true;
        }
        
        return ok;
    }

    private static boolean canMoveRight(int x){
        boolean ok = false;
        
        if(x + m_acI < m_bS){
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
     * removing the record and one matching m_cVector entry; otherwise returns -1.
     */
    private int findObjectAt(int x, int y){
        
        int idx = 0;
        int num = 0;
        int numRef = 0;
        boolean b = false;
    
        // Only the first m_aaI_2 - m_adI records are tested, since found records are removed from
        // m_bVector.
        for (int i = 0; i < m_aaI_2 - m_adI; i++){
            num = ((int[]) m_bVector.elementAt(i))[6];
              
            int[] rect = {
                ((int[]) m_bVector.elementAt(i))[4]
                , ((int[]) m_bVector.elementAt(i))[5]
                , ((int[]) m_bVector.elementAt(i))[2]
                , ((int[]) m_bVector.elementAt(i))[3]
            };
              
            // When records overlap, a hit on one whose number is not listed falls through to the
            // later records.
            if (isInside(x, y, rect)){
                System.out.println("number: " + num);
                System.out.println("objetsCaches.size(): " + m_cVector.size());
                
                // Searches the entries still to find for this object number; idx points one past
                // the match when b turns true.
                while(idx < m_ZI - m_adI && idx < m_cVector.size() && !b){
                    System.out.println("objetsCaches.elementAt(" + idx + "): " + m_cVector.elementAt(idx));
                    System.out.println("((Integer) objetsCaches.elementAt(" + idx + ")).intValue(): " + ((Integer) m_cVector.elementAt(idx)).intValue());
                
                    if (((Integer) m_cVector.elementAt(idx)).intValue() == num){
                         b = true;
                    }
                    idx++;
                
                }
                
                if (b){
                    m_xaI = (int[]) m_bVector.elementAt(i);
                    numRef = num;
                    m_bVector.removeElementAt(i);
                    m_aImage = m_baImage[i + 4];
                    // idx - 1 is the matched entry, since idx was incremented after the match.
                    m_cVector.removeElementAt(idx - 1);
                    
                    // Shifts the later path and image slots down by one, so slot j+4 still matches
                    // record j after the removal.
                    for (int j = i + 4; j < 4 + m_aaI_2 - m_adI - 1; j++){
                        m_aaaString[0][j] = m_aaaString[0][j + 1];
                        m_baImage[j] = m_baImage[j + 1];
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
     * Finds the record under (x, y) among the indices in m_dVector, then m_eVector, skipping
     * picked ones; returns the record index rather than the object number, or -1.
     */
    private int findDifferenceAt(int x, int y){
       
        int value = 0;
        int index = 0;
        int taille = m_dVector.size();
        int tail = m_eVector.size();
        
        for (int i = 0; i < taille; i++){
            index = ((Integer) m_dVector.elementAt(i)).intValue();
            
            // Records stay in m_bVector here, so the indices in m_dVector remain valid; only
            // picked ones are skipped.
            if (!isPicked(index)){
                int[] rect = {
                    ((int[]) m_bVector.elementAt(index))[4]
                    , ((int[]) m_bVector.elementAt(index))[5]
                    , ((int[]) m_bVector.elementAt(index))[2]
                    , ((int[]) m_bVector.elementAt(index))[3]
                
                };
             
                if (isInside(x, y, rect)){
                    m_xaI = (int[]) m_bVector.elementAt(index);
                    value = index;
                    m_aImage = m_baImage[index + 4];
                    m_dVector.removeElementAt(i);
                    // Centre of the hit record: for rect {10,20,30,40} it is (25, 40).
                    m_fS = (short) (m_xaI[4] + m_xaI[2] / 2);
                    m_gS = (short) (m_xaI[5] + m_xaI[3] / 2);
                    
                    return value;
                }
            }
        }
        
        for (int i = 0; i < tail; i++){
            index = ((Integer) m_eVector.elementAt(i)).intValue();
           
            if (!isPicked(index)){
                int[] rect = {
                    ((int[]) m_bVector.elementAt(index))[4]
                    , ((int[]) m_bVector.elementAt(index))[5]
                    , ((int[]) m_bVector.elementAt(index))[2]
                    , ((int[]) m_bVector.elementAt(index))[3]
                };
               
                if (isInside(x, y, rect)){
                    m_xaI = (int[]) m_bVector.elementAt(index);
                    value = index;
                    m_aImage = m_baImage[index + 4];
                    m_eVector.removeElementAt(i);
                    m_fS = (short) (m_xaI[4] + m_xaI[2] / 2);
                    // Same centre, moved down by half of m_aLI - m_atI - m_auI.
                    m_gS = (short) (m_xaI[5] + (m_aLI - m_atI - m_auI) / 2 + m_xaI[3] / 2);
                    
                    return value;
                }
            }
        }
      
        return -1;
    }

    /**
     * Acts on the current step m_cI, either setting up the next screen or passing a step number to
     * setState.
     */
    private void nextStep(){
        System.out.println("Dans next Step!! : " + m_cI);
        if(m_cI == 1){
            setState(3);
        }else if (m_cI == 3){ //Langue sélectionnée
            setState(0);
            // Object names and texts are both loaded with b.m_aI as the language number.
            loadObjectNames(Preferences.language);
            loadTexts(Preferences.language);
            loadBigImages();
        }else if (m_cI == 13){
            setState(0);
            m_cZ = false;
            Preferences.currentLevel = 1;
            Preferences.timedPlay = m_qaI[0] != 0;
            Preferences.gameMode = 0;
            
            m_aMcVenture.prefs.savedLevel = 1;
            m_aMcVenture.prefs.savedTimed = m_qaI[0] != 0;
            m_aMcVenture.prefs.storyUnfinished = true;

            // Replaces the path table with three intro image paths before loadPoolImages(0) loads them.
            m_aaaString = new String[1][3];
            m_aqI = 0;
            
            for(int i = 0; i < 3; i++){
                    m_aaaString[0][i] = "intro/open" + (i + 1) + ".png";
            }
            
            loadPoolImages(0);
            setState(17);
        }else if (m_cI == 18 || m_cI == 14 || m_cI == 24 || m_cI == 25){
          
            setState(0);
            m_cZ = false;
            // Half of the doubled size, so the point starts at the full width and height of
            // m_baImage[0].
            m_waI[0] = m_bS / 2;
            m_waI[1] = m_aS / 2;
          
            // With m_bI 0 the level comes from m_prefb; otherwise from b.m_dI.
            if(m_bI == 0){
                setUpLevel(m_aMcVenture.prefs.savedLevel);
            }else{
                setUpLevel(Preferences.currentLevel);
            }
        }else if (m_cI == 20){
            // Once the stored level is greater than m_aI (7), i.e. 8, the end image is loaded and
            // step 21 is chosen; otherwise step 18.
            if(m_aMcVenture.prefs.savedLevel > m_aI){
                m_cI = 0;
                m_aMcVenture.prefs.highestLevel = m_aI;
                m_aMcVenture.prefs.storyUnfinished = false;
                m_aMcVenture.prefs.gameInProgress = false;
                m_aaaString = new String[1][1];
                
                for(int i = 0; i < 1; i++){
                    m_aaaString[0][i] = "fin/fin" + (1) + ".png";
                }
                
                loadPoolImages(0);
                setState(21);
            }else{
                setState(18);
            }
            
            m_cZ = false;
        }else if (m_cI == 23){
            setState(0);
            m_cZ = false;
          
            Preferences.gameMode = 1;
            // m_maI[0] is stored level-minus-one, so 0 starts level 1.
            Preferences.currentLevel = m_maI[0] + 1;
            Preferences.timedPlay = m_maI[1] != 0;
            
            setUpLevel(Preferences.currentLevel);
        }else{
            // Any other step moves on to the next number.
            setState(m_cI + 1);
        }
    
    }



/*
 * A full-screen canvas driven by a step number: setState switches to a new step and prepares the state
 * that step needs, then always ends by calling refreshCommands. Most steps only point m_aaI, and sometimes
 * m_baI, at one of the fixed int arrays declared below. Steps 14 and 25 reset flags and compute
 * centred draw positions from the canvas size fields. Steps 19 and 21 load numbers and a text from
 * the shared string table m_caString. sizeChanged separately records whether the canvas is wider
 * than tall.
 */


    /**
     * Eighteen rows of four values; rows 8 and 9 are all zero.
     */
    private int[][] m_aaaI = new int[][] {{0, 33, 37, 22}, {59, 33, 37, 22}, {37, 0, 22, 33}, {37, 55, 22, 33},
            {0, 0, 37, 33}, {59, 0, 37, 33}, {0, 55, 37, 33}, {59, 55, 37, 33}, {0, 0, 0, 0}, {0, 0, 0, 0},
            {29, 110, 29, 32}, {0, 110, 29, 32}, {90, 110, 32, 29}, {58, 110, 32, 29}, {37, 33, 22, 22},
            {0, 88, 37, 22}, {59, 88, 37, 22}, {37, 88, 22, 22}};

    /**
     * Row-for-row partner of srcRects, with the same eighteen rows and zero rows at 8 and 9.
     */
    private int[][] m_baaI = new int[][] {{0, 8, 8, 12}, {23, 8, 8, 12}, {8, 0, 15, 8}, {8, 20, 15, 8},
            {0, 0, 8, 8}, {23, 0, 8, 8}, {0, 20, 8, 8}, {23, 20, 8, 8}, {0, 0, 0, 0}, {0, 0, 0, 0},
            {0, 48, 9, 9}, {0, 40, 9, 9}, {9, 40, 9, 9}, {17, 40, 9, 9}, {8, 8, 15, 12},
            {0, 28, 8, 12}, {23, 8, 8, 12}, {8, 28, 15, 12}};
	/**
	 * Vertical step between list rows; every menu places its list m_CI + 2 * m_BI below the title
	 * at m_AI.
	 */
	/**
	 * Read from e.m_aaaI while the fields are initialised, so that table must be filled before an
	 * instance is constructed.
	 */
	//hauteur du texte
	/**
	 * Height of one menu row, taken from sprite row 0 (the left edge tile), so one edge tile spans
	 * exactly one row.
	 */
	/**
	 * Fourth value of the first srcRects row, so 22.
	 */
	private int m_CI = m_aaaI[0][3];
	private boolean m_bZ = false;
	/**
	 * Selected row in the current menu; UP and DOWN wrap it around the length of that screen's
	 * array, so UP from row 0 gives the last row.
	 */
	/**
	 * Highlighted entry of whichever menu is on screen: 0 or 1 in the confirmations, 0 to 3 in the
	 * in-game menu; opening a confirmation resets it to 0.
	 */
	private int m_OI = 0;
	/**
	 * The active int array for the current step; it is set by setState to one of the fixed arrays
	 * below, and many steps leave it unchanged.
	 */
	private int[] m_aaI;
	/* Menu data */
	private int[] m_baI;
	/**
	 * Pair of e.m_aaString indices reused as the item list by states 5, 7, 16, 24 and 33.
	 */
	/**
	 * Entries of the two-item confirmation menus; keyRestartConfirmation and keyExitConfirmation treat entry 1 as the confirming
	 * choice.
	 */
	/**
	 * The same array object is shared by portraitIds and nextIds, so a write through any of the
	 * three names changes all of them.
	 */
	private int[] m_caI = { 4, 3 };
	private int[] m_daI = { 5, 6, 7, 8, 9 };
	private int[] m_eaI = { 13, 56, 15, 16, 17, 18 };
	private int[] m_gaI = { 32, 33 };
	private static int[] m_iaI = { 42, 43 };
	private int[] m_jaI = { 30, 31, 13 };
	private int[] m_laI = { 1, 2, 0 };
	private int[] m_naI = { 31, 13 };
	/**
	 * Option count per row for state 13, paired with the chosen option in m_qaI; row 1 has zero
	 * options, so LEFT and RIGHT leave it unchanged.
	 */
	private int[] m_paI = { 2, 0 };
	/**
	 * Entries of the four-item in-game menu; its length sets the up/down wrap-around in keyGameMenu.
	 */
	private int[] m_raI = { 33, 20, 34, 12 };
	//Option Menu Section
	// Contains the number of elements for each menu
	private int[] m_taI = { 0, 2, 0, 0 };
	private int[] m_vaI = { 20, 21, 22 };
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
	private boolean[] m_aaZ = new boolean[4];
	// elapsed time at which the current level started
	private long m_aJ;
	private Image[] m_aaImage;
	/**
	 * Origin added to the picture, its pieces, particles and sprites.
	 */
	/**
	 * A map coordinate plus the offset gives a screen coordinate, so offsets are zero or negative
	 * while the map is scrolled.
	 */
	private static int m_agI = 0;
	private static int m_ahI = 0;
	/**
	 * Screen position of the top-left corner of the current player frame.
	 */
	private static int m_aiI = 0;
	private static int m_ajI = 0;
	private static int m_akI;
	/**
	 * Section bounds in m_caString: section b.m_dI runs from m_baS[b.m_dI - 1] up to m_baS[b.m_dI]
	 * as pairs of id string and text.
	 */
	private static final short[] m_baS;
	/* Offsets into the string table, derived from the lookup table */
	private static final int m_anI;
	/**
	 * Line count of m_dString wrapped by font 0; refreshed on every text-box paint and read by
	 * keyDialogue for paging.
	 */
	private int m_arI;
	/* Data buffers */
	/**
	 * Ids parsed from before the | of the current id string; one or two of them form the text-box
	 * title.
	 */
	private static Vector m_fVector;
	/**
	 * Integer offsets added to 8 to pick images from m_aaImage for the item strip of state 19;
	 * only sizes 1 and 2 are drawn.
	 */
	/**
	 * Ids parsed from after the | of the current id string.
	 */
	private static Vector m_gVector = new Vector();
	private static String m_dString;
	private static int m_ayI = 4;
	/**
	 * Frame counter shared by two users: the overlay in paintPlay draws on counts 11 to 19 and
	 * stops at 20, while the text-box blink wraps it modulo 10.
	 */
	private static int m_azI;
	private static short m_jS;
	/**
	 * drawHitPiece is drawn while this stays below 5; it is reset to 0 on each hit.
	 */
	private static int m_aAI;
	private static int m_aCI;
	private static int m_aDI;
	/**
	 * Particle rows {x, y, dx, dy, age}; only the first m_aFI rows are live.
	 */
	/**
	 * Cell positions (x in column 0, y in column 1), indexed by the cell numbers stored in m_baaS.
	 */
	private static short[][] m_aaaS;
	private static boolean m_gZ;
	/**
	 * Time the canvas was created; steps 14 and 25 store the elapsed time since then in m_aJ.
	 */
	/**
	 * m_dJ and m_eJ both start at construction time; state 24 copies m_eJ back into m_dJ.
	 */
	/**
	 * Both timestamps start at construction time; confirming a restart copies m_eJ into m_dJ.
	 */
	/**
	 * Baseline for elapsedTime, which the hint sets to nowMillis minus this value.
	 */
	private long m_dJ = System.currentTimeMillis();
	/**
	 * True while the in-game menu replaces the play field; cleared when play resumes and set again
	 * when exit is confirmed.
	 */
	private boolean m_hZ = true;
	/**
	 * Default value that steps 1 to 3 copy back into m_aII, so m_aII starts over each time one of
	 * those steps is entered.
	 */
	private int m_aHI = 2000;
	/**
	 * Decreased by 40 on each tick in states 1 to 3; finishLevel runs once it reaches zero.
	 */
	private int m_aII = m_aHI;
	/**
	 * m_aKI and m_aLI serve as the screen width and height in states 17 to 21 and in the softkey
	 * layout, while the other states ask getWidth and getHeight directly.
	 */
	/**
	 * Used as the right and bottom edges when placing images and text.
	 */
	// canvas width and height
	private static int m_aKI;
	private static boolean m_nZ = false;

	/**
	 * Every step change resets m_OI to 0 before the switch, so each step starts from a cleared
	 * m_OI.
	 */
	private void setState(int newStep) {
		System.out.println("ChangeStep : " + newStep);

		m_OI = 0;
		this.m_cI = newStep;

		switch (this.m_cI) {
		case 4:
			m_aaI = m_daI;
			// Only while m_bZ is false (step 6 sets it true): if the preference flag firstRun is off,
			// this recurses into step 5, which replaces m_aaI with m_caI and runs refreshCommands once.
			// Control then returns here and refreshCommands runs a second time at the end.
			if (!m_bZ) {
				if (!m_aMcVenture.prefs.firstRun)
					setState(this.m_cI + 1);
				// The preference flag is cleared whether or not the skip happened, so it holds for
				// a single entry into step 4.
				m_aMcVenture.prefs.firstRun = false;
			}

			break;
		case 1:
		case 2:
		case 3:
			m_aII = m_aHI;
			break;
		case 5:
			m_aaI = m_caI;
			break;
		case 6:
			m_aaI = m_eaI;
			m_bZ = true;
			m_hZ = false;
			break;
		case 33:
			m_aaI = m_caI;
			break;
		case 8:
			// Steps 8, 9 and 15 differ only in the second argument; the first is the canvas height
			// minus image 2's height, twice m_CI and m_dI.
			initScroll((getHeight() - (m_aaImage[2].getHeight() + m_CI + m_CI + m_dI)),
					25);
			break;
		case 9:
			initScroll((getHeight() - (m_aaImage[2].getHeight() + m_CI + m_CI + m_dI)),
					23);
			break;
		case 7:
			m_aaI = m_caI;
			break;
		case 10:
			m_aaI = m_vaI;
			break;
		case 12:
			m_aaI = m_gaI;
			break;
		case 13:
			m_aaI = m_naI;
			m_baI = m_paI;
			break;
		case 14:
			if (m_aMcVenture.prefs.soundEnabled)
				stopSound();
			m_aaI = m_raI;
			m_baI = m_taI;
			m_hZ = false;
			m_eZ = false;
			m_fZ = false;
			m_arI = 0;
			m_aqI = 0;
			for (int j = 0; j < m_aaZ.length; j++) {
				m_aaZ[j] = false;
			}
			// Halving m_bS and m_aS and subtracting them from the centre places an m_bS by m_aS
			// area in the middle of width m_aKI. The height used is m_aLI minus m_atI and m_auI.
			m_waI[0] = m_bS / 2;
			m_waI[1] = m_aS / 2;
			m_agI = (short) ((m_aKI / 2) - m_waI[0]);
			m_ahI = (short) (((m_aLI - m_atI - m_auI) / 2) - m_waI[1]);
			// Image 20 is divided by m_ayI, so width/(2*m_ayI) is half of one slice. With a width
			// of 160 and m_ayI = 4, it subtracts 20 from the horizontal centre.
			m_ajI = (short) ((m_aKI / 2) - (m_aaImage[20].getWidth() / (2 * m_ayI)));
			m_aiI = (short) (((m_aLI - m_atI - m_auI) / 2) - (m_aaImage[20]
					.getHeight() / 2));
			m_akI = m_aaImage[4].getHeight() / 3;
			m_aAI = 5;
			m_aCI = 0;
			m_aDI = 0;
			m_azI = 20;
			m_aaaS = new short[16][5];
			m_aJ = System.currentTimeMillis() - m_dJ;

			break;
		case 16:
			m_aaI = m_caI;
			break;
		case 15:
			initScroll((getHeight() - (m_aaImage[2].getHeight() + m_CI + m_CI + m_dI)),
					24);
			break;
		case 17:
			System.out.println("dans init step intro");
			m_dString = m_caString[3];
			break;

		case 19:
			m_aqI = 0;
			m_azI = 0;
			m_fVector = new Vector();
			m_gVector = new Vector();

			// The string index is the entry for b.m_dI (one-based) in m_baS plus m_aqI, which was
			// just reset to 0.
			String chaine = m_caString[m_baS[Preferences.currentLevel - 1] + m_aqI];// On recupere la chaine;

			String chaine2 = "";
			int index = 0;

			// values before '|' go to m_fVector, values after it to m_gVector
			int index4 = chaine.indexOf(",");
			int index5 = chaine.indexOf("|");

			// Example "3,7|2": the first comma at 1 comes before '|' at 3, so "3" is read in the
			// loop and "7" is read up to the '|'. The text after the '|' then puts 2 into
			// m_gVector.
			if (index4 > 0 && index4 < index5) {//c'est une suite

				while (index4 >= 0 && index4 < index5) {
					chaine2 = chaine.substring(index, index4);
					m_fVector.addElement(new Integer(Integer.parseInt(chaine2)));
					index = index4 + 1;
					index4 = chaine.indexOf(",", index);
				}
				chaine2 = chaine.substring(index, index5);
				m_fVector.addElement(new Integer(Integer.parseInt(chaine2)));

			} else {//une seule valeur

				chaine2 = chaine.substring(0, index5);
				System.out.println("chaine: " + chaine2);
				m_fVector.addElement(new Integer(Integer.parseInt(chaine2)));

			}

			// Parsing restarts just past '|'; with nothing after it, m_gVector stays empty.
			index = index5 + 1;
			index4 = chaine.indexOf(",", index);
			int lmax = chaine.length();
			System.out.println("+++++++++++++++++++++++++++++++++fin>index : " + lmax + ">" + index);

			if (index4 > 0) {//Y a une suite
				while (index4 >= 0) {
					chaine2 = chaine.substring(index, index4);
					m_gVector.addElement(new Integer(Integer.parseInt(chaine2)));
					index = index4 + 1;
					index4 = chaine.indexOf(",", index);
				}
				chaine2 = chaine.substring(index, lmax);
				m_gVector.addElement(new Integer(Integer.parseInt(chaine2)));
			} else if (lmax > index) {//Pas de suite
				chaine2 = chaine.substring(index);
				m_gVector.addElement(new Integer(Integer.parseInt(chaine2)));
			}

			// The text comes from the string right after the numbers string.
			m_dString = m_caString[m_baS[Preferences.currentLevel - 1] + m_aqI + 1];

			break;

		case 21:
			m_gZ = true;
			m_fVector = new Vector();
			m_aqI = 0;
			m_azI = 0;
			// Like step 19, but there is a single number at m_anI and its text is at m_anI + 1.
			m_dString = m_caString[m_anI + 1];
			m_fVector.addElement(new Integer(Integer.parseInt(m_caString[m_anI])));
			break;
		case 20:
			m_jS = 0;
			m_azI = 0;
			m_aaaS = new short[225][2];
			initFireworks();
			break;

		case 22:
			m_aaI = m_iaI;
			break;

		case 23:
			m_aaI = m_jaI;
			m_baI = m_laI;
			break;
		case 24:
			m_aaI = m_caI;
			break;
		case 25:
			m_eZ = false;
			m_fZ = false;
			m_aaaS = new short[32][5];
			m_waI[0] = m_bS / 2;
			m_waI[1] = m_aS / 2;
			m_agI = (short) ((m_aKI / 2) - m_waI[0]);
			// Same as step 14 except the vertical centre is a quarter of the height, not a half,
			// and the array has 32 rows.
			m_ahI = (short) (((m_aLI - m_atI - m_auI) / 4) - m_waI[1]);
			m_ajI = (short) ((m_aKI / 2) - (m_aaImage[20].getWidth() / (2 * m_ayI)));
			m_aiI = (short) (((m_aLI - m_atI - m_auI) / 4) - (m_aaImage[20]
					.getHeight() / 2));
			for (int j = 0; j < m_aaZ.length; j++) {
				m_aaZ[j] = false;
			}
			m_akI = m_aaImage[4].getHeight() / 3;
			m_aAI = 5;
			m_aCI = 0;
			m_aDI = 0;
			m_azI = 20;
			m_aJ = System.currentTimeMillis() - m_dJ;

			break;

		default:
			break;

		}
		refreshCommands();
	}

	protected final void sizeChanged(int w, int h) {
		// True only when the width is strictly greater than the height, so 320x240 gives true and
		// a square screen gives false.
		m_nZ = (w > h);
		System.out.println("sizeChanged - w: " + w + " h: " + h + " isInLandScapeMode: " + m_nZ);
	}



/*
 * Paints a full-screen Nokia canvas whose content is chosen by the state value m_cI. The screens
 * include a portrait-only warning in landscape, a loading bar, menus built from indices into
 * e.m_aaString, a best-times table, centred pictures, tiled scenes and text pages. Most menu
 * states follow one pattern: two background calls, a title drawn through drawTitle at m_AI, then
 * an item list placed a row pitch below it. After the state's drawing, paint overlays left and
 * right softkey labels picked through m_pI and m_qI from m_aVector. Other code must set m_cI, the
 * image arrays, the index fields and m_aKI/m_aLI before a repaint; paint only reads them, apart
 * from m_agI, m_ahI, m_HI, m_GI and m_II, which it recomputes every frame.
 */

    /**
     * Label ids boxed as Integer; the item fields below hold positions in this Vector, not the ids
     * themselves.
     */
    private Vector m_aVector;
    private String m_cString = "SWITCH TO PORTRAIT";

    /**
     * Positions in m_aVector of the left and right softkey labels; -1 means that side draws
     * nothing.
     */
    /**
     * Targets handed to handleCommand by the left and right soft keys; both are -1 until set.
     */
    /**
     * -1 means no command is bound to that key; resetSoftKeys restores this for both keys.
     */
    private int m_pI = -1;
    /**
     * Passed to handleCommand when # is pressed during play.
     */
    private int m_qI = -1;
    private int m_sI = 0xffffff;
    private int m_vI = 0xffffff;
    /**
     * Margin kept on each side of the screen; a box is never wider than the screen width minus
     * twice this, before tile rounding.
     */
    private int m_zI = 30;
    // menu list to select the language
    //y pour le text de la question
    /**
     * Top y of the title banner in the scrolling text view.
     */
    private int m_AI = 30;
    //interalle entre les deux menus
    /**
     * Half the title banner's extra height; also the inset of the text box contents and its
     * sideways overhang past the screen edges.
     */
    private int m_BI = 3;
    private int m_EI = 1;
    /**
     * Bottom y of the form box in the form drawer, and the text box height in the scrolling view.
     */
    private int m_GI = 0;
    /**
     * Pixel width of the box most recently laid out.
     */
    private int m_HI = 0;
    /**
     * Number of text rows in the form box most recently laid out.
     */
    private int m_II = 0;
    /* Navigation */
    /**
     * Scroll state written together by initScroll.
     */
    private int m_JI = 0;
    private int m_KI = 0;
    /**
     * In the scrolling states m_LI and m_MI always move together; UP stops while m_LI is 1 and
     * DOWN stops once m_MI reaches m_JI.
     */
    private int m_LI = 0;
    private int m_MI = 0;
    private int m_NI = 0;
    private int m_PI = 2;
    /**
     * The language prompt in five languages.
     */
    //4
    // language prompt in each supported language
    private static String[] m_aaString = {"YOUR LANGUAGE ?", "VOTRE LANGUE ?", "IHRE SPRACHE ?", "\u00bf TU IDIOMA ?",
            "TUA LINGUA ?"};
    private int m_QI = 40;
    /**
     * One e.m_aaString index per row of the times table in state 11; row n also reads slot n of
     * m_prefb.m_aaZ and m_prefb.m_aaJ, so this array's length sets how many slots are read.
     */
    private static int m_haI[] = {
        57, 58, 59, 60, 61, 62, 63
    };
    private static int m_RI = 41;
    private int m_SI = 43;
    private int[] m_kaI = {32, 3, 4};
    private int m_TI = 32;
    /**
     * Refers to the same array object as m_caI, so writing an element through either field changes
     * what states 5, 7, 13, 16, 24 and 33 show.
     */
    private int[] m_oaI = m_caI;
    private int m_UI = 19;
    private int m_WI = 15;
    private int m_XI = 56;
    private int m_YI = 29;
    private int m_aeI = 0;

    private String[] m_daString = new String[] {
        "signes.png",
        "title.png",
        "exl.png",
        "panneau.png"
    };
    /**
     * Denominator of the loading bar in state 0; the bar is full when m_aeI reaches
     * m_daString.length + 1.
     */
    /**
     * Small-set count plus one, because loadSmallImages ticks once before its loop and once per
     * file: 4 names give 5 ticks.
     */
    private int m_afI = m_daString.length + 1;
    /**
     * Last stepTable entry, 124; the next three constants chain from it to 131, 138 and 158.
     */
    private static final int m_alI;
    private static final int m_amI;
    private static short m_hS;
    private static short m_iS;
    /**
     * Restart confirmation is up; paintPlay checks this before any other screen.
     */
    private boolean m_iZ = false;
    /**
     * Exit confirmation is up; checked second in paintPlay.
     */
    private boolean m_jZ = false;

    public final void paint(Graphics graphics) {
        try {
            // In landscape only the warning text is drawn, centred with anchor TOP|HCENTER (0x11),
            // and paint returns before any state screen or softkey.
            if (getHeight() < getWidth()) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, getWidth(), getHeight());
                graphics.setColor(0xffffff);
                graphics.drawString(m_cString, getWidth() / 2, getHeight() / 2, 0x11);
                return;
            }
            graphics.setColor(0);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            switch (m_cI) {
                case 2:
                    drawSplash(graphics, m_vI, m_aaImage[3]);
                    break;

                case 1:
                    drawSplash(graphics, m_vI, m_aaImage[2]);
                    break;

                case 3:
                    drawSplash(graphics, 0, m_aaImage[1]);
                    break;

                case 0:
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, getWidth(), getHeight());
                    m_aMcVenture.fonts[0].drawStringCentered(graphics, getWidth() / 2, getHeight() / 2, Font.langStrings[0]);
                    // Clip, outline and inner fill build a bar 7 pixels tall, set m_zI in from
                    // each side and e.m_aI below the centre text.
                    graphics.setClip(m_zI, getHeight() / 2 + Font.defaultLineHeight, getWidth() - 2 * m_zI + 1, 7);
                    graphics.setColor(m_sI);
                    graphics.drawRect(m_zI, getHeight() / 2 + Font.defaultLineHeight, getWidth() - 2 * m_zI, 6);
                    graphics.setColor(0);
                    graphics.fillRect(m_zI + 1, getHeight() / 2 + Font.defaultLineHeight + 1, getWidth() - (2 * m_zI + 1), 5);
                    graphics.setColor(m_sI);
                    // Fill width is the inner width times m_aeI / m_afI; with a 176-pixel screen
                    // and m_zI 30 the inner width is 113, so m_aeI 3 of m_afI 10 fills 33 pixels.
                    graphics.fillRect(m_zI + 2, getHeight() / 2 + Font.defaultLineHeight + 2, ((getWidth() - (2 * m_zI + 3)) * m_aeI) / m_afI, 3);
                    break;

                case 4:
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawTitle(graphics, m_aaString[Preferences.language], m_AI);
                    drawMenu(graphics, m_aaImage[1], m_daI, m_AI + m_CI + 2 * m_BI, m_OI, m_EI);
                    break;

                case 5:
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawTitle(graphics, Font.langStrings[m_PI], m_AI);
                    drawMenu(graphics, m_aaImage[1], m_caI, m_AI + m_CI + 2 * m_BI, m_OI, m_EI);
                    break;

                case 6:
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    // Anchor 17 is TOP|HCENTER, so the heading image is centred 10 pixels from the
                    // top and the list starts at that image's height.
                    graphics.drawImage(m_aaImage[2], getWidth() / 2, 10, 17);
                    drawMenu(graphics, m_aaImage[1], m_eaI, m_aaImage[2].getHeight(), m_OI, m_EI);
                    break;

                case 7:
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawTitle(graphics, Font.langStrings[m_UI], m_AI);
                    drawMenu(graphics, m_aaImage[1], m_caI, m_AI + m_CI + 2 * m_BI, m_OI, m_EI);
                    break;

                case 10:
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawTitle(graphics, Font.langStrings[m_WI], m_AI);
                    drawMenu(graphics, m_aaImage[1], m_vaI, m_AI + m_CI + 2 * m_BI, m_OI, m_EI);
                    break;

                case 11:
                    drawBackground(graphics);
                    drawBorder(graphics);
                    drawTitle(graphics, Font.langStrings[m_XI], m_AI);
                    drawBox(graphics, m_aaImage[1], -40, m_AI + m_CI + 2 * m_BI, getWidth() + 80, 7);
                    m_HI = widestLabel(m_haI);
                    // Splits the width left after the widest label (m_HI) and a sample time into
                    // three equal gaps; with width 176, m_HI 90 and a time 30 wide, labelX is 18
                    // and times start at 2 * 18 + 90 = 126.
                    int labelX = (getWidth() - m_HI - m_aMcVenture.fonts[0].stringWidth("88:88")) / 3;
                    System.out.println("l_w: " + m_HI);
                    for (int row = 0; row < m_haI.length; row++) {
                        // Rows step by m_CI below the list origin, and each text is lowered by
                        // half of m_CI minus e.m_aI plus the offset from m_aaaI[4][3].
                        int rowY = m_AI + m_CI + 2 * m_BI + m_CI * row + (m_CI - Font.defaultLineHeight) / 2 + m_aaaI[4][3];
                        m_aMcVenture.fonts[0].drawString(graphics, labelX, rowY, Font.langStrings[m_haI[row]]);
                        // stored time shown as minutes:seconds, or ??:?? when none is stored
                        if (m_aMcVenture.prefs.hasBestTime[row]) {
                            // The stored value is in milliseconds; 600000 is ten minutes, so the
                            // first digit holds tens of minutes and the remainder supplies the
                            // units digit.
                            long time = m_aMcVenture.prefs.bestTimes[row];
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
                            m_aMcVenture.fonts[0].drawString(graphics, 2 * labelX + m_HI, rowY, text);
                        } else {
                            m_aMcVenture.fonts[0].drawString(graphics, 2 * labelX + m_HI, rowY, "??:??");
                        }
                    }
                    break;

                case 12:
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawTitle(graphics, Font.langStrings[m_QI], m_AI);
                    drawMenu(graphics, m_aaImage[1], m_gaI, m_AI + m_CI + 2 * m_BI, m_OI, m_EI);
                    break;

                case 13:
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    m_GI = drawTitle(graphics, Font.langStrings[m_TI], m_AI);
                    drawForm(graphics, m_aaImage[1], m_naI, m_AI + m_GI, m_OI, m_oaI, m_paI, m_qaI, m_EI);
                    break;

                case 17:
                    // The value returned by drawIntroBox(graphics) is the height kept free at the
                    // bottom, so the picture is centred in the space above it.
                    int bottomHeight = drawIntroBox(graphics);
                    int height = m_baImage[m_aqI].getHeight();
                    int width = m_baImage[m_aqI].getWidth();
                    int x = (m_aKI - width) / 2;
                    int y = (m_aLI - bottomHeight - height) / 2;
                    // When screen and image widths differ in parity the halved gap is odd and
                    // integer division drops half a pixel, so x is rounded up; width 176 and image
                    // 101 give 37, raised to 38.
                    if (m_aKI % 2 == 1 && width % 2 == 0 || m_aKI % 2 == 0 && width % 2 == 1) {
                        x++;
                    }
                    if (m_aLI % 2 == 1 && height % 2 == 0 || m_aLI % 2 == 0 && height % 2 == 1) {
                        y++;
                    }
                    graphics.setClip(x, y, width, height);
                    graphics.drawImage(m_baImage[m_aqI], x, y, 20);
                    break;

                case 19:
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, getWidth(), getHeight());
                    // m_bS and m_aS are the total width and height of the four tiles, so this
                    // centres the tiled picture; the results are stored in the static m_agI and
                    // m_ahI.
                    m_agI = (short) ((m_aKI - m_bS) / 2);
                    m_ahI = (short) ((m_aLI - m_aS) / 2);
                    graphics.drawImage(m_baImage[0], m_agI, m_ahI, 20);
                    graphics.drawImage(m_baImage[1], m_agI + m_baImage[0].getWidth(), m_ahI, 20);
                    graphics.drawImage(m_baImage[2], m_agI, m_ahI + m_baImage[0].getHeight(), 20);
                    graphics.drawImage(m_baImage[3], m_agI + m_baImage[2].getWidth(), m_ahI + m_baImage[1].getHeight(), 20);
                    // Strip height is four times e.m_aI; it is blacked out at the top, and the
                    // items below are lifted the same distance off the bottom edge.
                    int stripHeight = Font.defaultLineHeight + 3 * Font.defaultLineHeight;
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, getWidth(), stripHeight);
                    if (m_gVector.size() > 0) {
                        int size = m_gVector.size();
                        if (size == 1) {
                            // A single item is centred horizontally with its bottom stripHeight
                            // above the screen bottom.
                            Image item = m_aaImage[8 + ((Integer) m_gVector.elementAt(0)).intValue()];
                            int itemX = (m_aKI - item.getWidth()) / 2;
                            int itemY = m_aLI - stripHeight - item.getHeight();
                            graphics.setClip(itemX, itemY, item.getWidth(), m_aaImage[8].getHeight());
                            graphics.drawImage(item, itemX, itemY, 20);
                        } else if (size == 2) {
                            Image first = m_aaImage[8 + ((Integer) m_gVector.elementAt(0)).intValue()];
                            int firstY = m_aLI - stripHeight - first.getHeight();
                            // With two items the first starts 20 pixels off the left edge and the
                            // second sits right against its right side, both bottom-aligned like
                            // the single item.
                            graphics.setClip(-20, firstY, first.getWidth(), first.getHeight());
                            graphics.drawImage(first, -20, firstY, 20);
                            Image second = m_aaImage[8 + ((Integer) m_gVector.elementAt(1)).intValue()];
                            int secondX = -20 + first.getWidth();
                            int secondY = m_aLI - stripHeight - second.getHeight();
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
                    m_aMcVenture.fonts[0].drawStringCentered(graphics, m_aKI / 2, m_aLI / 2 - Font.defaultLineHeight / 2, Font.langStrings[39] + " " + Preferences.currentLevel + ":");
                    // b.m_dI counts from 1 here, so b.m_dI of 1 shows m_caString[m_alI]; the width
                    // from _aIStringI for m_aKI - 10 is passed back into the wrapping draw call.
                    m_aMcVenture.fonts[0].drawWrapped(graphics, m_aKI / 2, m_aLI / 2 + Font.defaultLineHeight / 2, m_aKI - 10, 0, m_aMcVenture.fonts[0].countLines(m_aKI - 10, m_caString[(m_alI + Preferences.currentLevel) - 1]), m_caString[(m_alI + Preferences.currentLevel) - 1], true);
                    break;

                case 14:
                    paintPlay(graphics);
                    break;

                case 9:
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawBackground(graphics);
                    drawBorder(graphics);
                    drawScrollText(graphics, m_NI, 16, 23, m_LI, m_MI, m_KI, m_JI);
                    break;

                case 8:
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawScrollText(graphics, m_NI, 17, 25, m_LI, m_MI, m_KI, m_JI);
                    break;

                case 15:
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawScrollText(graphics, m_NI, 27, 24, m_LI, m_MI, m_KI, m_JI);
                    break;

                case 20:
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, getWidth(), getHeight());
                    m_agI = (short) ((m_aKI - m_bS) / 2);
                    m_ahI = (short) ((m_aLI - m_aS) / 2);
                    graphics.drawImage(m_baImage[0], m_agI, m_ahI, 20);
                    graphics.drawImage(m_baImage[1], m_agI + m_baImage[0].getWidth(), m_ahI, 20);
                    graphics.drawImage(m_baImage[2], m_agI, m_ahI + m_baImage[0].getHeight(), 20);
                    graphics.drawImage(m_baImage[3], m_agI + m_baImage[2].getWidth(), m_ahI + m_baImage[1].getHeight(), 20);
                    drawPattern(graphics);
                    drawFireworks(graphics);
                    // The offset is 2 lower than in state 18, so b.m_dI of 2 selects
                    // m_caString[m_amI].
                    drawTitle(graphics, m_caString[(m_amI + Preferences.currentLevel) - 2], m_aLI / 2 - 20);
                    break;

                case 21:
                    if (m_gZ) {
                        int i1 = m_baImage[0].getHeight();
                        int j1 = m_baImage[0].getWidth();
                        // Same parity rounding as state 17, applied to the single picture centred
                        // on the full screen.
                        int k1 = (m_aKI - j1) / 2;
                        int l1 = (m_aLI - i1) / 2;
                        if (m_aKI % 2 == 1 && j1 % 2 == 0 || m_aKI % 2 == 0 && j1 % 2 == 1) {
                            k1++;
                        }
                        if (m_aLI % 2 == 1 && i1 % 2 == 0 || m_aLI % 2 == 0 && i1 % 2 == 1) {
                            l1++;
                        }
                        // Top and bottom black bars of height l1 are filled before the picture, so
                        // where a rounded-up l1 makes a bar overlap the picture by a row, the
                        // picture covers it.
                        graphics.setClip(0, 0, m_aKI, l1);
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, m_aKI, l1);
                        graphics.setClip(0, m_aLI - l1, m_aKI, l1);
                        graphics.fillRect(0, m_aLI - l1, m_aKI, l1);
                        graphics.setClip(k1, l1, j1, i1);
                        graphics.drawImage(m_baImage[0], k1, l1, 20);
                        drawDialogueBox(graphics);
                    } else {
                        graphics.setClip(0, 0, m_aKI, m_aLI);
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, m_aKI, m_aLI);
                        // When m_gZ is false the canvas shows the wrapped m_dString text with
                        // e.m_aaString[46] centred four e.m_aI below the middle.
                        int j2 = m_aMcVenture.fonts[0].countLines(m_aKI - 10, m_dString);
                        graphics.setColor(0xffffff);
                        m_aMcVenture.fonts[0].drawWrapped(graphics, 10, m_aLI / 2 - 2 * Font.defaultLineHeight, m_aKI - 10, 1, j2, m_dString, false);
                        m_aMcVenture.fonts[0].drawStringCentered(graphics, m_aKI / 2, m_aLI / 2 + 4 * Font.defaultLineHeight, Font.langStrings[46]);
                    }
                    break;

                case 16:
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawTitle(graphics, Font.langStrings[m_YI], m_AI);
                    // The returned value is multiplied by the row pitch m_CI, so the list starts
                    // that many rows below m_AI instead of one.
                    m_II = m_aMcVenture.fonts[0].countLines(getWidth(), Font.langStrings[m_YI]);
                    drawMenu(graphics, m_aaImage[1], m_caI, m_AI + m_CI * m_II + 2 * m_BI, m_OI, m_EI);
                    break;

                case 22:
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawTitle(graphics, Font.langStrings[m_RI], m_AI);
                    drawMenu(graphics, m_aaImage[1], m_aaI, m_AI + m_CI + 2 * m_BI, m_OI, m_EI);
                    break;

                case 23:
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawTitle(graphics, Font.langStrings[m_SI], m_AI);
                    drawForm(graphics, m_aaImage[1], m_aaI, m_AI + 2 * m_BI, m_OI, m_kaI, m_baI, m_maI, m_EI);
                    break;

                case 24:
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawTitle(graphics, Font.langStrings[44], m_AI);
                    // The second title line sits two row pitches below the first, so the list
                    // starts three pitches plus 2 * m_BI below m_AI.
                    drawTitle(graphics, Font.langStrings[35], m_AI + 2 * m_CI);
                    drawMenu(graphics, m_aaImage[1], m_caI, m_AI + 2 * m_CI + m_CI + 2 * m_BI, m_OI, m_EI);
                    break;

                case 25:
                    paintDifferences(graphics);
                    break;

                case 33:
                    drawBackground(graphics);
                    drawBorder(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    drawTitle(graphics, Font.langStrings[66], m_AI);
                    drawMenu(graphics, m_aaImage[1], m_caI, m_AI + m_CI + 2 * m_BI, m_OI, m_EI);
                    break;

                default:
                    break;
            }
            // Every softkey frame is measured from m_aaImage[3], so without it the softkeys are
            // skipped and the clip is left as the state set it.
            if (m_aaImage == null || m_aaImage.length <= 3 || m_aaImage[3] == null) {
                return;
            }
            String s = null;
            String s1 = null;
            if (m_pI != -1) {
                // Entries in m_aVector are Integers; values below 1000 index e.m_aaString, while
                // 1000 or more yields an empty label, which suppresses that softkey.
                if (((Integer) m_aVector.elementAt(m_pI)).intValue() < 1000) {
                    s = Font.langStrings[((Integer) m_aVector.elementAt(m_pI)).intValue()];
                } else {
                    s = "";
                }
            }
            if (m_qI != -1) {
                if (((Integer) m_aVector.elementAt(m_qI)).intValue() < 1000) {
                    s1 = Font.langStrings[((Integer) m_aVector.elementAt(m_qI)).intValue()];
                } else {
                    s1 = "";
                }
            }
            if (m_pI != -1 && !s.equals("")) {
                // Only states 14 and 25, with all of m_iZ, m_jZ and m_hZ false, use the alternate
                // bar of height m_atI and widths m_hS / m_iS with a centred label; all other cases
                // use the framed label drawn at the height of m_aaImage[3].
                if ((m_cI != 14 && m_cI != 25) || m_iZ || m_jZ || m_hZ) {
                    drawLabelBar(graphics, 0, m_aLI - m_aaImage[3].getHeight(), s);
                } else {
                    drawFrame(graphics, 0, m_aLI - m_atI, m_hS, m_atI);
                    m_aMcVenture.fonts[0].drawStringCentered(graphics, m_hS / 2, m_aLI - m_atI / 2 - Font.defaultLineHeight / 2, s);
                }
            }
            if (m_qI != -1 && !s1.equals("")) {
                if ((m_cI != 14 && m_cI != 25) || m_iZ || m_jZ || m_hZ) {
                    // width of the right softkey frame: two edges plus the text rounded down to whole middle tiles
                    int rightWidth;
                    if (m_aaImage != null && m_aaImage.length > 3 && m_aaImage[3] != null) {
                        int edge = m_aaImage[3].getWidth() / 3;
                        int middle = m_aaImage[3].getWidth() - edge * 2;
                        // Example: an image 30 wide gives edge 10 and middle 10, so a label 47
                        // wide yields 20 + 40 = 60 and the frame starts 60 pixels left of m_aKI.
                        rightWidth = edge * 2 + m_aMcVenture.fonts[0].stringWidth(s1) / middle * middle;
                    } else {
                        rightWidth = 0;
                    }
                    drawLabelBar(graphics, m_aKI - rightWidth, m_aLI - m_aaImage[3].getHeight(), s1);
                } else {
                    drawFrame(graphics, m_aKI - m_iS, m_aLI - m_atI, m_iS, m_atI);
                    m_aMcVenture.fonts[0].drawStringCentered(graphics, m_aKI - m_iS / 2, m_aLI - m_atI / 2 - Font.defaultLineHeight / 2, s1);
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
 * m_cI. keyPressed drops input in landscape or for one key code, reads the game action into m_aJI,
 * and gives the two soft keys to handleCommand. Each state then moves the selection m_OI, scrolls a line
 * window, pages through entries of the shared string table, or passes a state number to setState.
 * keyReleased clears the scroll and direction flags that presses set. drawBackground draws one image
 * centred in the area m_aKI by m_aLI.
 */


	private String             m_bString     = "";
	private boolean            m_aZ          = false;
	/**
	 * Chained assignments: element 7 of m_baS is 124, so m_alI is 124, m_amI 131, m_anI 138 and
	 * m_aoI 158.
	 */
	private static final int   m_aoI         = (m_anI = (m_amI = (m_alI = (m_baS = new short[] { 6, 24, 48, 70, 86, 100, 114, 124 })[7])
			+ 7) + 7) + 20;

	/* Text display */
	/**
	 * First wrapped line of the three-line page shown in the text box; advances by 3.
	 */
	private static int         m_apI;
	private long               m_eJ          = m_dJ;
	/**
	 * -10000 matches no game action, so while it is set every m_aJI test in keyPressed is false
	 * and only key codes count.
	 */
	/**
	 * Game action compared against UP, DOWN, LEFT, RIGHT and FIRE alongside raw key codes; the start
	 * value matches none of them.
	 */
	private int                m_aJI         = -10000;
	/**
	 * Each flag is set once by holdUp or holdDown, and both record their time in the shared m_hJ.
	 */
	// virtual a key
	private boolean            m_lZ;
	// virtual b key
	private boolean            m_mZ;
	private long               m_hJ;

	private Player             m_aPlayer;

	/* ---------------------------------------------------------------
	 * Input handling
	 * --------------------------------------------------------------- */

	protected final void keyPressed(int keyCode) {
		// Input is ignored in landscape orientation
		if (getHeight() < getWidth()) {
			return;
		}

		// Key code -10 returns before the game action is read, so m_aJI keeps the value from the
		// previous key.
		if (keyCode == -10) {
			return;
		}

		try {
			if (m_aPlayer != null) {
				m_aPlayer.getState();
			}
		} catch (Exception e) {
			// Player not in a valid state; ignore
		}

		try {
			// Kept in a field because keyReleased tests it too; there it is set to the action of
			// the released key.
			m_aJI = getGameAction(keyCode);
		} catch (Exception e) {
			m_aJI = -10000;
		}

		/* Left soft key */
		if (keyCode == -6) {
			handleCommand(m_pI);
			return;
		}
		/* Right soft key */
		if (keyCode == -7) {
			handleCommand(m_qI);
			return;
		}

		switch (m_cI) {
		case 0:
			break;

		case 1:
			if (keyCode == KEY_NUM5 || m_aJI == FIRE) {
				nextStep();
			}
			break;

		case 2:
			if (keyCode == KEY_NUM5 || m_aJI == FIRE) {
				nextStep();
			}
			break;

		case 3:
			if (keyCode == KEY_NUM5 || m_aJI == FIRE) {
				m_aII = -1;
			}
			break;

		case 4:
			if (keyCode == KEY_NUM5 || m_aJI == FIRE) {
				// The choice is applied only when it differs from b.m_aI, so confirming the
				// current entry skips the three update calls.
				if (Preferences.language != m_OI) {
					Preferences.language = m_OI;
					loadObjectNames(Preferences.language);
					loadTexts(Preferences.language);
					m_aMcVenture.fonts[0].loadLanguage(Preferences.language);
				}
				if (m_bZ) {
					setState(10);
				} else {
					nextStep();
				}
			} else if (keyCode == KEY_NUM2 || m_aJI == UP) {
				m_OI--;
				if (m_OI < 0) {
					m_OI = m_daI.length - 1;
				}
				buildLabels();
			} else if (keyCode == KEY_NUM8 || m_aJI == DOWN) {
				m_OI = (m_OI + 1) % m_daI.length;
				buildLabels();
			}
			break;

		case 5:
			if (keyCode == KEY_NUM5 || m_aJI == FIRE) {
				// Row 1 turns the preference flag on and calls playSound(0); row 0 turns it off and
				// calls stopSound.
				m_aMcVenture.prefs.soundEnabled = m_OI == 1;

				if (m_aMcVenture.prefs.soundEnabled) {
					playSound(0);
				} else {
					stopSound();
				}

				if (m_bZ) {
					setState(10);
				} else {
					setState(6);
				}
			} else if (keyCode == KEY_NUM2 || m_aJI == UP) {
				// With two rows, adding one mod 2 toggles the row, so UP and DOWN act the same.
				m_OI = (m_OI + 1) % 2;
			} else if (keyCode == KEY_NUM8 || m_aJI == DOWN) {
				m_OI = (m_OI + 1) % 2;
			}
			break;

		case 6:
			// Entries from the fifth on shift by one when m_aZ is not set
			int menuShift = 0;

			// With m_aZ false, row 5 of the six rows maps to case 6 and case 5 is skipped; with
			// m_aZ true, row 5 is case 5 and case 6 cannot be reached.
			if (m_OI >= 5) {
				menuShift = !m_aZ ? 1 : 0;
			}

			if (keyCode == KEY_NUM5 || m_aJI == FIRE) {
				switch (m_OI + menuShift) {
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
						m_aMcVenture.platformRequest(m_bString);
					} catch (ConnectionNotFoundException e) {
					}
					break;
				case 6:
					setState(7);
					break;
				}
			} else if (keyCode == KEY_NUM2 || m_aJI == UP) {
				m_OI--;
				if (m_OI < 0) {
					m_OI = m_eaI.length - 1;
				}
			} else if (keyCode == KEY_NUM8 || m_aJI == DOWN) {
				m_OI = (m_OI + 1) % m_eaI.length;
			}
			break;

		case 7:
			if (keyCode == KEY_NUM5 || m_aJI == FIRE) {
				if (m_OI == 1) {
					McVenture.quitApp();
				} else {
					setState(6);
				}
			} else if (keyCode == KEY_NUM2 || m_aJI == UP) {
				m_OI--;
				if (m_OI < 0) {
					m_OI = m_caI.length - 1;
				}
			} else if (keyCode == KEY_NUM8 || m_aJI == DOWN) {
				m_OI = (m_OI + 1) % m_caI.length;
			}
			break;

		case 8:
			if (keyCode == KEY_NUM2 || m_aJI == UP) {
				// m_LI never drops below 1; holdUp and holdDown run whether or not the window moved.
				if (m_LI - 1 > 0) {
					m_LI--;
					m_MI--;
				}
				holdUp();
			} else if (keyCode == KEY_NUM8 || m_aJI == DOWN) {
				if (m_MI + 1 <= m_JI) {
					m_LI++;
					m_MI++;
				}
				holdDown();
			}
			break;

		case 9:
			if (keyCode == KEY_NUM2 || m_aJI == UP) {
				if (m_LI - 1 > 0) {
					m_LI--;
					m_MI--;
				}
				holdUp();
			} else if (keyCode == KEY_NUM8 || m_aJI == DOWN) {
				if (m_MI + 1 <= m_JI) {
					m_LI++;
					m_MI++;
				}
				holdDown();
			}
			break;

		case 10:
			if (keyCode == KEY_NUM5 || m_aJI == FIRE) {
				switch (m_OI) {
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
			} else if (keyCode == KEY_NUM2 || m_aJI == UP) {
				m_OI--;
				if (m_OI < 0) {
					m_OI = m_vaI.length - 1;
				}
			} else if (keyCode == KEY_NUM8 || m_aJI == DOWN) {
				m_OI = (m_OI + 1) % m_vaI.length;
			}
			break;

		case 11:
			break;

		case 12:
			if (keyCode == KEY_NUM5 || m_aJI == FIRE) {
				if (m_OI == 0) {
					setState(33);
				} else {
					// Row 1 loads b.m_dI and b.m_fZ from the preferences and zeroes b.m_eI before going to
					// state 18.
					Preferences.currentLevel = m_aMcVenture.prefs.savedLevel;
					Preferences.gameMode = 0;
					Preferences.timedPlay = m_aMcVenture.prefs.savedTimed;
					setState(18);
				}
			} else if (keyCode == KEY_NUM2 || m_aJI == UP
					|| keyCode == KEY_NUM8 || m_aJI == DOWN) {
				m_OI = (m_OI + 1) % m_caI.length;
			}
			break;

		case 13:
			if (keyCode == KEY_NUM5 || m_aJI == FIRE) {
				switch (m_OI) {
				case 0:
					// Confirming row 0 only moves the selection to row 1; row 1 clears the
					// preference flag and sets the static m_cZ.
					m_OI = 1;
					break;
				case 1:
					m_aMcVenture.prefs.gameInProgress = false;
					m_cZ = true;
					break;
				}
			} else if (keyCode == KEY_NUM6 || m_aJI == RIGHT) {
				// Example: row 0 has two options, so RIGHT from 1 gives (1 + 1) % 2 = 0, and LEFT
				// from 0 wraps to 1.
				if (m_paI[m_OI] > 0) {
					m_qaI[m_OI] = (m_qaI[m_OI] + 1) % m_paI[m_OI];
				}
			} else if (keyCode == KEY_NUM4 || m_aJI == LEFT) {
				if (m_paI[m_OI] > 0) {
					m_qaI[m_OI]--;
					if (m_qaI[m_OI] < 0) {
						m_qaI[m_OI] = m_paI[m_OI] - 1;
					}
				}
			} else if (keyCode == KEY_NUM2 || m_aJI == UP) {
				m_OI--;
				if (m_OI < 0) {
					m_OI = m_paI.length - 1;
				}
			} else if (keyCode == KEY_NUM8 || m_aJI == DOWN) {
				m_OI = (m_OI + 1) % m_paI.length;
			}
			break;

		case 14:
			System.out.println("STEP_GAME RightSK == " + m_qI);
			// Exactly one handler gets the key, tried in the order m_iZ, m_jZ, m_hZ, with keyPlay as
			// the fallback.
			if (m_iZ) {
				keyRestartConfirmation(keyCode);
			} else if (m_jZ) {
				keyExitConfirmation(keyCode);
			} else if (m_hZ) {
				keyGameMenu(keyCode);
			} else {
				keyPlay(keyCode);
			}
			break;

		case 15: /* Scrolling continues while the key is held */
			System.out.println("ScrollDown : " + m_mZ);
			if (keyCode == KEY_NUM2 || m_aJI == UP) {
				if (m_LI - 1 > 0) {
					m_LI--;
					m_MI--;
				}
				// The flag and timestamp m_hJ mark a held key; keyReleased clears m_lZ and m_mZ in
				// states 8, 9 and 15.
				m_lZ = true;
				m_hJ = System.currentTimeMillis();
			} else if (keyCode == KEY_NUM8 || m_aJI == DOWN) {
				if (m_MI + 1 <= m_JI) {
					m_LI++;
					m_MI++;
				}
				m_mZ = true;
				m_hJ = System.currentTimeMillis();
			}
			break;

		case 16:
			if (keyCode == KEY_NUM5 || m_aJI == FIRE) {
				// Row 1 clears the preference flag and calls reset(); either row then goes to state
				// 10.
				if (m_OI == 1) {
					m_aMcVenture.prefs.gameInProgress = false;
					m_aMcVenture.prefs.reset();
				}
				setState(10);
			} else if (keyCode == KEY_NUM2 || m_aJI == UP) {
				m_OI--;
				if (m_OI < 0) {
					m_OI = m_caI.length - 1;
				}
			} else if (keyCode == KEY_NUM8 || m_aJI == DOWN) {
				m_OI = (m_OI + 1) % m_caI.length;
			}
			break;

		case 17: /* Pages through the text, three lines at a time */
			if (keyCode == KEY_NUM5 || m_aJI == FIRE || keyCode == KEY_NUM8) {
				// m_apI is the first line shown and m_arI the line count; text comes from entries
				// 3, 4 and 5 as m_aqI goes 0 to 2. Example: with 7 lines m_apI goes 0, 3, 6, and
				// the next press loads the next entry, or after entry 5 resets m_apI and goes to
				// state 18.
				if (m_aqI + 1 < 3 || m_apI + 3 < m_arI) {
					if (m_apI + 3 >= m_arI) {
						m_aqI++;
						m_dString = m_caString[3 + m_aqI];
						m_apI = 0;
					} else {
						m_apI += 3;
					}
				} else {
					m_apI = 0;
					setState(18);
				}
			}
			break;

		case 18:
			if (keyCode == KEY_NUM5 || m_aJI == FIRE) {
				m_cZ = true;
			}
			break;

		case 19:
			keyDialogue(keyCode);
			break;

		case 20:
			if (keyCode == KEY_NUM5 || m_aJI == FIRE) {
				m_cZ = true;
			}
			break;

		case 21: /* Pages through the text, two table entries per page */
			if (keyCode == KEY_NUM5 || m_aJI == FIRE) {
				// Each page pairs a number at m_anI + m_aqI with the text after it. Example: at
				// m_aqI 0, 140 < 158, so m_aqI becomes 2, entry 141 is shown and entry 140 is
				// parsed; at m_aqI 18, 158 is not below 158, so paging ends.
				if (m_anI + m_aqI + 2 < m_aoI || m_apI + 3 < m_arI) {
					if (m_apI + 3 >= m_arI) {
						m_fVector = new Vector();
						m_gVector = new Vector();
						m_aqI += 2;
						m_dString = m_caString[m_anI + m_aqI + 1];
						m_apI = 0;
						String s = m_caString[m_anI + m_aqI];
						// Integer.parseInt throws NumberFormatException if the entry is not a
						// decimal number.
						m_fVector.addElement(new Integer(Integer.parseInt(s)));
					} else {
						m_apI += 3;
					}
				} else if (m_gZ) {
					m_gZ = false;
					m_dString = m_caString[m_aoI];
					m_apI = 0;
				} else {
					setState(6);
				}
			}
			break;

		case 22:
			keyPlayMenu(keyCode);
			break;

		case 23:
			if (keyCode == KEY_NUM5 || m_aJI == FIRE) {
				switch (m_OI) {
				case 0:
				case 1:
					// Rows 0 and 1 jump to row 2 on confirm; only row 2 sets m_cZ.
					m_OI = 2;
					break;
				case 2:
					m_cZ = true;
					break;
				}
			} else if (keyCode == KEY_NUM2 || m_aJI == UP) {
				m_OI--;
				if (m_OI < 0) {
					m_OI = m_jaI.length - 1;
				}
			} else if (keyCode == KEY_NUM8 || m_aJI == DOWN) {
				m_OI = (m_OI + 1) % m_jaI.length;
			} else if (keyCode == KEY_NUM6 || m_aJI == RIGHT) {
				// m_baI gives the option count per row and m_maI the chosen option, with the same
				// wrap-around as state 13.
				if (m_baI[m_OI] > 0) {
					m_maI[m_OI] = (m_maI[m_OI] + 1) % m_baI[m_OI];
				}
			} else if (keyCode == KEY_NUM4 || m_aJI == LEFT) {
				if (m_baI[m_OI] > 0) {
					m_maI[m_OI]--;
					if (m_maI[m_OI] < 0) {
						m_maI[m_OI] = m_baI[m_OI] - 1;
					}
				}
			}
			break;

		case 24:
			if (keyCode == KEY_NUM2 || m_aJI == UP) {
				m_OI = (m_OI + 1) % 2;
			} else if (keyCode == KEY_NUM8 || m_aJI == DOWN) {
				m_OI = (m_OI + 1) % 2;
			} else if (keyCode == KEY_NUM5 || m_aJI == FIRE) {
				if (m_OI == 1) {
					// Row 1 restores m_dJ from m_eJ and sets m_cZ; row 0 goes to state 6 and calls
					// refreshCommands.
					m_dJ = m_eJ;
					m_cZ = true;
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
			if (keyCode == KEY_NUM5 || m_aJI == FIRE) {
				if (m_OI == 1) {
					setState(13);
				} else {
					setState(12);
				}
			} else if (keyCode == KEY_NUM2 || m_aJI == UP) {
				m_OI--;
				if (m_OI < 0) {
					m_OI = m_caI.length - 1;
				}
			} else if (keyCode == KEY_NUM8 || m_aJI == DOWN) {
				m_OI = (m_OI + 1) % m_caI.length;
			}
			break;

		default:
			break;
		}
	}

	protected final void keyReleased(int keyCode) {
		// Releasing any key ends held scrolling in the three scrolling states.
		if (m_cI == 9 || m_cI == 15 || m_cI == 8) {
			m_lZ = false;
			m_mZ = false;
		}

		/* Clear the held state of the released direction */
		if (m_cI == 14 || m_cI == 25) {
			// The direction is matched from the key code or from the released key's own action.
			try {
				m_aJI = getGameAction(keyCode);
			} catch (Exception e) {
				m_aJI = -10000;
			}
			if (keyCode == KEY_NUM6 || m_aJI == RIGHT) {
				m_aaZ[1] = false;
			} else if (keyCode == KEY_NUM4 || m_aJI == LEFT) {
				m_aaZ[3] = false;
			} else if (keyCode == KEY_NUM2 || m_aJI == UP) {
				m_aaZ[0] = false;
			} else if (keyCode == KEY_NUM8 || m_aJI == DOWN) {
				m_aaZ[2] = false;
			}
		}
	}

	private void drawBackground(Graphics g) {
		// Centres image 10 in the m_aKI by m_aLI area; for example, a width of 176 and an image
		// 128 wide give x = 24. Math.abs keeps the offset non-negative when the image is larger
		// than the area.
		int x = Math.abs(m_aKI - m_aaImage[10].getWidth()) / 2;
		int y = Math.abs(m_aLI - m_aaImage[10].getHeight()) / 2;
		g.setClip(x, y, m_aaImage[10].getWidth(), m_aaImage[10].getHeight());
		g.drawImage(m_aaImage[10], x, y, Graphics.TOP | Graphics.LEFT);
	}



/*
 * Paints the layers of a full-screen Nokia canvas from two image arrays and shared static state: a
 * tiled border, a 2x2 picture with extra cut-out pieces listed in m_bVector, strip-animated
 * sprites, a header with a caption, and a framed text box whose '|'-separated entries fill two
 * columns. Most layers are placed relative to the static origin m_agI/m_ahI and the extents
 * m_aKI/m_aLI. Many set their own clip without restoring it, so a later layer inherits that clip
 * unless it sets one. A particle effect lives in m_aaaS with live count m_aFI: spawnParticle adds, moveParticles
 * ages and moves, and drawParticles draws; m_aaaS must be allocated before the first add.
 */
/**
 * The anchor 20 passed to every drawImage here is Graphics.TOP | Graphics.LEFT (16 + 4), so each
 * position names the image's top-left corner.
 */

	// level time as displayed
	private static String m_eString = "";
	/**
	 * Frame index into the strip image m_aaImage[20]; m_ayI is the number of frames in that strip.
	 */
	// current frame of the player animation
	private static int m_axI = 0;
	/**
	 * drawParticles is drawn while this is positive; it is cleared on each hit.
	 */
	private static int m_aFI;

   // Tiles the screen border and draws the four corner images.
   private void drawBorder(Graphics g) {
      int width = this.m_aaImage[13].getWidth();
      int height = this.m_aaImage[13].getHeight();
      // One extra tile covers the remainder, e.g. m_aKI 176 with 16-pixel tiles gives 12 tiles
      // over 192 pixels, and the clip keeps each tile in its own cell.
      int count = 1 + m_aKI / width;

      int index;
      for(index = 0; index < count; ++index) {
         g.setClip(index * width, 0, width, height);
         g.drawImage(this.m_aaImage[13], index * width, 0, 20);
      }

      width = this.m_aaImage[18].getWidth();
      height = this.m_aaImage[18].getHeight();
      count = 1 + m_aKI / width;

      for(index = 0; index < count; ++index) {
         g.setClip(index * width, m_aLI - height, width, height);
         g.drawImage(this.m_aaImage[18], index * width, m_aLI - height, 20);
      }

      width = this.m_aaImage[15].getWidth();
      height = this.m_aaImage[15].getHeight();
      count = 1 + m_aLI / height;

      // The side columns are tiled down the screen height, one extra tile for the remainder.
      for(index = 0; index < count; ++index) {
         g.setClip(0, index * height, width, height);
         g.drawImage(this.m_aaImage[15], 0, index * height, 20);
      }

      width = this.m_aaImage[16].getWidth();
      height = this.m_aaImage[16].getHeight();
      count = 1 + m_aLI / height;

      for(index = 0; index < count; ++index) {
         g.setClip(m_aKI - width, index * height, width, height);
         g.drawImage(this.m_aaImage[16], m_aKI - width, index * height, 20);
      }

      // Corners are drawn after the edges so they cover the ends of the edge tiles.
      g.setClip(0, 0, this.m_aaImage[12].getWidth(), this.m_aaImage[12].getHeight());
      g.drawImage(this.m_aaImage[12], 0, 0, 20);
      width = this.m_aaImage[14].getWidth();
      height = this.m_aaImage[14].getHeight();
      g.setClip(m_aKI - width, 0, width, height);
      g.drawImage(this.m_aaImage[14], m_aKI - width, 0, 20);
      width = this.m_aaImage[17].getWidth();
      height = this.m_aaImage[17].getHeight();
      g.setClip(0, m_aLI - height, width, height);
      g.drawImage(this.m_aaImage[17], 0, m_aLI - height, 20);
      width = this.m_aaImage[19].getWidth();
      height = this.m_aaImage[19].getHeight();
      g.setClip(m_aKI - width, m_aLI - height, width, height);
      g.drawImage(this.m_aaImage[19], m_aKI - width, m_aLI - height, 20);
      // Restores the full-canvas clip so later layers are not limited to the last corner.
      g.setClip(0, 0, this.getWidth(), this.getHeight());
   }

   private void drawPicture(Graphics g) {
      // No clip is set here, so these four images inherit the current clip; images 1 and 3 sit to
      // the right of images 0 and 2, and images 2 and 3 sit below.
      g.drawImage(this.m_baImage[0], m_agI, m_ahI, 20);
      g.drawImage(this.m_baImage[1], m_agI + this.m_baImage[0].getWidth(), m_ahI, 20);
      g.drawImage(this.m_baImage[2], m_agI, m_ahI + this.m_baImage[0].getHeight(), 20);
      g.drawImage(this.m_baImage[3], m_agI + this.m_baImage[2].getWidth(), m_ahI + this.m_baImage[1].getHeight(), 20);
   }

   // Each vector entry holds {srcX, srcY, width, height, destX, destY}.
   private void drawPieces(Graphics g) {

      int index;
      int srcX;
      int srcY;
      int destX;
      for(index = 0; index < m_aaI_2 - m_adI; ++index) {
         srcX = ((int[])this.m_bVector.elementAt(index))[0];
         srcY = ((int[])this.m_bVector.elementAt(index))[1];
         destX = ((int[])this.m_bVector.elementAt(index))[4] + m_agI;
         int destY = ((int[])this.m_bVector.elementAt(index))[5] + m_ahI;
         g.setClip(destX, destY, ((int[])this.m_bVector.elementAt(index))[2], ((int[])this.m_bVector.elementAt(index))[3]);
         // Shifting the image by -src puts its region at (srcX, srcY) on the clipped destination,
         // e.g. src (10,5) and dest (30,40) at origin 0 draws the image at (20,35).
         g.drawImage(this.m_baImage[index + 4], destX - srcX, destY - srcY, 20);
      }
   }

   private void drawPlayer(Graphics g) {
      int frameWidth = this.m_aaImage[20].getWidth() / m_ayI;
      int frameHeight = this.m_aaImage[20].getHeight();
      int x = m_ajI;
      int y = m_aiI;
      g.setClip(x, y, frameWidth, frameHeight);
      // Shifting left by m_axI frames exposes one frame, e.g. strip width 64 and m_ayI 4 give
      // 16-pixel frames, and m_axI 2 shows pixels 32 to 47.
      g.drawImage(this.m_aaImage[20], x - m_axI * frameWidth, y, 20);
   }

   private void drawHeader(Graphics g) {
      // Only the top third of image 4 is visible here.
      g.setClip(0, 0, this.m_aaImage[4].getWidth(), this.m_aaImage[4].getHeight() / 3);
      g.drawImage(this.m_aaImage[4], 0, 0, 20);
      g.setColor(0);
      this.m_aMcVenture.fonts[1].drawStringCentered(g, this.m_aaImage[4].getWidth() / 2, this.m_aaImage[4].getHeight() / 12, m_eString);
      g.setClip(this.getWidth() - this.m_aaImage[4].getWidth(), 0, this.m_aaImage[4].getWidth(), this.m_aaImage[4].getHeight() / 3);
      // The clip height is still one third of the image, so shifting up by m_akI selects a lower
      // band for the right-hand copy.
      g.drawImage(this.m_aaImage[4], this.getWidth() - this.m_aaImage[4].getWidth(), 0 - m_akI, 20);
      g.setColor(0);
   }

   // Text box at the bottom; entries separated by '|' are laid out in two columns.
   private void drawNameBox(Graphics g) {
      // Clears a black strip tall enough for the box (m_auI) plus m_atI and a 2-pixel margin.
      g.setClip(0, m_aLI - this.m_atI - this.m_auI - 2, m_aKI, this.m_atI + this.m_auI + 2);
      g.setColor(0, 0, 0);
      g.fillRect(0, m_aLI - this.m_atI - this.m_auI - 2, m_aKI, this.m_atI + this.m_auI + 2);
      this.drawFrame(g, 0, m_aLI - this.m_atI - this.m_auI, m_aKI, this.m_auI);
      String text;
	     if(Preferences.currentLevel != 6) {
		        // Each entry must end with '|', because a -1 from indexOf would reach substring;
		        // e.g. "A|B|C|" puts A and B on row 0 and C at column 0 of row 1.
		        text = m_aStringBuffer.toString().substring(m_aaS[m_avI], m_aaS[m_awI]);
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

		              // Column 0 is centred at a quarter of m_aKI and column 1 at three quarters;
		              // rows 0, 1 and 2 sit 3/3, 2/3 and 1/3 of m_auI above m_aLI - m_atI.
		              this.m_aMcVenture.fonts[0].drawStringCentered(g, (column * 2 + 1) * m_aKI / 4, m_aLI - this.m_atI - (3 - row) * this.m_auI / 3, text.substring(start, separator));
		              start = separator + 1;
		              separator = text.indexOf("|", start);
		           }

		           column = (column + 1) % 2;
		           if(column == 0) {
		              ++row;
		           }

		           // The loop stops once the last separator is the final character, so the last
		           // entry is drawn here.
		           this.m_aMcVenture.fonts[0].drawStringCentered(g, (column * 2 + 1) * m_aKI / 4, m_aLI - this.m_atI - (3 - row) * this.m_auI / 3, text.substring(start, separator));
		           // Arrows appear only when m_ZI - m_adI exceeds 6.
		           if(m_ZI - m_adI > 6) {
		              // Blinking scroll arrows
		              if(m_aDI < 5) {
		                 g.setClip(m_aKI / 2 - 4, m_aLI - this.m_atI - 2, 9, 5);
		                 g.drawImage(this.m_aaImage[24], m_aKI / 2 - 4, m_aLI - this.m_atI - 2 - 7, 20);
		              }

		              // m_aDI cycles 0 to 9 and the upper arrow shows only while it is below 5, so
		              // it blinks at half duty while the lower one stays.
		              m_aDI = (m_aDI + 1) % 10;
		              g.setClip(m_aKI / 2 - 3, m_aLI - this.m_atI / 2 - 5, 7, 10);
		              g.drawImage(this.m_aaImage[24], m_aKI / 2 - 3 - 10, m_aLI - this.m_atI / 2 - 5 - 1, 20);
		           }
		        }
		     } else {

		    	// When b.m_dI is 6 the whole buffer is laid out rather than one span.
		    	String fullText = m_aStringBuffer.toString();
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

		              this.m_aMcVenture.fonts[0].drawStringCentered(g, (fullColumn * 2 + 1) * m_aKI / 4, m_aLI - this.m_atI - (3 - fullRow) * this.m_auI / 3, fullText.substring(fullStart, fullSeparator));
		              fullStart = fullSeparator + 1;
		              fullSeparator = fullText.indexOf("|", fullStart);
		           }

		           fullColumn = (fullColumn + 1) % 2;
		           if(fullColumn == 0) {
		              ++fullRow;
		           }

		           this.m_aMcVenture.fonts[0].drawStringCentered(g, (fullColumn * 2 + 1) * m_aKI / 4, m_aLI - this.m_atI - (3 - fullRow) * this.m_auI / 3, fullText.substring(fullStart, fullSeparator));
		        } else {

		    	   // An empty buffer falls back to this fixed string, drawn in white (0xFFFFFF)
		    	   // and wrapped to 8/10 of the width starting at 1/10, e.g. 140 of 176 pixels.
		    	   text = Font.langStrings[65];

		    	   g.setColor(16777215);
		           this.m_aMcVenture.fonts[0].drawWrapped(g, m_aKI / 10, m_aLI - this.m_atI - 3 * this.m_auI / 3, (m_aKI << 3) / 10, 0, this.m_aMcVenture.fonts[0].countLines((m_aKI << 3) / 10, text), text, false);

		         }
		     }
   }

   // Draws a framed box from the tile sheet: edges, corners and filled interior.
   private void drawFrame(Graphics g, int x, int y, int width, int height) {
      // m_baaI rows are {srcX, srcY, width, height} rectangles in m_aaImage[21]. Rows 4, 5, 6 and
      // 7 are the corners, rows 2, 1, 3 and 0 the top, right, bottom and left edges, and row 14
      // the fill. The count is of whole edge tiles between the corners, e.g. width 170 with
      // 8-pixel corners and 16-pixel tiles gives 9.
      int columns = width < this.m_baaI[4][2] + this.m_baaI[5][2]?0:(width - this.m_baaI[4][2] - this.m_baaI[5][2]) / this.m_baaI[2][2];
      int rows = height < this.m_baaI[4][3] + this.m_baaI[6][3]?0:(height - this.m_baaI[4][3] - this.m_baaI[6][3]) / this.m_baaI[0][3];
      // The leftover width is covered by a cropped tile, e.g. 154 % 16 = 10.
      int restWidth = (width - this.m_baaI[4][2] - this.m_baaI[5][2]) % this.m_baaI[2][2];
      int restHeight = (height - this.m_baaI[4][3] - this.m_baaI[6][3]) % this.m_baaI[0][3];
      // The frame is drawn clockwise: top left to right, right side down, bottom right to left,
      // left side up.
      drawTile(g, this.m_aaImage[21], this.m_baaI[4], x, y);
      int tileX = x + this.m_baaI[4][2];

      int index;
      for(index = 0; index < columns; ++index) {
         drawTile(g, this.m_aaImage[21], this.m_baaI[2], tileX, y);
         tileX += this.m_baaI[2][2];
      }

      drawTile(g, this.m_aaImage[21], new int[]{this.m_baaI[2][0], this.m_baaI[2][1], restWidth, this.m_baaI[2][3]}, tileX, y);
      drawTile(g, this.m_aaImage[21], this.m_baaI[5], x + width - this.m_baaI[5][2], y);
      int tileY = y + this.m_baaI[5][3];

      for(index = 0; index < rows; ++index) {
         drawTile(g, this.m_aaImage[21], this.m_baaI[1], x + width - this.m_baaI[1][2], tileY);
         tileY += this.m_baaI[1][3];
      }

      drawTile(g, this.m_aaImage[21], new int[]{this.m_baaI[1][0], this.m_baaI[1][1], this.m_baaI[1][2], restHeight}, x + width - this.m_baaI[1][2], tileY);
      drawTile(g, this.m_aaImage[21], this.m_baaI[7], x + width - this.m_baaI[7][2], y + height - this.m_baaI[7][3]);
      drawTile(g, this.m_aaImage[21], new int[]{this.m_baaI[3][0], this.m_baaI[3][1], restWidth, this.m_baaI[3][3]}, tileX, y + height - this.m_baaI[3][3]);

      for(index = 0; index < columns; ++index) {
         // The bottom walks back by its own tile width, so tileX returns to just right of the
         // bottom-left corner.
         tileX -= this.m_baaI[3][2];
         drawTile(g, this.m_aaImage[21], this.m_baaI[3], tileX, y + height - this.m_baaI[3][3]);
      }

      int leftX = tileX - this.m_baaI[6][2];
      drawTile(g, this.m_aaImage[21], this.m_baaI[6], leftX, y + height - this.m_baaI[6][3]);
      // The cropped left piece goes first at the bottom, then whole tiles climb, leaving tileY at
      // the first interior row.
      drawTile(g, this.m_aaImage[21], new int[]{this.m_baaI[0][0], this.m_baaI[0][1], this.m_baaI[0][2], restHeight}, leftX, tileY);

      for(index = 0; index < rows; ++index) {
         tileY -= this.m_baaI[0][3];
         drawTile(g, this.m_aaImage[21], this.m_baaI[0], leftX, tileY);
      }

      int innerX = leftX + this.m_baaI[0][2];

      for(index = 0; index < rows; ++index) {
         int column;
         for(column = 0; column < columns; ++column) {
            drawTile(g, this.m_aaImage[21], this.m_baaI[14], innerX, tileY);
            innerX += this.m_baaI[14][2];
         }

         drawTile(g, this.m_aaImage[21], new int[]{this.m_baaI[14][0], this.m_baaI[14][1], restWidth, this.m_baaI[14][3]}, innerX, tileY);
         tileY += this.m_baaI[14][3];
         // Each interior row restarts just inside the left edge.
         innerX = x + this.m_baaI[0][2];
      }

      for(index = 0; index < columns; ++index) {
         drawTile(g, this.m_aaImage[21], new int[]{this.m_baaI[14][0], this.m_baaI[14][1], this.m_baaI[14][2], restHeight}, innerX, tileY);
         innerX += this.m_baaI[14][2];
      }

      // The final cropped piece fills the bottom-right interior corner.
      drawTile(g, this.m_aaImage[21], new int[]{this.m_baaI[14][0], this.m_baaI[14][1], restWidth, restHeight}, innerX, tileY);
   }

   // Particle layout: {x, y, dx, dy, age}; slow particles are discarded.
   private static void spawnParticle(short x, short y) {
      m_aaaS[m_aFI][0] = x;
      m_aaaS[m_aFI][1] = y;
      // Random.nextInt() may be negative, so each velocity component lies in -9 to 9.
      m_aaaS[m_aFI][2] = (short)(m_aRandom.nextInt() % 10);
      m_aaaS[m_aFI][3] = (short)(m_aRandom.nextInt() % 10);
      m_aaaS[m_aFI][4] = 0;
      // Slow particles, with |dx| + |dy| below 5, leave the count unchanged, so their slot is
      // overwritten by the next add; e.g. dx 2 and dy -1 sum to 3.
      if(Math.abs(m_aaaS[m_aFI][2]) + Math.abs(m_aaaS[m_aFI][3]) < 5) {
         --m_aFI;
      }

      ++m_aFI;
   }

   private static void moveParticles() {

      for(int index = 0; index < m_aFI; ++index) {
         ++m_aaaS[index][4];
         // A particle is removed when it reaches age 8, so it moves at most 7 times.
         if(m_aaaS[index][4] >= 8) {
            --m_aFI;

            // Later rows shift down one place. The row moved into this index is not aged or moved
            // until the next call.
            for(int shift = index; shift < m_aFI; ++shift) {
               for(int field = 0; field < m_aaaS[shift].length; ++field) {
                  m_aaaS[shift][field] = m_aaaS[shift + 1][field];
               }
            }
         } else {
            m_aaaS[index][0] = (short)(m_aaaS[index][0] + m_aaaS[index][2]);
            m_aaaS[index][1] = (short)(m_aaaS[index][1] + m_aaaS[index][3]);
         }
      }

   }

   // Sprite sheet of 4x4 frames: column by particle age, row chosen at random.
   private void drawParticles(Graphics g) {
      for(int index = 0; index < m_aFI; ++index) {
         Image sheet = this.m_aaImage[6];
         int drawX = m_agI + m_aaaS[index][0];
         int drawY = m_ahI + m_aaaS[index][1] - sheet.getHeight() / 8;
         // Ages 1 to 7 map to columns 0 to 3 of the 4x4 sheet.
         int frameColumn = m_aaaS[index][4] / 2;
         // The row is picked anew on every draw, so particles flicker between rows.
         int randomRow = Math.abs(m_aRandom.nextInt()) % 4;
         g.setClip(drawX, drawY, sheet.getWidth() / 4, sheet.getHeight() / 4);
         g.drawImage(sheet, drawX - frameColumn * sheet.getWidth() / 4, drawY - randomRow * sheet.getHeight() / 4, 20);
      }

   }

   private void drawFoundAnimation(Graphics g) {
      g.setClip(m_fS + m_agI - this.m_aaImage[22].getWidth() / 20, m_gS + m_ahI - this.m_aaImage[22].getHeight() / 2, this.m_aaImage[22].getWidth() / 10, this.m_aaImage[22].getHeight());
      // Image 22 is a strip of 10 frames centred on (m_fS, m_gS) plus the origin; frame m_azI - 10
      // is shown, e.g. width 200 and m_azI 13 shift the strip 60 pixels left.
      g.drawImage(this.m_aaImage[22], m_fS + m_agI - this.m_aaImage[22].getWidth() / 20 - (m_azI - 10) * this.m_aaImage[22].getWidth() / 10, m_gS + m_ahI - this.m_aaImage[22].getHeight() / 2, 20);
   }

   private static void drawHitPiece(Graphics g) {
      int srcX = m_xaI[0];
      int srcY = m_xaI[1];
      int destX = m_xaI[4] + m_agI;
      int destY = m_xaI[5] + m_ahI;
      // Uses the same src/dest convention and piece-sized clip as the m_bVector pieces.
      g.setClip(destX, destY, m_xaI[2], m_xaI[3]);
      g.drawImage(m_aImage, destX - srcX, destY - srcY, 20);
      // Counts the calls to this method.
      ++m_aAI;
   }



/*
 * Draws and drives a Nokia full-screen canvas for a game. paintPlay picks what to paint from the
 * flags m_iZ, m_jZ and m_hZ (restart confirmation, exit confirmation, in-game menu), and otherwise
 * paints the play field with its timed overlays. The key handlers keyRestartConfirmation, keyExitConfirmation, keyGameMenu, keyPlay and keyDialogue
 * each serve one of those screens: they move the shared cursor m_OI and flip the flags so the next
 * paint shows the right screen, and several end with refreshCommands(). Dialogue text comes from the static
 * m_caString table and is paged three lines at a time through m_apI. Speaker ids for each entry
 * are parsed into m_fVector and m_gVector. Most state is static, so it outlives any single
 * instance.
 */

	/**
	 * Refers to the very same array object as m_caI, not a copy.
	 */
	private int[] m_saI	= m_caI;
	// Contains the index of the current selected option for each menu
    /**
     * Index 1 is rewritten by the cancel action as 1 or 0 to mirror the sound preference.
     */
    private int[] m_uaI		 = {0, 0, 0, 0};

    /**
     * Slot index that, when hit, restarts the image 27 timer.
     */
    private static short m_eS;

  /**
   * End-of-game phase: below 0 shows overlays, 0 to 1 shows image 23 plus drawParticles, 2 to 18
   * shows image 23 only, and 19 and up shows overlays again.
   */
  /**
   * -2 spawns bursts once, other negative values wait, 0 to 25 run the burst sequence, and
   * anything above 25 leaves the level.
   */
  private static int m_aBI;

  /**
   * Timer base for image 27: its frames start once m_fJ passes m_cJ + 30000.
   */
  private static long m_cJ;

  /**
   * Particles spawned at the hit centre per successful fire.
   */
  /**
   * The hint spawns twice this many particles per burst, 16 with the starting value.
   */
  private static int m_aEI = 8;

  /**
   * A negative state hides the slot; 0 to 4 picks a frame of image 25 in drawFireworks.
   */
  private static short[][] m_baaS = new short[ 12 ][ 2 ];//index,state

  /**
   * Current time reading compared against m_cJ by the image 27 timer.
   */
  private long m_fJ = 0L;

	/**
	 * Paints one frame by priority: restart confirmation, exit confirmation, in-game menu, then
	 * the five play-field layers followed by overlays. Several branches return early, so overlays
	 * placed later in those branches are skipped.
	 */
	private void paintPlay( Graphics g )
	{
		int i;

        if ( m_iZ )
		{
			drawConfirmation( g, 35 );
        }
		else
		{
            if ( m_jZ )
			{
				drawConfirmation( g, 19 );
            }
			else
			{
				// if we are in display of main menu
                if ( m_hZ )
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
					// also depend on the phase in m_aBI.
					if ( !m_dZ )
					{
						if ( m_aFI > 0 )
						{
							drawParticles( g );
                        }
						if ( m_eZ && !m_fZ )
						{
                            if ( m_aCI < 12 )
							{
								i = 0;
								// Time elapsed past the 30 s grace period; a value of zero or less
								// draws no frame.
								long timeDiff = m_fJ - ( m_cJ + 30000 );
								// The clip is one fifth of the image height at the top-right
								// corner, so only one strip of image 27 shows.
								g.setClip( m_aKI - m_aaImage[ 27 ].getWidth(), 0, m_aaImage[ 27 ].getWidth(), m_aaImage[ 27 ].getHeight() / 5 );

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
									g.drawImage( m_aaImage[ 27 ], m_aKI - m_aaImage[ 27 ].getWidth(), 0 - ( 5 - i + 1 ) * m_aaImage[ 27 ].getHeight() / 5, 0x14 );
                                }
								g.setColor( 0 );
							}
						}
						// m_azI counts up to 20; drawFoundAnimation shows on counts 11 to 19.
						if ( m_azI < 20 )
						{
							if ( m_azI > 10 )
							{
								drawFoundAnimation( g );
                            }
							m_azI++;
						}

						if ( m_aAI < 5 )
						{
							drawHitPiece( g );
						}
						else return ;
					}
				    else
				    {
					// Phase -2, set when the game ends, still shows the normal overlays until
					// m_aBI reaches 0.
					if ( m_aBI < 0 )
					{
                        if ( m_aFI > 0 )
						{
							drawParticles( g );
                        }
						if ( m_azI < 20 )
						{
							if ( m_azI > 10 )
							{
								drawFoundAnimation( g );
                            }
							m_azI++;
						}

                        if ( m_aAI < 5 )
						{
							drawHitPiece( g );
						}
						else return ;
					}
					else
					{
						// Phases 0 and 1 centre image 23 in the area above the m_atI and m_auI
						// bands and add drawParticles.
						if ( m_aBI < 2 )
						{
                            g.setClip( m_aKI / 2 - m_aaImage[ 23 ].getWidth() / 2, ( m_aLI - m_atI - m_auI ) / 2 - m_aaImage[ 23 ].getHeight() / 2, m_aaImage[ 23 ].getWidth(), m_aaImage[ 23 ].getHeight() );

                            g.drawImage( m_aaImage[ 23 ], m_aKI / 2 - m_aaImage[ 23 ].getWidth() / 2, ( m_aLI - m_atI - m_auI ) / 2 - m_aaImage[ 23 ].getHeight() / 2, 0x14 );

                            drawParticles( g );
							return ;
						}

						// Phases 2 to 18 show image 23 alone.
						if ( m_aBI < 19 )
						{
							g.setClip( m_aKI / 2 - m_aaImage[ 23 ].getWidth() / 2, ( m_aLI - m_atI - m_auI ) / 2 - m_aaImage[ 23 ].getHeight() / 2, m_aaImage[ 23 ].getWidth(), m_aaImage[ 23 ].getHeight() );

                            g.drawImage( m_aaImage[ 23 ], m_aKI / 2 - m_aaImage[ 23 ].getWidth() / 2, ( m_aLI - m_atI - m_auI ) / 2 - m_aaImage[ 23 ].getHeight() / 2, 0x14 );

                            return ;
						}

						// From phase 19 on, the overlays return until all three counters have run
						// out.
						if ( m_aAI < 5 || m_aFI > 0 || m_azI < 20 )
						{
							if ( m_aFI > 0 )
							{
								drawParticles( g );
                            }
							if ( m_azI < 20 )
							{
								if ( m_azI > 10 )
								{
									drawFoundAnimation( g );
                                }
								m_azI++;
							}

							if ( m_aAI < 5 )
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
     * Paints a yes/no confirmation: background layers, the question e.m_aaString[msgIndex] at y
     * m_AI, and the two m_caI entries below it. The menu y adds the text height and twice the gap;
     * with m_AI 30 and m_BI 3 it is 36 + m_CI.
     */
    private void drawConfirmation( Graphics g, int msgIndex )
	{
        drawBackground( g );
		drawBorder( g );
		// Full-canvas clip, so the text is not cut by a clip left by earlier drawing.
		g.setClip( 0, 0, getWidth(), getHeight() );
		drawTitle( g, Font.langStrings[ msgIndex ], m_AI );
        drawMenu( g, m_aaImage[ 1 ], m_caI, m_AI + m_CI + ( m_BI << 1 ), m_OI, m_EI );

	}

    //to select from the language menu interface
private void drawGameMenu( Graphics g )
{

	{
		// Paints the in-game menu with message 37 as heading; the four m_raI entries are drawn
		// with their option counts m_taI and chosen options m_uaI, which lets entry 1 show its
		// toggle.
		drawBackground( g );
		drawBorder( g );
		g.setClip( 0, 0, getWidth(), getHeight() );

			drawTitle( g, Font.langStrings[ 37 ], m_AI );

        drawForm( g, m_aaImage[ 1 ], m_raI, m_AI + m_CI + ( m_BI << 1 ), m_OI, m_saI, m_taI, m_uaI, m_EI );
}
}

    /**
     * Keys for the restart confirmation. With two entries, up and down both just flip m_OI. Fire
     * on entry 1 resets m_dJ, sets m_cZ and leaves the menu; either entry then closes the
     * confirmation and calls refreshCommands().
     */
    private void keyRestartConfirmation( int keyCode )
{
    if ( keyCode == KEY_NUM2 || m_aJI == UP )
    {
        m_OI = ( m_OI + 1 ) % 2;
        return ;
}

    if ( keyCode == KEY_NUM8 || m_aJI == DOWN )
    {
        m_OI = ( m_OI + 1 ) % 2;
        return ;
    }

    // Retour au menu principal
    if ( keyCode == KEY_NUM5 || m_aJI == FIRE )
    {
        if ( m_OI == 1 )
        {
            m_dJ = m_eJ;
            m_cZ = true;
            m_hZ = false;
    }
        m_iZ = false;
        refreshCommands();
    }
}

    // exit du jeu!!!
    private void keyExitConfirmation( int keyCode )
    {
        // Exit confirmation keys: up and down flip m_OI between the two entries.
        if ( keyCode == KEY_NUM2 || m_aJI == UP )
        {
            m_OI = ( m_OI + 1 ) % 2;
            return ;
        }


        if ( keyCode == KEY_NUM8 || m_aJI == DOWN )
        {
            m_OI = ( m_OI + 1 ) % 2;
            return ;
        }

        if ( keyCode == KEY_NUM5 || m_aJI == FIRE )
        {
            // Entry 1 confirms: it returns to the menu state, sets gameInProgress on the preferences object,
            // calls its save() and then setState(6). Either choice closes the confirmation.
            if ( m_OI == 1 )
            {
                m_hZ = true;

                McVenture.instance.prefs.gameInProgress = true;

                McVenture.instance.prefs.save();


                setState( 6 );

    }

            m_jZ = false;
            refreshCommands();
        }
    }

    /**
     * Keys for the in-game menu. Fire acts on the entry under m_OI: 0 resumes play, 2 and 3 open
     * the restart and exit confirmations with the cursor on entry 0, and 1 does nothing on fire.
     * Left and right change the entry's option; up and down move through the four entries with
     * wrap-around.
     */
    private void keyGameMenu( int keyCode )
{
	System.out.println("keyPressed_gameinmenu");
    if ( FIRE == m_aJI || keyCode == KEY_NUM5 )
    {
        switch ( m_OI )
        {
            case 0:
            // Resuming while soundEnabled is on calls stopSound() first.
            if ( m_aMcVenture.prefs.soundEnabled )
            {
                stopSound();
            }
            m_hZ = false;
            break;

            // recommencer la partie
            case 2:
            System.out.println( "selection de recommencer!" );
            m_iZ = true;
            m_OI = 0;
            break;


            // exit du jeu
            case 3:
            System.out.println( "selection de exit!" );
            m_jZ = true;
            m_OI = 0;
            break;
        }
        refreshCommands();
        return ;
    }

    if ( keyCode == KEY_NUM6 || m_aJI == RIGHT )
    {
        // Only entries that have options cycle; with m_taI[1] = 2 the index goes 0, 1, 0.
        if ( m_taI[ m_OI ] > 0 )
        {
            m_uaI[ m_OI ] = ( m_uaI[ m_OI ] + 1 ) % m_taI[ m_OI ];
        }

        switch ( m_OI )
        {
            case 1:
            // Entry 1 flips soundEnabled, then calls playSound(0) when it is on or stopSound() when it is off; left
            // does the same, since a two-state toggle has no direction.
            McVenture.instance.prefs.soundEnabled = !McVenture.instance.prefs.soundEnabled;
            if ( m_aMcVenture.prefs.soundEnabled )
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

    if ( keyCode == KEY_NUM4 || m_aJI == LEFT )
{
    // Decrement with wrap: from 0 it goes to -1 and is then set to m_taI - 1.
    if ( m_taI[ m_OI ] > 0 )
    {
        m_uaI[ m_OI ]--;

        if ( m_uaI[ m_OI ] < 0 )
        {
            m_uaI[ m_OI ] = m_taI[ m_OI ] - 1;
        }
    }

    switch ( m_OI )
    {
        case 1:
        McVenture.instance.prefs.soundEnabled = !McVenture.instance.prefs.soundEnabled;

        if ( m_aMcVenture.prefs.soundEnabled )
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

    if ( keyCode == KEY_NUM2 || m_aJI == UP )
{

    m_OI--;

    // Up from entry 0 wraps to the last entry, 3.
    if ( m_OI < 0 )
    {


        m_OI = m_raI.length - 1;
        return ;
    }
    return ;
}
if ( keyCode == KEY_NUM8 || m_aJI == DOWN )
{
    // Down wraps from 3 back to 0.
    m_OI = ( m_OI + 1 ) % m_raI.length;

}
}

		/**
		 * Keys during play. Fire stops movement and tries the slot under m_waI; a direction key
		 * sets one movement flag; 0 picks a pair of indices; # calls handleCommand(m_qI).
		 */
		private void keyPlay( int keyCode )
		{
                 System.out.println( "keyPressed_gameingame: keycode: " + keyCode );

				if ( keyCode == KEY_NUM5 || m_aJI == FIRE )
				{
                                        m_aaZ[0] = false;
					m_aaZ[1] = false;
					m_aaZ[2] = false;
					m_aaZ[3] = false;
					// Convert aux coordonées du joueur en index
                                        int slotIndex = findObjectAt( m_waI[ 0 ], m_waI[ 1 ] );

					// A negative index means there is no slot at that position, and nothing else
					// happens.
					if ( slotIndex >= 0 )
					{
						markPicked( slotIndex );
						playSound( 1 );
						// Centre of the rectangle in m_xaI, used as the origin of the particles.
						m_fS = ( short ) ( m_xaI[ 4 ] + m_xaI[ 2 ] / 2 );

                        m_gS = ( short ) ( m_xaI[ 5 ] + m_xaI[ 3 ] / 2 );

						m_aFI = 0;

                        m_azI = 0;

						if ( slotIndex == m_eS )
						{
							// recalibrate and start counting down again
                            m_fZ = false;

                            // m_cJ + 30000 now equals m_fJ, so timeDiff in paintPlay starts
                            // again from 0 and image 27 stays hidden until more time passes.
                            m_cJ = m_fJ - 30000;

						}

                        m_aAI = 0;

                        for ( int particleIndex = 0; particleIndex < m_aEI; particleIndex++ )
						{
							spawnParticle( m_fS, m_gS );

                        }
						// Counts hits; reaching m_ZI ends the game, sets m_dZ and sets m_aBI to -2
						// so paintPlay begins its end phases.
						m_adI++;
						buildNameList();
						if ( m_ZI == m_adI )
						{
							m_dZ = true;

                        updateBestTime();
							// c'est la fin
							// GAME FINISHED !!!!
                            m_aFI = 0;

                            m_azI = 0;

                            m_aAI = 0;

                            m_aBI = - 2;
						}
					}
				}
                    else if ( keyCode == KEY_NUM6 || m_aJI == RIGHT )
                    {
                        // Only one flag is true at a time; the indices follow up, right, down,
                        // left.
                        m_aaZ[ 0 ] = false;
                        m_aaZ[ 1 ] = true;
                        m_aaZ[ 2 ] = false;
                        m_aaZ[ 3 ] = false;
                        return ;
                    }
                else if ( keyCode == KEY_NUM4 || m_aJI == LEFT )
                {
                        m_aaZ[ 0 ] = false;
                        m_aaZ[ 1 ] = false;
                        m_aaZ[ 2 ] = false;
                        m_aaZ[ 3 ] = true;
                        return ;
                }
                    else if ( keyCode == KEY_NUM2 || m_aJI == UP )
                    {
                        m_aaZ[ 0 ] = true;
                        m_aaZ[ 1 ] = false;
                        m_aaZ[ 2 ] = false;
                        m_aaZ[ 3 ] = false;
                        return ;
                    }
                        else if ( keyCode == KEY_NUM8 || m_aJI == DOWN )
                        {
                            m_aaZ[ 0 ] = false;
                            m_aaZ[ 1 ] = false;
                            m_aaZ[ 2 ] = true;
                            m_aaZ[ 3 ] = false;
                            return ;
                        }
                            else if ( keyCode == KEY_NUM0 )
                            {
                                // Above 6, the 0 key steps through adjacent pairs: with m_asI 4,
                                // m_avI goes 0, 1, 2, 0 and m_awI is always one higher.
                                if ( m_abI > 6 )
                                {
                                    m_avI = ( m_avI + 1 ) % ( m_asI - 1 );

                                m_awI = m_avI + 1;

                                return ;
                            }
                                else
                                    if ( m_abI >= 6 )
                                    {
                                        // At exactly 6, the first index is paired with the last,
                                        // m_asI - 1.
                                        m_avI = 0;

                                        m_awI = m_asI - 1;

                                        return ;
                                    }
                                        else if ( m_asI > 1 )
                                        {
                                            // Below 6, the pair is 0 and 1 when there are at least
                                            // two, otherwise 0 and 0.
                                            m_avI = 0;

                                            m_awI = 1;

                                            return ;
                                        }
                                        m_avI = 0;

                                        m_awI = 0;

                                        return ;
                            }else if ( keyCode == KEY_POUND )
                            {
                            	handleCommand( m_qI );
                               System.out.println( "KEY_POUND" );
                            }
                        }

    /**
     * Paints the text box over a black canvas and returns its height. It draws the title
     * m_caString[0] in font 2 in blue (255 is 0x0000FF), up to three wrapped lines of m_dString
     * after m_apI, and a blinking icon. The height is four steps of e.m_aI: one title line and
     * three text lines.
     */
    private int drawIntroBox( Graphics g )
    {
        g.setClip( 0, 0, getWidth(), getHeight() );
        g.setColor( 0, 0, 0 );
        g.fillRect( 0, 0, getWidth(), getHeight() );
        int boxHeight = Font.defaultLineHeight + 3 * Font.defaultLineHeight;
        g.setColor( 255 );
        m_aMcVenture.fonts[ 2 ].drawWrapped( g, 0, m_aLI - boxHeight, m_aKI, 1, 1, m_caString[ 0 ] + ":", false );
        m_arI = m_aMcVenture.fonts[ 0 ].countLines( m_aKI - m_aaImage[ 7 ].getWidth(), m_dString );

        // at most three lines of text are shown at once
        int shownLines = ( m_arI >= m_apI + 3 ) ? 3 : m_arI - m_apI;
        for ( int line = 0; line < shownLines; line++ )
        {
            g.setColor( 0xFFFFFF );
            m_aMcVenture.fonts[ 0 ].drawWrapped( g, 0, m_aLI - boxHeight + ( line + 1 ) * Font.defaultLineHeight, m_aKI - m_aaImage[ 7 ].getWidth(), m_apI + ( line + 1 ), m_apI + ( line + 1 ), m_dString, false );
        }

        // blinking icon in the bottom right corner
        if ( m_azI % 10 < 5 )
        {
            g.setClip( m_aKI - m_aaImage[ 7 ].getWidth(), m_aLI - m_aaImage[ 7 ].getHeight(), m_aaImage[ 7 ].getWidth(), m_aaImage[ 7 ].getHeight() );
            g.drawImage( m_aaImage[ 7 ], m_aKI - m_aaImage[ 7 ].getWidth(), m_aLI - m_aaImage[ 7 ].getHeight(), 0x14 );
        }
        // Wrapping m_azI modulo 10 makes the icon show for 5 frames and hide for 5.
        m_azI = ( m_azI + 1 ) % 10;
        return boxHeight;
    }

    /**
     * Same text box as drawIntroBox, but drawn over the play field: only the bottom band is
     * cleared, and the title is built from the speaker ids in m_fVector.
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
        if ( m_fVector.size() == 1 )
        {
            title.append( m_caString[ ( ( Integer ) m_fVector.elementAt( 0 ) ).intValue() ] + ":" );
        }
        else if ( m_fVector.size() == 2 )
        {
            title.append( m_caString[ ( ( Integer ) m_fVector.elementAt( 0 ) ).intValue() ] + " et " + m_caString[ ( ( Integer ) m_fVector.elementAt( 1 ) ).intValue() ] + ":" );
        }
        g.setColor( 255 );
        m_aMcVenture.fonts[ 2 ].drawWrapped( g, 0, m_aLI - boxHeight, m_aKI, 1, 1, title.toString(), false );
        m_arI = m_aMcVenture.fonts[ 0 ].countLines( m_aKI - m_aaImage[ 7 ].getWidth(), m_dString );

        // at most three lines of text are shown at once
        int shownLines = ( m_arI >= m_apI + 3 ) ? 3 : m_arI - m_apI;
        for ( int line = 0; line < shownLines; line++ )
        {
            g.setColor( 0xFFFFFF );
            m_aMcVenture.fonts[ 0 ].drawWrapped( g, 0, m_aLI - boxHeight + ( line + 1 ) * Font.defaultLineHeight, m_aKI - m_aaImage[ 7 ].getWidth(), m_apI + ( line + 1 ), m_apI + ( line + 1 ), m_dString, false );
        }

        // blinking icon in the bottom right corner
        if ( m_azI % 10 < 5 )
        {
            g.setClip( m_aKI - m_aaImage[ 7 ].getWidth(), m_aLI - m_aaImage[ 7 ].getHeight(), m_aaImage[ 7 ].getWidth(), m_aaImage[ 7 ].getHeight() );
            g.drawImage( m_aaImage[ 7 ], m_aKI - m_aaImage[ 7 ].getWidth(), m_aLI - m_aaImage[ 7 ].getHeight(), 0x14 );
        }
        m_azI = ( m_azI + 1 ) % 10;
    }

                            /**
                             * Advances the dialogue on fire, 5 or 8. It moves to the next
                             * three-line page, or to the next id/text pair of section b.m_dI. At
                             * the last page of the last pair it leaves through setState, to state 14,
                             * or 25 for section 6.
                             */
                            private void keyDialogue( int keyCode )
                            {
                                if ( keyCode == KEY_NUM5 || m_aJI == FIRE || keyCode == KEY_NUM8 )
                                {
                                    // The pair is the last one when the next pair would start at
                                    // or past m_baS[b.m_dI]; for example base 10, end 14 and m_aqI
                                    // 2 give 10 + 2 + 2 >= 14. The page is the last one when m_apI
                                    // + 3 covers m_arI.
                                    if ( m_baS[ Preferences.currentLevel - 1 ] + m_aqI + 2 >= m_baS[ Preferences.currentLevel ]
                                    && m_apI + 3 >= m_arI )
                                {
                                    m_apI = 0;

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
                                    if ( m_apI + 3 < m_arI )
                                    {
                                        m_apI = m_apI + 3;

                            return ;
                        }
                                            m_fVector = new Vector();

                                        m_gVector = new Vector();

                                        // Next pair: the id string sits at base + m_aqI and its
                                        // text right after it.
                                        m_aqI = m_aqI + 2;

                                        m_dString = m_caString[
                                            m_baS[ Preferences.currentLevel - 1 ] + m_aqI + 1
                                    ];

                                        m_apI = 0;

                            // format: "id,id,...|id,id,..."
                            String idVal = m_caString[ m_baS[ Preferences.currentLevel - 1 ] + m_aqI ];


                            int idIndex = 0;
                            // Ids before the | go to m_fVector. For "3,7|12" the first comma (1)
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

                                    m_fVector.addElement( new Integer( Integer.parseInt( idStr ) ) );

                                    idIndex = delimIndex + 1;

                                    delimIndex = idVal.indexOf( ",", idIndex );
                                }
                                String idStr = idVal.substring( idIndex, lastPipeIndex );

                                m_fVector.addElement( new Integer( Integer.parseInt( idStr ) ) );
                            }
                            else
                            {
                                String idStr = idVal.substring( 0, lastPipeIndex );

                                m_fVector.addElement( new Integer( Integer.parseInt( idStr ) ) );
                            }


                            // Ids after the | go to m_gVector. For "3,7|12" no comma follows index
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

                                    m_gVector.addElement( new Integer( Integer.parseInt( idStr ) ) );
                                }
                                return ;
                            }
                            // With several ids after the |, each comma closes one id and the last
                            // id runs to the end of the string.
                            while ( delimIndex >= 0 )
                            {
                                String idStr = idVal.substring( idIndex, delimIndex );

                        m_gVector.addElement( new Integer( Integer.parseInt( idStr ) ) );

                        idIndex = delimIndex + 1;

                        delimIndex = idVal.indexOf( ",", idIndex );
                    }
                            String idStr = idVal.substring( idIndex, valLen );

                            m_gVector.addElement( new Integer( Integer.parseInt( idStr ) ) );
                        }
                        return ;
                    }
                            }

                        /**
                         * Tiles image 5 over the canvas row by row. x steps by the tile width, and
                         * when a tile reaches the right edge x is set to -w, so the increment
                         * brings it back to 0 on the next row. For example, w 32 and m_aKI 128 put
                         * tiles at 0, 32, 64 and 96. Rows continue while the row just drawn starts
                         * at or above m_aLI, so the last row may start below it.
                         */
                        private void drawPattern( Graphics g )
                        {
                            // ICI ON COLORIE L'ECRAN DU JEU
                            int w = m_aaImage[ 5 ].getWidth();

                        int h = m_aaImage[ 5 ].getHeight();
                        int i = 0;
                        for ( int currentTags = 0; currentTags < m_aKI; currentTags += w )
                    {
                        g.drawImage( m_aaImage[ 5 ], currentTags, i, 0x14 );

                        if ( currentTags + w >= m_aKI && i <= m_aLI )
                        {
                            currentTags = 0 - w;
                            i = i + h;
                        }
                    }
            }
				/**
				 * Draws every one of the 12 m_baaS slots whose state is 0 or more, as one
				 * fifth-width frame of image 25 at its cell's position (anchor 20 is TOP|LEFT).
				 * The clip is one frame wide and the image is shifted left by state frames; with a
				 * 100-pixel image and state 2 the clip shows pixels 40 to 59.
				 */
				private void drawFireworks( Graphics g )
				{
					int state;
					short currentCell;
					for ( int currentSelectedIndex = 0; currentSelectedIndex < 12; currentSelectedIndex++ )
					{
						if ( ( state = m_baaS[ currentSelectedIndex ][ 1 ] ) >= 0 )
						{
							currentCell = m_baaS[ currentSelectedIndex ][ 0 ];
							g.setClip( m_aaaS[ currentCell ][ 0 ], m_aaaS[ currentCell ][ 1 ], ( m_aaImage[ 25 ].getWidth() ) / 5, m_aaImage[ 25 ].getHeight() );
							g.drawImage( m_aaImage[ 25 ], m_aaaS[ currentCell ][ 0 ] - state * ( m_aaImage[ 25 ].getWidth() ) / 5, m_aaaS[ currentCell ][ 1 ], 20 );

                    }
                }
            }

	

/*
 * Draws framed menu boxes, a title banner and a scrolling text box from sprite-sheet tiles. Each
 * row of m_aaImage-related table m_aaaI is used as a source rectangle {x, y, width, height}; a
 * tile is cut out by clipping to the target and drawing the whole sheet shifted. menuWidth and
 * formWidth size a box to its text, rounded up to whole tiles, and the frame drawer runs before the
 * text so labels sit on top. Draw methods leave layout results in m_HI, m_II, m_GI and m_FI, and
 * end with a full-screen clip.
 */

	// highlight colour
	private int			m_xI			= 24322;
	/**
	 * Padding added on each side of the text when sizing a box.
	 */
	private int			m_yI			= Font.defaultSpaceWidth;
	/**
	 * Left inset of the body text in the scrolling view.
	 */
	private int			m_DI			= 5;
	/**
	 * Set by the scrolling view to the title height plus one; the text box starts this far below
	 * the height of m_aaImage[2].
	 */
	private int			m_FI;
	
	/**
	 * Text width from widestLabel plus padding on both sides, capped to the screen, rounded up to whole
	 * m_aaaI[2] tiles, plus both top corner widths. With tiles 10 wide and corners 6 wide, a
	 * padded width of 56 becomes 6 tiles, so the box is 72.
	 */
	private int menuWidth(int[] itemIds)
	{
		int textWidth = widestLabel(itemIds);
		int availableWidth = getWidth() - 2 * m_zI;
		int maxWidth = Math.min(availableWidth, textWidth + 2 * m_yI);
		int tiles = 0;
		// A zero tile width leaves tiles at 0, so only the corner widths count.
		if (m_aaaI[2][2] != 0)
			tiles = maxWidth / m_aaaI[2][2] + (maxWidth % m_aaaI[2][2] != 0 ? 1 : 0);
		return tiles * m_aaaI[2][2] + m_aaaI[4][2] + m_aaaI[5][2];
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
					int hw = m_aMcVenture.fonts[0].stringWidth(Font.langStrings[headers[h]]);
					if (hw > widest)
						widest = hw;
				}
			} else
			{
				for (int k = 0; k < counts[h]; k++)
				{
					if (headers == null)
					{
						int w = m_aMcVenture.fonts[0].stringWidth(Font.langStrings[values[k + vi]])
								+ m_aaaI[12][2] + m_aaaI[13][2] + Font.defaultSpaceWidth * 2;
						if (w > widest)
							widest = w;
					} else
					{
						int w = m_aMcVenture.fonts[0].stringWidth(Font.langStrings[headers[h]])
								+ m_aMcVenture.fonts[0].stringWidth(Font.langStrings[values[k + vi]])
								+ m_aaaI[12][2] + m_aaaI[13][2]
								+ Font.defaultSpaceWidth * 3
								+ Font.defaultLetterSpacing
								+ m_aMcVenture.fonts[0].charWidth(':');
						if (w > widest)
							widest = w;
					}
				}
				// Skips past this entry's values, matching how leftIndex advances in the form
				// drawer.
				vi += counts[h];
			}
		}
		
		int available = m_aKI - (m_zI << 1);
		int maxWidth = Math.min(available, widest + (m_yI << 1));
		int tiles = 0;
		if (m_aaaI[2][2] != 0)
			tiles = maxWidth / m_aaaI[2][2] + (maxWidth % m_aaaI[2][2] != 0 ? 1 : 0);
		return tiles * m_aaaI[2][2] + m_aaaI[4][2] + m_aaaI[5][2];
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
		this.m_II = 0;
		this.m_HI = 0;
		boolean singleRowHeaders = true;
		
		this.m_II = (countNonZero(countPerRow) << 1) + (headerIds.length - countNonZero(countPerRow));
		
		int listWidth = menuWidth(headerIds);
		int tableWidth = formWidth(null, leftItems, countPerRow);
		this.m_HI = Math.max(listWidth, tableWidth);
		
		this.m_GI = top + this.m_dI
					+ this.m_CI * this.m_II
					+ this.m_aaaI[4][3]
					+ this.m_aaaI[5][3];
		int startY;
		// The box ends below the screen, so one of two fallbacks is chosen.
		if (this.m_GI > m_aLI)
		{
			// It fits once the top offset is ignored, so it is centred on the whole screen
			// instead.
			if ((this.m_GI - top) <= m_aLI)
			{
				singleRowHeaders = true;
				startY = (m_aLI - (this.m_GI - top)) >> 1;
			} else
			{
				// not enough room for two lines per entry: header and value share one line
				singleRowHeaders = false;
				// One row per entry, and the width and the bottom are measured again for the
				// wider one-line layout.
				this.m_II = headerIds.length;
				this.m_HI = formWidth(headerIds, leftItems, countPerRow);
				this.m_GI = top + this.m_dI
							+ this.m_CI * this.m_II
							+ this.m_aaaI[4][3]
							+ this.m_aaaI[5][3];
				startY = top + ((m_aLI - this.m_GI) >> 1);
			}
		} else
		{
			singleRowHeaders = true;
			startY = top + ((m_aLI - this.m_GI) >> 1);
		}
		
		g.setClip(0, 0, this.getWidth(), this.getHeight());
		this.drawBox(g, img, (m_aKI - this.m_HI) >> 1, startY, this.m_HI, this.m_II);
		
		int leftIndex = 0;
		// Starts one row above the first row because the loop adds a row before each use.
		int bandY = startY + this.m_aaaI[4][3] - this.m_CI;
		// Centres the font height e.m_aI within a row.
		startY += (this.m_CI - Font.defaultLineHeight) >> 1;
		startY += this.m_aaaI[4][3];
		
		for (int row = 0; row < headerIds.length; row++)
		{
			bandY += this.m_CI;
			
			// For a two-line entry the extra row makes the highlight fall on its value line.
			if ((countPerRow[row] > 0) && singleRowHeaders)
			{
				bandY += this.m_CI;
			}
			
			// A one-entry form shows no highlight.
			if ((row == selected) && (headerIds.length != 1))
			{
				if (flags == 0)
				{
					g.setClip(0, 0, this.getWidth(), this.getHeight());
					g.setColor(0x000000);
					g.fillRect(((m_aKI - this.m_HI) >> 1) + this.m_aaaI[4][2],
							   bandY,
							   (this.m_HI - this.m_aaaI[4][2] - this.m_aaaI[5][2]),
							   this.m_CI);
				} else
				{
					if (flags == 1)
					{
						drawTile(g, this.m_aaImage[1], this.m_aaaI[15],
									(this.getWidth() - this.m_HI) / 2, bandY);
						
						int x = 0;
						int i = (this.m_HI - this.m_aaaI[15][2] - this.m_aaaI[16][2]) / this.m_aaaI[2][2];
						
						int j = 0;
						while (j < i)
						{
							drawTile(g, this.m_aaImage[1], this.m_aaaI[17],
										((this.getWidth() - this.m_HI) / 2) + this.m_aaaI[4][2] + x, bandY);
							x += this.m_aaaI[14][2];
							++j;
						}
						
						drawTile(g, this.m_aaImage[1], this.m_aaaI[16],
									x + ((this.getWidth() - this.m_HI) / 2) + this.m_aaaI[4][2], bandY);
					}
				}
			}
			
			if ((countPerRow == null) || (countPerRow[row] <= 0))
			{
				this.m_aMcVenture.fonts[0]
						.drawStringCentered(g, m_aKI >> 1, startY, Font.langStrings[headerIds[row]]);
				startY += this.m_CI;
			} else if (!singleRowHeaders)
			{
				// Total width of header, colon, value, both sprites and three gaps; the shift
				// applies to the whole difference, giving the left edge that centres the group.
				int xs = m_aKI - (this.m_aMcVenture.fonts[0]
						.stringWidth(Font.langStrings[headerIds[row]]
								   + Font.langStrings[leftItems[(leftIndex + leftOffsets[row])]])
						+ Font.defaultLetterSpacing
						+ this.m_aMcVenture.fonts[0].charWidth(':')
						+ this.m_aaaI[12][2]
						+ this.m_aaaI[13][2]
						+ Font.defaultSpaceWidth * 3) >> 1;
				
				this.m_aMcVenture.fonts[0]
						.drawString(g, xs, startY, Font.langStrings[headerIds[row]] + ":");
				
				xs += this.m_aMcVenture.fonts[0].stringWidth(Font.langStrings[headerIds[row]]) + Font.defaultLetterSpacing
							 + this.m_aMcVenture.fonts[0].charWidth(':');
				
				xs += Font.defaultSpaceWidth;
				// Sprite 12 is centred vertically on the text line using its own height.
				drawTile(g, img, this.m_aaaI[12],
							xs,
							startY + (Font.defaultLineHeight >> 1) - (this.m_aaaI[12][3] >> 1));
				
				xs += this.m_aaaI[12][2] + Font.defaultSpaceWidth;
				this.m_aMcVenture.fonts[0].drawString(g, xs, startY, Font.langStrings[leftItems[leftIndex + leftOffsets[row]]]);
				
				xs += (this.m_aMcVenture.fonts[0].stringWidth(Font.langStrings[leftItems[(leftIndex + leftOffsets[row])]])) + Font.defaultSpaceWidth;
				drawTile(g, img, this.m_aaaI[13],
							xs,
							startY + (Font.defaultLineHeight >> 1) - (this.m_aaaI[12][3] >> 1));
				
				// Moves to the next entry's values; header-only entries never advance it.
				leftIndex += countPerRow[row];
				
				startY += this.m_CI;
			} else
			{
				// Left edge that centres the value and its two sprites; the sprites are then drawn
				// 10 pixels further out on each side.
				int xsn = m_aKI - (this.m_aMcVenture.fonts[0]
						.stringWidth(Font.langStrings[leftItems[leftIndex + leftOffsets[row]]])
						+ this.m_aaaI[12][2]
						+ this.m_aaaI[13][2]
						+ (Font.defaultSpaceWidth << 1)) >> 1;
				
				this.m_aMcVenture.fonts[0]
						.drawStringCentered(g, m_aKI >> 1, startY, Font.langStrings[headerIds[row]] + ":");
				startY += this.m_CI;
				
				drawTile(g, img, this.m_aaaI[12],
							xsn - 10,
							startY + (Font.defaultLineHeight >> 1) - (this.m_aaaI[12][3] >> 1));
				
				xsn += this.m_aaaI[12][2] + Font.defaultSpaceWidth;
				this.m_aMcVenture.fonts[0].drawString(g, xsn, startY, Font.langStrings[leftItems[leftIndex + leftOffsets[row]]]);
				
				xsn += (this.m_aMcVenture.fonts[0].stringWidth(Font.langStrings[leftItems[(leftIndex + leftOffsets[row])]])) + Font.defaultSpaceWidth;
				drawTile(g, img, this.m_aaaI[13],
							xsn + 10,
							startY + (Font.defaultLineHeight >> 1) - (this.m_aaaI[12][3] >> 1));
				
				leftIndex += countPerRow[row];
				
				startY += this.m_CI;
			}
		}
		
		g.setClip(0, 0, m_aKI, m_aLI);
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
		int contentHeight = height * this.m_CI + this.m_aaaI[4][3] + this.m_aaaI[6][3];
		int cols = (width - this.m_aaaI[4][2] - this.m_aaaI[5][2]) / this.m_aaaI[2][2];
		int row = 0;
		
		for (int i = 0; i < height; row++)
		{
			for (int j = 0; j < cols; j++)
			{
				drawTile(g, img, this.m_aaaI[14],
							x + this.m_aaaI[4][2] + (j * this.m_aaaI[14][2]),
							y + this.m_aaaI[4][3] + (row * this.m_aaaI[14][3]));
			}
			
			drawTile(g, img, this.m_aaaI[14],
						x + width - this.m_aaaI[1][2] - this.m_aaaI[14][2],
						y + this.m_aaaI[4][3] + (row * this.m_aaaI[14][3]));
			i++;
		}
		
		int i1 = 0;
		
		for (; i1 < height; ++i1)
		{
			drawTile(g, img, this.m_aaaI[0], x, y + this.m_aaaI[4][3] + (i1 * this.m_aaaI[0][3]));
			drawTile(g, img, this.m_aaaI[1],
						x + width - this.m_aaaI[1][2],
						y + this.m_aaaI[5][3] + (i1 * this.m_aaaI[1][3]));
		}
		
		int k = 0;
		
		for (; k < cols; ++k)
		{
			drawTile(g, img, this.m_aaaI[2],
						x + this.m_aaaI[4][2] + (k * this.m_aaaI[2][2]),
						y);
			drawTile(g, img, this.m_aaaI[3],
						x + this.m_aaaI[4][2] + (k * this.m_aaaI[3][2]),
						y + contentHeight - this.m_aaaI[3][3]);
		}
		
		drawTile(g, img, this.m_aaaI[2], (x + width - this.m_aaaI[1][2] - this.m_aaaI[3][2]), y);
		drawTile(g, img, this.m_aaaI[3],
					(x + width - this.m_aaaI[1][2] - this.m_aaaI[3][2]),
					y + contentHeight - this.m_aaaI[3][3]);
		
		// Corners go last so they cover the ends of the tiled edges.
		drawTile(g, img, this.m_aaaI[4], x, y);
		drawTile(g, img, this.m_aaaI[5], (x + width - this.m_aaaI[5][2]), y);
		drawTile(g, img, this.m_aaaI[6], x, y + contentHeight - this.m_aaaI[6][3]);
		drawTile(g, img, this.m_aaaI[7],
					(x + width - this.m_aaaI[7][2]),
					y + contentHeight - this.m_aaaI[7][3]);
	}
	
	/**
	 * Plain menu: one label per row, centred in the space below titleY. If titleY is 30 and the
	 * box bottom works out to 130 on a 208 high screen, it starts at 30 + 39 = 69. Marker 0 shows
	 * the selected row as a black band with highlight lines at top and bottom; marker 1 shows a
	 * bar tiled from m_aaImage[1] with rows 15, 17 and 16 of m_aaaI.
	 */
	private void drawMenu(Graphics g, Image img, int[] labels, int titleY, int selected, int marker)
	{
		this.m_HI = menuWidth(labels);
		int startY = titleY + m_dI + m_CI * labels.length + this.m_aaaI[4][3] + this.m_aaaI[5][3];
		
		// Reuses startY: it first holds the bottom if the box began at titleY, then becomes the
		// centred top.
		startY = titleY + (getHeight() - startY) / 2;
		
		g.setClip(0, 0, getWidth(), getHeight());
		this.drawBox(g, img, (getWidth() - this.m_HI) / 2, startY, this.m_HI, labels.length);
		
		for (int row = 0; row < labels.length; row++)
		{
			if (row == selected)
			{
				if (marker == 0)
				{
					g.setClip(0, 0, getWidth(), getHeight());
					g.setColor(0x000000);
					g.fillRect((getWidth() - this.m_HI) / 2 + this.m_aaaI[4][2],
							   startY + (m_CI * row) + this.m_aaaI[4][3],
							   (this.m_HI - this.m_aaaI[4][2] - this.m_aaaI[5][2]),
							   m_CI);
					g.setColor(this.m_xI);
					g.drawLine((getWidth() - this.m_HI) / 2 + this.m_aaaI[4][2],
							   startY + (m_CI * row) + this.m_aaaI[4][3],
							   (getWidth() - this.m_HI) / 2
							   + this.m_aaaI[4][2]
							   + this.m_HI
							   - (this.m_aaaI[4][2] + this.m_aaaI[5][2])
							   - 1,
							   startY + (m_CI * row) + this.m_aaaI[4][3]);
					
					g.drawLine((getWidth() - this.m_HI) / 2 + this.m_aaaI[4][2],
							   startY + (m_CI * row) + this.m_aaaI[4][3] + m_CI,
							   (getWidth() - this.m_HI) / 2
							   + this.m_aaaI[4][2]
							   + this.m_HI
							   - (this.m_aaaI[4][2] + this.m_aaaI[5][2])
							   - 1,
							   startY + (m_CI * row) + this.m_aaaI[4][3] + m_CI);
				} else
				{
					if (marker == 1)
					{
						drawTile(g, this.m_aaImage[1], this.m_aaaI[15],
									(getWidth() - this.m_HI) / 2,
									startY + (m_CI * row) + this.m_aaaI[4][3]);
						
						int x = 0;
						int i = (this.m_HI - this.m_aaaI[15][2] - this.m_aaaI[16][2]) / this.m_aaaI[2][2];
						
						int j = 0;
						while (j < i)
						{
							drawTile(g, this.m_aaImage[1], this.m_aaaI[17],
										((getWidth() - this.m_HI) / 2) + this.m_aaaI[4][2] + x,
										startY + (m_CI * row) + this.m_aaaI[4][3]);
							x += this.m_aaaI[14][2];
							++j;
						}
						
						drawTile(g, this.m_aaImage[1], this.m_aaaI[16],
									x + ((getWidth() - this.m_HI) / 2) + this.m_aaaI[4][2],
									startY + (m_CI * row) + this.m_aaaI[4][3]);
					}
				}
			}
			
			this.m_aMcVenture.fonts[0]
					.drawStringCentered(g,
										getWidth() / 2,
										startY + (m_CI * row) + ((m_CI - Font.defaultLineHeight) / 2) + this.m_aaaI[4][3],
										Font.langStrings[labels[row]]);
		}
	}
	
	/**
	 * Title banner: the title is wrapped at screen width to get its line count, and the height is
	 * lines times font height plus 2*m_BI, so 2 lines with font 7 and m_BI 3 give 20. The
	 * background is tiled across from sprite 17, with the last strip cut down to the remaining
	 * height. Returns the height so callers can place content below it.
	 */
	private int drawTitle(Graphics g, String title, int y)
	{
		int textLines = this.m_aMcVenture.fonts[0]
				.countLines(m_aKI, title);
		
		int titleHeight = Font.defaultLineHeight * textLines + (this.m_BI << 1);
		
		g.setClip(0, y, m_aKI, m_aLI);
		
		// background tiled row by row, the last row cut to the remaining height
		int tileH = this.m_aaaI[17][3];
		int step = tileH;
		int rowY = y;
		for (int offset = 0; offset < titleHeight; offset += step)
		{
			if (step <= titleHeight - offset)
			{
				drawTileRow(g, this.m_aaImage[1],
							this.m_aaaI[17][0], this.m_aaaI[17][1], this.m_aaaI[17][2], tileH,
							0, rowY, m_aKI);
			} else
			{
				step = tileH = titleHeight - offset;
				drawTileRow(g, this.m_aaImage[1],
							this.m_aaaI[17][0], this.m_aaaI[17][1], this.m_aaaI[17][2], tileH,
							0, rowY, m_aKI);
			}
			
			rowY += step;
		}
		
		// The offset works out to m_BI, leaving equal padding above and below the text.
		int textY = y + ((titleHeight - textLines * Font.defaultLineHeight) >> 1);
		
		this.m_aMcVenture.fonts[0]
				.drawWrapped(g, m_aKI >> 1, textY, m_aKI, 1, textLines, title, true);
		
		g.setClip(0, 0, m_aKI, m_aLI);
		g.setColor(0, 95, 2);
		// Rule lines along the top and bottom edges of the banner.
		g.drawLine(0, y, m_aKI, y);
		g.drawLine(0, y + titleHeight, m_aKI, y + titleHeight);
		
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
		this.m_JI = this.m_aMcVenture.fonts[0]
				.countLines((getWidth() - 2 * this.m_DI - this.m_aaaI[11][2]),
							Font.langStrings[firstItem]);
		
		this.m_NI = itemCount;
		this.m_KI = (this.m_NI - 1) / Font.defaultLineHeight;
		this.m_LI = 1;
		
		this.m_MI = this.m_KI;
	}
	
	/**
	 * Scrolling text view: banner at m_AI, then a box below it, and a scrollbar when scrollLast
	 * exceeds scrollFirst. The box starts at -m_BI and is 2*m_BI wider than the screen, so its
	 * side borders fall off screen.
	 */
	private void drawScrollText(Graphics g, int height, int titleStr, int bodyStr,
								 int firstLine, int lineCount, int scrollFirst, int scrollLast)
	{
		String title = Font.langStrings[titleStr];
		int titleY = this.m_AI;
		int titleH = drawTitle(g, title, titleY);
		
		this.m_FI = titleH + 1;
		this.m_GI = height;
		
		// black box with a double border
		int boxX = -this.m_BI;
		int boxY = this.m_aaImage[2].getHeight() + this.m_FI;
		int boxW = getWidth() + 2 * this.m_BI;
		int boxH = this.m_GI;
		g.setClip(0, 0, getWidth(), getHeight());
		g.setColor(0);
		g.fillRect(boxX, boxY, boxW, boxH);
		g.setColor(this.m_xI);
		g.drawRect(boxX, boxY, boxW - 1, boxH - 1);
		g.setColor(0);
		// The middle ring is black, leaving two highlight outlines with a gap between them.
		g.drawRect(boxX + 1, boxY + 1, boxW - 3, boxH - 3);
		g.setColor(this.m_xI);
		g.drawRect(boxX + 2, boxY + 2, boxW - 5, boxH - 5);
		
		g.setColor(0xFFFFFF);
		
		int bodyX = this.m_DI;
		int bodyY = this.m_aaImage[2].getHeight() + this.m_FI + this.m_BI;
		int bodyW = getWidth() - 2 * this.m_DI - this.m_aaaI[11][2];
		// Draws lineCount wrapped lines of the body starting at firstLine.
		this.m_aMcVenture.fonts[0].drawWrapped(g, bodyX, bodyY, bodyW, firstLine, lineCount, Font.langStrings[bodyStr], false);
		
		if (scrollLast > scrollFirst)
		{
			int range = scrollLast - scrollFirst + 1;
			int track = this.m_GI - 2 * this.m_aaaI[10][3] - 2 * this.m_BI;
			int thumbLen = Math.max(1, track / range);
			// Goes through a percentage to stay in integers: with track 100, range 5 and firstLine
			// 3, the offset is 100 * 40 / 100 = 40, and the thumb is 20 long.
			int thumbOffset = track * ((firstLine - 1) * 100 / range) / 100;

			g.setClip(0, 0, getWidth(), getHeight());
			
			g.setColor(this.m_xI);
			
			g.drawLine(getWidth() - this.m_aaaI[10][2] / 2 - 2,
					   this.m_FI + this.m_aaImage[2].getHeight() + this.m_BI,
					   getWidth() - this.m_aaaI[10][2] / 2 - 2,
					   this.m_FI + this.m_aaImage[2].getHeight() - this.m_BI + this.m_GI - 1);
			
			g.setColor(this.m_xI);
			
			g.fillRect(getWidth() - this.m_aaaI[10][2] / 2 - 3,
					   this.m_FI + this.m_aaImage[2].getHeight() + this.m_BI + this.m_aaaI[10][3] + thumbOffset,
					   3, thumbLen);
			
			// Sprite 10 is drawn at the top of the track and sprite 11 at its bottom, each cut
			// from m_aaImage[1] with a clip.
			g.setClip(getWidth() - this.m_aaaI[10][2] - 1,
					  this.m_FI + this.m_BI + this.m_aaImage[2].getHeight(),
					  this.m_aaaI[10][2], this.m_aaaI[10][3]);
			
			g.drawImage(this.m_aaImage[1],
						getWidth() - this.m_aaaI[10][2] - this.m_aaaI[10][0] - 1,
						this.m_FI + this.m_BI + this.m_aaImage[2].getHeight() - this.m_aaaI[10][1], 20);
			
			g.setClip(getWidth() - this.m_aaaI[11][2] - 1,
					  this.m_FI - this.m_BI + this.m_GI + this.m_aaImage[2].getHeight() - this.m_aaaI[11][3],
					  this.m_aaaI[11][2], this.m_aaaI[11][3]);
			
			g.drawImage(this.m_aaImage[1],
						getWidth() - this.m_aaaI[11][2] - this.m_aaaI[11][0] - 1,
						this.m_FI - this.m_BI + this.m_GI + this.m_aaImage[2].getHeight() - this.m_aaaI[11][3] - this.m_aaaI[11][1],
						20);
		}
		
		g.setClip(0, 0, getWidth(), getHeight());
	}
	
	/**
	 * Only the first call records the time; later calls change nothing.
	 */
	private void holdUp()
	{
		if (!this.m_lZ)
		{
			this.m_lZ = true;
			this.m_hJ = System.currentTimeMillis();
		}
	}
	
	/**
	 * Same as holdUp but for m_mZ, writing the same m_hJ, so the later of the two first calls wins.
	 */
	private void holdDown()
	{
		if (!this.m_mZ)
		{
			this.m_mZ = true;
			this.m_hJ = System.currentTimeMillis();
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
     * Holds one more entry than menuItemsA (36) and replaces it when the constructor finds a
     * non-empty field value.
     */
    private int[] menuItemsB = { 13, 56, 15, 16, 17, 36, 18 };

    private int pageIndex = 0;

    // [0] = x ; [1] = y
    private static short hitX, hitY;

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

    private long nowMillis = m_dJ;

    public Thread m_aThread;

    private int m_tick = 0;

    /**
     * Visibility trace: "Hi" is appended on hide and "Sh" on show.
     */
    String m_aString = "";

    private InputStream inputStream;

    /**
     * Stores the screen size in static fields, so every instance shares the last measured size.
     * The MG lookup is two-step: EXL_MG_FIELD names another property, and only when both the name
     * and that property's value are non-empty is hasMgField set and menuItemsA replaced. The
     * thread is created here but not started.
     */
    public c(McVenture m_aMcVenture) {
        this.m_aMcVenture = m_aMcVenture;
        m_aKI = getWidth();
        m_aLI = getHeight();

        m_aVector = new Vector();
        m_dI = Font.defaultLineHeight + 2;
        buildLabels();
        String mgCode;
        if ((mgCode = m_aMcVenture.getAppProperty("EXL_MG_FIELD")) != null) {
            if (!mgCode.equals("")) {
                m_bString = m_aMcVenture.getAppProperty(mgCode);
                if (m_bString != null) {
                    if (!m_bString.equals("")) {
                        m_aZ = true;
                        m_eaI = menuItemsB;
                    }
                }
            }
        }

        m_aThread = new Thread(this);
        m_atI = Font.defaultLineHeight + 6;
        m_auI = Font.defaultLineHeight * 3 + 10;
        // Label widths are the value from the first font's _aStringI for the text plus 20.
        m_hS = (short) (this.m_aMcVenture.fonts[0].stringWidth(Font.langStrings[12]) + 20);
        m_iS = (short) (this.m_aMcVenture.fonts[0].stringWidth(Font.langStrings[48]) + 20);
    };

    /**
     * Losing visibility pauses the game.
     */
    protected final void hideNotify() {
        m_aString += "Hi";
        pauseGame();
    };

    /**
     * Regaining visibility resumes the game.
     */
    protected final void showNotify() {
        m_aString += "Sh";
        resumeGame();
    };

    // Stores a label id (offset by 1000 per head unit) and returns its index in the label list.
    private int addLabel(int p_label, int p_head) {
        // A non-positive head adds nothing; addLabel(10, 10) stores 10010.
        if (p_head > 0) {
            p_label += p_head * 1000;
        }
        System.out.println("p_label : " + p_label);
        m_aVector.addElement(new Integer(p_label));
        return m_aVector.size() - 1;
    }

    // 0 = left soft key, 2 = right soft key, 1 is ignored.
    private void setCommand(short p_cmd, int p_id) {
        switch (p_cmd) {
            case 0:
                // Later calls overwrite earlier ones, so in refreshCommands the last matching rule
                // for each key wins.
                m_pI = p_id;
                break;
            case 1:
                break;
            case 2:
                m_qI = p_id;
                break;
        }
    }

    private void resetSoftKeys() {
        m_pI = -1;
        m_qI = -1;
    }

    /**
     * Clearing the Vector first restarts indexes at 0, giving itemOk 0, itemAction 1, itemHelp 2,
     * itemRetry 3, itemBack 4, itemCancel 5, itemExit 6, itemSkip 7, itemOption 8, itemOptions 9
     * and itemFire 10; reordering these calls changes every index.
     */
    private void buildLabels() {
        resetSoftKeys();
        m_aVector.setSize(0);
        m_eI = addLabel(1, 0);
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
        if (m_cI == 1 || m_cI == 2 || m_cI == 3) {
            setCommand((short) 2, m_eI);
        }
        if (m_cI == 4 || m_cI == 5
                || m_cI == 7 || m_cI == 6
                || m_cI == 33 || m_cI == 12
                || m_cI == 13 || m_cI == 10
                || m_cI == 16 || m_cI == 22
                || m_cI == 24 || m_cI == 23
        ) {
            setCommand((short) 2, itemAction);
        }
        if (m_cI == 6) {
            setCommand((short) 0, itemExit);
        }
        if (m_cI == 20)
        {
            setCommand((short) 2, itemFire);
        }
        if (m_cI == 12
                || m_cI == 33) {
            setCommand((short) 0, itemBack);
        }
        if (m_cI == 19 || m_cI == 17
                || m_cI == 21
        ) {
            setCommand((short) 2, itemRetry);
        }
        if (m_cI == 18)
        {
            setCommand((short) 2, itemAction);
        }
        if (m_cI == 14
                || m_cI == 25) {
            // Three layouts: on a first run with no load or save, Action and Back; otherwise with
            // no load or save, Cancel and Help; during a load or save, Action alone.
            if (m_hZ && !m_iZ && !m_jZ) {
                setCommand((short) 2, itemAction);
                setCommand((short) 0, itemBack);
            } else {
                if (!m_iZ && !m_jZ) {
                    setCommand((short) 0, itemCancel);
                    setCommand((short) 2, itemHelp);
                } else {
                    setCommand((short) 2, itemAction);
                }
            }
        }
        if (m_cI == 10 || m_cI == 8
                || m_cI == 9
                || m_cI == 11
                || m_cI == 15
                || m_cI == 24) {
            setCommand((short) 0, itemCancel);
        }
        if (m_cI == 7 || m_cI == 13
                || m_cI == 16 || m_cI == 22
                || m_cI == 23) {
            setCommand((short) 0, itemBack);
        }
        // Both sides are always evaluated; Back appears in states 4 and 5 only when soundOn is
        // set.
        if ((m_cI == 4 || m_cI == 5) & m_bZ) {
            setCommand((short) 0, itemBack);
        }
        if (m_cI == 9) {
            setCommand((short) 2, itemOption);
        }
        if (m_cI == 15) {
            setCommand((short) 2, itemOptions);
        }
    }

    /**
     * p_id is a label index from addLabel. Every branch that changes state returns at once;
     * setState is expected to refresh the soft keys.
     */
    private void handleCommand(int p_id) {
        if (p_id == m_eI) {
            switch (m_cI) {
                case 17:
                    setState(18);
                    return;

                case 19:
                    // The choice between the two play states depends only on whether b.m_dI equals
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
            switch (m_cI) {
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
                    if (m_aMcVenture.prefs.soundEnabled) {
                        stopSound();
                    }
                    m_hZ = false;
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
            keyPressed(53);
            return;
        }
        if (p_id == itemFire) {
            keyPressed(53);
            return;
        }
        if (p_id == itemHelp) {

            // Hint: pick a target sprite and burst particles on it
            if (m_cI == 14)
            {
                // At most 12 hints per combo count and never while a burst is running. spriteCount
                // must exceed skipCount and some spritesA row must match the chosen id, because
                // both picks take a remainder by these counts.
                if (m_aCI < 12 && !m_eZ) {
                    m_aCI++;
                    m_eZ = true;
                    m_fZ = true;
                    m_aFI = 0;
                    m_cJ = nowMillis - m_dJ;
                    int pick = Math.abs(m_aRandom.nextInt()) % (m_ZI - m_adI);
                    m_eS = (short) ((Integer) m_cVector.elementAt(pick)).intValue();
                    int target = m_eS;
                    Vector matches = new Vector();
                    // Collects every spritesA row whose element 6 equals the chosen id, so one of
                    // several identical sprites is picked at random.
                    for (int r = 0; r < (m_aaI_2 - m_adI); r++) {
                        if (((int[]) m_bVector.elementAt(r))[6] == target) {
                            matches.addElement(new Integer(r));
                        }
                    }
                    int spriteIndex = ((Integer) matches.elementAt(Math.abs(m_aRandom.nextInt() % matches.size()))).intValue();
                    int[] rect = ((int[]) m_bVector.elementAt(spriteIndex));
                    // The hit point is the rectangle centre from elements 4 and 2 (x) and 5 and 3
                    // (y); for x 10 and width 30, hitX is 25.
                    hitX = (short) (rect[4] + rect[2] / 2);
                    hitY = (short) (rect[5] + rect[3] / 2);
                    for (int p = 0; p < (m_aEI * 2); p++) {
                        spawnParticle(hitX, hitY);
                    }
                    return;
                }
            } else if (this.m_cI == 25)
            {
                if (m_aCI < 12 && !m_eZ) {

                    m_aCI++;
                    m_eZ = true;
                    m_fZ = true;
                    m_aFI = 0;
                    m_cJ = nowMillis - m_dJ;
                    int pick;

                    // candidates is used when it holds anything, otherwise fallbackCandidates;
                    // here the picked value indexes spritesA directly, with no id matching.
                    if (m_dVector.size() > 0) {
                        pick = Math.abs(m_aRandom.nextInt()) % m_dVector.size();
                        m_eS = (short) ((Integer) m_dVector.elementAt(pick)).intValue();
                    } else {
                        pick = Math.abs(m_aRandom.nextInt()) % m_eVector.size();
                        m_eS = (short) ((Integer) m_eVector.elementAt(pick)).intValue();
                    }

                    int[] rect = ((int[]) this.m_bVector.elementAt(m_eS));

                    hitX = (short) (rect[4] + rect[2] / 2);
                    hitY = (short) (rect[5] + rect[3] / 2);
                    for (int p = 0; p < (m_aEI * 2); p++) {
                        spawnParticle(hitX, hitY);
                    }

                    // A second burst at the same x, moved down by half of screenH minus
                    // bottomOffset and menuHeight; with 208 and a total offset of 48 that is 80
                    // pixels.
                    for (int p = 0; p < (m_aEI * 2); p++) {
                        spawnParticle(hitX, (short) (hitY + (m_aLI - m_atI - m_auI) / 2));
                    }

                }
            }

            return;
        }
        if (p_id == itemCancel) {

            // Outside the play states Cancel returns to state 6; inside them it resets progress,
            // sets menuOpen again and restarts sound 0 when the preference is on.
            if (m_cI != 14 && m_cI != 25) {
                setState(6);
            } else {
                for (int p = 0; p < 4; p++) {
                    m_aaZ[p] = false;
                }
                m_hZ = true;
                if (m_aMcVenture.prefs.soundEnabled) {
                    playSound(0);
                }
                m_uaI[1] = m_aMcVenture.prefs.soundEnabled ? 1 : 0;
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
        m_aeI++;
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
        m_afI = imageNamesBig.length;
        m_aeI = 0;
        int i = 0;
        try {
            m_aaImage = new Image[imageNamesBig.length];
            for (i = 0; i < imageNamesBig.length; i++) {
                if (imageNamesBig[i] != "") {
                    m_aaImage[i] = Image.createImage("/images/big/" + imageNamesBig[i]);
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
            m_aaImage = new Image[m_daString.length];
            loadTick();
            for (i = 0; i < m_daString.length; i++) {
                if (m_daString[i] != "") {
                    m_aaImage[i] = Image.createImage("/images/big/" + m_daString[i]);
                }
                loadTick();
            }
        } catch (Exception ex) {
            System.out.println("Failure: " + ("/images/" + "big" + "/") + m_daString[i]);
        }
        // Advances the flow once the small set is in, whether or not every file loaded.
        nextStep();
    }

    /**
     * Reads only row 0 of poolImageNames; empty names are skipped without a tick, so loadedCount
     * can end below totalToLoad.
     */
    private void loadPoolImages(int p_level) {
        m_afI = m_aaaString[0].length;
        m_aeI = 0;
        int i = 0;
        try {
            m_baImage = new Image[m_aaaString[0].length];
            for (i = 0; i < m_aaaString[0].length; i++) {
                if (m_aaaString[0][i] != "") {
                    m_baImage[i] = Image.createImage("/images/" + "big" + "/" + m_aaaString[0][i]);
                    loadTick();
                } else {
                    System.out.println("Not loaded PoolImageNames[" + 0 + "][" + i + "] : " + ("/images/" + "big" + "/") + m_aaaString[0][i]);
                }
            }
        } catch (Exception ex) {
            System.out.println("Failure: " + (("/images/" + "big" + "/") + m_aaaString[0][i]));
        }

    }

    // Draws the sign panel: left cap, repeated middle slices sized to the text, right cap, then the text.
    private void drawLabelBar(Graphics p_g, int p_x, int p_y, String p_string) {
        int j = 0;
        int k = 0;
        int l = 0;
        int w = m_aMcVenture.fonts[0].stringWidth(p_string);
        int h = 0;
        int x = p_x;
        int y = p_y;
        // The panel image is cut into thirds: k is the cap width and j the middle slice, which
        // takes the remainder when the width is not divisible by 3.
        k = m_aaImage[3].getWidth() / 3;
        j = m_aaImage[3].getWidth() - k * 2;
        h = m_aaImage[3].getHeight();
        p_g.setClip(x, y, k, h);
        p_g.drawImage(m_aaImage[3], x, y, 20);
        x = p_x + k;
        // For a 30-pixel image k and j are 10; 45 pixels of text give l = 4 middle slices, plus
        // one more drawn at x + 40.
        l = w / j;
        for (int i = 0; i < l; i++) {
            p_g.setClip(x + i * j, y, j, h);
            // Shifting the draw left by k makes the clip show the image's middle third, and anchor
            // 20 is TOP|LEFT.
            p_g.drawImage(m_aaImage[3], x + i * j - k, y, 20);
        }

        p_g.setClip(x + l * j, y, j, h);
        // Shifting by the image width minus k shows the right third as the end cap. The clip is
        // left set after drawing.
        p_g.drawImage(m_aaImage[3], x + l * j - (m_aaImage[3].getWidth() - k), y, 20);

        // The text is centred over the middle slices horizontally, but its y comes from screenH,
        // the panel height and e.m_aI, not from p_y.
        m_aMcVenture.fonts[0].drawStringCentered(p_g,
                x + l * j / 2, m_aLI - h / 2 - Font.defaultLineHeight / 2,
                p_string);
    }



/*
 * Runs the game loop of a full-screen canvas: a thread sleeps 40 ms per tick, advances a pausable
 * clock, then, depending on m_state, moves the player, scrolls the view, updates bursts and
 * formats the level time before calling repaint. m_elapsed is the difference between m_lastClock
 * and m_startClock, and level timings compare it with m_levelStart, using a 300000 ms limit when
 * b.m_fZ is set. Most layout and timing fields are static, so all instances share them.
 */


	public final void run() {
		while (m_kZ) {
			try {
				m_aKI = getWidth();
				m_aLI = getHeight();

				Thread.sleep(40);

				// while paused the start clock follows the real clock so no time is counted
				if (!m_hZ) {
					// Uses the previous tick's m_lastClock, so m_elapsed lags the real clock by
					// one tick.
					m_fJ = Math.abs(m_eJ - m_dJ);
					nowMillis = System.currentTimeMillis();
					// A jump of more than 5000 ms, or a clock that runs backwards, is absorbed by
					// moving m_startClock, so a suspended phone adds no level time.
					if ((nowMillis - m_eJ > 5000) || (nowMillis - m_eJ < 0)) {
						m_dJ = m_dJ + ((nowMillis - m_eJ));
					}
					m_eJ = nowMillis;
				} else {
					m_fJ = Math.abs(m_eJ - m_dJ);
					nowMillis = System.currentTimeMillis();
					// While paused, m_startClock moves by the whole interval and m_elapsed stays
					// fixed: start 1000 and last 5000 give 4000, and after 3 s of pause, start
					// 4000 and last 8000 still give 4000.
					m_dJ = m_dJ + ((nowMillis - m_eJ));
					m_eJ = nowMillis;
				}

				// try to deal with lack of memory
				if ((m_tick++ % 20) == 0) {
					Runtime runtime = Runtime.getRuntime();
					runtime.gc();
				}

				if ((m_cI == 1) || (m_cI == 2) || (m_cI == 3)) {
					m_aII = (m_aII - 40);
					if (m_aII <= 0) {
						nextStep();
					}

				}

				// check for hold down of key A for one second
				if ((m_cI == 8) || (m_cI == 9) || (m_cI == 15)) {
					// m_keyDownTime is not reset here, so once a key has been held past one second
					// the key event repeats on every tick.
					if (m_lZ) {
						if (nowMillis - m_hJ > 1000) {
							keyPressed(KEY_NUM2);

						}
					}
					// check for hold down of key B for one second
					else if (m_mZ) {
						if (nowMillis - m_hJ > 1000) {
							keyPressed(KEY_NUM8);
						}
					}

				}
				if (m_cZ) {
					nextStep();
				}

				if (m_cI == 14) {
					if (!m_dZ) {
						// advance current player animation frame
						m_axI = (m_axI + 1) % m_ayI;

						// scroll
						if (m_aaZ[0] && canMoveUp(m_waI[1]) || m_aaZ[2] && canMoveDown(m_waI[1])) {
							// Vertical movement is checked first, so only one axis moves per tick;
							// stepSize(true) gives a negative step for up.
							m_waI[1] += stepSize(m_aaZ[0]);
							// stick him to the bottom
							if (m_aS - m_waI[1] <= (m_aLI - m_atI - m_auI)
									/ 2) {
								m_ahI = (short) (m_aLI - (m_aS + m_atI
										+ m_auI));
								// Half the image height is subtracted so the sprite is centred on
								// the player's point.
								m_aiI = (short) (m_waI[1]
										+ m_ahI - m_aaImage[20].getHeight() / 2);
							}

							// stick him to the top
							else if (m_waI[1] <= (m_aLI - m_atI - m_auI)
									/ 2) {
								m_ahI = 0;
								m_aiI = (short) (m_waI[1] - m_aaImage[20]
										.getHeight() / 2);
							}

							// else keep him centered vertically
							else {
								m_ahI = (short) ((m_aLI - m_atI - m_auI)
										/ 2 - m_waI[1]);
								m_aiI = (short) (m_waI[1]
										+ m_ahI - m_aaImage[20].getHeight() / 2);
							}
						} else if (m_aaZ[3] && canMoveLeft(m_waI[0])
								|| m_aaZ[1] && canMoveRight(m_waI[0])) {
							m_waI[0] += stepSize(m_aaZ[3]);

							// stick him to the left
							if (getWidth() / 2 - m_waI[0] >= 0) {
								m_agI = 0;
								m_ajI = (short) (m_waI[0] - m_aaImage[20]
										.getWidth()
										/ (2 * m_ayI));
							}

							// stick him to the right
							else if (m_bS - m_waI[0] <= m_aKI / 2) {
								m_agI = (short) (m_aKI - m_bS);
								m_ajI = (short) (m_waI[0] + m_agI - m_aaImage[20]
										.getWidth()
										/ (2 * m_ayI));
							}

							// else keep him centered horizontally
							else {
								m_agI = (short) (m_aKI / 2 - m_waI[0]);
								m_ajI = (short) (m_aKI / 2
										- m_aaImage[20].getWidth() / (2 * m_ayI));
							}
						}
						updateDelay();
						updateBurst();
						// calculate duration of level
						if (Preferences.timedPlay && !m_hZ && !m_iZ && !m_jZ) {
							// In timed mode m_levelTime is the time left, not the time used.
							m_levelTime = (300000 - (m_fJ - m_aJ));
							checkTimeOut();
						}

						else {
							m_levelTime = m_fJ - m_aJ;
						}

						// Builds mm:ss from milliseconds: 754000 gives "1", then 154000 left gives
						// "12:" and 34 seconds, so "12:34"; 65000 gives "01:05".
						if ((m_levelTime / 60000) / 10 >= 1) {
							m_eString = (String.valueOf((m_levelTime / 60000) / 10));
							m_levelTime -= 600000;
						} else {
							m_eString = "0";
						}

						m_eString += String.valueOf(m_levelTime / 60000);
						m_eString += ":";
						if (((m_levelTime / 1000) % 60) < 10) {
							m_eString += "0";
						}
						m_eString += String.valueOf((m_levelTime / 1000) % 60);
					}
					// the level is ending
					else {

						if (!m_hZ) {
							updateEndSequence();
						}

					}

				}
				// Like state 14, but vertically the player is kept at a quarter of the view height
				// instead of the middle.
				if (m_cI == 25) {
					if (!m_dZ) {
						// advance current player animation frame
						m_axI = (m_axI + 1) % m_ayI;
						// check for direction keys and scroll
						if (m_aaZ[0] && canMoveUp(m_waI[1]) || m_aaZ[2] && canMoveDown(m_waI[1])) {
							m_waI[1] += stepSize(m_aaZ[0]);
							// stick him to the bottom
							if (m_aS - m_waI[1] <= (m_aLI - m_atI - m_auI)
									/ 4) {
								m_ahI = (short) ((m_aLI - m_atI - m_auI)
										/ 2 - m_aS);
								m_aiI = (short) (m_waI[1]
										+ m_ahI - m_aaImage[20].getHeight() / 2);
							}

							// stick him to the top
							else if (m_waI[1] <= (m_aLI - m_atI - m_auI)
									/ 4) {
								m_ahI = 0;
								m_aiI = (short) (m_waI[1] - m_aaImage[20]
										.getHeight() / 2);
							}

							// else keep him at a fixed height
							else {
								m_ahI = (short) ((m_aLI - m_atI - m_auI)
										/ 4 - m_waI[1]);
								m_aiI = (short) (m_waI[1]
										+ m_ahI - m_aaImage[20].getHeight() / 2);
							}
						}

						else if (m_aaZ[3] && canMoveLeft(m_waI[0])
								|| m_aaZ[1] && canMoveRight(m_waI[0])) {
							m_waI[0] += stepSize(m_aaZ[3]);

							// stick him to the left
							if (getWidth() / 2 - m_waI[0] >= 0) {
								m_agI = 0;
								m_ajI = (short) (m_waI[0] - m_aaImage[20]
										.getWidth()
										/ (2 * m_ayI));
							}

							// stick him to the right
							else if (m_bS - m_waI[0] <= m_aKI / 2) {
								m_agI = (short) (m_aKI - m_bS);
								m_ajI = (short) (m_waI[0] + m_agI - m_aaImage[20]
										.getWidth()
										/ (2 * m_ayI));
							}

							// else keep him centered horizontally
							else {
								m_agI = (short) (m_aKI / 2 - m_waI[0]);
								m_ajI = (short) (m_aKI / 2
										- m_aaImage[20].getWidth() / (2 * m_ayI));
							}
						}
						updateDelay();
						updateBurst();
						// calculate duration of level
						if (Preferences.timedPlay && !m_hZ && !m_iZ && !m_jZ) {
							// Remaining time as mm:ss, for example 185000 ms left gives "03:05".
							if (((300000 - (m_fJ - m_aJ)) / 60000) / 10 < 10) {
								m_eString = "0";
							}
							m_eString += String
									.valueOf(((300000 - (m_fJ - m_aJ)) / 60000));
							m_eString += ":";
							if (((300000 - (m_fJ - m_aJ)) / 1000 % 60) < 10) {
								m_eString += "0";

							}
							m_eString += String
									.valueOf((((300000 - (m_fJ - m_aJ)) / 1000) % 60));
							checkTimeOut();
						}

						else {
							// Outside timed mode only whole elapsed seconds are shown.
							m_eString = String.valueOf((m_fJ - m_aJ) / 1000);
						}
					}
					// the level is ending
					else {
						updateEndSequence();
					}

				}
				// slideshow
				if (m_cI == 20) {
					// m_blink alternates between 0 and 1, so moveFireworks runs on every second
					// tick.
					if (m_jS % 2 == 0) {
						moveFireworks();
					}
					m_jS = (short) ((m_jS + 1) % 2);
				}

				repaint();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the level time at index b.m_dI - 1 when no record is flagged there or the new time is
	 * lower; in timed mode, runs of 300000 ms or more are not stored.
	 */
	private void updateBestTime() {
		System.out.println("--> endLevel mis \u00e0 true ||-> UpdateBestTimeForLevel");
		if (!Preferences.timedPlay || ((m_fJ - m_aJ) < 300000)) {
			// was record available already for this level?
			if (!m_aMcVenture.prefs.hasBestTime[Preferences.currentLevel - 1]
					// is this attempt faster?
					|| (m_aMcVenture.prefs.bestTimes[Preferences.currentLevel - 1] > (m_fJ - m_aJ))) {

				// let's keep that record...
				m_aMcVenture.prefs.bestTimes[Preferences.currentLevel - 1] = (m_fJ - m_aJ);
				m_aMcVenture.prefs.hasBestTime[Preferences.currentLevel - 1] = true;
			}
		}
	}

	private void updateDelay() {
		if (m_aFI > 0) {
			moveParticles();
		}
	}

	/**
	 * A bonus lasts 30000 ms from m_bonusStart, and a cooldown follows for 60000 ms more: a bonus
	 * starting at 10000 is active until 40000 and cools down until after 100000.
	 */
	private void updateBurst() {
		if (m_fZ) {

			if (m_fJ - m_cJ < 30000) {
				if (m_aFI > 0) {
					moveParticles();
				} else {
					// Bursts spawn only once m_delay has reached zero; until then each call only
					// counts the delay down.
					for (int i = 0; i < 2 * m_aEI; i++) {
						spawnParticle(hitX, hitY);
					}

					if (Preferences.currentLevel == 6) {

						// When b.m_dI is 6, a second set of bursts spawns half a view height
						// lower.
						for (int i = 0; i < 2 * m_aEI; i++) {
							spawnParticle(hitX, (short) (hitY
									+ (m_aLI - m_atI - m_auI) / 2));
						}

					}
				}
				m_akI = 2 * m_aaImage[4].getHeight() / 3;
				return;
			}
			m_fZ = false;
			return;

		}
		if (m_eZ) {
			// The delay is held at zero for the whole cooldown.
			m_aFI = 0;

			if (m_fJ - (m_cJ + 30000) > 60000) {
				m_eZ = false;
				// After the cooldown the bar returns to a third of image 4's height below level
				// index 12 and to two thirds otherwise.
				if (m_aCI < 12) {
					m_akI = m_aaImage[4].getHeight() / 3;
					return;
				}
				m_akI = 2 * m_aaImage[4].getHeight() / 3;
			}
		}
	}

	private void checkTimeOut() {
		// time limit exceeded
		if (m_fJ - m_aJ > 300000) {
			if (m_aMcVenture.prefs.soundEnabled) {
				playSound(0);
			}

			setState(24);
		}

	}

	private void updateEndSequence() {
		if (m_aBI == -2) {
			for (int i = 0; i < m_aEI; i++) {
				spawnParticle(m_fS, m_gS);
			}
			m_aBI++;
			return;
		}
		if (m_aBI < 0) {
			if (m_aFI > 0) {
				moveParticles();
			} else if (m_azI == 20) {
				m_aBI++;
				m_azI = 10;
			}
		}

		// sequence finished: go on to the next screen
		else if (m_aBI > 25) {
			m_dZ = false;

			if (m_aMcVenture.prefs.soundEnabled) {
				playSound(0);
			}

			// When b.m_eI is 0, play moves on to the next level, and m_cI keeps the highest level
			// reached; otherwise the game goes to state 6.
			if (Preferences.gameMode == 0) {

				Preferences.currentLevel++;

				if (Preferences.currentLevel > m_aMcVenture.prefs.highestLevel) {
					m_aMcVenture.prefs.highestLevel = Preferences.currentLevel;
				}

				m_aMcVenture.prefs.savedLevel = Preferences.currentLevel;
				setState(20);
			}

			else {
				setState(6);
			}

		}

		else {

			if (m_aBI == 0 || m_aBI == 19) {

				// For b.m_dI 6 the player is first placed at the centre of the map and the view is
				// centred on him.
				if (Preferences.currentLevel == 6) {
					m_waI[0] = m_bS / 2;
					m_waI[1] = m_aS / 2;
					m_agI = (short) ((m_aKI / 2) - m_waI[0]);
					m_ahI = (short) (((m_aLI - m_atI - m_auI) / 2) - m_waI[1]);

					m_ajI = (short) ((m_aKI / 2) - (m_aaImage[20].getWidth() / (2 * m_ayI)));
					m_aiI = (short) (((m_aLI - m_atI - m_auI) / 2) - (m_aaImage[20].getHeight() / 2));
				}

				// Turns the view centre into map coordinates: an offsetX of -100 on a 176 wide
				// screen gives 188.
				m_fS = (short) ((-m_agI) + m_aKI / 2);
				m_gS = (short) ((-m_ahI) + (m_aLI - m_atI - m_auI) / 2);
				for (int i = 0; i < 2 * m_aEI; i++) {
					spawnParticle((short) ((m_aKI / 2) - m_agI),
							(short) (((m_aLI - m_atI - m_auI) / 2) - m_ahI));

				}

				m_aBI++;

			} else {

				// Steps other than 0 and 19 advance only after the delay has run out.
				if (m_aFI > 0) {
					moveParticles();
				}

				else {
					m_aBI++;
				}

			}

		}

	}

	/**
	 * Returns -3 or +3 with the default m_scrollStep.
	 */
	private static int stepSize(boolean negative) {
		if (negative) {
			return -m_acI;
		}
		return (m_acI);
	}

	/**
	 * Draws source rectangle {x, y, width, height} of the sheet with its top-left corner at (x, y).
	 */
	private static void drawTile(Graphics g, Image img, int[] rect, int x, int y) {
		drawTile(g, img, rect[0], rect[1], rect[2], rect[3], x, y);
	}

	/**
	 * Width of the widest of the labels e.m_aaString[ids[i]] in font 0.
	 */
	private int widestLabel(int[] ids) {
		int widest = 0;
		for (int i = 0; i < ids.length; i++) {
			int w = m_aMcVenture.fonts[0].stringWidth(Font.langStrings[ids[i]]);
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
		if (!m_aMcVenture.prefs.soundEnabled) {
			return;
		}
		stopSound();
		try {
			inputStream = getClass().getResourceAsStream("/sounds/sound_" + n + ".mid");
			m_aPlayer = Manager.createPlayer(inputStream, "audio/midi");
			m_aPlayer.addPlayerListener(new SoundListener(this));
			m_aPlayer.realize();
			m_aPlayer.prefetch();
			if (n == 0) {
				m_aPlayer.setLoopCount(-1);
			}
			m_aPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops and closes the player, if any.
	 */
	public final void stopSound() {
		try {
			if (m_aPlayer != null) {
				m_aPlayer.stop();
				m_aPlayer.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		m_aPlayer = null;
	}

	/**
	 * Pause: stops the sound, and during play opens the in-game menu, which stops the level clock.
	 */
	public final void pauseGame() {
		stopSound();
		if (m_cI == 14 || m_cI == 25) {
			m_hZ = true;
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
	 * Fireworks between levels: the 225 cells of m_aaaS form a 15 x 15 grid over the screen, and
	 * each of the 12 slots of m_baaS gets a random cell and a state below 0, so they start one
	 * after another.
	 */
	private void initFireworks() {
		for (int i = 0; i < 225; i++) {
			m_aaaS[i][0] = (short) ((i % 15) * m_aKI / 15);
			m_aaaS[i][1] = (short) ((i / 15) * m_aLI / 15);
		}
		for (int j = 0; j < 12; j++) {
			m_baaS[j][0] = (short) (Math.abs(m_aRandom.nextInt()) % 225);
			m_baaS[j][1] = (short) (-1 - j);
		}
	}

	/**
	 * Moves every firework slot on by one frame; past the last frame (4) a slot takes a new cell
	 * and starts again below 0.
	 */
	private void moveFireworks() {
		for (int j = 0; j < 12; j++) {
			m_baaS[j][1]++;
			if (m_baaS[j][1] > 4) {
				m_baaS[j][0] = (short) (Math.abs(m_aRandom.nextInt()) % 225);
				m_baaS[j][1] = -1;
			}
		}
	}

	/**
	 * Keys of the play menu (state 22): the first row goes to the game in progress (12) or to a
	 * new game (13), the second to free play (23).
	 */
	private void keyPlayMenu(int keyCode) {
		if (keyCode == KEY_NUM5 || m_aJI == FIRE) {
			if (m_OI == 1) {
				setState(23);
			} else if (m_aMcVenture.prefs.gameInProgress) {
				setState(12);
			} else {
				setState(13);
			}
		} else if (keyCode == KEY_NUM2 || m_aJI == UP) {
			m_OI--;
			if (m_OI < 0) {
				m_OI = m_iaI.length - 1;
			}
		} else if (keyCode == KEY_NUM8 || m_aJI == DOWN) {
			m_OI = (m_OI + 1) % m_iaI.length;
		}
	}

	/**
	 * Keys of level 6 (state 25), shared out like those of state 14. The play keys are those of
	 * keyPlay, but fire uses the hit test findDifferenceAt, which keeps the records, and 0 does nothing: the
	 * list is not paged.
	 */
	private void keyDifferences(int keyCode) {
		if (m_iZ) {
			keyRestartConfirmation(keyCode);
		} else if (m_jZ) {
			keyExitConfirmation(keyCode);
		} else if (m_hZ) {
			keyGameMenu(keyCode);
		} else if (keyCode == KEY_NUM5 || m_aJI == FIRE) {
			m_aaZ[0] = false;
			m_aaZ[1] = false;
			m_aaZ[2] = false;
			m_aaZ[3] = false;
			int index = findDifferenceAt(m_waI[0], m_waI[1]);
			if (index >= 0) {
				markPicked(index);
				playSound(1);
				m_aFI = 0;
				m_azI = 0;
				if (index == m_eS) {
					m_fZ = false;
					m_cJ = m_fJ - 30000;
				}
				m_aAI = 0;
				for (int particleIndex = 0; particleIndex < m_aEI; particleIndex++) {
					spawnParticle(m_fS, m_gS);
				}
				m_adI++;
				buildNameList();
				if (m_ZI == m_adI) {
					m_dZ = true;
					updateBestTime();
					m_aFI = 0;
					m_azI = 0;
					m_aAI = 0;
					m_aBI = -2;
				}
			}
		} else if (keyCode != KEY_NUM0) {
			keyPlay(keyCode);
		}
	}

	/**
	 * Paint of level 6: as state 14, over a second copy of the picture half the play height lower
	 * that lacks the differences still to find (the records in m_dVector).
	 */
	private void paintDifferences(Graphics g) {
		if (!m_iZ && !m_jZ && !m_hZ) {
			int half = (m_aLI - m_atI - m_auI) / 2;
			g.setClip(0, 0, getWidth(), getHeight());
			m_ahI += half;
			drawPicture(g);
			for (int index = 0; index < m_aaI_2; index++) {
				if (!m_dVector.contains(new Integer(index))) {
					int[] rect = (int[]) m_bVector.elementAt(index);
					g.setClip(rect[4] + m_agI, rect[5] + m_ahI, rect[2], rect[3]);
					g.drawImage(m_baImage[index + 4], rect[4] + m_agI - rect[0], rect[5] + m_ahI - rect[1], 20);
				}
			}
			m_ahI -= half;
		}
		paintPlay(g);
	}

}
