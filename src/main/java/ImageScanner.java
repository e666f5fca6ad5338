import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingWorker;

/**
 *   This class performs the progressive task of scanning the given path to describe the images found there
 * in order to create an entry which will be used to detect duplicates by determining the similarity between
 * all images in the ImageLibrary.<br>
 *   During its performance this class updates the dialog's status label with the current file or percentage.
 */
@SuppressWarnings("rawtypes")
final class ImageScanner extends SwingWorker
{
	private int count = 0;
	/**
	 * Ten thread slots; findFreeThread() and waitForThreads() both assume this length.
	 */
	private ImageSignatureThread[] threads = new ImageSignatureThread[10];
	final ProgressDialog dialog;
	

	/**
	 * Generates an instance of this class.
	 * 
	 * @param dialogWindow 
	 *   This class' reference to the ProgressDialog instance that called this class.<br>
	 * ProgressDialog contains the shared resource instance of the ImageLibrary this class must
	 * interact with and modify.
	 */
	ImageScanner(final ProgressDialog dialogWindow)
	{
		this.dialog = dialogWindow;
	}
	
	/**
	 * <p>
	 *   This method performs the process itself in the background of the window represented by the dialog
	 * instance, image scanning tasks and image loading tasks take an amount of time so it is best to
	 * perform them in the background as to maintain an operative UI.
	 * </p>
	 * <p>
	 *   This method can be invoked in three mechanisms, a local scan to be added to the current instance of
	 * the ImageLibrary loaded in the application or to load candidate images for the new ImageLibrary being built.
	 * The third mechanism is a remote loading in the case of a webpage.
	 * </p>
	 */
	private Integer scan()
	{		
		//Determine whether the scanning is remote or local.
		if(this.dialog.mode == 2 && this.scanWebPage(this.dialog.path))
		{
			this.dialog.statusLabel.setText(this.dialog.messages.getText(95));
			this.waitForThreads();
			
			this.dialog.closeDialog();
			return 0;
		}
		// A failed web scan leaves the library as it was.
		if(this.dialog.mode == 2)
		{
			this.dialog.closeDialog();
			return -1;
		}

		boolean scanSuccessful = true;
		if(this.dialog.mode == 0)
			scanSuccessful = this.scanFolder(new File(this.dialog.path));
		else
		{
			this.dialog.statusLabel.setText(this.dialog.messages.getText(96));
			// Rebuild the cache's index first, then scan the directory skipping the files the cache
			// reports as pending.
			if(scanSuccessful = this.dialog.cache.rebuildIndex())
				scanSuccessful = this.scanFolderSkippingCached(new File(this.dialog.path));
		}

		if(scanSuccessful)
		{
			// Wait for the worker threads to finish their work.
			this.dialog.statusLabel.setText(this.dialog.messages.getText(95) + " 0%.");

			this.waitForThreads();
		}

		// Grouping runs only after all signature threads are finished, so every entry is in the
		// cache first.
		if(scanSuccessful)
			// Assign every cache entry to its group.
			scanSuccessful = this.groupEntries();

		// Save the cache.
		if(scanSuccessful)
			scanSuccessful = this.dialog.cache.saveStorage();

		if(scanSuccessful)
		{
			// Closes this dialog.
			this.dialog.closeDialog();
			return 0;
		}
		else
		{
			// The scanning process ended with an error.
			this.dialog.closeDialog();
			// The dialog is closed on both outcomes, which releases the modal constructor.
			return -1;
		}

	}

