/*
 * Runs the game's menus as a single screen whose static screenState chooses which menu is active.
 * reset clears the item list and refills it through buildItems. pushScreen and popScreen move
 * between menus by way of a static stack of earlier states. handleSelect turns a choice into
 * either another menu or a GameMIDlet.gameState value plus running = false. runLoop polls keys,
 * runs fixed 20 ms update steps that move the selection and the floating seagull sprites, and
 * repaints until running is cleared. paint draws the layered background, the items with a cursor
 * icon, and extra content for the splash, logo, options and confirm states.
 */
package unnamed;

import static unnamed.ScreenConfig.SCREEN_HEIGHT;
import static unnamed.ScreenConfig.SCREEN_WIDTH;

import com.veldator.surfthetube.GameMIDlet;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends GameScreen
{
    /**
     * Game clock in ms; it starts at wall-clock time, runLoop advances it in 20 ms steps, and
     * update uses it to time the splash.
     */
    public static long elapsedMillis;

    /**
     * Total milliseconds runLoop has dropped after stalls; wall-clock time minus this is the
     * target the game clock catches up to.
     */
    public long lastUpdateTime = 0L;

    public int startY;

    public int itemX;

    public static final int contentWidth = SCREEN_WIDTH;

    public int textAlign;

    public static boolean musicEnabled = true;

    public static int score = 0;

    public static int highScore = 0;

    public static int lastAction;

    /**
     * Static, so a new MenuScreen reopens whatever menu was last active; values used are 0 to 6
     * and 8.
     */
    public static int screenState = 0;

    /**
     * runLoop keeps looping while this is true; the splash timeout or a choice that sets gameState
     * clears it.
     */
    public boolean running;

    public int selectedIndex;

    public Vector items;

    /**
     * Row spacing is the glyph height plus 5 px of gap.
     */
    public int lineHeight = BitmapFont.glyphHeight + 5;

    /**
     * Holds Integer states of the menus below the current one; when it is non-empty, paint draws
     * the back frame and the right soft key pops.
     */
    public static Vector screenStack;

    /**
     * Number of floating sprites; floatingItems holds four ints for each.
     */
    public static int itemCount = 6;

    // four ints per item: x and y in 1/1000 pixel, then x and y speed
    public int[] floatingItems;

    public long introStartTime;

    /**
     * When false, both the cursor icon and the left soft-key frame are hidden.
     */
    public boolean cursorVisible = true;

    /**
     * Both clocks start from the same wall time, so the splash timer begins at zero; the shared
     * stack is created only by the first instance.
     */
    public MenuScreen()
    {
        elapsedMillis = System.currentTimeMillis();
        this.introStartTime = System.currentTimeMillis();

        if(screenStack == null)
            screenStack = new Vector();

        items = new Vector();

        reset(screenState);
    }

    /**
     * The layout defaults are restored first, because screens 4 and 8 change itemX, textAlign,
     * startY and cursorVisible, and later menus must not inherit those values.
     */
    public final void reset(int screenNum)
    {
        items.removeAllElements();
        selectedIndex = 0;
        screenState = screenNum;
        running = true;
        cursorVisible = true;
        startY = 24;
        itemX = 40;
        textAlign = 0;

        // The sprites are created only once for each instance, so switching menus does not make
        // them jump.
        if(floatingItems == null)
        {
            floatingItems = new int[itemCount << 2];

            for(int i = 0; i < (itemCount << 2); i += 4)
            {
                // Positions are in 1/1000 px: x anywhere across the width and y in the upper half.
                // The horizontal speed is 10 plus randomUpTo(20) and the vertical speed is 1 plus
                // randomUpTo(5).
                floatingItems[i] = SurfGame.randomUpTo(SCREEN_WIDTH) * 1000;
                floatingItems[i + 1] = SurfGame.randomUpTo(SCREEN_HEIGHT >> 1) * 1000;
                floatingItems[i + 2] = SurfGame.randomUpTo(20) + 10;
                floatingItems[i + 3] = SurfGame.randomUpTo(5) + 1;
            }
        }

        buildItems(screenNum);
    }

    public final void buildItems(int screenNum)
    {
        switch(screenNum)
        {
            case 0:
            {
                addItem(GameMIDlet.texts[0]);
                addItem(GameMIDlet.texts[1]);
                addItem(GameMIDlet.texts[2]);
                addItem(GameMIDlet.texts[3]);
            }

            break;
            case 1:
            {
                addItem(GameMIDlet.texts[4]);
                addItem(GameMIDlet.texts[5]);
            }

            break;
            case 2:
            {
                addItem(GameMIDlet.texts[9]);
                addItem(GameMIDlet.texts[10]);
                addItem(GameMIDlet.texts[11]);
                addItem(GameMIDlet.texts[12]);
            }

            break;
            case 3:
            {
                addItem(GameMIDlet.texts[13]);

                // Entries unlock with SurfGame.progress; for example, progress 2 lists texts 13,
                // 19 and 23. The position of an entry in this list is the preset number that
                // handleSelect passes on.
                if(SurfGame.progress >= 1)
                {
                    addItem(GameMIDlet.texts[19]);

                    if(SurfGame.progress >= 2)
                    {
                        addItem(GameMIDlet.texts[23]);

                        if(SurfGame.progress >= 3)
                        {
                            addItem(GameMIDlet.texts[28]);

                            if(SurfGame.progress >= 4)
                                addItem(GameMIDlet.texts[34]);
                        }
                    }
                }
            }

            break;
            case 4:
            {
                // The score screen is display-only: the cursor is hidden, and handleSelect has no
                // case for state 4, so FIRE does nothing here.
                this.itemX = 2;
                this.textAlign = 2;

                addItem(GameMIDlet.texts[85]);
                addItem(score + "");
                addItem(GameMIDlet.texts[86]);
                addItem(highScore + "");
                this.cursorVisible = false;
            }

            break;
            case 8:
                // The two items are pushed down to four glyph heights, below the wrapped text that
                // paint draws in state 8.
                this.startY = BitmapFont.glyphHeight << 2;
                addItem(GameMIDlet.texts[7]);
                addItem(GameMIDlet.texts[8]);
                break;
        }
    }

    /**
     * Returns the index of the new item.
     */
    public final int addItem(String text)
    {
        this.items.addElement(text);

        return this.items.size() - 1;
    }

    public final void drawBackground(Graphics g)
    {
        // From the bottom up: a 10 px band, a 20 px band above it, and a fill for the rest, with a
        // haze animation at the top of each of the two lower bands.
        int waterTop = SCREEN_HEIGHT - 10;
        int netTop = SCREEN_HEIGHT - 30;

        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        g.setColor(0xF3A50D);
        g.fillRect(0, waterTop, SCREEN_WIDTH, SCREEN_HEIGHT - waterTop);
        g.setColor(0xF7DA02);
        g.fillRect(0, netTop, SCREEN_WIDTH, waterTop - netTop);
        g.setColor(0xF7E602);
        g.fillRect(0, 0, SCREEN_WIDTH, netTop);
        GameMIDlet.hazeLowAnim.drawAt(g, System.currentTimeMillis(), 0, waterTop);
        GameMIDlet.hazeHighAnim.drawAt(g, System.currentTimeMillis(), 0, netTop);
        g.setColor(0xFFFFFF);
        // A circle of radius 30 centred on the right edge at y 35, so only its left half shows.
        g.fillArc(SCREEN_WIDTH - 30, 5, 60, 60, 0, 360);
        g.drawImage(GameMIDlet.surferMenuImage2, 0, SCREEN_HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(GameMIDlet.surferMenuImage1, SCREEN_WIDTH - 65, SCREEN_HEIGHT - 5, Graphics.BOTTOM | Graphics.LEFT);

        // Positions are converted from 1/1000 px; adding i * 2000 ms to the time shifts each
        // sprite's animation phase.
        for(int i = 0; i < (itemCount << 2); i += 4)
            GameMIDlet.seagullAnim.drawAt(g, System.currentTimeMillis() + (i * 2000), floatingItems[i] / 1000,
                floatingItems[i + 1] / 1000);
    }

    public final void paint(Graphics g)
    {
        // The splash state draws only black and the logo, if the logo is loaded, and skips the
        // menu entirely.
        if(screenState == 6)
        {
            g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            g.setColor(0x000000);
            g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

            if(GameMIDlet.splashLogoImage != null)
                g.drawImage(GameMIDlet.splashLogoImage, SCREEN_WIDTH >> 1, SCREEN_HEIGHT >> 1, Graphics.HCENTER | Graphics.VCENTER);

            return;
        }

        drawBackground(g);

        int itemY = this.startY;

        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

        // Frame 0 is drawn bottom-left when there is something to select, and frame 1 bottom-right
        // when there is a menu to go back to.
        if(cursorVisible)
            GameMIDlet.okCancelAnim.drawFrame(g, 0, 0, SCREEN_HEIGHT);

        if(screenStack.size() > 0)
            GameMIDlet.okCancelAnim.drawFrame(g, 1, SCREEN_WIDTH, SCREEN_HEIGHT);

        if(screenState == 5)
        {
            // The logo is centred horizontally and placed at half of the screen height that is
            // left after subtracting the two menu images' heights.
            g.drawImage(GameMIDlet.logoImage, SCREEN_WIDTH >> 1, (SCREEN_HEIGHT - (GameMIDlet.surferMenuImage1.getHeight() + GameMIDlet.surferMenuImage2.getHeight())) >> 1,
                Graphics.HCENTER | Graphics.VCENTER);

            return;
        }

        int index = 0;

        for(Enumeration i = items.elements(); i.hasMoreElements(); index++)
        {
            String itemText = (String)i.nextElement();
            GameMIDlet.textRenderer.drawText(itemText, g, itemX, itemY, contentWidth - itemX, textAlign);

            // The icon is drawn 15 px left of and 3 px above the text, with the full-screen clip
            // set again, whatever clip the text drawing left.
            if((index == selectedIndex) && cursorVisible)
            {
                g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                g.drawImage(GameMIDlet.iconImage, itemX - 15, itemY - 3, Graphics.LEFT | Graphics.TOP);
            }

            itemY += lineHeight;
        }

        // On the options menu the current music word is drawn to the right of the fourth row's
        // label: x = itemX + label width + 5, y = startY + 3 * lineHeight.
        if(screenState == 2)
        {
            if(items.size() >= 4)
            {
                String musicText = musicEnabled ? GameMIDlet.texts[7]
                                                : GameMIDlet.texts[8];

                GameMIDlet.textRenderer.drawText(musicText, g,
                    itemX + GameMIDlet.textRenderer.textWidth(GameMIDlet.texts[12]) + 5,
                    startY + (lineHeight * 3), 30, textAlign);
            }
        }

        if(screenState == 8)
        {
            GameMIDlet.textRenderer.drawWrappedFrom(GameMIDlet.texts[88], g, 3, 3, SCREEN_WIDTH - 6,
                SCREEN_HEIGHT - 6, textAlign);
        }
    }

    /**
     * Raw key codes go only to textInput; menu navigation reads the keys later through
     * wasKeyPressed after runLoop polls them.
     */
    public final void keyPressed(int keyCode)
    {
        GameMIDlet.textInput.pressKey(keyCode);
    }

    public final void keyReleased(int keyCode)
    {
        GameMIDlet.textInput.releaseKey(keyCode);
    }

    public final void update()
    {
        // The splash ends once the game clock is more than 2000 ms past construction, which is
        // about 100 update steps; no keys are read in this state.
        if(screenState == 6)
        {
            if((elapsedMillis - this.introStartTime) > 2000L)
                running = false;

            return;
        }

        // The selection wraps at both ends; for example, with 4 items, UP from 0 gives 3, and DOWN
        // from 3 gives 0.
        if(GameMIDlet.wasKeyPressed(GameMIDlet.KEY_UP))
        {
            selectedIndex--;

            if(selectedIndex < 0)
                selectedIndex = items.size() - 1;
        }

        if(GameMIDlet.wasKeyPressed(GameMIDlet.KEY_DOWN))
        {
            selectedIndex++;

            if(selectedIndex >= items.size())
                selectedIndex = 0;
        }

        if(GameMIDlet.wasKeyPressed(GameMIDlet.KEY_FIRE))
            handleSelect(selectedIndex);

        if(GameMIDlet.wasKeyPressed(GameMIDlet.KEY_SOFT_LEFT))
            handleSelect(selectedIndex);

        if(GameMIDlet.wasKeyPressed(GameMIDlet.KEY_SOFT_RIGHT))
            popScreen();

        // Each step moves a sprite left and up by speed * 20 thousandths of a pixel; for example,
        // speed 10 is 0.2 px per step, or 10 px per second.
        for(int i = 0; i < (itemCount << 2); i += 4)
        {
            floatingItems[i] -= (floatingItems[i + 2] * 20L);
            floatingItems[i + 1] -= (floatingItems[i + 3] * 20L);

            // A sprite is replaced only after it passes 30 px beyond the left or the top edge. It
            // reappears at the right edge, and its new vertical speed uses randomUpTo(10) instead
            // of randomUpTo(5).
            if((floatingItems[i] / 1000 >= -30) && (floatingItems[i + 1] / 1000 >= -30))
                continue;

            floatingItems[i] = SCREEN_WIDTH * 1000;
            floatingItems[i + 1] = SurfGame.randomUpTo(SCREEN_HEIGHT >> 1) * 1000;
            floatingItems[i + 2] = SurfGame.randomUpTo(20) + 10;
            floatingItems[i + 3] = SurfGame.randomUpTo(10) + 1;
        }
    }

    public final void handleSelect(int itemIndex)
    {
        switch(screenState)
        {
            case 0:
                switch(itemIndex)
                {
                    case 0:
                        lastAction = 0;

                        // With progress 0 the first main item bypasses submenu 1 and goes straight
                        // to gameState 4.
                        if(SurfGame.progress == 0)
                        {
                            running = false;
                            GameMIDlet.gameState = 4;

                            return;
                        }
                        else
                            pushScreen(1);

                        break;
                    case 1:
                        running = false;
                        GameMIDlet.gameState = 3;
                        lastAction = 1;
                        // The second main item leaves with playSequence cleared.
                        SurfGame.playSequence = null;

                        break;
                    case 2:
                        pushScreen(2);

                        break;
                    case 3:
                        running = false;
                        GameMIDlet.gameState = 0;

                        break;
                }

                break;
            case 1:
                switch(itemIndex)
                {
                    case 0:
                        running = false;
                        GameMIDlet.gameState = 4;

                        break;
                    case 1:
                        pushScreen(8);

                        break;
                }

                break;
            case 2:
                switch(itemIndex)
                {
                    case 0:
                        pushScreen(4);

                        break;
                    case 1:
                        pushScreen(3);

                        break;
                    case 2:
                        // This item always loads preset 5 and generates sequence 0.
                        setMenuPreset(5);
                        SurfGame.generateSequence(0);
                        lastAction = 2;
                        GameMIDlet.gameState = 3;
                        running = false;

                        break;
                    case 3:
                        musicEnabled = !musicEnabled;
                        // The setting is stored as "Music" Y/N, and music starts or stops at once.
                        SurfGame.saveString("Music", musicEnabled ? "Y" : "N");

                        if(musicEnabled)
                            SoundPlayer.getInstance().playTrack(GameMIDlet.musicIds[GameMIDlet.menuMusicIndex]);
                        else
                            SoundPlayer.getInstance().stopAll();
                }

                break;
            case 3:
                // The row index doubles as the preset and sequence number, which relies on the
                // order of the unlocked list built for state 3.
                MenuScreen.setMenuPreset(itemIndex);
                SurfGame.generateSequence(itemIndex);
                lastAction = 2;
                GameMIDlet.gameState = 3;
                running = false;

                break;
            case 5:
                // Any selection on the logo screen returns to the main menu.
                screenState = 0;
                reset(screenState);

                break;
            case 8:
                switch(itemIndex)
                {
                    case 0:
                        running = false;
                        GameMIDlet.gameState = 4;
                        // Choosing the first confirm item resets progress and bonusScore before
                        // leaving with gameState 4.
                        SurfGame.progress = 0;
                        SurfGame.bonusScore = 0;

                        break;
                    case 1:
                        popScreen();

                        break;
                }

                break;
        }
    }

    /**
     * Chooses the keyData row for replayData and the PlayScreen.script array; each script ends in
     * -1. Preset 5 reuses row 0 with its own script, and an unknown preset leaves both values
     * unchanged.
     */
    public static final void setMenuPreset(int presetNum)
    {
        switch(presetNum)
        {
            case 0:
                SurfGame.replayData = GameMIDlet.keyData[0];
                PlayScreen.script = new int[] { 34, 62, 109, 14, 146, 15, 200, 16, 500, 17, 536, 18, -1 };

                break;
            case 1:
                SurfGame.replayData = GameMIDlet.keyData[1];
                PlayScreen.script = new int[] { 34, 62, 74, 20, 155, 21, 174, 22, -1 };

                break;
            case 2:
                SurfGame.replayData = GameMIDlet.keyData[2];
                PlayScreen.script = new int[] { 34, 62, 84, 24, 330, 25, 359, 26, 373, 27, -1 };

                break;
            case 3:
                SurfGame.replayData = GameMIDlet.keyData[3];
                PlayScreen.script = new int[] { 34, 62, 441, 29, 449, 30, 469, 31, 543, 32, 777, 33, -1 };

                break;
            case 4:
                SurfGame.replayData = GameMIDlet.keyData[4];
                PlayScreen.script = new int[] { 34, 62, 47, 35, 175, 36, 217, 37, 393, 38, 476, 39, -1 };

                break;
            case 5:
                SurfGame.replayData = GameMIDlet.keyData[0];
                PlayScreen.script = new int[] { 100, 75, 200, 76, 300, 77, 400, 78, 500, 79, 600, 80, 700, 81, -1 };
        }
    }

    public final void pushScreen(int screenNum)
    {
        // The current state is saved before switching, so popScreen can rebuild it.
        screenStack.addElement(new Integer(screenState));
        screenState = screenNum;
        reset(screenState);
    }

    public final void popScreen()
    {
        // On the main menu the stack is empty, so the right soft key does nothing.
        if(screenStack.size() == 0)
            return;

        // Reads the top state, rebuilds that menu with the selection reset to 0, then drops the
        // entry.
        screenState = ((Integer)screenStack.lastElement()).intValue();
        reset(screenState);
        screenStack.removeElement(screenStack.lastElement());
    }

    public final void runLoop()
    {
        // Behaves as while(running); the check at the top lets a choice made during the last
        // update end the loop.
        running = true;

        do
        {
            if(!running)
                break;

            long currentTime = System.currentTimeMillis();
            long actualTickLen = currentTime - lastUpdateTime;

            // skip time beyond 100 ms so a stall does not trigger a long burst of updates
            if(actualTickLen - elapsedMillis > 100L)
            {
                // Example: if the game clock lags the target by 300 ms, the excess of 200 is added
                // to lastUpdateTime and taken off the target, leaving 100 ms, which is 5 update
                // steps.
                lastUpdateTime += ((actualTickLen - elapsedMillis) - 100L);
                actualTickLen -= ((actualTickLen - elapsedMillis) - 100L);
            }

            GameMIDlet.pollKeys();

            // Updates stop mid-batch as soon as running is cleared, so no step runs after a menu
            // choice.
            while((elapsedMillis < actualTickLen) && running)
            {
                elapsedMillis += 20L;
                update();
            }

            requestRepaint();
            GameScreen.display.serviceRepaints();

            try
            {
                Thread.sleep(10L);
            }
            catch(InterruptedException e)
            {
            }
        }
        while(true);

        // One last repaint shows the final state after the loop exits.
        requestRepaint();
        GameScreen.display.serviceRepaints();
    }
}
