/*
 * Builds a full-screen native ad card with a title bar, a close control, an image, a description,
 * an action button and a small label. The constructor creates the root container, and initView
 * must run after it because initView adds the card to that root. initView builds the title bar and
 * then requests the main image asynchronously, falling back to the icon URL if that fails.
 * Whichever image arrives first is added to the card, and addView then appends the remaining rows
 * below it. Taps on the title bar, card and button each record a click with a different position
 * marker before calling onClicked.
 */
package com.callevex.nativead.oppo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.common.utils.ScreenUtils;
import com.ly.http.HttpUtils;
import com.callevex.nativead.common.container.ContainerUI;
import com.callevex.nativead.common.container.UIListener;
import com.callevex.nativead.common.net.BitmapCacheCallbackImpl;
import com.callevex.sdk.Configure;
import com.callevex.util.Utils;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;

import java.util.Random;

/**
 * The OppoUIBean type argument supplies the title, description, image and icon URLs and button
 * text that initView and addView read.
 */
public class OppoNative1InterUI extends ContainerUI<OppoUIBean> {

    /**
     * Rows are appended to this card one after another, so their order on screen is the order of
     * the addView calls: title, image, description, button row, label.
     */
    private LinearLayout linearLayout_bg;

    /**
     * Set in initView; the icon fallback reads width_bg later, from inside its callback, to size
     * its square.
     */
    private int width_bg;
    private int height_bg;
    /**
     * Kept in fields so addView and the asynchronous image callbacks can reach them after initView
     * returns.
     */
    private OppoUIBean oppoUIBean;
    private UIListener uiListener;

