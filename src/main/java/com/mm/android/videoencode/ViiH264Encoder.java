package com.mm.android.videoencode;

import android.util.Log;

public class ViiH264Encoder {

	public final static String TAG = ViiH264Encoder.class.getSimpleName();

	private VideoEncodeCallback mVideoEncodeCallback;

	private int mMspCmuHandle;
	private int mFps;
	private int mWidth;
	private int mHeight;
	private int mBitrate;
	private int mBframe;
	private int mBAdjfr;
	private String mFontPath;

	private boolean beStart = false;
	private boolean beAudioStart = false;

	static {
		// JniDataEncode is loaded before cmu_sdk; both must be present or class loading fails.
		System.loadLibrary("JniDataEncode");
		System.loadLibrary("cmu_sdk");
	}

	/***
	 * mspCmuHandle : mspCmuHandle
	 * fps:       frames per seconds
	 * width      display width
	 * height;    display height
	 * bitrate;    bit per seconds
	 * bframe;    reserved, must be set 0
	 * bAdjfr;    reserved, must be set 0
	 * fontPath;   font file path
	 */
	private native int viiH264Init(int mspCmuHandle, int fps, int width, int height, int bitrate, int bframe, int bAdjfr, String fontPath);

	/***
	 * data      : image data to encode
	 */
	private native int viiH264Encode(byte[] data);

	/***
	 * Releases the native encoder.
	 */
	private native int viiH264FiniEX();

	public ViiH264Encoder(VideoEncodeCallback cb) {
		beStart = false;
		mVideoEncodeCallback = cb;
	}

	public void setVideoEncodeCallback(VideoEncodeCallback cb) {
		mVideoEncodeCallback = cb;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	/***
	 * mspCmuHandle : mspCmuHandle
	 * fps:       frames per seconds
	 * width      display width
	 * height;    display height
	 * bitrate;    bit per seconds
	 * bframe;    reserved, must be set 0
	 * bAdjfr;    reserved, must be set 0
	 * fontPath;   font file path
	 */
	public void init(int mspCmuHandle, int fps, int width, int height, int bitrate, int bframe, int bAdjfr, String fontPath) {
		// A second init while started is ignored; call fini first to apply new settings.
		if (beStart) {
			return;
		}

		this.mMspCmuHandle = mspCmuHandle;
		this.mFps = fps;
		this.mWidth = width;
		this.mHeight = height;
		this.mBitrate = bitrate;
		this.mBframe = bframe;
		this.mBAdjfr = bAdjfr;
		this.mFontPath = fontPath;

		if (beStart == false) {
			int value = viiH264Init(mMspCmuHandle, this.mFps, this.mWidth, this.mHeight, this.mBitrate, this.mBframe, this.mBAdjfr, this.mFontPath);

			// Marked started only when viiH264Init succeeds; after a failed init frames are dropped.
			beStart = value >= 0;

			Log.i(TAG, "VIIH264_INIT mMspCmuHandle =" + mspCmuHandle + "fps= " + this.mFps + " width =" + this.mWidth + " height="
					+ this.mHeight + " bitrate =" + this.mBitrate + " bframe=" + this.mBframe + " bAdjfr =" + this.mBAdjfr
					+ " value = " + value + " this:" + this);

		}
	}

	/***
	 * Encodes one image; reinitializes the encoder when the size changes.
	 */
	public void encodeH264Data(byte[] data, int width, int height) {
		// A size change while started tears down the native encoder and rebuilds it with the stored settings and
		// the new size, so the first frame at a new size also triggers the reinit.
		if (beStart && (this.mWidth != width || this.mHeight != height)) {
			Log.w(TAG, "encode this.width != width || this.height != height;reinit");
			fini();
			init(mMspCmuHandle, mFps, width, height, mBitrate, mBframe, mBAdjfr, mFontPath);
		}

		// Skips encoding unless started, so frames sent before init or after fini are dropped.
		if (beStart) {
			viiH264Encode(data);
		}

	}

	/***
	 * Releases the native encoder.
	 */
	public void fini() {
		if (beStart) {
			// Cleared before the native release so callbacks arriving during teardown are dropped.
			beStart = false;
			int value = this.viiH264FiniEX();
			Log.i(TAG, "VIIH264_FINIEX value = " + value);
		}

	}

	// Called from native code with encoded data
	private void onReceiveH264Data(byte[] data, int len, int type) {
		// Frames reaching this after fini, or with null or empty data, are dropped; len is not
		// passed on.
		if (mVideoEncodeCallback != null && data != null && data.length > 0) {
			if (beStart) {
				mVideoEncodeCallback.onReceiveH264Data(data, type);
			}
		}
	}
}
