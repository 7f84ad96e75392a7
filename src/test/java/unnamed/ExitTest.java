/*
 * Checks that the last menu item, reached by wrapping up from item 0, ends the game loop thread
 * and destroys the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertNull;
import static unnamed.Harness.*;

import com.veldator.surfthetube.GameMIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitDestroysTheMidlet() {
        startToMenu();
        tap(UP, () -> menu().selectedIndex == 3);
        GameScreen.display.keyPressed(FIRE);
        waitFor("the game loop to end", () -> GameMIDlet.gameState == 0 && !midlet.gameThread.isAlive());
        waitFor("the MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        // Once destroyed, the MIDlet has no context left in the emulator.
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
