package temp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

// -----------------------------------------------------------------
// -----------------------------------------------------------------
// Class		:	Preferences
// 
// Enables the Preferences to be saved.
// 
// -----------------------------------------------------------------
// -----------------------------------------------------------------

public final class Preferences 
{
	
	private static String storeName = "McVentureeee22247";
	// Variables
	private RecordStore recordStore;
	private int recordId = -1;
	public boolean flagA = true;
	public static int language = 0; // EN, FR, DE, ES, IT
	public boolean soundEnabled = false;
	public boolean flagC = true;
	public long[] timers = new long[c.m_aI-1+1];
	public boolean[] flags = new boolean[c.m_aI-1+1];
	public boolean flagD = true;
	public int intB = 7;
	public int intC = 7;
	public boolean flagE = false;
	
	// === JEU ET ENIGME ===================================
	public static int counterD = 1;
	public static int counterE = 0;
	public static boolean flagStatic = false;
	
	
	
	public final void reset()
	{
		for (int i = 0; i < flags.length; i++)
			flags[i] = false;
		intC = 1;
		
	}
	
	
	public final void load()
	{
		try {
		  recordStore = RecordStore.openRecordStore(storeName, true);
		  RecordEnumeration records = recordStore.enumerateRecords(null, null, false);
		  if (records.hasNextElement())
		  {
			  // Read back in the order save() writes
			  recordId = records.nextRecordId();
			  DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(recordId)));
			  flagA = dataInputStream.readBoolean();
			  language = dataInputStream.readInt();
			  soundEnabled = dataInputStream.readBoolean();
			  flagC = dataInputStream.readBoolean();
			  for (int i = 0; i < timers.length; i++)
				  timers[i] = dataInputStream.readLong();
			  for (int i = 0; i < flags.length; i++)
				  flags[i] = dataInputStream.readBoolean();
			  flagD = dataInputStream.readBoolean();
			  intB = dataInputStream.readInt();
			  flagE = dataInputStream.readBoolean();
			  intC = dataInputStream.readInt();
		  }
		  records.destroy();
		  recordStore.closeRecordStore();
		} catch (Exception ex) {
		  ex.printStackTrace();
		}
	}
	
	public final void save() 
	{
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

		try {
		  recordStore = RecordStore.openRecordStore(storeName, true);
		  dataOutputStream.writeBoolean(flagA);
		  dataOutputStream.writeInt(language);
		  dataOutputStream.writeBoolean(soundEnabled);
		  dataOutputStream.writeBoolean(flagC);
		  for (int i = 0; i < timers.length; i++)
			  dataOutputStream.writeLong(timers[i]);
		  for (int i = 0; i < flags.length; i++)
			  dataOutputStream.writeBoolean(flags[i]);
		  dataOutputStream.writeBoolean(flagD);
		  dataOutputStream.writeInt(intB);
		  dataOutputStream.writeBoolean(flagE);
		  dataOutputStream.writeInt(intC);

		  byte[] b = byteArrayOutputStream.toByteArray();
		  if (recordId == -1)
			  recordId = recordStore.addRecord(b, 0, b.length);
		  else {
			  // Delete record before adding
			  recordStore.deleteRecord(recordId);
			  recordId = recordStore.addRecord(b, 0, b.length);
		  }
		  recordStore.closeRecordStore();
		} catch (Exception ex) {
		  ex.printStackTrace();
		  // The store opened above is closed on this path too
		  try {
			  recordStore.closeRecordStore();
		  } catch (Exception e) {}
		}
	}
	


	
}
