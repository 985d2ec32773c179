package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    modules = "com.minelia.vss.action2.UploadLogWorker_HiltModule"
)
public class _com_minelia_vss_action2_UploadLogWorker_HiltModule {
}
