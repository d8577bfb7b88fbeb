/*
 * Paints the layers of a full-screen Nokia canvas from two image arrays and shared static state: a
 * tiled border, a 2x2 picture with extra cut-out pieces listed in m_bVector, strip-animated
 * sprites, a header with a caption, and a framed text box whose '|'-separated entries fill two
 * columns. Most layers are placed relative to the static origin m_agI/m_ahI and the extents
 * m_aKI/m_aLI. Many set their own clip without restoring it, so a later layer inherits that clip
 * unless it sets one. A particle effect lives in m_aaaS with live count m_aFI: _aSSV adds, _svV
 * ages and moves, and _hGraphicsV draws; m_aaaS must be allocated before the first add.
 */
package temp;

import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The anchor 20 passed to every drawImage here is Graphics.TOP | Graphics.LEFT (16 + 4), so each
 * position names the image's top-left corner.
 */
public final class c extends FullCanvas implements Runnable {

	/**
	 * Supplies the fonts through m_fontae: entry 0 draws the text box, entry 1 draws the header
	 * caption.
	 */
	private McVenture m_aMcVenture;
	private int m_dI = 0;

	/**
	 * The language prompt in five languages.
	 */
	private static String[] m_aaString = new String[] { "YOUR LANGUAGE ?", "VOTRE LANGUE ?", "IHRE SPRACHE ?", "\u00bf TU IDIOMA ?", "TUA LINGUA ?" };

	/**
	 * Holds int[6] pieces {srcX, srcY, width, height, destX, destY}; entry i is drawn from
	 * m_baImage[i + 4].
	 */
	private Vector m_bVector = new Vector();

	private static int m_ZI;
	private static int m_aaI_2;
	private static int[] m_xaI = new int[7];

	private static short m_fS;
	private static short m_gS;

	private static int m_adI = 0;

	/**
	 * Shared by particle spawning and by the random sprite row chosen in _hGraphicsV.
	 */
	private static Random m_aRandom = new Random();

	/**
	 * The text box shows the span of this buffer between offsets m_aaS[m_avI] and m_aaS[m_awI].
	 */
	private static StringBuffer m_aStringBuffer;
	private static short[] m_aaS;
	private Image[] m_aaImage;
	private Image[] m_baImage;

	/**
	 * Origin added to the picture, its pieces, particles and sprites.
	 */
	private static int m_agI = 0;
	private static int m_ahI = 0;
	private static int m_aiI = 0;
	private static int m_ajI = 0;
	private static int m_akI;
	private int m_atI;
	private int m_auI;

	private static int m_avI = 0;
	private static int m_awI = 1;
	private static String m_eString = "";
	/**
	 * Frame index into the strip image m_aaImage[20]; m_ayI is the number of frames in that strip.
	 */
	private static int m_axI = 0;
	private static int m_ayI = 4;

	private static int m_azI;
	private static int m_aAI;
	private static int m_aDI;
	/**
	 * Particle rows {x, y, dx, dy, age}; only the first m_aFI rows are live.
	 */
	private static short[][] m_aaaS;
	private static int m_aFI;
	private static Image m_aImage;
	private static int m_aKI;
	private static int m_aLI;

