/*
 * Carries the parameters and state for binding a trading account, and is Parcelable so it can be
 * passed between Android components. The effective bind state comes from both bindStatus and
 * bindId: a non-empty bindId counts as bound unless the status marks a visitor or a missing trade
 * login. Equality and hash use only loginType, tradeAccount and type, so two instances for the
 * same account with different tokens compare equal. The no-argument constructor leaves all strings
 * null, while the full one seeds the seat group and agreement fields with empty strings.
 */
package com.galrero.uimanager.data.melvador;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * app 绑定 上传参数
 */
public class BindUserInfo implements Parcelable{

    public  boolean isBoundSuccessful = false;

    /**
     * Starts as unbound until the status or bindId is changed.
     */
    public int bindStatus = BindStatus.BIND_UNBIND;
    public long lastBindingTime;//最后绑定时间
    public  String pwd;
    public  String seatNumber;//交易站点seatNumber
    public  String bindId;
    public  int tradeCid;
    public  String token;
    public  String orgCode;
    public  String id;
    public  String marketAccount;
    public  String os;
    public  String loginType;//交易账户登录类型
    public  String tradeAccount;
    public  String type; //用户类型
    public String seatGroup;//组
    public String seatGroupName;//组名

    public  String agreementId;//适当性 协议 id
    public  String agreementTplId;//适当性 协议 模板id

    public int unDoneCnt;   //是否能进行交易  0 能进行交易；1无法交易 未做测评

    public boolean isUserCanceled;

    /**
     * Ten seconds in milliseconds, the window used by isBindingTimeout.
     */
    public final int TIMEOUT = 10*1000;

    public BindUserInfo() {

    }

    public boolean isBinded() { return !TextUtils.isEmpty(bindId); }

    /**
     * Example: 12000 ms since lastBindingTime is over 10000 and returns true; exactly 10000
     * returns false. A lastBindingTime of 0 makes the elapsed time the whole epoch offset, so it
     * reads as timed out.
     */
    public boolean isBindingTimeout() { return (System.currentTimeMillis() - lastBindingTime) > TIMEOUT; }

    /**
     * Emptying bindId is what stops getBindStatus from reporting bound; any visitor or no-trade
     * status is overwritten too.
     */
    public void clearStatus() {
        bindId = "";
        bindStatus = BindStatus.BIND_UNBIND;
    }

    /**
     * Checks run in priority order: visitor and no-trade statuses win even with a bindId; then any
     * non-empty bindId means bound; then in-process; everything else is unbound. Example: status
     * BIND_IN_PROCESS with bindId "7" returns BINDED_STATUS.
     */
    public int getBindStatus() {
        if (bindStatus == BindStatus.VISITOR_NO_TOKEN) return BindStatus.VISITOR_NO_TOKEN;
        if (bindStatus == BindStatus.NO_TRADER_LOGIN) return BindStatus.NO_TRADER_LOGIN;
        if (!TextUtils.isEmpty(bindId)) return BindStatus.BINDED_STATUS;
        if (bindStatus == BindStatus.BIND_IN_PROCESS) return BindStatus.BIND_IN_PROCESS;
        return BindStatus.BIND_UNBIND;
    }

    public BindUserInfo(String token, String orgCode, String id, String marketAccount, String os, String loginType, String tradeAccount, String type, int tradeCid, String pwd, String seatNumber) {
        this.token = token;
        this.orgCode = orgCode;
        this.id = id;
        this.marketAccount = marketAccount;
        this.os =os;
        this.loginType = loginType;
        this.tradeAccount = tradeAccount;
        // Trimmed so equals and hashCode match accounts that differ only by surrounding spaces.
        if(tradeAccount!=null) {
            this.tradeAccount = tradeAccount.trim();
        }
        this.type = type;
        this.tradeCid = tradeCid;
        this.pwd = pwd;
        this.seatNumber = seatNumber;
        this.seatGroupName="";
        this.seatGroup = "";
        this.agreementId = "";
        this.agreementTplId = "";
        unDoneCnt = 0;
    }

    public boolean isNeedShowAgreement() {
        // True only when no agreement id is held and unDoneCnt is 0; an agreementId of "A1" or
        // unDoneCnt 1 gives false.
        return (TextUtils.isEmpty(agreementId) && (unDoneCnt==0));
    }

    @Override
    public String toString() {
        return "BasicUserInfo{" +
                "pwd='" + pwd + '\'' +
                ", seatNumber='" + seatNumber + '\'' +
                ", bindId='" + bindId + '\'' +
                ", tradeCid=" + tradeCid +
                ", token='" + token + '\'' +
                ", orgCode='" + orgCode + '\'' +
                ", id='" + id + '\'' +
                ", marketAccount='" + marketAccount + '\'' +
                ", os='" + os + '\'' +
                ", loginType='" + loginType + '\'' +
                ", tradeAccount='" + tradeAccount + '\'' +
                ", type='" + type + '\'' +
                ", agreementId='" + agreementId + '\'' +
                ", unDoneCnt='" + unDoneCnt + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison keeps a subclass instance from equalling a BindUserInfo.
        if (o == null || getClass() != o.getClass()) return false;

        BindUserInfo info = (BindUserInfo) o;

        if (!loginType.equals(info.loginType)) return false;
        if (!tradeAccount.equals(info.tradeAccount)) return false;
        return type.equals(info.type);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal objects share a hash.
        int result = loginType.hashCode();
        result = 31 * result + tradeAccount.hashCode();
        result = 31 * result + type.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in BindUserInfo(Parcel) field for field;
        // booleans go out as single bytes. lastBindingTime is not written, so an unparcelled copy
        // holds 0.
        dest.writeByte((byte) (isBoundSuccessful ? 1 : 0));
        dest.writeInt(bindStatus);
        dest.writeString(pwd);
        dest.writeString(seatNumber);
        dest.writeString(bindId);
        dest.writeInt(tradeCid);
        dest.writeString(token);
        dest.writeString(orgCode);
        dest.writeString(id);
        dest.writeString(marketAccount);
        dest.writeString(os);
        dest.writeString(loginType);
        dest.writeString(tradeAccount);
        dest.writeString(type);
        dest.writeString(seatGroup);
        dest.writeString(seatGroupName);
        dest.writeByte((byte) (isUserCanceled ? 1 : 0));
        dest.writeString(agreementId);
        dest.writeString(agreementTplId);
        dest.writeInt(unDoneCnt);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; a byte other than 0 becomes true.
     */
    public BindUserInfo(Parcel in) {
        isBoundSuccessful = in.readByte() != 0;
        bindStatus = in.readInt();
        pwd = in.readString();
        seatNumber = in.readString();
        bindId = in.readString();
        tradeCid = in.readInt();
        token = in.readString();
        orgCode = in.readString();
        id = in.readString();
        marketAccount = in.readString();
        os = in.readString();
        loginType = in.readString();
        tradeAccount = in.readString();
        type = in.readString();
        seatGroup = in.readString();
        seatGroupName = in.readString();
        isUserCanceled = in.readByte() != 0;
        agreementId = in.readString();
        agreementTplId = in.readString();
        unDoneCnt = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR; it rebuilds instances through the Parcel
     * constructor.
     */
    public static final Creator<BindUserInfo> CREATOR = new Creator<BindUserInfo>() {
        @Override
        public BindUserInfo createFromParcel(Parcel in) {
            return new BindUserInfo(in);
        }

        @Override
        public BindUserInfo[] newArray(int size) {
            return new BindUserInfo[size];
        }
    };
}
