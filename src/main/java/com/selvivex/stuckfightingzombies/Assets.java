/*
 * Loads the game's shared textures, fonts, sounds and music into static fields, so any class can
 * reach them after one call to load, and frees them in dispose. load gives each texture linear
 * filtering, then cuts regions and a seven-frame death animation from them, fills the background
 * list, builds two fonts from one TrueType file and opens the audio. The fields stay null until
 * load runs, so load must come before any use and before dispose. Two helpers return random ints
 * and floats in a half-open range.
 */
package com.selvivex.stuckfightingzombies;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import java.util.ArrayList;

public class Assets {
	
	// player textures
	public static Texture playerTexture;
	public static TextureRegion playerTextureRegion;
	public static Texture bulletTexture;
	
	
	// background textures
	public static Texture		background1Texture;
	public static TextureRegion	background1TextureRegion;
	/**
	 * Filled by loadBackgroundTextures: background1TextureRegion comes first, then four 480x320
	 * regions.
	 */
	public static ArrayList<TextureRegion> backgroundTextureRegions = new ArrayList<TextureRegion>();
	// background2
	public static Texture		background2Texture; 
	// default screen size
	public static final int defaultScreenWidth = 480, defaultScreenHeight = 320;
	
	// music
	public static Music actionMusic;
	
	// sfx
	public static Sound magnum_44;
	public static Sound zombieAttack;
	
	// hud components
	public static Texture soundImageTexture;
	public static TextureRegion soundImageTextureRegion;
	
	// zombie textures
	public static Texture zombieDeathTexture;
	public static Animation<TextureRegion> zombieDeathAnim;
	
	// font
	public static BitmapFont textFont;
	public static BitmapFont scoreFont;
	
	
	/**
	 * Loads an internal file and sets linear filtering for both shrinking and enlarging, so scaled
	 * images are blended between pixels.
	 */
	private static Texture createTexture(String texturePath) {
		Texture texture = new Texture(Gdx.files.internal(texturePath));
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return texture;
	}
	public static void load() {		
		// load in player bitmap
		playerTexture = createTexture("data/player2.png");
		bulletTexture = createTexture("data/bullet.png");
		background1Texture = createTexture("data/background1.png");
		background2Texture = createTexture("data/background2.png");
		soundImageTexture = createTexture("data/soundImage.png");
		zombieDeathTexture = createTexture("data/zombiedeathsheet.png");

		// load in texture regions
		playerTextureRegion = new TextureRegion(playerTexture, 0, 0, 32, 32);
		background1TextureRegion = new TextureRegion(background1Texture, 0, 0, defaultScreenWidth, defaultScreenHeight);
		// Must run after background1TextureRegion is built, because the list takes that region as
		// its first entry; called earlier it would add null.
		loadBackgroundTextures();
		
		soundImageTextureRegion = new TextureRegion(soundImageTexture, 0, 0, 64, 64);
		
		// Seven 64x32 frames are read row by row from a sheet three frames wide: x steps 0, 64,
		// 128 in the rows at y 0 and 32, then one frame at (0, 64). At 0.1 s per frame the
		// animation lasts 0.7 s.
		zombieDeathAnim = new Animation<TextureRegion>(0.1f, 
				new TextureRegion(zombieDeathTexture, 0, 0, 64, 32), new TextureRegion(zombieDeathTexture, 64, 0, 64, 32), 
				new TextureRegion(zombieDeathTexture, 128, 0, 64, 32), new TextureRegion(zombieDeathTexture, 0, 32, 64, 32), 
				new TextureRegion(zombieDeathTexture, 64, 32, 64, 32), new TextureRegion(zombieDeathTexture, 128, 32, 64, 32), 
				new TextureRegion(zombieDeathTexture, 0, 64, 64, 32));
		
		// load font
		FreeTypeFontGenerator gen = new FreeTypeFontGenerator(Gdx.files.internal("data/ZOMBIE.TTF"));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = 35;
		textFont = gen.generateFont(parameter);
		textFont.getData().setScale(1, 1);
		textFont.setColor(Color.RED);
		// The same parameter object is reused, so textFont is generated at size 35 before the size
		// changes to 25 for scoreFont.
		parameter.size = 25;
		scoreFont = gen.generateFont(parameter);
		scoreFont.getData().setScale(1, 1);
		scoreFont.setColor(Color.RED);
		// The generator is disposed only after both fonts have been generated from it.
		gen.dispose();
		
		// load sfx
		magnum_44 = Gdx.audio.newSound(Gdx.files.internal("data/handgun_44_magnum.wav"));
		zombieAttack = Gdx.audio.newSound(Gdx.files.internal("data/zombie_attack.wav"));
		
		actionMusic = Gdx.audio.newMusic(Gdx.files.internal("data/actionMusic.mp3"));
	}
	private static void loadBackgroundTextures() {
		String beginningOfPath = "data/backgrounds/";
		// The list is static, so a second load starts it again rather than keeping the old regions.
		backgroundTextureRegions.clear();
		backgroundTextureRegions.add(background1TextureRegion);
		backgroundTextureRegions.add(new TextureRegion(createTexture(beginningOfPath + "beach.png"),
				defaultScreenWidth, defaultScreenHeight));
		backgroundTextureRegions.add(new TextureRegion(createTexture(beginningOfPath + "crossroad.png"),
				defaultScreenWidth, defaultScreenHeight));
		backgroundTextureRegions.add(new TextureRegion(createTexture(beginningOfPath + "grass.png"),
				defaultScreenWidth, defaultScreenHeight));
		backgroundTextureRegions.add(new TextureRegion(createTexture(beginningOfPath + "helipad.png"),
				defaultScreenWidth, defaultScreenHeight));
	}
	
	/**
	 * load must have run first, since every field is dereferenced without a null check.
	 */
	public static void dispose() {
		playerTexture.dispose();
		bulletTexture.dispose();
		background1Texture.dispose();
		background2Texture.dispose();
		soundImageTexture.dispose();
		zombieDeathTexture.dispose();
		textFont.dispose();
		scoreFont.dispose();
		magnum_44.dispose();
		zombieAttack.dispose();
		actionMusic.dispose();
		
		// Frees the textures behind the background list, including the four loaded in
		// loadBackgroundTextures that no other field refers to.
		for (TextureRegion region : backgroundTextureRegions) {
			region.getTexture().dispose();	
		}
	}
	/**
	 * Adds first to a truncated fraction of last minus first, so last itself is excluded:
	 * randomInt(2, 5) gives 2, 3 or 4.
	 */
	public static int randomInt(int first, int last) {
		int differenceInValue = last - first;
		return ((int)(Math.random() * differenceInValue) + first);
		
	}
	/**
	 * Same scaling without truncation, from first up to but not including last; randomFloat(1, 3)
	 * with Math.random() at 0.5 returns 2.0.
	 */
	public static float randomFloat(float first, float last) {
		float differenceInValue = last - first;
		return (float)(Math.random() * differenceInValue) + first;
	}
}
