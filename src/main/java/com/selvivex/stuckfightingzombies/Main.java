package com.selvivex.stuckfightingzombies;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/** Desktop launcher: opens a 480x320 window and hands the game to libGDX. */
public class Main {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration cfg = new Lwjgl3ApplicationConfiguration();
		cfg.setTitle("Stuck Fighting Zombies");
		cfg.setWindowedMode(Assets.defaultScreenWidth, Assets.defaultScreenHeight);
		// The constructor runs the game loop itself and returns only once the window closes.
		new Lwjgl3Application(new StuckFightingZombies(), cfg);
	}
}
