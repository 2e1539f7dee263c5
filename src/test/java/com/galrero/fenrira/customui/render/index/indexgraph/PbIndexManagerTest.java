/*
 * Checks four chart indicators from the indicator engine against formulas recomputed here at the
 * last of 80 bars. The resource pack's PbIndexConfig.json is copied into the app's files
 * directory, where PbIndexManager loads it. compute looks up an indicator bean by id, has the
 * manager create its class, gives it the bean, and asks for its data over the whole series. Each
 * result comes back as one array per output line, indexed by bar, and is compared within a
 * tolerance in price units.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.galrero.hqunit.data.PbKLineRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * The indicator engine as the K-line chart uses it: the catalogue of the resource pack's
 * PbIndexConfig.json read by PbIndexManager, an indicator's class made from its id, its results on
 * a K-line series checked against the textbook formulas at the last bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PbIndexManagerTest {

    /**
     * 80 bars cover the longest period used, MA's 60, and give MACD's EMAs room to settle.
     */
    static final int N = 80;

    /** A wavy daily series in price units (prices x 1000, as the quote layer keeps them). */
    static ArrayList<PbKLineRecord> series() {
        ArrayList<PbKLineRecord> list = new ArrayList<>();
        for (int i = 0; i < N; i++) {
            PbKLineRecord k = new PbKLineRecord();
            k.date = 20260101 + i;
            // Close swings by up to 800 around 10000, with a period of about 38 bars, and rises 7
            // per bar: at i = 0 it is 10000, and at i = 10 it is 10000 + 796 + 70 = 10866.
            k.close = 10000 + (int) (800 * Math.sin(i / 6.0)) + 7 * i;
            // Open lies from 40 below to 40 above the close, in steps of 20 as i cycles through 5
            // values.
            k.open = k.close - 40 + (i % 5) * 20;
            // High and low always lie outside both open and close, so every bar's range is above
            // zero and the KDJ division below never divides by zero.
            k.high = Math.max(k.open, k.close) + 60 + (i % 3) * 10;
            k.low = Math.min(k.open, k.close) - 50 - (i % 4) * 10;
            k.volume = 1000 + i * 13;
            list.add(k);
        }
        return list;
    }

    /**
     * The id is used as the assert message, so a missing bean or class names the indicator that
     * failed.
     */
    static double[][] compute(PbIndexManager manager, String id, ArrayList<PbKLineRecord> klines) {
        PbIndexBean bean = manager.getIndexByID(id);
        assertNotNull(id, bean);
        IndexDrawInterface impl = manager.createIndexImpl(bean);
        assertNotNull(id, impl);
        impl.setBean(bean);
        return impl.getIndexData(klines.size(), klines);
    }

    /**
     * EMA seeded with the first value and updated up to index upTo with weight 2/(n+1) on each new
     * value; for n = 12, each new close weighs 2/13.
     */
    static double ema(double[] x, int n, int upTo) {
        double e = x[0];
        for (int i = 1; i <= upTo; i++) {
            e = (2 * x[i] + (n - 1) * e) / (n + 1);
        }
        return e;
    }

    @Test
    public void maMacdKdjBollOnAKLineSeries() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File conf = new File(app.getFilesDir(), "pbres/native/PbIndexConfig.json");
        conf.getParentFile().mkdirs();
        // The source path is relative to the working directory, so the test has to run from the
        // module root.
        Files.copy(Paths.get("src/main/pbres/native/PbIndexConfig.json"), conf.toPath());
        PbIndexManager manager = PbIndexManager.getInstance();
        // The test takes a return of 1 as the catalogue having loaded.
        assertEquals(1, manager.initIndexFromFile(app));
        manager.readUserIndicatorsFromLocal(app);

        ArrayList<PbKLineRecord> k = series();
        double[] close = new double[N];
        for (int i = 0; i < N; i++) {
            close[i] = k.get(i).close;
        }
        int last = N - 1;

        // MA 5/10/20/60: the mean of the last n closes
        double[][] ma = compute(manager, "MA", k);
        int[] periods = {5, 10, 20, 60};
        // ma holds one line per period in the order 5, 10, 20, 60, so ma[p] is compared with
        // periods[p].
        for (int p = 0; p < periods.length; p++) {
            double sum = 0;
            for (int i = 0; i < periods[p]; i++) {
                sum += close[last - i];
            }
            assertEquals("MA" + periods[p], sum / periods[p], ma[p][last], 1);
        }

        // BOLL 20,2: MID = MA20, UPPER/LOWER = MID +/- 2 standard deviations of the 20 closes
        double[][] boll = compute(manager, "BOLL", k);
        double mid = 0;
        for (int i = 0; i < 20; i++) {
            mid += close[last - i] / 20;
        }
        // Dividing by 19, which is n - 1 for 20 closes, gives the sample standard deviation used
        // for the bands.
        double var = 0;
        for (int i = 0; i < 20; i++) {
            var += (close[last - i] - mid) * (close[last - i] - mid) / 19;
        }
        assertEquals(mid, boll[0][last], 1);
        assertEquals(mid + 2 * Math.sqrt(var), boll[1][last], 10);
        assertEquals(mid - 2 * Math.sqrt(var), boll[2][last], 10);

        // MACD 12,26,9: DIFF = EMA12 - EMA26, DEA = EMA9 of DIFF, MACD = 2 (DIFF - DEA)
        double[][] macd = compute(manager, "MACD", k);
        double[] diff = new double[N];
        for (int i = 0; i < N; i++) {
            // Each EMA is recomputed from bar 0 for every i, so diff[i] equals a running EMA
            // started from the same seed.
            diff[i] = ema(close, 12, i) - ema(close, 26, i);
        }
        double dea = ema(diff, 9, last);
        assertEquals(diff[last], macd[0][last], 2);
        assertEquals(dea, macd[1][last], 2);
        assertEquals(2 * (diff[last] - dea), macd[2][last], 4);

        // KDJ 9,3,3: RSV over 9 bars, K and D smoothed by 1/3, J = 3K - 2D
        double[][] kdj = compute(manager, "KDJ", k);
        double kk = 50;
        double dd = 50;
        for (int i = 0; i < N; i++) {
            // Double.MIN_VALUE is the smallest positive double, not the most negative one; it
            // works as a start here because every high is positive.
            double h = Double.MIN_VALUE;
            double l = Double.MAX_VALUE;
            // The window covers up to 9 bars and fewer at the start: at i = 3 it spans bars 0 to
            // 3.
            for (int j = Math.max(0, i - 8); j <= i; j++) {
                h = Math.max(h, k.get(j).high);
                l = Math.min(l, k.get(j).low);
            }
            double rsv = (close[i] - l) / (h - l) * 100;
            // K and D start at 50 and move a third of the way toward RSV and K each bar: with K =
            // 50 and RSV = 80, K becomes 60.
            kk = (2 * kk + rsv) / 3;
            dd = (2 * dd + kk) / 3;
        }
        double scale = 10000; // percent times the engine's rate of 100
        // The engine's K, D and J are divided by the scale before comparison; J gets a wider
        // tolerance because it combines K and D.
        assertEquals(kk, kdj[0][last] / scale, 0.5);
        assertEquals(dd, kdj[1][last] / scale, 0.5);
        assertEquals(3 * kk - 2 * dd, kdj[2][last] / scale, 1.5);
    }
}
