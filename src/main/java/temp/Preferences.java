/*
 * Keeps settings and game progress in a single RMS record. load reads the first record it finds
 * into these fields, and save serialises the same fields in the same order and replaces that
 * record. The two methods share recordId: it stays -1 until load finds a record or save adds one.
 * Because load and save read and write field by field with no version marker, both methods must
 * change together. The lengths of both arrays come from MainCanvas.levelCount, so the record
 * layout depends on that count. language is static so it can be read at font creation without a
 * Preferences instance.
 */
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
	/**
	 * The value -1 means no record is known yet, so save adds a record instead of deleting one
	 * first.
	 */
	private int recordId = -1;
	public boolean firstRun = true;
	public static int language = 0; // EN, FR, DE, ES, IT
	public boolean soundEnabled = false;
	public boolean gameInProgress = true;
	/**
	 * Both arrays are sized by MainCanvas.levelCount, and load and save loop over them in full, so
	 * each level adds one long and one boolean to the record.
	 */
	public long[] bestTimes = new long[MainCanvas.levelCount];
	public boolean[] hasBestTime = new boolean[MainCanvas.levelCount];
	public boolean storyUnfinished = true;
	public int savedLevel = 7;
	public int highestLevel = 7;
	public boolean savedTimed = false;
	
	// === JEU ET ENIGME ===================================
	public static int currentLevel = 1;
	public static int gameMode = 0;
	public static boolean timedPlay = false;
	
	
	
	/**
	 * Only the best-time flags and highestLevel are changed here; the stored times and every other
	 * field keep their values until the next save.
	 */
	public final void reset()
	{
		for (int i = 0; i < hasBestTime.length; i++)
			hasBestTime[i] = false;
		highestLevel = 1;
		
	}
	
	
	public final void load()
	{
		try {
		  // Passing true creates the store if it does not exist, so on a first run the enumeration
		  // is empty and every field keeps its initial value.
		  recordStore = RecordStore.openRecordStore(storeName, true);
		  RecordEnumeration records = recordStore.enumerateRecords(null, null, false);
		  // Only the first enumerated record is read; if there is none, recordId stays -1 and the
		  // defaults above remain.
		  if (records.hasNextElement())
		  {
			  // Read back in the order save() writes
			  recordId = records.nextRecordId();
			  DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(recordId)));
			  firstRun = dataInputStream.readBoolean();
			  // This assigns the static language shared by all instances.
			  language = dataInputStream.readInt();
			  soundEnabled = dataInputStream.readBoolean();
			  gameInProgress = dataInputStream.readBoolean();
			  for (int i = 0; i < bestTimes.length; i++)
				  bestTimes[i] = dataInputStream.readLong();
			  for (int i = 0; i < hasBestTime.length; i++)
				  hasBestTime[i] = dataInputStream.readBoolean();
			  storyUnfinished = dataInputStream.readBoolean();
			  savedLevel = dataInputStream.readInt();
			  savedTimed = dataInputStream.readBoolean();
			  highestLevel = dataInputStream.readInt();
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
		  dataOutputStream.writeBoolean(firstRun);
		  dataOutputStream.writeInt(language);
		  dataOutputStream.writeBoolean(soundEnabled);
		  dataOutputStream.writeBoolean(gameInProgress);
		  for (int i = 0; i < bestTimes.length; i++)
			  dataOutputStream.writeLong(bestTimes[i]);
		  for (int i = 0; i < hasBestTime.length; i++)
			  dataOutputStream.writeBoolean(hasBestTime[i]);
		  dataOutputStream.writeBoolean(storyUnfinished);
		  dataOutputStream.writeInt(savedLevel);
		  dataOutputStream.writeBoolean(savedTimed);
		  dataOutputStream.writeInt(highestLevel);

		  byte[] b = byteArrayOutputStream.toByteArray();
		  // For example, the first save on a fresh store adds a record and keeps its new id, and
		  // each later save deletes that id and adds a new record, so recordId can change on every
		  // save.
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
