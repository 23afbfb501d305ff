/*
 * Holds one custom permission name as a compile-time string constant for use in code.
 */
package com.zenvitia.caoqiaocommunity;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.zenvitia.caoqiaocommunity.permission.JPUSH_MESSAGE";
    }
}
