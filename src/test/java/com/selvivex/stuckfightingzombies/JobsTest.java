/*
 * Each test starts a fresh game in the hidden window through play, drives it with taps, held
 * touches and timed steps, then checks private fields read by reflection and the sound calls
 * logged by the audio double. Most tests first tap at (300, 100) to leave the start screen, since
 * nothing moves or fires until the state is RUNNING. Fire-rate checks depend on cooldown's real
 * sleep, because the 0.2 s wait is not counted from the step deltas.
 */
package com.selvivex.stuckfightingzombies;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** One test for each job in JOBS.md, through the game as Main starts it. */
class JobsTest extends GameHarness {

	@Test
	void startOpensOnStartScreenAndATouchPlays() throws Throwable {
		play(() -> {
			// The counts here are checked before any step, so create alone must load the five
			// background regions, place the player, spawn the first zombie and start the looping
			// music.
			assertEquals(5, Assets.backgroundTextureRegions.size());
			GameObject player = get("player");
			// A corner at (224, 144) puts the player's centre at (240, 160), the point the other
			// tests aim and measure from.
			assertEquals(224, player.getX());
			assertEquals(144, player.getY());
			assertEquals(1, zombies().size());
			assertEquals(1, count("actionMusic.mp3 play"));
			assertEquals(1, count("actionMusic.mp3 setLooping"));
			// Time passing without a press leaves the start screen up.
			step(0.1f);
			assertEquals("GAMESTART", state());
			tap(300, 100);
			assertEquals("RUNNING", state());
		});
	}

	@Test
	void holdingATouchAimsAndFiresEveryFifthOfASecond() throws Throwable {
		play(() -> {
			tap(300, 100);
			// Window point (400, 60) is world point (400, 260): 160 right of and 100 above the player.
			touch(400, 60);
			// This one step both fires and moves the new bullet, so its corner is already 4 px
			// from (240, 160) along the aim angle after 0.01 s.
			step(0.01f);
			GameObject player = get("player");
			assertEquals(Math.toDegrees(Math.atan2(100, 160)), player.getRotation(), 0.01);
			List<GameObject> bullets = get("bullets");
			assertEquals(1, bullets.size());
			Vector2 moved = new Vector2(bullets.get(0).getX() - 240, bullets.get(0).getY() - 160);
			assertEquals(4, moved.len(), 0.01);
			assertEquals(Math.toDegrees(Math.atan2(100, 160)), moved.angleDeg(), 0.01);
			assertEquals(1, count("handgun_44_magnum.wav play"));
			// A second step inside the 0.2 s wait adds no bullet even though the touch is still
			// held.
			step(0.01f);
			assertEquals(1, bullets.size());
			// The touch was never released, so after the real-time wait the next step fires again.
			cooldown();
			step(0.01f);
			assertEquals(2, bullets.size());
			assertEquals(2, count("handgun_44_magnum.wav play"));
		});
	}

	@Test
	void aZombieSpawnsOutsideAnEdgeAndWalksToThePlayer() throws Throwable {
		play(() -> {
			tap(300, 100);
			// The spawn wait starts at 1 s, so the first half second adds no zombie and the second
			// half spawns one.
			step(0.5f);
			assertEquals(1, zombies().size());
			step(0.5f);
			assertEquals(2, zombies().size());
			GameObject zombie = zombies().getLast();
			// Where it stood before the update that spawned it moved it.
			Vector2 heading = read(zombie, "dirVector");
			// The spawning update also moved the zombie by speed times 0.5 s, so this is taken
			// back to find where it appeared.
			float travelled = 0.5f * (float) read(zombie, "speed");
			int x = Math.round(zombie.getX() - heading.x * travelled), y = Math.round(zombie.getY() - heading.y * travelled);
			// Each spawn point lies 50 px outside one edge of the 480x320 field.
			assertTrue(x == -50 || x == 530 || y == -50 || y == 370, x + ", " + y);
			// The heading points from the zombie's corner plus (32, 16) to the player's centre.
			assertEquals(new Vector2(240 - (x + 32), 160 - (y + 16)).angleDeg(), heading.angleDeg(), 0.01);
			assertEquals(0, count("zombie_attack.wav play"));
			game.spawnZombie();
			assertEquals(1, count("zombie_attack.wav play"));
			// A window larger than the field still spawns them just outside its 480x320 edges.
			Gdx.graphics.setWindowedMode(960, 640);
			assertEquals(960, Gdx.graphics.getWidth());
			// Twenty spawns give the random edge choice a chance to use every side.
			for (int i = 0; i < 20; i++) {
				game.spawnZombie();
				float sx = zombies().getLast().getX(), sy = zombies().getLast().getY();
				assertTrue(sx >= -50 && sx <= 530 && sy >= -50 && sy <= 370, sx + ", " + sy);
			}
		});
	}

