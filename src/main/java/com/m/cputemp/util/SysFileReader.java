/*
 * Line-by-line reader that opens its file lazily on the first readLine, returns each line trimmed
 * and returns null at the end.
 */
package com.m.cputemp.util;

import java.io.BufferedReader;
import java.io.FileReader;

public final class SysFileReader {

	private String path = null;
	private BufferedReader reader = null;
	private boolean closed = false;
	private boolean endOfFile = false;
	
	public SysFileReader(String filePath) {
		this.path = filePath;
		reader = null;
		closed = false;
		endOfFile = false;
	}
	
	public final String readLine() throws IllegalAccessException {
		if (closed) {
			throw new IllegalAccessException("Read a closed file");
		}
		
		String value = null;
		// Once opening fails, endOfFile stays set, so later calls return null without trying
		// again.
		if (!endOfFile) {
			if (reader == null) {
				try {
					reader = new BufferedReader(new FileReader(path));
				} catch (Exception e) {
					endOfFile = true;
					if (reader != null) {
						try {
							reader.close();
						} catch (Exception e1) {
						}
					}
				}
			}
            
			if (reader != null) {
                try {
                    // A read error gives null for this call but does not set endOfFile, so the
                    // next call reads again.
                    String line = reader.readLine();
                    if (line != null) {
                        value = line.trim();
                    }
                } catch (Exception e) {
                }
            }
		}
		
		return value;
	}
	
	/**
	 * Can be called before any read. Afterwards every readLine throws IllegalAccessException.
	 */
	public final void close() {
		if (reader != null) {
			try {
				reader.close();
			} catch (Exception e) {
			}
		}
		
		closed = true;
	}
}
