/*
 * Runs a surfing minigame and the sliding menu around it, using fixed-point integers where
 * positions, speeds and angles are scaled by 1024 and angles are in degrees. reset() builds the
 * wave layers and places the surfer; update() then advances one tick, which the code takes as 20
 * ms, feeding recorded or live keys into updateState(), whose ten-state rider machine moves the
 * surfer and scores tricks through recordEvent(). paint() draws the sky, layers, surfer, shore
 * waves, HUD and transition from the same fields. Public static fields such as score, progress,
 * playSequence, targetScore, timeLimit, transitionState and eventStart link the game code to the
 * menu code, and generateSequence() sets the level's goals. initMenu(), updateMenu() and
 * drawMenu() animate the menu panels, while saveString() and loadString() keep one UTF string per
 * record store.
 */
package unnamed;

import com.veldator.surfthetube.GameMIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class SurfGame
{
  /**
   * Four parallax wave strips built by reset(); index 0 sits lowest on screen and each later one
   * sits above the previous. Layers 2 and 3 move together through shiftLayers(), and layer 3's
   * originY is the wave top that the surfer's position is tested against throughout.
   */
  public TiledBackground[] layers;
  
  // Spray points behind the board: x, y and spawn time for each entry
  private long[] obstacles = new long[12];
  
  /**
   * Added to both tile offsets times 20 each tick, so 100 moves the shore tiles by 2000, about 2
   * px, per tick.
   */
  private int scrollSpeed;
  
  /**
   * Tile-pattern offsets in fixed point, wrapped to the size of tile frame 0 by update() and added
   * to each tile position in drawWaves().
   */
  private int bgOffsetX;
  private int bgOffsetY;
  
  /**
   * World x of the shore edge in fixed point; update() moves it by shoreSpeed * 20 each tick and
   * moveShore() caps it at the screen width.
   */
  private int shoreX;
  /**
   * Shore velocity per millisecond in fixed point: -104 moves it 2080, about 2 px, left per tick,
   * and update() switches it to -210 once the time limit passes.
   */
  private int shoreSpeed;
  
  /**
   * Rider state read by updateState() and drawSurfer(): 0 riding, 1 airborne after rising above
   * the wave top, 2 falling, 3 to 5 crouch, hold and get up, 6 and 7 forward and reverse spins, 8
   * and 9 the move scored by scoreTime().
   */
  public int state;
  /**
   * Board heading in degrees scaled by 1024; applyMotion() moves toward +x at 0° and up the screen
   * at 90°, so 184320 (180°) faces left.
   */
  public int angle;
  
  /**
   * Surfer position in world pixels scaled by 1024; scrollX and scrollY are subtracted before
   * drawing.
   */
  public int posX;
  public int posY;
  
  /**
   * Speed scaled by 1024, capped at 204800 (200) in state 0; applyMotion() turns 153600 (150) into
   * a 3000 step, just under 3 px per tick. Zero or less makes updateState() start a fall.
   */
  public int speed;
  
  /**
   * Built up during spins toward 204800; the turn per tick is (204800 - boost) >> 4, so the spin
   * slows as boost grows.
   */
  public int boost;
  /**
   * logicTime when the current jump, fall or state 8 move began; the air and fall arcs and
   * scoreTime() measure from it.
   */
  public long stateStartTime;
  /**
   * Heading captured at a jump or spin start; the air and fall arcs take their speed split from
   * it, and spin scores use the change from it.
   */
  public int launchAngle;
  /**
   * Smallest posY minus the wave top seen during the current jump, in fixed point, so the highest
   * point reached.
   */
  public int apexY;
  /**
   * Crouch bonus built in state 4 as 40000 minus shoreDistance(); while nonzero it blocks new
   * forward spins and state 8, and it is paid by scoreBrake() once the surfer is more than 45000
   * from the shore.
   */
  public int bonus;
  
  /**
   * Surfer frames for each 30° of heading, indexed by ((degrees - 90) mod 360) / 30; 180° gives
   * index 3, frame 0.
   */
  public byte[] normalFrames = { 3, 2, 1, 0, 23, 22, 21, 20, 20, 19, 18, 18 };
  /**
   * Indexed like normalFrames, used when isNearTop() is true.
   */
  public byte[] crashFrames = { 4, 5, 6, 7, 8, 9, 10, 12, 13, 15, 16, 17 };
  /**
   * Menu half offsets in pixels: slideX runs from -SCREEN_WIDTH to 0 while sliding in, slideY from
   * 0 to the panel's gap half-height while opening.
   */
  private int slideX;
  private int slideY;
  /**
   * Menu phase stepped by updateMenu(): 0 slide in, 1 open, 2 zoom highlight, 3 wait for a key, 4
   * fade highlight, 5 close, 6 slide out, 7 finished, which no branch handles.
   */
  public int menuState;
  /**
   * x,y pairs for five map labels, y measured from the top of the map frame; progress % 5 picks
   * the current pair.
   */
  public short[] labelPositions;
  /**
   * Highlight zoom progress in thousandths for lerp(), 0 to 1000 in steps of 50.
   */
  public int selectProgress;
  /**
   * ARGB colour of the map highlight; phase 4 raises its grey level from black by 30 per tick.
   */
  public int highlightColor;
  /**
   * Panel shown: 0 map, 1 level summary from buildSummary(), 2 result from buildShortSummary(), 3
   * and 4 random texts, 5 the trophy image; updateMenu() chains them after each slide-out.
   */
  public int menuMode;
  public String menuText;
  /**
   * Upper and lower halves of the menu frame, both from waveBackImage; drawMenu() shifts them by
   * -slideY and +slideY.
   */
  private TiledBackground logoTop;
  private TiledBackground logoBottom;
  /**
   * Tiled fill shown in the gap between the halves.
   */
  private TiledBackground backdrop;
  /**
   * Character index where the current page of menuText begins; drawMenu() stores in textEnd where
   * drawWrapped() stopped, and a key press in phase 3 moves the page on by copying textEnd here.
   */
  private int textStart;
  private int textEnd;
  /**
   * Position reached in CHEAT_CODE; a wrong key sets it back to 0.
   */
  private int keyIndex = 0;
  /**
   * Static, so once the sequence has been entered every later menu lets KEY_UP raise progress
   * directly.
   */
  private static boolean cheatUnlocked = false;
  
  public SurfGame() {}
  
  /**
   * Returns 0 to n by taking the magnitude of the shared generator's next int modulo n + 1, so
   * randomUpTo(1) yields 0 or 1. Because random is static and generateSequence() reseeds it, calls
   * made after a reseed follow that seeded stream.
   */
  public static final int randomUpTo(int n)
  {
    int num;
    if ((num = random.nextInt()) < 0) {
      num = -1 * num;
    }
    
    return num % (n + 1);
  }
  
  /**
   * Folds the remainder into 0..m-1 for positive m, since Java's % keeps the sign of x:
   * positiveMod(-7, 360) is -7 + 360 = 353.
   */
  public static final int positiveMod(int x, int m)
  {
    if (x % m >= 0) { return x % m;
    }
    return x % m + m;
  }
  
  // Sine of an angle in degrees, scaled by 1024
  public static final long sinFixed(int deg)
  {
    int sign = 1;
    // Brings any angle into 0..359 so the quadrant tests below see one range.
    if ((deg %= 360) < 0) { deg = 360 + deg;
    }
    
    // Maps each quadrant onto 0..90 for the 91-entry table and picks the sign: sinFixed(210) looks
    // up 210 - 180 = 30 with sign -1 and returns -511.
    if ((deg > 90) && (deg <= 180))
    {
      deg = 180 - deg;
      sign = 1;
    } else if ((deg > 180) && (deg <= 270)) {
      deg -= 180;
      sign = -1;
    } else if ((deg > 270) && (deg <= 360)) {
      deg = 360 - deg;
      sign = -1;
    }
    
    return sign * SIN_TABLE[deg];
  }
  
  // Cosine of an angle in degrees, scaled by 1024
  public static final long cosFixed(int deg)
  {
    int sign = 1;
    if ((deg %= 360) < 0) { deg = 360 + deg;
    }
    
    // cosFixed(120) looks up 180 - 120 = 60 with sign -1 and returns -512; angles 0 to 90 skip
    // every branch and keep sign 1.
    if ((deg > 90) && (deg <= 180))
    {
      deg = 180 - deg;
      sign = -1;
    } else if ((deg > 180) && (deg <= 270)) {
      deg -= 180;
      sign = -1;
    } else if ((deg > 270) && (deg <= 360)) {
      deg = 360 - deg;
      sign = 1;
    }
    
    return sign * COS_TABLE[deg];
  }
  
  /**
   * Interpolates with t in thousandths: lerp(0, 80, 500) is 40, and t = 1000 gives b.
   */
  public static final int lerp(int a, int b, int t) { return a + (b - a) * t / 1000; }
  

  /**
   * Replaces the whole contents of the named record store, creating it if needed, with one record
   * holding data in modified UTF-8. Existing records are deleted first, so the store ends with the
   * new value as its only record for loadString() to read. Failures are printed and swallowed, and
   * the store is closed in finally.
   */
  public static final void saveString(String store, String data)
  {
    RecordStore rs = null;
    try
    {
      DataOutputStream os = null;
      rs = RecordStore.openRecordStore(store, true);
      RecordEnumeration res = rs.enumerateRecords(null, null, false);
      while (res.hasNextElement())
      {
        int rid = res.nextRecordId();
        rs.deleteRecord(rid);
      }
      res.destroy();
      
      ByteArrayOutputStream byteOs = new ByteArrayOutputStream();
      os = new DataOutputStream(byteOs);
      os.writeUTF(data);
      byte[] ba = byteOs.toByteArray();
      rs.addRecord(ba, 0, ba.length);
      return;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try { rs.closeRecordStore(); } catch (Exception e) {}
    }
  }
  

  /**
   * Reads the first record of an existing store as a UTF string; the store is opened without
   * creating it, so a missing, empty or unreadable store ends in an ignored exception and "" is
   * returned.
   */
  public static final String loadString(String store)
  {
    String val = "";
    RecordStore rs = null;
    try
    {
      rs = RecordStore.openRecordStore(store, false);
      RecordEnumeration res = rs.enumerateRecords(null, null, false);
      byte[] record = res.nextRecord();
      res.destroy();
      ByteArrayInputStream ms = new ByteArrayInputStream(record);
      DataInputStream ds = new DataInputStream(ms);
      val = ds.readUTF();
    }
    catch (Exception localException) {}
    finally {
      try { rs.closeRecordStore(); } catch (Exception localException) {}
    }
    
    return val;
  }
  
  /**
   * Pairs with loadString(): the empty string it returns when nothing was saved becomes 0, and
   * other text goes to Integer.parseInt.
   */
  public static final int parseIntOrZero(String s) { return "".equals(s) ? 0 : Integer.parseInt(s); }
  
  /**
   * Starts a run: rebuilds the layers, places shore and surfer, and clears score and sequence
   * progress. It needs at least four wave images; transitionState 1 with eventStart set to now
   * makes drawTransition() open the screen over the next 500 ms.
   */
  public final void reset()
  {
    layers = new TiledBackground[GameMIDlet.waveImageCount];
    
    // Each layer's origin is the previous origin minus its own height, so with heights 16, 16, 64
    // and 8 the layers stack upward from the screen bottom and layer 3 starts 104 px above it.
    layers[0] = new TiledBackground(GameMIDlet.waveImages[0], 0, ScreenConfig.SCREEN_HEIGHT - LAYER_HEIGHTS[0], ScreenConfig.SCREEN_WIDTH, LAYER_HEIGHTS[0], 700, -250);
    

    layers[1] = new TiledBackground(GameMIDlet.waveImages[1], 0, layers[0].originY - LAYER_HEIGHTS[1], ScreenConfig.SCREEN_WIDTH, LAYER_HEIGHTS[1], 700, -500);
    


    layers[2] = new TiledBackground(GameMIDlet.waveImages[2], 0, layers[1].originY - LAYER_HEIGHTS[2], ScreenConfig.SCREEN_WIDTH, LAYER_HEIGHTS[2], 700, -1000);
    



    layers[3] = new TiledBackground(GameMIDlet.waveImages[3], 0, layers[2].originY - LAYER_HEIGHTS[3], ScreenConfig.SCREEN_WIDTH, LAYER_HEIGHTS[3], 700, -500);
    



    // Starting vertical scroll of each layer in fixed point, measured from layer 2's origin;
    // layers 0 and 1 use half that distance.
    layers[3].scrollY = (layers[2].originY - layers[3].originY << 10);
    layers[1].scrollY = (layers[2].originY - layers[1].originY) / 2 << 10;
    layers[0].scrollY = (layers[2].originY - layers[0].originY) / 2 << 10;
    
    // Lifts layers 2 and 3 by 50 px; a shift of 0 or less applies whatever the layer positions.
    shiftLayers(-50);
    
    score = 0;
    playIndex = 0;
    newBest = false;
    
    scrollSpeed = 100;
    
    // 131072 puts the shore at x 128 px.
    shoreX = 131072;shoreSpeed = -104;
    
    // Heading 180°, x 120 px, 64 px above the screen bottom, speed 150 in whole units.
    state = 0;angle = 184320;
    posX = 122880;posY = (ScreenConfig.SCREEN_HEIGHT << 10) - 65536;
    speed = 153600;
    boost = 0;
    
    bonus = 0;
    
    // Shows text 63 for 1000 ms, 50 ticks of update().
    message = GameMIDlet.texts[63];messageTimer = 1000L;
    
    ticks = 0L;
    
    eventStart = PlayScreen.logicTime;
    timeOfLastEvent = PlayScreen.logicTime;
    transitionState = 1L;
  }
  
  public final void update()
  {
    ticks += 1L;
    
    if (MenuScreen.lastAction != 1)
    {

      // True on the first tick whose elapsed time passes timeLimit only: with 55000, tick 2751
      // (55020 ms) qualifies and tick 2750 (55000 ms) does not.
      if ((ticks * 20L > timeLimit) && ((ticks - 1L) * 20L <= timeLimit)) {
        // A shore more than a screen width right of the surfer is pulled to half a screen ahead,
        // then it moves faster.
        if (shoreX - posX >> 10 > ScreenConfig.SCREEN_WIDTH)
        {
          shoreX = (posX + (ScreenConfig.SCREEN_WIDTH << 9));
        }
        shoreSpeed = -210;
      }
      // After the limit the wave top sinks 1 px per tick until shiftLayers() finds layer 2 level
      // with layer 1.
      if (ticks * 20L > timeLimit) {
        shiftLayers(1);
      }
    }
    
    if (replayData != null)
    {
      if (replayIndex < replayData.length)
      {
        // Each replay byte: key bits in the top three bits, repeat count in the low five
        GameMIDlet.keyState[GameMIDlet.KEY_DOWN] = (GameMIDlet.keyState[GameMIDlet.KEY_LEFT] = (replayData[replayIndex] & 0x80) == 128);
        
        GameMIDlet.keyState[GameMIDlet.KEY_UP] = (GameMIDlet.keyState[GameMIDlet.KEY_RIGHT] = (replayData[replayIndex] & 0x40) == 64);
        
        GameMIDlet.keyState[GameMIDlet.KEY_FIRE] = ((replayData[replayIndex] & 0x20) == 32);
        
        // The low five bits count extra ticks: replayBit climbs to that value before the index
        // moves on, so a byte with count 3 is held for 4 ticks.
        if (replayBit == (replayData[replayIndex] & 0x1F))
        {
          replayIndex++;
          replayBit = 0;
        } else
        {
          replayBit += 1;
        }
      } else if (transitionState != 2L) {
        // When the recording runs out the closing transition starts once; the transitionState
        // check keeps eventStart from being reset every tick.
        transitionState = 2L;
        eventStart = PlayScreen.logicTime;
      }
    }
    
    updateState();
    
    int oldScrollX = scrollX;
    // The camera keeps the surfer centred horizontally and stays at vertical 0 while the surfer is
    // in the lower half of the screen.
    scrollX = (posX - (ScreenConfig.SCREEN_WIDTH / 2 << 10));
    scrollY = (posY >> 10 > ScreenConfig.SCREEN_HEIGHT >> 1 ? 0 : posY - (ScreenConfig.SCREEN_HEIGHT / 2 << 10));
    
    // Each layer takes its own scroll() step, then moves against this tick's horizontal camera
    // change; the camera must be updated after updateState() for this.
    int dx = scrollX - oldScrollX;
    for (int i = 0; i < GameMIDlet.waveImageCount; i++)
    {
      layers[i].scroll();
      layers[i].scrollX -= dx;
    }
    
    // shoreSpeed is per millisecond, so times 20 gives this tick's move.
    moveShore((int)(shoreSpeed * 20L));
    // Offsets wrap at the size of tile frame 0 in fixed point.
    bgOffsetX = ((bgOffsetX + scrollSpeed * 20) % (GameMIDlet.tileAnim.frameWidth(0) << 10));
    bgOffsetY = ((bgOffsetY + scrollSpeed * 20) % (GameMIDlet.tileAnim.frameHeight(0) << 10));
    
    // messageTimer goes negative after expiry; paint() only checks that it is above 0.
    messageTimer -= 20L;
  }
  
  public final void paint(Graphics g)
  {
    // The sky fill stops at layer 3's top as seen on screen; later steps reset the clip because
    // the helpers narrow it.
    g.setColor(-5592321);
    g.fillRect(0, 0, ScreenConfig.SCREEN_WIDTH, layers[3].originY - (scrollY >> 10));
    
    drawLayers(g);
    drawSurfer(g);
    drawWaves(g, (shoreX >> 10) - (scrollX >> 10), layers[3].originY - (scrollY >> 10));
    

    g.setClip(0, 0, ScreenConfig.SCREEN_WIDTH, ScreenConfig.SCREEN_HEIGHT);
    g.setColor(-16777216);
    g.drawRect(4, ScreenConfig.SCREEN_HEIGHT - 6, ScreenConfig.SCREEN_WIDTH - 10, 4);
    g.setColor(-65536);
    // Speed bar: speed / 200 maps 204800 to 1024, the full width after >> 10; speed 153600 fills
    // three quarters.
    g.fillRect(5, ScreenConfig.SCREEN_HEIGHT - 5, speed / 200 * (ScreenConfig.SCREEN_WIDTH - 10) >> 10, 3);
    

    // More than 10000 past the shore, below the wave top and not falling, two 30° wedges are drawn
    // above and at the surfer, bobbing by sinFixed of logicTime.
    if ((shoreDistance() < -10000) && (posY >> 10 > layers[3].originY) && (state != 2))
    {
      g.setColor(-65536);
      g.fillArc((posX - scrollX >> 10) - 20, posY - scrollY - 40960 + ((int)sinFixed((int)PlayScreen.logicTime) << 2) >> 10, 30, 30, 75, 30);
      

      g.fillArc((posX - scrollX >> 10) - 20, posY - scrollY + ((int)sinFixed((int)PlayScreen.logicTime) << 2) >> 10, 30, 30, 255, 30);
    }
    

    if (messageTimer > 0L)
    {
      // The banner and its text jitter vertically by 0 to 5 px each frame.
      int shake = randomUpTo(5);
      g.setColor(-530942);
      g.fillRect(0, 9 + shake, ScreenConfig.SCREEN_WIDTH, 10);
      GameMIDlet.textRenderer.drawText(message, g, shake, 10 + shake, ScreenConfig.SCREEN_WIDTH, 2);
    }
    

    g.setClip(0, 0, ScreenConfig.SCREEN_WIDTH, ScreenConfig.SCREEN_HEIGHT);
    
    // Shows the next required event type at top centre; for 600 ms after a match the previous icon
    // moves right 1 px per 10 ms and bobs on a sine. The playIndex - 1 test keeps this running
    // after the last match so the final slide is drawn.
    if ((MenuScreen.lastAction != 1) && (playIndex - 1 < playSequence.length))
    {
      int cx = ScreenConfig.SCREEN_WIDTH >> 1;
      int cy = 0;
      if (playIndex < playSequence.length) {
        cy = -GameMIDlet.displayAnim.frameY(playSequence[playIndex]) + 1;
      }
      if ((PlayScreen.logicTime - timeOfLastEvent < 600L) && (playIndex != 0))
      {
        cx = (int)(cx + (PlayScreen.logicTime - timeOfLastEvent) / 10L);
        cy = (int)(cy + (sinFixed((cx - (ScreenConfig.SCREEN_WIDTH >> 1) + 10) * 5) * 30L >> 10));
        GameMIDlet.displayAnim.drawFrame(g, playSequence[(playIndex - 1)], cx, cy);
      } else if (playIndex < playSequence.length) {
        GameMIDlet.displayAnim.drawFrame(g, playSequence[playIndex], cx, cy);
      }
    }
    g.setClip(0, 0, ScreenConfig.SCREEN_WIDTH, ScreenConfig.SCREEN_HEIGHT);
    

    // Three digit boxes from the right edge: units, tens and hundreds of score, taken with
    // PLACE_VALUES.
    for (int i = 0; i < 3; i++)
    {
      int x = ScreenConfig.SCREEN_WIDTH - GameMIDlet.displayAnim.frameWidth(5) * (i + 1);
      int y = -GameMIDlet.displayAnim.frameY(5) + 1;
      
      GameMIDlet.displayAnim.drawFrame(g, 5, x, y);
      int n = score / PLACE_VALUES[i] % 10;
      GameMIDlet.textRenderer.drawText("" + n, g, x, y, 60, 0);
      g.setClip(0, 0, ScreenConfig.SCREEN_WIDTH, ScreenConfig.SCREEN_HEIGHT);
    }
    


    // The time bar empties in proportion to ticks * 20 over timeLimit.
    if (MenuScreen.lastAction != 1)
    {
      g.setColor(-1);
      g.drawRect(1, 1, ScreenConfig.SCREEN_WIDTH >> 2, ScreenConfig.SCREEN_HEIGHT / 20);
      g.setColor(-15531777);
      g.fillRect(2, 2, (ScreenConfig.SCREEN_WIDTH >> 2) - 2 - (int)(((ScreenConfig.SCREEN_WIDTH >> 2) - 2) * (ticks * 20L) / timeLimit), ScreenConfig.SCREEN_HEIGHT / 20 - 1);
    }
    

    // In states 8 and 9 an arc from 0° to (heading - 180)° shows how far the board has turned past
    // 180°.
    if ((state == 9) || (state == 8))
    {
      g.setClip(0, 0, ScreenConfig.SCREEN_WIDTH, ScreenConfig.SCREEN_HEIGHT);
      g.setColor(-530942);
      g.fillArc((posX - scrollX >> 10) - 20, (posY - scrollY >> 10) - 35, 30, 30, 0, (angle >> 10) - 180);
    }
    
    drawTransition(g, PlayScreen.logicTime);
  }
  
  /**
   * Moves layers 2 and 3 down by y px, or up for negative y; layer 2's tiled height shrinks by the
   * same amount. A downward move is refused once layer 2 is no longer above layer 1, which is the
   * stop condition that state 2 and the time limit rely on.
   */
  public final void shiftLayers(int y)
  {
    if ((layers[2].originY < layers[1].originY) || (y <= 0))
    {
      layers[2].originY += y;
      layers[2].tileAreaHeight -= y;
      layers[2].scrollY -= (y << 10);
      
      layers[3].originY += y;
      layers[3].scrollY += layers[3].scrollSpeedY * y;
    }
  }
  
  /**
   * Caps the shore at the right screen edge, SCREEN_WIDTH << 10; no lower bound is applied.
   */
  public final void moveShore(int dx)
  {
    shoreX += dx;
    if (shoreX > ScreenConfig.SCREEN_WIDTH << 10) { shoreX = (ScreenConfig.SCREEN_WIDTH << 10);
    }
  }
  
  /**
   * Draws layers 0 and 1 full width, layers 2 and 3 only sw pixels wide, then the foam row along
   * the wave top.
   */
  public final void drawLayers(Graphics g)
  {
    g.setClip(0, 0, ScreenConfig.SCREEN_WIDTH, ScreenConfig.SCREEN_HEIGHT);
    layers[0].drawTiled(g, 0, -(scrollY >> 10));
    layers[1].drawTiled(g, 0, -(scrollY >> 10));
    

    // sw is the height from the on-screen wave top to the screen bottom plus the shore's screen x,
    // capped at the screen width: with the top 120 px above the bottom and the shore at screen x
    // 40, sw is 160. At 1 or less, layers 2 and 3 are skipped.
    int sw = ScreenConfig.SCREEN_HEIGHT - (layers[3].originY - (scrollY >> 10)) + ((shoreX >> 10) - (scrollX >> 10));
    

    if (sw > ScreenConfig.SCREEN_WIDTH) { sw = ScreenConfig.SCREEN_WIDTH;
    }
    if (sw > 1)
    {
      layers[2].tileAreaWidth = sw;
      layers[2].drawTiled(g, 0, -(scrollY >> 10));
      
      layers[3].tileAreaWidth = sw;
      layers[3].drawTiled(g, 0, -(scrollY >> 10));
    }
    
    drawFoam(g);
  }
  
  /**
   * Covers the area right of x and below y with tile frames 6 and 7 shifted by bgOffsetX and
   * bgOffsetY, then runs waveFallAnim along y; returns at once when that corner is off the right
   * or bottom of the screen.
   */
  public final void drawWaves(Graphics g, int x, int y)
  {
    if ((x >= ScreenConfig.SCREEN_WIDTH) || (y >= ScreenConfig.SCREEN_HEIGHT)) {
      return;
    }
    // y2 grows by one tile height per row, so each row starts one tile height further right,
    // giving a stepped diagonal edge.
    int y2 = 0;
    int h = GameMIDlet.tileAnim.frameHeight(6);
    int w = GameMIDlet.tileAnim.frameWidth(6);
    
    for (int wy = y - h; wy < ScreenConfig.SCREEN_HEIGHT; wy += h)
    {
      for (int wx = x - w + y2; wx < ScreenConfig.SCREEN_WIDTH; wx += w)
      {
        // Skips tiles whose shifted position lies wholly left of or above the screen.
        if ((wx + (bgOffsetX >> 10) > -w) && (wy + (bgOffsetY >> 10) > -h))
        {
          // The three clip calls intersect: the area right of x and below y, the screen, and this
          // tile.
          g.setClip(x, y, ScreenConfig.SCREEN_WIDTH - x, ScreenConfig.SCREEN_HEIGHT - layers[3].originY);
          g.clipRect(0, 0, ScreenConfig.SCREEN_WIDTH, ScreenConfig.SCREEN_HEIGHT);
          g.clipRect(wx + (bgOffsetX >> 10), wy + (bgOffsetY >> 10), w, h);
          
          // The first tile of each row uses the edge frame
          if (wx == x - w + y2) {
            GameMIDlet.tileAnim.drawFrame(g, 6, wx + (bgOffsetX >> 10), wy + (bgOffsetY >> 10));
          }
          else
          {
            GameMIDlet.tileAnim.drawFrame(g, 7, wx + (bgOffsetX >> 10), wy + (bgOffsetY >> 10));
          }
        }
      }
      
      y2 += h;
    }
    
    g.setClip(0, 0, ScreenConfig.SCREEN_WIDTH, ScreenConfig.SCREEN_HEIGHT);
    

    for (int wx = x; wx < ScreenConfig.SCREEN_WIDTH; wx += GameMIDlet.waveFallAnim.frameWidth(0))
    {
      GameMIDlet.waveFallAnim.drawAt(g, PlayScreen.logicTime, wx, y);

    }
    
  }
  
  /**
   * Tiles waveAnim across the screen along the wave top, its start taken from layer 3's horizontal
   * scroll folded into one tile width so the row follows that layer.
   */
  public final void drawFoam(Graphics g)
  {
    int x = positiveMod(layers[3].scrollX >> 10, GameMIDlet.tileAnim.frameWidth(0)) - GameMIDlet.tileAnim.frameHeight(0);
    
    for (; x < ScreenConfig.SCREEN_WIDTH; x += GameMIDlet.waveAnim.frameWidth(0))
    {
      g.setClip(0, 0, ScreenConfig.SCREEN_WIDTH, ScreenConfig.SCREEN_HEIGHT);
      GameMIDlet.waveAnim.drawAt(g, PlayScreen.logicTime, x, layers[3].originY - (scrollY >> 10));

    }
    
  }
  
  /**
   * Writes the x, y, time triple starting at id at the board's tail, unless an existing spray lies
   * within 20 px (Manhattan distance) of the surfer or the surfer is airborne. Slots start with
   * time 0, so all of them count as finished at first.
   */
  public final void spawnObstacle(int id)
  {
    int minDist = Integer.MAX_VALUE;
    
    for (int i = 0; i < 12; i += 3)
    {
      int dist = (int)(Math.abs(obstacles[i] - (posX >> 10)) + Math.abs(obstacles[(i + 1)] - (posY >> 10)));
      
      if (dist < minDist) { minDist = dist;
      }
    }
    if ((minDist >= 20) && (state != 1))
    {
      // Tail offset: 4 px along heading + 180°; at 180° dx is 4 and dy is 0, and x gets 5 px more.
      int dx = 4 * (int)cosFixed((angle >> 10) + 180) >> 10;
      int dy = 4 * (int)sinFixed((angle >> 10) + 180) >> 10;
      
      obstacles[id] = ((posX >> 10) + 5 + dx);
      obstacles[(id + 1)] = ((posY >> 10) - dy);
      obstacles[(id + 2)] = PlayScreen.logicTime;
    }
  }
  
  /**
   * Turns the board 5° per tick while keys are held and wraps it into 0..360°; if it began the
   * tick between 90° and 270° inclusive it is held in that range. At 270° with KEY_DOWN held it
   * reaches 275° and is clamped back to 270°.
   */
  private void clampAngle()
  {
    boolean canReachAnyAngle = (angle < 92160) || (angle > 276480);
    
    if ((GameMIDlet.keyState[GameMIDlet.KEY_DOWN]) || (GameMIDlet.keyState[GameMIDlet.KEY_LEFT])) { angle += 5120;
    }
    if ((GameMIDlet.keyState[GameMIDlet.KEY_UP]) || (GameMIDlet.keyState[GameMIDlet.KEY_RIGHT])) { angle -= 5120;
    }
    angle = positiveMod(angle, 368640);
    
    if (!canReachAnyAngle)
    {
      if (angle < 92160) { angle = 92160;
      }
      if (angle > 276480) { angle = 276480;
      }
    }
  }
  
  /**
   * One tick of straight motion: speed * 20 ms times the table value, shifted by 20 to drop both
   * 1024 scales, gives a fixed-point step; at speed 153600 and 180°, posX drops by 3000, about 2.9
   * px. Screen y grows downward, so a positive sine moves up.
   */
  private void applyMotion()
  {
    posY = ((int)(posY - (speed * 20L * sinFixed(angle >> 10) >> 20)));
    posX = ((int)(posX + (speed * 20L * cosFixed(angle >> 10) >> 20)));
  }
  
  /**
   * Vertical gap to the wave top plus horizontal gap to the shore, in fixed point; right of the
   * shore the horizontal part is subtracted, so the value turns negative once the surfer is
   * further past the shore than from the wave top. Below 70000 counts as near the shore for
   * tricks, and below -20000 causes a fall outside state 1.
   */
  private int shoreDistance()
  {
    if (posX > shoreX) return Math.abs(posY - (layers[3].originY << 10)) - Math.abs(posX - shoreX);
    return Math.abs(posY - (layers[3].originY << 10)) + Math.abs(posX - shoreX);
  }
  
  /**
   * Shows msg for 1000 ms, 50 ticks.
   */
  private void setMessage(String msg)
  {
    message = msg;messageTimer = 1000L;
  }
  
  /**
   * One tick of the rider state machine, then a common fall check and spray spawning. Tricks start
   * only when progress has reached their level, 1 to 4, and score on completion through the score
   * methods.
   */
  public final void updateState()
  {
    switch (state)
    {
    case 0: 
      clampAngle();
      // Facing between 0° and 180° exclusive costs two thirds of the sine per tick; otherwise the
      // sine is subtracted whole, and being negative from 180° to 360° it adds speed, 1024 per
      // tick at 270°.
      int sub = 0;
      if ((angle >> 10 < 180) && (angle > 0)) {
        sub = (int)sinFixed(angle >> 10) / 3 << 1;
      } else
        sub = (int)sinFixed(angle >> 10);
      speed -= sub;
      if (speed > 204800) { speed = 204800;
      }
      applyMotion();
      
      // Rising above the wave top left of the shore launches the surfer; right of it the speed is
      // zeroed, which the fall check below turns into a fall.
      if (posY >> 10 < layers[3].originY)
      {
        if (posX < shoreX)
        {
          setMessage(GameMIDlet.texts[13] + "!!");
          
          // apexY restarts from a positive value, so the first airborne tick, with a negative
          // offset above the wave top, replaces it.
          apexY = ScreenConfig.SCREEN_HEIGHT;
          stateStartTime = PlayScreen.logicTime;
          launchAngle = angle;
          state = 1;
        }
        else
        {
          speed = 0;
        }
      }
      else if ((GameMIDlet.wasKeyPressed(GameMIDlet.KEY_FIRE)) || ((replayData != null) && (GameMIDlet.keyState[GameMIDlet.KEY_FIRE])))
      {
        // Fire near the shore but below the top third starts the crouch when heading is strictly
        // between 160° and 200° and progress is at least 4.
        if ((!isNearTop()) && (shoreDistance() < 70000))
        {
          if ((angle > 163840) && (angle < 204800) && (progress >= 4))
          {
            setMessage(GameMIDlet.texts[34]);
            angle = 184320;
            GameMIDlet.surferCrouchAnim.startTime = PlayScreen.logicTime;
            
            state = 3;
          }
        }
        else if (posY >> 10 > layers[3].originY + 20)
        {
          // More than 20 px below the wave top, fire starts a forward spin facing 90° to under
          // 270° with no pending bonus, or a reverse spin facing the other way; they need progress
          // 1 and 2.
          if ((angle < 276480) && (angle >= 92160) && (bonus == 0))
          {
            if (progress >= 1)
            {
              launchAngle = angle;
              setMessage(GameMIDlet.texts[64]);
              boost = 0;
              state = 6;
            }
          } else if (((angle >= 0) && (angle < 92160)) || ((angle > 276480) && (angle < 368640)))
          {
            if (progress >= 2) {
              launchAngle = angle;
              setMessage(GameMIDlet.texts[65]);
              boost = 0;
              state = 7;
            }
          }
        }
        else if ((angle > 184320) && (angle < 230400) && (bonus == 0) && (progress >= 3))
        {
          // Otherwise, facing strictly between 180° and 225° with no bonus and progress 3 starts
          // state 8 and its timer.
          stateStartTime = PlayScreen.logicTime;
          bonus = 0;
          setMessage(GameMIDlet.texts[28] + "!!");
          state = 8;
        }
      }
      

      // Pays the crouch bonus once the surfer is beyond 45000 from the shore; scoreBrake() negates
      // its argument again, so the points grow with bonus.
      if ((bonus != 0) && (shoreDistance() > 45000))
      {
        scoreBrake(-bonus);
        bonus = 0;
        if (replayData == null) speed = 204800;
      }
      
      break;
    case 1: 
      clampAngle();
      // Vertical velocity: launch speed times the launch sine, less 9800 per elapsed millisecond.
      int sp = (int)((speed * sinFixed(launchAngle >> 10) >> 5) - 9800L * (PlayScreen.logicTime - stateStartTime));
      posY -= sp >> 10;
      
      if (posY - (layers[3].originY << 10) < apexY) { apexY = (posY - (layers[3].originY << 10));
      }
      // Horizontal step per tick from the launch cosine, shifted by 16.
      int spx = (int)(speed * cosFixed(launchAngle >> 10) >> 16);
      posX += spx;
      

      if (posY >> 10 > layers[3].originY)
      {
        // Landing only counts when the board matches the mirrored launch angle
        if ((Math.abs(angle - positiveMod(-launchAngle, 368640)) < 30720) && (posX < shoreX) && (angle > 184320))
        {
          // Launched at 60°, the mirror is 300°, so landing strictly between 270° and 330° left of
          // the shore succeeds, scores and halves the speed; any other landing zeroes speed and
          // falls.
          state = 0;
          scoreAngle(launchAngle, speed);
          speed >>= 1;
        }
        else
        {
          speed = 0;
        }
      }
      
      break;
    

    case 2: 
      // Follows the same arc with the fixed 220° angle set by the fall check, clamped to the
      // screen bottom.
      sp = (int)((speed * sinFixed(launchAngle >> 10) >> 5) - 9800L * (PlayScreen.logicTime - stateStartTime));
      posY -= sp >> 10;
      
      if (posY > ScreenConfig.SCREEN_HEIGHT << 10) { posY = (ScreenConfig.SCREEN_HEIGHT << 10);
      }
      // Outside lastAction 1 the wave top sinks 2 px per tick, and once it can go no further and
      // the message has expired the closing transition starts once.
      if (MenuScreen.lastAction != 1)
      {

        shiftLayers(2);
        if ((layers[2].originY >= layers[1].originY) && (transitionState != 2L) && (messageTimer <= 0L))
        {

          transitionState = 2L;
          eventStart = PlayScreen.logicTime;
        }
      }
      else if ((posY == ScreenConfig.SCREEN_HEIGHT << 10) && (GameMIDlet.surferFallingAnim.frameAt(PlayScreen.logicTime) == -1))
      {

        // Respawn after the surfer has reached the bottom and the falling animation reports no
        // frame (-1): speed 150 facing 180° just left of the shore, or 20000 past it if that
        // position already counts as too far; score and bonus are cleared.
        speed = 153600;angle = 184320;
        posX = (shoreX - 50);
        if (shoreDistance() < -20000) { posX = (shoreX + 20000);
        }
        posY = ((ScreenConfig.SCREEN_HEIGHT << 10) - 65536);
        
        state = 0;score = 0;bonus = 0;
      }
      break;
    case 3: 
      applyMotion();
      // Leaves the crouch once its animation has run for its duration.
      if (PlayScreen.logicTime - GameMIDlet.surferCrouchAnim.startTime > GameMIDlet.surferCrouchAnim.duration)
      {
        state = 4;
      }
      break;
    case 4: 
      // Brakes by 1000 per tick while more than 10000 from the shore and faster than the shore's
      // speed plus 10: with shoreSpeed -104 that means above 94 in whole units.
      if ((shoreDistance() > 10000) && (-speed >> 10 < shoreSpeed + 10)) { speed -= 1000;
      }
      // bonus keeps the best value of 40000 minus shoreDistance(), shown in whole units.
      if (-shoreDistance() + 40000 > bonus)
      {
        bonus = (-shoreDistance() + 40000);
        setMessage(GameMIDlet.texts[66] + ":" + (bonus >> 10));
      }
      applyMotion();
      

      // Releasing fire or drifting beyond 70000 from the shore ends the hold.
      if ((!GameMIDlet.keyState[GameMIDlet.KEY_FIRE]) || (shoreDistance() > 70000))
      {
        GameMIDlet.surferGettingUpAnim.startTime = PlayScreen.logicTime;
        state = 5;
        setMessage(GameMIDlet.texts[67]);
      }
      break;
    case 5: 
      applyMotion();
      // Returns to riding after a time equal to the crouch animation's duration.
      if (PlayScreen.logicTime - GameMIDlet.surferGettingUpAnim.startTime > GameMIDlet.surferCrouchAnim.duration)
      {
        state = 0;
      }
      break;
    
    case 6: 
      // Boost fills by 520 below 270° and by 8200 from 270° on, each step taken from speed.
      if ((boost < 204800) && (speed > 0))
      {
        if (angle < 276480)
        {
          boost += 520;
          speed -= 1020;
        } else {
          boost += 8200;
          speed -= 8200;
        }
      }
      
      // turn starts at 12800 (12.5° per tick) and reaches 0 when boost hits 204800; angle is not
      // wrapped here.
      int turn = 204800 - boost >> 4;
      angle += turn;
      // Between 135° and 225° each axis step is multiplied by turn times that axis's table
      // magnitude >> 22, at most 3 at the start of a spin.
      if ((angle > 138240) && (angle < 230400))
      {
        posY = ((int)(posY - (speed * 20L * sinFixed(angle >> 10) >> 20) * (turn * Math.abs(sinFixed(angle >> 10)) >> 22)));
        posX = ((int)(posX + (speed * 20L * cosFixed(angle >> 10) >> 20) * (turn * Math.abs(cosFixed(angle >> 10)) >> 22)));
      }
      else
      {
        applyMotion();
      }
      
      // Releasing fire ends the spin; ending past 330° restores full speed, and the score uses the
      // total heading change, which can exceed 360°.
      if (!GameMIDlet.keyState[GameMIDlet.KEY_FIRE])
      {
        state = 0;
        if (angle > 337920) speed = 204800;
        scoreSpin(angle - launchAngle);
      }
      
      break;
    case 7: 
      if ((boost < 204800) && (speed > 0))
      {
        // Mirrors state 6 with a decreasing heading: boost steps are 520 below -90° and 7000
        // otherwise.
        if (angle < -92160)
        {
          boost += 520;
          speed -= 1020;
        } else {
          boost += 7000;
          speed -= 7000;
        }
      }
      
      turn = 204800 - boost >> 4;
      angle -= turn;
      applyMotion();
      

      if (!GameMIDlet.keyState[GameMIDlet.KEY_FIRE])
      {
        state = 0;
        // Ending below -150° restores speed 150; the spin scores only if it began strictly between
        // 0° and 90°.
        if (angle < -153600) speed = 153600;
        if ((launchAngle > 0) && (launchAngle < 92160)) {
          scoreReverseSpin(launchAngle - angle);
        }
      }
      
      break;
    case 8: 
      // Turns 2.5° per tick while pinned to the wave top and losing 400 speed per tick; x moves by
      // -speed * 20 >> 10, 3000 (about 2.9 px) at speed 150.
      angle += 2560;
      if (posY >> 10 != layers[3].originY) { posY = (layers[3].originY << 10);
      }
      speed -= 400;
      posX = ((int)(posX - (speed * 20L >> 10)));
      if (!GameMIDlet.keyState[GameMIDlet.KEY_FIRE]) { state = 9;
      }
      // Passing 270° while fire is still held returns to riding without a score.
      if (angle > 276480) { state = 0;
      }
      
      break;
    case 9: 
      speed -= 400;
      posX = ((int)(posX - (speed * 20L >> 10)));
      
      // Above 225° the heading rises, otherwise it falls, by (204800 - speed) >> 7: at speed 150
      // that is 400, about 0.4° per tick.
      angle += (angle >> 10 > 225 ? 204800 - speed >> 7 : -(204800 - speed) >> 7);
      
      clampAngle();
      
      // Passing 270° scores the time since state 8 began; below 180° speed is zeroed, which leads
      // to a fall.
      if (angle > 276480)
      {
        scoreTime(PlayScreen.logicTime - stateStartTime);
        state = 0;
      }
      else if (angle < 184320) {
        speed = 0;
      }
      if (posX > shoreX) speed = 0;
      // In lastAction 0 the move also fails once the time limit has passed.
      if ((MenuScreen.lastAction == 0) && (ticks * 20L > timeLimit)) { speed = 0;
      }
      
      break;
    }
    
    // Fall check, skipped while already falling: speed 0 or less, lower than 10 px above the
    // screen bottom, more than 20000 past the shore outside state 1, or heading strictly between
    // 70° and 90°.
    if ((state != 2) && ((speed <= 0) || (posY > ScreenConfig.SCREEN_HEIGHT - 10 << 10) || ((shoreDistance() < -20000) && (state != 1)) || ((angle > 71680) && (angle < 92160))))
    {

      state = 2;
      GameMIDlet.surferFallingAnim.startTime = PlayScreen.logicTime;
      // The fall reuses the air formula with half speed and launchAngle 220°.
      speed >>= 1;
      launchAngle = 225280;
      stateStartTime = PlayScreen.logicTime;
      
      if (MenuScreen.lastAction == 0)
      {
        int variant = randomUpTo(1);
        // One of two failure texts unless the score reached targetScore and every playSequence
        // entry was matched; success also sets newBest for initMenu().
        if ((score < targetScore) || (playIndex != playSequence.length))
        {
          setMessage(GameMIDlet.texts[58 + variant]);
        } else {
          setMessage(GameMIDlet.texts[60 + variant]);
          
          newBest = true;
        }
        messageTimer = 2000L;
      }
    }
    

    // Spawning is skipped when logicTime % 200 is 10 or less; otherwise the first spray whose
    // splash animation has finished is respawned, at most one per tick.
    if (PlayScreen.logicTime % 200L <= 10L) return;
    for (int i = 0; i < obstacles.length; i += 3)
    {
      if (PlayScreen.logicTime - obstacles[(i + 2)] > GameMIDlet.splashAnim.duration)
      {
        spawnObstacle(i);
        return;
      }
    }
  }
  
  /**
   * All sprays share one splash animation, so its startTime is set to each spray's spawn time just
   * before that spray is drawn.
   */
  public final void drawObstacles(Graphics g)
  {
    for (int i = 0; i < obstacles.length; i += 3)
    {
      GameMIDlet.splashAnim.startTime = obstacles[(i + 2)];
      GameMIDlet.splashAnim.drawAt(g, PlayScreen.logicTime, (int)(obstacles[i] - (scrollX >> 10)), (int)(obstacles[(i + 1)] - (scrollY >> 10)));
    }
  }
  
  /**
   * True in the top third of the band between the wave top and the screen bottom: with the top at
   * 200 and screen height 320 the band is 120 px, so y below 240 counts.
   */
  public final boolean isNearTop()
  {
    if ((posY >> 10) - layers[3].originY < (ScreenConfig.SCREEN_HEIGHT - layers[3].originY) / 3)
    {
      return true;
    }
    
    return false;
  }
  
  /**
   * Sprays are drawn before the surfer when heading exceeds 180° and after it otherwise, so they
   * appear behind or in front.
   */
  public final void drawSurfer(Graphics g)
  {
    g.setClip(0, 0, ScreenConfig.SCREEN_WIDTH, ScreenConfig.SCREEN_HEIGHT);
    
    if (angle > 184320) { drawObstacles(g);
    }
    int frame;
    switch (state)
    {
    case 0: 
      // Near the top crashFrames is used, elsewhere normalFrames, both indexed by ((degrees - 90)
      // mod 360) / 30, 0 to 11; states 1 and 6 to 9 repeat this choice.
      if (isNearTop())
      {
        if ((angle > 285) && (angle < 300)) {
          frame = 11;
        }
        else {
          if ((angle > 345) && (angle < 360)) {
            frame = 14;
          } else {
            frame = positiveMod((angle >> 10) - 90, 360) / 30; }
        }
        GameMIDlet.surferAnim.drawFrame(g, crashFrames[frame], posX - scrollX >> 10, posY - scrollY >> 10);

      }
      else
      {
        GameMIDlet.surferAnim.drawFrame(g, normalFrames[(positiveMod((angle >> 10) - 90, 360) / 30)], posX - scrollX >> 10, posY - scrollY >> 10);
      }
      
      break;
    case 1: 
      if (isNearTop())
      {
        if ((angle > 285) && (angle < 300)) {
          frame = 11;
        }
        else {
          if ((angle > 345) && (angle < 360)) {
            frame = 14;
          } else {
            frame = positiveMod((angle >> 10) - 90, 360) / 30; }
        }
        GameMIDlet.surferAnim.drawFrame(g, crashFrames[frame], posX - scrollX >> 10, posY - scrollY >> 10);

      }
      else
      {
        GameMIDlet.surferAnim.drawFrame(g, normalFrames[(positiveMod((angle >> 10) - 90, 360) / 30)], posX - scrollX >> 10, posY - scrollY >> 10);
      }
      
      break;
    case 2: 
      // Falling, crouch, crouched and getting-up states play timed animations from their own
      // startTime.
      GameMIDlet.surferFallingAnim.drawAt(g, PlayScreen.logicTime, posX - scrollX >> 10, posY - scrollY >> 10);
      break;
    case 3: 
      GameMIDlet.surferCrouchAnim.drawAt(g, PlayScreen.logicTime, posX - scrollX >> 10, posY - scrollY >> 10);
      break;
    case 4: 
      GameMIDlet.surferCrouchedAnim.drawAt(g, PlayScreen.logicTime, posX - scrollX >> 10, posY - scrollY >> 10);
      break;
    case 5: 
      GameMIDlet.surferGettingUpAnim.drawAt(g, PlayScreen.logicTime, posX - scrollX >> 10, posY - scrollY >> 10);
      break;
    case 6: 
      if (isNearTop())
      {
        if ((angle > 285) && (angle < 300)) {
          frame = 11;
        }
        else {
          if ((angle > 345) && (angle < 360)) {
            frame = 14;
          } else {
            frame = positiveMod((angle >> 10) - 90, 360) / 30; }
        }
        GameMIDlet.surferAnim.drawFrame(g, crashFrames[frame], posX - scrollX >> 10, posY - scrollY >> 10);

      }
      else
      {
        GameMIDlet.surferAnim.drawFrame(g, normalFrames[(positiveMod((angle >> 10) - 90, 360) / 30)], posX - scrollX >> 10, posY - scrollY >> 10);
      }
      
      break;
    case 7: 
      if (isNearTop())
      {
        if ((angle > 285) && (angle < 300)) {
          frame = 11;
        }
        else {
          if ((angle > 345) && (angle < 360)) {
            frame = 14;
          } else {
            frame = positiveMod((angle >> 10) - 90, 360) / 30; }
        }
        GameMIDlet.surferAnim.drawFrame(g, crashFrames[frame], posX - scrollX >> 10, posY - scrollY >> 10);

      }
      else
      {
        GameMIDlet.surferAnim.drawFrame(g, normalFrames[(positiveMod((angle >> 10) - 90, 360) / 30)], posX - scrollX >> 10, posY - scrollY >> 10);
      }
      
      break;
    case 8: 
      if (isNearTop())
      {
        if ((angle > 285) && (angle < 300)) {
          frame = 11;
        }
        else {
          if ((angle > 345) && (angle < 360)) {
            frame = 14;
          } else {
            frame = positiveMod((angle >> 10) - 90, 360) / 30; }
        }
        GameMIDlet.surferAnim.drawFrame(g, crashFrames[frame], posX - scrollX >> 10, posY - scrollY >> 10);

      }
      else
      {
        GameMIDlet.surferAnim.drawFrame(g, normalFrames[(positiveMod((angle >> 10) - 90, 360) / 30)], posX - scrollX >> 10, posY - scrollY >> 10);
      }
      
      break;
    case 9: 
      if (isNearTop())
      {
        if ((angle > 285) && (angle < 300)) {
          frame = 11;
        }
        else {
          if ((angle > 345) && (angle < 360)) {
            frame = 14;
          } else {
            frame = positiveMod((angle >> 10) - 90, 360) / 30; }
        }
        GameMIDlet.surferAnim.drawFrame(g, crashFrames[frame], posX - scrollX >> 10, posY - scrollY >> 10);

      }
      else
      {
        GameMIDlet.surferAnim.drawFrame(g, normalFrames[(positiveMod((angle >> 10) - 90, 360) / 30)], posX - scrollX >> 10, posY - scrollY >> 10);
      }
      
      break;
    }
    

    if (angle <= 184320) { drawObstacles(g);
    }
  }
  
  /**
   * Adds the points and, outside lastAction 1, advances playIndex when type is the next required
   * event; events out of order still score but do not advance. timeOfLastEvent starts paint()'s
   * 600 ms slide of the matched icon.
   */
  private void recordEvent(byte type, int bonus)
  {
    score += bonus;
    
    if ((MenuScreen.lastAction != 1) && (playIndex < playSequence.length) && (playSequence[playIndex] == type))
    {
      playIndex += 1;
      timeOfLastEvent = PlayScreen.logicTime;
    }
  }
  
  /**
   * Name text for event types 0 to 4, the indices the score methods and buildSummary() use; any
   * other id gives an empty string.
   */
  public static final String getMessage(int id)
  {
    switch (id)
    {
    case 0: 
      return GameMIDlet.texts[13];
    case 1: 
      return GameMIDlet.texts[19];
    case 2: 
      return GameMIDlet.texts[23];
    case 3: 
      return GameMIDlet.texts[28];
    case 4: 
      return GameMIDlet.texts[34];
    }
    return "";
  }
  
  /**
   * 2 points within 50000 of the shore, including any negative distance past it, 1 below 100000,
   * otherwise 0.
   */
  private int distanceBonus()
  {
    int distance;
    
    return (distance = shoreDistance()) < 50000 ? 2 : distance < 100000 ? 1 : 0;
  }
  
  /**
   * With ANGLE_FACTOR 3 and SPEED_FACTOR 5, a 60° launch at speed 150 gives |70 - 45| * 3 / 45 =
   * 1, plus 3 for being under 110°, and 1 + 150 * 5 / 200 = 4, so 8 before distanceBonus().
   */
  private void scoreAngle(int angle, int speed)
  {
    angle >>= 10;
    
    int angleScore = Math.abs(Math.abs(130 - angle) - 45) * ANGLE_FACTOR / 45;
    
    if (angle < 110) angleScore += 3;
    int speedScore = 1 + (speed >> 10) * SPEED_FACTOR / 200;
    
    int bonus = distanceBonus();
    
    setMessage(GameMIDlet.texts[13] + ": " + (angleScore + speedScore + bonus) + " " + GameMIDlet.texts[46]);
    
    recordEvent((byte)0, angleScore + speedScore + bonus);
  }
  
  private void scoreSpin(int rotation)
  {
    // SPIN_FACTOR is 6; a rotation of 270° (276480) scores 1 + 6 = 7.
    int spinScore = 1 + rotation * SPIN_FACTOR / 276480;
    
    int bonus = distanceBonus();
    
    setMessage(GameMIDlet.texts[19] + ": " + (spinScore + bonus) + " " + GameMIDlet.texts[46]);
    
    recordEvent((byte)1, spinScore + bonus);
  }
  
  private void scoreReverseSpin(int rotation)
  {
    // REVERSE_SPIN_FACTOR is 8; a rotation of 180° (184320) scores 8.
    int reverseSpinScore = rotation * REVERSE_SPIN_FACTOR / 184320;
    
    int bonus = distanceBonus();
    
    setMessage(GameMIDlet.texts[23] + ": " + (reverseSpinScore + bonus) + " " + GameMIDlet.texts[46]);
    
    recordEvent((byte)2, reverseSpinScore + bonus);
  }
  
  /**
   * TIME_FACTOR is 14, so 3000 ms spent in states 8 and 9 scores 3000 * 14 / 6000 = 7 plus
   * distanceBonus().
   */
  private void scoreTime(long t)
  {
    int timeScore = (int)t * TIME_FACTOR / 6000;
    
    int bonus = distanceBonus();
    
    setMessage(GameMIDlet.texts[28] + ": " + (timeScore + bonus) + " " + GameMIDlet.texts[46]);
    
    recordEvent((byte)3, timeScore + bonus);
  }
  
  /**
   * Called with -bonus, so the sign flips back: with BRAKE_FACTOR 18 a bonus of 30000 scores 30000
   * * 18 / 60000 = 9 plus distanceBonus().
   */
  private void scoreBrake(int brake)
  {
    int brakeScore = -brake * BRAKE_FACTOR / 60000;
    
    int bonus = distanceBonus();
    
    setMessage(GameMIDlet.texts[68] + ": " + (brakeScore + bonus) + " " + GameMIDlet.texts[46]);
    
    recordEvent((byte)4, brakeScore + bonus);
  }
  
  /**
   * Sets the level's required events, targetScore and timeLimit from seed. Below 5 the sequence is
   * the single event type seed; from 5 on it has seed / 5 + 1 types from 0 to 4 drawn from a
   * generator seeded with seed, so a given seed always yields the same sequence.
   */
  public static final void generateSequence(int seed)
  {
    if (seed < 5)
    {
      playSequence = new byte[] { (byte)seed };
    }
    else
    {
      random.setSeed(seed);
      byte[] seq = new byte[seed / 5 + 1];
      
      for (int i = 0; i < seq.length; i++) { seq[i] = ((byte)randomUpTo(4));
      }
      
      playSequence = seq;
    }
    

    // targetScore is 4 * (seed + 1).
    targetScore = (seed + 1 << 2);
    
    int sum = 0;
    for (int i = 0; i < SEGMENT_SIZES.length; i++)
    {
      sum += SEGMENT_SIZES[i];
    }
    
    // Seconds: 11 per full 12 points of target above the segment total 64, plus 11 per segment;
    // seed 40 gives target 164, (164 - 64) / 12 * 11 = 88, plus 55 is 143 s. A target below 64
    // yields 55 s; the result is stored in milliseconds.
    timeLimit = (targetScore - sum) / 12 * 11;
    timeLimit = timeLimit < 0L ? SEGMENT_SIZES.length * 11 : timeLimit + SEGMENT_SIZES.length * 11;
    timeLimit *= 1000L;
  }
  
  /**
   * True once more than 560 ms have passed since eventStart, after drawTransition()'s 500 ms
   * animation has finished.
   */
  public static final boolean isIdle(long time)
  {
    if (time - eventStart > 560L) return true;
    return false;
  }
  
  /**
   * transitionState 2 closes with four sectors starting at 0°, 90°, 180° and 270° that each grow
   * from 0° to 90° over 500 ms, then a full disc; 1 opens by shrinking them over 500 ms; 0 draws
   * nothing. At 250 ms each sector spans 45°, on an oval 50 px beyond each screen edge.
   */
  public static final void drawTransition(Graphics g, long t)
  {
    int time = (int)(t - eventStart);
    g.setClip(0, 0, ScreenConfig.SCREEN_WIDTH, ScreenConfig.SCREEN_HEIGHT);
    if (transitionState != 0L)
    {
      g.setColor(-530942);
      if (transitionState == 2L)
      {
        if (time > 500)
        {
          g.fillArc(-50, -50, ScreenConfig.SCREEN_WIDTH + 100, ScreenConfig.SCREEN_HEIGHT + 100, 0, 360);
        }
        else
        {
          for (int i = 0; i < 360; i += 90)
          {
            g.fillArc(-50, -50, ScreenConfig.SCREEN_WIDTH + 100, ScreenConfig.SCREEN_HEIGHT + 100, i, 90 * time / 500);
          }
          
        }
      }
      else if (transitionState == 1L)
      {
        if (time > 500) { return;
        }
        for (int i = 0; i < 360; i += 90)
        {
          g.fillArc(-50, -50, ScreenConfig.SCREEN_WIDTH + 100, ScreenConfig.SCREEN_HEIGHT + 100, i, 90 - 90 * time / 500);
        }
        
      }
    }
  }
  

  /**
   * Resets the menu to slide in from the left and picks the first panel: 2 after a new best,
   * otherwise 3 when progress is a multiple of 5, otherwise 0. newBest is cleared so the result
   * panel appears once.
   */
  public final void initMenu()
  {
    menuState = 0;
    slideX = (-ScreenConfig.SCREEN_WIDTH);
    slideY = 0;
    

    // The top half ends above the middle by the height of islandMapAnim frame 1; the bottom half
    // starts at the middle.
    logoTop = new TiledBackground(GameMIDlet.waveBackImage, 0, (ScreenConfig.SCREEN_HEIGHT >> 1) - GameMIDlet.islandMapAnim.frameHeight(1), GameMIDlet.waveBackImage.getWidth(), GameMIDlet.waveBackImage.getHeight(), 0, 0);
    

    logoBottom = new TiledBackground(GameMIDlet.waveBackImage, 0, ScreenConfig.SCREEN_HEIGHT >> 1, GameMIDlet.waveBackImage.getWidth(), GameMIDlet.waveBackImage.getHeight(), 0, 0);
    

    // The backdrop fills the band between a frame-1 height from the top and the same from the
    // bottom.
    backdrop = new TiledBackground(GameMIDlet.waveFoamImage, 0, GameMIDlet.islandMapAnim.frameHeight(1), ScreenConfig.SCREEN_WIDTH, ScreenConfig.SCREEN_HEIGHT - (GameMIDlet.islandMapAnim.frameHeight(1) << 1), 0, 0);
    

    // Five x,y pairs, one per map label.
    labelPositions = new short[] { 40, 78, 76, 76, 117, 47, 68, 22, 16, 45 };
    

    menuMode = newBest ? 2 : 0;
    if ((menuMode == 0) && (progress % 5 == 0)) { menuMode = 3;
    }
    newBest = false;
  }
  
  /**
   * Advances the menu one tick: cheat input, quit request, then the phase in menuState. Phases 0
   * and 6 slide the halves 6 px per tick, 1 and 5 move them 2 px; after the slide-out, menuMode
   * picks the next panel or menuState 7 ends the menu.
   */
  public final void updateMenu()
  {
    if (!cheatUnlocked)
    {
      boolean keyPressed = false;
      int key;
      // Only key codes 0 to 3 take part, and the loop stops at the first one pressed this tick.
      for (key = 0; key < 4; key++)
      {
        if (GameMIDlet.wasKeyPressed(key))
        {
          keyPressed = true;
          break;
        }
      }
      if (keyPressed)
      {
        // A wrong key resets the position without being tried as a first key; completing all nine
        // entries unlocks the bypass and adds one to progress.
        if (key != CHEAT_CODE[keyIndex]) { keyIndex = 0;
        } else {
          keyIndex += 1;
          System.out.println("Tecla pulsada");
          if (keyIndex >= CHEAT_CODE.length)
          {
            keyIndex = 0;
            cheatUnlocked = true;
            progress += 1;
          }
        }
      }
    }
    else if (GameMIDlet.wasKeyPressed(GameMIDlet.KEY_UP))
    {
      progress += 1;
    }
    
    // Soft-right starts closing at once and flags the current PlayScreen to quit, which phase 6
    // checks; the cast requires currentScreen to be a PlayScreen.
    if (GameMIDlet.keyState[GameMIDlet.KEY_SOFT_RIGHT])
    {
      menuState = 5;
      ((PlayScreen)GameMIDlet.currentScreen).quitRequested = true;
    }
    
    switch (menuState)
    {
    case 0: 
      slideX += 6;
      if (slideX > 0)
      {
        slideX = 0;
        menuState = 1;
        return;
      }
      
      break;
    case 1: 
      slideY += 2;
      textStart = 0;
      
      // The map opens to half its frame height; other panels open until each half's edge sits a
      // frame-1 height from the screen edge.
      int targetSlideY = menuMode == 0 ? GameMIDlet.islandMapAnim.frameHeight(0) >> 1 : (ScreenConfig.SCREEN_HEIGHT >> 1) - GameMIDlet.islandMapAnim.frameHeight(1);
      

      if (slideY > targetSlideY)
      {
        slideY = targetSlideY;
        

        // Once open, the map goes to the highlight zoom and other panels straight to waiting; each
        // panel's text is built here.
        menuState = (menuMode == 0 ? 2 : 3);
        selectProgress = 0;
        if (menuMode == 1)
        {
          // Level summary: sets sequence, target and time for the current progress; the first five
          // levels also pick a menu preset.
          generateSequence(progress);
          buildSummary();
          

          if (progress < 5) { MenuScreen.setMenuPreset(progress);
          }
        }
        if (menuMode == 2) {
          buildShortSummary();
        }
        if (menuMode == 3)
        {
          int variant = randomUpTo(1);
          menuText = GameMIDlet.texts[(41 + variant)];
        }
        if (menuMode == 4)
        {
          int variant = randomUpTo(1);
          menuText = GameMIDlet.texts[(56 + variant)];
          return;
        }
      }
      
      break;
    case 2: 
      // Zooms the highlight over 20 ticks of 50 thousandths.
      highlightColor = -1;
      selectProgress += 50;
      if (selectProgress > 1000)
      {
        selectProgress = 1000;
        menuState = 3;
        return;
      }
      
      break;
    case 3: 
      if ((GameMIDlet.wasKeyPressed(GameMIDlet.KEY_FIRE)) || (GameMIDlet.wasKeyPressed(GameMIDlet.KEY_SOFT_LEFT)))
      {
        // On the map fire starts the fade; in text panels it pages on until the last drawn page
        // reached the end of menuText, and panel 4 then switches to the trophy panel instead of
        // closing.
        if (menuMode == 0)
        {
          highlightColor = -16777216;
          menuState = 4;
          return;
        }
        if (textEnd == menuText.length())
        {
          if (menuMode == 4)
          {
            menuMode = 5;
            return;
          }
          menuState = 5;
          return;
        }
        textStart = textEnd;

      }
      

      break;
    case 4: 
      // The grey level rises 30, 60, ..., 240, and the step to 270 closes the menu, so the fade
      // takes nine ticks.
      int c = 0xFF & highlightColor;
      c += 30;
      highlightColor = (-16777216 + c + (c << 8) + (c << 16));
      
      if (c > 255)
      {
        menuState = 5;
        return;
      }
      
      break;
    case 5: 
      slideY -= 2;
      if (slideY < 0)
      {
        slideY = 0;
        menuState = 6;
        return;
      }
      
      break;
    case 6: 
      slideX -= 6;
      if (slideX < -ScreenConfig.SCREEN_WIDTH)
      {
        slideX = (-ScreenConfig.SCREEN_WIDTH);
        // After the slide-out a quit request ends the menu; otherwise the map leads to the level
        // summary, the summary ends the menu, the result leads to panel 4 on every fifth level or
        // else to the map, panel 3 leads to the map and panel 5 to panel 3.
        if (((PlayScreen)GameMIDlet.currentScreen).quitRequested)
        {
          menuState = 7;
          return;
        }
        
        switch (menuMode)
        {
        case 0: 
          menuState = 0;
          menuMode = 1;
          return;
        case 1: 
          menuState = 7;
          return;
        case 2: 
          if (progress % 5 == 0)
          {
            menuState = 0;
            menuMode = 4;
            return;
          }
          menuState = 0;
          menuMode = 0;
          return;
        case 3: 
          menuState = 0;
          menuMode = 0;
          return;
        case 5: 
          menuState = 0;
          menuMode = 3;
          return;
        }
        
      }
      break;
    }
  }
  
  /**
   * Counts each event type in playSequence and lists the nonzero ones by name, then the target
   * score, the time limit in seconds and one of three random closing texts. It reads playSequence,
   * targetScore and timeLimit, so generateSequence() must run first, as updateMenu() does.
   */
  public final void buildSummary()
  {
    int[] typeCount = new int[5];
    
    for (int i = 0; i < playSequence.length; i++) { typeCount[playSequence[i]] += 1;
    }
    menuText = (GameMIDlet.texts[44] + "\n");
    
    int[] typeMsg = { 13, 19, 23, 28, 34 };
    
    for (int i = 0; i < typeCount.length; i++)
    {
      if (typeCount[i] != 0) menuText = (menuText + " " + GameMIDlet.texts[typeMsg[i]] + " x" + typeCount[i] + "\n");
    }
    menuText += "\n";
    menuText += GameMIDlet.texts[45];
    menuText = menuText + " " + targetScore + " " + GameMIDlet.texts[46] + "\n\n";
    menuText = menuText + GameMIDlet.texts[47] + " " + timeLimit / 1000L + " " + GameMIDlet.texts[48] + " \n\n";
    
    int variant = randomUpTo(2);
    menuText = menuText + GameMIDlet.texts[(49 + variant)];
  }
  
  /**
   * Result text: this run's score and bonusScore.
   */
  public final void buildShortSummary()
  {
    menuText = GameMIDlet.texts[52];
    menuText = menuText + "\n" + GameMIDlet.texts[53] + score + " " + GameMIDlet.texts[54];
    menuText = menuText + "\n" + GameMIDlet.texts[55] + " " + bonusScore + " " + GameMIDlet.texts[46];
  }
  
  /**
   * Draws the two halves shifted by slideX and pulled apart by slideY, then clips the content to
   * the 2 * slideY gap around the middle. drawWrapped() stores where the text stopped in textEnd,
   * which updateMenu() pages with, so a page must be drawn before a key press is handled.
   */
  public final void drawMenu(Graphics g)
  {
    g.setColor(-530942);
    g.setClip(0, 0, ScreenConfig.SCREEN_WIDTH, ScreenConfig.SCREEN_HEIGHT);
    g.fillRect(0, 0, ScreenConfig.SCREEN_WIDTH, ScreenConfig.SCREEN_HEIGHT);
    logoTop.drawTiled(g, slideX, -slideY);
    logoBottom.drawTiled(g, slideX, slideY);
    
    if (slideY > 0)
    {
      g.setClip(0, (ScreenConfig.SCREEN_HEIGHT >> 1) - slideY, ScreenConfig.SCREEN_WIDTH, slideY << 1);
      backdrop.drawTiled(g, 0, 0);
      

      switch (menuMode)
      {

      case 0: 
        g.setClip(0, (ScreenConfig.SCREEN_HEIGHT >> 1) - slideY, ScreenConfig.SCREEN_WIDTH, slideY << 1);
        GameMIDlet.islandMapAnim.drawFrame(g, 0, ScreenConfig.SCREEN_WIDTH >> 1, ScreenConfig.SCREEN_HEIGHT >> 1);
        int ty = ScreenConfig.SCREEN_HEIGHT - GameMIDlet.islandMapAnim.frameHeight(0) >> 1;
        
        for (int i = 0; i < labelPositions.length; i += 2)
        {
          int labelSkin;
          // Labels before the current one use frame 4, the current one frame 2 and later ones
          // frame 3; progress 7 makes label 2 current and shows set 2 below.
          if (i < (progress % 5 << 1)) { labelSkin = 4;
          }
          else {
            if (i == (progress % 5 << 1)) labelSkin = 2; else
              labelSkin = 3;
          }
          GameMIDlet.islandMapAnim.drawFrame(g, labelSkin, labelPositions[i], labelPositions[(i + 1)] + ty);
        }
        
        g.setColor(highlightColor);
        int x = labelPositions[(progress % 5 << 1)] + GameMIDlet.islandMapAnim.frameX(2);
        int y = labelPositions[((progress % 5 << 1) + 1)] + GameMIDlet.islandMapAnim.frameY(2) + ty;
        
        int w = GameMIDlet.islandMapAnim.frameWidth(2);
        int h = GameMIDlet.islandMapAnim.frameHeight(2);
        
        // The highlight zooms from the full screen onto the label in phase 2, pulses by up to 7 px
        // on a wall-clock sine in phase 3 and is filled in phase 4.
        if (menuState == 2)
        {
          g.drawRect(lerp(0, x, selectProgress), lerp(0, y, selectProgress), lerp(ScreenConfig.SCREEN_WIDTH, w, selectProgress), lerp(ScreenConfig.SCREEN_HEIGHT, h, selectProgress)); }
        else if (menuState == 3)
        {
          int m = Math.abs((int)(sinFixed((int)System.currentTimeMillis() >> 1) * 7L) >> 10);
          g.drawRect(x - (m >> 1), y - (m >> 1), w + m, h + m); }
        else if (menuState == 4)
          g.fillRect(x, y, w, h);
        // While the map waits, the level name and set number are drawn on bars just outside the
        // gap.
        if ((menuState == 3) && (menuMode == 0))
        {
          g.setClip(0, 0, ScreenConfig.SCREEN_WIDTH, ScreenConfig.SCREEN_HEIGHT);
          g.setColor(-12076475);
          g.fillRect(5, (ScreenConfig.SCREEN_HEIGHT >> 1) - slideY - 2 - BitmapFont.lineSpacing, ScreenConfig.SCREEN_WIDTH - 10, BitmapFont.lineSpacing);
          

          g.fillRect(5, (ScreenConfig.SCREEN_HEIGHT >> 1) + slideY + 2, ScreenConfig.SCREEN_WIDTH - 10, BitmapFont.lineSpacing);
          

          GameMIDlet.textRenderer.drawText(GameMIDlet.texts[(69 + progress % 5)], g, 0, (ScreenConfig.SCREEN_HEIGHT >> 1) - slideY - BitmapFont.lineSpacing - 2, ScreenConfig.SCREEN_WIDTH, 2);
          

          GameMIDlet.textRenderer.drawText(GameMIDlet.texts[74] + " " + (progress / 5 + 1), g, 0, (ScreenConfig.SCREEN_HEIGHT >> 1) + slideY + 2, ScreenConfig.SCREEN_WIDTH, 2);
        }
        

        break;
      case 5: 
        g.setClip(0, (ScreenConfig.SCREEN_HEIGHT >> 1) - slideY, ScreenConfig.SCREEN_WIDTH, slideY << 1);
        g.drawImage(GameMIDlet.trophyImage, ScreenConfig.SCREEN_WIDTH >> 1, ScreenConfig.SCREEN_HEIGHT >> 1, 3);
        
        break;
      default: 
        // Text panels draw only while waiting: frame 6 and bocaAnim at the top left, a white 20°
        // wedge, and a rounded box holding the current page.
        if (menuState == 3)
        {
          g.setClip(0, (ScreenConfig.SCREEN_HEIGHT >> 1) - slideY, ScreenConfig.SCREEN_WIDTH, slideY << 1);
          

          GameMIDlet.islandMapAnim.drawFrame(g, 6, 2 - GameMIDlet.islandMapAnim.frameX(6), (ScreenConfig.SCREEN_HEIGHT >> 1) - slideY);
          

          GameMIDlet.bocaAnim.drawAt(g, PlayScreen.logicTime, 2 - GameMIDlet.bocaAnim.frameX(0), (ScreenConfig.SCREEN_HEIGHT >> 1) - slideY + GameMIDlet.islandMapAnim.frameHeight(6));
          


          g.setColor(-1);
          
          g.fillArc(GameMIDlet.islandMapAnim.frameWidth(6), (ScreenConfig.SCREEN_HEIGHT >> 1) - slideY, 50, GameMIDlet.islandMapAnim.frameHeight(6) << 1, 300, 20);
          

          g.fillRoundRect(3, (ScreenConfig.SCREEN_HEIGHT >> 1) - slideY + GameMIDlet.islandMapAnim.frameHeight(6) + GameMIDlet.bocaAnim.frameHeight(0) + 2, ScreenConfig.SCREEN_WIDTH - 6, (slideY << 1) - GameMIDlet.islandMapAnim.frameHeight(6) - GameMIDlet.bocaAnim.frameHeight(0) - 4, 5, 5);
          


          textEnd = GameMIDlet.textRenderer.drawWrapped(menuText, g, 8, (ScreenConfig.SCREEN_HEIGHT >> 1) - slideY + GameMIDlet.islandMapAnim.frameHeight(6) + GameMIDlet.bocaAnim.frameHeight(0) + 4, ScreenConfig.SCREEN_WIDTH - 16, (slideY << 1) - GameMIDlet.islandMapAnim.frameHeight(6) - GameMIDlet.bocaAnim.frameHeight(0) - 6, 2, textStart);
        }
        

        break;
      }
      
      g.setClip(0, 0, ScreenConfig.SCREEN_WIDTH, ScreenConfig.SCREEN_HEIGHT);
      // Soft-key frames 0 and 1 at the bottom-left and bottom-right corners.
      GameMIDlet.okCancelAnim.drawFrame(g, 0, 0, ScreenConfig.SCREEN_HEIGHT);
      GameMIDlet.okCancelAnim.drawFrame(g, 1, ScreenConfig.SCREEN_WIDTH, ScreenConfig.SCREEN_HEIGHT);
    }
  }
  
  /**
   * Set by the fall check after a successful run, read and cleared by initMenu().
   */
  public static boolean newBest = false;
  /**
   * logicTime when the current transition began; drawTransition() and isIdle() time from it.
   */
  public static long eventStart;
  /**
   * 0 none, 1 opening, 2 closing, as drawTransition() reads it.
   */
  public static long transitionState;
  /**
   * Level counter: progress % 5 picks the map label and progress / 5 the set; it seeds
   * generateSequence() and gates tricks at levels 1 to 4.
   */
  public static int progress = 40;
  /**
   * Divisors for the score digits; paint() uses the first three.
   */
  public static int[] PLACE_VALUES = { 1, 10, 100, 1000, 10000 };
  
  /**
   * Shared by randomUpTo() and reseeded by generateSequence().
   */
  private static Random random = new Random();
  
  /**
   * Sine of 0° to 90° in whole degrees, scaled by 1024; 91 entries.
   */
  public static final long[] SIN_TABLE = { 0L, 17L, 35L, 53L, 71L, 89L, 107L, 124L, 142L, 160L, 177L, 195L, 212L, 230L, 247L, 265L, 282L, 299L, 316L, 333L, 350L, 366L, 383L, 400L, 416L, 432L, 448L, 464L, 480L, 496L, 511L, 527L, 542L, 557L, 572L, 587L, 601L, 616L, 630L, 644L, 658L, 671L, 685L, 698L, 711L, 724L, 736L, 748L, 760L, 772L, 784L, 795L, 806L, 817L, 828L, 838L, 848L, 858L, 868L, 877L, 886L, 895L, 904L, 912L, 920L, 928L, 935L, 942L, 949L, 955L, 962L, 968L, 973L, 979L, 984L, 989L, 993L, 997L, 1001L, 1005L, 1008L, 1011L, 1014L, 1016L, 1018L, 1020L, 1021L, 1022L, 1023L, 1023L, 1024L };
  


  /**
   * Cosine of 0° to 90° in whole degrees, scaled by 1024; 91 entries.
   */
  public static final long[] COS_TABLE = { 1024L, 1023L, 1023L, 1022L, 1021L, 1020L, 1018L, 1016L, 1014L, 1011L, 1008L, 1005L, 1001L, 997L, 993L, 989L, 984L, 979L, 973L, 968L, 962L, 955L, 949L, 942L, 935L, 928L, 920L, 912L, 904L, 895L, 886L, 877L, 868L, 858L, 848L, 838L, 828L, 817L, 806L, 795L, 784L, 772L, 760L, 748L, 736L, 724L, 711L, 698L, 685L, 671L, 658L, 644L, 630L, 616L, 601L, 587L, 572L, 557L, 542L, 527L, 512L, 496L, 480L, 464L, 448L, 432L, 416L, 400L, 383L, 366L, 350L, 333L, 316L, 299L, 282L, 265L, 247L, 230L, 212L, 195L, 177L, 160L, 142L, 124L, 107L, 89L, 71L, 53L, 35L, 17L, 0L };
  

  /**
   * Points of the current run, added by recordEvent() and cleared by reset() and by the respawn in
   * state 2.
   */
  public static int score;
  
  /**
   * Shown by buildShortSummary().
   */
  public static int bonusScore;
  
  /**
   * Number of playSequence entries matched in order; equal to playSequence.length when all are
   * done.
   */
  public static int playIndex;
  
  public static byte[] playSequence;
  
  /**
   * logicTime of the last match, starting paint()'s slide of that icon.
   */
  private long timeOfLastEvent;
  
  /**
   * Per-type segment sizes: their sum, 64, offsets the time limit, and each minus 2 gives a score
   * factor, here 3 and 5 for the angle and speed parts and 6, 8, 14 and 18 for the others.
   */
  public static final int[] SEGMENT_SIZES = { 10, 8, 10, 16, 20 };
  public static final int ANGLE_FACTOR = (SEGMENT_SIZES[0] - 2) / 2 - 1;
  public static final int SPEED_FACTOR = (SEGMENT_SIZES[0] - 2) / 2 + 1;
  public static final int SPIN_FACTOR = SEGMENT_SIZES[1] - 2;
  public static final int REVERSE_SPIN_FACTOR = SEGMENT_SIZES[2] - 2;
  public static final int TIME_FACTOR = SEGMENT_SIZES[3] - 2;
  public static final int BRAKE_FACTOR = SEGMENT_SIZES[4] - 2;
  
  /**
   * Heights in pixels of layers 0 to 3.
   */
  public static final int[] LAYER_HEIGHTS = { 16, 16, 64, 8 };
  
  /**
   * Recorded key bytes that update() plays back in place of live keys when not null.
   */
  public static byte[] replayData;
  
  public int replayIndex;
  public int replayBit;
  /**
   * Ticks since reset(), each counted as 20 ms.
   */
  public long ticks;
  /**
   * Camera top-left in world fixed point.
   */
  public int scrollX;
  public int scrollY;
  public String message;
  public long messageTimer;
  /**
   * Run length in ms; it starts at Integer.MAX_VALUE, so no limit applies until generateSequence()
   * sets one.
   */
  private static long timeLimit = 2147483647L;
  public static int targetScore;
  /**
   * Nine-key sequence checked by updateMenu() against key codes 0 to 3.
   */
  public static final int[] CHEAT_CODE = { GameMIDlet.KEY_UP, GameMIDlet.KEY_RIGHT, GameMIDlet.KEY_DOWN, 
    GameMIDlet.KEY_LEFT, GameMIDlet.KEY_UP, GameMIDlet.KEY_LEFT, GameMIDlet.KEY_DOWN, GameMIDlet.KEY_RIGHT, GameMIDlet.KEY_UP };
}
