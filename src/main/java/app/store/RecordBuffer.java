/*
 * Builds and reads back a named binary record. reset starts the output with the name as a UTF
 * string, and the write methods append values in DataOutputStream format. loadFrom reads the name
 * back so that later reads start at the first value. Values must be read in the order they were
 * written. Failures are swallowed: reads give 0, "" or false.
 */
package app.store;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Named record: values are written to an output buffer
 * and read back from a loaded record.
 */
public class RecordBuffer {
	private String name;
       
	private ByteArrayOutputStream outBuffer;
	private ByteArrayInputStream inBuffer;
	private DataOutputStream writer;
	private DataInputStream reader;

    public RecordBuffer(String name) {
		this.name = name;
		reset();
	}

	public void reset() {
		outBuffer = new ByteArrayOutputStream();
		writer = new DataOutputStream( outBuffer );
		// The name header comes first so that ScoreStore.findBuffer can match records by name.
		writeString(name);
	}

	void loadFrom(byte[] buffer) {
		inBuffer = new ByteArrayInputStream(buffer);
		reader = new DataInputStream( inBuffer );
		try {
			// Leaves the reader just past the name, at the first value.
			name = reader.readUTF();
		}catch(IOException ex) {}
	}

	public void writeInt(int n) {
		try {
			writer.writeInt(n);
		}catch ( Exception ex ) {}
	}

	public int readInt() {
		try {
			return reader.readInt();
		}catch ( Exception ex ) {}
		return 0;
	}

	public void writeString(String s) {
		try {
			writer.writeUTF(s);
		}catch ( Exception ex ) {}
	}

	public String readString() {
		try {
			return reader.readUTF();
		}catch ( Exception ex ) {}
		return "";
	}

	public byte[] toBytes() {
		// The bytes include the name header written by reset.
		return outBuffer.toByteArray();
	}

	public String getName() {
		return name;
	}

	public void writeBoolean(boolean value) {
		try {
			writer.writeBoolean(value);
		}catch ( Exception ex ) {}
	}

	public boolean readBoolean() {
		try {
			return reader.readBoolean();
		}catch ( Exception ex ) {}
		return false;
	}

	public void writeBytes(byte value[]) {
		try {
			writer.write(value);
		}catch ( IOException ex ) {}
	}

	public byte[] readBytes(int count) {
		byte value[] = new byte[count];
		try {
			// A short read leaves the remaining bytes zero.
			reader.read(value);
		}catch ( IOException ex ) {}
		return value;
	}


}
