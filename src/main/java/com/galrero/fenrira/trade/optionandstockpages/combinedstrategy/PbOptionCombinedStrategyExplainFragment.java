/*
 * A fragment that shows a web page explaining combined strategies. The web view gets a JavaScript
 * bridge named "pbE", backed by a PbEngine bound to the current top page's id and handler. A
 * placeholder view is shown while a page loads and hidden when loading finishes. Messages
 * delivered to onOriginalMsg send their bundle back to the page's JavaScript.
 */
package com.galrero.fenrira.trade.optionandstockpages.combinedstrategy;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbWebChromeClient;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.utils.PbJSUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIManager;

public class PbOptionCombinedStrategyExplainFragment extends PbMyBaseFragment implements ReferenceHandlerInterface
{
    private PbWebView webView;

    @Override
    public View onCreateViewPrepare(Context context)
    {
        View view = View.inflate(getActivity(), R.layout.pb_option_strategy_explain_fragment_layout, null);
        webView = (PbWebView) view.findViewById(R.id.pb_zhcl_webview);
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        final View occupyView = view.findViewById(R.id.pb_zhcl_occupy);
        occupyView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        // The top page id is passed as both id arguments of the engine, and its UI listener's
        // handler carries the engine's messages.
        int viewId = PbUIManager.getInstance().getTopPageId();
        Handler handler = PbUIManager.getInstance().getUIListener(viewId).getHandler();
        PbEngine engine = new PbEngine(viewId, viewId, handler, getActivity());
        webView.addJsBridge(engine, "pbE");
        webView.setWebChromeClient(new PbWebChromeClient(getActivity()));
        WebViewClient client = new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                occupyView.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                occupyView.setVisibility(View.VISIBLE);
            }
        };
        webView.setWebViewClient(client);
        String urlStr = PbOptionCombinedStrategyUtils.getStrategyExplainUrl();
        // The page is loaded only when the URL contains "html"; otherwise nothing is loaded into
        // the web view.
        if (urlStr.contains("html"))
        {
            // The URL goes through engine.parseUrl before loading rather than being loaded as it
            // is.
            webView.loadUrl(engine.parseUrl(urlStr));
        }
        return view;
    }

    @Override
    public void onOriginalMsg(Message message)
    {
        // The message's bundle is handed to PbJSUtils, which delivers the callback data to the
        // page in webView.
        Bundle data = message.getData();
        PbJSUtils.setCallbackDataToJs(data, webView);
    }
}
