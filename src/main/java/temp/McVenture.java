/*
 * Serves as the application entry point. The constructor publishes the static instance, loads
 * preferences, builds the three fonts and then the main canvas. The first startApp call shows the
 * canvas, loads its small images and starts its thread; later calls resume the game instead.
 * pauseApp pauses and silences the game, and quitApp saves preferences through destroyApp before
 * the platform is told the application is finished.
 */
package temp;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class McVenture extends MIDlet {
	
	// Static variables
	public static McVenture instance;	// Midlet's instance
	public final static int fontCount = 3; 	// Font count
	

	// Member variables
	public Font[] fonts;							// Fonts array
	public Preferences prefs = new Preferences();
	public MainCanvas mainCanvas;
	public boolean started = false;
	public int cursorColor = 0x00ddd47c;
	
	// Constructor
	public McVenture()
	{
		 instance = this;
		 // Preferences must be loaded before the fonts, because each Font receives
		 // Preferences.language to choose its string file.
		 prefs.load();
		
		// Loading fonts
		fonts = new Font[fontCount];
		for (int i = 0; i < fontCount; i++)
			fonts[i] = new Font("police_" + (i+1), Preferences.language);
		 
		// Creating the main canvas
		mainCanvas = new MainCanvas(this);
		System.out.println("Après init MainCanvas");
	}
	
	// Application starts
	public void startApp() {
		// The flag keeps the canvas thread from being started twice, since a later startApp
		// follows a pauseApp and Thread.start cannot be called again on the same thread.
		if (!started)
		{
			started = true;
			
			// Display
			Display.getDisplay(this).setCurrent(mainCanvas);

			mainCanvas.loadSmallImages();

			// Start main thread
			mainCanvas.thread.start();
		}
		else
		{
			mainCanvas.trace += "St";
			mainCanvas.resumeGame();
		}
	}
 	
	// Application is paused
	public void pauseApp() 
	{
		try {
			mainCanvas.pauseGame();
			mainCanvas.stopSound();
		} catch(Exception e) {}
	}
	
	// Application exits
	public static void quitApp()
	{
		System.out.print("quit app");
		// destroyApp(true) saves the preferences before notifyDestroyed ends the application.
		McVenture.instance.destroyApp(true);
		McVenture.instance.notifyDestroyed();
		
		McVenture.instance = null;
	}
	
	// Application exiting
	public void destroyApp(boolean unconditional) 
	{
		
		prefs.save();
		if (prefs.soundEnabled)
		{
			mainCanvas.stopSound();
		}

	}
}
