/*
 * Inline filter service for JavaScript: a JsInlineFilterModelProvider as its model and the common
 * FullLineInlineFeaturesProvider for features.
 */
package org.jetbrains.completion.full.line.js.relevance.models

import org.jetbrains.completion.full.line.relevance.FilterModelService
import org.jetbrains.completion.full.line.relevance.FullLineInlineFeaturesProvider

class JsInlineFilterModelService : FilterModelService() {
    override val modelProvider: JsInlineFilterModelProvider = JsInlineFilterModelProvider()

    override val featuresProvider: FullLineInlineFeaturesProvider = FullLineInlineFeaturesProvider()
}
