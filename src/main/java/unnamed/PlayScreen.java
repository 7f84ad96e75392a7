/*
 * Runs a SurfGame play session or its menu scene in a fixed-step loop and paints the matching
 * view. runLoop moves the static logicTime in 20 ms steps towards a clock that excludes paused
 * time, calling updateGame for each step, and then repaints. The loop ends when running is
 * cleared, and its exit path picks the next GameMIDlet.gameState. In play (gameState 3),
 * updateGame drives normal play with a pause overlay and an end-of-stage summary; when
 * SurfGame.replayData is set, it instead walks a script of captions shown at chosen world ticks.
 * Game logic reads GameMIDlet's polled keys, and raw key events are only forwarded to the shared
 * text input.
 */
package unnamed;

import com.veldator.surfthetube.GameMIDlet;

import javax.microedition.lcdui.Graphics;

public final class PlayScreen extends GameScreen {
    public boolean running;
    public boolean paused = false;
    /**
     * Static, so it outlives an instance; the constructor clears it.
     */
    public static boolean showingSummary = false;
    /**
     * Simulation time in ms, raised by 20 per logic step; updateGame also stamps
     * SurfGame.eventStart with it.
     */
    public static long logicTime;
    /**
     * Total time spent paused, subtracted from the wall clock so that a pause does not cause a
     * burst of catch-up steps.
     */
    public long pausedDuration = 0L;
    private long frameClock;
    public long pauseStart;
    public boolean quitRequested = false;
    /**
     * Pairs of entries: a world tick at an even index, then the GameMIDlet.texts index of the
     * caption shown at that tick.
     */
    public static int[] script;
    private int scriptIndex;
    /**
     * Value returned by the last drawWrapped call; when it equals the caption's length, the whole
     * caption has been shown.
     */
    private int textCursor;
    /**
     * Offset in the caption where drawWrapped starts, so a long caption is paged by confirm
     * presses.
     */
    private int charsShown;
    public SurfGame world;

    public PlayScreen() {
        showingSummary = false;
        logicTime = System.currentTimeMillis();
        this.world = new SurfGame();
        // gameState 3 means play, so a stage is started; otherwise the menu scene is set up.
        if (GameMIDlet.gameState == 3) {
            this.world.reset();
        } else {
            this.world.initMenu();
        }

    }

    public final void togglePause() {
        this.paused = !this.paused;
        if (this.paused) {
            this.pauseStart = System.currentTimeMillis();
        } else {
            // Example: pausing at 10000 ms and resuming at 15000 ms adds 5000 ms, so frameClock
            // does not jump ahead by the pause.
            this.pausedDuration += System.currentTimeMillis() - this.pauseStart;
        }

    }

