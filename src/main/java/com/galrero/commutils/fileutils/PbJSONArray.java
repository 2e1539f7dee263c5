/*
 * Joins non-empty strings with commas, unquoted and unescaped, so callers pass already-encoded
 * items; getString wraps the result in brackets.
 */
package com.galrero.commutils.fileutils;

public class PbJSONArray
{
    private StringBuilder       content = new StringBuilder("");
    private int                 count   = 0;

    public void                 add(String value)
    {
        // The first stored value gets no comma; null or empty values are dropped, so add("1"),
        // add(""), add("2") yields [1,2].
        if (content.length() > 0 && count > 0)
        {
            if (value == null || value.isEmpty())
            {
                return;
            }

            content.append(",");
            content.append(value);
            count++;
        }
        else
        {
            if (value == null || value.isEmpty())
            {
                return;
            }

            content.append(value);
            count++;
        }
    }

    public String               getString()
    {
        StringBuilder builder = new StringBuilder("");
        builder.append("[");
        builder.append(content);
        builder.append("]");
        return builder.toString();
    }
}
