import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * <p>
 *   This Thread processes a single image, either a local file or a remote picture.<br>
 * If the picture is not too small, this Thread will create a 200x200 scaled version of it, and will then
 * create a signature for it.
 * </p>
 * 
 * <p>
 *   The signature is built from a smoothed lightness map of the scaled image, reduced to 32 levels.
 * </p>
 */
final class ImageSignatureThread extends Thread
{
	// The size is fixed to 200X200 px.
	private BufferedImage image;
	// Lightness values of the scaled image, one per pixel.
	private int[] pixels = new int[40001];

	private long fileSize;
	private long lastModified;
	private String location;
	private String fileName;
	private String fullPath;
	
	// The scanner that created this thread.
	private ImageScanner scanner;

	/**
	 * Instances an image signature thread and loads the image.
	 * 
	 * @param scanner
	 *   A reference to the invoking instance.
	 *   
	 * @param path
	 *   Name of the file to process. If the file is remote then this argument must contain the full
	 * path, including 'http' prefix.
	 * 
	 * @param image
	 *   This is a File handle to point the new image file on the disk.<br>
	 *   Assuming that the file passed has valid image format, it's faster to forward it's reference. If the
	 * reference is not pointing to a valid file handle then the image will be null and the process will unfold
	 * into nothing.  
	 */
	ImageSignatureThread(final ImageScanner scanner, final String path, final File image)
	{
		super();
		this.scanner = scanner;
		this.location = path;

		try
		{
			// The image is read in the constructor, so loading happens on the scanner's thread and
			// only the signature work runs in run().
			if(this.scanner.dialog.remote)
			{
				// A remote picture's address is its full path.
				this.fullPath = path;
				URL url = new URL(path);
				this.image = ImageIO.read(url);
			}
			else
			{
				// Load the image as specified by the supplied file handle.
				this.image = ImageIO.read(image);
				
				// Get the file size here, before it can be altered.
				this.fileSize = image.length();
				this.lastModified = image.lastModified();
				
				// Keep only the folder part of the absolute path.
				StringBuffer loc = new StringBuffer(image.getAbsolutePath());
				// Only the folder is kept in location, e.g. "/a/b/c.jpg" gives "/a/b".
				this.location = loc.substring(0, loc.lastIndexOf(File.separator));
				
				// Set the file name.
				this.fileName = image.getName();
				
				// Create the full path to display as file location.
				this.fullPath = this.location + this.scanner.dialog.messages.getSeparator() + this.fileName;
			}
			
		}
		catch(final Exception e)
		{
			this.scanner.dialog.messages.logMessage(this.scanner.dialog.messages.getText(118) + path, 0);
		}
	}