	@Test
	void aBulletKillsAZombieAndLeavesACorpse() throws Throwable {
		play(() -> {
			tap(300, 100);
			GameObject zombie = zombies().getFirst();
			killZombie();
			assertFalse(zombies().contains(zombie));
			// The bullet that hit is removed along with the zombie.
			assertTrue(((List<?>) get("bullets")).isEmpty());
			assertEquals(1L, (long) get("zombiesKilled"));
			// The corpse keeps the zombie's last position and rotation.
			assertEquals(List.of(new Vector2(zombie.getX(), zombie.getY())), get("animationLocations"));
			assertEquals(List.of(zombie.getRotation()), get("rotationOfAnimations"));
			step(0.5f);
			// Half a second later the corpse is still listed; RulesTest covers its ten-second
			// limit.
			assertEquals(1, ((List<?>) get("animationTime")).size());
		});
	}

	@Test
	void moreThanTenKillsLeadToTheNextLevelAfterASecond() throws Throwable {
		play(() -> {
			tap(300, 100);
			set("zombiesKilledThisLevel", 10);
			killZombie();
			assertEquals("NEXTLEVEL", state());
			// This press comes at 0.5 s, too early, and staying held through the step that passes
			// 1.1 s still leaves the state unchanged, so only a fresh press moves on.
			touch(240, 100);
			step(0.5f);
			step(0.6f);
			assertEquals("NEXTLEVEL", state());
			touch(240, 100);
			step(0.01f);
			assertEquals("RUNNING", state());
			// Starting level 2 resets the level's kill count and clears both zombies and corpses.
			assertEquals(2, (int) get("level"));
			assertEquals(0, (int) get("zombiesKilledThisLevel"));
			assertTrue(zombies().isEmpty());
			assertTrue(((List<?>) get("animationLocations")).isEmpty());
		});
	}

	@Test
	void aZombieReachingThePlayerEndsAndResetsTheGame() throws Throwable {
		play(() -> {
			tap(300, 100);
			set("zombiesKilled", 7L);
			set("level", 3);
			set("timeUntilCanSpawnZombie", 0.5f);
			// The shorter spawn wait brings more zombies, and the loop gives them up to 10 s to
			// reach the player.
			for (int i = 0; i < 200 && state().equals("RUNNING"); i++)
				step(0.05f);
			assertEquals("GAMEOVER", state());
			assertEquals(0L, (long) get("zombiesKilled"));
			assertEquals(1, (int) get("level"));
			assertEquals(1f, (float) get("timeUntilCanSpawnZombie"));
			assertTrue(zombies().isEmpty());
			tap(300, 100);
			assertEquals("RUNNING", state());
		});
	}

	@Test
	void theSpeakerIconTurnsSoundOffAndOn() throws Throwable {
		play(() -> {
			// The icon's 32x32 area at the bottom left is window point (10, 310).
			tap(10, 310);
			assertEquals(1, count("actionMusic.mp3 pause"));
			// While muted, neither the tap at (400, 60) nor the two spawns plays a sound.
			tap(400, 60);
			game.spawnZombie();
			game.spawnZombie();
			assertEquals(0, count("handgun_44_magnum.wav play"));
			assertEquals(0, count("zombie_attack.wav play"));
			tap(10, 310);
			// The second play call comes from turning sound back on; the first came from create.
			assertEquals(2, count("actionMusic.mp3 play"));
			cooldown();
			tap(400, 60);
			assertTrue(count("handgun_44_magnum.wav play") > 0);
		});
	}

	@Test
	void resumeLoadsTheAssetsAgainAndDisposeReleasesThem() throws Throwable {
		play(() -> {
			Texture before = Assets.playerTexture;
			game.pause();
			game.resume();
			// A different texture object shows that resume loads the assets again.
			assertNotSame(before, Assets.playerTexture);
			assertEquals(2, count("new actionMusic.mp3"));
			assertEquals(5, Assets.backgroundTextureRegions.size());
			// The music playing before is released and the new one plays, so the icon pauses it.
			assertEquals(1, count("actionMusic.mp3 dispose"));
			assertEquals(2, count("actionMusic.mp3 play"));
			game.dispose();
			// A disposed libGDX texture reports a handle of 0.
			assertEquals(0, Assets.playerTexture.getTextureObjectHandle());
			// A later load, as on a restart in the same process, lists only live textures.
			Assets.load();
			assertEquals(5, Assets.backgroundTextureRegions.size());
			for (TextureRegion region : Assets.backgroundTextureRegions)
				assertNotEquals(0, region.getTexture().getTextureObjectHandle());
		});
	}
}
