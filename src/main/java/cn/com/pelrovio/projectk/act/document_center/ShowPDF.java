package cn.com.pelrovio.projectk.act.document_center;

import android.os.Bundle;

import cn.com.pelrovio.projectk.act.document.ActFileDownLoad;

/**
 * Opens an attachment given by the extra "url": the file download screen, which keeps the file
 * in the download folder and opens it with a viewer for its type.
 */
public class ShowPDF extends ActFileDownLoad {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("DownLoadUrl", getIntent().getStringExtra("url"));
        super.onCreate(savedInstanceState);
    }
}
