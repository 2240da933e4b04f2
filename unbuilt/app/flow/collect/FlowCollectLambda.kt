/*
 * Collects the flow into the sink through a ForwardingCollector built with mode 1 and suspends
 * until collection ends; the scope is unused.
 */
package app.flow.collect

import collectors.ForwardingCollector
import flows.ValueStream
import scope.LaunchScope
import sinks.ValueSink

class FlowCollectLambda(val flow: ValueStream, val collector: ValueSink) : suspend (LaunchScope) -> Unit {

    override suspend fun invoke(scope: LaunchScope) {
        val collectorWrapper = ForwardingCollector(collector, 1)
        flow.collect(collectorWrapper)
    }

}