    public final void paint(Graphics graphics) {
        if (GameMIDlet.gameState == 3) {
            String text;
            if (this.paused) {
                // The pause overlay appears only outside replays; in a replay the pause is used to
                // hold a caption on screen.
                if (SurfGame.replayData == null) {
                    graphics.setClip(0, 0, ScreenConfig.SCREEN_WIDTH, ScreenConfig.SCREEN_HEIGHT);
                    graphics.setColor(-1);
                    graphics.fillRoundRect(10, ScreenConfig.SCREEN_HEIGHT - 40, ScreenConfig.SCREEN_WIDTH - 20, 30, 20, 10);
                    GameMIDlet.textRenderer.drawText(GameMIDlet.texts[6], graphics, 10, ScreenConfig.SCREEN_HEIGHT - 38, ScreenConfig.SCREEN_WIDTH - 20, 2);
                    GameMIDlet.textRenderer.drawText(GameMIDlet.texts[7], graphics, 12, ScreenConfig.SCREEN_HEIGHT - 20, ScreenConfig.SCREEN_WIDTH - 24, 0);
                    GameMIDlet.textRenderer.drawText(GameMIDlet.texts[8], graphics, 12, ScreenConfig.SCREEN_HEIGHT - 20, ScreenConfig.SCREEN_WIDTH - 24, 3);
                }
            } else if (showingSummary) {
                text = "";
                // The summary shows a line from texts[82] if the play sequence was not finished,
                // then the target-score line if the score fell short.
                if (SurfGame.playIndex != SurfGame.playSequence.length) {
                    text = text + GameMIDlet.texts[82] + " \n";
                }

                text = text + "\n";
                if (SurfGame.score < SurfGame.targetScore) {
                    text = text + GameMIDlet.texts[83] + " " + SurfGame.targetScore + " " + GameMIDlet.texts[46];
                }

                GameMIDlet.textRenderer.drawWrappedFrom(text, graphics, 5, 5, ScreenConfig.SCREEN_WIDTH - 10, ScreenConfig.SCREEN_HEIGHT - 10, 2);
                graphics.setClip(0, 0, ScreenConfig.SCREEN_WIDTH, ScreenConfig.SCREEN_HEIGHT);
                graphics.setColor(-1);
                graphics.fillRoundRect(10, ScreenConfig.SCREEN_HEIGHT - 40, ScreenConfig.SCREEN_WIDTH - 20, 30, 20, 10);
                GameMIDlet.textRenderer.drawWrappedFrom(GameMIDlet.texts[40], graphics, 10, ScreenConfig.SCREEN_HEIGHT - 38, ScreenConfig.SCREEN_WIDTH - 20, BitmapFont.glyphHeight << 1, 2);
                GameMIDlet.textRenderer.drawText(GameMIDlet.texts[7], graphics, 12, ScreenConfig.SCREEN_HEIGHT - 20, ScreenConfig.SCREEN_WIDTH - 24, 0);
                GameMIDlet.textRenderer.drawText(GameMIDlet.texts[8], graphics, 12, ScreenConfig.SCREEN_HEIGHT - 20, ScreenConfig.SCREEN_WIDTH - 24, 3);
            } else {
                this.world.paint(graphics);
            }

            if (SurfGame.replayData != null) {
                // When the world reaches the next scripted tick, a band four glyph lines tall is
                // drawn above the bottom edge, holding the caption.
                if (this.world.ticks == script[this.scriptIndex] && SurfGame.transitionState != 2L) {
                    this.world.paint(graphics);
                    graphics.setClip(0, 0, ScreenConfig.SCREEN_WIDTH, ScreenConfig.SCREEN_HEIGHT);
                    graphics.setColor(-530942);
                    graphics.fillRect(0, ScreenConfig.SCREEN_HEIGHT - 10 - ((BitmapFont.glyphHeight << 2) + 4), ScreenConfig.SCREEN_WIDTH, 10 + (BitmapFont.glyphHeight << 2) + 4);
                    // Caption 62 gets the sequence number (playSequence[0] + 1) and that entry's
                    // message added. textCursor is then forced to the length of texts[62], so the
                    // length check in updateGame treats the caption as fully shown after one
                    // confirm.
                    if (script[this.scriptIndex + 1] == 62) {
                        text = GameMIDlet.texts[script[this.scriptIndex + 1]] + " " + (SurfGame.playSequence[0] + 1) + ":\n";
                        String fullText = text + "    " + SurfGame.getMessage(SurfGame.playSequence[0]);
                        this.textCursor = GameMIDlet.textRenderer.drawWrapped(fullText, graphics, 3, ScreenConfig.SCREEN_HEIGHT - (BitmapFont.glyphHeight << 2) - 13, ScreenConfig.SCREEN_WIDTH - 6, BitmapFont.glyphHeight << 2, 2, this.charsShown);
                        this.textCursor = GameMIDlet.texts[script[this.scriptIndex + 1]].length();
                    } else {
                        this.textCursor = GameMIDlet.textRenderer.drawWrapped(GameMIDlet.texts[script[this.scriptIndex + 1]], graphics, 3, ScreenConfig.SCREEN_HEIGHT - (BitmapFont.glyphHeight << 2) - 13, ScreenConfig.SCREEN_WIDTH - 6, BitmapFont.glyphHeight << 2, 2, this.charsShown);
                    }

                    graphics.setClip(0, 0, ScreenConfig.SCREEN_WIDTH, ScreenConfig.SCREEN_HEIGHT);
                    GameMIDlet.okCancelAnim.drawFrame(graphics, 0, 0, ScreenConfig.SCREEN_HEIGHT);
                }

                // When lastAction is 2, soft-right can end the replay in updateGame, and the
                // second okCancelAnim frame is drawn at the right edge.
                if (MenuScreen.lastAction == 2) {
                    graphics.setClip(0, 0, ScreenConfig.SCREEN_WIDTH, ScreenConfig.SCREEN_HEIGHT);
                    GameMIDlet.okCancelAnim.drawFrame(graphics, 1, ScreenConfig.SCREEN_WIDTH, ScreenConfig.SCREEN_HEIGHT);
                }
            }
        } else {
            this.world.drawMenu(graphics);
        }

    }

