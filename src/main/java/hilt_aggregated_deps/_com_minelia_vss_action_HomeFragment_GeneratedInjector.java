package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = "dagger.hilt.android.components.FragmentComponent",
    entryPoints = "com.minelia.vss.action.HomeFragment_GeneratedInjector"
)
public class _com_minelia_vss_action_HomeFragment_GeneratedInjector {
}
