package com.mm.android.videoencode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Checks what reaches the callback as the encoder is initialised, fed zero-filled I420 buffers and
 * finished; the callback records each frame and its type in two parallel lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ViiH264EncoderTest {

	private final List<byte[]> frames = new ArrayList<>();
	private final List<Integer> types = new ArrayList<>();
	/**
	 * JUnit builds a fresh instance per test, so both lists start empty.
	 */
	private final ViiH264Encoder encoder = new ViiH264Encoder((data, type) -> {
		frames.add(data);
		types.add(type);
	});

	private void init(int width, int height) {
		encoder.init(0, 25, width, height, 100000, 0, 0, null);
	}

	private void send(int width, int height) {
		encoder.encodeH264Data(new byte[width * height * 3 / 2], width, height);
	}

	@Test
	public void encodedFramesReachCallback() {
		init(32, 32);
		send(32, 32);
		send(32, 32);
		send(32, 32);
		// The first frame after init is a key frame (type 5) and later ones are type 1, each
		// opening with a 4-byte start code.
		assertEquals(Arrays.asList(5, 1, 1), types);
		for (byte[] frame : frames) {
			assertArrayEquals(new byte[] { 0, 0, 0, 1 }, Arrays.copyOf(frame, 4));
		}
	}

	@Test
	public void sizeChangeRecreatesEncoder() {
		init(32, 32);
		send(32, 32);
		// A new size restarts the encoder, so this frame is a key frame again.
		send(64, 48);
		assertEquals(64, encoder.getWidth());
		assertEquals(48, encoder.getHeight());
		assertEquals(Arrays.asList(5, 5), types);
	}

	@Test
	public void framesOutsideStartedEncoderAreDroppedAndSettingsKept() {
		// Zero size fails init, a second init is ignored, and frames sent before a successful init
		// or after fini never arrive.
		init(0, 0);
		send(32, 32);
		init(32, 32);
		init(64, 48);
		assertEquals(32, encoder.getWidth());
		encoder.fini();
		send(32, 32);
		send(64, 48);
		assertTrue(frames.isEmpty());
	}
}
