/*
 * Marker class that Hilt's processor reads to install DeviceDescVm_HiltModules.KeyModule into
 * ActivityRetainedComponent when assembling components.
 */
package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityRetainedComponent",
    modules = "com.minelia.vss.vm.DeviceDescVm_HiltModules.KeyModule"
)
public class _com_minelia_vss_vm_DeviceDescVm_HiltModules_KeyModule {
}
