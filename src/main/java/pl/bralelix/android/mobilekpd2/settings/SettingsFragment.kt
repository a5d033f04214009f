/*
 * Shows the app's settings as a list inside a dialog fragment and carries out what its rows ask
 * for. SettingsAdapter is built in onCreate and calls back into an anonymous Callbacks object.
 * That object opens dialogs, starts other activities or launches file pickers with
 * startActivityForResult. The picker result comes back through onActivityResult, which sends the
 * chosen Uri, by request code, either to a background import thread or to an RxJava export. The
 * adapter and the export subscription are the state shared across the lifecycle, and onDestroy
 * releases both.
 */
package pl.bralelix.android.mobilekpd2.settings

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.IOException
import java.security.InvalidKeyException
import java.text.MessageFormat

import io.noties.debug.Debug

import androidx.recyclerview.widget.DividerItemDecoration
import pl.bralelix.android.mobilekpd2.Exporter
import pl.bralelix.android.mobilekpd2.ImportHandler
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.Restore
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.shortcuts.CreateShortcutTypeActivity
import pl.bralelix.android.mobilekpd2.splash.SplashActivity
import pl.bralelix.android.mobilekpd2.ui.main.MainActivity
import pl.bralelix.android.mobilekpd2.utils.AnalyticsUtils
import pl.bralelix.android.mobilekpd2.utils.CrashlyticsUtils
import pl.bralelix.android.mobilekpd2.utils.FileUtils
import pl.bralelix.android.mobilekpd2.utils.Localization

class SettingsFragment : DialogFragment() {

    /**
     * Null until onCreate builds it, and null again after onDestroy. If the SettingsAdapter
     * constructor throws InvalidKeyException it stays null, and the RecyclerView is given no
     * adapter.
     */
    private var adapter: SettingsAdapter? = null

