package com.veldator.surfthetube;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.BitmapFont;
import unnamed.KeyTextInput;
import unnamed.LoadingScreen;
import unnamed.MenuScreen;
import unnamed.PlayScreen;
import unnamed.ResourceLoader;
import unnamed.ScreenConfig;
import unnamed.GameScreen;
import unnamed.SurfGame;
import unnamed.SoundPlayer;
import unnamed.TextLoader;
import unnamed.Animation;

public class GameMIDlet extends MIDlet implements Runnable {
  /**
   * Indices utilizados para mapear teclas en el arreglo de estados de teclas
   * más abajo.
   */
  public static int keyCount = 7;
  public static int KEY_UP = 0;
  public static int KEY_DOWN = 1;
  public static int KEY_RIGHT = 2;
  public static int KEY_LEFT = 3;
  public static int KEY_FIRE = 4;
  public static int KEY_SOFT_LEFT = 5;
  public static int KEY_SOFT_RIGHT = 6;

  /**
   * Objeto utilizado para recibir eventos de teclas.
   */
  public static KeyTextInput textInput = new KeyTextInput("0^1^2^3^4^5^6^7^8^9");

  /**
   * Estado de las teclas.
   * No confundir con textInput.
   */
  public static boolean[] keyState = new boolean[keyCount];

  /**
   * Mismo uso que keyState pero funcionando como un permiso
   * para detectar teclas individuales.
   */
  public static boolean[] keyLatched = new boolean[keyCount];

  public static int waveImageCount = 4;
  public static int tileWidth = 32;
  public static int tileHeight = 32;
  private Display display;
  public volatile Thread gameThread = null;
  public static int gameState;
  public static GameScreen currentScreen;
  public static String[] texts;
  public static boolean stageOneLoaded = false;
  public static boolean menuLoaded = false;
  public static boolean islandLoaded = false;
  public static Image[] waveImages;
  public static Image waveBackImage;
  public static Image waveFoamImage;
  public static Image tilesImage;
  public static Image surferMenuImage1;
  public static Image surferMenuImage2;
  public static Image heatHazeHighImage;
  public static Image heatHazeLowImage;
  public static Image seagullTilesImage;
  public static Image iconImage;
  public static Image surferTilesImage;
  public static Image tubeTilesImage;
  public static Image mapTilesImage;
  public static Image okCancelImage;
  public static Image displayImage;
  public static Image logoImage;
  public static Image trophyImage;
  public static Image splashLogoImage;
  public static Animation tileAnim;
  public static Animation waveAnim;
  public static Animation waveFallAnim;
  public static Animation hazeHighAnim;
  public static Animation hazeLowAnim;
  public static Animation seagullAnim;
  public static Animation surferAnim;
  public static Animation splashAnim;
  public static Animation surferFallingAnim;
  public static Animation surferCrouchAnim;
  public static Animation surferCrouchedAnim;
  public static Animation surferGettingUpAnim;
  public static Animation islandMapAnim;
  public static Animation okCancelAnim;
  public static Animation displayAnim;
  public static Animation bocaAnim;
  public static BitmapFont textRenderer;
  public static byte[][] keyData;
  public static int menuMusicIndex = 0;
  public static int islandMusicIndex = 1;
  public static int gameMusicIndex = 2;
  public static int[] musicIds = new int[3];

  private static void showLoadProgress(int progress) {
    ((LoadingScreen) currentScreen).progress = progress;
    currentScreen.requestRepaint();
    GameScreen.display.serviceRepaints();
  }

