package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityComponent",
    entryPoints = "com.minelia.vss.action.EventDescActivity_GeneratedInjector"
)
public class _com_minelia_vss_action_EventDescActivity_GeneratedInjector {
}
