/*
 * Runs a snail lane game on a MIDP full-screen canvas, together with the drawing of its menu pages
 * and in-game ads. A thread started in the constructor ticks about every 50 ms. Each tick applies
 * the key stored by the key and pointer callbacks, advances whatever gameState selects (0 menu, 1
 * playing, 3 game over, 5 level shown and waiting for the fire key), and repaints. paint then
 * draws from the same fields, so the callbacks, the tick thread and paint all share this object's
 * state without locking. During play two rollers sweep down the screen and each lane's single
 * snail walks between two walls, scoring at each one. A roller hit kills the snail and costs a
 * life, and a floating life icon gives one back. Callers run resetGame before startLevel, as the
 * play-again paths here do, because drawing needs the snail actors that resetGame creates.
 */
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Implements ActionHandler so the network ad object can report back through onEvent and
 * onComplete. Implements Runnable for the tick loop in run.
 */
public final class SnailGame extends Canvas implements ActionHandler, Runnable {

	/**
	 * Set to the tick's start time, then reused at the end of run as the tick's duration, which
	 * decides how long to sleep.
	 */
	private long frameStartTime;
	/**
	 * Time of the previous tick. run adds the gap to elapsedMillis only during play, and the
	 * fire-key handler in state 5 subtracts the gap before play resumes.
	 */
	private long lastFrameTime;
	/**
	 * Draws the score and lives digits. It is created in the constructor and also handed to the
	 * menu screen.
	 */
	private GameContext fontRenderer;
	/**
	 * Menu object whose state picks the page paint draws: 0 splash, 1 main menu with buttons, 2
	 * sound and vibration toggles, 3 and 4 single-image pages. Its handlers receive input while
	 * gameState is 0.
	 */
	MenuScreen sceneManager;
	/**
	 * run keeps looping only while this field still refers to the thread that is executing it.
	 */
	private Thread gameThread;
	SnailsSaviorMidlet midlet;
	/**
	 * Milliseconds spent in gameState 1, summed tick by tick in run.
	 */
	int elapsedMillis;
	/**
	 * Ticks since the last reset. Paced steps use it modulo 2, 3 and 6, and the menu splash and
	 * the game-over delay compare it with fixed counts.
	 */
	int tickCount;
	/**
	 * Ticks since resetGame. The lane 3 snail stays still until this passes 50.
	 */
	private int sessionTicks;
	/**
	 * Ticks since the life icon last appeared, vanished or was collected. It drives the icon's
	 * 200-tick wait and its 100-tick lifetime.
	 */
	private int timer;
	/**
	 * Play phase. Only 7 runs the rollers, pickups and bubbles and allows snail pushes; 6 is the
	 * value held before startLevel raises it.
	 */
	private int phase = 6;
	private Random random;
	/**
	 * Top-left corners of the two rollers. Each X is nudged as frames change width so the roller's
	 * centre stays put.
	 */
	private int roller1X;
	private int roller1Y;
	private int roller2X;
	private int roller2Y;
	/**
	 * Top-left corner of the life icon while it floats.
	 */
	private int targetX;
	private int targetY;
	/**
	 * Limits of the icon's bob: five pixels either side of the Y it spawned at.
	 */
	private int targetTop;
	private int targetBottom;
	/**
	 * Bob direction flags. Each step in one direction resets the other flag, so the direction
	 * changes only at targetTop and targetBottom.
	 */
	private boolean descending = false;
	private boolean ascending = true;
	/**
	 * True while the life icon is drawn and can be collected.
	 */
	private boolean targetActive = false;
	/**
	 * Set once lives run out. Play updates stop, and run counts down to the game-over screen.
	 */
	private boolean gameOver = false;
	/**
	 * Canvas size, read once in the constructor after full-screen mode is set.
	 */
	int screenWidth;
	int screenHeight;
	/**
	 * Lane whose snail the keypad controls; that lane is drawn with the alternate sprites. Keys 2
	 * and 8 keep it within 0 to laneCount-1 by wrapping.
	 */
	private int selectedLane = 0;
	private int laneCount = 5;

	/**
	 * Index into lifeIcons for the current icon. It also chooses the icon's fixed spawn height.
	 */
	private int targetType = 0;
	private int score = 0;
	/**
	 * Lives at the start of a round. Roller hits lower it, pickups raise it with no upper limit,
	 * and reaching 0 ends the round.
	 */
	private int lives = 5;
	int pendingAction = 0;
	/**
	 * Last key code stored by keyPressed, keyRepeated or pointerReleased. handleKey consumes it
	 * once per tick and clears it.
	 */
	int pendingKey = 0;
	/**
	 * Screen state: 0 menu, 1 playing, 3 game over, 5 level shown under the pause overlay until
	 * the fire key. paint also treats 4 like play.
	 */
	int gameState;
	/**
	 * Three frames per lane. While a snail is dead its animation alternates frames 0 and 1; while
	 * it lives, frame 2 is shown. The index used is the actor's frame field.
	 */
	private Sprite[] lane0Sprites = new Sprite[3];
	private Sprite[] lane1Sprites = new Sprite[3];
	private Sprite[] lane2Sprites = new Sprite[3];
	private Sprite[] lane3Sprites = new Sprite[3];
	private Sprite[] lane4Sprites = new Sprite[3];
	/**
	 * Matching frames drawn for whichever lane is selected.
	 */
	private Sprite[] lane0AltSprites = new Sprite[3];
	private Sprite[] lane1AltSprites = new Sprite[3];
	private Sprite[] lane2AltSprites = new Sprite[3];
	private Sprite[] lane3AltSprites = new Sprite[3];
	private Sprite[] lane4AltSprites = new Sprite[3];
	/**
	 * Each lane holds exactly one snail. Some loops index lanes 1, 2 and 4 with the counter of the
	 * lane 0 or lane 3 loop, which relies on all these arrays having the same length.
	 */
	private SnailActor[] lane0Snails = new SnailActor[1];
	private SnailActor[] lane1Snails = new SnailActor[1];
	private SnailActor[] lane2Snails = new SnailActor[1];
	private SnailActor[] lane3Snails = new SnailActor[1];
	private SnailActor[] lane4Snails = new SnailActor[1];
	/**
	 * Current frame of each roller's 50-frame sweep. On the last frame the roller has finished its
	 * animation and only slides down.
	 */
	int roller1Frame = 0;
	private int roller2Frame = 0;
	/**
	 * Bold large system font set before drawing the playfield.
	 */
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
	private Image gameOverBox;
	Image pauseOverlay;
	private Button homeButton;
	/**
	 * Both rollers load the same 50 numbered images, into separate arrays.
	 */
	private Image[] roller1Frames = new Image[50];
	private Image[] roller2Frames = new Image[50];
	/**
	 * Three life icon images, one for each spawn height.
	 */
	private Image[] lifeIcons = new Image[3];
	private Image livesBox;
	private Image scoreBox;
	private Image gameOverImage;
	private Image yourScoreImage;
	private Button menuButton;
	private Button playAgainButton;
	/**
	 * Bubble image chosen by the points scored: 0 for 20, 1 for 10, 2 for 5.
	 */
	private Image[] scoreBubbles = new Image[3];
	/**
	 * Own ad button, shown on the main menu and the game-over screen. Releasing a tap on it opens
	 * the store link.
	 */
	Button adBanner;
	/**
	 * Ad button showing either the network image or a bundled image. images[1] is a red-bordered
	 * copy of images[0] used as its highlighted state.
	 */
	Button clickableAd;
	/**
	 * Links opened for the bundled ads, matched by index to the /res/adN.png images.
	 */
	private String[] adUrls = {"http://store.ovi.mobi/content/250717", "http://store.ovi.mobi/content/260452",
			"http://store.ovi.mobi/content/252616"};
	/**
	 * True when clickableAd shows a bundled image, so opening it follows adUrls instead of showing
	 * the network ad.
	 */
	private boolean bundledAdShown;
	/**
	 * Focus on the game-over screen: 0 the ad, 1 play again. Keys 2 and 8 toggle it.
	 */
	private byte gameOverSelection;
	/**
	 * Index of the bundled ad on display, kept within 0 to adUrls.length-1.
	 */
	private byte shownAdIndex;
	private Image[] adImages;
	private VservAd vservAd;

	/**
	 * The fields are still null here, so both null checks pass and the font renderer and menu
	 * screen are always created. Menu resources load before the tick thread starts. The ad loader
	 * is then started with an id parameter, and the loader itself is not kept.
	 */
	public SnailGame(SnailsSaviorMidlet parent) {
		// Full-screen mode is set before the size is read, so width and height cover the whole
		// display rather than the area left by a title or soft-key bar.
		this.setFullScreenMode(true);
		this.midlet = parent;
		this.screenWidth = this.getWidth();
		this.screenHeight = this.getHeight();
		if (this.sceneManager == null) {
			if (this.fontRenderer == null) {
				this.fontRenderer = new GameContext();
			}

			this.sceneManager = new MenuScreen(this, this.fontRenderer);
		}

		this.sceneManager.loadResources();
		this.gameThread = new Thread(this);
		this.gameThread.start();
		this.random = new Random();
		Hashtable adParams = new Hashtable();
		adParams.put("appId", "YOUR_VSERV_APP_ID");
		new VservLoader(this.midlet, adParams);
	}

	/**
	 * Creates the banner once and places the ads. It then asks a new network ad object to load;
	 * the result comes back through onEvent on success or onComplete on failure.
	 */
	public final void initAds() {
		if (adBanner == null) {
			adBanner = new Button(0, 5, "/res/ownAd0.png", "/res/ownAd1.png");
		}

		layoutAds();
		vservAd = new VservAd(this);
		vservAd.load();
	}

	/**
	 * Callback from the network ad object. An image ad replaces the clickable ad's normal image
	 * and size, creating the button at the bottom edge if it does not exist yet. A text ad is not
	 * displayed; the bundled ads are used instead.
	 */
	public final void onEvent(Object source) {
		System.out.println("==========vservAdReceived==========");
		if (source == vservAd) {
			if (((VservAd) source).getAdType().equals("image")) {
				Image adImage = (Image) ((VservAd) source).getContent();
				if (clickableAd == null) {
					clickableAd = new Button(0, this.screenHeight - adImage.getHeight(), adImage, null);
				} else {
					clickableAd.images[0] = adImage;
					clickableAd.width = adImage.getWidth();
					clickableAd.height = adImage.getHeight();
				}

				// highlighted variant: the ad with a red border
				Image highlighted;
				// The highlighted copy is the ad drawn at its own size with anchor 20 (top-left),
				// plus a one-pixel red outline inset to the last row and column. For a 240x50 ad
				// the outline spans 0..239 by 0..49.
				Graphics highlightGraphics;
				(highlightGraphics = (highlighted = Image.createImage(this.clickableAd.width, clickableAd.height))
						.getGraphics()).drawImage(clickableAd.images[0], 0, 0, 20);
				highlightGraphics.setColor(16711680);
				highlightGraphics.drawRect(0, 0, this.clickableAd.width - 1, clickableAd.height - 1);
				clickableAd.images[1] = highlighted;
				// From now on, openAdUrl calls the network ad's show instead of opening a bundled
				// link.
				bundledAdShown = false;
			} else if (((VservAd) source).getAdType().equals("text")) {
				((VservAd) source).getContent();
				this.showBundledAd();
			}
		}

		// Runs for every event, including one whose source is not the network ad, so placement is
		// always re-applied.
		this.layoutAds();
	}

	/**
	 * Called when the network ad fails; falls back to the bundled ads.
	 */
	public final void onComplete() {
		System.out.println("==========vservAdFailed==========");
		this.showBundledAd();
	}

