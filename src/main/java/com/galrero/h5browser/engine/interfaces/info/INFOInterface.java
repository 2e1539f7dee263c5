/*
 * Declares the information bridge calls: list queries by JSON or URL, each with an Re variant, and
 * detail queries by JSON or URL.
 */
package com.galrero.h5browser.engine.interfaces.info;

public interface INFOInterface {
    int infoQueryListWithJson(String jsonQuery);
    int infoQueryListWithJsonRe(String jsonQuery);
    int infoQueryListWithUrl(String urlQuery);
    int infoQueryListWithUrlRe(String urlQuery);

    int infoQueryDetailWithJson(String jsonQuery);

    int infoQueryDetailWithUrl(String urlQuery);
}
