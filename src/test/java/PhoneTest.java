import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;

/** Starts the MIDlet Game in MicroEmulator's headless phone, once per test class, and plays it as a player does. */
public abstract class PhoneTest {
    static Game game;
    static Object launchScreen;
    static byte[] launchRecord;

    @BeforeClass
    public static void launch() throws Exception {
        // Loading the MIDlet with the system class loader lets the cast below and the tests share
        // the same Game class.
        org.microemu.app.Headless.main(new String[]{"--appclassloader", "system", "Game"});
        game = (Game) org.microemu.MIDletBridge.getCurrentMIDlet();
        // Taken once, before any test changes the screen or the record.
        launchScreen = shown();
        launchRecord = savedRecord();
    }

    /** Saves level, speed and mode, chooses Start and holds the frame thread, so that the test steps the game. */
    static GameCanvas start(int level, int speed, int mode) throws InterruptedException {
        game.saveData.level = level;
        game.saveData.speed = speed;
        game.saveData.mode = mode;
        game.commandAction(Game.startCommand, game.mainForm);
        // Pausing, then joining the frame thread, leaves the test as the only one advancing the
        // game.
        game.gameCanvas.pauseGame();
        game.gameCanvas.frameThread.join();
        shown();
        game.gameCanvas.serviceRepaints();
        return game.gameCanvas;
    }

    /** One frame: paints the canvas and returns the text it draws. */
    static String step(GameCanvas canvas) {
        final StringBuffer text = new StringBuffer();
        canvas.paint(new Graphics() {
            public void setColor(int rgb) {}
            public void setFont(Font font) {}
            public void fillRect(int x, int y, int width, int height) {}
            public void drawLine(int x1, int y1, int x2, int y2) {}
            public void drawString(String s, int x, int y, int anchor) { text.append(s); }
        });
        return text.toString();
    }

    /** The screen the phone shows once it has carried out every pending change. */
    static Object shown() throws InterruptedException {
        CountDownLatch flushed = new CountDownLatch(1);
        // callSerially runs after the pending display changes. The two-second wait only caps a
        // stalled display; the screen is read anyway.
        Display.getDisplay(game).callSerially(flushed::countDown);
        flushed.await(2, TimeUnit.SECONDS);
        return Display.getDisplay(game).getCurrent();
    }

    static String alertText() throws InterruptedException {
        return ((Alert) shown()).getString();
    }

    static byte[] savedRecord() throws Exception {
        return RecordStore.openRecordStore("escluder.001", false).getRecord(1);
    }
}
