/*
 * Tests the text lookup, the record stores and the score table directly, without going through the
 * menus. A single Phone.start before the class gives all three tests one running MIDlet and one
 * set of record stores. What one test saves therefore remains for the next, and the record test
 * deletes its own store at the end.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import app.store.RecordBuffer;
import app.store.ScoreStore;
import app.text.TextConfig;

import static org.junit.Assert.*;

/** the rules the menu screens rest on: text lookup, record stores, the score table */
public class RulesTest {
	@BeforeClass
	public static void startPhone() {
		Phone.start();
	}

	@Test
	public void textLookupMatchesWholeKeysUpToTheLastLine() {
		TextConfig text = new TextConfig();
		text.load("/chumba.txt");
		assertEquals("LOADING", text.lookup(1));      // 1 is a prefix of 100-129
		assertEquals("WALK WITH 4 AND 6,JUMP WITH 2", text.lookup(100));
		assertEquals("Play", text.lookup(200));
		assertEquals("Levels", text.lookup(250));     // the last line
		assertEquals("", text.lookup(5));             // no such key
		assertEquals("", text.lookup(10));            // no such key, only a prefix of 100
		assertEquals(-1, text.lookupInt(0));
	}

	@Test
	public void recordsAreWrittenFoundAndCleared() {
		ScoreStore store = new ScoreStore("test");
		RecordBuffer first = new RecordBuffer("first");
		first.writeInt(7);
		RecordBuffer second = new RecordBuffer("second");
		second.writeString("chumba");
		second.writeBoolean(true);
		second.writeBytes(new byte[] {1, 2});
		store.saveBuffer(first);
		store.saveBuffer(second);

		// findBuffer matches by record name, whatever the order in which the records were saved.
		RecordBuffer found = store.findBuffer("second");
		assertEquals("second", found.getName());
		assertEquals("chumba", found.readString());
		assertTrue(found.readBoolean());
		assertArrayEquals(new byte[] {1, 2}, found.readBytes(2));
		assertEquals(7, store.findBuffer("first").readInt());
		assertEquals("", store.findBuffer("third").getName());  // no such record

		// clear empties the store but keeps it, so exists still finds it after close, until delete
		// removes it.
		store.clear();
		assertEquals("", store.findBuffer("second").getName());
		store.close();
		ScoreStore probe = new ScoreStore();
		assertTrue(probe.exists("test"));
		probe.close();
		store.delete();
		assertFalse(new ScoreStore().exists("test"));
	}

	@Test
	public void scoreTableRanksAndInsertsBelowEqualScores() {
		ScoreTable table = new ScoreTable();
		// rankOf gives the index among the five default scores from 600 down to 200: 601 is first,
		// 450 is third, and a score equal to 200 gets none.
		assertEquals(0, table.rankOf(601));
		assertEquals(2, table.rankOf(450));
		assertEquals(-1, table.rankOf(200));  // a tie does not rank
		table.insertScore(450, "Ann");
		table.save();

		// A new table reloads the saved scores into the static arrays, showing Ann at index 2 and
		// 200 pushed off the end.
		new ScoreTable();
		assertArrayEquals(new int[] {600, 500, 450, 400, 300}, ScoreTable.scores);
		assertEquals("Ann", ScoreTable.names[2]);
		assertEquals("Chumba", ScoreTable.names[4]);
	}
}
