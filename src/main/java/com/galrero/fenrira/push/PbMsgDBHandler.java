/*
 * Stores push messages as rows of table hdpromsg in the local SQLite file pbmsgs.db through a
 * lazily created shared instance. addMsg builds each row from a local timestamp, title, content,
 * an unread flag and fields parsed from the "k" entry of the push JSON, then inserts it into the
 * database opened in the constructor.
 */
package com.galrero.fenrira.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galrero.commutils.strbuf.PbSTD;

import java.util.Calendar;

import net.minidev.json.JSONObject;

public class PbMsgDBHandler {

    /**
     * The same file name is used by the open helper and by initSQLite.
     */
    public static final String DB_NAME = "pbmsgs.db";

    public SQLiteDatabase database;
    public PbMsgDBOpenHelper openHelper;
    public Context context;
    public String mTypeMD5 = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";

    // 数据库单例
    public static PbMsgDBHandler mInstance;

    /**
     * 获取数据库单例
     *
     * @param ctx
     * @return
     */
    public static PbMsgDBHandler getInstance(Context ctx) {
        // The instance is created on the first call, and that call's Context is kept; contexts
        // from later calls are ignored.
        if (null == mInstance) {
            mInstance = new PbMsgDBHandler(ctx);
        }
        return mInstance;
    }

    // 构造函数
    public PbMsgDBHandler(Context ctx) {
        this.context = ctx;
        // Opened with schema version 1.
        openHelper = new PbMsgDBOpenHelper(this.context, DB_NAME, null, 1, null);
        // Opened once here and reused by addMsg for inserts.
        database = openHelper.getReadableDatabase();
    }


    /**
     * 创建操作
     */
    public void initSQLite(Context ctx) {
        // 创建
        database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    /**
     * 添加消息
     *
     * @param title 标题
     * @param cont  内容
     * @param json  推送配置
     * @return
     */
    public long addMsg(String title, String cont, JSONObject json) {
        ContentValues values = new ContentValues();

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        String tm = "" + year + "-" + month + "-" + day;

        // Only the seconds get zero padding; hour 9, minute 5 and second 7 give " 9:5:07".
        if (second < 10) {
            tm += " " + hour + ":" + min + ":" + "0" + second;
        } else {
            tm += " " + hour + ":" + min + ":" + second;
        }

        values.put("time", tm);
        values.put("title", title);
        values.put("cont", cont);
        // 0 marks a new message as unread.
        values.put("readed", 0);

        // The k and p parts are only parsed when the JSON contains those keys.
        if (json.containsKey("k")) {
            String kval = json.getAsString("k");
            parseMsgKvalue(kval, values);
        }

        if (json.containsKey("p")) {
            String pval = json.getAsString("p");
            parseMsgPvalue(pval, values);
        }

        // Returns the new row id, or -1 if the insert fails.
        return database.insert("hdpromsg", null, values);
    }

    /***
     * 解析Kvalue
     * @param kval    k的字串
     * @return
     */
    public boolean parseMsgKvalue(String kval, ContentValues values) {
        // k must hold at least four comma-separated fields (msgid, typeid, mode, cut); fewer
        // fields throw ArrayIndexOutOfBoundsException. For example "12,3,1,0" gives msgid 12,
        // typeid 3, mode 1 and cut 0.
        String[] va = kval.split(",");

        String msgid = va[0];
        String typeid = va[1];
        String mode = va[2];
        String cut = va[3];

        // msgid is stored as a long and the other three fields as ints.
        values.put("msgid", PbSTD.StringToLong(msgid));
        values.put("typeid", PbSTD.StringToInt(typeid));
        values.put("mode", PbSTD.StringToInt(mode));
        values.put("cut", PbSTD.StringToInt(cut));

        return true;
    }

    /***
     * 解析Pvalue
     * @param pval  p的字串
     * @return
     */
    public boolean parseMsgPvalue(String pval, ContentValues values) {

        String[] va = pval.split(",");

        return true;
    }

}
