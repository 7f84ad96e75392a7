/*
 * Checks a lost run at seeded level 6. After island pages 0 and 1, holding down into state 2 shows
 * the retry panel. Fire restarts the run in state 0, while soft right quits to the menu and leaves
 * progress at 6.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Harness.*;

import org.junit.Test;

public class RetryTest {
    @Test
    public void aLostRunOffersARetryThenQuits() {
        seed("CurrentStage", "6");
        startToMenu();
        select(0, () -> onMenuPage(1));
        select(0, () -> playing(4));
        pageThrough(0);
        pageThrough(1);
        waitFor("the run", () -> playing(3));
        tap(DOWN, () -> world().state == 2);
        waitFor("retry panel", () -> PlayScreen.showingSummary);
        tap(FIRE, () -> !PlayScreen.showingSummary && world().state == 0);
        tap(DOWN, () -> world().state == 2);
        waitFor("retry panel", () -> PlayScreen.showingSummary);
        tap(SOFT_RIGHT, () -> play().quitRequested);
        waitFor("main menu", () -> onMenuPage(0));
        assertEquals(6, SurfGame.progress);
    }
}
