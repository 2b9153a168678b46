/*
 * Carries one image folder between activities as a Parcelable: writeToParcel writes the name and
 * then the path list, and CREATOR reads them back in that same order into a new instance.
 */
package cn.com.pelrovio.projectk.pubv.imgselector;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of images: its name and the paths of the images in it.
 */
public class FileTraversal implements Parcelable {
    public String filename;
    public List<String> filecontent = new ArrayList<String>();

    public FileTraversal() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filename);
        dest.writeStringList(filecontent);
    }

    public static final Creator<FileTraversal> CREATOR = new Creator<FileTraversal>() {
        @Override
        public FileTraversal createFromParcel(Parcel source) {
            FileTraversal folder = new FileTraversal();
            folder.filename = source.readString();
            // readStringList appends into the existing list, so it relies on the field initializer
            // having made filecontent non-null; this read must stay in the same order as the
            // writes.
            source.readStringList(folder.filecontent);
            return folder;
        }

        @Override
        public FileTraversal[] newArray(int size) {
            return new FileTraversal[size];
        }
    };
}
