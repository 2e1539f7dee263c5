package com.galrero.pbkit.utils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

/**
 * urlencode 工具类
 *
 */
public class PbURLEncodedUtils {

    /**
     * The content type.
     */
    public static final String CONTENT_TYPE = "application/x-www-form-urlencoded";

    private static final char QP_SEP_A = '&';
    private static final char QP_SEP_S = ';';
    private static final String NAME_VALUE_SEPARATOR = "=";
    private static final int RADIX = 16;

    /**
     * Both '&' and ';' are treated as parameter separators.
     */
    private static final char[] SEPARATORS = new char[]{QP_SEP_A, QP_SEP_S};
    private static final String SEPARATOR_PATTERN = "[" + new String(SEPARATORS) + "]";

    private static final BitSet ALPHANUMERIC_SAFE = new BitSet(256);
    private static final BitSet PUNCTUATION_SAFE = new BitSet(256);

    /**
     * Security policy for URI.
     */
    private static final BitSet URI_SAFE = new BitSet(256);

    /**
     * Security policy for URI.
     */
    private static final BitSet PATH_SAFE = new BitSet(256);

    /**
     * Security policy for URI.
     */
    private static final BitSet USERINFO_SAFE = new BitSet(256);

    /**
     * Security policy for URI.
     */
    private static final BitSet RESERVED_SAFE = new BitSet(256);

    /**
     * Characters left unescaped when encoding form content.
     */
    private static final BitSet FORM_SAFE = new BitSet(256);

    static {
        for (int i = 'a'; i <= 'z'; i++) {
            ALPHANUMERIC_SAFE.set(i);
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            ALPHANUMERIC_SAFE.set(i);
        }
        for (int i = '0'; i <= '9'; i++) {
            ALPHANUMERIC_SAFE.set(i);
        }

        // This is an alias, not a copy, so every set below also changes ALPHANUMERIC_SAFE.
        BitSet UNRESERVED_SAFE = ALPHANUMERIC_SAFE;
        UNRESERVED_SAFE.set('_');
        UNRESERVED_SAFE.set('-');
        UNRESERVED_SAFE.set('.');
        UNRESERVED_SAFE.set('*');

        // FORM_SAFE is copied at this point, so it gets letters, digits and "_-.*" but none of the
        // marks added below.
        FORM_SAFE.or(UNRESERVED_SAFE);

        UNRESERVED_SAFE.set('!');
        UNRESERVED_SAFE.set('~');
        UNRESERVED_SAFE.set('\'');
        UNRESERVED_SAFE.set('(');
        UNRESERVED_SAFE.set(')');

        PUNCTUATION_SAFE.set(',');
        PUNCTUATION_SAFE.set(';');
        PUNCTUATION_SAFE.set(':');
        PUNCTUATION_SAFE.set('$');
        PUNCTUATION_SAFE.set('&');
        PUNCTUATION_SAFE.set('+');
        PUNCTUATION_SAFE.set('=');

        // URI_SAFE and the other sets copy UNRESERVED_SAFE only after the marks "!~'()" have been
        // added.
        URI_SAFE.or(UNRESERVED_SAFE);
        URI_SAFE.or(PUNCTUATION_SAFE);

        PATH_SAFE.or(UNRESERVED_SAFE);
        PATH_SAFE.set('/');
        PATH_SAFE.set(';');
        PATH_SAFE.set(':');
        PATH_SAFE.set('@');
        PATH_SAFE.set('&');
        PATH_SAFE.set('=');
        PATH_SAFE.set('+');
        PATH_SAFE.set('$');
        PATH_SAFE.set(',');

        RESERVED_SAFE.set(';');
        RESERVED_SAFE.set('/');
        RESERVED_SAFE.set('?');
        RESERVED_SAFE.set(':');
        RESERVED_SAFE.set('@');
        RESERVED_SAFE.set('&');
        RESERVED_SAFE.set('=');
        RESERVED_SAFE.set('+');
        RESERVED_SAFE.set('$');
        RESERVED_SAFE.set(',');
        RESERVED_SAFE.set('[');
        RESERVED_SAFE.set(']');

        // USERINFO_SAFE is the union of the reserved and unreserved sets.
        USERINFO_SAFE.or(RESERVED_SAFE);
        USERINFO_SAFE.or(UNRESERVED_SAFE);
    }

    /**
     * Default charset used when none is given.
     */
    private static final Charset DEFAULT_PROTOCOL_CHARSET = Charset.forName("UTF-8");

