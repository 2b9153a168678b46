/*
 * Static helpers for the small-talk screens. They send praise and favorite requests through a
 * shared AQuery, start the comment, reply and forward screens with a bean and a type code in the
 * intent, open the new-chat and multi-select member screens, and fill a layout with one row per
 * file described by a JSON array. getInstance must run first, because the ajax calls, initImages
 * and setIcons all read the static mContext and mAQuery it sets.
 */
package cn.com.pelrovio.projectk.act.small_talk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelrovio.projectk.act.document_center.ShowPDF;
import cn.com.pelrovio.projectk.act.memberselect.ActMemberSelect;
import cn.com.pelrovio.projectk.domain.Micro_Chat_bean;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.GetFileSizeUtil;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmallTaklUtil {
    /**
     * Shared by every returned object and every static helper. It is the only context used to
     * inflate rows, load icons and start ShowPDF.
     */
    private static Context mContext;
    /**
     * Type codes put under EXTRA_KEY_TYPE so the single target activity can tell a comment launch
     * (1), a reply launch (2) and a forward launch (3) apart.
     */
    private final static int COMMENT_TYPE = 1;
    private final static int REPLY_TYPE = 2;
    private final static int FORWARD_TYPE = 3;
    private static AQuery mAQuery;
    private static SmallTaklUtil microChatUtil = null;
    /**
     * Request code passed to startActivityForResult by startMemberListMulti. The calling activity
     * matches it in onActivityResult.
     */
    public final static int REQUEST_CODE_MEMBER_LIST = 9;
    public static final String EXTRA_KEY_BEAN = "microChatBean";
    private static final String EXTRA_KEY_TYPE = "type";

    /**
     * Extra key carrying fatherStr. Only startForward sets it.
     */
    private static final String FORWORD_FATHER = "forword_father";


    private SmallTaklUtil() {
    }

    // The instance is never stored, so every call rebinds the context and AQuery.
    public static synchronized SmallTaklUtil getInstance(
            Context context) {
        // Because this branch runs on each call, the context from the most recent call is the one
        // every helper uses, including helpers reached through objects returned earlier.
        if (null == microChatUtil) {
            mContext = context;
            mAQuery = new AQuery(mContext);
            return new SmallTaklUtil();
        }
        return microChatUtil;
    }

    /**
     * Posts params to the praise endpoint and hands the response body, as a String, to callback.
     */
    public void praise(HashMap<String, Object> params, AjaxCallback<String> callback) {
        mAQuery.ajax(HttpAddress.MICRO_CHAT_PRAISE, params, String.class,
                callback);
    }

    public void praiseCancel(HashMap<String, Object> params, AjaxCallback<String> callback) {
        mAQuery.ajax(HttpAddress.MICRO_CHAT_PRAISE_CANCEL, params,
                String.class, callback);
    }

    public void favorites(HashMap<String, Object> params, AjaxCallback<String> callback) {
        mAQuery.ajax(HttpAddress.MICRO_CHAT_FAVORITES, params, String.class,
                callback);
    }

    /**
     * Static, unlike the other ajax helpers, but it still needs mAQuery, so getInstance must have
     * been called at least once before.
     */
    public static void favoritesCancel(HashMap<String, Object> params, AjaxCallback<String> callback) {
        mAQuery.ajax(HttpAddress.MICRO_CHAT_FAVORITES_CANCEL, params,
                String.class, callback);
    }

    /**
     * Forward, comment and reply all open SmallTaklConmentActivity. Only the type code and, for
     * forward, fatherStr differ.
     */
    public static void startForward(Context context,
                                    SmalltalkListBean micro_Chat_bean,String fatherStr) {
        Intent i = new Intent(context, SmallTaklConmentActivity.class);
        i.putExtra(EXTRA_KEY_BEAN, micro_Chat_bean);
        i.putExtra(EXTRA_KEY_TYPE, FORWARD_TYPE);
        i.putExtra(FORWORD_FATHER, fatherStr);
        context.startActivity(i);
    }

    public static void startComment(Context context,
                                    SmalltalkListBean micro_Chat_bean) {
        Intent i = new Intent(context, SmallTaklConmentActivity.class);
        i.putExtra(EXTRA_KEY_BEAN, micro_Chat_bean);
        i.putExtra(EXTRA_KEY_TYPE, COMMENT_TYPE);
        context.startActivity(i);
    }

    /**
     * Takes a Micro_Chat_bean rather than a SmalltalkListBean but stores it under the same
     * EXTRA_KEY_BEAN key.
     */
    public static void startReply(Context context,
                                  Micro_Chat_bean micro_Chat_bean) {
        Intent i = new Intent(context, SmallTaklConmentActivity.class);
        i.putExtra(EXTRA_KEY_BEAN, micro_Chat_bean);
        i.putExtra(EXTRA_KEY_TYPE, REPLY_TYPE);
        context.startActivity(i);
    }

    public static void newChat(Context context) {
        Intent intent = new Intent(context, SelectLabelSmalltalk.class);
        context.startActivity(intent);
    }

    /**
     * Needs an Activity so the selection comes back through onActivityResult. The "isMultiChoice"
     * flag asks the member screen for several picks.
     */
    public static void startMemberListMulti(Activity context) {
        Intent i = new Intent(context, ActMemberSelect.class);
        i.putExtra("isMultiChoice", true);
        context.startActivityForResult(i, REQUEST_CODE_MEMBER_LIST);
    }

    /**
     * Rows are appended without clearing addFileLayout, so a second call for the same layout adds
     * the files again. Any parse error or missing required key stops the loop, and rows already
     * added stay.
     */
    public static void initImages(LinearLayout addFileLayout,String jsonStr) {
        try
        {
            LogUtils.erroLog("jsonStr", jsonStr+",");
            JSONArray extra_file_json = new JSONArray(jsonStr);
            LogUtils.erroLog("json_file_notice", extra_file_json+",");
            for (int i = 0; i < extra_file_json.length(); i++) {
                final JSONObject job = extra_file_json.getJSONObject(i);
                // These keys are required; a missing one aborts the whole list
                job.getString("file_id");
                job.getString("ext");
                job.getString("file_url");
                job.getString("source_type");
                final String file_name = job.getString("file_name");
                // file_size is optional. When it is missing, the catch leaves "" and the size text
                // stays empty.
                String file_size = "";
                try {
                    file_size = job.getString("file_size");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // A numeric string such as "2048" is turned into a long and formatted. A
                // non-numeric value throws inside the try and the raw string is shown unchanged.
                if(!file_size.equals(""))
                {
                    try {
                        file_size = GetFileSizeUtil.getInstance().FormetFileSize(Long.valueOf(file_size));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                View chlidView = LayoutInflater.from(mContext).inflate(R.layout.notice_show_file_item, null);
                ImageView item_ic_img = (ImageView) chlidView.findViewById(R.id.item_ic_img);
                ImageView item_delet_img = (ImageView) chlidView.findViewById(R.id.item_delet_img);

                TextView name_tv = (TextView) chlidView.findViewById(R.id.name_tv);
                TextView size_tv = (TextView) chlidView.findViewById(R.id.size_tv);
                TextView line_tv = (TextView) chlidView.findViewById(R.id.line_tv);
                // The divider is hidden only on the last row. For three files that is index 2.
                if (i == extra_file_json.length() - 1) {
                    line_tv.setVisibility(View.GONE);
                }
                size_tv.setText(file_size);
                item_delet_img.setVisibility(View.GONE);
                // The click handler reads file_url from the captured JSONObject when it is tapped.
                // Relative paths get HttpAddress.GL_ADDRESS in front, while anything starting with
                // "http", including "https", is used as given.
                chlidView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String paht_img = null;
                        try {
                            paht_img = job.getString("file_url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // file_url was already required when the row was built, so this lookup
                        // finds it.
                        if (!paht_img.startsWith("http")) {
                            paht_img = HttpAddress.GL_ADDRESS + paht_img;
                        }
                        Intent intent = new Intent(mContext, ShowPDF.class);
                        intent.putExtra("url", paht_img);
                        intent.putExtra("file_read", 0);
                        mContext.startActivity(intent);
                    }
                });
                setIcons(file_name, item_ic_img);
                name_tv.setText(file_name);
                addFileLayout.addView(chlidView);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Picks the icon by a case-sensitive suffix with no dot. So "A.PDF" gets icon_file2 and
     * "notes.txt" gets icon_tex. The view must be an ImageView.
     */
    static void setIcons(String fileName, View view) {
        Drawable draw = mContext.getResources().getDrawable(R.drawable.icon_excel);
        if (fileName
                .endsWith("xlsx")
                || fileName.endsWith("xls")) {
            draw = mContext.getResources().getDrawable(R.drawable.icon_excel);
        } else if (fileName.endsWith("txt")) {
            draw = mContext.getResources().getDrawable(R.drawable.icon_tex);
        } else if (fileName.endsWith("docx")
                || fileName.endsWith("doc")) {
            draw = mContext.getResources().getDrawable(R.drawable.icon_word);
        } else if (fileName.endsWith("pptx")
                || fileName.endsWith("ppt")
                || fileName.endsWith("pdf")) {
            // PDF files share the presentation icon.
            draw = mContext.getResources().getDrawable(R.drawable.icon_ppt1);
        } else if (fileName.endsWith("jpg")
                || fileName.endsWith("jpeg")
                ||fileName.endsWith("png")
                ||fileName.endsWith("bmp")
                ||fileName.endsWith("gif")) {
            draw = mContext.getResources().getDrawable(R.drawable.icon_pic);
        } else {
            draw = mContext.getResources().getDrawable(R.drawable.icon_file2);
        }
        // Bounds use the drawable's own minimum size.
        draw.setBounds(0, 0, draw.getMinimumWidth(),
                draw.getMinimumHeight());
        ((ImageView) view).setImageDrawable(draw);
    }
}
