package org.jetbrains.completion.full.line.kotlin.relevance.models

import org.jetbrains.completion.full.line.relevance.FilterModelService
import org.jetbrains.completion.full.line.relevance.FullLineInlineFeaturesProvider

/**
 * Kotlin inline filter: the Kotlin model provider paired with the shared inline features provider.
 */
class KotlinInlineFilterModelService : FilterModelService() {
  override val modelProvider: KotlinInlineFilterModelProvider = KotlinInlineFilterModelProvider()

  override val featuresProvider: FullLineInlineFeaturesProvider = FullLineInlineFeaturesProvider()
}