    /**
     * Static helper method for encoding the specified String using specified
     * charsetName.
     *
     * @param content the String to encode
     * @param charset the charset to use
     * @return the URL encoded String
     */
    private static String encodeWithCharsetName(final String content, final String charset) {
        if (content == null) {
            return null;
        }

        // A null charset name means UTF-8; an unknown name makes Charset.forName throw.
        Charset c = (charset == null) ? DEFAULT_PROTOCOL_CHARSET : Charset.forName(charset);
        return urlEncode(content, c, FORM_SAFE, true);
    }

    /**
     * Static helper method for encoding the specified String using specified
     * charset.
     *
     * @param content the String to encode
     * @param c       the charset to use
     * @return the URL encoded String
     */
    private static String encodeWithCharset(final String content, final Charset c) {
        if (content == null) {
            return null;
        }

        Charset tempCharset = (c == null) ? DEFAULT_PROTOCOL_CHARSET : c;
        return urlEncode(content, tempCharset, FORM_SAFE, true);
    }

    /**
     * Encode/escape a portion of a URL.
     *
     * @param content  the portion to encode
     * @param charset  the charset to use
     * @param safechars the set of characters left unescaped
     * @param blankAsPlus if <code>true</code>, then convert space ' ' to '+'
     *                    character
     * @return urlencoded string
     */
    private static String urlEncode(
    		final String content,
            final Charset charset,
            final BitSet safechars,
            final boolean blankAsPlus) {
        if (content == null) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        // Encoding works on bytes, so a non-ASCII character becomes several %XX groups, for
        // example 'é' in UTF-8 becomes "%C3%A9".
        ByteBuffer bb = charset.encode(content);
        while (bb.hasRemaining()) {
            int b = bb.get() & 0xff;
            if (safechars.get(b)) {
                buf.append((char) b);
            } else if (blankAsPlus && b == ' ') {
                buf.append('+');
            } else {
                buf.append("%");
                // Escape digits are uppercase, so byte 0x2f becomes "%2F".
                char hex1 = Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, RADIX));
                char hex2 = Character.toUpperCase(Character.forDigit(b & 0xF, RADIX));
                buf.append(hex1);
                buf.append(hex2);
            }
        }
        return buf.toString();
    }

    /**
     * Returns a String that is suitable for use as an <code>application/x-www-form-urlencoded</code>
     * list of parameters in an HTTP PUT or HTTP POST.
     *
     * @param parameters  The parameters to include.
     * @param charset The encoding to use.
     */
    public static String format(
            final List parameters,
            final String charset) {
        return format(parameters, QP_SEP_A, charset);
    }
    
    /**
     * Every element must be a PbNameValuePair, or the cast throws. A null name appends the text
     * "null", a null value leaves out '=', and an empty list yields "".
     */
    public static String format(
            final List parameters,
            final char parameterSeparator,
            final String charset) {
        StringBuilder result = new StringBuilder();
        for (Iterator it = parameters.iterator(); it.hasNext(); ) {
    	    PbNameValuePair parameter = (PbNameValuePair) it.next();
            String encodedName = encodeWithCharsetName(parameter.getName(), charset);
            String encodedValue = encodeWithCharsetName(parameter.getValue(), charset);
            if (result.length() > 0) {
                result.append(parameterSeparator);
            }
            result.append(encodedName);
            // A null value writes the name alone, with no '='.
            if (encodedValue != null) {
                result.append(NAME_VALUE_SEPARATOR);
                result.append(encodedValue);
            }
        }
        return result.toString();
    }

    /**
     * Returns a String that is suitable for use as an <code>application/x-www-form-urlencoded</code>
     * list of parameters in an HTTP PUT or HTTP POST.
     *
     * @param parameters  The parameters to include.
     * @param charset The Charset to use.
     */
    public static String format(final Iterable parameters, final Charset charset) {
        return format(parameters, QP_SEP_A, charset);
    }

    /**
     * Returns a String that is suitable for use as an <code>application/x-www-form-urlencoded</code>
     * list of parameters in an HTTP PUT or HTTP POST.
     *
     * @param parameters  The parameters to include.
     * @param parameterSeparator The parameter separator, by default {@link #QP_SEP_A}.
     * @param charset The charset to use.
     */
    public static String format(
            final Iterable parameters,
            final char parameterSeparator, 
            final Charset charset) {
        StringBuilder result = new StringBuilder();
        for (Iterator it = parameters.iterator(); it.hasNext(); ) {
            PbNameValuePair parameter = (PbNameValuePair) it.next();
            String encodedName = encodeWithCharset(parameter.getName(), charset);
            String encodedValue = encodeWithCharset(parameter.getValue(), charset);
            if (result.length() > 0) {
                result.append(parameterSeparator);
            }
            result.append(encodedName);
            if (encodedValue != null) {
                result.append(NAME_VALUE_SEPARATOR);
                result.append(encodedValue);
            }
        }
        return result.toString();
    }

}
