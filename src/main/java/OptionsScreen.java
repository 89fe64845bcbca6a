import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class OptionsScreen extends Form
    implements CommandListener
{

    ChoiceGroup musicChoice;
    ChoiceGroup sfxChoice;
    static boolean musicOn;
    static boolean sfxOn;

    public OptionsScreen()
    {
        super(GameStrings.menuDescriptions[0]);
        setCommandListener(this);
        addCommand(GameStrings.backCommand);
        addCommand(GameStrings.okCommand);
        musicChoice = new ChoiceGroup(GameStrings.menuDescriptions[1], 1);
        musicChoice.append(GameStrings.menuDescriptions[3], null);
        musicChoice.append(GameStrings.menuDescriptions[4], null);
        musicChoice.setSelectedIndex(1, musicOn);
        append(musicChoice);
        sfxChoice = new ChoiceGroup(GameStrings.menuDescriptions[2], 1);
        sfxChoice.append(GameStrings.menuDescriptions[3], null);
        sfxChoice.append(GameStrings.menuDescriptions[4], null);
        sfxChoice.setSelectedIndex(1, sfxOn);
        append(sfxChoice);
    }

    public void commandAction(Command command, Displayable displayable)
    {
        if(command == GameStrings.backCommand || command == GameStrings.okCommand)
        {
            musicOn = musicChoice.getSelectedIndex() == 1;
            sfxOn = sfxChoice.getSelectedIndex() == 1;
            ChumbaMIDlet.unlockLevel(0);
            ChumbaMIDlet.showMenu();
        }
    }
}
