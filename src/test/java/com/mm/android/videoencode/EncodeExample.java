/*
 * Feeds ten synthetic I420 images through the encoder; the callback prints each frame's size and
 * type and appends it to a stream, whose bytes are saved only after fini.
 */
package com.mm.android.videoencode;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The calling app's part: encodes ten images of a moving pattern into target/example.h264. */
@RunWith(RobolectricTestRunner.class)
public class EncodeExample {

	@Test
	public void encodeTenImages() throws Exception {
		int width = 320, height = 240;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		ViiH264Encoder encoder = new ViiH264Encoder((data, type) -> {
			System.out.println("frame: " + data.length + " bytes, type " + type);
			stream.write(data, 0, data.length);
		});
		encoder.init(0, 25, width, height, 400000, 0, 0, "/system/fonts/DroidSans.ttf");
		// Full luma plane plus two quarter-size chroma planes: 320*240*3/2 = 115200 bytes.
		byte[] image = new byte[width * height * 3 / 2];
		for (int n = 0; n < 10; n++) {
			for (int i = 0; i < image.length; i++) {
				// Column plus 8 per image, so at n=2 column 5 holds 21.
				image[i] = (byte) (i % width + 8 * n);
			}
			encoder.encodeH264Data(image, width, height);
		}
		encoder.fini();
		Files.write(Paths.get("target/example.h264"), stream.toByteArray());
	}
}
