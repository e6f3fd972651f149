/*
 * These tests check the arithmetic and limits the game's behaviour rests on: movement, the random
 * range, spawn-wait shortening, corpse expiry and bullet removal. Most run in the harness and
 * write private fields directly to reach an edge case quickly, such as a kill count just below a
 * threshold or a corpse close to expiry.
 */
package com.selvivex.stuckfightingzombies;

import com.badlogic.gdx.math.Vector2;
import org.junit.jupiter.api.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

/** The rules that the jobs rest on. */
class RulesTest extends GameHarness {

	@Test
	void gameObjectMovesByDirectionTimesSpeedTimesDeltaWithItsCircleCentred() throws Throwable {
		play(() -> {
			// Direction (0.6, 0.8) has length 1, so at speed 100 over 0.5 s it moves 30 right and
			// 40 up, taking (10, 20) to (40, 60).
			GameObject bullet = new GameObject(Assets.bulletTexture, 10, 20, 0.6f, 0.8f, 100);
			bullet.update(0.5f);
			assertEquals(40, bullet.getX(), 0.001);
			assertEquals(60, bullet.getY(), 0.001);
			// The collision circle's centre stays 4 px in from the corner on each axis.
			assertEquals(44, bullet.getBounds().x, 0.001);
			assertEquals(64, bullet.getBounds().y, 0.001);
		});
	}

	@Test
	void randomIntStaysFromFirstUpToButNotIncludingLast() {
		Set<Integer> seen = new HashSet<Integer>();
		for (int i = 0; i < 1000; i++)
			seen.add(Assets.randomInt(2, 5));
		assertEquals(Set.of(2, 3, 4), seen);
	}

	@Test
	void everyTwentiethKillInALevelShortensTheSpawnTimeWhileAboveATenth() throws Throwable {
		play(() -> {
			tap(300, 100);
			set("level", 5);
			set("zombiesKilledThisLevel", 19);
			killZombie();
			assertEquals(0.9f, (float) get("timeUntilCanSpawnZombie"), 0.0001);
			// One zombie and no more, so that none reaches the player at the short spawn time.
			zombies().clear();
			set("accumulatedTimeToSpawnZombie", -100f);
			set("zombiesKilledThisLevel", 39);
			set("timeUntilCanSpawnZombie", 0.1f);
			killZombie();
			assertEquals(40, (int) get("zombiesKilledThisLevel"));
			// At the 0.1 s floor the 40th kill leaves the wait unchanged.
			assertEquals(0.1f, (float) get("timeUntilCanSpawnZombie"));
		});
	}

	@Test
	void aCorpseIsDroppedAfterTenSecondsWithItsLocationAndRotation() throws Throwable {
		play(() -> {
			tap(300, 100);
			zombies().clear();
			List<Float> times = get("animationTime");
			List<Vector2> locations = get("animationLocations");
			List<Float> rotations = get("rotationOfAnimations");
			// The three lists are matched by index; the first corpse is 0.05 s from expiry.
			times.addAll(List.of(9.95f, 0f));
			locations.addAll(List.of(new Vector2(1, 1), new Vector2(2, 2)));
			rotations.addAll(List.of(10f, 20f));
			// The step takes the first corpse past 10 s, and its location and rotation go with it,
			// leaving the second at 0.1 s.
			step(0.1f);
			assertEquals(List.of(0.1f), times);
			assertEquals(List.of(new Vector2(2, 2)), locations);
			assertEquals(List.of(20f), rotations);
		});
	}

	@Test
	void aBulletIsDroppedOnceItLeavesTheField() throws Throwable {
		play(() -> {
			tap(300, 100);
			zombies().clear();
			// Straight right from the player's centre: 180 px on after 0.45 s, 360 px (past 480) after 0.9 s.
			tap(470, 160);
			List<GameObject> bullets = get("bullets");
			// After 0.45 s the corner is near x = 420, still in the field; the next step takes it
			// near 600, past the 480 edge.
			step(0.45f);
			assertEquals(1, bullets.size());
			step(0.45f);
			assertTrue(bullets.isEmpty());
		});
	}
}
