/*
 * Describes one share target and the content to share with it. The constants name content kinds
 * and destinations, and the four getters give the grid its icon and label and give PbShareManager
 * the app id. BaseShareDataBean keeps the share content in public fields and turns base64 image
 * strings into Bitmaps or PNG files. SystemDataBean, WxDataBean and QQDataBean tell
 * PbShareManager.setDatas which kind of share module to build.
 */
package com.galrero.fenrira.sharemanager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.galrero.pbkit.config.local.PbCacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public interface PbShareDataInterface {
    /**
     * 分享内容类型 网址
     */
   String TYPE_CONTENT_URL = "0";
    /**
     * 分享内容类型 截屏
     */
  String TYPE_CONTENT_SCREENSHOT = "1";
    /**
     * 分享内容类型 image
     */
   String TYPE_CONTENT_IMAGE ="2";
    /**
     * 分享内容类型 文字
     */
   String TYPE_CONTENT_WORD = "3";

    /**
     * 微信
     */
    String TYPE_DES_WX_TOFRIEND = "0";
    /**
     * 微信圈
     */
    String TYPE_DES_WX_CONNECTION = "1";

    /**
     *qq好友
     */
    String TYPE_DES_QQ_TOFRIEND = "2";
    /**
     *微博
     */
    String TYPE_DES_WEIBO = "3";
    /**
     * 分享类型 微信
     */
   String WX = "微信";
    /**
     * 分享类型 朋友圈
     */
   String WX_FRIEND = "朋友圈";

    /**
     * 分享类型 qq
     */
   String QQ = "QQ";



   public String getAppId();
   public int getTypeIconResId();
   public String getTypeName();
   public String getDesType();


    /**
     * All fields are public and set directly by callers; the getters return them as set, with no
     * defaults or checks.
     */
    abstract class BaseShareDataBean implements PbShareDataInterface{


        private static final String TAG = "BaseShareDataBean";

   public     Activity activity;
     public   int iconRes; // 列表显示的图标

     public    String typeName; // 列表显示的名称

     public   String desType; // 分享的目的地类型

     public   String shareUrl; // 分享的url比如产品官网首页或公告页面

     public   String title; // 分享卡片title

    public    String content; // 分享的文字

      public  String iconImageString; // 分享卡片使用的图标 base64 编码的字符串

     public   String bigImageString; // 大图，分享到app可能使用

     public   String thumbImageString; // 缩略图，小图

    public    String contentType; // 分享内容类型

     public String appid; // 第三方分享应用的appid，比如微信QQ微博等

      public   ArrayList<String> imageLocalPath; // 本地文件路径

      /**
       * Returns the path of a new PNG file, or "" if the input is empty, has no comma, decodes to
       * no bytes or no image, or the file cannot be written.
       */
      public String createImg(String base64str, String name){
          String path = "";
          if (TextUtils.isEmpty(base64str)) {
              return path;
          }
          // Only the segment after the first comma is decoded, so input like
          // "data:image/png;base64,<payload>" works but bare base64 with no comma returns "".
          String[] urlSplit = base64str.split(",");
          if (urlSplit == null || urlSplit.length < 2) {
              return path;
          }

          byte[] decode = Base64.decode(urlSplit[1], Base64.NO_WRAP);
          if (decode == null || decode.length == 0) {
              return path;
          }

          Bitmap bitmap = BitmapFactory.decodeByteArray(decode,0,decode.length);
          if (bitmap == null) {
              return path;
          }
          // 获取系统时间
          SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHH_mm_ss");
          Date date = new Date(System.currentTimeMillis());
          // The yyyyMMddHH_mm_ss stamp only goes down to seconds, so two calls in the same second
          // with the same name write to the same path.
          path = PbCacheManager.getInstance().getFenriRaCacheDir()
                  + File.separator + df.format(date) + name
                  + "_share.png";
          try {
              File file = new File(path);
              FileOutputStream fos = new FileOutputStream(file);
              bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
              // The bitmap is recycled once it has been written, so it is never returned or
              // reused.
              bitmap.recycle();
              fos.close();
              return path;
          } catch (Exception e) {
              return "";
          }
      }



        /**
         * Parses the string the same way as createImg but returns the decoded Bitmap, or null at
         * any failed step, and leaves recycling to the caller.
         */
        public Bitmap getBitmap(String base64str){
            Bitmap bitmap = null;
            if (TextUtils.isEmpty(base64str)) {
                return bitmap;
            }
            String[] urlSplit = base64str.split(",");
            if (urlSplit == null || urlSplit.length < 2) {
                return bitmap;
            }

            byte[] decode = Base64.decode(urlSplit[1], Base64.NO_WRAP);
            if (decode == null || decode.length == 0) {
                return bitmap;
            }
            bitmap = BitmapFactory.decodeByteArray(decode,0,decode.length);
            return bitmap;
        }


        @Override
        public String getAppId() {
            return appid;
        }

        @Override
        public int getTypeIconResId() {
            return iconRes;
        }

        @Override
        public String getTypeName() {
            return typeName;
        }

        @Override
        public String getDesType() {
            return desType;
        }

    }


    /**
     * The system share needs no app id; PbShareManager.setDatas adds this bean all the same.
     */
    class SystemDataBean extends BaseShareDataBean{

     public     int type;

        @Override
        public String getAppId() {
            return "";
        }
    }


    class WxDataBean extends BaseShareDataBean{

    }

    class QQDataBean extends BaseShareDataBean{

    }
    
}
