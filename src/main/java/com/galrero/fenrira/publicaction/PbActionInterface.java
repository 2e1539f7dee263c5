/*
 * Declares a one-method callback that passes a single untyped value to whoever implements it.
 */
package com.galrero.fenrira.publicaction;

/**
 * Callback with one value: the share button hands Boolean.TRUE when pressed, the line-trade
 * injector hands the untriggered line it found.
 */
public interface PbActionInterface {
    void onAction(Object value);
}