    public OppoNative1InterUI(Activity activity, Object tag) {
        super(activity, tag);

        // rootView is the container field inherited from ContainerUI; the vertical orientation and
        // centre gravity keep the card horizontally centred.
        rootView = new LinearLayout(activity);
        ((LinearLayout) rootView).setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams paramsBody = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Reserves 10% of the screen height below the content, e.g. 192 px on a 1920 px tall
        // screen.
        paramsBody.bottomMargin = (int) (screenHeight() * 0.1f);
        rootView.setLayoutParams(paramsBody);

        // Swallow all touches so they don't reach the views underneath
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                // Returning true consumes any touch that reaches the root itself; children with
                // click listeners handle their own taps first.
                return true;
            }
        });
        ((LinearLayout) rootView).setGravity(Gravity.CENTER);

    }

    @Override
    public void initView(final OppoUIBean uiBean, final UIListener uiListener) {
        this.oppoUIBean = uiBean;
        this.uiListener = uiListener;

        linearLayout_bg = new LinearLayout(activity);
        linearLayout_bg.setBackgroundResource(Utils.getDrawableId(activity, "oppo_native_interbg"));
        linearLayout_bg.setOrientation(LinearLayout.VERTICAL);
        // On a 1080x1920 screen at density 3, 20 design dp is 60 px, so the card is 1020 px wide.
        width_bg = screenWidth() - dpAdapt(20);
        // 390 design dp is 1170 px on that screen; the fixed rows take their share, and the image
        // row gets whatever is left.
        height_bg = dpAdapt(390);
        LinearLayout.LayoutParams paramsBg = new LinearLayout.LayoutParams(width_bg, height_bg);
        // Leaves 100 design dp of space above the card inside the centred root.
        paramsBg.setMargins(0, dpAdapt(100), 0, 0);
        rootView.addView(linearLayout_bg, paramsBg);


        RelativeLayout rl_title = new RelativeLayout(activity);
        rl_title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpAdapt(52)));
        TextView tv_title = new TextView(activity);
        tv_title.setText(oppoUIBean.getTitle());
        tv_title.setTextColor(Color.WHITE);
        // TextView.setTextSize(float) reads its argument as sp, which is why spAdapt rather than
        // dpAdapt is used for text.
        tv_title.setTextSize(spAdapt(20));
        tv_title.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        paramsTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl_title.addView(tv_title, paramsTitle);

        // Holds the close icon and an equally sized tap target stacked on top of it.
        RelativeLayout rl_close = new RelativeLayout(activity);
        ImageView iv_close = new ImageView(activity);
        iv_close.setImageResource(Utils.getDrawableId(activity, "oppo_native_close"));
        iv_close.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv_close.setAlpha(1f);
        int imgSize = dpAdapt(17);
        RelativeLayout.LayoutParams paramsClose = new RelativeLayout.LayoutParams(imgSize, imgSize);
        paramsClose.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl_close.addView(iv_close, paramsClose);

        // This text-less view, at the icon's size and centred over it, is what receives the close
        // tap; the icon itself has no listener.
        TextView textView_close = new TextView(activity);
        textView_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only notifies the listener; unlike the other taps, it records no click.
                uiListener.onClosed();
            }
        });
        RelativeLayout.LayoutParams paramsCloseT = new RelativeLayout.LayoutParams(imgSize, imgSize);
        paramsCloseT.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl_close.addView(textView_close, paramsCloseT);
        RelativeLayout.LayoutParams paramsRlC = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsRlC.addRule(RelativeLayout.CENTER_VERTICAL);
        // When "spotposition" is enabled the close button lands randomly on the left or right
        int spotposition = Configure.getInt(activity, "spotposition");
        if (spotposition < 1) {
            spotposition = 0;
        } else {
            spotposition = new Random().nextInt(2);
        }
        paramsRlC.addRule((spotposition == 0) ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        // Margins are equal on both sides, so the button sits 10 design dp from whichever edge it
        // is aligned to.
        paramsRlC.setMargins(dpAdapt(10), 0, dpAdapt(10), 0);
        rl_title.addView(rl_close, paramsRlC);
        // Taps on the title bar outside the close target count as an ad click; the close target
        // consumes its own taps, so they do not reach this listener.
        rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fourth argument marks where the tap landed: top here, layout for the card,
                // and button for the action button.
                AdReqUtils.getInstance().setRecord(AdType.native1spot, AdType.onclick, AdType.unknown, AdType.top);
                uiListener.onClicked(rootView);
            }
        });
        linearLayout_bg.addView(rl_title);

        // A single ImageView is shared by both image callbacks; it is final so the anonymous
        // classes can capture it.
        final ImageView iv_content = new ImageView(activity);
        // Catches taps on the card that no child consumed.
        linearLayout_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdReqUtils.getInstance().setRecord(AdType.native1spot, AdType.onclick, AdType.unknown, AdType.layout);
                uiListener.onClicked(rootView);
            }
        });

        // Load the large image; fall back to the icon if it fails
        HttpUtils.getInstance().get(oppoUIBean.getImgUrl()).tag(tag).enqueue(new BitmapCacheCallbackImpl(activity, uiBean.getImgUrl(), 800, 800) {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // A height of 0 with weight 1 gives the image what the fixed rows leave over. With
                // the 1170 px card: 1170 − 156 (title) − 165 (description) − 180 (button row) =
                // 669 px, less the label's height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                params.weight = 1;
                iv_content.setImageBitmap(bitmap);
                iv_content.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv_content.setLayoutParams(params);
                linearLayout_bg.addView(iv_content);

                // Success is reported before addView runs, but both happen in the same callback,
                // so the text rows are in place before the next layout pass.
                uiListener.onViewInitSuccess();
                // Appending after the image row puts the description, button and label below it.
                OppoNative1InterUI.this.addView(iv_content);
            }

            @Override
            public void onFail(String errMsg) {
                // Fallback request for the icon, using the same tag and 500, 500 as its cache
                // sizes.
                HttpUtils.getInstance().get(oppoUIBean.getIconUrl()).tag(OppoNative1InterUI.this.tag).enqueue(new BitmapCacheCallbackImpl(OppoNative1InterUI.this.activity, uiBean.getIconUrl(), 500, 500) {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // The weighted row is a FrameLayout, so the icon stays a centred fixed
                        // square instead of stretching to fill the row.
                        FrameLayout frameLayout = new FrameLayout(OppoNative1InterUI.this.activity);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                        params.weight = 1;
                        // The side is 2/5 of the card width, e.g. 1020 × 2 / 5 = 408 px.
                        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams((int) (width_bg * 2f / 5f), (int) (width_bg * 2f / 5f));
                        params1.gravity = Gravity.CENTER;
                        iv_content.setImageBitmap(bitmap);
                        iv_content.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        iv_content.setLayoutParams(params1);
                        frameLayout.addView(iv_content);
                        linearLayout_bg.addView(frameLayout, params);

                        uiListener.onViewInitSuccess();
                        OppoNative1InterUI.this.addView(iv_content);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        // Reached only when both the image and the icon have failed; the card then
                        // keeps just its title bar.
                        uiListener.onViewInitFailed("Oppo原生广告加载失败" + errMsg);
                    }

                    // Progress callbacks are ignored here and below.
                    @Override
                    public void onLoding(long totalSize, long byteCount) {

                    }
                });

            }

            @Override
            public void onLoding(long totalSize, long byteCount) {

            }
        });

    }

    /**
     * Appends the description row, the centred action button and the label, in that order; it runs
     * only from a success callback, after the image row exists.
     */
    private void addView(ImageView iv_content) {
        TextView tv_content = new TextView(activity);
        tv_content.setText(oppoUIBean.getDesc());
        tv_content.setTextSize(spAdapt(16));
        tv_content.setGravity(Gravity.CENTER);
        tv_content.setTextColor(Color.BLACK);
        // Long descriptions stay on one line rather than making the 55 design dp row grow.
        tv_content.setSingleLine();
        linearLayout_bg.addView(tv_content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpAdapt(55)));

        TextView tv_go = new TextView(activity);
        tv_go.setBackgroundResource(Utils.getDrawableId(activity, "oppo_native_btn_click"));
        LinearLayout.LayoutParams paramsGo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_go.setLayoutParams(paramsGo);
        tv_go.setGravity(Gravity.CENTER);
        tv_go.setTextColor(Color.WHITE);
        tv_go.setTextSize(spAdapt(18));
        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdReqUtils.getInstance().setRecord(AdType.native1spot, AdType.onclick, AdType.unknown, AdType.button);
                uiListener.onClicked(rootView);
            }
        });
        // Only an empty string selects the fixed default label; any other value from the bean,
        // including null, is passed to setText as it is.
        tv_go.setText("".equals(oppoUIBean.getClickBnText()) ? "查看详情" : oppoUIBean.getClickBnText());
        // The full-width 60 design dp row with centre gravity centres the wrap-sized button
        // horizontally.
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.addView(tv_go);
        linearLayout_bg.addView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpAdapt(60)));

        TextView tv_bottom = new TextView(activity);
        tv_bottom.setText("广告");
        tv_bottom.setTextSize(spAdapt(10));
        tv_bottom.setGravity(Gravity.CENTER);
        // The ARGB alpha of 0x66 makes the label grey and partly transparent.
        tv_bottom.setTextColor(0x66454545);
        tv_bottom.setPadding(dpAdapt(4), dpAdapt(4), dpAdapt(4), dpAdapt(4));
        LinearLayout.LayoutParams paramsBt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // In a vertical LinearLayout only the horizontal part of the gravity applies, so this pins
        // the label to the left.
        paramsBt.gravity = Gravity.BOTTOM | Gravity.LEFT;
        linearLayout_bg.addView(tv_bottom, paramsBt);
    }


    /**
     * Instance shortcuts that fix the design width at 360.
     */
    protected int dpAdapt(float size) {
        return dpAdapt(activity, size, 360f);
    }

    protected int spAdapt(float size) {
        return spAdapt(activity, size, 360f);
    }

    public int screenWidth() {
        return ScreenUtils.getScreenWidth(activity);
    }

    public int screenHeight() {
        return ScreenUtils.getScreenHeight(activity);
    }

    // Scales a size given for a design of designWidth dp to the shorter screen side, in pixels
    public static int dpAdapt(Activity activity, float size, float designWidth) {
        // The display metrics are read on every call, so results follow the current orientation.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        float density = dm.density;

        float h = height / density;
        float w = width / density;

        // Using the shorter side in dp gives the same result in portrait and landscape.
        float min = (w > h ? h : w);

        // On 1080x1920 at density 3, w = 360 and h = 640, so min = 360, and size 20 gives 20 × 360
        // / 360 × 3 + 0.5 = 60.5, which truncates to 60 px.
        return (int) (size * min / designWidth * density + 0.5f);
    }

    // Same scaling as dpAdapt, but the result stays in sp/dp units
    public static int spAdapt(Activity activity, float size, float designWidth) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        float density = dm.density;

        float h = height / density;
        float w = width / density;

        float min = (w > h ? h : w);

        // With no density factor, the same screen and size 20 give 20.5, which truncates to 20.
        return (int) (size * min / designWidth + 0.5f);
    }
}
