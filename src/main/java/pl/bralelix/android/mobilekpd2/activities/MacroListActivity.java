/*
 * Lists the macros of one group, chosen by the MACROS_INDEX extra, from the shared controller's
 * control panel. A tap stores the group and macro positions as the result, logs an analytics event
 * and asks ViewsManager for the previous view. The activity does not finish itself on a tap or on
 * Back. It registers as a ViewTransitionExecutor while resumed, and onViewTransition closes it
 * when the view being left is MACROS_IN_KEYPAD. If the controller is not started when the activity
 * resumes, it requests the SYSTEMS view.
 */
package pl.bralelix.android.mobilekpd2.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.ViewTransitionExecutor;
import pl.bralelix.android.mobilekpd2.application.ViewsManager;
import pl.bralelix.android.mobilekpd2.utils.AnalyticsUtils;
import pl.bralelix.integra.model.MacroModel;
import pl.bralelix.integra.model.NativeMacro;
import pl.bralelix.integra.model.NativeMacros;

public class MacroListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, ViewTransitionExecutor {

    public static final String MACROS_INDEX = "macrosIndex";
    public static final String MACRO_INDEX = "macroIndex";
    private NativeMacros macros;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        setContentView(R.layout.macro_list);

        // getExtras must not be null here. If MACROS_INDEX is missing, getInt yields 0 and the
        // first group is shown.
        int macrosIndex = getIntent().getExtras().getInt(MACROS_INDEX);
        this.macros = IntegraApp.getControllerManager().getController().getControlPanel().getMacros().getGroup(macrosIndex);

        ListView listView = findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        // The adapter shows the group's own macro list, so list positions match indexes in
        // getMacros.
        listView.setAdapter(new Adapter(this, R.layout.macro_view, macros.getMacros()));
    }

    @Override
    protected void onResume() {
        super.onResume();

        ViewsManager viewsManager = IntegraApp.getInstance().getViewsManager();
        // Registering in onResume and unregistering in onPause means only a foreground activity
        // receives transitions.
        viewsManager.registerViewTransitionExecutor(this);
        if (!IntegraApp.getControllerManager().isStarted())
            viewsManager.requestView(AppView.SYSTEMS);
    }

    @Override
    protected void onPause() {
        IntegraApp.getInstance().getViewsManager().unregisterViewTransitionExecutor(this);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // super is not called; the activity closes only when the resulting transition reaches
        // onViewTransition.
        IntegraApp.getInstance().getViewsManager().requestPreviousView();
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View arg1, int pos, long arg3) {
        Intent mIntent = new Intent();
        // Echoes the launching group index back to the caller, or -1 if the extra is absent.
        mIntent.putExtra(MACROS_INDEX, getIntent().getIntExtra(MACROS_INDEX, -1));
        mIntent.putExtra(MACRO_INDEX, pos);
        // The result is set before the view change is requested, so it is in place when the
        // activity finishes.
        setResult(Activity.RESULT_OK, mIntent);
        Bundle params = new Bundle();
        // The analytics "value" is the number of commands in the tapped macro.
        params.putInt("value", macros.getMacros().get(pos).getCommands().size());
        AnalyticsUtils.logEvent("macro", params);
        IntegraApp.getInstance().getViewsManager().requestPreviousView();
    }

    @Override
    public void onViewTransition(AppView currentView, AppView nextView, Intent data) {
        // Transitions that start from any other view leave this activity open.
        if (currentView.equals(AppView.MACROS_IN_KEYPAD)) {
            this.finish();
        }
    }

    private static class Adapter extends ArrayAdapter<NativeMacro> {

        private final Context context;
        private final List<NativeMacro> objects;
        private final int viewResourceId;

        /**
         * Constructor
         *
         * @param context        the application context
         * @param textViewResId  id of layout view resource - row in list
         * @param objects        items to map into resource
         */
        Adapter(Context context, int textViewResId, List<NativeMacro> objects) {
            super(context, textViewResId, objects);
            this.context = context;
            this.objects = objects;
            this.viewResourceId = textViewResId;
        }

        @Override
        public NativeMacro getItem(int position) {
            return this.objects.get(position);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(this.viewResourceId, null);
            }

            // Each NativeMacro is read through the MacroModel type for its name.
            MacroModel item = objects.get(position);
            if (item != null) {

                TextView t1 = view.findViewById(R.id.MacroView01);
                ImageView iv = view.findViewById(R.id.MacroView02);

                if (t1 != null) {
                    t1.setText(item.getName());
                }

                // Every row gets the same play icon, whatever the macro.
                iv.setImageResource(android.R.drawable.ic_media_play);
            }
            return view;
        }
    }

}
