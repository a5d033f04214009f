/*
 * Lets the user browse the file system and pick a file. Browsing starts at the ROOT_DIR extra or
 * at the external storage directory, and each folder lists only entries accepted by the
 * FILE_FILTER extra. fill rebuilds the list for one directory: navigation entries and folders
 * first, then files, each group sorted by lowercased name. Tapping a folder calls fill for it.
 * Tapping a file returns its absolute path under SELECTED_FILE with code SELECTED and closes the
 * activity; Back returns CANCELED.
 */
package pl.bralelix.android.mobilekpd2.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Optional;

import java.io.File;
import java.io.FileFilter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import pl.bralelix.android.mobilekpd2.PermissionsHelper;
import pl.bralelix.android.mobilekpd2.R;

public class FileChooserActivity extends AppCompatListActivity {

    public static final String FILE_FILTER = "file_filter";
    public static final String ROOT_DIR = "root";

    public static final String SELECTED_FILE = "selectedFile";

    /**
     * SELECTED is 1, not Activity.RESULT_OK (-1), so callers must compare the result code with
     * this constant.
     */
    public static final int SELECTED = 1;
    public static final int CANCELED = 0;

    private FileFilter fileFilter;
    private File root;
    private File currentDir;
    private FileArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calling finish in onCreate makes the system skip onStart, so no listing is built without
        // read permission.
        PermissionsHelper permissionsHelper = new PermissionsHelper(this);
        if (!permissionsHelper.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE))
            finish();

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing filter stays null, and listFiles then accepts every entry.
            fileFilter = (FileFilter) getIntent().getExtras().get(FILE_FILTER);
            root = (File) getIntent().getExtras().get(ROOT_DIR);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, so browsing restarts at the root
        // after every return to it.
        if (this.root == null) root = Environment.getExternalStorageDirectory().getAbsoluteFile();
        currentDir = root;
        fill(currentDir);
    }

    private void fill(File f) {
        // listFiles returns null if the path is not a readable directory; only the navigation
        // entries are then listed.
        File[] dirs = f.listFiles(fileFilter);
        this.setTitle(f.getName());
        List<ListObject> dir = new ArrayList<>();
        List<ListObject> fls = new ArrayList<>();

        // The ".." entry points to the parent and is left out only at /storage. At "/" its file is
        // null, so tapping it does nothing.
        if (!"/storage".equals(f.getAbsolutePath())) {
            dir.add(0, new ListObject("..", getString(R.string.FileChooser_FolderNadrzedny), f.getParentFile()));
        }
        // At /storage/emulated, a fixed entry for /storage/emulated/0 is inserted after ".."
        // whether or not the listing shows it.
        if ("/storage/emulated".equals(f.getAbsolutePath())) { // shortcut
            final File phoneStorage = new File("/storage/emulated/0");
            dir.add(1, new ListObject(phoneStorage.getName(), getString(R.string.FileChooser_Folder), phoneStorage));
        }
        if (dirs != null) {
            for (File ff : dirs) {
                if (ff.isDirectory()) {
                    dir.add(new ListObject(ff.getName(), getString(R.string.FileChooser_Folder), ff));
                } else {
                    // Files are described by their length in bytes, formatted into the size
                    // string.
                    fls.add(new ListObject(ff.getName(), MessageFormat.format(getString(R.string.FileChooser_WielkoscPliku), ff.length()), ff));
                }
            }
            // The navigation entries are sorted together with the folders. For example, ".." stays
            // first only if no folder name sorts below "."; "-tmp" would come before it.
            Collections.sort(dir);
            Collections.sort(fls);
            // Files follow all folders in the final list.
            dir.addAll(fls);
        }
        adapter = new FileArrayAdapter(FileChooserActivity.this, R.layout.file_view, dir);
        this.setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        final ListObject listObject = adapter.getItem(position);

        // Entries without a file, such as ".." at the root, are ignored.
        Optional.ofNullable(listObject).map(o -> o.file).ifPresent(file -> {
            if (file.isDirectory()) {
                currentDir = file;
                fill(file);
            } else {
                onFileClick(listObject);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result code is set before the default Back handling finishes the activity.
        setResult(CANCELED);
        super.onBackPressed();
    }

    private void onFileClick(ListObject o) {
        setResult(SELECTED, new Intent().putExtra(SELECTED_FILE, o.file.getAbsolutePath()));
        finish();
    }

    /**
     * Keeps its own reference to the list and reuses recycled rows, filling the two text views
     * from the entry.
     */
    private static class FileArrayAdapter extends ArrayAdapter<ListObject> {

        private final Context context;
        private final int layoutId;
        private final List<ListObject> items;

        FileArrayAdapter(Context context, int layoutId, List<ListObject> items) {
            super(context, layoutId, items);
            this.context = context;
            this.layoutId = layoutId;
            this.items = items;
        }

        @Override
        public ListObject getItem(int i) {
            return items.get(i);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            View v = convertView;

            if (v == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(layoutId, null);
            }

            final ListObject o = items.get(position);
            if (o != null) {
                TextView t1 = v.findViewById(R.id.TextView01);
                TextView t2 = v.findViewById(R.id.TextView02);

                if (t1 != null) {
                    t1.setText(o.name);
                }
                if (t2 != null) {
                    t2.setText(o.desc);
                }
            }

            return v;
        }

    }

    /**
     * A row: name for the first line, description for the second, and the file that a tap opens or
     * returns.
     */
    private static class ListObject implements Comparable<ListObject> {

        private final String name;
        private final String desc;
        private final File file;

        ListObject(String name, String desc, File file) {
            this.name = name;
            this.desc = desc;
            this.file = file;
        }


        @Override
        public int compareTo(@NonNull ListObject other) {
            // Compares lowercased names using the default locale. A null name here throws
            // IllegalArgumentException, and a null name on the other entry throws
            // NullPointerException.
            if (this.name != null) {
                return this.name.toLowerCase(Locale.getDefault()).compareTo(other.name.toLowerCase(Locale.getDefault()));
            } else {
                throw new IllegalArgumentException();
            }
        }

    }

}
