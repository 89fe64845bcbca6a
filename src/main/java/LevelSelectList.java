import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * List-based level selection screen.
 * Displays only unlocked levels. On selection, starts the
 * chosen level. Back returns to the main menu.
 */
public class LevelSelectList extends List implements CommandListener {
	/** Builds the list of unlocked levels with their display numbers. */
	public LevelSelectList() {
		super(GameStrings.levelListTitle, List.IMPLICIT);
		setCommandListener(this);
		addCommand(GameStrings.backCommand);
		addCommand(GameStrings.okCommand);
		// Built once from the current unlock flags. Labels are 1-based while level indices are
		// 0-based.
		for(int i = 0; i < GameStrings.levelNames.length; i++){
			if(ChumbaMIDlet.isLevelUnlocked(i)){
				append(((i + 1) + " " + GameStrings.levelNames[i]), null);
			}
		}
	}
	/** Handles back to menu or starting the selected level. */
	public void commandAction(Command cmd, Displayable d) {
		// Identity compare against the shared command object.
		if(cmd == GameStrings.backCommand){
			ChumbaMIDlet.showMenu();
			return;
		}
		// Both OK and the implicit list select end up here and pass the highlighted row's position
		// as the level.
		ChumbaMIDlet.instance.startLevel(getSelectedIndex());
	}
}
