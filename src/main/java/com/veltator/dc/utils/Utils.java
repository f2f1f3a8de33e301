/*
 * Shared helpers for strings, numbers, lists and time. One group packs up to twelve characters
 * into a 64-bit name, five bits each from the top, and unpacks a long back into thirteen
 * characters through the chars table; charToSymbol gives each character's value. Another regroups
 * bit streams, such as 8-bit bytes into 5-bit groups, and others convert between hex or decimal
 * text and BigInteger, BigDecimal or long. The rest filter and map lists through the Filter and
 * Mapper callbacks and convert dates with DATE_FORMAT.
 */
package com.veltator.dc.utils;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.bitcoinj.core.AddressFormatException;

public final class Utils {

    /**
     * The index is a symbol value: 0 is '.', 1 to 5 are the digits, 6 to 31 are 'a' to 'z', and
     * higher indexes hold uppercase letters.
     */
    private static final char[] chars = ".12345abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Accepts an optional leading minus, digits, and an optional dot with more digits: "1."
     * passes, while ".5" and "+1" do not.
     */
    public static final String REG_NUMBER = "^-?\\d+\\.?\\d*$";

    /**
     * The separator is used as a regex followed by "+", so a run of separators splits only once:
     * "a,,b" on ',' gives {"a","b"}. Regex metacharacters such as '.' or '|' are not escaped.
     */
    public static String[] parseJoinString(String joinedString, char sep) {
        return joinedString.split(sep + "+");
    }

    public static boolean isEmpty(String string) {
        return string == null || "".equals(string);
    }

    public static boolean isNotEmpty(String string) {
        return string != null && string.length() > 0;
    }

    /**
     * Calling with no arguments passes an empty array and returns false.
     */
    public static boolean isArrayNotEmpty(Object... array) {
        return array != null && array.length > 0;
    }

    public static boolean isListNotEmpty(Collection<?> collection) {
        return collection != null && collection.size() > 0;
    }

    public static String stringToNameString(String string) {
        return String.valueOf(stringToName(string));
    }

    /**
     * Character i (0 to 11) takes five bits shifted left by 64 - 5(i+1), so the first lands at bit
     * 59 and the twelfth at bit 4. Characters after the twelfth are not read, and in the i = 12
     * pass c stays zero, so the low four bits are always zero. Example: "a" gives symbol 6 shifted
     * left by 59.
     */
    public static long stringToName(String string) {
        if (isEmpty(string))
            return 0L;

        int len = string.length();
        long value = 0;

        for (int i = 0; i <= 12; ++i) {
            long c = 0;
            if (i < len && i < 12) {
                c = charToSymbol(string.charAt(i));
            }
            if (i < 12) {
                c &= 0x1F;
                c <<= 64 - 5 * (i + 1);
            } else {
                c &= 0x0F;
            }
            value |= c;
        }

        return value;
    }

    /**
     * Reads the low 4 bits into the last character, then 5 bits per character moving left to the
     * first character.
     */
    public static String nameToString(long value) {
        char[] chs = new char[13];
        Arrays.fill(chs, '.');
        long tmp = value;
        for (int i = 0; i <= 12; ++i) {
            // The chars table maps symbol 0 to '.', so a value of zero decodes to thirteen dots.
            char c = chars[(int) (tmp & (i == 0 ? 0x0F : 0x1F))];
            chs[12 - i] = c;
            tmp >>= (i == 0 ? 4 : 5);
        }
        return String.valueOf(chs);
    }

    private static void trimRightDots(char[] chars) {
    }

    /**
     * Elements go through StringBuilder.append, so a null element becomes "null".
     */
    public static String arrayJoin(Object[] array, String seperator) {
        if (array == null || array.length == 0)
            return "";
        StringBuilder builder = new StringBuilder();
        builder.append(array[0]);
        for (int i = 1; i < array.length; i++) {
            builder.append(seperator)
                    .append(array[i]);
        }
        return builder.toString();
    }

    /**
     * By default regroups bytes into 5-bit groups with padding.
     */
    public static byte[] convertBits(final byte[] in) {
        return convertBits(in,8,5,true);
    }

    public static byte[] convertBits(final byte[] in, final int fromBits, final int toBits, final boolean pad){
        return convertBits(in, 0, in.length, fromBits, toBits, pad);
    }

