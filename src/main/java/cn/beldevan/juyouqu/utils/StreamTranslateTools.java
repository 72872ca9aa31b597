/*
 * Reads an InputStream fully into a byte array or a UTF-8 string, or decodes it into a Bitmap. The
 * two readers copy in 1024-byte chunks, print the stack trace and return null on IOException. No
 * method closes the stream, so the caller still owns it.
 */
package cn.beldevan.juyouqu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 输入流转换成各种格式的工具类
 *
 */
public class StreamTranslateTools {
	
	/**
	 *
	 * @param is
	 * @return bytes[]
	 */
	public static byte[] StreamToBytes(InputStream is){
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024]; 
			int len = 0;
			// read returns -1 at the end of the stream, and len can be smaller than the buffer, so
			// only len bytes are written each time.
			while((len=is.read(buffer))!=-1){
				bos.write(buffer,0,len);
			}
			return bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
     
	/**
	 * 
	 * @param is
	 * @return String
	 */
	public static String StreamToString(InputStream is){
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024]; 
			int len = 0;
			while((len=is.read(buffer))!=-1){
				  bos.write(buffer,0,len);
			}
			// Decoding happens once, after all bytes are collected, so a multi-byte UTF-8
			// character split across two chunks still decodes correctly.
			return new String(bos.toByteArray(),"utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 
	 * @param is
	 * @return Bitmap
	 */
	public static Bitmap StreamToAllBitmap(InputStream is){
		// decodeStream returns null when the data is not a decodable image.
		return BitmapFactory.decodeStream(is);
	}
	
	/**
	 * 展示图片
	 * 
	 * @param is
	 * @param size 采样率
	 * @return Bitmap
	 */
	public static Bitmap StreamToBitmap(InputStream is, int size) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 2 halves the width and height, which gives a quarter of the pixels.
		// Values of 1 or less decode at full size.
		opts.inSampleSize = size;
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
		return bitmap;
	}
}
