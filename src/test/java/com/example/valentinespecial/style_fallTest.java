/*
 * Checks style_fall's two motions: fall and a thrown path.
 */
package com.example.valentinespecial;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class style_fallTest {

    @Test
    public void fallMovesTwoDownAlongItsTilt() {
        style_fall fall = new style_fall(100, 300, 45, 0);
        // At 45, each fall moves 2 down and 2 across, giving 304 and 104.
        fall.fall();
        fall.fall();
        assertEquals(304, fall.y, 0.01);
        assertEquals(104, fall.x, 0.01);
    }

    @Test
    public void tickFollowsTheThrownPath() {
        style_fall thrown = new style_fall(100, 300, 60, 100);
        for (int i = 0; i < 5; i++)
            thrown.tick();
        // Five ticks reach t = 1, with y following 4.9·t².
        double t = 1, angle = Math.PI / 3;
        assertEquals(100 + 100 * Math.cos(angle) * t, thrown.x, 0.01);
        assertEquals(300 - (100 * Math.sin(angle) * t - 4.9 * t * t), thrown.y, 0.01);
    }
}
