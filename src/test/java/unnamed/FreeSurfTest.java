/*
 * Checks free surf, main menu item 1. It plays with no replay, and up and down steer the angle.
 * Holding down leads to state 2, after which the surfer comes back in state 0 at angle 180 with
 * score 0. Soft left pauses, and a second press quits to the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static unnamed.Harness.*;

import com.veldator.surfthetube.GameMIDlet;

import org.junit.Test;

public class FreeSurfTest {
    @Test
    public void keysSteerAFallRespawnsAndPauseQuits() {
        startToMenu();
        select(1, () -> GameMIDlet.currentScreen instanceof PlayScreen);
        assertEquals(1, MenuScreen.lastAction);
        assertNull(SurfGame.replayData);
        tap(UP, () -> play().world.angle <= 160 << 10);
        tap(DOWN, () -> play().world.angle >= 200 << 10);
        tap(DOWN, () -> play().world.state == 2);
        waitFor("respawn", () -> play().world.state == 0 && play().world.angle == 180 << 10);
        assertEquals(0, SurfGame.score);

        tap(SOFT_LEFT, () -> play().paused);
        tap(SOFT_LEFT, () -> play().quitRequested);
        waitFor("main menu", () -> onMenuPage(0));
    }
}
