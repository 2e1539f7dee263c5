/*
 * Builds JSON object text by appending "key":value members separated by commas, with no escaping,
 * so keys and values must already be valid inside quotes. Each put with a non-empty key adds one
 * member in call order, so a repeated key appears twice. getString and toJSONString return the
 * same braced text.
 */
package com.galrero.commutils.fileutils;

public class PbJSONObject
{
    private StringBuilder       content = new StringBuilder("");
    private int                 count   = 0;

    public String                 getString()
    {
        StringBuilder builder = new StringBuilder("");
        builder.append("{");
        builder.append(content);
        builder.append("}");
        return builder.toString();
    }

    /**
     * isJsonObject true inserts the value raw, as for nested objects, arrays or numbers; false
     * wraps it in quotes. A null value writes only the quoted key with no colon, and a null key
     * throws NullPointerException at isEmpty. Example: put("a","1",false) then put("b","{}",true)
     * gives {"a":"1","b":{}}.
     */
    public void                 put(String key, String value, boolean isJsonObject)
    {
        if (content.length() > 0 && count > 0)
        {
            if (key.isEmpty())
            {
                return;
            }
            
            content.append(",");
            if (value != null)
            {
                if (isJsonObject)
                {
                    content.append("\"").append(key).append("\"").append(":").append(value);
                }
                else
                {
                    content.append("\"").append(key).append("\"").append(":").append("\"").append(value).append("\"");
                }
            }
            else
            {
                content.append("\"").append(key).append("\"");
            }

            count++;
        }
        else
        {
            if (key.isEmpty())
            {
                return;
            }

            if (value != null)
            {
                if (isJsonObject)
                {
                    content.append("\"").append(key).append("\"").append(":").append(value);
                }
                else
                {
                    content.append("\"").append(key).append("\"").append(":").append("\"").append(value).append("\"");
                }
            }
            else
            {
                content.append("\"").append(key).append("\"");
            }

            count++;
        }
    }
    
    public String toJSONString()
    {
        StringBuilder builder = new StringBuilder("");
        
        builder.append("{");
        builder.append(content);
        builder.append("}");
        return builder.toString();
    }
}
