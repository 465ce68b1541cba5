/*
 * Requests Android runtime permissions for a FragmentActivity, either one at a time or as an
 * ordered chain. requestPermission registers a one-off launcher under a random key and attaches a
 * lifecycle observer. It can lay an explanation overlay over the window, then launches the
 * request. The result callback removes the overlay, reports grant or denial, and unregisters both
 * the launcher and the observer. requestPermissions walks permission/description pairs recursively
 * and records each one in private shared preferences so that later chains skip it. overlayView and
 * descriptionViewId are singleton state, so only one overlay is tracked at a time.
 */
package com.tools.app

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.tools.app.utils.Logger
import java.util.UUID
import kotlin.jvm.internal.Ref

/**
 * The object keeps a View in overlayView, and removeOverlay clears that reference on result, on
 * resume after a pause, and on destroy.
 */
@SuppressLint("StaticFieldLeak")
object PermissionTool {

    /**
     * Set by requestPermission when a description is given; nulled by removeOverlay.
     */
    private var overlayView: View? = null
    /**
     * Generated in createOverlay and read straight back in requestPermission to find the
     * description TextView.
     */
    private var descriptionViewId: Int = 0
    /**
     * The "permission" preferences file is opened on first access, not when the object is
     * initialized.
     */
    private val prefsLazy = lazy {
        MainHandler.appContext.getSharedPreferences("permission", Context.MODE_PRIVATE)
    }

    fun isGranted(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(MainHandler.appContext, permission) == PackageManager.PERMISSION_GRANTED
    }

    fun requestPermission(
        activity: FragmentActivity,
        permission: String,
        permissionDesc: String,
        onGranted: (() -> Unit)? = null,
        onDeny: ((Boolean) -> Unit)? = null
    ) {
        // When the permission is already granted, onGranted runs synchronously and nothing is
        // registered or shown.
        if (isGranted(permission)) {
            onGranted?.invoke()
            return
        }
        // The Ref holders let the result callback and the observer reach the launcher and observer
        // assigned after the lambdas are built, so either path can unregister both.
        val launcher = Ref.ObjectRef<ActivityResultLauncher<String>?>()
        val listener = Ref.ObjectRef<LifecycleEventObserver?>()
        // A random key gives every call its own registry entry, so repeated or overlapping
        // requests do not share one.
        launcher.element =
            activity.activityResultRegistry.register(
                "activity_rq#" + UUID.randomUUID(),
                ActivityResultContracts.RequestPermission(),
                ActivityResultCallback { result ->
                    onPermissionResult(onGranted, onDeny, activity, permission, launcher, listener, result)
                }
            )

        // Tracks whether the activity paused while the request was pending.
        val hasPaused = Ref.BooleanRef()
        listener.element = LifecycleEventObserver { owner, event ->
            onLifecycleEvent(launcher, listener, hasPaused, activity, owner, event)
        }
        activity.lifecycle.addObserver(listener.element!!)

        // 显示说明
        if (permissionDesc.isNotEmpty()) {
            overlayView = createOverlay(activity)
            overlayView?.findViewById<TextView>(descriptionViewId)?.text = permissionDesc
        }
        // The overlay is attached before launch so it is visible while the request is pending.
        launcher.element!!.launch(permission)
    }

    private fun onLifecycleEvent(
        launcher: Ref.ObjectRef<ActivityResultLauncher<String>?>,
        listener: Ref.ObjectRef<LifecycleEventObserver?>,
        hasPaused: Ref.BooleanRef,
        activity: FragmentActivity,
        owner: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        when (event) {
            // An ON_RESUME that arrives before any pause leaves the overlay up; only a resume that
            // follows a pause removes it.
            Lifecycle.Event.ON_PAUSE -> hasPaused.element = true
            Lifecycle.Event.ON_RESUME -> if (hasPaused.element) removeOverlay()
            Lifecycle.Event.ON_DESTROY -> {
                // The request ends with its screen, so its overlay lets the screen's views go.
                removeOverlay()
                launcher.element?.unregister()
                listener.element?.let { activity.lifecycle.removeObserver(it) }
            }
            else -> {}
        }
    }

