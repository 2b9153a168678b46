/*
 * Shows a finished test's questions for review. setQuestions swaps in a new list and refreshes.
 * getView builds each row by walking the question's options once: it labels each option with the
 * Utils.letter entry at its index and collects the labels of the chosen options and of the correct
 * ones. It then compares the two label strings to colour the member's answer.
 */
package cn.com.pelrovio.projectk.act.test;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrovio.projectk.act.test.TestTestingBean.Options;
import cn.com.pelrovio.projectk.act.test.TestTestingBean.Questions;
import cn.com.pelrovio.projectk.util.Utils;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers page: each question with its options, the member's choice and the right one.
 */
public class TestLookAnswerAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount works before setQuestions is called; setQuestions keeps the list it
	 * is given rather than a copy.
	 */
	private List<Questions> mQuestions = new ArrayList<Questions>();

	public void setQuestions(List<Questions> questions) {
		mQuestions = questions;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mQuestions.size();
	}

	@Override
	public Questions getItem(int position) {
		return mQuestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id; rows have no stable id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; every view in it is rewritten below, so nothing from the
		// previous question shows through.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_look_answer_item, parent, false);
		}
		Questions question = getItem(position);
		StringBuilder options = new StringBuilder();
		// Both strings are built in option order, not click order, so choosing the third option
		// and then the first gives the same labels in both, in the same order, and the equals
		// check below still matches.
		String mine = "", right = "";
		for (int i = 0; i < question.getOptionsLists().size(); i++) {
			Options option = question.getOptionsLists().get(i);
			options.append(i > 0 ? "\n" : "").append(Utils.letter[i]).append(". ").append(option.getSubject());
			// A null result means the question was left unanswered, so mine stays empty.
			if (question.getResult() != null && question.getResult().contains(option.getOption_id())) {
				mine += Utils.letter[i];
			}
			if (option.getIs_correct() == 1) {
				right += Utils.letter[i];
			}
		}
		((TextView) ViewHolderUtils.get(convertView, R.id.look_question_tv)).setText((position + 1) + "." + question.getSubject());
		((TextView) ViewHolderUtils.get(convertView, R.id.look_options_tv)).setText(options);
		TextView mineTv = ViewHolderUtils.get(convertView, R.id.look_mine_tv);
		mineTv.setText(parent.getContext().getString(R.string.test_my_answer, mine));
		// The answer is coloured blue-cyan only when the labels match exactly; a partial
		// multiple-choice answer or an empty one counts as wrong.
		mineTv.setTextColor(parent.getContext().getResources().getColor(mine.equals(right) ? R.color.notice_blue_cyan : R.color.red_dark_d1));
		((TextView) ViewHolderUtils.get(convertView, R.id.look_right_tv)).setText(parent.getContext().getString(R.string.test_right_answer, right));
		return convertView;
	}
}
