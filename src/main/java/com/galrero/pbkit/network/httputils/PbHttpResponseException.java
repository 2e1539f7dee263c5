/*
 * IOException that also carries an HTTP status code, set from the constructor's first argument,
 * beside its message.
 */
package com.galrero.pbkit.network.httputils;

import java.io.IOException;

public class PbHttpResponseException extends IOException {
    public int statusCode;

    public PbHttpResponseException(int res_code, String m) {
        super(m);
        this.statusCode = res_code;
    }
}