	/**
	 * Computes the signature of the loaded image and hands it to the cache.
	 */
	@Override
	public final void run()
	{
		try
		{
			// First make sure that the image is at least as big as the defined rules.
			if(this.image.getWidth() > this.scanner.dialog.size && this.image.getHeight() > this.scanner.dialog.size)
			{
				// Create a buffer to place the scaled image.
				// The scaling will not be proportional, be aware of possible ratio changes.
				final AffineTransform transform = AffineTransform.getScaleInstance(200.0 / this.image.getWidth(),
				200.0 / this.image.getHeight());
				// Apply the transformation and store the transform operation result in the resident
				// signature handle.
				final AffineTransformOp operation = new AffineTransformOp(transform, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
				// Scaling to a fixed 200 by 200 lets every signature be computed over the same
				// 40000 values regardless of the source ratio.
				this.image = operation.filter(this.image, null);

				// Now that the image has been rescaled compute its lightness map and the signature.
				this.computeLightness();
				final int[] signature = this.computeSignature();
				
				if(this.scanner.dialog.remote)
					// Hand the scaled image and its signature to the cache.
					this.scanner.dialog.cache.addPreview(this.image, signature, (int)(this.scanner.dialog.tolerance * 0.74));
				else
				{
					// Send the result of this analysis to the cache.
					this.scanner.dialog.cache.addEntry(signature, this.fileName, this.location, 0, 0, this.lastModified, (int)this.fileSize);
				}
				
				this.scanner.dialog.messages.logMessage(this.scanner.dialog.messages.getText(120) + this.fullPath, 2);
				return;
			}
			else
			{
				// The image is too small according to the defined parameters.
				this.scanner.dialog.messages.logMessage(this.scanner.dialog.messages.getText(119) +
					this.fullPath + " " + this.image.getWidth() + "X" + this.image.getHeight() + " " + this.scanner.dialog.size,
					1);

				return;
			}
		}
		catch(final Exception e)
		{
			this.scanner.dialog.messages.logMessage(this.scanner.dialog.messages.getText(121) + this.fullPath + " " + e.getMessage(),
				0);

			return;
		}
	}

	/**
	 * Computes the lightness of every pixel of the scaled image as the mean of its strongest and weakest
	 * RGB channel, reduced to 32 levels (5 bits). The resulting map is then smoothed.
	 */
	private void computeLightness()
	{
		// Get the RGB value of each pixel.
		int count = 0;
		for(int y = 0; y < 200; y++)
			for(int x = 0; x < 200; x++)
			{
				final Color color = new Color(this.image.getRGB(x, y));
				// Lightness is (min + max) / 2 of the channels, 0 to 255, shifted right by 3 to
				// give 32 levels, 0 to 31.
				this.pixels[count] = ((Math.min(Math.min(color.getRed(), color.getGreen()), color.getBlue())
					+ Math.max(Math.max(color.getRed(), color.getGreen()), color.getBlue()))/2)>>3;
				count ++;
			}

		this.smooth();
	}

	/**
	 * <p>
	 *   Perform a 5 by 5 matrix mutation over each pixel on the image using a Gausian function to determine
	 * it's new value.<br>
	 *   Apply this blurring filter to the image to smooth it before begining the signature generation.
	 * Notice this blurring filter will produce a 2 pixel border along the image.
	 * </p>
	 */
	private void smooth()
	{
		// Writing into a copy keeps each blurred value computed from unblurred neighbours; the
		// outer two pixels stay 0.
		final int[] copy = new int[40001];
		for(int x = 2; x < 198; x ++)
			for(int y = 2; y < 198; y++)
				copy[x + (y*200)] = (this.pixels[x + (y*200) - 402] + (this.pixels[x + (y*200) - 401]<<2) + this.pixels[x + (y*200) - 400]*7
				+ (this.pixels[x + (y*200) - 399]<<2) + this.pixels[x + (y*200) - 398] + (this.pixels[x + (y*200) - 202]<<2)
				+ (this.pixels[x + (y*200) - 201]<<4) + this.pixels[x + (y*200) - 200]*26 + (this.pixels[x + (y*200) - 199]<<4)
				+ (this.pixels[x + (y*200) - 198]<<2) + this.pixels[x + (y*200) - 2]*7 + this.pixels[x + (y*200) - 1]*26 + this.pixels[x + (y*200)]*41
				+ this.pixels[x + (y*200) + 1]*26 + this.pixels[x + (y*200) + 2]*7 + (this.pixels[x + (y*200) + 198]<<2)
				+ (this.pixels[x + (y*200) + 199]<<4) + this.pixels[x + (y*200) + 200]*26 + (this.pixels[x + (y*200) + 201]<<4)
				+ (this.pixels[x + (y*200) + 202]<<2) + this.pixels[x + (y*200) + 398] + (this.pixels[x + (y*200) + 399]<<2)
				+ this.pixels[x + (y*200) + 400]*7 + (this.pixels[x + (y*200) + 401]<<2) + this.pixels[x + (y*200) + 402])/273;

		this.pixels = copy;
	}

	/**
	 * Builds the 33 element signature of the lightness map. For each of the 32 lightness levels a weight is
	 * computed from the number of pixels of that level and the number of them lying on an edge, where a
	 * neighbouring pixel has another level. Element 0 holds the sum of all weights.
	 * 
	 * @return The signature array.
	 */
	private int[] computeSignature()
	{
		final int[] result = new int[33];
		final double[] pixelCount = new double[32];
		final double[] edgeCount = new double[32];

		try
		{
			// Traverse the inner pixels, skipping the first and last row and column.
			for(int a = 200; a < 39800; a += 200)
				for(int b = a + 1; b < a + 199; b ++)
				{
					// Levels are 0 to 31, so a level always indexes within the 32 counts.
					pixelCount[this.pixels[b]] = pixelCount[this.pixels[b]] + 1;
					// The pixel is an edge pixel if any of its eight neighbours has another level.
					if(this.pixels[b] != this.pixels[b-201] || this.pixels[b] != this.pixels[b-200]
						|| this.pixels[b] != this.pixels[b-199] || this.pixels[b] != this.pixels[b-1]
						|| this.pixels[b] != this.pixels[b+1] || this.pixels[b] != this.pixels[b+199]
						|| this.pixels[b] != this.pixels[b+200] || this.pixels[b] != this.pixels[b+201])
							edgeCount[this.pixels[b]] = edgeCount[this.pixels[b]] + 1;
				}

			// Border pixels count both as pixels and as edge pixels. First row.
			for(int a = 0; a < 200; a ++)
			{
				pixelCount[this.pixels[a]] = pixelCount[this.pixels[a]] + 1;
				edgeCount[this.pixels[a]] = edgeCount[this.pixels[a]] + 1;
			}

			// First column.
			for(int a = 0; a < 40001; a += 200)
			{
				pixelCount[this.pixels[a]] = pixelCount[this.pixels[a]] + 1;
				edgeCount[this.pixels[a]] = edgeCount[this.pixels[a]] + 1;
			}

			// Last column.
			for(int a = 199; a < 40001; a += 200)
			{
				pixelCount[this.pixels[a]] = pixelCount[this.pixels[a]] + 1;
				edgeCount[this.pixels[a]] = edgeCount[this.pixels[a]] + 1;
			}

			// Finally process the last row.
			for(int a = 39800; a < 40001; a++)
			{
				pixelCount[this.pixels[a]] = pixelCount[this.pixels[a]] + 1;
				edgeCount[this.pixels[a]] = edgeCount[this.pixels[a]] + 1;
			}

			// Compute the weight for each level.
			for(int a = 0; a < 32; a ++)
			{
				// The weight for a level is its pixel count multiplied by the ratio of its pixel count to its
				// edge pixel count.
				result[a+1] = (int)(pixelCount[a] * (pixelCount[a] / edgeCount[a]) * 0.025);
				// Keep the sum of all weights in the first slot.
				result[0] = result[0] + result[a+1];
			}

			// The reference level is 70% of the sum of all weights.
			final int threshold = (int)(result[0] * 0.7);
			boolean dominant = false;
			// Determine if there is a dominant level.
			for(int a = 0; a < 32; a ++)
				if(result[a+1] > threshold)
					dominant = true;

			// If one level dominates, double the weight of every level below the reference level.
			if(dominant)
				for(int a = 0; a < 32; a ++)
					if(result[a+1] < threshold)
					{
						result[a+1] = result[a+1] << 1;
						// The sum in element 0 grows by the doubled weight, so it no longer equals
						// the sum of the elements after doubling.
						result[0] = result[0] + result[a+1];
					}
				
			return result;
		}
		catch(final Exception e)
		{
			this.scanner.dialog.messages.logMessage(this.scanner.dialog.messages.getText(122) + this.fullPath + e.getMessage(),
				0);
			return result;
		}
	}
}
