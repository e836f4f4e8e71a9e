/*
 * Moves one particle from its start point while fading its alpha: fall() drops it along a slanted
 * straight line, and tick() moves it along a gravity arc and records its heading.
 */
package com.example.valentinespecial;

import java.util.Random;

public class style_fall{
	float speed, rotation, x, y, t = 0f, vy, angle, start_x, start_y, sp;
	boolean flag;
	int  alpha = 255;
	
	public style_fall (float call_x, float call_y, int call_angle, float call_speed)
	{
		x = call_x;
		y = call_y;
		start_x = x;
		start_y = y;
		speed = call_speed;
		rotation = call_angle;
	}

	void fall()
	{
		y += 2;
		Random r = new Random();
		alpha -= r.nextInt(2);
		// With rotation 45, tan 45° = 1, so x moves one unit for each unit of drop; with rotation
		// 0, x stays near start_x.
		x = start_x + (float)((y-start_y)/Math.tan((90.0f - rotation)*(Math.PI/180.0)));

	}
	
	void tick()
	{
		Random r = new Random();
		alpha -= r.nextInt(10);
        t+=0.2;
		x = start_x + (float)(speed*Math.cos(rotation/180f*Math.PI)*t);
		y = start_y - (float)(speed*Math.sin(rotation/180f*Math.PI)*t - 4.9*t*t);
		vy = (float)(speed* Math.sin(rotation/180f*Math.PI) - 9.8 * t);
        
		angle = (float)Math.toDegrees(Math.atan(vy/(speed* Math.cos(rotation/180f*Math.PI))));
		
	}
	

}
