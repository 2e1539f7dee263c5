/*
 * Casts an object to PbMsgPreProcessor when it is one, returning null for null or any other type.
 */
package app.openaccount.proxy;

import com.galrero.fenrira.utils.PbMsgPreProcessor;

public final class PreProcessorCaster {

    public static PbMsgPreProcessor asPreProcessor(final Object receiver) {
        if (receiver == null) return null;
        if (receiver instanceof PbMsgPreProcessor) return (PbMsgPreProcessor) receiver;
        return null;
    }
}
