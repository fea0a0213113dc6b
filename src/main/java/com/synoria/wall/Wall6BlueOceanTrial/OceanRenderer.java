/*
 * Renders an underwater scene with OpenGL ES 1.x fixed-function calls: a textured cube around the
 * eye as the background, plus animated sprites and bubbles that all reuse one face of that cube as
 * their quad. The constructor must run with a current GL context because it fills direct
 * fixed-point vertex and texture-coordinate buffers and uploads every bitmap as a GL texture. Each
 * draw call then uses those buffers and texture names and advances shared per-instance state: the
 * background yaw angle, every creature's frame counter, drift offset and direction, and the bubble
 * positions. The speed field set through stop and setSpeed, together with the offsetSpeed argument
 * of draw, scales how fast the background turns and how far the creatures drift per frame.
 */
package com.synoria.wall.Wall6BlueOceanTrial;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLU;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class OceanRenderer {

	// テクスチャ　1枚だけ 会員登録のおｌ
	private int[] signupTexture = new int[1];

	// skyboxセット
	private int[] skyboxTextures = new int[6];

	// 魚群セット
	private int[] gyogunTextures = new int[3];
	/**
	 * Counts 0 through 17 and wraps; dividing by 6 picks one of the three school images, so each
	 * image shows for 6 draw calls.
	 */
	private int gyogunFrame = 0;

	// 白イルカ01セット
	private int[] siroiruka01Textures = new int[6];
	private int siroiruka01Frame = 0;

	// 白イルカ02セット
	private int[] siroiruka02Textures = new int[6];
	private int siroiruka02Frame = 0;

	// 白イルカ03セット
	private int[] siroiruka03Textures = new int[6];
	/**
	 * A nonzero starting frame or offset starts a creature partway through its animation cycle or
	 * path, so the creatures do not all move in step on the first frame; each Direction is +1 or
	 * -1 and mirrors that creature's z axis.
	 */
	private int siroiruka03Frame = 20;
	private float siroiruka03Offset = 4.0f;
	private int siroiruka03Direction = -1;

	// イルカ01セット
	private int[] irukaTextures = new int[8];
	private int irukaFrame = 0;
	private float irukaOffset = -1.8f;
	private int irukaDirection = -1;

	// イルカ02セット
	private int[] iruka02Textures = new int[6];
	private int iruka02Frame = 40;
	private float iruka02Offset = 1.8f;
	private int iruka02Direction = 1;

	// ジンベセット
	private int[] jinnbeTextures = new int[6];
	private int jinnbeFrame = 0;
	private float jinnbeOffset = 0.0f;
	private int jinnbeDirection = 1;

	// マンタセット
	private int[] mantaTextures = new int[6];
	private int mantaFrame = 60;
	private float mantaOffset = 2.0f;
	private int mantaDirection = 1;

	// クジラセット
	private int[] kujiraTextures = new int[9];
	private int kujiraFrame = 0;
	private float kujiraOffset = 0.0f;
	private int kujiraDirection = 1;

	// ウミガメ1セット
	private int[] umigame01Textures = new int[6];
	private int umigame01Frame = 0;
	private float umigame01Offset = 6.0f;
	private int umigame01Direction = -1;

	// ウミガメ2セット
	private int[] umigame02Textures = new int[6];
	private int umigame02Frame = 50;
	private float umigame02Offset = 0.0f;
	private int umigame02Direction = -1;

	// ウミガメ3セット
	private int[] umigame03Textures = new int[6];
	private int umigame03Frame = 100;
	private float umigame03Offset = 12.0f;
	private int umigame03Direction = 1;

	// 泡1セット
	private int[] awa01Textures = new int[3];
	/**
	 * One animation counter per bubble, matched to bubble01Offsets by index; each offset pair
	 * holds the bubble's y position first and its z position second.
	 */
	private int[] bubble01Frames = {0, 6, 12};
	private float[][] bubble01Offsets = { { -8.0f, -10.0f }, { -2.0f, 5.0f }, { 4.0f, -2.5f } };

	// 泡2セット
	private int[] awa02Textures = new int[3];
	private int[] bubble02Frames = { 0, 3, 7, 10, 14 };
	private float[][] bubble02Offsets = { { -12.0f, 15.0f }, { -8.0f, 5.0f }, { 0.0f, 0.0f }, { 4.0f, -10.0f },
			{ 12.0f, -15.0f } };

	// 回転速度と、スカイボックスの水平回転角度
	private int speed = 0;
	/**
	 * Background yaw in degrees, increased by 0.01431 times speed on each draw call.
	 */
	private double angle = 0.0f;

	// スカイボックス用　頂点座標とテクスチャUV座標の配列
	private IntBuffer texCoordBuffer = null;
	/**
	 * Both buffers are direct and in native byte order because GL reads their raw bytes; the
	 * values are 16.16 fixed point, so 65536 means 1.0.
	 */
	private IntBuffer vertexBuffer = null;

	// 動作中フラグ 停止後の最初の速度設定は無視される
	private boolean running = true;
	/**
	 * Decides, with even odds, whether a creature reverses after wrapping, and picks a new z for
	 * each bubble that restarts.
	 */
	private Random random;

	/**
	 * Pairs with setSpeed: after this call the next setSpeed only sets running back to true, so
	 * speed keeps its earlier value until a second call.
	 */
	public void stop() {
		running = false;
	}

	public void setSpeed(int velocity) {
		if (running == true) {
			speed = velocity;
		} else {
			running = true;
		}
	}

	/**
	 * Needs the GL context that draw will later use, since the texture names from glGenTextures
	 * belong to that context.
	 */
	public OceanRenderer(GL10 gl, Resources resources) {

		running = true;

		// スカイボックスの頂点座標
		int vertices[] = {
				// right
				-65536 / 2, -65536 / 2, -65536 / 2,
				65536 / 2, -65536 / 2, -65536 / 2,
				-65536 / 2, 65536 / 2, -65536 / 2,
				65536 / 2, 65536 / 2, -65536 / 2,
				// left
				-65536 / 2, -65536 / 2, 65536 / 2,
				-65536 / 2, 65536 / 2, 65536 / 2,
				65536 / 2, -65536 / 2, 65536 / 2,
				65536 / 2, 65536 / 2, 65536 / 2,
				// back
				65536 / 2, -65536 / 2, 65536 / 2,
				65536 / 2, 65536 / 2, 65536 / 2,
				65536 / 2, -65536 / 2, -65536 / 2,
				65536 / 2, 65536 / 2, -65536 / 2,
				// front
				-65536 / 2, -65536 / 2, -65536 / 2,
				-65536 / 2, -65536 / 2, 65536 / 2,
				-65536 / 2, 65536 / 2, -65536 / 2,
				-65536 / 2, 65536 / 2, 65536 / 2,
				// up
				-65536 / 2, 65536 / 2, 65536 / 2,
				-65536 / 2, 65536 / 2, -65536 / 2,
				65536 / 2, 65536 / 2, 65536 / 2,
				65536 / 2, 65536 / 2, -65536 / 2,
				// down
				-65536 / 2, -65536 / 2, 65536 / 2,
				65536 / 2, -65536 / 2, 65536 / 2,
				-65536 / 2, -65536 / 2, -65536 / 2,
				65536 / 2, -65536 / 2, -65536 / 2,
		};

		// スカイボックスのテクスチャ座標
		int textures[] = {
				// right
				80, 65536 - 80,
				65536 - 80, 65536 - 80,
				80, 80,
				65536 - 80, 80,
				// left
				65536 - 80, 65536 - 80,
				65536 - 80, 80,
				80, 65536 - 80,
				80, 80,
				// back
				65536 - 80, 65536 - 80,
				65536 - 80, 80,
				80, 65536 - 80,
				80, 80,
				// front
				65536 - 80, 65536 - 80,
				65536 - 80, 80,
				80, 65536 - 80,
				80, 80,
				// up
				80, 65536 - 80,
				65536 - 80, 65536 - 80,
				80, 80,
				65536 - 80, 80,
				// down
				80, 80,
				65536 - 80, 80,
				80, 65536 - 80,
				65536 - 80, 65536 - 80,
		};

		// 頂点座標、テクスチャ座標をバッファに格納する
		ByteBuffer tbb = ByteBuffer.allocateDirect(vertices.length * 4);
		// The vertices are ±32768, that is ±0.5, so the cube is one unit wide with 4 vertices per
		// face in strip order; the texture coordinates are inset by 80/65536, about 0.0012, so
		// samples stay just inside each image's edges. After put, position is rewound to 0 so GL
		// reads from the first value.
		tbb.order(ByteOrder.nativeOrder());
		this.vertexBuffer = tbb.asIntBuffer();
		this.vertexBuffer.put(vertices);
		this.vertexBuffer.position(0);
		tbb = ByteBuffer.allocateDirect(textures.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		this.texCoordBuffer = tbb.asIntBuffer();
		this.texCoordBuffer.put(textures);
		this.texCoordBuffer.position(0);

		// スカイボックスのテクスチャ画像を配列にセットし、OpenGLに渡す
		Bitmap[] sb = new Bitmap[6];

		// This order fixes which image each face gets: sb[i] becomes skyboxTextures[i] and is
		// drawn with vertices i*4 to i*4+3, so index 2 is also the face that every sprite reuses.
		sb[0] = BitmapFactory.decodeResource(resources, R.drawable.img_r);
		sb[1] = BitmapFactory.decodeResource(resources, R.drawable.img_l);
		sb[2] = BitmapFactory.decodeResource(resources, R.drawable.img_b);
		sb[3] = BitmapFactory.decodeResource(resources, R.drawable.img_f);
		sb[4] = BitmapFactory.decodeResource(resources, R.drawable.img_u);
		sb[5] = BitmapFactory.decodeResource(resources, R.drawable.img_d);
		this.skyboxTextures = uploadTextures(gl, sb);

		// 登録のおｌ画像をセットする
		signupTexture = loadTextureSet(gl, resources, R.drawable.signup, 1);

		// 魚たちのテクスチャー画像をオブジェクト配列にセットし、OpenGLに渡す
		gyogunTextures = loadTextureSet(gl, resources, R.drawable.gyogun_0000, 3);
		// Each count must match the number of consecutively numbered images in that set, since
		// draw indexes these arrays up to count minus one; the whale uses 9 and the first dolphin
		// 8 because their frame math reaches index 8 and 7.
		siroiruka01Textures = loadTextureSet(gl, resources, R.drawable.siroiruka_01_0000, 6);
		siroiruka02Textures = loadTextureSet(gl, resources, R.drawable.siroiruka_02_0000, 6);
		siroiruka03Textures = loadTextureSet(gl, resources, R.drawable.siroiruka_03_0000, 6);
		irukaTextures = loadTextureSet(gl, resources, R.drawable.iruka_01_0000, 8);
		iruka02Textures = loadTextureSet(gl, resources, R.drawable.iruka_02_0000, 6);
		jinnbeTextures = loadTextureSet(gl, resources, R.drawable.jinnbe_01_0000, 6);
		mantaTextures = loadTextureSet(gl, resources, R.drawable.manta_01_0000, 6);
		kujiraTextures = loadTextureSet(gl, resources, R.drawable.kujira_01_0000, 9);
		umigame01Textures = loadTextureSet(gl, resources, R.drawable.umigame_01_0000, 6);
		umigame02Textures = loadTextureSet(gl, resources, R.drawable.umigame_02_0000, 6);
		umigame03Textures = loadTextureSet(gl, resources, R.drawable.umigame_03_0000, 6);
		awa01Textures = loadTextureSet(gl, resources, R.drawable.awa_01_0000, 3);
		awa02Textures = loadTextureSet(gl, resources, R.drawable.awa_02_0000, 3);

		// 乱数生成用
		random = new Random();
	}

	// セットされた動作速度に応じて画像のオフセットを決定、描画位置を決定する
	public void draw(GL10 gl, float[] viewAngles, float offsetSpeed, int width, int height, boolean adButtonsVisible) {

		// 描画中の例外は無視する
		try {

			// 背景色とデプスバッファをクリアする
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

			// 座標系統はモデルビュー行列に
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			// The identity loaded here is also the bottom of the matrix stack that later pops
			// return to; the bubble pass further down is multiplied straight onto it.
			gl.glLoadIdentity();

			// スカイボックスの頂点座標とテクスチャ座標のポインターを指定
			gl.glVertexPointer(3, GL10.GL_FIXED, 0, vertexBuffer);
			// Both pointers stay set for the whole call; every sprite is drawn from the same 24
			// cube vertices.
			gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, this.texCoordBuffer);

			////////////////////////////////////////////////////////////////////////////////////////
			// いまからスカイボックスを描く！
			////////////////////////////////////////////////////////////////////////////////////////
			gl.glPushMatrix();

			// スカイボックスを常設でぐるぐる回す
			angle += 0.01431 * speed;
			// Wraps only at the top, so with a positive speed the angle stays in 0 to 360; for
			// example 359.99 plus 0.01431 times 2 gives 360.01862, which becomes about 0.019.
			if (angle >= 360.0f) {
				angle -= 360.0f;
			}

			// その回転と一緒に、引数で渡された実方を足す
			double vecX = Math.cos((viewAngles[1] * Math.PI) / 180.0);
			double vecY = Math.sin((viewAngles[1] * Math.PI) / 180.0);
			double vecZ = vecX * Math.sin(((viewAngles[0] + angle) * Math.PI) / 180.0);
			vecX = vecX * Math.cos(((viewAngles[0] + angle) * Math.PI) / 180.0);

			// その結果によって、スカイボックス配置用の平面情報更新！
			GLU.gluLookAt(gl, 0.0f, 0.0f, 0.0f, (float) vecX, (float) vecY, (float) vecZ, 0.0f, 1.0f, 0.0f);

			// いい具合にサイズを調整
			gl.glScalef(5.0f, 5.0f, 5.0f);

			// いよいよスカイボックスを投入
			gl.glBindTexture(GL10.GL_TEXTURE_2D, skyboxTextures[0]);
			// Each face is a 4-vertex triangle strip starting at face index times 4, drawn with
			// the texture of the same index.
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0 * 4, 4);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, skyboxTextures[1]);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 1 * 4, 4);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, skyboxTextures[2]);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 2 * 4, 4);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, skyboxTextures[3]);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 3 * 4, 4);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, skyboxTextures[4]);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 4 * 4, 4);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, skyboxTextures[5]);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 5 * 4, 4);

			////////////////////////////////////////////////////////////////////////////////////////////
			// いまから青い背景の上に、デカ尾の魚を描く！
			////////////////////////////////////////////////////////////////////////////////////////////

			////////////////////////////////////////////////////////////////////////////////////////////
			// 魚群
			gyogunFrame++;
			if (gyogunFrame > 17) {
				gyogunFrame = 0;
			}
			// Still inside the rotating background matrix, so the school turns with the
			// background; the translate is in units already scaled by 5, and drawing from offset
			// 2*4 reuses the background's x = +0.5 face as a flat quad spanning y and z.
			gl.glTranslatef(2.0f, 0.0f, -0.5f);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, gyogunTextures[gyogunFrame / 6]);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 2 * 4, 4);

			////////////////////////////////////////////////////////////////////////////////////////////
			// いまから青い背景に、スカイボックス・魚群以外の魚を描く！
			////////////////////////////////////////////////////////////////////////////////////////////
			// 魚は水平方向の回転なしの視線で描く
			vecX = Math.cos((viewAngles[1] * Math.PI) / 180.0);
			vecY = Math.sin((viewAngles[1] * Math.PI) / 180.0);
			vecZ = vecX * Math.sin((0 * Math.PI) / 180.0);
			vecX = vecX * Math.cos((0 * Math.PI) / 180.0);
			// Popping returns to the identity from glLoadIdentity and pushing again gives a fresh
			// copy, so the fish view below depends only on pitch: yaw 0 makes the direction (cos
			// p, sin p, 0).
			gl.glPopMatrix();
			gl.glPushMatrix();

			// その結果によって、スカイボックス配置用の平面情報更新！
			GLU.gluLookAt(gl, 0.0f, 0.0f, 0.0f, (float) vecX, (float) vecY, (float) vecZ, 0.0f, 1.0f, 0.0f);

			////////////////////////////////////////////////////////////////////////////////////////
			///// クジラ///////////////////////////////////////////////////////////////////////////////////
			gl.glPushMatrix();
			// The counter runs 0 through 180. Below 90, (frame % 45) / 5 steps through images 0 to
			// 8 twice, 5 calls each; from 90 to 180 image 8 is held.
			kujiraFrame++;
			if (kujiraFrame > 180) {
				kujiraFrame = 0;
			}
			// Each call moves the offset by a base of 0.008 plus a speed term that the direction
			// adds or subtracts. With speed 0 and offsetSpeed 0 it falls 0.008 per call, so from 0
			// it passes -2 after about 250 calls and jumps to about +2.
			kujiraOffset -= 0.008f + (0.035f * speed + offsetSpeed) * 0.008f * kujiraDirection;
			if (kujiraOffset > 2.0f) {
				kujiraOffset -= 4.0f;
			} else if (kujiraOffset < -2.0f) {
				kujiraOffset += 4.0f;
				// 逆回転
				if (random.nextInt(2) == 1) {
					kujiraDirection *= -1;
				}
			}
			// A z scale of 5 times the direction mirrors the z axis when the direction is -1, so
			// the same offset lands on the opposite side and the quad, which spans y and z, is
			// drawn flipped.
			gl.glScalef(5.0f, 5.0f, 5 * kujiraDirection);
			gl.glTranslatef(0.5f, 0.32f, kujiraOffset);
			if (kujiraFrame < 90) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, kujiraTextures[(kujiraFrame % 45) / 5]);
			} else {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, kujiraTextures[8]);
			}
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 2 * 4, 4);
			gl.glPopMatrix();

			////////////////////////////////////////////////////////////////////////////////////////
			///// ウミガメ3///////////////////////////////////////////////////////////////////////////////////
			gl.glPushMatrix();
			// The counter runs 0 through 150; below 72, (frame % 36) / 6 steps through images 0 to
			// 5 twice, then image 5 is held. The 0.06 below is a double, so the compound
			// assignment narrows the result back to float.
			umigame03Frame++;
			if (umigame03Frame > 150) {
				umigame03Frame = 0;
			}
			umigame03Offset -= 0.04f + (0.020f * speed + offsetSpeed) * 0.06 * umigame03Direction;
			if (umigame03Offset > 12.0f) {
				umigame03Offset -= 24.0f;
			} else if (umigame03Offset < -12.0f) {
				umigame03Offset += 24.0f;
				// 逆回転
				if (random.nextInt(2) == 1) {
					umigame03Direction *= -1;
				}
			}
			gl.glScalef(5.0f, 5.0f, 5 * umigame03Direction);
			gl.glTranslatef(4.5f, 1.5f, umigame03Offset);
			if (umigame03Frame < 72) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, umigame03Textures[(umigame03Frame % 36) / 6]);
			} else {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, umigame03Textures[5]);
			}
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 2 * 4, 4);
			gl.glPopMatrix();

			////////////////////////////////////////////////////////////////////////////////////////////
			// 白イルカ3
			gl.glPushMatrix();
			// Same wrap-and-maybe-reverse rule as the whale, over -4.25 to 4.25; the counter runs
			// 0 to 90 and animates with (frame % 24) / 4 below 48.
			siroiruka03Frame++;
			if (siroiruka03Frame > 90) {
				siroiruka03Frame = 0;
			}
			siroiruka03Offset -= 0.022f + (0.01615f * speed + offsetSpeed) * 0.017f * siroiruka03Direction;
			if (siroiruka03Offset > 4.25f) {
				siroiruka03Offset -= 8.5f;
			} else if (siroiruka03Offset < -4.25f) {
				siroiruka03Offset += 8.5f;
				// 逆回転
				if (random.nextInt(2) == 1) {
					siroiruka03Direction *= -1;
				}
			}
			gl.glScalef(5.0f, 5.0f, 5 * siroiruka03Direction);
			gl.glTranslatef(0.85f, 0.5f, siroiruka03Offset);
			if (siroiruka03Frame < 48) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, siroiruka03Textures[(siroiruka03Frame % 24) / 4]);
			} else {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, siroiruka03Textures[5]);
			}
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 2 * 4, 4);
			gl.glPopMatrix();

			// イルカ
			gl.glPushMatrix();
			irukaFrame++;
			if (irukaFrame > 90) {
				irukaFrame = 0;
			}
			irukaOffset -= 0.03f + (0.0175f * speed + offsetSpeed) * 0.018f * irukaDirection;
			if (irukaOffset > 4.5f) {
				irukaOffset -= 9.0f;
			} else if (irukaOffset < -4.5f) {
				irukaOffset += 9.0f;
				// 逆回転
				if (random.nextInt(2) == 1) {
					irukaDirection *= -1;
				}
			}
			gl.glScalef(5.0f, 5.0f, 5 * irukaDirection);
			gl.glTranslatef(0.9f, 0.2f, irukaOffset);
			// Unlike the others, this set plays its eight images once, frame / 4 for counters 0 to
			// 31, then holds image 7 until the counter passes 90.
			if (irukaFrame < 32) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, irukaTextures[irukaFrame / 4]);
			} else {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, irukaTextures[7]);
			}
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 2 * 4, 4);
			gl.glPopMatrix();

			////////////////////////////////////////////////////////////////////////////////////////////
			// イルカ２
			gl.glPushMatrix();
			iruka02Frame++;
			if (iruka02Frame > 90) {
				iruka02Frame = 0;
			}
			iruka02Offset -= 0.03f + (0.02f * speed + offsetSpeed) * 0.015f * iruka02Direction;
			if (iruka02Offset > 3.75f) {
				iruka02Offset -= 7.5f;
			} else if (iruka02Offset < -3.75f) {
				iruka02Offset += 7.5f;
				// 逆回転
				if (random.nextInt(2) == 1) {
					iruka02Direction *= -1;
				}
			}
			gl.glScalef(5.0f, 5.0f, 5 * iruka02Direction);
			gl.glTranslatef(0.75f, -0.2f, iruka02Offset);
			if (iruka02Frame < 48) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, iruka02Textures[(iruka02Frame % 24) / 4]);
			} else {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, iruka02Textures[5]);
			}
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 2 * 4, 4);
			gl.glPopMatrix();

			// ジンベ
			gl.glPushMatrix();
			jinnbeFrame++;
			if (jinnbeFrame > 120) {
				jinnbeFrame = 0;
			}
			// The base step of 0.007 is the smallest of all the creatures, so with speed 0 the
			// whale shark takes about 571 calls to cross its range of 4.
			jinnbeOffset -= 0.007f + (0.027f * speed + offsetSpeed) * 0.006f * jinnbeDirection;
			if (jinnbeOffset > 2.0f) {
				jinnbeOffset -= 4.0f;
			} else if (jinnbeOffset < -2.0f) {
				jinnbeOffset += 4.0f;
				// 逆回転
				if (random.nextInt(2) == 1) {
					jinnbeDirection *= -1;
				}
			}
			gl.glScalef(5.0f, 5.0f, 5 * jinnbeDirection);
			gl.glTranslatef(0.0f, 0.47f, jinnbeOffset);
			if (jinnbeFrame < 60) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, jinnbeTextures[(jinnbeFrame % 30) / 5]);
			} else {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, jinnbeTextures[5]);
			}
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 2 * 4, 4);
			gl.glPopMatrix();

			////////////////////////////////////////////////////////////////////////////////////////////
			// マンタ
			gl.glPushMatrix();
			mantaFrame++;
			if (mantaFrame > 120) {
				mantaFrame = 0;
			}
			// The range is -5 to 5; starting from counter 60 the manta begins on its held image 5
			// and starts its flapping cycle once the counter wraps, 61 calls later.
			mantaOffset -= 0.02f + (0.025f * speed + offsetSpeed) * 0.02f * mantaDirection;
			if (mantaOffset > 5.0f) {
				mantaOffset -= 10.0f;
			} else if (mantaOffset < -5.0f) {
				mantaOffset += 10.0f;
				// 逆回転
				if (random.nextInt(2) == 1) {
					mantaDirection *= -1;
				}
			}
			gl.glScalef(5.0f, 5.0f, 5 * mantaDirection);
			gl.glTranslatef(1.0f, 1.7f, mantaOffset);
			if (mantaFrame < 60) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, mantaTextures[(mantaFrame % 30) / 5]);
			} else {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, mantaTextures[5]);
			}
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 2 * 4, 4);
			gl.glPopMatrix();

			////////////////////////////////////////////////////////////////////////////////////////
			///// ウミガメ1///////////////////////////////////////////////////////////////////////////////////
			gl.glPushMatrix();
			umigame01Frame++;
			if (umigame01Frame > 150) {
				umigame01Frame = 0;
			}
			// Turtles 1 and 2 share this speed formula and the range -12 to 12, and differ only in
			// their start offset, starting counter and position.
			umigame01Offset -= 0.04f + (0.0111f * speed + offsetSpeed) * 0.06f * umigame01Direction;
			if (umigame01Offset > 12.0f) {
				umigame01Offset -= 24.0f;
			} else if (umigame01Offset < -12.0f) {
				umigame01Offset += 24.0f;
				// 逆回転
				if (random.nextInt(2) == 1) {
					umigame01Direction *= -1;
				}
			}
			gl.glScalef(5.0f, 5.0f, 5 * umigame01Direction);
			gl.glTranslatef(2.7f, -0.3f, umigame01Offset);
			if (umigame01Frame < 72) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, umigame01Textures[(umigame01Frame % 36) / 6]);
			} else {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, umigame01Textures[5]);
			}
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 2 * 4, 4);
			gl.glPopMatrix();

			////////////////////////////////////////////////////////////////////////////////////////
			///// ウミガメ2///////////////////////////////////////////////////////////////////////////////////
			gl.glPushMatrix();
			umigame02Frame++;
			if (umigame02Frame > 150) {
				umigame02Frame = 0;
			}
			umigame02Offset -= 0.04f + (0.0111f * speed + offsetSpeed) * 0.06f * umigame02Direction;
			if (umigame02Offset > 12.0f) {
				umigame02Offset -= 24.0f;
			} else if (umigame02Offset < -12.0f) {
				umigame02Offset += 24.0f;
				// 逆回転
				if (random.nextInt(2) == 1) {
					umigame02Direction *= -1;
				}
			}
			gl.glScalef(5.0f, 5.0f, 5 * umigame02Direction);
			gl.glTranslatef(2.9f, -0.8f, umigame02Offset);
			if (umigame02Frame < 72) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, umigame02Textures[(umigame02Frame % 36) / 6]);
			} else {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, umigame02Textures[5]);
			}
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 2 * 4, 4);
			gl.glPopMatrix();

			////////////////////////////////////////////////////////////////////////////////////////
			///// スカイボックスの裏面に張り付く感じで白イルカを描く！ ///////////////////////////////////////////////////////
			// 座標系が別なので pop-push する

			gl.glPopMatrix();
			gl.glPushMatrix();

			// 引数で渡された実方を足す
			vecX = Math.cos((viewAngles[1] * Math.PI) / 180.0);
			vecY = Math.sin((viewAngles[1] * Math.PI) / 180.0);
			vecZ = vecX * Math.sin(((viewAngles[0] + angle) * Math.PI) / 180.0);
			vecX = vecX * Math.cos(((viewAngles[0] + angle) * Math.PI) / 180.0);

			// その結果によって、スカイボックス配置用の平面情報更新！
			GLU.gluLookAt(gl, 0.0f, 0.0f, 0.0f, (float) vecX, (float) vecY, (float) vecZ, 0.0f, 1.0f, 0.0f);

			// いい具合にサイズを調整
			gl.glScalef(5.0f, 5.0f, 5.0f);

			// This push and pop keep the first dolphin's translate from affecting the second.
			gl.glPushMatrix();
			siroiruka01Frame++;
			if (siroiruka01Frame > 29) {
				siroiruka01Frame = 0;
			}
			gl.glTranslatef(1.0f, -0.75f, -0.85f);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, siroiruka01Textures[siroiruka01Frame / 5]);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 2 * 4, 4);
			gl.glPopMatrix();

			siroiruka02Frame++;
			if (siroiruka02Frame > 29) {
				siroiruka02Frame = 0;
			}
			// No push here: this translate changes the matrix pushed above, and the pop below
			// discards it and brings back the identity base.
			gl.glTranslatef(0.3f, -0.55f, 0.38f);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, siroiruka02Textures[siroiruka02Frame / 5]);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 2 * 4, 4);
			// After this pop the current matrix is the identity from the start of the call, which
			// the bubble view below is multiplied onto.
			gl.glPopMatrix();

			////////////////////////////////////////////////////////////////////////////////////////////
			// いまから青い背景に泡を描く！
			////////////////////////////////////////////////////////////////////////////////////////////
			// 泡も水平方向の回転なしの視線で描く
			vecX = Math.cos((viewAngles[1] * Math.PI) / 180.0);
			vecY = Math.sin((viewAngles[1] * Math.PI) / 180.0);
			vecZ = vecX * Math.sin((0 * Math.PI) / 180.0);
			vecX = vecX * Math.cos((0 * Math.PI) / 180.0);

			// その結果によって、スカイボックス配置用の平面情報更新！
			GLU.gluLookAt(gl, 0.0f, 0.0f, 0.0f, (float) vecX, (float) vecY, (float) vecZ, 0.0f, 1.0f, 0.0f);

			// いい具合にサイズを調整
			gl.glScalef(5.0f, 5.0f, 5.0f);

			////////////////////////////////////////////////////////////////////////////////////////////
			// 泡１
			////////////////////////////////////////////////////////////////////////////////////////////
			for (int i = 0; i < bubble01Offsets.length; i++) {
				// Each bubble has its own counter from 0 to 17 and uses texture frame / 6, as the
				// fish school does.
				gl.glPushMatrix();
				bubble01Frames[i]++;
				if (bubble01Frames[i] > 17) {
					bubble01Frames[i] = 0;
				}
				// 真横
				bubble01Offsets[i][0] += 0.04f;
				// 端まで行ったら戻し、横位置をランダムに選び直す
				if (bubble01Offsets[i][0] > 8.0f) {
					// At 0.04 per call a bubble moves along y from -8 to 8 in 400 calls, then
					// restarts at -8 with a new z drawn uniformly from -10 up to but not including
					// 10.
					bubble01Offsets[i][0] = -8.0f;
					bubble01Offsets[i][1] = random.nextFloat() * 20.0f - 10.0f;
				}
				// The drift along z follows speed and offsetSpeed; for example speed 100 and
				// offsetSpeed 0 move it by 1.11 times 0.05, about 0.056, per call, and the wrap
				// keeps z within -10 to 10.
				bubble01Offsets[i][1] -= (0.0111f * speed + offsetSpeed) * 0.05f;
				if (bubble01Offsets[i][1] > 10.0f) {
					bubble01Offsets[i][1] -= 20.0f;
				} else if (bubble01Offsets[i][1] < -10.0f) {
					bubble01Offsets[i][1] += 20.0f;
				}
				gl.glTranslatef(4.0f, bubble01Offsets[i][0], bubble01Offsets[i][1]);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, awa01Textures[bubble01Frames[i] / 6]);
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 2 * 4, 4);
				gl.glPopMatrix();
			}

			////////////////////////////////////////////////////////////////////////////////////////////
			// 泡２
			////////////////////////////////////////////////////////////////////////////////////////////
			for (int i = 0; i < bubble02Offsets.length; i++) {
				gl.glPushMatrix();
				bubble02Frames[i]++;
				if (bubble02Frames[i] > 17) {
					bubble02Frames[i] = 0;
				}
				// 急速横移動
				bubble02Offsets[i][0] += 0.08f;
				// 端まで行ったら戻し、横位置をランダムに選び直す
				if (bubble02Offsets[i][0] > 16.0f) {
					bubble02Offsets[i][0] = -16.0f;
					bubble02Offsets[i][1] = random.nextFloat() * 40.0f - 20.0f;
				}
				// The second set moves twice as fast both ways: 0.08 along y over ±16, which is
				// also 400 calls per pass, and 0.1 times the speed term along z, with new z values
				// in -20 to 20.
				bubble02Offsets[i][1] -= (0.0111f * speed + offsetSpeed) * 0.1f;
				if (bubble02Offsets[i][1] > 20.0f) {
					bubble02Offsets[i][1] -= 40.0f;
				} else if (bubble02Offsets[i][1] < -20.0f) {
					bubble02Offsets[i][1] += 40.0f;
				}
				gl.glTranslatef(8.0f, bubble02Offsets[i][0], bubble02Offsets[i][1]);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, awa02Textures[bubble02Frames[i] / 6]);
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 2 * 4, 4);
				gl.glPopMatrix();
			}

			////////////////////////////////////////////////////////////////////////////////////////////
			// 登録画像を表示
			////////////////////////////////////////////////////////////////////////////////////////////
			if (adButtonsVisible) {
				// Both casts need a GL object that implements GL11 and GL11Ext; if either fails,
				// the catch below ends the call and the signup image is not drawn.
				gl.glBindTexture(GL10.GL_TEXTURE_2D, signupTexture[0]);
				// Crop rectangle in texels: 512 wide from column 0, covering rows 0 to 128 with t
				// running from 128 at the bottom of the screen rectangle to 0 at its top, so the
				// bitmap's first row, uploaded first, appears at the top.
				int crop[] = { 0, 128, 512, -128 };
				((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, crop, 0);
				// glDrawTexfOES takes window coordinates measured from the bottom left; the image
				// is as wide as the screen's shorter side and a quarter of that tall. For
				// 1080x1920 it is drawn at x 0, y 1920 - 540 = 1380, size 1080x270; for 1920x1080
				// adjust is 420 and it is drawn at x 420, y 540, size 1080x270.
				int adjust = 0;
				// 横長の画面では高さに合わせて中央に寄せる
				if (width > height) {
					adjust = (width - height) / 2;
					width = height;
				} else {
					adjust = 0;
				}
				((GL11Ext) gl).glDrawTexfOES(adjust, height - width * 0.5f, 0.0f, width, width * 0.25f);
			}

		} catch (Exception e) {

		}

	}

	///////////////////////////////////////////////////////////////////////////////
	// 連番リソースのテクスチャ画像のロード処理
	///////////////////////////////////////////////////////////////////////////////
	public int[] loadTextureSet(GL10 gl, Resources resources, int starter, int count) {
		// Assumes the count images have consecutive resource IDs starting at starter, so starter +
		// i names image i; count sets the length of the returned array of texture names.
		Bitmap[] sb = new Bitmap[count];
		for (int i = 0; i < count; i++) {
			sb[i] = BitmapFactory.decodeResource(resources, starter + i);
		}
		return uploadTextures(gl, sb);
	}

	///////////////////////////////////////////////////////////////////////////////
	// テクスチャ画像たちの、色並び変換を含めたOpenGLへの受け渡し処理
	///////////////////////////////////////////////////////////////////////////////
	public int[] uploadTextures(GL10 gl, Bitmap[] bitmaps) {

		// Returns one GL texture name per bitmap, in the same order, so callers pick frames by
		// index.
		int[] textures = new int[bitmaps.length];

		// テクスチャオブジェクトと、画像の数だけ
		gl.glGenTextures(bitmaps.length, textures, 0);
		for (int i = 0; i < bitmaps.length; i++) {

			// テクスチャをバインド
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[i]);

			// ピクセル配列
			int[] pixels = new int[bitmaps[i].getWidth() * bitmaps[i].getHeight()];

			// Bitmapを格納
			bitmaps[i].getPixels(pixels, 0, bitmaps[i].getWidth(), 0, 0, bitmaps[i].getWidth(), bitmaps[i].getHeight());

			// 赤と青を入れ替えてGLのRGBA並びにする
			for (int pixelID = 0; pixelID < pixels.length; pixelID++) {
				// Swaps the red and blue bytes of each ARGB pixel: opaque red 0xFFFF0000 becomes
				// 0xFF0000FF, which in little-endian memory order is the bytes FF 00 00 FF, red
				// first as GL_RGBA expects.
				pixels[pixelID] = ((pixels[pixelID] & 0xFF00FF00)) | ((pixels[pixelID] & 0x000000FF) << 16)
						| ((pixels[pixelID] & 0x00FF0000) >> 16);
			}

			// テクスチャバッファにピクセルを設定、テクスチャとして設定
			// The bitmap's width and height are passed unchanged, so the image must already be a
			// size the device accepts.
			gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, bitmaps[i].getWidth(), bitmaps[i].getHeight(), 0,
					GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, IntBuffer.wrap(pixels));

			// テクスチャフィルターを設定
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			// Only level 0 is uploaded, so the minifying filter must be one that needs no mipmaps,
			// as GL_LINEAR is.
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

			// ビットマップ解放
			bitmaps[i].recycle();
		}

		// Every bitmap passed in has been recycled by now, so the caller must not draw or read
		// them again.
		return textures;
	}

}
