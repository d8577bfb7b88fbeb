/*
 * Paints a full-screen Nokia canvas whose content is chosen by the state value m_cI. The screens
 * include a portrait-only warning in landscape, a loading bar, menus built from indices into
 * e.m_aaString, a best-times table, centred pictures, tiled scenes and text pages. Most menu
 * states follow one pattern: two background calls, a title drawn through _aGraphicsI at m_AI, then
 * an item list placed a row pitch below it. After the state's drawing, paint overlays left and
 * right softkey labels picked through m_pI and m_qI from m_aVector. Other code must set m_cI, the
 * image arrays, the index fields and m_aKI/m_aLI before a repaint; paint only reads them, apart
 * from m_agI, m_ahI, m_HI, m_GI and m_II, which it recomputes every frame.
 */
package temp;

import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class c extends FullCanvas implements Runnable {

    /**
     * State selector read by the switch in paint; a value with no case (for example 26 to 32)
     * draws only the black background and the softkeys.
     */
    private int m_cI = 0;
    private McVenture m_aMcVenture;
    private Vector m_aVector;
    private int m_dI = 0;
    private String m_cString = "SWITCH TO PORTRAIT";

    /**
     * Positions in m_aVector of the left and right softkey labels; -1 means that side draws
     * nothing.
     */
    private int m_pI = -1;
    private int m_qI = -1;
    private int m_sI = 0xffffff;
    private int m_vI = 0xffffff;
    private int m_zI = 30;
    private int m_AI = 30;
    private int m_BI = 3;
    /**
     * Vertical step between list rows; every menu places its list m_CI + 2 * m_BI below the title
     * at m_AI.
     */
    private int m_CI = m_aaaI[0][3];
    private int m_EI = 1;
    private int m_GI = 0;
    private int m_HI = 0;
    private int m_II = 0;
    private int m_JI = 0;
    private int m_KI = 0;
    private int m_LI = 0;
    private int m_MI = 0;
    private int m_NI = 0;
    private int m_OI = 0;
    private int[] m_aaI;
    private int[] m_baI;
    /**
     * Pair of e.m_aaString indices reused as the item list by states 5, 7, 16, 24 and 33.
     */
    private int[] m_caI = {4, 3};
    private int m_PI = 2;
    private int[] m_daI = {5, 6, 7, 8, 9};
    private static String[] m_aaString = {"YOUR LANGUAGE ?", "VOTRE LANGUE ?", "IHRE SPRACHE ?", "\u00bf TU IDIOMA ?",
            "TUA LINGUA ?"};
    private int[] m_eaI = {13, 56, 15, 16, 17, 18};
    private int[] m_gaI = {32, 33};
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
    private int[] m_maI = {0, 1, 0};
    private int m_TI = 32;
    private int[] m_naI = {31, 13};
    /**
     * Refers to the same array object as m_caI, so writing an element through either field changes
     * what states 5, 7, 13, 16, 24 and 33 show.
     */
    private int[] m_oaI = m_caI;
    private int[] m_paI = {2, 0};
    private int[] m_qaI = {1, 0};
    private int m_UI = 19;
    private int[] m_vaI = {20, 21, 22};
    private int m_WI = 15;
    private int m_XI = 56;
    private int m_YI = 29;
    /**
     * Text table addressed from the bases m_alI (state 18) and m_amI (state 20) plus b.m_dI.
     */
    private static String m_caString[] = new String[159];
    private static short m_aS;
    private static short m_bS;
    private boolean m_aaZ[] = new boolean[4];
    public static int m_aI = 7;
    private Image m_aaImage[];
    private int m_aeI = 0;
    /**
     * Denominator of the loading bar in state 0; the bar is full when m_aeI reaches
     * m_daString.length + 1.
     */
    private int m_afI = m_daString.length + 1;
    private Image m_baImage[];
    private static int m_agI = 0;
    private static int m_ahI = 0;
    private static final int m_alI;
    private static final int m_amI;
    private static int m_aqI = 0;
    /**
     * Integer offsets added to 8 to pick images from m_aaImage for the item strip of state 19;
     * only sizes 1 and 2 are drawn.
     */
    private static Vector m_gVector = new Vector();
    private static boolean m_gZ;
    private static String m_dString;
    private int m_atI;
    private static short m_hS;
    private static short m_iS;
    private boolean m_hZ = true;
    private boolean m_iZ = false;
    private boolean m_jZ = false;
    /**
     * m_aKI and m_aLI serve as the screen width and height in states 17 to 21 and in the softkey
     * layout, while the other states ask getWidth and getHeight directly.
     */
    private static int m_aKI;
    private static int m_aLI;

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
                case 2: // '\002'
                    _aGraphicsImageV(graphics, m_vI, m_aaImage[(3)]);
                    break;

                case 1: // '\001'
                    _aGraphicsImageV(graphics, m_vI, m_aaImage[(2)]);
                    break;

                case 3: // '\003'
                    _aGraphicsImageV(graphics, 0, m_aaImage[(1)]);
                    break;

                case 0: // '\0'
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, getWidth(), getHeight());
                    m_aMcVenture.m_fontae[0]._aGraphicsIStringV(graphics, getWidth() / 2, getHeight() / 2, e.m_aaString[0]);
                    // Clip, outline and inner fill build a bar 7 pixels tall, set m_zI in from
                    // each side and e.m_aI below the centre text.
                    graphics.setClip(m_zI, getHeight() / 2 + e.m_aI, getWidth() - 2 * m_zI + 1, 7);
                    graphics.setColor(m_sI);
                    graphics.drawRect(m_zI, getHeight() / 2 + e.m_aI, getWidth() - 2 * m_zI, 6);
                    graphics.setColor(0);
                    graphics.fillRect(m_zI + 1, getHeight() / 2 + e.m_aI + 1, getWidth() - (2 * m_zI + 1), 5);
                    graphics.setColor(m_sI);
                    // Fill width is the inner width times m_aeI / m_afI; with a 176-pixel screen
                    // and m_zI 30 the inner width is 113, so m_aeI 3 of m_afI 10 fills 33 pixels.
                    graphics.fillRect(m_zI + 2, getHeight() / 2 + e.m_aI + 2, ((getWidth() - (2 * m_zI + 3)) * m_aeI) / m_afI, 3);
                    break;

                case 4: // '\004'
                    _aGraphicsV(graphics);
                    _bGraphicsV(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    _aGraphicsI(graphics, m_aaString[b.m_aI], m_AI);
                    _aGraphicsV(graphics, m_aaImage[(1)], m_daI, m_AI + m_CI + 2 * m_BI, m_OI, m_EI);
                    break;

                case 5: // '\005'
                    _aGraphicsV(graphics);
                    _bGraphicsV(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    _aGraphicsI(graphics, e.m_aaString[m_PI], m_AI);
                    _aGraphicsV(graphics, m_aaImage[(1)], m_caI, m_AI + m_CI + 2 * m_BI, m_OI, m_EI);
                    break;

                case 6: // '\006'
                    _aGraphicsV(graphics);
                    _bGraphicsV(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    // Anchor 17 is TOP|HCENTER, so the heading image is centred 10 pixels from the
                    // top and the list starts at that image's height.
                    graphics.drawImage(m_aaImage[(2)], getWidth() / 2, 10, 17);
                    _aGraphicsV(graphics, m_aaImage[(1)], m_eaI, m_aaImage[(2)].getHeight(), m_OI, m_EI);
                    break;

                case 7: // '\007'
                    _aGraphicsV(graphics);
                    _bGraphicsV(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    _aGraphicsI(graphics, e.m_aaString[m_UI], m_AI);
                    _aGraphicsV(graphics, m_aaImage[(1)], m_caI, m_AI + m_CI + 2 * m_BI, m_OI, m_EI);
                    break;

                case 10: // '\n'
                    _aGraphicsV(graphics);
                    _bGraphicsV(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    _aGraphicsI(graphics, e.m_aaString[m_WI], m_AI);
                    _aGraphicsV(graphics, m_aaImage[(1)], m_vaI, m_AI + m_CI + 2 * m_BI, m_OI, m_EI);
                    break;

                case 11: // '\013'
                    _aGraphicsV(graphics);
                    _bGraphicsV(graphics);
                    _aGraphicsI(graphics, e.m_aaString[m_XI], m_AI);
                    _aGraphicsV(graphics, m_aaImage[(1)], -40, m_AI + m_CI + 2 * m_BI, getWidth() + 80, 7);
                    m_HI = _aaII(m_haI);
                    // Splits the width left after the widest label (m_HI) and a sample time into
                    // three equal gaps; with width 176, m_HI 90 and a time 30 wide, labelX is 18
                    // and times start at 2 * 18 + 90 = 126.
                    int labelX = (getWidth() - m_HI - m_aMcVenture.m_fontae[0]._aStringI("88:88")) / 3;
                    System.out.println("l_w: " + m_HI);
                    for (int row = 0; row < m_haI.length; row++) {
                        // Rows step by m_CI below the list origin, and each text is lowered by
                        // half of m_CI minus e.m_aI plus the offset from m_aaaI[4][3].
                        int rowY = m_AI + m_CI + 2 * m_BI + m_CI * row + (m_CI - e.m_aI) / 2 + m_aaaI[4][3];
                        m_aMcVenture.m_fontae[0]._bGraphicsIStringV(graphics, labelX, rowY, e.m_aaString[m_haI[row]]);
                        // stored time shown as minutes:seconds, or ??:?? when none is stored
                        if (m_aMcVenture.m_prefb.m_aaZ[row]) {
                            // The stored value is in milliseconds; 600000 is ten minutes, so the
                            // first digit holds tens of minutes and the remainder supplies the
                            // units digit.
                            long time = m_aMcVenture.m_prefb.m_aaJ[row];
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
                            m_aMcVenture.m_fontae[0]._bGraphicsIStringV(graphics, 2 * labelX + m_HI, rowY, text);
                        } else {
                            m_aMcVenture.m_fontae[0]._bGraphicsIStringV(graphics, 2 * labelX + m_HI, rowY, "??:??");
                        }
                    }
                    break;

                case 12: // '\f'
                    _aGraphicsV(graphics);
                    _bGraphicsV(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    _aGraphicsI(graphics, e.m_aaString[m_QI], m_AI);
                    _aGraphicsV(graphics, m_aaImage[(1)], m_gaI, m_AI + 2 * m_BI, m_OI, m_EI);
                    break;

                case 13: // '\r'
                    _aGraphicsV(graphics);
                    _bGraphicsV(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    m_GI = _aGraphicsI(graphics, e.m_aaString[m_TI], m_AI);
                    _aGraphicsV(graphics, m_aaImage[(1)], m_naI, m_AI + m_GI, m_OI, m_oaI, m_paI, m_qaI, m_EI);
                    break;

                case 17: // '\021'
                    // The value returned by _aGraphicsI(graphics) is the height kept free at the
                    // bottom, so the picture is centred in the space above it.
                    int bottomHeight = _aGraphicsI(graphics);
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

                case 19: // '\023'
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
                    graphics.drawImage(m_baImage[3], m_agI + m_baImage[2].getWidth(), m_ahI + m_baImage[2].getHeight(), 20);
                    // Strip height is four times e.m_aI; it is blacked out at the top, and the
                    // items below are lifted the same distance off the bottom edge.
                    int stripHeight = e.m_aI + 3 * e.m_aI;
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
                    _mGraphicsV(graphics);
                    break;

                case 18: // '\022'
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, getWidth(), getHeight());
                    m_aMcVenture.m_fontae[0]._aGraphicsIStringV(graphics, m_aKI / 2, m_aLI / 2 - e.m_aI / 2, e.m_aaString[(39)] + " " + b.m_dI + ":");
                    // b.m_dI counts from 1 here, so b.m_dI of 1 shows m_caString[m_alI]; the width
                    // from _aIStringI for m_aKI - 10 is passed back into the wrapping draw call.
                    m_aMcVenture.m_fontae[0]._aGraphicsIIIIV(graphics, m_aKI / 2, m_aLI / 2 + e.m_aI / 2, m_aKI - 10, 0, m_aMcVenture.m_fontae[0]._aIStringI(m_aKI - 10, m_caString[(m_alI + b.m_dI) - 1]), m_caString[(m_alI + b.m_dI) - 1], true);
                    break;

                case 14: // '\016'
                    _kGraphicsV(graphics);
                    break;

                case 9: // '\t'
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    _aGraphicsV(graphics);
                    _bGraphicsV(graphics);
                    _aGraphicsIIIIV(graphics, m_NI, 16, 23, m_LI, m_MI, m_KI, m_JI);
                    break;

                case 8: // '\b'
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    _aGraphicsV(graphics);
                    _bGraphicsV(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    _aGraphicsIIIIV(graphics, m_NI, 17, 25, m_LI, m_MI, m_KI, m_JI);
                    break;

                case 15: // '\017'
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    _aGraphicsV(graphics);
                    _bGraphicsV(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    _aGraphicsIIIIV(graphics, m_NI, 27, 24, m_LI, m_MI, m_KI, m_JI);
                    break;

                case 20: // '\024'
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, getWidth(), getHeight());
                    m_agI = (short) ((m_aKI - m_bS) / 2);
                    m_ahI = (short) ((m_aLI - m_aS) / 2);
                    graphics.drawImage(m_baImage[0], m_agI, m_ahI, 20);
                    graphics.drawImage(m_baImage[1], m_agI + m_baImage[0].getWidth(), m_ahI, 20);
                    graphics.drawImage(m_baImage[2], m_agI, m_ahI + m_baImage[0].getHeight(), 20);
                    graphics.drawImage(m_baImage[3], m_agI + m_baImage[2].getWidth(), m_ahI + m_baImage[2].getHeight(), 20);
                    _nGraphicsV(graphics);
                    _oGraphicsV(graphics);
                    // The offset is 2 lower than in state 18, so b.m_dI of 2 selects
                    // m_caString[m_amI].
                    _aGraphicsI(graphics, m_caString[(m_amI + b.m_dI) - 2], m_aLI / 2 - 20);
                    break;

                case 21: // '\025'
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
                        _pGraphicsV(graphics);
                    } else {
                        graphics.setClip(0, 0, m_aKI, m_aLI);
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, m_aKI, m_aLI);
                        // When m_gZ is false the canvas shows the wrapped m_dString text with
                        // e.m_aaString[46] centred four e.m_aI below the middle.
                        int j2 = m_aMcVenture.m_fontae[0]._aIStringI(m_aKI - 10, m_dString);
                        graphics.setColor(0xffffff);
                        m_aMcVenture.m_fontae[0]._aGraphicsIIIIV(graphics, 10, m_aLI / 2 - 2 * e.m_aI, m_aKI - 10, 1, j2, m_dString, false);
                        m_aMcVenture.m_fontae[0]._aGraphicsIStringV(graphics, m_aKI / 2, m_aLI / 2 + 4 * e.m_aI, e.m_aaString[(46)]);
                    }
                    break;

                case 16: // '\020'
                    _aGraphicsV(graphics);
                    _bGraphicsV(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    _aGraphicsI(graphics, e.m_aaString[m_YI], m_AI);
                    // The returned value is multiplied by the row pitch m_CI, so the list starts
                    // that many rows below m_AI instead of one.
                    m_II = m_aMcVenture.m_fontae[0]._aIStringI(getWidth(), e.m_aaString[m_YI]);
                    _aGraphicsV(graphics, m_aaImage[(1)], m_caI, m_AI + m_CI * m_II + 2 * m_BI, m_OI, m_EI);
                    break;

                case 22: // '\026'
                    _aGraphicsV(graphics);
                    _bGraphicsV(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    _aGraphicsI(graphics, e.m_aaString[m_RI], m_AI);
                    _aGraphicsV(graphics, m_aaImage[(1)], m_aaI, m_AI + m_CI + 2 * m_BI, m_OI, m_EI);
                    break;

                case 23: // '\027'
                    _aGraphicsV(graphics);
                    _bGraphicsV(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    _aGraphicsI(graphics, e.m_aaString[m_SI], m_AI);
                    _aGraphicsV(graphics, m_aaImage[(1)], m_aaI, m_AI + 2 * m_BI, m_OI, m_kaI, m_baI, m_maI, m_EI);
                    break;

                case 24: // '\030'
                    _aGraphicsV(graphics);
                    _bGraphicsV(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    _aGraphicsI(graphics, e.m_aaString[(44)], m_AI);
                    // The second title line sits two row pitches below the first, so the list
                    // starts three pitches plus 2 * m_BI below m_AI.
                    _aGraphicsI(graphics, e.m_aaString[(35)], m_AI + 2 * m_CI);
                    _aGraphicsV(graphics, m_aaImage[(1)], m_caI, m_AI + 2 * m_CI + m_CI + 2 * m_BI, m_OI, m_EI);
                    break;

                case 25: // '\031'
                    _qGraphicsV(graphics);
                    break;

                case 33: // '!'
                    _aGraphicsV(graphics);
                    _bGraphicsV(graphics);
                    graphics.setClip(0, 0, getWidth(), getHeight());
                    _aGraphicsI(graphics, e.m_aaString[(66)], m_AI);
                    _aGraphicsV(graphics, m_aaImage[(1)], m_caI, m_AI + m_CI + 2 * m_BI, m_OI, m_EI);
                    break;

                default:
                    break;
            }
            // Every softkey frame is measured from m_aaImage[3], so without it the softkeys are
            // skipped and the clip is left as the state set it.
            if (m_aaImage == null || m_aaImage.length <= 3 || m_aaImage[(3)] == null) {
                return;
            }
            String s = null;
            String s1 = null;
            if (m_pI != -1) {
                // Entries in m_aVector are Integers; values below 1000 index e.m_aaString, while
                // 1000 or more yields an empty label, which suppresses that softkey.
                if (((Integer) m_aVector.elementAt(m_pI)).intValue() < 1000) {
                    s = e.m_aaString[((Integer) m_aVector.elementAt(m_pI)).intValue()];
                } else {
                    s = "";
                }
            }
            if (m_qI != -1) {
                if (((Integer) m_aVector.elementAt(m_qI)).intValue() < 1000) {
                    s1 = e.m_aaString[((Integer) m_aVector.elementAt(m_qI)).intValue()];
                } else {
                    s1 = "";
                }
            }
            if (m_pI != -1 && !s.equals("")) {
                // Only states 14 and 25, with all of m_iZ, m_jZ and m_hZ false, use the alternate
                // bar of height m_atI and widths m_hS / m_iS with a centred label; all other cases
                // use the framed label drawn at the height of m_aaImage[3].
                if ((m_cI != 14 && m_cI != 25) || m_iZ || m_jZ || m_hZ) {
                    _aGraphicsIStringV(graphics, 0, m_aLI - m_aaImage[(3)].getHeight(), s);
                } else {
                    _aGraphicsIIV(graphics, 0, m_aLI - m_atI, m_hS, m_atI);
                    m_aMcVenture.m_fontae[0]._aGraphicsIStringV(graphics, m_hS / 2, m_aLI - m_atI / 2 - e.m_aI / 2, s);
                }
            }
            if (m_qI != -1 && !s1.equals("")) {
                if ((m_cI != 14 && m_cI != 25) || m_iZ || m_jZ || m_hZ) {
                    // width of the right softkey frame: two edges plus the text rounded down to whole middle tiles
                    int rightWidth;
                    if (m_aaImage != null && m_aaImage.length > 3 && m_aaImage[(3)] != null) {
                        int edge = m_aaImage[(3)].getWidth() / 3;
                        int middle = m_aaImage[(3)].getWidth() - edge * 2;
                        // Example: an image 30 wide gives edge 10 and middle 10, so a label 47
                        // wide yields 20 + 40 = 60 and the frame starts 60 pixels left of m_aKI.
                        rightWidth = edge * 2 + m_aMcVenture.m_fontae[0]._aStringI(s1) / middle * middle;
                    } else {
                        rightWidth = 0;
                    }
                    _aGraphicsIStringV(graphics, m_aKI - rightWidth, m_aLI - m_aaImage[(3)].getHeight(), s1);
                } else {
                    _aGraphicsIIV(graphics, m_aKI - m_iS, m_aLI - m_atI, m_iS, m_atI);
                    m_aMcVenture.m_fontae[0]._aGraphicsIStringV(graphics, m_aKI - m_iS / 2, m_aLI - m_atI / 2 - e.m_aI / 2, s1);
                }
            }
            // Resets the clip so later drawing on this Graphics is not limited to the last softkey
            // area.
            graphics.setClip(0, 0, getWidth(), getHeight());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
