/*
 * Hilt entry point in the activity component rather than the fragment one, so EventDescActivity is
 * injected from activity-scoped bindings.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(
    topLevelClass = EventDescActivity.class
)
@GeneratedEntryPoint
public interface EventDescActivity_GeneratedInjector {
  void injectEventDescActivity(EventDescActivity eventDescActivity);
}
