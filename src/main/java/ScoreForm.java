/*
 * Shows the five-slot high score table as form rows. The no-argument constructor only lists the
 * entries. The score constructor loads the table, finds the rank, and, if the score ranks, puts a
 * nick text field at that row and shifts the older entries down one row. OK then inserts and saves
 * the score. Both OK and Back return to the menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

public class ScoreForm extends Form implements CommandListener {

	TextField nickField;
	int score;
	int rank;

	/** form just for viewing */
	public ScoreForm() {
		super("SCORES");
		setCommandListener( this );
		addCommand( GameStrings.backCommand );
		
		// Reads ScoreTable's static arrays as they are; this constructor does not load them.
		buildList();
		nickField = null;
	}

	/** appends the whole score list */
	void buildList() {
		for(int i = 0; i < ScoreTable.SLOT_COUNT; i++) {
			append(new ImageItem((i + 1) + ". "
				+ ScoreTable.names[i] + " "
				+ padNumber(5, ScoreTable.scores[i]),
			    null, Item.LAYOUT_NEWLINE_AFTER, ""));
		}
	}

	/** form can be used for inserting score */
	public ScoreForm(int score) {
		super("SCORES");
		setCommandListener( this );
		nickField = null;

		// Creating a ScoreTable loads the static names and scores from the record store.
		ScoreTable table = new ScoreTable();
		rank = table.rankOf(score);
		if(rank == -1) {
			/* not a high score */
			addCommand( GameStrings.backCommand );
			buildList();
			return;
		}

		addCommand( GameStrings.okCommand );
		
		this.score = score;
		int i;
		
		for(i = 0; i < rank; i++) {
			append(new ImageItem((i + 1) + ". "
				+ ScoreTable.names[i] + " "
				+ padNumber(5, ScoreTable.scores[i]),
			    null, Item.LAYOUT_NEWLINE_AFTER, ""));
		}
		// insert next name
		i++;
		nickField = new TextField(
				i + ". " + score + " ",
				"nick", 10, TextField.ANY );
		append(nickField);
		// continue with old list, shifted down by one
		for(; i < ScoreTable.SLOT_COUNT; i++ ) {
			// Row i+1 shows old entry i-1; for rank 2, rows 4 and 5 show old entries 2 and 3, and
			// the last old entry drops out.
			append(new ImageItem((i + 1) + ". "
				+ ScoreTable.names[i - 1] + " "
				+ padNumber(5, ScoreTable.scores[i - 1]),
			    null, Item.LAYOUT_NEWLINE_AFTER, ""));
		}
	}

	public void commandAction(Command c, Displayable s) {

		if ( c == GameStrings.okCommand ) {
			if(nickField != null) {
				// Reloading here lets insertScore recompute the rank against the stored table.
				ScoreTable table = new ScoreTable();
				table.insertScore( score, nickField.getString() );
				table.save();
			}

			ChumbaMIDlet.showMenu();
			return;
		}
		else if ( c == GameStrings.backCommand ) {
			ChumbaMIDlet.showMenu();
			return;
		}
	}

	/** pads numbers with zeros of given width */
	static String padNumber( int width, int n ) {
		// padNumber(5, 42) gives "00042"; numbers already 5 digits or longer are unchanged.
		StringBuffer buf = new StringBuffer( Integer.toString(n) );
		while ( buf.length() < width )
			buf.insert( 0, '0' );
		return buf.toString();
	}
}
