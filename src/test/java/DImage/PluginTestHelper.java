package DImage;

import ij.ImagePlus;
import ij.ImageStack;
import ij.Macro;
import ij.Prefs;
import ij.WindowManager;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;

import java.io.File;
import java.nio.file.Files;

/**
 * Makes test images and runs a plugin as ImageJ does: its constructor on a "Run$_" thread whose
 * macro options answer the dialogs, with the current image set.
 */
public class PluginTestHelper {

	static {
		Prefs.blackBackground = true;
	}

	/**
	 * An 8-bit stack of size w x h on background bg; spots[f] holds {x, y, peak, sigma} rows,
	 * Gaussian spots of frame f.
	 */
	public static ImagePlus gray(int w, int h, double bg, double[][]... spots) {
		ImageStack stack = new ImageStack(w, h);
		for (int f = 0; f < spots.length; f++) {
			ByteProcessor ip = new ByteProcessor(w, h);
			for (int x = 0; x < w; x++) {
				for (int y = 0; y < h; y++) {
					double v = bg;
					for (double[] s : spots[f])
						v += s[2] * Math.exp(-((x - s[0]) * (x - s[0]) + (y - s[1]) * (y - s[1]))
								/ (2 * s[3] * s[3]));
					ip.set(x, y, (int) Math.min(255, Math.round(v)));
				}
			}
			stack.addSlice("" + (f + 1), ip);
		}
		return new ImagePlus("gray", stack);
	}

	/**
	 * An RGB movie 64 x 64: a red cell body (disk of radius 18), a blue nucleus (radius 6) in its
	 * middle and three green adhesion spots inside it, all moving 2 pixels right a frame.
	 */
	public static ImagePlus movie(String title, int frames) {
		ImageStack stack = new ImageStack(64, 64);
		for (int f = 0; f < frames; f++) {
			ColorProcessor cp = new ColorProcessor(64, 64);
			int cx = 26 + 2 * f, cy = 32;
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					double r = Math.hypot(x - cx, y - cy);
					int red = r <= 18 ? 180 : 15;
					int blue = r <= 6 ? 200 : 10;
					double g = 10;
					int[][] spots = { { -10, -8 }, { 10, -8 }, { 0, 11 } };
					for (int[] s : spots)
						g += 190 * Math.exp(-(Math.pow(x - cx - s[0], 2) + Math.pow(y - cy - s[1], 2)) / 4.5);
					cp.set(x, y, (red << 16) | ((int) g << 8) | blue);
				}
			}
			stack.addSlice("" + (f + 1), cp);
		}
		return new ImagePlus(title, stack);
	}

	public static File tempDir() throws Exception {
		return Files.createTempDirectory("dimage").toFile();
	}

	/**
	 * Runs the plugin's constructor as ImageJ calls it; returns what it threw, or null.
	 */
	public static Throwable run(final Class<?> plugin, final String options, final ImagePlus current)
			throws Exception {
		final Throwable[] thrown = new Throwable[1];
		Thread t = new Thread(new Runnable() {
			public void run() {
				// dialogs read macro options only when there are some
				Macro.setOptions(options == null || options.isEmpty() ? " " : options);
				WindowManager.setTempCurrentImage(current);
				try {
					plugin.getConstructor().newInstance();
				} catch (java.lang.reflect.InvocationTargetException e) {
					thrown[0] = e.getCause();
				} catch (Exception e) {
					thrown[0] = e;
				}
			}
		}, "Run$_" + plugin.getSimpleName());
		t.start();
		t.join(600000);
		return thrown[0];
	}

	// the shown image of that title, or null
	public static ImagePlus shown(String title) {
		return WindowManager.getImage(title);
	}

	public static void closeAll() {
		for (int id : WindowManager.getIDList() == null ? new int[0] : WindowManager.getIDList()) {
			ImagePlus imp = WindowManager.getImage(id);
			imp.changes = false;
			imp.close();
		}
	}
}
