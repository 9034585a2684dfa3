/*
 * Drives the customer-service screens a game opens with velritoCS and checks what they show
 * against what the question server holds. Each test logs in as a guest, opens the screen through
 * the platform and acts on views found by their resource names. The server is also queried and fed
 * directly: serverList reads the player's questions, ask posts new ones, and plain HTTP calls add
 * customer-service answers. Because requests run on their own threads, the tests poll with waitFor
 * and finally check that no thread is still inside VelritoCSRequestRunnable.
 */
package com.velrito.efunfunplatformsdk;

import static com.valvivik.th.auonline.TestSupport.waitFor;
import static com.valvivik.th.auonline.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.velrito.common.efunfunsdk.util.AndroidHttpAccess;
import com.velrito.efunfunplatformsdk.ui.VelritoCSMainFragmentActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoCSQuestionDetail;
import com.velrito.efunfunplatformsdk.util.VelritoCSRequestRunnable;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import com.valvivik.th.auonline.AppRunner;
import org.robolectric.annotation.Config;

/** Customer service as a game opens it with velritoCS. */
@RunWith(AppRunner.class)
@Config(qualifiers = "land")
public class CustomerServiceTest extends PlatformTestBase {

	/**
	 * Base of every question-service call; each use appends a method name and its query
	 * parameters.
	 */
	private static final String CS = "http://csapps.publisher.example/question/gameQuestion.do?method=";

	/**
	 * Needs no prior login: the guest login fills login.user and login.server first, and next()
	 * takes the intent the game just started, so the platform call must come right before it.
	 */
	private VelritoCSMainFragmentActivity openCS() throws Exception {
		guestLogin();
		platform.velritoCS(game, login.user, login.server, "Hero");
		return next(game, VelritoCSMainFragmentActivity.class);
	}

	/** The server's answer about the player's questions, unwrapped. */
	private JSONObject serverList() throws Exception {
		// Asks for up to 50 questions of the logged-in user on the first page, so login.user must
		// already be set.
		String answer = AndroidHttpAccess.httpGet(CS + "js_getQuestionListMobile&pageid=1&pagesize=50&userid=" + login.user.getLoginId());
		// Keeps only the JSON object inside the wrapped answer, from the first '{' up to but not
		// including the last ')'; for cb({"a":1}) this gives {"a":1}.
		return new JSONObject(answer.substring(answer.indexOf('{'), answer.lastIndexOf(')')));
	}

	/** Questions asked straight to the server; returns the id of the last. */
	private int ask(int count) throws Exception {
		// Stays null when count is below 1, so the parse after the loop then fails; callers pass
		// at least 1.
		String answer = null;
		for (int i = 1; i <= count; i++) {
			answer = AndroidHttpAccess.httpGet(CS + "js_questionMobile&type=1&gname=g&sname=s&grole=Hero&title=Q" + i
					+ "&content=" + URLEncoder.encode("question " + i, "UTF-8") + "&coop=android&userid=" + login.user.getLoginId());
		}
		// Only the last answer is parsed, so with count 7 this is the id of Q7.
		return new JSONObject(answer.substring(answer.indexOf('{'), answer.lastIndexOf(')'))).getInt("gqid");
	}

	/** The question list once it shows that many rows (its refresh header included). */
	private static ListView listOf(VelritoCSMainFragmentActivity cs, int rows) throws Exception {
		// Polls until the adapter reaches the expected count, because the list fills after its
		// request thread answers; position 0 is the refresh header, so 2 rows means one question.
		waitFor(() -> {
			ListView list = (ListView) view(cs, "eff_question_list");
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows;
		});
		// Looked up again because the lambda's local list cannot be returned.
		return (ListView) view(cs, "eff_question_list");
	}

	private static void pull(ListView list) {
		// All three events share one down time, so the list treats them as one gesture.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Dragging from y 10 to y 600 moves the finger 590 px downward, enough for the list's pull
		// gesture.
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
		// Lifting the finger at the dragged-to point ends the pull and starts the next page's
		// load.
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	private static String row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row for that position, so the text
		// reflects the adapter's data now.
		View row = list.getAdapter().getView(position, null, list);
		// State and title joined by one space, for example "Not answered Lost item".
		return ((TextView) view(row, "textViewState")).getText() + " " + ((TextView) view(row, "textViewTitle")).getText();
	}

