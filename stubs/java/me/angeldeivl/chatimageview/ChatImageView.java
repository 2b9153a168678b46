// Stand-in for the chat bubble image view library: a plain ImageView.
package me.angeldeivl.chatimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ChatImageView extends ImageView {
    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
