/*
 * Robolectric tests of manual evaluation, the evaluation result page and the complete page. setUp
 * takes every test past the auth code: it launches the app, submits 12345678 on the frame and
 * waits until SmartCheckActivity is asked for. evaluate() opens the select list through Launcher,
 * clicks the water option found by its visible text, confirms, and returns the intent for
 * EvalutionResultActivity. The tests start that page themselves to check the clause checkbox, the
 * agree and revaluation buttons, and the complete_detection request StubServer received. The
 * backup test installs a launchable package in the shadow package manager between two clicks.
 */
package com.tordario.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renralia.recycle.activity.ArtificialSelectListActivity;
import com.renralia.recycle.activity.SmartCheckActivity;
import com.renralia.recycle.launch.Launcher;
import com.tordario.user.activity.CompleteActivity;
import com.tordario.user.activity.EvalutionResultActivity;
import com.tordario.user.activity.FrameActivity;
import com.tordario.user.activity.LaunchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubs.server.StubServer;

/** Jobs 10 to 12: manual evaluation, the evaluation result page and the complete page. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationJobsTest {

    @Before
    public void setUp() {
        AppRun.device();
        AppRun.start(LaunchActivity.class, null);
        FrameActivity frame = AppRun.next(FrameActivity.class, 60);
        ((EditText) frame.findViewById(R.id.et_frame_authcode)).setText("12345678");
        frame.findViewById(R.id.btn_frame_start).performClick();
        // AppRun.started only checks that SmartCheckActivity was requested and returns its intent;
        // the activity itself is not created here.
        AppRun.started(SmartCheckActivity.class, 30);
    }

    /** The select list as the screen test opens it, with the water option "有进水痕迹" picked and confirmed. */
    private Intent evaluate() {
        StubServer.keep("complete_detection", "");
        Launcher.startSelectListWithSession(AppRun.app());
        // Launcher starts the list from the application, and AppRun.next returns that list
        // activity.
        ArtificialSelectListActivity list = AppRun.next(ArtificialSelectListActivity.class, 30);
        View confirm = list.findViewById(R.id.btnBottom);
        // The confirm button stays hidden until some option is picked.
        assertEquals(View.GONE, confirm.getVisibility());
        // click() searches the whole view tree, since the option is found by its label rather than
        // by an id.
        click(list.getWindow().getDecorView(), list.getString(R.string.water_item_2));
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        // Confirming starts the result page and finishes the list; the returned intent is what the
        // page tests start with.
        Intent result = AppRun.started(EvalutionResultActivity.class, 30);
        assertTrue(list.isFinishing());
        return result;
    }

    @Test
    public void pickedOptionsAreSubmittedAndTheResultPageOpens() {
        Intent result = evaluate();
        String sent = StubServer.received("complete_detection");
        // Picking the water option sends waterandrepair "1" together with the auth code submitted
        // in setUp.
        assertTrue(sent, sent.contains("\"authcode\":\"12345678\"") && sent.contains("\"waterandrepair\":\"1\""));
        assertTrue(result.getSerializableExtra("EXTRA_SELECT_OPTION") != null);
    }

    @Test
    public void clauseEnablesAgreeWhichSubmitsAndCompletes() throws Exception {
        // The page is started with evaluate()'s intent so that it has the picked options in
        // EXTRA_SELECT_OPTION.
        EvalutionResultActivity page = AppRun.start(EvalutionResultActivity.class, evaluate());
        page.findViewById(R.id.btn_revaluation).performClick();
        FrameActivity frame = AppRun.next(FrameActivity.class, 5);
        // Revaluation opens the frame again, showing brand, model, storage and the start button
        // text, while the result page stays open.
        assertEquals(Arrays.asList("robolectric", "robolectric", "64GB", "开始检测"), AppRun.texts(frame));
        assertFalse(page.isFinishing());
        View agree = page.findViewById(R.id.btn_evalution_agree);
        // Agree stays disabled until the clause checkbox is ticked.
        assertFalse(agree.isEnabled());
        page.findViewById(R.id.cb_clause).performClick();
        assertTrue(agree.isEnabled());
        StubServer.keep("complete_detection", "");
        Thread.sleep(350); // xUtils drops a click that follows the last one within 300 ms
        agree.performClick();
        // Agreeing submits complete_detection, opens CompleteActivity and finishes the result
        // page; the request carries the auth code.
        AppRun.next(CompleteActivity.class, 30);
        assertTrue(page.isFinishing());
        assertTrue(StubServer.received("complete_detection").contains("12345678"));
    }

    @Test
    public void backupOpensTheBackupAppOrOffersItsDownload() throws Exception {
        CompleteActivity complete = AppRun.start(CompleteActivity.class, null);
        complete.findViewById(R.id.button_backup).performClick();
        // Without the backup package installed, the button only shows a notice dialog.
        assertEquals("友情提示!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());

        PackageInfo backup = new PackageInfo();
        backup.packageName = "com.tencent.qqpim";
        // A package with a MAIN/LAUNCHER activity lets the app resolve a launch intent for it, so
        // the second click starts that package instead of showing the dialog.
        shadowOf(AppRun.app().getPackageManager()).installPackage(backup);
        ComponentName main = new ComponentName(backup.packageName, backup.packageName + ".Main");
        shadowOf(AppRun.app().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(AppRun.app().getPackageManager()).addIntentFilterForActivity(main, launcherFilter());
        // Waits out the same click throttle as in the test above before the second click.
        Thread.sleep(350);
        complete.findViewById(R.id.button_backup).performClick();
        assertEquals(backup.packageName, shadowOf(complete).getNextStartedActivity().getPackage());
    }

    private static IntentFilter launcherFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        return filter;
    }

    /**
     * Depth-first search for the first TextView whose text equals the label. It returns that
     * view's performClick result, and when that is false the search goes on with later siblings;
     * it returns false when nothing matches.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (click(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
