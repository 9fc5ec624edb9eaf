/*
 * Static helpers for time-of-day checks, second-count formatting, epoch-second date handling and
 * stream-to-bitmap conversion. The time inputs differ in kind: compareTime and secToTime take
 * seconds since midnight, while compare and changeToS take epoch seconds and multiply by 1000 for
 * the calendar. secToTime builds each half of its range with unitFormat, and inputStream2Byte
 * produces the array that Byte2Bitmap decodes; the methods share no state.
 */
package com.velvoza.dalu.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DataUtils {
	/**
	 * 对比当前的时间是不是在指定的时间段内
	 */
	public static int compareTime(int beginTime, int endTime) {
		Calendar ca = Calendar.getInstance();
    	int hour = ca.get(Calendar.HOUR_OF_DAY);
        int minute = ca.get(Calendar.MINUTE);
        int second = ca.get(Calendar.SECOND);
		// Seconds since midnight on the same scale as the arguments, e.g. 14:05:30 gives 14*3600 +
		// 5*60 + 30 = 50730.
		int nowTime = hour * 60 * 60 + minute * 60 + second;

        // The pair 0 and 86400 means the whole day and always matches; otherwise both bounds are
        // exclusive, so a nowTime equal to beginTime or endTime returns 0.
        if (((beginTime == 0 && endTime == 86400) ||
        		(beginTime < nowTime && nowTime < endTime))) {
           return 1;
        }
        return 0;
	}
	
	/**
	 * 将秒换算成 00:00-00:00 格式的时间段
	 */
	public static String secToTime(int beginTime, int endTime) {
        String beginStr = "";
        String endStr = "";
        int unitBegin = 60;
        // Each half is formatted the same way: under an hour gives minutes:seconds and an hour or
        // more gives hours:minutes, e.g. 90 gives 01:30 but 3900 gives 01:05, so the two forms
        // look alike in the output.
        if (beginTime <= 0) {
            beginStr = "00:00";
        } else {
            int minute = beginTime / unitBegin;
            if (minute < 60) {
                int second = beginTime % unitBegin;
                beginStr = unitFormat(minute) + ":"	+ unitFormat(second);
            } else {
                int hour = minute / 60;
                // Once either bound reaches 100 hours (360000 seconds) the whole method returns
                // this fixed string instead of a range.
                if (hour > 99){
                    return "99:59:59";
                }
                minute = minute % 60;
                int second = beginTime - hour * 3600 - (minute * 60);
                beginStr = unitFormat(hour) + ":" + unitFormat(minute);
            }
        }
 
        if (endTime <= 0) {
            endStr = "00:00";
        } else {
            int minute = endTime / unitBegin;
            if (minute < 60) {
                int second = endTime % unitBegin;
                endStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                int hour = minute / 60;
                if (hour > 99){
                    return "99:59:59";
                }
                minute = minute % 60;
                int second = endTime - hour * 3600 - (minute * 60);
                endStr = unitFormat(hour) + ":"	+ unitFormat(minute);
            }
        }
        return beginStr + "-" + endStr;
    }
 
 
    /**
     * Pads 0 to 9 with one leading zero; negatives and larger values come back as plain digits,
     * e.g. 7 gives 07 and -3 gives -3.
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }
 
    public static Long compare( long time) {
    	long diff = 0;
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        GregorianCalendar gc=new GregorianCalendar(); 
        gc.setTimeInMillis(time * 1000);
		try {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String now = format.format(new Date());
			// Both instants go through the same seconds-precision string, which drops the current
			// time's milliseconds before subtracting.
			Date d1 = df.parse( format.format(gc.getTime()) );  
			Date d2 = df.parse(now);
			// The result is target minus now minus a further 1000 ms, e.g. a target 5 seconds
			// ahead gives about 4000; past targets give negative values and a parse failure leaves
			// 0.
			diff = d1.getTime() - d2.getTime() -1000;   // 这样得到的差值是毫秒级别
		} catch (ParseException e) {
			e.printStackTrace();
		}
        Log.i("diff", diff+"");
        Log.i("time", time+"");
        return diff;
    }
    
    /**
     * Formats epoch seconds as a year-month-day date in the device's default time zone.
     */
    public static String changeToS(long time) {
    	SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        GregorianCalendar gc=new GregorianCalendar(); 
        gc.setTimeInMillis(time * 1000);
        return format.format(gc.getTime());
    }
    
    public static byte[] inputStream2Byte(InputStream is) {

		int len = -1;
		byte[] buff = new byte[1024];
		byte[] data = null;

		ByteArrayOutputStream bao = new ByteArrayOutputStream();

		try {
			// Copies 1 KB chunks until read returns -1; the input stream itself is not closed
			// here.
			while ((len = is.read(buff)) != -1) {
				bao.write(buff, 0, len);
			}
			bao.flush();
			// data stays null if a read throws, so callers get null rather than a partial array.
			data = bao.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bao.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;
	}
    
    public static Bitmap Byte2Bitmap(byte[] b) {
		// decodeByteArray returns null when the bytes are not a decodable image; a null array
		// throws on b.length.
		return BitmapFactory.decodeByteArray(b, 0, b.length);
    
    }
}
