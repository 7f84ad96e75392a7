/*
 * Checks that a key sequence entered on the island map unlocks raising the level with up. Each tap
 * waits until the game latches that key, so no press is lost between taps.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Harness.*;

import com.veldator.surfthetube.GameMIDlet;

import org.junit.Test;

public class CheatTest {
    @Test
    public void mapKeySequenceUnlocksRaisingTheLevel() {
        startToMenu();
        select(0, () -> playing(4));
        tap(UP, () -> GameMIDlet.keyLatched[GameMIDlet.KEY_UP]);
        int[] rest = {RIGHT, DOWN, LEFT, UP, LEFT, DOWN, RIGHT};
        for (int i = 0; i < rest.length; i++) {
            int index = index(rest[i]);
            tap(rest[i], () -> GameMIDlet.keyLatched[index]);
        }
        // The eight keys alone leave progress at 0. Each further press of up then adds one.
        assertEquals(0, SurfGame.progress);
        tap(UP, () -> SurfGame.progress == 1);
        tap(UP, () -> SurfGame.progress == 2);
    }
}