    /**
     * Called when a stage ends with a new best. It advances the stage, adds the score to the
     * running total and saves both, then raises the stored bests. MenuScreen.score holds the best
     * total and MenuScreen.highScore the best stage.
     */
    private void recordResult() {
        ++SurfGame.progress;
        SurfGame.bonusScore += SurfGame.score;
        SurfGame.saveString("CurrentStage", "" + SurfGame.progress);
        SurfGame.saveString("TotalScore", "" + SurfGame.bonusScore);
        if (SurfGame.bonusScore > MenuScreen.score) {
            SurfGame.saveString("HighScore", "" + SurfGame.bonusScore);
            MenuScreen.score = SurfGame.bonusScore;
        }

        if (SurfGame.progress > MenuScreen.highScore) {
            SurfGame.saveString("HighLevel", "" + SurfGame.progress);
            MenuScreen.highScore = SurfGame.progress;
        }

    }

    private void updateGame() {
        if (GameMIDlet.gameState == 3) {
            // At the end of a stage, once SurfGame reports idle and transitionState is 2, this
            // chooses between the summary screen, a restart after a replay, or leaving the loop.
            if (SurfGame.isIdle(logicTime) && SurfGame.transitionState == 2L) {
                if (MenuScreen.lastAction == 0 && !SurfGame.newBest && !this.quitRequested && SurfGame.replayData == null) {
                    showingSummary = true;
                } else if (MenuScreen.lastAction == 0 && SurfGame.replayData != null) {
                    SurfGame.replayData = null;
                    script = null;
                    SurfGame.generateSequence(SurfGame.progress);
                    this.world.reset();
                } else {
                    this.running = false;
                    if (SurfGame.newBest && MenuScreen.lastAction == 0) {
                        this.recordResult();
                    }
                }
            }

            if (SurfGame.replayData == null) {
                if (showingSummary) {
                    // On the summary, confirm builds a new sequence and restarts the stage, while
                    // soft-right quits to the menu.
                    if (GameMIDlet.wasKeyPressed(GameMIDlet.KEY_SOFT_LEFT) || GameMIDlet.wasKeyPressed(GameMIDlet.KEY_FIRE)) {
                        SurfGame.generateSequence(SurfGame.progress);
                        showingSummary = false;
                        this.world.reset();
                        return;
                    }

                    if (GameMIDlet.wasKeyPressed(GameMIDlet.KEY_SOFT_RIGHT)) {
                        this.running = false;
                        this.quitRequested = true;
                    }
                } else if (!this.paused) {
                    // Either soft key pauses, except during the end transition (transitionState
                    // 2).
                    if ((GameMIDlet.wasKeyPressed(GameMIDlet.KEY_SOFT_LEFT) || GameMIDlet.wasKeyPressed(GameMIDlet.KEY_SOFT_RIGHT)) && !this.paused && SurfGame.transitionState != 2L) {
                        this.togglePause();
                        return;
                    }

                    this.world.update();
                } else if (GameMIDlet.wasKeyPressed(GameMIDlet.KEY_SOFT_LEFT)) {
                    this.togglePause();
                    SurfGame.transitionState = 2L;
                    SurfGame.eventStart = logicTime;
                    this.quitRequested = true;
                } else if (GameMIDlet.wasKeyPressed(GameMIDlet.KEY_SOFT_RIGHT)) {
                    this.togglePause();
                }
            } else {
                // Holding soft-right in a replay with lastAction 2 jumps to the end transition,
                // unpausing first.
                if (GameMIDlet.keyState[GameMIDlet.KEY_SOFT_RIGHT] && MenuScreen.lastAction == 2 && SurfGame.transitionState != 2L) {
                    if (this.paused) {
                        this.togglePause();
                    }

                    this.world.update();
                    SurfGame.transitionState = 2L;
                    SurfGame.eventStart = logicTime;
                }

                // Between scripted ticks the world runs normally, and any hold left over from a
                // caption is released first.
                if (this.world.ticks != script[this.scriptIndex]) {
                    if (this.paused) {
                        this.togglePause();
                    }

                    this.world.update();
                } else {
                    // At a scripted tick the screen pauses once and clears keys, so the press that
                    // advanced the previous caption does not also confirm this one.
                    if (!this.paused && SurfGame.transitionState != 2L) {
                        this.togglePause();
                        GameMIDlet.clearKeys();
                    }

                    if (GameMIDlet.wasKeyPressed(GameMIDlet.KEY_SOFT_LEFT) || GameMIDlet.wasKeyPressed(GameMIDlet.KEY_FIRE)) {
                        // Confirm moves to the next pair once the whole caption has been shown,
                        // resetting the page offset; otherwise it continues the caption from where
                        // drawing stopped.
                        if (this.textCursor == GameMIDlet.texts[script[this.scriptIndex + 1]].length()) {
                            this.world.update();
                            this.scriptIndex += 2;
                            this.charsShown = 0;
                        } else {
                            this.charsShown = this.textCursor;
                        }
                    }
                }
            }
        } else {
            // In the menu scene, menuState 7 ends the loop, after which runLoop switches to play.
            this.world.updateMenu();
            if (this.world.menuState == 7) {
                this.running = false;
            }
        }

    }

