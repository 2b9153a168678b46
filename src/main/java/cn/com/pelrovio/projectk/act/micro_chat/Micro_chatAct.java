package cn.com.pelrovio.projectk.act.micro_chat;

/**
 * Small talk (app 5): the kinds of its notifications.
 */
public class Micro_chatAct {

    /** The sub ids of small-talk notifications: posts, comments, mentions and the rest. */
    public static final int[] SUB_ID_ARRAYS = {1, 2, 3, 4, 5, 6, 7, 8, 9};
}
