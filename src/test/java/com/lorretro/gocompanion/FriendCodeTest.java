/*
 * Drives the friend-code tab of MainTabActivity. Codes are posted through the form or seeded by
 * writing to the database's "friendcodes" node, and tests vote and copy, then check the list,
 * toasts and clipboard. The once-a-day posting limit rests on the code_posted timestamp, which
 * nextDay moves back so a test can post again without waiting.
 */
package com.lorretro.gocompanion;

import static com.lorretro.gocompanion.TestSupport.app;
import static com.lorretro.gocompanion.TestSupport.prefs;
import static com.lorretro.gocompanion.TestSupport.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.lorretro.gocompanion.Fragments.FriendCodeXChangeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FriendCodeTest {

    /**
     * One day in milliseconds: 24 × 3 600 000 = 86 400 000.
     */
    private static final long DAY = 24 * 3600000L;
    private View page;

    @Before
    public void setUp() {
        prefs().edit().putBoolean("firstOpen", false).commit();
        Intent intent = new Intent(app(), MainTabActivity.class).putExtra("tab", R.id.navigation_friendcode);
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        page = TestSupport.fragment(activity, FriendCodeXChangeFragment.class).getView();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetStatics();
    }

    /**
     * Fills the code field, picks the team by spinner index, taps post, and lets the main looper
     * deliver the resulting writes and list updates.
     */
    private void post(String code, int team) {
        ((EditText) page.findViewById(R.id.friendcode_edittext)).setText(code);
        ((Spinner) page.findViewById(R.id.friendcode_spinner)).setSelection(team);
        page.findViewById(R.id.friendcode_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void nextDay() {
        // Moves code_posted back a day plus 1 ms, just past the 24-hour limit.
        prefs().edit().putLong("code_posted", prefs().getLong("code_posted", 0) - DAY - 1).commit();
    }

    /**
     * A code that another player posted, with the votes it has got.
     */
    private static void postedByOthers(String code, int up, int down) {
        // push() adds a child under a new generated key, with the votes preset as given.
        FirebaseDatabase.getInstance().getReference().child("friendcodes").push()
                .updateChildren(Map.of("code", code, "team", 1, "up", up, "down", down));
        ShadowLooper.idleMainLooper();
    }

    private RecyclerView list() {
        // laidOut is applied on every access, so view holders exist for the rows being read.
        return TestSupport.laidOut(page.findViewById(R.id.friendcode_listview));
    }

    private String code(int row) {
        return rowText(list(), row, R.id.friendcode_single_code).toString();
    }

    private View row(int row, int id) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, which
        // list() guards against.
        return list().findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    @Test
    public void codesPostedOnTwoDaysAreListedAndARepostReplacesTheEarlierCopy() {
        // Team index 2. Row 0 holds this code, so its background below is the colour expected for
        // that team.
        post("1111 2222 3333", 2);
        assertEquals(app().getString(R.string.trainercode_success), ShadowToast.getTextOfLatestToast());
        nextDay();
        // Entered without spaces; the list shows the code in groups of four.
        post("444455556666", 1);

        assertEquals(2, list().getAdapter().getItemCount());
        // With no votes the list keeps posting order, so the older post comes first.
        assertEquals("1111 2222 3333", code(0));
        assertEquals("4444 5555 6666", code(1));
        assertEquals(Color.parseColor("#C2F0FC"), ((ColorDrawable) row(0, R.id.friendcode_single_background).getBackground()).getColor());

        nextDay();
        // Same digits as the first post: the earlier copy is replaced, the count stays at 2, and
        // the repost moves behind 4444.
        post("111122223333", 3);
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("4444 5555 6666", code(0));
        assertEquals("1111 2222 3333", code(1));
    }

    @Test
    public void aCodeWithoutTwelveDigitsIsRefused() {
        // Ten digits: refused with trainercode_wrong, nothing listed, and code_posted left at 0.
        post("1234567890", 0);
        assertEquals(app().getString(R.string.trainercode_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(0, prefs().getLong("code_posted", 0));
    }

    @Test
    public void aSecondPostWithinADayIsRefused() {
        post("111122223333", 0);
        post("444455556666", 0);
        // The refusal gives the hours left after the already-posted text. Just after a post it
        // shows 23, so part-hours are dropped.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app().getString(R.string.trainercode_already_posted) + " 23 "));
        assertEquals(1, list().getAdapter().getItemCount());
    }

    @Test
    public void votesReorderTheCodesAndAFifthNetDownVoteRemovesOne() {
        postedByOthers("1111 1111 1111", 0, 0);
        postedByOthers("2222 2222 2222", 0, 0);
        // Four down votes already, so one more is the fifth net down vote.
        postedByOthers("3333 3333 3333", 0, 4);
        // With net votes 0, 0 and −4, the third code sorts last.
        assertEquals("3333 3333 3333", code(2));

        // An up vote on row 1 (2222) gives it net +1 and moves it to the top. The down button of
        // the voted row is then disabled.
        row(1, R.id.friendcode_single_button_up).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2222 2222 2222", code(0));
        assertEquals("1", rowText(list(), 0, R.id.friendcode_up_count).toString());
        assertFalse(row(0, R.id.friendcode_single_button_down).isEnabled());

        // A down vote on 3333, still at row 2, makes 5 down and 0 up, which removes it and leaves
        // 1111 at row 1.
        row(2, R.id.friendcode_single_button_down).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("1111 1111 1111", code(1));
    }

    @Test
    public void tappingACodeCopiesItWithoutSpaces() {
        postedByOthers("1111 2222 3333", 0, 0);
        View copied = row(0, R.id.friendcode_single_copied);
        assertEquals(View.INVISIBLE, copied.getVisibility());

        // Tapping the row copies the digits without spaces, shows the copied marker and toasts the
        // spaced code.
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        ClipboardManager clipboard = app().getSystemService(ClipboardManager.class);
        assertEquals("111122223333", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.VISIBLE, copied.getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("1111 2222 3333"));
    }
}