    private fun onPermissionResult(
        onGranted: (() -> Unit)?,
        onDeny: ((Boolean) -> Unit)?,
        activity: FragmentActivity,
        permission: String,
        launcher: Ref.ObjectRef<ActivityResultLauncher<String>?>,
        listener: Ref.ObjectRef<LifecycleEventObserver?>,
        granted: Boolean
    ) {
        // The overlay is removed first, whatever the outcome.
        Logger.d("PermissionTool result $granted")
        removeOverlay()
        if (granted) {
            onGranted?.invoke()
        } else if (onDeny != null) {
            // The inverted rationale flag is passed on, so onDeny(true) means the system would not
            // show a rationale for this permission.
            val canRetry = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
            onDeny.invoke(!canRetry)
        }
        // Cleanup runs after either outcome, so neither the registry entry nor the observer
        // outlives the request.
        launcher.element?.unregister()
        listener.element?.let {
            activity.lifecycle.removeObserver(it)
        }
    }

    private fun getSharedPrefs(): SharedPreferences {
        return prefsLazy.value
    }

    /**
     * Stored under "permission_" plus the permission name, after each chain step whether it was
     * granted or denied.
     */
    private fun saveRequested(permission: String) {
        getSharedPrefs().edit().putBoolean("permission_$permission", true).apply()
    }

    private fun wasRequested(permission: String): Boolean {
        return getSharedPrefs().getBoolean("permission_$permission", false)
    }

    // 请求权限
    fun requestPermissions(activity: FragmentActivity, permissions: Array<Pair<String, String>>, onFinish: () -> Unit) {
        requestPermissionsOnce(activity, permissions, 0, onFinish)
    }

    // 依次请求每个权限，已请求过或已授予的直接跳过
    private fun requestPermissionsOnce(
        activity: FragmentActivity,
        permissions: Array<Pair<String, String>>,
        index: Int,
        onFinish: () -> Unit
    ) {
        // Past the last index, any leftover overlay is removed and onFinish runs; an empty array
        // finishes immediately.
        if (index >= permissions.size) {
            removeOverlay()
            onFinish()
            return
        }

        // Records the current permission and recurses to the next index, so the chain advances
        // from inside each result callback.
        val onResult = {
            saveRequested(permissions[index].first)
            requestPermissionsOnce(activity, permissions, index + 1, onFinish)
        }

        // A permission recorded earlier is skipped even if it is not granted. Example: for
        // [CAMERA, MIC] with CAMERA already recorded, index 0 skips to 1, MIC is requested, and
        // its answer moves to index 2, which calls onFinish.
        if (wasRequested(permissions[index].first)) {
            onResult()
        } else if (!isGranted(permissions[index].first)) {
            // Grant and denial both advance the chain; the deny flag is ignored.
            requestPermission(activity, permissions[index].first, permissions[index].second, {
                onResult()
            }, { _ ->
                onResult()
            })
        } else {
            onResult()
        }
    }

    private fun createOverlay(activity: Activity): View {
        // The overlay is added to the window's decor view so it covers the whole window.
        val rootView = activity.window.decorView as FrameLayout
        val overlay = FrameLayout(activity)

        // 白色容器
        val container = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            // Padding and margins here are raw pixel values.
            setPadding(50, 50, 50, 50)

            // 设置圆角
            clipRounded(this, 10f)

            // 添加 TextView
            val titleText = TextView(activity).apply {
                setTextColor(Color.parseColor("#333333"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                text = "权限使用说明"
            }
            addView(titleText)

            val textView = TextView(activity).apply {
                id = View.generateViewId()
                // The generated id goes into the singleton field so requestPermission can find
                // this TextView.
                descriptionViewId = id
                setTextColor(Color.parseColor("#666666"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            }
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = 9
            }
            addView(textView, layoutParams)
        }

        overlay.setPadding(36, 80, 36, 0)
        overlay.addView(container, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ))
        // The full-window background dims the content behind the white container, which sits near
        // the top because of the 80-pixel top padding.
        overlay.setBackgroundColor(Color.parseColor("#99000000"))
        rootView.addView(overlay, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))

        return overlay
    }

    // 移除浮层
    private fun removeOverlay() {
        // The parent check makes removal a no-op when the overlay is null or already detached,
        // because result, resume and destroy can each call this for one request.
        if (overlayView?.parent is ViewGroup) {
            (overlayView?.parent as ViewGroup).removeView(overlayView)
        }
        overlayView = null
    }

    private fun clipRounded(view: View, radius: Float) {
        // Clips drawing to the outline given by RoundOutlineProvider with the requested radius.
        view.clipToOutline = true
        view.outlineProvider = RoundOutlineProvider(view, radius)
    }
}
