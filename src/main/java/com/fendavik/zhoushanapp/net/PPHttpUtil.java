/*
 * Converts between PPHttpParameter lists and query strings and decodes percent-escaped form
 * values; none of the three static methods encodes, so callers such as PPHttpRequest encode values
 * themselves.
 */
package com.fendavik.zhoushanapp.net;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PPHttpUtil {

    /**
     * Strips one leading '?'. Null or empty input gives an empty list, and segments without '='
     * are skipped. "a=b=c" keeps only "b", and "a=" gives an empty value. Values are not
     * decoded.
     */
    public static List<PPHttpParameter> getQueryParameters(String queryString) {
        List<PPHttpParameter> paramList = new ArrayList<PPHttpParameter>();
        if (queryString != null && queryString.startsWith("?")) {
            queryString = queryString.substring(1);
        }
        if(queryString == null || queryString.equals("")) { 
            return paramList; 
        }
        String []p = queryString.split("&");
        for(String s : p) {
            if ((s == null) || s.equals("")) {
                continue;
            }
            if (s.indexOf("=") > -1) {
                String []paramPair = s.split("=", -1);
                
                paramList.add(new PPHttpParameter(paramPair[0], paramPair[1]));
            }
        }

        return paramList;
    }

    /**
     * Joins name=value pairs with '&' in list order, with no trailing separator: [(a,1),(b,2)]
     * gives "a=1&b=2", an empty list gives "" and null gives null, which PPHttpClient treats as no
     * query.
     */
    public static String getQueryString(List<PPHttpParameter> params) {
        if (params != null) {
            StringBuffer queryStringBuffer = new StringBuffer();
            int i = 0;
            for (i = 0; i < params.size(); i++) {
                queryStringBuffer.append(params.get(i).getName());
                queryStringBuffer.append("=");
                queryStringBuffer.append(params.get(i).getValue());
                if (i != params.size() - 1) {
                    queryStringBuffer.append("&");
                }
            }

            return queryStringBuffer.toString();
        }

        return null;
    }

    /**
     * The first pass sizes the byte array, counting each "%XY" as one byte and every other char as
     * one: "a%20b" gives 3. The second pass casts plain chars to a byte, keeping only their low 8
     * bits, and parses each XY as hex, so "a%20b" decodes to "a b"; '+' is kept as is. The bytes
     * are read as UTF-8, and "" is returned if that charset is unsupported.
     */
    public static String formParamDecode(String value) {
        int i, nCount = 0;
        for (i = 0; i < value.length(); i++) {
            if (value.charAt(i) == '%') {
                i += 2; //跳两个字节
            }
            nCount++;
        }
        byte[] sb = new byte[nCount];
        int index = 0;
        for (i = 0; i < value.length(); i++) {
            if (value.charAt(i) != '%') {
                sb[index++] = (byte) value.charAt(i);
            } else {
                // A '%' with fewer than two following characters throws
                // StringIndexOutOfBoundsException here, and non-hex digits make Integer.valueOf
                // throw NumberFormatException.
                char hByte = value.charAt(i + 1);
                char lByte = value.charAt(i + 2);
                sb[index++] = (Integer.valueOf(hByte + "" + lByte, 16)).byteValue();
                i = i + 2;
            }
                
        }
        String decode = "";
        try {
            decode = new String(sb, PPHttpClient.CHARSET_ENCODING);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decode;
    }
}
