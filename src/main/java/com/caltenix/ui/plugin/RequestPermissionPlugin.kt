/*
 * Adds runtime permission requests to a plugin, one at a time. onCreate registers a launcher on
 * the host's inner host, usePermission checks the grant and may request it, and the launcher
 * callback routes the answer. A grant goes to onPermissionGranted, and a denial with no rationale
 * goes to the onPermanentlyDenied handler. onDestroy unregisters the launcher, so onCreate must
 * have run first.
 */
package com.caltenix.ui.plugin

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/**
 * 基于Activity Result API的权限请求抽象父类
 */
abstract class RequestPermissionPlugin : AbstractPlugin() {

    internal lateinit var permissionLauncher: ActivityResultLauncher<String>

    // 当前正在请求的权限
    private var requestingPermission: String? = null

    // 处理被永久拒绝的权限页面
    private var permanentlyDeniedHandler: ((String) -> Unit)? = null

    /**
     * 权限被授予时调用的回调
     * @param permission 被授予的权限
     */
    open fun onPermissionGranted(permission: String) {
        // 空实现，子类可以重写
    }

    /**
     * 当权限被永久拒绝时的回调
     */
    fun onPermanentlyDenied(handler: (String) -> Unit) {
        this.permanentlyDeniedHandler = handler
    }

    override fun onCreate(host: Host, savedInstanceState: Bundle?) {
        super.onCreate(host, savedInstanceState)

        // 初始化权限请求启动器
        permissionLauncher = host.host.registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            // 权限系统请求结果回调
            val fragment = host.host
            val permission = requestingPermission

            // A result with no recorded permission is ignored; a denial leaves the recorded
            // permission in place.
            if (permission != null) {
                if (isGranted) {
                    // 权限已授予
                    onPermissionGranted(permission)
                    requestingPermission = null
                } else {
                    // 权限被拒绝，检查是否应该显示权限请求理由
                    val shouldShowRationale =
                        fragment.shouldShowRequestPermissionRationale(permission)
                    // A false rationale after a denial is treated as a permanent refusal, so the
                    // handler runs instead of a later prompt.
                    if (!shouldShowRationale) {
                        // 用户选择了不再询问，权限被永久拒绝
                        permanentlyDeniedHandler?.invoke(permission)
                    }
                }
            }
        }
    }

    /**
     * 请求指定权限
     * @param permission 要请求的权限
     */
    fun requestPermission(permission: String) {
        // Only the latest permission is remembered, so a second request made before the first
        // answers takes over its result.
        requestingPermission = permission
        permissionLauncher.launch(permission)
    }

    /**
     * 检查权限
     */
    fun usePermission(permission: String, request: Boolean = true): Boolean {
        // If the host, its inner host or the context is null, granted is null, which counts as not
        // granted; with request true this launches a request and returns false, and the real
        // answer arrives later in the launcher callback.
        val granted = host?.host?.requireContext()?.let { context ->
            ContextCompat.checkSelfPermission(
                context,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        }
        if (granted != true && request) {
            requestPermission(permission)
        }
        return granted == true
    }

    override fun onDestroy() {
        super.onDestroy()
        // 清理ActivityResultLauncher
        permissionLauncher.unregister()
    }
}
