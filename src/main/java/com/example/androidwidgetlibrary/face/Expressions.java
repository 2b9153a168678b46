package com.example.androidwidgetlibrary.face;

import com.example.androidwidgetlibrary.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The faces of the face panel: the library's pictures a0..a74, named "[a0]".."[a74]" in the text.
 */
public class Expressions {
    public static final int[] expressionImgs2 = new int[75];
    public static final String[] expressionImgNames2 = new String[75];
    /** Face name -> picture. */
    public static final Map<String, Integer> faceMap = new HashMap<String, Integer>();

    static {
        for (int i = 0; i < expressionImgs2.length; i++) {
            try {
                expressionImgs2[i] = R.drawable.class.getField("a" + i).getInt(null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            expressionImgNames2[i] = "[a" + i + "]";
            faceMap.put(expressionImgNames2[i], expressionImgs2[i]);
        }
    }
}