   // Tiles the screen border and draws the four corner images.
   private void _bGraphicsV(Graphics g) {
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
      count = 1 + m_aKI / width;

      // The count for this column is reused from m_aKI / width, as computed just above.
      for(index = 0; index < count; ++index) {
         g.setClip(0, index * height, width, height);
         g.drawImage(this.m_aaImage[15], 0, index * height, 20);
      }

      width = this.m_aaImage[16].getWidth();
      height = this.m_aaImage[16].getHeight();
      count = 1 + m_aKI / width;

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

   private void _cGraphicsV(Graphics g) {
      // No clip is set here, so these four images inherit the current clip; images 1 and 3 sit to
      // the right of images 0 and 2, and images 2 and 3 sit below.
      g.drawImage(this.m_baImage[0], m_agI, m_ahI, 20);
      g.drawImage(this.m_baImage[1], m_agI + this.m_baImage[0].getWidth(), m_ahI, 20);
      g.drawImage(this.m_baImage[2], m_agI, m_ahI + this.m_baImage[0].getHeight(), 20);
      g.drawImage(this.m_baImage[3], m_agI + this.m_baImage[2].getWidth(), m_ahI + this.m_baImage[2].getHeight(), 20);
   }

   // Each vector entry holds {srcX, srcY, width, height, destX, destY}.
   private void _dGraphicsV(Graphics g) {

      int index;
      int srcX;
      int srcY;
      int destX;
      for(index = 0; index < m_aaI_2 - m_adI; ++index) {
         srcX = ((int[])((int[])this.m_bVector.elementAt(index)))[0];
         srcY = ((int[])((int[])this.m_bVector.elementAt(index)))[1];
         destX = ((int[])((int[])this.m_bVector.elementAt(index)))[4] + m_agI;
         int destY = ((int[])((int[])this.m_bVector.elementAt(index)))[5] + m_ahI;
         g.setClip(destX, destY, ((int[])((int[])this.m_bVector.elementAt(index)))[2], ((int[])((int[])this.m_bVector.elementAt(index)))[3]);
         // Shifting the image by -src puts its region at (srcX, srcY) on the clipped destination,
         // e.g. src (10,5) and dest (30,40) at origin 0 draws the image at (20,35).
         g.drawImage(this.m_baImage[index + 4], destX - srcX, destY - srcY, 20);
      }
   }

   private void _eGraphicsV(Graphics g) {
      int frameWidth = this.m_aaImage[20].getWidth() / m_ayI;
      int frameHeight = this.m_aaImage[20].getHeight();
      int x = m_ajI;
      int y = m_aiI;
      int clipWidth = this.m_aaImage[20].getWidth() / m_ayI;
      g.setClip(x, y, clipWidth, frameHeight);
      // Shifting left by m_axI frames exposes one frame, e.g. strip width 64 and m_ayI 4 give
      // 16-pixel frames, and m_axI 2 shows pixels 32 to 47.
      g.drawImage(this.m_aaImage[20], x - m_axI * frameWidth, y, 20);
   }

   private void _fGraphicsV(Graphics g) {
      // Only the top third of image 4 is visible here.
      g.setClip(0, 0, this.m_aaImage[4].getWidth(), this.m_aaImage[4].getHeight() / 3);
      g.drawImage(this.m_aaImage[4], 0, 0, 20);
      g.setColor(0);
      this.m_aMcVenture.m_fontae[1]._aGraphicsIStringV(g, this.m_aaImage[4].getWidth() / 2, this.m_aaImage[4].getHeight() / 12, m_eString);
      g.setClip(this.getWidth() - this.m_aaImage[4].getWidth(), 0, this.m_aaImage[4].getWidth(), this.m_aaImage[4].getHeight() / 3);
      // The clip height is still one third of the image, so shifting up by m_akI selects a lower
      // band for the right-hand copy.
      g.drawImage(this.m_aaImage[4], this.getWidth() - this.m_aaImage[4].getWidth(), 0 - m_akI, 20);
      g.setColor(0);
   }

   // Text box at the bottom; entries separated by '|' are laid out in two columns.
   private void _gGraphicsV(Graphics g) {
      // Clears a black strip tall enough for the box (m_auI) plus m_atI and a 2-pixel margin.
      g.setClip(0, m_aLI - this.m_atI - this.m_auI - 2, m_aKI, this.m_atI + this.m_auI + 2);
      g.setColor(0, 0, 0);
      g.fillRect(0, m_aLI - this.m_atI - this.m_auI - 2, m_aKI, this.m_atI + this.m_auI + 2);
      this._aGraphicsIIV(g, 0, m_aLI - this.m_atI - this.m_auI, m_aKI, this.m_auI);
      String text;
	     if(b.m_dI != 6) {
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
		              this.m_aMcVenture.m_fontae[0]._aGraphicsIStringV(g, (column * 2 + 1) * m_aKI / 4, m_aLI - this.m_atI - (3 - row) * this.m_auI / 3, text.substring(start, separator));
		              start = separator + 1;
		              separator = text.indexOf("|", start);
		           }

		           column = (column + 1) % 2;
		           if(column == 0) {
		              ++row;
		           }

		           // The loop stops once the last separator is the final character, so the last
		           // entry is drawn here.
		           this.m_aMcVenture.m_fontae[0]._aGraphicsIStringV(g, (column * 2 + 1) * m_aKI / 4, m_aLI - this.m_atI - (3 - row) * this.m_auI / 3, text.substring(start, separator));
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

		              this.m_aMcVenture.m_fontae[0]._aGraphicsIStringV(g, (fullColumn * 2 + 1) * m_aKI / 4, m_aLI - this.m_atI - (3 - fullRow) * this.m_auI / 3, fullText.substring(fullStart, fullSeparator));
		              fullStart = fullSeparator + 1;
		              fullSeparator = fullText.indexOf("|", fullStart);
		           }

		           fullColumn = (fullColumn + 1) % 2;
		           if(fullColumn == 0) {
		              ++fullRow;
		           }

		           this.m_aMcVenture.m_fontae[0]._aGraphicsIStringV(g, (fullColumn * 2 + 1) * m_aKI / 4, m_aLI - this.m_atI - (3 - fullRow) * this.m_auI / 3, fullText.substring(fullStart, fullSeparator));
		        } else {

		    	   // An empty buffer falls back to this fixed string, drawn in white (0xFFFFFF)
		    	   // and wrapped to 8/10 of the width starting at 1/10, e.g. 140 of 176 pixels.
		    	   text = e.m_aaString[65];

		    	   g.setColor(16777215);
		           this.m_aMcVenture.m_fontae[0]._aGraphicsIIIIV(g, m_aKI / 10, m_aLI - this.m_atI - 3 * this.m_auI / 3, (m_aKI << 3) / 10, 0, this.m_aMcVenture.m_fontae[0]._aIStringI((m_aKI << 3) / 10, text), text, false);

		         }
		     }
   }

   // Draws a framed box from the tile sheet: edges, corners and filled interior.
   private void _aGraphicsIIV(Graphics g, int x, int y, int width, int height) {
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
      _aGraphicsV(g, this.m_aaImage[21], this.m_baaI[4], x, y);
      int tileX = x + this.m_baaI[4][2];

      int index;
      for(index = 0; index < columns; ++index) {
         _aGraphicsV(g, this.m_aaImage[21], this.m_baaI[2], tileX, y);
         tileX += this.m_baaI[2][2];
      }

      _aGraphicsV(g, this.m_aaImage[21], new int[]{this.m_baaI[2][0], this.m_baaI[2][1], restWidth, this.m_baaI[2][3]}, tileX, y);
      _aGraphicsV(g, this.m_aaImage[21], this.m_baaI[5], x + width - this.m_baaI[5][2], y);
      int tileY = y + this.m_baaI[5][3];

      for(index = 0; index < rows; ++index) {
         _aGraphicsV(g, this.m_aaImage[21], this.m_baaI[1], x + width - this.m_baaI[1][2], tileY);
         tileY += this.m_baaI[1][3];
      }

      _aGraphicsV(g, this.m_aaImage[21], new int[]{this.m_baaI[1][0], this.m_baaI[1][1], this.m_baaI[1][2], restHeight}, x + width - this.m_baaI[1][2], tileY);
      _aGraphicsV(g, this.m_aaImage[21], this.m_baaI[7], x + width - this.m_baaI[7][2], y + height - this.m_baaI[7][3]);
      _aGraphicsV(g, this.m_aaImage[21], new int[]{this.m_baaI[3][0], this.m_baaI[3][1], restWidth, this.m_baaI[3][3]}, tileX, y + height - this.m_baaI[3][3]);

      for(index = 0; index < columns; ++index) {
         // The bottom walks back by its own tile width, so tileX returns to just right of the
         // bottom-left corner.
         tileX -= this.m_baaI[3][2];
         _aGraphicsV(g, this.m_aaImage[21], this.m_baaI[3], tileX, y + height - this.m_baaI[3][3]);
      }

      int leftX = tileX - this.m_baaI[6][2];
      _aGraphicsV(g, this.m_aaImage[21], this.m_baaI[6], leftX, y + height - this.m_baaI[6][3]);
      // The cropped left piece goes first at the bottom, then whole tiles climb, leaving tileY at
      // the first interior row.
      _aGraphicsV(g, this.m_aaImage[21], new int[]{this.m_baaI[0][0], this.m_baaI[0][1], this.m_baaI[0][2], restHeight}, leftX, tileY);

      for(index = 0; index < rows; ++index) {
         tileY -= this.m_baaI[0][3];
         _aGraphicsV(g, this.m_aaImage[21], this.m_baaI[0], leftX, tileY);
      }

      int innerX = leftX + this.m_baaI[0][2];

      for(index = 0; index < rows; ++index) {
         int column;
         for(column = 0; column < columns; ++column) {
            _aGraphicsV(g, this.m_aaImage[21], this.m_baaI[14], innerX, tileY);
            innerX += this.m_baaI[14][2];
         }

         _aGraphicsV(g, this.m_aaImage[21], new int[]{this.m_baaI[14][0], this.m_baaI[14][1], restWidth, this.m_baaI[14][3]}, innerX, tileY);
         tileY += this.m_baaI[14][3];
         // Each interior row restarts just inside the left edge.
         innerX = x + this.m_baaI[0][2];
      }

      for(index = 0; index < columns; ++index) {
         _aGraphicsV(g, this.m_aaImage[21], new int[]{this.m_baaI[14][0], this.m_baaI[14][1], this.m_baaI[14][2], restHeight}, innerX, tileY);
         innerX += this.m_baaI[14][2];
      }

      // The final cropped piece fills the bottom-right interior corner.
      _aGraphicsV(g, this.m_aaImage[21], new int[]{this.m_baaI[14][0], this.m_baaI[14][1], restWidth, restHeight}, innerX, tileY);
   }

   // Particle layout: {x, y, dx, dy, age}; slow particles are discarded.
   private static void _aSSV(short x, short y) {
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

   private static void _svV() {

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
   private void _hGraphicsV(Graphics g) {
      for(int index = 0; index < m_aFI; ++index) {
         Image sheet = this.m_aaImage[6];
         int drawX = m_agI + m_aaaS[index][0];
         int drawY = m_ahI + m_aaaS[index][1] - this.m_baImage[6].getHeight() / 8;
         // Ages 1 to 7 map to columns 0 to 3 of the 4x4 sheet.
         int frameColumn = m_aaaS[index][4] / 2;
         // The row is picked anew on every draw, so particles flicker between rows.
         int randomRow = Math.abs(m_aRandom.nextInt()) % 4;
         int rowCount = 4;
         int frameRow = randomRow;
         int columnCount = 4;
         int column = frameColumn;
         int clipY = drawY;
         int clipX = drawX;
         Image image = sheet;
         g.setClip(clipX, clipY, image.getWidth() / columnCount, image.getHeight() / rowCount);
         g.drawImage(image, clipX - column * image.getWidth() / columnCount, clipY - frameRow * image.getHeight() / rowCount, 20);
      }

   }

   private void _iGraphicsV(Graphics g) {
      g.setClip(m_fS + m_agI - this.m_aaImage[22].getWidth() / 20, m_gS + m_ahI - this.m_aaImage[22].getHeight() / 2, this.m_aaImage[22].getWidth() / 10, this.m_aaImage[22].getHeight());
      // Image 22 is a strip of 10 frames centred on (m_fS, m_gS) plus the origin; frame m_azI - 10
      // is shown, e.g. width 200 and m_azI 13 shift the strip 60 pixels left.
      g.drawImage(this.m_aaImage[22], m_fS + m_agI - this.m_aaImage[22].getWidth() / 20 - (m_azI - 10) * this.m_aaImage[22].getWidth() / 10, m_gS + m_ahI - this.m_aaImage[22].getHeight() / 2, 20);
   }

   private static void _jGraphicsV(Graphics g) {
      int srcX = m_xaI[0];
      int srcY = m_xaI[1];
      int destX = m_xaI[4] + m_agI;
      int destY = m_xaI[5] + m_ahI;
      int offsetX = srcX;
      int offsetY = srcY;
      // Uses the same src/dest convention as the m_bVector pieces, but the clip spans the whole
      // image.
      g.setClip(destX - offsetX, destY - offsetY, m_aImage.getWidth(), m_aImage.getHeight());
      g.drawImage(m_aImage, destX - offsetX, destY - offsetY, 20);
      // Counts the calls to this method.
      ++m_aAI;
   }

}
