package temp;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---
//---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---
//
//     C L A S S   -  F O N T
//
// A font. Contains every glyph needed to draw text on screen
//
//---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---
//---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---**---

public final class Font 
{
	
	// Static variables
	private static int fontCount = 0;	// Font counter
	public static int defaultLineHeight;
	public static int defaultSpaceWidth;
	public static int defaultLetterSpacing;
	public static String[] langStrings = new String[78]; 
	
	

	// Glyphs
	private Image image;
	
	// Variables
	private String fontName = "";
	private Glyph[] glyphs;
	
	private byte glyphCode;
	private byte glyphX;
	private byte glyphY;
	private byte glyphWidth;
	private byte glyphHeight;
	private byte spareA;
	private byte spareB;
	private byte glyphAdvance;
	private byte glyphCount;
	
	private int spaceWidth;
	private int lineHeight;
	private int letterSpacing;

	// File stream stuff
	private DataInputStream dataStream;

  
	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------
	//     Operator  -  Font(String name, int language)
	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------
	//   
	//   Loads the image and the localisation file
	//   
	// In :
	//   String name : fontname
	//   int language
	// Out :
	//   (none)
	// Const :
	//   
	// ---------------------------------------------------------------------------
	
	public Font(String name,int language) 
	{
		this(name, "/images/big/");
		// Chargement du contenu des phrases localisées
		loadLanguage(language);
	}
	

	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------
	//     Operator  -  Font(String name, String path)
	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------
	//   
	//   Loads the image and the attribute file
	//   
	// In :
	//   String name : fontname
	//   String path : resource folder
	// Out :
	//   (none)
	// Const :
	//   
	// ---------------------------------------------------------------------------
	
	private Font(String name, String path)
	{
		// Loading font datas
		loadFontData(name, path);
		// Loading font image
		try
		{
			image = Image.createImage(path + fontName + ".png");
		}
		catch (Exception e)
		{
			System.out.println("-*- Police Non Referencee -*- : " + e.getMessage());
		}
		fontCount++;
	}
	
	
	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------
	//  Private method   -   drawGlyph
	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------
	// 
	// Do:
	// ---
	//   Draws a glyph on screen
	//
	// In:
	// ---
	// dGraphics		Graphics object
	// c 					Character
	// x 					X pos
	// y 					Y pos
	//
	// Out:
	// ----
	//
	// Const:
	// ----
	//   glyphs
	//
	// ---------------------------------------------------------------------------
	
	private void drawGlyph(Graphics dGraphics, char c, int x, int y) 
	{
		if (c == '\\')
			return;
		// Caractères conditionnels
		if (c <= ' ')
		{
			return;
		}
		if (c >= glyphs.length)
		{
			System.out.println("pas de bol!");
			return;
		}
		
		dGraphics.setClip(x, y, glyphs[c].width&0xFF, glyphs[c].height&0xFF);
		dGraphics.drawImage(image, x-(glyphs[c].x&0xFF), y-(glyphs[c].y&0xFF),0);
	}
	
	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------
	//  Public method   -   drawString
	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------
	// 
	// Do:
	// ---
	//   Draws a string on screen calling repeatedly drawGlyph()
	//
	// In:
	// ---
	//     dGraphics		Graphics object
	//     x 		  Top-left X position
	//     y 		  Top-left Y position
	//     string	  String
	//
	// Out:
	// ----
	//
	// Const:
	// ----
	//   glyphs
	//
	// ---------------------------------------------------------------------------
	
	public final int charWidth(char c) 
	{
		if ((c&0xff) < 32 || c >= glyphs.length)
			return 0;
		return glyphs[c].width&0xFF;
	}
	
	public final void drawStringCentered(Graphics dGraphics, int x, int y, String string) 
	{
		drawString( dGraphics, x-(stringWidth(string)>>1), y, string );
	}
	
	public final void drawString(Graphics dGraphics, int x, int y, String string) 
	{
		int i;	
		
		for (i = 0; i < string.length(); i++) {
			drawGlyph(dGraphics, string.charAt(i), x, y);
			if (string.charAt(i) < glyphs.length)
				x += glyphs[string.charAt(i)].advance&0xFF;
		}

	}
	
