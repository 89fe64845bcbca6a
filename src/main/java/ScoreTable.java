import app.store.RecordBuffer;
import app.store.ScoreStore;

/** high score table kept in RMS
*/
class ScoreTable {
	final static int SLOT_COUNT = 5;

	/** score names */
	static String[] names = new String[SLOT_COUNT];
	/** score values */
	static int[] scores = new int[SLOT_COUNT];

	/** was used cheat code */
	static boolean cheated = false;

	/** loades all up from RMS upon creation */
	public ScoreTable() {
		ScoreStore store = new ScoreStore();
		RecordBuffer buffer;
		// The first run seeds five entries scoring 600, 500, 400, 300 and 200.
		if (store.exists("SCORE") == false) {
			buffer = new RecordBuffer("SCORE");
			for(int i = 0; i < SLOT_COUNT; i++) {
				buffer.writeString("Chumba");
				buffer.writeInt(600 - i * 100);
			}
		
			store = new ScoreStore("SCORE");
			store.saveBuffer(buffer);
			store.close();
		}
		else {
			store.close();
		}

		store = new ScoreStore("SCORE");
		// A missing record yields an empty buffer, so every name reads as "" and every score as 0.
		buffer = store.findBuffer("SCORE");
		store.close();
		for(int i = 0; i < SLOT_COUNT; i++) {
			names[i] = buffer.readString();
			scores[i] = buffer.readInt();
			// Matches that name regardless of case; any slot can set the flag.
			if(names[i].toUpperCase().compareTo("QUESS") == 0) {
				cheated = true;
			}				
		}
	}

	/** returns index at which should be placed or -1 if was not placed */
	int rankOf(  int score ) {
		// check from highest to lowest
		for ( int i = 0; i < SLOT_COUNT; i++ ) {
			// Strict comparison: a score equal to an entry ranks below it, and one equal to the
			// lowest gets -1.
			if ( scores[ i ] < score ) {
				// score is highest yet
				return i;
			}
		}

		return -1; // not ranked
	}

	void insertScore(int score, String name ) {
		// The caller must ensure the score ranks. With -1 the shift loop indexes slot -1 and
		// throws.
		int rank = rankOf(score);
		// shift down upper results
		for(int i = SLOT_COUNT - 1; i > rank; i--) {
			scores[i] = scores[i - 1];
			names[i] = names[i - 1];
		}
		scores[rank] = score;
		names[rank] = name;
	}

	void save() {
		RecordBuffer buffer = new RecordBuffer("SCORE");
		for(int i = 0; i < SLOT_COUNT; i++) {
			buffer.writeString(names[i]);
			buffer.writeInt(scores[i]);
		}
		ScoreStore store = new ScoreStore("SCORE");
		// Deleting and recreating the store leaves exactly one record for findBuffer to read.
		store.clear();
		store.saveBuffer(buffer);
		store.close();
	}

}
