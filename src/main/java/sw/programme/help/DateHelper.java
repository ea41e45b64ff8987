package sw.programme.help;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import sw.programme.device.AboutInfo;

/**
 * <pre>
 * Date 포맷 관련 함수
 * </pre>
 */
public class DateHelper {

   final private static String tag = "WMDSAgent/DateHelper";

   public final static String s_DateFormat = "yyyy/MM/dd";
   public final static String s_DatetimeFormat = "yyyy/MM/dd HH:mm:ss";

   /**
    * <pre>
    * 현재 시각의 Date를 반환한다.
    * </pre>
    * 
    * @return 현재 시각
    */
   public static Date getCurrentDate() {
      long l = System.currentTimeMillis();
      return new Date(l);
   }

   /**
    * <pre>
    * 시작 시간값과 종료시간값, 두 개의 Java Date 클래스를 인수로 받아
    * 두 날짜의 차이를 구한다.
    * </pre>
    * 
    * @param after 시간이 더 큰 Date값
    * @param before 시간이 더 작은 Date값
    * @return "1:2:30" 형태의 시간 문자열
    */
   public static String getDifferentDate(Date after, Date before) {
      // Neither argument is null-checked. If before is later than after, the result has negative
      // parts.
      long difference = after.getTime() - before.getTime();

      return toTimeString(difference);
   }

   /**
    * <pre>
    * 시간 값을 표현화 형태로 변경하기 위해 사용한다.
    * </pre>
    * 
    * @param time long 값
    * @return 시간 문자열 ex) 1시간 2분 30초 = "1:2:30"
    */
   public static String toTimeString(long time) {
      // Each field is computed separately from milliseconds and is not zero-padded. Example:
      // 3,750,000 ms is 3750 s, which gives hours 1, minutes 62 % 60 = 2 and seconds 30, so
      // "1:2:30".
      String result = "";
      result += Long.toString(time / 1000 / 60 / 60);
      result += ":" + Long.toString(((time / 1000 / 60)) % 60);
      result += ":" + Long.toString((time / 1000) % 60);

      return result;
   }

   /**
    * <pre>
    * 현재부터 특정 날짜까지 시간값을 표현화 형태로 변경해서 구한다.
    * </pre>
    * 
    * @param before 특정 날짜
    * @return 시간 문자열 ex) 1시간 2분 30초 = "1:2:30"
    */
   public static String getUpTimeString(Date before) {
      return getDifferentDate(getCurrentDate(), before);
   }

   /**
    * <pre>
    * Date를 "yyyy/MM/dd HH:mm:ss" 포맷의 문자열로 변환한다.
    * </pre>
    * 
    * @param d
    * @return 성공시 "yyyy/MM/dd HH:mm:ss" 형태의 날짜
    * 			실패시 ""
    */
   public static String toDatetimeString(Date d) {
      return toString(d, s_DatetimeFormat);
   }

   /**
    * <pre>
    * Date를 "yyyy/MM/dd" 포맷의 문자열로 변환한다.
    * </pre>
    * 
    * @param d
    * @return 성공시 "yyyy/MM/dd" 형태의 날짜
    * 			실패시 ""
    */
   public static String toDateString(Date d) {
      return toString(d, s_DateFormat);
   }

   /**
    * <pre>
    * Date를 sFormat에 속하는 날짜의 문자열로 변환한다.
    * </pre>
    * 
    * @param d 날짜
    * @param sFormat 날짜 포멧
    * @return 성공시 Format에 속하는 날짜, d가 null이거나 실패시 "", 포맷이 없으면 null
    */
   public static String toString(Date d, String sFormat) {
      // 유효성체크
      if (d == null) {
         return "";
      }
      if (sFormat == null || sFormat.isEmpty()) {
         return null;
      }

      try {
         // A new SimpleDateFormat is built on each call because instances are not thread-safe and
         // must not be shared. An invalid pattern throws and ends in the catch below.
         SimpleDateFormat sdf = new SimpleDateFormat(sFormat, Locale.getDefault());
         return sdf.format(d);

      } catch (Exception e) {
         String msg = "toString(" + "d=" + d + ",format=" + sFormat + ")";
         Log.w(tag, msg + " Error!! return empty", e);
      }
      return "";
   }

