/*
 * Sends requests through the pipeline, counting sends and keeping the latest call; each send first
 * hands the previous call to wh2.e, and once sendCount reaches 20 every further send throws.
 */
package unnamed

public class SendPipelineInterceptor(pipeline: fe1) : hk3 {
    public var lastCall: HttpClientCall? = null
    public var sendCount: Int = 0

    public val pipeline: fe1 = pipeline

    override suspend fun a(requestBuilder: qf1): HttpClientCall {
        val lastCall = lastCall
        if (lastCall != null) wh2.e(lastCall, null)

        if (sendCount >= 20) {
            throw s20(
                "Max send count 20 exceeded. Consider increasing the property maxSendCount if more is required.",
                6
            )
        }

        sendCount++
        val call = pipeline.l.a(requestBuilder, requestBuilder.d)
        // A non-call result throws before lastCall is replaced.
        if (call !is HttpClientCall) {
            error("Failed to execute send pipeline. Expected [HttpClientCall], but received $call")
        }

        this.lastCall = call
        return call
    }

}
