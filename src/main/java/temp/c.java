/*
 * Runs the object-finding screens of the game on a full-screen canvas, driven by the step counter
 * m_cI that _mvV advances. For a level step, _dIV reads the level file into int[7] records (_aII),
 * picks the objects to find (_lvV), builds image paths (_cIV, _jvV) and builds a '|'-separated,
 * paged list of names (_kvV). The point tests _bIII and _cIII then find the record under a point
 * and take it out of the shared lists. Most state is static and shared by these methods, so _dIV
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

public final class c extends FullCanvas implements Runnable {

    //Variables Système
    private int m_bI;
    /**
     * Holds m_prefb, whose level and flag fields _mvV reads and writes.
     */
    private McVenture m_aMcVenture;
    private int m_cI = 0;  //Step Global
    private int m_dI = 0;
    private int m_eI;
    /**
     * Step 23 of _mvV reads slot 0 as the level number minus one and slot 1 as a flag.
     */
    private int[] m_maI = {0, 1, 0};
    /**
     * A nonzero slot 0 sets both flags in step 13 of _mvV.
     */
    private int[] m_qaI = {1, 0};
    private static boolean m_cZ = false;

    /**
     * Filled with 200 lines by _fIV; entry n-1 is the name _kvV shows for object number n.
     */
    private static String[] m_baString = new String[200];
    private static String[] m_caString = new String[159];  //Tableau contenant les traductions

    //GLOBALS
    private static short m_aS;
    private static short m_bS;
    
    //Variables Globales
    private Vector m_bVector = new Vector();
    /**
     * m_bVector holds one int[7] per level line ([2],[3] width and height, [4],[5] left and top,
     * [6] object number); m_cVector holds the Integer object numbers still to find, filled by _lvV
     * and shrunk by _bIII.
     */
    private Vector m_cVector = new Vector();
    /**
     * Count of objects to find, set in _dIV: 19 for level 5, 6 for level 6, 12 otherwise.
     */
    private static int m_ZI;
    /**
     * Number of records read from the level file; it is not reduced when _bIII removes records.
     */
    private static int m_aaI_2;
    /**
     * Number of distinct names in the list built by _kvV.
     */
    private static int m_abI;
    private static int m_acI = 3; //marge pour la collision
    private int[] m_waI = { 0, 0 };
    /**
     * Last record hit by _bIII or _cIII; it refers to the same array held in m_bVector, not a
     * copy.
     */
    private static int[] m_xaI = new int[7];
    /**
     * m_fS and m_gS are the centre of the record last hit by _cIII.
     */
    private static short m_fS;
    private static short m_gS;
    private static int[] m_yaI; //Indices des objets cachés ramassés
    /**
     * Count of valid entries at the front of m_yaI; _aIZ, _bIII and _kvV use it as the number
     * already picked.
     */
    private static int m_adI = 0;
    private static boolean m_dZ = false;

    //Variables globales (aléatoire)
    private static Random m_aRandom = new Random();
    /**
     * Step 20 of _mvV compares the stored level against this; once the level is greater, the end
     * images are loaded.
     */
    public static int m_aI = 7;

    /**
     * Names joined by '|', with "xN" added when an object number occurs N times.
     */
    private static StringBuffer m_aStringBuffer;
    /**
     * Offsets into m_aStringBuffer: slot 0 stays 0, each later slot marks where a page of six
     * names starts, and the last slot holds the total length.
     */
    private static short[] m_aaS;

    /**
     * Record indices picked by _lvV when b.m_dI is 6, kept in ascending order; _cIII removes them
     * as they are hit.
     */
    private Vector m_dVector;
    /**
     * Created empty in _lvV; _cIII searches it after m_dVector, using a vertical offset for the
     * centre.
     */
    private Vector m_eVector;
    /**
     * Row 0 holds resource paths: slots 0-3 are backgrounds and slot 4+j is the image of record j.
     */
    private String[][] m_aaaString;
    private Image[] m_baImage;
    private static int m_aqI = 0;
    private static int m_asI;

    private int m_atI;
    private int m_auI;
    /**
     * m_avI and m_awI are set by _kvV; m_awI ends at 1 whenever the name list has any entry and at
     * 0 when it is empty.
     */
    private static int m_avI = 0;
    private static int m_awI = 1;
    /**
     * Image of the record last hit, taken from slot i+4 of m_baImage.
     */
    private static Image m_aImage;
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
    private int _aII(int level){
        int numLevel = -1;
        int[] objData = new int[7];
      
        try{
            int dataIndex = 0;
            String resourcePath = "/data/big/HO_Level_" + level + ".lv";
       
            Object objResource = null;
            // lecture numlevel
            String numString = "";
            int nbObjects = 0;
       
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
    private void _cIV(int name){

        for (int i = 0; i < 4; i++){
            m_aaaString[0][i] = "background/" + name + "_" + (i + 1) + ".png";
        }
        
    }

    /**
     * Builds the image path of each record from its object number, zero-padded to three digits.
     */
    private void _jvV(){
        String supplement = "";
      
        for(int i = 0; i < m_aaI_2; i++){
            String nbTemp = new String (String.valueOf(((int[]) m_bVector.elementAt(i))[6]));
             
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
    private void _kvV(){
        m_aStringBuffer = new StringBuffer("");
        m_aaS = null;
        
        int hiddenLeft = m_ZI - m_adI;
        Vector indices = new Vector();
        Vector quantities = new Vector();
        
        int k = 0;
    
        // With b.m_dI equal to 6 it counts the records already picked (through m_yaI); otherwise
        // it counts the object numbers left in m_cVector.
        if (b.m_dI == 6){
            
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
                while (k < indices.size() && (m_cVector.elementAt(i)).equals(indices.elementAt(k)) == false ){
                  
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
                m_awI = 0 + 1;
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
    private void _lvV(){
       
        int i = 0;
        int k = 0;
        int index = 0;
        Vector temp = new Vector();
       
        // Candidate record indices 0 to m_aaI_2-1; each pick removes one, so no record is drawn
        // twice.
        for(int j = 0; j < m_aaI_2; j++){
            temp.addElement(new Integer(j));
        }
       
        switch (b.m_dI){
        
            case 1:
                // Adds object number 6 as a fixed first entry, drops candidate index 1, and counts
                // one slot as filled.
                m_cVector.addElement(new Integer(6));
                temp.removeElementAt(1);
                i++;
                break;
                
            case 5:
                // Adds 6 + 3 + 10 = 19 fixed entries, the same count _dIV sets for level 5.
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
            
        if (b.m_dI != 6){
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
    private void _dIV(int lvl){
       
        //Initialise les vecteurs
        m_cVector = new Vector();
        m_bVector = new Vector();
      
        //Initialise les variables globales
        m_ZI = 0;
        m_adI = 0;
      
        // Must run first because m_aaI_2, _lvV and the path table all depend on the records it
        // adds.
        int num = _aII(lvl);
       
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

        _lvV();
      
        // Four background slots plus one image slot per record.
        m_aaaString = new String[1][4 + m_aaI_2];
      
        _cIV(num);
        _jvV();
      
        _bIV(0);
      
        c self = this;
        // Reads m_baImage[0] straight after _bIV(0); shifting left by one doubles it, so a width
        // of 120 gives 240.
        m_bS = (short)(self.m_baImage[0].getWidth() << 1);
        m_aS = (short)(self.m_baImage[0].getHeight() << 1);
      
        // Every slot starts at -1, and m_adI is already 0, so _aIZ finds no record picked yet.
        m_yaI = new int[m_ZI];
        
        for(int j = 0; j < m_ZI; j++){
            m_yaI[j] = -1;
        }
      
        // Runs after _lvV and the m_yaI reset, since it counts m_cVector or m_yaI.
        _kvV();
      
        // The next step depends on b.m_eI and b.m_dI: 19 when b.m_eI is 0, otherwise 25 for b.m_dI
        // 6 and 14 for the rest.
        if (b.m_eI != 0){
            
            if (b.m_dI != 6){
                _hIV(14);
            }else{
                _hIV(25);
            }
        }else{
            _hIV(19);
        }
    
    }

    /**
     * Loads 159 text lines for the language number 0-4 into m_caString.
     */
    private void _eIV(int lang){
    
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
        
        }catch(IOException e){
            System.out.println("Erreur d'entrée/Sortie: " + e.getMessage());
        }
    
    }
   
    /**
     * Loads 200 object names for the language number 0-4 into m_baString, one per line, in
     * object-number order.
     */
    private void _fIV(int lang){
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
            
        }catch(IOException e){
            System.out.println("Erreur d'entrée/Sortie: " + e.getMessage());
        }
    
    }

    /**
     * Stores a picked record index at slot m_adI; it does not advance m_adI, so the same slot is
     * overwritten until the count changes.
     */
    private static void _gIV(int index){
        m_yaI[m_adI] = index;
    }
   
    /**
     * Returns true when the index is at or beyond m_aaI_2 or appears among the first m_adI picked
     * indices.
     */
    private static boolean _aIZ(int index){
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
     * With m_acI at 3, _bIZ and _dIZ accept values of 3 or more, and _cIZ and _eIZ accept values
     * up to m_aS - 4 and m_bS - 4.
     */
    private static boolean _bIZ(int x){
        boolean ok = false;
        
        if(x - m_acI > -1){
            ok = true;
        }
        
        return ok;
    }

    private static boolean _cIZ(int y){
        boolean ok = false;
        
        if(y + m_acI < m_aS){
            ok = true;
        }
        
        return ok;
    }

    private static boolean _dIZ(int y){
        boolean ok = false;
        
        if(y - m_acI > -1){
            ok = true;
        }
        
        return ok;
    }

    private static boolean _eIZ(int x){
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
    private static boolean _aIIaZ(int x, int y, int[] rect){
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
    private int _bIII(int x, int y){
        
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
            if (_aIIaZ(x, y, rect)){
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
    private int _cIII(int x, int y){
       
        int value = 0;
        int index = 0;
        int taille = m_dVector.size();
        int tail = m_eVector.size();
        
        for (int i = 0; i < taille; i++){
            index = ((Integer) m_dVector.elementAt(i)).intValue();
            
            // Records stay in m_bVector here, so the indices in m_dVector remain valid; only
            // picked ones are skipped.
            if (!_aIZ(index)){
                int[] rect = {
                    ((int[]) m_bVector.elementAt(index))[4]
                    , ((int[]) m_bVector.elementAt(index))[5]
                    , ((int[]) m_bVector.elementAt(index))[2]
                    , ((int[]) m_bVector.elementAt(index))[3]
                
                };
             
                if (_aIIaZ(x, y, rect) == true){
                    m_xaI = (int[]) m_bVector.elementAt(index);
                    value = index;
                    m_aImage = m_baImage[i + 4];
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
           
            if (!_aIZ(index)){
                int[] rect = {
                    ((int[]) m_bVector.elementAt(index))[4]
                    , ((int[]) m_bVector.elementAt(index))[5]
                    , ((int[]) m_bVector.elementAt(index))[2]
                    , ((int[]) m_bVector.elementAt(index))[3]
                };
               
                if (_aIIaZ(x, y, rect)){
                    m_xaI = (int[]) m_bVector.elementAt(index);
                    value = index;
                    m_aImage = m_baImage[i + 4];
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
     * _hIV.
     */
    private void _mvV(){
        System.out.println("Dans next Step!! : " + m_cI);
        if(m_cI == 1){
            _hIV(3);
        }else if (m_cI == 3){ //Langue sélectionnée
            _hIV(0);
            // Object names and texts are both loaded with b.m_aI as the language number.
            _fIV(b.m_aI);
            _eIV(b.m_aI);
            _ivV();
        }else if (m_cI == 13){
            _hIV(0);
            m_cZ = false;
            b.m_dI = 1;
            b.m_fZ = (m_qaI[0] != 0) ? true : false;
            b.m_eI = 0;
            
            m_aMcVenture.m_prefb.m_bI = 1;
            m_aMcVenture.m_prefb.m_eZ = (m_qaI[0] != 0) ? true : false;
            m_aMcVenture.m_prefb.m_dZ = true;

            c self = this;
            // Replaces the path table with three intro image paths before _bIV(0) loads them.
            m_aaaString = new String[1][3];
            m_aqI = 0;
            c target = self;
            
            for(int i = 0; i < 3; i++){
                    target.m_aaaString[0][i] = "intro/open" + (i + 1) + ".png";
            }
            
            self._bIV(0);
            self._hIV(17);
        }else if (m_cI == 18 || m_cI == 14 || m_cI == 24 || m_cI == 25){
          
            _hIV(0);
            m_cZ = false;
            // Half of the doubled size, so the point starts at the full width and height of
            // m_baImage[0].
            m_waI[0] = m_bS / 2;
            m_waI[1] = m_aS / 2;
          
            // With m_bI 0 the level comes from m_prefb; otherwise from b.m_dI.
            if(m_bI == 0){
                _dIV(m_aMcVenture.m_prefb.m_bI);
            }else{
                _dIV(b.m_dI);
            }
        }else if (m_cI == 20){
            // Once the stored level is greater than m_aI (7), i.e. 8, the end image is loaded and
            // step 21 is chosen; otherwise step 18.
            if(m_aMcVenture.m_prefb.m_bI > m_aI){
                m_cI = 0;
                m_aMcVenture.m_prefb.m_cI = m_aI;
                m_aMcVenture.m_prefb.m_dZ = false;
                m_aMcVenture.m_prefb.m_cZ = false;
                c self = this;
                m_aaaString = new String[1][1];
                c target = self;
                
                for(int i = 0; i < 1; i++){
                    target.m_aaaString[0][i] = "fin/fin" + (1) + ".png";
                }
                
                self._bIV(0);
                self._hIV(21);
            }else{
                c self = this;
                _hIV(18);
            }
            
            m_cZ = false;
        }else if (m_cI == 23){
            _hIV(0);
            m_cZ = false;
          
            b.m_eI = 1;
            // m_maI[0] is stored level-minus-one, so 0 starts level 1.
            b.m_dI = m_maI[0] + 1;
            b.m_fZ = (m_maI[1] != 0) ? true : false;
            
            _dIV(b.m_dI);
        }else{
            // Any other step moves on to the next number.
            _hIV(m_cI + 1);
        }
    
    }

}
