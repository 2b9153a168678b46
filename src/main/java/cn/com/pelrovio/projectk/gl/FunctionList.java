/*
 * Builds, once at class initialization, a fixed catalogue of home-screen function entries and
 * exposes a chosen subset through one shared static list. The static block fills one Main_Function
 * per function with an id string, a drawable, an image tag, the full name of the screen to open, a
 * string resource for its label, a name tag and a message count of "0". A subset is then appended
 * to fuctionlist in a set order. clearMsg walks that same list and sets every count back to "0",
 * so it acts on whatever the list holds when it is called, including entries other code has added
 * or removed.
 */
package cn.com.pelrovio.projectk.gl;

import cn.com.pelrovio.projectk.domain.Main_Function;
import cn.com.xinwang.projectk.act.R;

import java.util.ArrayList;
import java.util.List;

public class FunctionList {
	/**
	 * Public, mutable and shared by the whole process: any code can add, remove or reorder
	 * entries, and the order here is the order readers iterate. The JVM runs the static block
	 * below once, before the first access to FunctionList, so readers see the list already filled
	 * unless some code has cleared it.
	 */
	public static List<Main_Function> fuctionlist = new ArrayList<Main_Function>();
	static{
	
		
		// Every entry follows the same pattern. Its id is a decimal string whose numeric value is
		// the key that GlobalVar.APPCOLORS and GlobalVar.APPNAMES use; for example, "1000" here
		// matches key 1000 in both maps.
		Main_Function notice = new Main_Function();
		notice.setF_id("1000");
		notice.setF_imageId(R.drawable.icon_gonggao);
		notice.setF_image_tag("main_notice");
		// The target is stored as a class-name string, not a Class object, so a renamed or moved
		// activity is not caught at compile time; the string must match the class's full name
		// exactly.
		notice.setF_invokeTo("cn.com.pelrovio.projectk.act.notice.NoticeActivity");
		notice.setF_name(R.string.main_center_notice);
		notice.setF_name_tag("main_center_notice");
		// Counts are kept as strings and start at "0", the same value clearMsg writes back.
		notice.setF_msnNum("0");
		
		Main_Function pmsg = new Main_Function();
		pmsg.setF_id("999");
		pmsg.setF_imageId(R.drawable.icon_sixin);
		pmsg.setF_image_tag("main_pmsg");
		pmsg.setF_invokeTo("cn.com.pelrovio.projectk.act.person.PersonMessageList");
		pmsg.setF_name(R.string.person_message);
		pmsg.setF_name_tag("person_message");
		pmsg.setF_msnNum("0");
		
		Main_Function schedule = new Main_Function();
		// String.valueOf(998) yields "998", the same form as the literal ids the other entries
		// use.
		schedule.setF_id(String.valueOf(998));
		schedule.setF_imageId(R.drawable.icon_richen);
		schedule.setF_image_tag("schedule");
		schedule.setF_invokeTo("cn.com.pelrovio.projectk.act.schedule2.ScheduleActivity");
		schedule.setF_name(R.string.schedule_);
		schedule.setF_name_tag("schedule");
		schedule.setF_msnNum("0");
	
		
		Main_Function tongxunlu = new Main_Function();
		tongxunlu.setF_id("997");
		tongxunlu.setF_imageId(R.drawable.icon_tongxunlu);
		tongxunlu.setF_image_tag("main_linkbook");
		tongxunlu.setF_invokeTo("cn.com.pelrovio.projectk.act.contacts.ContactsAct");
		tongxunlu.setF_name(R.string.main_center_users);
		tongxunlu.setF_name_tag("main_center_users");
		tongxunlu.setF_msnNum("0");
		
		Main_Function study = new Main_Function();
		study.setF_id("2");
		study.setF_imageId(R.drawable.icon_xuexi);
		study.setF_image_tag("main_study");
		// This target lies outside the cn.com.pelrovio.projectk package, and this entry is the
		// only one that is also given a download address.
		study.setF_invokeTo("cn.com.bc.pk.sd.act.ActMain");
		study.setF_name(R.string.main_center_study);
		study.setF_name_tag("main_center_study");
		study.setF_msnNum("0");
		study.setDownloadUrl("http://down.app.example/pak/app/study.apk");
	
		Main_Function clock = new Main_Function();
		clock.setF_id("3");
		clock.setF_imageId(R.drawable.icon_kaoqing);
		clock.setF_image_tag("main_clock");
		clock.setF_invokeTo("cn.com.pelrovio.projectk.act.clocking.ClockingAct");
		clock.setF_name(R.string.main_center_clock);
		clock.setF_name_tag("main_center_clock");
		clock.setF_msnNum("0");
	
		Main_Function file = new Main_Function();
		file.setF_id("4");
		file.setF_imageId(R.drawable.icon_wendang);
		file.setF_image_tag("main_document");
		file.setF_invokeTo("cn.com.pelrovio.projectk.act.document.AllDocumentListActivity");
		file.setF_name(R.string.main_center_file);
		file.setF_name_tag("main_center_file");
		file.setF_msnNum("0");
	
		Main_Function weiliao = new Main_Function();
		weiliao.setF_id("5");
		weiliao.setF_imageId(R.drawable.icon_weiliao);
		weiliao.setF_image_tag("main_microblog");
		weiliao.setF_invokeTo("cn.com.pelrovio.projectk.act.small_talk.SmallTalkActivity");
		weiliao.setF_name(R.string.main_center_weibo);
		weiliao.setF_name_tag("main_center_weibo");
		weiliao.setF_msnNum("0");
		
		Main_Function email = new Main_Function();
		email.setF_id("6");
		email.setF_imageId(R.drawable.icon_weiyou);
		email.setF_image_tag("main_email");
		email.setF_invokeTo("cn.com.pelrovio.projectk.act.email.Act_EmailEntrance");
		email.setF_name(R.string.wei_email);
		email.setF_name_tag("wei_email");
		email.setF_msnNum("0");
		
		Main_Function write = new Main_Function();
		write.setF_id("7");
		write.setF_imageId(R.drawable.main_center_write_xml);
		write.setF_image_tag("main_center_write_xml");
		write.setF_invokeTo("cn.com.pelrovio.projectk.act.write");
		write.setF_name(R.string.main_center_write);
		write.setF_name_tag("main_center_write");
		write.setF_msnNum("0");

		Main_Function SalarySheet = new Main_Function();
		SalarySheet.setF_id("9");
		SalarySheet.setF_imageId(R.drawable.icon_gongzhi);
		SalarySheet.setF_image_tag("main_salarysheet");
		SalarySheet.setF_invokeTo("cn.com.pelrovio.projectk.act.notice.SalarysheetAct");
		SalarySheet.setF_name(R.string.main_center_salarysheet);
		SalarySheet.setF_name_tag("main_center_salarysheet");
		SalarySheet.setF_msnNum("0");
		
		Main_Function dayWeekly = new Main_Function();
		dayWeekly.setF_id("10");
		dayWeekly.setF_imageId(R.drawable.icon_ribao);
		dayWeekly.setF_image_tag("main_dailyweekly");
		dayWeekly.setF_invokeTo("cn.com.pelrovio.projectk.act.dailyweekly.DayWeeklyAct");
		dayWeekly.setF_name(R.string.main_center_dayweekly);
		dayWeekly.setF_name_tag("main_center_dayweekly");
		dayWeekly.setF_msnNum("0");
		
		
		Main_Function approvalprocess = new Main_Function();
		approvalprocess.setF_id("11");
		approvalprocess.setF_imageId(R.drawable.icon_baoxiao);
		approvalprocess.setF_image_tag("main_approvalprocess");
		approvalprocess.setF_invokeTo("cn.com.pelrovio.projectk.approvalprocess.ApproveProcessMainAct");
		approvalprocess.setF_name(R.string.main_center_approvalprocess);
		approvalprocess.setF_name_tag("main_center_approvalprocess");
		approvalprocess.setF_msnNum("0");
		
		
		Main_Function task = new Main_Function();
		task.setF_id("13");
		task.setF_imageId(R.drawable.icon_renwu);
		task.setF_image_tag("main_task");
		task.setF_invokeTo("cn.com.pelrovio.projectk.act.task2.TaskActivity");
		task.setF_name(R.string.task);
		task.setF_name_tag("task");
		task.setF_msnNum("0");
		
		Main_Function meeting = new Main_Function();
		// String.valueOf(14) yields "14", matching key 14 in the GlobalVar maps.
		meeting.setF_id(String.valueOf(14));
		meeting.setF_imageId(R.drawable.icon_huiyi_);
		meeting.setF_image_tag("meeting");
		meeting.setF_invokeTo("cn.com.pelrovio.projectk.act.meetingmanager1.MyMeetingActivity");
		meeting.setF_name(R.string.meet);
		meeting.setF_name_tag("meeting");
		meeting.setF_msnNum("0");
		
		Main_Function todo = new Main_Function();
		todo.setF_id("15");
		todo.setF_imageId(R.drawable.icon_daiban);
		todo.setF_image_tag("main_daiban");
		todo.setF_invokeTo("cn.com.pelrovio.projectk.act.todo.ToDoListAct");
		todo.setF_name(R.string.main_center_todo);
		todo.setF_name_tag("main_center_todo");
		todo.setF_msnNum("0");
		
		Main_Function question = new Main_Function();
		question.setF_id("16");
		question.setF_imageId(R.drawable.icon_wenda);
		question.setF_image_tag("main_daiban");
		question.setF_invokeTo("cn.com.pelrovio.projectk.act.question.QuestionMainAct");
		question.setF_name(R.string.main_center_question);
		question.setF_name_tag("main_center_question");
		question.setF_msnNum("0");
		
		
		Main_Function legwork = new Main_Function();
		legwork .setF_id("18");
		legwork .setF_imageId(R.drawable.icon_waiqing);
		legwork .setF_image_tag("legwork");
		legwork .setF_invokeTo("cn.com.pelrovio.projectk.act.legwork.LegWorkActivity");
		legwork .setF_name(R.string.legwork);
		legwork .setF_name_tag("legwork");
		legwork .setF_msnNum("0");
		
		Main_Function personelManager = new Main_Function();
		personelManager .setF_id("20");
		personelManager .setF_imageId(R.drawable.icon_renshi);
		personelManager .setF_image_tag("legwork");
		personelManager .setF_invokeTo("cn.com.pelrovio.projectk.act.person.personelmanager.PersonelListAct");
		personelManager .setF_name(R.string.main_center_personelmanager);
		personelManager .setF_name_tag("main_center_personelmanager");
		personelManager .setF_msnNum("0");
		
		Main_Function projectManager=new Main_Function();
		projectManager.setF_id("21");
		projectManager.setF_imageId(R.drawable.icon_xiangmu);
		projectManager.setF_image_tag("main_daiban");
		projectManager.setF_invokeTo("cn.com.pelrovio.projectk.act.projectmanager.MainAct");
		projectManager.setF_name(R.string.main_center_projectmanage);
		projectManager.setF_name_tag("main_center_projectmanage");
		projectManager.setF_msnNum("0");
		
		Main_Function assets=new Main_Function();
		assets.setF_id("22");
		assets.setF_imageId(R.drawable.icon_zhichan);
		assets.setF_image_tag("assets");
		assets.setF_invokeTo("cn.com.pelrovio.projectk.act.assets.AssetsActivity");
		assets.setF_name(R.string.assets);
		assets.setF_name_tag("assets");
		assets.setF_msnNum("0");
		
		Main_Function kaoqin=new Main_Function();
		kaoqin.setF_id("23");
		// Uses the same drawable as the clock entry above but opens a different ClockingAct, the
		// one in the kaoqin package.
		kaoqin.setF_imageId(R.drawable.icon_kaoqing);
		kaoqin.setF_image_tag("kaoqin");
		kaoqin.setF_invokeTo("cn.com.pelrovio.projectk.act.kaoqin.ClockingAct");
		kaoqin.setF_name(R.string.main_center_kaoqin);
		kaoqin.setF_msnNum("0");
		
		Main_Function meetingRoom=new Main_Function();
		meetingRoom.setF_id("21");
		meetingRoom.setF_imageId(R.drawable.icon_huiyishi);
		meetingRoom.setF_image_tag("meetingroom");
		meetingRoom.setF_invokeTo("cn.com.pelrovio.projectk.act.meetingroom.MeetingRoomActivity");
		meetingRoom.setF_name(R.string.meeting_room);
		meetingRoom.setF_name_tag("meetingroom");
		meetingRoom.setF_msnNum("0");
		
		
		Main_Function im=new Main_Function();
		im.setF_id("21");
		im.setF_imageId(R.drawable.icon_huiyishi);
		im.setF_image_tag("meetingroom");
		im.setF_name(R.string.main_center_im);
		im.setF_name_tag("meetingroom");
		im.setF_msnNum("0");
		im.setF_invokeTo("cn.com.pelrovio.projectk.act.im.NewChattingActivity2");
		
		Main_Function test=new Main_Function();
		// Id 2000 has no key in GlobalVar.APPCOLORS or GlobalVar.APPNAMES, so a lookup of 2000 in
		// either map returns null.
		test.setF_id("2000");
		test.setF_imageId(R.drawable.icon_huiyishi);
		test.setF_image_tag("test");
		test.setF_name(R.string.test);
		test.setF_name_tag("test");
		test.setF_msnNum("0");
		test.setF_invokeTo("cn.com.pelrovio.projectk.act.test.TestMainActivity");
		
		// Only the entries added here end up in the list, and the list keeps this order: notice,
		// test, schedule, file, meeting, meeting room, to-do.
		fuctionlist.add(notice);
		// Because insertion order is the iteration order, moving or inserting an add call here
		// changes where each function appears; adding the same object twice would make it appear
		// twice.
		fuctionlist.add(test);
		fuctionlist.add(schedule);
		
		fuctionlist.add(file);
		fuctionlist.add(meeting);
		fuctionlist.add(meetingRoom);
		fuctionlist.add(todo);
	}
	
	/**
	 * Changes each entry in place rather than rebuilding the list, so any screen still holding
	 * these Main_Function objects sees the reset counts. On an empty list it does nothing. The
	 * for-each loop uses the ArrayList iterator, so another thread changing the list during the
	 * call can make it throw ConcurrentModificationException.
	 */
	public static void clearMsg(){
		for (Main_Function f : FunctionList.fuctionlist)
			f.setF_msnNum("0");
	}
}
