package com.veldator.surfthetube;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.BitmapFont;
import unnamed.ImageHolder;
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
    {
      final Canvas canvas = (Canvas) GameScreen.display;

      canvas.serviceRepaints();
    }
  }

  public static final void loadGameAssets() {
    if (!stageOneLoaded) {
      currentScreen = null;
      currentScreen = new LoadingScreen();
      GameScreen.setScreen(currentScreen);
      final String[] tileFiles = new String[1];

      tileFiles[0] = "tiles.mp";
      ResourceLoader.getInstance();
      showLoadProgress(0);
      {
        final ImageHolder imageHolder = ResourceLoader.getInstance().loadImage("Tiles-ola.png");

        tilesImage = imageHolder.image;
      }
      showLoadProgress(20);
      {
        final ImageHolder imageHolder2 = ResourceLoader.getInstance().loadImage("Ocho_tiles_cortados.png");

        surferTilesImage = imageHolder2.image;
      }
      showLoadProgress(40);
      {
        final ImageHolder imageHolder3 = ResourceLoader.getInstance().loadImage("dentro-del-tubo_tiles3.png");

        tubeTilesImage = imageHolder3.image;
      }
      showLoadProgress(50);
      {
        final ImageHolder imageHolder4 = ResourceLoader.getInstance().loadImage("Display.png");

        displayImage = imageHolder4.image;
      }
      showLoadProgress(60);

      byte[] dataBuffer = ResourceLoader.getInstance().readBytes("tiles.mp");

      tileAnim = new Animation(tilesImage, dataBuffer, (byte) 100);

      ResourceLoader.getInstance();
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
      currentScreen = null;
      currentScreen = new LoadingScreen();
      GameScreen.setScreen(currentScreen);
      showLoadProgress(0);
      {
        final ImageHolder imageHolder5 = ResourceLoader.getInstance().loadImage("surfer_menu1.png");

        surferMenuImage1 = imageHolder5.image;
      }
      showLoadProgress(0);
      {
        final ImageHolder imageHolder6 = ResourceLoader.getInstance().loadImage("surfer_menu2.png");

        surferMenuImage2 = imageHolder6.image;
      }
      showLoadProgress(10);
      {
        final ImageHolder imageHolder7 = ResourceLoader.getInstance().loadImage("heat-haze_alto.png");

        heatHazeHighImage = imageHolder7.image;
      }
      showLoadProgress(20);
      {
        final ImageHolder imageHolder8 = ResourceLoader.getInstance().loadImage("heat-haze_bajo.png");

        heatHazeLowImage = imageHolder8.image;
      }
      showLoadProgress(40);
      {
        final ImageHolder imageHolder9 = ResourceLoader.getInstance().loadImage("gaviota_tiles.png");

        seagullTilesImage = imageHolder9.image;
      }
      showLoadProgress(60);
      {
        final ImageHolder imageHolder10 = ResourceLoader.getInstance().loadImage("Icono.png");

        iconImage = imageHolder10.image;
      }
      showLoadProgress(80);
      {
        final ImageHolder imageHolder11 = ResourceLoader.getInstance().loadImage("Logo_S60.png");

        logoImage = imageHolder11.image;
      }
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
      currentScreen = null;
      currentScreen = new LoadingScreen();
      GameScreen.setScreen(currentScreen);
      showLoadProgress(0);

      {
        final ImageHolder imageHolder12 = ResourceLoader.getInstance().loadImage("Mapa_Tiles.png");

        mapTilesImage = imageHolder12.image;
      }
      showLoadProgress(10);
      {
        final ImageHolder imageHolder13 = ResourceLoader.getInstance().loadImage("trofeo.png");

        trophyImage = imageHolder13.image;
      }
      showLoadProgress(20);
      final byte[] islandMapData = ResourceLoader.getInstance().readBytes("islandMap.mp");

      islandMapAnim = new Animation(mapTilesImage, islandMapData, (byte) 100);

      final byte[] mouthData = ResourceLoader.getInstance().readBytes("bocaRastafari.mp");

      bocaAnim = new Animation(mapTilesImage, mouthData, (byte) -106);

      showLoadProgress(50);
      waveBackImage = Image.createImage(ScreenConfig.SCREEN_WIDTH, islandMapAnim.frameHeight(1));
      final Graphics g = waveBackImage.getGraphics();
      int x = -10;

      for (; x < ScreenConfig.SCREEN_WIDTH; x += islandMapAnim.frameWidth(1)) {
        g.setClip(0, 0, waveBackImage.getWidth(), waveBackImage.getHeight());
        islandMapAnim.drawFrame(g, 1, x, 0);
      }

      showLoadProgress(80);
      waveFoamImage = Image.createImage(ScreenConfig.SCREEN_WIDTH, islandMapAnim.frameHeight(5));
      final Graphics g2 = waveFoamImage.getGraphics();
      int y = 0;

      for (; y < ScreenConfig.SCREEN_WIDTH; y += islandMapAnim.frameWidth(5)) {
        g2.setClip(0, 0, waveFoamImage.getWidth(), waveFoamImage.getHeight());
        islandMapAnim.drawFrame(g2, 5, y, 0);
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
    final int[] array = {4, 3};
    final int[] array2 = {2, 5};
    final int[] array3 = {1, 0};
    final int[] array4 = {2, 5};

    drawTiledPattern(array, waveImages[0]);
    drawTiledPattern(array2, waveImages[1]);
    drawTiledPattern(array3, waveImages[2]);
    drawTiledPattern(array4, waveImages[3]);
  }

  private static void drawTiledPattern(final int[] array, final Image image) {
    final Graphics g = image.getGraphics();
    int x = 0;
    int i = 0;
    int width = image.getWidth();
    int height = image.getHeight();

    for (; x < width; x += tileWidth) {
      i = (i + 1) % array.length;
      int j = i;

      for (int y = 0; y < height; y += tileHeight) {
        j = (j + 1) % array.length;
        g.setClip(0, 0, image.getWidth(), image.getHeight());
        tileAnim.drawFrame(g, array[j], x, y);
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

    final String readString = SurfGame.loadString("Music");
    final String readString2 = SurfGame.loadString("CurrentStage");
    final String readString3 = SurfGame.loadString("TotalScore");
    final String readString4 = SurfGame.loadString("HighScore");
    final String readString5 = SurfGame.loadString("HighLevel");

    MenuScreen.musicEnabled = !readString.equals("N");

    SurfGame.progress = SurfGame.parseIntOrZero(readString2);
    SurfGame.bonusScore = SurfGame.parseIntOrZero(readString3);
    MenuScreen.score = SurfGame.parseIntOrZero(readString4);
    MenuScreen.highScore = SurfGame.parseIntOrZero(readString5);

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

  public static final boolean wasKeyPressed(final int n) {
    boolean b = false;

    if (keyState[n]) {
      if (!keyLatched[n]) {
        keyLatched[n] = true;
        b = true;
      }
    } else {
      keyLatched[n] = false;
    }
    return b;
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

  public final void destroyApp(final boolean b) {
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

          final ImageHolder logo = ResourceLoader.getInstance().loadImage("logo.png");

          splashLogoImage = logo.image;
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
