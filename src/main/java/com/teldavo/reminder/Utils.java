package com.teldavo.reminder;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class Utils {

    public static boolean debug = true;

    /**
     * Parse the separated values and form the set.
     * @param data         data to separate and form the set
     * @param separator    separator to separate the data string.
     * @return             return the set of values otherwise return the empty
     *                     set without any values.
     */
    public static SortedSet<Integer> parseAsIntegerSet(String data, String separator) {

        SortedSet<Integer> sortedSet = new TreeSet<>();

        if (!isEmpty(data)) {

            String[] splitData = data.split(separator);

            for (String sd : splitData) {

                try {
                    if (!TextUtils.isEmpty(sd))
                        sortedSet.add(Integer.parseInt(sd));

                } catch (Exception ex) {

                    ex.printStackTrace();
                }

            }
        }

        return sortedSet;
    }

    /**
     * Parse the separated values and form the string list.
     *
     * @param data       data to separate and form the list
     * @param separator  separator to separate the data string.
     * @return           return the list of values otherwise return null.
     */
    public static List<String> parseAsStringList(String data, String separator) {

        List<String> dataList = null;

        if (!isEmpty(data))
            dataList = Arrays.asList(data.split(separator));

        return dataList;
    }

    public static boolean isEmpty(String data) {
        return ((data == null) || (TextUtils.isEmpty(data.trim())));
    }

    /**
     * Debug log.
     */

    public static void e(String message) {

        if (debug)
            Log.e("AlarmLibrary", message);
    }
}
