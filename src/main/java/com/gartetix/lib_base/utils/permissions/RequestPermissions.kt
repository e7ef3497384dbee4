package com.gartetix.lib_base.utils.permissions

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Asks for the permissions that are not granted yet and suspends until the user answers.
 * Returns when all are granted; throws InlineRequestPermissionException when one is refused.
 */
suspend fun RxAppCompatActivity.requestPermissionsForResult(vararg permissions: String) {
    val missing = permissions.filter {
        ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
    }
    if (missing.isEmpty()) return
    suspendCancellableCoroutine<Unit> { continuation ->
        val fragment = PermissionRequestFragment()
        fragment.permissions = missing.toTypedArray()
        fragment.onResult = { denied ->
            if (denied.isEmpty()) continuation.resume(Unit)
            else continuation.resumeWithException(InlineRequestPermissionException(denied))
        }
        supportFragmentManager.beginTransaction().add(fragment, PermissionRequestFragment.TAG)
            .commitNowAllowingStateLoss()
    }
}

/**
 * Runs onGranted once all permissions are granted, asking for the missing ones first; a refusal
 * runs nothing.
 */
fun RxAppCompatActivity.requestPermissionsForResult(vararg permissions: String, onGranted: () -> Unit) {
    val missing = permissions.filter {
        ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
    }
    if (missing.isEmpty()) {
        onGranted()
        return
    }
    val fragment = PermissionRequestFragment()
    fragment.permissions = missing.toTypedArray()
    fragment.onResult = { denied -> if (denied.isEmpty()) onGranted() }
    supportFragmentManager.beginTransaction().add(fragment, PermissionRequestFragment.TAG)
        .commitNowAllowingStateLoss()
}

/** A fragment without a view that asks for the permissions once and then removes itself. */
internal class PermissionRequestFragment : Fragment() {

    companion object {
        const val TAG = "lib_base_permission_request"
    }

    var permissions: Array<String> = emptyArray()
    var onResult: ((List<String>) -> Unit)? = null

    private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        val denied = permissions.filter { result[it] != true }
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        onResult?.invoke(denied)
        onResult = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment recreated after a process death has lost its caller, so it only goes away.
        if (onResult == null) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        } else {
            launcher.launch(permissions)
        }
    }
}
