package app.text;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/** looks up values by integer keys in a text file */
public class TextConfig {
	String fileName;
	byte data[];
	int length = 0;
	
	public void load(String fileName) {
		this.fileName = fileName;
		DataInputStream in = null;
		// load file into buffer
		data = new byte[5000];
		try {
			in = new DataInputStream(getClass().getResourceAsStream(fileName));
			// Ends when readByte throws at end of file.
			while(true) {
				// until end of file
				data[length] = in.readByte();
				length++;
			}
		}catch(Exception e) {
			// reading ends with an exception at end of file
		}

		try {
			// be sure to close whatever happens
			in.close();
		}catch(IOException e) {}
	}

	public String lookup(int number) {
		StringBuffer buf = new StringBuffer("");
		char[] digits = Integer.toString(number).toCharArray();

		int cur = 0;
		
		ByteArrayInputStream bufIn = new ByteArrayInputStream(data, 0, length);
		DataInputStream in = new DataInputStream(bufIn);
		char ch;
		try {
			while(true) {
				ch = (char)in.readByte();
				
				// The key is matched digit by digit from the start of a line.
				if(digits[cur] == ch) {
					// on match attempt to compare further
					cur++;
				}
				else {
					// try to find newline
					while((char)in.readByte() != '\n') {}
					cur = 0;
					continue;
				}
				
				if(cur == digits.length) {
					// first matched entire integer
					ch = (char)in.readByte();
					// This rejects a longer key, so 12 does not match a line for 123.
					if(ch != ' ' && ch != '=') {
						// a longer key: try the next line
						while(ch != '\n') {
							ch = (char)in.readByte();
						}
						cur = 0;
						continue;
					}
					// Skips any run of spaces and '=' between key and value.
					do {
						ch = (char)in.readByte();
					}while(ch == ' ' || ch == '=');
					// The value ends at \n or \r, so CRLF lines work. A last line without a
					// newline still returns its value.
					do {
						buf.append(ch);
						ch = (char)in.readByte();
					}while(ch != '\n' && ch != '\r');
					break;
				}
			}
		}catch(Exception e) {}
		
		// An empty string means the key was not found.
		return buf.toString();
	}

	public int lookupInt(int number) {
		String value = lookup(number);
		int result = 0;
		try {
			result = Integer.parseInt(value);
		}catch(NumberFormatException ex) {
			// A missing or non-numeric value gives -1. For the line "12 = 40", lookupInt(12)
			// returns 40.
			result = -1;
		}
		return result;
	}
	
}
