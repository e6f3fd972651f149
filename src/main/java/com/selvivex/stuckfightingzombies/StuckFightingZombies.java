/*
 * Runs a touch-driven top-down shooter as a libGDX application listener: each frame render calls
 * update and then draw, and both switch on a state that goes from the start screen to running,
 * then to next level or game over, and back to running on a touch. While running, touches aim the
 * player and fire bullets with a cooldown, zombies spawn on a timer and walk toward the player,
 * and the collision check turns hit zombies into death animations and counts kills. Three parallel
 * lists hold each death animation's elapsed time, location and rotation, and they must keep the
 * same length and order because they are walked in lockstep. Level and game resets clear every
 * bullet, zombie and animation.
 */
package com.selvivex.stuckfightingzombies;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class StuckFightingZombies implements ApplicationListener {
	
	/**
	 * Screens the game can be on; update and draw each switch on the current one.
	 */
	private enum State {
		PAUSED, RUNNING, GAMEOVER, GAMESTART, NEXTLEVEL
	}
	private State state = State.GAMESTART;
	private OrthographicCamera camera;
	private SpriteBatch batch;
	private ShapeRenderer shapeRenderer;
	private GameObject player;
	private LinkedList<GameObject> bullets;
	private LinkedList<GameObject> zombies;
	
	private boolean canFire;

	/**
	 * Wall-clock time of the last shot from System.nanoTime, compared against timeUntilCanFire in
	 * seconds to clear canFire again.
	 */
	private long time;
	private float timeUntilCanFire;
	private Rectangle soundRect;
	/**
	 * Seconds between zombie spawns; it starts at 1 and drops by 0.1 after every 20 kills in a
	 * level while it is above 0.1.
	 */
	private float timeUntilCanSpawnZombie;
	private float accumulatedTimeToSpawnZombie;
	private long zombiesKilled;
	private int zombiesKilledThisLevel;
	private int level;
	/**
	 * Seconds the next-level screen must show before a touch is accepted; waitTimeAccumulator
	 * grows only while in NEXTLEVEL.
	 */
	private final float WAIT_TIME = 1;
	private float waitTimeAccumulator = 0;
	/**
	 * Entry i of animationLocations, rotationOfAnimations and animationTime all describe the same
	 * dead zombie, so adds and removes must happen on all three together.
	 */
	private LinkedList<Vector2> animationLocations;
	private LinkedList<Float> rotationOfAnimations;
	private ArrayList<Float> animationTime;
	
	private boolean debug = false;
	
	private boolean playSound = true;
	
	public StuckFightingZombies() {
		
	}
	
	@Override
	public void create() {
		Assets.load();
		camera = new OrthographicCamera();
		camera.setToOrtho(false, Assets.defaultScreenWidth, Assets.defaultScreenHeight);
		batch = new SpriteBatch();
		shapeRenderer = new ShapeRenderer();
		// Offsets by half the region size so the player's centre sits at (240,160), the middle of
		// the 480 by 320 field.
		player = new GameObject(Assets.playerTexture, 240 - Assets.playerTextureRegion.getRegionWidth()/2, 160 - Assets.playerTextureRegion.getRegionHeight()/2, new Vector2(), 0);
		bullets = new LinkedList<GameObject>();
		zombies = new LinkedList<GameObject>();
		canFire = true;
		// A 0.2 second cooldown allows at most five shots per second.
		timeUntilCanFire = 0.2f;
		soundRect = new Rectangle(0,0,32,32);
		animationLocations = new LinkedList<Vector2>();
		animationTime = new ArrayList<Float>();
		rotationOfAnimations = new LinkedList<Float>();
		timeUntilCanSpawnZombie = 1;
		accumulatedTimeToSpawnZombie = 0;
		zombiesKilled = 0;
		zombiesKilledThisLevel = 0;
		level = 1;
		// Puts one zombie on the field at once, before the first spawn interval has passed.
		spawnZombie();
		Assets.actionMusic.setLooping(true);
		Assets.actionMusic.setVolume(1.0f);
		if(playSound)
			Assets.actionMusic.play();
	}
	
	/**
	 * Unprojects both the given point and the object's centre, so both are treated as screen
	 * coordinates, then returns 180 minus the atan2 angle in degrees; a point straight to the
	 * right gives 180 - 0 = 180.
	 */
	public float calculateAngle(float x, float y, GameObject obj) {
		//calculates the angle between two points
		//x1-x2, y1-y2
		Vector3 spriteLocation = new Vector3(
				obj.getX()+obj.getWidth()/2,
				obj.getY()+obj.getHeight()/2,
				0);
		Vector3 mousePos = new Vector3(x, y, 0);
		camera.unproject(mousePos);
		camera.unproject(spriteLocation);
		return 180 - (float) Math.toDegrees(Math.atan2(
				mousePos.y - spriteLocation.y, 
				mousePos.x - spriteLocation.x));
	}
	
	/**
	 * Only the touch point is unprojected; the object's centre is used as world coordinates, and
	 * the result is the plain atan2 angle, so a touch straight above the player gives 90 degrees.
	 */
	public float calculatePlayerAngle(float x, float y, GameObject obj) {
		//calculates the angle between two points
		//x1-x2, y1-y2
		Vector3 spriteLocation = new Vector3(
				obj.getX()+obj.getWidth()/2,
				obj.getY()+obj.getHeight()/2,
				0);
		Vector3 mousePos = new Vector3(x, y, 0);
		camera.unproject(mousePos);
		return (float) Math.toDegrees(Math.atan2(
				mousePos.y - spriteLocation.y, 
				mousePos.x - spriteLocation.x));
	}
	
	public void fire(float mousePosX, float mousePosY) { 
		Vector3 mousePos = new Vector3(mousePosX, mousePosY, 0);
		camera.unproject(mousePos);
		// The y difference is taken against the default screen height minus the player's centre y.
		Vector2 dirVector = new Vector2(mousePos.x-(player.getX()+player.getWidth()/2), mousePos.y-(Assets.defaultScreenHeight-(player.getY()+player.getHeight()/2)));
		// Divides by the length so the direction has unit length; the speed of 400 is passed
		// separately to the bullet.
		float length = (float) Math.sqrt(dirVector.x * dirVector.x + dirVector.y * dirVector.y);
		dirVector.x /= length;
		dirVector.y /= length;
		bullets.add(new GameObject(Assets.bulletTexture, player.getX()+player.getWidth()/2, player.getY()+player.getHeight()/2, dirVector, 400));
		if(playSound)
			Assets.magnum_44.play();
	}
	
	public void spawnZombie() {
		float spawnX = Assets.randomInt(320, 0);
		float spawnY = Assets.randomInt(-3, 0);
		// Math.random() lies in [0,1), so random is 0 to 3 and one of the four cases always runs,
		// replacing the first values of spawnX and spawnY.
		int random = (int) (Math.random() * 4);
		int offScreenStartingLocationOffset = 50;
		// Each zombie spawns on one of the four edges of the 480x320 field, chosen at random, 50
		// pixels outside it. It then walks in along dirVector toward the player's centre.
		switch(random) {
		case 0: spawnX = Assets.randomInt(-offScreenStartingLocationOffset, Assets.defaultScreenWidth+offScreenStartingLocationOffset);
				spawnY = -offScreenStartingLocationOffset;
				break;
		case 1: spawnX = Assets.randomInt(-offScreenStartingLocationOffset, Assets.defaultScreenWidth+offScreenStartingLocationOffset);
				spawnY = Assets.defaultScreenHeight+offScreenStartingLocationOffset;
				break;
		case 2: spawnX = -offScreenStartingLocationOffset;
				spawnY = Assets.randomInt(-offScreenStartingLocationOffset, Assets.defaultScreenHeight+offScreenStartingLocationOffset);
				break;
		case 3: spawnX = Assets.defaultScreenWidth+offScreenStartingLocationOffset;
				spawnY = Assets.randomInt(-offScreenStartingLocationOffset, Assets.defaultScreenHeight+offScreenStartingLocationOffset);
				break;
		}
		// The 32 and 16 are half of the 64 by 32 size used to draw the death frames, so the vector
		// runs from the zombie's centre to the player's centre; unlike a bullet's, it is not
		// normalised.
		Vector2 dirVector = new Vector2(player.getX()+player.getWidth()/2-(spawnX+32), player.getY()+player.getHeight()/2-(spawnY+16));
		GameObject zombieObj = new GameObject(Assets.zombieDeathAnim.getKeyFrame(0.1f), spawnX, spawnY, dirVector, Assets.randomFloat(0.2f, 0.6f));
		zombieObj.setRotation(calculateAngle(player.getX()+player.getWidth()/2, player.getY()+player.getHeight()/2, zombieObj)-180);
		zombies.add(zombieObj);
		// Counts the list after the add, so the groan plays whenever the zombie count reaches a
		// multiple of three.
		if(playSound && zombies.size()%3==0)
			Assets.zombieAttack.play();
	}
	
	private void incrementZombiesKilled() {
		++zombiesKilled;
		++zombiesKilledThisLevel;
	}
	
	/**
	 * For each zombie, scans the bullets from the start; on a hit both are removed and a death
	 * animation is recorded at the zombie's position and rotation. A level is passed when kills
	 * this level exceed level times ten, for example 11 kills on level 1 or 21 on level 2.
	 */
	public void checkCollision() {
		Iterator<GameObject> zombieIter = zombies.iterator();
		Iterator<GameObject> bulletIter = bullets.iterator();
		GameObject zombie;
		GameObject bullet;
		while(zombieIter.hasNext()) {
			zombie = zombieIter.next();
			while(bulletIter.hasNext()) {
				bullet = bulletIter.next();
				if(zombie.getBounds().overlaps(bullet.getBounds())) {
					bulletIter.remove();
					zombieIter.remove();
					animationTime.add(0.0f);
					animationLocations.add(new Vector2(zombie.getX(), zombie.getY()));
					rotationOfAnimations.add(zombie.getRotation());
					incrementZombiesKilled();
					//Reduce the starting time until zombies can spawn
					if(zombiesKilledThisLevel % 20 == 0 && timeUntilCanSpawnZombie > 0.1f)
						timeUntilCanSpawnZombie -= 0.1f;
					//go to next level
					if(zombiesKilledThisLevel > (level * 10)) {
						state = State.NEXTLEVEL;
						break;
					}
					//this zombie is gone, no other bullet can hit it
					break;
				}
			}
					// A zombie touching the player ends the game, resets it at once and returns,
					// so the game-over screen starts with an empty field.
					if(zombie.getBounds().overlaps(player.getBounds())) {
						state = State.GAMEOVER;
						resetGame();
						return;
					}
			// The inner loop has used up the bullet iterator, so a fresh one is needed for the
			// next zombie.
			bulletIter = bullets.iterator();
		}
	}
	
	/**
	 * Keeps timeUntilCanSpawnZombie and the total kill count, so spawns stay as fast as they were
	 * at the end of the previous level.
	 */
	public void resetLevel() {
		++level;
		clearObjects();
		zombiesKilledThisLevel = 0;
		// Clearing the accumulator makes the next level-up screen wait WAIT_TIME again.
		if(waitTimeAccumulator > 0) {
			waitTimeAccumulator = 0;
		}
	}
	
	public void clearObjects() {
		zombies.clear();
		bullets.clear();
		this.animationTime.clear();
		this.animationLocations.clear();
		this.rotationOfAnimations.clear();
	}
	
	/**
	 * Restores the same counters and spawn interval that create sets, apart from the bullet
	 * cooldown and music.
	 */
	public void resetGame() {
		clearObjects();
		zombiesKilled = 0;
		zombiesKilledThisLevel = 0;
		timeUntilCanSpawnZombie = 1;
		level = 1;
	}

	@Override
	public void dispose() {
		batch.dispose();
		shapeRenderer.dispose();
		Assets.dispose();
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		update(Gdx.graphics.getDeltaTime());
		draw();
	}

	public void update(float delta) {
		
		//toggle sound when the sound icon is touched
		if(Gdx.input.justTouched()) {
			Vector3 touchPos = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
			camera.unproject(touchPos);
			if(soundRect.contains(touchPos.x, touchPos.y)) {
				if(playSound) {
					playSound = false;
					Assets.actionMusic.pause();
				} else {
					playSound = true;
					Assets.actionMusic.play();
				}
			}
		}
		switch(state) {
		case RUNNING: updateRunning(delta); break;
		case GAMEOVER: updateGameOver(delta); break;
		case GAMESTART: updateGameStart(delta); break;
		case NEXTLEVEL: updateNextLevel(delta); break;
		}
	}
	
	/**
	 * The player turns toward every held touch, but a shot is fired only when the cooldown has
	 * cleared; the cooldown uses System.nanoTime, not delta.
	 */
	private void updateRunning(float delta) {
		if(Gdx.input.isTouched()) {
			float mouseX = Gdx.input.getX(0);
			float mouseY = Gdx.input.getY(0);
			player.setRotation(calculatePlayerAngle(mouseX, mouseY, player));
			if(canFire) {
				fire(mouseX, mouseY);
				time = System.nanoTime();
				canFire = false;
			}
		}
		long end = System.nanoTime();
		if(!canFire && (end - time)/1000000000.0f >= timeUntilCanFire) {
			canFire = true;
		}
		accumulatedTimeToSpawnZombie += delta;
		if(timeUntilCanSpawnZombie <= accumulatedTimeToSpawnZombie) {
			// Setting the accumulator to 0 rather than subtracting drops any time beyond the
			// interval.
			accumulatedTimeToSpawnZombie = 0;
			spawnZombie();
		}
		Iterator<GameObject> iter = bullets.iterator();
		// These iterators are made before the loop that adds delta to each time; ArrayList.set
		// does not change the list's structure, so they stay valid.
		Iterator<Float> animationTimeIter = animationTime.iterator();
		Iterator<Vector2> animationLocationsIter = animationLocations.iterator();
		Iterator<Float> animationRotationIter = rotationOfAnimations.iterator();
		GameObject currObj;
		while(iter.hasNext()) {
			currObj = iter.next();
			currObj.update(delta);
			// Bullets are dropped once their position leaves 0..width or 0..height.
			if(currObj.getX() < 0|| currObj.getX() > Assets.defaultScreenWidth || currObj.getY() < 0 || currObj.getY() > Assets.defaultScreenHeight) {
				iter.remove();
			}
		}
		iter = zombies.iterator();
		while(iter.hasNext()) {
			currObj = iter.next();
			currObj.update(delta);
		}
		
		for(int i = 0; i < animationTime.size(); ++i) {
			float value = animationTime.get(i);
			value += delta;
			animationTime.set(i, value);
		}
		while(animationTimeIter.hasNext()) {
			float currTime = animationTimeIter.next();
			animationLocationsIter.next();
			animationRotationIter.next();
			// Death animations older than 10 seconds are removed from all three lists in the same
			// step.
			if(currTime > 10) {
				animationTimeIter.remove();
				animationLocationsIter.remove();
				animationRotationIter.remove();
			}
		}
		// Runs last, so collisions are tested on the positions after this frame's movement.
		checkCollision();
	}
	
	private void updateGameStart(float delta) {
		if(Gdx.input.justTouched()) {
			state = State.RUNNING;
		}
	}

	private void updateGameOver(float delta) {
		if(Gdx.input.justTouched()) {
			state = State.RUNNING;
		}
	}

	private void updateNextLevel(float delta) {
		//Change state to running
		//reset level
		if(waitTimeAccumulator > WAIT_TIME && Gdx.input.justTouched()) {
			state = State.RUNNING;
			resetLevel();
		}
		waitTimeAccumulator += delta;
	}
	
	public void draw() {
		batch.setProjectionMatrix(camera.combined);
		shapeRenderer.setProjectionMatrix(camera.combined);
		camera.update();

		batch.begin();
		//setting origin to 0,0, size to 480,320 and scale to 1,1
		batch.draw(Assets.backgroundTextureRegions.get(level%Assets.backgroundTextureRegions.size()), 0, 0, 0, 0, Assets.defaultScreenWidth, Assets.defaultScreenHeight, 1, 1, 0);
		// A 64 by 64 icon at scale 0.5 covers 32 by 32 at the origin, the same area as soundRect.
		batch.draw(Assets.soundImageTextureRegion, 0, 0, 0, 0, 64, 64, 0.5f, 0.5f, 0);
		
		switch(state) {
		case RUNNING: drawRunning(); break;
		case GAMEOVER: drawGameOver(); break;
		case GAMESTART: drawGameStart(); break;
		case NEXTLEVEL: drawNextLevel(); break;
		}
		
		batch.end();
	}
	
	/**
	 * deadZombiesDrawn indexes animationTime in the same order as the location and rotation lists.
	 * With looping off, a finished animation shows its last frame until it is removed at 10
	 * seconds.
	 */
	private void drawRunning() {
		Iterator<Vector2> animLocationsIter = animationLocations.iterator();
		Iterator<Float> rotationIter = rotationOfAnimations.iterator();
		int deadZombiesDrawn = 0;
		while(animLocationsIter.hasNext()) {
			Vector2 loc = animLocationsIter.next();
			float angle = rotationIter.next();
			batch.draw(Assets.zombieDeathAnim.getKeyFrame(animationTime.get(deadZombiesDrawn), false), loc.x, loc.y, 32, 16, 64, 32, 1, 1, angle);
			++deadZombiesDrawn;
		}
		
		//draw the player
		player.draw(batch);
		
		//draw the bullets
		Iterator<GameObject> iter = bullets.iterator();
		GameObject currObj;
		while(iter.hasNext()) {
			currObj = iter.next();
			currObj.draw(batch);
		}
		
		//draw the zombies
		iter = zombies.iterator();
		while(iter.hasNext()) {
			currObj= iter.next();
			currObj.draw(batch);
			if(debug) {
				shapeRenderer.begin(ShapeType.Line);
				shapeRenderer.circle(currObj.getBounds().x, currObj.getBounds().y, currObj.getBounds().radius);
				shapeRenderer.end();
			}
		}		
		//Draw score
		Assets.scoreFont.draw(batch, "kills " + zombiesKilled, 10, 310);
	
	}
	
	private void drawGameStart() {
		// Measuring the text first lets it be centred on (240,160).
		GlyphLayout textBounds = new GlyphLayout(Assets.textFont, "Touch the screen to begin");
		Assets.textFont.draw(batch, "Touch the screen to begin", 240-textBounds.width/2, 160+textBounds.height/2);
	}
	
	private void drawGameOver() {
		String[] textOnScreen = new String[2];
		textOnScreen[0] = "Touch the screen to start";
		textOnScreen[1] = "Game Over";
		placeTextInCenterOfScreen(textOnScreen);
	}
	private void drawNextLevel() {
		String[] textOnScreen = new String[3];
		textOnScreen[0] = "Touch the screen to begin";
		textOnScreen[1] = "Total Zombies  " + zombiesKilled;
		textOnScreen[2] = "Zombies this Level  " + zombiesKilledThisLevel;
		placeTextInCenterOfScreen(textOnScreen);
	}
	/**
	 * Each line is drawn one line-height higher than the one before, so the last array entry ends
	 * up on top; with two lines of height 20, totalHeight is 40, the first line is drawn at y 140
	 * and the second at 160. Every line is assumed to be as tall as the first.
	 */
	private void placeTextInCenterOfScreen(String[] textOnScreen) {
		GlyphLayout textBounds = new GlyphLayout(Assets.textFont, textOnScreen[0]);
		float heightOffset = 0;
		float totalHeight = (textBounds.height*textOnScreen.length) + (textOnScreen.length*heightOffset);
		float height = 0;
		for(String line : textOnScreen) {
			textBounds.setText(Assets.textFont, line);
			Assets.textFont.draw(batch, line, 240-textBounds.width/2, 160-(totalHeight/2)-height);
			height -= (textBounds.height - heightOffset);
		}
	}
	/**
	 * Nothing is done here; the camera keeps the 480 by 320 view set in create.
	 */
	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
		// Assets are loaded again on resume, since the GL context may have been lost while paused.
		// The music that was playing is released, and the new one loops and plays as in create.
		Assets.actionMusic.dispose();
		Assets.load();
		Assets.actionMusic.setLooping(true);
		if(playSound)
			Assets.actionMusic.play();
	}
	
}
