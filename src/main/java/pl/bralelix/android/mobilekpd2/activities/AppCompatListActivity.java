package pl.bralelix.android.mobilekpd2.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An AppCompat activity showing a list, like ListActivity: the list is the content view's
 * android.R.id.list, or a full-screen list made on first use when the activity sets none.
 */
public abstract class AppCompatListActivity extends AppCompatActivity {

    private ListView listView;

    public ListView getListView() {
        if (listView == null) {
            listView = findViewById(android.R.id.list);
            if (listView == null) {
                listView = new ListView(this);
                listView.setId(android.R.id.list);
                setContentView(listView);
            }
            listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) ->
                    onListItemClick((ListView) parent, view, position, id));
        }
        return listView;
    }

    public void setListAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }

    public ListAdapter getListAdapter() {
        return getListView().getAdapter();
    }

    /**
     * Called when a list row is clicked.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }
}
