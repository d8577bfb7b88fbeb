/*
 * Draws framed menu boxes, a title banner and a scrolling text box from sprite-sheet tiles. Each
 * row of m_aaImage-related table m_aaaI is used as a source rectangle {x, y, width, height}; a
 * tile is cut out by clipping to the target and drawing the whole sheet shifted. _baII and
 * _aaIaIaI size a box to its text, rounded up to whole tiles, and the frame drawer runs before the
 * text so labels sit on top. Draw methods leave layout results in m_HI, m_II, m_GI and m_FI, and
 * end with a full-screen clip.
 */
package temp;

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class c extends FullCanvas implements Runnable
{
	private int			m_bI;
	private McVenture	m_aMcVenture;
	private int			m_cI			= 0;
	private int			m_dI			= 0;
	// highlight colour
	private int			m_xI			= 24322;
	/**
	 * Padding added on each side of the text when sizing a box.
	 */
	private int			m_yI			= e.m_bI;
	/**
	 * Margin kept on each side of the screen; a box is never wider than the screen width minus
	 * twice this, before tile rounding.
	 */
	private int			m_zI			= 30;
	/**
	 * Top y of the title banner in the scrolling text view.
	 */
	private int			m_AI			= 30;
	/**
	 * Half the title banner's extra height; also the inset of the text box contents and its
	 * sideways overhang past the screen edges.
	 */
	private int			m_BI			= 3;
	/**
	 * Height of one menu row, taken from sprite row 0 (the left edge tile), so one edge tile spans
	 * exactly one row.
	 */
	private int			m_CI			= m_aaaI[0][3];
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
	 * Bottom y of the form box in the form drawer, and the text box height in the scrolling view.
	 */
	private int			m_GI;
	/**
	 * Pixel width of the box most recently laid out.
	 */
	private int			m_HI;
	/**
	 * Number of text rows in the form box most recently laid out.
	 */
	private int			m_II;
	/**
	 * Scroll state written together by _aIIV.
	 */
	private int			m_JI			= 0;
	private int			m_KI			= 0;
	private int			m_LI			= 0;
	private int			m_MI			= 0;
	private int			m_NI			= 0;
	
	// language prompt in each supported language
	private static String m_aaString[] = {
			"YOUR LANGUAGE ?", "VOTRE LANGUE ?", "IHRE SPRACHE ?",
			"¿ TU IDIOMA ?", "TUA LINGUA ?" };
	
	public static int	m_aI			= 7;
	
	private Image		m_aaImage[];
	
	// canvas width and height
	private static int	m_aKI;
	private static int	m_aLI;
	
	/**
	 * Each flag is set once by _vvV or _wvV, and both record their time in the shared m_hJ.
	 */
	private boolean		m_lZ;
	private boolean		m_mZ;
	private long		m_hJ;
	
	/**
	 * Text width from _aaII plus padding on both sides, capped to the screen, rounded up to whole
	 * m_aaaI[2] tiles, plus both top corner widths. With tiles 10 wide and corners 6 wide, a
	 * padded width of 56 becomes 6 tiles, so the box is 72.
	 */
	private int _baII(int[] itemIds)
	{
		int textWidth = _aaII(itemIds);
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
	private int _aaIaIaI(int[] headers, int[] values, int[] counts)
	{
		int widest = 0;
		int vi = 0;
		for (int h = 0; h < counts.length; h++)
		{
			if (counts[h] <= 0)
			{
				if (headers != null)
				{
					int hw = m_aMcVenture.m_fontae[0]._aStringI(e.m_aaString[headers[h]]);
					if (hw > widest)
						widest = hw;
				}
			} else
			{
				for (int k = 0; k < counts[h]; k++)
				{
					if (headers == null)
					{
						int w = m_aMcVenture.m_fontae[0]._aStringI(e.m_aaString[values[k + vi]])
								+ m_aaaI[12][2] + m_aaaI[13][2] + e.m_bI * 2;
						if (w > widest)
							widest = w;
					} else
					{
						int w = m_aMcVenture.m_fontae[0]._aStringI(e.m_aaString[headers[h]])
								+ m_aMcVenture.m_fontae[0]._aStringI(e.m_aaString[values[k + vi]])
								+ m_aaaI[12][2] + m_aaaI[13][2]
								+ e.m_bI * 3
								+ e.m_cI
								+ m_aMcVenture.m_fontae[0]._aCI(':');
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
	private static int _caII(int[] array)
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
	private void _aGraphicsV(Graphics g, Image img,
							 int[] headerIds, int top, int selected,
							 int[] leftItems, int[] countPerRow, int[] leftOffsets,
							 int flags)
	{
		int totalRows = 0;
		this.m_II = 0;
		this.m_HI = 0;
		boolean singleRowHeaders = true;
		
		this.m_II = (_caII(countPerRow) << 1) + (headerIds.length - _caII(countPerRow));
		
		int listWidth = _baII(headerIds);
		int tableWidth = _aaIaIaI(null, leftItems, countPerRow);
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
				// One row per entry, and the width is measured again for the wider one-line
				// layout.
				this.m_II = headerIds.length;
				this.m_HI = _aaIaIaI(headerIds, leftItems, countPerRow);
				startY = top + ((m_aLI - this.m_GI) >> 1);
			}
		} else
		{
			singleRowHeaders = true;
			startY = top + ((m_aLI - this.m_GI) >> 1);
		}
		
		g.setClip(0, 0, this.getWidth(), this.getHeight());
		this._aGraphicsV(g, img, (m_aKI - this.m_HI) >> 1, startY, this.m_HI, this.m_II);
		
		int leftIndex = 0;
		// Starts one row above the first row because the loop adds a row before each use.
		int bandY = startY + this.m_aaaI[4][3] - this.m_CI;
		// Centres the font height e.m_aI within a row.
		startY += (this.m_CI - e.m_aI) >> 1;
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
						_aGraphicsV(g, this.m_aaImage[1], this.m_aaaI[15],
									(this.getWidth() - this.m_HI) / 2, bandY);
						
						int x = 0;
						int i = (this.m_HI - this.m_aaaI[15][2] - this.m_aaaI[16][2]) / this.m_aaaI[2][2];
						
						int j = 0;
						while (j < i)
						{
							_aGraphicsV(g, this.m_aaImage[1], this.m_aaaI[17],
										((this.getWidth() - this.m_HI) / 2) + this.m_aaaI[4][2] + x, bandY);
							x += this.m_aaaI[14][2];
							++j;
						}
						
						_aGraphicsV(g, this.m_aaImage[1], this.m_aaaI[16],
									x + ((this.getWidth() - this.m_HI) / 2) + this.m_aaaI[4][2], bandY);
					}
				}
			}
			
			if ((countPerRow == null) || (countPerRow[row] <= 0))
			{
				this.m_aMcVenture.m_fontae[0]
						._aGraphicsIStringV(g, m_aKI >> 1, startY, e.m_aaString[headerIds[row]]);
				startY += this.m_CI;
			} else if (!singleRowHeaders)
			{
				// Total width of header, colon, value, both sprites and three gaps; the shift
				// applies to the whole difference, giving the left edge that centres the group.
				int xs = m_aKI - (this.m_aMcVenture.m_fontae[0]
						._aStringI(e.m_aaString[headerIds[row]]
								   + e.m_aaString[leftItems[(leftIndex + leftOffsets[row])]])
						+ e.m_cI
						+ this.m_aMcVenture.m_fontae[0]._aCI(':')
						+ this.m_aaaI[12][2]
						+ this.m_aaaI[13][2]
						+ e.m_bI * 3) >> 1;
				
				this.m_aMcVenture.m_fontae[0]
						._bGraphicsIStringV(g, xs, startY, e.m_aaString[headerIds[row]] + ":");
				
				xs += this.m_aMcVenture.m_fontae[0]._aStringI(e.m_aaString[headerIds[row]]) + e.m_cI
							 + this.m_aMcVenture.m_fontae[0]._aCI(':');
				
				xs += e.m_bI;
				// Sprite 12 is centred vertically on the text line using its own height.
				_aGraphicsV(g, img, this.m_aaaI[12],
							xs,
							startY + (e.m_aI >> 1) - (this.m_aaaI[12][3] >> 1));
				
				xs += this.m_aaaI[12][2] + e.m_bI;
				this.m_aMcVenture.m_fontae[0]._bGraphicsIStringV(g, xs, startY, e.m_aaString[leftItems[leftIndex + leftOffsets[row]]]);
				
				xs += (this.m_aMcVenture.m_fontae[0]._aStringI(e.m_aaString[leftItems[(leftIndex + leftOffsets[row])]])) + e.m_bI;
				_aGraphicsV(g, img, this.m_aaaI[13],
							xs,
							startY + (e.m_aI >> 1) - (this.m_aaaI[12][3] >> 1));
				
				// Moves to the next entry's values; header-only entries never advance it.
				leftIndex += countPerRow[row];
				
				startY += this.m_CI;
			} else
			{
				// Left edge that centres the value and its two sprites; the sprites are then drawn
				// 10 pixels further out on each side.
				int xsn = m_aKI - (this.m_aMcVenture.m_fontae[0]
						._aStringI(e.m_aaString[leftItems[leftIndex + leftOffsets[row]]])
						+ this.m_aaaI[12][2]
						+ this.m_aaaI[13][2]
						+ (e.m_bI << 1)) >> 1;
				
				this.m_aMcVenture.m_fontae[0]
						._aGraphicsIStringV(g, m_aKI >> 1, startY, e.m_aaString[headerIds[row]] + ":");
				startY += this.m_CI;
				
				_aGraphicsV(g, img, this.m_aaaI[12],
							xsn - 10,
							startY + (e.m_aI >> 1) - (this.m_aaaI[12][3] >> 1));
				
				xsn += this.m_aaaI[12][2] + e.m_bI;
				this.m_aMcVenture.m_fontae[0]._bGraphicsIStringV(g, xsn, startY, e.m_aaString[leftItems[leftIndex + leftOffsets[row]]]);
				
				xsn += (this.m_aMcVenture.m_fontae[0]._aStringI(e.m_aaString[leftItems[(leftIndex + leftOffsets[row])]])) + e.m_bI;
				_aGraphicsV(g, img, this.m_aaaI[13],
							xsn + 10,
							startY + (e.m_aI >> 1) - (this.m_aaaI[12][3] >> 1));
				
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
	private void _aGraphicsV(Graphics g, Image img, int x, int y, int width, int height)
	{
		// Inner rows plus the heights of the top and bottom corners.
		int contentHeight = height * this.m_CI + this.m_aaaI[4][3] + this.m_aaaI[6][3];
		int cols = (width - this.m_aaaI[4][2] - this.m_aaaI[5][2]) / this.m_aaaI[2][2];
		int row = 0;
		
		for (int i = 0; i < height; row++)
		{
			for (int j = 0; j < cols; j++)
			{
				_aGraphicsV(g, img, this.m_aaaI[14],
							x + this.m_aaaI[4][2] + (j * this.m_aaaI[14][2]),
							y + this.m_aaaI[4][3] + (row * this.m_aaaI[14][3]));
			}
			
			_aGraphicsV(g, img, this.m_aaaI[14],
						x + width - this.m_aaaI[1][2] - this.m_aaaI[14][2],
						y + this.m_aaaI[4][3] + (row * this.m_aaaI[14][3]));
			i++;
		}
		
		int i1 = 0;
		
		for (; i1 < height; ++i1)
		{
			_aGraphicsV(g, img, this.m_aaaI[0], x, y + this.m_aaaI[4][3] + (i1 * this.m_aaaI[0][3]));
			_aGraphicsV(g, img, this.m_aaaI[1],
						x + width - this.m_aaaI[1][2],
						y + this.m_aaaI[5][3] + (i1 * this.m_aaaI[1][3]));
		}
		
		int k = 0;
		
		for (; k < cols; ++k)
		{
			_aGraphicsV(g, img, this.m_aaaI[2],
						x + this.m_aaaI[4][2] + (k * this.m_aaaI[2][2]),
						y);
			_aGraphicsV(g, img, this.m_aaaI[3],
						x + this.m_aaaI[4][2] + (k * this.m_aaaI[3][2]),
						y + contentHeight - this.m_aaaI[3][3]);
		}
		
		_aGraphicsV(g, img, this.m_aaaI[2], (x + width - this.m_aaaI[1][2] - this.m_aaaI[3][2]), y);
		_aGraphicsV(g, img, this.m_aaaI[3],
					(x + width - this.m_aaaI[1][2] - this.m_aaaI[3][2]),
					y + contentHeight - this.m_aaaI[3][3]);
		
		// Corners go last so they cover the ends of the tiled edges.
		_aGraphicsV(g, img, this.m_aaaI[4], x, y);
		_aGraphicsV(g, img, this.m_aaaI[5], (x + width - this.m_aaaI[5][2]), y);
		_aGraphicsV(g, img, this.m_aaaI[6], x, y + contentHeight - this.m_aaaI[6][3]);
		_aGraphicsV(g, img, this.m_aaaI[7],
					(x + width - this.m_aaaI[7][2]),
					y + contentHeight - this.m_aaaI[7][3]);
	}
	
	/**
	 * Plain menu: one label per row, centred in the space below titleY. If titleY is 30 and the
	 * box bottom works out to 130 on a 208 high screen, it starts at 30 + 39 = 69. Marker 0 shows
	 * the selected row as a black band with highlight lines at top and bottom; marker 1 shows a
	 * bar tiled from m_aaImage[1] with rows 15, 17 and 16 of m_aaaI.
	 */
	private void _aGraphicsV(Graphics g, Image img, int[] labels, int titleY, int selected, int marker)
	{
		this.m_HI = _baII(labels);
		int startY = titleY + m_dI + m_CI * labels.length + this.m_aaaI[4][3] + this.m_aaaI[5][3];
		
		// Reuses startY: it first holds the bottom if the box began at titleY, then becomes the
		// centred top.
		startY = titleY + (getHeight() - startY) / 2;
		
		g.setClip(0, 0, getWidth(), getHeight());
		this._aGraphicsV(g, img, (getWidth() - this.m_HI) / 2, startY, this.m_HI, labels.length);
		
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
						_aGraphicsV(g, this.m_aaImage[1], this.m_aaaI[15],
									(getWidth() - this.m_HI) / 2,
									startY + (m_CI * row) + this.m_aaaI[4][3]);
						
						int x = 0;
						int i = (this.m_HI - this.m_aaaI[15][2] - this.m_aaaI[16][2]) / this.m_aaaI[2][2];
						
						int j = 0;
						while (j < i)
						{
							_aGraphicsV(g, this.m_aaImage[1], this.m_aaaI[17],
										((getWidth() - this.m_HI) / 2) + this.m_aaaI[4][2] + x,
										startY + (m_CI * row) + this.m_aaaI[4][3]);
							x += this.m_aaaI[14][2];
							++j;
						}
						
						_aGraphicsV(g, this.m_aaImage[1], this.m_aaaI[16],
									x + ((getWidth() - this.m_HI) / 2) + this.m_aaaI[4][2],
									startY + (m_CI * row) + this.m_aaaI[4][3]);
					}
				}
			}
			
			this.m_aMcVenture.m_fontae[0]
					._aGraphicsIStringV(g,
										getWidth() / 2,
										startY + (m_CI * row) + ((m_CI - e.m_aI) / 2) + this.m_aaaI[4][3],
										e.m_aaString[labels[row]]);
		}
	}
	
	/**
	 * Title banner: the title is wrapped at screen width to get its line count, and the height is
	 * lines times font height plus 2*m_BI, so 2 lines with font 7 and m_BI 3 give 20. The
	 * background is tiled across from sprite 17, with the last strip cut down to the remaining
	 * height. Returns the height so callers can place content below it.
	 */
	private int _aGraphicsI(Graphics g, String title, int y)
	{
		int textLines = this.m_aMcVenture.m_fontae[0]
				._aIStringI(m_aKI, title);
		
		int titleHeight = e.m_aI * textLines + (this.m_BI << 1);
		
		g.setClip(0, y, m_aKI, m_aLI);
		
		// background tiled row by row, the last row cut to the remaining height
		int tileH = this.m_aaaI[17][3];
		int step = tileH;
		int rowY = y;
		for (int offset = 0; offset < titleHeight; offset += step)
		{
			if (step <= titleHeight - offset)
			{
				_aGraphicsV(g, this.m_aaImage[1],
							this.m_aaaI[17][0], this.m_aaaI[17][1], this.m_aaaI[17][2], tileH,
							0, rowY, m_aKI);
			} else
			{
				step = tileH = titleHeight - offset;
				_aGraphicsV(g, this.m_aaImage[1],
							this.m_aaaI[17][0], this.m_aaaI[17][1], this.m_aaaI[17][2], tileH,
							0, rowY, m_aKI);
			}
			
			rowY += step;
		}
		
		// The offset works out to m_BI, leaving equal padding above and below the text.
		int textY = y + ((titleHeight - textLines * e.m_aI) >> 1);
		
		this.m_aMcVenture.m_fontae[0]
				._aGraphicsIIIIV(g, m_aKI >> 1, textY, m_aKI, 1, textLines, title, true);
		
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
	private static void _aGraphicsV(Graphics g, Image img, int tx, int ty, int tileW, int tileH, int x, int y)
	{
		g.setClip(x, y, tileW, tileH);
		g.drawImage(img, x - tx, y - ty, 20);
	}
	
	/**
	 * Repeats one tile across length pixels, narrowing the last tile to what remains: tileW 8 over
	 * length 20 draws 8, 8 and then 4. A length of zero or less draws nothing.
	 */
	private static void _aGraphicsV(Graphics g, Image img, int tx, int ty,
							  int tileW, int tileH, int x, int y, int length)
	{
		int step = tileW;
		for (int offset = 0; offset < length; offset += step)
		{
			if (step <= length - offset)
			{
				_aGraphicsV(g, img, tx, ty, tileW, tileH, x, y);
			} else
			{
				step = tileW = length - offset;
				_aGraphicsV(g, img, tx, ty, tileW, tileH, x, y);
			}
			
			x += step;
		}
	}
	
	private void _aIIV(int itemCount, int firstItem)
	{
		this.m_JI = this.m_aMcVenture.m_fontae[0]
				._aIStringI((getWidth() - 2 * this.m_DI - this.m_aaaI[11][2]),
							e.m_aaString[firstItem]);
		
		this.m_NI = itemCount;
		this.m_KI = (this.m_NI - 1) / e.m_aI;
		this.m_LI = 1;
		
		this.m_MI = this.m_KI;
	}
	
	/**
	 * Scrolling text view: banner at m_AI, then a box below it, and a scrollbar when scrollLast
	 * exceeds scrollFirst. The box starts at -m_BI and is 2*m_BI wider than the screen, so its
	 * side borders fall off screen.
	 */
	private void _aGraphicsIIIIV(Graphics g, int height, int titleStr, int bodyStr,
								 int firstLine, int lineCount, int scrollFirst, int scrollLast)
	{
		String title = e.m_aaString[titleStr];
		int titleY = this.m_AI;
		int titleH = _aGraphicsI(g, title, titleY);
		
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
		this.m_aMcVenture.m_fontae[0]._aGraphicsIIIIV(g, bodyX, bodyY, bodyW, firstLine, lineCount, e.m_aaString[bodyStr], false);
		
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
	private void _vvV()
	{
		if (!this.m_lZ)
		{
			this.m_lZ = true;
			this.m_hJ = System.currentTimeMillis();
		}
	}
	
	/**
	 * Same as _vvV but for m_mZ, writing the same m_hJ, so the later of the two first calls wins.
	 */
	private void _wvV()
	{
		if (!this.m_mZ)
		{
			this.m_mZ = true;
			this.m_hJ = System.currentTimeMillis();
		}
	}
}
