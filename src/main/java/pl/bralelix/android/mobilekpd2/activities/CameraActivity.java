/*
 * Shows one camera's live stream, passed in the CAMERA extra, and can also show a panel of macros
 * tied to that camera. onCreate builds a single fragment transaction. It puts a CamerasFragment
 * into the stream slot and, when MACROS is true, a MacrosFragment into the macros slot. The macros
 * are gathered from the camera's partitions, zones and outputs, plus generated macros for outputs
 * that no existing macro covers. On a configuration change, landscape switches to fullscreen,
 * hides the macros panel and lets the stream fill the layout; any other orientation undoes this.
 * The activity also serves as an AppFragmentManager that swaps fragments into content_camera.
 */
package pl.bralelix.android.mobilekpd2.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.Optional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.SafeCommunicationControllerManagerSupplier;
import pl.bralelix.android.mobilekpd2.application.profiles.Camera;
import pl.bralelix.android.mobilekpd2.fragments.macros.MacrosFragment;
import pl.bralelix.android.mobilekpd2.pro.fragments.CamerasFragment;
import pl.bralelix.android.mobilekpd2.ui.main.AppFragmentManager;
import pl.bralelix.android.rtsp.fragments.VideoStreamFragment;
import pl.bralelix.integra.model.MacrosData;
import pl.bralelix.integra.model.NativeMacro;
import pl.bralelix.integra.model.OutputModel;

public class CameraActivity extends AppCompatActivity implements AppFragmentManager {

    private static final String TAG = "CameraActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // If the CAMERA extra is absent, no fragments are added and the layout stays empty.
        final Camera camera = getIntent().getParcelableExtra("CAMERA");
        final boolean showLabel = getIntent().getBooleanExtra("LABEL", false);
        final boolean showMacros = getIntent().getBooleanExtra("MACROS", false);
        Optional.ofNullable(camera).ifPresent(c -> {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new CamerasFragment();
            // The stream fragment gets a one-element camera list; the LABEL extra decides whether
            // a label is shown.
            fragment.setArguments(VideoStreamFragment.createArgs(
                    new ArrayList<>(Collections.singletonList(c)),
                    true, true, showLabel));
            transaction.replace(R.id.camera_stream, fragment);
            if (showMacros) {
                // Macro and output data come from the control panel of the shared controller, so
                // that controller must already be available here.
                MacrosData macrosData = SafeCommunicationControllerManagerSupplier.get().getController().getControlPanel().getMacros();
                // LinkedHashSet keeps the order of insertion: partition macros, then zone macros,
                // then output macros. Entries equal to ones already added are dropped, so a macro
                // that matches both a partition and a zone appears once, in its first position.
                Set<NativeMacro> macros = new LinkedHashSet<>();
                macros.addAll(macrosData.getWithPartitionNumbers(new ArrayList<Integer>(c.getCameraModel().getPartitions())));
                macros.addAll(macrosData.getWithZoneNumbers(new ArrayList<Integer>(c.getCameraModel().getZones())));
                // The camera's outputs are copied into a sorted, deduplicated set, so the removals
                // below leave the camera model's own collection untouched.
                Set<Integer> outputs = new TreeSet<>(c.getCameraModel().getOutputs());

                // Passed to getWithOutputNumbers, which may fill it. Every number that ends up
                // here is removed from outputs, so that output does not also get a generated
                // macro.
                Set<Integer> outputsUsedInMacros = new TreeSet<>();

                macros.addAll(macrosData.getWithOutputNumbers(outputs, outputsUsedInMacros));
                for (Integer usedOutput : outputsUsedInMacros) {
                    outputs.remove(usedOutput);
                }

                // Each remaining output gets its own generated macro. For example, if the camera
                // has outputs {3, 5, 7} and 5 was reported as used, only 3 and 7 are considered.
                for (Integer outputNumber : outputs) {
                    OutputModel output = SafeCommunicationControllerManagerSupplier.get().getController().getControlPanel().getOutputs().getByNumber(outputNumber);
                    // Outputs that are unknown to the panel, disabled or not controllable are
                    // skipped rather than given a macro.
                    if (output == null || !output.isEnabled() || !output.isControllable()) continue;
                    macros.add(MacrosData.createMacrosForOutput(output));
                }

                // The macros fragment receives an ArrayList copy of the ordered set.
                transaction.replace(R.id.camera_macros,
                        MacrosFragment.newInstance(getResources().getString(R.string.Makra), false, null,new ArrayList<>(macros)));
            }
            // A single commit, so the stream and macros fragments are applied together.
            transaction.commit();
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape gives the stream the whole screen; any other orientation restores the window
        // flags and the macros panel.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            modifyConstraints(true);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            modifyConstraints(false);
        }
    }

    @Override
    public void displayFragment(Fragment fragment, boolean needToAddToBackStack) {
        // When needToAddToBackStack is set, the fragment goes on the back stack under its class
        // name, so Back returns to the previous content.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_camera, fragment, fragment.getClass().getName());
        if (needToAddToBackStack)
            transaction.addToBackStack(fragment.getClass().getName());
        transaction.commit();
    }

    /**
     * Toggles the macros panel and resizes the stream. With the panel gone, MATCH_CONSTRAINT lets
     * the stream stretch to its constraints; with the panel shown, WRAP_CONTENT sizes the stream
     * to its content.
     */
    private void modifyConstraints(boolean hideMacros) {
        ConstraintLayout mConstraintLayout = findViewById(R.id.content_camera);
        View view2 = findViewById(R.id.camera_macros);
        // If the current layout lacks either view, nothing is changed.
        if (mConstraintLayout == null || view2 == null) return;

        view2.setVisibility(hideMacros ? View.GONE : View.VISIBLE);

        ConstraintSet set = new ConstraintSet();
        // Cloning copies the layout's current constraints, so only the stream height differs when
        // the set is applied back.
        set.clone(mConstraintLayout);
        set.constrainHeight(R.id.camera_stream, hideMacros ? ConstraintSet.MATCH_CONSTRAINT : ConstraintSet.WRAP_CONTENT);
        set.applyTo(mConstraintLayout);
    }
}
