/*
 * Holds one test record as the server returns it, for the test list and the answer-review screen,
 * which fill it with Gson from JSON objects. Each field is filled by a JSON key of the same name,
 * and the nested prize type holds the elements of prize_list. Every member is a plain getter or
 * setter, so no call order matters, and values are kept exactly as parsed. The class is
 * Serializable, so a whole record, including its prize list, can be written out as one object.
 */
package cn.com.pelrovio.projectk.act.test;

import java.io.Serializable;
import java.util.List;

/**
 * Fields keep the server's snake_case key names because Gson, as called in TestListFragment and
 * TestLookAnswerActivity, matches JSON keys to field names; renaming a field makes Gson leave it
 * at its default without any error.
 */
public class TestListBean implements Serializable {
	private int test_id;
	private int company_id;
	private String no;
	private String name;
	private long start_time;
	private long end_time;
	/**
	 * Unlike the long start_time and end_time, time_length is a String, so it holds whatever text
	 * the server sends for this key.
	 */
	private String time_length;
	private int score;
	private int pass_score;
	/**
	 * These flags are ints rather than booleans, so Gson reads numeric JSON values into them; a
	 * JSON true or false under these keys would make the parse fail.
	 */
	private int is_show_answer;
	private int is_goon;

	private int last_max_score;
	private int last_correct_num;
	private int last_error_num;
	/**
	 * The explicit 0 equals the int default, so a response without this key leaves the count at 0
	 * either way.
	 */
	private int has_attend_times = 0;
	private long is_continue_time;
	private int paper_type;
	private int question_single_score;
	private int question_multi_score;
	private int question_judge_score;
	/**
	 * Stays null when the response has no prize_list key, so callers of getPrize_list must allow
	 * for null as well as an empty list.
	 */
	private List<prize> prize_list;
	private int has_prized;

	public int getHas_prized() {
		return has_prized;
	}

	public void setHas_prized(int has_prized) {
		this.has_prized = has_prized;
	}

	public int getIs_goon() {
		return is_goon;
	}

	public void setIs_goon(int is_goon) {
		this.is_goon = is_goon;
	}

	public int getPaper_type() {
		return paper_type;
	}

	public void setPaper_type(int paper_type) {
		this.paper_type = paper_type;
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

	public List<prize> getPrize_list() {
		return prize_list;
	}

	public void setPrize_list(List<prize> prize_list) {
		this.prize_list = prize_list;
	}

	public long getIs_continue_time() {
		return is_continue_time;
	}

	public void setIs_continue_time(long is_continue_time) {
		this.is_continue_time = is_continue_time;
	}

	public int getHas_attend_times() {
		return has_attend_times;
	}

	public void setHas_attend_times(int has_attend_times) {
		this.has_attend_times = has_attend_times;
	}

	public int getTest_id() {
		return test_id;
	}

	public void setTest_id(int test_id) {
		this.test_id = test_id;
	}

	public int getCompany_id() {
		return company_id;
	}

	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public String getTime_length() {
		return time_length;
	}

	public void setTime_length(String time_length) {
		this.time_length = time_length;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getPass_score() {
		return pass_score;
	}

	public void setPass_score(int pass_score) {
		this.pass_score = pass_score;
	}

	public int getIs_show_answer() {
		return is_show_answer;
	}

	public void setIs_show_answer(int is_show_answer) {
		this.is_show_answer = is_show_answer;
	}

	/**
	 * These fields are declared after the getters, but Gson maps them the same way, because it
	 * goes by field name and not by position.
	 */
	private int attend_times;
	private int paper_id;
	/**
	 * create_time and update_time share one declaration, and both are longs like start_time and
	 * end_time.
	 */
	private long create_time, update_time;
	private int is_prize;
	private int prize_score;
	private long prize_time;
	private String prize_summary;
	private int status;

	public int getAttend_times() {
		return attend_times;
	}

	public void setAttend_times(int attend_times) {
		this.attend_times = attend_times;
	}

	public int getPaper_id() {
		return paper_id;
	}

	public void setPaper_id(int paper_id) {
		this.paper_id = paper_id;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	public int getIs_prize() {
		return is_prize;
	}

	public void setIs_prize(int is_prize) {
		this.is_prize = is_prize;
	}

	public int getPrize_score() {
		return prize_score;
	}

	public void setPrize_score(int prize_score) {
		this.prize_score = prize_score;
	}

	public long getPrize_time() {
		return prize_time;
	}

	public void setPrize_time(long prize_time) {
		this.prize_time = prize_time;
	}

	public String getPrize_summary() {
		return prize_summary;
	}

	public void setPrize_summary(String prize_summary) {
		this.prize_summary = prize_summary;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getLast_max_score() {
		return last_max_score;
	}

	public void setLast_max_score(int last_max_score) {
		this.last_max_score = last_max_score;
	}

	public int getLast_correct_num() {
		return last_correct_num;
	}

	public void setLast_correct_num(int last_correct_num) {
		this.last_correct_num = last_correct_num;
	}

	public int getLast_error_num() {
		return last_error_num;
	}

	public void setLast_error_num(int last_error_num) {
		this.last_error_num = last_error_num;
	}

	/**
	 * Not declared static, so each prize instance belongs to an enclosing TestListBean; with
	 * package access, code outside this package cannot name the element type that getPrize_list
	 * returns.
	 */
	class prize implements Serializable {
		private int prize_id;
		private String prize_name;
		private int prize_count;
		private int prize_chance;
		private int test_id;
		private int prize_stock;

		public int getPrize_id() {
			return prize_id;
		}

		public void setPrize_id(int prize_id) {
			this.prize_id = prize_id;
		}

		public int getTest_id() {
			return test_id;
		}

		public void setTest_id(int test_id) {
			this.test_id = test_id;
		}

		public String getPrize_name() {
			return prize_name;
		}

		public void setPrize_name(String prize_name) {
			this.prize_name = prize_name;
		}

		public int getPrize_count() {
			return prize_count;
		}

		public void setPrize_count(int prize_count) {
			this.prize_count = prize_count;
		}

		public int getPrize_chance() {
			return prize_chance;
		}

		public void setPrize_chance(int prize_chance) {
			this.prize_chance = prize_chance;
		}

		public int getPrize_stock() {
			return prize_stock;
		}

		public void setPrize_stock(int prize_stock) {
			this.prize_stock = prize_stock;
		}

	}
}
