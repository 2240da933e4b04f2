package com.peldania.shot.utils

import android.app.Activity
import android.app.AlertDialog
import android.widget.Toast
import feedback.ToastHelper
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException
import javax.net.ssl.SSLException

/**
 * Decides how a failed request is shown. A network failure (the server could not be reached, timed
 * out, or the secure connection failed) gets a dialog that lets the user go on or leave the app;
 * leaving runs [onExit]. Any other failure (the server answered, but not with what was expected) is
 * only reported with a toast. Several requests of one screen failing together show one dialog.
 */
object ErrorHandler {
    /**
     * Weak, so this object does not keep a closed screen's dialog alive.
     */
    private var shownDialog: WeakReference<AlertDialog>? = null

    fun handle(error: Throwable, activity: Activity, onExit: () -> Unit) {
        // A finishing or destroyed activity has no window to show a dialog or toast on.
        if (activity.isFinishing || activity.isDestroyed) return

        // SocketTimeoutException and SSLException are both IOExceptions, so they reach the dialog
        // below.
        if (error !is IOException) {
            ToastHelper.error(activity, "Sunucudan beklenmeyen bir yanıt alındı.", Toast.LENGTH_LONG).show()
            return
        }
        val shown = shownDialog?.get()
        // Only a dialog still showing on this same activity blocks a new one. Another screen gets
        // its own dialog.
        if (shown != null && shown.isShowing && shown.ownerActivity === activity) return

        val message = when (error) {
            is SocketTimeoutException -> "Sunucu zamanında yanıt vermedi. Lütfen daha sonra tekrar deneyin."
            is SSLException -> "Güvenli bağlantı kurulamadı."
            else -> "Sunucuya ulaşılamadı. Lütfen internet bağlantınızı kontrol edin."
        }
        // Not cancelable: back or an outside touch cannot close it, only the two buttons.
        val dialog = AlertDialog.Builder(activity)
            .setTitle("Bağlantı hatası")
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("Tamam") { d, _ -> d.dismiss() }
            .setNegativeButton("Çıkış") { _, _ -> onExit() }
            .create()
        dialog.setOwnerActivity(activity)
        dialog.show()
        shownDialog = WeakReference(dialog)
    }
}