    /**
     * Holds the running export so onDestroy can dispose it. A second export started before the
     * first ends replaces this reference.
     */
    private var exportDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // onCreate runs before onCreateView, so the adapter already exists when
            // initializeRecycler attaches it.
            adapter = SettingsAdapter(
                    requireContext(),
                    object : SettingsAdapter.Callbacks {
                        // The profile store is cleared and the restore runs before SplashActivity
                        // starts. The host activity is then finished so it is removed from the
                        // back stack.
                        override fun restoreFactorySettings() {
                            IntegraApp.getInstance().profilesModel.setNullProfileStoreTEMP()
                            Restore().restore(context)
                            startActivity(Intent(context, SplashActivity::class.java))
                            activity?.finish()
                        }

                        // The same listener is given to both buttons, so it must tell OK from
                        // Cancel by the button argument it receives.
                        override fun onSavingIssue(callbacks: DialogInterface.OnClickListener, text: String) {
                            AlertDialog.Builder(requireContext())
                                    .setTitle(R.string.Ustawienia_NieudanyZapisListyCentralCzyKolejnaProba)
                                    .setMessage(text)
                                    .setPositiveButton(android.R.string.ok, callbacks)
                                    .setNegativeButton(android.R.string.cancel, callbacks)
                                    .show()
                        }

                        override fun alert(text: String) {
                            AlertDialog.Builder(this@SettingsFragment.requireContext())
                                    .setTitle(R.string.NiespodziewanyBlad)
                                    .setMessage(text)
                                    .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                                    .show()
                        }

                        override fun importBackup() {

                            // If legacy files are not yet migrated, the picker opens only from the
                            // migration's completion lambda. The cast requires the host activity
                            // to be MainActivity.
                            if (!Exporter.legacyStorageFilesMigrated(context)) {
                                // Migrate legacy backup files first, then open the file picker
                                Exporter.migrateFilesFromLegacyStorage(context, (requireActivity() as MainActivity).permissionsHelper) {
                                    startActivityForResult(Exporter.createOpenFileIntent(getString(R.string.SelectFile)), RequestCodes.IMPORT)
                                }
                            } else {
                                startActivityForResult(Exporter.createOpenFileIntent(getString(R.string.SelectFile)), RequestCodes.IMPORT)
                            }
                        }

                        // The save dialog is prefilled with the preferred file name, and the
                        // chosen Uri returns under RequestCodes.EXPORT.
                        override fun exportBackup() {
                            startActivityForResult(Exporter.createSaveFileIntent(Exporter.getPreferredFileName()), RequestCodes.EXPORT)
                        }

                        override fun createShortcuts() {
                            startActivity(Intent(context, CreateShortcutTypeActivity::class.java))
                        }

                        override fun changeLanguage() {
                            val codes = resources.getStringArray(R.array.app_language_code)
                            // indexOf returns -1 when the stored code is not in the array, so no
                            // item is checked when the dialog opens.
                            val currentLanguageIndex = codes.indexOf(Localization.getLanguageCodeFromPrefs(requireContext()))
                            val dialog = AlertDialog.Builder(requireContext())
                                    .setTitle(R.string.app_language_title)
                                    .setSingleChoiceItems(
                                            resources.getStringArray(R.array.app_language_name),
                                            currentLanguageIndex
                                    ) { di, which ->
                                        Localization.putLanguageCodeToPrefs(requireContext(), codes[which])
                                        // Only the stored preference changes here, which is why
                                        // the toast says a restart is needed.
                                        Toast.makeText(context, R.string.localization_changes_requires_app_restart, Toast.LENGTH_SHORT).show()
                                        // Rebinds the adapter's first item after the preference
                                        // has changed.
                                        adapter?.notifyItemChanged(0)
                                        di?.dismiss()
                                    }
                                    .setNegativeButton(android.R.string.cancel, null)
                                    .create()
                            dialog.show()
                        }

                        // Only logs the toggle as "Yes" or "No"; nothing is stored by this
                        // callback.
                        override fun onTurnPassword(isOn: Boolean) {
                            AnalyticsUtils.logEvent(
                                    "app_set_password",
                                    Bundle().apply {
                                        putString("value", if (isOn) "Yes" else "No")
                                    }
                            )
                        }
                    }
            )

        } catch (e: InvalidKeyException) {
            // The exception is recorded and swallowed, which leaves adapter null.
            CrashlyticsUtils.recordException(e)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.recycler_view, container, false)
        initializeRecycler(view)
        return view
    }

    /**
     * Disposing the export here stops its Toast callbacks, which need the fragment's context and
     * strings, from running after the fragment is gone.
     */
    override fun onDestroy() {
        adapter = null
        exportDisposable?.dispose()
        exportDisposable = null
        super.onDestroy()
    }

    private fun initializeRecycler(root: View) {
        val recyclerView = root.findViewById<RecyclerView>(R.id.recycler)
        recyclerView.setHasFixedSize(true)
        val lm: RecyclerView.LayoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = lm

        // 1 is DividerItemDecoration's vertical orientation, which matches the
        // LinearLayoutManager's default direction.
        recyclerView.addItemDecoration(DividerItemDecoration(activity, 1))
        recyclerView.adapter = adapter
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled pickers and results without a Uri are ignored, and request codes other than
        // IMPORT and EXPORT match no branch.
        if (resultCode == Activity.RESULT_OK) {
            val uri = data?.data ?: return
            when (requestCode) {
                RequestCodes.IMPORT -> {
                    performImporting(uri)
                }
                RequestCodes.EXPORT -> {
                    performExporting(uri)
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun performImporting(uri: Uri) {
        val handler = ImportHandler(activity)

        // Import runs on a plain thread and reports only through handler messages. 0 is sent
        // first, 3 after success, 4 on InterruptedException, IOException or any runtime
        // exception.
        object : Thread() {
            override fun run() {
                handler.sendEmptyMessage(0)

                try {
                    Debug.d("Importing settings from " + FileUtils.getFileName(context, uri))
                    Exporter().importBackup(context, uri)

                    // The success message goes out only after a further five-second pause once
                    // importBackup returns.
                    Thread.sleep(5000)
                    handler.sendEmptyMessage(3)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    handler.sendEmptyMessage(4)
                } catch (e: IOException) {
                    e.printStackTrace()
                    handler.sendEmptyMessage(4)
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                    handler.sendEmptyMessage(4)
                }
            }
        }.start()
    }

    @SuppressLint("CheckResult")
    private fun performExporting(uri: Uri) {
        // exportBackup runs on an IO thread. An IOException is passed to onError, and any other
        // exception thrown inside create also reaches onError through RxJava. Both outcomes show a
        // Toast on the main thread.
        exportDisposable = Completable.create { emitter: CompletableEmitter ->
            try {
                Exporter().exportBackup(context, uri)
                emitter.onComplete()
            } catch (ioe: IOException) {
                ioe.message
                emitter.onError(ioe)
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Toast.makeText(context, getString(R.string.Eksport_EksportUstawienZakonczony), Toast.LENGTH_SHORT).show()
                }, { throwable: Throwable ->
                    Toast.makeText(context, MessageFormat.format(getString(R.string.WystapilBlad), throwable.message), Toast.LENGTH_SHORT).show()
                })
    }

    /**
     * Request codes for the two picker launches. onActivityResult matches on them, so they must
     * stay distinct.
     */
    private object RequestCodes {
        const val IMPORT = 0
        const val EXPORT = 1
    }
}
