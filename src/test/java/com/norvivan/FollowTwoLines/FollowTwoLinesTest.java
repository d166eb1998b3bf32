/*
 * Drives the running game from the JUnit thread: each step that reads or changes game state goes
 * through `on`, which posts it to the render thread and blocks until it has run. `send` turns a
 * world point into a window pixel through the shared camera and feeds it to the current input
 * processor, and `frames` and `waitUntil` then let the game advance. `startTheGame` fills the
 * static fields before any test runs, and later tests rely on the prefs, screens and obstacles
 * that earlier ones leave behind.
 */
package com.norvivan.FollowTwoLines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Plays the game in its real desktop window, one application for all tests, which run in name
 * order: each goes on from where the one before left the game. Touches are sent to the screen's
 * input processor on the game's thread, as the touchscreen sends them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FollowTwoLinesTest {
	/**
	 * Set once in startTheGame from the splash screen, which holds the game screen, the obstacles,
	 * the world and the camera.
	 */
	static FollowTwoLines follow;
	static Splash splash;
	static GameScreen game;
	static Obstacles obs;
	static Preferences prefs;
	/** The textures and shaders alive while the first menu is shown. */
	static String graphicsAtTheFirstMenu;

	@BeforeClass
	public static void startTheGame() throws Exception {
		// The desktop backend keeps the preferences named follow2line in this file, so deleting it
		// makes the first run start with empty prefs.
		new File(System.getProperty("user.home"), ".prefs/follow2line").delete();
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.width = 480;
		config.height = 800;
		follow = new FollowTwoLines(new AdsStandIn());
		new LwjglApplication(follow, config);
		// LwjglApplication calls create on its own thread, so the screen stays null for a while
		// after construction.
		waitUntil("the splash screen is set", () -> follow.getScreen() != null);
		splash = on(() -> (Splash) follow.getScreen());
		game = splash.game;
		obs = splash.obs;
		prefs = on(() -> Gdx.app.getPreferences("follow2line"));
	}

	@Test
	public void t1_splashLoadsTheObstaclesAndHandsOverToTheGame() throws Exception {
		waitUntil("the game screen follows the splash", () -> follow.getScreen() == game);
		List<Obstacle> active = on(() -> activeByHeight());
		// Three obstacles are active at a time. Each one starts in the lane where the one below
		// finishes, and at the height where that one's top lies.
		assertEquals(3, active.size());
		assertEquals("start", active.get(0).name);
		assertTrue(active.get(0).active);
		assertEquals(0, active.get(0).position.y, 0);
		for (int i = 1; i < active.size(); i++) {
			assertEquals(active.get(i - 1).finish, active.get(i).start);
			assertEquals(active.get(i - 1).position.y + active.get(i - 1).size.y, active.get(i).position.y, 0.001f);
		}
	}

	@Test
	public void t2_eachLoadedObstacleStandsByItsRankAndStart() throws Exception {
		// Ranks 0 to 28 must each be filled exactly once across both buckets and storage.
		Obstacle[] byRank = new Obstacle[29];
		on(() -> {
			for (int start = 0; start < 3; start++)
				for (String list : new String[] { "obstacles_active", "obstacles_deactive" })
					for (Obstacle o : bucket(start, list)) {
						assertEquals(o.name, start, o.start);
						// Obstacles loaded into buckets rank at most next plus level_count, and
						// those in storage rank above it.
						assertTrue(o.name, o.rank <= obs.next + obs.level_count);
						byRank[o.rank] = o;
					}
			for (Obstacle o : obs.storage) {
				assertTrue(o.name, o.rank > obs.next + obs.level_count);
				byRank[o.rank] = o;
			}
			return null;
		});
		for (int rank = 0; rank < byRank.length; rank++)
			assertNotNull("rank " + rank, byRank[rank]);
		assertEquals("lodicky", byRank[7].name);
	}

	@Test
	public void t2_fixturesStandAboutTheBodysOrigin() throws Exception {
		File json = File.createTempFile("bodies", ".json");
		json.deleteOnExit();
		// Body bar has origin (0.5, 0.25) and one polygon 1 wide and 0.5 high, in image-width
		// units.
		new FileHandle(json).writeString("{\"rigidBodies\":[{\"name\":\"bar\",\"origin\":{\"x\":0.5,\"y\":0.25},"
				+ "\"polygons\":[[{\"x\":0,\"y\":0},{\"x\":1,\"y\":0},{\"x\":1,\"y\":0.5},{\"x\":0,\"y\":0.5}]]}]}", false);
		on(() -> {
			BodyEditorLoader loader = new BodyEditorLoader(new FileHandle(json));
			BodyDef def = new BodyDef();
			def.position.set(10, 10);
			Body body = splash.world.createBody(def);
			// At scale 4 the x vertices become (0 - 0.5) * 4 = -2 and (1 - 0.5) * 4 = 2, and the y
			// vertices -1 and 1. Added to the body's position (10, 10), this gives the spans
			// checked below.
			loader.attachFixture(body, "bar", new FixtureDef(), 4);
			Fixture bar = body.getFixtureList().first();
			// the bar spans 8 to 12 and 9 to 11, its origin on the body's position
			assertTrue(bar.testPoint(8.1f, 9.1f) && bar.testPoint(11.9f, 10.9f));
			assertFalse(bar.testPoint(12.1f, 10) || bar.testPoint(10, 11.1f));
			assertEquals(new Vector2(2, 1), loader.getOrigin("bar", 4));
			// The body is removed so that it does not collide with trails in later tests.
			splash.world.destroyBody(body);
			return null;
		});
	}

	@Test
	public void t3_musicButtonTurnsTheMusicOffAndOn() throws Exception {
		// With prefs cleared, music reads false and the music plays.
		clearPrefs();
		Button button = game.music_btn.button;
		click(button);
		// A checked button stores music as true, which means the music is off.
		assertTrue(on(() -> prefs.getBoolean("music") && button.isChecked() && !game.music.isPlaying()));
		click(button);
		assertTrue(on(() -> !prefs.getBoolean("music") && !button.isChecked() && game.music.isPlaying()));
	}

	@Test
	public void t4_bothFingersHeldScrollTheViewAndObstaclesMoveOnTop() throws Exception {
		float startY = on(() -> splash.camera.position.y);
		hold(0);
		hold(1);
		waitUntil("the score rises", () -> game.score >= 2);
		assertTrue(on(() -> splash.camera.position.y) > startY);
		// A third pointer presses the music button while both fingers are held, and the music
		// still playing shows that the press had no effect.
		click(game.music_btn.button, 2);
		assertTrue("the music button is out of reach in a run", on(() -> game.music.isPlaying()));

		// With one finger lifted, neither the camera nor the score may move over the next 30
		// frames.
		send(Touch.UP, 1, target(1));
		frames(3);
		float y = on(() -> splash.camera.position.y);
		int score = on(() -> game.score);
		frames(30);
		assertEquals(y, on(() -> splash.camera.position.y), 0);
		assertEquals(score, (int) on(() -> game.score));

		hold(1);
		Obstacle start = on(() -> activeByHeight().get(0));
		Obstacle top = on(() -> obs.last);
		// Scrolling until the start obstacle goes inactive makes the game add a new obstacle above
		// the old top.
		waitUntil("the start obstacle leaves the view", () -> !start.active);
		send(Touch.UP, 0, target(0));
		send(Touch.UP, 1, target(1));
		assertFalse(on(() -> game.stopped));
		assertEquals(3, (int) on(() -> obs.countActive()));
		Obstacle added = on(() -> obs.last);
		assertTrue(added.active);
		assertEquals(top.finish, added.start);
		assertEquals(top.position.y + top.size.y, added.position.y, 0.001f);
	}

	@Test
	public void t5_trailCrossingAFixtureCrashesIntoTheMenu() throws Exception {
		// Cleared prefs make highscore and distance_sum start at 0, so after the crash both equal
		// this run's score.
		clearPrefs();
		int score = on(() -> game.score);
		assertTrue(score > 0);
		// finger 0 stands in the right lane; a divider parts the lanes at 0.45 to 0.55 of the width
		Vector2 at = target(0);
		float width = on(() -> splash.camera.viewportWidth);
		hold(0);
		// At 0.6 of the width the trail stays right of the divider's edge at 0.55.
		send(Touch.DRAGGED, 0, new Vector2(width * 0.6f, at.y));
		frames(20);
		assertFalse("a trail beside the divider goes on", on(() -> game.stopped));

		// a stroke 6 units right and 6 down passes above a block that lies on its box's other diagonal
		Body block = on(() -> {
			BodyDef def = new BodyDef();
			// The 2 by 2 box spans x from 0.6w + 0.5 to 0.6w + 2.5 and y from at.y - 5.5 to at.y -
			// 3.5. Over those x the stroke falls only from at.y - 0.5 to at.y - 2.5, so it passes
			// at least a unit above the box.
			def.position.set(width * 0.6f + 1.5f, at.y - 4.5f);
			Body body = splash.world.createBody(def);
			PolygonShape square = new PolygonShape();
			square.setAsBox(1, 1);
			body.createFixture(square, 0);
			square.dispose();
			return body;
		});
		send(Touch.DRAGGED, 0, new Vector2(width * 0.6f + 6, at.y - 6));
		frames(20);
		on(() -> {
			splash.world.destroyBody(block);
			return null;
		});
		assertFalse("a stroke down past a block goes on", on(() -> game.stopped));

		// Half the width lies on the divider, which stops the run.
		send(Touch.DRAGGED, 0, new Vector2(width * 0.5f, at.y));
		waitUntil("the trail crosses the divider", () -> game.stopped);
		waitUntil("the menu opens", () -> follow.getScreen() == game.menu);
		// Recorded for t7, which checks that a second run and menu leave the same managed textures
		// and shaders alive.
		graphicsAtTheFirstMenu = on(() -> Texture.getManagedStatus() + ShaderProgram.getManagedStatus());
		assertEquals(score, game.menu.score);
		assertEquals(score, (int) on(() -> prefs.getInteger("highscore")));
		assertEquals(score, (int) on(() -> prefs.getInteger("distance_sum")));
	}

	@Test
	public void t6_tryAgainStartsAFreshRun() throws Exception {
		assertSame(game.menu, on(() -> follow.getScreen()));
		click(game.menu.try_again.button);
		assertSame(game, on(() -> follow.getScreen()));
		assertFalse(on(() -> game.stopped));
		// The camera is back at half its viewport height, so the view's bottom is at 0, where the
		// start obstacle stands.
		assertEquals(on(() -> splash.camera.viewportHeight / 2), on(() -> splash.camera.position.y), 0);
		List<Obstacle> active = on(() -> activeByHeight());
		assertEquals(3, active.size());
		assertEquals("start", active.get(0).name);
		assertEquals(0, active.get(0).position.y, 0);
	}

	@Test
	public void t7_distanceReachingTheNextObstacleUnlocksIt() throws Exception {
		clearPrefs();
		on(() -> {
			// The next obstacle opens at 600, so 598 leaves 2 to gain in this run.
			prefs.putInteger("distance_sum", 598);
			return null;
		});
		Obstacle next = on(() -> obs.getNext());
		assertEquals(600, next.distance_to_open);
		frames(10);
		hold(0);
		hold(1);
		waitUntil("the score passes the 2 mm left", () -> game.score >= 4);
		float width = on(() -> splash.camera.viewportWidth);
		send(Touch.DRAGGED, 0, new Vector2(width * 0.5f, target(0).y));
		waitUntil("the menu opens", () -> follow.getScreen() == game.menu);
		assertEquals("a run and its menu leave no textures or batches behind", graphicsAtTheFirstMenu,
				on(() -> Texture.getManagedStatus() + ShaderProgram.getManagedStatus()));
		waitUntil("the level goes up", () -> prefs.getInteger("next") == 2);
		assertTrue(game.menu.release_new);
		// Once unlocked, the obstacle sits in its start's inactive bucket and can be picked later.
		assertTrue(on(() -> bucket(next.start, "obstacles_deactive").contains(next)));
	}

	enum Touch {
		DOWN, DRAGGED, UP
	}

	/** Presses a finger where it stands, with the pointer of the same number. */
	static void hold(int finger) throws Exception {
		send(Touch.DOWN, finger, target(finger));
		// The game marks a finger as dragged only when the touch lands on its target.
		assertTrue(on(() -> game.fingers[finger].dragged));
	}

	static Vector2 target(int finger) throws Exception {
		// Copied, so that later moves of the target do not change the returned point.
		return on(() -> new Vector2(game.fingers[finger].target));
	}

	/** Sends a touch at a point of the world, as the screen sees it through the game's camera. */
	static void send(Touch touch, int pointer, Vector2 world) throws Exception {
		on(() -> {
			Vector3 screen = splash.camera.project(new Vector3(world.x, world.y, 0));
			// project gives pixels with y counted up from the bottom, while touch input counts y
			// down from the top, hence the flip.
			touch(touch, Math.round(screen.x), Gdx.graphics.getHeight() - 1 - Math.round(screen.y), pointer);
			return null;
		});
		// Two frames let the game handle the touch before the next step.
		frames(2);
	}

	/** Presses and lets go of a button in the middle, as a click reaches it. */
	static void click(Button button) throws Exception {
		click(button, 0);
	}

	static void click(Button button, int pointer) throws Exception {
		on(() -> {
			// stageToScreenCoordinates already yields top-down window pixels, so no flip is needed
			// here.
			Vector2 at = button.getStage().stageToScreenCoordinates(
					button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2)));
			// The press and the release arrive in the same step, so no frame runs between them.
			touch(Touch.DOWN, (int) at.x, (int) at.y, pointer);
			touch(Touch.UP, (int) at.x, (int) at.y, pointer);
			return null;
		});
		frames(2);
	}

	static void touch(Touch touch, int x, int y, int pointer) {
		InputProcessor input = Gdx.input.getInputProcessor();
		if (touch == Touch.DOWN)
			input.touchDown(x, y, pointer, Input.Buttons.LEFT);
		else if (touch == Touch.DRAGGED)
			input.touchDragged(x, y, pointer);
		else
			input.touchUp(x, y, pointer, Input.Buttons.LEFT);
	}

	static void clearPrefs() throws Exception {
		on(() -> {
			prefs.clear();
			// Flushed, so that the cleared values reach the file as well.
			prefs.flush();
			return null;
		});
	}

	@SuppressWarnings("unchecked")
	static List<Obstacle> bucket(int start, String list) throws Exception {
		// hash_list is indexed by start lane. The private list is read by reflection and returned
		// as the live list, not a copy.
		Object bucket = obs.hash_list.get(start);
		Field field = bucket.getClass().getDeclaredField(list);
		field.setAccessible(true);
		return (List<Obstacle>) field.get(bucket);
	}

	/** The active obstacles, lowest first. */
	static List<Obstacle> activeByHeight() throws Exception {
		List<Obstacle> active = new ArrayList<Obstacle>();
		for (int start = 0; start < 3; start++)
			active.addAll(bucket(start, "obstacles_active"));
		// Sorted by height, so index 0 is the lowest active obstacle.
		active.sort((a, b) -> Float.compare(a.position.y, b.position.y));
		return active;
	}

	static void frames(int count) throws Exception {
		// Counting from the current frame id, this waits for count further frames.
		long end = on(() -> Gdx.graphics.getFrameId()) + count;
		waitUntil(count + " frames pass", () -> Gdx.graphics.getFrameId() >= end);
	}

	static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		// Gives up after 30 seconds and checks every 20 ms, each check running on the game's
		// thread.
		long end = System.currentTimeMillis() + 30000;
		while (!on(condition)) {
			assertTrue(what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Runs a step on the game's thread, between two frames, and hands back its result. */
	@SuppressWarnings("unchecked")
	static <T> T on(Callable<T> step) throws Exception {
		// Slot 0 holds the step's result and slot 1 whatever it threw, both filled on the game's
		// thread.
		Object[] result = new Object[2];
		CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(() -> {
			try {
				result[0] = step.call();
			} catch (Throwable t) {
				result[1] = t;
			}
			done.countDown();
		});
		// If the game's thread does not run the step within 10 seconds, the test fails here.
		assertTrue("the game's thread answers", done.await(10, TimeUnit.SECONDS));
		// Anything the step threw, assertion errors included, is rethrown on the test thread, so
		// that it fails the test.
		if (result[1] instanceof Error)
			throw (Error) result[1];
		if (result[1] != null)
			throw (Exception) result[1];
		return (T) result[0];
	}
}
