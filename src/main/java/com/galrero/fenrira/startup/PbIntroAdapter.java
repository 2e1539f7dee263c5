/*
 * Supplies the pages of a startup intro ViewPager, one page per drawable id in imgRes, each
 * showing that image. Every page except the last uses the plain intro layout. The last page uses a
 * layout with a button row, filled either from the btns strings or with a default login and
 * visitor pair. Button taps are passed as function ids to the listener given to
 * setOnBtnClickedListener, which may be set after the pages are built because each click reads the
 * field at tap time.
 */
package com.galrero.fenrira.startup;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.R;

public class PbIntroAdapter extends PagerAdapter {
    public Context context;
    public int[] imgRes;
    public String[] btns;
    public PbIntroAdapter(Context context, int[] imgRes) {
        this.context = context;
        if (imgRes != null) {
            this.imgRes = imgRes;
        }
    }

    /**
     * Each btns entry has the form drawableName|funcId; for example "btn_open|3" becomes a button
     * with drawable btn_open that reports 3.
     */
    public PbIntroAdapter(Context context, int[] imgRes, String[] btns) {
        this(context, imgRes);
        this.btns = btns;
    }

    //销毁position位置的界面
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    //获取当前窗体界面数
    @Override
    public int getCount() {
        return imgRes.length;
    }

    //判断是否由对象生成界面
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself as the key object, so an identity check
        // matches a page to its view.
        return view == object;
    }

    //初始化position位置界面
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = null;

        // The last page index is imgRes.length - 1; with three images, only position 2 gets the
        // button layout.
        if (position == imgRes.length - 1) {//最后一页

            view = View.inflate(context, R.layout.pb_startup_intro_page_last, null);

            if (btns != null && btns.length != 0) {
                for (String btnStr : btns) {
                    try{
                        String [] btnInfo = btnStr.split("\\|");
                        // An entry that does not split on the pipe into exactly two parts adds the
                        // default button pair instead of a custom button.
                        if (btnInfo.length != 2) {
                            PbLog.e("intro btns format are illegal!");
                            addIntroButtons(view);

                        } else {
                            String resName = btnInfo[0];
                            // A non-numeric id throws here, before any button is created, so the
                            // catch below skips just this entry and the loop moves on.
                            final int btnFuncId = Integer.parseInt(btnInfo[1]);

                            // getIdentifier returns 0 when no drawable of that name exists in the
                            // app package, and that falls back to the default intro button
                            // background.
                            int resId = context.getResources().
                                    getIdentifier(context.getPackageName() + ":drawable/" + resName, null, null);

                            Button btn = new Button(context);
                            // Zero width with weight 1 on every custom button splits the row's
                            // width equally among them.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                            params.weight = 1;
                            params.setMargins(10,10,10,10);
                            btn.setLayoutParams(params);
                            btn.setBackgroundResource(resId > 0 ? resId : R.drawable.pb_startup_intro_btn_default);

                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (btnClickListener != null) {
                                        btnClickListener.onClick(btnFuncId);
                                    }
                                }
                            });

                            ((LinearLayout)(view.findViewById(R.id.ll_intro_btn_container))).addView(btn);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            } else {
                addIntroButtons(view);
            }

        } else {
            view = View.inflate(context, R.layout.pb_startup_intro_page, null);
        }

        ((ImageView) view.findViewById(R.id.iv_intro)).setImageResource(imgRes[position]);
        // The page must be added to the container before it is returned, because destroyItem later
        // removes the same View object.
        container.addView(view);
        return view;
    }

    /**
     * Adds two buttons that share the row 3:2 by weight. The wider one, added first and labelled
     * IDS_INTRO_REG_LOG, reports FUNC_LOGIN. The narrower one, labelled IDS_INTRO_SURF, reports
     * FUNC_VISITOR.
     */
    private void addIntroButtons(View pPage){

        Button loginBtn = new Button(context);
        Button visitBtn = new Button(context);
        loginBtn.setText(R.string.IDS_INTRO_SURF);
        visitBtn.setText(R.string.IDS_INTRO_REG_LOG);

        LinearLayout introBtnCon = (LinearLayout)(pPage.findViewById(R.id.ll_intro_btn_container));

        LinearLayout.LayoutParams visitParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        visitParams.weight = 3;
        loginParams.weight = 2;
        loginBtn.setLayoutParams(loginParams);
        visitBtn.setLayoutParams(visitParams);

        introBtnCon.addView(visitBtn);
        introBtnCon.addView(loginBtn);

        visitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnClickListener != null) {
                    btnClickListener.onClick(OnIntroBtnClickedListener.FUNC_LOGIN);
                }
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnClickListener != null) {
                    btnClickListener.onClick(OnIntroBtnClickedListener.FUNC_VISITOR);
                }
            }
        });
    }
    /**
     * Ids 1 and 2 are the codes the default buttons send; custom buttons send whatever number
     * their btns entry carries.
     */
    public interface OnIntroBtnClickedListener {
        int FUNC_LOGIN = 1;
        int FUNC_VISITOR = 2;

        void onClick(int pFuncId);
    }
    public OnIntroBtnClickedListener btnClickListener;
    public void setOnBtnClickedListener(OnIntroBtnClickedListener pListener) {
        btnClickListener = pListener;
    }
}
