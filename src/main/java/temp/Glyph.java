package temp;

// ;=========================================================================
// ;=========================================================================
// ; Class		:	Glyph
// ; 
// ; 	The class Glyph contains only byte fields.
// ; 	An instance is created for each character in a font.
// ; 	Fields give information on how to display a character on screen
// ; 	according to a Font instance.
// ; 
// ; 
// ;=========================================================================
// ;=========================================================================

final class Glyph 
{	
	// ---- Class fields
	byte x;
	byte y;
	byte width;
	byte height;
	byte advance;
	

	// ------------------------------------------------------------------------
	// ------------------------------------------------------------------------
	// Class		:	Glyph
	// Method	:	Glyph()
	// ------------------------------------------------------------------------
	// ------------------------------------------------------------------------
	// 
	/**
	 * Constructor
	 */
	public Glyph(final Font font, final byte glyphCode, final byte x, final byte y, final byte width, final byte height, final byte spareA, final byte spareB, final byte advance)
	{	
		this.x = x;
		this.y = y;	
		this.width = width;
		this.height = height;
		this.advance = advance;
	
	}

}
