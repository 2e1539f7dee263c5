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
        // The stored list itself is handed out, so prepareSigns changes it in place on every call.
        ArrayList Report = this.signs;
        // Runs on each getSigns call, not once at construction.
        PbHQDetailComFragment.prepareSigns(Report);
        return Report;
    }
}