	/**
	 * Attempts to load the pictures showed on the web page pointed by the path argument.<br>
	 * This method works by loading the entire datastream from the given url and parsing its tags to found the related
	 * images' urls. A path ending with an image extension is loaded as a single picture.<br>
	 * 
	 * @param path Web page's url starting '<code>http://</code>'.
	 * 
	 * @return <code>true</code> the web page was loaded and the scanning mode was correctly used.
	 */
	private boolean scanWebPage(String path)
	{
		try
		{
			// Check if the given path is to a web picture.
			final String[] validFormats = {".jpg", ".jpeg", ".bmp", ".gif", ".png"};
			for(final String format : validFormats)
				if(path.endsWith(format))
				{
					URL pictureUrl = new URL(path);					
					// The URL built above is not used; the thread reads the picture from the path
					// itself because the dialog is remote.
					threads[0] = new ImageSignatureThread(this, path, null);
					threads[0].start();
					
					// Wait for the picture to end loading and then end tasks.
					threads[0].join();
					return true;
				}
			
			// Find the site's base address, appending a slash when the address has no path.
			Pattern urlCheck = Pattern.compile("http://[a-z,A-Z,0-9,_,\\.,-,:]*/");
			Matcher urlMatch = urlCheck.matcher(path);
			if(!urlMatch.find())
			{
				path = path + "/";
				urlMatch = urlCheck.matcher(path);
				urlMatch.find();
			}
			
			// Before proceding, attempt to set the basepath for later use.
			String basepath = urlMatch.group(); 
			
			// It's a web page's url.
			URL url = new URL(path);
			HttpURLConnection remoteConnect = (HttpURLConnection)url.openConnection();

			int response = remoteConnect.getResponseCode();

			// Create a reading stream only if the connection was successful.
			if(response == HttpURLConnection.HTTP_OK)
			{
				// The stream is opened again from the URL instead of through the connection
				// already checked for status 200.
				BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
				String line;
				// Scan for occurrences of image urls on every line read.
				// Picture urls should be contained in the 'src=' attribute value in the web page html origin.
				Pattern srcPattern = Pattern.compile("src=(\"|')([\\w,á,¡,/,%,_,\\.,\\-,:,\\(,\\)]+\\.(jpg|png|jpeg|gif|bmp)(\"|'))");
				// Create a pattern to extract the image address from the src attribute.
				Pattern hrefPattern = Pattern.compile("(http|/)[\\w,á,¡,/,%,_,\\.,\\-,:,\\(,\\)]+\\.(jpg|png|jpeg|gif|bmp)");
				Matcher srcMatcher;
				Matcher hrefMatcher;
				while((line = reader.readLine()) != null)
				{
					srcMatcher = srcPattern.matcher(line);
					while(srcMatcher.find())
					{
						// Extract the url coincidence found, does it include the http prefix?
						hrefMatcher = hrefPattern.matcher(srcMatcher.group());
						if(hrefMatcher.find() && !this.dialog.cancelled)
						{
							String imageUrl = hrefMatcher.group();
							
							// Check if a base path is needed: an http or https address is absolute.
							if(imageUrl.lastIndexOf("http:") == -1 && imageUrl.lastIndexOf("https:") == -1)
								imageUrl = basepath + imageUrl;
							
							// Prime a new background process for loading and signature update.
							int threadSlot = this.findFreeThread();
							this.threads[threadSlot] = new ImageSignatureThread(this, imageUrl, null);
							this.dialog.statusLabel.setText(imageUrl);
							this.threads[threadSlot].start();

							// Stop reading the page once the cache's slot index exceeds 9.
							if(this.dialog.cache.getSlotIndex() > 9)
								return true;
						}
					}
				}
			}
		}
		catch(final Exception e)
		{
			this.dialog.messages.logMessage(this.dialog.messages.getText(114) + e.getMessage(), 0);

			return false;
		}
		
		return true;
	}

