/*
 * Wraps one RMS record store holding named RecordBuffer records. The named constructor leaves the
 * store open, creating it if needed; exists also opens the store when it is found, so callers
 * close afterward. saveBuffer appends a record, findBuffer scans the records by name, and clear
 * empties the store by deleting and recreating it.
 */
package app.store;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class ScoreStore {
	private RecordStore store;
	private String storeName;

	public ScoreStore(String storeName) {
		this.storeName = storeName;
		// create the store if it does not exist yet
		if(exists(this.storeName) == false) {
			create();
		}
	}

	public ScoreStore() {
	}
	
	public boolean exists(String storeName) {
		try {
			store = RecordStore.openRecordStore(storeName, false);
			return true;
		}catch(RecordStoreNotFoundException ex) {
			return false;
		}catch(Exception ex) {
			System.out.println("isRecord: " + ex);
			return false;
		}
	}

	void create() {
		try {
			store = RecordStore.openRecordStore(storeName, true);
		}catch(Exception ex) {System.out.println("create: " + ex);}
	}

	public void delete() {
		try {
			RecordStore.deleteRecordStore(storeName);
		}catch(Exception ex) {System.out.println("delete: " + ex);}
	}

	public void close() {
		try {
			store.closeRecordStore();
		}catch(Exception ex) {System.out.println("close: " + ex);}
	}

	public void saveBuffer(RecordBuffer buffer) {
		try {
			store.addRecord(buffer.toBytes(), 0, buffer.toBytes().length);
		}catch(Exception ex) {System.out.println("addFile: " + ex);}
	}

	public RecordBuffer findBuffer(String name) {
		RecordBuffer result = new RecordBuffer("");
		try {
			// Walks record IDs 1 through getNumRecords() and reuses one buffer. If nothing
			// matches, it returns a fresh buffer with no loaded data, so its reads return
			// defaults.
			for(int i = 0; i < store.getNumRecords(); i++) {
				result.loadFrom(store.getRecord(i + 1));
				if(result.getName().compareTo(name) == 0) return result;
			}
		}catch(Exception ex) {System.out.println("getFile: " + ex);}
		return new RecordBuffer("");
	}

	public void clear() {
		// The store is closed first because RMS will not delete an open record store; create then
		// reopens it empty.
		close();
		try {
			store.deleteRecordStore(storeName);
		}catch(RecordStoreException e) {
			System.out.println("clearFiles: " + e);
		}
		create();
	}

}
