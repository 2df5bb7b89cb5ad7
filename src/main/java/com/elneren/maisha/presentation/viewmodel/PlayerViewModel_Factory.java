/*
 * Creates PlayerViewModel objects from four dependencies: the GetStreamSessionUseCase, the stream
 * repository, the device repository and the device data store. Each arrives as a Provider stored
 * on construction; get resolves all four and hands them to newInstance, which calls the
 * PlayerViewModel constructor. Since the use case constructor also takes a StreamRepository, a
 * repository reaches the view model both directly and inside the use case.
 */
package com.elneren.maisha.presentation.viewmodel;

import com.elneren.maisha.data.local.DeviceDataStore;
import com.elneren.maisha.domain.repository.DeviceRepository;
import com.elneren.maisha.domain.repository.StreamRepository;
import com.elneren.maisha.domain.usecase.GetStreamSessionUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerViewModel_Factory implements Factory<PlayerViewModel> {
  /**
   * Held as a Provider rather than an instance, so the use case is resolved only when a view model
   * is requested.
   */
  private final Provider<GetStreamSessionUseCase> getStreamSessionProvider;

  private final Provider<StreamRepository> streamRepositoryProvider;

  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<DeviceDataStore> deviceDataStoreProvider;

  public PlayerViewModel_Factory(Provider<GetStreamSessionUseCase> getStreamSessionProvider,
      Provider<StreamRepository> streamRepositoryProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<DeviceDataStore> deviceDataStoreProvider) {
    this.getStreamSessionProvider = getStreamSessionProvider;
    this.streamRepositoryProvider = streamRepositoryProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.deviceDataStoreProvider = deviceDataStoreProvider;
  }

  @Override
  public PlayerViewModel get() {
    // Four providers are resolved in declaration order on each call; swapping the argument order
    // here would break the match with newInstance, and no result is cached.
    return newInstance(getStreamSessionProvider.get(), streamRepositoryProvider.get(), deviceRepositoryProvider.get(), deviceDataStoreProvider.get());
  }

  public static PlayerViewModel_Factory create(
      Provider<GetStreamSessionUseCase> getStreamSessionProvider,
      Provider<StreamRepository> streamRepositoryProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<DeviceDataStore> deviceDataStoreProvider) {
    // Wraps the four providers without resolving any of them, so creating the factory triggers no
    // dependency lookups.
    return new PlayerViewModel_Factory(getStreamSessionProvider, streamRepositoryProvider, deviceRepositoryProvider, deviceDataStoreProvider);
  }

  /**
   * Lets a caller with resolved values build the view model directly, skipping the providers.
   */
  public static PlayerViewModel newInstance(GetStreamSessionUseCase getStreamSession,
      StreamRepository streamRepository, DeviceRepository deviceRepository,
      DeviceDataStore deviceDataStore) {
    return new PlayerViewModel(getStreamSession, streamRepository, deviceRepository, deviceDataStore);
  }
}
