/*
 * Marker class that Hilt's processor reads to install ShareVm_HiltModules.KeyModule into
 * ActivityRetainedComponent when assembling components.
 */
package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityRetainedComponent",
    modules = "com.minelia.vss.vm.ShareVm_HiltModules.KeyModule"
)
public class _com_minelia_vss_vm_ShareVm_HiltModules_KeyModule {
}
