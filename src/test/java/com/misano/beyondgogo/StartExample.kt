package com.misano.beyondgogo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.misano.beyondgogo.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command's example (not a test): starts the backend's replacement, points the app's URL
 * settings at it, launches MainActivity, grants the location permission as the user would, runs the
 * main looper, then prints the screen that shows with its visible texts and saves it as a PNG.
 * Run it with: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {
    @Test
    fun start() {
        val server = AppHost.start()
        shadowOf(AppHost.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        var activity: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The user reads the permission popup, confirms it and allows the location.
        activity.window.decorView.findViewById<View>(R.id.btn_permission_confirm).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(AppHost.app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        var next: Intent? = null
        AppHost.idleUntil("the next screen") {
            next = shadowOf(activity).nextStartedActivity?.takeIf { it.component != null } ?: next
            next != null
        }
        @Suppress("UNCHECKED_CAST")
        activity = Robolectric.buildActivity(Class.forName(next!!.component!!.className) as Class<Activity>, next).setup().get()
        AppHost.idleUntil("the category markers") { AppHost.pref.all.keys.any { it.startsWith("marker_simple_") } }

        val texts = ArrayList<String>()
        fun collect(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        val root = activity.window.decorView
        collect(root)
        println("Screen: ${activity.javaClass.simpleName}")
        texts.forEach { println("  $it") }

        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-${activity.javaClass.simpleName}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${file.path}")
        server.stop()
    }
}
