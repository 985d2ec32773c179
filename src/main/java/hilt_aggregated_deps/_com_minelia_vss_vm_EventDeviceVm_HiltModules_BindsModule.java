/*
 * Marker class that Hilt's processor reads to install EventDeviceVm_HiltModules.BindsModule into
 * ViewModelComponent when assembling components.
 */
package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = "dagger.hilt.android.components.ViewModelComponent",
    modules = "com.minelia.vss.vm.EventDeviceVm_HiltModules.BindsModule"
)
public class _com_minelia_vss_vm_EventDeviceVm_HiltModules_BindsModule {
}
