/*
 * Reuses the bank-to-trade transfer screen for the opposite direction of money flow. initBankView
 * relabels the inherited views, wires the confirm button to the inherited processTransfer with
 * false, and shows a configured transfer-time notice. updateBankView fills the current bank card's
 * fields and chooses which password rows are shown from mPwdFlagTransferQZY. requestZJ runs both
 * in onResume and when the fragment is unhidden, because the hosting activity switches pages by
 * hiding and showing fragments, so a tab switch never reaches onResume.
 */
package com.galrero.fenrira.trade.transfer;

import android.text.TextUtils;
import android.view.View;

import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbTradeToBankFragment extends PbBankToTradeFragment {
    @Override
    public void initBankView() {
        mPbTv_ZZTitle.setText(R.string.IDS_ZhuanChuJinE);
        mPbEdit_ZhuanRuJinE.setHint(R.string.IDS_ZhuanChuJinE_Hint);
        mPbTv_KZZJTitle.setText(R.string.IDS_KeZhuanChuZiJin);
        // The query-balance label from the parent layout is hidden on this page.
        mPbTv_ChaXunYE.setVisibility(View.GONE);
        mPbBtn_Confirm.setText(R.string.IDS_QueRenZhuanChu);
        mPbBtn_Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processTransfer(false);
            }
        });

        String transferTime = PbTradeConfigJson.getInstance().getTransferTime();
        // With no configured time text the notice keeps whatever visibility the layout gives it;
        // it is only made visible for a non-empty string.
        if(!TextUtils.isEmpty(transferTime)){
            mPbTv_transferTime.setVisibility(View.VISIBLE);
            mPbTv_transferTime.setText(transferTime);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Page switches in the activity only hide and show fragments, so this is the refresh path
        // when the user returns to this tab.
        if (!hidden) {
            requestZJ();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On resume only a visible instance refreshes, so a hidden sibling page does not request
        // data while another tab is showing.
        if (!this.isHidden()) {
            requestZJ();
        }
    }

    @Override
    public void updateBankView()
    {
        //当前银行卡信息
        //银行名称，尾号
        if(TextUtils.isEmpty(mCurrentBankItem.mYHMC))
        {
            mPbTv_BankName.setText("无");
            // This clear is not final, because the account text is set again below from mYHZH
            // either way.
            mPbTv_BankAccount.setText("");
        }
        else
        {
            mPbTv_BankName.setText(mCurrentBankItem.mYHMC);
        }

        if(TextUtils.isEmpty(mCurrentBankItem.mYHZH))
        {
            mPbTv_BankAccount.setText("");
        }
        else
        {
            int accountLength = mCurrentBankItem.mYHZH.length();
            String account = "";
            // Longer numbers keep only the last four characters: "6222001234" (length 10) gives
            // substring(6) = "1234" and "(尾号1234)". A number of four characters or fewer is shown
            // whole, so "1234" becomes "(1234)".
            if (accountLength > 4) {
                account = "(尾号" + mCurrentBankItem.mYHZH.substring(accountLength - 4) + ")";
            } else {
                account = "(" + mCurrentBankItem.mYHZH + ")";
            }

            mPbTv_BankAccount.setText(account);
        }

        //银行币种
        if(TextUtils.isEmpty(mCurrentBankItem.mHBDM))
        {
            mPbTv_BiZhong.setText("无");
        }
        else
        {
            // The currency code is mapped to a display name, with an empty default when the lookup
            // fails.
            String  hbmc = PbDataTools.getHBNameFromHBDM(mCurrentBankItem.mHBDM,"");
            mPbTv_BiZhong.setText(hbmc);
        }

        //密码输入框
        switch (mPwdFlagTransferQZY)
        {
            case 0:
            case 7:
            {
                mPbRl_zjmm.setVisibility(View.GONE);
                mPbRl_yhmm.setVisibility(View.GONE);
                mLine_ZJMM.setVisibility(View.GONE);
                mLine_YHMM.setVisibility(View.GONE);
            }
            break;
            case 4:
            {
                mPbRl_zjmm.setVisibility(View.VISIBLE);
                mPbRl_yhmm.setVisibility(View.GONE);
                mLine_ZJMM.setVisibility(View.VISIBLE);
                mLine_YHMM.setVisibility(View.GONE);
            }
            break;
            case 5:
            {
                mPbRl_zjmm.setVisibility(View.GONE);
                mPbRl_yhmm.setVisibility(View.VISIBLE);
                mLine_ZJMM.setVisibility(View.GONE);
                mLine_YHMM.setVisibility(View.VISIBLE);
            }
            break;
            case 1:
            case 6:
            {
                mPbRl_zjmm.setVisibility(View.VISIBLE);
                mPbRl_yhmm.setVisibility(View.VISIBLE);
                mLine_ZJMM.setVisibility(View.VISIBLE);
                mLine_YHMM.setVisibility(View.VISIBLE);

            }
            break;
            default:

                break;
        }
    }

    @Override
    public int getPageId()
    {
        return PbUIPageDef.PBPAGE_ID_TRADE_TRANSFER;
    }
}
