/*
 * Returns, through get() or the static provide(), the String that
 * RecordListVm_HiltModules.KeyModule.provide() yields, tagged with the Hilt view-model key-set
 * qualifier. The factory holds no fields, so every create() call returns the single instance kept
 * in InstanceHolder.
 */
package com.minelia.vss.vm;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class RecordListVm_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static RecordListVm_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(RecordListVm_HiltModules.KeyModule.provide());
  }

  public static final class InstanceHolder {
    /**
     * Initialized when InstanceHolder is first loaded, which the first getInstance() call
     * triggers.
     */
    private static final RecordListVm_HiltModules_KeyModule_ProvideFactory INSTANCE = new RecordListVm_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {}

    public static RecordListVm_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }
  }
}
