/*
 * Marker class that Hilt's processor reads to add App_GeneratedInjector as an entry point of
 * SingletonComponent.
 */
package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "com.minelia.vss.main.App_GeneratedInjector"
)
public class _com_minelia_vss_main_App_GeneratedInjector {
}
