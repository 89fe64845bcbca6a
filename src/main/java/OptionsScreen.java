/*
 * Shows a form with two on/off choices, for effects and for sway, seeded from static flags. Back
 * and OK both copy the selections into those flags, which TileMap reads when drawing and moving
 * the view. They then call ChumbaMIDlet.unlockLevel(0) and return to the menu.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class OptionsScreen extends Form
    implements CommandListener
{

    ChoiceGroup effectsChoice;
    ChoiceGroup swayChoice;
    static boolean effectsOn;
    static boolean swayOn;

    public OptionsScreen()
    {
        super(GameStrings.optionLabels[0]);
        setCommandListener(this);
        addCommand(GameStrings.backCommand);
        addCommand(GameStrings.okCommand);
        effectsChoice = new ChoiceGroup(GameStrings.optionLabels[1], ChoiceGroup.EXCLUSIVE);
        effectsChoice.append(GameStrings.optionLabels[3], null);
        effectsChoice.append(GameStrings.optionLabels[4], null);
        // Index 1 is the second label; passing false leaves the exclusive group on its default
        // first item.
        effectsChoice.setSelectedIndex(1, effectsOn);
        append(effectsChoice);
        swayChoice = new ChoiceGroup(GameStrings.optionLabels[2], ChoiceGroup.EXCLUSIVE);
        swayChoice.append(GameStrings.optionLabels[3], null);
        swayChoice.append(GameStrings.optionLabels[4], null);
        swayChoice.setSelectedIndex(1, swayOn);
        append(swayChoice);
    }

    public void commandAction(Command command, Displayable displayable)
    {
        if(command == GameStrings.backCommand || command == GameStrings.okCommand)
        {
            // Back saves just like OK.
            effectsOn = effectsChoice.getSelectedIndex() == 1;
            swayOn = swayChoice.getSelectedIndex() == 1;
            ChumbaMIDlet.unlockLevel(0);
            ChumbaMIDlet.showMenu();
        }
    }
}
