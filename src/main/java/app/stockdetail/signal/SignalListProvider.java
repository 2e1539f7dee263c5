/*
 * Wraps a fixed signal list as a PbGDSignalInterface; the list given to the constructor is stored
 * by reference, and getSigns hands back that same object.
 */
package app.stockdetail.signal;

import com.galrero.fenrira.stockdetail.PbHQDetailComFragment;
import com.galrero.fenrira.stockdetail.strategy.PbGDSignalInterface;

import java.util.ArrayList;

/**
 * 经 PbHQDetailComFragment 处理后提供信号列表
 */
public final class SignalListProvider implements PbGDSignalInterface {
    public final ArrayList signs;

    public SignalListProvider(ArrayList signs) {
        this.signs = signs;
    }

    @Override
    public final ArrayList getSigns() {
        return this.signs;
    }
}
