package com.selvivex.stuckfightingzombies;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Rectangle;
import org.junit.jupiter.api.function.Executable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs the game in a hidden window with a real OpenGL context, as Main does, with a touch double for
 * Gdx.input and an audio double that records each call on its sounds and music.
 */
abstract class GameHarness {
	StuckFightingZombies game;
	final List<String> calls = new ArrayList<String>();
	private boolean touched, justTouched;
	private int touchX, touchY;

	void play(Executable body) throws Throwable {
		// A one-slot array because the anonymous class can capture only effectively final locals;
		// it carries a failure from create() out to this thread.
		Throwable[] failure = new Throwable[1];
		Lwjgl3ApplicationConfiguration cfg = new Lwjgl3ApplicationConfiguration();
		cfg.setInitialVisible(false);
		// No real audio device is opened; Gdx.audio is replaced by the recording double below.
		cfg.disableAudio(true);
		cfg.setWindowedMode(Assets.defaultScreenWidth, Assets.defaultScreenHeight);
		new Lwjgl3Application(new ApplicationAdapter() {
			@Override
			public void create() {
				try {
					// These are set inside create(), after the backend has installed its own input
					// and audio, so the game sees the doubles.
					Gdx.input = fake(Input.class, (proxy, method, args) -> {
						switch (method.getName()) {
						case "isTouched": return touched;
						case "justTouched": return justTouched;
						case "getX": return touchX;
						case "getY": return touchY;
						// Every other Input method answers false, zero or null.
						default: return zero(method.getReturnType());
						}
					});
					Gdx.audio = fake(Audio.class, (proxy, method, args) -> {
						// Every Audio factory takes the file as its first argument. A missing
						// asset file fails the test here instead of at playback.
						FileHandle file = (FileHandle) args[0];
						assertTrue(file.exists(), file.path());
						calls.add("new " + file.name());
						return fake(method.getReturnType(), (p, m, a) -> {
							calls.add(file.name() + " " + m.getName());
							return zero(m.getReturnType());
						});
					});
					game = new StuckFightingZombies();
					// The game is driven only through step(), never by the render loop, so each
					// test controls every frame and its delta.
					game.create();
					body.execute();
				} catch (Throwable t) {
					failure[0] = t;
				}
				// This ends the loop after the single create(), so the constructor returns and the
				// failure is rethrown below.
				Gdx.app.exit();
			}
		}, cfg);
		if (failure[0] != null)
			throw failure[0];
	}

	@SuppressWarnings("unchecked")
	private static <T> T fake(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
	}

	/**
	 * This gives the default answer for a proxied method: false or a numeric zero for these
	 * primitives, and null for everything else.
	 */
	private static Object zero(Class<?> type) {
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		if (type == long.class) return 0L;
		if (type == float.class) return 0f;
		return null;
	}

	/** Presses at a window point (y down), as a mouse button held there. */
	void touch(float x, float y) {
		// justTouched stays true until the end of the next step, like a press seen in one frame.
		touched = justTouched = true;
		touchX = (int) x;
		touchY = (int) y;
	}

	void release() {
		// The last coordinates and justTouched are kept; only the held state ends.
		touched = false;
	}

	void step(float delta) {
		game.update(delta);
		game.draw();
		// This is cleared after the frame, so a touch counts as just made in exactly one update.
		justTouched = false;
	}

	void tap(float x, float y) {
		touch(x, y);
		step(0.001f);
		release();
	}

	int count(String call) {
		return Collections.frequency(calls, call);
	}

	/** Lets the 0.2 s fire wait pass; the game sees it at the end of the next update. */
	void cooldown() throws InterruptedException {
		// 250 ms leaves 50 ms of margin over the 0.2 s wait.
		Thread.sleep(250);
		step(0.001f);
	}

	/**
	 * Waits for the first zombie to walk onto the field, so that the bullet is not dropped before it
	 * meets it, then shoots at its centre, once the fire wait is over, until a kill is counted.
	 */
	void killZombie() throws Exception {
		if (zombies().isEmpty())
			game.spawnZombie();
		GameObject zombie = zombies().getFirst();
		Rectangle field = new Rectangle(0, 0, Assets.defaultScreenWidth, Assets.defaultScreenHeight);
		// This allows up to 100 steps of 0.02 s, or 2 s of game time, for the corner of the
		// zombie's bounds to enter the 480x320 field.
		for (int i = 0; i < 100 && !field.contains(zombie.getBounds().x, zombie.getBounds().y); i++)
			step(0.02f);
		long kills = get("zombiesKilled");
		cooldown();
		// Window y runs down and world y up, so world y 100 becomes window y 220 on a 320-high
		// field.
		tap(zombie.getBounds().x, Assets.defaultScreenHeight - zombie.getBounds().y);
		// Up to 2 s more for the bullet to reach the zombie and the kill to be counted.
		for (int i = 0; i < 100 && (long) get("zombiesKilled") == kills; i++)
			step(0.02f);
	}

	LinkedList<GameObject> zombies() throws ReflectiveOperationException {
		return get("zombies");
	}

	String state() throws ReflectiveOperationException {
		return get("state").toString();
	}

	<T> T get(String name) throws ReflectiveOperationException {
		return read(game, name);
	}

	/** Reads a private field of the game or of a game object. */
	@SuppressWarnings("unchecked")
	static <T> T read(Object owner, String name) throws ReflectiveOperationException {
		return (T) field(owner, name).get(owner);
	}

	void set(String name, Object value) throws ReflectiveOperationException {
		field(game, name).set(game, value);
	}

	private static Field field(Object owner, String name) throws NoSuchFieldException {
		// This finds only fields declared on the owner's own class, not inherited ones.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
