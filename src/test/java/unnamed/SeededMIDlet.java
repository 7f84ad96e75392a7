package unnamed;

import com.veldator.surfthetube.GameMIDlet;

/**
 * The game itself, with the records that a test asked for (Harness.seed) saved before
 * GameMIDlet's constructor reads them.
 */
public class SeededMIDlet extends GameMIDlet {
    static {
        String[] stores = {"Music", "CurrentStage", "TotalScore", "HighScore", "HighLevel"};
        for (int i = 0; i < stores.length; i++) {
            String value = System.getProperty("seed." + stores[i]);
            if (value != null) {
                SurfGame.saveString(stores[i], value);
            }
        }
    }
}
