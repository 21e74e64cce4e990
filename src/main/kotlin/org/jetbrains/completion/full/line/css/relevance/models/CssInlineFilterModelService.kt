/*
 * Inline filter service for CSS: a CssInlineFilterModelProvider as its model and the common
 * FullLineInlineFeaturesProvider for features, each made once per service.
 */
package org.jetbrains.completion.full.line.css.relevance.models

import org.jetbrains.completion.full.line.relevance.FilterModelService
import org.jetbrains.completion.full.line.relevance.FullLineInlineFeaturesProvider

class CssInlineFilterModelService : FilterModelService() {
    override val modelProvider: CssInlineFilterModelProvider = CssInlineFilterModelProvider()

    override val featuresProvider: FullLineInlineFeaturesProvider = FullLineInlineFeaturesProvider()
}