	/**
	 * Shows a bundled image ad. /res/ad0.png to /res/ad2.png load on first use. Later calls
	 * advance through them only if a bundled ad was already showing, so after a network ad the
	 * rotation starts again at 0.
	 */
	private void showBundledAd() {
		try {
			if (this.adImages == null) {
				this.adImages = new Image[this.adUrls.length];

				for (byte index = 0; index < this.adImages.length; ++index) {
					this.adImages[index] = Image
							.createImage((new StringBuffer()).append("/res/ad").append(index).append(".png").toString());
				}

				this.shownAdIndex = 0;
			}

			if (this.clickableAd == null) {
				// The first bundled ad uses index 0 on a new button at the origin. The placement
				// below then moves it.
				this.clickableAd = new Button(0, 0, this.adImages[this.shownAdIndex], null);
				this.shownAdIndex = 0;
				bundledAdShown = true;
			} else {
				// rotate through the bundled ads while no network ad is shown
				if (bundledAdShown) {
					// Wraps around the image list: with three images, index 2 becomes (2 + 1) % 3
					// = 0.
					this.shownAdIndex = (byte) ((this.shownAdIndex + 1) % this.adImages.length);
				} else {
					this.shownAdIndex = 0;
				}

				this.clickableAd.images[0] = this.adImages[this.shownAdIndex];
				this.clickableAd.width = this.adImages[this.shownAdIndex].getWidth();
				this.clickableAd.height = this.adImages[this.shownAdIndex].getHeight();
				bundledAdShown = true;
			}

			Image highlighted;
			Graphics highlightGraphics;
			(highlightGraphics = (highlighted = Image.createImage(this.clickableAd.width, clickableAd.height))
					.getGraphics()).drawImage(this.clickableAd.images[0], 0, 0, 20);
			highlightGraphics.setColor(16711680);
			highlightGraphics.drawRect(0, 0, this.clickableAd.width - 1, clickableAd.height - 1);
			this.clickableAd.images[1] = highlighted;
			// The size is read again from the normal image after the highlighted copy is built.
			// The ad is then centred horizontally on the bottom edge: a 200-wide ad on a 240-wide
			// screen gets x = (240 - 200) >> 1 = 20, because subtraction binds before the shift.
			this.clickableAd.width = this.clickableAd.images[0].getWidth();
			this.clickableAd.height = this.clickableAd.images[0].getHeight();
			this.clickableAd.x = this.screenWidth - this.clickableAd.width >> 1;
			this.clickableAd.y = this.screenHeight - this.clickableAd.height;
		} catch (Exception e) {
			;
		}

		layoutAds();
	}

	/**
	 * Places the ads for the current screen. The clickable ad moves to the top, centred at y 2,
	 * except while gameState is 1 or the menu is on page 0; there it keeps its position. The
	 * banner goes to the bottom-left corner on the game-over screen and to the bottom centre on
	 * the main menu page; elsewhere it stays where it is.
	 */
	public final void layoutAds() {
		if (this.clickableAd != null && this.gameState != 1) {
			if (this.sceneManager.state != 0) {
				this.clickableAd.setPosition(this.screenWidth - this.clickableAd.width >> 1, 2);
			}
		}

		if (this.adBanner != null) {
			if (this.gameState == 3) {
				this.adBanner.setPosition(1, this.screenHeight - (this.adBanner.height + 1));
			} else {
				if (this.sceneManager.state == 1) {
					this.adBanner.setPosition(this.screenWidth - this.adBanner.width >> 1,
							this.screenHeight - (this.adBanner.height + 2));
				}
			}
		}

	}

	/**
	 * Returns whether a tap ends on the clickable ad, opening its target if so. Returns false when
	 * no ad exists.
	 */
	private boolean tapAd(int x, int y) {
		if (this.clickableAd != null) {
			boolean clicked;
			if (clicked = this.clickableAd.clickAt(x, y)) {
				this.openAdUrl();
			}

			return clicked;
		} else {
			return false;
		}
	}

