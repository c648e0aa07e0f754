/*
 * Builds a native interstitial ad card over a translucent dark root that swallows stray touches.
 * The card holds a title bar, an image, a description and a label, and the action button sits
 * beneath the card in the root. The constructor creates the root, and initView must follow because
 * it adds the card to that root. initView starts loading the main image asynchronously and falls
 * back to the icon if that fails. On either success it adds the image, puts the button under the
 * card and calls addView for the text rows; if both fail, the listener gets onViewInitFailed.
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
import com.callevex.util.Utils;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;

public class OppoNative2InterUI extends ContainerUI<OppoUIBean> {

    private LinearLayout linearLayout_bg;

    private int width_bg;
    private int height_bg;
    private OppoUIBean oppoUIBean;
    private UIListener uiListener;

    public OppoNative2InterUI(Activity activity, Object tag) {
        super(activity, tag);

        rootView = new LinearLayout(activity);
        ((LinearLayout) rootView).setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams paramsBody = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        paramsBody.bottomMargin = (int) (screenHeight() * 0.1f);
        rootView.setLayoutParams(paramsBody);
        // Translucent black fills the root, dimming whatever is behind the card.
        rootView.setBackgroundColor(0x99000000);

        // Swallow all touches so they don't reach the views underneath
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                // Consumes any touch that no child handled, so touches on the dimmed area do not
                // pass through.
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
        width_bg = screenWidth() - dpAdapt(20);
        // The height follows the width, e.g. 1020 × 0.85763294 ≈ 874.8, which truncates to 874 px.
        height_bg = (int) (width_bg * 0.85763294f);
        LinearLayout.LayoutParams paramsBg = new LinearLayout.LayoutParams(width_bg, height_bg);
        paramsBg.setMargins(0, dpAdapt(100), 0, 0);
        rootView.addView(linearLayout_bg, paramsBg);


        RelativeLayout rl_title = new RelativeLayout(activity);
        // The title row is 16.4% of the card height, e.g. 874 × 0.164 ≈ 143 px.
        rl_title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height_bg * 0.164f)));
        TextView tv_title = new TextView(activity);
        tv_title.setText(oppoUIBean.getTitle());
        tv_title.setTextColor(Color.WHITE);
        tv_title.setTextSize(spAdapt(22));
        tv_title.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        paramsTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl_title.addView(tv_title, paramsTitle);

        RelativeLayout rl_close = new RelativeLayout(activity);
        ImageView iv_close = new ImageView(activity);
        iv_close.setImageResource(Utils.getDrawableId(activity, "oppo_native_close"));
        iv_close.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv_close.setAlpha(1f);
        int imgSize = dpAdapt(17);
        RelativeLayout.LayoutParams paramsClose = new RelativeLayout.LayoutParams(imgSize, imgSize);
        paramsClose.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl_close.addView(iv_close, paramsClose);

        TextView textView_close = new TextView(activity);
        textView_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uiListener.onClosed();
            }
        });
        RelativeLayout.LayoutParams paramsCloseT = new RelativeLayout.LayoutParams(imgSize, imgSize);
        paramsCloseT.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl_close.addView(textView_close, paramsCloseT);
        RelativeLayout.LayoutParams paramsRlC = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsRlC.addRule(RelativeLayout.CENTER_VERTICAL);
        // Unlike the randomised layout, the close control is always on the right, 10 design dp
        // from the edge.
        paramsRlC.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsRlC.setMargins(0, 0, dpAdapt(10), 0);
        rl_title.addView(rl_close, paramsRlC);
        rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks from this layout are recorded under the nativespot type, with the
                // position marker varying by tapped area.
                AdReqUtils.getInstance().setRecord(AdType.nativespot, AdType.onclick, AdType.unknown, AdType.top);
                uiListener.onClicked(rootView);
            }
        });
        linearLayout_bg.addView(rl_title);

        final ImageView iv_content = new ImageView(activity);
        // The button is built up front but only added to the root inside a success callback; if
        // both images fail, it never appears.
        final TextView tv_go = new TextView(activity);

        tv_go.setBackgroundResource(Utils.getDrawableId(activity, "oppo_native_btn_click"));
        LinearLayout.LayoutParams paramsGo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 30 design dp of space separates the button from the card above it.
        paramsGo.setMargins(0, dpAdapt(30), 0, 0);
        tv_go.setLayoutParams(paramsGo);
        tv_go.setGravity(Gravity.CENTER);
        tv_go.setTextColor(Color.WHITE);
        tv_go.setTextSize(spAdapt(18));
        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdReqUtils.getInstance().setRecord(AdType.nativespot, AdType.onclick, AdType.unknown, AdType.button);
                uiListener.onClicked(rootView);
            }
        });
        // Only an empty string selects the fixed default label; null from the bean is passed
        // through unchanged.
        tv_go.setText("".equals(uiBean.getClickBnText()) ? "查看详情" : uiBean.getClickBnText());
        linearLayout_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Catches taps on the card that no child consumed.
                AdReqUtils.getInstance().setRecord(AdType.nativespot, AdType.onclick, AdType.unknown, AdType.layout);
                uiListener.onClicked(rootView);
            }
        });

        // Load the large image; fall back to the icon if it fails
        HttpUtils.getInstance().get(oppoUIBean.getImgUrl()).tag(tag).enqueue(new BitmapCacheCallbackImpl(activity, uiBean.getImgUrl(), 800, 800) {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // The image takes the space left after the title and description rows, each about
                // 143 px on an 874 px card, minus the label's height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                params.weight = 1;
                iv_content.setImageBitmap(bitmap);
                iv_content.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv_content.setLayoutParams(params);
                linearLayout_bg.addView(iv_content);
                // Added to the root after the card, so the root's centre gravity places it centred
                // beneath the card.
                rootView.addView(tv_go);

                uiListener.onViewInitSuccess();
                // Adds the description and label rows to the card after the image.
                OppoNative2InterUI.this.addView();
            }

            @Override
            public void onFail(String errMsg) {
                // Fallback request for the icon, with 500, 500 as its cache sizes.
                HttpUtils.getInstance().get(oppoUIBean.getIconUrl()).tag(OppoNative2InterUI.this.tag).enqueue(new BitmapCacheCallbackImpl(OppoNative2InterUI.this.activity, uiBean.getIconUrl(), 500, 500) {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // The icon sits centred as a fixed square inside a weighted FrameLayout
                        // row rather than stretching.
                        FrameLayout frameLayout = new FrameLayout(OppoNative2InterUI.this.activity);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                        params.weight = 1;
                        // The side is 2/5 of the card width, e.g. 408 px for a 1020 px card.
                        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams((int) (width_bg * 2f / 5f), (int) (width_bg * 2f / 5f));
                        params1.gravity = Gravity.CENTER;
                        iv_content.setImageBitmap(bitmap);
                        iv_content.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        iv_content.setLayoutParams(params1);
                        frameLayout.addView(iv_content);
                        linearLayout_bg.addView(frameLayout, params);
                        rootView.addView(tv_go);

                        uiListener.onViewInitSuccess();
                        OppoNative2InterUI.this.addView();
                    }

                    @Override
                    public void onFail(String errMsg) {
                        // Both requests have failed by this point; the card keeps only its title
                        // bar.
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
     * Appends the description row, the same height as the title row, and then the label; the
     * button is handled in initView.
     */
    private void addView() {
        TextView tv_content = new TextView(activity);
        tv_content.setText(oppoUIBean.getDesc());
        tv_content.setTextSize(spAdapt(16));
        tv_content.setGravity(Gravity.CENTER);
        tv_content.setTextColor(Color.BLACK);
        // Long descriptions are kept to one line so the row height stays fixed.
        tv_content.setSingleLine();
        linearLayout_bg.addView(tv_content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height_bg * 0.164f)));

        TextView tv_adText = new TextView(activity);
        tv_adText.setText("广告");
        tv_adText.setTextSize(spAdapt(12));
        tv_adText.setGravity(Gravity.CENTER);
        // The ARGB alpha of 0x66 makes the label partly transparent grey.
        tv_adText.setTextColor(0x66454545);
        tv_adText.setPadding(dpAdapt(4), dpAdapt(4), dpAdapt(4), dpAdapt(4));
        LinearLayout.LayoutParams paramsGo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // In the vertical card only the LEFT part of this gravity takes effect.
        paramsGo.gravity = Gravity.BOTTOM|Gravity.LEFT;
        linearLayout_bg.addView(tv_adText,paramsGo);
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
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        float density = dm.density;

        float h = height / density;
        float w = width / density;

        // Taking the shorter side in dp keeps sizes the same when the device rotates.
        float min = (w > h ? h : w);

        // On 1600x2560 at density 2, min = 800 dp, so size 100 gives 100 × 800 / 360 × 2 + 0.5 ≈
        // 444.9, which truncates to 444 px.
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

        // On that screen, size 22 gives 22 × 800 / 360 + 0.5 ≈ 49.4, which truncates to 49 and is
        // passed on as sp.
        return (int) (size * min / designWidth + 0.5f);
    }
}