	/**
	 * <p>
	 *   Scans the main directory and every subdirectory under provided directory for image files. If it finds
	 * an image file (.jpg, .bmp, .jpeg or .png) that is large enough and that the cache does not report as
	 * a pending name, a new <code>ImageSignatureThread</code> is sent out to process it.
	 * </p>
	 * <p>
	 *   Scanning stops early when the cache is full or the user cancelled.
	 * </p>
	 * 
	 * @param main Root directory for the scanning process.
	 * 
	 * @return <code>false</code> if an error occurred while scanning, <code>true</code> otherwise.
	 * 
	 * @see File
	 */
	private boolean scanFolderSkippingCached(final File main)
	{
		File[] files = main.listFiles();
		int threadNumber;

		// listFiles() returns null for a path that is not a readable directory, such as a broken
		// link: that folder fails as a failed scan does, and its parent folder's scan goes on.
		if(files == null)
		{
			this.dialog.messages.logMessage(this.dialog.messages.getText(115) + main.getAbsolutePath(), 0);
			return false;
		}
		// Sort out the generated list of file names alphabetically.
		Arrays.sort(files);
		{
			// The program needs to ignore files lighter than a percentage size of the defined image size.
			long fileThreshold = (int)(this.dialog.size * this.dialog.size * 0.75);

			// Create the regular expresion I will be creating matchers from to evaluate the files.
			Pattern r = Pattern.compile(".+\\.(jpg|JPG|bmp|BMP|jpeg|JPEG|png|PNG)");
			Matcher m;

			try
			{
				for(final File file : files)
				{
					// Stop if the cache is full or the user cancelled.
					if(this.dialog.cache.isFull() || this.dialog.cancelled)
						return true;

					if(file.isFile())
					{
						// It's a plain file object, check if its name mantains a image format name
						// extension. If it does continue to scan it otherwise skip.
						m = r.matcher(file.getName());
						if(m.matches())
						{
							// A Image, check if it is not too big or too small.
							if(file.length() < Integer.MAX_VALUE)
							{
								if(file.length() > fileThreshold)
								{
									// It's a matching image file.
									// Check if the name is still available in the storage pending names.
									if(!this.dialog.cache.removePendingName(file.getAbsolutePath()))
									{
										// Send a new thread to characterize it.
										// Add a new entry at the corresponding index in the array of thread handles.
										threadNumber = this.findFreeThread();
										this.threads[threadNumber] = new ImageSignatureThread(this, file.getName(), file);
										this.dialog.statusLabel.setText(file.getName());
										this.threads[threadNumber].start();
									}
								}

							}
						}
					}
					else
						// It's a directory, call itself with it as argument to recursively
						// search the defined scanning directory.
						this.scanFolderSkippingCached(file);
				}

				// If no exceptions have been thrown this method most have gone well, return true.
				return true;
			}
			catch(Exception e)
			{
				this.dialog.messages.logMessage(this.dialog.messages.getText(115) + main.getAbsolutePath()+ e.getMessage(), 0);
				return false;
			}
		}
	}

	/**
	 * <p>
	 *   Scans the main directory and every subdirectory under provided directory for image files. If it finds
	 * an image file (.jpg, .bmp, .jpeg or .png) that is large enough it creates a signature thread for it.<br>
	 *   If it finds another directory it will scan it for image files. It returns true when done, or false
	 * if an exception was thrown.
	 * </p>
	 * 
	 * @param main Root directory for the scanning process.
	 * 
	 * @see File
	 */
	@SuppressWarnings("boxing")
	private boolean scanFolder(final File main)
	{
		File[] files = main.listFiles();
		int threadNumber;

		// listFiles() returns null for a path that is not a readable directory, such as a broken
		// link: that folder fails as a failed scan does, and its parent folder's scan goes on.
		if(files == null)
		{
			this.dialog.messages.logMessage(this.dialog.messages.getText(115) + main.getAbsolutePath(), 0);
			return false;
		}
		// Sort out the generated list of file names alphabetically.
		Arrays.sort(files);
		{
			// The program needs to ignore files lighter than a percentage size of the defined image size.
			long fileThreshold = (long)(this.dialog.size * this.dialog.size * 0.75);

			// Create the regular expresion I will be creating matchers from to evaluate the files.
			Pattern r = Pattern.compile(".+\\.(jpg|JPG|bmp|BMP|jpeg|JPEG|png|PNG)");
			Matcher m;

			try
			{
				for(final File file : files)
				{
					// Stop if the cache is full or the user cancelled.
					if(this.dialog.cache.isFull() || this.dialog.cancelled)
						return true;

					if(file.isFile())
					{
						// It's a plain file object, check if its name mantains a image format name
						// extension. If it does continue to scan it otherwise skip.
						m = r.matcher(file.getName());
						if(m.matches())
						{
							// A Image, check if it is not too big or too small.
							if(file.length() < Integer.MAX_VALUE)
							{
								if(file.length() > fileThreshold)
								{
									// It's a matching image file.
									// Send a new thread to characterize it.
									// Add a new entry at the corresponding index in the array of thread handles.
									threadNumber = this.findFreeThread();
									this.threads[threadNumber] = new ImageSignatureThread(this, file.getName(), file);
									this.dialog.statusLabel.setText(file.getName());
									this.threads[threadNumber].start();
								}
							}
						}
					}
					else
						// It's a directory, call itself with it as argument to recursively
						// search the defined scanning directory.
						this.scanFolder(file);
				}

				// If no exceptions have been thrown this method most have gone well, return true.
				return true;
			}
			catch(Exception e)
			{
				this.dialog.messages.logMessage(this.dialog.messages.getText(115) + main.getAbsolutePath()+ e.getMessage(), 0);
				return false;
			}
		}
	}

