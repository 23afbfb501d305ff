/*
 * Regex helpers. find compiles the pattern on every call and is true when any substring matches,
 * not the whole string. matchSex is therefore true when either character appears anywhere in
 * content.
 */
package com.zenvitia.caoqiaocommunity.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZZUtils {

    public static boolean find(String pattern, String content) {
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(content);
        return matcher.find();
    }

    public static boolean matchSex(String content){
        String sex_rex = "[男女]";
        return find(sex_rex, content);
    }

}
