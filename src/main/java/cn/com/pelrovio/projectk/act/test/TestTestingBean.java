/*
 * Holds one attempt at a test as parsed from the server, together with the totals that are filled
 * in through setters once it is scored. Questions and options come in two shapes: lists of maps
 * keyed by number (questions, optionsList) and flat lists (questionsList, optionsLists).
 * TestLookAnswerAdapter reads only the flat lists. Each Questions keeps the chosen option ids in
 * result, which the adapter matches against Options.option_id; is_correct marks the right options.
 */
package cn.com.pelrovio.projectk.act.test;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One attempt at a test: its questions with their options, the member's answers and, once
 * counted, the score and the answers JSON that is submitted.
 */
public class TestTestingBean {

	private int result_id;
	/**
	 * Set only; this class has no getter for it.
	 */
	private TestListBean test;
	/**
	 * Each map is keyed by number; the flat questionsList is kept separately and is not derived
	 * from this one.
	 */
	private List<Map<Integer, Questions>> questions;
	private List<Questions> questionsList;
	/**
	 * Points for each question type, matching the type codes 0, 1 and 2 of Questions.
	 */
	private int question_single_score, question_multi_score, question_judge_score;
	/** Unanswered questions. */
	private int count;
	/**
	 * Only stored here; nothing in this class computes them from the answers.
	 */
	private int score, correct_num, error_num;
	/**
	 * A ready-made string set by setJsonarraystr; this class never builds it from result.
	 */
	private String jsonarraystr;

	/** A question: type 0 single choice, 1 multiple choice, 2 true or false. */
	public static class Questions {
		private int question_id;
		private String subject;
		private int type;
		/** The raw options object, keyed by number; set by hand, not by Gson. */
		private transient JSONObject options;
		/**
		 * Keyed-map shape of the options; it has a setter but no getter here.
		 */
		private List<Map<Integer, Options>> optionsList;
		/**
		 * The flat options in display order; the adapter's labels follow this index.
		 */
		private List<Options> optionsLists;
		/** The chosen option ids. */
		private LinkedList<Integer> result;
		/** "1" right, "0" wrong, null unanswered. */
		private String isSRight;

		public int getQuestion_id() {
			return question_id;
		}

		public String getSubject() {
			return subject;
		}

		public int getType() {
			return type;
		}

		public JSONObject getOptions() {
			return options;
		}

		public void setOptions(JSONObject options) {
			this.options = options;
		}

		public void setOptionsList(List<Map<Integer, Options>> optionsList) {
			this.optionsList = optionsList;
		}

		public List<Options> getOptionsLists() {
			return optionsLists;
		}

		public void setOptionsLists(List<Options> optionsLists) {
			this.optionsLists = optionsLists;
		}

		/**
		 * Returns the live list, so adding to it changes this question's answer directly.
		 */
		public LinkedList<Integer> getResult() {
			return result;
		}

		public void setResult(LinkedList<Integer> result) {
			this.result = result;
		}

		public String getIsSRight() {
			return isSRight;
		}

		public void setIsSRight(String isSRight) {
			this.isSRight = isSRight;
		}
	}

	public static class Options {
		/**
		 * Options has no setters, so its fields are filled only by reflective parsing such as
		 * Gson.
		 */
		private int option_id;
		private String subject;
		/** 1 when this option is right. */
		private int is_correct;

		public int getOption_id() {
			return option_id;
		}

		public String getSubject() {
			return subject;
		}

		public int getIs_correct() {
			return is_correct;
		}
	}

	public int getResult_id() {
		return result_id;
	}

	public void setResult_id(int result_id) {
		this.result_id = result_id;
	}

	public void setTest(TestListBean test) {
		this.test = test;
	}

	public List<Map<Integer, Questions>> getQuestions() {
		return questions;
	}

	public void setQuestions(List<Map<Integer, Questions>> questions) {
		this.questions = questions;
	}

	public List<Questions> getQuestionsList() {
		return questionsList;
	}

	public void setQuestionsList(List<Questions> questionsList) {
		this.questionsList = questionsList;
	}

	public int getQuestion_single_score() {
		return question_single_score;
	}

	public void setQuestion_single_score(int question_single_score) {
		this.question_single_score = question_single_score;
	}

	public int getQuestion_multi_score() {
		return question_multi_score;
	}

	public void setQuestion_multi_score(int question_multi_score) {
		this.question_multi_score = question_multi_score;
	}

	public int getQuestion_judge_score() {
		return question_judge_score;
	}

	public void setQuestion_judge_score(int question_judge_score) {
		this.question_judge_score = question_judge_score;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getCorrect_num() {
		return correct_num;
	}

	public void setCorrect_num(int correct_num) {
		this.correct_num = correct_num;
	}

	public int getError_num() {
		return error_num;
	}

	public void setError_num(int error_num) {
		this.error_num = error_num;
	}

	public String getJsonarraystr() {
		return jsonarraystr;
	}

	public void setJsonarraystr(String jsonarraystr) {
		this.jsonarraystr = jsonarraystr;
	}
}
