/*
 * Plays the instructions demo from item 2 of the options page and dismisses each caption. The
 * script holds pairs whose first value is a tick and ends in -1, so its last tick sits at length
 * minus 2, here 81.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Harness.*;

import com.veldator.surfthetube.GameMIDlet;

import org.junit.Test;

public class InstructionsTest {
    @Test
    public void instructionsDemoShowsItsCaptionsAndReturnsToTheMenu() {
        startToMenu();
        select(2, () -> onMenuPage(2));
        select(2, () -> GameMIDlet.currentScreen instanceof PlayScreen);
        assertEquals(81, PlayScreen.script[PlayScreen.script.length - 2]);
        dismissCaptions();
        waitFor("back on the options page", () -> onMenuPage(2));
    }
}
