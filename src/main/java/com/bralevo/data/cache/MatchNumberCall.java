/*
 * Lazily created singleton that filters phone numbers by a pattern.
 */
package com.bralevo.data.cache;

/**
 * 回拨线路不通时可以本地直拨的号码
 */
public class MatchNumberCall {
    private static MatchNumberCall instance;

    public static MatchNumberCall getSingle() {
        if (instance == null) {
            instance = new MatchNumberCall();
        }
        return instance;
    }

    /**
     * 普通电话号码（可带+，3到20位数字）原样返回，其他（如含"%23"的业务号）返回""
     */
    public String getMatchNumber(String number) {
        // For example, "12345" and "+123" come back unchanged, while "12" and null give "".
        return number != null && number.matches("\\+?\\d{3,20}") ? number : "";
    }
}
