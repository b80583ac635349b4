// Stand-in for the carrier one-key sign-in SDK (not served by any registry): the auth-page theme,
// built by its Builder. It keeps every value it is given; the manager reads the custom views and the
// loading view from it.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 授权页主题配置。
 */
public class ShanYanUIConfig {

    private String enterAnim;
    private String exitAnim;
    private boolean fullScreen;
    private int statusBarColor;
    private boolean lightColor;
    private boolean statusBarHidden;
    private int navColor;
    private String navText;
    private int navTextColor;
    private boolean navTextBold;
    private int navTextSize;
    private boolean navReturnImgHidden;
    private Drawable logoImg;
    private int logoWidth;
    private int logoHeight;
    private int logoOffsetY;
    private boolean logoHidden;
    private int numberColor;
    private int numFieldOffsetY;
    private boolean numberBold;
    private int numberSize;
    private String logBtnText;
    private int logBtnTextColor;
    private Drawable logBtnImg;
    private int logBtnTextSize;
    private int logBtnHeight;
    private int logBtnWidth;
    private int logBtnOffsetY;
    private String privacyOneName;
    private String privacyOneUrl;
    private int privacyBaseColor;
    private int privacyLinkColor;
    private String[] privacyText;
    private int privacyOffsetBottomY;
    private boolean privacyState;
    private int privacyTextSize;
    private boolean sloganHidden;
    private boolean shanYanSloganHidden;
    private final List<View> customViews = new ArrayList<>();
    private View loadingView;

    private ShanYanUIConfig() {
    }

    /** The views added with addCustomView, in order. */
    public List<View> getCustomViews() {
        return Collections.unmodifiableList(customViews);
    }

    public View getLoadingView() {
        return loadingView;
    }

    public String getLogBtnText() {
        return logBtnText;
    }

    /**
     * 构建授权页配置。
     */
    public static class Builder {
        private final ShanYanUIConfig c = new ShanYanUIConfig();

        public Builder setActivityTranslateAnim(String enterAnim, String exitAnim) {
            c.enterAnim = enterAnim;
            c.exitAnim = exitAnim;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            c.fullScreen = fullScreen;
            return this;
        }

        public Builder setStatusBarColor(int color) {
            c.statusBarColor = color;
            return this;
        }

        public Builder setLightColor(boolean lightColor) {
            c.lightColor = lightColor;
            return this;
        }

        public Builder setStatusBarHidden(boolean hidden) {
            c.statusBarHidden = hidden;
            return this;
        }

        public Builder setNavColor(int color) {
            c.navColor = color;
            return this;
        }

        public Builder setNavText(String text) {
            c.navText = text;
            return this;
        }

        public Builder setNavTextColor(int color) {
            c.navTextColor = color;
            return this;
        }

        public Builder setNavTextBold(boolean bold) {
            c.navTextBold = bold;
            return this;
        }

        public Builder setNavTextSize(int size) {
            c.navTextSize = size;
            return this;
        }

        public Builder setNavReturnImgHidden(boolean hidden) {
            c.navReturnImgHidden = hidden;
            return this;
        }

        public Builder setLogoImgPath(Drawable logo) {
            c.logoImg = logo;
            return this;
        }

        public Builder setLogoWidth(int width) {
            c.logoWidth = width;
            return this;
        }

        public Builder setLogoHeight(int height) {
            c.logoHeight = height;
            return this;
        }

        public Builder setLogoOffsetY(int offsetY) {
            c.logoOffsetY = offsetY;
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            c.logoHidden = hidden;
            return this;
        }

        public Builder setNumberColor(int color) {
            c.numberColor = color;
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            c.numFieldOffsetY = offsetY;
            return this;
        }

        public Builder setNumberBold(boolean bold) {
            c.numberBold = bold;
            return this;
        }

        public Builder setNumberSize(int size) {
            c.numberSize = size;
            return this;
        }

        public Builder setLogBtnText(String text) {
            c.logBtnText = text;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            c.logBtnTextColor = color;
            return this;
        }

        public Builder setLogBtnImgPath(Drawable background) {
            c.logBtnImg = background;
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            c.logBtnTextSize = size;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            c.logBtnHeight = height;
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            c.logBtnWidth = width;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            c.logBtnOffsetY = offsetY;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            c.privacyOneName = name;
            c.privacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            c.privacyBaseColor = baseColor;
            c.privacyLinkColor = linkColor;
            return this;
        }

        public Builder setPrivacyText(String one, String two, String three, String four, String five) {
            c.privacyText = new String[]{one, two, three, four, five};
            return this;
        }

        public Builder setPrivacyOffsetBottomY(int offsetY) {
            c.privacyOffsetBottomY = offsetY;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            c.privacyState = checked;
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            c.privacyTextSize = size;
            return this;
        }

        public Builder setSloganHidden(boolean hidden) {
            c.sloganHidden = hidden;
            return this;
        }

        public Builder setShanYanSloganHidden(boolean hidden) {
            c.shanYanSloganHidden = hidden;
            return this;
        }

        /**
         * Adds a view of the app's own to the page. The app wires its clicks itself and passes
         * isFinish false, type false and no listener; this stand-in keeps the view.
         */
        public Builder addCustomView(View view, boolean isFinish, boolean type, ShanYanCustomInterface listener) {
            c.customViews.add(view);
            return this;
        }

        public Builder setLoadingView(View loadingView) {
            c.loadingView = loadingView;
            return this;
        }

        public ShanYanUIConfig build() {
            return c;
        }
    }
}
