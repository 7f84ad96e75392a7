/*
 * Checks that the main menu cursor wraps from 0 up to 3 and from 3 down to 0. Soft right backs out
 * of the options page, and soft left on item 2 opens it.
 */
package unnamed;

import static unnamed.Harness.*;

import org.junit.Test;

public class MenuTest {
    @Test
    public void cursorWrapsSelectsAndGoesBack() {
        startToMenu();
        tap(UP, () -> menu().selectedIndex == 3);
        tap(DOWN, () -> menu().selectedIndex == 0);
        select(2, () -> onMenuPage(2));
        tap(SOFT_RIGHT, () -> onMenuPage(0));
        tap(DOWN, () -> menu().selectedIndex == 1);
        tap(DOWN, () -> menu().selectedIndex == 2);
        tap(SOFT_LEFT, () -> onMenuPage(2));
    }
}