  public static final void loadGameAssets() {
    if (!stageOneLoaded) {
      currentScreen = new LoadingScreen();
      GameScreen.setScreen(currentScreen);
      showLoadProgress(0);
      tilesImage = ResourceLoader.getInstance().loadImage("Tiles-ola.png").image;
      showLoadProgress(20);
      surferTilesImage = ResourceLoader.getInstance().loadImage("Ocho_tiles_cortados.png").image;
      showLoadProgress(40);
      tubeTilesImage = ResourceLoader.getInstance().loadImage("dentro-del-tubo_tiles3.png").image;
      showLoadProgress(50);
      displayImage = ResourceLoader.getInstance().loadImage("Display.png").image;
      showLoadProgress(60);

      byte[] dataBuffer = ResourceLoader.getInstance().readBytes("tiles.mp");

      tileAnim = new Animation(tilesImage, dataBuffer, (byte) 100);

      dataBuffer = ResourceLoader.getInstance().readBytes("waveTop.mp");

      waveAnim = new Animation(tilesImage, dataBuffer, (byte) 100);

      dataBuffer = ResourceLoader.getInstance().readBytes("waveFallTop.mp");

      waveFallAnim = new Animation(tilesImage, dataBuffer, (byte) 100);

      dataBuffer = ResourceLoader.getInstance().readBytes("surfer.mp");

      surferAnim = new Animation(surferTilesImage, dataBuffer, (byte) 100);

      dataBuffer = ResourceLoader.getInstance().readBytes("surferCrouching.mp");

      surferCrouchAnim = new Animation(tubeTilesImage, dataBuffer, (byte) 100);

      dataBuffer = ResourceLoader.getInstance().readBytes("surferCrouched.mp");

      surferCrouchedAnim = new Animation(tubeTilesImage, dataBuffer, (byte) 100);

      dataBuffer = ResourceLoader.getInstance().readBytes("surferGettingUp.mp");

      surferGettingUpAnim = new Animation(tubeTilesImage, dataBuffer, (byte) 100);

      dataBuffer = ResourceLoader.getInstance().readBytes("display.mp");

      displayAnim = new Animation(displayImage, dataBuffer, (byte) 100);

      splashAnim = new Animation(surferTilesImage);
      splashAnim.useLayoutWide();
      splashAnim.looping = false;

      dataBuffer = ResourceLoader.getInstance().readBytes("surferFalling.mp");

      surferFallingAnim = new Animation(surferTilesImage, dataBuffer, (byte) 75);
      surferFallingAnim.looping = false;

      showLoadProgress(80);
      buildWaveImages();
      showLoadProgress(100);
      stageOneLoaded = true;
    }
  }

  public static final void loadMenuAssets() {
    if (!menuLoaded) {
      currentScreen = new LoadingScreen();
      GameScreen.setScreen(currentScreen);
      showLoadProgress(0);
      surferMenuImage1 = ResourceLoader.getInstance().loadImage("surfer_menu1.png").image;
      showLoadProgress(0);
      surferMenuImage2 = ResourceLoader.getInstance().loadImage("surfer_menu2.png").image;
      showLoadProgress(10);
      heatHazeHighImage = ResourceLoader.getInstance().loadImage("heat-haze_alto.png").image;
      showLoadProgress(20);
      heatHazeLowImage = ResourceLoader.getInstance().loadImage("heat-haze_bajo.png").image;
      showLoadProgress(40);
      seagullTilesImage = ResourceLoader.getInstance().loadImage("gaviota_tiles.png").image;
      showLoadProgress(60);
      iconImage = ResourceLoader.getInstance().loadImage("Icono.png").image;
      showLoadProgress(80);
      logoImage = ResourceLoader.getInstance().loadImage("Logo_S60.png").image;
      showLoadProgress(90);

      hazeHighAnim = new Animation(heatHazeHighImage);
      hazeHighAnim.useLayoutLarge();
      hazeLowAnim = new Animation(heatHazeLowImage);
      hazeLowAnim.useLayoutSmall();
      seagullAnim = new Animation(seagullTilesImage);
      seagullAnim.useLayoutMedium();
      showLoadProgress(100);
      menuLoaded = true;
    }
  }

