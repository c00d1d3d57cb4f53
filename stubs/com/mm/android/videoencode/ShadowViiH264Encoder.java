// Stand-in for the vendor's native libraries libJniDataEncode and libcmu_sdk: a Robolectric shadow of
// ViiH264Encoder's native methods that encodes I420 images with JCodec and hands each frame back to
// onReceiveH264Data, as the native code does. It pushes nothing to a CMU handle and draws no text.
package com.mm.android.videoencode;

import java.nio.ByteBuffer;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.VideoEncoder.EncodedFrame;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(ViiH264Encoder.class)
public class ShadowViiH264Encoder {

	@RealObject
	private ViiH264Encoder real;
	private H264Encoder encoder;
	private Picture picture;

	@Implementation
	protected int viiH264Init(int mspCmuHandle, int fps, int width, int height, int bitrate, int bframe, int bAdjfr, String fontPath) {
		if (width <= 0 || height <= 0) {
			return -1;
		}
		encoder = H264Encoder.createH264Encoder();
		picture = Picture.create(width, height, ColorSpace.YUV420J);
		return 0;
	}

	@Implementation
	protected int viiH264Encode(byte[] data) {
		if (encoder == null) {
			return -1;
		}
		int at = 0;
		for (int plane = 0; plane < 3; plane++) {
			byte[] samples = picture.getPlaneData(plane);
			for (int i = 0; i < samples.length; i++) {
				samples[i] = (byte) ((data[at++] & 0xff) - 128);
			}
		}
		EncodedFrame frame = encoder.encodeFrame(picture, ByteBuffer.allocate(encoder.estimateBufferSize(picture)));
		byte[] out = new byte[frame.getData().remaining()];
		frame.getData().get(out);
		ReflectionHelpers.callInstanceMethod(real, "onReceiveH264Data", ClassParameter.from(byte[].class, out),
				ClassParameter.from(int.class, out.length), ClassParameter.from(int.class, frame.isKeyFrame() ? 5 : 1));
		return 0;
	}

	@Implementation
	protected int viiH264FiniEX() {
		encoder = null;
		return 0;
	}
}