    /**
     * Bits collect in acc, and whenever at least toBits are held, the top toBits are emitted.
     * max_acc keeps only the low fromBits + toBits - 1 bits so acc cannot overflow. Example for 8
     * to 5 with pad on {0xFF}: acc = 255 and bits = 8, so it emits 255 >>> 3 = 31 and bits = 3;
     * the pad step then emits (255 << 2) & 31 = 28, giving {31, 28}. Without pad, a leftover of
     * fromBits or more bits, or nonzero leftover bits, throws.
     */
    private static byte[] convertBits(final byte[] in, final int inStart, final int inLen, final int fromBits,
                                     final int toBits, final boolean pad) throws AddressFormatException {
        int acc = 0;
        int bits = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream(64);
        int maxv = (1 << toBits) - 1;
        int max_acc = (1 << (fromBits + toBits - 1)) - 1;
        for (int i = 0; i < inLen; i++) {
            int value = in[i + inStart] & 0xff;
            if ((value >>> fromBits) != 0) {
                throw new AddressFormatException(String.format("Input value '%X' exceeds '%d' bit size", value, fromBits));
            }
            acc = ((acc << fromBits) | value) & max_acc;
            bits += fromBits;
            while (bits >= toBits) {
                bits -= toBits;
                out.write((acc >>> bits) & maxv);
            }
        }
        if (pad) {
            if (bits > 0)
                out.write((acc << (toBits - bits)) & maxv);
        } else if (bits >= fromBits || ((acc << (toBits - bits)) & maxv) != 0) {
            throw new AddressFormatException("Could not convert bits, invalid padding");
        }
        return out.toByteArray();
    }

    /**
     * Only a lowercase "0x" prefix selects base 16 and anything else is parsed as decimal, so
     * "0x10" gives 16 and "10" gives 10. longValue keeps only the low 64 bits of larger values.
     */
    public static long hex2Long(String numberString) {
        if (isEmpty(numberString))
            return 0L;
        if (numberString.startsWith(Bytes.HEX_PREFIX))
            return new BigInteger(numberString.substring(2), 16).longValue();
        return new BigInteger(numberString).longValue();
    }

    public static BigInteger hex2BigInteger(String numberString) {
        if (isEmpty(numberString))
            return BigInteger.ZERO;
        if (numberString.startsWith(Bytes.HEX_PREFIX))
            return new BigInteger(numberString.substring(2), 16);
        return new BigInteger(numberString);
    }

    public static BigDecimal hex2BigDecimal(String numberHex) {
        return new BigDecimal(hex2BigInteger(numberHex));
    }

    /**
     * Any fractional part is dropped first, so 1.9 gives "0x1".
     */
    public static String number2Hex(BigDecimal b) {
        return number2Hex(b.toBigInteger());
    }

    public static String number2Hex(long b) {
        return number2Hex(BigInteger.valueOf(b));
    }

    /**
     * Digits are lowercase with no padding: 255 gives "0xff".
     */
    public static String number2Hex(BigInteger b) {
        return Bytes.HEX_PREFIX + b.toString(16);
    }

    /**
     * A null filter gives an immutable empty list; otherwise a new list holds the matches in input
     * order.
     */
    public static <T> List<T> filter(List<T> list, Filter<T> filter) {
        if (filter == null)
            return Collections.emptyList();
        List<T> retList = new ArrayList<>(list.size());
        for (T t : list) {
            if (filter.onItem(t)) {
                retList.add(t);
            }
        }
        return retList;
    }

    /**
     * Returns the first matching item in iteration order, or null when the filter is null or
     * nothing matches.
     */
    public static <T> T findFirst(List<T> list, Filter<T> filter) {
        if (filter == null) {
            return null;
        }
        for (T t : list) {
            if (filter.onItem(t)) {
                return t;
            }
        }
        return null;
    }

    /**
     * A null or empty list gives an immutable empty list, and the mapper is not called.
     */
    public static <T, K> List<K> map(List<T> list, Mapper<T, K> mapper) {
        if (list == null || list.size() == 0)
            return Collections.emptyList();
        List<K> retList = new ArrayList<>(list.size());
        for (T t : list) {
            retList.add(mapper.map(t));
        }
        return retList;
    }

