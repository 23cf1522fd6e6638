package pro.zenridor.bag.android

import android.app.job.JobScheduler
import android.content.Context

/**
 * The periodic background refresh that older versions scheduled through WorkManager. The app no
 * longer runs it: only [Companion.cancelPeriodic] is left, which drops the job they scheduled.
 */
class RefreshWorker {
    companion object {
        /** WorkManager's service, the one every job it schedules on API 23+ runs in. */
        private const val WORK_SERVICE = "androidx.work.impl.background.systemjob.SystemJobService"

        /** Cancels the scheduled WorkManager jobs of this app, i.e. the old periodic refresh. */
        fun cancelPeriodic(ctx: Context) {
            val jobs = ctx.getSystemService(JobScheduler::class.java) ?: return
            jobs.allPendingJobs.filter { it.service?.className == WORK_SERVICE }
                .forEach { jobs.cancel(it.id) }
        }
    }
}
