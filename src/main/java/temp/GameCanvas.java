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
package temp;

import com.nokia.mid.ui.FullCanvas;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas extends FullCanvas implements Runnable {
    /**
     * Owning MIDlet, used for application properties, preferences and fonts.
     */
    private McVenture game;
    /**
     * Current screen; refreshCommands and handleCommand both branch on this value.
     */
    private int state = 0;

    /**
     * Label ids boxed as Integer; the item fields below hold positions in this Vector, not the ids
     * themselves.
     */
    private Vector labels;

    private int lineHeight = 0;

    private int itemOk;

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

    /**
     * -1 means no command is bound to that key; resetSoftKeys restores this for both keys.
     */
    private int softLeft = -1;

    private int softRight = -1;

    private int scrollY = 0;

    private int textColor = 0xFFFFFF;

    private int frameX = 0, frameY = 0;

    private int bgColor = 0xFFFFFF;

    private int cursorIndex = 0;

    private int seed = 24322;

    private int startFrame = e.m_bI;

    private int rowHeight = 30;

    private int rowSpacing = 30;

    /**
     * Eighteen rows of four values; rows 8 and 9 are all zero.
     */
    private int[][] srcRects = new int[][] {{0, 33, 37, 22}, {59, 33, 37, 22}, {37, 0, 22, 33}, {37, 55, 22, 33},
            {0, 0, 37, 33}, {59, 0, 37, 33}, {0, 55, 37, 33}, {59, 55, 37, 33}, {0, 0, 0, 0}, {0, 0, 0, 0},
            {29, 110, 29, 32}, {0, 110, 29, 32}, {90, 110, 32, 29}, {58, 110, 32, 29}, {37, 33, 22, 22},
            {0, 88, 37, 22}, {59, 88, 37, 22}, {37, 88, 22, 22}};

    /**
     * Row-for-row partner of srcRects, with the same eighteen rows and zero rows at 8 and 9.
     */
    private int[][] dstRects = new int[][] {{0, 8, 8, 12}, {23, 8, 8, 12}, {8, 0, 15, 8}, {8, 20, 15, 8},
            {0, 0, 8, 8}, {23, 0, 8, 8}, {0, 20, 8, 8}, {23, 20, 8, 8}, {0, 0, 0, 0}, {0, 0, 0, 0},
            {0, 48, 9, 9}, {0, 40, 9, 9}, {9, 40, 9, 9}, {17, 40, 9, 9}, {8, 8, 15, 12},
            {0, 28, 8, 12}, {23, 8, 8, 12}, {8, 28, 15, 12}};

    private int maxItems = 3;

    /**
     * Fourth value of the first srcRects row, so 22.
     */
    private int itemHeight = srcRects[0][3];

    private int columns = 5;

    private boolean soundOn = false;

    private int focusIndex = 1;

    private int optionX, optionY, optionW, optionH;

    private int frameCount = 0;

    private int hitCount = 0;

    private int missCount = 0;

    private int timerA = 0;

    private int timerB = 0;

    private int timerC = 0;

    private int[] itemXs, itemYs;

    /**
     * The same array object is shared by portraitIds and nextIds, so a write through any of the
     * three names changes all of them.
     */
    private int[] cursorRows = { 4, 3 };

    private int cursorCol = 2;

    private int[] levelIds = { 5, 6, 7, 8, 9 };

    private static String[] languageNames = { "YOUR LANGUAGE ?", "VOTRE LANGUE ?", "IHRE SPRACHE ?",
        "\u00BF TU IDIOMA ?", "TUA LINGUA ?"};

    private int[] menuItemsA = { 13, 56, 15, 16, 17, 18 };

    /**
     * Holds one more entry than menuItemsA (36) and replaces it when the constructor finds a
     * non-empty field value.
     */
    private int[] menuItemsB = { 13, 56, 15, 16, 17, 36, 18 };

    private int[] menuItemsC = { 32, 33 };

    private int homeId = 40;

    private static int[] helpIds = { 57, 58, 59, 60, 61, 62, 63 };

    private static int[] exitIds = { 42, 43 };

    private static int loadId = 41;

    private int saveId = 43;

    private int[] pauseIds = { 30, 31, 13 };

    private int[] resumeIds = { 32, 3, 4 };

    private int[] soundIds = { 1, 2, 0 };

    private int[] musicIds = { 0, 1, 0 };

    private int backId = 32;

    private int[] settingsIds = { 31, 13 };

    private int[] portraitIds = cursorRows;

    private int[] retryIds = { 2, 0 };

    private int[] quitIds = { 1, 0 };

    private int resultId = 19;

    private int[] rankIds = { 33, 20, 34, 12 };

    private int[] nextIds = cursorRows;

    private int[] scoreIds = { 0, 2, 0, 0 };

    /**
     * Index 1 is rewritten by the cancel action as 1 or 0 to mirror the sound preference.
     */
    private int[] flagIds = { 0, 0, 0, 0 };

    private int pageIndex = 0;

    private int[] bonusIds = { 20, 21, 22 };

    private int hintId = 15;

    private int mapId = 56;

    private int helpBtnId = 29;

    private static boolean portraitMode = false;

    private static String[] strings = new String[200];

    private static String[] textStrings = new String[159];

    private static short shakeX, shakeY;

    private Vector spritesA = new Vector();

    private Vector spritesB = new Vector();

    private static int spriteCount;

    private static int spriteTotal;

    private static int spriteBase;

    private static int maxHits = 3;

    /**
     * One flag per item; the cancel action clears all four in states 14 and 25.
     */
    private boolean[] itemDone = new boolean[4];

    private int[] pairIndex = { 0, 0 };

    private static int[] scoreTable = new int[7];

    private static short hitX, hitY, hitIndex, dragX, dragY;

    private static int[] cellSizes;

    private static int skipCount = 0;

    private	long startTime	;

    private static boolean paused = false;

    private static Random random = new Random();

    public static int maxLevel = 7;

    private static StringBuffer scratch;

    private static short[] colorTable;

    private String mgFieldValue = "";

    private boolean hasMgField = false;

    private String portraitHint = "SWITCH TO PORTRAIT";

    private int pendingValue;

    private Vector candidates;

    private Vector fallbackCandidates;

    private String[] imageNamesSmall = new String[] {
        "signes.png",
        "title.png",
        "exl.png",
        "panneau.png"
    };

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

    private Image[] images;

    private int loadedCount = 0;

    /**
     * Small-set count plus one, because loadSmallImages ticks once before its loop and once per
     * file: 4 names give 5 ticks.
     */
    private int totalToLoad = imageNamesSmall.length + 1;

    private String[][] poolImageNames;

    private Image[] poolImages;

    private static int phaseA = 0;

    private static int phaseB = 0;

    private static int phaseC = 0;

    private static int phaseD = 0;

    private static int phaseE;

    private static final short[] stepTable = {6, 24, 48, 70, 86, 100, 114, 124};

    /**
     * Last stepTable entry, 124; the next three constants chain from it to 131, 138 and 158.
     */
    private static final int stepA = stepTable[7];

    private static final int stepB = stepA + 7;

    private static final int stepC = stepB + 7;

    private static final int stepD = stepC + 20;

    private static int phaseF;

    private static int frameTick = 0;

    private int touchX;

    private static Vector actors;

    private static Vector effects = new Vector();

    private static String lastText;

    private static int textCount;

    private int bottomOffset;

    private int menuHeight;

    private static short labelWidthA;

    private static short labelWidthB;

    private static int modeA = 0;

    private static int modeB = 1;

    private static String logText = "";

    private static long lastFrameTime;

    private static int scoreA = 0;

    private static int maxPlayers = 4;

    private static int playerIndex;

    private static short rowWidth;

    private static int sceneA;

    private static int sceneB;

    private static int comboCount;

    private static int sceneD;

    private static long elapsedTime;

    /**
     * The hint spawns twice this many particles per burst, 16 with the starting value.
     */
    private static int burstCount = 8;

    private static short[][] spriteData;

    private static int burstIndex;

    private static Image cursorImage;

    /**
     * Set when a hint fires; while it stays true, further hint presses do nothing.
     */
    private static boolean burstActive;

    private static boolean burstReady;

    private static short[][] burstPoints = new short[12][2];

    private static boolean ready;

    /**
     * Baseline for elapsedTime, which the hint sets to nowMillis minus this value.
     */
    private long startMillis = System.currentTimeMillis();

    private long lastMillis = startMillis;

    private long accumMillis = 0;

    private long nowMillis = startMillis;

    private boolean firstRun = true;

    private boolean loading = false;

    private boolean saving = false;

    public Thread thread;

    private boolean running = true;

    private int lastKey = 0;

    private int initialDelay = 2000;

    private int delay = initialDelay;

    private int noTouch = -10000;

    private static int screenW;

    private static int screenH;

    /**
     * Visibility trace: "Hi" is appended on hide and "Sh" on show.
     */
    String trace = "";

    private boolean suspended, muted;

    private long restartTime;

    private static boolean flag = false;

    private InputStream inputStream;

    private Player player;

    /**
     * Stores the screen size in static fields, so every instance shares the last measured size.
     * The MG lookup is two-step: EXL_MG_FIELD names another property, and only when both the name
     * and that property's value are non-empty is hasMgField set and menuItemsA replaced. The
     * thread is created here but not started.
     */
    public GameCanvas(McVenture game) {
        this.game = game;
        screenW = getWidth();
        screenH = getHeight();

        labels = new Vector();
        lineHeight = e.m_aI + 2;
        buildLabels();
        String mgCode;
        if ((mgCode = game.getAppProperty("EXL_MG_FIELD")) != null) {
            if (!mgCode.equals("")) {
                mgFieldValue = game.getAppProperty(mgCode);
                if (mgFieldValue != null) {
                    if (!mgFieldValue.equals("")) {
                        hasMgField = true;
                        menuItemsA = menuItemsB;
                    }
                }
            }
        }

        thread = new Thread(this);
        bottomOffset = e.m_aI + 6;
        menuHeight = e.m_aI * 3 + 10;
        // Label widths are the value from the first font's _aStringI for the text plus 20.
        labelWidthA = (short) (this.game.m_fontae[0]._aStringI(e.m_aaString[12]) + 20);
        this.game.m_fontae[0]._aStringI(e.m_aaString[10]);
        labelWidthB = (short) (this.game.m_fontae[0]._aStringI(e.m_aaString[48]) + 20);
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
        labels.addElement(new Integer(p_label));
        return labels.size() - 1;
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
        labels.setSize(0);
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
            if (firstRun && !loading && !saving) {
                setCommand((short) 2, itemAction);
                setCommand((short) 0, itemBack);
            } else {
                if (!loading && !saving) {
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
        // Both sides are always evaluated; Back appears in states 4 and 5 only when soundOn is
        // set.
        if ((state == 4 || state == 5) & soundOn) {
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
                    // The choice between the two play states depends only on whether b.m_dI equals
                    // 6.
                    if (b.m_dI != 6) {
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
        // Maps each screen to its parent; state 13 goes to 12 or 22 depending on the m_cZ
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
                    if (McVenture.m_instanceMcVenture.m_prefb.m_cZ)
                    {
                        setState(12);
                    } else {
                        setState(22);
                    }
                    return;
                case 14:
                case 25:
                    // Leaving the first-run layout stops sound when the m_bZ preference is on,
                    // then clears firstRun so the refresh shows Cancel and Help.
                    if (game.m_prefb.m_bZ) {
                        stopSound();
                    }
                    firstRun = false;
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
            if (state == 14)
            {
                // At most 12 hints per combo count and never while a burst is running. spriteCount
                // must exceed skipCount and some spritesA row must match the chosen id, because
                // both picks take a remainder by these counts.
                if (comboCount < 12 && !burstActive) {
                    comboCount++;
                    burstActive = true;
                    burstReady = true;
                    burstIndex = 0;
                    elapsedTime = nowMillis - startMillis;
                    int pick = Math.abs(random.nextInt()) % (spriteCount - skipCount);
                    hitIndex = (short) ((Integer) spritesB.elementAt(pick)).intValue();
                    int target = hitIndex;
                    Vector matches = new Vector();
                    // Collects every spritesA row whose element 6 equals the chosen id, so one of
                    // several identical sprites is picked at random.
                    for (int r = 0; r < (spriteTotal - skipCount); r++) {
                        if (((int[]) spritesA.elementAt(r))[6] == target) {
                            matches.addElement(new Integer(r));
                        }
                    }
                    int spriteIndex = ((Integer) matches.elementAt(Math.abs(random.nextInt() % matches.size()))).intValue();
                    int[] rect = ((int[]) spritesA.elementAt(spriteIndex));
                    // The hit point is the rectangle centre from elements 4 and 2 (x) and 5 and 3
                    // (y); for x 10 and width 30, hitX is 25.
                    hitX = (short) (rect[4] + rect[2] / 2);
                    hitY = (short) (rect[5] + rect[3] / 2);
                    for (int p = 0; p < (burstCount * 2); p++) {
                        spawnParticle(hitX, hitY);
                    }
                    return;
                }
            } else if (this.state == 25)
            {
                if (comboCount < 12 && !burstActive) {

                    comboCount++;
                    burstActive = true;
                    burstReady = true;
                    burstIndex = 0;
                    elapsedTime = nowMillis - startMillis;
                    int pick;

                    // candidates is used when it holds anything, otherwise fallbackCandidates;
                    // here the picked value indexes spritesA directly, with no id matching.
                    if (candidates.size() > 0) {
                        pick = Math.abs(random.nextInt()) % candidates.size();
                        hitIndex = (short) ((Integer) candidates.elementAt(pick)).intValue();
                    } else {
                        pick = Math.abs(random.nextInt()) % fallbackCandidates.size();
                        hitIndex = (short) ((Integer) fallbackCandidates.elementAt(pick)).intValue();
                    }

                    int[] rect = ((int[]) this.spritesA.elementAt(hitIndex));

                    hitX = (short) (rect[4] + rect[2] / 2);
                    hitY = (short) (rect[5] + rect[3] / 2);
                    for (int p = 0; p < (burstCount * 2); p++) {
                        spawnParticle(hitX, hitY);
                    }

                    // A second burst at the same x, moved down by half of screenH minus
                    // bottomOffset and menuHeight; with 208 and a total offset of 48 that is 80
                    // pixels.
                    for (int p = 0; p < (burstCount * 2); p++) {
                        spawnParticle(hitX, (short) (hitY + (screenH - bottomOffset - menuHeight) / 2));
                    }

                }
            }

            return;
        }
        if (p_id == itemCancel) {

            // Outside the play states Cancel returns to state 6; inside them it resets progress,
            // sets firstRun again and restarts sound 0 when the preference is on.
            if (state != 14 && state != 25) {
                setState(6);
            } else {
                for (int p = 0; p < 4; p++) {
                    itemDone[p] = false;
                }
                firstRun = true;
                if (game.m_prefb.m_bZ) {
                    playSound(0);
                }
                flagIds[1] = game.m_prefb.m_bZ ? 1 : 0;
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
        int j = 0;
        int k = 0;
        int l = 0;
        int w = game.m_fontae[0]._aStringI(p_string);
        int h = 0;
        int x = p_x;
        int y = p_y;
        // The panel image is cut into thirds: k is the cap width and j the middle slice, which
        // takes the remainder when the width is not divisible by 3.
        k = images[3].getWidth() / 3;
        j = images[3].getWidth() - k * 2;
        h = images[3].getHeight();
        p_g.setClip(x, y, k, h);
        p_g.drawImage(images[3], x, y, 20);
        x = p_x + k;
        // For a 30-pixel image k and j are 10; 45 pixels of text give l = 4 middle slices, plus
        // one more drawn at x + 40.
        l = w / j;
        for (int i = 0; i < l; i++) {
            p_g.setClip(x + i * j, y, j, h);
            // Shifting the draw left by k makes the clip show the image's middle third, and anchor
            // 20 is TOP|LEFT.
            p_g.drawImage(images[3], x + i * j - k, y, 20);
        }

        p_g.setClip(x + l * j, y, j, h);
        // Shifting by the image width minus k shows the right third as the end cap. The clip is
        // left set after drawing.
        p_g.drawImage(images[3], x + l * j - (images[3].getWidth() - k), y, 20);

        // The text is centred over the middle slices horizontally, but its y comes from screenH,
        // the panel height and e.m_aI, not from p_y.
        game.m_fontae[0]._aGraphicsIStringV(p_g,
                x + l * j / 2, screenH - h / 2 - e.m_aI / 2,
                p_string);
    }

}
