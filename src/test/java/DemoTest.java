/*
 * Checks that asking for a level the levels file lacks starts the built-in demo, and that winning
 * it raises the saved speed.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** A fresh phone: no level has been read yet. */
public class DemoTest extends PhoneTest {

    @Test
    public void aLevelMissingFromTheFilePlaysTheDemo() throws Exception {
        GameCanvas canvas = start(10, 0, 0);
        assertTrue(canvas.demoMode);
        assertEquals(40, canvas.gridWidth);
        assertEquals(1, canvas.players.length);
        assertEquals(1, canvas.enemies.length);
        // Setting state 1 stands in for a win; then any key, here '5', ends the round.
        canvas.gameState = 1;
        canvas.keyPressed('5');
        assertTrue(alertText().startsWith("You completed DEMO level at this speed!"));
        // The demo shows its own message, and the speed rises from 0 to 1.
        assertEquals(1, game.saveData.speed);
    }
}
