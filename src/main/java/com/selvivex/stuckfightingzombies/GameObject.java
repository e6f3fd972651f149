/*
 * Moves a sprite in a straight line at a set speed and keeps a circle centred on it, which
 * getBounds returns. Each constructor places the sprite and sizes the circle from half the image
 * width. update advances the position by direction times speed times elapsed time and then
 * re-centres the circle, so the bounds follow only moves made through update.
 */
package com.selvivex.stuckfightingzombies;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;

public class GameObject extends Sprite {
	
	private Circle bounds; 
	private Vector2 dirVector;
	private float speed;
	

	public GameObject(Texture texture, float x, float y, Vector2 dirVector, float speed) {
		super(texture);
		// getWidth returns an int, so this is integer division: a texture 33 pixels wide gives
		// radius 16.
		float radius = texture.getWidth() / 2;
		// The caller's vector is kept, not copied, so later changes to it change the motion.
		this.dirVector = dirVector; 
		this.speed = speed;
		setPosition(x, y);
		
		bounds = new Circle(x + this.getWidth() / 2.0f, y + this.getHeight() / 2.0f, radius);
	}

	public GameObject(Texture texture, float x, float y, float dirX, float dirY, float speed) {
		super(texture);
		float radius = texture.getWidth() / 2;
		this.dirVector = new Vector2(dirX, dirY); 
		this.speed = speed;
		setPosition(x, y);
		
		bounds = new Circle(x + this.getWidth() / 2.0f, y + this.getHeight() / 2.0f, radius);
	}
	public GameObject(TextureRegion region, float x, float y, Vector2 dirVector, float speed) {
		super(region);
		float radius = region.getRegionWidth() / 2;
		this.dirVector = dirVector; 
		this.speed = speed;
		setPosition(x, y);
		
		bounds = new Circle(x + this.getWidth() / 2.0f, y + this.getHeight() / 2.0f, radius);
	}
	
	
	public void update(float delta) {
		// With direction (1, 0), speed 200 and delta 0.016, x grows by 3.2; a direction longer
		// than 1 also raises the effective speed.
		float newX = this.getX() + dirVector.x * delta * speed;
		float newY = this.getY() + dirVector.y * delta * speed;
		setPosition(newX, newY);
		bounds.setPosition(newX + this.getWidth() / 2.0f, newY + this.getHeight() / 2.0f);
	}
	
	public Circle getBounds() { return bounds; }
}
