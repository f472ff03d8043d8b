package cz.talrotro.photodiary

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import cz.talrotro.photodiary.data.Repository
import cz.talrotro.photodiary.data.db.AppDatabase
import cz.talrotro.photodiary.data.db.CardEntity
import java.io.File
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.room.Room
import kotlinx.coroutines.Dispatchers
import org.junit.rules.ExternalResource
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/**
 * Gives the app an empty in-memory AppDatabase for each test, in place of its file. Compose tests run
 * the app's effects on the main thread, where Room's flows then query, so main-thread queries are
 * allowed here.
 */
class AppDatabaseRule : ExternalResource() {
    lateinit var db: AppDatabase
    val repo: Repository get() = Repository(db)

    override fun before() {
        db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
            .allowMainThreadQueries()
            .build()
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, db)
    }

    override fun after() = db.close()
}

/** MainActivity under a compose rule whose effects run on the main thread, as in the app. */
fun appRule() = createAndroidComposeRule(MainActivity::class.java, Dispatchers.Main)

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 20_000) = try {
    waitFor(timeoutMillis) { onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty() }
} catch (e: Throwable) {
    throw AssertionError("\"$text\" not shown; screen:\n" + onAllNodes(isRoot()).onFirst().printToString(), e)
}

fun ComposeTestRule.waitForDescription(description: String, timeoutMillis: Long = 20_000) =
    waitFor(timeoutMillis) { onAllNodes(hasContentDescription(description)).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.waitForNoText(text: String, timeoutMillis: Long = 20_000) =
    waitFor(timeoutMillis) { onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }

/** Waits for work on other threads (Room, DataStore, Coil), letting the app's coroutines run meanwhile. */
fun ComposeTestRule.waitFor(timeoutMillis: Long = 20_000, condition: () -> Boolean) =
    waitUntil(timeoutMillis) {
        Thread.sleep(5)
        // As the app's GlobalSnapshotManager would, hand state written on other threads to the screen.
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

/** Opens the drawer with the menu button and picks an entry by its label. */
fun ComposeTestRule.openDrawerEntry(label: String) {
    onNodeWithContentDescription("Menu").performClick()
    waitForText(label)
    onNode(hasText(label) and hasClickAction()).performClick()
    waitForIdle()
}

fun ComposeTestRule.clickText(text: String) {
    waitForText(text)
    onNodeWithText(text).performClick()
    waitForIdle()
}

/** Answers the newest request the app made to a system picker, as the picker would. */
fun answerPicker(activity: Activity, result: Intent?) {
    val shadow = shadowOf(activity)
    val request = checkNotNull(shadow.nextStartedActivityForResult) { "no picker was opened" }
    shadow.receiveResult(request.intent, if (result == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, result)
}

/** A small real PNG file, as a file URI. */
fun pngFile(name: String, color: Int = android.graphics.Color.RED): Uri {
    val dir = File(ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir, "test_photos").apply { mkdirs() }
    val file = File(dir, name)
    val bitmap = android.graphics.Bitmap.createBitmap(8, 6, android.graphics.Bitmap.Config.ARGB_8888)
    bitmap.eraseColor(color)
    file.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    return Uri.fromFile(file)
}

fun <T> blocking(block: suspend () -> T): T = runBlocking { block() }

/** Adds a card holding these photo URIs to a situation; returns the card's id. */
fun Repository.addCard(situationId: Long, title: String, vararg photoUris: String): Long = blocking {
    upsertCard(CardEntity(situationId = situationId, title = title)).also { replacePhotos(it, photoUris.toList()) }
}

/** The entries of a zip archive, by name. */
fun unzip(zip: ByteArray): Map<String, ByteArray> = java.util.zip.ZipInputStream(zip.inputStream()).use { z ->
    generateSequence { z.nextEntry }.associate { it.name to z.readBytes() }
}
