/*
 * Starts at the main menu and opens the moves page, then checks its five items. It plays a demo
 * through each caption until the move registers, then starts the demo again and leaves it early.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Harness.*;

import com.veldator.surfthetube.GameMIDlet;

import java.util.Arrays;

import org.junit.Test;

public class MovesTest {
    @Test
    public void demoShowsCaptionsRegistersTheMoveAndCanBeSkipped() {
        // Saved before launch, so the game reads it when it starts.
        seed("CurrentStage", "4");
        startToMenu();
        select(2, () -> onMenuPage(2));
        select(1, () -> onMenuPage(3));
        String[] t = GameMIDlet.texts;
        assertEquals(Arrays.asList(t[13], t[19], t[23], t[28], t[34]), menu().items);

        select(1, () -> GameMIDlet.currentScreen instanceof PlayScreen);
        dismissCaptions();
        // The demo returns to the moves page by itself after the captions.
        waitFor("spin registered", () -> SurfGame.playIndex == 1);
        waitFor("back on the moves page", () -> onMenuPage(3));

        tap(FIRE, () -> GameMIDlet.currentScreen instanceof PlayScreen);
        waitFor("first caption", () -> play().paused);
        // The right soft key ends the demo at its first caption.
        tap(SOFT_RIGHT, () -> SurfGame.transitionState == 2L);
        waitFor("back on the moves page", () -> onMenuPage(3));
    }
}