	/** No thread is still in a customer-service request once its answer is in. */
	private static boolean requestThreadsEnded() {
		// Scans every live thread's stack; one frame of the request runnable anywhere makes the
		// result false.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals(VelritoCSRequestRunnable.class.getName())) {
					return false;
				}
			}
		}
		return true;
	}

	private static View view(View in, String id) {
		// Resolves the id by its name at run time in the view's own package, the same way the base
		// class does for activities.
		return in.findViewById(in.getResources().getIdentifier(id, "id", in.getContext().getPackageName()));
	}

	@Test
	public void submittingAQuestionShowsItInTheList() throws Exception {
		VelritoCSMainFragmentActivity cs = openCS();
		// In landscape the button row is expected to span the full display width.
		assertEquals(cs.getResources().getDisplayMetrics().widthPixels,
				view(cs, "eff_cs_head_button_layout").getLayoutParams().width);
		Spinner type = (Spinner) view(cs, "eff_cs_type");
		// The third entry is chosen; the server later stores it as type 3, one more than the
		// index.
		type.setSelection(2);
		// Runs the spinner's selection callback, which is posted to the main looper, before the
		// form is filled.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		type(cs, "eff_cs_title", "Lost item");
		type(cs, "eff_cs_content", "My dress is gone");
		click(cs, "eff_cs_submit_button");
		waitForToast("Your question was sent.");
		// The server lists the newest question first, so index 0 is the one just sent.
		JSONObject sent = serverList().getJSONArray("info").getJSONObject(0);
		assertEquals("Lost item", sent.getString("title"));
		assertEquals(3, sent.getInt("type"));
		// Two rows: the refresh header plus the new question.
		ListView list = listOf(cs, 2);
		assertEquals("Not answered Lost item", row(list, 1));
		// Waits until the submit and list threads have finished, so none outlives the test.
		waitFor(CustomerServiceTest::requestThreadsEnded);
	}

	@Test
	public void closingTheScreenBeforeTheAnswerComesEndsQuietly() throws Exception {
		guestLogin();
		platform.velritoCS(game, login.user, login.server, "Hero");
		// Built here rather than with next() so the controller is kept and the screen can be
		// destroyed while its request runs.
		ActivityController<VelritoCSMainFragmentActivity> submit = Robolectric.buildActivity(
				VelritoCSMainFragmentActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		type(submit.get(), "eff_cs_title", "Lost item");
		type(submit.get(), "eff_cs_content", "My dress is gone");
		click(submit.get(), "eff_cs_submit_button");
		// The screen goes away right after submitting, before the server's answer arrives.
		submit.pause().stop().destroy();
		waitFor(CustomerServiceTest::requestThreadsEnded);
		// Runs whatever the finished request posted to the main thread; the test passes only if
		// that does not throw on the destroyed screen.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The question still reaches the server even though its screen is gone.
		assertEquals(1, serverList().getInt("totalRecords"));

		platform.velritoCS(game, login.user, login.server, "Hero");
		ActivityController<VelritoCSMainFragmentActivity> list = Robolectric.buildActivity(
				VelritoCSMainFragmentActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		click(list.get(), "eff_cs_question_record");
		// Same check for the list request: the screen is destroyed while the list is loading.
		list.pause().stop().destroy();
		waitFor(CustomerServiceTest::requestThreadsEnded);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void emptyOrPercentTextsAreNotSent() throws Exception {
		VelritoCSMainFragmentActivity cs = openCS();
		// Nothing typed yet, so the empty title is reported first.
		click(cs, "eff_cs_submit_button");
		waitForToast("Please enter a title.");
		type(cs, "eff_cs_title", "Title");
		click(cs, "eff_cs_submit_button");
		// With a title but no question text, the content check follows.
		waitForToast("Please enter your question.");
		type(cs, "eff_cs_title", "100% lost");
		type(cs, "eff_cs_content", "text");
		click(cs, "eff_cs_submit_button");
		// The percent check on the title comes before the one on the text.
		waitForToast("The title may not contain %");
		type(cs, "eff_cs_title", "Title");
		type(cs, "eff_cs_content", "50% off");
		click(cs, "eff_cs_submit_button");
		waitForToast("The text may not contain %");
		// None of the four attempts reached the server.
		assertEquals(0, serverList().getInt("totalRecords"));
	}

	@Test
	public void theListPagesOnPullAndTellsAnswered() throws Exception {
		VelritoCSMainFragmentActivity cs = openCS();
		// Seven questions exist before the list opens.
		int last = ask(7);
		// Answers only Q7, so exactly one row is shown as answered.
		AndroidHttpAccess.httpGet(CS + "csAnswer&gqid=" + last + "&content=Found+it&uname=Mai");
		click(cs, "eff_cs_question_record");
		// Seven rows: the header plus a first page of six, newest first, which leaves Q1 for page
		// 2.
		ListView list = listOf(cs, 7);
		assertEquals("Answered Q7", row(list, 1));
		assertEquals("Not answered Q6", row(list, 2));
		assertEquals("Total 7 questions, page 1 of 2 pages", ((TextView) view(cs, "eff_list_prompt_text")).getText().toString());
		pull(list);
		// The pull loads the second page, which adds the one remaining question.
		waitFor(() -> list.getAdapter().getCount() == 8);
		// The newly loaded question is expected at position 1, right under the header.
		assertEquals("Not answered Q1", row(list, 1));
	}

	@Test
	public void withoutQuestionsTheNoDataViewShows() throws Exception {
		VelritoCSMainFragmentActivity cs = openCS();
		click(cs, "eff_cs_question_record");
		// The empty view may not exist until the list request answers, so both its presence and
		// its visibility are polled.
		waitFor(() -> view(cs, "eff_no_list") != null && view(cs, "eff_no_list").getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, view(cs, "eff_question_list").getVisibility());
	}

	@Test
	public void theDetailShowsAnswersAndTakesReplies() throws Exception {
		VelritoCSMainFragmentActivity cs = openCS();
		int id = ask(1);
		AndroidHttpAccess.httpGet(CS + "csAnswer&gqid=" + id + "&content=We+look&uname=Mai");
		click(cs, "eff_cs_question_record");
		listOf(cs, 2);
		// Opens the detail the same way a tap on a list row would, by question id.
		cs.loadQuestionDetail(String.valueOf(id));
		// The detail activity is started only after its data request answers.
		waitFor(() -> shadowOf(cs).peekNextStartedActivity() != null);
		Intent intent = shadowOf(cs).getNextStartedActivity();
		VelritoCSQuestionDetail detail = Robolectric.buildActivity(VelritoCSQuestionDetail.class, intent).setup().get();
		assertEquals(detail.getResources().getDisplayMetrics().widthPixels,
				view(detail, "eff_cs_reply_button_layout").getLayoutParams().width);
		TableLayout table = (TableLayout) view(detail, "eff_cs_reply_detail_layout");
		// Two rows: the question and the one answer.
		assertEquals(2, table.getChildCount());
		// The answer row carries the answerer's name and the customer-service label.
		assertTrue(texts(table).contains("Mai (customer service):"));

		click(detail, "eff_cs_reply_button");
		waitForToast("Please enter your reply.");
		// A reply is checked for percent signs like a question text.
		type(detail, "eff_cs_question_status", "100%");
		click(detail, "eff_cs_reply_button");
		waitForToast("The text may not contain %");
		type(detail, "eff_cs_question_status", "Thanks");
		click(detail, "eff_cs_reply_button");
		waitForToast("Your reply was sent.");
		// The sent reply appears as a third row once the table reloads.
		waitFor(() -> table.getChildCount() == 3);
		assertTrue(texts(table).contains("Hero (player):"));

		click(detail, "eff_cs_reply_record");
		Intent toList = shadowOf(detail).getNextStartedActivity();
		// Index "1" asks the main activity for its question-list tab.
		assertEquals("1", toList.getStringExtra("FRAGMENT_INDEX"));
		click(detail, "eff_cs_new_question");
		Intent toSubmit = shadowOf(detail).getNextStartedActivity();
		assertEquals(VelritoCSMainFragmentActivity.class.getName(), toSubmit.getComponent().getClassName());
		// Without the extra the main activity opens on its default tab.
		assertEquals(null, toSubmit.getStringExtra("FRAGMENT_INDEX"));
	}

	/**
	 * Collects texts depth first, each followed by a newline, so contains() can find a label
	 * anywhere under the view.
	 */
	private static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Recurses into each child in order, so nested layouts are searched at every
				// depth.
				sb.append(texts(group.getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
