/*
 * A full-screen canvas driven by a step number: _hIV switches to a new step and prepares the state
 * that step needs, then always ends by calling _gvV. Most steps only point m_aaI, and sometimes
 * m_baI, at one of the fixed int arrays declared below. Steps 14 and 25 reset flags and compute
 * centred draw positions from the canvas size fields. Steps 19 and 21 load numbers and a text from
 * the shared string table m_caString. sizeChanged separately records whether the canvas is wider
 * than tall.
 */
package temp;

import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class c extends FullCanvas implements Runnable {
	private McVenture m_aMcVenture;
	private int m_cI = 0;
	private int m_dI = 0;
	private int m_CI = m_aaaI[0][3];
	private boolean m_bZ = false;
	private int m_OI = 0;
	/**
	 * The active int array for the current step; it is set by _hIV to one of the fixed arrays
	 * below, and many steps leave it unchanged.
	 */
	private int[] m_aaI;
	private int[] m_baI;
	private int[] m_caI = { 4, 3 };
	private int[] m_daI = { 5, 6, 7, 8, 9 };
	private int[] m_eaI = { 13, 56, 15, 16, 17, 18 };
	private int[] m_gaI = { 32, 33 };
	private static int[] m_iaI = { 42, 43 };
	private int[] m_jaI = { 30, 31, 13 };
	private int[] m_laI = { 1, 2, 0 };
	private int[] m_naI = { 31, 13 };
	private int[] m_paI = { 2, 0 };
	private int[] m_raI = { 33, 20, 34, 12 };
	private int[] m_taI = { 0, 2, 0, 0 };
	private int[] m_vaI = { 20, 21, 22 };
	private static String[] m_caString = new String[159];
	private static short m_aS;
	private static short m_bS;
	private boolean[] m_aaZ = new boolean[4];
	// temporary draw offset for compositing keyframe structures
	private int[] m_waI = { 0, 0 };
	private long m_aJ;
	private Image[] m_aaImage;
	private static int m_agI = 0;
	private static int m_ahI = 0;
	private static int m_aiI = 0;
	private static int m_ajI = 0;
	private static int m_akI;
	private static final short[] m_baS;
	private static final int m_anI;
	private static int m_aqI = 0;
	private int m_arI;
	private static Vector m_fVector;
	private static Vector m_gVector = new Vector();
	private static String m_dString;
	private int m_atI;
	private int m_auI;
	private static int m_ayI = 4;
	private static int m_azI;
	private static short m_jS;
	private static int m_aAI;
	private static int m_aCI;
	private static int m_aDI;
	private static short[][] m_aaaS;
	private static boolean m_eZ;
	private static boolean m_fZ;
	private static boolean m_gZ;
	/**
	 * Time the canvas was created; steps 14 and 25 store the elapsed time since then in m_aJ.
	 */
	private long m_dJ = System.currentTimeMillis();
	private boolean m_hZ = true;
	/**
	 * Default value that steps 1 to 3 copy back into m_aII, so m_aII starts over each time one of
	 * those steps is entered.
	 */
	private int m_aHI = 2000;
	private int m_aII = m_aHI;
	private static int m_aKI;
	private static int m_aLI;
	private static boolean m_nZ = false;

	/**
	 * Every step change resets m_OI to 0 before the switch, so each step starts from a cleared
	 * m_OI.
	 */
	private void _hIV(int newStep) {
		System.out.println("ChangeStep : " + newStep);

		m_OI = 0;
		this.m_cI = newStep;

		switch (this.m_cI) {
		case 4:
			m_aaI = m_daI;
			// Only while m_bZ is false (step 6 sets it true): if the preference flag m_aZ is off,
			// this recurses into step 5, which replaces m_aaI with m_caI and runs _gvV once.
			// Control then returns here and _gvV runs a second time at the end.
			if (!m_bZ) {
				if (!m_aMcVenture.m_prefb.m_aZ)
					_hIV(this.m_cI + 1);
				// The preference flag is cleared whether or not the skip happened, so it holds for
				// a single entry into step 4.
				m_aMcVenture.m_prefb.m_aZ = false;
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
			_aIIV((getHeight() - (m_aaImage[2].getHeight() + m_CI + m_CI + m_dI)),
					25);
			break;
		case 9:
			_aIIV((getHeight() - (m_aaImage[2].getHeight() + m_CI + m_CI + m_dI)),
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
			if (m_aMcVenture.m_prefb.m_bZ)
				_bvV();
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
			_aIIV((getHeight() - (m_aaImage[2].getHeight() + m_CI + m_CI + m_dI)),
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
			String chaine = m_caString[m_baS[b.m_dI - 1] + m_aqI];// On recupere la chaine;

			Object o = null;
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
			m_dString = m_caString[m_baS[b.m_dI - 1] + m_aqI + 1];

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
			_tvV();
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
		_gvV();
	}

	protected final void sizeChanged(int w, int h) {
		// True only when the width is strictly greater than the height, so 320x240 gives true and
		// a square screen gives false.
		m_nZ = (w > h);
		System.out.println("sizeChanged - w: " + w + " h: " + h + " isInLandScapeMode: " + m_nZ);
	}

}
