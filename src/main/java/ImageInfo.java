import java.io.Serializable;

/**
 * This class is a container for the attributes describing an image file.<br>
 * <p>
 * The main descriptor for this class is the pixel analyzis made to the image it represents. The signature array
 * depends directly upon the image's properties to define a description that will then be used to group the available
 * pictures on an ImageLibrary.
 * Besides the signature, this class keeps the image's location, size and modification date.
 * </p>
 */
@SuppressWarnings({"serial", "javadoc"})
public final class ImageInfo implements Serializable
{		
	// 33 element signature array.
	private int[] signature = new int[33];
	
	private long modified;

	private int fileSize;
	
	private int group;
	
	private int distance;
	
	private String fileName;

	private String folder;

	private String separator = "/";
	
	/**
	 * Creates an entry for an image file. The entry stays empty if the signature does not have 33 elements or
	 * a name is missing.
	 */
	ImageInfo(final int[] signature, final String name, final String path, final int group, final int distance,
		final long modificationDate, final int size)
	{
		// A 33 element signature and both names are needed.
		if(signature.length != 33 || name == null || path == null)
			return;

		for(int a = 0; a < 33; a ++)
			this.signature[a] = signature[a];
		this.fileName = name;
		this.folder = path;
		this.modified = modificationDate;
		this.fileSize = size;
		this.group = group;
		this.distance = distance;
	}

	// Getter methods.
	/**
	 * @return The array reference to the signature handle.
	 */
	public final int[] getSignature()
	{
		// The returned array is the internal one; changes to it alter this entry.
		return this.signature;
	}

	/**
	 * @param n The position on the signature array to pick said value.
	 * 
	 * @return The value as a 32 bit integer.
	 */
	public final int getSignatureAt(final int n)
	{
		return this.signature[n];
	}

	/**
	 * @return The name for the image file represented by this storage element.
	 */
	public final String getFileName()
	{
		return this.fileName;
	}

	/**
	 * @return The folder holding the image represented by this entry.
	 */
	public final String getFolder()
	{
		return this.folder;
	}

	// The path always joins with "/", whatever the platform separator.
	public final String getPath()
	{
		return this.folder + this.separator + this.fileName;
	}

	/**
	 * @return The path to the image, shortened to its last 35 characters with a leading "..." when longer.
	 */
	public final String getShortPath()
	{
		String temp = this.folder + this.separator + this.fileName;
		if(temp.length() > 35)
			temp = "..." + temp.substring(temp.length()-35, temp.length());

		return temp;
	}

	/**
	 * @return The id of the group of this entry, 0 when it is in none.
	 */
	public final int getGroup()
	{
		return this.group;
	}

	/**
	 * @return The distance of this entry to the entry it was grouped with.
	 */
	public final int getDistance()
	{
		return this.distance;
	}

	/**
	 * @return The size of the image.
	 */
	public final int getFileSize()
	{
		return this.fileSize;
	}

	/**
	 * @return The milliseconds representing the last date it was modified.
	 */
	public final long getModified()
	{
		return this.modified;
	}
	
	// Setter methods.
	/**
	 * Sets the entry's group id.
	 * 
	 * @param group
	 *   The new group id, must not be lower than 0.
	 * @return <code>false</code> if the group id was lower than 0, <code>true</code> otherwise.
	 * @see #getGroup()
	 */
	public final boolean setGroup(final int group)
	{
		if(group < 0)
			return false;

		this.group = group;
		return true;
	}
	
	/**
	 * Sets the entry's distance to the entry it was grouped with.
	 * 
	 * @param distance
	 *   The new distance, must not be lower than 0.
	 * @return <code>false</code> if the distance value was lower than 0, <code>true</code> otherwise.
	 * @see #getDistance() 
	 */ 
	public final boolean setDistance(final int distance)
	{
		if(distance < 0)
			return false;

		this.distance = distance;
		return true;
	}
}