	/**
	 * For a network ad, shows it only if it has loaded, then returns. For a bundled ad, asks the
	 * platform to open the link at shownAdIndex. platformRequest returning true means the request
	 * is served only after the MIDlet exits, so the MIDlet exits. Exceptions are printed.
	 */
	public final void openAdUrl() {
		try {
			if (!bundledAdShown) {
				if (this.vservAd != null && vservAd.loaded) {
					this.vservAd.show();
				}

				return;
			}

			String url = this.adUrls[this.shownAdIndex];
			System.out.println((new StringBuffer()).append("clickURL:").append(url).toString());
			if (url != null && !url.equals("")) {
				boolean mustClose = SnailsSaviorMidlet.instance.platformRequest(url);
				System.out.println(
						(new StringBuffer()).append("platformRequest - the midlet should be close? ").append(mustClose)
								.toString());
				if (mustClose) {
					SnailsSaviorMidlet.instance.exit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens the fixed store link in the same way as openAdUrl, exiting if the platform requires
	 * it. Any failure is ignored.
	 */
	public static void openStoreLink() {
		try {
			String url = "http://store.ovi.mobi/content/248784";
			if (url != null && !url.equals("")) {
				boolean mustClose = SnailsSaviorMidlet.instance.platformRequest(url);
				System.out.println(
						(new StringBuffer()).append("platformRequest - the midlet should be close? ").append(mustClose)
								.toString());
				if (mustClose) {
					SnailsSaviorMidlet.instance.exit();
				}
			}
		} catch (Exception e) {
			;
		}
	}

	/**
	 * Prepares a fresh round: roller 1 at the top on frame 0, roller 2 below the screen on its
	 * last frame, one new snail per lane, a random life icon position, score 0, 5 lives, phase 6
	 * and all tick counters at 0. gameState is left unchanged; startLevel sets it.
	 */
	public final void resetGame() {
		this.roller1Frame = 0;
		// Roller 2 starts finished, so it only slides down off-screen until roller 1 nears the end
		// of its sweep and restarts it.
		this.roller2Frame = this.roller2Frames.length - 1;
		// Math.abs(nextInt() % 80) is 0..79, so X lies in 70..149.
		this.roller1X = 70 + Math.abs(this.random.nextInt() % 80);
		this.roller1Y = 105;
		this.roller2X = 70 + Math.abs(this.random.nextInt() % 80);
		this.roller2Y = screenHeight;
		// Fresh arrays are made so the actors of the previous round are dropped.
		lane0Snails = new SnailActor[1];
		lane1Snails = new SnailActor[1];
		lane2Snails = new SnailActor[1];
		lane3Snails = new SnailActor[1];
		lane4Snails = new SnailActor[1];
		// Each lane's snail starts at its own fixed height. Starts measured from screenWidth keep
		// the right-hand snails near the right wall on any width.
		this.lane0Snails[0] = new SnailActor(screenWidth - 55, 128, 0, 0, 2, false, false, true, false);
		this.lane1Snails[0] = new SnailActor(32, 148, 0, 0, 2, false, false, true, true);
		this.lane2Snails[0] = new SnailActor(screenWidth - 44, 154, 0, 0, 2, false, false, true, false);
		this.lane3Snails[0] = new SnailActor(-6, 195, 0, 0, 2, false, false, true, true);
		this.lane4Snails[0] = new SnailActor(screenWidth - 25, 260, 0, 0, 2, false, false, true, false);
		// Random icon start: X in 40..199 and Y in 160..289, with the bob range five pixels either
		// side of Y.
		this.targetX = 40 + Math.abs(this.random.nextInt()) % 160;
		this.targetY = 160 + Math.abs(this.random.nextInt()) % 130;
		this.targetTop = this.targetY - 5;
		this.targetBottom = this.targetY + 5;
		this.descending = false;
		this.ascending = true;
		this.score = 0;
		this.gameOver = false;
		this.phase = 6;
		this.timer = 0;
		this.sessionTicks = 0;
		this.descending = false;
		this.ascending = true;
		this.lives = 5;
		this.tickCount = 0;
	}

	/**
	 * Loads all game images on the first call. It then centres both rollers on their current
	 * frames and sets phase 7 and gameState 5, so the level shows behind the pause overlay until
	 * the fire key starts play. Finally it reloads and places the ads.
	 */
	public final void startLevel(int level) {
		try {
			if (this.homeButton == null) {
				// homeButton is assigned second, so once the first two images have loaded, later
				// calls skip this whole block. An exception partway through leaves the remaining
				// images unloaded and is swallowed.
				this.gameOverBox = Image.createImage("/res/gameOverbox.png");
				this.homeButton = new Button(this.screenWidth - 70, screenHeight - 23, "/res/home0.png",
						"/res/home1.png");

				int index;
				// Files /res/roller/1.png to /res/roller/50.png; the file number is the index plus
				// one.
				for (index = 0; index < this.roller1Frames.length; ++index) {
					this.roller1Frames[index] = Image
							.createImage((new StringBuffer()).append("/res/roller/").append(index + 1).append(".png")
									.toString());
					this.roller2Frames[index] = Image
							.createImage((new StringBuffer()).append("/res/roller/").append(index + 1).append(".png")
									.toString());
				}

				for (index = 0; index < this.lifeIcons.length; ++index) {
					this.lifeIcons[index] = Image
							.createImage((new StringBuffer()).append("/res/life").append(index).append(".png")
									.toString());
				}

				// Each lane folder pairs with an alternate folder whose name and numbers are
				// doubled. Lane 0 loads snail0/200..202 and snail00/2200..2202.
				for (index = 0; index < this.lane0Sprites.length; ++index) {
					this.lane0Sprites[index] = new Sprite(Image.createImage((new StringBuffer()).append("/res/snail0/")
							.append(index + 200).append(".png").toString()));
				}

				for (index = 0; index < this.lane0AltSprites.length; ++index) {
					this.lane0AltSprites[index] = new Sprite(
							Image.createImage((new StringBuffer()).append("/res/snail00/").append(index + 2200)
									.append(".png").toString()));
				}

				for (index = 0; index < this.lane1Sprites.length; ++index) {
					this.lane1Sprites[index] = new Sprite(Image.createImage((new StringBuffer()).append("/res/snail1/")
							.append(index + 300).append(".png").toString()));
				}

				for (index = 0; index < this.lane1AltSprites.length; ++index) {
					this.lane1AltSprites[index] = new Sprite(
							Image.createImage((new StringBuffer()).append("/res/snail11/").append(index + 3300)
									.append(".png").toString()));
				}

				for (index = 0; index < this.lane2Sprites.length; ++index) {
					this.lane2Sprites[index] = new Sprite(Image.createImage((new StringBuffer()).append("/res/snail2/")
							.append(index + 400).append(".png").toString()));
				}

				for (index = 0; index < this.lane2AltSprites.length; ++index) {
					this.lane2AltSprites[index] = new Sprite(
							Image.createImage((new StringBuffer()).append("/res/snail22/").append(index + 4400)
									.append(".png").toString()));
				}

				// Lanes 3 and 4 read the folders snail4 and snail44, and snail5 and snail55,
				// numbered from 600 and 700.
				for (index = 0; index < this.lane3Sprites.length; ++index) {
					this.lane3Sprites[index] = new Sprite(Image.createImage((new StringBuffer()).append("/res/snail4/")
							.append(index + 600).append(".png").toString()));
				}

				for (index = 0; index < this.lane3AltSprites.length; ++index) {
					this.lane3AltSprites[index] = new Sprite(
							Image.createImage((new StringBuffer()).append("/res/snail44/").append(index + 6600)
									.append(".png").toString()));
				}

				for (index = 0; index < this.lane4Sprites.length; ++index) {
					this.lane4Sprites[index] = new Sprite(Image.createImage((new StringBuffer()).append("/res/snail5/")
							.append(index + 700).append(".png").toString()));
				}

				for (index = 0; index < this.lane4AltSprites.length; ++index) {
					this.lane4AltSprites[index] = new Sprite(
							Image.createImage((new StringBuffer()).append("/res/snail55/").append(index + 7700)
									.append(".png").toString()));
				}

				this.livesBox = Image.createImage("/res/livesBox.png");
				this.scoreBox = Image.createImage("/res/scoreBox.png");

				for (index = 0; index < this.scoreBubbles.length; ++index) {
					this.scoreBubbles[index] = Image
							.createImage((new StringBuffer()).append("/res/scoreBubble").append(index).append(".png")
									.toString());
				}

				this.yourScoreImage = Image.createImage("/res/yourscore.png");
				this.menuButton = new Button(this.screenWidth - 90, this.screenHeight - 28, "/res/menu0.png",
						"/res/menu1.png");
				this.playAgainButton = new Button(this.screenWidth - 102 >> 1, this.screenHeight - 92,
						"/res/playagain0.png", "/res/playagain1.png");
				this.gameOverImage = Image.createImage("/res/gameover.png");
				Image.createImage("/res/fonts2.png");
				Image.createImage("/res/fonts2.png");
			}
		} catch (Exception e) {
			;
		}

		// Centres each roller's current frame on the screen: with a 240-wide screen and a 100-wide
		// frame, X = 120 - 50 = 70.
		this.roller1X = (this.screenWidth >> 1) - this.roller1Frames[this.roller1Frame].getWidth() / 2;
		this.roller1Y = 105;
		this.roller2X = (this.screenWidth >> 1) - this.roller2Frames[this.roller2Frame].getWidth() / 2;
		this.roller2Y = screenHeight;
		// Phase 7 enables roller updates, collisions and snail pushes.
		this.phase = 7;
		// State 5 draws the level with the pause overlay. handleKey switches to play when key 53
		// arrives.
		this.gameState = 5;
		this.initAds();
		this.layoutAds();

	}

	/**
	 * Called when the canvas is hidden. A game still in progress is paused back to the menu with
	 * the continue button, sounds are stopped, and the counters are cleared so the life icon wait
	 * restarts.
	 */
	public final void hideNotify() {
		if (this.gameState == 1 && !this.gameOver) {
			this.midlet.stopSound(0);
			this.midlet.stopSound(1);
			this.midlet.stopSound(2);
			this.midlet.stopSound(3);
			this.sceneManager.showExtraButtons = true;
			this.sceneManager.buildButtons();
			this.gameState = 0;
			this.tickCount = 0;
			this.timer = 0;
		}

	}

	/**
	 * Tests axis-aligned rectangles with strict bounds, so rectangles that only share an edge do
	 * not overlap. A at x 0 width 10 and B at x 10 gives 0 + 10 > 10, which is false.
	 */
	private static boolean rectsOverlap(int aX, int aY, int aWidth, int aHeight, int bX, int bY, int bWidth,
			int bHeight) {
		if (aX + aWidth > bX && aX < bX + bWidth && aY + aHeight > bY && aY < bY + bHeight) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Tick loop. It updates only while the MIDlet's game canvas is shown and the width is 240. It
	 * repaints and then sleeps for the rest of a 50 ms budget. An exception in one tick is
	 * printed, and the loop carries on with the next.
	 */
	public final void run() {
		Thread currentThread = Thread.currentThread();

		while (currentThread == this.gameThread) {
			this.frameStartTime = System.currentTimeMillis();
			// A single timestamp per tick feeds both elapsedMillis and lastFrameTime.
			long now = System.currentTimeMillis();

			try {
				if (this.midlet.game != null && this.midlet.game.isShown()) {
					// the game only runs in portrait mode
					if (this.getWidth() == 240) {
						if (this.gameState == 1) {
							// Only play time accumulates. Menu and waiting ticks just move
							// lastFrameTime forward.
							this.elapsedMillis = (int) (this.elapsedMillis + (now - this.lastFrameTime));
						}

						this.lastFrameTime = now;
						++this.tickCount;
						++this.sessionTicks;
						++this.timer;
						// Input is applied before the state update, so a key stored since the last
						// tick acts in this tick.
						this.handleKey();
						int index;
						switch (this.gameState) {
						case 0: {
							MenuScreen menu = this.sceneManager;
							// leave the splash screen after a while
							if (menu.state == 0 && menu.game.tickCount > 50) {
								menu.splashImage = null;
								menu.setState(1);
							}
							break;
						}
						case 1:
							// While playing, phase 7 updates rollers, collisions, pickups and
							// bubbles. Once gameOver is set, the branches below instead count down
							// to the game-over screen.
							if (!this.gameOver) {
								switch (this.phase) {
								case 7:
									// Roller 1 advances one frame every third tick while it is
									// below y 100 and not on its last frame; on other ticks it
									// creeps down one pixel. After frame 38 each frame step also
									// drops it 3 pixels. On the last frame it slides down 3 pixels
									// every tick.
									if (this.roller1Frame != this.roller1Frames.length - 1) {
										if (this.tickCount % 3 == 0 && this.roller1Y > 100
												&& this.roller1Frame < this.roller1Frames.length - 1) {
											// Keeps the roller centred as frame width changes.
											// Going from a 60-wide frame to a 64-wide one gives X
											// += (60 - 64) / 2 = -2. The modulo only keeps the
											// next index in range.
											this.roller1X += (this.roller1Frames[this.roller1Frame].getWidth()
													- this.roller1Frames[(this.roller1Frame + 1)
															% this.roller1Frames.length].getWidth()) / 2;
											++this.roller1Frame;
											if (this.roller1Frame > 38) {
												this.roller1Y += 3;
											}
										} else {
											++this.roller1Y;
										}

										// When roller 1 is three frames from its end (frame 47 of
										// 50) and roller 2 has passed frame 6, roller 2 restarts
										// at y 105 at a random X in 70..139. This makes the two
										// rollers take turns.
										if (this.roller1Frame == this.roller1Frames.length - 3
												&& this.roller2Frame > 6) {
											this.roller2X = 70 + Math.abs(this.random.nextInt() % 70);
											this.roller2Y = 105;
											this.roller2Frame = 0;
											this.roller1Y += 3;
										}
									} else {
										this.roller1Y += 3;
									}

									// Roller 2 follows the same steps but drops 4 pixels per frame
									// after frame 38, and in turn restarts roller 1.
									if (this.roller2Frame != this.roller2Frames.length - 1) {
										if (this.tickCount % 3 == 0 && this.roller2Y > 100
												&& this.roller2Frame < this.roller2Frames.length - 1) {
											this.roller2X += (this.roller2Frames[this.roller2Frame].getWidth()
													- this.roller2Frames[(this.roller2Frame + 1)
															% this.roller2Frames.length].getWidth()) / 2;
											++this.roller2Frame;
											if (this.roller2Frame > 38) {
												this.roller2Y += 4;
											}
										} else {
											++this.roller2Y;
										}

										if (this.roller2Frame == this.roller2Frames.length - 3
												&& this.roller1Frame > 6) {
											this.roller1X = 70 + Math.abs(this.random.nextInt() % 70);
											this.roller1Y = 105;
											this.roller1Frame = 0;
											this.roller2Y += 3;
										}
									} else {
										this.roller2Y += 3;
									}

									// snails run over by a roller
									for (index = 0; index < this.lane0Snails.length; ++index) {
										// Snail box: from x+8, y+10, the frame-0 sprite width less
										// 15, and 10 high. Roller box: the middle half of the
										// frame's width and its bottom quarter. An 80x60 frame at
										// (100,200) gives x 120..160 and y 245..260. The dead test
										// comes last, so a snail already hit is not counted again.
										if (rectsOverlap(this.lane0Snails[index].x + 8, this.lane0Snails[index].y + 10,
												this.lane0Sprites[index].getWidth() - 15, 10,
												this.roller1X + this.roller1Frames[this.roller1Frame].getWidth() / 4,
												this.roller1Y
														+ this.roller1Frames[this.roller1Frame].getHeight() / 4 * 3,
												this.roller1Frames[this.roller1Frame].getWidth() >> 1,
												this.roller1Frames[this.roller1Frame].getHeight() / 4)
												&& !this.lane0Snails[index].dead) {
											this.midlet.playSound(2);
											// Marking the snail dead before the roller 2 test
											// means one snail costs at most one life per tick.
											this.lane0Snails[index].dead = true;
											this.lane0Snails[index].frame = 0;
											// Frame 0 starts the dead animation.
											--this.lives;
										}

										if (rectsOverlap(this.lane0Snails[index].x + 8, this.lane0Snails[index].y + 10,
												this.lane0Sprites[index].getWidth() - 15, 10,
												this.roller2X + this.roller2Frames[this.roller2Frame].getWidth() / 4,
												this.roller2Y
														+ this.roller2Frames[this.roller2Frame].getHeight() / 4 * 3,
												this.roller2Frames[this.roller2Frame].getWidth() >> 1,
												this.roller2Frames[this.roller2Frame].getHeight() / 4)
												&& !this.lane0Snails[index].dead) {
											this.midlet.playSound(2);
											this.lane0Snails[index].dead = true;
											this.lane0Snails[index].frame = 0;
											--this.lives;
										}
									}

									for (index = 0; index < this.lane1Snails.length; ++index) {
										if (rectsOverlap(this.lane1Snails[index].x + 8, this.lane1Snails[index].y + 10,
												this.lane1Sprites[index].getWidth() - 15, 10,
												this.roller1X + this.roller1Frames[this.roller1Frame].getWidth() / 4,
												this.roller1Y
														+ this.roller1Frames[this.roller1Frame].getHeight() / 4 * 3,
												this.roller1Frames[this.roller1Frame].getWidth() >> 1,
												this.roller1Frames[this.roller1Frame].getHeight() / 4)
												&& !this.lane1Snails[index].dead) {
											this.midlet.playSound(2);
											--this.lives;
											this.lane1Snails[index].dead = true;
											this.lane1Snails[index].frame = 0;
										}

										if (rectsOverlap(this.lane1Snails[index].x + 8, this.lane1Snails[index].y + 10,
												this.lane1Sprites[index].getWidth() - 15, 10,
												this.roller2X + this.roller2Frames[this.roller2Frame].getWidth() / 4,
												this.roller2Y
														+ this.roller2Frames[this.roller2Frame].getHeight() / 4 * 3,
												this.roller2Frames[this.roller2Frame].getWidth() >> 1,
												this.roller2Frames[this.roller2Frame].getHeight() / 4)
												&& !this.lane1Snails[index].dead) {
											this.midlet.playSound(2);
											--this.lives;
											this.lane1Snails[index].dead = true;
											this.lane1Snails[index].frame = 0;
										}
									}

									for (index = 0; index < this.lane2Snails.length; ++index) {
										// Lane 2 uses a larger box: from x+10, y+20, width less
										// 20, and 15 high. Lanes 3 and 4 use x+15, y+30, width
										// less 35, and 20 high.
										if (rectsOverlap(this.lane2Snails[index].x + 10,
												this.lane2Snails[index].y + 20,
												this.lane2Sprites[index].getWidth() - 20, 15,
												this.roller1X + this.roller1Frames[this.roller1Frame].getWidth() / 4,
												this.roller1Y
														+ this.roller1Frames[this.roller1Frame].getHeight() / 4 * 3,
												this.roller1Frames[this.roller1Frame].getWidth() >> 1,
												this.roller1Frames[this.roller1Frame].getHeight() / 4)
												&& !this.lane2Snails[index].dead) {
											this.midlet.playSound(2);
											--this.lives;
											this.lane2Snails[index].dead = true;
											this.lane2Snails[index].frame = 0;
										}

										if (rectsOverlap(this.lane2Snails[index].x + 10,
												this.lane2Snails[index].y + 20,
												this.lane2Sprites[index].getWidth() - 20, 15,
												this.roller2X + this.roller2Frames[this.roller2Frame].getWidth() / 4,
												this.roller2Y
														+ this.roller2Frames[this.roller2Frame].getHeight() / 4 * 3,
												this.roller2Frames[this.roller2Frame].getWidth() >> 1,
												this.roller2Frames[this.roller2Frame].getHeight() / 4)
												&& !this.lane2Snails[index].dead) {
											this.midlet.playSound(2);
											--this.lives;
											this.lane2Snails[index].dead = true;
											this.lane2Snails[index].frame = 0;
										}
									}

									for (index = 0; index < this.lane3Snails.length; ++index) {
										if (rectsOverlap(this.lane3Snails[index].x + 15,
												this.lane3Snails[index].y + 30,
												this.lane3Sprites[index].getWidth() - 35, 20,
												this.roller1X + this.roller1Frames[this.roller1Frame].getWidth() / 4,
												this.roller1Y
														+ this.roller1Frames[this.roller1Frame].getHeight() / 4 * 3,
												this.roller1Frames[this.roller1Frame].getWidth() >> 1,
												this.roller1Frames[this.roller1Frame].getHeight() / 4)
												&& !this.lane3Snails[index].dead) {
											this.midlet.playSound(2);
											--this.lives;
											this.lane3Snails[index].dead = true;
											this.lane3Snails[index].frame = 0;
										}

										if (rectsOverlap(this.lane3Snails[index].x + 15,
												this.lane3Snails[index].y + 30,
												this.lane3Sprites[index].getWidth() - 35, 20,
												this.roller2X + this.roller2Frames[this.roller2Frame].getWidth() / 4,
												this.roller2Y
														+ this.roller2Frames[this.roller2Frame].getHeight() / 4 * 3,
												this.roller2Frames[this.roller2Frame].getWidth() >> 1,
												this.roller2Frames[this.roller2Frame].getHeight() / 4)
												&& !this.lane3Snails[index].dead) {
											this.midlet.playSound(2);
											--this.lives;
											this.lane3Snails[index].dead = true;
											this.lane3Snails[index].frame = 0;
										}
									}

									for (index = 0; index < this.lane4Snails.length; ++index) {
										if (rectsOverlap(this.lane4Snails[index].x + 15,
												this.lane4Snails[index].y + 30,
												this.lane4Sprites[index].getWidth() - 35, 20,
												this.roller1X + this.roller1Frames[this.roller1Frame].getWidth() / 4,
												this.roller1Y
														+ this.roller1Frames[this.roller1Frame].getHeight() / 4 * 3,
												this.roller1Frames[this.roller1Frame].getWidth() >> 1,
												this.roller1Frames[this.roller1Frame].getHeight() / 4)
												&& !this.lane4Snails[index].dead) {
											this.midlet.playSound(2);
											--this.lives;
											this.lane4Snails[index].dead = true;
											this.lane4Snails[index].frame = 0;
										}

										if (rectsOverlap(this.lane4Snails[index].x + 15,
												this.lane4Snails[index].y + 30,
												this.lane4Sprites[index].getWidth() - 35, 20,
												this.roller2X + this.roller2Frames[this.roller2Frame].getWidth() / 4,
												this.roller2Y
														+ this.roller2Frames[this.roller2Frame].getHeight() / 4 * 3,
												this.roller2Frames[this.roller2Frame].getWidth() >> 1,
												this.roller2Frames[this.roller2Frame].getHeight() / 4)
												&& !this.lane4Snails[index].dead) {
											this.midlet.playSound(2);
											--this.lives;
											this.lane4Snails[index].dead = true;
											this.lane4Snails[index].frame = 0;
										}
									}

									// Lives are clamped at 0. From the next tick, the game-over
									// branch runs instead of phase 7.
									if (this.lives <= 0) {
										this.gameOver = true;
										this.lives = 0;
									}

									// a snail touching the floating life icon gains a life
									for (index = 0; index < this.lane0Snails.length; ++index) {
										// A pickup uses the full sprite and icon boxes and counts
										// only while the icon is active. Lanes 0 to 2 form an
										// else-if chain: lane 1 is tested only when lane 0 misses
										// the icon, and lane 2 only when both miss.
										if (rectsOverlap(this.lane0Snails[index].x, this.lane0Snails[index].y,
												this.lane0Sprites[index].getWidth(),
												this.lane0Sprites[index].getHeight(), this.targetX, this.targetY,
												this.lifeIcons[this.targetType].getWidth(),
												this.lifeIcons[this.targetType].getHeight())) {
											if (this.targetActive) {
												this.midlet.playSound(1);
												this.targetActive = false;
												this.timer = 0;
												// A dead snail that touches the icon is revived as
												// well as restoring a life.
												if (this.lane0Snails[index].dead) {
													this.lane0Snails[index].dead = false;
												}

												++this.lives;
												// Resetting the bob flags makes the next icon begin
												// by rising.
												this.descending = false;
												this.ascending = true;
											}
										} else if (rectsOverlap(this.lane1Snails[index].x, this.lane1Snails[index].y,
												this.lane1Sprites[index].getWidth(),
												this.lane1Sprites[index].getHeight(), this.targetX, this.targetY,
												this.lifeIcons[this.targetType].getWidth(),
												this.lifeIcons[this.targetType].getHeight())) {
											if (this.targetActive) {
												this.midlet.playSound(1);
												this.targetActive = false;
												this.timer = 0;
												if (this.lane1Snails[index].dead) {
													this.lane1Snails[index].dead = false;
												}

												++this.lives;
												this.descending = false;
												this.ascending = true;
											}
										} else if (rectsOverlap(this.lane2Snails[index].x, this.lane2Snails[index].y,
												this.lane2Sprites[index].getWidth(),
												this.lane2Sprites[index].getHeight(), this.targetX, this.targetY,
												this.lifeIcons[this.targetType].getWidth(),
												this.lifeIcons[this.targetType].getHeight()) && this.targetActive) {
											this.midlet.playSound(1);
											this.targetActive = false;
											this.timer = 0;
											if (this.lane2Snails[index].dead) {
												this.lane2Snails[index].dead = false;
											}

											++this.lives;
											this.descending = false;
											this.ascending = true;
										}
									}

									for (index = 0; index < this.lane3Snails.length; ++index) {
										if (rectsOverlap(this.lane3Snails[index].x, this.lane3Snails[index].y,
												this.lane3Sprites[index].getWidth(),
												this.lane3Sprites[index].getHeight(), this.targetX, this.targetY,
												this.lifeIcons[this.targetType].getWidth(),
												this.lifeIcons[this.targetType].getHeight())) {
											if (this.targetActive) {
												this.midlet.playSound(1);
												this.targetActive = false;
												this.timer = 0;
												if (this.lane3Snails[index].dead) {
													this.lane3Snails[index].dead = false;
												}

												++this.lives;
												this.descending = false;
												this.ascending = true;
											}
										}

										// Lane 4 is tested with the lane 3 loop counter,
										// independently of lane 3.
										if (rectsOverlap(this.lane4Snails[index].x, this.lane4Snails[index].y,
												this.lane4Sprites[index].getWidth(),
												this.lane4Sprites[index].getHeight(), this.targetX, this.targetY,
												this.lifeIcons[this.targetType].getWidth(),
												this.lifeIcons[this.targetType].getHeight()) && this.targetActive) {
											this.midlet.playSound(1);
											this.targetActive = false;
											this.timer = 0;
											if (this.lane4Snails[index].dead) {
												this.lane4Snails[index].dead = false;
											}

											++this.lives;
											this.descending = false;
											this.ascending = true;
										}
									}

									// score bubbles float upwards
									for (index = 0; index < this.lane0Snails.length; ++index) {
										// A bubble rises 2 pixels per tick from the snail's Y and
										// disappears at or above y 50. Starting at y 128, it lasts
										// 39 ticks.
										if (this.lane0Snails[index].scored) {
											this.lane0Snails[index].bubbleY -= 2;
											if (this.lane0Snails[index].bubbleY <= 50) {
												this.lane0Snails[index].scored = false;
											}
										}

										if (this.lane1Snails[index].scored) {
											this.lane1Snails[index].bubbleY -= 2;
											if (this.lane1Snails[index].bubbleY <= 50) {
												this.lane1Snails[index].scored = false;
											}
										}

										if (this.lane2Snails[index].scored) {
											this.lane2Snails[index].bubbleY -= 2;
											if (this.lane2Snails[index].bubbleY <= 50) {
												this.lane2Snails[index].scored = false;
											}
										}
									}

									for (index = 0; index < this.lane3Snails.length; ++index) {
										if (this.lane3Snails[index].scored) {
											this.lane3Snails[index].bubbleY -= 2;
											if (this.lane3Snails[index].bubbleY <= 50) {
												this.lane3Snails[index].scored = false;
											}
										}
									}

									for (index = 0; index < this.lane4Snails.length; ++index) {
										if (this.lane4Snails[index].scored) {
											this.lane4Snails[index].bubbleY -= 2;
											if (this.lane4Snails[index].bubbleY <= 50) {
												this.lane4Snails[index].scored = false;
											}
										}
									}

									// After 200 ticks without an icon, a random type 0..2 picks
									// both the image and a fixed height (141, 173 or 218). X is
									// random in 40..199.
									if (this.timer >= 200 && !this.targetActive) {
										this.targetActive = true;
										this.timer = 0;
										this.targetType = Math.abs(this.random.nextInt() % 3);
										if (this.targetType == 0) {
											this.targetY = 141;
										} else if (this.targetType == 1) {
											this.targetY = 173;
										} else if (this.targetType == 2) {
											this.targetY = 218;
										}

										this.targetTop = this.targetY - 5;
										this.targetBottom = this.targetY + 5;
										this.targetX = 40 + Math.abs(this.random.nextInt()) % 160;
									}

									// An uncollected icon vanishes after more than 100 ticks, and
									// resetting timer restarts the 200-tick wait.
									if (this.timer > 100 && this.targetActive) {
										this.targetActive = false;
										this.timer = 0;
									}

									// bob the life icon up and down
									if (this.tickCount % 2 == 0) {
										// Moves one pixel every second tick: up while above
										// targetTop and rising, then down while below
										// targetBottom. With a spawn Y of 141 it swings between
										// 136 and 146.
										if (this.targetTop < this.targetY && this.ascending) {
											--this.targetY;
											this.descending = false;
										} else {
											this.descending = true;
										}

										if (this.targetBottom > this.targetY && this.descending) {
											++this.targetY;
											this.ascending = false;
										} else {
											this.ascending = true;
										}
									}
									break;
								default:
									break;
								}
							} else if (this.lives <= 0) {
								this.gameOver = true;
								if (this.gameOver && this.tickCount > 50) {
									this.tickCount = 0;
								}

								if (this.gameOver && this.tickCount > 30) {
									this.midlet.vibrate();
									this.midlet.stopSound(0);
									this.midlet.stopSound(1);
									this.midlet.stopSound(2);
									this.midlet.stopSound(3);
									this.gameOverSelection = 1;
									// State 3 opens the game-over screen with play again focused,
									// and reloads the ads for it.
									this.gameState = 3;
									this.initAds();
									this.layoutAds();
								}
							} else {
								this.gameOver = false;
							}

							// Walking is skipped only once the game is over; each snail moves one
							// pixel a tick in its facing direction.
							if (!this.gameOver) {
								for (index = 0; index < this.lane0Snails.length; ++index) {
									if (this.lane0Snails[index].facingRight) {
										++this.lane0Snails[index].x;
									} else if (!this.lane0Snails[index].facingRight) {
										--this.lane0Snails[index].x;
									}

									// At a wall the snail is clamped just inside and turns round.
									// If alive, it scores and starts a bubble beside it; if dead,
									// it is revived without scoring. For lane 0 moving left to x
									// 30: x becomes 31, the bubble goes at 54, and 20 points are
									// added.
									if (this.lane0Snails[index].x <= 30 && !this.lane0Snails[index].facingRight) {
										this.lane0Snails[index].x = 31;
										if (!this.lane0Snails[index].dead) {
											this.lane0Snails[index].scored = true;
											this.lane0Snails[index].bubbleX = this.lane0Snails[index].x + 23;
											this.lane0Snails[index].bubbleY = this.lane0Snails[index].y;
											this.score += 20;
										}

										this.lane0Snails[index].dead = false;
										this.lane0Snails[index].facingRight = true;
									} else if (this.lane0Snails[index].x >= this.screenWidth - 52
											&& this.lane0Snails[index].facingRight) {
										this.lane0Snails[index].x = this.screenWidth - 50;
										if (!this.lane0Snails[index].dead) {
											this.lane0Snails[index].scored = true;
											this.lane0Snails[index].bubbleX = this.lane0Snails[index].x - 23;
											this.lane0Snails[index].bubbleY = this.lane0Snails[index].y;
											this.score += 20;
										}

										this.lane0Snails[index].dead = false;
										this.lane0Snails[index].facingRight = false;
									}
								}

								for (index = 0; index < this.lane1Snails.length; ++index) {
									if (this.lane1Snails[index].facingRight) {
										++this.lane1Snails[index].x;
									} else if (!this.lane1Snails[index].facingRight) {
										--this.lane1Snails[index].x;
									}

									if (this.lane1Snails[index].x <= 28 && !this.lane1Snails[index].facingRight) {
										this.lane1Snails[index].x = 29;
										if (!this.lane1Snails[index].dead) {
											this.lane1Snails[index].scored = true;
											this.lane1Snails[index].bubbleX = this.lane1Snails[index].x + 23;
											this.lane1Snails[index].bubbleY = this.lane1Snails[index].y;
											this.score += 20;
										}

										this.lane1Snails[index].dead = false;
										this.lane1Snails[index].facingRight = true;
									} else if (this.lane1Snails[index].x >= this.screenWidth - 35
											&& this.lane1Snails[index].facingRight) {
										this.lane1Snails[index].x = this.screenWidth - 36;
										if (!this.lane1Snails[index].dead) {
											this.lane1Snails[index].scored = true;
											this.lane1Snails[index].bubbleX = this.lane1Snails[index].x - 23;
											this.lane1Snails[index].bubbleY = this.lane1Snails[index].y;
											this.score += 20;
										}

										this.lane1Snails[index].dead = false;
										this.lane1Snails[index].facingRight = false;
									}
								}

								for (index = 0; index < this.lane2Snails.length; ++index) {
									if (this.lane2Snails[index].facingRight) {
										++this.lane2Snails[index].x;
									} else if (!this.lane2Snails[index].facingRight) {
										--this.lane2Snails[index].x;
									}

									// Lane 2 turns at x 1 and at screenWidth - 44, and scores 10
									// points.
									if (this.lane2Snails[index].x <= 1 && !this.lane2Snails[index].facingRight) {
										this.lane2Snails[index].x = 2;
										if (!this.lane2Snails[index].dead) {
											this.lane2Snails[index].scored = true;
											this.lane2Snails[index].bubbleX = this.lane2Snails[index].x + 41;
											this.lane2Snails[index].bubbleY = this.lane2Snails[index].y;
											this.score += 10;
										}

										this.lane2Snails[index].dead = false;
										this.lane2Snails[index].facingRight = true;
									} else if (this.lane2Snails[index].x >= this.screenWidth - 44
											&& this.lane2Snails[index].facingRight) {
										this.lane2Snails[index].x = this.screenWidth - 44;
										if (!this.lane2Snails[index].dead) {
											this.lane2Snails[index].scored = true;
											this.lane2Snails[index].bubbleX = this.lane2Snails[index].x - 40;
											this.lane2Snails[index].bubbleY = this.lane2Snails[index].y;
											this.score += 10;
										}

										this.lane2Snails[index].dead = false;
										this.lane2Snails[index].facingRight = false;
									}
								}

								for (index = 0; index < this.lane3Snails.length; ++index) {
									// this lane starts moving a little later
									if (this.sessionTicks > 50) {
										if (this.lane3Snails[index].facingRight) {
											++this.lane3Snails[index].x;
										} else if (!this.lane3Snails[index].facingRight) {
											--this.lane3Snails[index].x;
										}
									}

									// Lanes 3 and 4 turn just off the left edge (x -5) and near
									// the right edge, and score 5 points each.
									if (this.lane3Snails[index].x <= -5 && !this.lane3Snails[index].facingRight) {
										this.lane3Snails[index].x = -4;
										if (!this.lane3Snails[index].dead) {
											this.lane3Snails[index].scored = true;
											this.lane3Snails[index].bubbleX = this.lane3Snails[index].x + 60;
											this.lane3Snails[index].bubbleY = this.lane3Snails[index].y;
											this.score += 5;
										}

										this.lane3Snails[index].dead = false;
										this.lane3Snails[index].facingRight = true;
									} else if (this.lane3Snails[index].x >= this.screenWidth - 28
											&& this.lane3Snails[index].facingRight) {
										this.lane3Snails[index].x = this.screenWidth - 29;
										if (!this.lane3Snails[index].dead) {
											this.lane3Snails[index].scored = true;
											this.lane3Snails[index].bubbleX = this.lane3Snails[index].x - 60;
											this.lane3Snails[index].bubbleY = this.lane3Snails[index].y;
											this.score += 5;
										}

										this.lane3Snails[index].dead = false;
										this.lane3Snails[index].facingRight = false;
									}
								}

								for (index = 0; index < this.lane4Snails.length; ++index) {
									if (this.lane4Snails[index].facingRight) {
										++this.lane4Snails[index].x;
									} else if (!this.lane4Snails[index].facingRight) {
										--this.lane4Snails[index].x;
									}

									if (this.lane4Snails[index].x <= -5 && !this.lane4Snails[index].facingRight) {
										this.lane4Snails[index].x = -4;
										if (!this.lane4Snails[index].dead) {
											this.lane4Snails[index].scored = true;
											this.lane4Snails[index].bubbleX = this.lane4Snails[index].x + 60;
											this.lane4Snails[index].bubbleY = this.lane4Snails[index].y;
											this.score += 5;
										}

										this.lane4Snails[index].dead = false;
										this.lane4Snails[index].facingRight = true;
									} else if (this.lane4Snails[index].x >= this.screenWidth - 30
											&& this.lane4Snails[index].facingRight) {
										this.lane4Snails[index].x = this.screenWidth - 31;
										if (!this.lane4Snails[index].dead) {
											this.lane4Snails[index].scored = true;
											this.lane4Snails[index].bubbleX = this.lane4Snails[index].x - 60;
											this.lane4Snails[index].bubbleY = this.lane4Snails[index].y;
											this.score += 5;
										}

										this.lane4Snails[index].dead = false;
										this.lane4Snails[index].facingRight = false;
									}
								}

								// Animation: a dead snail steps every sixth tick through frames 0
								// and 1, wrapping to 0 when it reaches the last index. A live
								// snail always shows the last frame, 2.
								for (index = 0; index < this.lane0Snails.length; ++index) {
									if (this.lane0Snails[index].dead) {
										if (this.tickCount % 6 == 0) {
											++this.lane0Snails[index].frame;
										}

										if (this.lane0Snails[index].frame >= this.lane0Sprites.length - 1) {
											this.lane0Snails[index].frame = 0;
										}
									} else if (!this.lane0Snails[index].dead) {
										this.lane0Snails[index].frame = this.lane0Sprites.length - 1;
										this.lane0Snails[index].dead = false;
									}
								}

								for (index = 0; index < this.lane1Snails.length; ++index) {
									if (this.lane1Snails[index].dead) {
										if (this.tickCount % 6 == 0) {
											++this.lane1Snails[index].frame;
										}

										if (this.lane1Snails[index].frame >= this.lane1Sprites.length - 1) {
											this.lane1Snails[index].frame = 0;
										}
									} else if (!this.lane1Snails[index].dead) {
										this.lane1Snails[index].frame = this.lane1Sprites.length - 1;
										this.lane1Snails[index].dead = false;
									}
								}

								for (index = 0; index < this.lane2Snails.length; ++index) {
									if (this.lane2Snails[index].dead) {
										if (this.tickCount % 6 == 0) {
											++this.lane2Snails[index].frame;
										}

										if (this.lane2Snails[index].frame >= this.lane2Sprites.length - 1) {
											this.lane2Snails[index].frame = 0;
										}
									} else if (!this.lane2Snails[index].dead) {
										this.lane2Snails[index].frame = this.lane2Sprites.length - 1;
										this.lane2Snails[index].dead = false;
									}
								}

								for (index = 0; index < this.lane3Snails.length; ++index) {
									if (this.lane3Snails[index].dead) {
										if (this.tickCount % 6 == 0) {
											++this.lane3Snails[index].frame;
										}

										if (this.lane3Snails[index].frame >= this.lane3Sprites.length - 1) {
											this.lane3Snails[index].frame = 0;
										}
									} else if (!this.lane3Snails[index].dead) {
										this.lane3Snails[index].frame = this.lane3Sprites.length - 1;
										this.lane3Snails[index].dead = false;
									}
								}

								for (index = 0; index < this.lane4Snails.length; ++index) {
									if (this.lane4Snails[index].dead) {
										if (this.tickCount % 6 == 0) {
											++this.lane4Snails[index].frame;
										}

										if (this.lane4Snails[index].frame >= this.lane4Sprites.length - 1) {
											this.lane4Snails[index].frame = 0;
										}
									} else if (!this.lane4Snails[index].dead) {
										this.lane4Snails[index].frame = this.lane4Sprites.length - 1;
										this.lane4Snails[index].dead = false;
									}
								}
							}
							break;
						case 3:
							// On the game-over screen every snail is frozen on its live frame.
							this.gameOver = false;

							for (index = 0; index < this.lane0Snails.length; ++index) {
								this.lane0Snails[index].frame = this.lane0Sprites.length - 1;
							}

							for (index = 0; index < this.lane1Snails.length; ++index) {
								this.lane1Snails[index].frame = this.lane1Sprites.length - 1;
							}

							for (index = 0; index < this.lane2Snails.length; ++index) {
								this.lane2Snails[index].frame = this.lane2Sprites.length - 1;
							}

							for (index = 0; index < this.lane3Snails.length; ++index) {
								this.lane3Snails[index].frame = this.lane3Sprites.length - 1;
							}

							for (index = 0; index < this.lane4Snails.length; ++index) {
								this.lane4Snails[index].frame = this.lane4Sprites.length - 1;
							}
							break;
						default:
							break;
						}
					}

					this.repaint();
					// frameStartTime now holds this tick's duration. A 12 ms tick sleeps 38 ms; a
					// tick of 50 ms or more does not sleep.
					this.frameStartTime = System.currentTimeMillis() - this.frameStartTime;
					if (this.frameStartTime < 50L) {
						Thread.sleep(50L - this.frameStartTime);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Applies pendingKey for the current state and then clears it, so each stored key acts once.
	 * The codes are the number keys 50, 52, 53, 54 and 56 (2, 4, 5, 6 and 8) and # and * (35 and
	 * 42), plus the values 6 and 7 that keyPressed stores for its other mappings.
	 */
	private void handleKey() {
		switch (this.gameState) {
		case 0:
			this.sceneManager.handleKey(this.pendingKey);
			break;
		case 1:
			switch (Math.abs(this.pendingKey)) {
			// Leaves play for the menu with the continue button shown, unless the game is already
			// over.
			case 7:
			case 35:
				if (!this.gameOver) {
					this.midlet.stopSound(0);
					this.midlet.stopSound(1);
					this.midlet.stopSound(2);
					this.midlet.stopSound(3);
					this.sceneManager.showExtraButtons = true;
					this.sceneManager.buildButtons();
					this.layoutAds();
					this.gameState = 0;
					this.tickCount = 0;
					this.timer = 0;
				}
				break;
			case 50:
				// Key 2 selects the previous lane, wrapping from 0 to 4.
				--this.selectedLane;
				if (this.selectedLane < 0) {
					this.selectedLane = this.laneCount - 1;
				}
				break;
			case 52:
				// Key 4 pushes the selected lane's live snail 15 pixels, but only if it faces
				// left, speeding it toward its left wall. Snail pushes require phase 7 and lives
				// left.
				if (this.phase == 7 && this.lives > 0) {
					int index;
					for (index = 0; index < this.lane0Snails.length; ++index) {
						if (!this.lane0Snails[index].dead && this.selectedLane == 0) {
							if (!this.lane0Snails[index].facingRight) {
								this.midlet.playSound(3);
								this.lane0Snails[index].x -= 15;
							}
						} else if (!this.lane1Snails[index].dead && this.selectedLane == 1) {
							if (!this.lane1Snails[index].facingRight) {
								this.midlet.playSound(3);
								this.lane1Snails[index].x -= 15;
							}
						} else if (!this.lane2Snails[index].dead && this.selectedLane == 2
								&& !this.lane2Snails[index].facingRight) {
							this.midlet.playSound(3);
							this.lane2Snails[index].x -= 15;
						}
					}

					for (index = 0; index < this.lane3Snails.length; ++index) {
						if (!this.lane3Snails[index].dead && this.selectedLane == 3
								&& !this.lane3Snails[index].facingRight) {
							this.midlet.playSound(3);
							this.lane3Snails[index].x -= 15;
						}

						if (!this.lane4Snails[index].dead && this.selectedLane == 4
								&& !this.lane4Snails[index].facingRight) {
							this.midlet.playSound(3);
							this.lane4Snails[index].x -= 15;
						}
					}
				}
				break;
			case 53:
				// Key 5 pushes the selected live snail 15 pixels in whichever direction it faces.
				if (this.phase == 7 && this.lives > 0) {
					int index;
					for (index = 0; index < this.lane0Snails.length; ++index) {
						if (!this.lane0Snails[index].dead && this.selectedLane == 0) {
							this.midlet.playSound(3);
							if (this.lane0Snails[index].facingRight) {
								this.lane0Snails[index].x += 15;
							} else {
								this.lane0Snails[index].x -= 15;
							}
						} else if (!this.lane1Snails[index].dead && this.selectedLane == 1) {
							this.midlet.playSound(3);
							if (this.lane1Snails[index].facingRight) {
								this.lane1Snails[index].x += 15;
							} else {
								this.lane1Snails[index].x -= 15;
							}
						} else if (!this.lane2Snails[index].dead && this.selectedLane == 2) {
							this.midlet.playSound(3);
							if (this.lane2Snails[index].facingRight) {
								this.lane2Snails[index].x += 15;
							} else {
								this.lane2Snails[index].x -= 15;
							}
						}
					}

					for (index = 0; index < this.lane3Snails.length; ++index) {
						if (!this.lane3Snails[index].dead && this.selectedLane == 3) {
							this.midlet.playSound(3);
							if (this.lane3Snails[index].facingRight) {
								this.lane3Snails[index].x += 15;
							} else {
								this.lane3Snails[index].x -= 15;
							}
						}

						if (!this.lane4Snails[index].dead && this.selectedLane == 4) {
							this.midlet.playSound(3);
							if (this.lane4Snails[index].facingRight) {
								this.lane4Snails[index].x += 15;
							} else {
								this.lane4Snails[index].x -= 15;
							}
						}
					}
				}
				break;
			case 54:
				// Key 6 mirrors key 4 for snails that face right.
				if (this.phase == 7 && this.lives > 0) {
					int index;
					for (index = 0; index < this.lane0Snails.length; ++index) {
						if (!this.lane0Snails[index].dead && this.selectedLane == 0) {
							if (this.lane0Snails[index].facingRight) {
								this.midlet.playSound(3);
								this.lane0Snails[index].x += 15;
							}
						} else if (!this.lane1Snails[index].dead && this.selectedLane == 1) {
							if (this.lane1Snails[index].facingRight) {
								this.midlet.playSound(3);
								this.lane1Snails[index].x += 15;
							}
						} else if (!this.lane2Snails[index].dead && this.selectedLane == 2
								&& this.lane2Snails[index].facingRight) {
							this.midlet.playSound(3);
							this.lane2Snails[index].x += 15;
						}
					}

					for (index = 0; index < this.lane3Snails.length; ++index) {
						if (!this.lane3Snails[index].dead && this.selectedLane == 3
								&& this.lane3Snails[index].facingRight) {
							this.midlet.playSound(3);
							this.lane3Snails[index].x += 15;
						}

						if (!this.lane4Snails[index].dead && this.selectedLane == 4
								&& this.lane4Snails[index].facingRight) {
							this.midlet.playSound(3);
							this.lane4Snails[index].x += 15;
						}
					}
				}
				break;
			case 56:
				// Key 8 selects the next lane, wrapping from 4 to 0.
				++this.selectedLane;
				if (this.selectedLane >= this.laneCount) {
					this.selectedLane = 0;
				}
				break;
			default:
				break;
			}
			break;
		case 3:
			switch (Math.abs(this.pendingKey)) {
			case 6:
			case 42:
				// Codes 6 and 42 open the store link whenever the banner exists.
				if (this.adBanner != null) {
					openStoreLink();
				}
				break;
			case 7:
			case 35:
				// Returns to the menu without the continue button, resetting score and lives and
				// focusing menu item 1.
				this.sceneManager.showExtraButtons = false;
				this.sceneManager.buildButtons();
				this.score = 0;
				this.lives = 5;
				this.gameState = 0;
				this.sceneManager.selectedItem = 1;
				this.layoutAds();
				break;
			case 50:
				// Keys 2 and 8 both toggle the focus between the ad (0) and play again (1).
				if (this.gameOverSelection == 0) {
					this.gameOverSelection = 1;
				} else {
					this.gameOverSelection = 0;
				}
				break;
			case 53:
				// Key 5 acts on the focus. resetGame runs before startLevel so drawing finds fresh
				// snails; startLevel then raises phase from 6 to 7.
				if (this.gameOverSelection == 1) {
					this.resetGame();
					this.sceneManager.showExtraButtons = true;
					this.phase = 6;
					this.startLevel(5);
				} else if (this.gameOverSelection == 0 && this.clickableAd != null) {
					this.openAdUrl();
				}
				break;
			case 56:
				if (this.gameOverSelection == 0) {
					this.gameOverSelection = 1;
				} else {
					this.gameOverSelection = 0;
				}
				break;
			default:
				break;
			}
			break;
		case 5:
			// The fire key starts play. The time since the last tick is taken off elapsedMillis
			// before play resumes.
			if (this.pendingKey == 53) {
				long now = System.currentTimeMillis();
				this.elapsedMillis = (int) (this.elapsedMillis - (now - this.lastFrameTime));
				this.gameState = 1;
			}
			break;
		default:
			break;
		}

		this.pendingKey = 0;
	}

	/**
	 * Draws each lane's snail on its current frame. The selected lane uses the alternate sprites,
	 * and a mirror transform is applied when the snail faces left. The Sprite objects are shared
	 * by frame, so transform and position are set again on every draw. setTransform keeps the
	 * reference pixel fixed and can move the sprite, so setPosition must come after it.
	 */
	private void drawSnails(Graphics graphics) {
		int index;
		for (index = 0; index < lane0Snails.length; ++index) {
			if (!lane0Snails[index].facingRight) {
				if (selectedLane == 0) {
					lane0AltSprites[lane0Snails[index].frame].setTransform(Sprite.TRANS_MIRROR);
					lane0AltSprites[lane0Snails[index].frame].setPosition(lane0Snails[index].x, lane0Snails[index].y);
					lane0AltSprites[lane0Snails[index].frame].paint(graphics);
				} else {
					lane0Sprites[lane0Snails[index].frame].setTransform(Sprite.TRANS_MIRROR);
					lane0Sprites[lane0Snails[index].frame].setPosition(lane0Snails[index].x, lane0Snails[index].y);
					lane0Sprites[lane0Snails[index].frame].paint(graphics);
				}
			} else if (lane0Snails[index].facingRight) {
				if (selectedLane == 0) {
					lane0AltSprites[lane0Snails[index].frame].setTransform(Sprite.TRANS_NONE);
					lane0AltSprites[lane0Snails[index].frame].setPosition(lane0Snails[index].x, lane0Snails[index].y);
					lane0AltSprites[lane0Snails[index].frame].paint(graphics);
				} else {
					lane0Sprites[lane0Snails[index].frame].setTransform(Sprite.TRANS_NONE);
					lane0Sprites[lane0Snails[index].frame].setPosition(lane0Snails[index].x, lane0Snails[index].y);
					lane0Sprites[lane0Snails[index].frame].paint(graphics);
				}
			}
		}

		for (index = 0; index < lane1Snails.length; ++index) {
			if (!lane1Snails[index].facingRight) {
				if (selectedLane == 1) {
					lane1AltSprites[lane1Snails[index].frame].setTransform(Sprite.TRANS_MIRROR);
					lane1AltSprites[lane1Snails[index].frame].setPosition(lane1Snails[index].x, lane1Snails[index].y);
					lane1AltSprites[lane1Snails[index].frame].paint(graphics);
				} else {
					lane1Sprites[lane1Snails[index].frame].setTransform(Sprite.TRANS_MIRROR);
					lane1Sprites[lane1Snails[index].frame].setPosition(lane1Snails[index].x, lane1Snails[index].y);
					lane1Sprites[lane1Snails[index].frame].paint(graphics);
				}
			} else if (lane1Snails[index].facingRight) {
				if (selectedLane == 1) {
					lane1AltSprites[lane1Snails[index].frame].setTransform(Sprite.TRANS_NONE);
					lane1AltSprites[lane1Snails[index].frame].setPosition(lane1Snails[index].x, lane1Snails[index].y);
					lane1AltSprites[lane1Snails[index].frame].paint(graphics);
				} else {
					lane1Sprites[lane1Snails[index].frame].setTransform(Sprite.TRANS_NONE);
					lane1Sprites[lane1Snails[index].frame].setPosition(lane1Snails[index].x, lane1Snails[index].y);
					lane1Sprites[lane1Snails[index].frame].paint(graphics);
				}
			}
		}

		for (index = 0; index < lane2Snails.length; ++index) {
			if (!lane2Snails[index].facingRight) {
				if (selectedLane == 2) {
					lane2AltSprites[lane2Snails[index].frame].setTransform(Sprite.TRANS_MIRROR);
					lane2AltSprites[lane2Snails[index].frame].setPosition(lane2Snails[index].x, lane2Snails[index].y);
					lane2AltSprites[lane2Snails[index].frame].paint(graphics);
				} else {
					lane2Sprites[lane2Snails[index].frame].setTransform(Sprite.TRANS_MIRROR);
					lane2Sprites[lane2Snails[index].frame].setPosition(lane2Snails[index].x, lane2Snails[index].y);
					lane2Sprites[lane2Snails[index].frame].paint(graphics);
				}
			} else if (lane2Snails[index].facingRight) {
				if (selectedLane == 2) {
					lane2AltSprites[lane2Snails[index].frame].setTransform(Sprite.TRANS_NONE);
					lane2AltSprites[lane2Snails[index].frame].setPosition(lane2Snails[index].x, lane2Snails[index].y);
					lane2AltSprites[lane2Snails[index].frame].paint(graphics);
				} else {
					lane2Sprites[lane2Snails[index].frame].setTransform(Sprite.TRANS_NONE);
					lane2Sprites[lane2Snails[index].frame].setPosition(lane2Snails[index].x, lane2Snails[index].y);
					lane2Sprites[lane2Snails[index].frame].paint(graphics);
				}
			}
		}

		for (index = 0; index < lane3Snails.length; ++index) {
			if (!lane3Snails[index].facingRight) {
				if (selectedLane == 3) {
					lane3AltSprites[lane3Snails[index].frame].setTransform(Sprite.TRANS_MIRROR);
					lane3AltSprites[lane3Snails[index].frame].setPosition(lane3Snails[index].x, lane3Snails[index].y);
					lane3AltSprites[lane3Snails[index].frame].paint(graphics);
				} else {
					lane3Sprites[lane3Snails[index].frame].setTransform(Sprite.TRANS_MIRROR);
					lane3Sprites[lane3Snails[index].frame].setPosition(lane3Snails[index].x, lane3Snails[index].y);
					lane3Sprites[lane3Snails[index].frame].paint(graphics);
				}
			} else if (lane3Snails[index].facingRight) {
				if (selectedLane == 3) {
					lane3AltSprites[lane3Snails[index].frame].setTransform(Sprite.TRANS_NONE);
					lane3AltSprites[lane3Snails[index].frame].setPosition(lane3Snails[index].x, lane3Snails[index].y);
					lane3AltSprites[lane3Snails[index].frame].paint(graphics);
				} else {
					lane3Sprites[lane3Snails[index].frame].setTransform(Sprite.TRANS_NONE);
					lane3Sprites[lane3Snails[index].frame].setPosition(lane3Snails[index].x, lane3Snails[index].y);
					lane3Sprites[lane3Snails[index].frame].paint(graphics);
				}
			}
		}

		for (index = 0; index < lane4Snails.length; ++index) {
			if (!lane4Snails[index].facingRight) {
				if (selectedLane == 4) {
					lane4AltSprites[lane4Snails[index].frame].setTransform(Sprite.TRANS_MIRROR);
					lane4AltSprites[lane4Snails[index].frame].setPosition(lane4Snails[index].x, lane4Snails[index].y);
					lane4AltSprites[lane4Snails[index].frame].paint(graphics);
				} else {
					lane4Sprites[lane4Snails[index].frame].setTransform(Sprite.TRANS_MIRROR);
					lane4Sprites[lane4Snails[index].frame].setPosition(lane4Snails[index].x, lane4Snails[index].y);
					lane4Sprites[lane4Snails[index].frame].paint(graphics);
				}
			} else if (lane4Snails[index].facingRight) {
				if (selectedLane == 4) {
					lane4AltSprites[lane4Snails[index].frame].setTransform(Sprite.TRANS_NONE);
					lane4AltSprites[lane4Snails[index].frame].setPosition(lane4Snails[index].x, lane4Snails[index].y);
					lane4AltSprites[lane4Snails[index].frame].paint(graphics);
				} else {
					lane4Sprites[lane4Snails[index].frame].setTransform(Sprite.TRANS_NONE);
					lane4Sprites[lane4Snails[index].frame].setPosition(lane4Snails[index].x, lane4Snails[index].y);
					lane4Sprites[lane4Snails[index].frame].paint(graphics);
				}
			}
		}

		// Restores the full-screen clip for whatever paint draws next.
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Draws the current state from the fields the tick thread updates. A screen not 240 wide gets
	 * only a notice. The menu state draws its page and ads, states 1, 4 and 5 draw the playfield,
	 * and 3 draws the game-over panel; the game-over ad and banner are painted last.
	 */
	public final void paint(Graphics graphics) {
		// The notice is drawn under a 320 by 320 clip, before any size-based clip is set.
		graphics.setClip(0, 0, 320, 320);
		if (this.getWidth() != 240) {
			graphics.setColor(16777215);
			graphics.fillRect(0, 0, 320, 320);
			graphics.setColor(0);
			graphics.setFont(TextRenderer.plainFont);
			TextRenderer.drawWrappedText("Landscape view is not supported. Please switch back to Portrait view",
					graphics, 10, (this.getHeight() >> 1) - 20, this.getWidth() - 20, 1);
			return;
		}

		graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
		graphics.setColor(0);
		graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
		switch (this.gameState) {
		case 0: {
			MenuScreen menu = this.sceneManager;
			graphics.setFont(menu.menuFont);
			switch (menu.state) {
			case 0:
				if (menu.game.tickCount < 25) {
					graphics.setColor(16777215);
					graphics.fillRect(0, 0, menu.screenWidth, menu.screenHeight);
					// For the first 25 ticks, anchor 3 centres the logo on a white screen. After
					// that the splash image shows until the tick loop switches the menu to page 1.
					graphics.drawImage(menu.logoImage, menu.screenWidth >> 1, menu.screenHeight >> 1, 3);
					break;
				}

				graphics.drawImage(menu.splashImage, 0, 0, 20);
				break;
			case 1:
				graphics.drawImage(menu.splashImage, 0, 0, 20);
				// screenWidth - width >> 1 parses as (screenWidth - width) >> 1, which centres the
				// band horizontally.
				graphics.drawImage(menu.menuBandImage, menu.screenWidth - menu.menuBandImage.getWidth() >> 1, 0, 20);
				if (menu.showExtraButtons) {
					menu.continueButton.paint(graphics);
				}

				menu.playButton.paint(graphics);
				menu.optionButton.paint(graphics);
				menu.helpButton.paint(graphics);
				menu.aboutButton.paint(graphics);
				menu.exitButton.paint(graphics);
				// draw the selected item once more in its highlighted state
				switch (menu.selectedItem) {
				case 0:
					// The button is set to state 1, painted, then set back. Only this frame shows
					// it highlighted, and the button's own state is left as it was.
					if (menu.showExtraButtons && menu.continueButton.state == 0) {
						menu.continueButton.state = 1;
						menu.continueButton.paint(graphics);
						menu.continueButton.state = 0;
					}
					break;
				case 1:
					if (menu.playButton.state == 0) {
						menu.playButton.state = 1;
						menu.playButton.paint(graphics);
						menu.playButton.state = 0;
					}
					break;
				case 2:
					if (menu.optionButton.state == 0) {
						menu.optionButton.state = 1;
						menu.optionButton.paint(graphics);
						menu.optionButton.state = 0;
					}
					break;
				case 3:
					if (menu.helpButton.state == 0) {
						menu.helpButton.state = 1;
						menu.helpButton.paint(graphics);
						menu.helpButton.state = 0;
					}
					break;
				case 4:
					if (menu.aboutButton.state == 0) {
						menu.aboutButton.state = 1;
						menu.aboutButton.paint(graphics);
						menu.aboutButton.state = 0;
					}
					break;
				case 5:
					if (menu.exitButton.state == 0) {
						menu.exitButton.state = 1;
						menu.exitButton.paint(graphics);
						menu.exitButton.state = 0;
					}
					break;
				default:
					break;
				}
				break;
			case 2:
				graphics.drawImage(menu.splashImage, 0, 0, 20);
				graphics.drawImage(menu.bgBandImage, menu.screenWidth - menu.bgBandImage.getWidth() >> 1,
						menu.screenHeight - menu.bgBandImage.getHeight() >> 1, 20);
				graphics.drawImage(menu.optionsTopImage, menu.screenWidth - menu.optionsTopImage.getWidth() >> 1, 78,
						20);
				if (menu.soundOn) {
					menu.soundOnButton.paint(graphics);
				} else {
					menu.soundOffButton.paint(graphics);
				}

				if (menu.vibrateOn) {
					menu.vibrateOnButton.paint(graphics);
				} else {
					menu.vibrateOffButton.paint(graphics);
				}

				// subSelection 0 highlights the sound toggle and 1 the vibration toggle; 2 means
				// the ad has focus.
				if (menu.subSelection == 0) {
					if (menu.soundOn) {
						if (menu.soundOnButton.state == 0) {
							menu.soundOnButton.state = 1;
							menu.soundOnButton.paint(graphics);
							menu.soundOnButton.state = 0;
						}
					} else if (menu.soundOffButton.state == 0) {
						menu.soundOffButton.state = 1;
						menu.soundOffButton.paint(graphics);
						menu.soundOffButton.state = 0;
					}
				} else if (menu.subSelection == 1) {
					if (menu.vibrateOn) {
						if (menu.vibrateOnButton.state == 0) {
							menu.vibrateOnButton.state = 1;
							menu.vibrateOnButton.paint(graphics);
							menu.vibrateOnButton.state = 0;
						}
					} else if (menu.vibrateOffButton.state == 0) {
						menu.vibrateOffButton.state = 1;
						menu.vibrateOffButton.paint(graphics);
						menu.vibrateOffButton.state = 0;
					}
				}

				menu.homeButton.paint(graphics);
				break;
			case 3:
				graphics.drawImage(menu.splashImage, 0, 0, 20);
				graphics.drawImage(menu.bgBandImage, menu.screenWidth - menu.bgBandImage.getWidth() >> 1,
						menu.screenHeight - menu.bgBandImage.getHeight() >> 1, 20);
				graphics.setClip(0, 0, menu.screenWidth, menu.screenHeight);
				// Anchor 17 is top plus horizontal centre, so the help image hangs centred from y
				// 70.
				graphics.drawImage(menu.helpTextImage, menu.screenWidth >> 1, 70, 17);
				graphics.setClip(0, 0, menu.screenWidth, menu.screenHeight);
				menu.homeButton.paint(graphics);
				break;
			case 4:
				graphics.drawImage(menu.splashImage, 0, 0, 20);
				graphics.drawImage(menu.bgBandImage, menu.screenWidth - menu.bgBandImage.getWidth() >> 1,
						menu.screenHeight - menu.bgBandImage.getHeight() >> 1, 20);
				if (menu.aboutLogoImage != null) {
					graphics.drawImage(menu.aboutLogoImage, menu.screenWidth - menu.aboutLogoImage.getWidth() >> 1, 60,
							20);
				}

				menu.homeButton.paint(graphics);
				break;
			default:
				break;
			}

			graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
			if (this.clickableAd != null) {
				if (this.sceneManager.state != 0) {
					this.clickableAd.paint(graphics);
					// The clickable ad is highlighted when it has menu focus (item 7, or options
					// selection 2), and always on pages 3 and 4.
					if (this.sceneManager.selectedItem == 7 || this.sceneManager.state == 4
							|| this.sceneManager.state == 3
							|| this.sceneManager.subSelection == 2 && this.sceneManager.state == 2) {
						if (this.clickableAd.state == 0) {
							this.clickableAd.state = 1;
							this.clickableAd.paint(graphics);
							this.clickableAd.state = 0;
						}
					}
				}
			}

			if (this.adBanner != null) {
				if (this.sceneManager.state == 1) {
					this.adBanner.paint(graphics);
					// Item 6 is the banner's focus value, set by a touch on it.
					if (this.sceneManager.selectedItem == 6 && this.adBanner.state == 0) {
						this.adBanner.state = 1;
						this.adBanner.paint(graphics);
						this.adBanner.state = 0;
					}
				}
			}
			break;
		}
		case 1:
		case 4:
		case 5:
			graphics.setFont(this.font);
			graphics.drawImage(this.sceneManager.splashImage, 0, 0, 20);
			graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
			graphics.drawImage(this.livesBox, 0, 0, 20);
			graphics.drawImage(this.scoreBox, this.screenWidth - 125, 0, 20);
			this.fontRenderer.drawText((new StringBuffer()).append("").append(this.score).toString(), graphics,
					this.screenWidth - 67, 9, 0);
			this.fontRenderer.drawText((new StringBuffer()).append("").append(this.lives).toString(), graphics, 52, 9,
					0);
			this.drawSnails(graphics);
			switch (this.phase) {
			case 7:
				// Rollers are clipped to y 80 and below so they never cover the score and lives
				// boxes at the top.
				graphics.setClip(0, 80, this.screenWidth, this.screenHeight);
				graphics.drawImage(this.roller1Frames[this.roller1Frame], this.roller1X, this.roller1Y, 20);
				graphics.drawImage(this.roller2Frames[this.roller2Frame], this.roller2X, this.roller2Y, 20);
				graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
				if (this.targetActive) {
					graphics.drawImage(this.lifeIcons[this.targetType], this.targetX, this.targetY, 20);
				}

				int index;
				// Bubble image by points: lanes 0 and 1 (20 points) use image 0, lane 2 (10) image
				// 1, and lanes 3 and 4 (5) image 2.
				for (index = 0; index < this.lane0Snails.length; ++index) {
					if (this.lane0Snails[index].scored) {
						graphics.drawImage(this.scoreBubbles[0], this.lane0Snails[index].bubbleX,
								this.lane0Snails[index].bubbleY, 20);
					}

					if (this.lane1Snails[index].scored) {
						graphics.drawImage(this.scoreBubbles[0], this.lane1Snails[index].bubbleX,
								this.lane1Snails[index].bubbleY, 20);
					}

					if (this.lane2Snails[index].scored) {
						graphics.drawImage(this.scoreBubbles[1], this.lane2Snails[index].bubbleX,
								this.lane2Snails[index].bubbleY, 20);
					}
				}

				for (index = 0; index < this.lane3Snails.length; ++index) {
					if (this.lane3Snails[index].scored) {
						graphics.drawImage(this.scoreBubbles[2], this.lane3Snails[index].bubbleX,
								this.lane3Snails[index].bubbleY, 20);
					}
				}

				for (index = 0; index < this.lane4Snails.length; ++index) {
					if (this.lane4Snails[index].scored) {
						graphics.drawImage(this.scoreBubbles[2], this.lane4Snails[index].bubbleX,
								this.lane4Snails[index].bubbleY, 20);
					}
				}
				break;
			default:
				break;
			}

			// State 5 draws the pause overlay centred over the level.
			if (this.gameState == 5) {
				graphics.drawImage(this.pauseOverlay, this.screenWidth - this.pauseOverlay.getWidth() >> 1,
						this.screenHeight - this.pauseOverlay.getHeight() >> 1, 20);
			}

			// During play, the home button and both numbers are drawn again on top of the snails
			// and rollers.
			if (this.gameState == 1) {
				this.homeButton.paint(graphics);
				graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
				this.fontRenderer.drawText((new StringBuffer()).append("").append(this.score).toString(), graphics,
						this.screenWidth - 67, 9, 0);
				this.fontRenderer.drawText((new StringBuffer()).append("").append(this.lives).toString(), graphics, 52,
						9, 0);
			}
			break;
		case 3: {
			graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
			graphics.drawImage(this.sceneManager.splashImage, 0, 0, 20);
			graphics.drawImage(this.gameOverBox, this.screenWidth - this.gameOverBox.getWidth() >> 1,
					(this.screenHeight - this.gameOverBox.getHeight() >> 1) + 15, 20);
			graphics.drawImage(this.livesBox, 0, 0, 20);
			graphics.drawImage(this.scoreBox, this.screenWidth - 125, 0, 20);
			graphics.drawImage(this.gameOverImage, this.screenWidth - this.gameOverImage.getWidth() >> 1, 90, 20);
			int scoreImageX = this.screenWidth - this.yourScoreImage.getWidth() >> 1;
			int centerX = this.screenWidth >> 1;
			// the score is centred by its digit count
			if (this.score <= 99) {
				graphics.drawImage(this.yourScoreImage, scoreImageX, 165, 20);
				// Each digit is taken as 17 pixels wide, and half the total width is subtracted
				// from the centre. A score of 250 has three digits, so x = 120 - 51 / 2 = 95 on a
				// 240-wide screen.
				this.fontRenderer.drawTextCentered((new StringBuffer()).append("").append(this.score).toString(),
						graphics, centerX - (this.score <= 9 ? 17 : 34) / 2, 195, 0);
			} else if (this.score <= 9999 && this.score > 99) {
				graphics.drawImage(this.yourScoreImage, scoreImageX, 165, 20);
				this.fontRenderer.drawTextCentered((new StringBuffer()).append("").append(this.score).toString(),
						graphics, centerX - (this.score <= 999 ? 51 : 68) / 2, 195, 0);
			} else if (this.score > 9999) {
				graphics.drawImage(this.yourScoreImage, scoreImageX, 165, 20);
				this.fontRenderer.drawTextCentered((new StringBuffer()).append("").append(this.score).toString(),
						graphics, centerX - (this.score <= 99999 ? 85 : 102) / 2, 195, 0);
			}

			this.playAgainButton.paint(graphics);
			this.menuButton.paint(graphics);
			// Focus 0 highlights the ad; focus 1 highlights play again.
			switch (this.gameOverSelection) {
			case 0:
				if (this.clickableAd.state == 0) {
					this.clickableAd.state = 1;
					this.clickableAd.paint(graphics);
					this.clickableAd.state = 0;
				}
				break;
			case 1:
				if (this.playAgainButton.state == 0) {
					this.playAgainButton.state = 1;
					this.playAgainButton.paint(graphics);
					this.playAgainButton.state = 0;
				}
				break;
			default:
				break;
			}

			graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
			this.fontRenderer.drawText((new StringBuffer()).append("").append(this.score).toString(), graphics,
					this.screenWidth - 67, 9, 0);
			this.fontRenderer.drawText((new StringBuffer()).append("").append(this.lives).toString(), graphics, 52, 9,
					0);
			break;
		}
		default:
			break;
		}

		// Drawn after the switch so the ad and banner sit on top of the game-over panel.
		if (this.clickableAd != null && this.gameState == 3) {
			this.clickableAd.paint(graphics);
			if (this.gameOverSelection == 0 && this.clickableAd.state == 0) {
				this.clickableAd.state = 1;
				this.clickableAd.paint(graphics);
				this.clickableAd.state = 0;
			}
		}

		if (this.adBanner != null && this.gameState == 3) {
			this.adBanner.paint(graphics);
		}
	}

	/**
	 * Stores a key for the next tick and normalises the alternatives. Codes of magnitude 6 or 7,
	 * plus * and #, become 6 or 7. The letters q and Q become 6, p and P become 7, and g and G
	 * become 53. Other keys are mapped by game action through a recursive call. On a screen not
	 * 240 wide, keys are dropped.
	 */
	protected final void keyPressed(int keyCode) {
		if (this.getWidth() != 240) {
			this.pendingKey = 0;
		} else {
			if (Math.abs(keyCode) == 6) {
				this.pendingKey = 6;
			} else if (Math.abs(keyCode) == 7) {
				this.pendingKey = 7;
			} else if (keyCode == 50) {
				this.pendingKey = 50;
			} else if (keyCode == 52) {
				this.pendingKey = 52;
			} else if (keyCode == 53) {
				this.pendingKey = 53;
			} else if (keyCode == 54) {
				this.pendingKey = 54;
			} else if (keyCode == 56) {
				this.pendingKey = 56;
			} else if (keyCode == 42) {
				this.pendingKey = 6;
			} else if (keyCode == 35) {
				this.pendingKey = 7;
			} else if (keyCode != 103 && keyCode != 71) {
				if (keyCode == 112 || keyCode == 80) {
					this.pendingKey = 7;
					return;
				}

				if (keyCode == 113 || keyCode == 81) {
					this.pendingKey = 6;
					return;
				}

				// map game actions onto the number keys
				switch (this.getGameAction(keyCode)) {
				// The UP, LEFT, RIGHT, DOWN and FIRE game actions (1, 2, 5, 6 and 8) reuse the
				// number-key path for 2, 4, 6, 8 and 5.
				case 1:
					this.keyPressed(50);
					break;
				case 2:
					this.keyPressed(52);
					break;
				case 5:
					this.keyPressed(54);
					break;
				case 6:
					this.keyPressed(56);
					break;
				case 8:
					this.keyPressed(53);
					break;
				default:
					return;
				}
			} else {
				this.pendingKey = 53;
			}

		}
	}

	protected final void keyReleased(int keyCode) {
		// Any release clears pendingKey, so a key pressed and released between two ticks does not
		// reach the tick loop.
		this.pendingKey = 0;
	}

	/**
	 * Held LEFT or 4 and held RIGHT or 6 are handled at once, without waiting for a tick, so
	 * holding a direction keeps pushing the selected snail. Other repeated keys re-handle whatever
	 * key is still stored.
	 */
	protected final void keyRepeated(int keyCode) {
		if (this.getGameAction(keyCode) != 2 && keyCode != 52) {
			if (this.getGameAction(keyCode) == 5 || keyCode == 54) {
				this.pendingKey = 54;
			}
		} else {
			this.pendingKey = 52;
		}

		this.handleKey();
	}

	/**
	 * A press only marks what was touched; pointerReleased performs the action. On the menu it
	 * moves focus to the touched item. During play, touching a live snail selects its lane and
	 * pushes it 15 pixels in its facing direction. On game over it focuses play again.
	 */
	protected final void pointerPressed(int x, int y) {
		boolean handled = false;
		switch (this.gameState) {
		case 0: {
			MenuScreen menu = this.sceneManager;
			boolean hit = false;
			switch (menu.state) {
			case 1:
				// The continue button is checked first, and only when shown. The other buttons are
				// tried in order, and the first hit sets selectedItem to 1..5.
				if (menu.showExtraButtons && (hit = menu.continueButton.hitTest(x, y))) {
					menu.selectedItem = 0;
				}

				if (hit) {
					break;
				}

				if (!(hit = menu.playButton.hitTest(x, y))) {
					if (!(hit = menu.optionButton.hitTest(x, y))) {
						if (!(hit = menu.helpButton.hitTest(x, y))) {
							if (!(hit = menu.aboutButton.hitTest(x, y))) {
								if (hit = menu.exitButton.hitTest(x, y)) {
									menu.selectedItem = 5;
								}
							} else {
								menu.selectedItem = 4;
							}
						} else {
							menu.selectedItem = 3;
						}
					} else {
						menu.selectedItem = 2;
					}
				} else {
					menu.selectedItem = 1;
				}
				break;
			case 2:
				if (menu.soundOn) {
					if (hit = menu.soundOnButton.hitTest(x, y)) {
						menu.subSelection = 0;
					}
				} else if (hit = menu.soundOffButton.hitTest(x, y)) {
					menu.subSelection = 0;
				}

				if (menu.vibrateOn) {
					if (hit = menu.vibrateOnButton.hitTest(x, y)) {
						menu.subSelection = 1;
					}
				} else if (hit = menu.vibrateOffButton.hitTest(x, y)) {
					menu.subSelection = 1;
				}

				// The home button is tested only when no toggle was hit.
				if (!hit) {
					menu.homeButton.hitTest(x, y);
				}
				break;
			case 3:
				menu.homeButton.hitTest(x, y);
				break;
			case 4:
				menu.homeButton.hitTest(x, y);
				break;
			default:
				break;
			}
			break;
		}
		case 1:
			// The home button takes priority. Snails can be pushed only in phase 7 with lives
			// left.
			if (!(handled = this.homeButton.hitTest(x, y)) && this.phase == 7 && this.lives > 0) {
				int index;
				for (index = 0; index < this.lane0Snails.length; ++index) {
					if (x > this.lane0Snails[index].x
							&& x < this.lane0Snails[index].x + this.lane0Sprites[index].getWidth()
							&& y > this.lane0Snails[index].y
							&& y < this.lane0Snails[index].y + this.lane0Sprites[index].getHeight()
							&& !this.lane0Snails[index].dead) {
						this.midlet.playSound(3);
						this.selectedLane = 0;
						if (this.lane0Snails[index].facingRight) {
							this.lane0Snails[index].x += 15;
						} else {
							this.lane0Snails[index].x -= 15;
						}
					} else if (x > this.lane1Snails[index].x
							&& x < this.lane1Snails[index].x + this.lane1Sprites[index].getWidth()
							&& y > this.lane1Snails[index].y
							&& y < this.lane1Snails[index].y + this.lane1Sprites[index].getHeight()
							&& !this.lane1Snails[index].dead) {
						this.midlet.playSound(3);
						this.selectedLane = 1;
						if (this.lane1Snails[index].facingRight) {
							this.lane1Snails[index].x += 15;
						} else {
							this.lane1Snails[index].x -= 15;
						}
					} else if (x > this.lane2Snails[index].x
							&& x < this.lane2Snails[index].x + this.lane2Sprites[index].getWidth()
							&& y > this.lane2Snails[index].y
							&& y < this.lane2Snails[index].y + this.lane2Sprites[index].getHeight()
							&& !this.lane2Snails[index].dead) {
						this.midlet.playSound(3);
						this.selectedLane = 2;
						if (this.lane2Snails[index].facingRight) {
							this.lane2Snails[index].x += 15;
						} else {
							this.lane2Snails[index].x -= 15;
						}
					}
				}

				for (index = 0; index < this.lane3Snails.length; ++index) {
					if (x > this.lane3Snails[index].x
							&& x < this.lane3Snails[index].x + this.lane3Sprites[index].getWidth()
							&& y > this.lane3Snails[index].y
							&& y < this.lane3Snails[index].y + this.lane3Sprites[index].getHeight()
							&& !this.lane3Snails[index].dead) {
						this.midlet.playSound(3);
						this.selectedLane = 3;
						if (this.lane3Snails[index].facingRight) {
							this.lane3Snails[index].x += 15;
						} else {
							this.lane3Snails[index].x -= 15;
						}
					}

					if (x > this.lane4Snails[index].x
							&& x < this.lane4Snails[index].x + this.lane4Sprites[index].getWidth()
							&& y > this.lane4Snails[index].y
							&& y < this.lane4Snails[index].y + this.lane4Sprites[index].getHeight()
							&& !this.lane4Snails[index].dead) {
						this.midlet.playSound(3);
						this.selectedLane = 4;
						if (this.lane4Snails[index].facingRight) {
							this.lane4Snails[index].x += 15;
						} else {
							this.lane4Snails[index].x -= 15;
						}
					}
				}
			}
			break;
		case 3:
			// The menu button is tested first; play again is tested only when it was missed.
			if (!(handled = this.menuButton.hitTest(x, y)) && (handled = this.playAgainButton.hitTest(x, y))) {
				this.gameOverSelection = 1;
			}
			break;
		default:
			break;
		}

		// ads only react on the menu and game over screens
		if ((this.gameState == 1 || this.gameState == 5 || this.sceneManager.state == 0)
				&& this.gameState != 3 && this.gameState != 0) {
			// This returns for gameState 1 and 5, and for any other state except 0 and 3 while the
			// menu is on its splash page.
			return;
		}

		// An ad touch moves focus to the ad on both the menu (item 7, and options selection 2 on
		// page 2) and the game-over screen (selection 0).
		if (!handled && (handled = this.clickableAd != null ? this.clickableAd.hitTest(x, y) : false)) {
			if (this.sceneManager.state == 2) {
				this.sceneManager.subSelection = 2;
			}

			this.sceneManager.selectedItem = 7;
			this.gameOverSelection = 0;
		}

		// The banner is tried only when nothing else was hit.
		if (!handled && this.adBanner != null && this.adBanner.hitTest(x, y)) {
			this.sceneManager.selectedItem = 6;
			this.gameOverSelection = 1;
		}

	}

	/**
	 * Release performs the action. The menu handles its own taps. During play, the home button
	 * returns to the menu with the continue button. On game over, the menu and play-again buttons
	 * leave the screen and request a full-screen ad. In state 5 a tap stores key 53 so the next
	 * tick starts play.
	 */
	protected final void pointerReleased(int x, int y) {
		boolean handled = false;
		switch (this.gameState) {
		case 0:
			this.sceneManager.handlePointer(x, y);
			break;
		case 1:
			if (handled = this.homeButton.clickAt(x, y)) {
				this.gameState = 0;
				this.midlet.stopSound(0);
				this.midlet.stopSound(1);
				this.midlet.stopSound(2);
				this.midlet.stopSound(3);
				this.sceneManager.showExtraButtons = true;
				this.sceneManager.buildButtons();
			}
			break;
		case 3:
			if (this.menuButton.clickAt(x, y)) {
				this.sceneManager.showExtraButtons = false;
				this.sceneManager.selectedItem = 1;
				this.sceneManager.buildButtons();
				this.score = 0;
				this.lives = 5;
				this.gameState = 0;
				this.midlet.showFullScreenVservAd(1);
			}

			if (handled = this.playAgainButton.clickAt(x, y)) {
				this.gameOverSelection = 1;
				// resetGame runs before startLevel so drawing finds fresh snails and counters.
				this.resetGame();
				this.sceneManager.showExtraButtons = true;
				this.phase = 6;
				this.startLevel(5);
				this.midlet.showFullScreenVservAd(1);
			}
			break;
		case 5:
			this.pendingKey = 53;
			// The counters restart so the life icon's 200-tick wait begins with play.
			this.tickCount = 0;
			this.timer = 0;
			break;
		default:
			break;
		}

		// Ads react here only outside play and the waiting state, and never while the menu is on
		// its splash page unless the game-over screen is up.
		if ((this.gameState == 1 || this.gameState == 5 || this.sceneManager.state == 0) && this.gameState != 3) {
			return;
		}

		// tapAd both tests the clickable ad and opens its target when the release lands on it.
		if (!handled && (handled = this.tapAd(x, y))) {
			if (this.sceneManager.state == 2) {
				this.sceneManager.subSelection = 2;
			}

			this.sceneManager.selectedItem = 7;
			this.gameOverSelection = 0;
		}

		// Releasing on the banner opens the store link.
		if (!handled && this.adBanner != null && this.adBanner.clickAt(x, y)) {
			this.sceneManager.selectedItem = 6;
			this.gameOverSelection = 1;
			openStoreLink();
		}

	}

	/**
	 * Dragging is ignored.
	 */
	protected final void pointerDragged(int x, int y) {
	}

	static {
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	}
}
