package unnamed;

import static unnamed.Harness.*;

import com.veldator.surfthetube.GameMIDlet;

import org.junit.Test;

public class PauseTest {
    @Test
    public void softKeysHostAndCanvasPauseARunningLevel() {
        startToMenu();
        select(1, () -> GameMIDlet.currentScreen instanceof PlayScreen);
        tap(SOFT_RIGHT, () -> play().paused);
        tap(SOFT_RIGHT, () -> !play().paused);
        midlet.pauseApp();
        waitFor("paused by the host", () -> play().paused);
        tap(SOFT_RIGHT, () -> !play().paused);
        GameScreen.display.showNotify();
        waitFor("paused when shown again", () -> play().paused);
    }
}
