/*
 * Two string checks used as display guards: isViewTime reads a four-slot schedule against the
 * device's current hour, and isEmptyHttp decides whether a string is missing or not an http
 * address.
 */
package kr.co.allero.utils;

import java.util.Calendar;

public class Util {

    /**
     * DESC : "a;b;c;d" 형식의 시간대 설정(0-6, 6-12, 12-18, 18-24시)에서
     * 현재 시간대 값이 "1" 이면 true 를 리턴한다.
     *
     * @param strTime
     * @return
     */
    public static boolean isViewTime(String strTime) {
        boolean isTrue = false;

        int hour;

        try {
            String[] timeLine = strTime.split(";");

            // HOUR_OF_DAY runs 0 to 23 in the default time zone, so exactly one branch below
            // applies. Example: "0;1;0;0" at 09:00 picks slot 1 and returns true, while at 14:00
            // it picks slot 2 and returns false.
            hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            // Fewer than four slots, a null string (caught below) or any slot other than exactly
            // "1" all give false. split drops trailing empty entries, so "1;0;0;" has only three
            // slots.
            if (timeLine.length >= 4) {
                if (0 <= hour && hour < 6) {
                    if (timeLine[0].equals("1")) {
                        isTrue = true;
                    }
                } else if (6 <= hour && hour < 12) {
                    if (timeLine[1].equals("1")) {
                        isTrue = true;
                    }
                } else if (12 <= hour && hour < 18) {
                    if (timeLine[2].equals("1")) {
                        isTrue = true;
                    }
                } else if (18 <= hour && hour < 24) {
                    if (timeLine[3].equals("1")) {
                        isTrue = true;
                    }
                }
            }
        } catch (Exception e) {

        }

        return isTrue;
    }

    public static boolean isEmptyHttp(String str) {
        boolean retValue = false;
        if (str == null) {
            retValue = true;
        } else {
            String temp = str.trim();
            if (temp.equals("null")) {
                retValue = true;
            } else if (temp.equals("")) {
                retValue = true;
            } else if (!temp.startsWith("http://")) {
                retValue = true;
            } else if (temp.equals("http://")) {
                retValue = true;
            }
        }
        return retValue;
    }
}