	private void drawStringRange(Graphics dGraphics, int x, int y, String string, int startChar, int endChar)
	{
		for (int i = startChar; i < endChar; i++)
		{
			if (string.charAt(i) >= ' ' && string.charAt(i) < glyphs.length)
			{
				drawGlyph(dGraphics, string.charAt(i), x, y);
				x += glyphs[string.charAt(i)].advance&0xFF;
			}
		}
	}
	
	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------
	//  Public method   -   stringWidth
	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------
	// 
	// Do:
	// ---
	//   Returns the width in pixels of the specified string
	//
	// In:
	// ---
	//     string
	//
	// Out:
	// ----
	//   int
	//
	// Const:
	// ----
	//   glyphs
	//
	// ---------------------------------------------------------------------------
	
	public final int stringWidth( String string )
	{
		int strWidth = 0;

		for (int i = 0; i < string.length(); i++)
		{
			if (string.charAt(i) >= ' ' && string.charAt(i) < glyphs.length)
				strWidth += glyphs[string.charAt(i)].advance&0xFF;
		}

		return strWidth;
	}
	
	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------
	//  Public method   -   countLines
	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------
	// 
	// Do:
	// ---
	//   Counts the amounts of lines needed to draw a wrapped string
	//
	// In:
	// ---
	//     maxWidth
	//     string
	//
	// Out:
	// ----
	//   int
	//
	// Const:
	// ----
	//   glyphs
	//
	// ---------------------------------------------------------------------------
	
	public final int countLines(int maxWidth, String string) 
	{
		int curX = 0;
		int width = 0;
		int newLineCount = 0;
		int lastPos = 0;
		int lastSpace = 0;
		
		if (string == null || string.length() == 0)
			return 0;

		for (int i = 0; i < string.length(); i++) 
		{
			char c = string.charAt(i);	
			width = charWidth(c);
			if ((c == 32)||(c == '\\')) 
			{
				lastSpace = i;
			}
			
			if (((curX + width) >= maxWidth && lastPos != (lastSpace+1) && lastSpace != 0) || (c == '\\'))
			{
				newLineCount++;
				curX = 0;
				
				lastPos = (lastSpace+1);
				for (int j = lastPos; j <= i; j++)
					curX += charWidth(string.charAt(j))+letterSpacing;
			} 
			else 
			{
				curX += width+letterSpacing;
			}
		}
		
		return newLineCount+1;
		
	}
	
	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------
	//  Public method   -   drawWrapped
	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------
	// 
	// Do:
	// ---
	//   Draws a wrapped string
	//
	// In:
	// ---
	//     dGraphics
	//     x 		  Top-left X position
	//     y 		  Top-left Y position
	//     maxWidth
	//     firstLine, 	// First line to draw
	//     lastLine
	//     string	  String
	//     centeredAligning
	//
	// Out:
	// ----
	//
	// Const:
	// ----
	//   glyphs
	//
	// ---------------------------------------------------------------------------
	
