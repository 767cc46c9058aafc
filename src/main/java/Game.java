/*
 * Runs the menu screen and owns the saved progress. On first start it opens the record store, then
 * either reads record 1 into a PacketState or writes a default one, and keeps that single object
 * in saveData. Start builds a new GameCanvas around the same saveData object, so level, speed and
 * mode changes made during play or in SettingsForm reach saveRecord without copying. The static
 * commands are shared with GameCanvas and SettingsForm, which compare them by identity in their
 * own handlers.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Handles the main form's commands; the canvas and the settings form install their own listeners
 * while they are shown.
 */
public class Game extends MIDlet implements CommandListener {         //command listener per cambi scena
    static Command quitCommand;
    static Command pauseCommand;
    static Command restartCommand;
    static Command resetCommand;
    static Command helpCommand;
    static Command settingsCommand;
    static Command startCommand;
    static Command backCommand;
    static Command saveCommand;
    
    String helpText = "ESCLUDERLATE 0.1.2\r\n"
            + "\r\n"
            + "Build your wall to esclude escapes to your enemies before they block you! \r\n"
            + "\r\n"
            + " Use the arrows or 2(up) 4(left) 6(right) 8(down) to change direction!\r\n "
            + "\r\n"
            + "Good luck!\r\n "
            + "\r\n"
            + "NO WARRANTY!\r\n"
            + "Tested on Nokia 6630,N70,N73\r\n"
            + "Demo Studio (c) 2006-2007 - info@games.example \r\n Released under GNU GPL License version 2";
    /**
     * Loaded once in the static block; a failed read is swallowed and leaves it null.
     */
    static Image iconImage;
    
    static{
        quitCommand = new Command("Quit", Command.SCREEN, 1);
        pauseCommand = new Command("Pause", Command.SCREEN, 1);
        restartCommand = new Command("Restart", Command.SCREEN, 1);
        resetCommand = new Command("Reset Levels", Command.SCREEN, 1);
        helpCommand = new Command("Help", Command.SCREEN, 1);
        settingsCommand = new Command("Settings", Command.SCREEN, 1);
        startCommand = new Command("Start", Command.BACK, 1);
        backCommand = new Command("Back", Command.BACK, 1);
        saveCommand = new Command("Save", Command.OK, 1);
        try {
            iconImage = Image.createImage(Game.class.getResourceAsStream("/icon.png"));
        } catch (IOException ex) {
        }
    }
    
    Form mainForm = new Form("Escluderlate");
    RecordStore recordStore;
    GameCanvas gameCanvas;
    PacketState saveData;
    
    public Game() {                            //costruttore del game
        mainForm.append(new ImageItem(null, iconImage,ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_NEWLINE_AFTER, "Escluderlate"));      //mostra l'icona del gioco
        mainForm.addCommand(startCommand);                                        //comands del bottone start e help
        mainForm.addCommand(helpCommand);
        mainForm.addCommand(settingsCommand);
        mainForm.addCommand(resetCommand);
        mainForm.addCommand(quitCommand);                                         //al quit forza la chiusura del gioco
    }
    
    /**
     * Pausing only clears the canvas running flag, which ends its frame thread at the next tick.
     */
    protected void destroyApp(boolean unconditional) {          //ferma il gioco e libera il form
        if (gameCanvas != null) {
            gameCanvas.pauseGame();
        }
        mainForm = null;                                       //form vuoto
    }
    
    protected void pauseApp() {                             //pausa il gioco quando vado in altre applicazioni
        if (gameCanvas != null) {
            gameCanvas.pauseGame();
        }
    }
    
    protected void startApp() {                        //starta l'aplicazione
        mainForm.setCommandListener(this);                            
        Display.getDisplay(this).setCurrent(mainForm);
        // Only the first start loads; a resume after pauseApp keeps the open store and the
        // in-memory saveData.
        if (recordStore == null){                   //se il record non esiste me lo crea
            loadRecord();
        }
        
    }
    
    /**
     * Opening without create throws RecordStoreNotFoundException on a first run, which creates the
     * store and writes defaults; any other failure leaves a default PacketState that exists only
     * in memory.
     */
    private void loadRecord(){                             //leggo il data save del file
        try{
            try{
                recordStore = RecordStore.openRecordStore("escluder.001", false);
                readRecord();
            } catch (RecordStoreNotFoundException r) {
                recordStore = RecordStore.openRecordStore("escluder.001", true);
                createRecord();
                return;
            }
        }catch (Exception e) {
            saveData = new PacketState();
        }
    }
    
    /**
     * In a freshly created store the first addRecord receives ID 1, the ID that readRecord and
     * saveRecord use; write errors are ignored.
     */
    private void createRecord(){
        saveData = new PacketState();
        byte[] bytes = saveData.toBytes();
        try{
            recordStore.addRecord(bytes, 0, bytes.length);
        } catch (Exception e){
            
        }
    }
    
    /**
     * An unreadable record falls back to createRecord with default values.
     */
    private void readRecord(){
        try {
            saveData = new PacketState(recordStore.getRecord(1));
        } catch (Exception e) {
            createRecord();
        }
    }
    
    /**
     * Overwrites record 1 with the current saveData; failures are silently dropped, so progress
     * may then live in memory only.
     */
    public final void saveRecord(){                 //salva i dati
        byte[] bytes = saveData.toBytes();
        try{
            recordStore.setRecord(1, bytes, 0, bytes.length);
        } catch (Exception e){
        }
    }
    
    public void commandAction(Command c, Displayable d) {        //gestosce le azioni per i vari comandi
        if (c == startCommand) {
            // Each Start builds a fresh canvas, so the level in saveData is reloaded from
            // levels.txt every time.
            gameCanvas = new GameCanvas(this,Display.getDisplay(this),mainForm,saveData);
            gameCanvas.startGame();   
        }
        else if (c == resetCommand){                    //reset dei livelli    
            // Only the level returns to 0; speed, mode and the other settings are kept.
            saveData.level = 0;
            System.out.println(saveData.level);         //mostra nella console java
            saveRecord();
            Alert al = new Alert("Reset", "Game level reset!", null, AlertType.INFO);
            // FOREVER keeps the alert up until the user dismisses it, after which mainForm is
            // shown again.
            al.setTimeout(Alert.FOREVER);
            Display.getDisplay(this).setCurrent(al, mainForm);
        }
        else if (c == helpCommand) {
            Alert al = new Alert("Help", helpText, null, AlertType.INFO);
            al.setTimeout(Alert.FOREVER);
            Display.getDisplay(this).setCurrent(al, mainForm);
        }
        else if (c == quitCommand) {
            destroyApp(true);
            notifyDestroyed();
        }else if (c == settingsCommand){
            new SettingsForm(this,mainForm);
        }
    }
}