    /**
     * Parses with the default locale and time zone; if parsing fails, it prints the trace and
     * returns the current time instead of throwing.
     */
    public static long parseDateString2Seconds(String date) {
        SimpleDateFormat format = new SimpleDateFormat(Utils.DATE_FORMAT, Locale.getDefault());
        try {
            Date d = format.parse(date);
            return d.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Utils.getTimeInSeconds();
    }

    public static String parseSeconds2DateString(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat(Utils.DATE_FORMAT, Locale.getDefault());
        return format.format(new Date(seconds * 1000));
    }

    /**
     * Example: 255 gives toByteArray {0x00, 0xFF}, which is trimmed to {0xFF}; zero gives {0x00},
     * and sub(bytes, 1, 1) then returns an empty array.
     */
    public static byte[] trimLeadingZeroes(BigInteger b) {
        if (b.compareTo(BigInteger.ZERO) < 0)
            throw new IllegalArgumentException("number can not be negative");
        byte[] bytes = b.toByteArray();
        // only the leading sign byte is dropped, and only when it is zero
        if (bytes[0] != 0)
            return bytes;
        return Bytes.sub(bytes, 1, bytes.length);
    }

    public static long getTimeInSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Adds the sub-millisecond part of nanoTime: now % 1,000,000 ns divided by 1000 gives 0 to 999
     * microseconds. Example: now = 5,123,456,789 adds 456.
     */
    public static long getTimeInMicroSeconds() {
        long us = System.currentTimeMillis() * 1000;
        long now = System.nanoTime();
        us += (now - (now / 1000000 * 1000000)) / 1000;
        return us;
    }

    /**
     * Strings rejected by REG_NUMBER, such as "abc" or "+2", return 0 rather than throwing.
     */
    public static float parseFloat(String numString) {
        if (Utils.isNotEmpty(numString) && numString.matches(Utils.REG_NUMBER)) {
            return Float.parseFloat(numString);
        }
        return 0F;
    }

    /**
     * The decimal check runs first, so "10" gives 10 rather than 16, while "ff" and "0x10" are
     * read as hex, giving 255 and 16. Anything matching neither, such as "1e3", gives zero.
     */
    public static BigDecimal asBigDecimal(String numberOrHex) {
        if(Utils.isNotEmpty(numberOrHex)){
            if(Utils.isDecimal(numberOrHex)) return new BigDecimal(numberOrHex);
            if (Utils.isHexadecimal(numberOrHex)) {
                String hex = numberOrHex;
                if(numberOrHex.toLowerCase(Locale.ROOT).startsWith(Bytes.HEX_PREFIX)){
                    hex = numberOrHex.substring(2);
                }
                return new BigDecimal(new BigInteger(hex, 16));
            }
        }
        return BigDecimal.ZERO;
    }

    /**
     * Eg: 1   1.0     -1.22
     * @param numberString number string
     * @return is a decimal number.
     */
    public static boolean isDecimal(String numberString) {
        return numberString != null && numberString.matches("[+-]?\\d+\\.?\\d*");
    }

    /**
     * Matching is case-insensitive because the input is lowercased first, and an empty digit part
     * also matches.
     */
    public static boolean isHexadecimal(String numberString){
        return numberString != null && numberString.toLowerCase(Locale.ROOT).matches("(0x)?[a-f0-9]*");
    }

    /**
     * Example: 'a' gives 6, 'z' gives 31 and '3' gives 3; characters outside these ranges give 0.
     */
    public static long charToSymbol(char c) {
        int aInt = 'a';
        if (c >= aInt && c <= 'z') {
            return (c - aInt) + 6;
        }
        int upperAInt = 'A';
        if (c >= upperAInt && c <= 'Z') {
            return (c - upperAInt) + 32;
        }
        if (c >= '1' && c <= '5') {
            return (c - '1') + 1;
        }
        return 0L;
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    public static boolean isNull(Object obj) {
        return obj == null;
    }


    /**
     * Returning true keeps the item; filter and findFirst both call it.
     */
    public interface Filter<T> {
        boolean onItem(T item);
    }

    /**
     * Converts one item, and map calls it once per element in order.
     */
    public interface Mapper<T, K> {
        K map(T t);
    }


}
