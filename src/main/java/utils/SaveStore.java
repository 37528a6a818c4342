/*
 * Persists settings and player progress in the record store named "Survivor", one value per fixed
 * record id: ids 1 to 4 and 6 to 11 hold ints, and id 5 holds a UTF string. Each get or set opens
 * the store, touches one record and closes it again, so the calls need no particular order. Failed
 * reads return 0 or an empty string.
 */
package utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SaveStore {

	private static SaveStore instance = null;
	private static RecordStore store = null;

	public SaveStore() {
		instance = this;
	}

	public static SaveStore getInstance() {
		if (instance == null)
			instance = new SaveStore();

		return instance;
	}

	public int getSoundMode() {
		return readIntRecord(1);
	}

	public int getVibrationMode() {
		return readIntRecord(2);
	}

	public int getMusicMode() {
		return readIntRecord(3);
	}

	public int getLevel() {
		return readIntRecord(4);
	}

	public String getPlayerName() {
		return readStringRecord(5);
	}

	public int getThreshold() {
		return readIntRecord(6);
	}

	public int getRank() {
		return readIntRecord(7);
	}

	public int getScore() {
		return readIntRecord(8);
	}

	public int getSlot1Ammo() {
		return readIntRecord(9);	
	}

	public int getSlot2Ammo() {
		return readIntRecord(10);	
	}

	public int getSlot3Ammo() {
		return readIntRecord(11);
	}

	public void setSoundMode(int newVal) {
		writeIntRecord(newVal, 1);
	}

	public void setVibrationMode(int newVal) {
		writeIntRecord(newVal, 2);
	}

	public void setMusicMode(int newVal) {
		writeIntRecord(newVal, 3);
	}

	public void setLevel(int newVal) {
		writeIntRecord(newVal, 4);
	}

	public void setThreshold(int newVal) {
		writeIntRecord(newVal, 6);
	}

	public void setRank(int newVal) {
		writeIntRecord(newVal, 7);
	}

	public void setScore(int newVal) {
		writeIntRecord(newVal, 8);
	}

	public void setSlot1Ammo(int newVal) {
		writeIntRecord(newVal, 9);	
	}

	public void setSlot2Ammo(int newVal) {
		writeIntRecord(newVal, 10);	
	}

	public void setSlot3Ammo(int newVal) {
		writeIntRecord(newVal, 11);	
	}

	private void openStore() {
		try {
			// The true argument creates the store when it does not exist yet.
			store = RecordStore.openRecordStore("Survivor", true);
		} catch (RecordStoreException err) {
		} catch (Exception err) {
		}
	}

	private void closeStore() {
		try {
			store.closeRecordStore();
		} catch (RecordStoreException err) {
		} catch (Exception err) {
		}
	}

	/**
	 * A missing record, or a one-byte filler record from writeIntRecord that is too short for
	 * readInt, gives 0.
	 */
	private int readIntRecord(int recordNb) {
		int temp = 0;
		openStore();

		try {
			byte[] buffer = store.getRecord(recordNb);
			ByteArrayInputStream in = new ByteArrayInputStream(buffer);
			temp = (new DataInputStream(in)).readInt();
		} catch (RecordStoreException err) {
		} catch (IOException err) {
		} catch (Exception err){
		}

		closeStore();

		return temp;
	}

	/**
	 * setRecord on an id that does not exist throws InvalidRecordIDException; the handler then
	 * adds one-byte records until addRecord returns recordNb and writes there. Example: on an
	 * empty store, writing record 9 adds records 1 to 9, and records 1 to 8 keep a filler byte
	 * that reads back as 0 or empty until written.
	 */
	private void writeIntRecord(int data, int recordNb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream temp = new DataOutputStream(out);

		openStore();

		try {
			temp.writeInt(data);
			// The record's data is exactly the four bytes that writeInt produced.
			store.setRecord(recordNb, out.toByteArray(), 0, out.toByteArray().length);		
		} catch (InvalidRecordIDException err) {
			//create record if it doesn't exist
			int cnt = 0;
			try {
				while (cnt != recordNb) {
					cnt = store.addRecord(new byte[1], 0, 1);
				}

				store.setRecord(recordNb, out.toByteArray(), 0, out.toByteArray().length);		
			} catch (Exception err2) {
			}
		} catch (RecordStoreException err) {
		} catch (IOException err) {
		} catch (Exception err){
		}

		closeStore();
	}

	/**
	 * Uses readUTF, so a missing record or a one-byte filler gives the empty string.
	 */
	private String readStringRecord(int recordNb) {
		String temp = "";
		openStore();

		try {
			byte[] buffer = store.getRecord(recordNb);
			ByteArrayInputStream in = new ByteArrayInputStream(buffer);
			temp = (new DataInputStream(in)).readUTF();
		} catch (RecordStoreException err) {
		} catch (IOException err) {
		} catch (Exception err){
		}

		closeStore();

		return temp;
	}
}
