/*
 * Base for the header of a detail screen: it holds the content bean and renders its HTML body in a
 * WebView. The body is wrapped in a page whose script sends each image click, with the image's src
 * and on-screen rectangle as JSON, to JsInterface.onImageClick. refreshView later swaps in a new
 * bean and redraws the source line and the page. Image clicks go to onJsImageClick, which a
 * subclass overrides to find the index and call postStartImagePagerActivity. Bet clicks go to
 * ContentDetailActivity.showBetInput. setShareUtils wires the share sheet so each platform choice
 * is reported and then passed on to the listener.
 */
package com.evvenix.module.sns.topic.widget;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.UrlsBean;
import com.evvenix.bean.VideoBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.ContentDetailActivity;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.listener.IContentDetailListener;
import com.evvenix.share.ShareManager;
import com.evvenix.share.ShareUtils;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 详情页的正文（列表的头部）：正文 HTML 在 WebView（id content_webview）中显示，页面中点图片看大图、点竞猜下注时经
 * JS 接口 androidInterface 回到这里；分享面板上选平台后上报分享并交给所在界面（IContentDetailListener.onShare）。
 * Subclasses inflate their header into mRootView, then call addAipaiTag and initWebView.
 */
public abstract class ContentDetail {

    protected BaseActivity mActivity;
    protected TopicContentBean mTopicContentBean;
    protected IContentDetailListener mTopicContentListener;
    protected ShareManager mShareManager;
    protected ViewGroup mRootView;
    protected LinearLayout mCommentEmptyLayout;
    protected TextView mVideoSrc;
    protected TopicDao mTopicDao;
    protected WebView mWebView;

    public View getContentView() {
        return mRootView;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /** The content's video, or null. */
    public VideoBean getVideoBean() {
        // Needs mTopicContentBean set before the call.
        return mTopicContentBean.getData().getVideo();
    }

    /** Shows newer content (e.g. the server's after the cached one). */
    public void refreshView(TopicContentBean bean) {
        mTopicContentBean = bean;
        addAipaiTag();
        // loadContent does nothing until initWebView has set mWebView, so an earlier call only
        // updates the bean and the source line.
        loadContent();
    }

    /** The video's source line, shown when the content has a video. */
    protected void addAipaiTag() {
        // Subclasses without a source view skip this.
        if (mVideoSrc == null) {
            return;
        }
        if (getVideoBean() == null) {
            mVideoSrc.setVisibility(View.GONE);
        } else {
            mVideoSrc.setVisibility(View.VISIBLE);
            String source = mTopicContentBean.getData().getSource();
            // A null source shows with an empty name.
            mVideoSrc.setText(mActivity.getString(R.string.video_src, source == null ? "" : source));
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void initWebView() {
        mWebView = (WebView) mRootView.findViewById(R.id.content_webview);
        // JavaScript must be on for the page's image click script and for the interface calls.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The page script calls androidInterface by this name, so renaming either side breaks
        // image clicks.
        mWebView.addJavascriptInterface(new JsInterface(), "androidInterface");
        loadContent();
    }

    private void loadContent() {
        if (mWebView == null) {
            return;
        }
        String content = mTopicContentBean.getData().getContent();
        // The viewport meta fits the page to the device width and the style shrinks images to it;
        // the onload script gives every img a click handler that passes its src and bounding box
        // as JSON.
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/>"
                + "<style>img{max-width:100%}</style><script>window.onload=function(){"
                + "var imgs=document.getElementsByTagName('img');for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){"
                + "var r=this.getBoundingClientRect();androidInterface.onImageClick(this.src,JSON.stringify("
                + "{left:r.left,top:r.top,width:r.width,height:r.height}));};}};</script></head><body>"
                + (content == null ? "" : content) + "</body></html>";
        // The page is loaded from the string as UTF-8 HTML, with no base URL and no history URL.
        mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /**
     * A fresh share sheet whose platform choice is reported (doShareReport) and handed to the screen.
     */
    public void setShareUtils() {
        ShareUtils.getInstance(mShareManager);
        mShareManager.getShareUtils().setOnShareListener(new ShareUtils.OnShareListener() {
            @Override
            public void onShare(ShareEnum.PlatformType platformType) {
                // The share is reported before the listener handles the chosen platform.
                doShareReport();
                if (mTopicContentListener != null) {
                    mTopicContentListener.onShare(platformType);
                }
            }
        });
    }

    public void onThemeChange() {
        ThemeUtil.setBackGroundColor(R.attr.b_2, mRootView);
        // The WebView is repainted only once initWebView has run.
        if (mWebView != null) {
            ThemeUtil.setBackGroundColor(R.attr.b_2, mWebView);
        }
    }

    /** Tells the server the content was shared. */
    protected abstract void doShareReport();

    /**
     * An image of the page was clicked (on the JS thread); img_json holds its place on the page.
     */
    protected void onJsImageClick(String clicked_url, JSONObject img_json) {
    }

    /**
     * Opens the image viewer at index (nothing when index is -1) on the main thread.
     */
    protected void postStartImagePagerActivity(final ArrayList<UrlsBean> images, final int index, final JSONObject img_json) {
        // A negative index means the clicked image wasn't found, so nothing opens.
        if (index < 0) {
            return;
        }
        // JavaScript interface calls arrive off the main thread, so starting the activity is
        // posted to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Missing position JSON gives the viewer a 0 by 0 rectangle.
                int width = img_json == null ? 0 : img_json.getIntValue("width");
                int height = img_json == null ? 0 : img_json.getIntValue("height");
                ActivityUtils.next(mActivity, ImagePagerActivity.createIntent(mActivity, images, null, null, index,
                        width, height, false));
            }
        });
    }

    /** What the content's page calls (JS object androidInterface). */
    public class JsInterface {

        @JavascriptInterface
        public void onImageClick(String url, String json) {
            // Parses the JSON from the page script, still on the JavaScript thread.
            onJsImageClick(url, JSONObject.parseObject(json));
        }

        /** The page's bet button: {"match_id", "option", "title"}. */
        @JavascriptInterface
        public void openBet(final String json) {
            // Posted to the UI thread because the bet input is a view.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only ContentDetailActivity takes bets; on any other host the call does
                    // nothing.
                    if (mActivity instanceof ContentDetailActivity) {
                        JSONObject bet = JSONObject.parseObject(json);
                        ((ContentDetailActivity) mActivity).showBetInput(bet.getString("match_id"),
                                bet.getString("option"), bet.getString("title"));
                    }
                }
            });
        }
    }
}
