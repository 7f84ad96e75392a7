package unnamed;

import static unnamed.Harness.*;

import com.veldator.surfthetube.GameMIDlet;

import org.junit.Test;

public class PauseTest {
    @Test
    public void softKeysHostAndCanvasPauseARunningLevel() {
        startToMenu();
        select(1, () -> GameMIDlet.gameState == 3);
        // The host may pause while the wave still loads; only the running wave takes the pause.
        waitFor("paused by the host", () -> {
            midlet.pauseApp();
            return playing(3) && play().paused;
        });
        tap(SOFT_RIGHT, () -> !play().paused);
        tap(SOFT_RIGHT, () -> play().paused);
        tap(SOFT_RIGHT, () -> !play().paused);
        GameScreen.display.showNotify();
        waitFor("paused when shown again", () -> play().paused);
    }
}
