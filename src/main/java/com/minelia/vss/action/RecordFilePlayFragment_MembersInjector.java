/*
 * Field injector for RecordFilePlayFragment. It holds one provider of EquipmentCenter. Each
 * injectMembers call asks that provider for a value and writes it into the fragment's dataCenter
 * field through the static helper.
 */
package com.minelia.vss.action;

import com.minelia.vss.vm.EquipmentCenter;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RecordFilePlayFragment_MembersInjector implements MembersInjector<RecordFilePlayFragment> {
  private final Provider<EquipmentCenter> dataCenterProvider;

  public RecordFilePlayFragment_MembersInjector(Provider<EquipmentCenter> dataCenterProvider) {
    this.dataCenterProvider = dataCenterProvider;
  }

  @Override
  public void injectMembers(RecordFilePlayFragment instance) {
    injectDataCenter(instance, dataCenterProvider.get());
  }

  public static MembersInjector<RecordFilePlayFragment> create(
      Provider<EquipmentCenter> dataCenterProvider) {
    return new RecordFilePlayFragment_MembersInjector(dataCenterProvider);
  }

  // The field is assigned directly, so dataCenter must stay non-private and visible within this
  // package. The value is stored as given, with no null check. The annotation records the target
  // as class name plus field name.
  @InjectedFieldSignature("com.minelia.vss.action.RecordFilePlayFragment.dataCenter")
  public static void injectDataCenter(RecordFilePlayFragment instance, EquipmentCenter dataCenter) {
    instance.dataCenter = dataCenter;
  }
}
