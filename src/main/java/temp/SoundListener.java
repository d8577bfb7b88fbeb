/*
 * Implements a player listener that stops the player when the audio device becomes unavailable and
 * starts it again once the device is available. Nothing is done while sound is disabled in the
 * application's preferences. Other events are ignored, and the constructor does not keep its
 * argument.
 */
package temp;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

// -----------------------------------------------------------------
// -----------------------------------------------------------------
// Class		: SoundListener
// -----------------------------------------------------------------
// Class used to listen for sound interruptions.
// -----------------------------------------------------------------

public final class SoundListener implements PlayerListener 
{

  
	public SoundListener(MainCanvas controller) 
	{
   
	}
   
	public final void playerUpdate(Player player, String event, Object eventData) 
	{
		// Only if sound enabled
		if (!McVenture.instance.prefs.soundEnabled) return;
		
		try 
		{
			// Comparing with equals matches the event constants by value.
			if (event.equals(PlayerListener.DEVICE_UNAVAILABLE))
			{
				player.stop();
			}
			else if (event.equals(PlayerListener.DEVICE_AVAILABLE))
			{
				player.start();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
