/*
 * Tests the hidden audit switch in StartActivity. With isAudit set, tapping the first view of the
 * activity's layout six times opens an AlertDialog. Its positive button clears isAudit, starts
 * StartActivity again and finishes the current one. Its negative button only closes the dialog.
 */
package com.game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.xy.utils.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ViewUtilsTest extends Harness {

    /**
     * Sets isAudit before the launch, because the tap target is only exercised here in audit mode.
     */
    private StartActivity auditActivity() {
        SpUtils.put(app, "isAudit", true);
        return start();
    }

    private static void tap(StartActivity activity, int times) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The target is the first child of the layout's root, which is itself the first child of
        // the content frame. A change to the layout's nesting would move the taps to a different
        // view.
        View target = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // performClick runs the click listener synchronously, so the taps are counted without
        // pumping the looper.
        for (int i = 0; i < times; i++) target.performClick();
    }

    @Test
    public void sixthTapOpensDialogAndYesFlipsAuditAndRestarts() {
        StartActivity activity = auditActivity();
        // Five taps must not be enough. This check pins the threshold at exactly the sixth tap.
        tap(activity, 5);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        tap(activity, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets any work that the button handler posted to the main looper run before the results
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SpUtils.getBoolean(app, "isAudit"));
        // The restart is seen as a new StartActivity intent, and isFinishing confirms that the old
        // instance ends itself.
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noLeavesTheMode() {
        StartActivity activity = auditActivity();
        tap(activity, 6);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(SpUtils.getBoolean(app, "isAudit"));
        // With no activity started and isAudit still true, the negative choice leaves the app
        // exactly as it was.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
