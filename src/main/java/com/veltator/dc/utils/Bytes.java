/*
 * Static helpers for byte arrays and hex text: in-place reversal, concatenation, slicing, and
 * conversion between bytes and lowercase hex with or without a "0x" prefix. A Builder packs bytes
 * and big- or little-endian numbers into a fixed-size ByteBuffer. Hex encoding reads the shared
 * hexArray table, and fromHex checks its input with isHex before decoding.
 */
package com.veltator.dc.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

public final class Bytes {

    /**
     * The index is a nibble value from 0 to 15, so each position holds that value's lowercase
     * digit.
     */
    private final static char[] hexArray = "0123456789abcdef".toCharArray();
    public final static String HEX_PREFIX = "0x";

    /**
     * Copies all of value into des starting at index, so des must have room for index +
     * value.length bytes or arraycopy throws.
     */
    public static void set(byte[] des, byte[] value, int index) {
        System.arraycopy(value, 0, des, index, value.length);
    }

    public static Builder newBuilder(int initCapacity) {
        return new Builder(initCapacity);
    }

    public static Builder newBuilder() {
        return new Builder(Builder.DEFAULT_CAPACITY);
    }

    /**
     * Swaps the two ends and moves toward the middle, so the argument itself is changed and
     * returned; null or empty input gives a fresh empty array.
     */
    public static byte[] reverse(byte[] data) {
        if (data == null || data.length == 0) return new byte[0];
        int i = 0;
        int j = data.length - 1;
        byte tmp;
        while (i < j) {
            tmp = data[j];
            data[j] = data[i];
            data[i] = tmp;
            j--;
            i++;
        }
        return data;
    }

    /**
     * Null arguments are skipped in both the sizing pass and the copy pass; if the total size is
     * zero, an empty array is returned.
     */
    public static byte[] concat(byte[]... data) {
        int size = 0;
        for (byte[] datum : data) {
            if (datum != null) {
                size += datum.length;
            }
        }
        if (size > 0) {
            ByteBuffer buffer = ByteBuffer.allocate(size);
            for (byte[] datum : data) {
                if (datum != null) {
                    buffer.put(datum);
                }
            }
            return buffer.array();
        }
        return new byte[0];
    }

    /**
     * Copies the range [start, end). When start == end it returns an empty array before any range
     * check; otherwise 0 <= start < end <= source.length must hold. Example: sub({1,2,3}, 1, 3)
     * gives {2,3}.
     */
    public static byte[] sub(byte[] source, int start, int end) {
        if (source == null) {
            return null;
        }
        if (start == end) {
            return new byte[0];
        }
        if (source.length < end || end <= start || start < 0)
            throw new IllegalArgumentException("check the argument,start=" + start + ",end=" + end);
        int len = end - start;
        byte[] ret = new byte[len];
        System.arraycopy(source, start, ret, 0, len);
        return ret;
    }


    /**
     * Each byte becomes two digits, high nibble first: 0xA5 gives v = 165, then 165 >>> 4 = 10
     * ('a') and 165 & 0x0F = 5, so "a5". Null or empty input returns only the prefix.
     */
    public static String toHex(byte[] bytes, String hexPrefix) {
        if (bytes == null || bytes.length == 0) return hexPrefix;
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return hexPrefix + new String(hexChars);
    }

    public static String toHex(byte[] bytes) {
        return toHex(bytes, "");
    }

    public static String to0XHex(byte[] bytes) {
        return toHex(bytes, HEX_PREFIX);
    }

    /**
     * Unlike ensureHex, an empty string still gets the prefix here, giving "0x".
     */
    public static String to0XHex(String hex) {
        return hex.startsWith(HEX_PREFIX) ? hex : HEX_PREFIX + hex;
    }


    /**
     * The prefix is matched case-insensitively, then the rest is lowercased and must pass isHex,
     * which needs an even length and only the digits 0-9a-f. Example: "0X0A" becomes "0a" and
     * decodes to {10}.
     */
    public static byte[] fromHex(String s) {
        if (Utils.isEmpty(s)) {
            return new byte[0];
        }
        if (s.regionMatches(true, 0, HEX_PREFIX, 0, HEX_PREFIX.length())) {
            s = s.substring(HEX_PREFIX.length());
        }
        s = s.toLowerCase(Locale.ROOT);
        if (!isHex(s)) {
            throw new IllegalArgumentException("invalid hex string: " + s);
        }
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) ((Character.digit(s.charAt(2 * i), 16) << 4) + Character
                    .digit(s.charAt(2 * i + 1), 16));
        }
        return b;
    }

    /**
     * An empty remainder after "0x" still counts as hex, since it has even length and matches the
     * pattern.
     */
    public static boolean isHex(String hex) {
        if (Utils.isNotEmpty(hex)) {
            String str = hex.toLowerCase();
            if (str.startsWith(HEX_PREFIX)) {
                str = str.substring(HEX_PREFIX.length());
            }
            return ((str.length() & 1) == 0 && str.matches("[0-9a-f]*"));
        }
        return false;
    }

    /**
     * Null and empty strings come back unchanged.
     */
    public static String ensureHex(String hex) {
        return Utils.isNotEmpty(hex) && !hex.startsWith(Bytes.HEX_PREFIX) ? Bytes.HEX_PREFIX + hex : hex;
    }

    /**
     * Appends write at the buffer position and the buffer never grows, so writing past the
     * capacity throws BufferOverflowException.
     */
    public static class Builder {
        private static final int DEFAULT_CAPACITY = 512;
        private ByteBuffer buffer;

        private Builder(int initCapacity) {
            buffer = ByteBuffer.allocate(initCapacity);
        }

        /**
         * Affects only the int, long and char appends made after the call, and the order is kept
         * across build.
         */
        public Builder order(ByteOrder order) {
            buffer.order(order);
            return this;
        }

        public Builder append(byte b) {
            buffer.put(b);
            return this;
        }

        public Builder append(byte[] data) {
            buffer.put(data);
            return this;
        }

        public Builder append(int d) {
            buffer.putInt(d);
            return this;
        }

        public Builder append(long d) {
            buffer.putLong(d);
            return this;
        }

        public Builder append(char c) {
            buffer.putChar(c);
            return this;
        }

        /**
         * Copies the bytes written so far, then clear resets the position so the builder can be
         * reused from empty.
         */
        public byte[] build() {
            byte[] result = new byte[buffer.position()];
            ((Buffer) buffer).rewind();
            buffer.get(result);
            ((Buffer) buffer).clear();
            return result;
        }

    }


}
