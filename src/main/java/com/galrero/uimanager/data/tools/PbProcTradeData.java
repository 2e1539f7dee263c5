/*
 * Maps a list of (code, trade market) pairs to (hq market, hq code) pairs through
 * PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode, spreading the work over up to six pool
 * threads. startUp sizes the split with getLatchSize and cuts the list into contiguous slices with
 * getSplitData. It runs one ProcService per slice, waits on a shared CountDownLatch and joins the
 * results in slice order, so output position i matches input position i.
 */
package com.galrero.uimanager.data.tools;

import android.util.Pair;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.PbTradeData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PbProcTradeData<T> {
    public ArrayList<T> datas;

    private CountDownLatch latch;


    public PbProcTradeData(ArrayList<T> data){
        datas = data;
    }


    /**
     * Uses one thread per 800 items, at least 1 and at most 6, with no extra thread for the
     * remainder: 500 items give 1, 2000 give 2, and 6000 give 7, clamped to 6.
     */
    private int getLatchSize() {
        if(datas==null){
            return 0;
        }
        int threads = Math.min(6,Math.max(1,(datas.size()/800)));
        PbLog.d("FUNC_HYLB"," data size:"+datas.size()+" split in "+threads);
        return threads;
    }

    private ArrayList<ArrayList<T>> getSplitData(int num) {
        if(datas==null|| datas.size() ==0){
            return null;
        }

        ArrayList<ArrayList<T>> result = new ArrayList<>();
        // Slice size is rounded down and the last slice takes the rest; for 2000 items in 2 slices
        // that is 0-1000 and 1000-2000.
        int fragmentSize = datas.size()/num;
        for(int i=0;i<num;i++){
            ArrayList<T> fragment = new ArrayList<>();
            int start = i * fragmentSize;
            int end = (i+1) * fragmentSize;
            if(i == (num-1)){
                end = datas.size();
            }
            for(int j=start;j<end;j++){
                fragment.add(datas.get(j));
            }
            PbLog.d("FUNC_HYLB"," fragment size:"+fragment.size());
            result.add(fragment);
        }
        return result;
    }

    public ArrayList<Pair<Integer,String>> startUp() throws Exception {
        if(datas==null|| datas.size() ==0){
            return null;
        }
        int latchSize = getLatchSize();
        latch = new CountDownLatch(latchSize);
        List<ProcService<T>> services =  new ArrayList<>();
        ArrayList<ArrayList<T>> fragments;
        fragments = getSplitData(latchSize);
        for(int i=0;i<latchSize;i++){
            services.add(new ProcService<T>(latch,fragments.get(i)));
        }

        // shutdown sits in finally so the pool is released even when await is interrupted and the
        // exception leaves startUp.
        ExecutorService executor = Executors.newFixedThreadPool(services.size());
        try {
            for(ProcService<T> service:services){
                executor.execute(service);
            }

            latch.await();
        } finally {
            executor.shutdown();
        }
        System.out.println("all service is start up");
        ArrayList<Pair<Integer,String>> result = new ArrayList<>();
        for(ProcService<T> service : services){
            result.addAll(service.getResults());
        }
        return result;
    }

    //处理一段合约数据的任务
    public class ProcService<T> implements Runnable {
        private CountDownLatch latch;
        private ArrayList<T> input;
        private ArrayList<Pair<Integer,String>> results;


        public ProcService(CountDownLatch latch,ArrayList<T> input) {
            this.latch = latch;
            this.input = input;
        }

        //多个服务可以处理自己需要队列的集合
        public void execute(){
            results = new ArrayList<>();
            for(int i=0;i<input.size();i++){
                // Elements must be android.util.Pair objects holding the instrument code first and
                // the trade market second; any other element type fails with a ClassCastException
                // here.
                Pair<String,String> pair = (Pair<String,String>)input.get(i);
                String instCode = pair.first;
                String tradeMarket = pair.second;
                StringBuffer hqCode = new StringBuffer();
                int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket,instCode,hqCode,null);
                // Every input yields exactly one result, whatever the lookup returns, which keeps
                // output positions aligned with input positions.
                results.add(new Pair<>(hqMarket,hqCode.toString()));
            }
        }

        public ArrayList<Pair<Integer,String>> getResults() {
            return results;
        }

        @Override
        public void run() {
            // Counting down in finally keeps startUp's await from hanging if execute throws.
            try {
                execute();
            }finally {
                if(latch!=null){
                    latch.countDown();
                }
            }
        }
    }
}
