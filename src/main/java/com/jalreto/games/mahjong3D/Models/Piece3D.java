/*
 * Builds and draws the OpenGL ES mesh of one tile from a MahjongPiece's grid position, layer and
 * tile type. The constructor computes the tile's centre and a bounding box for picking. It then
 * fills direct fixed-point buffers with 20 vertices and 30 indices covering the front, left,
 * right, top and bottom faces. hit tests a pick line against the box only for pieces with e set
 * whose isFree returns true. onDraw picks the normal or red tile texture from the selection flag
 * stored in the piece.
 */
package com.jalreto.games.mahjong3D.Models;

import com.jalreto.games.mahjong3D.game.MahjongPiece;
import com.jalreto.games.mahjong3D.libs.Math3D;
import com.jalreto.games.mahjong3D.managers.TextureManager;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class Piece3D
{
	// Swaps the byte order of a value before it goes into a buffer
	private static int EndianI(int value)
	{
		return Integer.reverseBytes(value);
	}

	private static short EndianS(short value)
	{
		return Short.reverseBytes(value);
	}

	private static final float TX = 0.5f;
	private static final float TY = 0.625f;
	private static final float TZ = 0.5f;

	/**
	 * Tile footprint in world units; the picking box spans half of each either side of the centre.
	 */
	private static final float CX = 1.0f;
	private static final float CY = 1.25f;
	private static final float CZ = 0.5f;

	/**
	 * Size of one face cell in the tile texture, with six cells per row.
	 */
	private static final float HX = 0.16796875f;
	private static final float HY = 0.10546875f;

	private IntBuffer mVertexBuffer;
	private IntBuffer mSelColorBuffer;
	private ByteBuffer mColorsBuffer;
	private IntBuffer mTextureBuffer;
	private ShortBuffer mIndexBuffer;

	private float[] bmin, bmax;

	private MahjongPiece mPiece;

	private int mVertex;
	private float mTx, mTy, mTz;

	public Piece3D(MahjongPiece piece)
	{
		mPiece = piece;
		
		// Each layer moves the tile h grid units along +x and -y, giving the stacks a diagonal
		// offset; e.g. x=80, y=100, z=1 gives h=6, mTx=-5.85, mTy=-6.4, mTz=-0.5.
		int h = mPiece.z * 6;
		
		mTx = CX * ((mPiece.x + h) / 40f - 8); 
		mTy = CY * ((mPiece.y - h) / 50f - 7);
		mTz = -(mPiece.z / 2f);

		// 30 is the index count, five faces of two triangles each; the buffers are also sized from
		// it, though only 20 vertices are added.
		mVertex = 30;

		mVertexBuffer = ByteBuffer.allocateDirect(mVertex * 3 * 4).asIntBuffer();
		mSelColorBuffer = ByteBuffer.allocateDirect(mVertex * 4).asIntBuffer();
		mColorsBuffer = ByteBuffer.allocateDirect(mVertex * 4);
		mTextureBuffer = ByteBuffer.allocateDirect(mVertex * 2 * 4).asIntBuffer();
		mIndexBuffer = ByteBuffer.allocateDirect(mVertex * 2).asShortBuffer();

		bmin = new float[3];
		bmax = new float[3];

		// Axis-aligned box used by hit, spanning TZ on either side of the centre in depth.
		bmin[0] = mTx - (CX / 2f);
		bmin[1] = mTy - (CY / 2f);
		bmin[2] = mTz - TZ;

		bmax[0] = mTx + (CX / 2f);
		bmax[1] = mTy + (CY / 2f);
		bmax[2] = mTz + TZ;

		// t starts at 1; e.g. t=8 gives index 7, which is column 1 and row 1, so u is about 0.168
		// and v about 0.105.
		int index = mPiece.t - 1;

		float u, v;

		u = (index % 6) * HX;
		v = (index / 6) * HY;
		float rxs, rxe;
		float rys, rye;

		// All four side faces sample this same texture region.
		rxs = 0.000f;
		rxe = 0.05859f;
		rys = 1.00000f - (1 * 0.03125f);
		rye = 1.00000f;

		// The front face lies at the centre's depth, and the side faces extend back to -0.5 from
		// it.
		add(-0.5f, -0.625f, 0.0f,     u, v); // 0 Front 
		add(0.5f, -0.625f, 0.0f,      u + HX, v);
		add(-0.5f, 0.625f, 0.0f,      u, v + HY);
		add(0.5f, 0.625f, 0.0f,       u + HX, v + HY);

	    // Two triangles, 0-1-3 and 2-0-3, with the indices byte-swapped like the vertex data.
	    mIndexBuffer.put(EndianS((short) 0));
	    mIndexBuffer.put(EndianS((short) 1));
	    mIndexBuffer.put(EndianS((short) 3));
	    mIndexBuffer.put(EndianS((short) 2));
	    mIndexBuffer.put(EndianS((short) 0));
	    mIndexBuffer.put(EndianS((short) 3));

		add(-0.5f, -0.625f, 0.0f,  rxs, rys); // 4 Left 
		add(-0.5f, 0.625f, 0.0f,   rxe, rys);
		add(-0.5f, -0.625f, -0.5f, rxs, rye);
		add(-0.5f, 0.625f, -0.5f,  rxe, rye);

	    mIndexBuffer.put(EndianS((short) 4));
	    mIndexBuffer.put(EndianS((short) 5));
	    mIndexBuffer.put(EndianS((short) 6));
	    mIndexBuffer.put(EndianS((short) 7));
	    mIndexBuffer.put(EndianS((short) 6));
	    mIndexBuffer.put(EndianS((short) 5));

		add(0.5f, 0.625f, 0.0f,   rxs, rys); // 8 Right 
		add(0.5f, -0.625f, 0.0f,  rxe, rys);
		add(0.5f, 0.625f, -0.5f,  rxs, rye);
		add(0.5f, -0.625f, -0.5f, rxe, rye);

	    mIndexBuffer.put(EndianS((short) 8));
	    mIndexBuffer.put(EndianS((short) 9));
	    mIndexBuffer.put(EndianS((short) 11));
	    mIndexBuffer.put(EndianS((short) 11));
	    mIndexBuffer.put(EndianS((short) 10));
	    mIndexBuffer.put(EndianS((short) 8));

		add(-0.5f, 0.625f, 0.0f,   rxs, rys); // 12 Top
		add(0.5f, 0.625f, 0.0f,    rxe, rys);
		add(-0.5f, 0.625f, -0.5f,  rxs, rye);
		add(0.5f, 0.625f, -0.5f,   rxe, rye);

	    mIndexBuffer.put(EndianS((short) 12));
	    mIndexBuffer.put(EndianS((short) 13));
	    mIndexBuffer.put(EndianS((short) 15));
	    mIndexBuffer.put(EndianS((short) 15));
	    mIndexBuffer.put(EndianS((short) 14));
	    mIndexBuffer.put(EndianS((short) 12));

		add(0.5f, -0.625f, 0.0f,   rxs, rys); // 16 Bottom
		add(-0.5f, -0.625f, 0.0f,  rxe, rys);
		add(0.5f, -0.625f, -0.5f,  rxs, rye);
		add(-0.5f, -0.625f, -0.5f, rxe, rye);

	    mIndexBuffer.put(EndianS((short) 16));
	    mIndexBuffer.put(EndianS((short) 17));
	    mIndexBuffer.put(EndianS((short) 19));
	    mIndexBuffer.put(EndianS((short) 19));
	    mIndexBuffer.put(EndianS((short) 18));
	    mIndexBuffer.put(EndianS((short) 16));

		// Rewinds the buffers so GL reads from the start.
		mTextureBuffer.position(0);
		mVertexBuffer.position(0);
		mIndexBuffer.position(0);
	}

	private void add(float x, float y, float z, float tux, float tuv)
	{
		// Adds the tile centre to get world coordinates, then truncates to 16.16 fixed point at
		// 0x10000 per unit.
		mVertexBuffer.put(EndianI((int) (0x10000 * (mTx + x))));
		mVertexBuffer.put(EndianI((int) (0x10000 * (mTy + y))));
		mVertexBuffer.put(EndianI((int) (0x10000 * (mTz + z))));

		mTextureBuffer.put(EndianI((int) (tux * 0x10000)));
		mTextureBuffer.put(EndianI((int) (tuv * 0x10000)));

		mColorsBuffer.put((byte) 0x20); //r
		mColorsBuffer.put((byte) 0x18); //g
		mColorsBuffer.put((byte) 0x10); //b
		mColorsBuffer.put((byte) 0x08); //a

		mSelColorBuffer.put(0xFF8080FF);
	}

	public void setSelected(boolean value)
	{
		// Selection is kept in the piece itself rather than in this object.
		mPiece.s = (value ? 1 : 0);
	}

	public boolean getSelected()
	{
		return (mPiece.s != 0);
	}

	public MahjongPiece getPiece()
	{
		return mPiece;
	}

	public boolean hit(float[] pmin, float[] pmax, float[] hits)
	{
		// Only pieces with e set that are free are tested; all others return false without a line
		// check.
		if (mPiece.e && mPiece.isFree())
		{
			return Math3D.CheckLineBox(bmin, bmax, pmin, pmax, hits);
		}
		return false;
	}

	public void onDraw(GL10 gl)
	{
		if (mPiece.e)
		{
			// Selected tiles are drawn with the red variant of the tile texture.
			int i = (getSelected() ? TextureManager.texTilesRed : TextureManager.texTiles);

			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glActiveTexture(GL10.GL_TEXTURE0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, i);
			gl.glVertexPointer(3, GL10.GL_FIXED, 0, mVertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, mTextureBuffer);
			// Draws the 30 indices as 10 triangles.
			gl.glDrawElements(GL10.GL_TRIANGLES, mVertex, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
		}
	}
}
