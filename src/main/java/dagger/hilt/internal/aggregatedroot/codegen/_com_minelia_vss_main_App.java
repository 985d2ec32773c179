package dagger.hilt.internal.aggregatedroot.codegen;

import dagger.hilt.android.HiltAndroidApp;
import dagger.hilt.internal.aggregatedroot.AggregatedRoot;

@AggregatedRoot(
    root = "com.minelia.vss.main.App",
    rootPackage = "com.minelia.vss.main",
    originatingRoot = "com.minelia.vss.main.App",
    originatingRootPackage = "com.minelia.vss.main",
    rootAnnotation = HiltAndroidApp.class,
    rootSimpleNames = "App",
    originatingRootSimpleNames = "App"
)
public class _com_minelia_vss_main_App {
}
