/*
 * Marker class that Hilt's processor reads to install LocalDataModule into SingletonComponent,
 * making its bindings application-wide.
 */
package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    modules = "com.minelia.vss.di.LocalDataModule"
)
public class _com_minelia_vss_di_LocalDataModule {
}
