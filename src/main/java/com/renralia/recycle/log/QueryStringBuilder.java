/*
 * Joins a sorted map into key=value pairs separated by &, in ascending key order, e.g. {b=2, a=1}
 * gives a=1&b=2.
 */
package com.renralia.recycle.log;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class QueryStringBuilder {
    public static String toQueryString(TreeMap<String, String> data) {
        StringBuffer buffer = new StringBuffer();
        Set set = data.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String param = (String) entry.getKey() + "=" + (String)entry.getValue();
            buffer.append("&" + param);
        }

        // Drops the & added before the first pair; for an empty map the buffer is empty and
        // substring(1, 0) throws.
        return buffer.substring(1, buffer.length());
    }
}
