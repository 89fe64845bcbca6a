package app.resource;

import java.io.InputStream;

/**
 * Reads XOR-protected entries from a packed resource file.
 */
public class ResourceReader {
	/* preserve this members between calls !!! */
	String resourceName;
	static int count;

	InputStream stream = null;
	int offsets[] = null;
	int sizes[] = null;

	/** reads the table of entry sizes and offsets */
	public ResourceReader(String resourceName, int count) {
		this.resourceName = resourceName;
		// count is static, so every reader shares the last value given.
		this.count = count;
		offsets = new int[count];
		sizes = new int[count];

		try {
			stream = getClass().getResourceAsStream(resourceName);
			// The header holds count pairs of sizes and offsets. Bytes 10 01 00 00 read as 16 +
			// 256 = 272.
			for(int i = 0; i < count; i++) {
				// 4 bytes size, little endian
				sizes[i] = stream.read() +
					256 * stream.read() +
					65536 * stream.read() +
					16777216 * stream.read();
				// 4 bytes offset, little endian
				offsets[i] = stream.read() +
					256 * stream.read() +
					65536 * stream.read() +
					16777216 * stream.read();
			}
			stream.close();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void openStream() {
		try {
			stream = getClass().getResourceAsStream(resourceName);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void closeStream() {
		try {
			stream.close();
		}catch(Exception e) {}
	}

	public byte[] readEntry(int number) {
		/* must re-open because it's a limited capacity stream*/
		openStream();
		
		byte[] entry = null;
		
		try {
			// The stream was just reopened, so offsets count from the start of the file, header
			// included.
			stream.skip(offsets[number]);
			entry = new byte[sizes[number]];
			stream.read(entry, 0, sizes[number]);
			
			/* apply XOR protection */
			for(int i = 0; i < entry.length; i++) {
				// XOR with the same byte is its own inverse; applying it again restores the stored
				// bytes.
				entry[i] = (byte)(entry[i] ^ 0xAA);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}

		/* don't forget to close */
		closeStream();

		// Null if an error occurred before the array was made.
		return entry;
	}

}
