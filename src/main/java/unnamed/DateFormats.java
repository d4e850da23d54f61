/*
 * Holds application-wide date and number format constants, each fixed to one pattern, so callers
 * format values without building their own instances.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * Shared format instances. SimpleDateFormat and DecimalFormat keep internal state and are not
 * synchronized, so one instance must not be used by two threads at once. All of them use the JVM
 * default locale, so month names and grouping and decimal separators follow it.
 */
public final class DateFormats
{

   /**
    * dd and MM are zero-padded to two digits and yyyy gives four digits, so day 5 of month 3
    * prints as 05/03 followed by the year.
    */
   final public static SimpleDateFormat romanian_full_day_slash = new SimpleDateFormat("dd/MM/yyyy");
   /**
    * yy prints the last two digits of the year. When parsing, SimpleDateFormat places a two-digit
    * year within 80 years before and 20 years after the moment this format was created.
    */
   final public static SimpleDateFormat standard_dash_2y_month_day = new SimpleDateFormat("dd-MM-yy");
   final public static SimpleDateFormat standard_slash_month_day_year = new SimpleDateFormat("MM/dd/yyyy");

   /**
    * Month then year, two digits each with no separator: four characters in all.
    */
   final public static SimpleDateFormat month_year_padded = new SimpleDateFormat("MMyy");

   /**
    * Six digits with the day first; mysql_short_day holds the same parts in reverse order.
    */
   final public static SimpleDateFormat standard_2y_month_day = new SimpleDateFormat("ddMMyy");
   final public static SimpleDateFormat standard_all_slash_day_full_time = new SimpleDateFormat(
         "MM/dd/yyyy HH:mm:ss");
   final public static SimpleDateFormat mysql_full_day_all_dash = new SimpleDateFormat("yyyy-MM-dd");
   final public static SimpleDateFormat mysql_short_day = new SimpleDateFormat("yyMMdd");

   final public static SimpleDateFormat romanian_short_day_dash = new SimpleDateFormat("dd-MM-yyyy");
   final public static SimpleDateFormat title = new SimpleDateFormat("dd.MM.yy");
   /**
    * Same pattern as standard_short_day_date_dot.
    */
   final public static SimpleDateFormat contract_title = new SimpleDateFormat("dd.MM");
   final public static SimpleDateFormat romanian_full_day_dot = new SimpleDateFormat("dd.MM.yyyy");
   /**
    * EEEE gives the full weekday name in the default locale before the dotted date.
    */
   final public static SimpleDateFormat weekday_title = new SimpleDateFormat("EEEE dd.MM.yyyy");

   final public static SimpleDateFormat contract_day = new SimpleDateFormat("ddMMyyyy");

   final public static SimpleDateFormat standard_medium_space_month_day_time = new SimpleDateFormat(
         "dd MM yyyy HH:mm:ss");

   final public static SimpleDateFormat standard_short_day_date_dot = new SimpleDateFormat("dd.MM");
   final public static SimpleDateFormat standard_medium_minutes = new SimpleDateFormat("HH:mm"); // time
   final public static SimpleDateFormat standard_medium_seconds = new SimpleDateFormat("HH:mm:ss");
   final public static SimpleDateFormat mysql_standard_dash_month_day_short_time = new SimpleDateFormat(
         "yyyy-MM-dd HH:mm");
   final public static SimpleDateFormat standard_medium_slash_month_day_time = new SimpleDateFormat(
         "dd/MM/yyyy HH:mm");

   /**
    * Holds no year: only day, month and 24-hour time.
    */
   final public static SimpleDateFormat mysql_standard_dash_month_day_time = new SimpleDateFormat(
         "dd-MM HH:mm");

   final public static SimpleDateFormat desktop_long_date_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

   /**
    * Uses only underscores between fields, with no colons, spaces or slashes. AppLogger stamps
    * every log line with it from its synchronized methods.
    */
   final public static SimpleDateFormat desktop_fast_date_time = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
   /**
    * SSS adds the milliseconds, padded to three digits.
    */
   final public static SimpleDateFormat desktop_fast_date_time_milis = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");

   public final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
   public final static SimpleDateFormat standard_short_day_twoyr_slash = new SimpleDateFormat("dd/MM/yy-HH:mm");

   final public static SimpleDateFormat standard_full_day_romanian_slash = new SimpleDateFormat(
         "dd/MM/yyyy HH:mm:ss");
   final public static SimpleDateFormat standard_full_day_romanian_dash = new SimpleDateFormat(
         "dd-MM-yyyy HH:mm:ss");
   
   /**
    * Five M letters give the full month name, the same output as month_name.
    */
   final public static SimpleDateFormat monthyear_romanian = new SimpleDateFormat("MMMMM yyyy");

   final public static SimpleDateFormat desktop_milis_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
   // yyyyMMdd_HHmm
   public final static SimpleDateFormat backup_after_export_time_stamp = new SimpleDateFormat("yyyyMMdd_HHmm");

