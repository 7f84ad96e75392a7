package unnamed;

import static org.junit.Assert.assertTrue;

import com.veldator.surfthetube.GameMIDlet;

import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real GameMIDlet in MicroEmulator's Headless launcher and drives it through the
 * canvas's key callbacks, waiting on the game's own state. Surefire gives each test class its own
 * JVM, so each class starts one game.
 */
public final class Harness {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    public static GameMIDlet midlet;

    private Harness() {
    }

    /** Saves a record before the game reads it: SeededMIDlet writes these at class load. */
    public static void seed(String store, String value) {
        System.setProperty("seed." + store, value);
    }

    public static void launch(String midletClass) {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", midletClass});
    }

    public static void start(String midletClass) {
        launch(midletClass);
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the game with the seeded records and waits for the main menu, page 0. */
    public static void startToMenu() {
        start(SeededMIDlet.class.getName());
        waitFor("logo page", () -> onMenuPage(5));
        tap(FIRE, () -> onMenuPage(0));
    }

    public static MenuScreen menu() {
        return (MenuScreen) GameMIDlet.currentScreen;
    }

    /** Moves the cursor to item and selects it with fire. */
    public static void select(int item, BooleanSupplier effect) {
        while (menu().selectedIndex != item) {
            int from = menu().selectedIndex;
            tap(DOWN, () -> menu().selectedIndex != from);
        }
        tap(FIRE, effect);
    }

    public static SurfGame world() {
        return play().world;
    }

    /** Holds fire until the game has taken the press. */
    public static void fire() {
        tap(FIRE, () -> GameMIDlet.keyLatched[GameMIDlet.KEY_FIRE]);
    }

    /** Waits for the island's page in the given mode and pages through it with fire. */
    public static void pageThrough(int mode) {
        waitFor("island page " + mode, () -> playing(4) && world().menuMode == mode && world().menuState == 3);
        SurfGame island = world();
        while (island.menuMode == mode && island.menuState == 3) {
            fire();
        }
    }

    /** Waits for each caption of the running demo and dismisses it with fire. */
    public static void dismissCaptions() {
        for (int i = 0; PlayScreen.script[i] != -1; i += 2) {
            final long tick = PlayScreen.script[i];
            waitFor("caption at tick " + tick, () -> play().paused && world().ticks == tick);
            tap(FIRE, () -> world().ticks > tick);
        }
    }

    public static boolean onMenuPage(int page) {
        return GameMIDlet.gameState == 2 && GameMIDlet.currentScreen instanceof MenuScreen
                && ((MenuScreen) GameMIDlet.currentScreen).running && MenuScreen.screenState == page;
    }

    public static PlayScreen play() {
        return (PlayScreen) GameMIDlet.currentScreen;
    }

    /** True while a PlayScreen runs in the given game state: 3 a wave, 4 the island. */
    public static boolean playing(int gameState) {
        return GameMIDlet.gameState == gameState && GameMIDlet.currentScreen instanceof PlayScreen && play().running;
    }

    /** Polls the game's state; the lock keeps each poll a fresh read of what the game thread wrote. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000L;
        while (!poll(condition)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(5L);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static synchronized boolean poll(BooleanSupplier condition) {
        return condition.getAsBoolean();
    }

    public static int index(int keyCode) {
        return new int[] {GameMIDlet.KEY_UP, GameMIDlet.KEY_DOWN, GameMIDlet.KEY_LEFT, GameMIDlet.KEY_RIGHT,
            GameMIDlet.KEY_FIRE, GameMIDlet.KEY_SOFT_LEFT, GameMIDlet.KEY_SOFT_RIGHT}[-1 - keyCode];
    }

    public static void release(int keyCode) {
        GameScreen.display.keyReleased(keyCode);
        // The game latches a press until it sees the key up, so the next press counts only after that.
        waitFor("key " + keyCode + " up", () -> !GameMIDlet.keyState[index(keyCode)] && !GameMIDlet.keyLatched[index(keyCode)]);
    }

    /** Holds the key until the game shows the effect, then lets it go. */
    public static void tap(int keyCode, BooleanSupplier effect) {
        GameScreen.display.keyPressed(keyCode);
        waitFor("effect of key " + keyCode, effect);
        release(keyCode);
    }
}
