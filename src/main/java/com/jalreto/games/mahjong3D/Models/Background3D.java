/*
 * Draws a textured backdrop quad using OpenGL ES fixed-point vertex data. The constructor fills
 * two direct buffers once. onResize stores the viewport size, and onDraw uses it to widen the quad
 * by the aspect ratio. onDraw turns depth writes off while drawing, so geometry drawn afterwards
 * is not hidden behind the backdrop.
 */
package com.jalreto.games.mahjong3D.Models;

import com.jalreto.games.mahjong3D.managers.TextureManager;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class Background3D
{
	/**
	 * Corners of a 2x2 square at z = -1 in 16.16 fixed point (0x10000 is 1.0), ordered for a
	 * triangle strip.
	 */
	private static final int[] vertexXYZ = { // X, Y, Z
		-0x10000, -0x10000, -0x10000, // Vertex 0
		+0x10000, -0x10000, -0x10000, // v1
		-0x10000, +0x10000, -0x10000, // v2
		+0x10000, +0x10000, -0x10000, // v3
	};
	private static final int[] vertexUV = {
		0x00, 0x00, //t0
		0x10000, 0x00, //t1
		0x00, 0x10000, //t2
		0x10000, 0x10000, //t3
	};

	// Swaps the byte order of a fixed-point value before it goes into the buffer
	private static int EndianI(int value)
	{
		return Integer.reverseBytes(value);
	}

	private IntBuffer mBufferXYZ;
	private IntBuffer mBufferUV;

	private int mWidth;
	private int mHeight;

	public Background3D()
	{
		int x, i;

		x = vertexXYZ.length;
		// Each value is reversed and then written in the buffer's default big-endian order, which
		// leaves its bytes little-endian in memory.
		mBufferXYZ = ByteBuffer.allocateDirect(x * 4).asIntBuffer();
		for (i = 0; i < x; i++)
		{
			mBufferXYZ.put(EndianI(vertexXYZ[i]));
		}

		x = vertexUV.length;
		mBufferUV = ByteBuffer.allocateDirect(x * 4).asIntBuffer();
		for (i = 0; i < x; i++)
		{
			mBufferUV.put(EndianI(vertexUV[i]));
		}

		// Rewinds both buffers so GL reads from the first element.
		mBufferXYZ.position(0);
		mBufferUV.position(0);
	}

	public void onResize(int width, int height)
	{
		mHeight = height;
		mWidth = width;
	}

	public void onDraw(GL10 gl)
	{
        // A zero height falls back to a ratio of 1 rather than dividing by zero; e.g. 800x480
        // gives about 1.67, so x is scaled by about 2.67.
        float ratio = (mHeight == 0) ? 1.0f :  (float) mWidth / mHeight;
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glScalef(1.0f + ratio, 1.0f, 1.0f);
		gl.glDepthMask(false);
	
	    gl.glEnable(GL10.GL_TEXTURE_2D);
	    gl.glActiveTexture(GL10.GL_TEXTURE0);
	    
	    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

	    gl.glBindTexture(GL10.GL_TEXTURE_2D, TextureManager.texBack);
		gl.glVertexPointer(3, GL10.GL_FIXED, 0, mBufferXYZ);
	    gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, mBufferUV); 
	    
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		// Restores depth writes for later drawing.
		gl.glDepthMask(true);
	}
}
