package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = "dagger.hilt.android.components.FragmentComponent",
    entryPoints = "com.minelia.vss.action.DeviceSelect2Dialog_GeneratedInjector"
)
public class _com_minelia_vss_action_DeviceSelect2Dialog_GeneratedInjector {
}
