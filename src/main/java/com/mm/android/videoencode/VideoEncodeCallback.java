package com.mm.android.videoencode;

/**
 * Receives encoded frames from ViiH264Encoder; called only while the encoder is started.
 */
public interface VideoEncodeCallback {

	/**
	 * 
	 * @param data
	 *            byte array H264 video stream
	 * @param type
	 *            frame type reported by the native encoder
	 */
	public void onReceiveH264Data(byte[] data, int type);
}
