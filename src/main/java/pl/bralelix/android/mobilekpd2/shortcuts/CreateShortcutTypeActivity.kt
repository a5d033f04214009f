/*
 * Shows one button per shortcut kind. Each button opens CreateShortcutActivity with the matching
 * Action's string set as the intent action, which is how the chosen kind is passed on.
 */
package pl.bralelix.android.mobilekpd2.shortcuts

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import pl.bralelix.android.mobilekpd2.databinding.ActivityCreateShortcutTypeBinding
import pl.bralelix.android.mobilekpd2.shortcuts.CreateShortcutActivity.Action
import pl.bralelix.android.mobilekpd2.utils.Localization

class CreateShortcutTypeActivity : AppCompatActivity() {

    private var _binding: ActivityCreateShortcutTypeBinding? = null
    /**
     * Throws if read before onCreate inflates the binding.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the stored language is applied before the activity builds
        // its views.
        Localization.assureCorrectAppLanguage(this)
        super.onCreate(savedInstanceState)

        _binding = ActivityCreateShortcutTypeBinding.inflate(layoutInflater)

        with(binding) {
            createShortcutConnection.setOnClickListener { runAction(Action.CREATE_SHORTCUT_CONNECTION) }
            createShortcutMacro.setOnClickListener { runAction(Action.CREATE_SHORTCUT_MACRO) }
            createShortcutBiOutput.setOnClickListener { runAction(Action.CREATE_SHORTCUT_OUTPUT_BI) }
            createShortcutMonoOutput.setOnClickListener { runAction(Action.CREATE_SHORTCUT_OUTPUT_MONO) }
            createShortcutRoller.setOnClickListener { runAction(Action.CREATE_SHORTCUT_OUTPUT_ROLLER) }
        }

        setContentView(binding.root)
    }

    private fun runAction(action: Action) {
        // Only the action string is passed; no extras are added.
        startActivity(Intent(this, CreateShortcutActivity::class.java).setAction(action.action))
    }
}
