/*
 * Tests the two native interstitial cards as ContainerUI<OppoUIBean>: the views they build from
 * the bean, the fallback from a missing main image to the icon, when they report failure, and what
 * each click reports. The listener appends one token per callback, so whole callback sequences
 * compare as one string. Image URLs point at the test backend, where "/missing" serves no image
 * and "/junk" serves bytes that do not decode.
 */
package com.callevex.nativead.oppo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callevex.nativead.common.container.ContainerUI;
import com.callevex.nativead.common.container.UIListener;
import com.game.main.Harness;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

public class OppoNativeInterUITest extends Harness {
    private Activity activity;
    private final StringBuilder events = new StringBuilder();
    private final UIListener listener = new UIListener() {
        public void onViewInitSuccess() {
            events.append("success;");
        }

        public void onViewInitFailed(String errMsg) {
            events.append("failed;");
        }

        public void onClicked(View view) {
            events.append("clicked;");
        }

        public void onClosed() {
            events.append("closed;");
        }
    };

    @Before
    public void activity() {
        cacheConfig();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds the card and waits for its listener's first answer; returns the card's background. */
    private ViewGroup show(ContainerUI<OppoUIBean> card, String img, String icon, String button) throws Exception {
        card.initView(new OppoUIBean("Title", "Desc", imageUrl(img), imageUrl(icon), button), listener);
        // Cards load images asynchronously, so the first listener callback marks the end of
        // initView's work.
        waitUntil(() -> events.length() > 0);
        // Child 0 of the root is the card's background; card 2 puts its button beside it as child
        // 1.
        return (ViewGroup) card.getRootView().getChildAt(0);
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        // Walks the tree depth-first and collects every TextView's text in view order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** Title bar, card and button report top, layout and button; the close target closes. */
    private void assertClicks(ViewGroup bg, View button, String type) throws Exception {
        // The title bar is the background's first child, and index 1 of its child 1 is the close
        // target.
        ViewGroup title = (ViewGroup) bg.getChildAt(0);
        title.performClick();
        bg.performClick();
        button.performClick();
        ((ViewGroup) title.getChildAt(1)).getChildAt(1).performClick();
        // Each of the three clicks reports onClicked once and the close target reports onClosed,
        // all after the single init success.
        assertEquals("success;clicked;clicked;clicked;closed;", events.toString());
        for (String where : new String[]{"top", "layout", "button"}) {
            // Each click location must show up in some report body together with the card's own
            // type.
            waitUntil(() -> backend.requests.stream().anyMatch(r -> r.body.contains("\"type\":\"" + type + "\"")
                    && r.body.contains("\"clickLocation\":\"" + where + "\"")));
        }
    }

    @Test
    public void card1ShowsTheImageAndReportsItsClicks() throws Exception {
        OppoNative1InterUI card = new OppoNative1InterUI(activity, "tag");
        ViewGroup bg = show(card, "/img.png", "/missing", "Go");
        // The main image loads and the icon fails, yet init succeeds because one image is enough.
        assertEquals("success;", events.toString());
        assertTrue(bg.getChildAt(1) instanceof ImageView);
        // Expected texts in order: title, an empty TextView, description, button text and the ad
        // label.
        assertEquals(List.of("Title", "", "Desc", "Go", "广告"), texts(bg, new ArrayList<>()));
        // Card 1's button is the first child of the background's fourth child.
        assertClicks(bg, ((ViewGroup) bg.getChildAt(3)).getChildAt(0), "native1spot");
    }

    @Test
    public void card1FallsBackToTheIconAndKeepsCloseRightBelowSpotposition1() throws Exception {
        ViewGroup bg = show(new OppoNative1InterUI(activity, "tag"), "/missing", "/img.png", "");
        assertEquals("success;", events.toString());
        // With the main image missing, the icon is shown inside a FrameLayout in the image's
        // place.
        assertTrue(((FrameLayout) bg.getChildAt(1)).getChildAt(0) instanceof ImageView);
        // Empty button text falls back to the default label "查看详情".
        assertTrue(texts(bg, new ArrayList<>()).contains("查看详情"));
        RelativeLayout.LayoutParams close = (RelativeLayout.LayoutParams) ((ViewGroup) bg.getChildAt(0)).getChildAt(1).getLayoutParams();
        // getRule gives 0 for an unset rule, so a non-zero value means the close target is aligned
        // to the parent's right.
        assertNotEquals(0, close.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
    }

    @Test
    public void bothImagesFailingGiveNoContent() throws Exception {
        ViewGroup bg = show(new OppoNative1InterUI(activity, "tag"), "/missing", "/missing", "Go");
        assertEquals("failed;", events.toString());
        // With neither image, init reports failed and the background holds only the title bar.
        assertEquals(1, bg.getChildCount());
    }

    @Test
    public void card2HasABackdropAndTheButtonOutsideTheCard() throws Exception {
        OppoNative2InterUI card = new OppoNative2InterUI(activity, "tag");
        ViewGroup bg = show(card, "/img.png", "/missing", "");
        // 0x99000000 is black at alpha 0x99, which is 153 of 255, behind the card.
        assertEquals(0x99000000, ((ColorDrawable) card.getRootView().getBackground()).getColor());
        TextView button = (TextView) card.getRootView().getChildAt(1);
        assertEquals("查看详情", button.getText().toString());
        // Card 2's background holds no button text, because its button sits outside the card.
        assertEquals(List.of("Title", "", "Desc", "广告"), texts(bg, new ArrayList<>()));
        assertClicks(bg, button, "nativespot");
    }

    @Test
    public void card2FallsBackToTheIconOrFails() throws Exception {
        ViewGroup bg = show(new OppoNative2InterUI(activity, "tag"), "/missing", "/img.png", "Go");
        assertTrue(bg.getChildAt(1) instanceof FrameLayout);
        // Clears events so the second card's callbacks are checked on their own.
        events.setLength(0);
        OppoNative2InterUI failed = new OppoNative2InterUI(activity, "tag");
        show(failed, "/missing", "/missing", "Go");
        assertEquals("failed;", events.toString());
        assertEquals(1, failed.getRootView().getChildCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bytesThatDoNotDecodeFail() throws Exception {
        ViewGroup bg = show(new OppoNative1InterUI(activity, "tag"), "/junk", "/img.png", "Go");
        assertEquals("success;", events.toString());
        // The undecodable main image counts as missing, so the icon fallback frame is used.
        assertTrue(bg.getChildAt(1) instanceof FrameLayout);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void adaptScalesToA360dpDesign() {
        // At 360dp wide and xxhdpi (density 3), 20 units of a 360-unit design map to 20dp, which
        // is 60 px. spAdapt returns 20 for the same input, so its result is not multiplied by
        // density.
        assertEquals(60, OppoNative1InterUI.dpAdapt(activity, 20, 360f));
        assertEquals(20, OppoNative1InterUI.spAdapt(activity, 20, 360f));
    }
}