  public static final void loadIslandAssets() {
    /*
     * Carga los tiles e imágenes de la isla (Mapa_Tiles y trofeo) y arma
     * los fondos de olas, mostrando la pantalla de carga.
     */
    if (!islandLoaded) {
      currentScreen = new LoadingScreen();
      GameScreen.setScreen(currentScreen);
      showLoadProgress(0);

      mapTilesImage = ResourceLoader.getInstance().loadImage("Mapa_Tiles.png").image;
      showLoadProgress(10);
      trophyImage = ResourceLoader.getInstance().loadImage("trofeo.png").image;
      showLoadProgress(20);
      final byte[] islandMapData = ResourceLoader.getInstance().readBytes("islandMap.mp");

      islandMapAnim = new Animation(mapTilesImage, islandMapData, (byte) 100);

      final byte[] mouthData = ResourceLoader.getInstance().readBytes("bocaRastafari.mp");

      bocaAnim = new Animation(mapTilesImage, mouthData, (byte) -106);

      showLoadProgress(50);
      waveBackImage = Image.createImage(ScreenConfig.SCREEN_WIDTH, islandMapAnim.frameHeight(1));
      final Graphics g = waveBackImage.getGraphics();

      for (int x = -10; x < ScreenConfig.SCREEN_WIDTH; x += islandMapAnim.frameWidth(1)) {
        g.setClip(0, 0, waveBackImage.getWidth(), waveBackImage.getHeight());
        islandMapAnim.drawFrame(g, 1, x, 0);
      }

      showLoadProgress(80);
      waveFoamImage = Image.createImage(ScreenConfig.SCREEN_WIDTH, islandMapAnim.frameHeight(5));
      final Graphics g2 = waveFoamImage.getGraphics();

      for (int x = 0; x < ScreenConfig.SCREEN_WIDTH; x += islandMapAnim.frameWidth(5)) {
        g2.setClip(0, 0, waveFoamImage.getWidth(), waveFoamImage.getHeight());
        islandMapAnim.drawFrame(g2, 5, x, 0);
      }
      showLoadProgress(90);
      islandLoaded = true;
    }
  }

  private static void buildWaveImages() {
    waveImages = new Image[waveImageCount];
    waveImages[0] = Image.createImage(ScreenConfig.SCREEN_WIDTH, 32);
    waveImages[1] = Image.createImage(ScreenConfig.SCREEN_WIDTH, 32);
    waveImages[2] = Image.createImage(ScreenConfig.SCREEN_WIDTH, 128);
    waveImages[3] = Image.createImage(ScreenConfig.SCREEN_WIDTH, 32);

    drawTiledPattern(new int[] {4, 3}, waveImages[0]);
    drawTiledPattern(new int[] {2, 5}, waveImages[1]);
    drawTiledPattern(new int[] {1, 0}, waveImages[2]);
    drawTiledPattern(new int[] {2, 5}, waveImages[3]);
  }

  private static void drawTiledPattern(final int[] frames, final Image image) {
    final Graphics g = image.getGraphics();
    int x = 0;
    int i = 0;
    int width = image.getWidth();
    int height = image.getHeight();

    for (; x < width; x += tileWidth) {
      i = (i + 1) % frames.length;
      int j = i;

      for (int y = 0; y < height; y += tileHeight) {
        j = (j + 1) % frames.length;
        g.setClip(0, 0, image.getWidth(), image.getHeight());
        tileAnim.drawFrame(g, frames[j], x, y);
      }
    }
  }

  public GameMIDlet() {

    display = Display.getDisplay(this);
    display.setCurrent(GameScreen.display);
    gameState = 1;
    TextLoader.loadLines("texts.data");
    texts = TextLoader.lines;
    textRenderer = new BitmapFont();
    okCancelImage = ResourceLoader.getInstance().loadImage("iconos_ok_atras.png").image;
    final byte[] okCancelData = ResourceLoader.getInstance().readBytes("okCancel.mp");

    okCancelAnim = new Animation(okCancelImage, okCancelData, (byte) 100);

    MenuScreen.musicEnabled = !SurfGame.loadString("Music").equals("N");

    SurfGame.progress = SurfGame.parseIntOrZero(SurfGame.loadString("CurrentStage"));
    SurfGame.bonusScore = SurfGame.parseIntOrZero(SurfGame.loadString("TotalScore"));
    MenuScreen.score = SurfGame.parseIntOrZero(SurfGame.loadString("HighScore"));
    MenuScreen.highScore = SurfGame.parseIntOrZero(SurfGame.loadString("HighLevel"));

    keyData = new byte[5][];

    keyData[0] = ResourceLoader.getInstance().readBytes("salto.key");

    keyData[1] = ResourceLoader.getInstance().readBytes("spin.key");

    keyData[2] = ResourceLoader.getInstance().readBytes("eight.key");

    keyData[3] = ResourceLoader.getInstance().readBytes("grind.key");

    keyData[4] = ResourceLoader.getInstance().readBytes("tube.key");

    musicIds[menuMusicIndex] = SoundPlayer.getInstance().loadTrack("MENU reagge no olas");

    musicIds[islandMusicIndex] = SoundPlayer.getInstance().loadTrack("ISLA");

    musicIds[gameMusicIndex] = SoundPlayer.getInstance().loadTrack("JUEGO bajo agudo");
  }