   /**
    * 해당 시스템의 기본 포멧을 이용하여 날짜를 출력한다.
    */
   public static String toStringBySystemFormat(Date d) {
      try {
         // Uses the device's default locale and style, so the output differs between devices. Any
         // exception gives "".
         String date_format = DateFormat.getDateTimeInstance().format(d);

         if (date_format == null) {
            return "";
         }
         else {
            return date_format;
         }
      }
      catch (Exception e) {
         Log.e(tag, "toStringBySystemFormat_Android8(d=" + d + ")");
         return "";
      }
   }

   public static Date toDate(String s) {
      return toDate(s, s_DateFormat);
   }

   public static Date toDatetime(String s) {
      return toDate(s, s_DatetimeFormat);
   }

   /**
    * <pre>
    * Date 지정된 포맷이 있는 날짜 문자열을 변환하여 반환한다.
    * 해당 포맷이 맞아야하므로 지정이 중요하다.
    * </pre>
    * 
    * @param s "yyyy/MM/dd"
    * @param sFormat
    * @return 성공시 지정 날짜
    * 			실패시 null
    */
   public static Date toDate(String s, String sFormat) {
      // The format must match s exactly in separators and field order. SimpleDateFormat is lenient
      // by default, so out-of-range fields roll over instead of failing.
      try {
         if (s == null || s.isEmpty()) {
            return null;
         }

         if (sFormat == null || sFormat.isEmpty()) {
            return null;
         }

         SimpleDateFormat sdf = new SimpleDateFormat(sFormat, Locale.getDefault());

         // parse reads from the start of s and may stop before the end, so trailing text does not
         // cause failure.
         return sdf.parse(s);

      } catch (Exception e) {
         String msg = "toDatetime(" + "s=" + s + ")";
         Log.w(tag, msg + " Error!! return null", e);
      }
      return null;
   }

   public static String printSystemDateTime() {
      return printSystemDate("yyyy/MM/dd HH:mm:ss");
   }

   public static String printSystemDate() {
      return printSystemDate("yyyy/MM/dd");
   }

   /**
    * <pre>
    * 현재 시스템 시간을 지정된 포맷의 문자열로 반환한다.
    * ex1)
    * printSystemDate(yyyy/MM/dd)
    * 
    * ex1) 결과
    * 2011/04/15
    * </pre>
    * 
    * @param sFormat 날짜 포멧
    */
   public static String printSystemDate(String sFormat) {
      try {
         // A missing format falls back to the date-only pattern rather than failing.
         if (sFormat == null || sFormat.isEmpty()) {
            sFormat = s_DateFormat;
         }

         Date now = AboutInfo.getSystemDate();

         return toString(now, sFormat);
      } catch (Exception e) {
         String msg = "PrintSystemDate(" + "sFormat=" + sFormat + ")";
         Log.w(tag, msg + " Error!! return null", e);
      }
      return null;
   }

   public static String printLogFileDateTime() {
      return printLogFileDate("yyyy_MM_dd_hh_mm");
   }

   public static String printLogFileDate() {
      return printLogFileDate("yyyy_MM_dd");
   }

   /**
    * <pre>
    * 현재 시간을 출력한다.
    * 로그 파일 이름에 적합한 포멧을 사용한다.
    * 
    * ex1)
    * PrintLogFileDate(yyyy_MM_dd)
    * 
    * ex1) 결과
    * 2011_04_15
    * </pre>
    * 
    * @param sFormat "yyyy_MM_dd"
    * @return 성공시 Format 포멧의 문자열, 실패시 null
    */
   public static String printLogFileDate(String sFormat) {
      try {
         // A missing format falls back to a date pattern that uses underscores, which keeps the
         // result usable in file names.
         if (sFormat == null || sFormat.isEmpty()) {
            sFormat = "yyyy_MM_dd";
         }

         Date now = AboutInfo.getSystemDate();

         return toString(now, sFormat);
      } catch (Exception e) {
         String msg = "PrintLogFileDate(" + "format=" + sFormat + ")";
         Log.w(tag, msg + " Error!! return null", e);
      }
      return null;
   }

   /*
    * 현재 날짜에 day 일을 더한 날짜
    */
   public static Date beforeDate(int day) {
      return beforeDate(null, day);
   }

   /**
    * A null d means the current time. day is added and may be negative. Calendar.add carries
    * across month and year boundaries.
    */
   public static Date beforeDate(Date d, int day) {
      Calendar cal = Calendar.getInstance();
      if (d != null) {
         cal.setTime(d);
      }
      cal.add(Calendar.DAY_OF_YEAR, day);
      return cal.getTime();
   }

}
