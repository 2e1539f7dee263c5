/*
 * Holds one pushed notification and can travel between Android components as a Parcelable. The
 * main constructor reads the message type and a comma-separated parameter string. It fills status,
 * number, market, contract and order fields from fixed positions, and sets the display style and
 * whether to pop up. When the global support check passes, certain statuses of types 4, 5 and 6
 * also turn on the pop-up and replace the title and content. writeToParcel and the Parcel
 * constructor handle the same fields in the same order, and CREATOR rebuilds instances from that
 * stream.
 */
package com.galrero.fenrira.ytz.pbytzui;

import android.os.Parcel;
import android.os.Parcelable;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;

public class PbNotificationBean implements Parcelable {

    /**
     * Set by the main constructor for types 7, 9 and 10 and for some statuses of types 4, 5 and 6.
     */
    public boolean needPopup = false;
    /**
     * Starts at 1; types 4 and 6 switch it to 2, and a triggered or failed status sets it back to
     * 1.
     */
    public int style = 1;
    public String msgStatus, wtPrice, wtNum, mmFx, kpbz;
    public int msgTypeInt;
    public long msgId;
    public String title;
    public String rawParams;
    public String content;
    public String msgNumber;
    public String marketCode;
    public String contractCode;
    public int platform = 1;
    public String name;
    public String url;
    /**
     * Not written to the parcel, so a rebuilt bean always has it false.
     */
    public boolean online;


    public PbNotificationBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    /**
     * True only when the status is exactly "24"; a null status gives false.
     */
    public boolean isStatusOk() {
        return msgStatus != null && msgStatus.equals("24");
    }

    @Override
    public String toString() {
        return "PbNotificationBean{" +
                "needPopup=" + needPopup +
                ", msgStatus='" + msgStatus + '\'' +
                ", msgTypeInt=" + msgTypeInt +
                ", style=" + style +
                ", msgId=" + msgId +
                ", title='" + title + '\'' +
                ", rawParams='" + rawParams + '\'' +
                ", content='" + content + '\'' +
                ", msgNumber='" + msgNumber + '\'' +
                ", marketCode='" + marketCode + '\'' +
                ", contractCode='" + contractCode + '\'' +
                ", wtPrice='" + wtPrice + '\'' +
                ", wtNum='" + wtNum + '\'' +
                ", mmFx='" + mmFx + '\'' +
                ", kpbz='" + kpbz + '\'' +
                ", platform=" + platform + '\'' +
                ", name=" + name + '\'' +
                ", url=" + url + '\'' +
                '}';
    }