	public final void drawWrapped(Graphics dGraphics, int x, int y, int maxWidth, int firstLine, int lastLine, String string, boolean centeredAligning)
	{
		int curX = 0;
		int curY = y;
		int width = 0;
		int newLineCount = 0;
		int lastPos = 0;
		int lastSpace = 0;
		
		if (string == null || string.length() == 0)
			return;

		for (int i = 0; i < string.length(); i++) 
		{

			char c = string.charAt(i);	
			width = charWidth(c);
			if ((c == 32)||(c == '\\')) 
			{
				lastSpace = i;
			}
			
			if (((curX + width) >= maxWidth && lastPos != (lastSpace+1) && lastSpace != 0) || (c == '\\'))
			{
				newLineCount++;
				if (newLineCount >= firstLine && newLineCount <= lastLine)
				{
					if (centeredAligning)
						drawStringCentered(dGraphics, x, curY, string.substring(lastPos, lastSpace));
					else
						drawStringRange(dGraphics, x, curY, string, lastPos, lastSpace);
				
					curY += lineHeight;
				}
				
				curX = 0;
				
				lastPos = (lastSpace+1);
				for (int j = lastPos; j <= i; j++)
					curX += charWidth(string.charAt(j))+letterSpacing;
			} 
			else 
			{
				curX += width+letterSpacing;
			}
		}
		
		// The remaining text is line number newLineCount+1
		if (newLineCount+1 >= firstLine && newLineCount+1 <= lastLine)
		{
			if (centeredAligning)
				drawStringCentered(dGraphics, x, curY, string.substring(lastPos, string.length()));
			else
				drawStringRange(dGraphics, x, curY, string, lastPos, string.length());
		}
		
	}

	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------
	//     Operator - loadFontData
	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------
	//   
	//   Loads the font properties from a file
	//   
	// In : String name, String path
	// Out : (none)
	// ---------------------------------------------------------------------------
	private void loadFontData(String name, String path)
	{
	
		try
		{
			dataStream = new DataInputStream(this.getClass().getResourceAsStream(path + name + ".fnt"));

			dataStream.readByte(); // Ignore identifier
			this.fontName = dataStream.readUTF();
			this.glyphCount = dataStream.readByte();
			this.lineHeight = dataStream.readByte();
		
			this.glyphs = new Glyph[256];
			for (int loop = 0; loop < glyphs.length; loop++)
				this.glyphs[loop] = new Glyph(this, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0);
		
			for (int loop = 0; loop < (glyphCount&0xFF); loop++) 
			{
				this.glyphCode   = dataStream.readByte();
				this.glyphX   = dataStream.readByte();
				this.glyphY   = dataStream.readByte();
				this.glyphWidth  = dataStream.readByte();
				this.glyphHeight = dataStream.readByte();
				this.spareA = dataStream.readByte();
				this.spareB = dataStream.readByte();
				this.glyphAdvance = dataStream.readByte();
				glyphs[glyphCode&0xFF] = new Glyph(this, glyphCode, glyphX, glyphY, glyphWidth, glyphHeight, spareA, spareB, glyphAdvance);
			}
			// The backslash marks a line break and gets an empty glyph
			glyphs[92] = new  Glyph(this,(byte)'\\',(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0);
		
	
			this.letterSpacing = (glyphs['E'].advance&0xFF)-(glyphs['E'].width&0xFF);
			this.spaceWidth = glyphs[' '].width&0xFF;
		
			// Set as default
			if (fontCount == 0)
			{
				defaultLineHeight = lineHeight&0xFF;
				defaultSpaceWidth = spaceWidth;
				defaultLetterSpacing = letterSpacing;
			}

			dataStream.close();
		} 
		catch (IOException e) 
		{

		}
	}
	
	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------
	//     Operator - loadLanguage
	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------
	//   
	//   Loads a file containing all localised strings.
	//   
	// In : int language
	// Out : (none)
	// ---------------------------------------------------------------------------
	
	public final void loadLanguage(int language) 
	{
		String theText = "";
		InputStream istream = null;
		
		
		try 
		{
			// Files are named EN.txt, FR.txt, DE.txt, ES.txt, IT.txt
			switch (language)
			{
			case 0:
				istream = this.getClass().getResourceAsStream("/lang/EN.txt");
				break;
			case 1:
				istream = this.getClass().getResourceAsStream("/lang/FR.txt");
				break;
			case 2:
				istream = this.getClass().getResourceAsStream("/lang/DE.txt");
				break;
			case 3:
				istream = this.getClass().getResourceAsStream("/lang/ES.txt");
				break;
			case 4:
				istream = this.getClass().getResourceAsStream("/lang/IT.txt");
				break;
			}
			InputStreamReader reader = new InputStreamReader(istream);
      
			char c = ' ';
			for (int i = 0; i < langStrings.length; i++)
			{
				theText = "";
				c = ' ';
				while (c != '\n')
				{
					int read = reader.read();
					// End of file: keep what was read so far
					if (read == -1)
						break;
					c = (char)read;
					if (c!= '\r' && c != '\n')
						theText += c;
				}
				langStrings[i] = theText;
			}
			reader.close();
		} 
		catch (IOException e) 
		{
		}
	}
	
}
