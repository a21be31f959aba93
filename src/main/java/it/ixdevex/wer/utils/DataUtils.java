package it.ixdevex.wer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import it.ixdevex.wer.device.FrameAnimation;

import java.util.Calendar;

public final class DataUtils {

	/**
	 * Parse the string to integer, if there is a NumberFormatException return
	 * an int -1
	 * 
	 * @param timer
	 *            - the string that should rapresent a number
	 * @return "timer" as int
	 */
	public static int parseIntOrMinusOne(String timer) {
		int integer = -1;
		if (timer.length() <= 2) {
			try {
				integer = Integer.parseInt(timer);
			} catch (NumberFormatException nbe) {
				AndroidUtils.log(Log.ERROR, "Utils", nbe.toString());
			}
		}
		return integer;
	}

	/**
	 * Parser for ecop images
	 * 
	 * @param images
	 *            - image as byte array
	 * @return FrameAnimation
	 */
	public static FrameAnimation createEcopImage(byte[] images) {
		AndroidUtils.log(Log.INFO, "Utils", "createEcopV: images length = "
				+ images.length);
		int numOfFrames = Integer.parseInt(new String(images, 0, 2), 16);
		byte endCode = images[2];
		Bitmap[] animationImages = new Bitmap[numOfFrames];
		int delay = Integer.parseInt(new String(images, 3, 4), 16);
		AndroidUtils.log(Log.INFO, "Utils", "createEcopV: number Of frames="
				+ numOfFrames + "  endCode = " + endCode + " delay=" + delay);
		int start = 7;
		for (int i = 0; i < numOfFrames; i++) {
			int length = Integer.parseInt(new String(images, start, 8), 16);
			try {
				Bitmap frame = BitmapFactory.decodeByteArray(images, start + 8,
						length);
				animationImages[i] = frame;
				start += 8 + length;
			} catch (IllegalArgumentException iae) {
				AndroidUtils.log(Log.ERROR, "Utils",
						"createEcopV: " + iae.getMessage());
				start += 8 + length;
			} catch (Exception e) {
				AndroidUtils.log(Log.ERROR, "Utils",
						"createEcopV: " + e.getMessage());
				start += 8 + length;
			}
		}
		return new FrameAnimation(animationImages,
				endCode, delay);

	}

	/**
	 * get a Calendar object with the values of month passed as argument
	 * 
	 * @param month
	 *            - a number between decrement or increment the month of
	 *            parameter
	 * @return the calendar set to the resulting month
	 */
	public static Calendar getMonthCalendar(int month) {
		Calendar mCalendar = Calendar.getInstance();
		Calendar mCalTemp = Calendar.getInstance();
		mCalendar.clear();
		mCalendar.set(Calendar.YEAR, mCalTemp.get(Calendar.YEAR));
		mCalendar.set(Calendar.MONTH, mCalTemp.get(Calendar.MONTH));
		mCalTemp.get(Calendar.MONTH);
		mCalendar.add(Calendar.MONTH, month);
		return mCalendar;
	}

	public static boolean isSmallNumber(Object timerObj) {

		boolean r = false;

		if (timerObj instanceof String) {

			String timer = (String) timerObj;

			if (timer.length() <= 2) {
				try {
					Integer.parseInt(timer);
					r = true;
				} catch (NumberFormatException nbe) {
					AndroidUtils.log(Log.ERROR, "Utils", nbe.toString());
				}
			}
		}
		return r;
	}
	
	public static byte[] copyPayload(byte[] data, int length){

		byte[] payload = null;
		
		if (length >= 8 && data.length >= length + 8) {
			
			payload = new byte[length];
			
			for (int j = 0; j < length; j++) {
				payload[j] = data[j+8];
			}
		}
		return payload;
	}
	
	/**
	 * Remove the slash of the url if exits
	 * 
	 * @param url
	 *            the url string
	 * @return the url is without the slash
	 */
	public static String removeTrailingSlash(String url) {
		
		try{
			if (url.endsWith("/")) {
				url = new StringBuffer(url).deleteCharAt(url.length() - 1)
					.toString();
			}	
		}catch(Exception e){
			
		}
		
		return url;
	}
}