    /**
     * typeInt must be a decimal integer; Integer.parseInt throws NumberFormatException otherwise,
     * including for null.
     */
    public PbNotificationBean(String title, String content, String url, String typeInt) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.msgTypeInt = Integer.parseInt(typeInt);
    }

    /**
     * Delegates to the main constructor with no url.
     */
    public PbNotificationBean(String msgId, String params, int msgType, String title, String content, int platform) {
        this(msgId, params, msgType, title, content, platform, null);
    }

    /**
     * Example: msgType 6 with params "24,1001,ABC,M,C,10.5,2,B,K" gives status 24, number 1001,
     * name ABC, market M, contract C, wtPrice 10.5, wtNum 2, mmFx B and kpbz K. If the support
     * check passes, the bean pops up with style 1, the stop-loss title and content ABC plus the
     * triggered suffix.
     */
    public PbNotificationBean(String msgId, String params, int msgType, String title, String content, int platform, String url) {
        rawParams = params;
        msgTypeInt = msgType;
        this.msgId = PbSTD.StringToLong(msgId);
        this.title = title;
        this.content = content;
        this.platform = platform;
        this.url = url;
        // Types with no case of their own, 8 among them, get the generic message title.
        switch (msgType) {
            case 1:
            case 2:
            case 3:
                break;
            case 4://条件单
                style = 2;
                break;
            case 5:
                break;
            case 6://止损止盈
                style = 2;
                break;
            case 7:
            case 9:
            case 10:
                needPopup = true;
                break;
            default:
                this.title = "消息";
                break;
        }
        if (rawParams != null) {
            // split drops trailing empty strings, so "24,1001," yields two fields and the later
            // fields stay null.
            String[] arr = rawParams.split(",");
            if (arr != null) {
                //注意：各类消息都是固定位置
                if (arr.length >= 1)
                    msgStatus = arr[0]; //任何消息，都是第一个是状态、第二个是交易号
                if (arr.length >= 2)
                    msgNumber = arr[1];
                // Type 5 puts market and contract at indexes 2 and 3. Types 4 and 6 put the name
                // at index 2 and shift market, contract and the order fields to indexes 3 to 8.
                if (msgType == 5) {
                    if (arr.length >= 3)
                        marketCode = arr[2];
                    if (arr.length >= 4)
                        contractCode = arr[3];
                } else if (msgType == 6 || msgType == 4) { //止损止盈消息、条件单消息
                    if (arr.length >= 3)
                        name = arr[2];
                    if (arr.length >= 4)
                        marketCode = arr[3];
                    if (arr.length >= 5)
                        contractCode = arr[4];
                    if (arr.length >= 6)
                        wtPrice = arr[5];
                    if (arr.length >= 7)
                        wtNum = arr[6];
                    if (arr.length >= 8)
                        mmFx = arr[7];
                    if (arr.length >= 9)
                        kpbz = arr[8];
                }

                // When the global check fails, the parsed fields stay set but none of the
                // status-based pop-up rules below apply.
                if (!PbGlobalData.getInstance().checkMelvaDorSupport(-1, -1)) {
                    return;
                }
                if (msgType == 5) {
                    if ("25".equals(msgStatus)) {
                        needPopup = true;
                    }
                } else if (msgType == 6 || msgType == 4) {//条件单消息
                    // The label falls back to the message number when no name was parsed; if both
                    // are null, the content is just the status word.
                    if (msgStatus.equals("24")) {//已触发
                        String contract = name;
                        if (contract == null) {
                            contract = msgNumber;
                        }
                        needPopup = true;
                        style = 1;
                        if (msgType == 6) {
                            this.title = "止损止盈委托提示";
                        } else if (msgType == 4) {
                            this.title = "条件单委托提示";
                        }
                        this.content = contract == null ? "已触发" : contract.concat("已触发");
                    } else if (msgStatus.equals("27") || msgStatus.equals("28") || msgStatus.equals("29")) {//失败
                        String contract = name;
                        if (contract == null) {
                            contract = msgNumber;
                        }
                        needPopup = true;
                        style = 1;
                        this.title = "提示";
                        this.content = contract == null ? "失败" : contract.concat("失败");
                    }
                }
            }
        }
    }


    /**
     * No file descriptors are written, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly; any new field goes at the same
     * place in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as a byte, 1 for true.
        dest.writeByte(this.needPopup ? (byte) 1 : (byte) 0);
        dest.writeString(this.msgStatus);
        dest.writeInt(this.msgTypeInt);
        dest.writeInt(this.style);
        dest.writeLong(this.msgId);
        dest.writeString(this.title);
        dest.writeString(this.rawParams);
        dest.writeString(this.content);
        dest.writeString(this.msgNumber);
        dest.writeString(this.marketCode);
        dest.writeString(this.contractCode);
        dest.writeString(this.wtPrice);
        dest.writeString(this.wtNum);
        dest.writeString(this.mmFx);
        dest.writeString(this.kpbz);
        dest.writeInt(this.platform);
        dest.writeString(this.name);
        dest.writeString(this.url);
    }

    public PbNotificationBean(Parcel in) {
        // Any nonzero byte reads back as true.
        this.needPopup = in.readByte() != 0;
        this.msgStatus = in.readString();
        this.msgTypeInt = in.readInt();
        this.style = in.readInt();
        this.msgId = in.readLong();
        this.title = in.readString();
        this.rawParams = in.readString();
        this.content = in.readString();
        this.msgNumber = in.readString();
        this.marketCode = in.readString();
        this.contractCode = in.readString();
        this.wtPrice = in.readString();
        this.wtNum = in.readString();
        this.mmFx = in.readString();
        this.kpbz = in.readString();
        this.platform = in.readInt();
        this.name = in.readString();
        this.url = in.readString();
    }

    /**
     * Required by the Parcelable contract to rebuild beans from a parcel; newArray creates an
     * empty array of the given size.
     */
    public static final Parcelable.Creator<PbNotificationBean> CREATOR = new Parcelable.Creator<PbNotificationBean>() {
        @Override
        public PbNotificationBean createFromParcel(Parcel source) {
            return new PbNotificationBean(source);
        }

        @Override
        public PbNotificationBean[] newArray(int size) {
            return new PbNotificationBean[size];
        }
    };
}
