// Stand-in for the file picker library's FilePickerBuilder (droidninja.filepicker), written from
// the project's caller: pickPhoto(activity) opens FilePickerActivity, whose chosen image paths come
// back to the activity's onActivityResult with request code 233 as the String ArrayList extra
// "SELECTED_PHOTOS".
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class FilePickerBuilder {
    private int maxCount = 9;
    private int theme;
    private ArrayList<String> selectedFiles = new ArrayList<>();

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedFiles) {
        this.selectedFiles = selectedFiles;
        return this;
    }

    public void pickPhoto(Activity context) {
        Intent intent = new Intent(context, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(FilePickerActivity.EXTRA_THEME, theme);
        intent.putStringArrayListExtra(FilePickerActivity.KEY_SELECTED_PHOTOS, selectedFiles);
        context.startActivityForResult(intent, FilePickerActivity.REQUEST_CODE_PHOTO);
    }
}
