/*
 * Robolectric tests that start the member picker from a caller, click rows on its list pages,
 * confirm, and check the result it returns. Each test logs in first. The caller is either a plain
 * activity using MemberSelectHelper or ActMemberSelect, which starts the picker for a result. The
 * picker is built with picker() before page() is called, because page() reads a list view out of a
 * fragment that must already have one. The meeting test then passes the picker's result back to
 * ActMemberSelect and renders the returned set as clickable name chips.
 */
package cn.com.pelrovio.projectk.act.memberselect2;

import static cn.com.pelrovio.projectk.act.contactHome.ContactsTest.loginAs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.act.email.RichText_Namelist;
import cn.com.pelrovio.projectk.act.memberselect.ActMemberSelect;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.util.MemberSelectHelper;
import cn.com.xinwang.projectk.act.R;

import com.example.androidwidgetlibrary.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberPickerTest {

    /** The picker the intent starts, laid out so that its pages exist. */
    public static MemberSelectActivity picker(Intent intent) {
        // setup() takes the activity through create, start and resume before the decor view is
        // measured.
        MemberSelectActivity picker = Robolectric.buildActivity(MemberSelectActivity.class, intent).setup().get();
        // A fixed 480 by 800 layout, followed by idling the main looper, lets posted work run so
        // page() can find the fragments' list views.
        picker.getWindow().getDecorView().measure(0, 0);
        picker.getWindow().getDecorView().layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    public static ListView page(MemberSelectActivity picker, int index) {
        // The index follows the order of getFragments(). A fragment whose view is still null makes
        // this throw a NullPointerException rather than return null.
        return (ListView) picker.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.listview);
    }

    @Test
    public void theSingleChoicePickerReturnsOneMember() throws Exception {
        loginAs("zhangwei", "123456");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MemberSelectHelper.selectMemberSingle(caller, "选择人员", false);
        MemberSelectActivity picker = picker(shadowOf(caller).getNextStartedActivity());
        ListView members = page(picker, 0);
        // Two rows are clicked in a single-choice picker, yet exactly one member comes back, so
        // the second click replaces the first.
        members.performItemClick(null, 0, 0);
        members.performItemClick(null, 1, 0);
        picker.findViewById(R.id.txt_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
        assertEquals(MemberSelectActivity.SELECT_RESULT, shadowOf(picker).getResultCode());
        ArrayList<Member_id_info> picked = new ArrayList<Member_id_info>();
        // The result intent is decoded back into Member_id_info objects, which the assertions
        // check for a single name.
        MemberSelectHelper.loadSingleMemberData(shadowOf(picker).getResultIntent(), 9, picked);
        assertEquals(1, picked.size());
        assertEquals("李娜", picked.get(0).getMember_name());
    }

    @Test
    public void theMeetingPickerReturnsMembersAndDepartmentsAsChips() throws Exception {
        loginAs("zhangwei", "123456");
        ActMemberSelect select = Robolectric.buildActivity(ActMemberSelect.class,
                new Intent().putExtra("isMultiChoice", true)).setup().get();
        // peek leaves the started intent in the queue, and the same intent is reused below as the
        // request when the result is delivered.
        Intent pickerIntent = shadowOf(select).peekNextStartedActivityForResult().intent;
        MemberSelectActivity picker = picker(pickerIntent);
        page(picker, 0).performItemClick(null, 0, 0);
        page(picker, 0).performItemClick(null, 3, 0);
        // The label expects two people and one department, so the two page-0 clicks select members
        // and the page-1 click selects a department.
        page(picker, 1).performItemClick(null, 1, 0);
        assertEquals("已选择：2个人，1个部门", ((TextView) picker.findViewById(R.id.txt_select_content)).getText().toString());
        picker.findViewById(R.id.txt_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
        // receiveResult hands the picker's code and intent to ActMemberSelect as if the picker had
        // returned. The idle that follows lets it set its own result.
        shadowOf(select).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        HashSet<SortModel> picks = (HashSet<SortModel>) shadowOf(select).getResultIntent().getSerializableExtra("selectMembers");
        // Three picks is the two members plus the one department, all carried in one serialized
        // set.
        assertEquals(3, picks.size());

        TextView names = new TextView(select);
        CharSequence chips = RichText_Namelist.PaseNameList(names, picks, true);
        // PaseNameList must produce one ClickableSpan per pick, three in all.
        assertEquals(3, ((android.text.Spanned) chips).getSpans(0, chips.length(), android.text.style.ClickableSpan.class).length);
    }
}
