package pro.zenridor.bag.android

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.util.Log
import java.io.File

/**
 * The app's own crash record: the uncaught-exception handler writes the stack trace of a crash to
 * a file, and the next start offers it as a bug report (DevicePermissions.uiCrash).
 */
object CrashLog {
    private const val FILE = "ui-crash.txt"

    /** Records every uncaught exception, then hands it on to the handler that was set before. */
    fun install(app: Application) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            runCatching {
                File(app.filesDir, FILE).writeText(
                    "process ${processName(app)}, thread ${thread.name}\n" + Log.getStackTraceString(error)
                )
            }
            previous?.uncaughtException(thread, error)
        }
    }

    /** Name of the current process; the main process is named like the package. */
    fun processName(ctx: Context): String? {
        if (Build.VERSION.SDK_INT >= 28) return Application.getProcessName()
        val pid = Process.myPid()
        return ctx.getSystemService(ActivityManager::class.java)?.runningAppProcesses
            ?.firstOrNull { it.pid == pid }?.processName
    }

    /** The last recorded crash, or null when there is none. */
    fun read(ctx: Context): String? = runCatching {
        File(ctx.filesDir, FILE).takeIf { it.exists() }?.readText()
    }.getOrNull()

    fun clear(ctx: Context) {
        File(ctx.filesDir, FILE).delete()
    }
}
