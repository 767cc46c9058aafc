/*
 * Edits saveData through gauges and writes it with Game.saveRecord on Save; Back returns without
 * saving. The form shows itself from its constructor and returns to the screen it was given.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

public final class SettingsForm
        extends Form
        implements CommandListener {
    
    Game game;
    Displayable previousScreen;
    Gauge modeGauge;
    Gauge levelGauge;
    Gauge speedGauge;
    Gauge vibrationGauge;
    Gauge soundGauge;
    
    SettingsForm(Game g, Displayable parent){
        super("Game settings");
        game = g;
        previousScreen = parent;
        System.out.println(g.saveData.mode+" "+g.saveData.level+" "+g.saveData.speed+" "+g.saveData.reserved1+" "+g.saveData.reserved2);
        // Gauge maximums bound the saved values: mode 0 to 4, level 0 to 20, speed 0 to 2, and
        // vibration and sound 0 or 1.
        modeGauge = new Gauge("Mode",true,4,g.saveData.mode);
        levelGauge = new Gauge("Level",true,20,g.saveData.level);
        speedGauge = new Gauge("Speed",true,2,g.saveData.speed);
        vibrationGauge = new Gauge("Vibration",true,1,g.saveData.vibration);
        soundGauge = new Gauge("Sound",true,1,g.saveData.sound);
        // The mode, level and sound gauges appear only from mode 3 up; when hidden they still hold
        // the loaded values, so Save writes those back unchanged.
        if (g.saveData.mode>=3){
            this.append(modeGauge);
            this.append(levelGauge);
            this.append(soundGauge);
        }
        this.append(vibrationGauge);
        this.append(speedGauge);
        this.setCommandListener(this);
        this.addCommand(Game.backCommand);
        this.addCommand(Game.saveCommand);
        Display.getDisplay(game).setCurrent(this);
    }
    
    public final void commandAction(Command c, Displayable d) {
        if (c == Game.saveCommand) {
            game.saveData.mode = modeGauge.getValue();
            game.saveData.level = levelGauge.getValue();
            game.saveData.speed = speedGauge.getValue();
            game.saveData.vibration = vibrationGauge.getValue();
            game.saveData.sound = soundGauge.getValue();
            this.game.saveRecord();
        } else if (c != Game.backCommand) {
            return;
        }
        Display.getDisplay(this.game).setCurrent(this.previousScreen);
    }
}
