/*
 * Checks that Quit on the main form stops a running game, drops the main form and ends the MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Kept in its own class because quitting ends the MIDlet, which launch() starts only once per
 * class.
 */
public class QuitTest extends PhoneTest {

    @Test
    public void quitEndsTheMIDletAndStopsTheGame() throws Exception {
        game.commandAction(Game.startCommand, game.mainForm);
        GameCanvas canvas = game.gameCanvas;
        game.commandAction(Game.quitCommand, game.mainForm);
        assertFalse(canvas.running);
        assertNull(game.mainForm);
        assertNotSame(game, org.microemu.MIDletBridge.getCurrentMIDlet());
    }
}
