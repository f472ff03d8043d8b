package cz.talrotro.photodiary

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.IntentCompat
import cz.talrotro.photodiary.ui.AppRoot
import cz.talrotro.photodiary.ui.theme.PhotoDiaryTheme

/** The app's start; it also receives images and text shared to the app. */
class MainActivity : ComponentActivity() {
    private var sharedUris by mutableStateOf<List<String>>(emptyList())
    private var sharedText by mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity keeps its old intent, whose share was already opened.
        if (savedInstanceState == null) readShare(intent)
        setContent {
            PhotoDiaryTheme {
                AppRoot(sharedUris, sharedText, onSharedConsumed = {
                    sharedUris = emptyList()
                    sharedText = null
                })
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        readShare(intent)
    }

    private fun readShare(intent: Intent?) {
        val uris = when (intent?.action) {
            Intent.ACTION_SEND -> listOfNotNull(IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri::class.java))
            Intent.ACTION_SEND_MULTIPLE ->
                IntentCompat.getParcelableArrayListExtra(intent, Intent.EXTRA_STREAM, Uri::class.java).orEmpty()
            else -> return
        }
        sharedUris = uris.map { it.toString() }
        sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)
    }
}
