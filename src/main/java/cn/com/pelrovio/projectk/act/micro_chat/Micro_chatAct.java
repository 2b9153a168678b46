package cn.com.pelrovio.projectk.act.micro_chat;

import cn.com.pelrovio.projectk.act.small_talk.SmallTalkFragment;

/**
 * Small talk (app 5): the kinds of its notifications and the lists whose showing marks them read
 * (BaseFragActivity: the feed, posts that mention me, comments to me).
 */
public class Micro_chatAct {

    /** The sub ids of small-talk notifications: posts, comments, mentions and the rest. */
    public static final int[] SUB_ID_ARRAYS = {1, 2, 3, 4, 5, 6, 7, 8, 9};

    public static class HomePage extends SmallTalkFragment {
    }

    public static class ReferToMe extends SmallTalkFragment {
    }

    public static class CommentToMe extends SmallTalkFragment {
    }
}
