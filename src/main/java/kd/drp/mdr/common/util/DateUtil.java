/*
 * Parses and formats dates with a new SimpleDateFormat on each call, so no formatter is shared
 * between calls.
 */
package kd.drp.mdr.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * description:日期工具
 */
public class DateUtil {

    public static Date formatDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            // The checked ParseException is rethrown unchecked, with the text and the pattern that
            // failed.
            throw new IllegalArgumentException("日期【" + text + "】不符合格式" + pattern, e);
        }
    }

    public static String getDateFormat(Date date) {
        // Always yields the form 2099-12-31.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
