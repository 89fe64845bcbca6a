/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no package registry
 * serves: draws 444 pixel arrays (4 bits each of red, green and blue)
 * through the MIDP Graphics, kept inside its clip.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectGraphics {
	private Graphics g;

	DirectGraphics(Graphics g) {
		this.g = g;
	}

	/** draws width x height pixels of format 444; manipulation and transparency are not used by this game */
	public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
			int x, int y, int width, int height, int manipulation, int format) {
		// drawRGB does not clip, so cut the area down to the clip first
		int left = Math.max(x, g.getClipX());
		int top = Math.max(y, g.getClipY());
		int right = Math.min(x + width, g.getClipX() + g.getClipWidth());
		int bottom = Math.min(y + height, g.getClipY() + g.getClipHeight());
		if(left >= right || top >= bottom) {
			return;
		}
		int w = right - left;
		int[] rgb = new int[w * (bottom - top)];
		for(int row = top; row < bottom; row++) {
			for(int col = left; col < right; col++) {
				int p = pixels[offset + (row - y) * scanlength + (col - x)];
				rgb[(row - top) * w + col - left] = 0xFF000000
					| ((p >> 8) & 0xF) * 0x110000
					| ((p >> 4) & 0xF) * 0x1100
					| (p & 0xF) * 0x11;
			}
		}
		try {
			g.drawRGB(rgb, 0, w, left, top, w, bottom - top, false);
		}catch(ArrayIndexOutOfBoundsException e) {
			// while the emulator sizes its display the clip can reach past the surface: nothing to draw there
		}
	}
}
