/*
 * Computes MD5 digests of byte arrays, files and streams, and turns them into lowercase hex
 * strings or a long. The file and stream readers work in 1 KB chunks and return null on any
 * failure, and toHex and fileMd5 pass that null through.
 */
package com.renrenor.global.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {

	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Returns the 16-byte digest, or null when the MD5 algorithm can't be obtained.
	 */
	public static byte[] md5(byte[] input) {
		MessageDigest mdInst = null;
		byte[] md5Bytes = null;
		try {
			mdInst = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		if (mdInst != null) {
			mdInst.update(input);
			md5Bytes = mdInst.digest();
		}
		return md5Bytes;
	}

	public static String toHex(byte[] md5Bytes) {
		if (md5Bytes == null) {
			return null;
		}

		StringBuilder hexValue = new StringBuilder(md5Bytes.length * 2);
		for (int i = 0; i < md5Bytes.length; i++) {
			// Each byte yields two characters, high nibble first; masking the widened byte drops
			// sign extension, so byte 0xA5 (-91) gives index 10 then 5, that is "a5".
			int val = ((int) md5Bytes[i]) & 0xf0;
			val = val >> 4;
			hexValue.append(HEX_DIGITS[val]);
			val = ((int) md5Bytes[i]) & 0x0f;
			hexValue.append(HEX_DIGITS[val]);
		}
		return hexValue.toString();
	}
	
	/**
	 * Packs the first 8 of the 16 digest bytes big-endian into a long; any other length or null
	 * gives 0. E.g. bytes 01 02 … 08 yield 0x0102030405060708.
	 */
	public static long toLong(byte[] md5Bytes){
		long result = 0;
		if(md5Bytes != null && md5Bytes.length == 16){
			for(int i=0;i<8;i++){
				// The & 0xFF stops a negative byte from sign-extending over the bits already
				// shifted in.
				result = (result << 8) | (md5Bytes[i] & 0xFF);
			}
		}
		return result;
	}


	public static String fileMd5(final String filePath){
		byte[] result = fileDigest(new File(filePath));
		if(result == null) return null;

		return toHex(result);
	}


	/**
	 * Any exception leaves result null; the finally block closes the stream whenever it was
	 * opened, including when reading fails partway.
	 */
	private static byte[] fileDigest(File file)
	{
		byte[] result = null;
		BufferedInputStream input = null;
		try
		{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			input = new BufferedInputStream(new FileInputStream(file));
			byte[] buffer = new byte[1024];
			for (int i = -1; (i = input.read(buffer)) != -1;)
				md5.update(buffer, 0, i);

			input.close();
			result = md5.digest();
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (input != null)
				try
				{
					input.close();
				} catch (Exception e) {}
		}
		return result;
	}
	
	/**
	 * Reads the caller's stream to its end and closes it through the buffered wrapper, so it can't
	 * be reused afterwards.
	 */
	public static String streamMd5(InputStream file)
	{
		byte[] result = null;
		BufferedInputStream input = null;
		try
		{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			input = new BufferedInputStream(file);
			byte[] buffer = new byte[1024];
			for (int i = -1; (i = input.read(buffer)) != -1;)
				md5.update(buffer, 0, i);

			result = md5.digest();
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (input != null)
				try
				{
					input.close();
				} catch (Exception e) {}
		}
				
		if(result == null) return null;
		return toHex(result);
	}
}
