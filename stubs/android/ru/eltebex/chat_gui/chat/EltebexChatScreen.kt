// Stand-in for the ElteBex support-chat SDK (not served by any registry): its chat screen. It opens
// no connection; it shows the configuration it was given.
package ru.eltebex.chat_gui.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import ru.eltebex.chat_sdk.entity.EltebexChatConfiguration

/**
 * Reads the configuration back from the arguments that newInstance set, on every access; if the
 * screen is made without newInstance, requireArguments throws when the view is built.
 */
class EltebexChatScreen : Fragment() {

    @Suppress("DEPRECATION")
    private val configuration: EltebexChatConfiguration
        get() = requireArguments().getParcelable(ARG_CONFIGURATION)!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
        }
        fun line(text: String) = column.addView(TextView(context).apply { this.text = text; setPadding(0, 8, 0, 8) })
        line("Support chat")
        line("Company: ${configuration.companyId}")
        line("Channel: ${configuration.channelId}")
        configuration.clientParameters.forEach { (id, value) -> line("$id: $value") }
        return ScrollView(context).apply { addView(column) }
    }

    companion object {
        private const val ARG_CONFIGURATION = "ELTEBEX_CHAT_CONFIGURATION"

        fun newInstance(configuration: EltebexChatConfiguration): EltebexChatScreen =
            EltebexChatScreen().apply { arguments = bundleOf(ARG_CONFIGURATION to configuration) }
    }
}