  public static final boolean wasKeyPressed(final int key) {
    boolean pressed = false;

    if (keyState[key]) {
      if (!keyLatched[key]) {
        keyLatched[key] = true;
        pressed = true;
      }
    } else {
      keyLatched[key] = false;
    }
    return pressed;
  }

  public static final void pollKeys() {

    while (textInput.hasPending) {
      final char key = textInput.nextChar();
      boolean pressed = false;

      // Acción 0: tecla presionada, 1: tecla liberada.
      if (textInput.pendingAction == 0) {
        pressed = true;
      } else {
        if (textInput.pendingAction != 1) {
          continue;
        }

        pressed = false;
      }

      switch (key) {
        case '\0':
          keyState[KEY_SOFT_LEFT] = pressed;
          break;
        case '\u0001':
          keyState[KEY_SOFT_RIGHT] = pressed;
          break;
        case '\u0002':
        case '5':
          keyState[KEY_FIRE] = pressed;
          break;
        case '\u0003':
        case '4':
          keyState[KEY_LEFT] = pressed;
          break;
        case '\u0004':
        case '6':
          keyState[KEY_RIGHT] = pressed;
          break;
        case '\u0005':
        case '2':
          keyState[KEY_UP] = pressed;
          break;
        case '\u0006':
        case '8':
          keyState[KEY_DOWN] = pressed;
          break;
      }
    }
  }

  public static final void clearKeys() {

    for (int i = 0; i < keyCount; i++) {
      keyState[i] = false;
    }

    for (int i = 0; i < keyState.length; i++) {
      keyLatched[i] = false;
    }

  }

  public final void startApp() {
    display.setCurrent(GameScreen.display);

    // El bucle arranca una sola vez: antes de startApp el emulador no halla las imágenes.
    if (gameThread == null) {
      gameThread = new Thread(this);
      gameThread.start();
    }
  }

  public final void pauseApp() {
    if (gameState == 3 && currentScreen instanceof PlayScreen && !((PlayScreen) currentScreen).paused && !PlayScreen.showingSummary && SurfGame.replayData == null) {
      ((PlayScreen) currentScreen).paused = true;
      ((PlayScreen) currentScreen).pauseStart = System.currentTimeMillis();
    }
  }

  public final void destroyApp(final boolean unconditional) {
  }

  public final void quit() {
    try {
      notifyDestroyed();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public final void run() {
    while (gameState != 0) {
      switch (gameState) {
        case 1:

          clearKeys();

          MenuScreen.screenState = 6;

          splashLogoImage = ResourceLoader.getInstance().loadImage("logo.png").image;
          currentScreen = new MenuScreen();
          GameScreen.setScreen(currentScreen);

          ((MenuScreen) currentScreen).runLoop();

          splashLogoImage = null;
          MenuScreen.screenState = 5;
          gameState = 2;
          break;

        case 2:
          clearKeys();

          SoundPlayer.getInstance().stopAll();

          loadMenuAssets();
          currentScreen = new MenuScreen();
          GameScreen.setScreen(currentScreen);

          if (MenuScreen.musicEnabled) {
            SoundPlayer.getInstance().startTrack(musicIds[menuMusicIndex], true, false);
          }

          ((MenuScreen) currentScreen).runLoop();
          break;

        case 3:

          clearKeys();

          SoundPlayer.getInstance().stopAll();

          loadGameAssets();
          currentScreen = new PlayScreen();
          GameScreen.setScreen(currentScreen);

          if (MenuScreen.musicEnabled) {
            SoundPlayer.getInstance().startTrack(musicIds[gameMusicIndex], true, false);
          }

          ((PlayScreen) currentScreen).runLoop();
          break;

        case 4:
          clearKeys();
          /**
           * Llamado al Stop para detener la música en reproducción.
           */
          SoundPlayer.getInstance().stopAll();

          loadIslandAssets();
          currentScreen = new PlayScreen();
          GameScreen.setScreen(currentScreen);

          if (MenuScreen.musicEnabled) {
            SoundPlayer.getInstance().startTrack(musicIds[islandMusicIndex], true, false);
          }

          ((PlayScreen) currentScreen).runLoop();
      }
    }

    quit();
  }
}
