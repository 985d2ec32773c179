/*
 * Field injector for SearchFragment. It keeps one provider for EquipmentCenter and one for
 * AppDatabase. injectMembers pulls one value from each provider and stores them through the two
 * static helpers.
 */
package com.minelia.vss.action;

import com.minelia.vss.local.AppDatabase;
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
public final class SearchFragment_MembersInjector implements MembersInjector<SearchFragment> {
  private final Provider<EquipmentCenter> dataCenterProvider;

  private final Provider<AppDatabase> databaseProvider;

  public SearchFragment_MembersInjector(Provider<EquipmentCenter> dataCenterProvider,
      Provider<AppDatabase> databaseProvider) {
    this.dataCenterProvider = dataCenterProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public void injectMembers(SearchFragment instance) {
    // dataCenter is set before database. Each provider's get runs once per injectMembers call, and
    // the provider alone decides whether repeated calls share a value.
    injectDataCenter(instance, dataCenterProvider.get());
    injectDatabase(instance, databaseProvider.get());
  }

  public static MembersInjector<SearchFragment> create(
      Provider<EquipmentCenter> dataCenterProvider, Provider<AppDatabase> databaseProvider) {
    return new SearchFragment_MembersInjector(dataCenterProvider, databaseProvider);
  }

  // Both static helpers write straight into the fragment, so dataCenter and database must stay
  // non-private and visible within this package. Each annotation names its target field.
  @InjectedFieldSignature("com.minelia.vss.action.SearchFragment.dataCenter")
  public static void injectDataCenter(SearchFragment instance, EquipmentCenter dataCenter) {
    instance.dataCenter = dataCenter;
  }

  @InjectedFieldSignature("com.minelia.vss.action.SearchFragment.database")
  public static void injectDatabase(SearchFragment instance, AppDatabase database) {
    instance.database = database;
  }
}
