/*
 * Robolectric tests that walk the exam screens as a member would, against the server reached
 * through AppTestSupport. Each test signs in, opens a test's detail screen by id, starts it, taps
 * answers on the question pager and submits. It then reads what the server stored through the same
 * test_detail API the app uses. openDetail and startTest chain the screens by building each next
 * activity from the intent the previous one started, and waitFor polls until views that load
 * asynchronously are filled. choose and nextOnMultipleChoice find a question's page by its "n."
 * number prefix, so they work whichever neighbouring pages the pager holds. The scores and counts
 * asserted rely on the fixed exam data of the accounts the tests sign in with.
 */
package cn.com.pelrovio.projectk.act.test;

import static cn.com.pelrovio.projectk.AppTestSupport.logInToHome;
import static cn.com.pelrovio.projectk.AppTestSupport.post;
import static cn.com.pelrovio.projectk.AppTestSupport.server;
import static cn.com.pelrovio.projectk.AppTestSupport.signIn;
import static cn.com.pelrovio.projectk.AppTestSupport.waitFor;
import static cn.com.pelrovio.projectk.AppTestSupport.waitForNextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.act.home.HomeActivity;
import cn.com.pelrovio.projectk.gl.FunctionList;
import cn.com.xinwang.projectk.act.R;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExamsTest {

    /**
     * Builds the detail screen for testId and returns it only once title_tv holds text. That text
     * is the sign that the detail request has come back; without the wait, later lookups on the
     * screen would see empty views.
     */
    private static TestDetailCreatActivity openDetail(int testId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestDetailCreatActivity.class);
        final TestDetailCreatActivity detail = Robolectric.buildActivity(TestDetailCreatActivity.class,
                intent.putExtra("test_id", testId)).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.title_tv)).getText().length() > 0);
        return detail;
    }

    /** Starts the test from its detail screen and waits for the questions. */
    private static ActivityController<TestTestingActivity> startTest(int testId) throws Exception {
        TestDetailCreatActivity detail = openDetail(testId);
        // The same test_again_view_btn starts a test here, but on a finished test it reads "查看答案"
        // and opens the answers, as the last test shows.
        detail.findViewById(R.id.test_again_view_btn).performClick();
        // waitForNextActivity gives the intent the detail screen started, so the testing screen
        // gets that intent's extras rather than a bare intent.
        ActivityController<TestTestingActivity> test = Robolectric.buildActivity(TestTestingActivity.class, waitForNextActivity(detail)).setup();
        final ViewPager pager = (ViewPager) test.get().findViewById(R.id.course_test_viewpager);
        // The adapter only appears once the questions have loaded, so choose can run as soon as
        // this returns.
        waitFor(() -> pager.getAdapter() != null);
        return test;
    }

    /** Taps the option with this text on question number (0-based) of the pager's current pages. */
    private static void choose(TestTestingActivity act, int number, String option) {
        ViewPager pager = (ViewPager) act.findViewById(R.id.course_test_viewpager);
        // Asserting the current item also checks that the pager advanced by itself: after question
        // 0 is answered, choose(act, 1, ..) expects item 1 to be showing.
        assertEquals(number, pager.getCurrentItem());
        // The pager keeps neighbouring pages as children in no set order, so the page is found by
        // its number text; for example, number 1 matches a test_num_tv that starts with "2.".
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (!((TextView) page.findViewById(R.id.test_num_tv)).getText().toString().startsWith((number + 1) + ".")) continue;
            ViewGroup options = (ViewGroup) page.findViewById(R.id.test_listtopic_addlayout);
            for (int j = 0; j < options.getChildCount(); j++) {
                if (((TextView) options.getChildAt(j).findViewById(R.id.content_tv)).getText().toString().equals(option)) {
                    options.getChildAt(j).performClick();
                    // Idling runs the click's posted work, such as the move to the next page,
                    // before the caller checks or taps again.
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        // Reached when no child page with that number holds an option with exactly this text.
        throw new AssertionError("no option " + option);
    }

    /**
     * Taps submit_btn on that question's page to confirm a multiple-choice question and go on. The
     * tests call it after picking two options, and also with none picked to skip the question.
     * Unlike choose, it neither checks the current item nor fails when no page matches.
     */
    private static void nextOnMultipleChoice(TestTestingActivity act, int number) {
        ViewPager pager = (ViewPager) act.findViewById(R.id.course_test_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.test_num_tv)).getText().toString().startsWith((number + 1) + ".")) {
                page.findViewById(R.id.submit_btn).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void submitAndWait(final TestTestingActivity act) throws Exception {
        // With a question still open, this tap raises a dialog instead of finishing the screen, as
        // the skipped-question test shows, so callers answer everything first.
        act.findViewById(R.id.test_submit_btn).performClick();
        waitFor(act::isFinishing);
        // Read after the screen finishes, the latest toast is the success message the submit
        // leaves.
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Asks the server for the same detail the app loads, so the assertions check what the submit
     * stored, e.g. last_max_score, and not what the screen shows.
     */
    private static JSONObject detailOnServer(String token, int testId) throws Exception {
        return post("api/test/test_detail", "token", token, "source", "3", "version", "21", "test_id", "" + testId)
                .getJSONObject("data");
    }

    /**
     * Looks up a list fragment by its tag ("0" is the list shown first, "2" the one the completed
     * button shows) and unwraps the pull-to-refresh wrapper to its inner ListView.
     */
    private static ListView tab(TestMainActivity main, String tag) {
        return ((PullToRefreshListView) main.getSupportFragmentManager().findFragmentByTag(tag).getView()
                .findViewById(R.id.listview)).getRefreshableView();
    }

    @Test
    public void homeOpensTheListsByStateAndARowOpensItsDetail() throws Exception {
        HomeActivity home = logInToHome("zhangwei", "123456");
        // Finds the grid entry by scanning the function list for the target class, which presumes
        // the grid shows entries in list order. If no entry matches, the loop runs off the end of
        // the list and throws.
        int entry = 0;
        while (!FunctionList.fuctionlist.get(entry).getF_invokeTo().endsWith("TestMainActivity")) entry++;
        ((GridView) home.findViewById(R.id.home_function_grid)).performItemClick(null, entry, entry);
        ActivityController<TestMainActivity> controller = Robolectric.buildActivity(TestMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        final ListView ongoing = tab(controller.get(), "0");
        waitFor(() -> ongoing.getAdapter().getCount() == 3);
        assertEquals("产品知识快问快答", ((TestListBean) ongoing.getAdapter().getItem(1)).getName());
        assertEquals("信息安全知识测验", ((TestListBean) ongoing.getAdapter().getItem(2)).getName());

        controller.get().findViewById(R.id.test_completed_rb).performClick();
        // Idling lets the tab switch and its load start before the screen is re-created.
        shadowOf(Looper.getMainLooper()).idle();
        // a re-created screen keeps each tab's state
        controller.recreate();
        // recreate replaces the activity instance, so the screen is fetched again instead of
        // reusing the one from before.
        final TestMainActivity main = controller.get();
        waitFor(() -> tab(main, "2").getAdapter().getCount() == 2);
        assertEquals("第三季度考核", ((TestListBean) tab(main, "2").getAdapter().getItem(1)).getName());
        // one right answer of two scored 50
        assertEquals("50分", ((TextView) tab(main, "2").getAdapter().getView(1, null, tab(main, "2"))
                .findViewById(R.id.long_test_tv_right)).getText().toString());
        // Row 1 is test id 3, the test the last test opens with a score of 50; clicking it must
        // start the detail screen with that id.
        tab(main, "2").performItemClick(null, 1, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TestDetailCreatActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("test_id", -1));
    }

    @Test
    public void allRightAnswersScoreFullMarks() throws Exception {
        // The returned token is what detailOnServer needs to read this account's stored result
        // afterwards.
        String token = signIn("lina", "123456", "");
        TestTestingActivity act = startTest(1).get();
        // Questions 0 and 2 take one tap each and advance on their own; question 1 takes two
        // options and then nextOnMultipleChoice to move on.
        choose(act, 0, "Kp#7v!2qLm");
        choose(act, 1, "不点击其中的链接");
        choose(act, 1, "报告信息部门");
        nextOnMultipleChoice(act, 1);
        choose(act, 2, "正确");
        assertEquals("3/3", ((TextView) act.findViewById(R.id.title_right_tv)).getText().toString());
        submitAndWait(act);
        JSONObject onServer = detailOnServer(token, 1);
        // With every answer right, the server stores the full 100 and three correct answers.
        assertEquals(100, onServer.getInt("last_max_score"));
        assertEquals(3, onServer.getInt("last_correct_num"));
    }

    @Test
    public void aSkippedQuestionIsFoundWithThePickerAndOneWrongAnswerLosesItsScore() throws Exception {
        String token = signIn("wangqiang", "123456", "");
        TestTestingActivity act = startTest(1).get();
        choose(act, 0, "Kp#7v!2qLm");
        // Question 1 is passed over by confirming it with no option picked, so one question is
        // still open at submit.
        nextOnMultipleChoice(act, 1);
        choose(act, 2, "正确");
        // Submitting with an open question raises a dialog instead of finishing; its text gives
        // the count of open questions, 1 here.
        act.findViewById(R.id.test_submit_btn).performClick();
        Dialog unanswered = ShadowDialog.getLatestDialog();
        assertEquals("还有1道题没做,确定退出?", ((TextView) unanswered.findViewById(R.id.have_nodoing_test_tv)).getText().toString());
        // The look button opens a second dialog, the picker, whose noanswer_number_tv shows how
        // many questions are still open.
        unanswered.findViewById(R.id.look_nodoing_test_tv).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals("1", ((TextView) picker.findViewById(R.id.noanswer_number_tv)).getText().toString());
        ((PullToRefreshGridView) picker.findViewById(R.id.test_plug_gridview)).getRefreshableView().performItemClick(null, 1, 1);
        // Idling after tapping grid item 1 lets the pager jump to question index 1 before choose
        // asserts that it is current.
        shadowOf(Looper.getMainLooper()).idle();
        choose(act, 1, "不点击其中的链接");
        // One right and one wrong option on the multiple-choice question makes it count as one
        // error on the server, and the score stored is 60 rather than full marks.
        choose(act, 1, "立即打开附件");
        submitAndWait(act);
        JSONObject onServer = detailOnServer(token, 1);
        assertEquals(60, onServer.getInt("last_max_score"));
        assertEquals(1, onServer.getInt("last_error_num"));
    }

    @Test
    public void theTimerStopsWhilePausedAndEndsTheTestWhenItRunsOut() throws Exception {
        String token = signIn("liuyang", "123456", "");
        ActivityController<TestTestingActivity> test = startTest(2);
        TestTestingActivity act = test.get();
        // The timer runs 30 s, is stopped for two paused minutes, then runs 20 s more. That is 50
        // s of running time, and the screen must still be open, which it would not be if paused
        // time counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        test.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        test.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(act.isFinishing());
        // Eleven more seconds bring the running time to 61 s, so the screen must finish without
        // any submit tap. The time limit of test 2 therefore lies between 50 and 61 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        waitFor(act::isFinishing);
        JSONObject onServer = detailOnServer(token, 2);
        // The timed-out run is still stored as one attempt. Since no answer was given, its two
        // errors come from questions left unanswered.
        assertEquals(1, onServer.getInt("has_attend_times"));
        assertEquals(2, onServer.getInt("last_error_num"));
    }

    @Test
    public void aGoodScoreOpensTheLotteryPageWhichDrawsOnce() throws Exception {
        String token = signIn("chenjing", "654321", "1");
        TestDetailCreatActivity detail = openDetail(1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.line_go_lottery).getVisibility());
        detail.findViewById(R.id.line_go_lottery).performClick();
        // The lottery screen loads a page into a WebView. The url built from the token and test id
        // is checked first, then fetched directly.
        TestLuckdrawActivity lottery = Robolectric.buildActivity(TestLuckdrawActivity.class, waitForNextActivity(detail)).setup().get();
        String url = shadowOf((WebView) lottery.findViewById(R.id.luckdraw_wv)).getLastLoadedUrl();
        assertEquals(server() + "api/test/test_draw?token=" + token + "&test_id=1", url);
        // A Scanner with the "\A" delimiter reads the whole stream as one token, that is, the full
        // page body.
        String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains("恭喜你抽中了"));
        // A second request must return the identical page, so the draw is made once and later
        // visits repeat its result.
        assertEquals(page, new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next());
        // A freshly opened detail screen hides the lottery entry once the draw is made.
        assertEquals(View.GONE, openDetail(1).findViewById(R.id.line_go_lottery).getVisibility());
    }

    @Test
    public void aFinishedTestShowsEachAnswerWithTheMembersChoice() throws Exception {
        signIn("zhangwei", "123456", "");
        // Test 3 is already finished for this account, so its detail screen shows the score and a
        // button that offers the answers instead of a new attempt.
        TestDetailCreatActivity detail = openDetail(3);
        assertEquals("50", ((TextView) detail.findViewById(R.id.circle_scores_tv)).getText().toString());
        TextView button = (TextView) detail.findViewById(R.id.test_again_view_btn);
        assertEquals("查看答案", button.getText().toString());
        button.performClick();
        Intent next = waitForNextActivity(detail);
        assertEquals(TestLookAnswerActivity.class.getName(), next.getComponent().getClassName());
        final ListView list = (ListView) Robolectric.buildActivity(TestLookAnswerActivity.class, next).setup().get()
                .findViewById(R.id.listview);
        // There are two rows, one per question. The first was answered wrongly (B against A) and
        // the second rightly, which fits the score of 50 for one right answer in two.
        waitFor(() -> list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("1.公司的年会通常在几月举行？", ((TextView) first.findViewById(R.id.look_question_tv)).getText().toString());
        assertEquals("你的答案：B", ((TextView) first.findViewById(R.id.look_mine_tv)).getText().toString());
        assertEquals("正确答案：A", ((TextView) first.findViewById(R.id.look_right_tv)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("你的答案：B", ((TextView) second.findViewById(R.id.look_mine_tv)).getText().toString());
        assertEquals("正确答案：B", ((TextView) second.findViewById(R.id.look_right_tv)).getText().toString());
    }
}