	/**
	 * Finds an available slot on the Thread stack.<br>
	 * 
	 * The first nine calls hand out the slots 0 to 8 in order. After that the method searches all 10 positions
	 * for a slot that is empty or whose thread has finished.<br>
	 * 
	 * If every slot is busy, it waits up to ten seconds for the first thread, interrupts it if it is still
	 * running and returns its slot.
	 * 
	 * @return Integer value indicating a free position from the threads array, or -1 on error.
	 */
	private int findFreeThread()
	{
		try
		{
			// The first nine calls return 0 to 8 without looking at the array; slot 9 is only
			// found by the search below.
			if(this.count < 9)
			{
				this.count ++;
				return (this.count - 1);
			}
			else
				// Search the array for a free position to use.
				for(int a = 0; a < 10; a++)
					if(this.threads[a] == null || !this.threads[a].isAlive())
						return a;

			// Force the first thread to be interrupted if after ten seconds it didn't finish it's task.
			this.threads[0].join(10000);
			if(this.threads[0].isAlive())
				this.threads[0].interrupt();

			return 0;
		}
		catch(Exception e)
		{
			this.dialog.messages.logMessage(this.dialog.messages.getText(116) + e.getMessage(), 0);
			return -1;
		}
	}

	/**
	 * Waits until the started threads finish their tasks, giving each at most ten seconds before it is
	 * interrupted.
	 */
	private void waitForThreads()
	{
		try
		{
			for(int a = 0; a < 10; a++)
				if(this.threads[a] != null && this.threads[a].isAlive())
				{
					this.threads[a].join(10000);
					if(this.threads[a].isAlive())
						// Still running after ten seconds, send an interruption.
						this.threads[a].interrupt();
				}
		}
		catch(Exception e)
		{
			this.dialog.messages.logMessage(this.dialog.messages.getText(117) + e.getMessage(), 0);
		}
	}

	/**
	 * Assigns every cache entry its group, using the dialog's tolerance value, and reports the progress
	 * as a percentage.
	 */
	@SuppressWarnings("boxing")
	private boolean groupEntries()
	{
		int last = this.dialog.cache.lastIndex();
		// Entries are walked from 1 to lastIndex(); when last is 0 the loop does nothing, so the
		// division below is never by zero.
		for(int a = 1; a <= last; a++)
		{
			this.dialog.cache.assignGroup(a, this.dialog.tolerance);
			this.dialog.statusLabel.setText(this.dialog.messages.getText(95) + (a * 100 / last) + "%.");
		}

		return true;
	}

	/**
	 * Runs the scanning task in the background.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected final Object doInBackground()
	{
		// Background code.
		return this.scan();
	}
}