   public final static SimpleDateFormat month_full = new SimpleDateFormat("MMMMM");

   public final static SimpleDateFormat month_name = new SimpleDateFormat("MMMM");

   public final static SimpleDateFormat month_number = new SimpleDateFormat("MM");
   public final static SimpleDateFormat year_7 = new SimpleDateFormat("yyyy");
   /**
    * Same pattern as year_7; both print the four-digit year.
    */
   public final static SimpleDateFormat year_6 = new SimpleDateFormat("yyyy");

   public final static SimpleDateFormat header_dated_uniquish = new SimpleDateFormat("yyyyMMdd");

   /**
    * Fourteen digits from year down to second, so two calls within the same second return the same
    * text.
    */
   public final static SimpleDateFormat unique_date_time = new SimpleDateFormat("yyyyMMddHHmmss");

   /**
    * No decimals. DecimalFormat rounds half-even by default, so 2.5 prints as 2 and 3.5 as 4.
    */
   public final static DecimalFormat displayDecimal = new DecimalFormat("###0");

   /**
    * The comma groups every three digits using the locale's separator: 1234567 gives 1,234,567
    * under an English locale.
    */
   public final static DecimalFormat displayCommaDecimal = new DecimalFormat("#,##0");

   /**
    * A # decimal is optional: 2.25 rounds half-even to 2.2, and 3.0 prints as 3 with no decimal
    * point.
    */
   public final static DecimalFormat displayDecimalDecimals = new DecimalFormat("###0.#");

   public final static DecimalFormat displayCommaDecimalDecimals = new DecimalFormat("#,##0.#");

   /**
    * A 0 decimal is always printed, so 3 prints as 3.0.
    */
   public final static DecimalFormat displayDecimal1FixedDecimals = new DecimalFormat("###0.0");

   public final static DecimalFormat displayCommaDecimal1FixedDecimals = new DecimalFormat("#,##0.0");

   /**
    * Up to two decimals with trailing zeros dropped: 1.50 prints as 1.5, while currency prints it
    * as 1.50.
    */
   public final static DecimalFormat currencyOptional = new DecimalFormat("###0.##");

   public final static DecimalFormat currencyOptionalFull = new DecimalFormat("#,##0.##");

   public final static DecimalFormat currency = new DecimalFormat("###0.00");

   public final static DecimalFormat currencyFull = new DecimalFormat("#,##0.00");

   public final static DecimalFormat displayDecimal3Decimals = new DecimalFormat("###0.###");

   public final static DecimalFormat displayDecimal3FixedDecimals = new DecimalFormat("###0.000");

   public final static DecimalFormat displayCommaDecimal3Decimals = new DecimalFormat("#,##0.###");

   public final static DecimalFormat displayCommaDecimal3FixedDecimals = new DecimalFormat("#,##0.000");

   public final static DecimalFormat displayDecimal7Decimals = new DecimalFormat("###0.#######");

   public final static DecimalFormat displayCommaDecimal7Decimals = new DecimalFormat("#,##0.#######");

   public final static DecimalFormat displayDecimal6Decimals = new DecimalFormat("###0.######");

   public final static DecimalFormat displayCommaDecimal6Decimals = new DecimalFormat("#,##0.######");

   public final static DecimalFormat displayDecimal6FixedDecimals = new DecimalFormat("###0.000000");

   public final static DecimalFormat displayCommaDecimal6FixedDecimals = new DecimalFormat("#,##0.000000");

   public final static DecimalFormat displayDecimal10Decimals = new DecimalFormat("###0.##########");

   public final static DecimalFormat displayCommaDecimal10Decimals = new DecimalFormat("#,##0.##########");

   /**
    * Ten fixed decimals. Each # and 0 pair of patterns differs only in whether trailing zeros
    * stay.
    */
   public final static DecimalFormat displayDecimal10FixedDecimals = new DecimalFormat("###0.0000000000");

   public final static DecimalFormat displayCommaDecimal10FixedDecimals = new DecimalFormat("#,##0.0000000000");

   /**
    * Up to four decimals with trailing zeros dropped; currencyHU always keeps all four.
    */
   public final static DecimalFormat currencyNO = new DecimalFormat("###0.####");

   public final static DecimalFormat currencyNOFull = new DecimalFormat("#,##0.####");

   public final static DecimalFormat currencyHU = new DecimalFormat("###0.0000");
   
   public final static DecimalFormat currencyHUFull = new DecimalFormat("#,##0.0000");

   /**
    * Minute precision, with only hyphens and one underscore between the fields.
    */
   public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm");

   /**
    * Five fixed decimals with grouping; fiveDecimalsNoComma prints the same digits without
    * separators.
    */
   public static final DecimalFormat fiveDecimals = new DecimalFormat("#,##0.00000");
   public static final DecimalFormat fiveDecimalsNoComma = new DecimalFormat("###0.00000");

}
