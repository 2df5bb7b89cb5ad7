/*
 * Builds SubscriptionViewModel objects from a content repository, a stream repository and a device
 * repository. The constructor saves a provider for each; get asks all three for values and passes
 * them to newInstance, which forwards them in the same order to the SubscriptionViewModel
 * constructor. Unlike the home and player view models, this one takes no device data store.
 */
package com.elneren.maisha.presentation.viewmodel;

import com.elneren.maisha.domain.repository.ContentRepository;
import com.elneren.maisha.domain.repository.DeviceRepository;
import com.elneren.maisha.domain.repository.StreamRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubscriptionViewModel_Factory implements Factory<SubscriptionViewModel> {
  private final Provider<ContentRepository> contentRepositoryProvider;

  private final Provider<StreamRepository> streamRepositoryProvider;

  private final Provider<DeviceRepository> deviceRepositoryProvider;

  public SubscriptionViewModel_Factory(
      Provider<ContentRepository> contentRepositoryProvider,
      Provider<StreamRepository> streamRepositoryProvider,
      Provider<DeviceRepository> deviceRepositoryProvider) {
    this.contentRepositoryProvider = contentRepositoryProvider;
    this.streamRepositoryProvider = streamRepositoryProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
  }

  @Override
  public SubscriptionViewModel get() {
    // Resolves content, stream, then device repository on each call; that order must match
    // newInstance, and each call yields a new view model.
    return newInstance(contentRepositoryProvider.get(), streamRepositoryProvider.get(), deviceRepositoryProvider.get());
  }

  public static SubscriptionViewModel_Factory create(
      Provider<ContentRepository> contentRepositoryProvider,
      Provider<StreamRepository> streamRepositoryProvider,
      Provider<DeviceRepository> deviceRepositoryProvider) {
    // Only stores the providers; nothing is resolved until get runs.
    return new SubscriptionViewModel_Factory(contentRepositoryProvider, streamRepositoryProvider, deviceRepositoryProvider);
  }

  /**
   * Static constructor path for callers that already hold the three repositories.
   */
  public static SubscriptionViewModel newInstance(ContentRepository contentRepository,
      StreamRepository streamRepository, DeviceRepository deviceRepository) {
    return new SubscriptionViewModel(contentRepository, streamRepository, deviceRepository);
  }
}
