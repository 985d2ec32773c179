/*
 * Marker class that Hilt's processor reads to install RecordListVm_HiltModules.BindsModule into
 * ViewModelComponent when assembling components.
 */
package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = "dagger.hilt.android.components.ViewModelComponent",
    modules = "com.minelia.vss.vm.RecordListVm_HiltModules.BindsModule"
)
public class _com_minelia_vss_vm_RecordListVm_HiltModules_BindsModule {
}
