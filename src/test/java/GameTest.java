/*
 * Drives the running Game MIDlet the way a player would and checks what it shows and saves. Every
 * test shares the one game that PhoneTest launches for the class. Most tests pin level, speed and
 * mode with start(), then step frames by hand or press keys. They check results through the shown
 * screen, the alert text and the bytes of record 1. In that record, byte 0 is mode, 1 is level, 2
 * is speed and 3 is vibration.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class GameTest extends PhoneTest {

    /**
     * Runs before any test changes the record, because the launch screen and record are captured
     * once in PhoneTest.launch.
     */
    @Test
    public void launchShowsMainFormAndCreatesDefaultRecord() throws Exception {
        assertSame(game.mainForm, launchScreen);
        assertEquals("Escluderlate", game.mainForm.getTitle());
        assertNotNull(((ImageItem) game.mainForm.get(0)).getImage());
        // Displayable keeps its commands private, so reflection reads them in the order they were
        // added.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        String labels = "";
        for (Object c : (Vector) commands.invoke(game.mainForm))
            labels += ((Command) c).getLabel() + ",";
        assertEquals("Start,Help,Settings,Reset Levels,Quit,", labels);
        // Default record: mode 0, level 0, speed 0, vibration 1 and a last byte of 1.
        assertArrayEquals(new byte[]{0, 0, 0, 1, 1}, launchRecord);
    }

    @Test
    public void helpShowsTheHelpText() throws Exception {
        game.commandAction(Game.helpCommand, game.mainForm);
        assertEquals(game.helpText, alertText());
    }

    @Test
    public void startLoadsTheSavedLevelAndRunsAtTheSavedSpeed() throws Exception {
        game.saveData.level = 1;
        game.saveData.speed = 1;
        game.saveData.mode = 0;
        game.commandAction(Game.startCommand, game.mainForm);
        GameCanvas canvas = game.gameCanvas;
        int startX = canvas.players[0].x;
        Thread.sleep(1000);
        canvas.pauseGame();
        assertSame(canvas, shown());
        assertEquals(165, canvas.frameDelay);
        // The player moved to a larger x during that second.
        assertTrue(canvas.players[0].x > startX);
        assertEquals(40, canvas.gridWidth);
        assertEquals(2, canvas.enemies.length);
        // 3 marks a cell the level file filled; at level 1 cell (18, 8) is one of them.
        assertEquals(3, canvas.grid[18][8]);
        assertTrue(step(canvas).startsWith("Lev:1/2 Speed:1"));
    }

    /**
     * Each row is {key, expected dx, expected dy}, applied in order. '6' is refused after '4'
     * because it would reverse the player, and the arrow keys act like the digit keys.
     */
    @Test
    public void keysSteerPlayerZeroWithoutReversing() throws Exception {
        GameCanvas canvas = start(0, 0, 0);
        Player p = canvas.players[0];
        int[][] keysAndDirections = {{'8', 0, 1}, {canvas.getKeyCode(Canvas.UP), 0, 1}, {'4', -1, 0},
                {'6', -1, 0}, {'2', 0, -1}, {canvas.getKeyCode(Canvas.RIGHT), 1, 0}};
        for (int[] k : keysAndDirections) {
            canvas.keyPressed(k[0]);
            assertEquals(k[1], p.dx);
            assertEquals(k[2], p.dy);
        }
    }

    /**
     * Solid grid, with 8 free cells to the right of (10, 10) and 6 below it. An enemy placed there
     * can turn only right or down.
     */
    @Test
    public void enemyTurnsTowardsMostFreeCellsCappedByIndex() throws Exception {
        GameCanvas canvas = start(0, 0, 0);
        int[][] grid = new int[62][62];
        for (int[] column : grid)
            java.util.Arrays.fill(column, 1);
        for (int i = 1; i <= 8; i++)
            grid[10 + i][10] = 0;
        for (int i = 1; i <= 6; i++)
            grid[10][10 + i] = 0;
        canvas.grid = grid;
        Enemy e = canvas.enemies[0];
        e.x = 10;
        e.y = 10;
        // With argument 1 the full 8 free cells to the right are counted, so the enemy turns to
        // x+1.
        e.chooseTurn(1);
        assertEquals(1, e.dx);
        assertEquals(8, e.freeCells[0]);
        // With argument 0 both counts stop at 5, although 8 and 6 cells are free. The two blocked
        // directions count 0.
        e.chooseTurn(0);
        assertEquals(5, e.freeCells[0]);
        assertEquals(5, e.freeCells[2]);
        assertEquals(0, e.freeCells[1] + e.freeCells[3]);
    }

    /**
     * A head that starts on a filled cell dies in the next frame, and its cell is set to 100.
     */
    @Test
    public void headOnAFilledCellDiesAndEndsTheGame() throws Exception {
        GameCanvas canvas = start(0, 0, 0);
        Player p = canvas.players[0];
        canvas.grid[p.x][p.y] = 3;
        step(canvas);
        assertFalse(p.alive);
        assertEquals(100, canvas.grid[p.x][p.y]);
        // State 2 is a loss; the next frame draws only the end message.
        assertEquals(2, canvas.gameState);
        assertEquals("You lost! :-(", step(canvas));

        canvas = start(0, 0, 0);
        Enemy e = canvas.enemies[0];
        // An enemy on a cell of value 1 dies alone, so the player wins.
        canvas.grid[e.x][e.y] = 1;
        step(canvas);
        assertFalse(e.alive);
        assertTrue(canvas.players[0].alive);
        assertEquals("You won! ;-)", step(canvas));
    }

    /**
     * Level 0 won moves on to level 1. Level 2, the last of 3, wraps to level 0 at speed 1. At
     * speed 2 the congratulation is shown and level stays 2.
     */
    @Test
    public void aKeyAfterAWinAdvancesLevelThenSpeed() throws Exception {
        GameCanvas canvas = start(0, 0, 0);
        canvas.gameState = 1;
        canvas.keyPressed('5');
        assertEquals("Prepare for level 1!", alertText());
        assertEquals(1, savedRecord()[1]);

        canvas = start(2, 0, 0);
        canvas.gameState = 1;
        canvas.keyPressed('5');
        assertTrue(alertText().startsWith("You Completed all the 3 levels at this speed!"));
        assertEquals(0, savedRecord()[1]);
        assertEquals(1, savedRecord()[2]);

        canvas = start(2, 2, 0);
        canvas.gameState = 1;
        canvas.keyPressed('5');
        assertTrue(alertText().startsWith("Congratulations:"));
        assertEquals(2, game.saveData.level);
    }

    /**
     * After a loss (state 2) the level stays where it is and is not advanced.
     */
    @Test
    public void aKeyAfterALossRepeatsTheLevel() throws Exception {
        GameCanvas canvas = start(1, 0, 0);
        canvas.gameState = 2;
        canvas.keyPressed('5');
        assertEquals("Prepare to repeat level 1!", alertText());
        assertEquals(1, game.saveData.level);
    }

    @Test
    public void pauseRestartAndQuitOnTheGameScreen() throws Exception {
        // Two restarts in a row must still leave exactly one live frame thread, the anonymous
        // GameCanvas$1.
        GameCanvas canvas = start(0, 0, 0);
        canvas.commandAction(Game.restartCommand, canvas);
        canvas.commandAction(Game.restartCommand, canvas);
        // Three frame delays give any extra thread time to run or end before threads are counted.
        Thread.sleep(3 * canvas.frameDelay);
        int frameThreads = 0;
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getClass().getName().equals("GameCanvas$1") && t.isAlive())
                frameThreads++;
        assertEquals(1, frameThreads);
        assertSame(canvas, shown());
        assertTrue(canvas.running);
        canvas.commandAction(Game.pauseCommand, canvas);
        assertFalse(canvas.running);
        canvas.commandAction(Game.quitCommand, canvas);
        // Quitting from the game screen reports the level that was being played.
        assertEquals("Level 0 ended by user.", alertText());
    }

    /**
     * With mode 0 the form offers two gauges; with mode 3 it offers five. Back drops the gauge
     * changes; Save writes every gauge.
     */
    @Test
    public void settingsSaveStoresTheGaugesAndBackLeavesThem() throws Exception {
        game.saveData.mode = 0;
        game.saveData.speed = 0;
        game.commandAction(Game.settingsCommand, game.mainForm);
        SettingsForm form = (SettingsForm) shown();
        assertEquals(2, form.size());
        form.speedGauge.setValue(2);
        form.commandAction(Game.backCommand, form);
        assertSame(game.mainForm, shown());
        assertEquals(0, game.saveData.speed);

        game.saveData.mode = 3;
        game.commandAction(Game.settingsCommand, game.mainForm);
        form = (SettingsForm) shown();
        assertEquals(5, form.size());
        form.speedGauge.setValue(2);
        form.vibrationGauge.setValue(0);
        form.levelGauge.setValue(1);
        form.modeGauge.setValue(4);
        form.commandAction(Game.saveCommand, form);
        // Mode 4, level 1, speed 2, vibration 0, then the last byte 1.
        assertArrayEquals(new byte[]{4, 1, 2, 0, 1}, savedRecord());
    }

    @Test
    public void resetLevelsSavesLevelZero() throws Exception {
        game.saveData.level = 2;
        game.commandAction(Game.resetCommand, game.mainForm);
        assertEquals("Game level reset!", alertText());
        assertEquals(0, savedRecord()[1]);
    }

    /**
     * Typing the eight-key code in mode 0 saves mode 3; typing it again in mode 3 saves mode 0.
     */
    @Test
    public void secretCodeSwitchesModeThreeWhereALossWins() throws Exception {
        GameCanvas canvas = start(0, 0, 0);
        for (char c : "13121972".toCharArray())
            canvas.keyPressed(c);
        assertEquals(3, savedRecord()[0]);
        Player p = canvas.players[0];
        // In mode 3 a head on a filled cell counts as a win, so the state becomes 1.
        canvas.grid[p.x][p.y] = 3;
        assertTrue(step(canvas).endsWith("(1) Speed:0 M:3"));
        assertEquals(1, canvas.gameState);

        // In mode 4 one frame leaves the player's x unchanged while the enemy moves.
        canvas = start(0, 0, 4);
        int playerX = canvas.players[0].x, enemyX = canvas.enemies[0].x, enemyY = canvas.enemies[0].y;
        step(canvas);
        assertEquals(playerX, canvas.players[0].x);
        assertFalse(enemyX == canvas.enemies[0].x && enemyY == canvas.enemies[0].y);

        canvas = start(0, 0, 3);
        for (char c : "13121972".toCharArray())
            canvas.keyPressed(c);
        assertEquals(0, savedRecord()[0]);
    }

    @Test
    public void pausingTheMIDletStopsTheGame() throws Exception {
        game.commandAction(Game.startCommand, game.mainForm);
        assertTrue(game.gameCanvas.running);
        game.pauseApp();
        assertFalse(game.gameCanvas.running);
    }

    @Test
    public void progressAndSettingsSurviveARestart() throws Exception {
        game.saveData.level = 2;
        game.saveData.speed = 1;
        game.saveData.vibration = 0;
        game.saveData.mode = 3;
        game.saveRecord();
        game.recordStore = null;
        game.saveData = null;
        game.startApp();
        assertArrayEquals(new byte[]{3, 2, 1, 0, 1}, game.saveData.toBytes());

        // Record 1 is replaced with zero bytes; after the next launch, Reset must still write a
        // full default record.
        RecordStore.openRecordStore("escluder.001", false).setRecord(1, new byte[0], 0, 0);
        game.recordStore = null;
        game.saveData = null;
        game.startApp();
        game.commandAction(Game.resetCommand, game.mainForm);
        assertArrayEquals(new byte[]{0, 0, 0, 1, 1}, savedRecord());
    }

    @Test
    public void levelsFileSkipsCommentsAndReadsTheAskedSection() throws Exception {
        // Section 1 of the levels file holds LEVEL 2, and section 2 holds Rock.1 28. Comment lines
        // are skipped.
        assertEquals(2, new PropertiesReader().loadProperties("/levels.txt", 1));
        assertEquals(2, PropertiesReader.getIntProperty("LEVEL", 1));
        assertEquals(28, PropertiesReader.getIntProperty("Rock.1", 2));
        new PropertiesReader().loadProperties("/lastline.txt", 0);
        assertEquals(7, PropertiesReader.getIntProperty("Last", 1));
        // A missing key throws NumberFormatException rather than returning a value.
        try {
            PropertiesReader.getIntProperty("Rock.5", 1);
            fail("a missing key must fail, so that GameCanvas falls back to the demo");
        } catch (NumberFormatException expected) {
        }
    }
}
