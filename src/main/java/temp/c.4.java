/*
 * Drives a full-screen phone canvas whose key input is routed by a numbered screen state held in
 * m_cI. keyPressed drops input in landscape or for one key code, reads the game action into m_aJI,
 * and gives the two soft keys to _aIV. Each state then moves the selection m_OI, scrolls a line
 * window, pages through entries of the shared string table, or passes a state number to _hIV.
 * keyReleased clears the scroll and direction flags that presses set. _aGraphicsV draws one image
 * centred in the area m_aKI by m_aLI.
 */
package temp;

import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class c extends FullCanvas implements Runnable {

	private String             m_bString     = "";
	private boolean            m_aZ          = false;
	private int                m_bI;
	private McVenture          m_aMcVenture;
	/**
	 * Current screen state; keyPressed and keyReleased both branch on it.
	 */
	private int                m_cI          = 0;
	private int                m_dI          = 0;
	private int                m_eI;
	/**
	 * Targets handed to _aIV by the left and right soft keys; both are -1 until set.
	 */
	private int                m_pI          = -1;
	private int                m_qI          = -1;
	private boolean            m_bZ          = false;

	/* Navigation */
	private int                m_JI          = 0;
	/**
	 * In the scrolling states m_LI and m_MI always move together; UP stops while m_LI is 1 and
	 * DOWN stops once m_MI reaches m_JI.
	 */
	private int                m_LI          = 0;
	private int                m_MI          = 0;
	/**
	 * Selected row in the current menu; UP and DOWN wrap it around the length of that screen's
	 * array, so UP from row 0 gives the last row.
	 */
	private int                m_OI          = 0;

	/* Menu data */
	private int[]              m_baI;
	private int[]              m_caI         = { 4, 3 };
	private int[]              m_daI         = { 5, 6, 7, 8, 9 };
	private int[]              m_eaI         = { 13, 56, 15, 16, 17, 18 };
	private int[]              m_jaI         = { 30, 31, 13 };
	private int[]              m_maI         = { 0, 1, 0 };
	/**
	 * Option count per row for state 13, paired with the chosen option in m_qaI; row 1 has zero
	 * options, so LEFT and RIGHT leave it unchanged.
	 */
	private int[]              m_paI         = { 2, 0 };
	private int[]              m_qaI         = { 1, 0 };
	private int[]              m_vaI         = { 20, 21, 22 };

	private static boolean     m_cZ          = false;
	/**
	 * Its size of 159 makes m_aoI, which is 158, the last valid index.
	 */
	private static String[]    m_caString    = new String[159];
	/**
	 * Held-direction flags indexed 0 up, 1 right, 2 down, 3 left; keyReleased clears them in
	 * states 14 and 25.
	 */
	private boolean[]          m_aaZ         = new boolean[4];
	public static int          m_aI          = 7;
	private Image[]            m_aaImage;

	/* Offsets into the string table, derived from the lookup table */
	private static final int   m_anI;
	/**
	 * Chained assignments: element 7 of m_baS is 124, so m_alI is 124, m_amI 131, m_anI 138 and
	 * m_aoI 158.
	 */
	private static final int   m_aoI         = (m_anI = (m_amI = (m_alI = (m_baS = new short[] { 6, 24, 48, 70, 86, 100, 114, 124 })[7])
			+ 7) + 7) + 20;

	/* Text display */
	private static int         m_apI;
	private static int         m_aqI         = 0;
	private int                m_arI;

	/* Data buffers */
	private static Vector      m_fVector;
	private static Vector      m_gVector     = new Vector();
	private static String      m_dString;
	private static boolean     m_gZ;

	/**
	 * m_dJ and m_eJ both start at construction time; state 24 copies m_eJ back into m_dJ.
	 */
	private long               m_dJ          = System.currentTimeMillis();
	private long               m_eJ          = m_dJ;
	private boolean            m_hZ          = true;
	private boolean            m_iZ          = false;
	private boolean            m_jZ          = false;
	private int                m_aII         = m_aHI;
	/**
	 * -10000 matches no game action, so while it is set every m_aJI test in keyPressed is false
	 * and only key codes count.
	 */
	private int                m_aJI         = -10000;
	private static int         m_aKI;
	private static int         m_aLI;
	private boolean            m_lZ;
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
		// previous press.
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
			// Kept in a field because keyReleased tests it too; there it holds the action of the
			// latest press, not of the released key.
			m_aJI = getGameAction(keyCode);
		} catch (Exception e) {
			m_aJI = -10000;
		}

		/* Left soft key */
		if (keyCode == -6) {
			_aIV(m_pI);
			return;
		}
		/* Right soft key */
		if (keyCode == -7) {
			_aIV(m_qI);
			return;
		}

		switch (m_cI) {
		case 0:
			break;

		case 1:
			if (keyCode == KEY_NUM5 || m_aJI == FIRE) {
				_mvV();
			}
			break;

		case 2:
			if (keyCode == KEY_NUM5 || m_aJI == FIRE) {
				_mvV();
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
				if (b.m_aI != m_OI) {
					b.m_aI = m_OI;
					_fIV(b.m_aI);
					_eIV(b.m_aI);
					m_aMcVenture.m_fontae[0]._aIV(b.m_aI);
				}
				if (m_bZ) {
					_hIV(10);
				} else {
					_mvV();
				}
			} else if (keyCode == KEY_NUM2 || m_aJI == UP) {
				m_OI--;
				if (m_OI < 0) {
					m_OI = m_daI.length - 1;
				}
				_fvV();
			} else if (keyCode == KEY_NUM8 || m_aJI == DOWN) {
				m_OI = (m_OI + 1) % m_daI.length;
				_fvV();
			}
			break;

		case 5:
			if (keyCode == KEY_NUM5 || m_aJI == FIRE) {
				// Row 1 turns the preference flag on and calls _pIV(0); row 0 turns it off and
				// calls _bvV.
				m_aMcVenture.m_prefb.m_bZ = m_OI == 1;

				if (m_aMcVenture.m_prefb.m_bZ) {
					_pIV(0);
				} else {
					_bvV();
				}

				if (m_bZ) {
					_hIV(10);
				} else {
					_hIV(6);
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
					_hIV(22);
					break;
				case 1:
					_hIV(11);
					break;
				case 2:
					_hIV(10);
					break;
				case 3:
					_hIV(9);
					break;
				case 4:
					_hIV(8);
					break;
				case 5:
					try {
						// ConnectionNotFoundException is ignored, and the state stays unchanged.
						m_aMcVenture.platformRequest(m_bString);
					} catch (ConnectionNotFoundException e) {
					}
					break;
				case 6:
					_hIV(7);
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
					McVenture._quitAppvV();
				} else {
					_hIV(6);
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
				// m_LI never drops below 1; _vvV and _wvV run whether or not the window moved.
				if (m_LI - 1 > 0) {
					m_LI--;
					m_MI--;
				}
				_vvV();
			} else if (keyCode == KEY_NUM8 || m_aJI == DOWN) {
				if (m_MI + 1 <= m_JI) {
					m_LI++;
					m_MI++;
				}
				_wvV();
			}
			break;

		case 9:
			if (keyCode == KEY_NUM2 || m_aJI == UP) {
				if (m_LI - 1 > 0) {
					m_LI--;
					m_MI--;
				}
				_vvV();
			} else if (keyCode == KEY_NUM8 || m_aJI == DOWN) {
				if (m_MI + 1 <= m_JI) {
					m_LI++;
					m_MI++;
				}
				_wvV();
			}
			break;

		case 10:
			if (keyCode == KEY_NUM5 || m_aJI == FIRE) {
				switch (m_OI) {
				case 0:
					_hIV(5);
					break;
				case 1:
					_hIV(4);
					break;
				case 2:
					_hIV(16);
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
					_hIV(33);
				} else {
					// Row 1 loads b.m_dI from the preferences and zeroes b.m_eI before going to
					// state 18.
					b.m_dI = m_aMcVenture.m_prefb.m_bI;
					b.m_eI = 0;
					_hIV(18);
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
					m_aMcVenture.m_prefb.m_cZ = false;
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
			// Exactly one handler gets the key, tried in the order m_iZ, m_jZ, m_hZ, with _lIV as
			// the fallback.
			if (m_iZ) {
				_iIV(keyCode);
			} else if (m_jZ) {
				_jIV(keyCode);
			} else if (m_hZ) {
				_kIV(keyCode);
			} else {
				_lIV(keyCode);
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
				// Row 1 clears the preference flag and calls _avV; either row then goes to state
				// 10.
				if (m_OI == 1) {
					m_aMcVenture.m_prefb.m_cZ = false;
					m_aMcVenture.m_prefb._avV();
				}
				_hIV(10);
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
					_hIV(18);
				}
			}
			break;

		case 18:
			if (keyCode == KEY_NUM5 || m_aJI == FIRE) {
				m_cZ = true;
			}
			break;

		case 19:
			_mIV(keyCode);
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
					_hIV(6);
				}
			}
			break;

		case 22:
			_nIV(keyCode);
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
					// _gvV.
					m_dJ = m_eJ;
					m_cZ = true;
				} else {
					_hIV(6);
					_gvV();
				}
			}
			break;

		case 25:
			_oIV(keyCode);
			break;

		case 33:
			if (keyCode == KEY_NUM5 || m_aJI == FIRE) {
				if (m_OI == 1) {
					_hIV(13);
				} else {
					_hIV(12);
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
			// The direction is matched from the key code or from m_aJI, which still holds the
			// action of the most recent press.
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

	private void _aGraphicsV(Graphics g) {
		// Centres image 10 in the m_aKI by m_aLI area; for example, a width of 176 and an image
		// 128 wide give x = 24. Math.abs keeps the offset non-negative when the image is larger
		// than the area.
		int x = Math.abs(m_aKI - m_aaImage[10].getWidth()) / 2;
		int y = Math.abs(m_aLI - m_aaImage[10].getHeight()) / 2;
		g.setClip(x, y, m_aaImage[10].getWidth(), m_aaImage[10].getHeight());
		g.drawImage(m_aaImage[10], x, y, Graphics.TOP | Graphics.LEFT);
	}

}
