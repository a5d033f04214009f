/*
 * A base fragment that gives subclasses access to the communication controller manager and
 * registers itself as that manager's state listener while its view exists. The supplier is built
 * in onAttach, so getCommunicationControllerManager and both view callbacks depend on attachment
 * having happened first. Each access calls the supplier again rather than caching the manager.
 */
package pl.bralelix.android.mobilekpd2.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import java8.util.function.Supplier;

import pl.bralelix.android.mobilekpd2.ICommunicationControllerManager;
import pl.bralelix.android.mobilekpd2.SafeCommunicationControllerManagerSupplier;
import pl.bralelix.integra.tasks.TaskSource;

public abstract class ControllerFragment extends Fragment implements TaskSource, ICommunicationControllerManager.ControllerStateListener {

    private Supplier<ICommunicationControllerManager> communicationControllerManagerSupplier;

    public ICommunicationControllerManager getCommunicationControllerManager() {
        return communicationControllerManagerSupplier.get();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Wraps the hosting activity, so the supplier is tied to whichever activity this fragment
        // is attached to.
        communicationControllerManagerSupplier = new SafeCommunicationControllerManagerSupplier(getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A stopped manager gets no listener added, and onDestroyView applies the same check
        // before removing it.
        if (!communicationControllerManagerSupplier.get().isStopped()) {
            communicationControllerManagerSupplier.get().addStateListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!communicationControllerManagerSupplier.get().isStopped()) {
            communicationControllerManagerSupplier.get().removeStateListener(this);
        }
    }
}
