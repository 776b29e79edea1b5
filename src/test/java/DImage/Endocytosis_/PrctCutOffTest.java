/*
 * Checks that Prct_cut_off stretches an 8-bit ramp of 0..198 linearly between its lower and upper
 * tenth-percentile thresholds into "normalized_image".
 */
package DImage.Endocytosis_;

import static org.junit.Assert.*;

import DImage.PluginTestHelper;

import ij.ImagePlus;
import ij.process.ByteProcessor;

import org.junit.Test;

public class PrctCutOffTest {

	@Test
	public void stretchesBetweenTheTenthPercentiles() throws Exception {
		ByteProcessor ip = new ByteProcessor(10, 10);
		for (int i = 0; i < 100; i++)
			ip.set(i, i * 2);
		assertNull(PluginTestHelper.run(Prct_cut_off.class, null, new ImagePlus("ramp", ip)));
		ImagePlus out = PluginTestHelper.shown("normalized_image");
		// bins below 10% end at value 18, so lowth 19; highth is 178
		assertEquals(0, out.getProcessor().get(9));
		// Pixel 50 holds 100, so it becomes 255 * (100 - 19) / (178 - 19), truncated to an int.
		assertEquals((int) (255 * (100 - 19) / 159.0), out.getProcessor().get(50));
		assertEquals(255, out.getProcessor().get(99));
		PluginTestHelper.closeAll();
	}
}