    public final void keyPressed(int keyCode) {
        GameMIDlet.textInput.pressKey(keyCode);
    }

    public final void keyReleased(int keyCode) {
        GameMIDlet.textInput.releaseKey(keyCode);
    }

    public final void onEnter() {
        // Entering the screen during normal play starts it paused, recording pauseStart so the
        // pause is counted as togglePause would count it.
        if (SurfGame.replayData == null && !showingSummary && !this.paused) {
            this.paused = true;
            this.pauseStart = System.currentTimeMillis();
        }

    }

    public final void onExit() {
        // Clears key state so presses made on this screen do not carry over to the next one.
        GameMIDlet.clearKeys();
    }

    public final void runLoop() {
        this.running = true;
        this.frameClock = System.currentTimeMillis() - this.pausedDuration;

        while(this.running) {
            if (!this.paused) {
                this.frameClock = System.currentTimeMillis() - this.pausedDuration;
                // Never let the logic fall more than 60 ms behind; the excess counts as paused time
                if (this.frameClock - logicTime > 60L) {
                    // Example: with frameClock 200 ms ahead of logicTime, 140 ms is added to
                    // pausedDuration and frameClock is pulled back to logicTime + 60, leaving
                    // three 20 ms steps.
                    this.pausedDuration += this.frameClock - logicTime - 60L;
                    this.frameClock -= this.frameClock - logicTime - 60L;
                }
            }

            GameMIDlet.pollKeys();
            if (!this.paused) {
                // Fixed 20 ms logic steps
                while(logicTime < this.frameClock && this.running) {
                    logicTime += 20L;
                    this.updateGame();
                }
            } else {
                // While paused, logicTime stays put, but updateGame still runs once per frame so
                // pause and caption keys are read.
                this.updateGame();
            }

            this.requestRepaint();
            GameScreen.display.serviceRepaints();

            try {
                // The 10 ms sleep yields to other threads between frames.
                Thread.sleep(10L);
            } catch (InterruptedException ignored) {
            }
        }

        // One last repaint shows the final state before the next gameState is chosen.
        this.requestRepaint();
        GameScreen.display.serviceRepaints();
        // On exit, a quit returns to the menu (state 2) and clears the menu stack. After play,
        // lastAction 2 drops the replay and, like lastAction 1, goes to state 2, while any other
        // action goes to state 4. Leaving the menu scene starts play (state 3).
        if (this.quitRequested) {
            GameMIDlet.gameState = 2;
            MenuScreen.screenStack = null;
            MenuScreen.screenState = 0;
        } else {
            if (GameMIDlet.gameState == 3) {
                if (MenuScreen.lastAction == 2) {
                    SurfGame.replayData = null;
                    script = null;
                    GameMIDlet.gameState = 2;
                } else if (MenuScreen.lastAction == 1) {
                    GameMIDlet.gameState = 2;
                } else {
                    GameMIDlet.gameState = 4;
                }
            } else {
                GameMIDlet.gameState = 3;
            }

        }
    }
}
