/*
 * Draws and drives a Nokia full-screen canvas for a game. _kGraphicsV picks what to paint from the
 * flags m_iZ, m_jZ and m_hZ (restart confirmation, exit confirmation, in-game menu), and otherwise
 * paints the play field with its timed overlays. The key handlers _iIV, _jIV, _kIV, _lIV and _mIV
 * each serve one of those screens: they move the shared cursor m_OI and flip the flags so the next
 * paint shows the right screen, and several end with _gvV(). Dialogue text comes from the static
 * m_caString table and is paged three lines at a time through m_apI. Speaker ids for each entry
 * are parsed into m_fVector and m_gVector. Most state is static, so it outlives any single
 * instance.
 */
package temp;

import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class c extends FullCanvas implements Runnable
{

	/**
	 * Game object read for its preferences (m_prefb.m_bZ) and its fonts (m_fontae); the handlers
	 * also reach the preferences through McVenture.m_instanceMcVenture.
	 */
	private McVenture m_aMcVenture;

	/**
	 * Passed to _aIV when # is pressed during play.
	 */
	private int m_qI = -1;

	// menu list to select the language
    private int m_AI		 = 30;//y pour le text de la question
    private int m_BI		 = 3;//interalle entre les deux menus
    /**
     * Read from e.m_aaaI while the fields are initialised, so that table must be filled before an
     * instance is constructed.
     */
    private int m_CI		 = m_aaaI[0][3];//hauteur du texte
    private int m_EI		 = 1;
    /**
     * Highlighted entry of whichever menu is on screen: 0 or 1 in the confirmations, 0 to 3 in the
     * in-game menu; opening a confirmation resets it to 0.
     */
    private int m_OI		 = 0;
    /**
     * Entries of the two-item confirmation menus; _iIV and _jIV treat entry 1 as the confirming
     * choice.
     */
    private int[] m_caI		 = {4,3};
	private static String[] m_aaString   = {"YOUR LANGUAGE ?",//0
												   "VOTRE LANGUE ?",//1
												   "IHRE SPRACHE ?",//2
												   "¿ TU IDIOMA ?", //3
												   "TUA LINGUA ?"};	//4

    /**
     * Entries of the four-item in-game menu; its length sets the up/down wrap-around in _kIV.
     */
    private int[] m_raI		= {33, 20, 34, 12};
	/**
	 * Refers to the very same array object as m_caI, not a copy.
	 */
	private int[] m_saI	= m_caI;

	//Option Menu Section
	// Contains the number of elements for each menu
    private int[] m_taI		= {0, 2, 0, 0};
	// Contains the index of the current selected option for each menu
    private int[] m_uaI		 = {0, 0, 0, 0};

	private static boolean m_cZ = false;

	/**
	 * String table: m_baS marks dialogue sections in it, ids in m_fVector index names in it, and
	 * entry 0 is the title used by _aGraphicsI.
	 */
	private static String[] m_caString = new String[159];

	/**
	 * Number of successful fire actions that ends the game, compared with m_adI in _lIV.
	 */
	private static int m_ZI;

	/**
	 * Chooses how the 0 key picks m_avI and m_awI: above 6, exactly 6, or below.
	 */
	private static int m_abI;

    /**
     * A direction key in _lIV sets exactly one flag, and fire clears all four.
     */
    private boolean []  m_aaZ = new boolean[ 4 ];//up//right//down//left

    /**
     * Coordinates turned into a slot index by _bIII when fire is pressed.
     */
    private int[] m_waI = {0, 0};

    /**
     * Entries 2 to 5 describe the rectangle whose centre becomes the particle origin: x = m_xaI[4]
     * + m_xaI[2] / 2, y = m_xaI[5] + m_xaI[3] / 2.
     */
    private static  int[] m_xaI = new int[7];

    /**
     * Slot index that, when hit, restarts the image 27 timer.
     */
    private static short m_eS;

    private static short m_fS;

    private static short m_gS;

    /**
     * Count of successful fires, raised once per hit in _lIV.
     */
    private static int m_adI = 0;

    /**
     * Set once m_adI reaches m_ZI; after that _kGraphicsV follows the phases in m_aBI.
     */
    private static boolean m_dZ = false;

    private Image[] m_aaImage;

    /**
     * Section bounds in m_caString: section b.m_dI runs from m_baS[b.m_dI - 1] up to m_baS[b.m_dI]
     * as pairs of id string and text.
     */
    private static final short[] m_baS;

    /**
     * First wrapped line of the three-line page shown in the text box; advances by 3.
     */
    private static int m_apI;

    /**
     * Offset of the current id/text pair inside its section; grows by 2 per entry.
     */
    private static int m_aqI = 0;

    /**
     * Line count of m_dString wrapped by font 0; refreshed on every text-box paint and read by
     * _mIV for paging.
     */
    private int m_arI;

   /**
    * Ids parsed from before the | of the current id string; one or two of them form the text-box
    * title.
    */
   private static Vector m_fVector;

   /**
    * Ids parsed from after the | of the current id string.
    */
   private static Vector m_gVector = new Vector();

   private static String m_dString;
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
   * Pair picked with the 0 key; m_awI is m_avI + 1 except in the two edge cases.
   */
  private static int m_avI = 0;

  private static int m_awI = 1;

  /**
   * Frame counter shared by two users: the overlay in _kGraphicsV draws on counts 11 to 19 and
   * stops at 20, while the text-box blink wraps it modulo 10.
   */
  private static int m_azI;

  /**
   * _jGraphicsV is drawn while this stays below 5; it is reset to 0 on each hit.
   */
  private static int m_aAI;

  /**
   * End-of-game phase: below 0 shows overlays, 0 to 1 shows image 23 plus _hGraphicsV, 2 to 18
   * shows image 23 only, and 19 and up shows overlays again.
   */
  private static int m_aBI;

  private static int m_aCI;

  /**
   * Timer base for image 27: its frames start once m_fJ passes m_cJ + 30000.
   */
  private static long m_cJ;

  /**
   * Particles spawned at the hit centre per successful fire.
   */
  private static int m_aEI = 8;

  /**
   * Cell positions (x in column 0, y in column 1), indexed by the cell numbers stored in m_baaS.
   */
  private static short[][] m_aaaS;

  /**
   * _hGraphicsV is drawn while this is positive; it is cleared on each hit.
   */
  private static int m_aFI;

  /**
   * m_eZ enables the image 27 timer and m_fZ suppresses it; a hit on slot m_eS clears m_fZ.
   */
  private static boolean m_eZ;
  private static boolean m_fZ;

  /**
   * A negative state hides the slot; 0 to 4 picks a frame of image 25 in _oGraphicsV.
   */
  private static short[][] m_baaS = new short[ 12 ][ 2 ];//index,state

  /**
   * Both timestamps start at construction time; confirming a restart copies m_eJ into m_dJ.
   */
  private long m_dJ = System.currentTimeMillis();

  private long m_eJ = m_dJ;

  /**
   * Current time reading compared against m_cJ by the image 27 timer.
   */
  private long m_fJ = 0L;

  /**
   * True while the in-game menu replaces the play field; cleared when play resumes and set again
   * when exit is confirmed.
   */
  private boolean m_hZ = true;

  /**
   * Restart confirmation is up; _kGraphicsV checks this before any other screen.
   */
  private boolean m_iZ = false;

  /**
   * Exit confirmation is up; checked second in _kGraphicsV.
   */
  private boolean m_jZ = false;

  /**
   * Game action compared against UP, DOWN, LEFT, RIGHT and FIRE alongside raw key codes; the start
   * value matches none of them.
   */
  private int m_aJI = -10000;
  /**
   * Used as the right and bottom edges when placing images and text.
   */
  private static int m_aKI;
  private static int m_aLI;

	/**
	 * Paints one frame by priority: restart confirmation, exit confirmation, in-game menu, then
	 * the five play-field layers followed by overlays. Several branches return early, so overlays
	 * placed later in those branches are skipped.
	 */
	private void _kGraphicsV( Graphics g )
	{
		int i;

        if ( m_iZ )
		{
			_aGraphicsvV( g, 35 );
        }
		else
		{
            if ( m_jZ )
			{
				_aGraphicsvV( g, 19 );
            }
			else
			{
				// if we are in display of main menu
                if ( m_hZ )
				{
					_lGraphicsV( g );
                }
				else
				{
					_cGraphicsV( g );
					_dGraphicsV( g );
					_eGraphicsV( g );
					_fGraphicsV( g );
					_gGraphicsV( g );

					// Before the game ends, each overlay runs on its own counter; afterwards they
					// also depend on the phase in m_aBI.
					if ( !m_dZ )
					{
						if ( m_aFI > 0 )
						{
							_hGraphicsV( g );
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
						// m_azI counts up to 20; _iGraphicsV shows on counts 11 to 19.
						if ( m_azI < 20 )
						{
							if ( m_azI > 10 )
							{
								_iGraphicsV( g );
                            }
							m_azI++;
						}

						if ( m_aAI < 5 )
						{
							_jGraphicsV( g );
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
							_hGraphicsV( g );
                        }
						if ( m_azI < 20 )
						{
							if ( m_azI > 10 )
							{
								_iGraphicsV( g );
                            }
							m_azI++;
						}

                        if ( m_aAI < 5 )
						{
							_jGraphicsV( g );
						}
						else return ;
					}
					else
					{
						// Phases 0 and 1 centre image 23 in the area above the m_atI and m_auI
						// bands and add _hGraphicsV.
						if ( m_aBI < 2 )
						{
                            g.setClip( m_aKI / 2 - m_aaImage[ 23 ].getWidth() / 2, ( m_aLI - m_atI - m_auI ) / 2 - m_aaImage[ 23 ].getHeight() / 2, m_aaImage[ 23 ].getWidth(), m_aaImage[ 23 ].getHeight() );

                            g.drawImage( m_aaImage[ 23 ], m_aKI / 2 - m_aaImage[ 23 ].getWidth() / 2, ( m_aLI - m_atI - m_auI ) / 2 - m_aaImage[ 23 ].getHeight() / 2, 0x14 );

                            _hGraphicsV( g );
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
								_hGraphicsV( g );
                            }
							if ( m_azI < 20 )
							{
								if ( m_azI > 10 )
								{
									_iGraphicsV( g );
                                }
								m_azI++;
							}

							if ( m_aAI < 5 )
							{
								_jGraphicsV( g );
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
    private void _aGraphicsvV( Graphics g, int msgIndex )
	{
        _aGraphicsV( g );
		_bGraphicsV( g );
		// Full-canvas clip, so the text is not cut by a clip left by earlier drawing.
		g.setClip( 0, 0, getWidth(), getHeight() );
		_aGraphicsI( g, e.m_aaString[ msgIndex ], m_AI );
        _aGraphicsV( g, m_aaImage[ 1 ], m_caI, m_AI + m_CI + ( m_BI << 1 ), m_OI, m_EI );

	}

    //to select from the language menu interface
private void _lGraphicsV( Graphics g )
{

	{
		// Paints the in-game menu with message 37 as heading; the four m_raI entries are drawn
		// with their option counts m_taI and chosen options m_uaI, which lets entry 1 show its
		// toggle.
		_aGraphicsV( g );
		_bGraphicsV( g );
		g.setClip( 0, 0, getWidth(), getHeight() );

			_aGraphicsI( g, e.m_aaString[ 37 ], m_AI );

        _aGraphicsV( g, m_aaImage[ 1 ], m_raI, m_AI + m_CI + ( m_BI << 1 ), m_OI, m_saI, m_taI, m_uaI, m_EI );
}
}

    /**
     * Keys for the restart confirmation. With two entries, up and down both just flip m_OI. Fire
     * on entry 1 resets m_dJ, sets m_cZ and leaves the menu; either entry then closes the
     * confirmation and calls _gvV().
     */
    private void _iIV( int keyCode )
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
        _gvV();
    }
}

    // exit du jeu!!!
    private void _jIV( int keyCode )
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
            // Entry 1 confirms: it returns to the menu state, sets m_cZ on the preferences object,
            // calls its _bvV() and then _hIV(6). Either choice closes the confirmation.
            if ( m_OI == 1 )
            {
                m_hZ = true;

                McVenture.m_instanceMcVenture.m_prefb.m_cZ = true;

                McVenture.m_instanceMcVenture.m_prefb._bvV();


                _hIV( 6 );

    }

            m_jZ = false;
            _gvV();
        }
    }

    /**
     * Keys for the in-game menu. Fire acts on the entry under m_OI: 0 resumes play, 2 and 3 open
     * the restart and exit confirmations with the cursor on entry 0, and 1 does nothing on fire.
     * Left and right change the entry's option; up and down move through the four entries with
     * wrap-around.
     */
    private void _kIV( int keyCode )
{
	System.out.println("keyPressed_gameinmenu");
    if ( FIRE == m_aJI || keyCode == KEY_NUM5 )
    {
        switch ( m_OI )
        {
            case 0:
            // Resuming while m_bZ is on calls _bvV() first.
            if ( m_aMcVenture.m_prefb.m_bZ )
            {
                _bvV();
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
        _gvV();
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
            // Entry 1 flips m_bZ, then calls _pIV(0) when it is on or _bvV() when it is off; left
            // does the same, since a two-state toggle has no direction.
            McVenture.m_instanceMcVenture.m_prefb.m_bZ = !McVenture.m_instanceMcVenture.m_prefb.m_bZ;
            if ( m_aMcVenture.m_prefb.m_bZ )
            {
                _pIV( 0 );
            }
            else
            {
            _bvV();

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
        McVenture.m_instanceMcVenture.m_prefb.m_bZ = !McVenture.m_instanceMcVenture.m_prefb.m_bZ;

        if ( m_aMcVenture.m_prefb.m_bZ )
        {

            _pIV( 0 );
        }
        else
        {
            _bvV();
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
		 * sets one movement flag; 0 picks a pair of indices; # calls _aIV(m_qI).
		 */
		private void _lIV( int keyCode )
		{
                 System.out.println( "keyPressed_gameingame: keycode: " + keyCode );

				if ( keyCode == KEY_NUM5 || m_aJI == FIRE )
				{
                                        m_aaZ[0] = false;
					m_aaZ[1] = false;
					m_aaZ[2] = false;
					m_aaZ[3] = false;
					// Convert aux coordonées du joueur en index
                                        int slotIndex = _bIII( m_waI[ 0 ], m_waI[ 1 ] );

					// A negative index means there is no slot at that position, and nothing else
					// happens.
					if ( slotIndex >= 0 )
					{
						_gIV( slotIndex );
						_pIV( 1 );
						// Centre of the rectangle in m_xaI, used as the origin of the particles.
						m_fS = ( short ) ( m_xaI[ 4 ] + m_xaI[ 2 ] / 2 );

                        m_gS = ( short ) ( m_xaI[ 5 ] + m_xaI[ 3 ] / 2 );

						m_aFI = 0;

                        m_azI = 0;

						if ( slotIndex == m_eS )
						{
							// recalibrate and start counting down again
                            m_fZ = false;

                            // m_cJ + 30000 now equals m_fJ, so timeDiff in _kGraphicsV starts
                            // again from 0 and image 27 stays hidden until more time passes.
                            m_cJ = m_fJ - 30000;

						}

                        m_aAI = 0;

                        for ( int particleIndex = 0; particleIndex < m_aEI; particleIndex++ )
						{
							_aSSV( m_fS, m_gS );

                        }
						// Counts hits; reaching m_ZI ends the game, sets m_dZ and sets m_aBI to -2
						// so _kGraphicsV begins its end phases.
						m_adI++;
						_kvV();
						if ( m_ZI == m_adI )
						{
							m_dZ = true;

                        _nvV();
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
                            	_aIV( m_qI );
                               System.out.println( "KEY_POUND" );
                            }
                        }

    /**
     * Paints the text box over a black canvas and returns its height. It draws the title
     * m_caString[0] in font 2 in blue (255 is 0x0000FF), up to three wrapped lines of m_dString
     * after m_apI, and a blinking icon. The height is four steps of e.m_aI: one title line and
     * three text lines.
     */
    private int _aGraphicsI( Graphics g )
    {
        g.setClip( 0, 0, getWidth(), getHeight() );
        g.setColor( 0, 0, 0 );
        g.fillRect( 0, 0, getWidth(), getHeight() );
        int boxHeight = e.m_aI + 3 * e.m_aI;
        g.setColor( 255 );
        m_aMcVenture.m_fontae[ 2 ]._aGraphicsIIIIV( g, 0, m_aLI - boxHeight, m_aKI, 1, 1, m_caString[ 0 ] + ":", false );
        m_arI = m_aMcVenture.m_fontae[ 0 ]._aIStringI( m_aKI - m_aaImage[ 7 ].getWidth(), m_dString );

        // at most three lines of text are shown at once
        int shownLines = ( m_arI >= m_apI + 3 ) ? 3 : m_arI;
        for ( int line = 0; line < shownLines; line++ )
        {
            g.setColor( 0xFFFFFF );
            m_aMcVenture.m_fontae[ 0 ]._aGraphicsIIIIV( g, 0, m_aLI - boxHeight + ( line + 1 ) * e.m_aI, m_aKI - m_aaImage[ 7 ].getWidth(), m_apI + ( line + 1 ), m_apI + ( line + 1 ), m_dString, false );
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
     * Same text box as _aGraphicsI, but drawn over the play field: only the bottom band is
     * cleared, and the title is built from the speaker ids in m_fVector.
     */
    private void _mGraphicsV( Graphics g )
    {
        int boxHeight = e.m_aI + 3 * e.m_aI;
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
        m_aMcVenture.m_fontae[ 2 ]._aGraphicsIIIIV( g, 0, m_aLI - boxHeight, m_aKI, 1, 1, title.toString(), false );
        m_arI = m_aMcVenture.m_fontae[ 0 ]._aIStringI( m_aKI - m_aaImage[ 7 ].getWidth(), m_dString );

        // at most three lines of text are shown at once
        int shownLines = ( m_arI >= m_apI + 3 ) ? 3 : m_arI;
        for ( int line = 0; line < shownLines; line++ )
        {
            g.setColor( 0xFFFFFF );
            m_aMcVenture.m_fontae[ 0 ]._aGraphicsIIIIV( g, 0, m_aLI - boxHeight + ( line + 1 ) * e.m_aI, m_aKI - m_aaImage[ 7 ].getWidth(), m_apI + ( line + 1 ), m_apI + ( line + 1 ), m_dString, false );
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
                             * the last page of the last pair it leaves through _hIV, to state 14,
                             * or 25 for section 6.
                             */
                            private void _mIV( int keyCode )
                            {
                                if ( keyCode == KEY_NUM5 || m_aJI == FIRE || keyCode == KEY_NUM8 )
                                {
                                    // The pair is the last one when the next pair would start at
                                    // or past m_baS[b.m_dI]; for example base 10, end 14 and m_aqI
                                    // 2 give 10 + 2 + 2 >= 14. The page is the last one when m_apI
                                    // + 3 covers m_arI.
                                    if ( m_baS[ b.m_dI - 1 ] + m_aqI + 2 >= m_baS[ b.m_dI ]
                                    && m_apI + 3 >= m_arI )
                                {
                                    m_apI = 0;

                        if ( b.m_dI != 6 )
                        {

                            _hIV( 14 );
                        }
                        else
                        {

                            _hIV( 25 );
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
                                            m_baS[ b.m_dI - 1 ] + m_aqI + 1
                                    ];

                                        m_apI = 0;

                            // format: "id,id,...|id,id,..."
                            String idVal = m_caString[ m_baS[ b.m_dI - 1 ] + m_aqI ];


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
                        private void _nGraphicsV( Graphics g )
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
				private void _oGraphicsV( Graphics g )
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

	}
